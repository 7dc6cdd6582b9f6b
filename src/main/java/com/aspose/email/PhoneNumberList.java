package com.aspose.email;

/**
 * The telephone numbers of a contact.
 */
public final class PhoneNumberList extends ContactItemList<PhoneNumber>
{
    /**
     * Adds the number as the preferred work number.
     */
    public void setWork(String value)
    {
        put(PhoneNumberCategory.getWork(), value);
    }

    /**
     * Adds the number as the preferred home number.
     */
    public void setHome(String value)
    {
        put(PhoneNumberCategory.getHome(), value);
    }

    /**
     * Adds the number as the preferred custom number.
     */
    public void setCustom(String value)
    {
        put(PhoneNumberCategory.getCustom(), value);
    }

    /**
     * Adds the number as the preferred callback number.
     */
    public void setCallback(String value)
    {
        put(PhoneNumberCategory.getCallback(), value);
    }

    /**
     * Adds the number as the preferred work fax number.
     */
    public void setWorkFax(String value)
    {
        put(PhoneNumberCategory.getWorkFax(), value);
    }

    /**
     * Adds the number as the preferred home fax number.
     */
    public void setHomeFax(String value)
    {
        put(PhoneNumberCategory.getHomeFax(), value);
    }

    /**
     * Adds the number as the preferred isdn number.
     */
    public void setIsdn(String value)
    {
        put(PhoneNumberCategory.getIsdn(), value);
    }

    /**
     * Adds the number as the preferred mobile number.
     */
    public void setMobile(String value)
    {
        put(PhoneNumberCategory.getMobile(), value);
    }

    /**
     * Adds the number as the preferred company number.
     */
    public void setCompany(String value)
    {
        put(PhoneNumberCategory.getCompany(), value);
    }

    /**
     * Adds the number as the preferred fax number.
     */
    public void setFax(String value)
    {
        put(PhoneNumberCategory.getFax(), value);
    }

    /**
     * Adds the number as the preferred car number.
     */
    public void setCar(String value)
    {
        put(PhoneNumberCategory.getCar(), value);
    }

    /**
     * Adds the number as the preferred pager number.
     */
    public void setPager(String value)
    {
        put(PhoneNumberCategory.getPager(), value);
    }

    /**
     * Adds the number as the preferred assistant number.
     */
    public void setAssistant(String value)
    {
        put(PhoneNumberCategory.getAssistant(), value);
    }

    /**
     * Adds the number as the preferred telex number.
     */
    public void setTelex(String value)
    {
        put(PhoneNumberCategory.getTelex(), value);
    }

    /**
     * Adds the number as the preferred tty tdd number.
     */
    public void setTtyTdd(String value)
    {
        put(PhoneNumberCategory.getTtyTdd(), value);
    }

    /**
     * Each setter adds a new entry and never replaces one: calling setWork twice leaves two work
     * numbers, both marked preferred.
     */
    private void put(PhoneNumberCategory category, String value)
    {
        PhoneNumber number = new PhoneNumber();
        // The text is not checked, so a null or empty value is added as a number too.
        number.setNumber(value);
        number.setCategory(category);
        // Set on every added number, even when the list already holds a preferred number of the
        // same category.
        number.setPrefered(true);
        add(number);
    }
}
