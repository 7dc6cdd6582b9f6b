/*
 * Models a postal address category as a value plus an optional description, with three shared
 * instances for home, work and custom. A custom category that has a description displays as
 * "Custom (description)". Equality and hash code both come from that display string, so categories
 * built separately compare equal when their display strings match.
 */
package com.aspose.email;

import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.strings.StringExtensions;

/** 
 Represents postal address category.*/
public class PostalAddressCategory {
    /** 
     Category that desribes home contact's postal address value.*/
    public static final String HOME_VALUE = "Home";

    /** 
     Category that desribes work contact's postal address value.*/
    public static final String WORK_VALUE = "Work";

    /** 
     Category that desribes other contact's postal address value.*/
    public static final String CUSTOM_VALUE = "Custom";

    /**
     * The shared instances have empty descriptions, so their display names are just their values.
     */
    private static final PostalAddressCategory home = new PostalAddressCategory(HOME_VALUE, StringExtensions.EMPTY);
    private static final PostalAddressCategory work = new PostalAddressCategory(WORK_VALUE, StringExtensions.EMPTY);
    private static final PostalAddressCategory custom = new PostalAddressCategory(CUSTOM_VALUE, StringExtensions.EMPTY);

    private final String value;
    private final String description;
    private final int hashValue;
    private final String displayName;

    /**
     * Gets category that desribes home contact's postal address.
     */
    public static PostalAddressCategory getHome() {
        return home;
    }

    /**
     * Gets category that desribes work contact's postal address.
     */
    public static PostalAddressCategory getWork() {
        return work;
    }

    /**
     * Gets category that desribes other contact's postal address.
     */
    public static PostalAddressCategory getCustom() {
        return custom;
    }

    /**
     * Computes the display name once. A description affects it only for the custom value:
     * ("Custom", "Billing") gives "Custom (Billing)", ("Custom", "") gives "Custom", and ("Work",
     * "Billing") gives "Work".
     */
    PostalAddressCategory(String value, String description) {
        this.value = value;
        this.description = description;
        if (!CUSTOM_VALUE.equals(value)) displayName = value;
        else {
            displayName = StringExtensions.isNullOrEmpty(description) ? value
                    : StringExtensions.format("{0} ({1})", new Object[]{CUSTOM_VALUE, description});
        }
        // Hashing the display name keeps hashCode consistent with equals, which compares toString.
        hashValue = displayName.hashCode();
    }

    public PostalAddressCategory(String description)
    {
        this(CUSTOM_VALUE, description);
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public int hashCode() {
        return hashValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Any object that is not a category gives false rather than an exception.
        PostalAddressCategory category = Operators.safeCast(obj, PostalAddressCategory.class);
        return category == null ? false : equals(category);
    }

    /**
     * Two nulls are equal, and a single null is unequal to anything.
     */
    public static boolean op_Equality(PostalAddressCategory first, PostalAddressCategory second) {
        if (first == null && second == null) return true;
        if (first == null || second == null) return false;
        return first.equals(second);
    }

    public static boolean op_Inequality(PostalAddressCategory first, PostalAddressCategory second) {
        return !op_Equality(first, second);
    }

    /**
     * Compares only display names, so a custom category with a null description equals one with an
     * empty description. A work category with any description equals getWork().
     */
    public boolean equals(PostalAddressCategory other) {
        return other== null ? false : StringExtensions.equals(toString(), other.toString());
    }
}
