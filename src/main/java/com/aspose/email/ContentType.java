/*
 * Holds a Content-Type header as a type, a subtype and a dictionary of parameters, parsed from
 * text in the constructor and rebuilt into text on demand. parse splits the incoming string and
 * fills the fields, and the setters for media type, boundary, charset and name change them.
 * toString regenerates the header only when the dirty flag or the dictionary's change flag is set;
 * otherwise it returns the cached raw string. equals and hashCode work on that serialized text, so
 * they follow the current state after any edit.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringExtensions;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;

/**Represents the value of the Content-Type header.
 * Every MIME entity describes its content format by using Content-Type.*/
public class ContentType
    {

        /**
         * Main type before the slash, as read by HeaderParser.parseWord; stays null if parsing
         * failed before it was assigned.
         */
        private String mediaType;
        /**
         * Subtype after the slash; empty when the input had none, and given a default for text and
         * application by the public constructor.
         */
        private String subType;

        /**Initializes a new instance of the ContentType class. Content-Type is set to
         * application/octet-stream.*/
        public ContentType() {
            this("application/octet-stream");
        }

        /**Initializes a new instance of the ContentType class.
         * 
         *  @param contentType String representing Content-Type header field.*/
        public ContentType(String contentType) {
            if (contentType == null) {
                throw new ArgumentNullException("contentType");
            }

            // Folding characters are removed, not replaced by spaces, so a value split over lines
            // joins directly: "text/\r\n\tplain" becomes "text/plain".
            contentType = StringExtensions.trim(StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(contentType, "\r", StringExtensions.EMPTY), "\n", StringExtensions.EMPTY), "\t", StringExtensions.EMPTY));

            // A value that starts with parameters, such as "; charset=utf-8", gets the type
            // text/plain, giving "text/plain; charset=utf-8".
            if (StringExtensions.startsWith(contentType, ";")) {
                contentType = StringExtensions.format("text/plain{0}", new Object[]{contentType});
            }

            dirty = true;
            parse(contentType);

            // Only text and application get a default subtype, matched case-insensitively through
            // typeTokens; any other type keeps the empty subtype, so getMediaType returns e.g.
            // "image/". The null check covers parse failing before the type was read.
            if (StringExtensions.isNullOrEmpty(subType)) {
                switch (ContentType.typeTokens.indexOf(StringExtensions.toLower(mediaType != null ? mediaType : ""))) {
                    case 0:
                        subType = "plain";
                        break;
                    case 1:
                        subType = "octet-stream";
                        break;
                }
            }
        }

        private static final StringSwitchMap typeTokens = new StringSwitchMap("text", "application");

        /**
         * Same parsing as the public constructor, then records the flag that isCreatedManually
         * reports.
         */
        ContentType(String contentType, boolean createdManually) {
            this(contentType);
            this.createdManually = createdManually;
        }

        /**Represents boundary parameter, which is used when sending a MIME entity
         * consisting of several parts. Which is the case for multipart Content-Type.*/
        public String getBoundary() {
            return getParameters().get_Item("boundary");
        }

        public void setBoundary(String value) {
            // Null or empty removes the parameter instead of storing an empty value; charset and
            // name follow the same rule.
            if (StringExtensions.isNullOrEmpty(value)) {
                getParameters().remove("boundary");
            } else {
                getParameters().set_Item("boundary", value);
            }
        }

        /**Represents character set parameter of the Content-Type header.*/
        public String getCharSet() {
            return getParameters().get_Item("charset");
        }

        public void setCharSet(String value) {
            if (StringExtensions.isNullOrEmpty(value)) {
                getParameters().remove("charset");
            } else {
                getParameters().set_Item("charset", value);
            }
        }

        /**Gets media type of the current Content-Type*/
        public String getMediaType() {
            // Joins the two parts with a slash, e.g. "multipart" and "mixed" give
            // "multipart/mixed"; parameters are not included.
            return StringExtensions.concat(new String[]{mediaType, "/", subType});
        }

        public void setMediaType(String value) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            if (StringExtensions.equals(value, StringExtensions.EMPTY)) {
                throw new ArgumentException("This property cannot be set to an empty string.", "value");
            }

            // The value must be exactly word, slash, word: "text/html" passes, while "text",
            // "text/" and "text/html; charset=x" throw FormatException.
            int index = 0;
            int[] indexRef = {index};
            mediaType = HeaderParser.parseWord(value, indexRef, null);
            index = indexRef[0];

            if (mediaType.length() == 0 || index >= value.length() || value.charAt(index++) != '/') {
                throw new FormatException("The specified media type is invalid.");
            }

            indexRef[0] = index;
            subType = HeaderParser.parseWord(value, indexRef, null);
            index = indexRef[0];
            // Any character left after the subtype, parameters included, makes the value invalid.
            if (subType.length() == 0 || index < value.length()) {
                throw new FormatException("The specified media type is invalid.");
            }

            // Marks the header for rebuilding so the next toString uses the new type; existing
            // parameters are kept.
            dirty = true;
            parametersDirty = false;
        }

        /**Represents name parameter of the Content-Type header field.*/
        public String getName() {
            String name = getParameters().get_Item("name");

            // When there is no exact "name" key, SerializerFactory.getMatchingValues is asked for
            // a value for that key from the dictionary.
            if (name == null) {
                name = SerializerFactory.getMatchingValues("name", getParameters());
            }
            // Values flagged by MimeHeaderEncoder.needsEncoding are decoded before they are
            // returned, so callers see plain text.
            if (MimeHeaderEncoder.needsEncoding(name)) {
                return MimeHeaderEncoder.decodeHeaderText(name);
            }

            return name;
        }

        public void setName(String value) {
            if (StringExtensions.isNullOrEmpty(value)) {
                getParameters().remove("name");
            } else if (MimeHeaderEncoder.isAsciiHeaderValue(value, true)) {
                getParameters().set_Item("name", value);
            } else {
                // Non-ASCII names are stored as a UTF-8 encoded word, which toString then appends
                // without quoting.
                MessageEncoder encoding = CodePageResolver.getEncoding("utf-8");
                getParameters().set_Item("name", MimeHeaderEncoder.encodeEncodedWord(value, encoding, MimeHeaderEncoder.isUnicodeCharset(encoding)));
            }
        }

        /**Represents all parameters of the current Content-Type header.*/
        public TrackingStringDictionary getParameters() {
            // A dictionary is created here only when neither parameters nor a raw value exist;
            // both constructors run parse, which assigns one, so the field is normally already
            // set.
            if (parameters == null && rawValue == null) {
                parameters = new TrackingStringDictionary();
            }
            return parameters;
        }
        TrackingStringDictionary parameters;

        /**
         * True when a setter changed the type or the parameter dictionary reports edits since the
         * last parse or rebuild.
         */
        boolean isDirty() {
            return dirty || (parameters != null && parameters.isChanged());
        }
        private boolean dirty;  // shows whether the content type header field has been
        // changed after its Deserialization from Headers.
        // Needed for re-Serialization
        private boolean createdManually;

        boolean isCreatedManually() {
            return createdManually;
        }

        /**Returns a string that represents the current object.*/
        @Override
        public String toString() {
            // Rebuilds only when there is no cached text or something changed; otherwise the
            // original input is returned with its own spelling.
            if (rawValue == null || isDirty()) {
                TextBuilder tempVar = new TextBuilder();
                TextBuilder builder = tempVar;
                builder.append(mediaType);
                builder.append('/');
                builder.append(subType);

                String attVal;
                for (String attr : getParameters().getKeys()) {
                    builder.append("; ");
                    builder.append(attr);
                    builder.append('=');
                    try {
                        attVal = parameters.get_Item(attr);

                        // ASCII values go through HeaderParser.quoteString, while non-ASCII
                        // values, already encoded by setName, are appended as they are.
                        if (MimeHeaderEncoder.isAsciiHeaderValue(attVal, true)) {
                            HeaderParser.quoteString(attVal, builder);
                        } else {
                            builder.append(attVal);
                        }
                    } catch (FormatException e) {
                        // Invalid value of parameter.
                    }
                }

                // Caching the result and clearing both change flags makes later calls return this
                // string until the next edit.
                rawValue = builder.toString();
                dirty = false;
                parameters.setChanged(false);
                parametersDirty = false;
            }

            return rawValue;
        }

        /**Compares the current object with specified object.
         * 
         *  @param obj Other object to compare with the current.
         *  @return True if objects are equal.*/
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            } else {
                // Any object is accepted because the comparison is between serialized strings; a
                // result of 0 from StringExtensions.compare counts as equal.
                return StringExtensions.compare(this.toString(), obj.toString(), (short) 5) == 0;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same serialized text that equals compares.
            return this.toString().hashCode();
        }

        private String rawValue;
        private boolean parametersDirty;        // whether the dictionary of parameters is marked dirty
        /**
         * Starts from a default instance, overwrites its fields, then copies each parameter into
         * that instance's own dictionary.
         */
        ContentType copy() {
            ContentType copied = new ContentType();
            copied.mediaType = mediaType;
            copied.subType = subType;
            copied.rawValue = rawValue;
            copied.dirty = dirty;
            copied.parametersDirty = parametersDirty;

            for (String pkey : this.parameters.getKeys()) {
                copied.parameters.set_Item(pkey, this.parameters.get_Item(pkey));
            }

            return copied;
        }

        /**
         * Each call replaces the parameter dictionary, so earlier parameters are dropped before
         * the new text is read.
         */
        private void parse(String contentType) {
            int index = 0;
            this.parameters = new TrackingStringDictionary();

            try {
                this.rawValue = contentType;
                int[] indexRef = {index};
                this.mediaType = HeaderParser.parseWord(contentType, indexRef, null);
                index = indexRef[0];
                // The subtype stays empty when the type is empty, the text ends after it, or the
                // next character is ';' or anything but '/'; e.g. "text; charset=x" gives type
                // text, empty subtype, and parameters read from the ';'.
                subType = null;
                // no subtype present
                if (StringExtensions.isNullOrEmpty(mediaType) || index >= contentType.length() || contentType.charAt(index) == ';' || contentType.charAt(index++) != '/') {
                    this.subType = StringExtensions.EMPTY;
                }

                // An empty word after the slash, as in "text/;x", means parameters are not read at
                // all.
                boolean skipParams = false;
                if (this.subType == null) {
                    indexRef[0] = index;
                    this.subType = HeaderParser.parseWord(contentType, indexRef, null);
                    index = indexRef[0];
                    if (StringExtensions.isNullOrEmpty(this.subType)) {
                        skipParams = true;
                    }
                }

                if (skipParams == false) {
                    this.parameters.parse(contentType, index);
                }

                // Clearing the change flag right after parsing keeps freshly parsed values from
                // counting as edits; if FormatException is thrown, fields keep whatever was
                // assigned before it.
                this.parameters.setChanged(false);
            } catch (FormatException ex) {
                // ignore invalid content type
            }
        }

    }
