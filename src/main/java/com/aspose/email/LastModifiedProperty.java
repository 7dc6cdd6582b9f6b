/*
 * LAST-MODIFIED property, built empty, from parameters and a value string, or from content that is
 * flagged as UTC before it is stored as the value.
 */
package com.aspose.email;

class LastModifiedProperty extends ComplexPropertyBase {

    public LastModifiedProperty() {
        super("LAST-MODIFIED");
    }

    public LastModifiedProperty(ParameterList params, String valueStr) {
        super("LAST-MODIFIED", params);
        this.setValue(valueStr);
    }

    public LastModifiedProperty(PropertyContent content) {
        super("LAST-MODIFIED");
        content.setUtc(true);
        this.setValue((ValueObject) content);
    }
}
