package com.aspose.email;
import com.aspose.email.internal.strings.IntegerText;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.categories.CategoryCodeMap;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.ByteArrayOutputStream;

// Writes a Contact as an Exchange-style WebDAV property update XML document
// and returns it as a stream.
/**
 * Contact converter
 */
class ContactConverter
{
    protected int flags;
    /** Maps phone number categories to numeric codes */
    private static final CategoryCodeMap categoryCodes = new CategoryCodeMap();

    /**
     * Writes contact data as a WebDAV property update document.
     *
     * @param data       contact data.
     */
    protected Stream writeContact(Contact data)
    {
        // The whole document is buffered in memory before it is handed back.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        XMLStreamWriterWrapper writer = new XMLStreamWriterWrapper(output);
        try
        {
            writer.writeStartDocument();

            // The root element is g:propertyupdate. Every property below must sit inside set and
            // prop for the document to form a property update.
            writer.writeStartElement("g", "propertyupdate", "DAV:");

            // These prefixes are declared on the root so that every child element written with
            // these namespace URIs shares them.
            writer.writeAttributeString("xmlns", "g", null, "DAV:");
            writer.writeAttributeString("xmlns", "c", null, "urn:schemas:contacts:");
            writer.writeAttributeString("xmlns", "e", null, "http://schemas.microsoft.com/exchange/");
            writer.writeAttributeString("xmlns", "mapi", null, "http://schemas.microsoft.com/mapi/");
            writer.writeAttributeString("xmlns", "x", null, "xml:");
            writer.writeAttributeString("xmlns", "cal", null, "urn:schemas:calendar:");
            writer.writeAttributeString("xmlns", "mail", null, "urn:schemas:httpmail:");

            writer.writeStartElement("set", "DAV:");

            writer.writeStartElement("prop", "DAV:");

            // property: contentclass
            writer.writeElementString("contentclass", "DAV:", "urn:content-classes:person");
            // property: outlookmessageclass
            writer.writeElementString("outlookmessageclass", "http://schemas.microsoft.com/exchange/", "IPM.Contact");
            // subject
            writer.writeElementString("subject", "urn:schemas:httpmail:", data.getDisplayName());

            // given name
            writer.writeElementString("givenName", "urn:schemas:contacts:", data.getGivenName());
            // middle name
            writer.writeElementString("middlename", "urn:schemas:contacts:", data.getMiddleName());
            // surname
            writer.writeElementString("sn", "urn:schemas:contacts:", data.getSurname());
            // display name
            writer.writeElementString("cn", "urn:schemas:contacts:", data.getDisplayName());
            // file as
            writer.writeElementString("fileas", "urn:schemas:contacts:", data.getFileAs());
            // file as mapping id
            int fileAsMapping = 0;
            // The raw mapping value is cast to int and folded into a small id. Several inputs
            // share one output, and any unlisted value becomes 0.
            switch ((int)data.getFileAsMapping())
            {
                case 14870:
                    fileAsMapping = 3;
                    break;
                case 32791:
                case 32816:
                case 32817:
                    fileAsMapping = 1;
                    break;
                case 32792:
                case 32818:
                case 32819:
                    fileAsMapping = 5;
                    break;
                case 32793:
                case 32820:
                case 32821:
                    fileAsMapping = 4;
                    break;
                case 32823:
                    fileAsMapping = 2;
                    break;
                default:
                    fileAsMapping = 0;
                    break;
            }
            // fileasid is always written, even when the mapping resolved to 0.
            writer.writeElementString("fileasid", "urn:schemas:contacts:", IntegerText.toString(fileAsMapping));
            // initials
            writer.writeElementString("initials", "urn:schemas:contacts:", data.getInitials());
            // nick name
            writer.writeElementString("nickname", "urn:schemas:contacts:", data.getNickname());
            // name suffix
            writer.writeElementString("namesuffix", "urn:schemas:contacts:", data.getPrefix());

            if (data.getPhysicalAddresses() != null)
            {
                // Each address marked as mailing overwrites this id, so the last one checked wins:
                // other over work over home. With home and work both marked, the value is 2. It
                // stays 0 and no element is written when none is marked.
                int mailingAddressId = 0;

                // home address
                PostalAddress address = data.getPhysicalAddresses().getHomeAddress();
                // An absent address writes none of its elements, and it cannot set the mailing id.
                if (address != null)
                {
                    if (address.isMailingAddress())
                        mailingAddressId = 1;

                    writer.writeElementString("homeStreet", "urn:schemas:contacts:", address.getStreet());
                    writer.writeElementString("homepostofficebox", "urn:schemas:contacts:", address.getPostOfficeBox());
                    writer.writeElementString("homeCity", "urn:schemas:contacts:", address.getCity());
                    writer.writeElementString("homeState", "urn:schemas:contacts:", address.getStateOrProvince());
                    writer.writeElementString("homePostalCode", "urn:schemas:contacts:", address.getPostalCode());
                    writer.writeElementString("homeCountry", "urn:schemas:contacts:", address.getCountry());
                }

                // business address
                address = data.getPhysicalAddresses().getWorkAddress();
                // The work address uses the short contact element names (street, l, st,
                // postalcode, co) instead of "work"-prefixed ones.
                if (address != null)
                {
                    if (address.isMailingAddress())
                        mailingAddressId = 2;

                    writer.writeElementString("street", "urn:schemas:contacts:", address.getStreet());
                    writer.writeElementString("postofficebox", "urn:schemas:contacts:", address.getPostOfficeBox());
                    writer.writeElementString("l", "urn:schemas:contacts:", address.getCity());
                    writer.writeElementString("st", "urn:schemas:contacts:", address.getStateOrProvince());
                    writer.writeElementString("postalcode", "urn:schemas:contacts:", address.getPostalCode());
                    writer.writeElementString("co", "urn:schemas:contacts:", address.getCountry());
                }

                // other address
                address = data.getPhysicalAddresses().getOtherAddress();
                if (address != null)
                {
                    if (address.isMailingAddress())
                        mailingAddressId = 3;

                    writer.writeElementString("otherstreet", "urn:schemas:contacts:", address.getStreet());
                    writer.writeElementString("otherpostofficebox", "urn:schemas:contacts:", address.getPostOfficeBox());
                    writer.writeElementString("othercity", "urn:schemas:contacts:", address.getCity());
                    writer.writeElementString("otherstate", "urn:schemas:contacts:", address.getStateOrProvince());
                    writer.writeElementString("otherpostalcode", "urn:schemas:contacts:", address.getPostalCode());
                    writer.writeElementString("othercountry", "urn:schemas:contacts:", address.getCountry());
                }

                // mailingAddressId
                if (mailingAddressId != 0)
                {
                    writer.writeElementString("mailingaddressid", "urn:schemas:contacts:", IntegerText.toString(mailingAddressId));
                }
            }

            // This is written whenever the property is present, whether or not physical addresses
            // exist and whatever id the address block produced.
            if (data.getProperties().containsKey(KnownPropertyList.POSTAL_ADDRESS_ID))
            {
                // The stored value is written through its toString() with no range check.
                writer.writeElementString("mailingaddressid", "urn:schemas:contacts:", data.getProperties().get_Item(KnownPropertyList.POSTAL_ADDRESS_ID).toString());
            }

            // Phone numbers are processed in the collection's iteration order, and that order
            // decides which number fills each slot.
            if (data.getPhoneNumbers() != null)
            {
                // counts how many numbers of each category were already seen
                Dictionary<String, Integer> codeCounter = new Dictionary<String, Integer>();
                for (PhoneNumber number : data.getPhoneNumbers())
                {
                    // Blank or whitespace-only numbers are skipped before counting, so they never
                    // take up a slot in their category.
                    if (StringUtil.isNullOrWhiteSpace(number.getNumber()))
                        continue;

                    // The first number seen in a category is stored as index 0 and each later one
                    // adds 1, so index is the number's position within its category. Three home
                    // numbers give indexes 0, 1 and 2.
                    if (codeCounter.containsKey(number.getCategory().getValue()))
                        codeCounter.set_Item(number.getCategory().getValue(), codeCounter.get_Item(number.getCategory().getValue()) + 1);
                    else
                        codeCounter.addItem(number.getCategory().getValue(), 0);

                    int index = codeCounter.get_Item(number.getCategory().getValue());

                    // Codes not listed in this switch fall through without writing anything, so
                    // those numbers are dropped silently.
                    switch (categoryCodes.toCode(number.getCategory().getValue()))
                    {
                        case 86:
                            // Only indexes 0 and 1 have elements here. A third number of this
                            // category is counted but not written.
                            switch (index)
                            {
                                case 0:
                                    writer.writeElementString("homePhone", "urn:schemas:contacts:", number.getNumber());
                                    break;
                                case 1:
                                    writer.writeElementString("homephone2", "urn:schemas:contacts:", number.getNumber());
                                    break;
                            }
                            break;
                        case 87:
                            switch (index)
                            {
                                case 0:
                                    writer.writeElementString("telephoneNumber", "urn:schemas:contacts:", number.getNumber());
                                    break;
                                case 1:
                                    writer.writeElementString("telephonenumber2", "urn:schemas:contacts:", number.getNumber());
                                    break;
                            }
                            break;
                        case 91:
                            // Single-slot categories keep only the first non-blank number. Later
                            // ones of the same category write nothing.
                            if (index <= 0)
                                writer.writeElementString("otherfax", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 92:
                            if (index <= 0)
                                writer.writeElementString("homefax", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 93:
                            if (index <= 0)
                                writer.writeElementString("facsimiletelephonenumber", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 94:
                            if (index <= 0)
                                writer.writeElementString("internationalisdnnumber", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 95:
                            if (index <= 0)
                                writer.writeElementString("mobile", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 96:
                            if (index <= 0)
                                writer.writeElementString("pager", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 97:
                            if (index <= 0)
                                writer.writeElementString("othermobile", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 98:
                            if (index <= 0)
                                writer.writeElementString("secretaryphone", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 99:
                            if (index <= 0)
                                writer.writeElementString("callbackphone", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 102:
                            if (index <= 0)
                                writer.writeElementString("telexnumber", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 103:
                            if (index <= 0)
                                writer.writeElementString("ttytddphone", "urn:schemas:contacts:", number.getNumber());
                            break;
                        case 349:
                            if (index <= 0)
                                writer.writeElementString("otherTelephone", "urn:schemas:contacts:", number.getNumber());
                            break;
                    }
                }
            }

            if (data.getEmailAddresses() != null)
            {
                // The list type is written whenever the collection exists, even if none of the
                // three slots below holds an address.
                writer.writeElementString("emaillisttype", "http://schemas.microsoft.com/mapi/", "1");

                // email address 1
                EmailAddress emailAddress = data.getEmailAddresses().get_Item(EmailAddressCategory.getEmail1());
                // Each of the three slots is written only when set, so gaps are allowed. A contact
                // with only Email3 gets only the email3 elements.
                if (emailAddress != null)
                {
                    // The address type is fixed to SMTP and is not taken from the EmailAddress.
                    writer.writeElementString("email1addrtype", "http://schemas.microsoft.com/mapi/", "SMTP");
                    writer.writeElementString("email1emailaddress", "http://schemas.microsoft.com/mapi/", emailAddress.getAddress());
                    writer.writeElementString("email1originaldisplayname", "http://schemas.microsoft.com/mapi/", emailAddress.getDisplayName());
                }

                // email address 2
                emailAddress = data.getEmailAddresses().get_Item(EmailAddressCategory.getEmail2());
                if (emailAddress != null)
                {
                    writer.writeElementString("email2addrtype", "http://schemas.microsoft.com/mapi/", "SMTP");
                    writer.writeElementString("email2emailaddress", "http://schemas.microsoft.com/mapi/", emailAddress.getAddress());
                    writer.writeElementString("email2originaldisplayname", "http://schemas.microsoft.com/mapi/", emailAddress.getDisplayName());
                }

                // email address 3
                emailAddress = data.getEmailAddresses().get_Item(EmailAddressCategory.getEmail3());
                if (emailAddress != null)
                {
                    writer.writeElementString("email3addrtype", "http://schemas.microsoft.com/mapi/", "SMTP");
                    writer.writeElementString("email3emailaddress", "http://schemas.microsoft.com/mapi/", emailAddress.getAddress());
                    writer.writeElementString("email3originaldisplayname", "http://schemas.microsoft.com/mapi/", emailAddress.getDisplayName());
                }
            }

            // company name
            writer.writeElementString("o", "urn:schemas:contacts:", data.getCompanyName());
            // department name
            writer.writeElementString("department", "urn:schemas:contacts:", data.getDepartmentName());
            // profession
            writer.writeElementString("profession", "urn:schemas:contacts:", data.getProfession());
            // job title
            writer.writeElementString("title", "urn:schemas:contacts:", data.getJobTitle());

            // associated persons
            if (data.getAssociatedPersons() != null)
            {
                // manager
                writer.writeElementString("manager", "urn:schemas:contacts:", data.getAssociatedPersons().getManager());
                // secretary
                writer.writeElementString("secretarycn", "urn:schemas:contacts:", data.getAssociatedPersons().getAssistant());
                // spouse
                writer.writeElementString("spousecn", "urn:schemas:contacts:", data.getAssociatedPersons().getSpouse());
            }

            // events
            if (data.getEvents() != null)
            {
                // birthday
                if (data.getEvents().getBirthday() != null)
                    writer.writeElementString("bday", "urn:schemas:contacts:", data.getEvents().getBirthdayDateTime().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
                // anniversary
                if (data.getEvents().getAnniversary() != null)
                    writer.writeElementString("weddinganniversary", "urn:schemas:contacts:", data.getEvents().getAnniversaryDateTime().toString("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"));
            }

            // urls
            // home page
            writer.writeElementString("personalHomePage", "urn:schemas:contacts:", data.getUrls().getHomePage());
            // business home page
            writer.writeElementString("businesshomepage", "urn:schemas:contacts:", data.getUrls().getBusinessHomePage());
            // ftp
            writer.writeElementString("ftpsite", "urn:schemas:contacts:", data.getUrls().getFtp());
            // hobbies
            writer.writeElementString("hobbies", "urn:schemas:contacts:", data.getHobbies());
            // customerid
            writer.writeElementString("customerid", "urn:schemas:contacts:", data.getCustomerId());
            // account
            writer.writeElementString("account", "urn:schemas:contacts:", data.getAccount());
            // language
            writer.writeElementString("language", "urn:schemas:contacts:", data.getLanguage());
            // location
            writer.writeElementString("location", "urn:schemas:contacts:", data.getLocation());
            // governmentId
            writer.writeElementString("governmentid", "urn:schemas:contacts:", data.getGovernmentIdNumber());

            // These close prop, set and propertyupdate in that order. Their number must match the
            // three start elements above.
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        }
        finally
        {
            // The writer is disposed even when writing throws, so it is released on every path.
            if (writer != null) ((IDisposable) writer).dispose();
        }

        // The stream is built only after the finally block. An exception while writing therefore
        // propagates, and no partial document is returned.
        return new MemoryStream(output.toByteArray());

    }
}
