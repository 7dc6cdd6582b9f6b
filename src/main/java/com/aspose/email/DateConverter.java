package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.util.Date;

/**
 * Converts the library's DateTime values to java.util.Date for the public getters.
 */
class DateConverter
{
    /**
     * Returns the Date for the same instant, as DateTime.toJava gives it.
     */
    static Date toDate(DateTime value)
    {
        // Static, so DateTimeConverter.toDate resolves to this same method.
        return DateTime.toJava(value);
    }
}
