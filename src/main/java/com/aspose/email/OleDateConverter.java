/*
 * Converts DateTime values to and from OLE Automation dates, which are doubles counting days with
 * the time of day in the fraction. Both directions work in whole milliseconds shifted by a fixed
 * tick offset, and out-of-range input throws Aspose argument exceptions.
 */
package com.aspose.email;

import com.aspose.email.internal.core.DoubleConverter;
import com.aspose.email.internal.core.LongConverter;
import com.aspose.email.internal.operators.Operators;
import com.aspose.email.system.DateTime;

class OleDateConverter {
    /**
     * Zero ticks map to 0.0. Values under 864000000000 ticks, which is one day, hold only a time
     * of day and are shifted onto the base before conversion.
     */
    static double toOleDate(DateTime dateTime) {
        long rawValue = dateTime.getTicks();
        if (rawValue == 0L) {
            return 0.0d;
        } else {
            if (rawValue < 864000000000L) {
                rawValue += 599264352000000000L;
            }

            if (rawValue < 31241376000000000L) {
                throw new AsposeArgumentOutOfRangeException("Value is out of range: '{0}'", dateTime.toString());
            } else {
                long value = (rawValue - 599264352000000000L) / 10000L;
                // Negative OLE dates keep the time of day as a positive fraction. For example,
                // -21600000 ms has fraction -21600000, so value becomes -21600000 - 129600000 =
                // -151200000, which is -1.75 days.
                if (value < 0L) {
                    long fraction = value % 86400000L;
                    if (fraction != 0L) {
                        value -= (86400000L + fraction) * 2L;
                    }
                }
                return (double) value / 8.64E7D;
            }
        }
    }
    static DateTime fromOleDate(double oleDate) {
        return new DateTime(oleDateToTicks(oleDate), 0L);
    }

    static long oleDateToTicks(double oleDate) {
        if (!(oleDate >= 2.958466E6D) && !(oleDate <= -657435.0D)) {
            // Rounds half away from zero to whole milliseconds.
            double dateTicks = oleDate * 8.64E7D + (oleDate >= 0.0D ? 0.5D : -0.5D);
            long dateMilliSeconds = Operators.toLong(dateTicks, 14);
            // Undoes the negative encoding: -1.75 days is -151200000 ms with fraction -64800000,
            // giving -151200000 + 129600000 = -21600000.
            if (dateMilliSeconds < 0L) {
                long fraction = dateMilliSeconds % 86400000L;
                dateMilliSeconds -= fraction * 2L;
            }
            dateMilliSeconds += 59926435200000L;
            // After shifting, the milliseconds must lie in [0, 315537897600000) before they are
            // scaled back to ticks.
            if (dateMilliSeconds >= 0L && dateMilliSeconds < 315537897600000L) {
                return dateMilliSeconds * 10000L;
            } else {
                throw new AsposeArgumentException("Value is out of range: '{0}'",
                        LongConverter.toString(dateMilliSeconds));
            }
        } else {
            throw new AsposeArgumentException("The invalid value '{0}' was specified.",
                    (DoubleConverter.toString(oleDate)));
        }
    }
}
