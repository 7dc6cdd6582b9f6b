package com.aspose.email;

/// <summary>
/// This class is used to represent the categories of this entity.
/// The value of this property is a comma-separated list of categories.
///
/// <see cref="ICalProperty"/>
/// </summary>
class CategoriesProperty extends ICalProperty
{
    //        /// <summary>
    //        /// Holds value of this property.
    //        /// </summary>
    private CategoryList categories;

    //        /// <summary>
    //        /// Constructor for class <see cref="CategoriesProperty"/>
    //        /// then initializes.
    //        /// </summary>
    public CategoriesProperty()
    {
        // Starts with an empty list, so getValue yields an empty string.
        super("CATEGORIES");
        categories = new CategoryList();
    }

    //        /// <summary>
    //        /// Constructor for class <see cref="CategoriesProperty"/>
    //        /// then initializes it from a comma-separated string.
    //        /// </summary>
    public CategoriesProperty(String values)
    {
        super("CATEGORIES");
        // A null string makes CategoryList throw, so this constructor does not accept null.
        this.setValue(values);
    }

    //        /// <summary>
    //        /// Constructor for class <see cref="CategoriesProperty"/>
    //        /// then initializes it from parameters and a comma-separated string.
    //        /// </summary>
    public CategoriesProperty(ParameterList parameters, String values)
    {
        super("CATEGORIES", parameters);
        this.setValue(values);
    }

    //        /// <summary>
    //        /// Constructor for class <see cref="CategoriesProperty"/>
    //        /// then initializes it from an <see cref="CategoryList"/> instance.
    //        /// </summary>
    //        /// <param name="categories">
    //        /// <see cref="CategoryList"/> to be set.
    //        /// </param>
    public CategoriesProperty(CategoryList categories)
    {
        super("CATEGORIES");
        // The list is stored as given; if it is null, getValue throws.
        this.categories = categories;
    }

    //        /// <summary>
    //        /// Gets the corresponding value of this property is the categories for a calendar entity.
    //        /// </summary>
    //        /// <value>
    //        /// This value of property.
    //        /// </value>
    public final CategoryList getCategories()
    {
        return this.categories;
    }

    @Override
    protected String getValue()
    {
        return getCategories().toString();
    }

    //        /// <summary>
    //        /// Sets the corresponding value of this property.
    //        /// </summary>
    //        /// <param name="categories">
    //        /// The value of this property.
    //        /// </param>
    @Override
    protected void setValue(String categories)
    {
        // Replaces the whole list; categories added earlier are dropped.
        this.categories = new CategoryList(categories);
    }
}
