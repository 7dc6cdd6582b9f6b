package com.aspose.email;

import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.List;

/**
 * One line of a Zone entry of the tz source: the standard offset (GMTOFF), the rules or fixed
 * saving in force (RULES), the abbreviation format and the time the line ends (UNTIL), with the
 * range of time it covers once resolved.
 */
class ZoneLineRecord
{
    /**
     * This object is never replaced. The setters write new values into it through CloneTo, and the
     * same holds for saveOffset.
     */
    private final TimeSpan gmtOffset = new TimeSpan();
    private String ruleName;
    private String format;
    private UntilTime until;
    private final TimeSpan saveOffset = new TimeSpan();
    private DateRange start;
    private DateRange end;
    private List<TimeZoneRule> rules;

    /**
     * Gets the standard offset from UTC.
     */
    final TimeSpan getStandardOffset()
    {
        return gmtOffset;
    }

    final void setGmtOffset(TimeSpan value)
    {
        value.CloneTo(gmtOffset);
    }

    /**
     * Gets the rule name, "-" for none or a fixed saving such as "1:00".
     */
    final String getRuleName()
    {
        return ruleName;
    }

    final void setRuleName(String value)
    {
        ruleName = value;
    }

    final String getFormat()
    {
        return format;
    }

    final void setFormat(String value)
    {
        format = value;
    }

    /**
     * Gets when the line ends, or null for the line in force now.
     */
    final UntilTime getUntilTime()
    {
        return until;
    }

    final void setUntil(UntilTime value)
    {
        until = value;
    }

    /**
     * Gets the fixed saving of a line whose RULES field is a time.
     */
    final TimeSpan getSaveOffset()
    {
        return saveOffset;
    }

    final void setSaveOffset(TimeSpan value)
    {
        value.CloneTo(saveOffset);
    }

    final DateRange getStart()
    {
        return start;
    }

    final void setStart(DateRange value)
    {
        start = value;
    }

    final DateRange getEnd()
    {
        return end;
    }

    final void setEnd(DateRange value)
    {
        end = value;
    }

    /**
     * Gets the rules of this line: its own, or those of the tz source named by its rule name;
     * null when there are none.
     */
    final List<TimeZoneRule> getRules()
    {
        // Rules set on the line take precedence over a lookup by name.
        if (rules != null)
            return rules;
        // The one-element array serves as the out parameter of tryGetValue.
        List<TimeZoneRule>[] found = new List[1];
        // "-" or a name with no entry gives null. The result is not stored, so every call repeats
        // the lookup.
        return "-".equals(ruleName) || !TimeZoneFactory.getZoneEntries().tryGetValue(ruleName, found) ? null : found[0];
    }

    final void setRules(List<TimeZoneRule> value)
    {
        rules = value;
    }
}
