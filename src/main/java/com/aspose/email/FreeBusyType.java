/*
 * An FBTYPE parameter that stores its value after IcalText.unquote; shared instances cover FREE,
 * BUSY, BUSY-UNAVAILABLE and BUSY-TENTATIVE, and the public constructor still accepts any other
 * value.
 */
package com.aspose.email;

class FreeBusyType extends Parameter {
    public static final FreeBusyType FREE = new FreeBusyType("FREE");
    public static final FreeBusyType BUSY = new FreeBusyType("BUSY");
    public static final FreeBusyType BUSY_UNAVAILABLE = new FreeBusyType("BUSY-UNAVAILABLE");
    public static final FreeBusyType BUSY_TENTATIVE = new FreeBusyType("BUSY-TENTATIVE");

    private final String value;

    public FreeBusyType(String value) {
        super("FBTYPE");
        this.value = IcalText.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
