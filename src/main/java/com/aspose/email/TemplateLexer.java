package com.aspose.email;

import com.aspose.email.internal.core.CharExtensions;
import com.aspose.email.internal.core.StringExtensions;

// Lexer class for parsing mail template files.
class TemplateLexer
{
    // Lexer mode identifiers enum.
    public static final class LexMode extends com.aspose.email.system.Enum
    {
        // Lexer is in normal text mode
        public static final int Text = 0;

        // Lexer is in tag mode
        public static final int Tag = 1;

        // Lexer is in expression mode
        public static final int Expression = 2;

        // Lexer is in string mode
        public static final int String = 3;


        /**
         * Registers the names so mode values can be shown by name, as in the invalid-mode error of
         * nextToken.
         */
        static
        {
            com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(LexMode.class, Integer.class)
            {
                {
                    addConstant("Text", 0L);
                    addConstant("Tag", 1L);
                    addConstant("Expression", 2L);
                    addConstant("String", 3L);
                }
            });
        }

        private LexMode()
        {
        }
    }

    // Hash table for keywords.
    static com.aspose.email.system.collections.generic.Dictionary<String, Integer> keywords =
        new com.aspose.email.system.collections.generic.Dictionary<String, Integer>();

    // Stack for mode values.
    private com.aspose.email.internal.collections.Stack<Integer> modeStack;

    // Current lexer mode.
    private int mode;

    // Current line count from start.
    private int line;

    // Current column count from start.
    private int column;

    // Template text being lexed.
    private final String text;

    // Current char position from start.
    private int position;

    /**
     * Start of the token being lexed, set by markTokenStart. makeToken slices the text from
     * tokenPosition up to position.
     */
    private int tokenLine;


    private int tokenColumn;

    private int tokenPosition;

    static
    {
        keywords.set_Item("or", 19);
        keywords.set_Item("and", 20);
        keywords.set_Item("is", 21);
        keywords.set_Item("isnot", 22);
        keywords.set_Item("lt", 23);
        keywords.set_Item("gt", 24);
        keywords.set_Item("lte", 25);
        keywords.set_Item("gte", 26);
    }

    // Lexer constructor, takes in text data to be parsed.
    public TemplateLexer(String data)
    {
        if (data == null)
        {
            throw new com.aspose.email.system.exceptions.ArgumentNullException("data");
        }
        text = data;
        reset();
    }

    // Add a new mode onto the lexer to start a new parsing section.
    private void pushMode(int newMode)
    {
        modeStack.push(Integer.valueOf(mode));
        mode = newMode;
    }

    // Reset the current mode to be the previous one.
    private void popMode()
    {
        mode = modeStack.pop().intValue();
    }

    // Resets the internal state to the start of the template.
    private void reset()
    {
        modeStack = new com.aspose.email.internal.collections.Stack<Integer>();
        mode = LexMode.Text;
        // The extra Text entry at the bottom lets the first popMode return to Text.
        modeStack.push(Integer.valueOf(mode));

        line = 1;
        column = 1;

        position = 0;
    }

    // Restore the given lexer state information.
    public void restoreState(IntQuintupleStruct state)
    {
        while (modeStack.size() > state.value4 && modeStack.size() > 0)
        {
            modeStack.pop();
        }
        // Read in the order saveState writes them: line, column, position, mode stack size, mode.
        line = state.value1;
        column = state.value2;
        position = state.value3;
        mode = state.value5;
    }

    // Save and return the current lexer state information.
    public IntQuintupleStruct saveState()
    {
        return new IntQuintupleStruct(line, column, position, modeStack.size(), mode);
    }

    // Peek a character by the given offset from the current position.
    protected char peekChar(int offset)
    {
        // Returns '\0' past the end of the text. The lex methods treat '\0' as end of input, so a
        // NUL character inside the text also ends lexing.
        if (position + offset >= text.length())
        {
            return (char)0;
        }
        return text.charAt(position + offset);
    }

    // Returns the current char and advances the lexer position.
    protected char advance()
    {
        // There is no bounds check, so callers must peek first. Column is incremented even for a
        // newline; newLine resets it afterwards.
        char ch = text.charAt(position);
        position++;
        column++;
        return ch;
    }

    // Skip the specified number of character.
    protected char skip(int count)
    {
        // Returns the last character consumed. Callers only skip characters they have already
        // peeked.
        if (count <= 0)
        {
            throw new com.aspose.email.system.exceptions.ArgumentOutOfRangeException("count", "count has to be greater than 0");
        }

        char ch = ' ';
        while (count-- > 0)
        {
            ch = advance();
        }

        return ch;
    }

    // Internal function used to update the line number when a newline
    // character is encountered.
    private void newLine()
    {
        line++;
        column = 1;
    }

    // Create token and return.
    protected Token createToken(int type, String value)
    {
        // Reports the current line and column, which is where the lexer stands after the token,
        // not where the token began.
        return new Token(type, value, line, column);
    }

    // Creates a token that has it's value set from the text data.
    protected Token makeToken(int type)
    {
        // For type 29, the input a""b yields a"b. For types 29 and 3, the input ## yields #. The
        // doubled characters were kept in the slice by lexString and lexText.
        String val = StringExtensions.substring(text, tokenPosition, position - tokenPosition);

        // unescape double quotes "" in string literals
        if (type == 29)
        {
            val = StringExtensions.replace(val, "\"\"", "\"");
        }

        // unescape double hashes ## in string literals and raw text
        if (type == 29 || type == 3)
        {
            val = StringExtensions.replace(val, "##", "#");
        }

        return new Token(type, val, tokenLine, tokenColumn);
    }

    // Skip all whitespace.
    protected void skipWhitespace()
    {
        while (true)
        {
            char ch = peekChar(0);
            switch (ch)
            {
                // A "\r\n" pair counts as one line break, and so does a lone '\r'.
                case '\r':
                    advance(); // /r
                    if (peekChar(0) == '\n')
                    {
                        advance(); // /n
                    }

                    newLine();
                    continue;
                case '\n':
                    advance(); // /n
                    newLine();
                    continue;
                case ' ':
                case '\t':
                    advance();
                    continue;
                default:
                    return;
            }
        }
    }

    // Makes a new mark from the current position.
    private void markTokenStart()
    {
        tokenLine = line;
        tokenColumn = column;
        tokenPosition = position;
    }

    // Next token from the text stream.
    public Token nextToken()
    {
        switch (mode)
        {
            case LexMode.Text:
                return lexText();
            case LexMode.Tag:
                return lexTag();
            case LexMode.Expression:
                return lexExpression();
            case LexMode.String:
                return lexString();
            default:
                throw new TemplateSyntaxException(
                    StringExtensions.concat(new String[] {"Encountered invalid lexer mode: ", com.aspose.email.system.EnumExtensions.toString(TemplateLexer.LexMode.class, mode)}),
                    line,
                    column, position);
        }
    }

    // Parses text in an expression.
    private Token lexExpression()
    {
        markTokenStart();

        char ch = peekChar(0);

        switch (ch)
        {
            case (char)0:
                return makeToken(0); // end of input
            case '\t':
            case '\n':
            case '\r':
            case ' ':
                skipWhitespace();
                // The recursive call marks a new token start after the skipped whitespace.
                return lexExpression();
            case '\"':
                advance(); // '\"'
                this.pushMode(LexMode.String);
                return this.makeToken(27); // string begin
            case '#':
                advance(); // '#'
                // The closing '#' of an expression returns to the mode that opened it, which is
                // Text, Tag or String.
                popMode();
                return makeToken(10); // expression end
            case '(':
                advance(); // (
                return this.makeToken(11); // opening parenthesis
            case ')':
                advance(); // )
                return this.makeToken(12); // closing parenthesis
            case '.':
                advance(); // .
                return makeToken(13); // dot
            case '[':
                advance(); // [
                return makeToken(17); // opening bracket
            case ']':
                advance(); // ]
                return makeToken(18); // closing bracket
            case '-':
                // A '-' begins a number only when a digit follows. Otherwise the break reaches the
                // error after the switch.
                if (!CharExtensions.isDigit(peekChar(1)))
                {
                    break;
                }
                return this.lexNumber();
            case ',':
                advance(); // ,
                return this.makeToken(14); // comma
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return lexNumber();
            default:
                if (CharExtensions.isLetter(ch) || ch == '_')
                {
                    return lexIdentifier();
                }

                throw new TemplateSyntaxException(
                    StringExtensions.concat(new Object[] {"Invalid character in expression: ", com.aspose.email.internal.runtime.Operators.box(ch)}),
                    line, column, position);
        }

        throw new TemplateSyntaxException(
            StringExtensions.concat(new Object[] {"Invalid character in expression: ", com.aspose.email.internal.runtime.Operators.box(ch)}),
            line, column, position);
    }

    // Parses text as a tag.
    private Token lexTag()
    {
        markTokenStart();

        while (true)
        {
            char ch = peekChar(0);

            switch (ch)
            {
                case '/':
                    // A '/' is valid in a tag only as part of "/>".
                    if (peekChar(1) == '>')
                    {
                        skip(2);
                        this.popMode();
                        return this.makeToken(6); // self-closing tag end
                    }

                    throw new TemplateSyntaxException(
                        StringExtensions.concat(new Object[] {"Invalid character in tag: ", com.aspose.email.internal.runtime.Operators.box(ch)}),
                        line, column, position);
                case '=':
                    advance();
                    return this.makeToken(8); // equals sign
                case '>':
                    advance(); // '>'
                    this.popMode();
                    return this.makeToken(5); // tag end
                case '"':
                    advance(); // '\"'
                    this.pushMode(LexMode.String);
                    return this.makeToken(27); // string begin
                case '\n':
                case '\r':
                case '\t':
                case ' ':
                    skipWhitespace();
                    // Moves the token start past the whitespace, so the next token does not
                    // include it.
                    this.markTokenStart();
                    break;
                case (char)0:
                    return makeToken(0); // end of input
                default:
                    if (CharExtensions.isLetter(ch) || ch == '_')
                    {
                        return lexIdentifier();
                    }

                    throw new TemplateSyntaxException(
                        StringExtensions.concat(new Object[] {"Invalid character in tag: ", com.aspose.email.internal.runtime.Operators.box(ch)}),
                        line, column, position);
            }
        }
    }

    // Parses text in a string.
    private Token lexString()
    {
        markTokenStart();

        while (true)
        {
            char ch = peekChar(0);
            switch (ch)
            {
                case '#':
                    // A "##" escape stays inside the literal and is unescaped by makeToken.
                    if (peekChar(1) == '#')
                    {
                        skip(2);
                        continue;
                    }
                    // A single '#' opens an expression only at the start of a token. Otherwise the
                    // pending literal is returned first, and the next call opens the expression.
                    if (tokenPosition == position)
                    {
                        advance(); // #
                        this.pushMode(LexMode.Expression);
                        return this.makeToken(9); // expression begin
                    }
                    return this.makeToken(29); // string literal
                case '"':
                    if (peekChar(1) == '"')
                    {
                        skip(2);
                        continue;
                    }
                    if (position == tokenPosition)
                    {
                        advance(); // '\"'
                        this.popMode();
                        return this.makeToken(28); // string end
                    }
                    return this.makeToken(29); // string literal
                case '\n':
                case '\r':
                    // Called so line counting stays right. The token start is not moved, so the
                    // line break and any following spaces remain part of the literal.
                    skipWhitespace();
                    break;
                case (char)0:
                    return makeToken(0); // end of input
                default:
                    advance();
                    break;
            }
        }
    }

    private Token lexText()
    {
        markTokenStart();

        while (true)
        {
            char ch = peekChar(0);
            switch (ch)
            {
                case ((char)0):


                    if (tokenPosition == position)
                    {
                        return makeToken(0); // end of input
                    }
                    return makeToken(3); // raw text
                case '<':

                    // Only "<tp:" opens a tag and "</tp:" a closing tag. Any other '<' is plain
                    // text.
                    if (peekChar(1) == 't' && peekChar(2) == 'p' && peekChar(3) == ':')
                    {
                        // A tag is emitted only at the start of a token. Pending raw text is
                        // returned first; for "Hi <tp:x" the first call yields "Hi ".
                        if (this.tokenPosition == position)
                        {
                            this.skip(4);
                            this.pushMode(LexMode.Tag);
                            return this.makeToken(4); // tag start
                        }

                        // return raw text
                        return this.makeToken(3);
                    }
                    else
                    {
                        if (peekChar(1) == '/' && peekChar(2) == 't' && peekChar(3) == 'p' && peekChar(4) == ':')
                        {
                            if (this.tokenPosition == position)
                            {
                                this.skip(5);
                                this.pushMode(LexMode.Tag);
                                return this.makeToken(7); // closing tag start
                            }

                            return this.makeToken(3); // raw text
                        }
                        advance();
                        continue;
                    }
                case '#':
                    if (peekChar(1) == '#')
                    {
                        skip(2);
                        continue;
                    }
                    if (this.tokenPosition == position)
                    {
                        advance(); // #
                        this.pushMode(LexMode.Expression);
                        return this.makeToken(9); // expression begin
                    }
                    return this.makeToken(3); // raw text
                case '\n':
                case '\r':
                    // Line breaks in raw text are counted and kept in the same raw text token.
                    skipWhitespace();
                    break;
                default:
                    advance();
                    continue;
            }
        }
    }

    // Extract an identifier from the text stream and return a token obj.
    protected Token lexIdentifier()
    {
        markTokenStart();
        advance(); // First character is known to be one of _, a-z, A-Z

        while (true)
        {
            char ch = peekChar(0);
            // advance if the next char is a keyword or other delimiter in case there is no seperator
            if (CharExtensions.isLetterOrDigit(ch) || ch == '_' || ch == '=' || ch == '\r' || ch == '\n')
            {
                advance();
                continue;
            }
            break;
        }

        String identifier = StringExtensions.substring(text, tokenPosition, position - tokenPosition);

        // trim, may contain whitespace if entire string is like 'isnot' or 'lt'.
        identifier = StringExtensions.replace(identifier, "=", StringExtensions.EMPTY);
        identifier = StringExtensions.replace(identifier, "\r", StringExtensions.EMPTY);
        identifier = StringExtensions.replace(identifier, "\n", StringExtensions.EMPTY);

        // Reassign token to keyword if appropriate,
        // otherwise it's an identifier.
        if (keywords.containsKey(identifier))
        {
            // A keyword token takes its value from the raw slice, which may still hold the
            // stripped characters. A plain identifier uses the stripped string.
            return this.makeToken((int)keywords.get_Item(identifier));
        }

        return this.createToken(2, identifier); // identifier
    }

    // Extract a number from the text stream, optionally including a decimal point.
    protected Token lexNumber()
    {
        markTokenStart();
        // The first character is a digit or the '-' checked in lexExpression.
        advance(); // + first digit

        boolean dot = false;

        while (true)
        {
            char ch = peekChar(0);
            if (CharExtensions.isNumber(ch))
            {
                advance();
                continue;
            }

            // Only one dot is accepted, and only when a digit follows it. "1." gives the integer
            // "1" and leaves '.' for a dot token, while "-3.5" gives a decimal token.
            if (ch == '.' && !dot)
            {
                if (CharExtensions.isNumber(peekChar(1)))
                {
                    dot = true;
                    advance();
                    continue;
                }
            }

            // 16 is a decimal number, 15 an integer
            return makeToken(dot ? 16 : 15);
        }
    }
}
