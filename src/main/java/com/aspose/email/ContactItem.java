package com.aspose.email;

/**
 * An entry of a contact with a category and a preferred flag; a list keeps one preferred entry
 * per category.
 */
abstract class ContactItem<C extends ContactCategory>
{
    private C category;
    /**
     * The one-preferred-entry rule is applied only when the list adds an entry; setting this flag
     * later can leave two preferred entries in one category.
     */
    private boolean prefered;

    /**
     * Gets the category.
     */
    public C getCategory()
    {
        return category;
    }

    /**
     * Sets the category.
     */
    public void setCategory(C value)
    {
        category = value;
    }

    /**
     * Gets whether this is the preferred entry of its category.
     */
    public boolean getPrefered()
    {
        return prefered;
    }

    /**
     * Sets whether this is the preferred entry of its category.
     */
    public void setPrefered(boolean value)
    {
        prefered = value;
    }
}
