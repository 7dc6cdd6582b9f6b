/*
 * Base class for iCalendar properties whose value is a comma-separated list of dates. setValue
 * parses text into a DateValueList using the VALUE parameter, and getValue writes the list back as
 * text.
 */
package com.aspose.email;

abstract class DateListProperty extends ICalProperty {
    private DateValueList values;
    private TimeZoneInfo timeZone;

    public DateValueList getValues() {
        return values;
    }
    protected DateListProperty(String name) {
        super(name);
        this.values = new DateValueList(ParameterNames.DATE_TIME);
    }

    /**
     * Leaves values unset until setValue fills it.
     */
    protected DateListProperty(String name, ParameterList parameters) {
        super(name, parameters);
    }

    protected DateListProperty(String name, DateValueList value) {
        super(name);
        this.values = value;
    }


    @Override
    protected void setValue(String value) {
        values = new DateValueList(value, (ParameterNames) this.getParameter("VALUE"), this.timeZone);
    }

    @Override
    protected String getValue() {
        return IcalText.toStringOrEmpty(values);
    }
}
