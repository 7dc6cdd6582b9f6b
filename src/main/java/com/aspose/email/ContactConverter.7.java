package com.aspose.email;

import com.aspose.email.internal.lookup.StringSwitchMap;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;
import java.util.Iterator;

// Converts between Contact objects and their MAPI contact representation.
class ContactConverter
{
	protected int state;

	// Maps category values to the codes used by the switches below.
	private static final StringSwitchMap categoryCodes;

	/**
	 * Builds a new MAPI contact from the contact, one property set at a time. Values whose
	 * category has no matching slot are skipped.
	 */
	private MapiContact toMapiContact(Contact contact)
	{
		MapiContact mapiContact = new MapiContact();

		MapiContactNamePropertySet names = new MapiContactNamePropertySet();
		names.setDisplayName( contact.getDisplayName());
		names.setDisplayNamePrefix( contact.getPrefix());
		names.setGeneration( contact.getSuffix());
		names.setFileUnder( contact.getFileAs());
		// The mask widens the int mapping to an unsigned 32-bit value, so a negative mapping such
		// as -1 becomes 4294967295 rather than a negative long.
		names.setFileUnderID( contact.getFileAsMapping() & 0xffffffffL);
		names.setGivenName( contact.getGivenName());
		names.setMiddleName( contact.getMiddleName());
		names.setSurname( contact.getSurname());
		names.setNickname( contact.getNickname());
		names.setInitials( contact.getInitials());

		mapiContact.setNameInfo(names);

		MapiContactTelephonePropertySet mapiTelephones = new MapiContactTelephonePropertySet();
		for (PhoneNumber phone : contact.getPhoneNumbers())
		{
			// Each slot holds one number, so a later phone with the same category overwrites an
			// earlier one. Categories not listed here are dropped.
			switch (categoryCodes.indexOf(phone.getCategory().getValue()))
			{
				case 86:
					// The preferred number fills the main home slot and any other fills the second
					// slot. Two preferred home numbers therefore leave only the last one.
					if(phone.getPrefered())
						mapiTelephones.setHomeTelephoneNumber(phone.getNumber());
					else
						mapiTelephones.setHome2TelephoneNumber(phone.getNumber());
					break;

				case 87:
					if(phone.getPrefered())
						mapiTelephones.setBusinessTelephoneNumber(phone.getNumber());
					else
						mapiTelephones.setBusiness2TelephoneNumber(phone.getNumber());
					break;

				case 94:
					mapiTelephones.setIsdnNumber(phone.getNumber());
					break;

				case 95:
					mapiTelephones.setMobileTelephoneNumber(phone.getNumber());
					break;

				case 96:
					mapiTelephones.setPagerTelephoneNumber(phone.getNumber());
					break;

				case 97:
					mapiTelephones.setCarTelephoneNumber(phone.getNumber());
					break;

				case 98:
					mapiTelephones.setAssistantTelephoneNumber(phone.getNumber());
					break;

				case 99:
					mapiTelephones.setCallbackTelephoneNumber(phone.getNumber());
					break;

				case 100:
					mapiTelephones.setCompanyMainTelephoneNumber(phone.getNumber());
					break;

				case 101:
					mapiTelephones.setRadioTelephoneNumber(phone.getNumber());
					break;

				case 102:
					mapiTelephones.setTelexNumber(phone.getNumber());
					break;

				case 103:
					mapiTelephones.setTtyTddPhoneNumber(phone.getNumber());
					break;

				case 349:
					mapiTelephones.setOtherTelephoneNumber(phone.getNumber());
					break;

				case 350:
					mapiTelephones.setPrimaryTelephoneNumber(phone.getNumber());
					break;

				default:
					break;
			}
		}
		mapiContact.setTelephones(mapiTelephones);

		MapiContactProfessionalPropertySet professionalInfo = new MapiContactProfessionalPropertySet();
		professionalInfo.setAssistant(contact.getAssociatedPersons().getAssistant());
		professionalInfo.setManagerName(contact.getAssociatedPersons().getManager());
		professionalInfo.setCompanyName( contact.getCompanyName());
		professionalInfo.setProfession( contact.getProfession());
		professionalInfo.setTitle( contact.getJobTitle());
		professionalInfo.setDepartmentName( contact.getDepartmentName());
		professionalInfo.setOfficeLocation( contact.getOfficeLocation());
		mapiContact.setProfessionalInfo(professionalInfo);

		MapiContactElectronicAddressPropertySet mapiElecAddresses = new MapiContactElectronicAddressPropertySet();
		for (EmailAddress address : contact.getEmailAddresses())
		{
			MapiContactElectronicAddress mapiElAddress = new MapiContactElectronicAddress();
			mapiElAddress.setEmailAddress(address.getAddress());
			mapiElAddress.setDisplayName((address.getDisplayName()));
			mapiElAddress.setAddressType(address.getRoutingType());
			// There are only three email slots, and a later address of the same category replaces
			// an earlier one. Addresses with any other category are not carried over.
			switch (categoryCodes.indexOf(address.getCategory().getValue()))
			{
				case 88:
					mapiElecAddresses.setEmail1(mapiElAddress);
					break;
				case 89:
					mapiElecAddresses.setEmail2(mapiElAddress);
					break;
				case 90:
					mapiElecAddresses.setEmail3(mapiElAddress);
					break;
			}

		}

		// Phone numbers are walked a second time for the fax categories. Those codes reach the
		// default branch of the first loop, so fax numbers end up only in the electronic address
		// set.
		for (PhoneNumber address : contact.getPhoneNumbers())
		{
			MapiContactElectronicAddress mapiElFax = new MapiContactElectronicAddress();
			mapiElFax.setFaxNumber(address.getNumber());
			switch (categoryCodes.indexOf(address.getCategory().getValue()))
			{
				case 91:
					mapiElecAddresses.setPrimaryFax(mapiElFax);
					break;
				case 92:
					mapiElecAddresses.setHomeFax(mapiElFax);
					break;
				case 93:
					mapiElecAddresses.setBusinessFax(mapiElFax);
					break;
			}

		}

		mapiContact.setElectronicAddresses(mapiElecAddresses);

		MapiContactPhysicalAddressPropertySet mapiPhysicalAddresses = new MapiContactPhysicalAddressPropertySet();
		for (PostalAddress address : contact.getPhysicalAddresses())
		{
			MapiContactPhysicalAddress mapiPhysicalAddress = new MapiContactPhysicalAddress();
			mapiPhysicalAddress.setAddress( address.getAddress());
			mapiPhysicalAddress.setCity( address.getCity());
			mapiPhysicalAddress.setCountry( address.getCountry());
			mapiPhysicalAddress.setCountryCode( address.getCountryCode());
			mapiPhysicalAddress.setPostOfficeBox(address.getPostOfficeBox());
			mapiPhysicalAddress.setPostalCode( address.getPostalCode());
			mapiPhysicalAddress.setStateOrProvince( address.getStateOrProvince());
			mapiPhysicalAddress.setStreet( address.getStreet());
			mapiPhysicalAddress.setMailingAddress( address.isMailingAddress());

			// Physical addresses reuse the home, work and other codes from the phone switch. A
			// second address of the same kind overwrites the first.
			switch (categoryCodes.indexOf(address.getCategory().getValue()))
			{
				case 86:
				mapiPhysicalAddresses.setHomeAddress(mapiPhysicalAddress);
				break;
				case 87:
				mapiPhysicalAddresses.setWorkAddress(mapiPhysicalAddress);
				break;
				case 349:
				mapiPhysicalAddresses.setOtherAddress(mapiPhysicalAddress);
				break;
			}

		}

		mapiContact.setPhysicalAddresses(mapiPhysicalAddresses);

		MapiContactEventPropertySet events = new MapiContactEventPropertySet();
		DateTime birthday = contact.getEvents().getBirthdayDateTime();
		if(birthday != null)	events.setBirthdayDateTime(birthday.Clone());
		DateTime anniversary = contact.getEvents().getAnniversaryDateTime();
		if(anniversary != null)	events.setAnniversaryDateTime(anniversary.Clone());

		mapiContact.setEvents(events);

		MapiContactPersonalInfoPropertySet personalInfo = new MapiContactPersonalInfoPropertySet();
		List<String> children = new List<String>();
		for (AssociatedPerson person : contact.getAssociatedPersons())
		{
			switch (categoryCodes.indexOf(person.getCategory().getValue()))
			{
				case 104:
					personalInfo.setSpouseName(person.getName());
					break;
				case 106:
					children.addItem(person.getName());
					break;
				case 112:
					personalInfo.setReferredByName(person.getName());
					break;
			}
		}
		// An empty list still yields an empty array, so children are always set, never left null.
		personalInfo.setChildren( (children.toArray(new String[] {})));

		for (Url url : contact.getUrls())
		{
			switch (categoryCodes.indexOf(url.getCategory().getValue()))
			{
				case 86:
					personalInfo.setPersonalHomePage(url.getHref());
					break;
				case 87:
					// A business URL fills both the HTML and the business home page properties.
					personalInfo.setHtml(url.getHref());
					personalInfo.setBusinessHomePage(url.getHref());
					break;
				case 351:
					personalInfo.setFtpSite(url.getHref());
					break;
			}
		}
		for (InstantMessengerAddress inst : contact.getInstantMessengers())
		{
			switch (categoryCodes.indexOf(inst.getCategory().getValue()))
			{
				case 117:
					personalInfo.setInstantMessagingAddress(inst.getAddress());
					break;
			}
		}
		personalInfo.setNotes( contact.getNotes());
		// Only formats 0 and 1 are passed on. Any other value leaves the notes format unset.
		switch(contact.getNotesFormat())
		{
			case 0:
				personalInfo.setNotesFormat(0);
				break;
			case 1:
				personalInfo.setNotesFormat(1);
				break;
		}

		personalInfo.setAccount( contact.getAccount());
		personalInfo.setCustomerId( contact.getCustomerId());
		personalInfo.setGovernmentIdNumber( contact.getGovernmentIdNumber());
		personalInfo.setHobbies( contact.getHobbies());
		personalInfo.setLanguage( contact.getLanguage());
		personalInfo.setGender( contact.getGender());
		personalInfo.setLocation( contact.getLocation());
		personalInfo.setOrganizationalIdNumber( contact.getOrganizationalIdNumber());
		personalInfo.setComputerNetworkName( contact.getComputerNetworkName());
		personalInfo.setFreeBusyLocation( contact.getFreeBusyLocation());

		mapiContact.setPersonalInfo(personalInfo);

		// A photo with null or empty data still produces a MAPI photo, carrying a zero-length
		// array.
		if(contact.getPhoto() != null)
		{
			byte[] arr = new byte[]{};
			if(contact.getPhoto().getData() != null && contact.getPhoto().getData().length > 0)
			{
				// The bytes are copied into a new array, so the MAPI photo does not share the
				// contact's buffer.
				arr = new byte[contact.getPhoto().getData().length];
				Array.boxing(contact.getPhoto().getData()).copyTo(Array.boxing(arr), 0);
			}

			MapiContactPhoto photo = new MapiContactPhoto(arr, contact.getPhoto().getPhotoImageFormat());
			mapiContact.setPhoto(photo);
		}

		Iterator iter = contact.getAttachments().iterator();
		while (iter.hasNext()) {
			Attachment attachment = (Attachment) iter.next();
			// The total attachment count is passed with each attachment. Conversions that return
			// null are skipped.
			MapiAttachment attr = toMapiAttachment(attachment,  contact.getAttachments().size());
			if (attr != null)
				mapiContact.getAttachments().addMapiAttachment(attr);
		}

		// Without an id, the EWS, WebDAV and Google ids stay unset.
		if(contact.getId() != null)
		{
			mapiContact.setEwsId(contact.getId().getEWSId());
			mapiContact.setWebDavId(contact.getId().getWebDavId());
			mapiContact.setGoogleId(contact.getId().getGoogleId());
		}

		return mapiContact;
	}
}
