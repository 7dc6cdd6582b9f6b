/*
 * Converts between the rule held in MapiCalendarRecurrencePattern and the little-endian binary
 * recurrence kept on appointments and tasks. On writing, writePattern builds the RecurrencePattern
 * part. createPatternBlob then appends the appointment part: the times of day, then each changed
 * occurrence, first in a short form and again in an extended Unicode form, growing its buffer
 * through ensure. createPattern and createRecurrenceData first turn iCalendar events and to-dos
 * into a pattern, collecting EXDATE values and RECURRENCE-ID overrides. fromRecurrenceData reads
 * the same layout back field by field, and reads the appointment part only when enough bytes
 * follow the task part, so reader and writer must keep the same field order.
 */
package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

/**
 * Writes and reads the binary recurrence of appointments and tasks (MS-OXOCAL 2.2.1.44): the
 * RecurrencePattern, and for appointments the AppointmentRecurrencePattern with the times of day
 * and the changed occurrences. Times are local, counted in minutes from 1601-01-01.
 */
final class MapiCalendarRecurrencePatternFactory
{
    /**
     * Every time in the blob is a count of whole minutes from this moment; seconds are dropped.
     */
    private static final LocalDateTime ORIGIN = LocalDateTime.of(1601, 1, 1, 0, 0);
    /**
     * Written as the end date when the rule has neither COUNT nor UNTIL.
     */
    private static final int NO_END_DATE = 0x5AE980DF;
    /**
     * Index i is both the WKST index and bit i of a day mask, so writer and reader agree on the
     * day order through this array alone.
     */
    private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    private MapiCalendarRecurrencePatternFactory()
    {
    }

    /**
     * Counts minutes from ORIGIN to the value's date, hour and minute, ignoring seconds and kind;
     * one day after ORIGIN gives 1440. The long result is narrowed to int.
     */
    private static int toMinutes(DateTime value)
    {
        LocalDateTime time = LocalDateTime.of(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute());
        return (int) ChronoUnit.MINUTES.between(ORIGIN, time);
    }

    private static DateTime fromMinutes(long minutes)
    {
        // The mask treats the stored 32-bit value as unsigned, so a value that getInt returned as
        // negative still lands after ORIGIN rather than before it.
        LocalDateTime time = ORIGIN.plusMinutes(minutes & 0xFFFFFFFFL);
        return new DateTime(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
    }

    /**
     * Drops the time of day; deleted and modified instances and the start and end dates are all
     * counted from these midnights.
     */
    private static DateTime midnight(DateTime value)
    {
        return new DateTime(value.getYear(), value.getMonth(), value.getDay(), 0, 0, 0);
    }

    /**
     * Writes the recurrence of an appointment that starts and ends at the given times, which are
     * read as local times of the zone when they are UTC and a zone is given.
     */
    static byte[] createPatternBlob(MapiCalendarRecurrencePattern pattern, DateTime start, DateTime end, MapiCalendarTimeZone timeZone, boolean allDay)
    {
        // Kind 1 is the UTC case named in the doc comment; such times are first turned into local
        // times of the zone, since the blob counts local minutes.
        if (timeZone != null && start.getKind() == 1L)
        {
            start = timeZone.convertTime(start);
            end = timeZone.convertTime(end);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writePattern(out, pattern, start);
        // Minutes after midnight of the start and end, e.g. 09:30 to 10:15 gives 570 and 615; an
        // all-day item starts at offset 0, and an end before the start yields a zero-length span
        // instead of a negative one.
        int startOffset = allDay ? 0 : start.getHour() * 60 + start.getMinute();
        int endOffset = startOffset + Math.max(0, toMinutes(end) - toMinutes(start));
        // The 4096 bytes only start the buffer; writeException and writeExtendedException may
        // return a larger copy, which is why each result is assigned back to buffer.
        ByteBuffer buffer = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) 0x3006).putShort((short) 0x3009).putInt(startOffset).putInt(endOffset);
        List<MapiCalendarExceptionInfo> exceptions = pattern.getExceptions();
        // The count is stored in 16 bits, so more than 65535 changed occurrences would wrap.
        buffer.putShort((short) exceptions.size());
        for (MapiCalendarExceptionInfo exception : exceptions)
            buffer = writeException(buffer, exception);
        // An empty block that fromRecurrenceData consumes with skipBlock between the short and the
        // extended exception lists.
        buffer.putInt(0);
        for (MapiCalendarExceptionInfo exception : exceptions)
            buffer = writeExtendedException(buffer, exception);
        // Trailing zero after the extended exceptions; the reader stops before it.
        buffer.putInt(0);
        out.write(buffer.array(), 0, buffer.position());
        return out.toByteArray();
    }

    /**
     * Writes the recurrence of an iCalendar event with its changed occurrences, which are also
     * added to the message as exception attachments; null when the event has no RRULE.
     */
    static byte[] createPattern(VEvent event, List exceptions, MapiCalendarTimeZone timeZone, MapiMessage message)
    {
        RruleProperty rrule = (RruleProperty) event.getProperty("RRULE");
        // Both RRULE and DTSTART are needed; otherwise no blob is made and the caller gets null.
        if (rrule == null || event.getDtStart() == null)
            return null;
        MapiCalendarRecurrencePattern pattern = new MapiCalendarRecurrencePattern(rrule.getRecurrence());
        DateTime start = event.getDtStart().getDateValue().getDateTime();
        // Without DTEND the end is DTSTART plus DURATION, and without either the occurrence has
        // zero length.
        DateTime end = event.getDtEnd() != null ? event.getDtEnd().getDateValue().getDateTime()
                : event.getDuration() != null ? event.getDuration().getDuration().addTo(start) : start;
        addExcludedDates(event, pattern);
        if (exceptions != null)
        {
            for (Object item : exceptions)
            {
                VEvent changed = (VEvent) item;
                // Overrides lacking RECURRENCE-ID or DTSTART cannot be placed in the series and
                // are skipped.
                if (changed.getRecurrenceId() == null || changed.getDtStart() == null)
                    continue;
                DateTime changedStart = changed.getDtStart().getDateValue().getDateTime();
                DateTime changedEnd = changed.getDtEnd() != null ? changed.getDtEnd().getDateValue().getDateTime() : changedStart;
                MapiCalendarExceptionInfo exception = new MapiCalendarExceptionInfo(changedStart, changedEnd,
                        changed.getRecurrenceId().getDateValue().getDateTime());
                // Only summary, location and description are taken from the override, each setting
                // its flag; other details stay unflagged and so are not written per exception.
                int flags = 0;
                if (changed.getSummary() != null)
                {
                    exception.setSubject(changed.getSummary().getValue());
                    flags |= 0x1;
                }
                if (changed.getLocation() != null)
                {
                    exception.setLocation(changed.getLocation().getValue());
                    flags |= 0x10;
                }
                if (changed.getDescription() != null)
                {
                    exception.setBody(changed.getDescription().getValue());
                    flags |= 0x200;
                }
                exception.setOverrideFlags(flags);
                pattern.getExceptions().addItem(exception);
                // A null calendar makes writeTo use the exception's own fields for every detail.
                // It runs before the zone conversion below, so the attached message gets the times
                // as read.
                if (message != null)
                    exception.writeTo(null, message);
                // The exception message keeps UTC times; the pattern counts local ones.
                if (timeZone != null && changedStart.getKind() == 1L)
                {
                    timeZone.convertTime(changedStart).CloneTo(exception.getStartDateTime());
                    timeZone.convertTime(changedEnd).CloneTo(exception.getEndDateTime());
                }
                // The replaced start is converted on its own because its kind may differ from that
                // of DTSTART.
                if (timeZone != null && exception.getOriginalStartDate().getKind() == 1L)
                    timeZone.convertTime(exception.getOriginalStartDate()).CloneTo(exception.getOriginalStartDate());
            }
        }
        return createPatternBlob(pattern, start, end, timeZone, false);
    }

    /**
     * Writes the recurrence of an iCalendar to-do (a RecurrencePattern without times of day, for
     * the given task); null when it has no RRULE. A to-do has no changed occurrences or zone of
     * its own, so those arguments may be null.
     */
    static byte[] createRecurrenceData(TodoComponent todo, List exceptions, MapiCalendarTimeZone timeZone, MapiTask task)
    {
        RruleProperty rrule = (RruleProperty) todo.getProperty("RRULE");
        // The to-do needs both an RRULE and a start; the start anchors the first occurrence.
        if (rrule == null || todo.getStart() == null)
            return null;
        MapiCalendarRecurrencePattern pattern = new MapiCalendarRecurrencePattern(rrule.getRecurrence());
        addExcludedDates(todo, pattern);
        // Only the task part is written, so fromRecurrenceData later finds fewer than 14 bytes
        // after it and reads no appointment part.
        return createTaskPattern(pattern, todo.getStart().getDateValue().getDateTime());
    }

    /**
     * Writes the recurrence of a task that starts on the given date (a RecurrencePattern).
     */
    static byte[] createTaskPattern(MapiCalendarRecurrencePattern pattern, DateTime start)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writePattern(out, pattern, start);
        return out.toByteArray();
    }

    private static void addExcludedDates(Component item, MapiCalendarRecurrencePattern pattern)
    {
        // Every date of every EXDATE property is added in the order read; duplicates are kept and
        // later sorted together with the deleted instances.
        for (ICalProperty property : item.getProperties("EXDATE"))
        {
            for (Object date : ((ExDateProperty) property).getDates())
                pattern.getExcludedDates().addItem(((ValueObject) date).getDateTime());
        }
    }

    /**
     * ORs bit getDayOfWeek for each BYDAY entry, e.g. days 1 and 3 give 0b1010 = 10. With no BYDAY
     * the start's own weekday is used, so a weekly rule without BYDAY repeats on the start's day.
     */
    private static int dayMask(WeekDayList days, DateTime start)
    {
        int mask = 0;
        for (WeekDayNum day : days)
            mask |= 1 << day.getDayOfWeek();
        return mask == 0 ? 1 << start.getDayOfWeek() : mask;
    }

    /**
     * Writes the RecurrencePattern structure of a rule for a series that starts at the given time.
     */
    private static void writePattern(ByteArrayOutputStream out, MapiCalendarRecurrencePattern pattern, DateTime start)
    {
        RuleParts rule = pattern.getRule();
        int frequency = rule.getFrequency();
        int interval = rule.getInt("INTERVAL", 1);
        WeekDayList byDay = rule.getByDay();
        ByNumberCollection byMonthDay = new ByNumberCollection(1, 31, true);
        if (rule.get("BYMONTHDAY") != null)
            byMonthDay.add(rule.getInt("BYMONTHDAY", 1));
        int recurFrequency;
        int patternType;
        int period;
        int[] specific;
        // A daily rule without BYDAY becomes a daily pattern whose period is in minutes, e.g.
        // INTERVAL=2 gives 2880.
        if (frequency == Frequency.Daily && byDay.isEmpty())
        {
            recurFrequency = 0x200A;
            patternType = 0;
            period = interval * 1440;
            specific = new int[0];
        }
        else if (frequency == Frequency.Daily || frequency == Frequency.Weekly)
        {
            recurFrequency = 0x200B;
            patternType = 1;
            // A daily rule with BYDAY is written with a one-week period on the masked days, so it
            // reads back as a weekly rule with that BYDAY.
            period = frequency == Frequency.Daily ? 1 : interval;
            specific = new int[] { dayMask(byDay, start) };
        }
        else
        {
            recurFrequency = frequency == Frequency.Yearly ? 0x200D : 0x200C;
            // Yearly periods are counted in months, so INTERVAL=2 is written as 24.
            period = frequency == Frequency.Yearly ? interval * 12 : interval;
            if (!byDay.isEmpty())
            {
                // The week number comes from BYSETPOS when present, else from the first BYDAY
                // offset; a negative value or one above 4 becomes 5, which the reader turns into
                // BYSETPOS=-1, and 0 becomes 1. For example BYDAY=-1FR gives Friday's bit and 5.
                int nth = rule.get("BYSETPOS") != null ? rule.getInt("BYSETPOS", 1) : byDay.get_Item(0).getOffset();
                patternType = 3;
                specific = new int[] { dayMask(byDay, start), nth < 0 || nth > 4 ? 5 : Math.max(nth, 1) };
            }
            else if (!byMonthDay.isEmpty() && byMonthDay.get_Item(0) == -1)
            {
                // BYMONTHDAY=-1 becomes pattern type 4 with day 31 and is read back as
                // BYMONTHDAY=-1.
                patternType = 4;
                specific = new int[] { 31 };
            }
            else
            {
                patternType = 2;
                // Without BYMONTHDAY the day of the month of the start is used.
                specific = new int[] { byMonthDay.isEmpty() ? start.getDay() : byMonthDay.get_Item(0) };
            }
            // When BYMONTH names another month, the start moves to day 1 of that month in the same
            // year, so the first date and start date below are counted from it.
            if (frequency == Frequency.Yearly && !rule.getByMonth().isEmpty() && rule.getByMonth().get_Item(0) != start.getMonth())
                start = new DateTime(start.getYear(), rule.getByMonth().get_Item(0), 1, start.getHour(), start.getMinute(), 0);
        }

        // startDate is the midnight of the possibly moved start; it is also written near the end
        // of the structure.
        int startDate = toMinutes(midnight(start));
        int firstDateTime;
        // firstDateTime places the series within one period counted from ORIGIN: for daily
        // patterns the start midnight modulo the period, for weekly ones the midnight of the
        // start's week (start day minus its weekday) modulo the period in weeks of 10080 minutes.
        if (recurFrequency == 0x200A)
            firstDateTime = startDate % period;
        else if (recurFrequency == 0x200B)
            firstDateTime = (startDate - start.getDayOfWeek() * 1440) % (period * 10080);
        else
        {
            // For monthly and yearly patterns the months from January 1601 to the start month are
            // reduced modulo the period and turned into minutes; a yearly start in March with
            // period 12 gives 2 months and (31+28)*1440 = 84960.
            int months = ((start.getYear() - 1601) * 12 + start.getMonth() - 1) % period;
            firstDateTime = (int) ChronoUnit.MINUTES.between(ORIGIN, ORIGIN.plusMonths(months));
        }

        int endType;
        int count;
        int endDate;
        RecurrenceRule expander = rule.toRecurrenceRule();
        // With COUNT or UNTIL the rule is expanded to find the last occurrence; with COUNT alone
        // the range ends at MaxValue and the limit is COUNT plus 1000, otherwise the limit is
        // Integer.MAX_VALUE and UNTIL bounds the expansion.
        if (rule.get("COUNT") != null || rule.get("UNTIL") != null)
        {
            DateTime until = rule.get("UNTIL") != null ? RuleParts.parseDateTime(rule.get("UNTIL")) : DateTime.MaxValue;
            DateCollection dates = expander.expand(start.Clone(), start.Clone(), until.Clone(),
                    rule.get("COUNT") != null ? Math.max(rule.getInt("COUNT", 0), 0) + 1000 : Integer.MAX_VALUE);
            endType = rule.get("COUNT") != null ? 0x2022 : 0x2021;
            // For UNTIL the stored count is the number of expanded occurrences; endDate is the
            // midnight of the last occurrence, or of UNTIL when none were produced.
            count = rule.get("COUNT") != null ? rule.getInt("COUNT", 0) : dates.size();
            endDate = dates.isEmpty() ? toMinutes(midnight(until)) : toMinutes(midnight(dates.get_Item(dates.size() - 1)));
        }
        else
        {
            // A rule with no end gets end type 0x2023, a count of 10 and the fixed NO_END_DATE.
            endType = 0x2023;
            count = 10;
            endDate = NO_END_DATE;
        }

        List<Integer> modified = new List<Integer>();
        for (MapiCalendarExceptionInfo exception : pattern.getExceptions())
            modified.addItem(toMinutes(midnight(exception.getOriginalStartDate())));
        // Deleted instances are the replaced starts of all changed occurrences plus the excluded
        // dates, so a changed occurrence sits in both lists; the reader uses this to tell excluded
        // dates apart.
        List<Integer> deleted = new List<Integer>(modified);
        for (DateTime date : pattern.getExcludedDates())
            deleted.addItem(toMinutes(midnight(date)));
        // Both lists are written in ascending order.
        Collections.sort(deleted);
        Collections.sort(modified);

        // 64 bytes cover the fixed fields and at most two specific values; each listed date adds
        // four bytes.
        ByteBuffer buffer = ByteBuffer.allocate(64 + 4 * (deleted.size() + modified.size())).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) 0x3004).putShort((short) 0x3004).putShort((short) recurFrequency).putShort((short) patternType)
                .putShort((short) 0).putInt(firstDateTime).putInt(period).putInt(0);
        for (int value : specific)
            buffer.putInt(value);
        // WKST is written as its index in DAYS, with SU or a missing or unknown code as 0.
        buffer.putInt(endType).putInt(count).putInt(dayIndex(rule.get("WKST"))).putInt(deleted.size());
        for (int date : deleted)
            buffer.putInt(date);
        buffer.putInt(modified.size());
        for (int date : modified)
            buffer.putInt(date);
        buffer.putInt(startDate).putInt(endDate);
        out.write(buffer.array(), 0, buffer.position());
    }

    private static int dayIndex(String code)
    {
        for (int i = 0; code != null && i < DAYS.length; i++)
        {
            if (DAYS[i].equalsIgnoreCase(code))
                return i;
        }
        return 0;
    }

    /**
     * Returns the buffer when size more bytes fit; otherwise copies what was written into a new
     * little-endian buffer of twice the capacity plus size, positioned after the copy. Callers
     * must continue with the returned buffer.
     */
    private static ByteBuffer ensure(ByteBuffer buffer, int size)
    {
        if (buffer.remaining() >= size)
            return buffer;
        ByteBuffer larger = ByteBuffer.allocate(buffer.capacity() * 2 + size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        return larger.put(buffer);
    }

    private static ByteBuffer writeException(ByteBuffer buffer, MapiCalendarExceptionInfo exception)
    {
        // The short form holds one byte per character in ISO-8859-1; characters outside it are
        // replaced.
        byte[] subject = exception.getSubject() == null ? new byte[0] : exception.getSubject().getBytes(StandardCharsets.ISO_8859_1);
        byte[] location = exception.getLocation() == null ? new byte[0] : exception.getLocation().getBytes(StandardCharsets.ISO_8859_1);
        // 64 bytes cover the three times, the flags, every fixed-size field and the two length
        // prefixes of each string.
        buffer = ensure(buffer, 64 + subject.length + location.length);
        buffer.putInt(toMinutes(exception.getStartDateTime())).putInt(toMinutes(exception.getEndDateTime()))
                .putInt(toMinutes(exception.getOriginalStartDate())).putShort((short) exception.getOverrideFlags());
        if (exception.hasOverrideFlag(0x1))
            buffer.putShort((short) (subject.length + 1)).putShort((short) subject.length).put(subject);
        if (exception.hasOverrideFlag(0x2))
            buffer.putInt(exception.getMeetingType());
        if (exception.hasOverrideFlag(0x4))
            buffer.putInt(exception.getReminderDelta());
        if (exception.hasOverrideFlag(0x8))
            buffer.putInt(exception.getReminderSet() ? 1 : 0);
        if (exception.hasOverrideFlag(0x10))
            buffer.putShort((short) (location.length + 1)).putShort((short) location.length).put(location);
        if (exception.hasOverrideFlag(0x20))
            buffer.putInt(exception.getBusyStatus());
        // Flags 0x40, 0x80 and 0x100 each carry a four-byte value written as 0; the reader skips
        // these values.
        if (exception.hasOverrideFlag(0x40))
            buffer.putInt(0);
        if (exception.hasOverrideFlag(0x80))
            buffer.putInt(0);
        if (exception.hasOverrideFlag(0x100))
            buffer.putInt(0);
        return buffer;
    }

    private static ByteBuffer writeExtendedException(ByteBuffer buffer, MapiCalendarExceptionInfo exception)
    {
        String subject = exception.getSubject() == null ? "" : exception.getSubject();
        String location = exception.getLocation() == null ? "" : exception.getLocation();
        buffer = ensure(buffer, 40 + 2 * (subject.length() + location.length()));
        // A block of size 4 holding 0, then an empty block; a reader with writer version 0x3009 or
        // later consumes them as two blocks.
        buffer.putInt(4).putInt(0).putInt(0);
        // The extended times and Unicode strings are written only when the subject or location is
        // overridden, the same check readAppointmentPart makes.
        if (exception.hasOverrideFlag(0x1) || exception.hasOverrideFlag(0x10))
        {
            buffer.putInt(toMinutes(exception.getStartDateTime())).putInt(toMinutes(exception.getEndDateTime()))
                    .putInt(toMinutes(exception.getOriginalStartDate()));
            if (exception.hasOverrideFlag(0x1))
                buffer.putShort((short) subject.length()).put(subject.getBytes(StandardCharsets.UTF_16LE));
            if (exception.hasOverrideFlag(0x10))
                buffer.putShort((short) location.length()).put(location.getBytes(StandardCharsets.UTF_16LE));
            // Empty trailing block, skipped by skipBlock on reading.
            buffer.putInt(0);
        }
        return buffer;
    }

    /**
     * Reads a recurrence written by an appointment or a task into its rule, excluded dates,
     * changed occurrences and, for an appointment, the start and end of its first occurrence.
     */
    static MapiCalendarRecurrencePattern fromRecurrenceData(byte[] data)
    {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The first four bytes are skipped; writePattern writes 0x3004 twice there.
        buffer.position(4);
        int recurFrequency = buffer.getShort() & 0xFFFF;
        int patternType = buffer.getShort() & 0xFFFF;
        // The third short and firstDateTime are not needed to rebuild the rule; the int after the
        // period is skipped as well.
        buffer.getShort();
        buffer.getInt();
        int period = buffer.getInt();
        buffer.getInt();
        int days = 0;
        int day = 0;
        // Pattern types 1 and 3 store a day mask, types 2, 3 and 4 a day value, in that order, as
        // writePattern writes them.
        if (patternType == 1 || patternType == 3)
            days = buffer.getInt();
        if (patternType == 2 || patternType == 3 || patternType == 4)
            day = buffer.getInt();
        int endType = buffer.getInt();
        int count = buffer.getInt();
        int firstDay = buffer.getInt();
        List<DateTime> deleted = new List<DateTime>();
        for (int i = buffer.getInt(); i > 0; i--)
            deleted.addItem(fromMinutes(buffer.getInt()));
        List<DateTime> modified = new List<DateTime>();
        for (int i = buffer.getInt(); i > 0; i--)
            modified.addItem(fromMinutes(buffer.getInt()));
        // startDate also supplies BYMONTH for yearly rules and the base of the appointment start
        // and end.
        DateTime startDate = fromMinutes(buffer.getInt());
        DateTime endDate = fromMinutes(buffer.getInt());

        RuleParts rule = new RuleParts();
        switch (recurFrequency)
        {
            case 0x200A:
                // Daily frequency with pattern type 1 reads as weekly; type 0 periods are minutes,
                // so 2880 gives INTERVAL=2.
                rule.setFrequency(patternType == 1 ? Frequency.Weekly : Frequency.Daily);
                if (patternType == 0 && period > 1440)
                    rule.set("INTERVAL", Integer.toString(period / 1440));
                break;
            case 0x200B:
                rule.setFrequency(Frequency.Weekly);
                if (period > 1)
                    rule.set("INTERVAL", Integer.toString(period));
                break;
            default:
                boolean yearly = recurFrequency == 0x200D;
                rule.setFrequency(yearly ? Frequency.Yearly : Frequency.Monthly);
                // Yearly periods are months, so 24 gives INTERVAL=2; an interval of 1 is left
                // unset.
                int interval = yearly ? period / 12 : period;
                if (interval > 1)
                    rule.set("INTERVAL", Integer.toString(interval));
                if (yearly)
                    rule.set("BYMONTH", Integer.toString(startDate.getMonth()));
                break;
        }
        if (days != 0)
        {
            StringBuilder codes = new StringBuilder();
            for (int i = 0; i < 7; i++)
            {
                // Bit i becomes DAYS[i], so mask 10 gives BYDAY=MO,WE.
                if ((days & (1 << i)) != 0)
                    codes.append(codes.length() > 0 ? "," : "").append(DAYS[i]);
            }
            rule.set("BYDAY", codes.toString());
        }
        if (patternType == 3)
            rule.set("BYSETPOS", day >= 5 ? "-1" : Integer.toString(day));
        else if (patternType == 4)
            rule.set("BYMONTHDAY", "-1");
        else if (patternType == 2)
            rule.set("BYMONTHDAY", Integer.toString(day));
        if (endType == 0x2022)
            rule.set("COUNT", Integer.toString(count));
        else if (endType == 0x2021)
            rule.set("UNTIL", RuleParts.formatDateTime(endDate.addSeconds(86399), false));
        // 0 is left out, since dayIndex also writes 0 for a missing WKST.
        if (firstDay != 0)
            rule.set("WKST", DAYS[firstDay % 7]);

        MapiCalendarRecurrencePattern pattern = new MapiCalendarRecurrencePattern(rule);
        for (DateTime date : deleted)
        {
            // Deleted instances that are also modified belong to changed occurrences, so only the
            // rest become excluded dates.
            if (!modified.containsItem(date))
                pattern.getExcludedDates().addItem(date);
        }
        // An appointment part starts with two shorts, two ints and a 16-bit exception count, 14
        // bytes; a task blob ends before that.
        if (buffer.remaining() >= 14)
            readAppointmentPart(buffer, pattern, startDate);
        return pattern;
    }

    /**
     * Skips a block written as its size followed by its bytes.
     */
    private static void skipBlock(ByteBuffer buffer)
    {
        // The size counts the bytes after the four-byte size itself; a size of 0 consumes only the
        // size.
        int size = buffer.getInt();
        buffer.position(buffer.position() + size);
    }

    private static String readAnsi(ByteBuffer buffer)
    {
        buffer.getShort();
        byte[] text = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(text);
        return new String(text, StandardCharsets.ISO_8859_1);
    }

    private static String readWide(ByteBuffer buffer)
    {
        byte[] text = new byte[2 * (buffer.getShort() & 0xFFFF)];
        buffer.get(text);
        return new String(text, StandardCharsets.UTF_16LE);
    }

    private static void readAppointmentPart(ByteBuffer buffer, MapiCalendarRecurrencePattern pattern, DateTime startDate)
    {
        buffer.getShort();
        // The writer version decides below whether each extended exception starts with an extra
        // block.
        int writerVersion = buffer.getShort() & 0xFFFF;
        int startOffset = buffer.getInt();
        int endOffset = buffer.getInt();
        // A startDate at midnight with offsets 570 and 615 gives 09:30 and 10:15 that day.
        pattern.setStartAndEnd(startDate.addMinutes(startOffset), startDate.addMinutes(endOffset));
        // Deleted instances are kept as midnight dates; they take the time of day of the
        // occurrences, so an EXDATE written from them matches DTSTART.
        DateCollection excluded = pattern.getExcludedDates();
        for (int i = 0; i < excluded.size(); i++)
            excluded.set_Item(i, excluded.get_Item(i).addMinutes(startOffset));
        int count = buffer.getShort() & 0xFFFF;
        for (int i = 0; i < count; i++)
        {
            MapiCalendarExceptionInfo exception = new MapiCalendarExceptionInfo(fromMinutes(buffer.getInt()),
                    fromMinutes(buffer.getInt()), fromMinutes(buffer.getInt()));
            int flags = buffer.getShort() & 0xFFFF;
            exception.setOverrideFlags(flags);
            if ((flags & 0x1) != 0)
                exception.setSubject(readAnsi(buffer));
            if ((flags & 0x2) != 0)
                exception.setMeetingType(buffer.getInt());
            if ((flags & 0x4) != 0)
                exception.setReminderDelta(buffer.getInt());
            if ((flags & 0x8) != 0)
                exception.setReminderSet(buffer.getInt() != 0);
            if ((flags & 0x10) != 0)
                exception.setLocation(readAnsi(buffer));
            if ((flags & 0x20) != 0)
                exception.setBusyStatus(buffer.getInt());
            // Flags 0x40 to 0x100 each carry one int that is skipped, as writeException writes
            // them.
            for (int flag = 0x40; flag <= 0x100; flag <<= 1)
            {
                if ((flags & flag) != 0)
                    buffer.getInt();
            }
            pattern.getExceptions().addItem(exception);
        }
        // Skips the block between the short and the extended exceptions.
        skipBlock(buffer);
        for (MapiCalendarExceptionInfo exception : pattern.getExceptions())
        {
            // Version 0x3009 and later carry an extra block first; for blobs from
            // createPatternBlob these two calls consume the 4, 0, 0 written by
            // writeExtendedException.
            if (writerVersion >= 0x3009)
                skipBlock(buffer);
            skipBlock(buffer);
            if (exception.hasOverrideFlag(0x1) || exception.hasOverrideFlag(0x10))
            {
                // Skips the three minute values repeated from the short form; the ones already
                // read are kept.
                buffer.position(buffer.position() + 12);
                // The Unicode subject and location replace the ISO-8859-1 ones read earlier.
                if (exception.hasOverrideFlag(0x1))
                    exception.setSubject(readWide(buffer));
                if (exception.hasOverrideFlag(0x10))
                    exception.setLocation(readWide(buffer));
                skipBlock(buffer);
            }
        }
    }
}
