package com.aspose.email;
import com.aspose.email.internal.collections.StringSwitchMap;
import com.aspose.email.internal.strings.IntegerConverter;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.ByteArrayOutputStream;

/// <summary>
/// Converts contacts between MAPI contacts and WebDAV contact properties.
///</summary>
class ContactConverter {

    protected MapiContact mapiContact;
    protected int flags;

    /**
     * Builds a contact from a flat record. Name info is always set, with an empty middle name,
     * while telephone, professional and electronic-address sets are assigned only when the record
     * has data for them.
     */
    private MapiContact buildContactFromRecord(ContactRecord contactRecord) {
        MapiContact mapiContact = new MapiContact();
        mapiContact.setNameInfo(new MapiContactNamePropertySet(contactRecord.getGivenName(), com.aspose.email.internal.strings.StringUtil.EMPTY, contactRecord.getSurname()));
        mapiContact.getNameInfo().setDisplayName(contactRecord.getDisplayName());
        mapiContact.getNameInfo().setNickname(contactRecord.getNickname());
        // Only the business number comes from the record, so the telephone set is created just for
        // it.
        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getBusinessTelephoneNumber())) {
            mapiContact.setTelephones(new MapiContactTelephonePropertySet());
            mapiContact.getTelephones().setBusinessTelephoneNumber(contactRecord.getBusinessTelephoneNumber());
        }
        // A single non-empty field among the four is enough to create the professional set.
        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getTitle()) ||
                !com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getCompanyName()) ||
                !com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getDepartmentName()) ||
                !com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getOfficeLocation())) {
            // The last three professional fields are left null because the record carries none of
            // them.
            mapiContact.setProfessionalInfo(new MapiContactProfessionalPropertySet(
                    contactRecord.getTitle(),
                    contactRecord.getCompanyName(),
                    contactRecord.getDepartmentName(),
                    contactRecord.getOfficeLocation(),
                    null,
                    null,
                    null
            ));
        }
        if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(contactRecord.getEmailAddress())) {
            mapiContact.setElectronicAddresses(
                    new MapiContactElectronicAddressPropertySet(contactRecord.getEmailAddress()));
        }
        // The message class is set the same way as in buildContactFromProperties, so both paths
        // give an "IPM.Contact" item.
        mapiContact.setsIMapiMessageItemMembers(
                "IPM.Contact",
                com.aspose.email.internal.strings.StringUtil.EMPTY,
                com.aspose.email.internal.strings.StringUtil.EMPTY
        );
        return mapiContact;
    }

    /**
     * Builds a contact from WebDAV properties. Every property set reads from the same collection,
     * so all sets are always assigned, whatever the input holds.
     */
    private MapiContact buildContactFromProperties(Iterable<PropertyParameter> properties) {
        // This throws InvalidOperationException for a non-person content class before any property
        // set is built.
        MapiPropertyCollection mapiProperties = toPropertyCollection(properties);
        MapiContact result = new MapiContact();
        result.setNameInfo(new MapiContactNamePropertySet(mapiProperties));
        result.setTelephones(new MapiContactTelephonePropertySet(mapiProperties));
        result.setProfessionalInfo(new MapiContactProfessionalPropertySet(mapiProperties));
        result.setPhysicalAddresses(new MapiContactPhysicalAddressPropertySet(mapiProperties));
        result.setEvents(new MapiContactEventPropertySet(mapiProperties));
        result.setPersonalInfo(new MapiContactPersonalInfoPropertySet(mapiProperties));
        result.setsIMapiMessageItemMembers(
                "IPM.Contact",
                com.aspose.email.internal.strings.StringUtil.EMPTY,
                com.aspose.email.internal.strings.StringUtil.EMPTY
        );

        // Subject, body and revision are each copied only when present, so absent entries leave
        // the contact's own defaults.
        if (mapiProperties.get_Item(3604510L) != null) {
            result.setSubject(mapiProperties.get_Item(3604510L).getString());
        }

        if (mapiProperties.get_Item(268435486L) != null) {
            result.setBody(mapiProperties.get_Item(268435486L).getString());
        }

        if (mapiProperties.containsKey(1728512030L)) {
            result.setRevision(mapiProperties.get_Item(1728512030L).getString());
        }
        return result;
    }

    /**
     * Writes the contact as a WebDAV propertyupdate document: a set element holding one prop
     * element. A property set that is null is skipped as a whole, but inside a present set every
     * field is written as it stands.
     */
    private Stream writeContactXml(MapiContact mapiContact) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        XMLStreamWriterWrapper writer = new XMLStreamWriterWrapper(out);

        try {
            writer.writeStartDocument();
            // The prefixes are declared once on the root, so every child element written with one
            // of these namespace URIs can reuse them.
            writer.writeStartElement("g", "propertyupdate", "DAV:");
            writer.writeAttributeString("xmlns", "g", null, "DAV:");
            writer.writeAttributeString("xmlns", "c", null, "urn:schemas:contacts:");
            writer.writeAttributeString("xmlns", "e", null, "http://schemas.microsoft.com/exchange/");
            writer.writeAttributeString("xmlns", "mapi", null, "http://schemas.microsoft.com/mapi/");
            writer.writeAttributeString("xmlns", "x", null, "xml:");
            writer.writeAttributeString("xmlns", "cal", null, "urn:schemas:calendar:");
            writer.writeAttributeString("xmlns", "mail", null, "urn:schemas:httpmail:");
            writer.writeStartElement("set", "DAV:");
            writer.writeStartElement("prop", "DAV:");
            // This content class is one of the two that toPropertyCollection accepts when the
            // document is read back.
            writer.writeElementString("contentclass", "DAV:", "urn:content-classes:person");
            writer.writeElementString("outlookmessageclass", "http://schemas.microsoft.com/exchange/", "IPM.Contact");
            writer.writeElementString("subject", "urn:schemas:httpmail:", mapiContact.getSubject());

            if (mapiContact.getNameInfo() != null) {
                writer.writeElementString("givenName", "urn:schemas:contacts:", mapiContact.getNameInfo().getGivenName());
                writer.writeElementString("middlename", "urn:schemas:contacts:", mapiContact.getNameInfo().getMiddleName());
                writer.writeElementString("sn", "urn:schemas:contacts:", mapiContact.getNameInfo().getSurname());
                writer.writeElementString("cn", "urn:schemas:contacts:", mapiContact.getNameInfo().getDisplayName());
                writer.writeElementString("fileas", "urn:schemas:contacts:", mapiContact.getNameInfo().getFileUnder());
                writer.writeElementString("initials", "urn:schemas:contacts:", mapiContact.getNameInfo().getInitials());
                writer.writeElementString("nickname", "urn:schemas:contacts:", mapiContact.getNameInfo().getNickname());
                writer.writeElementString("namesuffix", "urn:schemas:contacts:", mapiContact.getNameInfo().getDisplayNamePrefix());
            }

            if (mapiContact.getPhysicalAddresses() != null) {
                // Zero means no address is marked for mailing. Addresses are checked in the order
                // home, work, other, and the first one flagged wins: with work and other both
                // flagged the result is 2. The element is written even when no address exists, as
                // "0".
                int mailingAddressId = 0;
                if (mapiContact.getPhysicalAddresses().getHomeAddress() != null) {
                    writer.writeElementString("homeStreet", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getStreet());
                    writer.writeElementString("homepostofficebox", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getPostOfficeBox());
                    writer.writeElementString("homeCity", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getCity());
                    writer.writeElementString("homeState", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getStateOrProvince());
                    writer.writeElementString("homePostalCode", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getPostalCode());
                    writer.writeElementString("homeCountry", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getHomeAddress().getCountry());
                    if (mailingAddressId == 0 && mapiContact.getPhysicalAddresses().getHomeAddress().isMailingAddress()) {
                        mailingAddressId = 1;
                    }
                }
                if (mapiContact.getPhysicalAddresses().getWorkAddress() != null) {
                    writer.writeElementString("street", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getStreet());
                    writer.writeElementString("postofficebox", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getPostOfficeBox());
                    writer.writeElementString("l", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getCity());
                    writer.writeElementString("st", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getStateOrProvince());
                    writer.writeElementString("postalcode", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getPostalCode());
                    writer.writeElementString("co", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getWorkAddress().getCountry());
                    if (mailingAddressId == 0 && mapiContact.getPhysicalAddresses().getWorkAddress().isMailingAddress()) {
                        mailingAddressId = 2;
                    }
                }
                if (mapiContact.getPhysicalAddresses().getOtherAddress() != null) {
                    writer.writeElementString("otherstreet", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getStreet());
                    writer.writeElementString("otherpostofficebox", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getPostOfficeBox());
                    writer.writeElementString("othercity", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getCity());
                    writer.writeElementString("otherstate", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getStateOrProvince());
                    writer.writeElementString("otherpostalcode", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getPostalCode());
                    writer.writeElementString("othercountry", "urn:schemas:contacts:", mapiContact.getPhysicalAddresses().getOtherAddress().getCountry());
                    if (mailingAddressId == 0 && mapiContact.getPhysicalAddresses().getOtherAddress().isMailingAddress()) {
                        mailingAddressId = 3;
                    }
                }
                writer.writeElementString("mailingaddressid", "urn:schemas:contacts:", IntegerConverter.toText(mailingAddressId));
            }
            if (mapiContact.getTelephones() != null) {
                writer.writeElementString("secretaryphone", "urn:schemas:contacts:", mapiContact.getTelephones().getAssistantTelephoneNumber());
                writer.writeElementString("telephoneNumber", "urn:schemas:contacts:", mapiContact.getTelephones().getBusinessTelephoneNumber());
                writer.writeElementString("telephonenumber2", "urn:schemas:contacts:", mapiContact.getTelephones().getBusiness2TelephoneNumber());
                writer.writeElementString("homePhone", "urn:schemas:contacts:", mapiContact.getTelephones().getHomeTelephoneNumber());
                writer.writeElementString("homephone2", "urn:schemas:contacts:", mapiContact.getTelephones().getHome2TelephoneNumber());
                writer.writeElementString("otherTelephone", "urn:schemas:contacts:", mapiContact.getTelephones().getOtherTelephoneNumber());
                writer.writeElementString("pager", "urn:schemas:contacts:", mapiContact.getTelephones().getPagerTelephoneNumber());
                writer.writeElementString("mobile", "urn:schemas:contacts:", mapiContact.getTelephones().getMobileTelephoneNumber());
                writer.writeElementString("othermobile", "urn:schemas:contacts:", mapiContact.getTelephones().getCarTelephoneNumber());
                writer.writeElementString("internationalisdnnumber", "urn:schemas:contacts:", mapiContact.getTelephones().getIsdnNumber());
                writer.writeElementString("telexnumber", "urn:schemas:contacts:", mapiContact.getTelephones().getTelexNumber());
                writer.writeElementString("ttytddphone", "urn:schemas:contacts:", mapiContact.getTelephones().getTtyTddPhoneNumber());
                writer.writeElementString("callbackphone", "urn:schemas:contacts:", mapiContact.getTelephones().getCallbackTelephoneNumber());
            }
            if (mapiContact.getElectronicAddresses() != null) {
                if (mapiContact.getElectronicAddresses().getBusinessFax() != null) {
                    writer.writeElementString("facsimiletelephonenumber", "urn:schemas:contacts:", mapiContact.getElectronicAddresses().getBusinessFax().getFaxNumber());
                }
                if (mapiContact.getElectronicAddresses().getHomeFax() != null) {
                    writer.writeElementString("homefax", "urn:schemas:contacts:", mapiContact.getElectronicAddresses().getHomeFax().getFaxNumber());
                }
                if (mapiContact.getElectronicAddresses().getPrimaryFax() != null) {
                    writer.writeElementString("otherfax", "urn:schemas:contacts:", mapiContact.getElectronicAddresses().getPrimaryFax().getFaxNumber());
                }
                // This element is written whenever electronic addresses exist, even if none of the
                // three email entries are set.
                writer.writeElementString("emaillisttype", "http://schemas.microsoft.com/mapi/", "1");
                if (mapiContact.getElectronicAddresses().getEmail1() != null) {
                    writer.writeElementString("email1emailaddress", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail1().getEmailAddress());
                    writer.writeElementString("email1originaldisplayname", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail1().getDisplayName());
                }
                if (mapiContact.getElectronicAddresses().getEmail2() != null) {
                    writer.writeElementString("email2emailaddress", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail2().getEmailAddress());
                    writer.writeElementString("email2originaldisplayname", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail2().getDisplayName());
                }
                if (mapiContact.getElectronicAddresses().getEmail3() != null) {
                    writer.writeElementString("email3emailaddress", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail3().getEmailAddress());
                    writer.writeElementString("email3originaldisplayname", "http://schemas.microsoft.com/mapi/", mapiContact.getElectronicAddresses().getEmail3().getDisplayName());
                }
            }
            if (mapiContact.getProfessionalInfo() != null) {
                writer.writeElementString("o", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getCompanyName());
                writer.writeElementString("department", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getDepartmentName());
                writer.writeElementString("title", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getTitle());
                writer.writeElementString("manager", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getManagerName());
                writer.writeElementString("secretarycn", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getAssistant());
                writer.writeElementString("profession", "urn:schemas:contacts:", mapiContact.getProfessionalInfo().getProfession());
            }
            if (mapiContact.getEvents() != null) {
                // The 'Z' is a quoted literal, so the pattern does no time-zone conversion. The
                // output looks like 1980-05-17T00:00:00Z.
                writer.writeElementString("bday", "urn:schemas:contacts:", mapiContact.getEvents().getBirthdayValue().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
                writer.writeElementString("weddinganniversary", "urn:schemas:contacts:", mapiContact.getEvents().getWeddingAnniversaryValue().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
            }
            if (mapiContact.getPersonalInfo() != null) {
                writer.writeElementString("spousecn", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getSpouseName());
                writer.writeElementString("personalHomePage", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getPersonalHomePage());
                writer.writeElementString("businesshomepage", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getBusinessHomePage());
                writer.writeElementString("hobbies", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getHobbies());
                // Gender is written through EnumExtensions.toString on the MapiContactGender
                // value.
                writer.writeElementString("gender", "urn:schemas:contacts:", EnumExtensions.toString(MapiContactGender.class, mapiContact.getPersonalInfo().getGender()));
                writer.writeElementString("customerid", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getCustomerId());
                writer.writeElementString("account", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getAccount());
                writer.writeElementString("ftpsite", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getFtpSite());
                writer.writeElementString("language", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getLanguage());
                writer.writeElementString("location", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getLocation());
                writer.writeElementString("governmentid", "urn:schemas:contacts:", mapiContact.getPersonalInfo().getGovernmentIdNumber());
            }

            // These close prop, set and propertyupdate, in that order.
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        } finally {
            // Disposing in finally releases the writer even when a write throws. In that case the
            // exception leaves the method before any stream is built.
            if (writer != null) ((IDisposable) writer).dispose();
        }
        // The bytes are read only after disposal, so the stream holds everything the writer
        // emitted up to then.
        return new MemoryStream(out.toByteArray());
    }

    /**
     * Maps normalized prefix and name strings to the integer codes switched on in
     * toPropertyCollection. One map serves both prefixes and names, so their codes must not
     * collide.
     */
    private static final StringSwitchMap categoryCodes;

    /**
     * Converts WebDAV property parameters into a MAPI property collection. Each parameter is first
     * offered to addNamedProperty, and only one it does not take is matched by normalized prefix
     * and name. Parameters with a prefix or name that has no case here are dropped without error,
     * so an empty input gives an empty collection.
     */
    private MapiPropertyCollection toPropertyCollection(Iterable<PropertyParameter> properties) {
        MapiPropertyCollection mapiProperties = new MapiPropertyCollection();

        for (final PropertyParameter p : properties) {
            if (!addNamedProperty(p, mapiProperties)) {
                switch (categoryCodes.getIndex(com.aspose.email.internal.strings.StringUtil.normalize(p.getPrefix()))) {
                    case 241:
                        // Under this prefix only the content-class name is checked, and other
                        // names are ignored.
                        switch (categoryCodes.getIndex(com.aspose.email.internal.strings.StringUtil.normalize(p.getName()))) {
                            case 245:
                                // Both spellings of the person content class are accepted,
                                // although the message names only one. Any other value aborts the
                                // whole conversion, including a null or empty one.
                                if (!"urn:content-class:person".equals(com.aspose.email.internal.strings.StringUtil.normalize(p.getValue())) && !"urn:content-classes:person".equals(com.aspose.email.internal.strings.StringUtil.normalize(p.getValue())))
                                    throw new InvalidOperationException("Content class should be \"urn:content-class:person\"");
                                break;
                        }
                        break;
                    case 243:
                        // The value is converted once here and shared by every name case under
                        // this prefix.
                        String value = PropertyValueConverter.convert(p.getValue());
                        switch (categoryCodes.getIndex(com.aspose.email.internal.strings.StringUtil.normalize(p.getName()))) {
                            case 247:
                            case 248:
                            case 249:
                                MailAddressCollection addresses = new MailAddressCollection();
                                addresses.addFromString(value);
                                // An empty or unparsable address list adds nothing. Only the first
                                // address is stored even when the value holds several.
                                if (addresses.size() != 0) {
                                    MailAddress address = addresses.get_Item(0);
                                    long tag;
                                    // the digit in "emailNaddress" selects the property tag
                                    switch (p.getName().charAt(5)) {
                                        case '1':
                                            tag = 2156068894L;
                                            break;
                                        case '2':
                                            tag = 2157117470L;
                                            break;
                                        // Any character other than '1' or '2' in that position,
                                        // not only '3', selects the third tag.
                                        default:
                                            tag = 2158166046L;
                                            break;
                                    }
                                    mapiProperties.add(
                                            tag,
                                            new MapiProperty(tag, MessageEncoder.getInstance().encode(address.getAddress())));
                                }
                                break;
                            case 251:
                                long[] parsed = new long[1];
                                boolean bool = com.aspose.email.internal.strings.NumberParser.tryParse(value, parsed);
                                long num = parsed[0];
                                // If the value does not parse as a number, nothing is added for
                                // this parameter.
                                if (bool) {
                                    long tag1 = num;
                                    // The cast keeps only the low 32 bits, so a parsed 4294967297
                                    // selects case 1. Zero leaves tag1 at 0, and any value without
                                    // a case of its own (2, 9, 13 or a negative number) becomes
                                    // 4294967293.
                                    switch ((int) num) {
                                        case 0:
                                            break;
                                        case 1:
                                            tag1 = 32791L;
                                            break;
                                        case 3:
                                            tag1 = 14870L;
                                            break;
                                        case 4:
                                            tag1 = 32793L;
                                            break;
                                        case 5:
                                            tag1 = 32792L;
                                            break;
                                        case 6:
                                            tag1 = 32816L;
                                            break;
                                        case 7:
                                            tag1 = 32820L;
                                            break;
                                        case 8:
                                            tag1 = 32818L;
                                            break;
                                        case 10:
                                            tag1 = 32821L;
                                            break;
                                        case 11:
                                            tag1 = 32819L;
                                            break;
                                        case 12:
                                            tag1 = 32817L;
                                            break;
                                        default:
                                            tag1 = 4294967293L;
                                            break;
                                    }
                                    // The eight-byte value takes the four bytes of tag1 at offset
                                    // 0, and the last four bytes stay zero.
                                    byte[] data = new byte[8];
                                    Array.boxing(BitConverter.getBytesUInt32(tag1)).copyTo(Array.boxing(data), 0);
                                    long tag = 2147876867L;
                                    mapiProperties.add(tag,
                                            new MapiProperty(tag, data));
                                }
                                break;
                        }
                }
            }
        }
        return mapiProperties;
    }

}
