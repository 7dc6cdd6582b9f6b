/*
 * Turns one XML recurrence element into a CalendarRecurrence that carries a single RecurrenceRule.
 * parse first reads the start date and the skip and change exemptions, then the end condition,
 * then a pattern chosen by the element's local name. The rule and element being worked on sit in
 * fields that every parse call overwrites, so one instance cannot handle two parses at once.
 * typeNames is one lookup table for pattern names, occurrence words, end types and day names, and
 * each switch's case numbers are positions in it. Attributes are read with getNamedItem, so a
 * missing required attribute ends in a NullPointerException.
 */
package com.aspose.email;

import com.aspose.email.internal.core.IntParser;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.formatting.FormatProviders;
import com.aspose.email.internal.lang.StringSwitchMap;
import com.aspose.email.system.DateTime;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class RecurrenceParser {
    
    /**
     * Rebuilt for each parse call; the apply methods add to it and parse attaches it to the result
     * last.
     */
    private RecurrenceRule rule;
    private Element element;
    
    /**
     * The element must not be null. The rule is added only after applyEnd and applyRuleType have
     * filled it in.
     */
    final CalendarRecurrence parse(Element xmlElem) {
        ArgumentChecks.requireNonNull(xmlElem, "xmlElem");
        this.rule = new RecurrenceRule();
        this.element = xmlElem;
        CalendarRecurrence cr = parseBaseRecurrence();
        applyEnd();
        applyRuleType();
        cr.getRRules().add(rule);
        return cr;
    }
    
    private void applyRuleType() {
        // The local name is upper-cased before lookup, so "MonthlyDayOfWeek" maps to index 3. The
        // Easter-related pattern at index 8 is rejected, and any other result falls to the default
        // case.
        switch (typeNames.indexOf(StringUtil.toUpper(element.getLocalName()))) {
            case 0:
                applyDailyRule();
                break;
            case 1:
                applyWeeklyRule();
                break;
            case 2:
                applyMonthlyDayRule();
                break;
            case 3:
                applyMonthlyDayOfWeekRule();
                break;
            case 4:
                applyMonthlyWeekdayRule();
                break;
            case 5:
                applyYearlyDayRule();
                break;
            case 6:
                applyYearlyDayOfWeekRule();
                break;
            case 7:
                applyYearlyWeekdayRule();
                break;
            case 8:
                throw new AsposeException("iCalendar does not support YearlyEasterRelated");
            default:
                throw new AsposeException(StringUtil.format("Incorrect recurrence name: '{0}'",
                        new Object[]{element.getLocalName()}));
        }
    }
    
    private CalendarRecurrence parseBaseRecurrence() {
        CalendarRecurrence cr = new CalendarRecurrence();
        // Only the date part of StartDate is used; see parseDate.
        DateTime startDate = parseDate(element.getAttributes().getNamedItem("StartDate").getNodeValue());
        cr.assignStartDate(startDate.Clone());
        // getElementsByTagName matches descendants at any depth, and each SkipExemption's Date is
        // excluded from the series.
        NodeList exceptions = element.getElementsByTagName("SkipExemption");
            
        for (int i = 0; i < exceptions.getLength(); i++) {
            Node exc = exceptions.item(i);
            Node nDate = exc.getAttributes().getNamedItem("Date");
            DateTime date = parseDate(nDate.getNodeValue());
            cr.getExDates().addItem(date.Clone());
        }
        
        // A changed occurrence is expressed as a pair: its original Date becomes an excluded date
        // and its NewDate an added date.
        exceptions = element.getElementsByTagName("ChangeExemption");
            
        for (int i = 0; i < exceptions.getLength(); i++) {
            Node exc = exceptions.item(i);
            Node nDate = exc.getAttributes().getNamedItem("Date");
            DateTime date = parseDate(nDate.getNodeValue());
            cr.getExDates().addItem(date.Clone());
            nDate = exc.getAttributes().getNamedItem("NewDate");
            date = parseDate(nDate.getNodeValue());
            cr.getRDates().addItem(date.Clone());
        }
        return cr;
    }

    private void applyMonth() {
        Node nMonth = element.getAttributes().getNamedItem("Month");
        // Month is parsed as an integer and added to the rule's month list.
        rule.getByMonth().add(IntParser.parse(nMonth.getNodeValue()));
    }

    private void applyMonthDay() {
        Node nMonthDay = element.getAttributes().getNamedItem("Day");
        rule.getByMonthDay().add(IntParser.parse(nMonthDay.getNodeValue()));
    }

    private void applyNthDay() {
        int n = 0;
        // This lookup is not upper-cased, so it matches only the mixed-case entries exactly:
        // "Third" gives index 11 and n 3, and "Last" gives -1. Any other value leaves n at 0.
        switch (typeNames.indexOf(element.getAttributes().getNamedItem("NthOccurrence").getNodeValue())) {
            case 9:
                n = 1;
                break;
            case 10:
                n = 2;
                break;
            case 11:
                n = 3;
                break;
            case 12:
                n = 4;
                break;
            case 13:
                n = -1;
                break;
        }
        Node nDayOfWeek = element.getAttributes().getNamedItem("DayOfWeek");
        // With "Third" and "Friday", for example, this adds ByDay(3, 5).
        rule.getByDay().add(new ByDay(n, parseDayOfWeek(nDayOfWeek.getNodeValue())));
    }

    private void applyDayType() {
        
        // Comparisons are exact and case-sensitive. "WeekDay" adds days 1 through 5, which
        // parseDayOfWeek uses for Monday through Friday.
        if("WeekDay".equals(element.getAttributes().getNamedItem("DayType").getNodeValue())) {
            rule.getByDay().add(new ByDay(0, 1));
            rule.getByDay().add(new ByDay(0, 2));
            rule.getByDay().add(new ByDay(0, 3));
            rule.getByDay().add(new ByDay(0, 4));
            rule.getByDay().add(new ByDay(0, 5));
        }
        
        if("WeekendDay".equals(element.getAttributes().getNamedItem("DayType").getNodeValue())) {
            // Adds 6 and 0, the values parseDayOfWeek gives Saturday and Sunday.
            rule.getByDay().add(new ByDay(0, 6));
            rule.getByDay().add(new ByDay(0, 0));
        }
        
        // "First" adds set position 1 and "Last" adds -1; any other DayOccurrence value adds no
        // set position.
        if("First".equals(element.getAttributes().getNamedItem("DayOccurrence").getNodeValue())) {
            rule.getBySetPos().add(1);
        }
        
        if("Last".equals(element.getAttributes().getNamedItem("DayOccurrence").getNodeValue())) {
            rule.getBySetPos().add(-1);
        }
    }

    private void applyDailyRule() {
        // Sets frequency 4 and takes the interval from EveryNthDay.
        rule.setFrequency(4);
        Node nNth = element.getAttributes().getNamedItem("EveryNthDay");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
    }

    private void applyWeeklyRule() {
        rule.setFrequency(5);
        // Week start 0 is the value parseDayOfWeek gives Sunday; the listed DayOfWeek children
        // then supply the days.
        rule.setWeekStart(0);
        Node nNth = element.getAttributes().getNamedItem("EveryNthWeek");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        applyWeekDays();
    }

    private void applyMonthlyDayRule() {
        // All three monthly patterns set frequency 6 and take EveryNthMonth as the interval; they
        // differ only in how the day is chosen.
        rule.setFrequency(6);
        Node nNth = element.getAttributes().getNamedItem("EveryNthMonth");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        applyMonthDay();
    }

    private void applyMonthlyDayOfWeekRule() {
        rule.setFrequency(6);
        Node nNth = element.getAttributes().getNamedItem("EveryNthMonth");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        applyNthDay();
    }

    private void applyMonthlyWeekdayRule() {
        rule.setFrequency(6);
        Node nNth = element.getAttributes().getNamedItem("EveryNthMonth");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        applyDayType();
    }

    private void applyYearlyDayRule() {
        // Sets frequency 7 with EveryNthYear, then one month and one day of that month.
        rule.setFrequency(7);
        Node nNth = element.getAttributes().getNamedItem("EveryNthYear");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        applyMonth();
        applyMonthDay();
    }

    private void applyYearlyDayOfWeekRule() {
        // Uses frequency 6, the same as the monthly patterns, so a year interval above 1 is scaled
        // by 12: EveryNthYear 2 becomes interval 24, while 1 stays 1. The Month attribute then
        // pins the month.
        rule.setFrequency(6);
        Node nNth = element.getAttributes().getNamedItem("EveryNthYear");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        if (rule.getInterval() > 1) {
            rule.setInterval(rule.getInterval()*12);
        }
        applyMonth();
        applyNthDay();
    }

    private void applyYearlyWeekdayRule() {
        // Sets frequency 7 with EveryNthYear, then one month plus the weekday or weekend set from
        // applyDayType.
        rule.setFrequency(7);
        Node nNth = element.getAttributes().getNamedItem("EveryNthYear");
        rule.setInterval(IntParser.parse(nNth.getNodeValue()));
        applyMonth();
        applyDayType();
    }

    /**
     * EndType maps through parseEndType to 0, 1 or 2. Only 2 reads MaxOccurrences into the count
     * and only 1 reads EndDate into the until time; 0 reads neither.
     */
    private void applyEnd() {
        Node nEndType = element.getAttributes().getNamedItem("EndType");
        rule.setEndType(parseEndType(nEndType.getNodeValue()));
        if (rule.getEndType() == 2) {
            Node nOcc = element.getAttributes().getNamedItem("MaxOccurrences");
            rule.setCount(IntParser.parse(nOcc.getNodeValue()));
        }
        if (rule.getEndType() == 1) {
            nEndType = element.getAttributes().getNamedItem("EndDate");
            rule.setUntilTime(parseDate(nEndType.getNodeValue()).Clone()); 
        }
    }

    private void applyWeekDays() {
        // Each DayOfWeek descendant's text, not an attribute, names one day added with position 0.
        NodeList days = element.getElementsByTagName("DayOfWeek");
        for (int i = 0; i < days.getLength(); i++) {
            Node nDay = days.item(i);
            rule.getByDay().add(new ByDay(0, parseDayOfWeek(nDay.getTextContent())));
        }
    }
    
    /**
     * The value must not be null. Only its first ten characters are parsed, so any time part after
     * them is ignored.
     */
    static DateTime parseDate(String dateRecurrence) {
        ArgumentChecks.requireNonNull(dateRecurrence, "dateRecurrence");
        return DateTime.parse(StringUtil.substring(dateRecurrence, 0, 10), FormatProviders.getDefault());
    }

    private static int parseEndType(String endType) {
        // Case-insensitive: NONE gives 0, ENDDATE 1, MAXOCCURRENCES 2; anything else throws.
        switch (typeNames.indexOf(StringUtil.toUpper(endType))) {
            case 14:
                return 0;
            case 15:
                return 1;
            case 16:
                return 2;
            default:
                throw new AsposeException(StringUtil.format("Incorrect recurrence end type: '{0}'",
                        new Object[]{endType}));
        }
    }

    private static int parseDayOfWeek(String dayOfWeek) {        
        // Case-insensitive: "wednesday" becomes "WEDNESDAY" at index 19 and returns 3. Monday
        // through Saturday map to 1 through 6 and Sunday to 0; anything else throws.
        switch (typeNames.indexOf(StringUtil.toUpper(dayOfWeek))) {
            case 17:
                return 1;
            case 18:
                return 2;
            case 19:
                return 3;
            case 20:
                return 4;
            case 21:
                return 5;
            case 22:
                return 6;
            case 23:
                return 0;
            default:
                throw new AsposeException(StringUtil.format("Incorrect recurrence day of week: '{0}'",
                        new Object[]{dayOfWeek}));
        }
    }

    /**
     * Entries 9 to 13 are mixed case, so only the lookup in applyNthDay, which does not upper-case
     * its input, can match them.
     */
    private static final StringSwitchMap typeNames = new StringSwitchMap(
            "DAILY", "WEEKLY", "MONTHLYDAY", "MONTHLYDAYOFWEEK", "MONTHLYWEEKDAY", "YEARLYDAY",
            "YEARLYDAYOFWEEK", "YEARLYWEEKDAY", "YEARLYEASTERRELATED", "First", "Second", "Third",
            "Fourth", "Last", "NONE", "ENDDATE", "MAXOCCURRENCES", "MONDAY", "TUESDAY", "WEDNESDAY",
            "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");    
}
