package com.aspose.email;

/**
 * The names of the headers a DKIM signature covers.
 */
public class HeaderList extends com.aspose.email.system.collections.generic.List<String>
{
}
