package com.aspose.email;

/// <summary>
/// This class is used to define the access classification of an entity.
///
/// <seealso cref="PropertyProvider"/>
/// <seealso cref="ICalProperty"/>
/// </summary>
class ClassProperty extends ICalProperty
{
    //        /// <summary>
    //        /// Public classification.
    //        /// </summary>
    public static final ClassProperty PUBLIC = new ClassProperty("PUBLIC");

    //        /// <summary>
    //        /// Private classification.
    //        /// </summary>
    public static final ClassProperty PRIVATE = new ClassProperty("PRIVATE");

    //        /// <summary>
    //        /// Confidential classification.
    //        /// </summary>
    public static final ClassProperty CONFIDENTIAL = new ClassProperty("CONFIDENTIAL");

    //        /// <summary>
    //        /// Holds value of this property.
    //        /// </summary>
    private String value;

    //        /// <summary>
    //        /// Initializes a new instance of <see cref="ClassProperty"/>.
    //        /// </summary>
    public ClassProperty()
    {
        super("CLASS");
    }

    //        /// <summary>
    //        /// Initializes a new instance of <see cref="ClassProperty"/>
    //        /// from specified classification value.
    //        /// </summary>
    //        /// <param name="classification"></param>
    public ClassProperty(String classification)
    {
        super("CLASS");
        this.value = classification;
    }

    //        /// <summary>
    //        /// Initializes a new instance of <see cref="ClassProperty"/>
    //        /// from specified parameters and classification value.
    //        /// </summary>
    //        /// <param name="classification"></param>
    public ClassProperty(ParameterList parameters, String classification)
    {
        // Parameters may be null; the base class then uses an empty list.
        super("CLASS", parameters);
        this.value = classification;
    }

    //        /// <summary>
    //        /// Sets value of this property.
    //        /// </summary>
    @Override
    protected void setValue(String value)
    {
        this.value = value;
    }

    //        /// <summary>
    //        /// Gets value of this property.
    //        /// </summary>
    //        /// <value>
    //        /// This property classifies the checked object type.
    //        /// </value>
    @Override
    protected String getValue()
    {
        return this.value;
    }
}
