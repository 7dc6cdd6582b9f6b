package com.aspose.email;

/**
 * The shared character helpers of internal.lang.CharUtil, under the name files of this package use.
 */
class CharUtil extends com.aspose.email.internal.lang.CharUtil
{
}
