package com.aspose.email;

import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.strings.StringExtensions;

/** 
 Contains information about a postal address from an address book.*/
public class PostalAddress implements Comparable<PostalAddress> {
    /**
     * Equality, hashing and ordering all go through toString(). Address, country code, post office
     * box, mailing flag and preferred flag therefore never affect them.
     */
    private String address;
    private String countryCode;
    private String street;
    private String city;
    private String country;
    private String postalCode;
    private String stateOrProvince;
    private String postOfficeBox;
    private PostalAddressCategory category;
    private boolean mailingAddress;
    private boolean prefered;

    /** 
     Indicates whether the address is the default mailing address for the contact
    
     @return boolean value.*/
    public boolean getPrefered() {
        return prefered;
    }

    public void setPrefered(boolean value) {
        prefered = value;
    }

    /** 
     Gets or sets the address category.
    
     @return {@link PostalAddressCategory} value.*/
    public PostalAddressCategory getCategory() {
        return category;
    }

    public void setCategory(PostalAddressCategory value) {
        category = value;
    }

    /** 
     Determines whether the contact has a mailing address.
     True if the contact has a mailing address; false if the contact does not have a mailing address.
     @return boolean value.*/
    public boolean isMailingAddress() {
        return mailingAddress;
    }

    public void setMailingAddress(boolean value) {
        mailingAddress = value;
    }

    /** 
     Gets or sets the street value.
    
     @return The street.*/
    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        street = value;
    }

    /** 
     Gets or sets the city.
    
     @return The city.*/
    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        city = value;
    }

    /** 
     Gets or sets the address.
    
     @return The address.*/
    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        address = value;
    }

    /** 
     Gets or sets the country code.
    
     @return The country code.*/
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String value) {
        countryCode = value;
    }

    /** 
     Gets or sets the post office box.
    
     @return The post office box.*/
    public String getPostOfficeBox() {
        return postOfficeBox;
    }

    public void setPostOfficeBox(String value) {
        postOfficeBox = value;
    }

    /** 
     Gets or sets the country value.
    
     @return The country.*/
    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        country = value;
    }

    /** 
     Gets or sets the postal code.
    
     @return The postal code.*/
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String value) {
        postalCode = value;
    }

    /** 
     Gets or sets the state or province.
    
     @return The state or province.*/
    public String getStateOrProvince() {
        return stateOrProvince;
    }

    public void setStateOrProvince(String value) {
        stateOrProvince = value;
    }

    @Override
    public String toString() {
        // The category is printed through its toString(), so a custom category's description
        // becomes part of the text and of equality.
        return StringExtensions.format("{0}: {1} {2} {3} {4} {5}", new Object[]{getCategory(),
                getStreet(),
                getCity(),
                getStateOrProvince(),
                getCountry(),
                getPostalCode()});
    }

    @Override
    public int hashCode() {
        // The hash follows the mutable fields in toString(). Changing street, city or another
        // printed field while the address sits in a hash-based collection moves it to another
        // bucket.
        return toString().hashCode();
    }

    /**
     * Unlike equals, a null argument throws here instead of giving a result.
     */
    public int hashCode(PostalAddress obj) {
        if (obj == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        return obj.hashCode();
    }

    public boolean equals(PostalAddress obj) {
        if (obj == null)
            return false;
        return StringExtensions.equals(toString(), obj.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(Operators.isInstanceOf(obj, PostalAddress.class)) return equals((PostalAddress)obj);
        // A non-null object of another type throws instead of returning false.
        throw new AsposeArgumentException("Parameter is not compatible");
    }

    /**
     * Two nulls are equal; one null against a value is unequal.
     */
    public boolean equals(PostalAddress x, PostalAddress y) {
        if (x == null && y == null) return true;
        if (x == null || y == null) return false;
        return x.equals(y);
    }

    public static boolean op_Equality(PostalAddress first, PostalAddress second) {
        if (first == null && second == null) return true;
        if (first == null || second == null) return false;
        return first.equals(second);
    }

    public static boolean op_Inequality(PostalAddress first, PostalAddress second) {
        return !op_Equality(first, second);
    }

    @Override
    public int compareTo(PostalAddress obj) {
        // Null sorts before any address.
        if(obj == null) return 1;
        // Addresses are ordered by their text form, with the category first.
        return StringExtensions.compareTo(toString(), obj.toString(), (short) 3);
    }
}
