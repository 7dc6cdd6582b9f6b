package com.aspose.email;

import com.aspose.email.internal.util.StringUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.io.MemoryStream;

// Converts MAPI contacts into Contact objects and their parts.
class ContactConverter
{
    protected int flags;

    /**
     * Builds a new Contact from a MAPI contact. Each group (addresses, phones, URLs, events,
     * persons, names, personal and professional info) is copied only when that group is non-null.
     * The identity data at the end is always set.
     */
    private Contact convertContact(MapiContact mcontact)
    {
        Contact contact = new Contact();

        // Email1 to Email3 keep their slots as categories. An empty slot is skipped, so the list
        // can hold fewer than three entries.
        if (mcontact.getElectronicAddresses() != null)
        {
            addEmailAddress(contact.getEmailAddresses(), EmailAddressCategory.getEmail1(),
                    mcontact.getElectronicAddresses().getEmail1());
            addEmailAddress(contact.getEmailAddresses(), EmailAddressCategory.getEmail2(),
                    mcontact.getElectronicAddresses().getEmail2());
            addEmailAddress(contact.getEmailAddresses(), EmailAddressCategory.getEmail3(),
                    mcontact.getElectronicAddresses().getEmail3());
        }

        if (mcontact.getPhysicalAddresses() != null)
        {
            if (mcontact.getPhysicalAddresses().getHomeAddress() != null)
            {
                contact.getPhysicalAddresses().add(createPostalAddress(mcontact.getPhysicalAddresses().getHomeAddress(),
                        PostalAddressCategory.getHome()));
            }
            if (mcontact.getPhysicalAddresses().getWorkAddress() != null)
            {
                contact.getPhysicalAddresses().add(createPostalAddress(mcontact.getPhysicalAddresses().getWorkAddress(),
                        PostalAddressCategory.getWork()));
            }
            if (mcontact.getPhysicalAddresses().getOtherAddress() != null)
            {
                // The MAPI "other" address has no matching category and is stored as Custom.
                contact.getPhysicalAddresses().add(createPostalAddress(mcontact.getPhysicalAddresses().getOtherAddress(),
                        PostalAddressCategory.getCustom()));
            }
        }

        if (mcontact.getTelephones() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getAssistantTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(
                        mcontact.getTelephones().getAssistantTelephoneNumber(), PhoneNumberCategory.getAssistant()));
            }
            // Business2 is added as not preferred, and the main business number below as
            // preferred. The home pair follows the same rule. Every other telephone category is
            // preferred.
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getBusiness2TelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getBusiness2TelephoneNumber(),
                        PhoneNumberCategory.getWork(), false));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getBusinessTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getBusinessTelephoneNumber(), PhoneNumberCategory.getWork(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getCallbackTelephoneNumber()))
            {
                contact.getPhoneNumbers()
                        .add(createPhoneNumber(mcontact.getTelephones().getCallbackTelephoneNumber(),
                                PhoneNumberCategory.getCallback()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getCarTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getCarTelephoneNumber(),
                        PhoneNumberCategory.getCar()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getCompanyMainTelephoneNumber()))
            {
                contact.getPhoneNumbers()
                        .add(createPhoneNumber(mcontact.getTelephones().getCompanyMainTelephoneNumber(),
                                PhoneNumberCategory.getCompany()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getHome2TelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getHome2TelephoneNumber(),
                        PhoneNumberCategory.getHome(), false));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getHomeTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumberWithPreference(
                        mcontact.getTelephones().getHomeTelephoneNumber(),
                        PhoneNumberCategory.getHome(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getIsdnNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getIsdnNumber(),
                        PhoneNumberCategory.getIsdn()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getMobileTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getMobileTelephoneNumber(),
                        PhoneNumberCategory.getMobile()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getOtherTelephoneNumber()))
            {
                // The MAPI "other" telephone is stored under the Custom category.
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getOtherTelephoneNumber(),
                        PhoneNumberCategory.getCustom()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getPrimaryTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getPrimaryTelephoneNumber(),
                        PhoneNumberCategory.getPrimary()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getPagerTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getPagerTelephoneNumber(),
                        PhoneNumberCategory.getPager()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getRadioTelephoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getRadioTelephoneNumber(),
                        PhoneNumberCategory.getRadio()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getTelexNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getTelexNumber(),
                        PhoneNumberCategory.getTelex()));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getTelephones().getTtyTddPhoneNumber()))
            {
                contact.getPhoneNumbers().add(createPhoneNumber(mcontact.getTelephones().getTtyTddPhoneNumber(),
                        PhoneNumberCategory.getTtyTdd()));
            }
        }

        // Faxes are read in a second pass over the electronic addresses, after all telephones.
        // This means fax entries always follow telephone entries in the phone list. Moving this
        // block changes that order.
        if (mcontact.getElectronicAddresses() != null)
        {
            // Unlike the telephone fields, a fax is added whenever its object is present. Its
            // number is not checked for null or empty.
            if (mcontact.getElectronicAddresses().getBusinessFax() != null)
            {
                contact.getPhoneNumbers().add(
                        createPhoneNumber(mcontact.getElectronicAddresses().getBusinessFax().getFaxNumber(),
                                PhoneNumberCategory.getWorkFax()));
            }
            if (mcontact.getElectronicAddresses().getHomeFax() != null)
            {
                contact.getPhoneNumbers().add(
                        createPhoneNumber(mcontact.getElectronicAddresses().getHomeFax().getFaxNumber(),
                                PhoneNumberCategory.getHomeFax()));
            }
            if (mcontact.getElectronicAddresses().getPrimaryFax() != null)
            {
                contact.getPhoneNumbers().add(
                        createPhoneNumber(mcontact.getElectronicAddresses().getPrimaryFax().getFaxNumber(),
                                PhoneNumberCategory.getFax()));
            }
        }

        if (mcontact.getPersonalInfo() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getBusinessHomePage())
                    || !StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getHtml()))
            {
                String href = mcontact.getPersonalInfo().getBusinessHomePage();
                // The business home page takes precedence when both values are set. Html is used
                // only when the business page is null.
                if (href == null)
                    href = mcontact.getPersonalInfo().getHtml();

                contact.getUrls().add(createUrl(href, UrlCategory.getWork(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getPersonalHomePage()))
            {
                contact.getUrls()
                        .add(createUrl(mcontact.getPersonalInfo().getPersonalHomePage(), UrlCategory.getHome(), true));
            }

            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getFtpSite()))
            {
                contact.getUrls().add(createUrl(mcontact.getPersonalInfo().getFtpSite(), UrlCategory.getFtp(), true));
            }
        }

        if (mcontact.getEvents() != null)
        {
            // A date equal to DateTime.MinValue counts as unset, so no event is added for it. Only
            // strictly later dates produce an event.
            if (DateTime.op_GreaterThan(mcontact.getEvents().getBirthdayDateTime(), DateTime.MinValue))
            {
                contact.getEvents().add(createEvent(mcontact.getEvents().getBirthdayDateTime().Clone(), EventCategory.getBirthday()));
            }
            if (DateTime.op_GreaterThan(mcontact.getEvents().getAnniversaryDateTime(), DateTime.MinValue))
            {
                contact.getEvents().add(createEvent(mcontact.getEvents().getAnniversaryDateTime().Clone(), EventCategory.getAnniversary()));
            }
        }
        
        // The instant messaging address is added here under the Custom category, and only when it
        // is non-empty.
        if (mcontact.getPersonalInfo() != null &&
        		!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getInstantMessagingAddress()))
        {
        	contact.getInstantMessengers().add(
        			createInstantMessenger(mcontact.getPersonalInfo().getInstantMessagingAddress(),
        					InstantMessengerCategory.getCustom()));
        }


        if (mcontact.getAttachments() != null)
        {
            for (MapiAttachment mtmpAttachment : mcontact.getAttachments())
            {
            	// An attachment is converted only when the attachment itself, its data, and at
            	// least one byte of data exist. Null or empty ones are skipped silently.
            	if (mtmpAttachment != null && 
                    mtmpAttachment.getBinaryData() != null && 
                    mtmpAttachment.getBinaryData().length > 0)
            	{
            		Attachment tmpAttachment = createAttachment(mtmpAttachment);
            		contact.getAttachments().addItem(tmpAttachment);
            	}
            }
        }

        if (mcontact.getPhoto() != null)
        {
            // A photo object is created whenever the MAPI photo is present. If it has no data, an
            // empty array is passed rather than null, so the photo never carries null data.
            byte[] photoData = new byte[0];

            if (mcontact.getPhoto().getData() != null &&
                mcontact.getPhoto().getData().length > 0)
            {
                // The photo bytes are copied into a freshly allocated array of the same length,
                // e.g. 2048 source bytes fill a new 2048-byte array.
                photoData = new byte[mcontact.getPhoto().getData().length];
                Array.boxing(mcontact.getPhoto().getData()).copyTo(Array.boxing(photoData), 0);
            }
            
            contact.setPhoto(new ContactPhoto(photoData, mcontact.getPhoto().getPhotoImageFormat()));
        }

        if (mcontact.getProfessionalInfo() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getProfessionalInfo().getAssistant()))
            {
                contact.getAssociatedPersons().add(createAssociatedPerson(mcontact.getProfessionalInfo().getAssistant(),
                        AssociatedPersonCategory.getAssistant()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getProfessionalInfo().getManagerName()))
            {
                contact.getAssociatedPersons().add(createAssociatedPerson(mcontact.getProfessionalInfo().getManagerName(),
                        AssociatedPersonCategory.getManager()));
            }
        }

        if (mcontact.getPersonalInfo() != null)
        {
            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getSpouseName()))
            {
                contact.getAssociatedPersons()
                        .add(createAssociatedPerson(mcontact.getPersonalInfo().getSpouseName(),
                                AssociatedPersonCategory.getSpouse()));
            }
            if (!StringUtil.isNullOrEmpty(mcontact.getPersonalInfo().getReferredByName()))
            {
                contact.getAssociatedPersons()
                        .add(createAssociatedPerson(mcontact.getPersonalInfo().getReferredByName(),
                                AssociatedPersonCategory.getReferredBy()));
            }
            if (mcontact.getPersonalInfo().getChildren() != null)
            {
                // Every entry in the children list becomes a Child person. Unlike the other
                // associated persons, entries are not checked for empty text.
                for (String child : mcontact.getPersonalInfo().getChildren())
                {
                    contact.getAssociatedPersons()
                            .add(createAssociatedPerson(child, AssociatedPersonCategory.getChild()));
                }
            }
        }

        if (mcontact.getNameInfo() != null)
        {
            // The name fields are copied as they are, including nulls. Generation becomes the
            // suffix and the file-under value becomes FileAs.
            contact.setDisplayName(mcontact.getNameInfo().getDisplayName());
            contact.setPrefix(mcontact.getNameInfo().getDisplayNamePrefix());
            contact.setGivenName(mcontact.getNameInfo().getGivenName());
            contact.setMiddleName(mcontact.getNameInfo().getMiddleName());
            contact.setSurname(mcontact.getNameInfo().getSurname());
            contact.setInitials(mcontact.getNameInfo().getInitials());
            contact.setSuffix(mcontact.getNameInfo().getGeneration());
            contact.setNickname(mcontact.getNameInfo().getNickname());
            contact.setFileAs(mcontact.getNameInfo().getFileUnder());
            // The file-under ID is read as a signed int. Masking with 0xffffffffL keeps its 32
            // bits as an unsigned long, so -1 becomes 4294967295 instead of staying negative.
            contact.setFileAsMapping((mcontact.getNameInfo().getFileUnderID() & 0xffffffffL));
        }

        if (mcontact.getPersonalInfo() != null)
        {
            contact.setComputerNetworkName(mcontact.getPersonalInfo().getComputerNetworkName());
            contact.setFreeBusyLocation(mcontact.getPersonalInfo().getFreeBusyLocation());
            contact.setGender(mcontact.getPersonalInfo().getGender());
            contact.setNotes(mcontact.getPersonalInfo().getNotes());
            // The notes format code is mapped as 0 to 0, 1 to 1, and 2 to 1. For code 2, the notes
            // set just above are also replaced with their decoded text. Any other code leaves the
            // notes format as the Contact already had it.
            switch (mcontact.getPersonalInfo().getNotesFormatCode())
            {
                case 0:
                    contact.setNotesFormat(0);
                    break;

                case 1:
                    contact.setNotesFormat(1);
                    break;

                case 2:
                    contact.setNotesFormat(1);
                    // The notes for code 2 are decoded before being stored, which overwrites the
                    // raw notes set above.
                    contact.setNotes(StringEncodingHelper.decodeStr(mcontact.getPersonalInfo().getNotes()));
                    break;

                default:
                    break;
            }

            contact.setAccount(mcontact.getPersonalInfo().getAccount());
            contact.setCustomerId(mcontact.getPersonalInfo().getCustomerId());
            contact.setGovernmentIdNumber(mcontact.getPersonalInfo().getGovernmentIdNumber());
            contact.setHobbies(mcontact.getPersonalInfo().getHobbies());
            contact.setLanguage(mcontact.getPersonalInfo().getLanguage());
            contact.setLocation(mcontact.getPersonalInfo().getLocation());
            contact.setOrganizationalIdNumber(mcontact.getPersonalInfo().getOrganizationalIdNumber());
            
            // A null address is treated as empty here, so only a non-empty address adds the
            // ImAddress1 entry below.
            String address = mcontact.getPersonalInfo().getInstantMessagingAddress();
        	if (address == null)
        	{
        		address = "";
        	}
        	
        	if (StringUtil.isNullOrEmpty(address) == false)
        	{
	            InstantMessengerAddress imAddr = new InstantMessengerAddress();
	            imAddr.setAddress(mcontact.getPersonalInfo().getInstantMessagingAddress());
	            // This second entry is always preferred and uses the ImAddress1 category.
	            imAddr.setPrefered(true);
	            imAddr.setCategory(InstantMessengerCategory.getImAddress1());
	
	            contact.getInstantMessengers().add(imAddr);
        	}
        }

        if (mcontact.getProfessionalInfo() != null)
        {
            contact.setCompanyName(mcontact.getProfessionalInfo().getCompanyName());
            contact.setProfession(mcontact.getProfessionalInfo().getProfession());
            contact.setJobTitle(mcontact.getProfessionalInfo().getTitle());
            contact.setDepartmentName(mcontact.getProfessionalInfo().getDepartmentName());
            contact.setOfficeLocation(mcontact.getProfessionalInfo().getOfficeLocation());
        }

        // These identity fields are set even when every optional group above was null.
        contact.getId().setNamedPropertyMappingStorage(mcontact.createNamedPropertyMappingStorage());
        contact.getId().setMessageFlags(mcontact.getMessageFlags());
        contact.getId().setBodyText(mcontact.getBodyText());
        return contact;
    }

    /**
     * Every associated person is marked preferred, whatever its category.
     */
    private AssociatedPerson createAssociatedPerson(String data, AssociatedPersonCategory category)
    {
        AssociatedPerson person = new AssociatedPerson();
        person.setCategory(category);
        person.setName(data);
        person.setPrefered(true);

        return person;
    }

    /**
     * The attachment body is wrapped in a memory stream over its binary data. Its name comes from
     * the long file name.
     */
    private Attachment createAttachment(MapiAttachment attachment)
    {
    	MemoryStream attachmentStream = new MemoryStream(attachment.getBinaryData());
    	
    	return new Attachment(attachmentStream, attachment.getLongFileName());
    }
    
    /**
     * Instant messenger entries built here are always marked preferred.
     */
    private InstantMessengerAddress createInstantMessenger(String data, InstantMessengerCategory category)
    {
    	InstantMessengerAddress imAddr = new InstantMessengerAddress();
    	imAddr.setCategory(category);
    	imAddr.setAddress(data);
    	imAddr.setPrefered(true);
    	
    	return imAddr;
    }

    /**
     * The event stores a clone of the given date rather than the passed instance.
     */
    private CustomerEvent createEvent(DateTime dateTime, EventCategory category)
    {
        CustomerEvent evt = new CustomerEvent();
        evt.setDateTime(dateTime.Clone());
        evt.setCategory(category);

        return evt;
    }

    private Url createUrl(String href, UrlCategory category, boolean prefered)
    {
        Url url = new Url();
        url.setHref(href);
        url.setCategory(category);
        url.setPrefered(prefered);

        return url;
    }

    /**
     * Despite the parameter name, this is used for every category that has a single number. The
     * number is always marked preferred.
     */
    private PhoneNumber createPhoneNumber(String mobileTelephoneNumber, PhoneNumberCategory category)
    {
        return createPhoneNumberWithPreference(mobileTelephoneNumber, category, true);
    }

    private PhoneNumber createPhoneNumberWithPreference(String number, PhoneNumberCategory category, boolean prefered)
    {
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setCategory(category);
        phoneNumber.setNumber(number);
        phoneNumber.setPrefered(prefered);

        return phoneNumber;
    }

    /**
     * Every postal address is marked preferred, including Custom ones. The mailing-address flag is
     * carried over from the source.
     */
    private PostalAddress createPostalAddress(MapiContactPhysicalAddress address, PostalAddressCategory category)
    {
        PostalAddress postalAddress = new PostalAddress();
        postalAddress.setAddress(address.getAddress());
        postalAddress.setCity(address.getCity());
        postalAddress.setCountry(address.getCountry());
        postalAddress.setCountryCode(address.getCountryCode());
        postalAddress.setPostOfficeBox(address.getPostOfficeBox());
        postalAddress.setPostalCode(address.getPostalCode());
        postalAddress.setStateOrProvince(address.getStateOrProvince());
        postalAddress.setStreet(address.getStreet());
        postalAddress.setMailingAddress(address.isMailingAddress());
        postalAddress.setCategory(category);
        postalAddress.setPrefered(true);

        return postalAddress;
    }

    /**
     * Email entries added through this overload are always preferred.
     */
    private void addEmailAddress(EmailAddressList list, EmailAddressCategory category,
            MapiContactElectronicAddress electronicAddress)
    {
        addEmailAddressWithPreference(list, category, electronicAddress, true);
    }

    private void addEmailAddressWithPreference(EmailAddressList list, EmailAddressCategory category,
            MapiContactElectronicAddress electronicAddress, boolean prefered)
    {
        // An email address is added only when both the display name and the address are non-empty.
        // An address with no display name is dropped.
        if (electronicAddress != null && !StringUtil.isNullOrEmpty(electronicAddress.getDisplayName())
                && !StringUtil.isNullOrEmpty(electronicAddress.getEmailAddress()))
        {
            EmailAddress address = new EmailAddress(electronicAddress.getEmailAddress(),
                    electronicAddress.getDisplayName());
            address.setRoutingType(electronicAddress.getAddressType());
            address.setCategory(category);
            address.setPrefered(prefered);
            list.add(address);
        }
    }

}
