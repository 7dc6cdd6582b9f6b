/*
 * An FMTTYPE parameter that stores its value after IcalText.unquote and returns it unchanged.
 */
package com.aspose.email;

class FormatTypeProperty extends Parameter {
    private final String value;

    public FormatTypeProperty(String value) {
        super("FMTTYPE");
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
