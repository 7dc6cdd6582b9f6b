/*
 * Models an iCalendar ATTENDEE property whose value is held as a Uri; setValue turns the incoming
 * text into that URI and getValue returns it as text.
 */
package com.aspose.email;

import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.regex.RegexMatch;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.Uri;

class AttendeeProperty extends ICalProperty
{

    public AttendeeProperty()
    {
        super("ATTENDEE");
    }

    public AttendeeProperty(String value)
    {
        super("ATTENDEE");
        setValue(value);
    }

    public AttendeeProperty(ParameterList parameters, String value)
    {
        super("ATTENDEE", parameters);
        setValue(value);
    }

    protected void setValue(String value)
    {
        String us = value;
        // For text that is not a well-formed URI, the first mailto address found in it is used; if
        // none is found, the text is kept as it is.
        if (!Uri.isWellFormed(value, 0))
        {
            RegexMatch m = Regex.match(value, "mailto:\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*(\\.\\w+([-.]\\w+)*)*", 66);
            if (m.isSuccess())
                us = m.getValue();
        }
        // The mailto prefix in either letter case is removed from the invalid:nomail placeholder,
        // and double quotes are removed before the text is parsed.
        us = StringUtil.replace(us, "MAILTO:invalid:nomail", "invalid:nomail");
        us = StringUtil.replace(us, "mailto:invalid:nomail", "invalid:nomail");
        address = new Uri(StringUtil.replace(us, "\"", StringUtil.EMPTY), 0);
    }

    protected String getValue()
    {
        try
        {
            return address.toString();
        }
        catch(RuntimeException ex)
        {
            // A null address makes toString throw, which is caught here and yields an empty
            // string; otherwise the unparsed original text is returned.
            return address == null ? StringUtil.EMPTY : address.getOriginalString();
        }
    }

    /**
     * Gets the address, such as "mailto:ann@example.com".
     */
    public String getAddress()
    {
        return getValue();
    }

    private Uri address;
}
