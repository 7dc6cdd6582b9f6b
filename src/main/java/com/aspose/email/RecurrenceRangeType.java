/*
 * An iCalendar RANGE parameter whose value is unquoted once at construction; two shared constants
 * cover THISANDPRIOR and THISANDFUTURE, and getValue returns the stored text.
 */
package com.aspose.email;

class RecurrenceRangeType extends Parameter
{
    public final static RecurrenceRangeType thisAndPrior = new RecurrenceRangeType("THISANDPRIOR");

    public final static RecurrenceRangeType thisAndFuture = new RecurrenceRangeType("THISANDFUTURE");

    private final String value;

    public RecurrenceRangeType(String value)
    {
        super("RANGE");
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue()
    {
        return this.value;
    }
}
