package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.DateTime;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One content line of a vCard: a name, its parameters and a value (vCard 2.1, RFC 2426, RFC 6350).
 * The value is the text between the colon and the line end, unfolded and, for quoted-printable
 * lines, decoded; structured values keep their backslash escapes until splitValues splits them.
 */
class VCardProperty
{
    /**
     * The value encoding ENCODING=QUOTED-PRINTABLE.
     */
    static final int QUOTED_PRINTABLE = 0;

    /**
     * The value encoding ENCODING=BASE64 (ENCODING=b in vCard 3.0); the value is the base64 text.
     */
    static final int BASE64 = 1;

    private static final int NONE = -1;

    /**
     * Accepts "19960415", "1996-04-15" and "1996-04-15T10:30:00+02:00" as well as basic forms such
     * as "T103000-0500". Fractional seconds are matched and then ignored.
     */
    private static final Pattern DATE = Pattern.compile(
        "(\\d{4})-?(\\d{2})-?(\\d{2})(?:T(\\d{2}):?(\\d{2})(?::?(\\d{2}))?(?:[.,]\\d+)?(Z|[+-]\\d{2}:?\\d{2})?)?");

    private String name;
    private String[] parameters = new String[0];
    private String value;
    private String encodedValue;
    private int valueEncoding = NONE;
    private MessageEncoder charset;

    /**
     * Gets the property name, without a group prefix.
     */
    final String getName()
    {
        return name;
    }

    /**
     * Sets the property name.
     */
    final void setName(String value)
    {
        name = value;
    }

    /**
     * Gets the parameters other than ENCODING and CHARSET, each as written: "TYPE=WORK,VOICE" or a
     * bare "WORK". The array itself is returned, so a caller may change its items.
     */
    final String[] getParameters()
    {
        return parameters;
    }

    /**
     * Sets the parameters. A bare parameter holding commas ("WORK,PREF") is written as one bare
     * parameter per item.
     */
    final void setParameters(String[] value)
    {
        parameters = value == null ? new String[0] : value;
    }

    /**
     * Sets the type parameters; the same as setParameters.
     */
    final void setTypes(String[] value)
    {
        setParameters(value);
    }

    /**
     * Gets the value: decoded text, or the base64 text of a BASE64 value.
     */
    final String getValue()
    {
        return value;
    }

    /**
     * Sets the value as text; it is encoded when the line is written.
     */
    final void setValue(String value)
    {
        this.value = value;
        encodedValue = null;
    }

    /**
     * Sets the value as it is to be written, already encoded; line breaks in it are folded.
     */
    final void setEncodedValue(String value)
    {
        encodedValue = value;
        this.value = value;
    }

    /**
     * Gets the value encoding: QUOTED_PRINTABLE, BASE64 or -1 for none.
     */
    final int getValueEncoding()
    {
        return valueEncoding;
    }

    /**
     * Sets the value encoding. A quoted-printable value is written encoded only when it holds line
     * breaks or characters outside printable ASCII.
     */
    final void setValueEncoding(int value)
    {
        valueEncoding = value;
    }

    /**
     * Sets the character set of the value.
     */
    final void setCharset(MessageEncoder value)
    {
        charset = value;
    }

    /**
     * Gets the encoding that turns the written line into bytes: the CHARSET of the value, UTF-8 when
     * none is set.
     */
    final MessageEncoder getEncoding()
    {
        return charset != null ? charset : MessageEncoder.getUtf8();
    }

    /**
     * Gets 1 when a VALUE parameter says the value is a reference (URL, URI, CID), 0 when the value
     * is held inline.
     */
    final int getValueType()
    {
        for (String p : parameters)
        {
            if (p != null && p.toUpperCase().startsWith("VALUE="))
            {
                String type = p.substring(6).trim().toUpperCase();
                if (type.equals("URL") || type.equals("URI") || type.equals("CID") || type.equals("CONTENT-ID"))
                {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Reads the value as a date (BDAY): yyyyMMdd or yyyy-MM-dd, with an optional time after 'T'
     * and a 'Z' or an offset, which give a UTC time. Other text is tried as a general date.
     */
    final boolean tryGetDateTime(DateTime[] result)
    {
        String text = value == null ? "" : value.trim();
        Matcher m = DATE.matcher(text);
        if (m.matches())
        {
            try
            {
                int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
                int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
                int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
                String zone = m.group(7);
                DateTime date = new DateTime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), hour, minute, second, zone == null ? 0 : 1);
                if (zone != null && !zone.equals("Z"))
                {
                    String digits = zone.replace(":", "");
                    int minutes = Integer.parseInt(digits.substring(1, 3)) * 60 + Integer.parseInt(digits.substring(3, 5));
                    // The offset is taken off to reach UTC. For example, 10:00+02:00 gives 08:00,
                    // and 10:30-0500 gives 15:30.
                    date = date.addMinutes(zone.charAt(0) == '-' ? minutes : -minutes);
                }
                result[0] = date;
                return true;
            }
            catch (RuntimeException e)
            {
                // A date that the DateTime constructor rejects gives false and is not tried again
                // as a general date.
                return false;
            }
        }
        // Text starting with "--", a date with no year, is never handed to general parsing; empty
        // text gives false.
        return text.length() > 0 && !text.startsWith("--") && DateTime.tryParse(text, result);
    }

    /**
     * Joins the components of a structured value (N, ADR, ORG) with ';', escaping '\', ';', ','
     * and line breaks in each.
     */
    static String joinValues(String[] values)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                sb.append(';');
            }
            // A null component is written as an empty one.
            String v = values[i] == null ? "" : values[i];
            for (int j = 0; j < v.length(); j++)
            {
                char c = v.charAt(j);
                // For example, "a;b" is written as "a\;b". A CR is dropped and an LF becomes "\n",
                // so CRLF becomes a single "\n".
                if (c == '\\' || c == ';' || c == ',')
                {
                    sb.append('\\').append(c);
                }
                else if (c == '\n')
                {
                    sb.append("\\n");
                }
                else if (c != '\r')
                {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Splits a structured value at each ';' not escaped by '\' and removes the escapes from the
     * components ("\n" gives a line break). A null value gives no components.
     */
    static String[] splitValues(String value)
    {
        ArrayList<String> parts = new ArrayList<String>();
        if (value == null)
        {
            return new String[0];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A backslash at the very end is kept as it is.
            if (c == '\\' && i + 1 < value.length())
            {
                char next = value.charAt(++i);
                if (next == 'n' || next == 'N')
                {
                    // "\n" comes back as CRLF, not as LF alone.
                    sb.append("\r\n");
                }
                else if (next == ';' || next == ',' || next == '\\')
                {
                    sb.append(next);
                }
                else
                {
                    // An unknown escape such as "\t" keeps its backslash.
                    sb.append(c).append(next);
                }
            }
            else if (c == ';')
            {
                parts.add(sb.toString());
                sb.setLength(0);
            }
            else
            {
                sb.append(c);
            }
        }
        // The last part is always added, so "" gives one empty component and "a;" gives two.
        parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Makes a copy with the same name, parameters, value and encodings.
     */
    static VCardProperty copy(VCardProperty source)
    {
        VCardProperty result = new VCardProperty();
        result.name = source.name;
        // The parameters are cloned because getParameters hands out the array itself; the charset
        // object is shared.
        result.parameters = source.parameters.clone();
        result.value = source.value;
        result.encodedValue = source.encodedValue;
        result.valueEncoding = source.valueEncoding;
        result.charset = source.charset;
        return result;
    }

    /**
     * Reads one content line (its folds still in it). ENCODING and CHARSET parameters are taken
     * out of the parameter list: a quoted-printable value is decoded with its CHARSET, or with
     * encoding, the encoding the line was read with; a value in another CHARSET is read again in
     * it; a base64 value keeps its text without white space.
     */
    static VCardProperty parse(String line, MessageEncoder encoding)
    {
        VCardProperty property = new VCardProperty();
        int colon = -1;
        boolean quoted = false;
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        // Quotes switch splitting off, so ';' and ':' inside a quoted parameter value do not
        // split. The loop stops at the first unquoted colon, so any colons in the value stay in
        // raw.
        for (int i = 0; i < line.length() && colon < 0; i++)
        {
            char c = line.charAt(i);
            if (c == '"')
            {
                quoted = !quoted;
            }
            else if (!quoted && (c == ';' || c == ':'))
            {
                // The text is unfolded before trimming because a fold can fall inside the name or
                // a parameter.
                parts.add(unfold(line.substring(start, i)).trim());
                start = i + 1;
                if (c == ':')
                {
                    colon = i;
                }
            }
        }
        if (colon < 0)
        {
            // A line with no colon is all name and parameters, and its value is empty.
            parts.add(unfold(line.substring(start)).trim());
        }
        String raw = colon < 0 ? "" : line.substring(colon + 1);
        String name = parts.get(0);
        // A group prefix is dropped, so "item1.TEL" gives "TEL".
        property.name = name.substring(name.lastIndexOf('.') + 1);
        ArrayList<String> parameters = new ArrayList<String>();
        for (int i = 1; i < parts.size(); i++)
        {
            String p = parts.get(i);
            int eq = p.indexOf('=');
            String key = eq < 0 ? "" : p.substring(0, eq).trim().toUpperCase();
            String val = eq < 0 ? p : p.substring(eq + 1).trim();
            if (val.length() > 1 && val.startsWith("\"") && val.endsWith("\""))
            {
                val = val.substring(1, val.length() - 1);
            }
            String upper = val.toUpperCase();
            // A bare QUOTED-PRINTABLE or BASE64 parameter in the vCard 2.1 style sets the encoding
            // too. ENCODING=B is the vCard 3.0 form, and any other ENCODING gives NONE.
            if (key.equals("ENCODING") || eq < 0 && (upper.equals("QUOTED-PRINTABLE") || upper.equals("BASE64")))
            {
                property.valueEncoding = upper.equals("QUOTED-PRINTABLE") ? QUOTED_PRINTABLE
                    : upper.equals("BASE64") || upper.equals("B") ? BASE64 : NONE;
            }
            else if (key.equals("CHARSET"))
            {
                try
                {
                    property.charset = MessageEncoder.getEncoding(val);
                }
                catch (RuntimeException e)
                {
                    // An unknown CHARSET is ignored, and the value is then read as source.
                    property.charset = null;
                }
            }
            else if (p.length() > 0)
            {
                // Empty parameters such as ";;" are dropped. Surrounding quotes are removed from
                // the value.
                parameters.add(eq < 0 ? val : p.substring(0, eq + 1) + val);
            }
        }
        property.parameters = parameters.toArray(new String[0]);
        MessageEncoder source = encoding != null ? encoding : MessageEncoder.getDefault();
        if (property.valueEncoding == QUOTED_PRINTABLE)
        {
            // Raw is not unfolded first, because decodeQuotedPrintable handles the soft line
            // breaks and folds itself.
            property.value = (property.charset != null ? property.charset : source).getString(decodeQuotedPrintable(raw, source));
        }
        else if (property.valueEncoding == BASE64)
        {
            // Removing white space joins the folded base64 lines.
            property.value = raw.replaceAll("\\s", "");
        }
        else
        {
            property.value = unfold(raw);
            if (property.charset != null && property.charset.getCodePage() != source.getCodePage())
            {
                // The text was read in source, so it is turned back into bytes with source and
                // read again in the CHARSET of the line.
                property.value = property.charset.getString(source.getBytes(property.value));
            }
        }
        return property;
    }

    /**
     * Writes the line, ended by CRLF and folded at 75 characters: NAME;params:value, with
     * ENCODING and CHARSET parameters where the value needs them; a line without a name gives
     * an empty text.
     */
    @Override
    public String toString()
    {
        // a line without a name is not a content line
        if (name == null || name.length() == 0)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(name == null ? "" : name);
        for (String p : parameters)
        {
            if (p == null || p.length() == 0)
            {
                continue;
            }
            if (p.indexOf('=') >= 0)
            {
                sb.append(';').append(p);
                continue;
            }
            // A bare parameter holding commas is written as several parameters, so "WORK,VOICE"
            // gives ";WORK;VOICE".
            for (String t : p.split(","))
            {
                if (t.trim().length() > 0)
                {
                    sb.append(';').append(t.trim());
                }
            }
        }
        String text = encodedValue != null ? encodedValue : value == null ? "" : value;
        if (valueEncoding == BASE64)
        {
            sb.append(";ENCODING=BASE64:");
            // Base64 text without line breaks is folded at 75 characters. Text that has breaks
            // keeps them as folds, and it is not folded anywhere else.
            if (text.indexOf('\n') < 0)
            {
                return fold(sb.append(text).toString());
            }
            return sb.append(text.replace("\r\n", "\n").replace("\n", "\r\n ")).append("\r\n").toString();
        }
        boolean plain = true;
        for (int i = 0; i < text.length() && plain; i++)
        {
            char c = text.charAt(i);
            // Plain means printable ASCII, a tab, or non-ASCII when the encoding is not
            // quoted-printable. A line break is never plain, so a multi-line value goes the
            // quoted-printable way unless encodedValue is set.
            plain = c >= ' ' && c < 127 || c == '\t' || c > 127 && valueEncoding != QUOTED_PRINTABLE;
        }
        if (encodedValue != null || plain)
        {
            if (!isAscii(text))
            {
                sb.append(";CHARSET=").append(getEncoding().getWebName());
            }
            // Line breaks left in the text, which come only from encodedValue, become folds in
            // fold.
            return fold(sb.append(':').append(text.replace("\r\n", "\n").replace('\r', '\n')).toString());
        }
        sb.append(";ENCODING=QUOTED-PRINTABLE;CHARSET=").append(getEncoding().getWebName()).append(':');
        int column = sb.length();
        for (byte b : getEncoding().getBytes(text))
        {
            int v = b & 0xFF;
            // Bytes 33 to 126 other than '=' are written as they are, and all others become =XX.
            // For example, a space gives "=20", and an é in UTF-8 gives "=C3=A9".
            String piece = v > 32 && v < 127 && v != '=' ? String.valueOf((char) v)
                : String.format("=%02X", Integer.valueOf(v));
            // The column counts from the start of the line, including the name and parameters. A
            // piece is never split, and with the "=" of a soft break a line holds at most 76
            // characters.
            if (column + piece.length() > 75)
            {
                sb.append("=\r\n");
                column = 0;
            }
            sb.append(piece);
            column += piece.length();
        }
        return sb.append("\r\n").toString();
    }

    private static boolean isAscii(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) > 127)
            {
                return false;
            }
        }
        return true;
    }

    private static String fold(String line)
    {
        StringBuilder sb = new StringBuilder(line.length() + 8);
        int column = 0;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '\n')
            {
                sb.append("\r\n ");
                // A continuation line starts with a space, which counts as column 1.
                column = 1;
                continue;
            }
            // A surrogate pair is never split, so such a line may reach 76 characters.
            if (column >= 75 && !Character.isLowSurrogate(c))
            {
                sb.append("\r\n ");
                column = 1;
            }
            sb.append(c);
            column++;
        }
        return sb.append("\r\n").toString();
    }

    private static String unfold(String text)
    {
        // One space or tab after a line break goes with it, so "ab\r\n cd" gives "abcd".
        return text.replace("\r\n", "\n").replaceAll("\n[ \t]", "");
    }

    private static byte[] decodeQuotedPrintable(String text, MessageEncoder encoding)
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        String s = text.replace("\r\n", "\n");
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // "=" at a line end is a soft break and gives nothing.
            if (c == '=' && i + 1 < s.length() && s.charAt(i + 1) == '\n')
            {
                i++;
            }
            else if (c == '=' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                && Character.digit(s.charAt(i + 2), 16) >= 0)
            {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            }
            else if (c == '\n')
            {
                // A hard line break gives no byte, and a space or tab after it is dropped as a
                // fold.
                if (i + 1 < s.length() && (s.charAt(i + 1) == ' ' || s.charAt(i + 1) == '\t'))
                {
                    i++;
                }
            }
            else
            {
                // Any other character, including an "=" not followed by two hex digits, is written
                // in encoding as it stands.
                byte[] b = encoding.getBytes(String.valueOf(c));
                bytes.write(b, 0, b.length);
            }
        }
        return bytes.toByteArray();
    }
}
