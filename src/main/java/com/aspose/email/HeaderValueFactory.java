/*
 * Maps a header name to a typed value. content-type and content-disposition become ContentType and
 * ContentDisposition, address headers become MailAddress or MailAddressCollection, priority-like
 * headers become MailPriority or MailSensitivity constants, date and received become timestamp
 * objects, and any other header stays a string. createHeaderValue starts from an already decoded
 * string. createHeaderValueFromField first decodes the raw header bytes, may rewrite them, and
 * then picks the type with a few differences. Both methods look up lower-cased names and values in
 * one shared StringSwitchMap whose positions are the case labels, and getAddressString turns a
 * value back into header text.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.Operators;
import com.aspose.email.internal.lang.StringSwitchMap;
import com.aspose.email.internal.regex.Match;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.strings.ObjectHelper;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * Factory of header values accroding to its specification.
 */
class HeaderValueFactory {
    // remember type indexes of pre defined headers
    private static final StringSwitchMap headerTypeIndex = new StringSwitchMap("content-type",
            "content-disposition", "from", "sender", "to", "cc", "bcc", "reply-to", "subject", "priority", "x-priority",
            "importance", "sensitivity", "date", "received", "urgent", "non-urgent", "1", "5", "high", "low",
            "company-confidential", "private", "normal", "personal", "disposition-notification-to");

    /**
     * Creates an object that represents suitable type for a header of given name.
     * 
     * @param headerName The header's name.
     * @param headerValue The header's value.
     * @return MailHeader suitable value object.
     * @throw ArgumentException
     */
    static Object createHeaderValue(String headerName, String headerValue) {
        // The name is checked before the value, so an empty name throws even when the value is
        // empty too.
        if (StringUtil.isNullOrEmpty(headerName))
        {
            throw new ArgumentException("headerName is null or empty");
        }

        Object result = null;

        // A null or empty value gives null here, whereas createHeaderValueFromField returns an
        // empty string for empty data.
        if (StringUtil.isNullOrEmpty(headerValue))
        {
            return null;
        }

        // Because the name is lower-cased before lookup, "Content-Type" and "CONTENT-TYPE" both
        // reach case 0; names not in the map, and entries 15 to 24 (which are header values rather
        // than names), fall to the default branch.
        switch (headerTypeIndex.indexOf(StringUtil.toLower(headerName))) // case insesitive switch
        {
            case 0: // content-type
                result = new ContentType(headerValue);
                break;

            case 1: // content-disposition
                result = new ContentDisposition(headerValue);
                break;
            case 3: // sender
            case 2: // from
                try {
                    // A one-element array starting at 0 carries the parse position into
                    // HeaderParser.parseMailAddress.
                    int[] parsingStartIdx = new int[1];
                    parsingStartIdx[0] = 0;

                    MailAddress mailAddress = HeaderParser.parseMailAddress(headerValue, parsingStartIdx, false);
                    result = mailAddress;
                } catch (RuntimeException ex) {
                    // in case the from field is not clearly expressed like "from@example.com <user>"
                    Match m = Regex
                            .match(headerValue, "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*(\\.\\w+([-.]\\w+)*)*");
                    if (m.isSuccess()) {
                        String displayName = StringUtil.trim(
                                StringUtil.replace(headerValue, m.getValue(),
                                        StringUtil.EMPTY),
                                '>', '<');
                        MailAddress ma = new MailAddress(m.getValue(), displayName);
                        result = ma;
                    }
                }
                break;
            case 4: // to
            case 5: // cc
            case 6: // bcc
            case 7: // reply-to
                // Each of these headers yields a MailAddressCollection parsed from the whole
                // value; disposition-notification-to is not in this group here, so it is returned
                // as a plain string.
                MailAddressCollection mac = new MailAddressCollection();
                mac.parse(headerValue, false);
                result = mac;
                break;

            case 8: // subject
                // The subject is wrapped from its string form, without the charset handling that
                // the byte-based method applies.
                result = new EncodedHeaderValue(headerValue);
                break;
            case 9: // priority
                // Values are looked up in the same map as names: "urgent" (entry 15) gives High,
                // "non-urgent" (entry 16) gives Low, and anything else gives Normal, including a
                // value that happens to equal a header name.
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 15:
                        result = MailPriority.High;
                        break;
                    case 16:
                        result = MailPriority.Low;
                        break;
                    default:
                        result = MailPriority.Normal;
                        break;
                }
                break;
            case 10: // x-priority
                // Only a value that is exactly "1" or "5" maps to High or Low; "3" and "1
                // (Highest)" are not in the map as whole strings, so both become Normal.
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 17:
                        result = MailPriority.High;
                        break;
                    case 18:
                        result = MailPriority.Low;
                        break;
                    default:
                        result = MailPriority.Normal;
                        break;
                }
                break;
            case 11: // importance
                // "high" and "low" map to High and Low; any other value maps to Normal.
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 19:
                        result = MailPriority.High;
                        break;
                    case 20:
                        result = MailPriority.Low;
                        break;
                    default:
                        result = MailPriority.Normal;
                        break;
                }
                break;
            case 12: // sensitivity
                // Unrecognised sensitivity values map to None, while the literal "normal" maps to
                // Normal.
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 21:
                        result = MailSensitivity.CompanyConfidential;
                        break;
                    case 22:
                        result = MailSensitivity.Private;
                        break;
                    case 23:
                        result = MailSensitivity.Normal;
                        break;
                    case 24:
                        result = MailSensitivity.Personal;
                        break;
                    default:
                        result = MailSensitivity.None;
                        break;
                }
                break;
            case 13: // "date":
                result = new DateTimeWithOffset(headerValue);
                break;
            case 14: // received
                result = new ParsedTimestamp(headerValue);
                break;
            default:
                // Despite of the specification that urgent is equivalent to priority=1:
                // treat all rest headers as string
                result = headerValue;
                break;
        }

        return result;
    }

    /**
     * Creates an object that represents suitable type for a header of given MIME field.
     * 
     * @param header The MIME header field.
     * @param encoder The undefined data encoder.
     * @return MailHeader suitable value object.
     * @throw ArgumentException
     */
    static Object createHeaderValueFromField(NamedBytes header, MessageEncoder encoder) {
        // A null header or an empty name throws, but missing or zero-length data returns an empty
        // string.
        if (header == null) {
            throw new ArgumentNullException("header");
        }
        if (StringUtil.isNullOrEmpty(header.getName())) {
            throw new ArgumentException("headerName is null or empty");
        }

        if (header.getData() == null || header.getData().length < 1) {
            return StringUtil.EMPTY;
        }

        String headerValue = null;
        // Pure ASCII bytes, and any bytes when no encoder is given, are decoded with
        // MimeMessageParser.defaultEncoding; otherwise the caller's encoder decodes them.
        if (MimeHeaderEncoder.isAscii(header.getData()) || encoder == null) {
            headerValue = MimeMessageParser.defaultEncoding.getString(header.getData());
        } else {
            headerValue = encoder.getString(header.getData());
        }

        // For a value starting with the literal "=?5601?B?", every occurrence of that text is
        // replaced by "=?", the encoder name and "?B?". The header's bytes are rewritten to match,
        // so the subject branch, which rereads header.getData(), sees the new label.
        if (StringUtil.startsWith(headerValue, "=?5601?B?") && encoder != null) {
            headerValue = StringUtil.replace(headerValue, "=?5601?B?", StringUtil.format("=?{0}?B?", new Object[]{encoder.getName()}));
            if (MimeHeaderEncoder.isAscii(header.getData())) {
                header.setData(MimeMessageParser.defaultEncoding.getBytes(headerValue));
            } else {
                header.setData(encoder.getBytes(headerValue));
            }
        }
        // CR and LF are removed without inserting anything in their place, and then the ends are
        // trimmed; a value that is empty after this returns an empty string.
        headerValue = StringUtil.trim(StringUtil.replace(StringUtil.replace(headerValue, "\r", StringUtil.EMPTY), "\n", StringUtil.EMPTY));

        if (StringUtil.isNullOrEmpty(headerValue))
            return StringUtil.EMPTY;

        Object result = null;
        switch (headerTypeIndex.indexOf(StringUtil.toLower(header.getName()))) // case insesitive switch
        {
            case 0: // content-type
                result = new ContentType(headerValue);
                break;
            case 1: // content-disposition
                result = new ContentDisposition(headerValue);
                break;
            // Unlike createHeaderValue, there is no fallback here, so an exception from
            // parseMailAddress propagates out of this method.
            case 3: // sender
            case 2: // from 
                int[] parsingStartIdx = new int[1];
                parsingStartIdx[0] = 0;

                result = HeaderParser.parseMailAddress(headerValue, parsingStartIdx, false);
                break;
            case 4: // to
            case 5: // cc
            case 6: // bcc
            case 7: // reply-to
            // disposition-notification-to joins the address-list group only in this method.
            case 25: // disposition-notification-to
                MailAddressCollection mac = new MailAddressCollection();
                mac.parse(headerValue, false);
                result = mac;
                break;
            case 8: // subject
            { // create scope to overcome re-definition compiler error
                // The charset named in an encoded word of the raw bytes, read with the default
                // encoding, is preferred; the caller's encoder is used when none is found.
                MessageEncoder e = MimeHeaderEncoder.getEncodingFromEncodedWord(MimeMessageParser.defaultEncoding.getString(header.getData()));
                if (e == null)
                    e = encoder;
                // Raw non-ASCII bytes that decode to an encoded word are decoded and encoded again
                // in e, so EncodedHeaderValue receives encoded-word bytes from the default encoder.
                if (!MimeHeaderEncoder.isAscii(header.getData()) && e != null) {
                    String strData = e.getString(header.getData());
                    if (StringUtil.startsWith(strData, "=?")) {
                        String str = MimeHeaderEncoder.decode(strData);
                        header.setData(MessageEncoder.getDefault().getBytes(MimeHeaderEncoder.encodeEncodedWord(str, e, true)));
                    }
                }
                EncodedHeaderValue et = new EncodedHeaderValue(header.getData(), e);
                // EncodedHeaderValue is built from the raw bytes, which still hold any CR or LF
                // because the earlier removal worked on headerValue only, so line breaks are
                // stripped from its text here.
                if (StringUtil.indexOfAny(et.getText(), new char[] { '\r', '\n' }) >= 0) {
                    et.setText(StringUtil.replace(
                            StringUtil.replace(et.getText(), "\r", StringUtil.EMPTY),
                            "\n", StringUtil.EMPTY));
                }

                if (e != null && !ObjectHelper.areEqual(e, MessageEncoder.getDefault())) {
                    String headerText = e.getString(et.getBytes());
                    if (StringUtil.equals(et.getText(), headerText, (short) 4))
                        et.setText(e.getString(et.getBytes()));
                }

                result = et;
            }
                break;
            case 9: // priority
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 15:
                        result = MailPriority.High;
                        break;
                    case 16:
                        result = MailPriority.Low;
                        break;
                    default:
                        result = MailPriority.Normal;
                        break;
                }
                break;
            case 10: // x-priority
                // Here x-priority is kept as the trimmed string instead of being mapped to
                // MailPriority.
                result = headerValue;
                break;
            case 11: // importance
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 19:
                        result = MailPriority.High;
                        break;
                    case 20:
                        result = MailPriority.Low;
                        break;
                    default:
                        result = MailPriority.Normal;
                        break;
                }
                break;
            case 12: // sensitivity
                switch (headerTypeIndex.indexOf(StringUtil.toLower(headerValue))) // case insesitive switch
                {
                    case 21:
                        result = MailSensitivity.CompanyConfidential;
                        break;
                    case 22:
                        result = MailSensitivity.Private;
                        break;
                    case 23:
                        result = MailSensitivity.Normal;
                        break;
                    case 24:
                        result = MailSensitivity.Personal;
                        break;
                    default:
                        result = MailSensitivity.None;
                        break;
                }
                break;
            case 13: // "date":
                result = new DateTimeWithOffset(headerValue);
                break;
            case 14: // received
                result = new ParsedTimestamp(headerValue);
                break;
            default:
                // Despite of the specification that urgent is equivalent to priority=1:
                // treat all rest headers as string
                result = headerValue;
                break;
        }

        return result;
    }

    /**
     * Gets address to serialize value of header, specified as an object.
     * 
     * @param value The object that represents a value.
     * @return System.String
     */
    static String getAddressString(Object value) {
        // null gives null; address collections and single addresses are written with
        // toHeaderString, and any other value, such as a ContentType or a plain string, with
        // toString.
        if (value == null) {
            return null;
        }

        MailAddressCollection mac = Operators.as(value, MailAddressCollection.class);
        if (mac != null) {
            return mac.toHeaderString();
        }
        MailAddress ma = Operators.as(value, MailAddress.class);
        if (ma != null) {
            return ma.toHeaderString();
        }

        return value.toString();
    }

}
