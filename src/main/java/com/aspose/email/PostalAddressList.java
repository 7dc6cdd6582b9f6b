package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;

/** 
 The class holds a collection of postal addresses for a Contact.*/
public class PostalAddressList implements IGenericList<PostalAddress> {
    /**
     * Add, insert and set_Item clear the preferred flag on other entries of the same category, so
     * at most one preferred address per category is kept through these paths.
     */
    private final List<PostalAddress> items = new List<PostalAddress>();

    /** 
     Gets work address.
     A work address is PostalAddress which <see cref="PostalAddress.Category"/> is <see cref="PostalAddressCategory.Work"/> and <see cref="PostalAddress.Prefered"/> is true.

     @return Returns work address.*/
    public final PostalAddress getWorkAddress() {
        // Returns the first preferred Work entry, or null when none exists.
        for (PostalAddress address : this) {
            if (PostalAddressCategory.op_Equality(address.getCategory(), PostalAddressCategory.getWork()) &&
                    address.getPrefered()) {
                return address;
            }
        }

        return null;
    }

    /** 
     Sets work address.<see cref="PostalAddress.setCategory(PostalAddressCategory value)"/> will be assigned by the <see cref="PostalAddressCategory.Work"/>, <see cref="PostalAddress.Prefered"/> property will be assigned by the true.
     @param value Work address value.*/
    public final void setWorkAddress(PostalAddress value) {
        Guard.notNull(value, "value");
        // The category and flag are set on the caller's object before add(), so add() demotes any
        // earlier preferred Work address.
        value.setCategory(PostalAddressCategory.getWork());
        value.setPrefered(true);
        add(value);
    }

    /** 
     Gets other address.
     A other address is PostalAddress which <see cref="PostalAddress.Category"/> is <see cref="PostalAddressCategory.Custom"/> and <see cref="PostalAddress.Prefered"/> is true.

     @return Returns other address.*/
    public final PostalAddress getOtherAddress() {
        // Categories match by display name, so a Custom address with a non-empty description is
        // never returned here.
        for (PostalAddress address : this) {
            if (PostalAddressCategory.op_Equality(address.getCategory(), PostalAddressCategory.getCustom()) &&
                    address.getPrefered()) {
                return address;
            }
        }

        return null;
    }

    /** 
     Sets other address.<see cref="PostalAddress.setCategory(PostalAddressCategory value)"/> will be assigned by the <see cref="PostalAddressCategory.Custom"/>, <see cref="PostalAddress.Prefered"/> property will be assigned by the true.
     @param value Other address value.*/
    public final void setOtherAddress(PostalAddress value) {
        value.setCategory(PostalAddressCategory.getCustom());
        value.setPrefered(true);
        add(value);
    }

    /** 
     Gets home address.
     A home address is PostalAddress which <see cref="PostalAddress.Category"/> is <see cref="PostalAddressCategory.Home"/> and <see cref="PostalAddress.Prefered"/> is true.

     @return Returns home address.*/
    public final PostalAddress getHomeAddress() {
        for (PostalAddress address : this) {
            if (PostalAddressCategory.op_Equality(address.getCategory(), PostalAddressCategory.getHome()) &&
                    address.getPrefered()) {
                return address;
            }
        }

        return null;
    }

    /** 
     Sets home address. <see cref="PostalAddress.setCategory(PostalAddressCategory value)"/> will be assigned by the <see cref="PostalAddressCategory.Home"/>, <see cref="PostalAddress.Prefered"/> property will be assigned by the true.  
     @param value Home address value.*/
    public final void setHomeAddress(PostalAddress value) {
        value.setCategory(PostalAddressCategory.getHome());
        value.setPrefered(true);
        add(value);
    }

    /** 
     Adds an object to the end of the list.
    
     @param value The address value.*/
    public final void add(PostalAddress value) {
        // Categories are compared with op_Equality, so two null categories count as the same. A
        // preferred address with no category demotes other preferred addresses that also have
        // none.
        if (value.getPrefered()) {
            for (PostalAddress address : items) {
                if (PostalAddressCategory.op_Equality(address.getCategory(), value.getCategory())) {
                    address.setPrefered(false);
                }
            }
        }

        // The new entry keeps its preferred flag; only the entries already in the list are
        // demoted.
        items.addItem(value);
    }

    /** 
     Inserts an element into the list at the specified index.
    
     @param index The zero-based index at which item should be inserted.
     @param value The address value.*/
    public final void insert(int index, PostalAddress value) {
        // Uses the same demotion as add(), so inserting at any position keeps one preferred
        // address per category.
        if (value.getPrefered()) {
            for (PostalAddress address : items) {
                if (PostalAddressCategory.op_Equality(address.getCategory(), value.getCategory())) {
                    address.setPrefered(false);
                }
            }
        }
        items.insertItem(index, value);
    }

    /** 
     Gets the address value.
    
     @param index The zero-based index of the address value to get.
     @return The address value at the specified index.*/
    @Override
    public final PostalAddress get_Item(int index) {
        return items.get_Item(index);
    }

    /** 
     Sets the address property.
    
     @param index The zero-based index of the address value to get.
     @param value The address value.*/
    @Override
    public final void set_Item(int index, PostalAddress value) {
        // Demotion runs before the replacement, so the entry being replaced is included in the
        // scan unless it is the same object as the new value.
        if (value.getPrefered()) {
            for (PostalAddress address : items) {
                if (address != value && PostalAddressCategory.op_Equality(address.getCategory(), value.getCategory())) {
                    address.setPrefered(false);
                }
            }
        }

        items.set_Item(index, value);
    }

    /** 
     Determines whether an element is in the list.
    
     @param value The address property.
     @return True if item is found in the list; otherwise, False.*/
    public final boolean contains(PostalAddress value) {
        return items.containsItem(value);
    }

    /** 
     Removes all items from the list.*/
    @Override
    public final void clear() {
        items.clear();
    }

    /** 
     Determines the index of a specific address in the list.
    
     @param value The address property.
     @return The index of item.*/
    public final int indexOf(PostalAddress value) {
        return items.indexOf(value);
    }

    /** 
     Removes the first occurrence of a specific address from the list.
    
     @param value The address property.
     @return True if the address was removed; otherwise, false.*/
    public final boolean remove(PostalAddress value) {
        return items.removeItem(value);
    }

    /** 
     Removes the element at the specified index of the list.
    
     @param index The zero-based index of the item to remove.*/
    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
    }

    /** 
     Gets a value indicating whether the collection is read-only.
    
     @return True if the collection is read-only; otherwise, false.*/
    @Override
    public final boolean isReadOnly() {
        return items.isReadOnly();
    }

    /** 
     Copies items of the list to an array.
    
     @param array The target array to which the items should be copied.
     @param index The zero-based index in the target array at which copying begins.*/
    public final void copyTo(PostalAddress[] array, int index) {
        items.copyToTArray(array, index);
    }

    /** 
     Gets the number of elements actually contained in the list.
    
     @return The number of elements actually contained in the list.*/
    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final IGenericEnumerator<PostalAddress> iterator() {
        return items.iterator();
    }

    /**
     * The interface methods delegate to the public ones, so entries added through the interface
     * also get the preferred-flag handling.
     */
    @Override
    public void addItem(PostalAddress value) {
        add(value);
    }

    @Override
    public boolean removeItem(PostalAddress value) {
        return remove(value);
    }

    @Override
    public void insertItem(int index, PostalAddress value) {
        // Routed through insert() for the same preferred-flag handling.
        insert(index, value);
    }

    @Override
    public int indexOfItem(PostalAddress value) {
        return indexOf(value);
    }

    @Override
    public boolean containsItem(PostalAddress value) {
        return contains(value);
    }

    @Override
    public void copyToTArray(PostalAddress[] array, int index) {
        copyTo(array, index);
    }
}
