package com.aspose.email;

/// Specifies calendar users for calendar entity.
/// 
/// <seealso cref="Parameter"/>
///
class CuType extends Parameter
{
    //        * Stands for an individual.
    //
    public static final CuType INDIVIDUAL = new CuType("INDIVIDUAL");

    //        * The group or list membership of the calendar user.
    //
    public static final CuType GROUP = new CuType("GROUP");

    //        * A physical resource.
    //
    public static final CuType RESOURCE = new CuType("RESOURCE");

    //        * A room resource that typically hosts a meeting.
    //
    public static final CuType ROOM = new CuType("ROOM");

    //        * Unknown.
    //
    public static final CuType UNKNOWN = new CuType("UNKNOWN");

    private final String value;

    @Override
    protected String getValue()
    {
        return this.value;
    }
    /**
     * The value is stored with surrounding double quotes removed.
     */
    public CuType(String value)
    {
        super("CUTYPE");
        this.value = IcalText.unquote(value);
    }
}
