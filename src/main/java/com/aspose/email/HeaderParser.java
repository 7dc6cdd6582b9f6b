package com.aspose.email;

import com.aspose.email.internal.globalization.Cultures;
import com.aspose.email.internal.regex.RegexMatch;
import com.aspose.email.internal.regex.RegexPattern;
import com.aspose.email.internal.strings.CharClassifier;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.TimeZoneUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.exceptions.FormatException;

import java.util.TimeZone;

// Parsing and formatting helpers for mail header values: addresses, dates and header names.
class HeaderParser {
    
    // <summary>
    //             Parses the mailbox in string data starting from index pos
    //         </summary>
    //  <param name="data">Text data containing mailbox</param>
    //  <param name="pos">Zero-based initial index of parsing, returns index of the next char in data string
    //             after the parsed mailbox string</param>
    //  <param name="displayName">Returns display name part of the mailbox string</param>
    //  <returns>E-mail part of the mailbox string</returns>
    static String parseMailbox(String data, int[] pos, String[] displayName) {
        TextBuilder dispName = new TextBuilder();
        TextBuilder email = new TextBuilder();
        parseMailboxInto(data, pos, dispName, email, true);
        displayName[0] = dispName.toString();
        return email.toString();
    }
    
    // <summary>
    //             Parses the mailbox in string data starting from index pos and fills display name and email parts
    //         </summary>
    //  <param name="data">Text data containing mailbox</param>
    //  <param name="pos">Zero-based initial index of parsing, returns index of the next char in data string
    //             after the parsed mailbox string</param>
    //  <param name="displayName">Returns display name part of the mailbox string</param>
    //  <param name="email">Returns e-mail part of the mailbox string</param>
    //  <param name="mustHaveRFC822Pair">If true the method throws on a malformed mailbox,
    //             when false it returns false instead.</param>
    //  <returns>true if the mailbox was parsed, false otherwise.</returns>
    static boolean parseMailboxInto(String data, int[] pos, TextBuilder displayName, TextBuilder email, boolean mustHaveRFC822Pair) {
        TextBuilder beforeDot = new TextBuilder();
        seekToken(data, pos);
        if (pos[0] >= data.length()) {
            if (!mustHaveRFC822Pair) {
                return (boolean) false;
            } else {
                throw new FormatException("The specified string is not in the form required for an e-mail address.");
            }
        }
        if (data.charAt(pos[0]) == '<') {
            pos[0]++;
            // empty display name
            email.append(parseAngleAddr(data, pos, beforeDot, mustHaveRFC822Pair));
            return (boolean) true;
        } else {
            // either phrase: displayname ...
            parsePhrase(data, pos, beforeDot, mustHaveRFC822Pair);
            if (pos[0] >= data.length()) {
                if (mustHaveRFC822Pair) {
                    throw new FormatException("The specified string is not in the form required for an e-mail address.");
                }
                // edge case
                displayName.append(beforeDot.toString());
                return (boolean) true;
            }
            switch (data.charAt(pos[0])) {
                case '"':
                    {
                        pos[0]++;
                        if (pos[0] >= data.length()) {
                            if (!mustHaveRFC822Pair) {
                                return (boolean) false;
                            } else {
                                throw new FormatException("The specified string is not in the form required for an e-mail address.");
                            }
                        }
                        seekToken(data, pos);
                        if (pos[0] >= data.length()) {
                            if (!mustHaveRFC822Pair) {
                                return (boolean) false;
                            } else {
                                throw new FormatException("The specified string is not in the form required for an e-mail address.");
                            }
                        }
                        if (pos[0] < data.length() && data.charAt(pos[0]) == '<') {
                            pos[0]++;
                            email.append(parseAngleAddr(data, pos, beforeDot, mustHaveRFC822Pair));
                            break;
                        }
                        parsePhrase(data, pos, beforeDot, mustHaveRFC822Pair);
                        if (pos[0] >= data.length()) {
                            if (mustHaveRFC822Pair) {
                                throw new FormatException("The specified string is not in the form required for an e-mail address.");
                            }
                            displayName.append(beforeDot.toString());
                            return (boolean) true;
                        }
                        if (data.charAt(pos[0]) == '@') {
                            pos[0]++;
                            email.append(parseDomain(data, pos, beforeDot, mustHaveRFC822Pair));
                        }
                    }
                    break;
                case '@':
                    {
                        pos[0]++;
                        email.append(parseDomain(data, pos, beforeDot, mustHaveRFC822Pair));
                    }
                    break;
                case '<':
                    {
                        displayName.append(StringUtil.trimChars(beforeDot.toString(), new char[] {}));
                        beforeDot = new TextBuilder();
                        pos[0]++;
                        email.append(parseAngleAddr(data, pos, beforeDot, mustHaveRFC822Pair));
                    }
                    break;
                case ':':
                    {
                        // message groups are not supported
                        if (mustHaveRFC822Pair) {
                            throw new FormatException("The specified e-mail address is currently not supported.");
                        } else {
                            pos[0]++;
                        }
                        return (boolean) false;
                    }
                case '.':
                    {
                        // dots could be both in phrase (display name) and in the domain part
                        parseDotSeparated(data, pos, beforeDot, mustHaveRFC822Pair);
                        seekToken(data, pos);
                        if (pos[0] >= data.length()) {
                            if (!mustHaveRFC822Pair) {
                                return (boolean) false;
                            } else {
                                throw new FormatException("The specified string is not in the form required for an e-mail address.");
                            }
                        }
                        switch (data.charAt(pos[0])) {
                            case '@':
                                pos[0]++;
                                email.append(parseDomain(data, pos, beforeDot, mustHaveRFC822Pair));
                                break;
                            case '<':
                                {
                                    displayName.append(StringUtil.trimChars(beforeDot.toString(), new char[] {}));
                                    beforeDot = new TextBuilder();
                                    pos[0]++;
                                    email.append(parseAngleAddr(data, pos, beforeDot, mustHaveRFC822Pair));
                                }
                                break;
                            default:
                                if (mustHaveRFC822Pair) {
                                    throw new FormatException("The specified string is not in the form required for an e-mail address.");
                                } else {
                                    // edge case
                                    displayName.append(StringUtil.trimChars(beforeDot.toString(), new char[] {}));
                                }
                                break;
                        }
                    }
                    break;
                default:
                    if (mustHaveRFC822Pair) {
                        throw new FormatException("The specified string is not in the form required for an e-mail address.");
                    } else {
                        if (beforeDot.length() == 0) {
                            // to prevent infinite loop
                            pos[0]++;
                        }
                        // edge case
                        displayName.append(StringUtil.trimChars(beforeDot.toString(), new char[] {}));
                    }
                    break;
            }
        }
        if (pos[0] >= data.length()) {
            return (boolean) true;
        }
        boolean foundToken = seekToken(data, pos);
        if (!foundToken) {
            return (boolean) true;
        }
        if (data.charAt(pos[0]) == '<') {
            displayName.append(StringUtil.trimChars(beforeDot.toString(), new char[] {}));
            pos[0]++;
            email.append(parseAngleAddr(data, pos, new TextBuilder(), mustHaveRFC822Pair));
        } else if (pos[0] < data.length() && !isAddressSeparator(data.charAt(pos[0]))) {
            if (!mustHaveRFC822Pair) {
                return (boolean) false;
            } else {
                throw new FormatException("The specified string is not in the form required for an e-mail address.");
            }
        }
        return (boolean) true;
    }
    
    // 
    //         <summary>
    //             Parses the <see cref="T:Aspose.Email.MailAddress" /> in string <paramref name="data" /> starting from index <paramref name="pos" />
    //         </summary>
    //  <param name="data">Text data containing <see cref="T:Aspose.Email.MailAddress" /></param>
    //  <param name="pos">Zero-based initial index of parsing, returns index of the next char in data string
    //             after the parsed address.</param>
    //  <param name="compatible">Passed as the strict flag to the mailbox parser.</param>
    //  <returns>Parsed <see cref="T:Aspose.Email.MailAddress" /> instance</returns>
    // 
    static MailAddress parseMailAddress(String data, int[] pos, boolean compatible) {
        ArgumentChecks.requireNonNull(data, "data");
        int startPos = pos[0];
        TextBuilder dn = new TextBuilder();
        TextBuilder adr = new TextBuilder();
        parseMailboxInto(data, pos, dn, adr, compatible);
        MailAddress result = new MailAddress(adr.toString(), dn.toString(), true);
        if (pos[0] <= data.length()) {
            result.setSourceText(StringUtil.trim(StringUtil.substring(data, startPos, pos[0] - startPos)));
        }
        return result;
    }
    
    // 
    //         <summary>
    //             Parses the date from string data beginning with index pos.
    //         </summary>
    //  <param name="data">String to parse.</param>
    //  <param name="pos">Index of the begining of parsing.</param>
    //  <returns>Created DateTime object.</returns>
    // 
    static DateTime parseDate(String data, int[] pos) {
        if (!skipComments(data, pos, false)) {
            throw new FormatException("The date is in an invalid format.");
        }
        if (skipDayName(data, pos)) {
            // if day name exists ',' should follow
            if (pos[0] >= data.length() || data.charAt(pos[0]) != ',') {
                throw new FormatException("The date is in an invalid format.");
            }
            pos[0]++;
        }
        if (!skipWhitespace(data, pos)) {
            throw new FormatException("The date is in an invalid format.");
        }
        int day = parseDigits(data, pos, 2);
        if (pos[0] >= data.length() || data.charAt(pos[0]) != ' ' && data.charAt(pos[0]) != '\t') {
            throw new FormatException("The date is in an invalid format.");
        }
        if (!skipWhitespace(data, pos)) {
            throw new FormatException("The date is in an invalid format.");
        }
        int month = parseMonth(data, pos);
        if (pos[0] >= data.length() || data.charAt(pos[0]) != ' ' && data.charAt(pos[0]) != '\t') {
            throw new FormatException("The date is in an invalid format.");
        }
        if (!skipWhitespace(data, pos)) {
            throw new FormatException("The date is in an invalid format.");
        }
        int year = parseDigits(data, pos, 4);
        if (pos[0] >= data.length() || data.charAt(pos[0]) != ' ' && data.charAt(pos[0]) != '\t') {
            throw new FormatException("The date is in an invalid format.");
        }
        if (!skipWhitespace(data, pos)) {
            throw new FormatException("The date is in an invalid format.");
        }
        int hour = parseDigits(data, pos, 2);
        if (pos[0] >= data.length() || data.charAt(pos[0]) != ':') {
            throw new FormatException("An invalid character was found in the mail header.");
        }
        pos[0]++;
        int minute = parseDigits(data, pos, 2);
        int second = 0;
        if (pos[0] < data.length() && data.charAt(pos[0]) == ':') {
            pos[0]++;
            second = parseDigits(data, pos, 2);
        }
        if (!skipWhitespace(data, pos)) {
            throw new FormatException("The date is in an invalid format.");
        }
        if (pos[0] >= data.length() || data.charAt(pos[0]) != '-' && data.charAt(pos[0]) != '+') {
            throw new FormatException("The date is in an invalid format.");
        }
        // the zone offset is +hhmm or -hhmm; taking it off gives the UTC time
        int sign = data.charAt(pos[0]++) == '-' ? -1 : 1;
        int offset = parseDigits(data, pos, 4);
        return new DateTime(year, month, day, hour, minute, second, 1L).addMinutes(-sign * (offset / 100 * 60 + offset % 100));
    }
    
    // 
    //         <summary>
    //             Creates the date string which corresponds to the date set in DateTime object.
    //         </summary>
    //  <param name="date">DateTime object that represents date of the message.</param>
    //  <param name="tz">Time zone.</param>
    //  <param name="tb">A place where data should be written to. If null, a new one is created
    //             and the result is returned.</param>
    //  <returns>Date string if tb was null, null otherwise.</returns>
    // 
    static String formatDate(DateTime date, TimeSpan tz, TextBuilder tb) {
        DateTime datetimeUtc = date.getKind() == 1L ? date : date.toUniversalTime().Clone();
        date = (datetimeUtc.getTicks() + tz.getTicks()) < 0L ? DateTime.MinValue.Clone() : DateTime.op_Addition(datetimeUtc, tz).Clone();
        boolean dataNeeded = tb == null;
        tb = dataNeeded ? new TextBuilder() : tb;
        tb.append(StringUtil.substring(EnumExtensions.toString(DayOfWeek.class, date.getDayOfWeek()), 0, 3));
        tb.append(',');
        tb.append(' ');
        tb.appendNumber(date.getDay());
        tb.append(' ');
        tb.append(HeaderParser.monthNames[date.getMonth()]);
        tb.append(' ');
        tb.appendNumber(date.getYear());
        tb.append(' ');
        if (date.getHour() <= 9) {
            tb.append('0');
        }
        tb.appendNumber(date.getHour());
        tb.append(':');
        if (date.getMinute() <= 9) {
            tb.append('0');
        }
        tb.appendNumber(date.getMinute());
        tb.append(':');
        if (date.getSecond() <= 9) {
            tb.append('0');
        }
        tb.appendNumber(date.getSecond());
        String ts = tz.toString();
        boolean positive = ts.charAt(0) != '-';
        tb.append(positive ? " +" : " ");
        String[] parts = StringUtil.split(ts, ':');
        tb.append(parts[0]);
        tb.append(parts[1]);
        return dataNeeded ? tb.toString() : null;
    }
    
    // 
    //         <summary>
    //             Creates the date string which corresponds to the date set in DateTime object. 
    //             The time zone is received from system.
    //         </summary>
    //  <param name="date">DateTime object that represents date of the message.</param>
    //  <param name="tb">A place where data should be written to. If null, a new one is created
    //             and the result is returned.</param>
    //  <returns>Date string if tb was null, null otherwise.</returns>
    // 
    static String formatLocalDate(DateTime date, TextBuilder tb) {
        TimeZone timeZone = TimeZone.getDefault();
        return formatDate(date.Clone(), TimeZoneUtil.getOffset(timeZone, date.Clone()).Clone(), tb);
    }
    
    // 
    //         <summary>
    //             Puts missing quotes to phrase string.
    //         </summary>
    //  <param name="text">String to convert.</param>
    //  <param name="tb">A place where data should be written to. If null, a new one is created
    //             and the result is returned.</param>
    //  <returns>Converted string if tb was null, null otherwise.</returns>
    //  <exception cref="T:System.FormatException">Exception is thrown if unexpected character is found.</exception>
    // 
    static String quoteString(String text, TextBuilder tb) {
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) > '\u0080' && !isValidUtf8Char(text.charAt(i))) {
                throw new FormatException("An invalid character was found in the mail header.");
            }
            if (isPhraseChar(text.charAt(i)) && text.charAt(i) != ' ') {
                i++;
                continue;
            }
            TextBuilder result = tb;
            result = result == null ? new TextBuilder() : result;
            result.append('"');
            for (; i < text.length(); i++) {
                if (text.charAt(i) > '\u0080' && !isValidUtf8Char(text.charAt(i))) {
                    throw new FormatException("An invalid character was found in the mail header.");
                }
                if (!isAtomChar(text.charAt(i))) {
                    if (isQuotedPrintableSoftBreak(text, i)) {
                        i += 3;
                    } else {
                        result.append(text, start, i - start);
                        result.append('\\');
                        start = i;
                    }
                }
            }
            result.append(text, start, i - start);
            result.append('"');
            return tb != null ? null : result.toString();
        }
        if (text.length() == 0) {
            if (tb == null) {
                return "\"\"";
            }
            tb.append("\"\"");
        }
        if (tb == null) {
            return text;
        }
        tb.append(!StringUtil.areEqual(text, StringUtil.EMPTY) ? StringUtil.format("\"{0}\"", new Object[] {text}) : text);
        return null;
    }
    
    // True for a CRLF followed by a space that sits between two encoded words.
    private static boolean isQuotedPrintableSoftBreak(String text, int index) {
        return text.charAt(index) == 0x0d && (index + 2) < text.length() && text.charAt(index + 1) == 0x0a && text.charAt(index + 2) == ' ' && (index == 0 || text.charAt(index - 1) == '=') && (index + 3 == text.length() || text.charAt(index + 3) == '=');
    }
    
    // 
    //         <summary>
    //             Appends local part of email to the string builder, quoting it when it contains specials.
    //         </summary>
    //  <param name="localPart">String to parse.</param>
    //  <param name="stringBuilder">String builder to append to.</param>
    // 
    static void appendLocalPart(String localPart, TextBuilder stringBuilder) {
        int startIndex = 0;
        for (int i = 0; i < localPart.length(); i++) {
            if (localPart.charAt(i) > '\u0080' && !isValidUtf8Char(localPart.charAt(i))) {
                // not a correct utf-8 sequence
                throw new FormatException("An invalid character was found in the mail header.");
            }
            if (localPart.charAt(i) != '.' && !isSpecial(localPart.charAt(i)) || localPart.charAt(i) == ' ') {
                stringBuilder.append('"');
                for (; i < localPart.length(); i++) {
                    if (localPart.charAt(i) > '\u0080') {
                        throw new FormatException("An invalid character was found in the mail header.");
                    }
                }
                stringBuilder.append(localPart, startIndex, i - startIndex);
                stringBuilder.append('"');
                return;
            }
        }
        stringBuilder.append(localPart);
    }
    
    // 
    //         <summary>
    //             Appends domain literal to the string builder, bracketing and escaping it when needed.
    //         </summary>
    //  <param name="domainLiteral">String to parse.</param>
    //  <param name="stringBuilder">String builder to append to.</param>
    // 
    static void appendDomainLiteral(String domainLiteral, TextBuilder stringBuilder) {
        int startIndex = 0;
        for (int i = 0; i < domainLiteral.length(); i++) {
            if (domainLiteral.charAt(i) > '\u0080' && !isValidUtf8Char(domainLiteral.charAt(i))) {
                throw new FormatException("An invalid character was found in the mail header.");
            }
            if (domainLiteral.charAt(i) != '.' && !isSpecial(domainLiteral.charAt(i))) {
                stringBuilder.append('[');
                for (; i < domainLiteral.length(); i++) {
                    // Not correct us-ascii letter
                    if (domainLiteral.charAt(i) > '\u0080') {
                        throw new FormatException("An invalid character was found in the mail header.");
                    }
                    if (!isDtextChar(domainLiteral.charAt(i))) {
                        stringBuilder.append(domainLiteral, startIndex, i - startIndex);
                        stringBuilder.append('\\');
                        startIndex = i;
                    }
                }
                stringBuilder.append(domainLiteral, startIndex, i - startIndex);
                stringBuilder.append(']');
                return;
            }
        }
        stringBuilder.append(domainLiteral);
    }
    
    // 
    //         <summary>
    //             Checks whether the string contains a line break (\r or \n).
    //         </summary>
    //  <param name="data">String which possibly contains line breaks.</param>
    //  <returns>true if a line break is found.</returns>
    // 
    static boolean containsLineBreak(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) == '\r' || data.charAt(i) == '\n') {
                return true;
            }
        }
        return false;
    }
    
    // 
    //         <summary>
    //             Trusted utf8 char validation
    //         </summary>
    //  <param name="c">Char to check.</param>
    //  <returns>Returns true if the char is valid.</returns>
    // 
    static boolean isValidUtf8Char(char c) {
        if (CharClassifier.isControl(c)) {
            return false;
        }
        byte[] utf8Octets = MessageEncoder.getEncoding().encode(new char[] {c});
        
        // check the byte ranges of well-formed utf-8 sequences
        switch (utf8Octets.length) {
            case 1:
                return false;
            
            case 2:
                if (((utf8Octets[0] & 0xFF) >= 0xC2 && (utf8Octets[0] & 0xFF) <= 0xDF) && ((utf8Octets[1] & 0xFF) >= 0x80 && (utf8Octets[1] & 0xFF) <= 0xBF)) {
                    return true;
                }
                break;
            
            case 3:
                if ((((utf8Octets[0] & 0xFF) == 0xE0) && ((utf8Octets[1] & 0xFF) >= 0xA0 && (utf8Octets[1] & 0xFF) <= 0xBF)) && (((utf8Octets[2] & 0xFF) >= 0x80 && (utf8Octets[2] & 0xFF) <= 0xBF))) {
                    return true;
                }
                if ((((utf8Octets[0] & 0xFF) >= 0xE1 && (utf8Octets[0] & 0xFF) <= 0xEC) && ((utf8Octets[1] & 0xFF) >= 0x80 && (utf8Octets[1] & 0xFF) <= 0xBF)) && (((utf8Octets[2] & 0xFF) >= 0x80 & (utf8Octets[2] & 0xFF) <= 0xBF))) {
                    return true;
                }
                if ((((utf8Octets[0] & 0xFF) == 0xED) && ((utf8Octets[1] & 0xFF) >= 0x80 && (utf8Octets[1] & 0xFF) <= 0x9F)) && (((utf8Octets[2] & 0xFF) >= 0x80 && (utf8Octets[2] & 0xFF) <= 0xBF))) {
                    return true;
                }
                if ((((utf8Octets[0] & 0xFF) >= 0xEE && (utf8Octets[0] & 0xFF) <= 0xFF) && ((utf8Octets[1] & 0xFF) >= 0x80 && (utf8Octets[1] & 0xFF) <= 0xBF)) && (((utf8Octets[2] & 0xFF) >= 0x80 && (utf8Octets[2] & 0xFF) <= 0xBF))) {
                    return true;
                }
                break;
            
            case 4:
                if (((((utf8Octets[0] & 0xFF) == 0xF0) && ((utf8Octets[1] & 0xFF) >= 0x90 && (utf8Octets[1] & 0xFF) <= 0xBF)) && (((utf8Octets[2] & 0xFF) >= 0x80 && (utf8Octets[2] & 0xFF) <= 0xBF)) & ((utf8Octets[3] & 0xFF) >= 0x80 & (utf8Octets[3] & 0xFF) <= 0xBF))) {
                    return true;
                }
                if (((((utf8Octets[0] & 0xFF) >= 0xF1 && (utf8Octets[0] & 0xFF) <= 0xF3) && ((utf8Octets[1] & 0xFF) >= 0x80 && (utf8Octets[1] & 0xFF) <= 0xBF)) && (((utf8Octets[2] & 0xFF) >= 0x80 && (utf8Octets[2] & 0xFF) <= 0xBF)) & ((utf8Octets[3] & 0xFF) >= 0x80 & (utf8Octets[3] & 0xFF) <= 0xBF))) {
                    return true;
                }
                if (((((utf8Octets[0] & 0xFF) == 0xF4) && ((utf8Octets[1] & 0xFF) >= 0x80 && (utf8Octets[1] & 0xFF) <= 0x8F)) && (((utf8Octets[2] & 0xFF) >= 0x80 && (utf8Octets[2] & 0xFF) <= 0xBF)) & ((utf8Octets[3] & 0xFF) >= 0x80 & (utf8Octets[3] & 0xFF) <= 0xBF))) {
                    return true;
                }
                break;
            
            default:
                break;
        
        }
        // recognized as not valid utf8 char
        return false;
    }
    
    // Parses a three-letter month name and returns the month number.
    static int parseMonth(String data, int[] pos) {
        if (pos[0] > (data.length() - 3)) {
            throw new FormatException("The date is in an invalid format.");
        }
        String monthName = StringUtil.substring(data, pos[0], 3);
        DateTime parsed = new DateTime();
        DateTime[] boxedParsed = {parsed};
        boolean success = DateTime.tryParseExact(monthName, "MMM", Cultures.getInvariant(), 0, boxedParsed);
        boxedParsed[0].CloneTo(parsed);
        if (success) {
            pos[0] += 3;
            return parsed.getMonth();
        } else {
            throw new FormatException("The date is in an invalid format.");
        }
    }
    
    private static boolean skipDayName(String data, int[] pos) {
        if ((pos[0] + 3) >= data.length()) {
            throw new FormatException("The date is in an invalid format.");
        }
        for (int i = 0; i < dayNames.length; i++) {
            if (StringUtil.regionMatches(dayNames[i], 0, data, pos[0], 3, true, Cultures.getInvariant()) == 0) {
                pos[0] += 3;
                return true;
            }
        }
        return false;
    }
    
    private static int parseDigits(String data, int[] pos, int nDigits) {
        boolean isOneOfTheDigits = false;
        int result = 0;
        int i = pos[0] + nDigits;
        if (pos[0] >= data.length()) {
            throw new FormatException("The date is in an invalid format.");
        }
        while (pos[0] < data.length() && pos[0] < i && (data.charAt(pos[0]) >= '0' && data.charAt(pos[0]) <= '9')) {
            result = (result * 10) + (data.charAt(pos[0]) - '0');
            isOneOfTheDigits = true;
            pos[0]++;
        }
        if (!isOneOfTheDigits) {
            throw new FormatException("The date is in an invalid format.");
        }
        return result;
    }
    
    private static boolean isSpecial(int asciiChar) {
        if (asciiChar > 0x7F) {
            // If utf8 char.
            if (isValidUtf8Char((char) asciiChar)) {
                return true;
            }
        }
        if (asciiChar >= (emptyBytes.length)) {
            return true;
        }
        return (emptyBytes[asciiChar] & 0x01) == 0x01;
    }
    
    private static boolean isAtomChar(int c) {
        if (isValidUtf8Char((char) c)) {
            return true;
        }
        return (emptyBytes[c] & 0x04) == 0x04;
    }
    
    private static boolean isDtextChar(int c) {
        return (emptyBytes[c] & 0x10) == 0x10;
    }
    
    private static boolean isTokenChar(int c) {
        return 0x20 == (emptyBytes[c] & 0x20);
    }
    
    private static boolean isPhraseChar(int c) {
        // If utf8 char.
        if (c > 0x7F) {
            return true;
        }
        return 0x40 == (emptyBytes[c] & 0x40);
    }
    
    // True for the address list separators ',' and ';'.
    static boolean isAddressSeparator(char c) {
        switch (c) {
            case ',':
            case ';':
                return true;
            default:
                return false;
        }
    }
    
    // Moves past an address list separator at pos, if there is one.
    static boolean skipAddressSeparator(String data, int[] pos) {
        if (pos[0] < data.length()) {
            switch (data.charAt(pos[0])) {
                case ',':
                case ';':
                    pos[0]++;
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
    
    // Skips whitespace and comments that are not part of a token.
    static boolean seekToken(String data, int[] pos) {
        return skipComments(data, pos, true);
    }
    
    // Skips whitespace and parenthesized comments; returns true when a character outside
    // any comment is reached. Non-ASCII characters are only accepted when cfwsSupport is
    // true and they are valid utf-8 characters.
    static boolean skipComments(String data, int[] pos, boolean cfwsSupport) {
        int openBrackets = 0;
        while (pos[0] < data.length()) {
            if (data.charAt(pos[0]) > 0x007F) {
                if (!cfwsSupport) {
                    throw new FormatException("An invalid character was found in the mail header.");
                } else if (!isValidUtf8Char(data.charAt(pos[0]))) {
                    throw new FormatException("An invalid character was found in the mail header.");
                }
            }
            if (data.charAt(pos[0]) == '\\' && openBrackets > 0) {
                // skip the backslash here and the escaped char below
                pos[0]++;
            } else {
                switch (data.charAt(pos[0])) {
                    case '(':
                        openBrackets++;
                        break;
                    case ')':
                        openBrackets--;
                        break;
                    default:
                        if (data.charAt(pos[0]) == ' ' || data.charAt(pos[0]) == '\t' || data.charAt(pos[0]) == '\n' || data.charAt(pos[0]) == '\r') {
                            break;
                        }
                        if (openBrackets == 0) {
                            return true;
                        }
                }
            }
            pos[0]++;
        }
        return false;
    }
    
    static boolean skipWhitespace(String data, int[] pos) {
        while (pos[0] < data.length()) {
            if (!(data.charAt(pos[0]) == ' ' || data.charAt(pos[0]) == '\t')) {
                return true;
            }
            pos[0]++;
        }
        return false;
    }
    
    static void validateHeaderName(String headerName) {
        int i;
        for (i = 0; i < headerName.length(); i++) {
            if (headerName.charAt(i) > 0x80 || !isTokenChar(headerName.charAt(i))) {
                throw new FormatException("An invalid character was found in header name.");
            }
        }
        if (i == 0) {
            throw new FormatException("An invalid character was found in header name.");
        }
    }
    
    // Parses a quoted string starting at pos into result; the surrounding quotes are removed.
    static void parseQuotedString(String data, int[] pos, TextBuilder result, boolean strict) {
        int startPos = pos[0];
        try {
            if (strict) {
                RegexPattern pattern = new RegexPattern("", 70);
                RegexMatch match = pattern.match(data, pos[0]);
                if (match.isSuccess()) {
                    int idx = match.getIndex();
                    while (idx > pos[0]) {
                        switch (data.charAt(idx)) {
                            case '"':
                                {
                                    pos[0] = idx;
                                    result.append(data, startPos, ++pos[0] - startPos);
                                    return;
                                }
                            default:
                                idx--;
                                break;
                        }
                    }
                }
            }
            // search boundary: one char beyond the last quote after pos
            int finalPart = StringUtil.lastIndexOf(data, "\"", (short) 0x02);
            if (finalPart < 0) {
                finalPart = data.length() - 1;
            }
            for (; finalPart > pos[0]; finalPart--) {
                if (data.charAt(finalPart) == '"') {
                    finalPart++;
                    break;
                }
            }
            if (data.charAt(pos[0]) == '"') {
                result.append(data, startPos, ++pos[0] - startPos);
                startPos = pos[0];
            }
            while (pos[0] < finalPart) {
                // an unescaped quote closes the string
                if (pos[0] > 0 && (data.charAt(pos[0]) == '"' && data.charAt(pos[0] - 1) != '\\')) {
                    result.append(data, startPos, ++pos[0] - startPos);
                    return;
                }
                if (isQuotedPrintableSoftBreak(data, pos[0])) {
                    pos[0] += 3;
                }
                pos[0]++;
            }
            if (strict) {
                throw new FormatException("The mail header is malformed.");
            } else {
                result.append(data, startPos, pos[0] - startPos);
            }
        } finally {
            result.replace("\\\"", "");
            if (result.length() > 1 && result.charAt(0) == '"') {
                result.delete(0, 1);
            }
            if (result.length() > 1 && result.charAt(result.length() - 1) == '"') {
                result.delete(result.length() - 1, 1);
            }
            result.replace("", "\"");
        }
    }
    
    // Parses text up to the end of data or up to the character before '<'.
    static String parseAtom(String data, int[] pos, TextBuilder tb, boolean strict) {
        int start = pos[0];
        TextBuilder result = tb;
        result = result == null ? new TextBuilder() : result;
        while (pos[0] < data.length()) {
            if (data.charAt(pos[0]) == '\\') {
                // drop the backslash, keep the escaped character
                result.append(data, start, pos[0] - start);
                start = ++pos[0];
            } else if (isQuotedPrintableSoftBreak(data, pos[0])) {
                pos[0] += 3;
            } else if (data.length() == (pos[0] + 1) || data.charAt(pos[0] + 1) == '<') {
                if (data.charAt(pos[0]) != ' ') {
                    result.append(data, start, pos[0] + 1 - start);
                } else {
                    result.append(data, start, pos[0] - start);
                }
                pos[0]++;
                return tb != null ? null : result.toString();
            }
            pos[0]++;
        }
        throw new FormatException("The mail header is malformed.");
    }
    
    static String parsePhrase(String data, int[] pos, TextBuilder tb, boolean strict) {
        TextBuilder result = tb;
        result = result == null ? new TextBuilder() : result;
        boolean whiteSpace = false;
        seekToken(data, pos);
        int start = pos[0];
        while (seekToken(data, pos)) {
            if (start == pos[0] && data.charAt(pos[0]) == '"') {
                parseQuotedString(data, pos, result, strict);
                continue;
            } else if (isSpecial(data.charAt(pos[0])) == false) {
                break;
            }
            if (whiteSpace) {
                result.append(' ');
            } else {
                whiteSpace = true;
            }
            // Use parseAtom when '<' follows before the next comma or pos is inside an encoded word.
            int nextComma = StringUtil.indexOf(data, ',', pos[0]);
            int searchLength = nextComma != -1 ? (nextComma - pos[0]) : (data.length() - (pos[0] + 1));
            if (StringUtil.indexOf(data, '<', pos[0], searchLength) != -1 || isEncodedWordAt(data, pos[0])) {
                parseAtom(data, pos, result, strict);
            } else {
                parseToken(data, pos, result, strict);
            }
        }
        if (start == pos[0] && strict) {
            throw new FormatException("An invalid character was found in the mail header.");
        }
        return result.toString();
    }
    
    private static boolean isEncodedWordAt(String data, int pos) {
        int encodedWordStartPos = StringUtil.find(data, "=?", (short) 4);
        if (pos < encodedWordStartPos) {
            return false;
        }
        int encodedWordEndPos = StringUtil.find(data, "?=", (short) 4);
        return (encodedWordEndPos >= 0) && (pos <= encodedWordEndPos);
    }
    
    static String parseToken(String data, int[] pos, TextBuilder result, boolean strict) {
        int end = pos[0];
        while (pos[0] < data.length()) {
            if (data.charAt(pos[0]) > 0x0080 && !isValidUtf8Char(data.charAt(pos[0]))) {
                throw new FormatException("An invalid character was found in the mail header.");
            }
            if (isSpecial(data.charAt(pos[0]))) {
                pos[0]++;
                continue;
            }
            if (pos[0] == end && data.charAt(pos[0]) != ' ') {
                throw new FormatException("An invalid character was found in the mail header.");
            }
            String results = StringUtil.substring(data, end, pos[0] - end);
            if (result == null) {
                return results;
            }
            result.append(results);
            return null;
        }
        if (pos[0] == end) {
            throw new FormatException("An invalid character was found in the mail header.");
        }
        String results = end == 0 ? data : StringUtil.substring(data, end);
        if (result == null) {
            return results;
        }
        result.append(results);
        return null;
    }
    
    // Appends characters to result until one of endAsChars or the end of data is reached.
    static String readUntil(String data, int[] pos, TextBuilder result, char[] endAsChars) {
        char c;
        while (pos[0] < data.length()) {
            c = data.charAt(pos[0]);
            for (char endAsChar : endAsChars) {
                if (c == endAsChar) {
                    return result.toString();
                }
            }
            result.append(c);
            pos[0]++;
        }
        return result.toString();
    }
    
    static String parseDotSeparated(String data, int[] pos, TextBuilder tb, boolean strict) {
        boolean external = true;
        if (tb == null) {
            external = false;
            tb = new TextBuilder();
        }
        if (data.charAt(pos[0]) != '.') {
            parseToken(data, pos, tb, strict);
        }
        while (pos[0] < data.length() && data.charAt(pos[0]) == '.') {
            tb.append(data.charAt(pos[0]++));
            if (!strict) {
                while (pos[0] < data.length() && data.charAt(pos[0]) == '.') {
                    tb.append(data.charAt(pos[0]++));
                }
            }
            parseToken(data, pos, tb, strict);
        }
        return external ? null : tb.toString();
    }
    
    // Parses a bracketed domain literal; pos points at the opening bracket.
    static String parseDomainLiteral(String data, int[] pos, TextBuilder tb, boolean strict) {
        int start = ++pos[0];
        TextBuilder result = tb;
        result = result == null ? new TextBuilder() : result;
        while (pos[0] < data.length()) {
            if (data.charAt(pos[0]) == '\\') {
                result.append(data, start, pos[0] - start);
                start = ++pos[0];
            } else if (data.charAt(pos[0]) == ']') {
                result.append(data, start, pos[0] - start);
                pos[0]++;
                return tb != null ? null : result.toString();
            } else if (data.charAt(pos[0]) > 0x0080 || !isDtextChar(data.charAt(pos[0]))) {
                throw new FormatException("An invalid character was found in the mail header.");
            }
            pos[0]++;
        }
        throw new FormatException("The mail header is malformed.");
    }
    
    // 
    //         <summary>
    //             Parses the address in angle brackets into tb and returns it.
    //         </summary>
    //         <param name="data">String to parse.</param>
    //         <param name="pos">Starting index of the parsing.</param>
    //         <param name="tb">Builder the address is written to.</param>
    //         <param name="strict">
    //             true to throw on malformed input; false to fall back to the text up to the closing bracket.
    //         </param>
    //         <returns>Parsed address.</returns>
    // 
    static String parseAngleAddr(String data, int[] pos, TextBuilder tb, boolean strict) {
        // angle-addr      =  [CFWS] "<" addr-spec ">" [CFWS]
        if (pos[0] >= data.length()) {
            if (!strict) {
                return StringUtil.EMPTY;
            }
            throw new FormatException("The specified string is not in the form required for an e-mail address.");
        }
        int beginAngle = data.charAt(pos[0]) == '<' ? (pos[0] + 1) : (pos[0]);
        try {
            seekToken(data, pos);
            // either quoted-string or plain local part
            if (data.charAt(pos[0]) == '"') {
                parseQuotedString(data, pos, tb, strict);
            } else {
                if (data.charAt(pos[0]) == '<') {
                    pos[0]++;
                }
                readUntil(data, pos, tb, new char[] {});
            }
            // localpart read
            seekToken(data, pos);
            if (strict) {
                if (pos[0] >= data.length() || data.charAt(pos[0]) != '@') {
                    throw new FormatException("The specified string is not in the form required for an e-mail address.");
                }
            }
            pos[0]++;
            seekToken(data, pos);
            String domain = parseDomainPart(data, pos, tb, strict, true);
            if (seekToken(data, pos) && data.charAt(pos[0]++) == '>') {
                return domain;
            }
            if (strict) {
                throw new FormatException("The specified string is not in the form required for an e-mail address.");
            }
            return domain;
        } catch (RuntimeException re) {
            if (strict) {
                throw re;
            }
            int late = StringUtil.indexOf(data, '>', beginAngle) + 1;
            pos[0] = beginAngle > late ? data.length() : late;
            return StringUtil.substring(data, beginAngle, pos[0] - beginAngle - 1);
        }
    }
    
    // 
    //         <summary>
    //             Parses the domain of the address up to the next address separator.
    //         </summary>
    //         <param name="data">String which contains the address.</param>
    //         <param name="pos">Starting position; afterwards points after the domain part.</param>
    //         <param name="tb">Builder the domain is appended to.</param>
    //         <param name="strict">true to throw on malformed input.</param>
    //         <returns>Content of tb after the domain is appended.</returns>
    // 
    static String parseDomain(String data, int[] pos, TextBuilder tb, boolean strict) {
        return parseDomainPart(data, pos, tb, strict, false);
    }
    
    // 
    //         <summary>
    //             Appends '@' and the domain of the address to tb.
    //         </summary>
    //         <param name="data">String which contains the address.</param>
    //         <param name="pos">Starting position; afterwards points after the domain part.</param>
    //         <param name="tb">Builder the domain is appended to.</param>
    //         <param name="strict">true to throw on malformed input.</param>
    //         <param name="angleBrackets">true to read up to '>', false to read up to an address separator.</param>
    //         <returns>Content of tb after the domain is appended.</returns>
    // 
    static String parseDomainPart(String data, int[] pos, TextBuilder tb, boolean strict, boolean angleBrackets) {
        if (pos[0] >= data.length()) {
            if (!strict) {
                return tb.toString();
            }
            throw new FormatException("The specified string is not in the form required for an e-mail address.");
        }
        tb.append('@');
        seekToken(data, pos);
        if (data.length() == pos[0]) {
            return tb.toString();
        } else if (data.charAt(pos[0]) == '[') {
            parseDomainLiteral(data, pos, tb, strict);
        } else {
            parseDotSeparated(data, pos, tb, strict);
        }
        if (angleBrackets) {
            while (pos[0] < data.length() && data.charAt(pos[0]) != '>') {
                tb.append(data.charAt(pos[0]));
                pos[0]++;
            }
        } else {
            while (pos[0] < data.length() && !isAddressSeparator(data.charAt(pos[0]))) {
                tb.append(data.charAt(pos[0]));
                pos[0]++;
            }
        }
        return tb.toString();
    }
    
    // Skips leading comments and parses a word; returns null if nothing but comments and whitespace remains.
    static String parseOptionalWord(String data, int[] pos, TextBuilder tb) {
        if (!skipComments(data, pos, false)) {
            return null;
        }
        return parseWord(data, pos, null);
    }
    
    static String parseWord(String data, int[] pos, TextBuilder tb) {
        int idx = pos[0];
        while (pos[0] < data.length() && isPhraseChar(data.charAt(pos[0]))) {
            pos[0]++;
        }
        if (idx == pos[0]) {
            throw new FormatException("An invalid character was found in the mail header.");
        }
        return StringUtil.substring(data, idx, pos[0] - idx);
    }
    
    private static final byte[] emptyBytes = buildCharClasses();

    // The US-ASCII character classes of the header grammar, one bit per class, as the
    // predicates above read them:
    // 0x01 (isSpecial): atext, RFC 5322 3.2.3 - ALPHA / DIGIT / "!#$%&'*+-/=?^_`{|}~".
    // 0x04 (isAtomChar): qtext, RFC 5322 3.2.4, with obs-qtext (4.1) and the SP / HTAB that a
    //      quoted-string may hold - every char but NUL, CR, LF, DQUOTE and backslash.
    // 0x10 (isDtextChar): dtext, RFC 5322 3.4.1 - %d33-90 / %d94-126, with obs-NO-WS-CTL (4.4).
    // 0x20 (isTokenChar): ftext of a header field name, RFC 5322 2.2 - %d33-57 / %d59-126.
    // 0x40 (isPhraseChar): token, RFC 2045 5.1 (also RFC 2231 and RFC 2047 2) - any CHAR but SPACE,
    //      CTLs and tspecials "()<>@,;:\"/[]?=".
    private static byte[] buildCharClasses() {
        final String atextSymbols = "!#$%&'*+-/=?^_`{|}~";
        final String tspecials = "()<>@,;:\\\"/[]?=";
        byte[] classes = new byte[128];
        for (int c = 0; c < 128; c++) {
            boolean alphaDigit = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
            boolean obsNoWsCtl = (c >= 1 && c <= 8) || c == 11 || c == 12 || (c >= 14 && c <= 31) || c == 127;
            int bits = 0;
            if (alphaDigit || atextSymbols.indexOf(c) >= 0) {
                bits |= 0x01;
            }
            if (c != 0 && c != '\r' && c != '\n' && c != '"' && c != '\\') {
                bits |= 0x04;
            }
            if ((c >= 33 && c <= 90) || (c >= 94 && c <= 126) || obsNoWsCtl) {
                bits |= 0x10;
            }
            if (c >= 33 && c <= 126 && c != ':') {
                bits |= 0x20;
            }
            if (c > 32 && c < 127 && tspecials.indexOf(c) < 0) {
                bits |= 0x40;
            }
            classes[c] = (byte) bits;
        }
        return classes;
    }
    
    private static final String[] monthNames = {null, "", "", "", "", "", "", "", "", "", "", "", ""};
    
    private static final String[] dayNames = {"", "", "", "", "", "", ""};
}
