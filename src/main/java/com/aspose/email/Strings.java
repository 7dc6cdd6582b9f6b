package com.aspose.email;

/**
 * The shared string helpers of internal.lang.Strings, under the name files of this package use.
 */
class Strings extends com.aspose.email.internal.lang.Strings
{
}
