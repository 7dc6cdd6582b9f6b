/*
 * Collects MailQuery objects in a list and combines them into one query. or() replaces two queries
 * in the list with their | combination, and getQuery joins what is left with &, wraps it in
 * parentheses and, when an encoding was given, prefixes "CHARSET NAME" in the form
 * MailQuery.toXmlDocument reads. Both build results with the unchecked MailQuery constructor. The
 * comparison fields each receive this builder.
 */
package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;

import java.nio.charset.Charset;

public class MailQueryBuilder {
    /**
     * Shared state read by getQuery and changed by or; getQuery does not clear it, so repeated
     * calls rebuild from the same contents.
     */
    private final List<MailQuery> queries = new List<MailQuery>();
    private final StringComparisonField to = new StringComparisonField("", this);
    private final StringComparisonField text = new StringComparisonField("Text", this);
    private final StringComparisonField bcc = new StringComparisonField("", this);
    private final StringComparisonField body = new StringComparisonField("Body", this);
    private final StringComparisonField cc = new StringComparisonField("", this);
    private final StringComparisonField from = new StringComparisonField("From", this);
    private final StringComparisonField subject = new StringComparisonField("Subject", this);
    private final DateComparisonField internalDate = new DateComparisonField("InternalDate", this);
    private final DateComparisonField sentDate = new DateComparisonField("SentDate", this);
    /**
     * Null means no CHARSET prefix is written by getQuery.
     */
    private final MessageEncoder defaultEncoding;

    public MailQueryBuilder() {
        this((MessageEncoder) null);
    }

    MailQueryBuilder(MessageEncoder defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public MailQueryBuilder(Charset defaultEncoding) {
        this(MessageEncoder.fromCharset(defaultEncoding));
    }

    public StringComparisonField getTo() {
        return to;
    }

    public StringComparisonField getText() {
        return text;
    }

    public StringComparisonField getBcc() {
        return bcc;
    }

    public StringComparisonField getBody() {
        return body;
    }

    public StringComparisonField getCc() {
        return cc;
    }

    public StringComparisonField getFrom() {
        return from;
    }

    public StringComparisonField getSubject() {
        return subject;
    }

    /** 
     Returns encoding that will be used for query strings that require
 encoding of their elements. 
     This property is null if this feature is not required.*/
    MessageEncoder getEncodingSetting() {
        return defaultEncoding;
    }

    /** 
     Returns encoding that will be used for query strings that require
 encoding of their elements.*/

    public Charset getDefaultEncoding() {
        return MessageEncoder.toCharset(getEncodingSetting());
    }

    public DateComparisonField getInternalDate() {
        return internalDate;
    }

    public DateComparisonField getSentDate() {
        return sentDate;
    }

    List<MailQuery> getQueries() {
        return queries;
    }

    /**
     * Example: "(a)" and "(b)" give "((a)|(b))"; the inputs leave the list, if present, and the
     * combined query is added in their place.
     */
    public MailQuery or(MailQuery query1, MailQuery query2) {
        if (query1 == null) {
            throw new ArgumentNullException("query1");
        }

        if (query2 == null) {
            throw new ArgumentNullException("query2");
        }

        this.getQueries().removeItem(query1);
        this.getQueries().removeItem(query2);

        MailQuery query = new MailQuery(StringUtil.format("({0}{2}{1})", new Object[] { query1, query2, "|" }), false);
        getQueries().addItem(query);
        return query;
    }

    public MailQuery getQuery() {
        // An empty list cannot form a query, so this throws instead of returning an empty one.
        if (this.getQueries() == null || this.getQueries().size() == 0) {
            throw new InvalidOperationException("Query could not be empty");
        }

        String query = StringUtil.EMPTY;
        String delimiter = StringUtil.EMPTY;
        if (this.getQueries().size() == 1) {
            if (this.getEncodingSetting() != null) {
                MailQuery msgQuery = this.getQueries().get_Item(0);
                // A single query is used as it stands, with "CHARSET " plus the upper-cased
                // charset name and one space in front.
                return new MailQuery(StringUtil.format("CHARSET {0} {1}",
                        new Object[] { StringUtil.toUpperInvariant(CodePageResolver.getCharsetName(getEncodingSetting())),
                                msgQuery.getQueryString() }), false);
            }

            return this.getQueries().get_Item(0);
        } else {
            // The delimiter becomes & once the text is non-empty, so the first query has none.
            // Example: q1, q2, q3 give "q1&q2&q3".
            for (MailQuery q : this.getQueries()) {
                if (!StringUtil.isNullOrEmpty(query)) {
                    delimiter = "&";
                }
                query = StringUtil.concatStrings(query, StringUtil.format("{0}{1}", new Object[] { delimiter, q }));
            }
        }

        String modifiedquery;
        if (this.getEncodingSetting() != null) {
            modifiedquery = StringUtil.format("CHARSET {0} ({1})",
                    new Object[] { StringUtil.toUpperInvariant(CodePageResolver.getCharsetName(getEncodingSetting())), query });
        } else {
            // Example: "(q1&q2&q3)", or "CHARSET UTF-8 (q1&q2&q3)" with an encoding set.
            modifiedquery = StringUtil.format("({0})", new Object[] { query });
        }

        return new MailQuery(modifiedquery, false);
    }
}
