package com.aspose.email.system.collections.specialized;

import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.exceptions.ArgumentNullException;

import java.util.Locale;

/**
 * Strings found by string keys; keys are compared without regard to case.
 */
public class StringDictionary
{
    private final Dictionary<String, String> items = new Dictionary<String, String>();

    /**
     * Creates an empty dictionary.
     */
    public StringDictionary()
    {
    }

    /**
     * Gets the value of the key, or null when the key is absent.
     */
    public String get_Item(String key)
    {
        String[] value = new String[1];
        // The one-element array receives the found value; it stays null when the key is absent.
        items.tryGetValue(fold(key), value);
        return value[0];
    }

    /**
     * Tells whether the key is there.
     */
    public boolean containsKey(String key)
    {
        return items.containsKey(fold(key));
    }

    private static String fold(String key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }
        // Locale.ROOT folds the same way under every default locale; "TITLE" and "title" find the
        // same entry.
        return key.toLowerCase(Locale.ROOT);
    }
}
