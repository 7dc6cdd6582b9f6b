package com.aspose.email;

/**
 * EXRULE property: a rule whose dates are taken out of a recurrence.
 */
class ExRuleProperty extends RruleProperty
{
    public ExRuleProperty(ParameterList parameters, String value)
    {
        // Only the property name differs from RRULE; the rule text goes to the same base.
        super("EXRULE", parameters, value);
    }
}
