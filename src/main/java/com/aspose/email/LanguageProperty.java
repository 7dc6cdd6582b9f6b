/*
 * LANGUAGE parameter whose value is unquoted through IcalText once, at construction, and returned
 * unchanged by getValue.
 */
package com.aspose.email;

class LanguageProperty extends Parameter {

    private final String language;

    public LanguageProperty(String value) {
        super("LANGUAGE");
        this.language = IcalText.unquote(value);
    }

    @Override
    protected String getValue() {
        return language;
    }

}
