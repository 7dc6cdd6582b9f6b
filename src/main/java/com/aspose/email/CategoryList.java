package com.aspose.email;

import com.aspose.email.internal.lang.Strings;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.collections.generic.List;

/// <summary>
/// Represent a list of category in <see cref="CategoriesProperty"/>
/// </summary>
class CategoryList
{
    //        /// <summary>
    //        /// The list of string categories.
    //        /// </summary>
    private final List<String> categories;
    List<String> getCategories()
    {
        return this.categories;
    }

    //        /// <summary>
    //        /// Initializes a new instance of the <see cref="CategoryList"/> class.
    //        /// </summary>
    public CategoryList()
    {
        this.categories = new List<String>();
    }

    //        /// <summary>
    //        /// Initializes a new instance of the <see cref="CategoryList"/> class.
    //        /// </summary>
    //        /// <param name="categoryString">The category string, separated by commas.
    //        /// </param>
    public CategoryList(String categoryString)
    {
        // Null input throws; "" gives one empty category.
        ArgumentChecks.requireNonNull(categoryString, "value");

        categories = new List<String>();
        // Splits on every comma, including escaped ones, before unescaping.
        String[] items = Strings.split(categoryString, ',');

        for (int i = 0; i < items.length; i++)
        {
            categories.addItem(IcalText.unescapeText(items[i]));
        }
    }

    //        /// <summary>
    //        /// Returns a String that represents this CategoryList.
    //        /// </summary>
    //        /// <returns>
    //        /// A String that represents this CategoryList.
    //        /// </returns>
    public String toString()
    {
        TextBuilder strBuilder = new TextBuilder();

        for (String item : categories)
        {
            strBuilder.append(IcalText.escapeText(item)).append(',');
        }

        if (strBuilder.getLength() > 0)
            return strBuilder.toString(0, strBuilder.getLength() - 1);

        return strBuilder.toString();
    }

    //        /// <summary>
    //        /// Adds the category.
    //        /// </summary>
    //        /// <param name="value">
    //        /// The new category to be added to existing list.
    //        /// </param>
    public final boolean addCategory(String value)
    {
        categories.addItem(value);
        // Always returns true and does not check for duplicates.
        return true;
    }

}
