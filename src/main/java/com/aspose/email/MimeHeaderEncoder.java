/*
 * Holds a MIME entity's header collection and its preferred text encoding, and supplies static
 * helpers that turn header text into RFC 2047 encoded words and back again. The instance accessors
 * read and write single headers under names that HeaderNameTable gives by position. The encoding
 * property converts between Charset and MessageEncoder. Encoding runs from encodeHeaderText into
 * encodeEncodedWord, which builds one encoded word per output line. Decoding runs through
 * decodeHeaderText, which scans for encoded words, buffers adjacent UTF-8 words through a shared
 * flush closure, and hands each run to decodeWordPart for transfer decoding and charset
 * conversion; the other helpers validate names and values and resolve charset names.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.CharHelper;
import com.aspose.email.internal.lang.StringHelper;
import com.aspose.email.internal.regex.RegexHelper;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.runtime.TypeCast;
import com.aspose.email.internal.text.EncodingInfo;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Action;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotImplementedException;

import java.nio.charset.Charset;

/**
 * Only the header collection and the text encoding are instance state; every static helper below
 * works on its arguments alone.
 */
class MimeHeaderEncoder extends MimeEntityBase implements IPreferredTextEncodingProvider {
    /**
     * Starts as a fresh collection for the no-argument constructor; the other constructor replaces
     * it with the caller's collection.
     */
    HeaderCollection headers = new HeaderCollection();
    /**
     * Stays null until a setter runs; getPreferredTextEncoding converts whatever is stored here.
     */
    private MessageEncoder textEncoding;

    MimeHeaderEncoder() {
    }

    MimeHeaderEncoder(HeaderCollection headers) {
        // A null collection is refused so that the header accessors below have a collection to act
        // on.
        if (headers == null) {
            throw new ArgumentNullException("headers");
        }
        this.headers = headers;
    }

    @Override
    MessageEncoder getTextEncoding() {
        return this.textEncoding;
    }

    @Override
    public Charset getPreferredTextEncoding() {
        return MessageEncoder.toCharset(getTextEncoding());
    }

    @Override
    void setTextEncoding(MessageEncoder value) {
        this.textEncoding = value;
    }

    @Override
    public void setPreferredTextEncoding(Charset value) {
        // The Charset is stored as a MessageEncoder, so both encoding properties share the single
        // field above.
        setTextEncoding(MessageEncoder.fromCharset(value));
    }

    String getContentId() {
        // Reads the header whose name HeaderNameTable gives at position 5; the setter below uses
        // the same position.
        return this.getHeaders().get_Item(HeaderNameTable.headerNameAt(5));
    }

    void setContentId(String value) {
        // Null or empty removes the header instead of storing an empty value; the Content-Location
        // setter follows the same rule.
        if (StringHelper.isNullOrEmpty(value)) {
            this.getHeaders().remove(HeaderNameTable.headerNameAt(5));
        } else {
            this.getHeaders().set_Item(HeaderNameTable.headerNameAt(5), value);
        }
    }

    String getContentLocation() {
        return this.getHeaders().get_Item(HeaderNameTable.headerNameAt(6));
    }

    void setContentLocation(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            this.getHeaders().remove(HeaderNameTable.headerNameAt(6));
        } else {
            this.getHeaders().set_Item(HeaderNameTable.headerNameAt(6), value);
        }
    }

    HeaderCollection getHeaders() {
        return this.headers;
    }

    ContentType getContentType() {
        // Takes the first value stored under the name at position 8 and views it as a ContentType
        // through TypeCast.tryCast.
        return TypeCast.tryCast(this.headers.getFirstValue(HeaderNameTable.headerNameAt(8)), ContentType.class);
    }

    void setContentType(ContentType value) {
        // Unlike the string setters, null is rejected here, so this setter cannot clear the
        // header.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Stores the ContentType object itself as the raw list for that name, which is what
        // getContentType reads back.
        this.headers.setRawList(HeaderNameTable.headerNameAt(8), value);
    }


    static boolean isUnicodeCharset(MessageEncoder charset) {
        // Compares references against the four shared encoder instances, so a distinct encoder
        // object with the same charset does not match.
        return charset == MessageEncoder.utf32() || charset == MessageEncoder.utf8() || charset == MessageEncoder.unicode() ||
                charset == MessageEncoder.bigEndianUnicode();
    }

    static String encodeHeaderText(String text, MessageEncoder charset, boolean useBase64) {
        // text must not be null. Only a character above U+0080 triggers encoding, so U+0080 itself
        // passes through; for example, "Grüße" is encoded because ü is U+00FC, while plain ASCII
        // is returned unchanged.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > '\u0080') {
                return encodeEncodedWord(text, charset, useBase64);
            }
        }
        return text;
    }

    static String encodeEncodedWord(String text, MessageEncoder charset, boolean useBase64) {
        TextBuilder sb = new TextBuilder();
        // With no charset given, text that is pure ASCII and has no line breaks is returned as is.
        if (charset == null && isAsciiHeaderValue(text, false)) {
            return text;
        }

        if (charset == null) {
            // Any other text without a charset is encoded with the registry's utf-8 encoder.
            charset = EncodingRegistry.getEncoding("utf-8");
        }
        String webName = EncodingRegistry.getCharsetName(charset);
        if (charset == MessageEncoder.bigEndianUnicode()) {
            webName = "utf-16be";
        }

        // Builds the "=?charset?marker?" prefix once; it is repeated at the start of every output
        // line.
        sb.append("=?");
        sb.append(webName);
        sb.append("?");
        sb.append(useBase64 ? "" : "");
        sb.append("?");
        String prefix = sb.toString();
        String encoded;
        if (useBase64) {
            // The wrap width leaves room for the prefix within 75 characters; for example, a
            // 10-character prefix leaves 65 characters per line.
            encoded = Base64Codec.encodeWrapped(text, charset, 75 - prefix.length());
        } else {
            byte[] data = charset.getBytes(text);
            // iso-2022-jp gets a codec built with -1. Other charsets get a width of 75 minus the
            // prefix and 2 more characters, for the "?=" that closes each line.
            QuotedPrintableCodec qp = StringHelper.equalsOrdinal(StringHelper.toLower(webName), "iso-2022-jp")
                    ? new QuotedPrintableCodec(-1)
                    : new QuotedPrintableCodec(75 - (prefix.length() + 2));
            qp.encode(data, 0, data.length);
            // The quoted-printable output is ASCII, so it is read back as an ASCII string of the
            // codec's output length.
            encoded = MessageEncoder.ascii().getString(qp.getOutput().getBytes(), 0, qp.getOutput().getLength());
            if (StringHelper.equalsOrdinal(StringHelper.toLower(webName), "iso-2022-jp")) {
                // For iso-2022-jp, the first match receives a soft break "=\r\n". The replacement
                // further below turns it into a plain CRLF, so the text splits into a new encoded
                // word there.
                int crlfPos = StringHelper.indexOfWithComparison(encoded, "", (short)4);
                if (crlfPos != -1) {
                    encoded = StringHelper.insert(encoded, crlfPos, "=\r\n");
                }
            }
            encoded = StringHelper.replace(encoded, "_", "");
            encoded = StringHelper.replace(encoded, "?", "");
            // The order of these replacements matters. Tabs become =09, and soft breaks become
            // CRLFs so that each one starts a new line. Spaces become "_" only after the earlier
            // "_" replacement, so the new underscores are left alone.
            encoded = StringHelper.replace(encoded, "\t", "=09");
            encoded = StringHelper.replace(encoded, "=\r\n", "\r\n");
            encoded = StringHelper.replace(encoded, " ", "_");
        }

        // Each piece of the split becomes one encoded word in the result.
        String[] lines = StringHelper.splitByChars(encoded, new char[]{}, (short)1);
        TextBuilder sbRes = new TextBuilder();
        // Each piece is wrapped as prefix + piece + "?=", with CRLF and a space before every word
        // after the first; for example, pieces "a" and "b" with prefix P give "Pa?=\r\n Pb?=".
        for (String line : lines) {
            // add no linefeed for first line, it's added before "=?"
            sbRes.appendFormat("{2}{0}{1}?=", new Object[]{prefix, line, sbRes.getLength() == 0 ? StringHelper.EMPTY : "\r\n "});
        }
        return sbRes.toString();
    }

    static String decodeWithCharset(byte[] data, MessageEncoder charset) {
        // The bytes are read as UTF-8 first, so that any encoded words in them can be decoded by
        // decodeHeaderText.
        String stringRep = MessageEncoder.utf8().decode(data);
        String textStr = decodeHeaderText(stringRep);
        // The raw bytes are decoded with the given charset only when decodeHeaderText changed
        // nothing, so no encoded words were found.
        if (StringHelper.areEqual(stringRep, textStr) && charset != null) {
            if (StringHelper.areEqual(charset.getWebName(), "iso-2022-jp")) {
                // For iso-2022-jp, data containing any byte above 127 is decoded as shift_jis
                // instead, while all-ASCII data still uses iso-2022-jp.
                if (!isAscii(data)) {
                    charset = EncodingRegistry.getEncoding("shift_jis");
                }
                return charset.decode(data);
            } else if (!isAscii(data)) {
                return charset.decode(data);
            }
        }
        return textStr;
    }

    /// <summary>
    /// Decodes an RFC 2231 parameter value of the form charset'language'value.
    /// </summary>
    static String decodeRfc2231Value(String value) {
        if (StringHelper.isNullOrEmpty(value))
            return StringHelper.EMPTY;
        // The value splits on apostrophes. Two pieces give charset'value, and three give
        // charset'language'value with the language ignored. One piece, or four and more, keep the
        // whole value decoded as UTF-8; for example, "utf-8'en'%C3%A9" percent-decodes "%C3%A9" as
        // UTF-8 bytes.
        String[] splitted = StringHelper.splitByStrings(value, new String[]{"'"}, 0);
        String charset = null;
        String content = null;
        content = value;
        MessageEncoder encoding = MessageEncoder.utf8();
        if (splitted.length == 2) {
            charset = splitted[0];
            content = splitted[1];
        }
        else if (splitted.length == 3) {
            charset = splitted[0];
            String language = splitted[1];
            content = splitted[2];
        }

        try {
            if (charset != null) {
                encoding = EncodingRegistry.getEncoding(splitted[0]);
            }
        }
        // try-catch block only fences against invalid encoding strings.
        catch (RuntimeException e) {
            // An unknown charset name returns the content still percent-encoded.
            return content;
        }
        return PercentEncoding.decode(content, encoding);
    }

    static String decodeHeaderText(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return StringHelper.EMPTY;
        }
        // CRLFs are stripped first so that encoded words folded across lines join; the final
        // comparison below strips them the same way.
        String textWithoutCRLF = StringHelper.replace(text, "\r\n", StringHelper.EMPTY);
        final TextBuilder builder = new TextBuilder();
        // These are one-element arrays so the anonymous flush action can replace and update them.
        // buffer holds the joined encoded text of the current run of words, and lastCharset and
        // lastEncoding name that run.
        final TextBuilder[] buffer = {new TextBuilder()};
        final String[] lastCharset = new String[]{null};
        final String[] lastEncoding = new String[]{null};
        // Decodes the pending run with the last charset and transfer encoding, appends the result,
        // then resets the buffer; an empty buffer adds nothing.
        final Action<Object> flush = new Action<Object>() {
            @Override
            public void invoke(Object obj) {
                if (buffer[0].getLength() > 0) {
                    builder.append(decodeWordPart(lastCharset[0],
                            lastEncoding[0],
                            buffer[0].toString()));
                }
                buffer[0] = new TextBuilder();
            }
        };

        // Runs once, before the scan. If the first "?=" starts right after the first "=?" (as in
        // "a=?=b"), the text through that "=?" is copied with "?" turned into "_=_". The following
        // "=" is then skipped, so "a=?=b" gives "a=_=_b".
        boolean skipEncodeWordMarker = true;
        int i = 0;
        while (i < textWithoutCRLF.length()) {
            if (skipEncodeWordMarker) {
                skipEncodeWordMarker = false;

                int iStart = StringHelper.indexOf(textWithoutCRLF, "=?", 0);
                int iEnd = StringHelper.indexOf(textWithoutCRLF, "?=", 0);
                if (iEnd == iStart + 1) {
                    i = iEnd + 1;
                    builder.append(StringHelper.replace(StringHelper.substring(textWithoutCRLF, 0, i++),
                            "?", "_=_"));
                    continue;
                }
            }

            // 2. find the initial '=?'
            int charsetStart = StringHelper.indexOf(textWithoutCRLF, "=?", i);
            // With no further "=?", the pending run is flushed before the rest is copied, so the
            // buffered words keep their place ahead of the trailing text.
            if (charsetStart == -1) {
                // This is regular text
                flush.invoke(null);
                builder.append(StringHelper.substringFrom(textWithoutCRLF, i));
                break;
            }
            // 2.1 Get the text before '=?'
            else if (charsetStart > 0) {
                // Text that is only whitespace between two encoded words is dropped and causes no
                // flush, so the words on either side can still merge into one run.
                String regularText = StringHelper.substring(textWithoutCRLF, i, (charsetStart - i));
                // skip the regular LWSPs between encoded words
                if (!isBlank(regularText)) {
                    flush.invoke(null);
                    builder.append(regularText);
                }
            }
            int iStart = charsetStart;

            // 3. find the initial '?' after charsetStart
            int iEnd = StringHelper.indexOfChar(textWithoutCRLF, '?', charsetStart + 2);
            // A malformed word ends the scan: the pending run is flushed and everything from this
            // "=?" onward is copied verbatim. The same handling follows an empty charset, a
            // missing second '?', an unrecognized transfer marker, or a missing end.
            if (iEnd == -1) {
                flush.invoke(null);
                builder.append(StringHelper.substringFrom(textWithoutCRLF, iStart));
                break;
            }
            int charsetEnd = iEnd;

            // 4. length should be > 0
            String charset = StringHelper.substring(textWithoutCRLF, charsetStart + 2, (charsetEnd - (charsetStart + 2)));
            if (StringHelper.isNullOrEmpty(charset)) {
                flush.invoke(null);
                builder.append(StringHelper.substringFrom(textWithoutCRLF, iStart));
                break;
            }

            // 5. find the next '?'
            iEnd = StringHelper.indexOfChar(textWithoutCRLF, '?', charsetEnd + 1);
            if (iEnd == -1) {
                flush.invoke(null);
                builder.append(StringHelper.substringFrom(textWithoutCRLF, iStart));
                break;
            }
            int encodingEnd = iEnd;

            // 6. encoding must be one of the two known markers
            String encoding = StringHelper.substring(textWithoutCRLF, charsetEnd + 1, (encodingEnd - (charsetEnd + 1)));
            if (StringHelper.isNullOrEmpty(encoding)
                    || !"".equals(StringHelper.toLower(encoding))
                    && !"".equals(StringHelper.toLower(encoding))) {
                flush.invoke(null);
                builder.append(StringHelper.substringFrom(textWithoutCRLF, iStart));
                break;
            }
            // 7. find initial encoding end '?=' if exists
            int encodedTextIndex = encodingEnd + 1;
            int encodedTextEndMarker = StringHelper.indexOf(textWithoutCRLF, "?=", encodedTextIndex);
            int encodedTextStartSkipUnencoded = StringHelper.indexOf(textWithoutCRLF, "=?", encodedTextIndex);
            // If another "=?" starts before the next "?=", the end is pulled back to the first '?'
            // in between, when there is one. This keeps a word that lacks its "?=" from swallowing
            // the next word.
            if (encodedTextStartSkipUnencoded > 0 && encodedTextEndMarker > encodedTextStartSkipUnencoded) {
                int errMarker = StringHelper.indexOfInRange(textWithoutCRLF, "?", encodedTextIndex, (encodedTextStartSkipUnencoded - encodedTextIndex));
                if (errMarker > 0) {
                    encodedTextEndMarker = errMarker;
                }
            }
            if (encodedTextEndMarker == -1) {
                flush.invoke(null);
                builder.append(StringHelper.substringFrom(textWithoutCRLF, iStart));
                break;
            }

            String encodedText = StringHelper.substring(textWithoutCRLF, encodedTextIndex, (encodedTextEndMarker - encodedTextIndex));
            // A change of charset or transfer encoding decodes the pending run before this word
            // starts a new one.
            if (!StringHelper.areEqual(lastCharset[0], charset)
                    || !StringHelper.areEqual(lastEncoding[0], encoding)) {
                flush.invoke(null);
            }

            boolean merge = false;
            // Only words whose charset is "utf-8", in any case, are merged, so that a multibyte
            // sequence split between adjacent words is decoded from the joined bytes.
            switch (charsetSwitch.indexOf(StringHelper.toLower(charset))) {
                case 0:
                    // A run whose buffered text ends in '=' is decoded first. Appending more text
                    // after a trailing '=' would turn it into a Q escape with the next word's
                    // characters, or put data after base64 padding.
                    if (StringHelper.areEqual(lastCharset[0], charset)
                            && StringHelper.areEqual(lastEncoding[0], encoding)
                            && buffer[0].getLength() != 0
                            && buffer[0].charAt(buffer[0].getLength() - 1) == '=') {
                        flush.invoke(null);
                    }
                    merge = true;
                    break;
            }

            if (merge) {
                buffer[0].append(encodedText);
            } else {
                // Words in any other charset are decoded on their own, right away.
                builder.append(decodeWordPart(charset,
                        encoding,
                        encodedText));
            }

            lastCharset[0] = charset;
            lastEncoding[0] = encoding;

            // Resumes after the two characters of "?="; when the end was pulled back to a lone
            // '?', this also skips the character that follows it.
            i = encodedTextEndMarker + 2;
        }

        // Decodes a run that is still pending when the text ends.
        flush.invoke(null);

        String decoded = StringHelper.replace(builder.toString(), "\r\n", StringHelper.EMPTY);
        // If decoding changed nothing but the CRLFs, the original text is returned with its line
        // breaks kept; otherwise the decoded text is returned without them.
        return StringHelper.areEqual(StringHelper.replace(text, "\r\n",
                StringHelper.EMPTY), decoded) ? text : decoded;
    }

    static MessageEncoder getEncodingFromEncodedWord(String encodedWord) {
        if (StringHelper.isNullOrEmpty(encodedWord)) {
            return null;
        }
        // For example, "=?utf-8?B?abc?=" splits into "=", "utf-8", "B", "abc", "=": five parts,
        // the first "=" and the fifth starting with "=".
        String[] parts = StringHelper.splitByChar(StringHelper.trim(encodedWord),
                '?');
        if (parts.length >= 5
                && "=".equals(parts[0])
                && StringHelper.startsWith(parts[4], "=")) {
            String charsetName = parts[1];
            if (StringHelper.isNullOrEmpty(charsetName)) {
                return null;
            }
            MessageEncoder[] encoding_o = {null};
            // The CodePage lookup comes first; a failed lookup falls back to a scan of the
            // registry by name.
            boolean result = CodePage.tryGetEncodingByName(charsetName, encoding_o);
            MessageEncoder encoding = encoding_o[0];
            if (result) {
                return encoding;
            } else {
                return getEncodingByName(charsetName);
            }
        } else {
            return null;
        }
    }

    static MessageEncoder getEncodingByName(String name) {
        EncodingInfo[] encodings = EncodingRegistry.getEncodings();
        String normalCharset = StringHelper.trim(name);
        // Compares the trimmed name, lower-cased, with each registry name; the first match wins,
        // and no match gives EncodingDefaults.defaultEncoding.
        for (EncodingInfo encoding : encodings) {
            if (StringHelper.equalsOrdinal(StringHelper.toLower(normalCharset),
                    StringHelper.toLower(encoding.getName()))) {
                return encoding.getEncoding();
            }
        }
        return EncodingDefaults.defaultEncoding;
    }

    static boolean needsEncoding(String stringToEncode) {
        if (StringHelper.isNullOrEmpty(stringToEncode)) {
            return false;
        }
        // Null or empty input has returned false above; otherwise the result is true when
        // RegexHelper reports at least one match.
        if (RegexHelper.matches(stringToEncode, "",
                66).getCount() > 0) {
            return true;
        }
        return false;
    }

    static boolean hasEncodedWords(String raw) {
        if (StringHelper.isNullOrEmpty(raw)) {
            return false;
        }

        // As in needsEncoding, null or empty input is false, and otherwise any regex match means
        // true.
        return RegexHelper.matches(raw, "",
                66).getCount() > 0;
    }

    static boolean isAsciiHeaderValue(String header, boolean skipLineFeed) {
        // Encoded words consist of the string "=?", a charset specifier, another "?", an encoding specifier, another "?",
        // the encoded text, and the string "?=".

        // Make sure that any linefeeds within this string are not encoded words though.
        if (header == null) {
            throw new ArgumentNullException("value");
        }
        for (int i = 0; i < header.length(); i++) {
            // Any character above 127 makes the value non-ASCII. After a skipped fold, the loop's
            // own increment also passes the '=' that follows it; for example, in "?=\r\n =?" the
            // scan resumes at the final '?'.
            if (header.charAt(i) > 127) {
                return false;
            } else if ((header.charAt(i) == '\r')
                    && i + 2 < header.length()
                    && (header.charAt(i + 1) == '\n')
                    && (header.charAt(i + 2) == ' ')
                    && (i == 0 || (header.charAt(i - 1) == '='))
                    && (i + 3 == header.length() || header.charAt(i + 3) == '=')) {
                // RFC2047 requires that an encoded word cross lines by spanning the \r\n.
                // skip the folding whitespace of the encoded word continuation.
                i += 3;
            } else if (!skipLineFeed
                    && (header.charAt(i) == '\r'
                    || header.charAt(i) == '\n')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes the encoded-words (RFC 2047) of a header value.
     */
    static String decode(String value) {
        return EncodedHeaderValue.decode(value);
    }

    /**
     * A field name is printable US-ASCII other than the colon (RFC 5322, section 2.2);
     * allowUnicode also lets characters above 127 through.
     */
    static boolean isValidName(String name, boolean allowUnicode) {
        // Null and empty names are invalid.
        if (StringHelper.isNullOrEmpty(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Space (32) and every control character fall under c <= 32; for example, "X-Tag"
            // passes and "X Tag" fails at the space.
            if (c <= 32 || c == ':' || c == 127 || (c > 127 && !allowUnicode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A field value holds no NUL and no line break other than folding (CRLF followed by a space
     * or tab); allowUnicode also lets characters above 127 through.
     */
    static boolean isValidValue(String value, boolean allowUnicode) {
        // value must not be null, since it is read without a check.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == 0 || (c > 127 && !allowUnicode)) {
                return false;
            }
            if (c == '\r' || c == '\n') {
                // A CR must be followed by LF and then a space or tab; a bare LF, or a CRLF at the
                // very end, rejects the value. For example, "a\r\n b" is valid, while "a\r\nb" and
                // "a\r\n" are not.
                if (c != '\r' || i + 2 >= value.length() || value.charAt(i + 1) != '\n'
                        || (value.charAt(i + 2) != ' ' && value.charAt(i + 2) != '\t')) {
                    return false;
                }
                // Skips the LF; the folding space or tab is then read as an ordinary character.
                i++;
            }
        }
        return true;
    }

    static boolean isAscii(byte[] array) {
        for (byte c : array) {
            // Java bytes are signed, so masking with 0xFF makes bytes 0x80 to 0xFF compare as 128
            // to 255; an empty array counts as ASCII.
            if ((c & 0xFF) > 127)
                return false;
        }
        return true;
    }

    static boolean isLatin1HeaderValue(String header, boolean skipLineFeed) {
        // Allow characters in the ranges 0-127 and 128-255. Ignores \r\n as defined in skipLineFeed.

        if (header == null) {
            throw new ArgumentNullException("value");
        }
        for (int i = 0; i < header.length(); i++) {
            // Any character from U+0100 up fails; everything up to U+00FF passes.
            if (header.charAt(i) > 255)
                return false;
            if (!skipLineFeed
                    && (header.charAt(i) == '\r' || header.charAt(i) == '\n'))
                return false;
        }
        return true;
    }

    void write(MimeWriterBase writer, boolean writeHeaders) {
        throw new NotImplementedException();
    }

    // decodes the text of a single encoded word with the given charset and transfer encoding
    private static String decodeWordPart(String charset, String transferEncoding, String text) {
        if (StringHelper.isNullOrEmpty(charset)) {
            // decodeHeaderText reaches this only after checking both values as non-empty, so these
            // throws guard other callers.
            throw new ArgumentException("charset should be specified");
        }
        if (StringHelper.isNullOrEmpty(transferEncoding)) {
            throw new ArgumentException("Transfer encoding should be specified");
        }
        boolean base64 = StringHelper.equalsWithComparison(transferEncoding,
                "", (short) 5);
        // Text holding any character above 127 is returned undecoded; skipLineFeed is true here,
        // so line breaks alone do not prevent decoding.
        if (!isAsciiHeaderValue(text, true)) {
            return text;
        }
        String processedText;
        if (base64) {
            processedText = StringHelper.replace(text, "\t", "");
        } else {
            // in the Q encoding an underscore stands for a space
            processedText = StringHelper.replace(text, "_", "=20");
        }
        MessageEncoder[] charset_o = {null};
        // result is true when the CodePage lookup fails; in that case the registry scan supplies
        // the encoder, or the default one.
        boolean result = !CodePage.tryGetEncodingByName(charset, charset_o);
        MessageEncoder charset_encoding = charset_o[0];
        if (result) {
            charset_encoding = getEncodingByName(charset);
        }

        // The codec decodes in place inside data. Its return value is the count of decoded bytes
        // at the front of data, and the charset reads only that many.
        byte[] data = MessageEncoder.ascii().getBytes(processedText);
        int processedBytesTransferred;
        if (base64) {
            Base64Codec eb =
                    new Base64Codec();
            processedBytesTransferred = eb.decode(data, 0, data.length);
        } else {
            QuotedPrintableCodec qp =
                    new QuotedPrintableCodec();
            processedBytesTransferred = qp.decode(data, 0, data.length);
        }

        // Empty encoded text gives an empty string.
        if (data.length == 0 && processedBytesTransferred == 0) {
            return "";
        }

        return charset_encoding.getString(data, 0, processedBytesTransferred);
    }

    /**
     * Null counts as not blank, while an empty string counts as blank because the loop finds no
     * non-whitespace character.
     */
    private static boolean isBlank(String stringToCheck) {
        if (stringToCheck == null) {
            return false;
        }

        for (int i = 0; i < stringToCheck.length(); i++) {
            if (!CharHelper.isWhiteSpace(stringToCheck.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Holds the one charset name whose consecutive encoded words decodeHeaderText merges before
     * decoding.
     */
    private static final StringSwitchMap charsetSwitch = new StringSwitchMap("utf-8");

}
