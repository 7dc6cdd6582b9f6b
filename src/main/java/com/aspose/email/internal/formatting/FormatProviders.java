package com.aspose.email.internal.formatting;

/**
 * The cultures that formatting and parsing take; see the globalization package's FormatProviders.
 */
public class FormatProviders extends com.aspose.email.internal.globalization.FormatProviders
{
}
