package com.aspose.email;

import com.aspose.email.internal.collections.StringSwitchMap;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.system.EnumExtensions;

class CalendarMethod extends ICalProperty {

    /**
     * Initializes a new instance of the class.
     */
    public CalendarMethod() {
        super("METHOD");
    }

    /**
     * Initializes a new instance of the class with the value of the method.
     */
    public CalendarMethod(String value) {
        super("METHOD");
        this.value = value;
    }

    /**
     * Initializes a new instance of the class with parameters and the value of the method.
     */
    public CalendarMethod(ParameterList param, String value) {
        super("METHOD", param);
        this.value = value;
    }

    @Override
    protected String getValue() {
        return value;
    }

    private String value;

    /**
     * Sets the value; a non-empty value must be one of the known method names.
     */
    @Override
    protected void setValue(String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            switch (methodNames.indexOf(StringUtil.toUpper(value))) {
                case 0:
                case 1:
                case 6:
                case 7:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new AsposeException(StringUtil.format("Unexpected value is discovered: {0}", new Object[]{value}));
            }
        }
        this.value = value;
    }

    public static final CalendarMethod publish = new CalendarMethod("PUBLISH");

    public static final CalendarMethod request = new CalendarMethod("REQUEST");

    public static final CalendarMethod reply = new CalendarMethod("REPLY");

    public static final CalendarMethod add = new CalendarMethod("ADD");

    /**
     * Cancels the current meeting
     */
    public static final CalendarMethod cancel = new CalendarMethod("CANCEL");

    /**
     * Refreshes the existing meeting
     */
    public static final CalendarMethod refresh = new CalendarMethod("REFRESH");

    public static final CalendarMethod counter = new CalendarMethod("COUNTER");

    /**
     * Represents a reply to a counter proposed by a client
     */
    public static final CalendarMethod declineCounter = new CalendarMethod("DECLINECOUNTER");

    /**
     * Converts AppointmentMethodType to CalendarMethod objects
     */
    static CalendarMethod fromCode(int code) {
        switch (code) {
            default:
                throw new AsposeArgumentOutOfRangeException(StringUtil.format("Unexpected value is discovered: {0}", new Object[]{EnumExtensions.toString(AppointmentMethodType.class, code)}));

            case 0:
                return null;
            case 1:
                return publish;
            case 2:
                return request;
            case 3:
                return reply;
            case 4:
                return add;
            case 5:
                return cancel;
            case 6:
                return refresh;
            case 7:
                return counter;
            case 8:
                return declineCounter;
        }
    }

    /**
     * Same as toCode: the AppointmentMethodType of a method, 0 for null.
     */
    static int fromCode(CalendarMethod method) {
        return toCode(method);
    }

    /**
     * Converts CalendarMethod objects to AppointmentMethodType
     */
    public static int toCode(CalendarMethod method) {
        if (method == null || StringUtil.isNullOrEmpty(method.getValue()))
            return 0;
        switch (methodNames.indexOf(StringUtil.toUpper(method.getValue() != null ? method.getValue() : "")))
        {
            // PUBLISH
            case 4:
                return 1;

            // REQUEST
            case 7:
                return 2;

            // REPLY
            case 6:
                return 3;

            // ADD
            case 0:
                return 4;

            // CANCEL
            case 1:
                return 5;

            // REFRESH
            case 5:
                return 6;

            // COUNTER
            case 2:
                return 7;

            // DECLINECOUNTER
            case 3:
                return 8;
            default:
                throw new AsposeArgumentOutOfRangeException(StringUtil.format("Unexpected value is discovered: {0}", new Object[]{method}));
        }
    }

    private static final StringSwitchMap methodNames = new StringSwitchMap("ADD", "CANCEL", "COUNTER", "DECLINECOUNTER", "PUBLISH", "REFRESH", "REPLY", "REQUEST");
}
