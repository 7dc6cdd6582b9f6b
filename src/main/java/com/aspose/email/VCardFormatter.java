/*
 * Renders a VCard as an HTML fragment with one labelled line per shown property. format reads the
 * flags bitmask to pick which sections to run, and each write method appends to one shared
 * TextBuilder in a fixed order: names, personal info, job, addresses, phones, e-mails, dates, user
 * fields, then the note. Every line comes from a per-label template: an entry in the labels
 * dictionary if one exists, otherwise headerFormat filled with the label text. Every property
 * value is passed through htmlEncode before it goes into a template, while the template text
 * itself is appended as it stands.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.StringSwitchMap;
import com.aspose.email.internal.lang.Environment;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.specialized.StringDictionary;

/**
 * Holds only read-only configuration, so one instance can format many VCards; all per-call state
 * lives in the TextBuilder passed to each write method.
 */
class VCardFormatter {
    /**
     * Composite format template whose {0} receives the label text; the resulting string must still
     * hold a {0} placeholder, which appendFormat then fills with the encoded value.
     */
    private final String headerFormat;
    /**
     * Maps label names such as "Email2" or "Home Address" to complete line templates; an entry
     * replaces the headerFormat line for that label and must itself hold the value's {0}
     * placeholder.
     */
    private final StringDictionary labels;
    /**
     * Bitmask of sections: 0x100 shows all of them, otherwise bits 1, 2, 4, 8, 0x10, 0x20, 0x40
     * and 0x80 select names, personal, job, addresses, phones, e-mails, dates and user fields.
     */
    private final int flags;

    /**
     * Keeps the given dictionary reference, so changes the caller makes to it later show up in
     * later output.
     */
    VCardFormatter(StringDictionary labels, String headerFormat, int flags) {
        this.labels = labels;
        this.headerFormat = headerFormat;
        this.flags = flags;
    }

    /**
     * Defaults to an empty label dictionary, so every label uses the built-in span template, and
     * to flags 256, which turns on every section.
     */
    VCardFormatter() {
        this.labels = new StringDictionary();
        this.headerFormat = "<span class='headerLineTitle'>{0}:</span><span class='headerLineText'>{{0}}</span><br/>";
        this.flags = 256;
    }

    /// <summary>
    /// Generates a HTML section containing visible vCard properties.
    /// </summary>
    /// <returns>HTML-formatted unbounded string.</returns>
    public final String format(VCard vcardHeaders) {
        // Checked before any section runs, so no partial output is produced for a null argument.
        Guard.notNull(vcardHeaders, "vcardHeaders");

        // Each test masks one bit and compares it with that bit's value; for example flags 0x21
        // (33) sets only flagNameShown and flagEmailShown, so just names and e-mails are written.
        boolean flagAll = (flags & 0x100) == 256;
        boolean flagNameShown = (flags & 1) == 1;
        boolean flagPersonalShown = (flags & 2) == 2;
        boolean flagJobShown = (flags & 4) == 4;
        boolean flagAddressShown = (flags & 8) == 8;
        boolean flagPhoneShown = (flags & 0x10) == 16;
        boolean flagEmailShown = (flags & 0x20) == 32;
        boolean flagDateShown = (flags & 0x40) == 64;
        boolean flagUserFieldShown = (flags & 0x80) == 128;

        TextBuilder buffer = new TextBuilder(1024);

        // The all flag overrides the individual bits, so with 0x100 set the other bits make no
        // difference.
        if (flagAll || flagNameShown) {
            writeNames(buffer, vcardHeaders);
        }

        if (flagAll || flagPersonalShown) {
            writePersonalInfo(buffer, vcardHeaders);
        }

        if (flagAll || flagJobShown) {
            writeJobInfo(buffer, vcardHeaders);
        }

        if (flagAll || flagAddressShown) {
            writeAddresses(buffer, vcardHeaders);
        }

        if (flagAll || flagPhoneShown) {
            writePhones(buffer, vcardHeaders);
        }

        if (flagAll || flagEmailShown) {
            writeEmails(buffer, vcardHeaders);
        }

        if (flagAll || flagDateShown) {
            writeDates(buffer, vcardHeaders);
        }

        if (flagAll || flagUserFieldShown) {
            writeUserFields(buffer, vcardHeaders);
        }

        // The note does not depend on any flag and is always appended last when the NOTE property
        // exists.
        if (vcardHeaders.contains("NOTE")) {
            String note = vcardHeaders.get("NOTE").getValue();

            //remove escape characters from the text
            note = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(note,
                    "", StringUtil.EMPTY), "", Environment.newLine()), "\\.", "."), "\\,", ","), "\\:", ":"), "\\;", ";");

            //append Notes field
            buffer.append("");
            // The unescaped note is HTML-encoded here too, so restored characters such as ";" sit
            // in the output as plain text rather than markup.
            buffer.append(htmlEncode(note));
        }

        return buffer.toString();
    }

    /**
     * Writes user-defined fields, labelling each property by its first parameter only; a first
     * parameter of CUSTOM1 to CUSTOM4 maps to "User Field 1" to "User Field 4".
     */
    private void writeUserFields(TextBuilder buffer, VCard vcardHeaders) {
        for (VCardProperty vcard : vcardHeaders.getAll("")) {
            // Properties with no parameters cannot be classified and are skipped instead of
            // indexing an empty array.
            if (vcard.getParameters() == null || vcard.getParameters().length <= 0) {
                continue;
            }

            String formatedlabel = null;
            //The first parameter might be CUSTOM1, CUSTOM2, CUSTOM3, or CUSTOM4.
            switch (phoneTypes.indexOf(vcard.getParameters()[0])) {
                case 0:
                    String foundfild = labels.get_Item("User Field 1");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"User Field 1"});
                    }
                    formatedlabel = foundfild;
                    break;
                case 1:
                    foundfild = labels.get_Item("User Field 2");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"User Field 2"});
                    }
                    formatedlabel = foundfild;
                    break;
                case 2:
                    foundfild = labels.get_Item("User Field 3");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"User Field 3"});
                    }
                    formatedlabel = foundfild;
                    break;
                case 3:
                    foundfild = labels.get_Item("User Field 4");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"User Field 4"});
                    }
                    formatedlabel = foundfild;
                    break;
            }
            // Only properties that received a label produce a line; the rest are dropped quietly.
            if (!StringUtil.isNullOrEmpty(formatedlabel))
                buffer.appendFormat(formatedlabel, new Object[]{htmlEncode(vcard.getValue())});
        }
    }

    /**
     * Writes the birthday and the anniversary as long date strings, each only when its value
     * parses as a date.
     */
    private void writeDates(TextBuilder buffer, VCard vcardHeaders) {
        DateTime bday = new DateTime();
        String foundfild = labels.get_Item("Birthday");
        if (foundfild == null) {
            foundfild = StringUtil.format(headerFormat, new Object[]{"Birthday"});
        }
        final String birthdayname = foundfild;
        // The one-element array acts as an out parameter for tryGetDateTime; CloneTo then copies
        // the parsed result back into bday.
        DateTime[] bdayOut = new DateTime[]{bday};
        // Short-circuits, so get("BDAY") is only called once contains has confirmed the property
        // exists.
        boolean hasBday = (vcardHeaders.contains("BDAY") && vcardHeaders.get("BDAY").tryGetDateTime(bdayOut));
        bdayOut[0].CloneTo(bday);

        if (hasBday) {
            buffer.appendFormat(birthdayname, new Object[]{bday.toLongDateString()});
        }

        String annivField = StringUtil.EMPTY;
        // The anniversary is taken from the first of these four header names present, in this
        // order; later ones are ignored even if they hold a value.
        if (vcardHeaders.contains("X-ANNIVERSARY")) {
            annivField = vcardHeaders.get("X-ANNIVERSARY").getValue();
        } else if (vcardHeaders.contains("X-MS-ANNIVERSARY")) {
            annivField = vcardHeaders.get("X-MS-ANNIVERSARY").getValue();
        } else if (vcardHeaders.contains("X-EVOLUTION-ANNIVERSARY")) {
            annivField = vcardHeaders.get("X-EVOLUTION-ANNIVERSARY").getValue();
        } else if (vcardHeaders.contains("X-KADDRESSBOOK-X-Anniversary")) {
            annivField = vcardHeaders.get("X-KADDRESSBOOK-X-Anniversary").getValue();
        }

        DateTime anniv = new DateTime();

        DateTime[] out = new DateTime[]{anniv};
        // A general parse is tried first and an exact parse second; an empty or missing field
        // skips both and leaves hasAnniv false.
        boolean hasAnniv = !StringUtil.isNullOrEmpty(annivField) &&
                (DateTime.tryParse(annivField, out) || DateTime.tryParseExact(annivField, "", null, 0, out));

        out[0].CloneTo(anniv);

        if (hasAnniv) {
            // The Anniversary label is only looked up when there is a date to show, unlike the
            // Birthday label, which is resolved up front.
            foundfild = labels.get_Item("Anniversary");
            if (foundfild == null) {
                foundfild = StringUtil.format(headerFormat, new Object[]{"Anniversary"});
            }

            buffer.appendFormat(foundfild, new Object[]{anniv.toLongDateString()});
        }
    }

    /**
     * Shared index table for the switches in this class: 0 to 3 are CUSTOM1 to CUSTOM4, 4 WORK, 5
     * HOME, 6 POSTAL, 7 CELL; a name outside the table matches no case.
     */
    private static final StringSwitchMap phoneTypes = new StringSwitchMap("CUSTOM1", "CUSTOM2", "CUSTOM3", "CUSTOM4", "WORK", "HOME", "POSTAL", "CELL");

    /**
     * A null input gives null rather than throwing, so a missing property value does not stop
     * formatting.
     */
    private static String htmlEncode(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first so the entities added by the later steps are not escaped
        // again; for example a<b & c becomes a&lt;b &amp; c.
        return StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(text,
                "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;"), "'", "&#39;");
    }

    /**
     * Shows up to three EMAIL properties in document order under Email, Email2 and Email3; a
     * fourth or later address is not written.
     */
    private void writeEmails(TextBuilder buffer, VCard vcardHeaders) {
        VCardProperty[] vcards = vcardHeaders.getAll("EMAIL");
        if (vcards.length > 0) {
            String foundfild = labels.get_Item("Email");
            if (foundfild == null) {
                foundfild = StringUtil.format(headerFormat, new Object[]{"Email"});
            }

            // The nesting makes each later label depend on the earlier ones, so a VCard with two
            // addresses gets Email and Email2 lines only.
            buffer.appendFormat(foundfild, new Object[]{htmlEncode(vcards[0].getValue())});
            if (vcards.length > 1) {
                foundfild = labels.get_Item("Email2");
                if (foundfild == null) {
                    foundfild = StringUtil.format(headerFormat, new Object[]{"Email2"});
                }

                buffer.appendFormat(foundfild, new Object[]{htmlEncode(vcards[1].getValue())});
                if (vcards.length > 2) {
                    foundfild = labels.get_Item("Email3");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"Email3"});
                    }

                    buffer.appendFormat(foundfild, new Object[]{htmlEncode(vcards[2].getValue())});
                }
            }
        }
    }

    /**
     * Writes the full name, then the structured name split into parts that are labelled in order
     * as last, first and middle name.
     */
    private void writeNames(TextBuilder buffer, VCard vcardHeaders) {
        String foundfild = labels.get_Item("Full Name");
        if (foundfild == null) {
            foundfild = StringUtil.format(headerFormat, new Object[]{"Full Name"});
        }
        final String fullname = foundfild;

        if (vcardHeaders.contains("")) {
            buffer.appendFormat(fullname, new Object[]{htmlEncode(vcardHeaders.get("").getValue())});
        }

        if (vcardHeaders.contains("")) {
            // Parts beyond the third are not shown; a value that splits into one part yields only
            // the Last Name line.
            final String[] nameArray = VCardProperty.splitValues(vcardHeaders.get("").getValue());
            if (nameArray.length > 0) {
                foundfild = labels.get_Item("Last Name");
                if (foundfild == null) {
                    foundfild = StringUtil.format(headerFormat, new Object[]{"Last Name"});
                }
                buffer.appendFormat(foundfild, new Object[]{htmlEncode(nameArray[0])});

                if (nameArray.length > 1) {
                    foundfild = labels.get_Item("First Name");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"First Name"});
                    }
                    buffer.appendFormat(foundfild, new Object[]{htmlEncode(nameArray[1])});

                    if (nameArray.length > 2) {
                        foundfild = labels.get_Item("Middle Name");
                        if (foundfild == null) {
                            foundfild = StringUtil.format(headerFormat, new Object[]{"Middle Name"});
                        }
                        buffer.appendFormat(foundfild, new Object[]{htmlEncode(nameArray[2])});
                    }
                }
            }
        }
    }

    /**
     * Writes spouse, hobbies, gender and home pages, each section on its own and only when its
     * source holds something.
     */
    private void writePersonalInfo(TextBuilder buffer, VCard vcardHeaders) {
        String foundfield = null;
        // The Spouse/Partner template is resolved even when no spouse header exists; it is just
        // not used then.
        String formatted = labels.get_Item("Spouse/Partner");
        if (formatted == null) {
            formatted = StringUtil.format(headerFormat, new Object[]{"Spouse/Partner"});
        }
        String spouse = formatted;
        // As with anniversaries, the first spouse header found wins, checked in this order.
        if (vcardHeaders.contains("X-SPOUSE")) {
            foundfield = vcardHeaders.get("X-SPOUSE").getValue();
        } else if (vcardHeaders.contains("X-MS-SPOUSE")) {
            foundfield = vcardHeaders.get("X-MS-SPOUSE").getValue();
        } else if (vcardHeaders.contains("X-EVOLUTION-SPOUSE")) {
            foundfield = vcardHeaders.get("X-EVOLUTION-SPOUSE").getValue();
        } else if (vcardHeaders.contains("X-KADDRESSBOOK-X-SpouseName")) {
            foundfield = vcardHeaders.get("X-KADDRESSBOOK-X-SpouseName").getValue();
        }
        if (!StringUtil.isNullOrEmpty(foundfield)) {
            buffer.appendFormat(spouse, new Object[]{htmlEncode(foundfield)});
        }
        formatted = labels.get_Item("Hobbies");
        if (formatted == null) {
            formatted = StringUtil.format(headerFormat, new Object[]{"Hobbies"});
        }
        String hobby = formatted;
        foundfield = null;
        // These two checks are not chained, so when both headers exist the X-MS-INTERESTS value
        // replaces the X-INTERESTS one.
        if (vcardHeaders.contains("X-INTERESTS")) {
            foundfield = vcardHeaders.get("X-INTERESTS").getValue();
        }
        if (vcardHeaders.contains("X-MS-INTERESTS")) {
            foundfield = vcardHeaders.get("X-MS-INTERESTS").getValue();
        }
        if (!StringUtil.isNullOrEmpty(foundfield)) {
            buffer.appendFormat(hobby, new Object[]{htmlEncode(foundfield)});
        }
        // Gender is written whenever X-GENDER exists, even if its value is empty, unlike spouse
        // and hobbies, which need a non-empty value.
        if (vcardHeaders.contains("X-GENDER")) {
            formatted = labels.get_Item("Gender");
            if (formatted == null) {
                formatted = StringUtil.format(headerFormat, new Object[]{"Gender"});
            }
            buffer.appendFormat(formatted, new Object[]{htmlEncode(vcardHeaders.get("X-GENDER").getValue())});
        }
        VCardProperty[] urls = vcardHeaders.getAll("URL");
        if (urls != null) {
            for (VCardProperty url : urls) {
                // URLs without parameters cannot be classified as home or work pages and produce
                // no line.
                if (url.getParameters() != null) {
                    boolean isBusinessPage = false;
                    boolean isPersonalPage = false;
                    for (final String p : url.getParameters()) {
                        if (StringUtil.isNullOrEmpty(p)) {
                            continue;
                        }

                        // A parameter beginning with TYPE is read as a comma list after its "=";
                        // any other parameter counts as one type. For example TYPE=work,home gives
                        // both types.
                        String[] types = StringUtil.startsWith(p, "TYPE", (short) 5)
                                ? StringUtil.split(StringUtil.substring(p, StringUtil.indexOf(p, "=") + 1), ',')
                                : new String[]{p};

                        for (String t : types) {
                            // Types are upper-cased first, so work and WORK both match index 4.
                            switch (phoneTypes.indexOf(StringUtil.toUpper(t))) {
                                case 4: // WORK
                                    isBusinessPage = true;
                                    break;
                                case 5: // HOME
                                    isPersonalPage = true;
                                    break;
                            }
                        }
                    }
                    // A URL marked both HOME and WORK is written twice, first as PersonalHomePage
                    // and then as BusinessHomePage.
                    if (isPersonalPage) {
                        formatted = labels.get_Item("PersonalHomePage");
                        if (formatted == null) {
                            formatted = StringUtil.format(headerFormat, new Object[]{"PersonalHomePage"});
                        }
                        buffer.appendFormat(formatted, new Object[]{htmlEncode(url.getValue())});
                    }
                    if (isBusinessPage) {
                        formatted = labels.get_Item("BusinessHomePage");
                        if (formatted == null) {
                            formatted = StringUtil.format(headerFormat, new Object[]{"BusinessHomePage"});
                        }
                        buffer.appendFormat(formatted, new Object[]{htmlEncode(url.getValue())});
                    }
                }
            }
        }
    }

    /**
     * Writes the job title, the company and department from ORG, and the profession.
     */
    private void writeJobInfo(TextBuilder buffer, VCard vcardHeaders) {
        String foundfild = labels.get_Item("Job Title");
        if (foundfild == null) {
            foundfild = StringUtil.format(headerFormat, new Object[]{"Job Title"});
        }
        final String titlename = foundfild;
        if (vcardHeaders.contains("TITLE")) {
            buffer.appendFormat(titlename, new Object[]{htmlEncode(vcardHeaders.get("TITLE").getValue())});
        }
        if (vcardHeaders.contains("ORG")) {
            // The first ORG part is the company and the second the department; further parts are
            // not shown.
            final String[] array = VCardProperty.splitValues(vcardHeaders.get("ORG").getValue());
            if (array.length > 0) {
                foundfild = labels.get_Item("Company");
                if (foundfild == null) {
                    foundfild = StringUtil.format(headerFormat, new Object[]{"Company"});
                }
                buffer.appendFormat(foundfild, new Object[]{htmlEncode(array[0])});
                if (array.length > 1) {
                    foundfild = labels.get_Item("Department");
                    if (foundfild == null) {
                        foundfild = StringUtil.format(headerFormat, new Object[]{"Department"});
                    }
                    buffer.appendFormat(foundfild, new Object[]{htmlEncode(array[1])});
                }
            }
        }
        String foundfield = null;
        // ROLE takes precedence, and the KAddressBook profession header is read only when there is
        // no ROLE.
        if (vcardHeaders.contains("ROLE")) {
            foundfield = vcardHeaders.get("ROLE").getValue();
        } else if (vcardHeaders.contains("X-KADDRESSBOOK-X-Profession")) {
            foundfield = vcardHeaders.get("X-KADDRESSBOOK-X-Profession").getValue();
        }
        if (!StringUtil.isNullOrEmpty(foundfield)) {
            foundfild = labels.get_Item("Profession");
            if (foundfild == null) {
                foundfild = StringUtil.format(headerFormat, new Object[]{"Profession"});
            }
            buffer.appendFormat(foundfild, new Object[]{htmlEncode(foundfield)});
        }
    }

    /**
     * Writes addresses, choosing the label for each from its type parameters; POSTAL entries reuse
     * whatever address label was set last.
     */
    private void writeAddresses(TextBuilder buffer, VCard vcardHeaders) {
        String foundfild = labels.get_Item("Other Address");
        if (foundfild == null) {
            foundfild = StringUtil.format(headerFormat, new Object[]{"Other Address"});
        }
        // Declared outside the property loop, so the label a HOME or WORK type sets carries over
        // into later properties and their POSTAL types.
        String currentAddressTitle = foundfild;

        VCardProperty[] vcards = vcardHeaders.getAll("");

        if (vcards != null) {
            for (VCardProperty vcard : vcards) {
                if (vcard.getParameters() != null) {
                    for (String key : vcard.getParameters()) {
                        if (!StringUtil.isNullOrEmpty(key)) {
                            final String[] allTypes;
                            if (StringUtil.startsWith(key, "TYPE", (short) 5 /*StringComparison.OrdinalIgnoreCase*/)) {
                                // Unlike the URL handling, a parameter without TYPE is also split
                                // on commas, so a bare HOME,POSTAL parameter yields two types.
                                allTypes = StringUtil.split(StringUtil.substring(key, StringUtil.indexOf(key, "=") + 1), ',');
                            } else {
                                allTypes = StringUtil.split(key, ',');
                            }
                            for (String typesplit : allTypes) {
                                switch (phoneTypes.indexOf(StringUtil.toUpper(typesplit))) {
                                    // Each HOME or WORK type writes the address once; an address
                                    // typed HOME,POSTAL therefore appears twice, both times
                                    // labelled Home Address.
                                    case 5: // HOME
                                        foundfild = labels.get_Item("Home Address");
                                        if (foundfild == null) {
                                            foundfild = StringUtil.format(headerFormat, new Object[]{"Home Address"});
                                        }
                                        currentAddressTitle = foundfild;
                                        buffer.appendFormat(currentAddressTitle, new Object[]{htmlEncode(StringUtil.trim(vcard.getValue(), new char[]{}))});
                                        break;
                                    case 4: // WORK
                                        foundfild = labels.get_Item("Business Address");
                                        if (foundfild == null) {
                                            foundfild = StringUtil.format(headerFormat, new Object[]{"Business Address"});
                                        }
                                        currentAddressTitle = foundfild;
                                        buffer.appendFormat(currentAddressTitle, new Object[]{htmlEncode(StringUtil.trim(vcard.getValue(), new char[]{}))});
                                        break;
                                    case 6: // POSTAL
                                        // A POSTAL type with no earlier HOME or WORK in this call
                                        // keeps the starting Other Address label.
                                        buffer.appendFormat(currentAddressTitle, new Object[]{htmlEncode(StringUtil.trim(vcard.getValue(), new char[]{}))});
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes phone numbers: an entry with the marked type gets the Business Fax line alone, and
     * any other entry gets one line for each WORK, HOME or CELL type it carries.
     */
    private void writePhones(TextBuilder buffer, VCard vcardHeaders) {

        String billingPhoneTag = labels.get_Item("Business Fax");
        if (billingPhoneTag == null) {
            billingPhoneTag = StringUtil.format(headerFormat, new Object[]{"Business Fax"});
        }
        // Updated by each case below, but each case formats with the label it just set, so the
        // value does not carry over between properties.
        String currentPhoneTag = billingPhoneTag;
        VCardProperty[] vcards = vcardHeaders.getAll("");
        if (vcards != null) {
            for (VCardProperty vcard : vcards) {
                // Collects the type names of this property only; it is created fresh for each
                // property so types from earlier entries do not add lines.
                List fallbackPhoneType = new List();
                boolean isBillableEntry = false;
                // Parameters are read here without a null check, so this loop needs every property
                // to have a parameter array.
                for (String decodedKey : vcard.getParameters()) {
                    if (StringUtil.isNullOrEmpty(decodedKey)) {
                        continue;
                    }

                    if (StringUtil.startsWith(decodedKey, "TYPE", (short) 5 /*StringComparison.OrdinalIgnoreCase*/)) {
                        String[] types = StringUtil.split(StringUtil.substring(decodedKey, StringUtil.indexOf(decodedKey, "=") + 1), ',');
                        for (String type : types) {
                            // A matching type ends the scan at once, and the types in the same
                            // TYPE list are not added to the fallback list.
                            if (StringUtil.equals(type, "", (short) 5 /*StringComparison.OrdinalIgnoreCase*/)) {
                                isBillableEntry = true;
                                break;
                            }
                        }
                        if (isBillableEntry) {
                            break;
                        }
                        // Types are only kept once the whole list has been checked, so a list
                        // holding the marked type adds none of its other types.
                        fallbackPhoneType.addRange(Array.toGenericList(types));
                    } else if (StringUtil.equals(decodedKey, "", (short) 5 /*StringComparison.OrdinalIgnoreCase*/)) {
                        isBillableEntry = true;
                        break;
                    } else {
                        fallbackPhoneType.addItem(decodedKey);
                    }
                }
                if (isBillableEntry) {
                    // A marked entry is written just once with the fax label, however many other
                    // types it has.
                    buffer.appendFormat(billingPhoneTag, new Object[]{htmlEncode(vcard.getValue())});
                } else {
                    // Each fallback type adds its own line, so an entry typed WORK,CELL is listed
                    // twice, under Business and under Mobile; unknown types such as VOICE add
                    // nothing.
                    for (String fp : ((List<String>) fallbackPhoneType)) {
                        String foundfild = null;
                        // Upper-casing makes cell and CELL both map to index 7.
                        switch (phoneTypes.indexOf(StringUtil.toUpper(fp))) {
                            case 4: // WORK
                                foundfild = labels.get_Item("Business");
                                if (foundfild == null) {
                                    foundfild = StringUtil.format(headerFormat, new Object[]{"Business"});
                                }
                                currentPhoneTag = foundfild;
                                buffer.appendFormat(currentPhoneTag, new Object[]{htmlEncode(vcard.getValue())});
                                break;
                            case 5: // HOME
                                foundfild = labels.get_Item("Home");
                                if (foundfild == null) {
                                    foundfild = StringUtil.format(headerFormat, new Object[]{"Home"});
                                }
                                currentPhoneTag = foundfild;
                                buffer.appendFormat(currentPhoneTag, new Object[]{htmlEncode(vcard.getValue())});
                                break;
                            case 7: // CELL
                                foundfild = labels.get_Item("Mobile");
                                if (foundfild == null) {
                                    foundfild = StringUtil.format(headerFormat, new Object[]{"Mobile"});
                                }
                                currentPhoneTag = foundfild;
                                buffer.appendFormat(currentPhoneTag, new Object[]{htmlEncode(vcard.getValue())});
                                break;
                        }
                    }
                }
            }
        }
    }
}
