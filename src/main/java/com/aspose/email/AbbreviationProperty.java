/*
 * Holds an ABBREV property whose text is unquoted once at construction and returned unchanged by
 * getValue.
 */
package com.aspose.email;

class AbbreviationProperty extends SimpleProperty
{

    private final String what;


    public AbbreviationProperty(String value)
    {
        super("ABBREV");
        what = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return what;
    }
}
