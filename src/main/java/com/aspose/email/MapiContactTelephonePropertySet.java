/*
 * Holds a contact's sixteen phone numbers as string fields and moves them between three outside
 * forms: MAPI message properties, a MAPI property collection and vCard entries. The constructors
 * fill the fields from a MapiMessage, a MapiPropertyCollection or a VCard, and writeToMessage and
 * toVCardProperties write them back out. Most public setters pass the value through
 * checkValueLength, which rejects over-long values, while the MAPI-reading constructors assign the
 * fields directly. getHomeTelephoneNumber can return defaultTelephoneNumber in place of the stored
 * value when no number is set and both autocomplete flags are on.
 */
package com.aspose.email;

import com.aspose.email.internal.text.StringUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents the phone numbers of a contact.
 */
public final class MapiContactTelephonePropertySet {
    private String pagerTelephoneNumber;

    private String businessTelephoneNumber;

    private String callbackTelephoneNumber;

    private String homeTelephoneNumber;

    private String primaryTelephoneNumber;

    private String business2TelephoneNumber;

    private String mobileTelephoneNumber;

    private String radioTelephoneNumber;

    private String carTelephoneNumber;

    private String otherTelephoneNumber;

    private String assistantTelephoneNumber;

    private String home2TelephoneNumber;

    private String ttyTddPhoneNumber;

    private String companyMainTelephoneNumber;

    private String telexNumber;

    private String isdnNumber;

    /**
     * Returned by canAutocomplete; getHomeTelephoneNumber falls back to the default number only
     * while this and useAutocomplete are both true.
     */
    private boolean autocompleteEnabled;

    /**
     * Starts true, so the fallback in getHomeTelephoneNumber depends on autocompleteEnabled unless
     * a caller turns this off through setUseAutocomplete.
     */
    private boolean useAutocomplete = true;

    /**
     * Value getHomeTelephoneNumber returns in place of the stored home number when the fallback
     * applies; callers can replace it through setDefaultTelephoneNumber.
     */
    private String defaultTelephoneNumber = "N/A";

    /**
     * Copies each number from the message by property tag, one tag per field. The values are
     * assigned to the fields directly, so checkValueLength never runs here and a stored value
     * longer than 255 characters is kept as it is.
     */
    MapiContactTelephonePropertySet(MapiMessage msg) {
        // A null message fails here, before any field is touched.
        ArgumentChecks.requireNonNull(msg, "msg");
        this.businessTelephoneNumber = msg.tryGetPropertyString(973602846L);
        this.callbackTelephoneNumber = msg.tryGetPropertyString(973209630L);
        this.homeTelephoneNumber = msg.tryGetPropertyString(973668382L);
        this.primaryTelephoneNumber = msg.tryGetPropertyString(974782494L);
        this.business2TelephoneNumber = msg.tryGetPropertyString(974848030L);
        this.mobileTelephoneNumber = msg.tryGetPropertyString(974913566L);
        this.radioTelephoneNumber = msg.tryGetPropertyString(974979102L);
        this.carTelephoneNumber = msg.tryGetPropertyString(975044638L);
        this.otherTelephoneNumber = msg.tryGetPropertyString(975110174L);
        this.assistantTelephoneNumber = msg.tryGetPropertyString(976093214L);
        this.home2TelephoneNumber = msg.tryGetPropertyString(976158750L);
        this.ttyTddPhoneNumber = msg.tryGetPropertyString(977993758L);
        this.companyMainTelephoneNumber = msg.tryGetPropertyString(978780190L);
        this.telexNumber = msg.tryGetPropertyString(975962142L);
        this.isdnNumber = msg.tryGetPropertyString(976027678L);
        this.pagerTelephoneNumber = msg.tryGetPropertyString(975241246L);
    }

    /**
     * Leaves every number null, with useAutocomplete true and the default number as initialized on
     * its field.
     */
    public MapiContactTelephonePropertySet() {
    }

    /**
     * Initializes a new instance of the MapiContactTelephonePropertySet
     * class.
     * 
     * @param primaryTelephoneNumber
     *            The primary telephone number of a contact.
     */
    public MapiContactTelephonePropertySet(String primaryTelephoneNumber) {
        // Assigned directly, so no length check applies to this value.
        this.primaryTelephoneNumber = primaryTelephoneNumber;
    }

    /**
     * Initializes a new instance of the MapiContactTelephonePropertySet
     * class.
     * 
     * @param properties
     *            The property collection to extract the contact information
     *            from.
     */
    public MapiContactTelephonePropertySet(MapiPropertyCollection properties) {
        // Each block copies one entry only when its tag is present, so a missing tag leaves that
        // field null. Present values become text through toString and skip the length check. A
        // null collection fails on this first containsKey call with a NullPointerException.
        if (properties.containsKey(973602846L)) {
            this.businessTelephoneNumber = properties.get_Item(973602846L).toString();
        }
        if (properties.containsKey(973209630L)) {
            this.callbackTelephoneNumber = properties.get_Item(973209630L).toString();
        }
        if (properties.containsKey(973668382L)) {
            this.homeTelephoneNumber = properties.get_Item(973668382L).toString();
        }
        if (properties.containsKey(974782494L)) {
            this.primaryTelephoneNumber = properties.get_Item(974782494L).toString();
        }
        if (properties.containsKey(974848030L)) {
            this.business2TelephoneNumber = properties.get_Item(974848030L)
                    .toString();
        }
        if (properties.containsKey(974913566L)) {
            this.mobileTelephoneNumber = properties.get_Item(974913566L).toString();
        }
        if (properties.containsKey(974979102L)) {
            this.radioTelephoneNumber = properties.get_Item(974979102L).toString();
        }
        if (properties.containsKey(975044638L)) {
            this.carTelephoneNumber = properties.get_Item(975044638L).toString();
        }
        if (properties.containsKey(975110174L)) {
            this.otherTelephoneNumber = properties.get_Item(975110174L).toString();
        }
        if (properties.containsKey(976093214L)) {
            this.assistantTelephoneNumber = properties.get_Item(976093214L)
                    .toString();
        }
        if (properties.containsKey(976158750L)) {
            this.home2TelephoneNumber = properties.get_Item(976158750L).toString();
        }
        if (properties.containsKey(977993758L)) {
            this.ttyTddPhoneNumber = properties.get_Item(977993758L).toString();
        }
        if (properties.containsKey(978780190L)) {
            this.companyMainTelephoneNumber = properties.get_Item(978780190L).toString();
        }
        if (properties.containsKey(975962142L)) {
            this.telexNumber = properties.get_Item(975962142L).toString();
        }
        if (properties.containsKey(976027678L)) {
            this.isdnNumber = properties.get_Item(976027678L).toString();
        }
        if (properties.containsKey(975241246L)) {
            this.pagerTelephoneNumber = properties.get_Item(975241246L).toString();
        }
    }

    /**
     * Reads numbers from vCard data in three passes: TEL entries, then X-MS-TEL entries, then four
     * X-EVOLUTION properties. Values go through the public setters, so a value whose trimmed
     * length exceeds 255 throws from checkValueLength partway through construction. Later passes
     * overwrite earlier ones, so an X-EVOLUTION-CALLBACK value wins over an X-MS-TEL CALLBACK
     * entry.
     */
    MapiContactTelephonePropertySet(VCard properties) {
        // Each TEL entry is handled on its own and may set several fields when it lists several
        // types.
        VCardProperty[] telProperties = properties.getProperties("TEL");
        // Null means there are no TEL entries, and this pass is skipped.
        if (telProperties != null) {
            for (VCardProperty property : telProperties) {
                // Type names gathered from this entry's parameters; isFax marks an entry that is
                // dropped entirely.
                List types = new List();
                boolean isFax = false;
                // Parameters come either as TYPE=a,b lists or as bare names, and both kinds feed
                // the same types list. Blank parameters are ignored.
                for (String s : property.getParameters()) {
                    if (!StringUtil.isBlank(s)) {
                        if (StringUtil.startsWithIgnoreCase(s, "TYPE", (short) 5)) {
                            // Takes the text after the first equals sign and splits it on commas,
                            // so TYPE=WORK,VOICE gives WORK and VOICE.
                            String[] typeValues = StringUtil.split(StringUtil.substring(s,
                                    StringUtil.indexOf(s, "=") + 1), ',');
                            String[] checkedValues = typeValues;
                            // This break leaves only the loop over type values; the check below
                            // then leaves the parameter loop as well.
                            for (String typeValue : checkedValues) {
                                if (StringUtil.matchesIgnoreCase(typeValue, "FAX", (short) 5)) {
                                    isFax = true;
                                    break;
                                }
                            }
                            if (isFax) {
                                break;
                            }
                            // No FAX value was found, so every value of this TYPE list is kept for
                            // the switch.
                            types.addRange(Array.toGenericList(typeValues));
                        } else {
                            // A bare FAX parameter ends the scan at once; names collected before
                            // it are never used, because the entry is skipped below.
                            if (StringUtil.matchesIgnoreCase(s, "FAX", (short) 5)) {
                                isFax = true;
                                break;
                            }
                            types.addItem(s);
                        }
                    }
                }
                // Fax entries set no field at all.
                if (!isFax) {
                    for (String s : (List<String>) types) {
                        // Positions follow the order of telephoneTypeNames, WORK at 0 through
                        // TELEX at 17, and each type of the entry is applied in turn, so one entry
                        // typed WORK and VOICE fills both a business field and the other number.
                        switch (telephoneTypeNames.indexOf(StringUtil.toUpperCase(s))) {
                            // Repeated WORK entries spread over two fields: the first fills the
                            // business number, the second fills the second business number, and
                            // any third overwrites that second field. toVCardProperties writes the
                            // two business numbers in that order, so they come back in the same
                            // slots.
                            case 0: /* work */
                                if (StringUtil.isBlank(this.getBusinessTelephoneNumber())) {
                                    this.setBusinessTelephoneNumber(property.getValue());
                                } else {
                                    this.setBusiness2TelephoneNumber(property.getValue());
                                }
                                break;
                            // Same two-slot rule as WORK, using the home and second home fields;
                            // the blank check goes through getHomeTelephoneNumber rather than
                            // reading the field.
                            case 1: /* home */
                                if (StringUtil.isBlank(this.getHomeTelephoneNumber())) {
                                    this.setHomeTelephoneNumber(property.getValue());
                                } else {
                                    this.setHome2TelephoneNumber(property.getValue());
                                }
                                break;
                            // A later PREF, CELL, CAR, ISDN or PAGER entry simply overwrites the
                            // earlier value of its field.
                            case 2: /* pref */
                                this.setPrimaryTelephoneNumber(property.getValue());
                                break;
                            case 3: /* cell */
                                this.setMobileTelephoneNumber(property.getValue());
                                break;
                            case 4: /* car */
                                this.setCarTelephoneNumber(property.getValue());
                                break;
                            case 5: /* isdn */
                                this.setIsdnNumber(property.getValue());
                                break;
                            case 6: /* pager */
                                this.setPagerTelephoneNumber(property.getValue());
                                break;
                            // All five of these types share the other number, so the last such
                            // entry wins; toVCardProperties writes that field back as VOICE.
                            case 7: /* msg */
                            case 8: /* voice */
                            case 9: /* video */
                            case 10: /* bbc */
                            case 11: /* modem */
                                this.setOtherTelephoneNumber(property.getValue());
                                break;
                            // Types at positions 12 to 17 set fields only in the X-MS-TEL pass
                            // below, so in a plain TEL entry they have no effect.
                            case 12: /* assistant */
                            case 13: /* radio */
                            case 14: /* callback */
                            case 15: /* company */
                            case 16: /* ttytdd */
                            case 17: /* telex */
                                break;
                        }
                    }
                }
            }
        }
        // Second pass, over X-MS-TEL entries. Unlike the TEL pass there is no FAX filtering, and
        // only the six types from ASSISTANT to TELEX set a field.
        telProperties = properties.getProperties("X-MS-TEL");
        if (telProperties != null) {
            for (VCardProperty property : telProperties) {
                List types = new List();
                for (String s : property.getParameters()) {
                    if (!StringUtil.isBlank(s)) {
                        // Same TYPE=a,b splitting as in the TEL pass, without checking the values
                        // for FAX.
                        if (StringUtil.startsWithIgnoreCase(s, "TYPE", (short) 5)) {
                            types.addRange(Array.toGenericList(StringUtil.split(StringUtil.substring(s,
                                    StringUtil.indexOf(s, "=") + 1), ',')));
                        } else {
                            types.addItem(s);
                        }
                    }
                }
                // Types are applied in parameter order, so an entry listing both RADIO and
                // CALLBACK sets both fields to the same value.
                for (String s : (List<String>) types) {
                    switch (telephoneTypeNames.indexOf(StringUtil.toUpperCase(s))) {
                        // Standard types are ignored here because the first pass already handles
                        // them from TEL entries.
                        case 0: /* work */
                        case 1: /* home */
                        case 2: /* pref */
                        case 3: /* cell */
                        case 4: /* car */
                        case 5: /* isdn */
                        case 6: /* pager */
                        case 7: /* msg */
                        case 8: /* voice */
                        case 9: /* video */
                        case 10: /* bbc */
                        case 11: /* modem */
                            break;
                        case 12: /* assistant */
                            this.setAssistantTelephoneNumber(property.getValue());
                            break;
                        case 13: /* radio */
                            this.setRadioTelephoneNumber(property.getValue());
                            break;
                        case 14: /* callback */
                            this.setCallbackTelephoneNumber(property.getValue());
                            break;
                        case 15: /* company */
                            this.setCompanyMainTelephoneNumber(property.getValue());
                            break;
                        case 16: /* ttytdd */
                            // The list entry for this case is "TTY/TDD", so only that exact
                            // spelling (any case) reaches here. toVCardProperties writes this
                            // same spelling.
                            this.setTtyTddPhoneNumber(property.getValue());
                            break;
                        case 17: /* telex */
                            this.setTelexNumber(property.getValue());
                            break;
                    }
                }
            }
        }
        // These four properties are read by name rather than by type parameter. Because they are
        // applied last, each overrides any callback, radio, telex or TTY/TDD value set from
        // X-MS-TEL entries.
        if (properties.containsProperty("X-EVOLUTION-CALLBACK")) {
            this.setCallbackTelephoneNumber(properties.getProperty("X-EVOLUTION-CALLBACK").getValue());
        }
        if (properties.containsProperty("X-EVOLUTION-RADIO")) {
            this.setRadioTelephoneNumber(properties.getProperty("X-EVOLUTION-RADIO").getValue());
        }
        if (properties.containsProperty("X-EVOLUTION-TELEX")) {
            this.setTelexNumber(properties.getProperty("X-EVOLUTION-TELEX").getValue());
        }
        if (properties.containsProperty("X-EVOLUTION-TTYTDD")) {
            this.setTtyTddPhoneNumber(properties.getProperty("X-EVOLUTION-TTYTDD").getValue());
        }
    }

    /**
     * Gets a value indicating whether this instance holds no phone number
     * information.
     */
    public final boolean isEmpty() {
        // Each field counts as empty when it is null, the empty string or only whitespace: null is
        // replaced by the empty string and the rest is trimmed before comparing, so "  " is empty
        // but " 1 " is not. The result is true only when every listed field is empty.
        return StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.businessTelephoneNumber,
                StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.callbackTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.homeTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.primaryTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.business2TelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.mobileTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.radioTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.carTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.otherTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.assistantTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.home2TelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.ttyTddPhoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.companyMainTelephoneNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.telexNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY)
                && StringUtil.isEqual(StringUtil.trim(com.aspose.email.internal.util.NullUtil.coalesce(this.isdnNumber,
                        StringUtil.EMPTY)), StringUtil.EMPTY);
    }

    public final String getDefaultTelephoneNumber() {
        return this.defaultTelephoneNumber;
    }

    /**
     * No null or length check is made here; the value is read only by getHomeTelephoneNumber.
     */
    public final void setDefaultTelephoneNumber(String value) {
        defaultTelephoneNumber = value;
    }

    public final boolean getUseAutocomplete() {
        return this.useAutocomplete;
    }

    public final void setUseAutocomplete(boolean value) {
        useAutocomplete = value;
    }

    /**
     * Package-level accessor for autocompleteEnabled, the second of the two flags the home number
     * fallback needs.
     */
    final boolean canAutocomplete() {
        return this.autocompleteEnabled;
    }

    /**
     * Gets or sets the callback telephone number of the contact.
     */
    public final String getCallbackTelephoneNumber() {
        return this.callbackTelephoneNumber;
    }

    /**
     * The value is checked before it is stored, so a too-long value throws and leaves the old
     * number in place; the other checked setters follow the same order.
     */
    public final void setCallbackTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.callbackTelephoneNumber = value;
    }

    /**
     * Gets or sets the business telephone number of the contact.
     */
    public final String getBusinessTelephoneNumber() {
        return this.businessTelephoneNumber;
    }

    public final void setBusinessTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.businessTelephoneNumber = value;
    }

    /**
     * Gets or sets the home telephone number of the contact.
     */
    public final String getHomeTelephoneNumber() {
        // Falls back to the default number only when no listed number is set and both flags are
        // true. For example, with every number null, useAutocomplete true and autocompleteEnabled
        // true, this returns "N/A" instead of null, and toVCardProperties would then write it as a
        // HOME entry.
        if (isEmpty() && this.getUseAutocomplete() && this.canAutocomplete()) {
            return this.getDefaultTelephoneNumber();
        }
        return this.homeTelephoneNumber;
    }

    public final void setHomeTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.homeTelephoneNumber = value;
    }

    /**
     * Gets or sets the primary telephone number of the contact.
     */
    public final String getPrimaryTelephoneNumber() {
        return this.primaryTelephoneNumber;
    }

    public final void setPrimaryTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.primaryTelephoneNumber = value;
    }

    /**
     * Gets or sets the other business telephone number of the contact.
     */
    public final String getBusiness2TelephoneNumber() {
        return this.business2TelephoneNumber;
    }

    public final void setBusiness2TelephoneNumber(String value) {
        this.checkValueLength(value);
        this.business2TelephoneNumber = value;
    }

    /**
     * Gets or sets the mobile telephone number of the contact.
     */
    public final String getMobileTelephoneNumber() {
        return this.mobileTelephoneNumber;
    }

    public final void setMobileTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.mobileTelephoneNumber = value;
    }

    /**
     * Gets or sets the radio telephone number of the contact.
     */
    public final String getRadioTelephoneNumber() {
        return this.radioTelephoneNumber;
    }

    public final void setRadioTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.radioTelephoneNumber = value;
    }

    /**
     * Gets or sets the car telephone number of the contact.
     */
    public final String getCarTelephoneNumber() {
        return this.carTelephoneNumber;
    }

    public final void setCarTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.carTelephoneNumber = value;
    }

    /**
     * Gets or sets the other telephone number of the contact.
     */
    public final String getOtherTelephoneNumber() {
        return this.otherTelephoneNumber;
    }

    public final void setOtherTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.otherTelephoneNumber = value;
    }

    /**
     * Gets or sets the assistant telephone number of the contact.
     */
    public final String getAssistantTelephoneNumber() {
        return this.assistantTelephoneNumber;
    }

    public final void setAssistantTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.assistantTelephoneNumber = value;
    }

    /**
     * Gets or sets the other home telephone number of the contact.
     */
    public final String getHome2TelephoneNumber() {
        return this.home2TelephoneNumber;
    }

    public final void setHome2TelephoneNumber(String value) {
        this.checkValueLength(value);
        this.home2TelephoneNumber = value;
    }

    /**
     * Gets or sets the telecommunications device for the deaf telephone
     * number of the contact.
     */
    public final String getTtyTddPhoneNumber() {
        return this.ttyTddPhoneNumber;
    }

    public final void setTtyTddPhoneNumber(String value) {
        this.checkValueLength(value);
        this.ttyTddPhoneNumber = value;
    }

    /**
     * Gets or sets the company main telephone number of the contact.
     */
    public final String getCompanyMainTelephoneNumber() {
        return this.companyMainTelephoneNumber;
    }

    public final void setCompanyMainTelephoneNumber(String value) {
        this.checkValueLength(value);
        this.companyMainTelephoneNumber = value;
    }

    /**
     * Gets or sets the telex number of the contact.
     */
    public final String getTelexNumber() {
        return this.telexNumber;
    }

    public final void setTelexNumber(String value) {
        this.checkValueLength(value);
        this.telexNumber = value;
    }

    /**
     * Gets or sets the ISDN number of the contact.
     */
    public final String getIsdnNumber() {
        return this.isdnNumber;
    }

    public final void setIsdnNumber(String value) {
        this.checkValueLength(value);
        this.isdnNumber = value;
    }

    /**
     * Gets or sets the pager number of the contact.
     */
    public final String getPagerTelephoneNumber() {
        return this.pagerTelephoneNumber;
    }

    public final void setPagerTelephoneNumber(String value) {
        pagerTelephoneNumber = value;
    }

    /**
     * Appends one vCard property per non-blank number, in a fixed order: HOME, second HOME, WORK,
     * second WORK, CELL, PAGER, CAR, ISDN, PREF, VOICE for the other number, the telex number,
     * then X-MS-TEL entries for callback, radio, company, TTY/TDD and assistant. Each property
     * carries exactly one parameter naming its type. Blank and null numbers produce no property.
     */
    final void toVCardProperties(VCard vCard) {
        VCardProperty property;
        // Goes through the getter, so the default number is written here when the home fallback
        // applies.
        if (!StringUtil.isBlank(this.getHomeTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "HOME" });
            property.setValue(this.getHomeTelephoneNumber());
            vCard.addItem(property);
        }
        // Written after the first home number, so the VCard constructor, which fills the first
        // free home slot, puts it back into the second home field.
        if (!StringUtil.isBlank(this.getHome2TelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "HOME" });
            property.setValue(this.getHome2TelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getBusinessTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "WORK" });
            property.setValue(this.getBusinessTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getBusiness2TelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "WORK" });
            property.setValue(this.getBusiness2TelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getMobileTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "CELL" });
            property.setValue(this.getMobileTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getPagerTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "PAGER" });
            property.setValue(this.getPagerTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getCarTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "CAR" });
            property.setValue(this.getCarTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getIsdnNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "ISDN" });
            property.setValue(this.getIsdnNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getPrimaryTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            property.setParameters(new String[] { "PREF" });
            property.setValue(this.getPrimaryTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getOtherTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("TEL");
            // The other number is tagged VOICE, which the TEL pass maps back to the other field.
            property.setParameters(new String[] { "VOICE" });
            property.setValue(this.getOtherTelephoneNumber());
            vCard.addItem(property);
        }
        // The telex number is written under the EMAIL name with a TLX parameter, not as a TEL or
        // X-MS-TEL entry.
        if (!StringUtil.isBlank(this.getTelexNumber())) {
            property = new VCardProperty();
            property.setName("EMAIL");
            property.setParameters(new String[] { "TLX" });
            property.setValue(this.getTelexNumber());
            vCard.addItem(property);
        }
        // From here on the types are written as X-MS-TEL, the name the second pass of the VCard
        // constructor reads for ASSISTANT through TELEX.
        if (!StringUtil.isBlank(this.getCallbackTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("X-MS-TEL");
            property.setParameters(new String[] { "CALLBACK" });
            property.setValue(this.getCallbackTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getRadioTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("X-MS-TEL");
            property.setParameters(new String[] { "RADIO" });
            property.setValue(this.getRadioTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getCompanyMainTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("X-MS-TEL");
            property.setParameters(new String[] { "COMPANY" });
            property.setValue(this.getCompanyMainTelephoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getTtyTddPhoneNumber())) {
            property = new VCardProperty();
            property.setName("X-MS-TEL");
            property.setParameters(new String[] { "TTY/TDD" });
            property.setValue(this.getTtyTddPhoneNumber());
            vCard.addItem(property);
        }
        if (!StringUtil.isBlank(this.getAssistantTelephoneNumber())) {
            property = new VCardProperty();
            property.setName("X-MS-TEL");
            property.setParameters(new String[] { "ASSISTANT" });
            property.setValue(this.getAssistantTelephoneNumber());
            vCard.addItem(property);
        }
    }

    // Writes the numbers with the Unicode variants of the property tags read above.
    final void writeToMessage(MapiMessage message) {
        // Every field is written, null or not, and each tag is the matching read tag plus one; for
        // example, the business number is read with 973602846 and written with 973602847.
        MapiPropertyWriter.setStringProperty(973602847L, this.businessTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(973209631L, this.callbackTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(973668383L, this.homeTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(974782495L, this.primaryTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(974848031L, this.business2TelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(974913567L, this.mobileTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(974979103L, this.radioTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(975044639L, this.carTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(975110175L, this.otherTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(976093215L, this.assistantTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(976158751L, this.home2TelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(977993759L, this.ttyTddPhoneNumber, message);
        MapiPropertyWriter.setStringProperty(978780191L, this.companyMainTelephoneNumber, message);
        MapiPropertyWriter.setStringProperty(975962143L, this.telexNumber, message);
        MapiPropertyWriter.setStringProperty(976027679L, this.isdnNumber, message);
        MapiPropertyWriter.setStringProperty(975241247L, this.pagerTelephoneNumber, message);
    }

    // <summary>
    // Validates the value of a property. The trimmed length must not be longer than 255 characters.
    // </summary>
    // <param name="value">The value to validate.</param>
    private void checkValueLength(String value) {
        // Null and blank values always pass. Otherwise surrounding whitespace is ignored: 255
        // characters with spaces around them pass, while 256 non-space characters throw
        // ArgumentOutOfRangeException before the caller's field is changed.
        if (!StringUtil.isBlank(value) && StringUtil.trim(value).length() > 255) {
            throw new ArgumentOutOfRangeException("value", "Property must not exceed a length of 255 characters");
        }
    }

    /**
     * The order defines the switch positions used by the VCard constructor, from WORK at 0 to
     * TELEX at 17, so inserting or reordering entries would shift every case. Lookups use the
     * upper-cased type name, so types in any case match.
     */
    private static final com.aspose.email.internal.util.StringSwitchMap telephoneTypeNames = new com.aspose.email.internal.util.StringSwitchMap("WORK",
            "HOME", "PREF", "CELL", "CAR", "ISDN", "PAGER", "MSG", "VOICE", "VIDEO", "BBC", "MODEM", "ASSISTANT",
            "RADIO", "CALLBACK", "COMPANY", "TTY/TDD", "TELEX");
}
