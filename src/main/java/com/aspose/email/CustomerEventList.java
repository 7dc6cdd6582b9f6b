package com.aspose.email;

import com.aspose.email.system.DateTime;
import com.aspose.email.system.collections.generic.List;

import java.util.Iterator;

/**
 * The events of a contact: birthday, anniversary.
 */
public final class CustomerEventList implements Iterable<CustomerEvent>
{
    private final List<CustomerEvent> items = new List<CustomerEvent>();

    /**
     * Adds an event at the end.
     */
    public void add(CustomerEvent value)
    {
        items.addItem(value);
    }

    /**
     * Gets the event at the given position.
     */
    public CustomerEvent get_Item(int index)
    {
        return items.get_Item(index);
    }

    /**
     * Gets the number of events.
     */
    public int size()
    {
        return items.size();
    }

    @Override
    public Iterator<CustomerEvent> iterator()
    {
        return items.iterator();
    }

    /**
     * Gets the first birthday event, or null.
     */
    public CustomerEvent getBirthday()
    {
        return find(EventCategory.getBirthday());
    }

    /**
     * Gets the first anniversary event, or null.
     */
    public CustomerEvent getAnniversary()
    {
        return find(EventCategory.getAnniversary());
    }

    DateTime getBirthdayDateTime()
    {
        CustomerEvent e = getBirthday();
        // This returns null when the list holds no birthday event.
        return e == null ? null : e.getDateTime();
    }

    DateTime getAnniversaryDateTime()
    {
        CustomerEvent e = getAnniversary();
        return e == null ? null : e.getDateTime();
    }

    /**
     * Sets the date of the primary event, the (wedding) anniversary; null removes it.
     */
    void setPrimaryEventDate(DateTime value)
    {
        set(EventCategory.getAnniversary(), value);
    }

    /**
     * Sets the date of the secondary event, the birthday; null removes it.
     */
    void setSecondaryEventDate(DateTime value)
    {
        set(EventCategory.getBirthday(), value);
    }

    private CustomerEvent find(EventCategory category)
    {
        for (CustomerEvent e : items)
        {
            // Categories are compared by reference, not with equals, so an event matches only when
            // it holds the same instance the EventCategory getter returned.
            if (e.getCategory() == category)
            {
                return e;
            }
        }
        return null;
    }

    /**
     * Both the primary and the secondary date setters go through here.
     */
    private void set(EventCategory category, DateTime value)
    {
        CustomerEvent e = find(category);
        // A null value removes only the first event of the category; any further ones stay in the
        // list.
        if (value == null)
        {
            if (e != null)
            {
                items.removeItem(e);
            }
            return;
        }
        // A new event is appended only when none of the category exists. Otherwise the first
        // event's date is overwritten, so no duplicate is created.
        if (e == null)
        {
            e = new CustomerEvent();
            e.setCategory(category);
            items.addItem(e);
        }
        e.setDateTime(value);
    }
}
