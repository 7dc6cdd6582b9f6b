/*
 * Stores mail headers as a name-to-values multimap. valuesByKey maps each non-null name, matched
 * case-insensitively, to a list of typed or raw values, nullKeyValues holds the list for a null
 * name, and keyOrder records names in the order they were first registered. Public add, insert and
 * set validate the name, canonicalize it through HeaderNameTable and turn text into typed values
 * through HeaderValueFactory. Package-level entry points such as addEntry, setRawList and
 * addRawValue store values with fewer checks. Readers render values through
 * HeaderValueFactory.getAddressString, join them with commas and rewrite Priority and Sensitivity
 * words.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Base64Converter;
import com.aspose.email.internal.core.IntegerFormatter;
import com.aspose.email.internal.core.StringComparer;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.collections.ICollection;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericEqualityComparer;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.FormatException;
import com.aspose.email.system.exceptions.NotImplementedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Represents a collection of message headers.
 */

public class HeaderCollection implements ICollection<String> {
    /**
     * Shared fallback for the comparer. That comparer only decides which keyOrder entries
     * removeKey deletes, while value lookups go through the case-insensitive ordering of
     * valuesByKey.
     */
    private static final StringComparer defaultComparer = CodePageResolver.getHeaderNameComparer();
    
    private final boolean strictNames = false;
    
    /**
     * Passed on by the copying constructor, so a copy matches names for removal the same way as
     * its source.
     */
    private final IGenericEqualityComparer<String> comparer;
    
    /**
     * Read-only view of the header names.
     */
    private java.util.List<String> keys;
    
    /**
     * Header names in insertion order.
     */
    private java.util.List<String> keyOrder;
    /**
     * Values of the header with a null name, kept outside valuesByKey because a
     * ConcurrentSkipListMap rejects null keys. Null means there is no such header, while an empty
     * list means the name is registered with no values.
     */
    private List<Object> nullKeyValues;
    /**
     * Keyed with String.CASE_INSENSITIVE_ORDER (see reset), so "subject" and "Subject" reach the
     * same list. Each list is the live storage that getValueList returns and that merges and
     * appends change in place.
     */
    private Map<String, List<Object>> valuesByKey;
    /**
     * Incremented by reset, addList and removeKey, and by setValue when it replaces the list of an
     * existing non-null name.
     */
    private int version;

    /**
     * Takes the source's comparer and then copies its headers through add(HeaderCollection). A
     * null source falls back to the default comparer but still throws ArgumentNullException from
     * add.
     */
    public HeaderCollection(HeaderCollection col) {
        this(col != null ? col.comparer : null);
        add(col);
    }
    
    public HeaderCollection()
     {
         this(defaultComparer);
    }

    /**
     * A null comparer means the default one. reset builds the empty stores, so it must run before
     * any other member is used.
     */
    HeaderCollection(IGenericEqualityComparer<String> equalityComparer) {
        comparer = equalityComparer == null ? defaultComparer : equalityComparer;
        reset();
    }

    /**
     * Lowercase names that normalizeValue matches against; the match index, 0 for priority and 1
     * for sensitivity, picks the rewrite.
     */
    private final static StringSwitchMap importanceHeaderNames = new StringSwitchMap(
            "priority" ,
            "sensitivity");


    public String[] getAllKeys() {
        // Returns a new array, so later changes to the collection do not show in it; a registered
        // null name appears as a null element.
        return keyOrder.toArray(new String[0]);
    }

    /**
     * Gets a read-only list of the header names.
     *
     * @return Returns the header names.
     */
    public java.util.List<String> getKeys() {
        // Live read-only view over keyOrder, so later adds and removes show through it. clear
        // installs a fresh list and view, so a view taken before clear keeps the discarded names.
        return keys;
    }

    /**
     * Gets the value of the header with the specified name.
     *
     * @param name
     *            Name of the header.
     * @return Returns a value in the header.
     */
    public String get(String name) {
        // Unlike get_Item(String), which skips these checks and maps null to the null-name values,
        // this rejects null and empty names before joining the values.
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (StringUtil.equals(name, StringUtil.EMPTY)) {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"name"}), "name");
        }

        return getJoinedValue(name);

    }
    
    public String get_Item(String name)
    {
    	return getJoinedValue(name);
    }
    
    public void set_Item(String name, String value)
    {
    	setValue(name, value);
    }
    
    public String get_Item(int index) {
        return get(index);
    }

    /**
     * Gets the key of the header by its index.
     *
     * @param index
     *            Index of the header.
     * @return Returns the name of the header by the index specified.
     */
    public String getKey(int index) {
        // The index follows first registration; an index outside 0..size()-1 throws from the
        // underlying ArrayList.
        return keyOrder.get(index);
    }
    
    /**
     * Gets a concatenated value of the headers with the specified index.
     *
     * @param index
     *            Index of the header.
     * @return Returns a concatenated value of the headers by the index
     *         specified.
     */

    public String get(int index) {
        // Resolves through the name, so the value comes from get(String); a null name at this
        // index makes that call throw ArgumentNullException.
        return get(getKey(index));
    }

    /**
     * Formats all headers as "name: value" lines; Received headers get one
     * line per value.
     */
    String toHeaderString() {
        TextBuilder builder = new TextBuilder();
        for (String key : getKeys()) {
            // Received is matched case-sensitively and written as one "Received: value" line per
            // stored value, while every other name gets its comma-joined value on a single line.
            // Example: two Received values and one Subject give three CRLF-terminated lines.
            if ("Received".equals(key)) {
                String[] keyValues = getValues(key);
                // getValues returns null when the name has no values, so a Received name with an
                // empty list writes nothing.
                if (keyValues != null) {
                    for (String v : keyValues) {
                        builder.appendFormat("{0}: {1}\r\n", new Object[]{key, v});
                    }
                }

                continue;
            }

            builder.appendFormat("{0}: {1}\r\n", new Object[]{key, get(key)});
        }
        return builder.toString();
    }

    /**
     * Gets the decoded value of the header with the specified name.
     *
     * @param name
     *            Name of the header.
     * @return Returns the decoded value of the header.
     */
    public String getDecodedValue(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (StringUtil.equals(name, StringUtil.EMPTY)) {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"name"}), "name");
        }

        // Only the first stored value is decoded; later values under the same name are ignored.
        Object firstValue = getFirstValue(name);
        if (firstValue == null) {
            return null;
        }

        // Typed values that are not an EncodedHeaderValue are rewrapped from their toString text,
        // so the same decoding applies to them.
        EncodedHeaderValue mvh = Operators.castAs(firstValue, EncodedHeaderValue.class);
        if (mvh == null) {
            mvh = new EncodedHeaderValue(firstValue.toString());
        }

        return mvh.getDecodedValue();
    }

    /**
     * Get the array of values stored under the specified key.
     *
     * @param name
     *            The header name to search for the values.
     * @return An array of headers with specified name.
     */
    public String[] getValues(String name) {

        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (StringUtil.equals(name, StringUtil.EMPTY)) {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"name"}), "name");
        }

        // toStringArray yields null for an absent name or an empty list, and then the loop is
        // skipped. Otherwise each element is rendered and normalized on its own, whereas get joins
        // the values first and then normalizes the result.
        String[] stringArray = toStringArray(getRawValues(name));
        if (stringArray != null) {
            for (int i = 0; i < stringArray.length; i++) {
                stringArray[i] = normalizeValue(name, stringArray[i]);
            }
        }

        return stringArray;
    }

    /**
     * Adds a header with the specified value.
     *
     * @param headerName
     *            The header to add to the collection.
     * @param headerValue
     *            The header value.
     */
    public void add_(String headerName, String headerValue) {
        // Performs no name validation or canonicalization, unlike add(String, String); a null
        // value only registers the name.
        addValue(headerName, headerValue, false);
    }

    private void addValue(String headerNamem, String headerValue, boolean insertFirst) {
        // For a non-empty name the factory builds a typed value. An empty name, or a null result
        // from the factory, keeps the raw string.
        Object value = StringUtil.isNullOrEmpty(headerNamem)
                ? headerValue
                : HeaderValueFactory.createHeaderValue(headerNamem, headerValue);

         if (value==null) value = headerValue;

        // The first value for a name creates its list and registers the name through addList. A
        // null value then leaves an empty list, so the name counts in size() and contains(), but
        // joinValues yields null for it. Later null values are dropped.
        List<Object> vals = getRawValues(headerNamem);
        if (vals == null) {
            vals = new List<Object>(1);
            if (headerValue != null) {
                vals.addItem(value);
            }
            addList(headerNamem, vals);
        } else if (headerValue != null) {
            if (insertFirst) {
                // insert places the value ahead of the existing ones, so getFirstValue and
                // getDecodedValue see it first.
                vals.insertItem(0, value);
            } else {
                vals.addItem(value);
            }
        }
    }

    /**
     * Copies all headers from another collection.
     *
     * @param c
     *            The collection to copy from.
     */
    public void add(HeaderCollection c) {
        if (c == null) {
            throw new ArgumentNullException("c");
        }

        // Walks the source's names in order. Each merge appends converted copies to this
        // collection's existing list for that name, so source values follow any values already
        // present.
        for (String key : c.keyOrder) {
            List<Object> newValues = convertAndMerge(key, c.getRawValues(key), getRawValues(key));
            // Neither side has a list for this name, so it is registered with an empty list.
            if (newValues == null) {
                add_(key, null);
            } else if (key == null) {
                // Null names bypass valuesByKey, and keyOrder receives null at most once.
                if (!keyOrder.contains(null)) keyOrder.add(null);
                nullKeyValues = newValues;
            } else if (valuesByKey.containsKey(key)) {
                // Here newValues is this collection's own list, already extended in place, so put
                // stores the same object again.
                valuesByKey.put(key, newValues);
            } else {
                // A name new to this collection is appended to keyOrder with the source's
                // spelling.
                keyOrder.add(key);
                valuesByKey.put(key, newValues);
            }
        }
    }
    
    private List<Object> convertAndMerge(String key, List<Object> from, List<Object> to)
    {
            // Starts from the destination list and changes it in place when present, so callers
            // cannot treat 'to' as unchanged.
            List<Object> values = to;
            if (from != null)
            {
                if (values == null) values = new List<Object>();
                // Values of the typed kinds checked here are turned back into header text and
                // parsed again under the key; any other value, such as a plain string, is added as
                // the same object. Example: a MailAddress becomes its toHeaderValue text before
                // being parsed again.
                for (Object value : from)
                {
                    EncodedHeaderValue mvh = Operators.castAs(value, EncodedHeaderValue.class);
                    if (mvh != null)
                    {
                        values.addItem(parseCopy(key, mvh.getEncodedValue()));
                    }
                    else if (Operators.isInstance(value, ContentType.class)) {
                        values.addItem(parseCopy(key, ((ContentType)value).toString()));
                    }
                    else if (Operators.isInstance(value, ContentDisposition.class)) {
                        values.addItem(parseCopy(key, ((ContentDisposition)value).toString()));
                    }
                    else if (Operators.isInstance(value, MailAddressCollection.class)) {
                        values.addItem(parseCopy(key, ((MailAddressCollection)value).toHeaderValue()));
                    }
                    else if (Operators.isInstance(value, MailAddress.class)) {
                        values.addItem(parseCopy(key, ((MailAddress)value).toHeaderValue()));
                    }
                    else {
                        values.addItem(value);
                    }
                }
            }
            return values;
    }

    // The header text of a copied value is parsed anew, so the copy holds its own typed value.
    private static Object parseCopy(String key, String text) {
        Object value = StringUtil.isNullOrEmpty(key) ? null : HeaderValueFactory.createHeaderValue(key, text);
        return value == null ? text : value;
    }

    /**
     * Adds a header with the specified name and value.
     *
     * @param name
     *            The header to add to the collection.
     * @param value
     *            The header value
     */
    public void add(String name, String value) {
        addHeaderValue(name, value, false);
    }

    /**
     * Inserts a header with the specified name and value.
     *
     * @param name
     *            The header to add to the collection.
     * @param value
     *            The header value
     */
    public void insert(String name, String value) {
        addHeaderValue(name, value, true);
    }

    private void addHeaderValue(String name, String value, boolean insertFirst) {
        // Checks run in the order null name, null value, empty name, then HeaderParser validation.
        // So a call with both name and value null reports "name".
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (StringUtil.equals(name, StringUtil.EMPTY)) {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"name"}), "name");
        }

        HeaderParser.validateHeaderName(name);

        // values that are not valid as they are get stored as a base64 encoded word
        if (!MimeHeaderEncoder.isValidValue(value, false)) {
            StringAppender appender = new StringAppender();
            appender.append(value);
            // The charset is chosen from the whole value, and its web name and the Base64 of the
            // value's bytes in that charset form =?charset?B?data?=.
            MessageEncoder encoder = CodePageResolver.getEncoding(appender.getContent());
            appender.release();
            value = StringUtil.format("=?{0}?B?{1}?=", new Object[]{encoder.getWebName(), Base64Converter.toBase64String(encoder.getBytes(value))});
        }
        
        // The stored spelling comes from HeaderNameTable.canonicalName, not from the caller's
        // text.
        String newKey = HeaderNameTable.canonicalName(name);

        // Names for which hasFlag is true replace all existing values even when insert was called;
        // other names accumulate values.
        if (HeaderNameTable.hasFlag(newKey)) {
            setValue(newKey, value);
        } else if (insertFirst) {
            addValue(newKey, value, true);
        } else {
            add_(newKey, value);
        }
    }

    /**
     * Set a header with the specified name to the specified value.
     *
     * @param name
     *            Header key.
     * @param value
     *            Header value to set.
     */
    public void set(String name, String value) {
        // Stricter than add: an empty value is rejected. A name or value that MimeHeaderEncoder
        // rejects throws FormatException instead of being encoded.
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (StringUtil.equals(name, StringUtil.EMPTY)) {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"name"}), "name");
        }

        if (StringUtil.equals(value, StringUtil.EMPTY)) {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"value"}), "name");
        }
        
        if (!MimeHeaderEncoder.isValidName(name, false)) {
            throw new FormatException("An invalid character was found in header name.");
        }
        
        if (!MimeHeaderEncoder.isValidValue(value, false)) {
            throw new FormatException("An invalid character was found in header value.");
        }

        name = HeaderNameTable.canonicalName(name);
        setValue(name, value);
    }

    /**
     * Check for header keys.
     *
     * @return True if collection has header keys.
     */
    public boolean hasKeys() {
        return keyOrder.size() > 0;
    }

    /**
     * Takes headers read as raw fields. The name is stored as given, with no canonicalization and
     * no check beyond being non-empty, and the encoder goes to HeaderValueFactory for decoding the
     * field.
     */
    void addEntry(NamedBytes header, MessageEncoder encoder) {
        if (header == null) {
            throw new ArgumentNullException("header");
        }
        
        if (StringUtil.isNullOrEmpty(header.getName())){
            throw new ArgumentException("Header key should be specified");
        }

        Object transcodedValue =  HeaderValueFactory.createHeaderValueFromField(header, encoder);
        // A field the factory cannot turn into a value is kept as an empty string, so the name
        // still appears with one value.
        Object value = transcodedValue == null ? StringUtil.EMPTY : transcodedValue;
        Object oldValue = null;
        if (!valuesByKey.containsKey(header.getName())){

            List<Object> vals = new List<Object>();
            valuesByKey.put(header.getName(), vals);
            keyOrder.add(header.getName());
            vals.addItem(value);
        }
        else {
            List<Object> vals = valuesByKey.get(header.getName());
            // A repeated name gets another value appended unless HeaderNameTable.hasIndex(name, 7)
            // holds. In that case the first value is overwritten and the list keeps its length.
            if (valuesByKey.containsKey(header.getName()) && !HeaderNameTable.hasIndex(header.getName(), 7))
                vals.addItem(value);
            else
               vals.set_Item(0, value);
        }
    }

    void removeKey(String key) {
        // The map removes the name case-insensitively. keyOrder is scanned from the end, so
        // removing index i does not shift entries not yet visited, and every entry the comparer
        // reports equal is removed.
        if (key != null) {
            valuesByKey.remove(key);
            for (int i = keyOrder.size() - 1; i >= 0; i--) {
                String k = getKey(i);
                if (this.comparer.equals(key, k)) {
                    keyOrder.remove(i);
                }
            }
        } else {
            nullKeyValues = null;
            for (int i = keyOrder.size() - 1; i >= 0; i--) {
                String k = getKey(i);
                if (k == null) {
                    keyOrder.remove(i);
                }
            }
        }

        version++;
    }

    void setValue(String headerName, String headerValue) {
        // Unlike addValue, a null factory result removes the header instead of storing the raw
        // text. With a null or empty name, a null value likewise removes it.
        Object value = StringUtil.isNullOrEmpty(headerName) ? headerValue : HeaderValueFactory.createHeaderValue(headerName, headerValue);

        if (value==null) {
            removeKey(headerName);
            return;
        }

        // The new single-element list replaces the old one, so earlier values are discarded rather
        // than merged.
        List<Object> vals = new List<Object>(1);
        
        vals.addItem(value);
        
        // An existing name keeps its keyOrder position; only new names go through addList and are
        // appended at the end.
        if (getRawValues(headerName) != null) {
            if (headerName == null) {
                nullKeyValues = vals;
            } else {
                valuesByKey.put(headerName, vals);
                version++;
            }
        } else {
            addList(headerName, vals);
         }
    }

    Object getFirstValue(String headerName) {
        // getValueList rejects a null or empty name. The result is null when the name is absent or
        // its list is empty.
        List<Object> vals = getValueList(headerName);

        if (vals != null && vals.size() >= 1) {
             return vals.get_Item(0);
        }
        else {
            return null;
        }
    }


    List<Object> getValueList(String headerName) {
        // Returns the stored list itself, so changes made through it alter the collection; the
        // null-name list is not reachable here.
        if (StringUtil.isNullOrEmpty(headerName)) {
            throw new ArgumentException("headerName is null or empty");
        }
        
        List<Object> vals = null;
        if (valuesByKey.containsKey(headerName))
            vals = valuesByKey.get(headerName);   
        
        return vals;
    }

    /**
     * Stores value as the only entry without running HeaderValueFactory, so callers can place an
     * already typed object. Any earlier values are dropped.
     */
    void setRawList(String headerName, Object value) {
        if (StringUtil.isNullOrEmpty(headerName)) {
            throw new ArgumentException("headerName is null or empty");
        }
        
        List<Object> vals = new List<Object>();
        vals.addItem(value);
        valuesByKey.put(headerName, vals);

        if (!keyOrder.contains(headerName)) {
            keyOrder.add(headerName);
        }
    }

    /**
     * Works like addValue without factory conversion and without front insertion: the object is
     * appended as given.
     */
    void addRawValue(String name, Object value) {
        List<Object> vals = getRawValues(name);
        if (vals == null) {
            vals = new List<Object>(1);
            if (value != null) {
                vals.addItem(value);
            }
            addList(name, vals);
        } else if (value != null) {
            vals.addItem(value);
        }
    }

    private static String joinValues(List<Object> list) {
        // Values are rendered with getAddressString and joined by a bare comma. Example: stored
        // "a@x" and "b@y" give "a@x,b@y"; an absent or empty list gives null.
        if (list != null && list.size() >= 1)
        {
            if (list.size() == 1) {
                return HeaderValueFactory.getAddressString(list.get_Item(0));
            }
            TextBuilder sb = new TextBuilder(HeaderValueFactory.getAddressString(list.get_Item(0)));
            for (int i = 1; i < list.size(); i++) {
                sb.appendChar(',');
                sb.append(HeaderValueFactory.getAddressString(list.get_Item(i)));
            }
            return sb.toString();
        }
        else
        {
            return null;
        }
    }

    private static String[] toStringArray(List<Object> list) {
        if (list != null && list.size() >= 1)
        {

            String[] array = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
            {
                array[i] = HeaderValueFactory.getAddressString(list.get_Item(i));
            }
            return array;
        }
        else{
            return null;
        }
    }

     private static String normalizeValue(String headerName, String inputVal)
        {
             // A null name skips the rewrite. Otherwise the name is lowercased, so Priority and
             // PRIORITY both match.
             if (headerName == null) return inputVal;
            switch (importanceHeaderNames.indexOf(StringUtil.toLowerInvariant(headerName)))
            {
                case 0:
                    // Plain substring replacement. A Priority of "High" reads back as "urgent" and
                    // "Low" as "non-urgent", and for Sensitivity, CompanyConfidential becomes
                    // company-confidential.
                    return StringUtil.replace(StringUtil.replace(inputVal, "High", "urgent"), "Low", "non-urgent");
                case 1:
                    return StringUtil.replace(inputVal, "CompanyConfidential", "company-confidential");
            }
            return inputVal;
        }



    private String getJoinedValue(String name)
    {
        // Joining happens before normalizing, so the rewrite runs over the whole comma-separated
        // text.
        return normalizeValue(name, joinValues(getRawValues(name)));
    }

    private List<Object> getRawValues(String name) {
        // A null name is served from nullKeyValues; any other name, including the empty string,
        // goes to the case-insensitive map.
        if (name != null) {
            return valuesByKey.get(name);
        }
        else {
            return nullKeyValues;
        }
    }


    private void reset() {
        keyOrder = new ArrayList<String>();
        // keys must be rebuilt whenever keyOrder is replaced, or getKeys would keep exposing the
        // old list.
        keys = Collections.unmodifiableList(keyOrder);
        valuesByKey = new ConcurrentSkipListMap<String, List<Object>>(String.CASE_INSENSITIVE_ORDER);
        nullKeyValues = null;
        version += 1;
    }

    private void addList(String name, List<Object> vals) {
        // Never replaces an existing list. If the name, or the null name, already has one, vals is
        // dropped, though the name is still appended to keyOrder when absent there.
        if (name != null)
        {
            if (!valuesByKey.containsKey(name)) {
                valuesByKey.put(name, vals);
            }

        }
        else if (nullKeyValues == null)
        {
               nullKeyValues = vals;
        }

        if (!keyOrder.contains(name)) {
            keyOrder.add(name);
        }

        version += 1;
    }
    
    public int size()
    {
    	// Counts names, not values, and includes the null name when it is registered.
    	return keyOrder.size();
    }
    
    public boolean isReadOnly()
    {
    	throw new NotImplementedException();
    }
    
    public void add(String item) {
        // Registers item as a name with no values through add_, without validation.
        add_(item, null);
    }
    
    public void clear() {
        this.reset();
    }
    
    public boolean contains(String item) {
        // Case-insensitive for non-null names because of the map's ordering; null counts as
        // present only while nullKeyValues is non-null.
        return item != null
                ? valuesByKey.containsKey(item)
                : nullKeyValues != null;
    }
    
    public void copyTo(String[] array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array"); 
        }

        if (Array.boxing(array).getRank() != 1) {
            throw new ArgumentException("Rank should be 1.");
        }

        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", StringUtil.format("Index out of range: {0}", new Object[]{IntegerFormatter.format(arrayIndex, CultureInfo.getCurrentCulture())}));
        }

        // Example: with size 3 and arrayIndex 2, the array must have a length of at least 5.
        if ((array.length - arrayIndex) < this.size()) {
            throw new ArgumentException ("array.Length - index < _entriesArray.Count"); 
        }

        // Writes each name's joined value, not the name itself, at arrayIndex + i in keyOrder
        // order.
        for (int i = 0; i < this.size(); i++) {
            array[i + arrayIndex] = this.get(i);
        }
    }
    
    public boolean remove(String item) {
        if (item == null)
        {
            throw new ArgumentNullException("item");
        }
        if (item.length() == 0)
        {
            throw new ArgumentException(StringUtil.format("The parameter '{0}' cannot be an empty string.", new Object[]{"name"}), "item");
        }
        // contains is read before removeKey, so the result tells whether the name existed.
        boolean exists = contains(item);
        removeKey(item);
        return exists;
    }
    
    @Override
    public IGenericEnumerator<String> iterator() {
        // Enumerates names in keyOrder order through the read-only view.
        return List.fromJava(getKeys()).iterator();
    }
    
    @Override
    public void copyTo(Array dest, int index) {
        this.copyTo((String[])Array.unboxing(dest), index);
    }
    
    @Override
    public Object getSyncRoot() {
        return null;
    }
    
    @Override
    public boolean isSynchronized() {
        return false;
    }
}
