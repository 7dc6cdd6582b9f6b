package com.aspose.email;

import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;

/**
 * A contact in a form independent of its source (MAPI, vCard, WebDAV): names, organization,
 * addresses, numbers, events, persons and a bag of further MAPI properties.
 */
public final class Contact
{
    /**
     * String fields start as null, and the int and long fields as 0. The setters store any value
     * without checks, null included.
     */
    private String account;
    private String companyName;
    private String computerNetworkName;
    private String customerId;
    private String departmentName;
    private String displayName;
    private String fileAs;
    private long fileAsMapping;
    private String freeBusyLocation;
    private int gender;
    private String givenName;
    private String governmentIdNumber;
    private String hobbies;
    private String initials;
    private String jobTitle;
    private String language;
    private String location;
    private String middleName;
    private String nickname;
    private String notes;
    private int notesFormat;
    private String officeLocation;
    private String organizationalIdNumber;
    private ContactPhoto photo;
    private String prefix;
    private String profession;
    private String suffix;
    private String surname;
    /**
     * Each contact makes its own lists, and there are no setters for them. Callers change them
     * only through the getters.
     */
    private final EmailAddressList emailAddresses = new EmailAddressList();
    private final PhoneNumberList phoneNumbers = new PhoneNumberList();
    private final PostalAddressList physicalAddresses = new PostalAddressList();
    private final UrlList urls = new UrlList();
    private final AssociatedPersonList associatedPersons = new AssociatedPersonList();
    private final CustomerEventList events = new CustomerEventList();
    private final InstantMessengerList instantMessengers = new InstantMessengerList();
    private final ContactId id = new ContactId();
    private final List<Attachment> attachments = new List<Attachment>();
    private final Dictionary<PropertyDescriptor, Object> propertyBag = new Dictionary<PropertyDescriptor, Object>();

    /**
     * Gets the account name.
     */
    public String getAccount()
    {
        return account;
    }

    /**
     * Sets the account name.
     */
    public void setAccount(String value)
    {
        account = value;
    }

    /**
     * Gets the company name.
     */
    public String getCompanyName()
    {
        return companyName;
    }

    /**
     * Sets the company name.
     */
    public void setCompanyName(String value)
    {
        companyName = value;
    }

    /**
     * Gets the computer network name.
     */
    public String getComputerNetworkName()
    {
        return computerNetworkName;
    }

    /**
     * Sets the computer network name.
     */
    public void setComputerNetworkName(String value)
    {
        computerNetworkName = value;
    }

    /**
     * Gets the customer ID.
     */
    public String getCustomerId()
    {
        return customerId;
    }

    /**
     * Sets the customer ID.
     */
    public void setCustomerId(String value)
    {
        customerId = value;
    }

    /**
     * Gets the department name.
     */
    public String getDepartmentName()
    {
        return departmentName;
    }

    /**
     * Sets the department name.
     */
    public void setDepartmentName(String value)
    {
        departmentName = value;
    }

    /**
     * Gets the display name.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets the display name.
     */
    public void setDisplayName(String value)
    {
        // Kept apart from the name parts: setting the given name or surname does not change it.
        displayName = value;
    }

    /**
     * Gets the name the contact is filed under.
     */
    public String getFileAs()
    {
        return fileAs;
    }

    /**
     * Sets the name the contact is filed under.
     */
    public void setFileAs(String value)
    {
        // Not rebuilt from the names or from fileAsMapping; it changes only through this setter.
        fileAs = value;
    }

    /**
     * Gets the id of the way the file-as name is built.
     */
    public long getFileAsMapping()
    {
        return fileAsMapping;
    }

    /**
     * Sets the id of the way the file-as name is built.
     */
    public void setFileAsMapping(long value)
    {
        // Any value is stored; nothing checks it against a known mapping.
        fileAsMapping = value;
    }

    /**
     * Gets the URL of the free/busy information.
     */
    public String getFreeBusyLocation()
    {
        return freeBusyLocation;
    }

    /**
     * Sets the URL of the free/busy information.
     */
    public void setFreeBusyLocation(String value)
    {
        freeBusyLocation = value;
    }

    /**
     * Gets the gender, one of the MapiContactGender values.
     */
    public int getGender()
    {
        return gender;
    }

    /**
     * Sets the gender, one of the MapiContactGender values.
     */
    public void setGender(int value)
    {
        // Stored as given, without a check against the MapiContactGender values.
        gender = value;
    }

    /**
     * Gets the given name.
     */
    public String getGivenName()
    {
        return givenName;
    }

    /**
     * Sets the given name.
     */
    public void setGivenName(String value)
    {
        givenName = value;
    }

    /**
     * Gets the government ID number.
     */
    public String getGovernmentIdNumber()
    {
        return governmentIdNumber;
    }

    /**
     * Sets the government ID number.
     */
    public void setGovernmentIdNumber(String value)
    {
        governmentIdNumber = value;
    }

    /**
     * Gets the hobbies.
     */
    public String getHobbies()
    {
        return hobbies;
    }

    /**
     * Sets the hobbies.
     */
    public void setHobbies(String value)
    {
        hobbies = value;
    }

    /**
     * Gets the initials.
     */
    public String getInitials()
    {
        return initials;
    }

    /**
     * Sets the initials.
     */
    public void setInitials(String value)
    {
        // Not derived from the given or middle name.
        initials = value;
    }

    /**
     * Gets the job title.
     */
    public String getJobTitle()
    {
        return jobTitle;
    }

    /**
     * Sets the job title.
     */
    public void setJobTitle(String value)
    {
        jobTitle = value;
    }

    /**
     * Gets the language.
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Sets the language.
     */
    public void setLanguage(String value)
    {
        language = value;
    }

    /**
     * Gets the location.
     */
    public String getLocation()
    {
        return location;
    }

    /**
     * Sets the location.
     */
    public void setLocation(String value)
    {
        location = value;
    }

    /**
     * Gets the middle name.
     */
    public String getMiddleName()
    {
        return middleName;
    }

    /**
     * Sets the middle name.
     */
    public void setMiddleName(String value)
    {
        middleName = value;
    }

    /**
     * Gets the nickname.
     */
    public String getNickname()
    {
        return nickname;
    }

    /**
     * Sets the nickname.
     */
    public void setNickname(String value)
    {
        nickname = value;
    }

    /**
     * Gets the notes.
     */
    public String getNotes()
    {
        return notes;
    }

    /**
     * Sets the notes.
     */
    public void setNotes(String value)
    {
        notes = value;
    }

    /**
     * Gets the form of the notes: 0 plain text, 1 HTML.
     */
    public int getNotesFormat()
    {
        return notesFormat;
    }

    /**
     * Sets the form of the notes: 0 plain text, 1 HTML.
     */
    public void setNotesFormat(int value)
    {
        // Stored as given; values other than 0 and 1 are not rejected.
        notesFormat = value;
    }

    /**
     * Gets the office location.
     */
    public String getOfficeLocation()
    {
        return officeLocation;
    }

    /**
     * Sets the office location.
     */
    public void setOfficeLocation(String value)
    {
        officeLocation = value;
    }

    /**
     * Gets the organizational ID number.
     */
    public String getOrganizationalIdNumber()
    {
        return organizationalIdNumber;
    }

    /**
     * Sets the organizational ID number.
     */
    public void setOrganizationalIdNumber(String value)
    {
        organizationalIdNumber = value;
    }

    /**
     * Gets the photo.
     */
    public ContactPhoto getPhoto()
    {
        return photo;
    }

    /**
     * Sets the photo.
     */
    public void setPhoto(ContactPhoto value)
    {
        // The photo object itself is held, so later changes to it show through getPhoto. Null
        // clears it.
        photo = value;
    }

    /**
     * Gets the name prefix.
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Sets the name prefix.
     */
    public void setPrefix(String value)
    {
        prefix = value;
    }

    /**
     * Gets the profession.
     */
    public String getProfession()
    {
        return profession;
    }

    /**
     * Sets the profession.
     */
    public void setProfession(String value)
    {
        profession = value;
    }

    /**
     * Gets the name suffix.
     */
    public String getSuffix()
    {
        return suffix;
    }

    /**
     * Sets the name suffix.
     */
    public void setSuffix(String value)
    {
        suffix = value;
    }

    /**
     * Gets the surname.
     */
    public String getSurname()
    {
        return surname;
    }

    /**
     * Sets the surname.
     */
    public void setSurname(String value)
    {
        surname = value;
    }

    /**
     * Gets the e-mail addresses.
     */
    public EmailAddressList getEmailAddresses()
    {
        // The live list: adding or removing through it changes this contact.
        return emailAddresses;
    }

    /**
     * Gets the telephone numbers.
     */
    public PhoneNumberList getPhoneNumbers()
    {
        return phoneNumbers;
    }

    /**
     * Gets the postal addresses.
     */
    public PostalAddressList getPhysicalAddresses()
    {
        return physicalAddresses;
    }

    /**
     * Gets the web addresses.
     */
    public UrlList getUrls()
    {
        return urls;
    }

    /**
     * Gets the related persons.
     */
    public AssociatedPersonList getAssociatedPersons()
    {
        return associatedPersons;
    }

    /**
     * Gets the events.
     */
    public CustomerEventList getEvents()
    {
        return events;
    }

    /**
     * Gets the instant messaging addresses.
     */
    public InstantMessengerList getInstantMessengers()
    {
        return instantMessengers;
    }

    /**
     * Gets the source and identity data.
     */
    public ContactId getId()
    {
        // One ContactId is made with each contact and cannot be replaced, only changed through
        // this getter.
        return id;
    }

    /**
     * Gets the attachments.
     */
    public List<Attachment> getAttachments()
    {
        // The live list of this contact's attachments.
        return attachments;
    }

    /**
     * Gets the further MAPI properties of the contact, by property descriptor.
     */
    public Dictionary<PropertyDescriptor, Object> getPropertyBag()
    {
        // The live map: entries put here stay with the contact, and there is no setter to replace
        // it.
        return propertyBag;
    }
}
