package com.aspose.email;

import com.aspose.email.system.DateTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One rule of a time zone definition (MS-OXOCAL TZRule): from which year it holds, the bias from
 * UTC in minutes (UTC = local + bias), the extra bias of standard and daylight time, and the
 * dates the zone changes between them.
 */
public final class MapiCalendarTimeZoneInfo
{
    private int timeZoneFlags;
    private int year;
    private int bias;
    private int standardBias;
    private int daylightBias;
    /**
     * A new rule has month 0 in both dates, so isDaylight returns false until dates are set.
     */
    private MapiCalendarTimeZoneRule standardDate = new MapiCalendarTimeZoneRule();
    private MapiCalendarTimeZoneRule daylightDate = new MapiCalendarTimeZoneRule();

    /**
     * Sets the flags: 1 marks the rule of a recurring series, 2 the rule in effect.
     */
    public void setTimeZoneFlags(int value)
    {
        timeZoneFlags = value;
    }

    /**
     * Gets the first year the rule holds.
     */
    public int getYear()
    {
        return year;
    }

    public void setYear(int value)
    {
        year = value;
    }

    /**
     * Gets the bias in minutes: UTC = local time + bias.
     */
    public int getBias()
    {
        return bias;
    }

    public void setBias(int value)
    {
        bias = value;
    }

    public int getStandardBias()
    {
        return standardBias;
    }

    public void setStandardBias(int value)
    {
        standardBias = value;
    }

    public int getDaylightBias()
    {
        return daylightBias;
    }

    public void setDaylightBias(int value)
    {
        daylightBias = value;
    }

    /**
     * Sets when the zone changes to standard time.
     */
    public void setStandardDate(MapiCalendarTimeZoneRule value)
    {
        standardDate = value;
    }

    /**
     * Sets when the zone changes to daylight time.
     */
    public void setDaylightDate(MapiCalendarTimeZoneRule value)
    {
        daylightDate = value;
    }

    /**
     * Whether a local time is in daylight time under this rule.
     */
    final boolean isDaylight(DateTime local)
    {
        // Month 0 in either date means the zone never changes, so the time is always standard
        // time.
        if (daylightDate.getMonth() == 0 || standardDate.getMonth() == 0)
            return false;
        // Both changes are taken in the year of the given local time.
        DateTime start = daylightDate.getDateForYear(local.getYear());
        DateTime end = standardDate.getDateForYear(local.getYear());
        // The start of daylight time counts as daylight; the end counts as standard.
        boolean afterStart = DateTime.op_GreaterThanOrEqual(local, start);
        boolean beforeEnd = DateTime.op_LessThan(local, end);
        // South of the equator daylight time spans the turn of the year.
        return DateTime.op_LessThan(start, end) ? afterStart && beforeEnd : afterStart || beforeEnd;
    }

    /**
     * Returns the rule as a time zone structure (PidLidTimeZoneStruct, 48 bytes).
     */
    public byte[] toByteArray()
    {
        // 48 bytes: three 4-byte biases (12), then a 2-byte year and a 16-byte date twice (36).
        ByteBuffer buffer = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(bias).putInt(standardBias).putInt(daylightBias);
        buffer.putShort((short) year);
        standardDate.write(buffer);
        buffer.putShort((short) year);
        daylightDate.write(buffer);
        return buffer.array();
    }

    /**
     * Writes the rule as a TZRule of a time zone definition (66 bytes).
     */
    final void writeRule(ByteBuffer buffer)
    {
        // 0x3E = 62 bytes follow the size field: flags 2, year 2, reserved 14, biases 12, two
        // dates 32; with the first 4 bytes that makes 66.
        buffer.put((byte) 2).put((byte) 1).putShort((short) 0x3E).putShort((short) timeZoneFlags).putShort((short) year);
        // 14 reserved bytes, written as zeros.
        buffer.put(new byte[14]);
        buffer.putInt(bias).putInt(standardBias).putInt(daylightBias);
        standardDate.write(buffer);
        daylightDate.write(buffer);
    }

    /**
     * Consumes 66 bytes from the current position; the caller checks that many remain.
     */
    static MapiCalendarTimeZoneInfo readRule(ByteBuffer buffer)
    {
        MapiCalendarTimeZoneInfo info = new MapiCalendarTimeZoneInfo();
        // The version bytes and size field are skipped unchecked.
        buffer.position(buffer.position() + 4);
        info.timeZoneFlags = buffer.getShort() & 0xFFFF;
        info.year = buffer.getShort() & 0xFFFF;
        // Skips the 14 reserved bytes.
        buffer.position(buffer.position() + 14);
        info.bias = buffer.getInt();
        info.standardBias = buffer.getInt();
        info.daylightBias = buffer.getInt();
        info.standardDate = MapiCalendarTimeZoneRule.read(buffer);
        info.daylightDate = MapiCalendarTimeZoneRule.read(buffer);
        return info;
    }
}
