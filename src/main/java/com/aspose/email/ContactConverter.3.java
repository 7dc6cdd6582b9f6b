package com.aspose.email;
import com.aspose.email.internal.core.Environment;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.encoding.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/**
 * Builds Contact objects from a parsed vCard or from a ContactRecord.
 */
class ContactConverter {
    protected int flags;
    protected MapiContact mapiContact;
    protected VCard sourceVCard;

    private static final Dictionary<ParameterKey, Long> keyIdCache = new Dictionary<ParameterKey, Long>();
    private static final com.aspose.email.internal.lookup.StringSwitchMap categoryCodes;

    // Creates Contact from VCard
    protected final Contact createContact(VCard vCard) {
        Contact contact = new Contact();
        for (VCardProperty stdProperty : vCard) {
            // Property names are upper-cased with the invariant culture before lookup, so the
            // result does not depend on the current locale. Codes with no case here are ignored.
            // Single-valued setters overwrite, so for repeated properties the last one wins, while
            // list-valued ones append.
            switch (categoryCodes.getCode(StringUtil.toUpperInvariant(stdProperty.getName()))) {
                case 128:
                    contact.setDisplayName(stdProperty.getValue());
                    break;

                case 129: {
                    // Positional fields in the order surname, given, middle, prefix, suffix.
                    // Missing trailing fields leave those properties unset, and fields past the
                    // fifth are ignored.
                    String[] fields = VCardProperty.splitValue(stdProperty.getValue());
                    if (fields.length > 0)
                        contact.setSurname(fields[0]);
                    if (fields.length > 1)
                        contact.setGivenName(fields[1]);
                    if (fields.length > 2)
                        contact.setMiddleName(fields[2]);
                    if (fields.length > 3)
                        contact.setPrefix(fields[3]);
                    if (fields.length > 4)
                        contact.setSuffix(fields[4]);
                    break;
                }

                case 130:
                    contact.setNickname(stdProperty.getValue());
                    break;

                case 131:
                    contact.setFileAs(stdProperty.getValue());
                    break;

                case 132:
                    // Unescape the note text
                    contact.setNotes(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(stdProperty.getValue(), "\\r", StringUtil.EMPTY), "\\n",
                            Environment.getNewLine()), "\\.", "."), "\\,", ","), "\\:", ":"), "\\;", ";"));
                    break;

                case 134:
                case 133:
                    contact.setHobbies(stdProperty.getValue());
                    break;

                case 135: {
                    // The first field is the company and the second is the department. Anything
                    // further is ignored.
                    String[] companies = VCardProperty.splitValue(stdProperty.getValue());
                    if (companies.length > 0)
                        contact.setCompanyName(companies[0]);
                    if (companies.length > 1)
                        contact.setDepartmentName(companies[1]);
                    break;
                }
                case 136:
                    contact.setJobTitle(stdProperty.getValue());
                    break;
                case 138:
                case 137:
                    contact.setProfession(stdProperty.getValue());
                    break;

                case 139:
                    contact.setPhoto(MapiContactPhoto.fromVCardPhoto(new VCardPhoto(stdProperty)));
                    break;

                case 140:
                    // Only a value equal to "Male" under the given comparison mode yields 2. Every
                    // other value yields 1.
                    contact.setGender(StringUtil.areEqual(stdProperty.getValue(), "Male", (short) 5) ? 2 : 1);
                    break;

                case 141: {
                    Url url = new Url();
                    url.setHref(stdProperty.getValue());
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            // For a parameter starting with "TYPE", the text after the first '='
                            // is split on commas, so "TYPE=WORK,PREF" gives two tokens. If there
                            // is no '=', indexOf returns -1 and the whole parameter is split. Any
                            // other parameter is treated as a single token.
                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            // Each recognised token overwrites the category, so the last one wins.
                            // Unrecognised tokens leave it unchanged.
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        url.setCategory(UrlCategory.getWork());
                                        break;
                                    case 168:
                                        url.setCategory(UrlCategory.getHomePage());
                                        break;
                                }
                            }
                        }
                    }

                    // The URL is added even when no parameter sets a category.
                    contact.getUrls().add(url);
                }
                break;

                case 142:
                    contact.setLanguage(stdProperty.getValue());
                    break;

                case 143: {
                    DateTime birthday = new DateTime();
                    DateTime[] parsed = {birthday};
                    // The first attempt is a general parse. If it fails, the value is parsed again
                    // against the compact form "yyyyMMdd", for example "19800115". The one-element
                    // array is the out-parameter holder, and CloneTo copies its result back into
                    // birthday.
                    boolean bdayUnparsable = !DateTime.tryParse(stdProperty.getValue(), parsed);
                    parsed[0].CloneTo(birthday);
                    if (bdayUnparsable) {
                        // The holder is reset to birthday before the fallback parse so that the
                        // second attempt writes into the same slot.
                        parsed[0] = birthday;
                        DateTime.tryParseExact(stdProperty.getValue(), "yyyyMMdd", null, 0, parsed);
                        parsed[0].CloneTo(birthday);
                    }

                    CustomerEvent cb = new CustomerEvent();
                    cb.setDateTime(birthday.Clone());
                    cb.setCategory(EventCategory.getBirthday());
                    contact.getEvents().add(cb);
                }
                break;

                case 144:
                case 145:
                case 146:
                case 147: {
                    DateTime birthday = new DateTime();
                    DateTime[] parsed = {birthday};
                    // Anniversary dates use the same two-step parse as the birthday.
                    boolean bdayUnparsable = !DateTime.tryParse(stdProperty.getValue(), parsed);
                    parsed[0].CloneTo(birthday);
                    if (bdayUnparsable) {
                        parsed[0] = birthday;
                        DateTime.tryParseExact(stdProperty.getValue(), "yyyyMMdd", null, 0, parsed);
                        parsed[0].CloneTo(birthday);
                    }

                    CustomerEvent cb = new CustomerEvent();
                    cb.setDateTime(birthday.Clone());
                    cb.setCategory(EventCategory.getAnniversary());
                    contact.getEvents().add(cb);
                }
                break;

                case 149:
                case 148:
                case 150:
                case 151: {
                    AssociatedPerson assistant = new AssociatedPerson();
                    assistant.setName(stdProperty.getValue());
                    assistant.setCategory(AssociatedPersonCategory.getAssistant());
                    contact.getAssociatedPersons().add(assistant);
                }
                break;

                case 154:
                case 153:
                case 152:
                case 155: {
                    AssociatedPerson boss = new AssociatedPerson();
                    boss.setName(stdProperty.getValue());
                    boss.setCategory(AssociatedPersonCategory.getManager());
                    contact.getAssociatedPersons().add(boss);
                }
                break;

                case 157:
                case 158:
                case 156:
                case 159:
                {
                    AssociatedPerson spouse = new AssociatedPerson();
                    spouse.setName(stdProperty.getValue());
                    spouse.setCategory(AssociatedPersonCategory.getSpouse());
                    contact.getAssociatedPersons().add(spouse);
                }
                break;

                case 160: {
                    AssociatedPerson child = new AssociatedPerson();
                    child.setName(stdProperty.getValue());
                    child.setCategory(AssociatedPersonCategory.getChild());
                    contact.getAssociatedPersons().add(child);
                }
                break;

                // The value is parsed as a vCard of its own. Only the values that getProperty
                // returns for FN and TEL are taken from it, and everything else in it is ignored.
                case 161:
                    // The value holds an embedded vCard of the assistant
                    if (stdProperty.getValueType() == 0)
                    {
                        // Bare line feeds become CRLF and escaped semicolons are unescaped before
                        // the text is handed to the vCard reader.
                        String assistantVcard = StringUtil.replace(StringUtil.replace(stdProperty.getValue(), "\n", "\r\n"), "\\;", ";");
                        VCard assistantVCard = VCardSerializer.readStreamWithEncoding(
                                new MemoryStream(MessageEncoder.getInstance().getBytes(assistantVcard)), MessageEncoder.getInstance());
                        if (assistantVCard.contains("FN")) {
                            AssociatedPerson assistant = new AssociatedPerson();
                            assistant.setName(assistantVCard.getProperty("FN").getValue());
                            assistant.setCategory(AssociatedPersonCategory.getAssistant());
                            contact.getAssociatedPersons().add(assistant);
                        }

                        if (assistantVCard.contains("TEL")) {
                            PhoneNumber tel = new PhoneNumber();
                            tel.setNumber(assistantVCard.getProperty("TEL").getValue());
                            tel.setCategory(PhoneNumberCategory.getAssistant());
                            contact.getPhoneNumbers().add(tel);
                        }
                    }
                    break;

                case 162:
                case 163: {
                    InstantMessengerAddress im = new InstantMessengerAddress();
                    im.setAddress(stdProperty.getValue());
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            // Any token not in the table sets a Custom category named after the
                            // token. A later unknown token therefore replaces an earlier known
                            // one, and the last token always decides.
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 172:
                                        im.setCategory(InstantMessengerCategory.getAIM());
                                        break;
                                    case 173:
                                        im.setCategory(InstantMessengerCategory.getGoogleTalk());
                                        break;
                                    case 174:
                                        im.setCategory(InstantMessengerCategory.getICQ());
                                        break;
                                    case 175:
                                        im.setCategory(InstantMessengerCategory.getJabber());
                                        break;
                                    case 176:
                                        im.setCategory(InstantMessengerCategory.getMSN());
                                        break;
                                    case 177:
                                        im.setCategory(InstantMessengerCategory.getQQ());
                                        break;
                                    case 178:
                                        im.setCategory(InstantMessengerCategory.getSkype());
                                        break;
                                    case 179:
                                        im.setCategory(InstantMessengerCategory.getYahoo());
                                        break;
                                    case 169:
                                        im.setCategory(InstantMessengerCategory.getImAddress1());
                                        break;
                                    case 170:
                                        im.setCategory(InstantMessengerCategory.getImAddress2());
                                        break;
                                    case 171:
                                        im.setCategory(InstantMessengerCategory.getImAddress3());
                                        break;
                                    default:
                                        im.setCategory(new InstantMessengerCategory("Custom", s));
                                        break;
                                }
                            }
                        }
                    }

                    // The address is added even when it has no parameters or none of them is
                    // recognised.
                    contact.getInstantMessengers().add(im);
                }
                break;

                case 164: {
                    PostalAddress address = new PostalAddress();
                    // Field 1 is never read. The fields used are 0 for PO box, then 2 to 6 for
                    // street, city, state or province, postal code and country. A shorter value
                    // leaves the later parts unset.
                    String[] fields = VCardProperty.splitValue(stdProperty.getValue());
                    if (fields.length > 0)
                        address.setPostOfficeBox(fields[0]);
                    if (fields.length > 2)
                        address.setStreet(fields[2]);
                    if (fields.length > 3)
                        address.setCity(fields[3]);
                    if (fields.length > 4)
                        address.setStateOrProvince(fields[4]);
                    if (fields.length > 5)
                        address.setPostalCode(fields[5]);
                    if (fields.length > 6)
                        address.setCountry(fields[6]);
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            // Work and home overwrite each other, so the last one wins. The code
                            // that sets the preferred flag does not touch the category.
                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        address.setCategory(PostalAddressCategory.getWork());
                                        break;
                                    case 168:
                                        address.setCategory(PostalAddressCategory.getHome());
                                        break;
                                    case 180:
                                        address.setPrefered(true);
                                        break;
                                }
                            }
                        }
                    }

                    // The address is added even when none of the value fields are present.
                    contact.getPhysicalAddresses().add(address);
                }
                break;

                case 165: {
                    EmailAddress ea = new EmailAddress();
                    ea.setAddress(stdProperty.getValue());
                    contact.getEmailAddresses().add(ea);
                    if (stdProperty.getParameters() != null) {
                        for (String param : stdProperty.getParameters()) {
                            if (StringUtil.isNullOrEmpty(param))
                                continue;

                            String[] arrs = StringUtil.startsWith(param, "TYPE", (short) 5)
                                    ? StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',')
                                    : new String[]{param};
                            // As with instant messengers, any unrecognised token sets a Custom
                            // category, so the last token decides the category.
                            for (String s : arrs) {
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        ea.setCategory(EmailAddressCategory.getWork());
                                        break;
                                    case 168:
                                        ea.setCategory(EmailAddressCategory.getHome());
                                        break;
                                    case 181:
                                        ea.setCategory(EmailAddressCategory.getEmail1());
                                        break;
                                    case 182:
                                        ea.setCategory(EmailAddressCategory.getEmail2());
                                        break;
                                    case 183:
                                        ea.setCategory(EmailAddressCategory.getEmail3());
                                        break;
                                    default: {
                                        ea.setCategory(new EmailAddressCategory("Custom", s));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

                // Two passes over the tokens: the first only records whether home, work or fax
                // appear anywhere, and the second picks the category. A fax token then knows about
                // a home or work token that comes after it, so "TYPE=FAX,HOME" and "TYPE=HOME,FAX"
                // both give HomeFax.
                case 166: {
                    List<String> categories = new List<String>();
                    boolean isHome = false;
                    boolean isFax = false;
                    boolean isWork = false;

                    PhoneNumber tel = new PhoneNumber();
                    tel.setNumber(stdProperty.getValue());
                    for (String param : stdProperty.getParameters()) {
                        if (StringUtil.isNullOrEmpty(param))
                            continue;

                        // A TYPE parameter may carry several comma-separated tokens, and all of
                        // them are kept for the second pass. Any other parameter is kept as one
                        // token.
                        if (StringUtil.startsWith(param, "TYPE", (short) 5)) {
                            String[] arrs = StringUtil.split(StringUtil.substring(param, StringUtil.indexOf(param, "=") + 1), ',');
                            for (String s : arrs) {
                                // A null token becomes an empty string so that upper-casing and
                                // lookup do not receive null.
                                if (s == null)
                                    s = "";
                                switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                                    case 167:
                                        isWork = true;
                                        break;
                                    case 168:
                                        isHome = true;
                                        break;
                                    case 184:
                                        isFax = true;
                                        break;
                                }
                            }

                            categories.addRange(Array.toGenericList(arrs));
                        } else {
                            String value = param;
                            if (value == null)
                                value = "";
                            switch (categoryCodes.getCode(StringUtil.toUpperInvariant(value))) {
                                case 167:
                                    isWork = true;
                                    break;
                                case 168:
                                    isHome = true;
                                    break;
                                case 184:
                                    isFax = true;
                                    break;
                            }

                            categories.addItem(param);
                        }
                    }

                    // Tokens are applied in order and each recognised one overwrites the category,
                    // so the last recognised token wins. Home and work tokens are skipped when a
                    // fax token is present, so they cannot replace a fax category.
                    for (String s : categories) {
                        switch (categoryCodes.getCode(StringUtil.toUpperInvariant(s))) {
                            case 184:
                                if (isHome)
                                    tel.setCategory(PhoneNumberCategory.getHomeFax());
                                else if (isWork)
                                    tel.setCategory(PhoneNumberCategory.getWorkFax());
                                else
                                    tel.setCategory(PhoneNumberCategory.getFax());
                                break;
                            case 168:
                                if (!isFax)
                                    tel.setCategory(PhoneNumberCategory.getHome());
                                break;
                            case 180:
                                tel.setCategory(PhoneNumberCategory.getPrimary());
                                break;
                            case 185:
                                tel.setCategory(PhoneNumberCategory.getMobile());
                                break;
                            case 186:
                                tel.setCategory(PhoneNumberCategory.getCar());
                                break;
                            case 187:
                                tel.setCategory(PhoneNumberCategory.getIsdn());
                                break;
                            case 188:
                                tel.setCategory(PhoneNumberCategory.getPager());
                                break;
                            case 189:
                            case 190:
                            case 191:
                            case 192:
                            case 193:
                                tel.setCategory(new PhoneNumberCategory("Custom", s));
                            break;
                            case 167:
                                if (!isFax)
                                    tel.setCategory(PhoneNumberCategory.getWork());
                                break;
                        }
                    }

                    // The number is added even when no token sets a category.
                    contact.getPhoneNumbers().add(tel);
                    break;
                }
            }
        }

        return contact;
    }

    // Creates Contact from ContactRecord
    protected final Contact createContactFromRecord(ContactRecord contactRecord) {
        // Copies the record's fields one to one. The work phone goes into the phone-number
        // collection rather than onto a field of its own.
        Contact contact = new Contact();
        contact.setGivenName(contactRecord.getGivenName());
        contact.setSurname(contactRecord.getSurname());
        contact.setDisplayName(contactRecord.getDisplayName());
        contact.setNickname(contactRecord.getNickname());
        contact.getPhoneNumbers().setWork(contactRecord.getWorkPhone());
        contact.setCompanyName(contactRecord.getCompanyName());
        contact.setDepartmentName(contactRecord.getDepartmentName());
        contact.setOfficeLocation(contactRecord.getOfficeLocation());
        contact.setJobTitle(contactRecord.getJobTitle());

        // One email entry, marked Email1 and preferred, is always added, whatever the record's
        // address holds.
        EmailAddress emailAddress = new EmailAddress();
        emailAddress.setCategory(EmailAddressCategory.getEmail1());
        emailAddress.setPrefered(true);
        emailAddress.setAddress(contactRecord.getEmailAddress());
        contact.getEmailAddresses().add(emailAddress);
        return contact;
    }
}
