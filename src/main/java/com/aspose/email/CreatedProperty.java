/*
 * Builds the iCalendar CREATED property from text or from a date value; the passed value object
 * itself is switched to UTC before it is stored.
 */
package com.aspose.email;

class CreatedProperty extends ComplexPropertyBase {
    public CreatedProperty() {
        super("CREATED");
    }

    public CreatedProperty(ParameterList parameters, String value) {
        super("CREATED", parameters);
        this.setValue(value);
    }

    public CreatedProperty(PropertyContent created) {
        super("CREATED");
        created.setUtc(true);
        this.setValue((ValueObject) created);
    }
}
