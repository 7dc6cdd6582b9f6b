/*
 * Holds a mail search query as a text expression and checks, normalizes and converts it. A query
 * is built from subqueries of the form 'field' operator 'value', where a doubled quote stands for
 * one literal quote; subqueries are joined by & or | and grouped with parentheses. The public
 * constructor runs isValidFormat and then normalize, which gives each subquery its own
 * parentheses, while the package constructors can store text unchecked. toXmlDocument walks the
 * stored string, optionally led by a CHARSET prefix, into a MailQuery element tree whose Key
 * elements get Name, Operator, IgnoreCase, Value and Disjunction attributes, with help from
 * isQuoteEnd and appendCondition.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.CharUtil;
import com.aspose.email.internal.lang.ObjectUtil;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.runtime.TypeCast;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.internal.util.Splitter;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Inbox Search query. Allows to organize complex search conditions.
 * 
 */
public final class MailQuery {
    /**
     * The only state; equals, hashCode, toString and toXmlDocument all read it, and it stays null
     * for the no-argument constructor until setQueryString is called.
     */
    private String queryString;

    /**
     * Initializes a new instance of the MailQuery class.
     * 
     * @param queryString String representation of query.
     */
    public MailQuery(String queryString) {
        // Public callers always get validation plus normalization, so an invalid string throws
        // here rather than later in toXmlDocument.
        this(queryString, true);
    }

    /**
     * Initializes a new instance of the MailQuery class.
     */
    MailQuery() {
    }

    /**
     * Initializes a new instance of the MailQuery class.
     * 
     * @param queryString String representation of query.
     * @param validityCheck Check query for validity
     */
    MailQuery(String queryString, boolean validityCheck) {
        // Null and empty are both rejected before the validity flag is looked at, so even
        // unchecked queries always hold some text.
        if (StringUtil.isNullOrEmpty(queryString)) {
            throw new ArgumentNullException("queryString");
        }

        // The unchecked path is for text that is already composed, such as the results of
        // MailQueryBuilder.or and getQuery, which add their own parentheses and CHARSET prefix.
        if (!validityCheck) {
            this.queryString = queryString;
        } else {
            if (!isValidFormat(queryString)) {
                throw new InvalidOperationException("Format of query string is invalid");
            }

            // Validation runs on the raw text and only then is it normalized, so the stored form
            // may differ in spacing and parentheses from what was passed in.
            this.queryString = normalize(queryString);
        }
    }

    /**
     * Initializes a new instance of the MailQuery class.
     * 
     * @param fieldName name of field to search
     * @param fieldValue value to search
     * @param comparsionOperator Comparsion operator ( "=", "&gt;")
     */
    MailQuery(String fieldName, String fieldValue, String comparsionOperator) {
        // The value may be null or empty; only the name and the operator are required.
        if (StringUtil.isNullOrEmpty(fieldName)) {
            throw new ArgumentNullException("fieldName");
        }
        if (StringUtil.isNullOrEmpty(comparsionOperator)) {
            throw new ArgumentNullException("comparsionOperator");
        }

        // The three parts are combined by a format call, with no validity check and no
        // normalization.
        this.queryString = StringUtil.format("", new Object[] { fieldName, comparsionOperator, fieldValue });
    }

    /**
     * String representation of query.
     * 
     * @return String representation of query.
     */
    final String getQueryString() {
        return queryString;
    }

    /**
     * String representation of query.
     * 
     */
    final void setQueryString(String value) {
        queryString = value;
    }

    /**
     * Equals the specified other.
     * 
     * @param other The other.
     * @return The result
     */
    public final boolean equals(MailQuery other) {
        // A null argument is never equal, and the same instance always is, before the string
        // comparison runs.
        if (ObjectUtil.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, other)) {
            return true;
        }

        // Equality depends only on the stored text, so two queries that differ just in spacing or
        // parentheses are unequal.
        return StringUtil.areEqual(this.queryString, other.queryString);
    }

    /**
     * Serves as a hash function for a particular type.
     * 
     * @return A hash code for this query.
     */
    @Override
    public int hashCode() {
        // Every instance gets the same value, which keeps hashCode consistent with equals whatever
        // the query text is.
        int hash = 1;

        return hash;
    }

    /**
     * Returns the string representation of this query.
     * 
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return queryString;
    }

    /**
     * Equals the specified objects.
     * 
     * @param obj The object to compare with the current object.
     * @return The result
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Anything that is not a MailQuery becomes null here and so compares unequal.
        final MailQuery val = TypeCast.castOrNull(obj, MailQuery.class);

        return val != null && this.equals(val);
    }

    /**
     * Scans the expression once, counting unescaped quotes and parentheses; the text collected
     * between particular quotes is checked as an operator part or a conjunction. Example:
     * "('Subject' Contains 'abc')" has 4 quotes, the text "Contains" between the 2nd and 3rd, and
     * balanced brackets, so it is valid.
     */
    static boolean isValidFormat(String expression) {

        ArgumentChecks.requireNonNull(expression, "expression");
        // Quote 1 opens the field name, 2 closes it, 3 opens the value, 4 closes it, and the
        // pattern repeats every four quotes for each further subquery.
        int quoteCounter = 0;
        int index;
        int bracketCount = 0;

        TextBuilder builder = new TextBuilder();

        for (index = 0; index < expression.length(); index++) {
            char nextChar = expression.charAt(index);

            switch (nextChar) {
            case '\'':
                // A doubled quote is one literal character: it leaves quoteCounter unchanged and
                // puts a single quote into the builder.
                if (index + 1 < expression.length() && expression.charAt(index + 1) == '\'') {
                    index++;
                    builder.appendChar(nextChar);
                    continue;
                }

                // Example with "'a' = 'x' & 'b' = 'y'": after quote 3 the text " = " is checked as
                // an operator, and after quote 5 the text " & " is checked as a conjunction.
                quoteCounter++;
                // Closing quote: start collecting the text that follows it
                if (quoteCounter != 0 && (quoteCounter % 2 == 0 || quoteCounter % 4 == 0)) {
                    builder = new TextBuilder(StringUtil.EMPTY);

                }

                else if (quoteCounter != 1 && ((quoteCounter - 1) % 4) == 0) {
                    // Text between two subqueries must be a conjunction
                    builder.replace("(", StringUtil.EMPTY);
                    builder.replace(")", StringUtil.EMPTY);

                    // Only a lone & or | may sit between two subqueries; anything else, such as
                    // nothing at all, fails validation.
                    String conjunction = StringUtil.trim(builder.toString());
                    if (!"&".equals(conjunction) && !"|".equals(conjunction)) {
                        return false;
                    }

                    builder = new TextBuilder();
                } else if (quoteCounter != 1 && ((quoteCounter - 1) % 2) == 0) {
                    // Text between the field name and the value holds the operator and its options
                    String[] elements = Splitter.split(StringUtil.trim(builder.toString()), "");

                    // The operator part may have at most three elements, and a third one must be
                    // empty.
                    if (elements.length > 3) {
                        return false;
                    }

                    if (elements.length == 3 && !StringUtil.areEqual(elements[2], StringUtil.EMPTY)) {
                        return false;
                    }

                    // The first element is the operator, which must match one of these ten names
                    // exactly, including case.
                    String action = StringUtil.trim(elements[0]);

                    if (!"Contains".equals(action) && !"IsEmpty".equals(action) && !"=".equals(action)
                            && !">".equals(action) && !">=".equals(action) && !"<".equals(action)
                            && !"<=".equals(action) && !"NotContains".equals(action) && !"IsNotEmpty".equals(action)
                            && !"!=".equals(action)) {
                        return false;
                    }

                    // The second element, if present, is the options text, trimmed of the listed
                    // characters; operators without one get an empty condition.
                    String condition = elements.length > 1
                            ? StringUtil.trim(StringUtil.trimEnd(StringUtil.trimStart(elements[1], new char[] {}), new char[] {}))
                            : StringUtil.EMPTY;

                    // Only =, Contains, NotContains and != may carry options, and when they do the
                    // options must parse and name IgnoreCase.
                    if (!StringUtil.isNullOrEmpty(condition)
                            && ("=".equals(action) || "Contains".equals(action) || "NotContains".equals(action)
                                    || "!=".equals(action)))

                    {
                        Dictionary<String, String> dic = new Dictionary<String, String>();
                        if (!parseOptions(condition, dic)) {
                            return false;
                        }

                        // Options that parse but lack IgnoreCase make the whole query invalid.
                        if (!dic.containsKey("IgnoreCase")) {
                            return false;
                        }

                        String value = dic.get_Item("IgnoreCase");
                        if (value == null) {
                            value = StringUtil.EMPTY;
                        }
                        // IgnoreCase must be true or false in any letter case; a missing value is
                        // treated as empty and so fails.
                        if (!StringUtil.equalsWithComparison(value, "true", CodePageResolver.ignoreCaseComparison())
                                && !StringUtil.equalsWithComparison(value, "false", CodePageResolver.ignoreCaseComparison())) {
                            return false;
                        }

                    } else if (!StringUtil.areEqual(condition, StringUtil.EMPTY)) {
                        // Operators that take no options, such as IsEmpty or >, fail if any
                        // condition text follows them.
                        return false;
                    }

                    // Resets the builder so the value text that follows is not mixed into the next
                    // check.
                    builder = new TextBuilder();
                }
                break;

            // Parentheses are counted even inside quoted values and are never added to the
            // builder.
            case '(':
                bracketCount++;
                break;
            case ')':
                // A closing bracket before its opening one fails at once, not only at the end.
                bracketCount--;
                if (bracketCount < 0) {
                    return false;
                }
                break;
            // All other characters, including those inside quoted names and values, are collected;
            // the builder is reset at closing quotes, so only the text between the relevant quotes
            // is ever inspected.
            default:
                builder.appendChar(nextChar);
                break;
            }
        }

        // Brackets must balance and the quote count must be a positive multiple of four, so a
        // subquery with missing quotes or an empty string is rejected.
        return bracketCount == 0 && (quoteCounter != 0 && (quoteCounter % 4) == 0);

    }

    /**
     * Splits the options text into items and each item into exactly two trimmed tokens, adding
     * them as key and value. An empty text succeeds with no entries; any item that does not give
     * exactly two tokens makes it return false, possibly after earlier items were already added.
     */
    private static boolean parseOptions(String expr, Dictionary<String, String> dic) {
        if (StringUtil.isNullOrEmpty(expr)) {
            return true;
        }

        // The limit argument stops each split from breaking the text beyond that bound.
        String[] lines = StringUtil.split(expr, new char[] {}, (short) 1);
        for (String str : lines) {
            String line = StringUtil.trim(str);
            String[] tokens = StringUtil.split(line, new char[] { }, (short) 1);
            if (tokens.length != 2) {
                return false;
            }

            dic.addItem(StringUtil.trim(tokens[0]), StringUtil.trim(tokens[1]));

        }

        return true;
    }

    /**
     * Rebuilds the expression so that each subquery joined by & or | gets its own parentheses and
     * spaces outside quotes are dropped. Example: "'a' = 'x' & 'b' = 'y'" becomes "(('a' =
     * 'x')&('b' = 'y'))", while "'a' = 'x'" becomes "('a' = 'x')".
     */
    static String normalize(String expression) {
        int quoteCount = 0;
        TextBuilder query = new TextBuilder(StringUtil.EMPTY);
        TextBuilder subquery = new TextBuilder(StringUtil.EMPTY);
        boolean openQuote = false;
        boolean closeQuote = false;

        String trimmedExpr = StringUtil.trim(expression);

        // Wrapping guarantees that the text ends with ')', which is where a final subquery is
        // flushed into the result.
        if (!(StringUtil.startsWith(trimmedExpr, "(") && StringUtil.endsWith(trimmedExpr, ")"))) {
            trimmedExpr = StringUtil.format("({0})", new Object[] { trimmedExpr });
        }

        for (int index = 0; index < trimmedExpr.length(); index++) {
            char nextChar = trimmedExpr.charAt(index);

            switch (nextChar) {
            case '\'':
                // Inside a subquery a doubled quote is kept doubled so the escaping survives;
                // outside one it is dropped.
                if (index + 1 < trimmedExpr.length() && trimmedExpr.charAt(index + 1) == '\'') {
                    index++;
                    if (openQuote && !closeQuote) {
                        subquery.appendChar(nextChar).appendChar(nextChar);
                    }
                    continue;
                }

                // The quote is appended before openQuote is updated, so the opening quote is not
                // written twice and quotes 2 to 4 each land in the subquery once.
                quoteCount++;

                if (openQuote && !closeQuote) {
                    subquery.appendChar(nextChar);
                }

                // Every fourth-plus-one quote (1, 5, 9, ...) starts a fresh subquery that begins
                // with that quote.
                if (!openQuote && (quoteCount - 1) % 4 == 0) {
                    openQuote = true;
                    subquery = new TextBuilder(CharUtil.charToString(nextChar));
                }

                // The fourth quote of a group closes the subquery; closeQuote then stays set until
                // an operator or ')' writes it out.
                if (quoteCount != 0 && quoteCount % 4 == 0 && openQuote) {
                    openQuote = false;
                    closeQuote = true;
                }
                break;

            // A finished subquery before an operator is always wrapped in parentheses, so the left
            // side of every & or | is grouped.
            case '&':
            case '|':
                if (closeQuote && !openQuote) {
                    query.append(StringUtil.format("({0})", new Object[] { subquery.toString() }));
                    closeQuote = false;
                }
                query.appendChar(nextChar);
                break;
            case '(':
                query.appendChar(nextChar);
                break;
            case ')':
                // A subquery that follows an operator is wrapped; one that is the sole content of
                // a group is not, as it already sits inside parentheses.
                if (closeQuote && !openQuote) {
                    if (StringUtil.endsWith(query.toString(), "&") || StringUtil.endsWith(query.toString(), "|")) {
                        query.append(StringUtil.format("({0})", new Object[] { subquery.toString() }));
                    } else {
                        query.append(subquery.toString());
                    }
                    closeQuote = false;
                }
                query.appendChar(nextChar);
                break;

            default:
                if (openQuote && !closeQuote) {
                    subquery.appendChar(nextChar);
                }
                break;
            }
        }

        // Flushes a finished subquery still pending at the end when the result is empty or ends
        // with an operator.
        if (closeQuote && !openQuote && (StringUtil.areEqual(query.toString(), StringUtil.EMPTY)
                || StringUtil.endsWith(query.toString(), "&") || StringUtil.endsWith(query.toString(), "|"))) {
            query.append(StringUtil.format("({0})", new Object[] { subquery.toString() }));
        }

        return query.toString();

    }

    /**
     * Parses the stored string into a DOM tree: '(' outside quotes adds a Key child and descends,
     * ')' writes the collected condition onto the current node and goes back up, and & or | mark
     * the current node with a Disjunction attribute. Example: "(('a' = 'x')&('b' = 'y'))" gives a
     * Key holding two Key children, with Disjunction "And" on the outer Key.
     */
    Document toXmlDocument() {
        Document xmlDoc;

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            xmlDoc = builder.newDocument();
        } catch (Exception e1) {
            throw new IllegalStateException(e1.getMessage(), e1);
        }

        Node currentNode;
        Node rootNode = xmlDoc.appendChild(xmlDoc.createElement("MailQuery"));
        currentNode = rootNode;
        TextBuilder queryBuilder = new TextBuilder(StringUtil.EMPTY);
        int index = 0;
        int commandStartIndex = 0;

        // A query from MailQueryBuilder.getQuery with an encoding starts with "CHARSET name "; the
        // name becomes an attribute of the root element.
        if (StringUtil.startsWith(this.queryString, "CHARSET")) {
            String charsetName = StringUtil.splitOnChar(this.queryString, ' ')[1];
            Attr attr = xmlDoc.createAttribute("CHARSET");
            attr.setNodeValue(charsetName);
            currentNode.getAttributes().setNamedItem(attr);
            // Skips the word, the name and both spaces. Example: "CHARSET UTF-8 (...)" gives 7 + 5
            // + 2 = 14, so parsing starts at the '('.
            commandStartIndex = "CHARSET".length() + charsetName.length() + 2;
        }
        boolean quoteWasOpen = false;
        int quotesAmount = 0;
        for (int forIndex = 0; forIndex < this.queryString.length(); forIndex++) {
            char ch = this.queryString.charAt(forIndex);
            // index counts every character, so characters before commandStartIndex are ignored.
            if (index++ < commandStartIndex) {
                continue;
            }

            switch (ch) {
            // After a ')' the current node is the enclosing Key, so the disjunction is recorded on
            // the group that holds both operands; the operator itself is not added to the
            // condition text.
            case '&':
            case '|':
                if (!quoteWasOpen) {
                    Attr attr;
                    if (currentNode != null && currentNode.getAttributes() != null) {
                        attr = xmlDoc.createAttribute("Disjunction");
                        currentNode.getAttributes().setNamedItem(attr);
                        attr.setNodeValue(ch == '&' ? "And" : "");
                    }
                } else {
                    queryBuilder.appendChar(ch);
                }
                break;

            // A bracket inside a quoted value is text; only brackets outside quotes change the
            // tree depth.
            case '(':
                if (!quoteWasOpen) {
                    if (currentNode != null) {
                        currentNode = currentNode.appendChild(xmlDoc.createElement("Key"));
                    }
                } else {
                    queryBuilder.appendChar(ch);
                }
                break;

            // The empty condition of an outer group makes appendCondition return early, so only
            // innermost Keys get Name, Operator and Value.
            case ')':
                if (!quoteWasOpen) {

                    if (currentNode != null) {
                        appendCondition(currentNode, xmlDoc, StringUtil.trim(queryBuilder.toString()));
                        currentNode = currentNode.getParentNode();
                    }
                    queryBuilder = new TextBuilder(StringUtil.EMPTY);
                } else {
                    queryBuilder.appendChar(ch);
                }
                break;
            default:

                if (ch == '\'') {
                    quotesAmount++;
                    // Open a quote unless it is the last character, or close it where it really ends
                    if ((!quoteWasOpen && forIndex + 1 < this.queryString.length())
                            || quoteWasOpen && isQuoteEnd(this.queryString, forIndex, quotesAmount)) {
                        // quotesAmount counts the quotes since the last close, which isQuoteEnd
                        // uses to tell an escaped quote from a closing one.
                        quoteWasOpen = quoteWasOpen ? false : true;
                        if (quoteWasOpen == false) {
                            quotesAmount = 0;
                        }
                    }
                }

                queryBuilder.appendChar(ch);
                break;
            }
        }

        return xmlDoc;
    }

    /**
     * Decides whether a quote that is met while a quote is open really closes it. The last
     * character always closes; a quote followed by another quote does not; a quote not preceded by
     * one does; and a quote preceded by one closes only when the count so far is even.
     */
    private boolean isQuoteEnd(String expression, int quoteIndex, int quotesAmount) {
        if ((quoteIndex + 1) >= expression.length()) {
            return true;
        } else if (quoteIndex + 1 < expression.length() && expression.charAt(quoteIndex + 1) == '\'') {
            return false;
        } else if (expression.charAt(quoteIndex - 1) != '\'') {
            return true;
        } else if (quoteIndex - 1 >= 0 && expression.charAt(quoteIndex - 1) == '\'' && quotesAmount % 2 == 0) {
            return true;
        }

        return false;
    }

    /**
     * Splits one subquery text into the pieces between unescaped quotes and writes them as
     * attributes. Example: "'Subject' Contains 'abc'" gives ["Subject", "Contains", "abc"], so
     * Name is Subject, Operator is Contains and Value is abc.
     */
    private void appendCondition(Node node, Document doc, String value) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        if (doc == null) {
            throw new ArgumentNullException("doc");
        }

        // An empty condition, as for a group that only holds other groups, adds no attributes.
        if (StringUtil.isNullOrEmpty(value)) {
            return;
        }

        List<String> list = new List<String>();
        TextBuilder builder = new TextBuilder();

        boolean quoteWasOpen = false;
        int length = value.length();

        // Each unescaped quote flips quote state and ends the current piece; pieces that are empty
        // after trimming are dropped.
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            if (ch == '\'') {
                if (!(index + 1 < length && value.charAt(index + 1) == '\'' && quoteWasOpen)) {
                    quoteWasOpen = !quoteWasOpen;
                    String str = StringUtil.trim(builder.toString());

                    if (!StringUtil.isNullOrEmpty(str)) {
                        list.addItem(str);
                    }
                    builder.setLength(0);
                    continue;
                } else {
                    // Inside a quoted piece a doubled quote is skipped over and a single quote is
                    // kept, so 'it''s' yields it's.
                    index++;
                }
            }
            builder.appendChar(ch);
        }

        // An empty quoted value such as '' for IsEmpty is dropped, which leaves only two pieces.
        String[] values = list.toArray(new String[] {});

        if (node.getAttributes() != null) {

            {
                Attr attr = doc.createAttribute("Name");
                node.getAttributes().setNamedItem(attr);
                // The first piece is always the field name.
                attr.setNodeValue(values[0]);
            }

            {
                Attr attr = doc.createAttribute("Operator");
                node.getAttributes().setNamedItem(attr);

                // The second piece holds the operator and its options text, split into at most two
                // parts.
                String[] elements = StringUtil.split(StringUtil.trim(values[1]), new char[] {},
                        (short) 1);
                attr.setNodeValue(StringUtil.trim(elements[0]));

                if (elements.length > 1) {
                    Dictionary<String, String> dic = new Dictionary<String, String>();
                    // Only options named IgnoreCase are copied onto the node; other keys are
                    // ignored.
                    parseOptions(StringUtil.trim(elements[1]), dic);

                    for (KeyValuePair<String, String> itemValue : dic) {
                        Attr optionAttr;
                        // indexOf returns 0 for IgnoreCase and another value for any other key.
                        switch (ignoreCaseKey.indexOf(itemValue.getKey())) {
                        case 0: // IgnoreCase
                            optionAttr = doc.createAttribute("IgnoreCase");
                            node.getAttributes().setNamedItem(optionAttr);
                            optionAttr.setNodeValue(itemValue.getValue());

                            break;
                        default:
                            break;
                        }
                    }
                }
            }

            {
                Attr attr = doc.createAttribute("Value");
                node.getAttributes().setNamedItem(attr);
                // With exactly two pieces the value is empty; otherwise the third piece is used.
                attr.setNodeValue(values.length != 2 ? values[2] : StringUtil.EMPTY);
            }
        }

    }

    /**
     * Maps option names to switch indexes for appendCondition; only IgnoreCase is listed.
     */
    private static final StringSwitchMap ignoreCaseKey = new StringSwitchMap("IgnoreCase");
}
