package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A time zone definition of an appointment (MS-OXOCAL TimeZoneDefinition): its key name and its
 * rules, each holding from a year on.
 */
public final class MapiCalendarTimeZone
{
    private String keyName;
    private final List<MapiCalendarTimeZoneInfo> timeZoneRules = new List<MapiCalendarTimeZoneInfo>();

    /**
     * Gets the key name of the zone, such as "Eastern Standard Time".
     */
    public String getKeyName()
    {
        return keyName;
    }

    public void setKeyName(String value)
    {
        keyName = value;
    }

    /**
     * Gets the rules of the zone.
     */
    public List<MapiCalendarTimeZoneInfo> getTimeZoneRules()
    {
        return timeZoneRules;
    }

    /**
     * Reads a definition; null for data that is not one.
     */
    static MapiCalendarTimeZone fromBytes(byte[] data)
    {
        // The shortest header ends at offset 8, after the 2-byte key length at offset 6, so
        // shorter data cannot be a definition.
        if (data == null || data.length < 8)
            return null;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        MapiCalendarTimeZone zone = new MapiCalendarTimeZone();
        // Skips the version bytes and the header size without checking them; offset 6 holds the
        // key length in UTF-16 units.
        buffer.position(6);
        int keyLength = buffer.getShort() & 0xFFFF;
        // The key and the 2-byte rule count must fit. Example: a 21-character key needs 8 + 42 + 2
        // = 52 bytes.
        if (8 + 2 * keyLength + 2 > data.length)
            return null;
        zone.keyName = new String(data, 8, 2 * keyLength, StandardCharsets.UTF_16LE);
        buffer.position(8 + 2 * keyLength);
        int count = buffer.getShort() & 0xFFFF;
        // Reading stops when fewer than 66 bytes (one rule) remain, so a short tail is dropped and
        // fewer rules than the count may be read.
        for (int i = 0; i < count && buffer.remaining() >= 66; i++)
            zone.timeZoneRules.addItem(MapiCalendarTimeZoneInfo.readRule(buffer));
        return zone;
    }

    /**
     * Returns the definition as bytes.
     */
    public byte[] toByteArray()
    {
        String key = keyName == null ? "" : keyName;
        // 10 is 6 header bytes, 2 for the key length and 2 for the rule count. Example: a
        // 21-character key and one rule give 10 + 42 + 66 = 118 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(10 + 2 * key.length() + 66 * timeZoneRules.size()).order(ByteOrder.LITTLE_ENDIAN);
        // The header size counts what follows it: 2 reserved, 2 key length, the key, 2 rule count.
        buffer.put((byte) 2).put((byte) 1).putShort((short) (6 + 2 * key.length())).putShort((short) 2);
        buffer.putShort((short) key.length()).put(key.getBytes(StandardCharsets.UTF_16LE));
        buffer.putShort((short) timeZoneRules.size());
        for (MapiCalendarTimeZoneInfo rule : timeZoneRules)
            rule.writeRule(buffer);
        return buffer.array();
    }

    /**
     * Gets the rule that holds in a year: the one with the latest first year not after it.
     */
    private MapiCalendarTimeZoneInfo ruleFor(int year)
    {
        MapiCalendarTimeZoneInfo best = null;
        MapiCalendarTimeZoneInfo earliest = null;
        for (MapiCalendarTimeZoneInfo rule : timeZoneRules)
        {
            // With >=, the last of several rules starting in the same year wins.
            if (rule.getYear() <= year && (best == null || rule.getYear() >= best.getYear()))
                best = rule;
            if (earliest == null || rule.getYear() < earliest.getYear())
                earliest = rule;
        }
        // For a year before every rule the earliest rule is used; null only when there are no
        // rules.
        return best != null ? best : earliest;
    }

    /**
     * Converts a local time of this zone to UTC.
     */
    DateTime toUtc(DateTime local)
    {
        MapiCalendarTimeZoneInfo rule = ruleFor(local.getYear());
        if (rule == null)
            return DateTime.specifyKind(local, 1L);
        // UTC = local + bias. Example: bias 300 and daylight bias -60 turn a daylight 12:00 into
        // 17:00 - 60 minutes = 16:00 UTC.
        int bias = rule.getBias() + (rule.isDaylight(local) ? rule.getDaylightBias() : rule.getStandardBias());
        return DateTime.specifyKind(local.addMinutes(bias), 1L);
    }

    /**
     * Converts a time to the local time of this zone; a time that is not UTC is taken as local
     * time of the machine.
     */
    DateTime convertTime(DateTime time)
    {
        DateTime utc = time.toUniversalTime();
        // The rule is chosen by the UTC year, not the local one.
        MapiCalendarTimeZoneInfo rule = ruleFor(utc.getYear());
        if (rule == null)
            return DateTime.specifyKind(utc, 0L);
        // isDaylight takes a local time, so the daylight local time is computed first and checked;
        // if it is not in daylight time, the standard offset is used.
        DateTime daylight = utc.addMinutes(-(rule.getBias() + rule.getDaylightBias()));
        DateTime local = rule.isDaylight(daylight) ? daylight : utc.addMinutes(-(rule.getBias() + rule.getStandardBias()));
        return DateTime.specifyKind(local, 0L);
    }
}
