package com.aspose.email;

import com.aspose.email.internal.text.StringExtensions;
import com.aspose.email.system.exceptions.ArgumentException;

/**
 Represents an outlook contact's electronic address.
*/
public final class MapiContactElectronicAddress 
{
    /**
     Initializes a new empty instance of the {@link com.aspose.email.MapiContactElectronicAddress} class.
    */
    public MapiContactElectronicAddress()
    {
    } 

    /**
     Initializes a new instance of the {@link com.aspose.email.MapiContactElectronicAddress} class with given display name, address type and email address.
    
     @param displayName The display name.
     @param addressType Type of the address.
     @param emailAddress The email address.
    */
    public MapiContactElectronicAddress(String displayName, String addressType, String emailAddress) 
    {
        // The email address must be non-empty. The display name and address type may be null.
        if (StringExtensions.isNullOrEmpty(emailAddress))
            throw new ArgumentException("emailAddress");
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.addressType = addressType;

    } 

    /**
     Initializes a new instance of the {@link com.aspose.email.MapiContactElectronicAddress} class with given email address.
    
     @param emailAddress The email address.
    */
    public MapiContactElectronicAddress(String emailAddress) 
    {
        // This delegates to the (faxNumber, emailAddress) constructor, so the fax number becomes
        // "" and the display name and address type stay null.
        this("", emailAddress);

    }

    /**
     Initializes a new instance of the {@link com.aspose.email.MapiContactElectronicAddress} class with given fax number and email address.
    
     @param faxNumber The fax number.
     @param emailAddress The email address.
    */
    public MapiContactElectronicAddress(String faxNumber, String emailAddress) 
    {
        // The same non-empty rule as the three-argument constructor. The display name and address
        // type are left null here.
        if (StringExtensions.isNullOrEmpty(emailAddress))
            throw new ArgumentException("emailAddress");
        this.faxNumber = faxNumber;
        this.emailAddress = emailAddress;

    }

    /**
     Creates {@link MapiContactElectronicAddress} instance from string
    
     @param emailAddress email address
    */
    public static MapiContactElectronicAddress to_MapiContactElectronicAddress(String emailAddress)
    {
        // A null or empty input gives null instead of throwing, so callers can pass an optional
        // address without checking it first.
        if (StringExtensions.isNullOrEmpty(emailAddress))
            return null;
        else
            return new MapiContactElectronicAddress(emailAddress);
	}

    /**
     Gets a value indicating whether this instance is empty.
	
     @return <c>true</c> if this instance is empty; otherwise, <c>false</c>.
    */
    public boolean isEmpty()
    {
        // The instance counts as empty only when all five fields are null or whitespace after
        // trimming. For example, a displayName of "  " with every other field null is empty.
        return StringExtensions.isEqual(StringExtensions.trim(com.aspose.email.internal.lang.Operators.coalesce(displayName, StringExtensions.Empty)), StringExtensions.Empty)
                && StringExtensions.isEqual(StringExtensions.trim(com.aspose.email.internal.lang.Operators.coalesce(addressType, StringExtensions.Empty)), StringExtensions.Empty)
                && StringExtensions.isEqual(StringExtensions.trim(com.aspose.email.internal.lang.Operators.coalesce(emailAddress, StringExtensions.Empty)), StringExtensions.Empty)
                && StringExtensions.isEqual(StringExtensions.trim(com.aspose.email.internal.lang.Operators.coalesce(faxNumber, StringExtensions.Empty)), StringExtensions.Empty)
                && StringExtensions.isEqual(StringExtensions.trim(com.aspose.email.internal.lang.Operators.coalesce(originalDisplayName, StringExtensions.Empty)), StringExtensions.Empty);
    } 

    private String displayName;
    /**
     Gets or sets the display name.
	
     @return The display name.
    */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     The display name.
	
     @param value
    */
    public void setDisplayName(String value)
    {
        displayName = value;
    }
  
    private String originalDisplayName;
    /**
     Gets or sets the original display name.
	
     @return The original display name.
    */
    public String getOriginalDisplayName()
    {
        return originalDisplayName;
    }

    /**
     The original display name.
	
     @param value
    */
    public void setOriginalDisplayName(String value)
    {
        originalDisplayName = value;
    }

    private String addressType;

    /**
     Gets or sets the type of the address.
	
     @return The type of the address.
    */
    public String getAddressType()
    {
        return addressType;
    }

    /**
     The type of the address.
	
     @param value
    */
    public void setAddressType(String value)
    {
        addressType = value;
    } 

    private String emailAddress;
    /**
     Gets or sets the email address.
	
     @return The email address.
    */
    public String getEmailAddress()
    {
        return emailAddress;
    }

    /**
     The email address.
	
     @param value
    */
    public void setEmailAddress(String value)
    {
        emailAddress = value;
    } 

    private String faxNumber;
    /**
     Gets or sets the fax number.
	
     @return The fax number.
    */
    public String getFaxNumber()
    {
        return faxNumber;
    }

    /**
     The fax number.
	
     @param value
    */
    public void setFaxNumber(String value)
    {
        faxNumber = value;
    } 
 }
