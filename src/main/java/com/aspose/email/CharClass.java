package com.aspose.email;

/**
 * Character classes of the HTML tokenizer. classify gives a set of flag bits for a char and the
 * predicates test those bits. The NUL char has no bits (class 0): it marks the end of the buffered
 * input, so isNull means "more input is needed" to the tokenizer.
 */
final class CharClass
{
    private static final long OTHER = 1L;
    private static final long SPACE = 1L << 1;
    private static final long ALPHA = 1L << 2;
    private static final long DIGIT = 1L << 3;
    private static final long HEX = 1L << 4;
    private static final long QUOTE = 1L << 5;
    private static final long LESS = 1L << 6;
    private static final long GREATER = 1L << 7;
    private static final long SLASH = 1L << 8;
    private static final long EQUALS = 1L << 9;
    private static final long AMPERSAND = 1L << 10;
    private static final long NBSP = 1L << 11;
    private static final long CLOSE = 1L << 12;
    private static final long NAME = 1L << 13;

    /**
     * Windows-1252 meanings of the C1 controls 0x80 to 0x9F, which HTML gives to numeric
     * references in that range. Undefined positions keep their own value.
     */
    private static final char[] C1_MAP = {
        '\u20AC', '\u0081', '\u201A', '\u0192', '\u201E', '\u2026', '\u2020', '\u2021',
        '\u02C6', '\u2030', '\u0160', '\u2039', '\u0152', '\u008D', '\u017D', '\u008F',
        '\u0090', '\u2018', '\u2019', '\u201C', '\u201D', '\u2022', '\u2013', '\u2014',
        '\u02DC', '\u2122', '\u0161', '\u203A', '\u0153', '\u009D', '\u017E', '\u0178'
    };

    private CharClass()
    {
    }

    /**
     * Returns the class bits of a char; 0 for NUL.
     */
    static long classify(char c)
    {
        if (c == '\0')
            return 0L;
        if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
            return ALPHA | (c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F' ? HEX : 0L);
        if (c >= '0' && c <= '9')
            return DIGIT | HEX;
        switch (c)
        {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
            case '\f':
            case '\u000b':
                return SPACE;
            case '"':
            case '\'':
            case '`':
                return QUOTE;
            case '<':
                return LESS;
            case '>':
                return GREATER;
            case '/':
                return SLASH;
            case '=':
                return EQUALS;
            case '&':
                return AMPERSAND;
            case '\u00a0':
                return NBSP;
            case '-':
                return CLOSE | NAME;
            case ']':
            case '%':
                return CLOSE;
            case '_':
            case ':':
            case '.':
                return NAME;
            default:
                return c >= 0x80 && Character.isLetterOrDigit(c) ? NAME : OTHER;
        }
    }

    /** Tells whether the class is that of NUL, the end of the buffered input. */
    static boolean isNull(long cls) { return cls == 0L; }

    /** Tells whether the char is HTML white space. */
    static boolean isWhitespace(char c) { return (classify(c) & SPACE) != 0; }

    /** White space: space, tab, CR, LF, form feed and vertical tab. */
    static boolean isSpace(long cls) { return (cls & SPACE) != 0; }

    /** A char that can open a tag name: an ASCII letter. */
    static boolean isTagStart(long cls) { return (cls & ALPHA) != 0; }

    /** A plain tag name char the fast path takes: letters, digits, '-', '_', ':' and '.'. */
    static boolean isTagNameChar(long cls) { return (cls & (ALPHA | DIGIT | NAME)) != 0; }

    /** A char that ends a tag name: white space, '/' or '>'. */
    static boolean isTagNameTerminator(long cls) { return (cls & (SPACE | SLASH | GREATER)) != 0; }

    /** Any char of a tag name in the slow path: all but NUL, white space, '/' and '>'. */
    static boolean isTagNamePart(long cls) { return cls != 0L && !isTagNameTerminator(cls); }

    /** A plain attribute name char the fast path takes; the same set as for tag names. */
    static boolean isAttrNameChar(long cls) { return isTagNameChar(cls); }

    /** A char that ends an attribute name: white space, '/', '>' or '='. */
    static boolean isAttrNameTerminator(long cls) { return (cls & (SPACE | SLASH | GREATER | EQUALS)) != 0; }

    /** Any char of an attribute name in the slow path: all but NUL and the name terminators. */
    static boolean isAttrNamePart(long cls) { return cls != 0L && !isAttrNameTerminator(cls); }

    /** A quote: '"', '\'' or '`'. */
    static boolean isQuote(long cls) { return (cls & QUOTE) != 0; }

    /** Tells whether a quote may open after a char of this class: after white space or '='. */
    static boolean canOpenQuote(long cls) { return (cls & (SPACE | EQUALS)) != 0; }

    /** A char of a quoted value the fast path takes: all but NUL, quotes and '&'. */
    static boolean isQuotedValueChar(long cls) { return cls != 0L && (cls & (QUOTE | AMPERSAND)) == 0; }

    /** A char of an unquoted value the fast path takes: all but NUL, white space, quotes, '&', '<', '=' and '>'. */
    static boolean isUnquotedValueChar(long cls)
    {
        return cls != 0L && (cls & (SPACE | QUOTE | AMPERSAND | LESS | EQUALS | GREATER)) == 0;
    }

    /** A char that ends an unquoted value: white space or '>'. */
    static boolean isUnquotedValueTerminator(long cls) { return (cls & (SPACE | GREATER)) != 0; }

    /** A char the slow path skips inside a value: all but NUL, white space, quotes, '&' and '>'. */
    static boolean isAttrValueChar(long cls) { return cls != 0L && (cls & (SPACE | QUOTE | AMPERSAND | GREATER)) == 0; }

    /** A char of plain text: all but NUL, white space, '<', '&' and the no-break space. */
    static boolean isTextChar(long cls) { return cls != 0L && (cls & (SPACE | LESS | AMPERSAND | NBSP)) == 0; }

    /** The no-break space U+00A0. */
    static boolean isNbsp(long cls) { return (cls & NBSP) != 0; }

    /** A char that may end a comment or similar markup: '-', ']', '%' or '>'. */
    static boolean isCloseChar(long cls) { return (cls & (CLOSE | GREATER)) != 0; }

    /** A char of an entity name: an ASCII letter or digit. */
    static boolean isEntityNameChar(long cls) { return (cls & (ALPHA | DIGIT)) != 0; }

    /** An ASCII decimal digit. */
    static boolean isDigit(long cls) { return (cls & DIGIT) != 0; }

    /** An ASCII hexadecimal digit. */
    static boolean isHexDigit(long cls) { return (cls & HEX) != 0; }

    /** The value of a decimal digit char. */
    static int digitValue(char c) { return c - '0'; }

    /** The value of a hexadecimal digit char. */
    static int hexValue(char c) { return Character.digit(c, 16); }

    /** Maps a numeric reference in 0x80 to 0x9F to the char Windows-1252 gives it. */
    static int mapC1Control(int value) { return C1_MAP[value - 0x80]; }
}
