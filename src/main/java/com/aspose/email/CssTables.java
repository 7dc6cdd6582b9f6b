/*
 * Builds, once, the fixed lookup tables used for CSS property and character handling: a table of
 * known property names, each with a short code and an id; an array that maps each code to the
 * first table slot holding that code; an array keyed by id, filled from the table; and an array of
 * CssToken values. The private constructor runs when the class initializes INSTANCE, and the
 * getters return these arrays themselves rather than copies, so every caller shares them. The
 * property table must exist before the id-keyed array is filled, which fixes the order of the two
 * init calls.
 */
package com.aspose.email;

/**
 * Contains static eternal objects
 */
final class CssTables
{
    /**
     * Final, and assigned last in the constructor; neither init method reads it. The getter
     * returns this array itself, and CssToken.value is a plain package-private field, so changing
     * an element through it changes the table for every user of INSTANCE.
     */
    private final CssToken[] charTypes;
    final CssToken[] getCharTypes()
    {
        return charTypes;
    }

    /**
     * Indexed directly by property code, 0 to 298. A set slot holds the position in properties of
     * the first entry with that code. Codes with no entry keep the default 0, which points at the
     * null-named sentinel rather than at a real property, because the code-0 run itself starts at
     * slot 1.
     */
    private int[] propertyIndex;
    /**
     * Returns the shared array, not a copy, as the other getters here do.
     */
    final int[] getPropertyIndex()
    {
        return propertyIndex;
    }

    /**
     * One slot per property id, 0 to 135; only initReverseIndex writes it.
     */
    private int[] reverseIndex;

    /**
     * Sorted by ascending code, so all entries with one code sit next to each other, and slot i
     * carries id i for i from 0 to 135. Slot 0 and the final slot are sentinels with a null name
     * and id 0; the final one has code 296, larger than any real code.
     */
    private CssProperty[] properties;
    /**
     * Callers get the array with both sentinels included, so its length is 137, two more than the
     * 135 real properties.
     */
    final CssProperty[] getProperties()
    {
        return properties;
    }

    /**
     * Created during class initialization; the constructor is private, so this is the only
     * instance and all users read the same arrays.
     */
    static final CssTables INSTANCE = new CssTables();

    private CssTables()
    {
        // Must run before initReverseIndex. That method loops over properties.length and reads
        // each entry's id, so if the calls were swapped, properties would still be null and the
        // loop would throw NullPointerException.
        initPropertyIndex();
        initReverseIndex();

        charTypes = new CssToken[]
		{
			new CssToken((byte)1),
			new CssToken((byte)2),
			new CssToken((byte)3),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)2),
			new CssToken((byte)1)
		};
    }

    // builds the hash-to-property index and the property table
    private void initPropertyIndex()
    {
        // 299 slots let any code up to 298 be used as an index within bounds; the largest code
        // assigned below is 295.
        propertyIndex = new int[299];

        // Code 0 owns slots 1 and 2 (speak-header, display). It starts at 1 because slot 0 is the
        // sentinel. Codes 2 and 4 to 7 are never assigned below and stay 0, meaning no property
        // has those codes.
        propertyIndex[0] = 1;
        // Code 1 has a single entry, outline-style, at slot 3, directly after the two code-0
        // slots.
        propertyIndex[1] = 3;
        // Each start equals the previous start plus the entry count of the previous used code:
        // code 3 owns slots 4 and 5 (text-transform, border-right-width), so code 8 starts at 4 +
        // 2 = 6.
        propertyIndex[3] = 4;
        propertyIndex[8] = 6;
        propertyIndex[16] = 7;
        propertyIndex[18] = 8;
        propertyIndex[19] = 9;
        propertyIndex[22] = 10;
        propertyIndex[23] = 11;
        // Code 23 owns slots 11 and 12 (layout-grid-line, scrollbar-3dlight-color), so code 29
        // starts at 13.
        propertyIndex[29] = 13;
        propertyIndex[30] = 14;
        propertyIndex[31] = 15;
        propertyIndex[32] = 16;
        propertyIndex[33] = 17;
        propertyIndex[34] = 18;
        propertyIndex[35] = 19;
        // Code 36 owns slots 20 and 21 (top, caption-side), so the next used code, 49, starts at
        // 22.
        propertyIndex[36] = 20;
        propertyIndex[49] = 22;
        propertyIndex[51] = 23;
        propertyIndex[52] = 24;
        propertyIndex[57] = 25;
        propertyIndex[58] = 26;
        propertyIndex[65] = 27;
        propertyIndex[67] = 28;
        propertyIndex[68] = 29;
        propertyIndex[72] = 30;
        propertyIndex[75] = 31;
        propertyIndex[78] = 32;
        propertyIndex[80] = 33;
        // Code 80 owns slots 33 and 34 (list-style-type, font-family), so code 81 starts at 35.
        propertyIndex[81] = 35;
        propertyIndex[82] = 36;
        propertyIndex[83] = 37;
        propertyIndex[84] = 38;
        propertyIndex[85] = 39;
        propertyIndex[86] = 40;
        propertyIndex[96] = 41;
        propertyIndex[98] = 42;
        propertyIndex[99] = 43;
        propertyIndex[101] = 44;
        propertyIndex[102] = 45;
        propertyIndex[104] = 46;
        propertyIndex[105] = 47;
        propertyIndex[107] = 48;
        propertyIndex[112] = 49;
        propertyIndex[121] = 50;
        // Code 121 owns slots 50 and 51 (pitch, font-style), so code 123 starts at 52.
        propertyIndex[123] = 52;
        propertyIndex[124] = 53;
        propertyIndex[128] = 54;
        // Code 131 owns slots 55 and 56 (counter-increment, clip), so code 133 starts at 57.
        propertyIndex[131] = 55;
        propertyIndex[133] = 57;
        propertyIndex[136] = 58;
        propertyIndex[138] = 59;
        propertyIndex[141] = 60;
        propertyIndex[142] = 61;
        // Codes 142 and 143 each own two slots: 61 and 62 (color, clear), then 63 and 64
        // (pitch-range, cue-after). Code 148 therefore starts at 65.
        propertyIndex[143] = 63;
        propertyIndex[148] = 65;
        propertyIndex[151] = 66;
        propertyIndex[154] = 67;
        propertyIndex[156] = 68;
        propertyIndex[157] = 69;
        propertyIndex[161] = 70;
        propertyIndex[162] = 71;
        propertyIndex[166] = 73;
        // Code 162 owns slots 71 and 72 (margin-left, overflow-x), so code 166 starts at 73.
        propertyIndex[169] = 74;
        propertyIndex[170] = 75;
        propertyIndex[171] = 76;
        propertyIndex[173] = 77;
        propertyIndex[175] = 78;
        propertyIndex[176] = 79;
        propertyIndex[177] = 80;
        // Code 177 owns slots 80 and 81 (play-during, padding), so code 178 starts at 82.
        propertyIndex[178] = 82;
        propertyIndex[182] = 83;
        propertyIndex[185] = 84;
        propertyIndex[186] = 85;
        propertyIndex[187] = 86;
        propertyIndex[190] = 87;
        propertyIndex[195] = 88;
        propertyIndex[200] = 89;
        propertyIndex[201] = 90;
        // Code 201 owns slots 90 and 91 (layout-grid, outline), so code 202 starts at 92.
        propertyIndex[202] = 92;
        propertyIndex[203] = 93;
        propertyIndex[204] = 94;
        propertyIndex[205] = 95;
        propertyIndex[207] = 96;
        propertyIndex[208] = 97;
        // Code 208 owns slots 97 and 98 (speak-numeral, content), so code 213 starts at 99.
        propertyIndex[213] = 99;
        propertyIndex[216] = 100;
        propertyIndex[217] = 101;
        // Code 217 owns slots 101 and 102 (line-height, text-autospace), so code 219 starts at
        // 103.
        propertyIndex[219] = 103;
        propertyIndex[220] = 104;
        propertyIndex[223] = 105;
        // Code 223 owns four slots, 105 to 108 (text-underline-position, counter-reset,
        // border-bottom-style, padding-top), the longest run in the table, so code 226 starts at
        // 105 + 4 = 109.
        propertyIndex[226] = 109;
        propertyIndex[230] = 110;
        propertyIndex[235] = 111;
        propertyIndex[236] = 112;
        // Code 236 owns slots 112 and 113 (bottom, border-left-style), so code 237 starts at 114.
        propertyIndex[237] = 114;
        propertyIndex[238] = 115;
        // Codes 239 to 244 have no entries, so the jump in code does not move the start: 245
        // begins at 116, right after code 238 at 115.
        propertyIndex[245] = 116;
        propertyIndex[247] = 117;
        propertyIndex[249] = 118;
        propertyIndex[251] = 119;
        propertyIndex[253] = 120;
        propertyIndex[255] = 121;
        propertyIndex[260] = 122;
        propertyIndex[262] = 123;
        propertyIndex[265] = 124;
        propertyIndex[271] = 125;
        propertyIndex[272] = 126;
        propertyIndex[275] = 127;
        propertyIndex[277] = 128;
        propertyIndex[280] = 129;
        propertyIndex[284] = 130;
        // Code 284 owns slots 130 and 131 (max-width, layout-grid-char), so code 288 starts at
        // 132.
        propertyIndex[288] = 132;
        propertyIndex[289] = 133;
        propertyIndex[291] = 134;
        // This is the last used code. It starts at slot 135, the last real entry, and its run ends
        // at slot 136, whose code is 296.
        propertyIndex[295] = 135;

        // Inserting an entry moves every later slot by one, so the propertyIndex start of each
        // later code must rise by one to keep pointing at the right run. A new id above 135 would
        // also need a longer reverseIndex.
        properties = new CssProperty[]
                         {
                             new CssProperty((short)0, null, /*PropertyId.None*/0),
                             new CssProperty((short)0, "speak-header", /*PropertyId.SpeakHeader*/1),
                             new CssProperty((short)0, "display", /*PropertyId.Display*/2),
			
                             new CssProperty((short)1, "outline-style", /*PropertyId.OutlineStyle*/3),
                             new CssProperty((short)3, "text-transform", /*PropertyId.TextTransform*/4),
                             new CssProperty((short)3, "border-right-width", /*PropertyId.BorderRightWidth*/5),
                             new CssProperty((short)8, "scrollbar-darkshadow-color", /*PropertyId.ScrollbarDarkshadowColor*/6),
                             new CssProperty((short)16, "background-color", /*PropertyId.BackgroundColor*/7),
                             new CssProperty((short)18, "border-top-style", /*PropertyId.BorderTopStyle*/8),
                             new CssProperty((short)19, "letter-spacing", /*PropertyId.LetterSpacing*/9),
                             new CssProperty((short)22, "margin", /*PropertyId.Margin*/10),
                             new CssProperty((short)23, "layout-grid-line", /*PropertyId.LayoutGridLine*/11),
                             new CssProperty((short)23, "scrollbar-3dlight-color", /*PropertyId.Scrollbar3dlightColor*/12),
                             new CssProperty((short)29, "cue-before", /*PropertyId.CueBefore*/13),
                             new CssProperty((short)30, "text-indent", /*PropertyId.TextIndent*/14),
                             new CssProperty((short)31, "border-width", /*PropertyId.BorderWidth*/15), 
                             new CssProperty((short)32, "pause-before", /*PropertyId.PauseBefore*/16),
                             new CssProperty((short)33, "writing-mode", /*PropertyId.WritingMode*/17),
                             new CssProperty((short)34, "speech-rate", /*PropertyId.SpeechRate*/18),
                             new CssProperty((short)35, "speak-punctuation", /*PropertyId.SpeakPunctuation*/19),
                             new CssProperty((short)36, "top", /*PropertyId.Top*/20),
                             new CssProperty((short)36, "caption-side", /*PropertyId.CaptionSide*/21),
			
                             new CssProperty((short)49, "border-style", /*PropertyId.BorderStyle*/22),
                             new CssProperty((short)51, "width", /*PropertyId.Width*/23),
                             new CssProperty((short)52, "position", /*PropertyId.Position*/24),
                             new CssProperty((short)57, "pause-after", /*PropertyId.PauseAfter*/25),
                             new CssProperty((short)58, "cue", /*PropertyId.Cue*/26),
                             new CssProperty((short)65, "richness", /*PropertyId.Richness*/27),
                             new CssProperty((short)67, "voice-family", /*PropertyId.VoiceFamily*/28),
                             new CssProperty((short)68, "accelerator", /*PropertyId.Accelerator*/29),
                             new CssProperty((short)72, "font", /*PropertyId.Font*/30),
                             new CssProperty((short)75, "border-bottom", /*PropertyId.BorderBottom*/31),
                             new CssProperty((short)78, "scrollbar-arrow-color", /*PropertyId.ScrollbarArrowColor*/32),
                             new CssProperty((short)80, "list-style-type", /*PropertyId.ListStyleType*/33),
                             new CssProperty((short)80, "font-family", /*PropertyId.FontFamily*/34),
                             new CssProperty((short)81, "volume", /*PropertyId.Volume*/35),
                             new CssProperty((short)82, "zoom", /*PropertyId.Zoom*/36),
                             new CssProperty((short)83, "text-align", /*PropertyId.TextAlign*/37),
                             new CssProperty((short)84, "border-collapse", /*PropertyId.BorderCollapse*/38),
                             new CssProperty((short)85, "border-right", /*PropertyId.BorderRight*/39),
                             new CssProperty((short)86, "widows", /*PropertyId.Widows*/40),
			
                             new CssProperty((short)96, "border-left-color", /*PropertyId.BorderLeftColor*/41),
                             new CssProperty((short)98, "table-layout", /*PropertyId.TableLayout*/42),
                             new CssProperty((short)99, "border-bottom-width", /*PropertyId.BorderBottomWidth*/43),
                             new CssProperty((short)101, "padding-right", /*PropertyId.PaddingRight*/44),
                             new CssProperty((short)102, "font-size", /*PropertyId.FontSize*/45),
                             new CssProperty((short)104, "border", /*PropertyId.Border*/46),
                             new CssProperty((short)105, "float", /*PropertyId.Float*/47),
                             new CssProperty((short)107, "white-space", /*PropertyId.WhiteSpace*/48),
                             new CssProperty((short)112, "orphans", /*PropertyId.Orphans*/49),
			
                             new CssProperty((short)121, "pitch", /*PropertyId.Pitch*/50),
                             new CssProperty((short)121, "font-style", /*PropertyId.FontStyle*/51),
                             new CssProperty((short)123, "vertical-align", /*PropertyId.VerticalAlign*/52),
                             new CssProperty((short)124, "speak", /*PropertyId.Speak*/53),
                             new CssProperty((short)128, "background", /*PropertyId.Background*/54),
                             new CssProperty((short)131, "counter-increment", /*PropertyId.CounterIncrement*/55),
                             new CssProperty((short)131, "clip", /*PropertyId.Clip*/56),
                             new CssProperty((short)133, "page-break-before", /*PropertyId.PageBreakBefore*/57),
                             new CssProperty((short)136, "border-bottom-color", /*PropertyId.BorderBottomColor*/58),
                             new CssProperty((short)138, "padding-bottom", /*PropertyId.PaddingBottom*/59),
			
                             new CssProperty((short)141, "margin-top", /*PropertyId.MarginTop*/60),
                             new CssProperty((short)142, "color", /*PropertyId.Color*/61),
                             new CssProperty((short)142, "clear", /*PropertyId.Clear*/62),
                             new CssProperty((short)143, "pitch-range", /*PropertyId.PitchRange*/63),
                             new CssProperty((short)143, "cue-after", /*PropertyId.CueAfter*/64),
                             new CssProperty((short)148, "elevation", /*PropertyId.Elevation*/65),
                             new CssProperty((short)151, "left", /*PropertyId.Left*/66),
                             new CssProperty((short)154, "margin-right", /*PropertyId.MarginRight*/67),
                             new CssProperty((short)156, "font-weight", /*PropertyId.FontWeight*/68),
			
                             new CssProperty((short)157, "border-left-width", /*PropertyId.BorderLeftWidth*/69),
                             new CssProperty((short)161, "overflow-y", /*PropertyId.OverflowY*/70),
                             new CssProperty((short)162, "margin-left", /*PropertyId.MarginLeft*/71),
                             new CssProperty((short)162, "overflow-x", /*PropertyId.OverflowX*/72),
                             new CssProperty((short)166, "border-right-style", /*PropertyId.BorderRightStyle*/73),
			
                             new CssProperty((short)169, "min-height", /*PropertyId.MinHeight*/74),
                             new CssProperty((short)170, "outline-color", /*PropertyId.OutlineColor*/75),
                             new CssProperty((short)171, "word-spacing", /*PropertyId.WordSpacing*/76),
                             new CssProperty((short)173, "layout-flow", /*PropertyId.LayoutFlow*/77),
                             new CssProperty((short)175, "pause", /*PropertyId.Pause*/78),
                             new CssProperty((short)176, "border-spacing", /*PropertyId.BorderSpacing*/79),
                             new CssProperty((short)177, "play-during", /*PropertyId.PlayDuring*/80),
                             new CssProperty((short)177, "padding", /*PropertyId.Padding*/81),
                             new CssProperty((short)178, "border-color", /*PropertyId.BorderColor*/82),
                             new CssProperty((short)182, "word-break", /*PropertyId.WordBreak*/83),
			
                             new CssProperty((short)185, "border-top-color", /*PropertyId.BorderTopColor*/84),
                             new CssProperty((short)186, "layout-grid-type", /*PropertyId.LayoutGridType*/85),
                             new CssProperty((short)187, "max-height", /*PropertyId.MaxHeight*/86),
                             new CssProperty((short)190, "unicode-bidi", /*PropertyId.UnicodeBidi*/87),
                             new CssProperty((short)195, "border-top", /*PropertyId.BorderTop*/88),
                             new CssProperty((short)200, "list-style", /*PropertyId.ListStyle*/89),
                             new CssProperty((short)201, "layout-grid", /*PropertyId.LayoutGrid*/90),
                             new CssProperty((short)201, "outline", /*PropertyId.Outline*/91),
                             new CssProperty((short)202, "stress", /*PropertyId.Stress*/92),
                             new CssProperty((short)203, "border-left", /*PropertyId.BorderLeft*/93),
                             new CssProperty((short)204, "text-decoration", /*PropertyId.TextDecoration*/94),
                             new CssProperty((short)205, "text-kashida-space", /*PropertyId.TextKashidaSpace*/95),
                             new CssProperty((short)207, "visibility", /*PropertyId.Visibility*/96),
                             new CssProperty((short)208, "speak-numeral", /*PropertyId.SpeakNumeral*/97),
                             new CssProperty((short)208, "content", /*PropertyId.Content*/98),
			
                             new CssProperty((short)213, "outline-width", /*PropertyId.OutlineWidth*/99),
                             new CssProperty((short)216, "azimuth", /*PropertyId.Azimuth*/100),
                             new CssProperty((short)217, "line-height", /*PropertyId.LineHeight*/101),
                             new CssProperty((short)217, "text-autospace", /*PropertyId.TextAutospace*/102),
                             new CssProperty((short)219, "scrollbar-shadow-color", /*PropertyId.ScrollbarShadowColor*/103),
                             new CssProperty((short)220, "scrollbar-highlight-color", /*PropertyId.ScrollbarHighlightColor*/104),
                             new CssProperty((short)223, "text-underline-position", /*PropertyId.TextUnderlinePosition*/105),
                             new CssProperty((short)223, "counter-reset", /*PropertyId.CounterReset*/106),						
                             new CssProperty((short)223, "border-bottom-style", /*PropertyId.BorderBottomStyle*/107),						
                             new CssProperty((short)223, "padding-top", /*PropertyId.PaddingTop*/108),						
                             new CssProperty((short)226, "z-index", /*PropertyId.ZIndex*/109),						
                             new CssProperty((short)230, "padding-left", /*PropertyId.PaddingLeft*/110),						
                             new CssProperty((short)235, "overflow", /*PropertyId.Overflow*/111),						
                             new CssProperty((short)236, "bottom", /*PropertyId.Bottom*/112),						
                             new CssProperty((short)236, "border-left-style", /*PropertyId.BorderLeftStyle*/113),						
                             new CssProperty((short)237, "min-width", /*PropertyId.MinWidth*/114),						
                             new CssProperty((short)238, "border-top-width", /*PropertyId.BorderTopWidth*/115),						
			
                             new CssProperty((short)245, "margin-bottom", /*PropertyId.MarginBottom*/116),
                             new CssProperty((short)247, "scrollbar-base-color", /*PropertyId.ScrollbarBaseColor*/117),
                             new CssProperty((short)249, "direction", /*PropertyId.Direction*/118),
                             new CssProperty((short)251, "text-justify", /*PropertyId.TextJustify*/119),
                             new CssProperty((short)253, "font-variant", /*PropertyId.FontVariant*/120),
                             new CssProperty((short)255, "text-overflow", /*PropertyId.TextOverflow*/121),
                             new CssProperty((short)260, "list-style-position", /*PropertyId.ListStylePosition*/122),
                             new CssProperty((short)262, "scrollbar-face-color", /*PropertyId.ScrollbarFaceColor*/123),
                             new CssProperty((short)265, "border-right-color", /*PropertyId.BorderRightColor*/124),
                             new CssProperty((short)271, "height", /*PropertyId.Height*/125),
                             new CssProperty((short)272, "quotes", /*PropertyId.Quotes*/126),
                             new CssProperty((short)275, "layout-grid-mode", /*PropertyId.LayoutGridMode*/127),
                             new CssProperty((short)277, "empty-cells", /*PropertyId.EmptyCells*/128),
                             new CssProperty((short)280, "word-wrap", /*PropertyId.WordWrap*/129),
                             new CssProperty((short)284, "max-width", /*PropertyId.MaxWidth*/130), 
                             new CssProperty((short)284, "layout-grid-char", /*PropertyId.LayoutGridChar*/131), 
                             new CssProperty((short)288, "page-break-after", /*PropertyId.PageBreakAfter*/132),
                             new CssProperty((short)289, "page-break-inside", /*PropertyId.PageBreakInside*/133),
                             new CssProperty((short)291, "right", /*PropertyId.Right*/134),
                             new CssProperty((short)295, "line-break", /*PropertyId.LineBreak*/135),

                             new CssProperty((short)296, null, 0)
                         };
    }

    /**
     * Fills reverseIndex from the property table by visiting every slot in order and writing under
     * each nonzero id. Ids 1 to 135 each appear once, so each of those slots is written exactly
     * once.
     */
    private void initReverseIndex()
    {
        // Length 136 is the largest id, 135, plus one; an entry with id 136 or more would throw
        // ArrayIndexOutOfBoundsException in the loop below.
        reverseIndex = new int[136];

        for (int i = 0; i < properties.length; i++)
        {
            // Both sentinels have id 0; skipping them keeps the final sentinel, at slot 136, from
            // writing into slot 0.
            if (properties[i].id != 0)
                reverseIndex[(properties[i].id & 0xFFFF)] = (byte)i;
        }
        // The loop never writes slot 0, so it is set here to the position of the leading sentinel.
        reverseIndex[0] = 0;
    }
}
