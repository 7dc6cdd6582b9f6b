/*
 * Holds a recurrence rule made of FREQ, INTERVAL, COUNT or UNTIL, week start and BYxxx parts. It
 * can parse that rule from text, write it back as a rule string, describe it in English and expand
 * it into concrete dates. Text flows from parse through parseRule, which calls splitRule and
 * validateOption, then applyEndRule, parseFrequency and applyPart to fill the fields and
 * collections. expand first checks that the parts fit together and seeds the start occurrence. It
 * then runs one per-frequency loop (expandYears down to expandSeconds), which builds candidates
 * through nested expandByXxx helpers, filters them with the matchesXxx predicates and
 * applyBySetPos, and finally keeps only dates in the window, sorted. The fields startTime,
 * rangeStart and rangeEnd are written by expand and read by withinEnd, inRange, addOccurrence,
 * applyBySetPos and alignToInterval, so those helpers depend on expand having set them, and two
 * expansions running at once on one instance would overwrite each other's state.
 */
package com.aspose.email;

import com.aspose.email.internal.globalization.Calendar;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.strings.IntFormatter;
import com.aspose.email.internal.strings.IntParser;
import com.aspose.email.internal.strings.ObjectHelper;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.ArrayList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.FormatException;

import java.util.Date;

/**
 * Frequency codes 1 to 7 stand for SECONDLY through YEARLY, as frequencyPart and parseFrequency
 * show. End-type codes are 0 for no end, 1 for UNTIL and 2 for COUNT, as applyEndRule shows.
 */
public class RecurrenceRule {
    /**
     * Defaults to 1, the value parseDayOfWeek returns when no week-start option is given and the
     * one value weekStartPart leaves out of the rule string.
     */
    private int weekStart = 1;

    /**
     * Builds a new description from the current field values on every call, so it reflects later
     * changes to the rule.
     */
    public final String getFriendlyText() {
        return describe();
    }

    public final int getWeekStart() {
        return weekStart;
    }

    /**
     * No range check is made here. A value outside 0..6 only fails later, when dayCode is reached
     * from toRuleString.
     */
    public final void setWeekStart(int value) {
        weekStart = value;
    }

    /**
     * Defaults to 4, which frequencyPart writes as FREQ=DAILY.
     */
    private int frequency = 4;

    public final int getFrequency() {
        return frequency;
    }

    /**
     * Not validated. With a code outside 1..7, both expansion switches in expand skip every case,
     * so expand returns at most the seeded start occurrence, and frequencyPart throws.
     */
    public final void setFrequency(int value) {
        frequency = value;
    }

    /**
     * Defaults to 1. In that case intervalPart writes nothing and expand skips alignToInterval.
     */
    private int interval = 1;

    public final int getInterval() {
        return interval;
    }

    public final void setInterval(int value) {
        // Zero and negative values are rejected. alignToInterval divides by the interval, and
        // every expandXxx loop advances by it, so a zero step would never move forward.
        if (value <= 0) {
            throw new AsposeException(StringUtil.format("{0}{1}{2}{3}",
                    new Object[]{"Incorrect option value of a recurrent rule: 'INTERVAL=", IntFormatter.format(value),
                    "'. ", "The INTERVAL rule part should be a positive integer."}));
        }
        interval = value;
    }

    /**
     * 0 means no end, 1 means UNTIL and 2 means COUNT. setCount and setUntilTime set it as a side
     * effect, so the last of the two to be called decides how the rule ends.
     */
    private int endType;

    public final int getEndType() {
        return endType;
    }

    /**
     * Setting this directly leaves count and until as they are. For example, a count set earlier
     * still triggers the count pass in expand, because that pass tests getCount() != 0 rather than
     * the end type, and it still takes part in equals and hashCode.
     */
    public final void setEndType(int value) {
        endType = value;
    }

    /**
     * Zero means no count has been set, since setCount accepts only positive values.
     */
    private int count;

    public final int getCount() {
        return count;
    }

    /**
     * Only positive counts are accepted. Setting a count switches the end type to COUNT even if an
     * UNTIL date had been set before; the until value is kept but no longer ends the rule.
     */
    public final void setCount(int value) {
        if (value <= 0) {
            throw new AsposeException(StringUtil.format("{0}{1}{2}{3}",
                    new Object[]{"Incorrect option value of a recurrent rule: 'COUNT=", IntFormatter.format(value),
                    "'. ", "The COUNT rule part should be a positive integer."}));
        }
        count = value;
        setEndType(2);
    }

    /**
     * Starts at the largest DateTime, so the UNTIL comparison in withinEnd never ends a rule
     * before an until value has been set.
     */
    private DateTime until = DateTime.MaxValue.Clone();

    /**
     * Public view of the until value as a java.util.Date; the DateTime form is used inside the
     * package.
     */
    public final Date getUntil() {
        return DateTime.toJava(getUntilTime());
    }

    DateTime getUntilTime() {
        return until;
    }

    public final void setUntil(Date value) {
        setUntilTime(DateTime.fromJava(value));
    }

    /**
     * Switches the end type to UNTIL. Any count set earlier stays in the count field.
     */
    void setUntilTime(DateTime value) {
        value.CloneTo(until);
        setEndType(1);
    }

    /**
     * Each BY collection is created on first use and is never null afterwards. Calling a getter,
     * which equals, hashCode and expand all do, leaves an empty collection behind. The bounds
     * passed here are 0 and 59.
     */
    private ByNumberCollection bySecond;

    public final ByNumberCollection getBySecond() {
        if (bySecond == null) {
            bySecond = new ByNumberCollection(0, 59, false);
        }
        return bySecond;
    }

    /**
     * Bounds 0 to 59, created on first access like the other BY collections.
     */
    private ByNumberCollection byMinute;

    public final ByNumberCollection getByMinute() {
        if (byMinute == null) {
            byMinute = new ByNumberCollection(0, 59, false);
        }
        return byMinute;
    }

    /**
     * Bounds 0 to 23, matching the hour values used by matchesByHour and expandByHour.
     */
    private ByNumberCollection byHour;

    public final ByNumberCollection getByHour() {
        if (byHour == null) {
            byHour = new ByNumberCollection(0, 23, false);
        }
        return byHour;
    }

    /**
     * Bounds 1 to 12, the range monthName accepts when the part is described.
     */
    private ByNumberCollection byMonth;

    public final ByNumberCollection getByMonth() {
        if (byMonth == null) {
            byMonth = new ByNumberCollection(1, 12, false);
        }
        return byMonth;
    }

    /**
     * Holds weekday entries that may carry an nth index. That index is nonzero only for MONTHLY or
     * YEARLY rules, which expand checks.
     */
    private ByDayCollection byDay;

    public final ByDayCollection getByDay() {
        if (byDay == null) {
            byDay = new ByDayCollection();
        }
        return byDay;
    }

    /**
     * The third argument is true only for BYSETPOS, BYMONTHDAY, BYYEARDAY and BYWEEKNO. These are
     * the parts whose values other code in this class also resolves counted from the end of the
     * period.
     */
    private ByNumberCollection bySetPos;

    public final ByNumberCollection getBySetPos() {
        if (bySetPos == null) {
            bySetPos = new ByNumberCollection(1, 366, true);
        }
        return bySetPos;
    }

    /**
     * Bounds 1 to 31. matchesByMonthDay also accepts the matching from-end value, and
     * expandByMonthDay resolves values against the month length.
     */
    private ByNumberCollection byMonthDay;

    public final ByNumberCollection getByMonthDay() {
        if (byMonthDay == null) {
            byMonthDay = new ByNumberCollection(1, 31, true);
        }
        return byMonthDay;
    }

    /**
     * Bounds 1 to 366, so the last day of a leap year can be named.
     */
    private ByNumberCollection byYearDay;

    public final ByNumberCollection getByYearDay() {
        if (byYearDay == null) {
            byYearDay = new ByNumberCollection(1, 366, true);
        }
        return byYearDay;
    }

    /**
     * Bounds 1 to 53. expand accepts this part only for YEARLY rules.
     */
    private ByNumberCollection byWeekNo;

    public final ByNumberCollection getByWeekNo() {
        if (byWeekNo == null) {
            byWeekNo = new ByNumberCollection(1, 53, true);
        }
        return byWeekNo;
    }

    /**
     * startTime, rangeStart and rangeEnd belong to one expansion. expand overwrites them on each
     * call and does not clear them afterwards.
     */
    private DateTime startTime = new DateTime();
    private DateTime rangeStart = new DateTime();
    private DateTime rangeEnd = new DateTime();

    /**
     * Returns the occurrences that start at occStartTime and fall within wStart..wEnd inclusive,
     * sorted. maxCount caps how many dates each per-frequency loop collects, and a set COUNT caps
     * the total through withinEnd.
     */
    final DateCollection expand(DateTime occStartTime, DateTime wStart, DateTime wEnd, int maxCount) {
        // BYWEEKNO is accepted only with frequency 7, which is YEARLY.
        if (getByWeekNo().size() > 0 && getFrequency() != 7) {
            throw new AsposeException(StringUtil.format("{0}",
                    new Object[]{"BYWEEKNO rule part is only valid for YEARLY rules."}));
        }
        // BYSETPOS picks positions from the set that other BYxxx parts generate, so on its own it
        // is rejected.
        if (getBySetPos().size() > 0 && getByMinute().size() == 0 && getBySecond().size() == 0
                && getByHour().size() == 0 && getByDay().size() == 0 && getByMonthDay().size() == 0
                && getByWeekNo().size() == 0 && getByMonth().size() == 0 && getByYearDay().size() == 0) {
            throw new AsposeException(StringUtil.format("{0}",
                    new Object[]{"BYSETPOS must only be used in conjunction with another BYxxx rule part."}));
        }
        // matchesByDay computes an nth position only for MONTHLY and YEARLY rules, so any other
        // frequency must not carry a nonzero nth BYDAY index.
        if (getFrequency() != 7 && getFrequency() != 6) {
            for (ByDay d : getByDay()) {
                if (d.getNthOccurrence() != 0) {
                    throw new AsposeException(StringUtil.format("{0}",
                            new Object[]{"The index of day of week in rule part BYDAY distinct from 0 can be only in MONTHLY or YEARLY RRULE."}));
                }
            }
        }

        // These copies must be made before anything else, because withinEnd and inRange read
        // rangeStart and rangeEnd, and addOccurrence reads startTime.
        occStartTime.CloneTo(startTime);
        wStart.CloneTo(rangeStart);
        wEnd.CloneTo(rangeEnd);

        DateCollection occurrences = new DateCollection();
        // The start is seeded only if it is not already past the end. With COUNT, zero dates added
        // is below any positive count, so in practice this test fails only when the start lies
        // after wEnd or after the until date.
        if (!withinEnd(startTime.Clone(), occurrences.size())) {
            // While seeding, startTime is moved to midnight of the start date so that
            // addOccurrence's startTime test admits candidates earlier on the same day. The
            // finally block restores the real start.
            occStartTime.getDate().CloneTo(startTime);
            try {
                // min is the later of the window start and the occurrence start. Seeded dates
                // earlier than it are dropped.
                DateTime min = (DateTime.op_GreaterThan(wStart, occStartTime) ? wStart : occStartTime)
                    .Clone();

                // For WEEKLY or MONTHLY rules with BYDAY, the start date may not be one of the
                // listed weekdays, so the seeds come from expanding the first period instead. With
                // a cap of 1, the loop keeps going into later periods until two dates are
                // collected or the end is reached.
                if ((getFrequency() == 5 || getFrequency() == 6) && getByDay().size() > 0) {
                    DateCollection[] o = {new DateCollection()};
                    if (getFrequency() == 5) {
                        expandWeeks(o, occStartTime.Clone(), 1);
                    } else {
                        expandMonths(o, occStartTime.Clone(), 1);
                    }

                    for (DateTime od : o[0]) {
                        if (DateTime.op_LessThanOrEqual(min, od)) {
                            occurrences.addItem(od.Clone());
                        }
                    }
                } else if (getFrequency() == 7 && getByMonthDay().size() > 0) {
                    DateCollection[] o = {new DateCollection()};
                    expandYears(o, occStartTime.Clone(), 1);

                    for (DateTime od : o[0]) {
                        if (DateTime.op_LessThanOrEqual(min, od)) {
                            occurrences.addItem(od.Clone());
                        }
                    }
                } else {
                    // With no expanding parts involved, the start date and time itself is the
                    // first occurrence.
                    occurrences.addItem(occStartTime.Clone());
                }
            } finally {
                // Restores the real start time even if a seeding expansion throws, because the
                // later passes compare candidates against it.
                occStartTime.CloneTo(startTime);
            }
        }

        // The main pass begins at whichever is later, the rule start or the window start, so that
        // it does not walk through periods that lie wholly before the window.
        DateTime start = (DateTime.op_GreaterThan(startTime, rangeStart) ? startTime : rangeStart).Clone();
        // Snaps the start back onto the interval grid counted from startTime. For example, a daily
        // rule with interval 3 from Jan 1 and a window from Jan 8 gives 7 days, 7/3*3 = 6, so the
        // pass starts on Jan 7.
        if (getInterval() > 1) {
            alignToInterval(start.Clone()).CloneTo(start);
        }

        // With interval 1, the window start's time of day is replaced by the rule's. For example,
        // a start at 09:00 and a window from Jan 8 00:00 give Jan 8 09:00.
        if (getInterval() == 1 && TimeSpan.op_Inequality(startTime.getTimeOfDay(), start.getTimeOfDay())) {
            start.getDate().add(occStartTime.getTimeOfDay().Clone()).CloneTo(start);
        }

        // A COUNT is counted from the first occurrence, so this pass walks from startTime rather
        // than from the window. withinEnd stops it once count dates are collected or rangeEnd is
        // passed.
        if (getCount() != 0) {

            switch (getFrequency()) {
                case 7: {
                    DateCollection[] holder = {occurrences};
                    expandYears(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
                case 6: {
                    DateCollection[] holder = {occurrences};
                    expandMonths(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
                case 5: {
                    DateCollection[] holder = {occurrences};
                    expandWeeks(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
                case 4: {
                    DateCollection[] holder = {occurrences};
                    expandDays(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
                case 3: {
                    DateCollection[] holder = {occurrences};
                    expandHours(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
                case 2: {
                    DateCollection[] holder = {occurrences};
                    expandMinutes(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
                case 1: {
                    DateCollection[] holder = {occurrences};
                    expandSeconds(holder, startTime.Clone(), getCount());
                    occurrences = holder[0];
                }
                break;
            }

            // If even the last counted occurrence falls before the window, no occurrence can fall
            // inside it. For example, with COUNT=3 on Jan 1 to 3 and a window from Feb 1, the
            // result is empty.
            if (occurrences.size() > 0
                    && DateTime.op_LessThan(occurrences.get_Item(occurrences.size() - 1), rangeStart)) {
                return new DateCollection();
            }

        }

        // The main pass adds to the same collection. Duplicates are skipped by the containsItem
        // checks, and once a COUNT has been reached withinEnd keeps this pass from adding more.
        switch (getFrequency()) {
            case 7: {
                DateCollection[] holder = {occurrences};
                expandYears(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
            case 6: {
                DateCollection[] holder = {occurrences};
                expandMonths(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
            case 5: {
                DateCollection[] holder = {occurrences};
                expandWeeks(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
            case 4: {
                DateCollection[] holder = {occurrences};
                expandDays(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
            case 3: {
                DateCollection[] holder = {occurrences};
                expandHours(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
            case 2: {
                DateCollection[] holder = {occurrences};
                expandMinutes(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
            case 1: {
                DateCollection[] holder = {occurrences};
                expandSeconds(holder, start.Clone(), maxCount);
                occurrences = holder[0];
            }
            break;
        }

        // Dates produced by the seeding and the count pass can lie before rangeStart, because
        // addOccurrence checks only against startTime, so the window is applied here.
        DateCollection result = new DateCollection();
        for (DateTime occur : occurrences) {
            if (inRange(occur.Clone())) {
                result.addItem(occur.Clone());
            }
        }

        // Candidates arrive in the order of the rule parts, such as the listed BYDAY order, and
        // across several passes, so the result is sorted at the end.
        result.sort();

        return result;
    }

    /**
     * Joins the parts in a fixed order. Each helper returns an empty string when its part is
     * absent; the count, interval, number and BYDAY parts start with ';' when present.
     */
    final String toRuleString() {
        return StringUtil.format("", new Object[]{frequencyPart(), weekStartPart(), countPart(), untilPart(),
                intervalPart(), numberPart(getByMonth(), "BYMONTH"), numberPart(getByWeekNo(), ""),
                numberPart(getByYearDay(), "BYYEARDAY"), numberPart(getByMonthDay(), "BYMONTHDAY"), byDayPart(),
                numberPart(getByHour(), "BYHOUR"), numberPart(getByMinute(), "BYMINUTE"),
                numberPart(getBySecond(), "BYSECOND"), numberPart(getBySetPos(), "BYSETPOS")});
    }

    /**
     * A null or empty string yields null instead of a rule. Any other malformed text makes
     * parseRule throw AsposeException.
     */
    static RecurrenceRule parse(String value) {
        if (StringUtil.isNullOrEmpty(value)) {
            return null;
        }

        RecurrenceRule rr = new RecurrenceRule();
        rr.parseRule(value);
        return rr;
    }

    /**
     * Throws for any code outside 1..7, so toRuleString fails for a rule with an invalid
     * frequency.
     */
    private String frequencyPart() {
        switch (getFrequency()) {
            case 1: {
                return "FREQ=SECONDLY";
            }
            case 2: {
                return "FREQ=MINUTELY";
            }
            case 3: {
                return "FREQ=HOURLY";
            }
            case 4: {
                return "FREQ=DAILY";
            }
            case 5: {
                return "FREQ=WEEKLY";
            }
            case 6: {
                return "FREQ=MONTHLY";
            }
            case 7: {
                return "FREQ=YEARLY";
            }
            default:
                throw new AsposeException("Incorrect option value 'FREQ' a recurrent rule.");
        }
    }

    /**
     * The default week start of 1 is left out of the rule string.
     */
    private String weekStartPart() {
        if (getWeekStart() == 1) {
            return "";
        }

        return StringUtil.concat(new String[]{"", dayCode(getWeekStart())});
    }

    /**
     * Written only when the end type is COUNT, so a stored count is ignored here under any other
     * end type.
     */
    private String countPart() {
        return (getEndType() == 2)
                ? StringUtil.format("{0}{1}", new Object[]{";COUNT=", IntFormatter.format(getCount())})
                : "";
    }

    /**
     * Written only when the end type is UNTIL.
     */
    private String untilPart() {
        return (getEndType() == 1)
                ? StringUtil.format("", new Object[]{";UNTIL=", getUntilTime().Clone()}) : "";
    }

    /**
     * The default interval of 1 is left out.
     */
    private String intervalPart() {
        return (getInterval() != 1)
                ? StringUtil.format("{0}{1}", new Object[]{";INTERVAL=", IntFormatter.format(getInterval())}) : "";
    }

    /**
     * Writes the values in stored order, comma-separated with no trailing comma. For example, [1,
     * 15, -1] under BYMONTHDAY gives ";BYMONTHDAY=1,15,-1".
     */
    private String numberPart(ByNumberCollection nums, String partName) {
        if (nums.size() > 0) {
            String result = StringUtil.format("{0}{1}{2}", new Object[]{";", partName, "="});
            for (int i = 0; i < nums.size(); i++) {
                result = StringUtil.format("{0}{1}{2}", new Object[]{result,
                        IntFormatter.format(nums.get_Item(i)), (i + 1 == nums.size()) ? "" : ","});
            }

            return result;
        }

        return "";
    }

    /**
     * Each entry is its nth index, left out when it is 0, followed by the day code, with commas
     * between entries.
     */
    private String byDayPart() {
        if (getByDay().size() > 0) {
            TextBuilder sb = new TextBuilder(";BYDAY=");

            for (int i = 0; i < getByDay().size(); i++) {
                sb.append(StringUtil.concat(new String[]{
                        (getByDay().get_Item(i).getNthOccurrence() == 0)
                                ? ""
                                : IntFormatter.format(getByDay().get_Item(i).getNthOccurrence()),
                        dayCode(getByDay().get_Item(i).getDayOfWeek()), (i + 1 == getByDay().size()) ? "" : ","}));
            }

            return sb.toString();
        }

        return "";
    }

    /**
     * Accepts weekday codes 0 through 6 and throws for anything else. Both weekStartPart and
     * byDayPart call it.
     */
    static String dayCode(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 0:
                return "";
            default:
                throw new AsposeException("Incorrect option value day of week a recurrent rule.");
        }
    }

    /**
     * COUNT and UNTIL cannot appear together. Having neither gives end type 0, meaning the rule
     * has no end.
     */
    private void applyEndRule(String[] opts) {
        String count = RuleParts.getValue(opts, "COUNT");

        String until = RuleParts.getValue(opts, "UNTIL");

        if (until != null && count != null) {
            throw new AsposeException("At a recurrent rule there are simultaneously parts COUNT and UNTIL");
        } else if (count != null) {
            // setCount already switches the end type and rejects non-positive counts, so a rule
            // with COUNT=0 fails here.
            setCount(IntParser.parse(count));
            setEndType(2);
        } else if (until != null) {
            // The cleaned UNTIL text is parsed by RuleParts, and the result replaces the until
            // value.
            setUntilTime(RuleParts.parseDateTime(StringUtil.replace(until, "", "")).Clone());
            setEndType(1);
        } else {
            setEndType(0);
        }
    }

    /**
     * The first seven partNames entries are the frequency keywords, so index 0..6 maps to code
     * 1..7. An unknown value throws and quotes the offending text.
     */
    private int parseFrequency(String[] opts) {
        String freq = RuleParts.getValue(opts, "FREQ");

        switch (partNames.indexOf(freq)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                throw new AsposeException(StringUtil.format(
                        "{0}{1}{2}", new Object[]{"Incorrect option value 'FREQ' a recurrent rule: '",
                        freq, "'"}));
        }
    }

    /**
     * An empty or missing value gives 1, the default week start. Indexes 7..13 of partNames map to
     * weekday codes 0..6.
     */
    private int parseDayOfWeek(String opt) {
        if (StringUtil.isNullOrEmpty(opt)) {
            return 1;
        }

        switch (partNames.indexOf(opt)) {
            case 7:
                return 0;
            case 8:
                return 1;
            case 9:
                return 2;
            case 10:
                return 3;
            case 11:
                return 4;
            case 12:
                return 5;
            case 13:
                return 6;
            default:
                throw new AsposeException(StringUtil.format(
                        "{0}{1}{2}", new Object[]{"Incorrect option value 'BYDAY' a recurrent rule: '",
                        opt, "'"}));
        }
    }

    /**
     * splitRule validates every option before any value is applied, so an unknown option name
     * fails before any field is changed. setInterval rejects a non-positive INTERVAL.
     */
    private void parseRule(String rule) {
        String[] opts = splitRule(rule);
        applyEndRule(opts);
        setFrequency(parseFrequency(opts));
        String interval = RuleParts.getValue(opts, "INTERVAL");
        setInterval(interval != null ? IntParser.parse(interval) : 1);
        String weekStartValue = RuleParts.getValue(opts, "");
        setWeekStart(parseDayOfWeek(weekStartValue));

        applyPart(opts, "BYSECOND");
        applyPart(opts, "BYMINUTE");
        applyPart(opts, "BYHOUR");
        applyPart(opts, "BYMONTH");
        applyPart(opts, "BYSETPOS");
        applyPart(opts, "BYMONTHDAY");
        applyPart(opts, "BYYEARDAY");
        applyPart(opts, "");
        applyPart(opts, "BYDAY");
    }

    /**
     * The option names validateOption accepts. Any other name in a rule string is rejected.
     */
    private static final List<String> validOptionNames = new List<String>(Array.toGenericList(new String[]{
            "FREQ",
            "UNTIL",
            "COUNT",
            "INTERVAL",
            "BYSECOND",
            "BYMINUTE",
            "BYHOUR",
            "BYDAY",
            "BYMONTHDAY",
            "BYYEARDAY",
            "",
            "BYMONTH",
            "BYSETPOS",
            ""}));

    /**
     * Requires exactly one ':'. Text before it is ignored, and the text after it is split on ';'.
     * For example, "RRULE:FREQ=DAILY;COUNT=5" yields "FREQ=DAILY" and "COUNT=5".
     */
    private String[] splitRule(String rule) {
        if (StringUtil.indexOf(rule, ":") > -1) {

            String[] timeWithDate = StringUtil.split(rule, ':');

            if (timeWithDate.length != 2 || "".equals(StringUtil.trim(timeWithDate[1]))) {
                throw new AsposeException(StringUtil.format(
                        "{0}{1}", new Object[]{"The string of a recurrent rule does not correspond to the standard: "
                                , "options of a rule  is not retrieved"}));
            }

            String[] options = StringUtil.split(timeWithDate[1], ';');

            for (String o : options) {
                validateOption(o);
            }

            return options;
        }

        throw new AsposeException(StringUtil.format(
                "{0}{1}", new Object[]{"The string of a recurrent rule does not correspond to the standard: "
                        , "there is no character ':'"}));
    }

    /**
     * Each option must contain exactly one '=', a non-empty value and a known name. A value that
     * itself contains '=' is therefore rejected.
     */
    private static void validateOption(String opt) {
        String[] keyValue = StringUtil.split(opt, '=');

        if (keyValue.length != 2) {
            throw new AsposeException(StringUtil.format(
                    "{0}{1}", new Object[]{"The string of a recurrent rule does not correspond to the standard: '",
                    "the character '=' in an option of a rule is not retrieved"}));
        } else if ("".equals(keyValue[1])) {
            throw new AsposeException(StringUtil.format(
                    "{0}{1}", new Object[]{"The string of a recurrent rule does not correspond to the standard: "
                            , "value of an option a rule is not defined"}));
        } else if (!validOptionNames.containsItem(keyValue[0])) {
            throw new AsposeException(StringUtil.format(
                    "{0}{1}{2}", new Object[]{
                    "The string of a recurrent rule does not correspond to the standard: invalid option name '",
                    StringUtil.split(opt, '=')[0], "'"}));
        }
    }

    /**
     * Positions in this map are used as numbers: 0..6 by parseFrequency, 7..13 by parseDayOfWeek
     * and 14..22 by applyPart. Inserting or reordering an entry changes what all three return.
     */
    private static final StringSwitchMap partNames = new StringSwitchMap("SECONDLY",
            "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY", "", "", "", "", "", "", "",
            "BYSECOND", "BYMINUTE", "BYHOUR", "BYMONTH", "BYSETPOS", "BYMONTHDAY", "BYYEARDAY", "",
            "BYDAY");

    /**
     * Parses one comma-separated BY part into its collection. For BYDAY, the last two characters
     * of each element are the day code and anything before them is the nth index, with 0 when
     * nothing is there. A number that fails to parse is reported with the whole option value.
     * Errors from adding to a collection are rethrown with the element that caused them.
     */
    private void applyPart(String[] opts, String partName) {
        String optValue = RuleParts.getValue(opts, partName);
        if (optValue == null) {
            return;
        }

        String[] nums = StringUtil.split(optValue, ',');

        for (String element : nums) {
            int num;

            try {
                num = !"BYDAY".equals(partName)
                        ? IntParser.parse(element)
                        : IntParser.parse(
                        ("".equals(StringUtil.remove(element, element.length() - 2, 2)))
                                ? "0"
                                : StringUtil.remove(element, element.length() - 2, 2));
            } catch (FormatException ex) {
                throw new AsposeException(StringUtil.format(
                        "{0}{1}{2}{3}{4}", new Object[]{"Incorrect value of an option of a recurrent rule: '",
                        partName, "=", optValue, "'"}));
            }
            String partDescription = StringUtil.format("{0}{1}{2}{3}{4}",
                    new Object[]{" Rule part '", partName, " = ", element, "'"});

            try {
                switch (partNames.indexOf(partName)) {
                    case 14:
                        getBySecond().add(num);
                        break;
                    case 15:
                        getByMinute().add(num);
                        break;
                    case 16:
                        getByHour().add(num);
                        break;
                    case 17:
                        getByMonth().add(num);
                        break;
                    case 18:
                        getBySetPos().add(num);
                        break;
                    case 19:
                        getByMonthDay().add(num);
                        break;
                    case 20:
                        getByYearDay().add(num);
                        break;
                    case 21:
                        getByWeekNo().add(num);
                        break;
                    case 22:
                        getByDay().add(new ByDay(num,
                                parseDayOfWeek(StringUtil.substring(element, element.length() - 2))));
                        break;
                }
            } catch (RuntimeException ex) {
                throw new AsposeException(StringUtil.format("{0}{1}",
                        new Object[]{ex.getMessage(), partDescription}));
            }
        }
    }

    /**
     * With BYSETPOS present, no start or end checks are made here. applyBySetPos needs the
     * complete candidate set of a period before it picks positions, and it applies those checks
     * itself. Otherwise a candidate is added only if it is not before startTime, the end has not
     * been reached, every BY part matches, and it is not already present.
     */
    private void addOccurrence(DateCollection[] occurrences, DateTime date) {
        if (getBySetPos().size() > 0) {
            if (matchesAll(date.Clone()) && !occurrences[0].containsItem(date.Clone())) {
                occurrences[0].addItem(date.Clone());
            }
        } else if (DateTime.op_GreaterThanOrEqual(date, startTime)
                && !withinEnd(date.Clone(), occurrences[0].size())) {
            if (matchesAll(date.Clone()) && !occurrences[0].containsItem(date.Clone())) {
                occurrences[0].addItem(date.Clone());
            }
        }
    }

    /**
     * Unlike addOccurrence, this checks only the parts that limit at the current frequency and
     * makes no startTime test. The end check is skipped when BYSETPOS is present, for the same
     * reason as in addOccurrence.
     */
    private void addIfMatchesFrequency(DateCollection[] occurrences, DateTime date) {
        if (!withinEnd(date.Clone(), occurrences[0].size()) || getBySetPos().size() > 0) {
            if (matchesFrequency(date.Clone()) && !occurrences[0].containsItem(date.Clone())) {
                occurrences[0].addItem(date.Clone());
            }
        }
    }

    /**
     * Parts that generate dates at a frequency are left out of the check. For example, YEARLY
     * tests only BYWEEKNO, and MONTHLY also tests BYMONTH and BYYEARDAY. Each finer frequency adds
     * a part, and SECONDLY or any unknown code tests every part.
     */
    private boolean matchesFrequency(DateTime date) {
        switch (getFrequency()) {
            case 7: {
                return matchesByWeekNo(date.Clone());
            }
            case 6: {
                return matchesByMonth(date.Clone()) && matchesByWeekNo(date.Clone())
                        && matchesByYearDay(date.Clone());
            }
            case 5: {
                return matchesByMonth(date.Clone()) && matchesByWeekNo(date.Clone())
                        && matchesByYearDay(date.Clone()) && matchesByMonthDay(date.Clone());
            }
            case 4: {
                return matchesByMonth(date.Clone()) && matchesByWeekNo(date.Clone())
                        && matchesByYearDay(date.Clone()) && matchesByMonthDay(date.Clone())
                        && matchesByDay(date.Clone());
            }
            case 3: {
                return matchesByMonth(date.Clone()) && matchesByWeekNo(date.Clone())
                        && matchesByYearDay(date.Clone()) && matchesByMonthDay(date.Clone())
                        && matchesByDay(date.Clone()) && matchesByHour(date.Clone());
            }
            case 2: {
                return matchesByMonth(date.Clone()) && matchesByWeekNo(date.Clone())
                        && matchesByYearDay(date.Clone()) && matchesByMonthDay(date.Clone())
                        && matchesByDay(date.Clone()) && matchesByHour(date.Clone())
                        && matchesByMinute(date.Clone());
            }
            case 1: {
                return matchesAll(date.Clone());
            }
            default:
                return matchesAll(date.Clone());
        }
    }

    /**
     * Rounds the distance from startTime down to a multiple of the interval and returns startTime
     * moved by that amount, or startTime itself when the distance rounds to zero. For example, a
     * monthly rule with interval 2 from Jan 15 and a start in June gives 5 months, which rounds to
     * 4, so the result is May 15.
     */
    private DateTime alignToInterval(DateTime start) {
        switch (getFrequency()) {
            case 7: {
                int years = (start.getYear() - startTime.getYear());
                years = (years / getInterval()) * getInterval();
                return (years == 0) ? startTime : startTime.addYears(years);
            }
            case 6: {
                int months = ((start.getYear() - startTime.getYear()) * 12
                        + start.getMonth() - startTime.getMonth());
                months = (months / getInterval()) * getInterval();
                return (months == 0) ? startTime : startTime.addMonths(months);
            }
            case 5: {
                Calendar c = CultureInfo.getCurrentCulture().getCalendar();
                // Whole weeks are derived from total days divided by 7, so partial weeks are
                // dropped before rounding to the interval.
                int weeks = Operators.castToInt(
                        start.subtract(startTime.Clone()).getTotalDays(), 14) / 7;
                weeks = (weeks / getInterval()) * getInterval();
                return (weeks == 0) ? startTime : c.addWeeks(startTime.Clone(), weeks);
            }
            case 4: {
                // Uses the whole-days component of the difference, so the hours left over do not
                // count toward the day count.
                int days = (start.subtract(startTime.Clone()).getDays());
                days = (days / getInterval()) * getInterval();
                return (days == 0) ? startTime : startTime.addDays(days);
            }
            case 3: {
                // Whole hours are derived from total minutes divided by 60.
                int hours = Operators.castToInt(start.subtract(startTime.Clone()).getTotalMinutes(), 14) / 60;
                hours = (hours / getInterval()) * getInterval();
                return (hours == 0) ? startTime : startTime.addHours(hours);
            }
            case 2: {
                int minutes = Operators.castToInt(start.subtract(startTime.Clone()).getTotalMinutes(), 14);
                minutes = (minutes / getInterval()) * getInterval();
                return (minutes == 0) ? startTime : startTime.addMinutes(minutes);
            }
            case 1: {
                int seconds = Operators.castToInt(start.subtract(startTime.Clone()).getTotalSeconds(), 14);
                seconds = (seconds / getInterval()) * getInterval();
                return (seconds == 0) ? startTime : startTime.addSeconds(seconds);
            }
            default:
                return startTime;
        }
    }

    /**
     * Each step tests a single candidate through addOccurrence; there is no grouping into periods
     * here. Because the test is <=, the loop keeps going while the collection holds exactly
     * maxCount dates.
     */
    private void expandSeconds(DateCollection[] occurrences, DateTime next, int maxCount) {
        while (!withinEnd(next.Clone(), occurrences[0].size()) && occurrences[0].size() <= maxCount) {
            addOccurrence(occurrences, next.Clone());

            next = next.addSeconds(getInterval()).Clone();
        }
    }

    /**
     * Each period starts on a whole minute, except the first, which equals startTime. For that
     * period the end check uses startTime itself. Every period's candidates from expandBySecond go
     * through applyBySetPos before the step by the interval.
     */
    private void expandMinutes(DateCollection[] occurrences, DateTime next, int maxCount) {
        while (!withinEnd((DateTime.op_Inequality(startTime, next))
                ? new DateTime(next.getYear(), next.getMonth(), next.getDay(), next.getHour(), next.getMinute(), 0)
                : next, occurrences[0].size()) && occurrences[0].size() <= maxCount) {

            DateCollection[] current = {new DateCollection()};
            expandBySecond(current, next.Clone());
            applyBySetPos(occurrences, current[0]);
            next = next.addMinutes(getInterval()).Clone();
        }
    }

    /**
     * Same scheme as expandMinutes, with the period start truncated to the hour and candidates
     * built from expandByMinute.
     */
    private void expandHours(DateCollection[] occurrences, DateTime next, int maxCount) {
        while (!withinEnd((DateTime.op_Inequality(startTime, next))
                ? new DateTime(next.getYear(), next.getMonth(), next.getDay(), next.getHour(), 0, 0) : next, occurrences[0].size()) && occurrences[0].size() <= maxCount) {

            DateCollection[] current = {new DateCollection()};
            expandByMinute(current, next.Clone());
            applyBySetPos(occurrences, current[0]);
            next = next.addHours(getInterval()).Clone();
        }
    }

    /**
     * Same scheme, with the period start at midnight and candidates built from expandByHour.
     */
    private void expandDays(DateCollection[] occurrences, DateTime next, int maxCount) {
        while (!withinEnd(
                (DateTime.op_Inequality(startTime, next))
                        ? new DateTime(next.getYear(), next.getMonth(),
                        next.getDay(), 0, 0, 0)
                        : next, occurrences[0].size()) && occurrences[0].size() <= maxCount) {
            DateCollection[] current = {new DateCollection()};
            expandByHour(current, next.Clone());
            applyBySetPos(occurrences, current[0]);
            next = next.addDays(getInterval()).Clone();
        }
    }

    /**
     * The period start used for the end check is the start of the week under the rule's week
     * start. Steps use the current culture's calendar to add weeks.
     */
    private void expandWeeks(DateCollection[] occurrences, DateTime next, int maxCount) {
        Calendar c = CultureInfo.getCurrentCulture().getCalendar();

        while (!withinEnd(
                (DateTime.op_Inequality(startTime, next))
                        ? WeekCalculator.getWeekStartDate(next.Clone(),
                        getWeekStart())
                        : next, occurrences[0].size()) && occurrences[0].size() <= maxCount) {
            DateCollection[] current = {new DateCollection()};
            expandByDay(current, next.Clone());
            applyBySetPos(occurrences, current[0]);
            next = c.addWeeks(next.Clone(), getInterval()).Clone();
        }
    }

    /**
     * The end check uses the first of the month at midnight, and each month's candidates come from
     * expandByMonthDay and expandByDayNth.
     */
    private void expandMonths(DateCollection[] occurrences, DateTime next, int maxCount) {
        while (!withinEnd((DateTime.op_Inequality(startTime, next))
                ? new DateTime(next.getYear(), next.getMonth(), 1, 0, 0, 0) : next, occurrences[0].size()) && occurrences[0].size() <= maxCount) {
            DateCollection[] current = {new DateCollection()};
            expandByMonthDayAndDay(current, next.Clone());
            applyBySetPos(occurrences, current[0]);
            int numberOfMonth = 0;

            // When no day, hour, minute or second parts are set, months are skipped until adding
            // them lands on the same day of the month as startTime. For a Jan 31 start with
            // interval 1, a month whose date comes out on another day is passed over.
            while ((next.addMonths(getInterval() + numberOfMonth).getDay() != startTime.getDay())
                    && getByMonthDay().size() == 0 && getByDay().size() == 0 && getByHour().size() == 0
                    && getByMinute().size() == 0 && getBySecond().size() == 0) {
                numberOfMonth++;
            }

            next = next.addMonths(getInterval() + numberOfMonth).Clone();
        }
    }

    /**
     * The end check uses Jan 1 of the year, and each year's candidates come from
     * expandByCombinedParts.
     */
    private void expandYears(DateCollection[] occurrences, DateTime next, int maxCount) {
        while (!withinEnd((DateTime.op_Inequality(startTime, next)
                ? new DateTime(next.getYear(), 1, 1, 0, 0, 0) : next), occurrences[0].size()) && occurrences[0].size() <= maxCount) {
            DateCollection[] current = {new DateCollection()};
            expandByCombinedParts(current, next.Clone());
            applyBySetPos(occurrences, current[0]);
            next = next.addYears(getInterval()).Clone();
        }
    }

    // True once the count, the until date or the end of the requested range has been passed.
    private boolean withinEnd(DateTime date, int numAdded) {
        // && binds tighter than ||, so this reads as (count reached, or the end type is not COUNT)
        // and (until passed, or the end type is not UNTIL) and the end type is not 0, or else past
        // rangeEnd. For example, with COUNT=3 and three dates added it is true, while with end
        // type 0 only passing rangeEnd makes it true.
        return (getEndType() != 2 || numAdded >= getCount())
                && (getEndType() != 1 || !DateTime.op_LessThanOrEqual(date, getUntilTime()))
                && getEndType() != 0 || DateTime.op_GreaterThan(date, rangeEnd);
    }

    /**
     * Both window ends are inclusive.
     */
    private boolean inRange(DateTime date) {
        return (DateTime.op_GreaterThanOrEqual(date, rangeStart))
                && (DateTime.op_LessThanOrEqual(date, rangeEnd));
    }

    /**
     * An empty part matches every date. All the matchers below follow the same rule.
     */
    private boolean matchesByMonth(DateTime date) {
        return (getByMonth().size() <= 0) || getByMonth().containsItem(date.getMonth());
    }

    /**
     * A from-end week number is matched by subtracting the year's week count plus one. In a
     * 52-week year, week 52 gives 52 - 52 - 1 = -1.
     */
    private boolean matchesByWeekNo(DateTime date) {
        int weekNo = WeekCalculator.getWeekNumber(date.Clone(), getWeekStart());

        return (getByWeekNo().size() <= 0) || getByWeekNo().containsItem(weekNo)
                || (getByWeekNo().containsItem(weekNo
                - WeekCalculator.getWeeksInYear(date.getYear(), getWeekStart()) - 1));
    }

    /**
     * Day 365 of a 365-day year also matches -1, since 365 - 365 - 1 = -1.
     */
    private boolean matchesByYearDay(DateTime date) {
        Calendar c = CultureInfo.getCurrentCulture().getCalendar();

        return (getByYearDay().size() <= 0) || getByYearDay().containsItem(c.getDayOfYear(date.Clone()))
                || (getByYearDay().containsItem((c.getDayOfYear(date.Clone()) - c.getDaysInYear(date.getYear()) - 1)));
    }

    /**
     * The last day of a 30-day month matches both 30 and -1, since 30 - 30 - 1 = -1.
     */
    private boolean matchesByMonthDay(DateTime date) {
        Calendar c = CultureInfo.getCurrentCulture().getCalendar();

        return (getByMonthDay().size() <= 0) || getByMonthDay().containsItem(date.getDay())
                || (getByMonthDay().containsItem(date.getDay()
                - c.getDaysInMonth(date.getYear(), date.getMonth()) - 1));
    }

    /**
     * The nth position and the count of that weekday are computed within the month for MONTHLY and
     * within the year for YEARLY. Both stay 0 for other frequencies, which fits expand's rule that
     * BYDAY entries there carry no index.
     */
    private boolean matchesByDay(DateTime date) {
        int nth = 0;
        int day = 0;

        if (getFrequency() == 6) {
            nth = WeekCalculator.getNthInMonth(date.Clone());
            day = WeekCalculator.getCountInMonth(date.Clone(), date.getDayOfWeek());
        }

        if (getFrequency() == 7) {
            nth = WeekCalculator.getNthInYear(date.Clone());
            day = WeekCalculator.getCountInYear(date.Clone(), date.getDayOfWeek());
        }

        return (getByDay().size() <= 0)
                || getByDay().matches(new ByDay(nth, date.getDayOfWeek()), day);
    }

    private boolean matchesByHour(DateTime date) {
        return (getByHour().size() <= 0) || getByHour().containsItem(date.getHour());
    }

    private boolean matchesByMinute(DateTime date) {
        return (getByMinute().size() <= 0) || getByMinute().containsItem(date.getMinute());
    }

    private boolean matchesBySecond(DateTime date) {
        return (getBySecond().size() <= 0) || getBySecond().containsItem(date.getSecond());
    }

    /**
     * Checks every BY part except BYSETPOS, which is applied per period in applyBySetPos.
     */
    private boolean matchesAll(DateTime date) {
        return (matchesByMonth(date.Clone()) && matchesByWeekNo(date.Clone())
                && matchesByYearDay(date.Clone()) && matchesByMonthDay(date.Clone())
                && matchesByDay(date.Clone()) && matchesByHour(date.Clone())
                && matchesByMinute(date.Clone()) && matchesBySecond(date.Clone()));
    }

    /**
     * The innermost level. Each listed second in the minute is tested with addOccurrence, or, with
     * no BYSECOND, the date itself is tested with addIfMatchesFrequency.
     */
    private void expandBySecond(DateCollection[] occurrences, DateTime date) {
        if (getBySecond().size() > 0) {
            for (int second : getBySecond()) {
                addOccurrence(occurrences, new DateTime(
                        date.getYear(), date.getMonth(), date.getDay(),
                        date.getHour(), date.getMinute(), second));
            }
        } else {
            addIfMatchesFrequency(occurrences, date.Clone());
        }
    }

    /**
     * Each listed minute is passed down with its seconds kept, so the levels multiply. For
     * example, BYHOUR=9,17 with BYMINUTE=0,30 gives four candidates per day.
     */
    private void expandByMinute(DateCollection[] occurrences, DateTime date) {
        if (getByMinute().size() > 0) {
            for (int minute : getByMinute()) {
                expandBySecond(occurrences, new DateTime(
                        date.getYear(), date.getMonth(), date.getDay(),
                        date.getHour(), minute, date.getSecond()));
            }
        } else {
            expandBySecond(occurrences, date.Clone());
        }
    }

    /**
     * Each listed hour replaces the hour and is passed down to the minute level; with no BYHOUR,
     * the date goes down unchanged.
     */
    private void expandByHour(DateCollection[] occurrences, DateTime date) {
        if (getByHour().size() > 0) {
            for (int hour : getByHour()) {
                expandByMinute(occurrences, new DateTime(
                        date.getYear(), date.getMonth(), date.getDay(),
                        hour, date.getMinute(), date.getSecond()));
            }
        } else {
            expandByMinute(occurrences, date.Clone());
        }
    }

    /**
     * Moves within the current week by the difference of weekday indexes counted from the week
     * start. For example, a target index of 3 and a date index of 1 move the date forward 2 days,
     * and a smaller target index moves it back.
     */
    private void expandByDay(DateCollection[] occurrences, DateTime date) {
        if (getByDay().size() > 0) {
            for (ByDay day : getByDay()) {
                expandByHour(occurrences, date.addDays(WeekCalculator.getDayIndex(day.getDayOfWeek(), getWeekStart())
                        - WeekCalculator.getDayIndex(date.getDayOfWeek(), getWeekStart())).Clone());
            }
        } else {
            expandByHour(occurrences, date.Clone());
        }
    }

    /**
     * Days collected from BYMONTHDAY, and for non-YEARLY rules from BYDAY, are each expanded again
     * by hour. If none are collected, the date itself is expanded by hour.
     */
    private void expandByMonthDayAndDay(DateCollection[] occurrences, DateTime date) {
        DateCollection[] targetDays = {new DateCollection()};
        expandByMonthDay(targetDays, date.Clone());

        if (getFrequency() != 7) {
            expandByDayNth(targetDays, date.Clone());
        }

        if (targetDays[0].size() > 0) {
            for (DateTime target : targetDays[0]) {
                expandByHour(occurrences, target.Clone());
            }
        } else {
            expandByHour(occurrences, date.Clone());
        }
    }

    /**
     * Each value is resolved against the length of the month, and a day beyond that length is
     * skipped. For example, 31 in April produces nothing.
     */
    private void expandByMonthDay(DateCollection[] occurrences, DateTime date) {
        Calendar c = CultureInfo.getCurrentCulture().getCalendar();

        for (int monthDay : getByMonthDay()) {
            int day = WeekCalculator.resolveIndex(monthDay, c.getDaysInMonth(date.getYear(), date.getMonth()));

            if (day <= c.getDaysInMonth(date.getYear(), date.getMonth())) {
                date = new DateTime(date.getYear(), date.getMonth(), day,
                        date.getHour(), date.getMinute(), date.getSecond());

                expandByHour(occurrences, date.Clone());
            }
        }
    }

    /**
     * An nth entry picks that one weekday in the month. An entry with index 0 walks every
     * occurrence of the weekday, from 1 up to the count in the month.
     */
    private void expandByDayNth(DateCollection[] occurrences, DateTime date) {
        for (ByDay day : getByDay()) {
            if (day.getNthOccurrence() != 0) {
                WeekCalculator.getDateInMonth(date.Clone(), day).CloneTo(date);
                expandByHour(occurrences, date.Clone());
            } else {
                for (int nth = 1; nth <= WeekCalculator.getCountInMonth(date.Clone(), day.getDayOfWeek()); nth++) {
                    WeekCalculator.getDateInMonth(date.Clone(), new ByDay(nth,
                            day.getDayOfWeek())).CloneTo(date);
                    expandByHour(occurrences, date.Clone());
                }
            }
        }
    }

    /**
     * For YEARLY rules, dates from BYMONTH, BYWEEKNO, BYYEARDAY and nth BYDAY are pooled. Each
     * pooled date then goes through the day-of-month step, or the year's own date does if the pool
     * stays empty.
     */
    private void expandByCombinedParts(DateCollection[] occurrences, DateTime date) {
        DateCollection[] dates = {new DateCollection()};

        expandByMonthValues(dates, date.Clone());

        expandByWeekNumbers(dates, date.Clone());

        expandByYearDays(dates, date.Clone());

        expandByDayOfYear(dates, date.Clone());

        if (dates[0].size() > 0) {
            for (DateTime d : dates[0]) {
                expandByMonthDayAndDay(occurrences, d.Clone());
            }
        } else {
            expandByMonthDayAndDay(occurrences, date.Clone());
        }
    }

    /**
     * The day of the month is clamped to the month's length. For example, a day of 31 with
     * BYMONTH=2 in 2023 gives Feb 28. When BYMONTHDAY is set, its days are used instead.
     */
    private void expandByMonthValues(DateCollection[] occurrences, DateTime date) {
        Calendar c = CultureInfo.getCurrentCulture().getCalendar();

        for (int m : getByMonth()) {
            int month = WeekCalculator.resolveIndex(m, c.getMonthsInYear(date.getYear()));

            int days = c.getDaysInMonth(date.getYear(), month);

            int day = (date.getDay() > days) ? days : date.getDay();

            date = new DateTime(date.getYear(), month, day, date.getHour(),
                    date.getMinute(), date.getSecond());

            if (getByMonthDay().size() > 0) {
                expandByMonthDay(occurrences, date.Clone());
            } else {
                addIfMatchesFrequency(occurrences, date.Clone());
            }
        }
    }

    /**
     * Each week number is resolved with startTime's weekday and the rule's week start, keeping the
     * time of day of the current date.
     */
    private void expandByWeekNumbers(DateCollection[] occurrences, DateTime date) {
        for (int i = 0; i < getByWeekNo().size(); i++) {
            DateTime weekStart = WeekCalculator.getDateOfWeek(date.getYear(), new ByDay(
                    getByWeekNo().get_Item(i), startTime.getDayOfWeek()),
                    getWeekStart()).Clone();

            addIfMatchesFrequency(occurrences, (new DateTime(weekStart.getYear(), weekStart.getMonth(),
                    weekStart.getDay(), date.getHour(), date.getMinute(),
                    date.getSecond())).Clone());
        }
    }

    /**
     * The resolved day index counts from Jan 1. For example, 100 in a 365-day year adds 99 days
     * and gives April 10.
     */
    private void expandByYearDays(DateCollection[] occurrences, DateTime date) {
        Calendar c = CultureInfo.getCurrentCulture().getCalendar();

        for (int yearDay : getByYearDay()) {
            date = (new DateTime(date.getYear(), 1, 1, date.getHour(),
                    date.getMinute(), date.getSecond()))
                    .addDays(WeekCalculator.resolveIndex(yearDay, c.getDaysInYear(date.getYear())) - 1).Clone();

            addIfMatchesFrequency(occurrences, date.Clone());
        }
    }

    /**
     * An nth entry picks that weekday within the year. An entry with index 0 walks every
     * occurrence of the weekday in the year.
     */
    private void expandByDayOfYear(DateCollection[] occurrences, DateTime date) {
        for (ByDay day : getByDay()) {
            if (day.getNthOccurrence() != 0) {
                WeekCalculator.getDateInYear(date.Clone(), day).CloneTo(date);
                addIfMatchesFrequency(occurrences, date.Clone());
            } else {
                for (int i = 1; i <= WeekCalculator.getCountInYear(date.Clone(), day.getDayOfWeek()); i++) {
                    WeekCalculator.getDateInYear(date.Clone(), new ByDay(i, day.getDayOfWeek())).CloneTo(date);
                    addIfMatchesFrequency(occurrences, date.Clone());
                }
            }
        }
    }

    /**
     * Starts with "Recur every", shows the interval only when it is greater than 1, then adds the
     * BY part phrases and the until or count clause according to the end type, and ends with a
     * full stop.
     */
    private String describe() {
        TextBuilder sb = new TextBuilder();
        sb.append(
                (StringUtil.format(
                        "Recur every {0} {1}",
                        new Object[]{(interval > 1) ? IntFormatter.format(interval) : StringUtil.EMPTY,
                        (interval > 1)
                                ? StringUtil.format("{0}{1}", new Object[]{frequencyUnit(), ""})
                                : frequencyUnit()})));
        sb.append(describeByParts());

        if (getEndType() == 1) {
            sb.append(StringUtil.format(" on until {0}",
                    new Object[]{until.toString()}));
        } else if (getEndType() == 2) {
            sb.append(StringUtil.format(" for a maximum of {0} occurrences",
                    new Object[]{IntFormatter.format(count)}));
        }

        return StringUtil.concat(new String[]{sb.toString(), "."});
    }

    /**
     * Unknown frequency codes give an empty unit instead of throwing, so getFriendlyText still
     * returns text for them.
     */
    private String frequencyUnit() {
        switch (frequency) {
            case 1: {
                return "second";
            }
            case 2: {
                return "minute";
            }
            case 3: {
                return "hour";
            }
            case 4: {
                return "day";
            }
            case 5: {
                return "";
            }
            case 6: {
                return "month";
            }
            case 7: {
                return "year";
            }
            default:
                return StringUtil.EMPTY;
        }
    }

    /**
     * Adds a phrase for each non-empty part in a fixed order. Commas left at the end of each list
     * and of the whole text are trimmed.
     */
    private String describeByParts() {
        TextBuilder sb = new TextBuilder();

        if (getByMonth().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0}",
                            new Object[]{describeNumbers(getByMonth(), true)}));
        }

        if (getByWeekNo().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0} week(s) of the year,",
                            new Object[]{StringUtil.trimEnd(
                                    describeNumbers(
                                            getByWeekNo(),
                                            false),
                                    new char[]{','})}));
        }

        if (getByYearDay().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0} day(s) of the year,",
                            new Object[]{StringUtil.trimEnd(
                                    describeNumbers(
                                            getByYearDay(),
                                            false),
                                    new char[]{','})}));
        }

        if (getByMonthDay().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0} day(s) of the month,",
                            new Object[]{StringUtil.trimEnd(
                                    describeNumbers(
                                            getByMonthDay(),
                                            false),
                                    new char[]{','})}));
        }

        if (getByDay().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0}",
                            new Object[]{StringUtil.trimEnd(describeByDay(getByDay()), new char[]{','})}));
        }

        if (getByHour().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0} hour(s)",
                            new Object[]{StringUtil.trimEnd(
                                    describeNumbers(getByHour(), false),
                                    new char[]{','})}));
        }

        if (getBySecond().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0} second(s)",
                            new Object[]{StringUtil.trimEnd(
                                    describeNumbers(
                                            getBySecond(),
                                            false),
                                    new char[]{','})}));
        }

        if (getBySetPos().size() > 0) {
            sb.append(
                    StringUtil.format(
                            " on the {0} set position(s)",
                            new Object[]{StringUtil.trimEnd(
                                    describeNumbers(
                                            getBySetPos(),
                                            false),
                                    new char[]{','})}));
        }

        return StringUtil.trimEnd(sb.toString(), new char[]{','});
    }

    /**
     * Entries that cover every occurrence of a weekday get no number. A negative index is written
     * with "from end". " and " goes before the last entry and "," after the others.
     */
    private String describeByDay(ByDayCollection byDays) {
        TextBuilder sb = new TextBuilder();

        for (int i = 0; i < byDays.size(); i++) {
            String ending = "";

            String separator = (i == byDays.size() - 2) ? " and " : ",";

            if (!byDays.get_Item(i).isAllOccurrences()) {
                sb.append(
                        StringUtil.trimStart(
                                IntFormatter.format(byDays.get_Item(i)
                                        .getNthOccurrence()), new char[]{}));

                if (StringUtil.endsWith(
                        StringUtil.trimStart(
                                IntFormatter.format(
                                        byDays.get_Item(i)
                                                .getNthOccurrence()),
                                new char[]{}), "1")) {
                    ending = "";
                } else if (StringUtil.endsWith(StringUtil.trimStart(
                        IntFormatter.format(byDays.get_Item(i)
                                .getNthOccurrence()), new char[]{}), "2")) {
                    ending = "";
                } else if (StringUtil.endsWith(StringUtil.trimStart(
                        IntFormatter.format(byDays.get_Item(i)
                                .getNthOccurrence()), new char[]{}), "3")) {
                    ending = "";
                }

                if (byDays.get_Item(i).getNthOccurrence() > 0) {
                    sb.append(ending);
                } else {
                    sb.append(StringUtil.format(
                            "{0} from end ", new Object[]{ending}));
                }
            }

            sb.append(StringUtil.format(
                    " {0}{1}",
                    new Object[]{EnumExtensions.toString(DayOfWeek.class, byDays.get_Item(i).getDayOfWeek()),
                    separator}));
        }

        return sb.toString();
    }

    /**
     * Uses month names when isMonth is set and numbers with an ordinal ending otherwise. The
     * separator is " and " before the last value and "," elsewhere; for example, months 1 and 6
     * give "January and June,", and callers trim the trailing comma.
     */
    private String describeNumbers(ByNumberCollection nums, boolean isMonth) {
        TextBuilder sb = new TextBuilder();

        for (int i = 0; i < nums.size(); i++) {
            String separator = (i == nums.size() - 2) ? " and " : ",";

            if (isMonth) {
                sb.append(StringUtil.format("{0}{1}",
                        new Object[]{monthName(nums.get_Item(i)), separator}));
            } else {
                String ending = "";

                sb.append(StringUtil.trimStart(
                        IntFormatter.format(nums.get_Item(i)), new char[]{}));

                if (StringUtil.endsWith(
                        StringUtil.trimStart(
                                IntFormatter.format(nums.get_Item(i)),
                                new char[]{}),
                        "1")) {
                    ending = "";
                } else if (StringUtil.endsWith(
                        StringUtil.trimStart(
                                IntFormatter.format(nums.get_Item(i)),
                                new char[]{}),
                        "2")) {
                    ending = "";
                } else if (StringUtil.endsWith(
                        StringUtil.trimStart(
                                IntFormatter.format(nums.get_Item(i)),
                                new char[]{}),
                        "3")) {
                    ending = "";
                }

                if (nums.get_Item(i) > 0) {
                    sb.append(
                            StringUtil.format(
                                    "{0}{1}",
                                    new Object[]{ending,
                                    separator}));
                } else {
                    sb.append(
                            StringUtil.format(
                                    "{0} from end{1}",
                                    new Object[]{ending,
                                    separator}));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Throws ArgumentOutOfRangeException for values outside 1..12.
     */
    private String monthName(int monthOfYear) {
        switch (monthOfYear) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
            default:
                throw new ArgumentOutOfRangeException("num", "Value(the number of the month) should be from 1 to 12.");
        }
    }

    /**
     * Sorts one period's candidates and turns each BYSETPOS value into a zero-based index; for
     * example, 2 selects the second earliest. The indexes are sorted, so the chosen dates are
     * added in time order, and a COUNT limit therefore keeps the earliest. Each index must be in
     * bounds, not past the end, not a duplicate, not before startTime and inside the window.
     * Without BYSETPOS, every candidate goes through addOccurrence.
     */
    private void applyBySetPos(DateCollection[] occurrences, DateCollection curOccurrences) {
        curOccurrences.sort();
        ArrayList positions = new ArrayList();

        if (curOccurrences.size() <= 0) {
            return;
        }

        for (int pos : getBySetPos()) {
            positions.addItem(
                    WeekCalculator.resolveIndex(pos, curOccurrences.size()) - 1);
        }

        if (positions.size() > 0) {
            positions.sort();

            for (int pos : (Iterable<Integer>) positions) {
                if ((pos < curOccurrences.size()) && (pos >= 0) && !withinEnd(
                        curOccurrences.getDateAt(pos).Clone(), occurrences[0].size())
                        && !occurrences[0].containsItem(curOccurrences.getDateAt(pos).Clone())
                        && DateTime.op_GreaterThanOrEqual(curOccurrences.getDateAt(pos), startTime)
                        && inRange(curOccurrences.getDateAt(pos).Clone())) {
                    occurrences[0].addItem(curOccurrences.getDateAt(pos).Clone());
                }
            }
        } else {
            for (DateTime d : curOccurrences) {
                addOccurrence(occurrences, d.Clone());
            }
        }
    }

    /**
     * Compares every field, including until when the end type is not UNTIL and count when it is
     * not COUNT. Because the getters create empty collections, a part that was never touched
     * compares equal to one that was created but left empty.
     */
    public boolean equals(RecurrenceRule other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return ObjectHelper.areEqual(other.getWeekStart(), getWeekStart())
                && ObjectHelper.areEqual(other.getFrequency(), getFrequency())
                && ObjectHelper.areEqual(other.getUntilTime().Clone(), getUntilTime().Clone())
                && ObjectHelper.areEqual(other.getCount(), getCount())
                && ObjectHelper.areEqual(other.getInterval(), getInterval())
                && ObjectHelper.areEqual(other.getEndType(), getEndType())
                && ObjectHelper.areEqual(other.getBySecond(), getBySecond())
                && ObjectHelper.areEqual(other.getByMinute(), getByMinute())
                && ObjectHelper.areEqual(other.getByHour(), getByHour())
                && ObjectHelper.areEqual(other.getByMonth(), getByMonth())
                && ObjectHelper.areEqual(other.getBySetPos(), getBySetPos())
                && ObjectHelper.areEqual(other.getByDay(), getByDay())
                && ObjectHelper.areEqual(other.getByMonthDay(), getByMonthDay())
                && ObjectHelper.areEqual(other.getByYearDay(), getByYearDay())
                && ObjectHelper.areEqual(other.getByWeekNo(), getByWeekNo());
    }

    /**
     * Requires the exact runtime type, so an instance of a subclass never equals a RecurrenceRule.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectHelper.getType(obj) != Operators.typeOf(RecurrenceRule.class)) {
            return false;
        }
        return equals((RecurrenceRule) obj);
    }

    /**
     * Combines the same fields that equals compares, using multiply-by-397 and XOR. Overflow wraps
     * as normal int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = getByDay().hashCode();
        result = (result * 397) ^ (getByHour().hashCode());
        result = (result * 397) ^ (getByMinute().hashCode());
        result = (result * 397) ^ (getByMonth().hashCode());
        result = (result * 397) ^ (getByMonthDay().hashCode());
        result = (result * 397) ^ (getBySecond().hashCode());
        result = (result * 397) ^ (getBySetPos().hashCode());
        result = (result * 397) ^ (getByWeekNo().hashCode());
        result = (result * 397) ^ (getByYearDay().hashCode());
        result = (result * 397) ^ (getCount());
        result = (result * 397) ^ (getEndType());
        result = (result * 397) ^ (getFrequency());
        result = (result * 397) ^ (getInterval());

        result = (result * 397) ^ (getUntilTime().hashCode());

        result = (result * 397) ^ (getWeekStart());
        return result;
    }
}
