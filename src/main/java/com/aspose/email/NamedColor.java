/*
 * Represents an RGB color with an optional name, and keeps one shared list of named web colors
 * that a static block fills. Each instance stores its three channels as final signed bytes, while
 * its name can still be changed. compareColor decides equality in two steps: identical channels
 * first, then a case-insensitive match of two non-empty names; compareTo casts its argument and
 * forwards to it. The list is built once when the class is initialised, and getNamedColors hands
 * out that same instance, so changes made through it reach every caller.
 */
package com.aspose.email;

import com.aspose.email.internal.common.StringUtil;
import com.aspose.email.system.collections.generic.List;

class NamedColor implements Comparable
{
    /**
     * Optional; it stays null when the unnamed constructor is used, and compareColor can then
     * match this color by its channels only.
     */
    private String name;

    /**
     * Stores the name through setName and the channels as given; callers cast values above 127 to
     * byte first, so 240 arrives as -16.
     */
    public NamedColor(String name, byte red, byte green, byte blue)
    {
        setName(name);

        // Channels are assigned directly because their fields are final and have no setters.
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Leaves the name null, so a color built this way can only equal another by red, green and
     * blue.
     */
    public NamedColor(byte red, byte green, byte blue)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * Because the name is not final, it can be given or changed after construction; compareColor
     * reads it on every call, so renaming a color can make it start or stop matching by name.
     */
    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Channel values are signed bytes: a table entry cast from 240 reads back as -16, so a caller
     * that needs the 0 to 255 range must mask with 0xFF.
     */
    private final byte red;
    public final byte getRed()
    {
        return red;
    }

    /**
     * Blue is declared ahead of green, but the constructors assign each field by name, so the
     * order of declarations has no effect on the values.
     */
    private final byte blue;
    public final byte getBlue()
    {
        return blue;
    }

    /**
     * Only the three channel fields are final, so a color's red, green and blue never change once
     * it is built, unlike its name.
     */
    private final byte green;
    public final byte getGreen()
    {
        return green;
    }

    /**
     * The static block below fills this once; the reference is final, yet anyone holding the list
     * from getNamedColors can still change its contents.
     */
    private static final List<NamedColor> namedColors = new List<NamedColor>();
    static {
        namedColors.addItem(new NamedColor("AliceBlue", (byte)240, (byte)248, (byte)255));
        namedColors.addItem(new NamedColor("AntiqueWhite", (byte)250, (byte)235, (byte)215));
        // Aqua and the later Cyan entry share the channels 0, 255, 255, so compareColor returns 0
        // for the pair even though their names differ.
        namedColors.addItem(new NamedColor("Aqua", (byte)0, (byte)255, (byte)255));
        namedColors.addItem(new NamedColor("Aquamarine", (byte)127, (byte)255, (byte)212));
        namedColors.addItem(new NamedColor("Azure", (byte)240, (byte)255, (byte)255));
        namedColors.addItem(new NamedColor("Beige", (byte)245, (byte)245, (byte)220));
        namedColors.addItem(new NamedColor("Bisque", (byte)255, (byte)228, (byte)196));
        namedColors.addItem(new NamedColor("Black", (byte)0, (byte)0, (byte)0));
        namedColors.addItem(new NamedColor("BlanchedAlmond", (byte)255, (byte)235, (byte)205));
        // Blue is 0, 0, 255; after the cast its last channel is -1, which is what getBlue returns.
        namedColors.addItem(new NamedColor("Blue", (byte)0, (byte)0, (byte)255));
        namedColors.addItem(new NamedColor("BlueViolet", (byte)138, (byte)43, (byte)226));
        namedColors.addItem(new NamedColor("Brown", (byte)165, (byte)42, (byte)42));
        namedColors.addItem(new NamedColor("BurlyWood", (byte)222, (byte)184, (byte)135));
        namedColors.addItem(new NamedColor("CadetBlue", (byte)95, (byte)158, (byte)160));
        namedColors.addItem(new NamedColor("Chartreuse", (byte)127, (byte)255, (byte)0));
        namedColors.addItem(new NamedColor("Chocolate", (byte)210, (byte)105, (byte)30));
        namedColors.addItem(new NamedColor("Coral", (byte)255, (byte)127, (byte)80));
        namedColors.addItem(new NamedColor("CornflowerBlue", (byte)100, (byte)149, (byte)237));
        namedColors.addItem(new NamedColor("Cornsilk", (byte)255, (byte)248, (byte)220));
        namedColors.addItem(new NamedColor("Crimson", (byte)220, (byte)20, (byte)60));
        namedColors.addItem(new NamedColor("Cyan", (byte)0, (byte)255, (byte)255));
        namedColors.addItem(new NamedColor("DarkBlue", (byte)0, (byte)0, (byte)139));
        namedColors.addItem(new NamedColor("DarkCyan", (byte)0, (byte)139, (byte)139));
        namedColors.addItem(new NamedColor("DarkGoldenrod", (byte)184, (byte)134, (byte)11));
        namedColors.addItem(new NamedColor("DarkGray", (byte)169, (byte)169, (byte)169));
        namedColors.addItem(new NamedColor("DarkGreen", (byte)0, (byte)100, (byte)0));
        namedColors.addItem(new NamedColor("", (byte)189, (byte)183, (byte)107));
        namedColors.addItem(new NamedColor("DarkMagenta", (byte)139, (byte)0, (byte)139));
        namedColors.addItem(new NamedColor("DarkOliveGreen", (byte)85, (byte)107, (byte)47));
        namedColors.addItem(new NamedColor("DarkOrange", (byte)255, (byte)140, (byte)0));
        namedColors.addItem(new NamedColor("DarkOrchid", (byte)153, (byte)50, (byte)204));
        namedColors.addItem(new NamedColor("DarkRed", (byte)139, (byte)0, (byte)0));
        namedColors.addItem(new NamedColor("DarkSalmon", (byte)233, (byte)150, (byte)122));
        namedColors.addItem(new NamedColor("DarkSeaGreen", (byte)143, (byte)188, (byte)139));
        namedColors.addItem(new NamedColor("DarkSlateBlue", (byte)72, (byte)61, (byte)139));
        namedColors.addItem(new NamedColor("DarkSlateGray", (byte)47, (byte)79, (byte)79));
        namedColors.addItem(new NamedColor("DarkTurquoise", (byte)0, (byte)206, (byte)209));
        namedColors.addItem(new NamedColor("DarkViolet", (byte)148, (byte)0, (byte)211));
        namedColors.addItem(new NamedColor("DeepPink", (byte)255, (byte)20, (byte)147));
        namedColors.addItem(new NamedColor("DeepSkyBlue", (byte)0, (byte)191, (byte)255));
        namedColors.addItem(new NamedColor("", (byte)105, (byte)105, (byte)105));
        namedColors.addItem(new NamedColor("DodgerBlue", (byte)30, (byte)144, (byte)255));
        namedColors.addItem(new NamedColor("Firebrick", (byte)178, (byte)34, (byte)34));
        namedColors.addItem(new NamedColor("FloralWhite", (byte)255, (byte)250, (byte)240));
        namedColors.addItem(new NamedColor("ForestGreen", (byte)34, (byte)139, (byte)34));
        // Fuchsia and the later Magenta entry share 255, 0, 255 and therefore compare as equal.
        namedColors.addItem(new NamedColor("Fuchsia", (byte)255, (byte)0, (byte)255));
        namedColors.addItem(new NamedColor("Gainsboro", (byte)220, (byte)220, (byte)220));
        namedColors.addItem(new NamedColor("GhostWhite", (byte)248, (byte)248, (byte)255));
        namedColors.addItem(new NamedColor("Gold", (byte)255, (byte)215, (byte)0));
        namedColors.addItem(new NamedColor("Goldenrod", (byte)218, (byte)165, (byte)32));
        // Gray's 128 does not fit a signed byte, so all three of its channels are held as -128.
        namedColors.addItem(new NamedColor("Gray", (byte)128, (byte)128, (byte)128));
        namedColors.addItem(new NamedColor("Green", (byte)0, (byte)128, (byte)0));
        namedColors.addItem(new NamedColor("GreenYellow", (byte)173, (byte)255, (byte)47));
        namedColors.addItem(new NamedColor("Honeydew", (byte)240, (byte)255, (byte)240));
        namedColors.addItem(new NamedColor("HotPink", (byte)255, (byte)105, (byte)180));
        namedColors.addItem(new NamedColor("IndianRed", (byte)205, (byte)92, (byte)92));
        namedColors.addItem(new NamedColor("Indigo", (byte)75, (byte)0, (byte)130));
        namedColors.addItem(new NamedColor("Ivory", (byte)255, (byte)255, (byte)240));
        namedColors.addItem(new NamedColor("", (byte)240, (byte)230, (byte)140));
        namedColors.addItem(new NamedColor("Lavender", (byte)230, (byte)230, (byte)250));
        namedColors.addItem(new NamedColor("LavenderBlush", (byte)255, (byte)240, (byte)245));
        namedColors.addItem(new NamedColor("LawnGreen", (byte)124, (byte)252, (byte)0));
        namedColors.addItem(new NamedColor("LemonChiffon", (byte)255, (byte)250, (byte)205));
        namedColors.addItem(new NamedColor("LightBlue", (byte)173, (byte)216, (byte)230));
        namedColors.addItem(new NamedColor("LightCoral", (byte)240, (byte)128, (byte)128));
        namedColors.addItem(new NamedColor("LightCyan", (byte)224, (byte)255, (byte)255));
        namedColors.addItem(new NamedColor("LightGoldenrodYellow", (byte)250, (byte)250, (byte)210));
        namedColors.addItem(new NamedColor("LightGray", (byte)211, (byte)211, (byte)211));
        namedColors.addItem(new NamedColor("LightGreen", (byte)144, (byte)238, (byte)144));
        namedColors.addItem(new NamedColor("LightPink", (byte)255, (byte)182, (byte)193));
        namedColors.addItem(new NamedColor("LightSalmon", (byte)255, (byte)160, (byte)122));
        namedColors.addItem(new NamedColor("LightSeaGreen", (byte)32, (byte)178, (byte)170));
        namedColors.addItem(new NamedColor("LightSkyBlue", (byte)135, (byte)206, (byte)250));
        namedColors.addItem(new NamedColor("LightSlateGray", (byte)119, (byte)136, (byte)153));
        namedColors.addItem(new NamedColor("LightSteelBlue", (byte)176, (byte)196, (byte)222));
        namedColors.addItem(new NamedColor("LightYellow", (byte)255, (byte)255, (byte)224));
        // Lime is green at 255, whereas the earlier Green entry is 0, 128, 0 with 128 held as
        // -128, so the two differ in both channels and names and compare as unequal.
        namedColors.addItem(new NamedColor("Lime", (byte)0, (byte)255, (byte)0));
        namedColors.addItem(new NamedColor("LimeGreen", (byte)50, (byte)205, (byte)50));
        namedColors.addItem(new NamedColor("Linen", (byte)250, (byte)240, (byte)230));
        namedColors.addItem(new NamedColor("Magenta", (byte)255, (byte)0, (byte)255));
        namedColors.addItem(new NamedColor("Maroon", (byte)128, (byte)0, (byte)0));
        namedColors.addItem(new NamedColor("MediumAquamarine", (byte)102, (byte)205, (byte)170));
        namedColors.addItem(new NamedColor("MediumBlue", (byte)0, (byte)0, (byte)205));
        namedColors.addItem(new NamedColor("MediumOrchid", (byte)186, (byte)85, (byte)211));
        namedColors.addItem(new NamedColor("MediumPurple", (byte)147, (byte)112, (byte)219));
        namedColors.addItem(new NamedColor("MediumSeaGreen", (byte)60, (byte)179, (byte)113));
        namedColors.addItem(new NamedColor("MediumSlateBlue", (byte)123, (byte)104, (byte)238));
        namedColors.addItem(new NamedColor("MediumSpringGreen", (byte)0, (byte)250, (byte)154));
        namedColors.addItem(new NamedColor("MediumTurquoise", (byte)72, (byte)209, (byte)204));
        namedColors.addItem(new NamedColor("MediumVioletRed", (byte)199, (byte)21, (byte)133));
        namedColors.addItem(new NamedColor("MidnightBlue", (byte)25, (byte)25, (byte)112));
        namedColors.addItem(new NamedColor("MintCream", (byte)245, (byte)255, (byte)250));
        namedColors.addItem(new NamedColor("MistyRose", (byte)255, (byte)228, (byte)225));
        namedColors.addItem(new NamedColor("Moccasin", (byte)255, (byte)228, (byte)181));
        namedColors.addItem(new NamedColor("NavajoWhite", (byte)255, (byte)222, (byte)173));
        namedColors.addItem(new NamedColor("Navy", (byte)0, (byte)0, (byte)128));
        namedColors.addItem(new NamedColor("OldLace", (byte)253, (byte)245, (byte)230));
        namedColors.addItem(new NamedColor("Olive", (byte)128, (byte)128, (byte)0));
        namedColors.addItem(new NamedColor("OliveDrab", (byte)107, (byte)142, (byte)35));
        namedColors.addItem(new NamedColor("Orange", (byte)255, (byte)165, (byte)0));
        namedColors.addItem(new NamedColor("OrangeRed", (byte)255, (byte)69, (byte)0));
        namedColors.addItem(new NamedColor("Orchid", (byte)218, (byte)112, (byte)214));
        namedColors.addItem(new NamedColor("PaleGoldenrod", (byte)238, (byte)232, (byte)170));
        namedColors.addItem(new NamedColor("PaleGreen", (byte)152, (byte)251, (byte)152));
        namedColors.addItem(new NamedColor("PaleTurquoise", (byte)175, (byte)238, (byte)238));
        namedColors.addItem(new NamedColor("PaleVioletRed", (byte)219, (byte)112, (byte)147));
        namedColors.addItem(new NamedColor("PapayaWhip", (byte)255, (byte)239, (byte)213));
        namedColors.addItem(new NamedColor("PeachPuff", (byte)255, (byte)218, (byte)185));
        namedColors.addItem(new NamedColor("Peru", (byte)205, (byte)133, (byte)63));
        namedColors.addItem(new NamedColor("Pink", (byte)255, (byte)192, (byte)203));
        namedColors.addItem(new NamedColor("Plum", (byte)221, (byte)160, (byte)221));
        namedColors.addItem(new NamedColor("PowderBlue", (byte)176, (byte)224, (byte)230));
        namedColors.addItem(new NamedColor("Purple", (byte)128, (byte)0, (byte)128));
        // Red's 255 is held as -1, so a NamedColor built from the unsigned value 255 must also be
        // cast to byte to equal it.
        namedColors.addItem(new NamedColor("Red", (byte)255, (byte)0, (byte)0));
        namedColors.addItem(new NamedColor("RosyBrown", (byte)188, (byte)143, (byte)143));
        namedColors.addItem(new NamedColor("RoyalBlue", (byte)65, (byte)105, (byte)225));
        namedColors.addItem(new NamedColor("SaddleBrown", (byte)139, (byte)69, (byte)19));
        namedColors.addItem(new NamedColor("Salmon", (byte)250, (byte)128, (byte)114));
        namedColors.addItem(new NamedColor("SandyBrown", (byte)244, (byte)164, (byte)96));
        namedColors.addItem(new NamedColor("SeaGreen", (byte)46, (byte)139, (byte)87));
        namedColors.addItem(new NamedColor("SeaShell", (byte)255, (byte)245, (byte)238));
        namedColors.addItem(new NamedColor("Sienna", (byte)160, (byte)82, (byte)45));
        namedColors.addItem(new NamedColor("Silver", (byte)192, (byte)192, (byte)192));
        namedColors.addItem(new NamedColor("", (byte)135, (byte)206, (byte)235));
        namedColors.addItem(new NamedColor("SlateBlue", (byte)106, (byte)90, (byte)205));
        namedColors.addItem(new NamedColor("SlateGray", (byte)112, (byte)128, (byte)144));
        namedColors.addItem(new NamedColor("Snow", (byte)255, (byte)250, (byte)250));
        namedColors.addItem(new NamedColor("SpringGreen", (byte)0, (byte)255, (byte)127));
        namedColors.addItem(new NamedColor("SteelBlue", (byte)70, (byte)130, (byte)180));
        namedColors.addItem(new NamedColor("Tan", (byte)210, (byte)180, (byte)140));
        namedColors.addItem(new NamedColor("Teal", (byte)0, (byte)128, (byte)128));
        namedColors.addItem(new NamedColor("Thistle", (byte)216, (byte)191, (byte)216));
        namedColors.addItem(new NamedColor("Tomato", (byte)255, (byte)99, (byte)71));
        namedColors.addItem(new NamedColor("Turquoise", (byte)64, (byte)224, (byte)208));
        namedColors.addItem(new NamedColor("Violet", (byte)238, (byte)130, (byte)238));
        namedColors.addItem(new NamedColor("Wheat", (byte)245, (byte)222, (byte)179));
        // After the cast, White stores -1 in every channel.
        namedColors.addItem(new NamedColor("White", (byte)255, (byte)255, (byte)255));
        namedColors.addItem(new NamedColor("WhiteSmoke", (byte)245, (byte)245, (byte)245));
        namedColors.addItem(new NamedColor("Yellow", (byte)255, (byte)255, (byte)0));
        namedColors.addItem(new NamedColor("YellowGreen", (byte)154, (byte)205, (byte)50));
    }

    /**
     * Returns the shared static list itself, not a copy, so adding or removing items through the
     * result changes it for all later callers.
     */
    public static List<NamedColor> getNamedColors()
    {
        return namedColors;
    }

    /**
     * Returns 1 only for a null argument, 0 for a match and -1 otherwise, so it never reports this
     * color as greater than a non-null one.
     */
    public final int compareColor(NamedColor other)
    {
        // A null argument counts as smaller, and returning here keeps the code below from
        // dereferencing it.
        if (other == null) return 1;

        // Channels are compared as raw signed bytes; both sides were cast the same way, so a value
        // of 240 stored as -16 still equals 240.
        if ((this.getRed() == other.getRed()) &&
                (this.getBlue() == other.getBlue()) &&
                (this.getGreen() == other.getGreen()))
        {
            // An exact channel match wins before names are looked at, so a differently named color
            // with equal channels still returns 0.
            return 0;
        }

        // Names decide only when both are non-empty, so two unnamed colors with different channels
        // fall through to -1. For example, a color named red with channels 1, 2, 3 returns 0
        // against the table's Red because the lowered names match.
        if (!StringUtil.isNullOrEmpty(this.getName()) && !StringUtil.isNullOrEmpty(other.getName()))
        {
            // Both names go through StringUtil.toLower before areEqual, so AliceBlue matches
            // aliceblue, but names that differ in spacing or spelling do not.
            if (StringUtil.areEqual(StringUtil.toLower(this.getName()), StringUtil.toLower(other.getName())))
                return 0;
        }

        // Reached when the channels differ and the names are missing, empty or unequal after
        // lowering.
        return -1;
    }

    /**
     * A non-NamedColor argument makes the cast throw ClassCastException; a null passes the cast,
     * and compareColor returns 1 for it.
     */
    @Override
    public int compareTo(Object x0) {
        return compareColor((NamedColor) x0);
    }
}
