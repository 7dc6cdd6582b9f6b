package com.aspose.email;

import com.aspose.email.internal.lang.Convert;
import com.aspose.email.internal.lang.Int16Util;
import com.aspose.email.internal.lang.Int32Util;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.io.MemoryStream;

class ContactConverter {
    protected int flags;
    private static final Dictionary<ParameterKey,Long> keyIdCache = new Dictionary<ParameterKey,Long>();
    private static final com.aspose.email.internal.common.SharedResource sharedResource;

    private int mapAttachmentType(int attDataType) {
        switch (attDataType) {
            case 0: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 8: {
                return 4;
            }
            case 11: {
                return 0;
            }
            default: {
                return -1;
            }

        }
    }

    private MapiAttachment toMapiAttachment(Attachment attachment, int attachIndex) {
        MemoryStream stream = new MemoryStream();
        attachment.saveContent(stream);
        byte[] attData = stream.toArray();
        MessageEncoder encoder = attachment.getEncoding();
        if (encoder == null) {
            encoder = MessageEncoder.getDefault();
        }

        int unicode = 0;
        int codePageId = 0;
        if (StringUtil.areEqual( encoder.getWebName(), MessageEncoder.getUnicode().getWebName())) {
            unicode = 1;
        } else if (!StringUtil.areEqual( encoder.getWebName(), MessageEncoder.getDefault().getWebName())) {
            codePageId = encoder.getCodePage();
        }

        MapiAttachment mapiAtt = new MapiAttachment(attachment.getName(), attData, attachIndex, unicode, true,
                codePageId);
        if ((attachment.getContentType() != null) && !StringUtil.isNullOrEmpty(attachment.getContentType().getMediaType())) {
            mapiAtt.setStringProperty(923664414L, attachment.getContentType().getMediaType(), unicode);
        }

        // Content-id
        String contentID = attachment.mimePart.getHeaders().get_Item(HeaderNameTable.headerNameAt(5));
        if (!StringUtil.isNullOrEmpty(contentID)) {
            contentID = StringUtil.trimStart(contentID, new char[] {});
            contentID = StringUtil.trimEnd(contentID, new char[] {});
            if (contentID.length() > 0) {
                mapiAtt.setStringProperty(923926558L, contentID, unicode);
                mapiAtt.setLongProperty(924057603L, 4L);
            }
        }
        mapiAtt.setLongProperty(236978179L, mapiAtt.getIndex() + 4);
        return mapiAtt;
    }

    private boolean addNamedProperty(PropertyParameter property, MapiPropertyCollection properties) {
        ParameterKey key = new ParameterKey(property.getName(), property.getPrefix());

        if (keyIdCache.containsKey(key)) {
            long id = Convert.toLong(keyIdCache.get_Item(key));
            String value = PropertyValueConverter.toText(property.getValue());
            MapiProperty mapiProperty;

            switch ((int)id & 0xFFFF) {
                case 3: {
                    int intVal = 0;
                    int[] intHolder = { intVal };
                    if (!Int32Util.tryParse(value, intHolder)) {
                        return false;
                    }
                    intVal = intHolder[0];
                    byte[] intData = new byte[8];
                    Array.boxing(BitConverter.getBytesInt32(intVal)).copyTo(Array.boxing(intData), 0);
                    mapiProperty = new MapiProperty(id, intData);
                    break;
                }
                case 2:
                case 11: {
                    short intVal = 0;
                    short[] shortHolder = { intVal };
                    if (!Int16Util.tryParse(value, shortHolder)) {
                        return false;
                    }
                    intVal = shortHolder[0];
                    byte[] shortData = new byte[8];
                    Array.boxing(BitConverter.getBytesInt16(intVal)).copyTo(Array.boxing(shortData), 0);
                    mapiProperty = new MapiProperty(id, shortData);
                    break;
                }
                case 30:
                case 4126: {
                    mapiProperty = new MapiProperty(id, MessageEncoder.getDefault().getBytes(value));
                    break;
                }
                case 64: {
                    DateTime dateVal = new DateTime();
                    DateTime[] dateHolder = { dateVal };
                    if (!DateTime.tryParse(value, dateHolder)) {
                        return false;
                    }
                    dateHolder[0].CloneTo(dateVal);
                    mapiProperty = MapiProperty.fromDateTime(id, dateVal.Clone());
                    break;
                }
                default: {
                    return false;
                }
            }
            properties.add(id, mapiProperty);
            return true;
        }

        return false;
    }

    private VCardDocument toVCard(MapiContact mapiContact) {
        VCardDocument vcard = new VCardDocument();
        if (mapiContact.getNameInfo() != null) {
            mapiContact.getNameInfo().writeTo(vcard);
        }
        if (mapiContact.getPersonalInfo() != null) {
            mapiContact.getPersonalInfo().writeTo(vcard);
        }
        if (mapiContact.getProfessionalInfo() != null) {
            mapiContact.getProfessionalInfo().writeTo(vcard);
        }
        if (mapiContact.getTelephones() != null) {
            mapiContact.getTelephones().writeTo(vcard);
        }
        if (mapiContact.getElectronicAddresses() != null) {
            mapiContact.getElectronicAddresses().writeTo(vcard);
        }
        if (mapiContact.getPhysicalAddresses() != null) {
            String lbl = (mapiContact.getProfessionalInfo() != null) && !StringUtil.isNullOrEmpty(mapiContact
                    .getProfessionalInfo().getOfficeLocation()) ? mapiContact.getProfessionalInfo().getOfficeLocation()
                    : StringUtil.EMPTY;
            mapiContact.getPhysicalAddresses().writeTo(vcard, lbl);
        }
        if (mapiContact.getEvents() != null) {
            mapiContact.getEvents().writeTo(vcard);
        }
        if (mapiContact.getOtherFields() != null) {
            mapiContact.getOtherFields().writeTo(vcard);
        }
        if (mapiContact.getPhoto() != null) {
            mapiContact.getPhoto().writeTo(vcard);
        }
        if (!StringUtil.isNullOrEmpty(mapiContact.getBody())) {
            VCardProperty property = new VCardProperty();
            property.setName("NOTE");
            property.setValueEncoding(0);
            property.setValue(mapiContact.getBody());
            vcard.addProperty("NOTE", property);
        }
        if (!StringUtil.isNullOrEmpty(mapiContact.getSubject()) && !vcard.containsProperty("")) {
            VCardProperty property = new VCardProperty();
            property.setName("");
            property.setValue(mapiContact.getSubject());
            vcard.addProperty("", property);
        }
        if (mapiContact.getProperties() != null) {
            if (mapiContact.getProperties().containsKey(980422914L)) { // PidTagUserX509Certificate
                MapiProperty certificate = mapiContact.getProperties().get_Item(980422914L);
                if (certificate.getMVEntries().size() > 0) {
                    for ( byte[] certData : (Iterable<byte[]>) certificate.getMVEntries()) {
                        byte[] rawCert = null;
                        // entries are tag/length records; tag 3 holds the certificate
                        for (int i = 0; i < certData.length - 4; i += BitConverter.toUInt16(certData, i + 2) & 0xFFFF) {
                            int prop = BitConverter.toUInt16(certData, i) & 0xFFFF;
                            int length = BitConverter.toUInt16(certData, i + 2) & 0xFFFF;
                            if (length < 4 || length > certData.length - i) {
                                break;
                            }
                            if (prop == 3) {
                                rawCert = new byte[length - 4];
                                com.aspose.email.internal.lang.ArrayUtil.copy(Array.boxing(certData), i + 4, Array.boxing(rawCert), 0, length
                                        - 4);
                                break;
                            }
                        }

                        if (rawCert != null) {
                            VCardProperty pKey = new VCardProperty();
                            pKey.setName("KEY");
                            pKey.setTypes(new String[] { "" });
                            pKey.setValueEncoding(1);
                            pKey.setCharset(MessageEncoder.getDefault());

                            String hexCert = Convert.toBase64String(rawCert, 1);
                            pKey.setEncodedValue( StringUtil.concat(new String[] {"\r\n", hexCert, "\r\n"}) );
                            vcard.addProperty("KEY", pKey);
                            break;
                        }
                    }
                }
            }
        }

        return vcard;

    }

    private static void initPropertyMap() {
        keyIdCache.clear();

        // Exchange mappings
        keyIdCache.addItem(new ParameterKey("outlookfolderclass", "http://schemas.microsoft.com/exchange/"),
                907214878L); // PidTagContainerClass
        keyIdCache.addItem(new ParameterKey("outlookmessageclass", "http://schemas.microsoft.com/exchange/"),
                1703966L); // PidTagMessageClass

        // Contact Extended Field mapping
        keyIdCache.addItem(new ParameterKey("billinginformation", "urn:schemas:contacts:"), 2234843166L); // PidLidBilling
        keyIdCache.addItem(new ParameterKey("homepostaladdress", "urn:schemas:contacts:"), 2149187614L); // PidLidHomeAddress
        keyIdCache.addItem(new ParameterKey("otherpostaladdress", "urn:schemas:contacts:"), 2149318686L); // PidLidOtherAddress
        keyIdCache.addItem(new ParameterKey("mailingaddressid", "urn:schemas:contacts:"), 2149711875L); // PidLidPostalAddressId
        keyIdCache.addItem(new ParameterKey("referredby", "urn:schemas:contacts:"), 2148401182L); // PidLidReferredBy
        keyIdCache.addItem(new ParameterKey("workaddress", "urn:schemas:contacts:"), 2149253150L); // PidLidWorkAddress
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2152071198L); // PidLidWorkAddressCity
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2152267806L); // PidLidWorkAddressCountry
        keyIdCache.addItem(new ParameterKey("postalcode", "urn:schemas:contacts:"), 2152202270L); // PidLidWorkAddressPostalCode
        keyIdCache.addItem(new ParameterKey("postofficebox", "urn:schemas:contacts:"), 2152333342L); // PidLidWorkAddressPostOfficeBox
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2152136734L); // PidLidWorkAddressState
        keyIdCache.addItem(new ParameterKey("street", "urn:schemas:contacts:"), 2152005662L); // PidLidWorkAddressStreet
        keyIdCache.addItem(new ParameterKey("account", "urn:schemas:contacts:"), 973078558L); // PidTagAccount
        keyIdCache.addItem(new ParameterKey("secretarycn", "urn:schemas:contacts:"), 976224286L); // PidTagAssistant
        keyIdCache.addItem(new ParameterKey("secretaryphone", "urn:schemas:contacts:"), 976093214L); // PidTagAssistantTelephoneNumber
        keyIdCache.addItem(new ParameterKey("bday", "urn:schemas:contacts:"), 977403968L); // PidTagBirthday
        keyIdCache.addItem(new ParameterKey("telephonenumber2", "urn:schemas:contacts:"), 974848030L); // PidTagBusiness2TelephoneNumber
        keyIdCache.addItem(new ParameterKey("facsimiletelephonenumber", "urn:schemas:contacts:"), 975437854L); // PidTagBusinessFaxNumber
        keyIdCache.addItem(new ParameterKey("businesshomepage", "urn:schemas:contacts:"), 978386974L); // PidTagBusinessHomePage
        keyIdCache.addItem(new ParameterKey("telephoneNumber", "urn:schemas:contacts:"), 973602846L); // PidTagBusinessTelephoneNumber
        keyIdCache.addItem(new ParameterKey("callbackphone", "urn:schemas:contacts:"), 973209630L); // PidTagCallbackTelephoneNumber
        keyIdCache.addItem(new ParameterKey("othermobile", "urn:schemas:contacts:"), 975044638L); // PidTagCarTelephoneNumber
        keyIdCache.addItem(new ParameterKey("organizationmainphone", "urn:schemas:contacts:"), 978780190L); // PidTagCompanyMainTelephoneNumber
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 974520350L); // PidTagCompanyName
        keyIdCache.addItem(new ParameterKey("computernetworkname", "urn:schemas:contacts:"), 974520350L); // PidTagCompanyName
        keyIdCache.addItem(new ParameterKey("mailingcountry", "urn:schemas:contacts:"), 975568926L); // PidTagCountry
        keyIdCache.addItem(new ParameterKey("customerid", "urn:schemas:contacts:"), 977928222L); // PidTagCustomerId
        keyIdCache.addItem(new ParameterKey("department", "urn:schemas:contacts:"), 974651422L); // PidTagDepartmentName
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 805371934L); // PidTagDisplayName
        keyIdCache.addItem(new ParameterKey("personaltitle", "urn:schemas:contacts:"), 977600542L); // PidTagDisplayNamePrefix
        keyIdCache.addItem(new ParameterKey("ftpsite", "urn:schemas:contacts:"), 978059294L); // PidTagFtpSite
        keyIdCache.addItem(new ParameterKey("gender", "urn:schemas:contacts:"), 978124802L); // PidTagGender
        keyIdCache.addItem(new ParameterKey("namesuffix", "urn:schemas:contacts:"), 973406238L); // PidTagGeneration
        keyIdCache.addItem(new ParameterKey("givenName", "urn:schemas:contacts:"), 973471774L); // PidTagGivenName
        keyIdCache.addItem(new ParameterKey("governmentid", "urn:schemas:contacts:"), 973537310L); // PidTagGovernmentIdNumber
        keyIdCache.addItem(new ParameterKey("hobbies", "urn:schemas:contacts:"), 977469470L); // PidTagHobbies
        keyIdCache.addItem(new ParameterKey("homephone2", "urn:schemas:contacts:"), 976158750L); // PidTagHome2TelephoneNumber
        keyIdCache.addItem(new ParameterKey("homeCity", "urn:schemas:contacts:"), 978911262L); // PidTagHomeAddressCity
        keyIdCache.addItem(new ParameterKey("homeCountry", "urn:schemas:contacts:"), 978976798L); // PidTagHomeAddressCountry
        keyIdCache.addItem(new ParameterKey("homePostalCode", "urn:schemas:contacts:"), 979042334L); // PidTagHomeAddressPostalCode
        keyIdCache.addItem(new ParameterKey("homepostofficebox", "urn:schemas:contacts:"), 979238942L); // PidTagHomeAddressPostOfficeBox
        keyIdCache.addItem(new ParameterKey("homeState", "urn:schemas:contacts:"), 979107870L); // PidTagHomeAddressStateOrProvince
        keyIdCache.addItem(new ParameterKey("homeStreet", "urn:schemas:contacts:"), 979173406L); // PidTagHomeAddressStreet
        keyIdCache.addItem(new ParameterKey("homefax", "urn:schemas:contacts:"), 975503390L); // PidTagHomeFaxNumber
        keyIdCache.addItem(new ParameterKey("homePhone", "urn:schemas:contacts:"), 973668382L); // PidTagHomeTelephoneNumber
        keyIdCache.addItem(new ParameterKey("initials", "urn:schemas:contacts:"), 973733918L); // PidTagInitials
        keyIdCache.addItem(new ParameterKey("internationalisdnnumber", "urn:schemas:contacts:"), 976027678L); // PidTagIsdnNumber
        keyIdCache.addItem(new ParameterKey("language", "urn:schemas:contacts:"), 973864990L); // PidTagLanguage
        keyIdCache.addItem(new ParameterKey("mailingcity", "urn:schemas:contacts:"), 975634462L); // PidTagLocality
        keyIdCache.addItem(new ParameterKey("location", "urn:schemas:contacts:"), 973930526L); // PidTagLocation
        keyIdCache.addItem(new ParameterKey("manager", "urn:schemas:contacts:"), 978190366L); // PidTagManagerName
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 974061598L); // PidTagMessageHandlingSystemCommonName
        keyIdCache.addItem(new ParameterKey("middlename", "urn:schemas:contacts:"), 977535006L); // PidTagMiddleName
        keyIdCache.addItem(new ParameterKey("mobile", "urn:schemas:contacts:"), 974913566L); // PidTagMobileTelephoneNumber
        keyIdCache.addItem(new ParameterKey("nickname", "urn:schemas:contacts:"), 978255902L); // PidTagNickname
        keyIdCache.addItem(new ParameterKey("roomnumber", "urn:schemas:contacts:"), 974716958L); // PidTagOfficeLocation
        keyIdCache.addItem(new ParameterKey("employeenumber", "urn:schemas:contacts:"), 974127134L); // PidTagOrganizationalIdNumber
        keyIdCache.addItem(new ParameterKey("othercity", "urn:schemas:contacts:"), 979304478L); // PidTagOtherAddressCity
        keyIdCache.addItem(new ParameterKey("othercountry", "urn:schemas:contacts:"), 979370014L); // PidTagOtherAddressCountry
        keyIdCache.addItem(new ParameterKey("otherpostalcode", "urn:schemas:contacts:"), 979435550L); // PidTagOtherAddressPostalCode
        keyIdCache.addItem(new ParameterKey("otherpostofficebox", "urn:schemas:contacts:"), 979632158L); // PidTagOtherAddressPostOfficeBox
        keyIdCache.addItem(new ParameterKey("otherstate", "urn:schemas:contacts:"), 979501086L); // PidTagOtherAddressStateOrProvince
        keyIdCache.addItem(new ParameterKey("otherstreet", "urn:schemas:contacts:"), 979566622L); // PidTagOtherAddressStreet
        keyIdCache.addItem(new ParameterKey("otherTelephone", "urn:schemas:contacts:"), 975110174L); // PidTagOtherTelephoneNumber
        keyIdCache.addItem(new ParameterKey("pager", "urn:schemas:contacts:"), 975241246L); // PidTagPagerTelephoneNumber
        keyIdCache.addItem(new ParameterKey("personalHomePage", "urn:schemas:contacts:"), 978321438L); // PidTagPersonalHomePage
        keyIdCache.addItem(new ParameterKey("mailingpostaladdress", "urn:schemas:contacts:"), 974454814L); // PidTagPostalAddress
        keyIdCache.addItem(new ParameterKey("mailingpostalcode", "urn:schemas:contacts:"), 975831070L); // PidTagPostalCode
        keyIdCache.addItem(new ParameterKey("mailingpostofficebox", "urn:schemas:contacts:"), 975896606L); // PidTagPostOfficeBox
        keyIdCache.addItem(new ParameterKey("otherfax", "urn:schemas:contacts:"), 975372318L); // PidTagPrimaryFaxNumber
        keyIdCache.addItem(new ParameterKey("profession", "urn:schemas:contacts:"), 977666078L); // PidTagProfession
        keyIdCache.addItem(new ParameterKey("spousecn", "urn:schemas:contacts:"), 977797150L); // PidTagSpouseName
        keyIdCache.addItem(new ParameterKey("mailingstate", "urn:schemas:contacts:"), 975699998L); // PidTagStateOrProvince
        keyIdCache.addItem(new ParameterKey("mailingstreet", "urn:schemas:contacts:"), 975765534L); // PidTagStreetAddress
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 974192670L); // PidTagSurname
        keyIdCache.addItem(new ParameterKey("ttytddphone", "urn:schemas:contacts:"), 977993758L); // PidTagTelecommunicationsDeviceForDeafTelephoneNumber
        keyIdCache.addItem(new ParameterKey("telexnumber", "urn:schemas:contacts:"), 975962142L); // PidTagTelexNumber
        keyIdCache.addItem(new ParameterKey("title", "urn:schemas:contacts:"), 974585886L); // PidTagTitle
        keyIdCache.addItem(new ParameterKey("usercertificate", "urn:schemas:contacts:"), 975306782L); // PidTagUserCertificate
        keyIdCache.addItem(new ParameterKey("weddinganniversary", "urn:schemas:contacts:"), 977338432L); // PidTagWeddingAnniversary

        // HttpMail mappings
        keyIdCache.addItem(new ParameterKey("textdescription", "urn:schemas:httpmail:"), 268435486L); // PR_BODY

        // DAV mappings
        keyIdCache.addItem(new ParameterKey("displayname", ""), 284360734L);
        keyIdCache.addItem(new ParameterKey("href", ""), 1728512030L);
        keyIdCache.addItem(new ParameterKey("isreadonly", ""), 284557323L);

        // HttpMail mappings
        keyIdCache.addItem(new ParameterKey("hasattachment", "urn:schemas:httpmail:"), 236650507L); // PidTagHasAttachments
        keyIdCache.addItem(new ParameterKey("read", "urn:schemas:httpmail:"), 241762315L); // PidTagRead

        // DAV mappings
        keyIdCache.addItem(new ParameterKey("creationdate", ""), 805765184L); // PR_CREATION_TIME

        keyIdCache.addItem(new ParameterKey("getlastmodified", ""), 805830720L); // PR_LAST_MODIFICATION_TIME

        keyIdCache.addItem(new ParameterKey("subject", "urn:schemas:httpmail:"), 3604510L); // PR_SUBJECT
        keyIdCache.addItem(new ParameterKey("", "urn:schemas:contacts:"), 2161836062L);
        keyIdCache.addItem(new ParameterKey("othercountrycode", "urn:schemas:contacts:"), 2161901598L);
        keyIdCache.addItem(new ParameterKey("fileas", "urn:schemas:contacts:"), 2147811358L); // PidLidFileUnder
    }
   }
