package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;

/**
 * Represents a postal address of an outlook contact.
 */
public final class MapiContactPhysicalAddress
{
    private String address;
    private String city;
    private String country;
    private String countryCode;
    private String postOfficeBox;
    private String postalCode;
    private String stateOrProvince;
    private String street;
    private boolean mailingAddress;

    /**
     * Initializes a new empty instance of the {@link MapiContactPhysicalAddress} class.
     */
    public MapiContactPhysicalAddress()
    {
    }

    /**
     * Reads the components of an ADR value: post office box, extended address (not kept), street,
     * city, state or province, postal code, country. Missing components stay null.
     */
    static MapiContactPhysicalAddress parse(String value)
    {
        MapiContactPhysicalAddress result = new MapiContactPhysicalAddress();
        String[] parts = VCardProperty.splitValues(value);
        // Component 1, the extended address, is skipped. For example, "PO 5;;1 Main
        // St;Springfield;IL;62701;USA" fills all six fields, while a shorter value leaves the
        // trailing fields null.
        result.postOfficeBox = part(parts, 0);
        result.street = part(parts, 2);
        result.city = part(parts, 3);
        result.stateOrProvince = part(parts, 4);
        result.postalCode = part(parts, 5);
        result.country = part(parts, 6);
        return result;
    }

    /**
     * Gets the ADR value of the address, with the given text as the extended address; empty when
     * the address has no component.
     */
    final String toVCardValue(String extendedAddress)
    {
        String[] parts = {postOfficeBox, extendedAddress, street, city, stateOrProvince, postalCode, country};
        // The extended address does not count here: an address made only of it still gives an
        // empty value.
        if (StringUtil.isNullOrEmpty(postOfficeBox) && StringUtil.isNullOrEmpty(street) && StringUtil.isNullOrEmpty(city)
            && StringUtil.isNullOrEmpty(stateOrProvince) && StringUtil.isNullOrEmpty(postalCode)
            && StringUtil.isNullOrEmpty(country))
        {
            return StringUtil.EMPTY;
        }
        return VCardProperty.joinValues(parts);
    }

    /**
     * Gets the whole address as one text. When none is set it is made of the parts: the street,
     * then "city, state postal code", then the country, one to a line; empty when there are no
     * parts.
     */
    public final String getAddress()
    {
        if (!StringUtil.isNullOrEmpty(address))
        {
            return address;
        }
        // For example, street "1 Main St", city "Springfield", state "IL", postal code "62701" and
        // country "USA" give "1 Main St", "Springfield, IL 62701" and "USA" on three lines. With
        // only a postal code the result is "62701".
        StringBuilder sb = new StringBuilder();
        String region = join(stateOrProvince, " ", postalCode);
        for (String line : new String[] {street, join(city, ", ", region), country})
        {
            if (!StringUtil.isNullOrEmpty(line))
            {
                sb.append(sb.length() > 0 ? "\r\n" : "").append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Sets the whole address as one text.
     */
    public final void setAddress(String value)
    {
        address = value;
    }

    /**
     * Gets the city.
     */
    public final String getCity()
    {
        return city;
    }

    /**
     * Sets the city.
     */
    public final void setCity(String value)
    {
        city = value;
    }

    /**
     * Gets the country.
     */
    public final String getCountry()
    {
        return country;
    }

    /**
     * Sets the country.
     */
    public final void setCountry(String value)
    {
        country = value;
    }

    /**
     * Gets the country code.
     */
    public final String getCountryCode()
    {
        return countryCode;
    }

    /**
     * Sets the country code.
     */
    public final void setCountryCode(String value)
    {
        countryCode = value;
    }

    /**
     * Gets the post office box.
     */
    public final String getPostOfficeBox()
    {
        return postOfficeBox;
    }

    /**
     * Sets the post office box.
     */
    public final void setPostOfficeBox(String value)
    {
        postOfficeBox = value;
    }

    /**
     * Gets the postal code.
     */
    public final String getPostalCode()
    {
        return postalCode;
    }

    /**
     * Sets the postal code.
     */
    public final void setPostalCode(String value)
    {
        postalCode = value;
    }

    /**
     * Gets the state or province.
     */
    public final String getStateOrProvince()
    {
        return stateOrProvince;
    }

    /**
     * Sets the state or province.
     */
    public final void setStateOrProvince(String value)
    {
        stateOrProvince = value;
    }

    /**
     * Gets the street.
     */
    public final String getStreet()
    {
        return street;
    }

    /**
     * Sets the street.
     */
    public final void setStreet(String value)
    {
        street = value;
    }

    /**
     * Gets whether this is the mailing address of the contact.
     */
    public final boolean isMailingAddress()
    {
        return mailingAddress;
    }

    /**
     * Sets whether this is the mailing address of the contact.
     */
    public final void setMailingAddress(boolean value)
    {
        mailingAddress = value;
    }

    /**
     * When one side is null or empty, the other side is returned without the separator. When both
     * are, the result is second, which may be null.
     */
    private static String join(String first, String separator, String second)
    {
        if (StringUtil.isNullOrEmpty(first))
        {
            return second;
        }
        return StringUtil.isNullOrEmpty(second) ? first : first + separator + second;
    }

    private static String part(String[] parts, int index)
    {
        // An index past the end or an empty component gives null, so absent ADR fields stay unset.
        return index < parts.length && parts[index].length() > 0 ? parts[index] : null;
    }
}
