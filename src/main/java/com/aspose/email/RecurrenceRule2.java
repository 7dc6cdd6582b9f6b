/*
 * Describes a yearly rule that picks one day in a month through a DayOfMonthRule, plus a time
 * offset and a unit flag, and computes that moment for a given year. getDateForYear resolves the
 * day by pattern type, adds the offset, and caches the result per year. Later changes to month,
 * pattern or offset therefore do not affect years already computed. toString prints the month
 * name, pattern, offset and unit suffix.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

class RecurrenceRule2 {
    private final Dictionary<Integer, DateTime> cache;
    private DayOfMonthRule pattern = new DayOfMonthRule();
    private int month;
    private TimeSpan offset;
    private int unit;

    RecurrenceRule2() {
        this.month = 1;
        this.offset = new TimeSpan();
        this.cache = new Dictionary();
    }

    public final DayOfMonthRule getPattern() {
        return this.pattern;
    }

    /**
     * Copies the given pattern into the held one instead of keeping a reference.
     */
    final void copyPatternTo(DayOfMonthRule pattern) {
        pattern.cloneTo(this.pattern);
    }

    public final int getMonth() {
        return this.month;
    }

    final void setMonth(int value) {
        this.month = value;
    }

    public final TimeSpan getOffset() {
        return this.offset;
    }

    /**
     * Copies into the existing TimeSpan.
     */
    final void setOffset(TimeSpan value) {
        value.CloneTo(this.offset);
    }

    public final int getUnit() {
        return this.unit;
    }

    final void setUnit(int value) {
        this.unit = value;
    }

    public final DateTime getDateForYear(int year) {
        if (this.cache.containsKey(year)) {
            return this.cache.get_Item(year);
        } else {
            DateTime result = new DateTime();
            // Type 0 is a fixed day of the month, and day 0 is treated as day 1.
            if (this.getPattern().getType() == 0) {
                result = new DateTime(year, this.getMonth(), this.getPattern().getDay() == 0 ? 1 : this.getPattern().getDay(), 0, 0, 0, 0L);
            } else if (this.getPattern().getType() == 3) {
                DateTime rule;
                if (this.getPattern().getDay() != -1) {
                    rule = (new DateTime(year, this.getMonth(), 1, 0, 0, 0, 0L)).addMonths(1).addDays(-1.0).Clone();

                    while (rule.getDay() > this.getPattern().getDay() || rule.getDayOfWeek() != this.getPattern().getDayOfWeek()) {
                        rule.addDays(-1.0).CloneTo(rule);
                    }

                    rule.CloneTo(result);
                } else {
                    rule = (new DateTime(year, this.getMonth(), 1, 0, 0, 0, 0L)).addMonths(1).addDays(-1.0).Clone();

                    while (rule.getDayOfWeek() != this.getPattern().getDayOfWeek()) {
                        rule.addDays(-1.0).CloneTo(rule);
                    }

                    rule.CloneTo(result);
                }
            } else {
                // Other types start from the given day, or for day 0 or below count back from the
                // next month's first day (day -7 gives the seventh day from the end, and day 0 the
                // next month's first), then move forward to the first matching weekday.
                DateTime rule = this.getPattern().getDay() > 0 ? new DateTime(year, this.getMonth(), this.getPattern().getDay(), 0, 0, 0, 0L) : (new DateTime(year, this.getMonth(), 1, 0, 0, 0, 0L)).addMonths(1).addDays(this.getPattern().getDay());

                while (rule.getDayOfWeek() != this.getPattern().getDayOfWeek()) {
                    rule.addDays(1.0).CloneTo(rule);
                }

                rule.CloneTo(result);
            }

            // The offset is added to every result except DateTime.MinValue.
            if (DateTime.op_Inequality(result, DateTime.MinValue)) {
                result.add(this.getOffset().Clone()).CloneTo(result);
            }

            // The cache holds a copy; later calls for the same year return that cached object
            // itself.
            this.cache.set_Item(year, result.Clone());
            return result;
        }
    }

    @Override
    public String toString() {
        // Month is 1-based and indexes MONTH_NAMES at month - 1. unitSuffix maps 0 to an empty
        // suffix, 1 to s and 2 to u, and throws for any other value.
        return StringUtil.format("{0, -10} {1, -10} {2}{3}", new Object[]{TimeZoneRuleParser.MONTH_NAMES[this.getMonth() - 1], this.getPattern().toString(), this.getOffset().toString(), this.unitSuffix(this.getUnit())});
    }

    public final String unitSuffix(int value) {
        switch (value) {
            case 0:
                return "";
            case 1:
                return "s";
            case 2:
                return "u";
            default:
                throw new ArgumentOutOfRangeException("value");
        }
    }
}
