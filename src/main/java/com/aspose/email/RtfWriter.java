/*
 * Turns a tree of formatted nodes into RTF text, writing everything through an RtfTextWriter. The
 * FormatOutput base class drives it through start and end callbacks for the document, blocks,
 * lists, list items, tables, rows, cells, spans, links, images and rules. startDocument first
 * walks the whole tree to fill fixed font and color tables, then writes the RTF header with both
 * tables, so every later \f, \cf, \highlight or \clcbpat number is an index into them. The
 * callbacks share state: the open-paragraph flag, the list nesting counter and per-level numbers,
 * the table depth, a stack of cell widths, a stack of per-table row contexts, and a running count
 * of emitted characters.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.Stack;
import com.aspose.email.internal.lang.CharUtil;
import com.aspose.email.internal.lang.MathUtil;
import com.aspose.email.internal.lang.ObjectUtil;
import com.aspose.email.internal.lang.ShortUtil;
import com.aspose.email.internal.lang.StringComparers;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.runtime.StructFactory;
import com.aspose.email.internal.runtime.TypeUtil;
import com.aspose.email.internal.text.TextEncoding;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.Stream;

/**
 * Also serves as an OutputSink: canEmit, finish and flushAndReset control whether output is
 * accepted and return the writer to its pre-document state for reuse.
 */
class RtfWriter extends FormatOutput implements OutputSink {
    /**
     * Receives every byte of output; after each explicit CRLF the code calls setLineLength(0) so
     * the writer's line-length tracking matches what was actually written.
     */
    private final RtfTextWriter textWriter;

    /**
     * Starts as the bodyMode flag and is cleared by finish and flushAndReset; canEmit reports true
     * only while this is set and the text writer is ready.
     */
    private boolean active;
    private FontCallback fontCallback;

    /**
     * True between beginGroup, which writes the paragraph and character properties, and whatever
     * closes the paragraph (endParagraph, endCell or endRule); most block starts close an open
     * paragraph first.
     */
    boolean paragraphOpen;

    /**
     * Number of currently open lists, which is also the index of the next free slot in listLevels.
     * startListItem sets it to -1 when an item appears outside any list; startList and endListItem
     * turn that -1 back into 0.
     */
    private int listLevel;

    /**
     * When non-null, startDocument writes this stream into the store before the code page is read.
     */
    private final Stream sourceStream;
    /**
     * Consulted by endImage; when it reports a link as an attachment, a placeholder is written
     * instead of a picture.
     */
    private ObjectFilter objectFilter;

    /**
     * Only records collaborators; nothing is written until startDocument runs.
     */
    RtfWriter(Stream writer, CodecStream codecReference,
              boolean bodyMode, FontCallback callback,
              OutputSettings settings, ObjectFilter filter,
              Stream stream) {
        this.sourceStream = stream;
        textWriter = new RtfTextWriter(writer, codecReference,
                bodyMode, settings);
        this.fontCallback = callback;
        this.active = bodyMode;
        objectFilter = filter;
    }

    /**
     * Adds a color to the color table, keyed by its ARGB value so duplicates share one slot. Slots
     * are handed out in call order, and once all 100 slots are used, further colors are dropped
     * silently; getColorIndex then returns 0 for them. For example, the gray seeded by
     * startDocument takes slot 0, which with colorBase 1 is written as RTF color 1, because the
     * table output starts with an empty ";" entry.
     */
    private void registerColor(CssValue value) {
        if (value.isColor()) {
            if (!colorIndexByKey.containsKey(value.getColor().getArgb())) {
                if (colorCount < colors.length) {
                    value.getColor().copyTo(colors[colorCount]);
                    colorIndexByKey.addItem(Long.valueOf(value.getColor().getArgb()), Integer.valueOf(colorCount));
                    colorCount++;
                }
            }
        }
    }

    /**
     * Collects the plain characters of a node's text range by walking its spans; adjustCellWidth
     * uses the result to estimate how wide a cell's text is. Extraction stops at the first run of
     * kind 8192, 16384 or 24576 (which writeTextRange writes as line breaks, tabs and spaces) and
     * returns the text gathered so far. Runs of kind 32768 become one no-break space per repeat,
     * runs of kind 40960 are copied, and other kinds add nothing.
     */
    private String extractText(MapiObject object) {
        long startOffset = object.getTextStart();
        long endOffset = object.getTextEnd();
        TextBuilder builder = new TextBuilder();
        while (startOffset != endOffset) {
            FormatBuilder.SpanInfo run = super.getStore().spanAt(startOffset).copy();
            int repeat = run.getLength();
            switch (run.getKind()) {
                case 8192:
                case 16384:
                case 24576:
                    return builder.toString();
                case 32768: {
                    int i = 0;
                    // A do-while loop, so the body runs once before the repeat count is checked;
                    // each pass appends one U+00A0.
                    do {
                        builder.appendChar('\u00a0');
                    } while (++i != repeat);

                    break;
                }
                case 40960: {
                    int i = 0;
                    do {
                        char[] characters = null;
                        int charactersCount = 0;
                        int charactersRead = 0;
                        char[][] charactersRef = {characters};
                        int[] countRef = {charactersCount};
                        int[] readRef = {charactersRead};
                        // locate returns, for position i within the run, a character buffer, the
                        // start offset into that buffer and how many characters can be read from
                        // there. The loop advances by that count until the whole repeat length has
                        // been consumed.
                        run.locate(i, charactersRef, countRef, readRef);
                        characters = charactersRef[0];
                        charactersCount = countRef[0];
                        charactersRead = readRef[0];
                        builder.appendChars(characters, charactersCount, charactersRead);
                        i += charactersRead;
                    } while (i != repeat);

                    break;
                }
                default:
                    break;
            }

            // The offset moves by the run's stored size rather than by its character length, so it
            // lands on the start of the next span.
            startOffset += (long) run.size();
        }

        return builder.toString();
    }

    /**
     * Border style keywords that isVisibleBorder treats as "no border" (indexes 0 to 2); any other
     * text is treated as a visible border.
     */
    private static final StringSwitchMap borderStyles =
        new StringSwitchMap("none", "hidden", "inherit");

    /**
     * Gives the \fs value that writeCharacterProperties writes for property 21. Types 10, 12 and
     * 14 divide the integer payload by 8 and then by 10, type 15 converts HTML font units with
     * CssValue.toFontSize and divides by 10, and every other type yields 0, which the caller
     * treats as "write nothing". Example: a type-12 payload of 960 gives 960 / 8 = 120, then 120 /
     * 10 = 12, so \fs12; integer division truncates, so a payload below 80 also yields 0.
     */
    private static int getBorderWidth(CssValue table) {
        switch (table.getType()) {
            case 9:
                return 0;
            case 10:
                return table.getRawIntValue() / 8 / 10;
            case 11:
                return 0;
            case 12:
                return table.getIntPayload() / 8 / 10;
            case 13:
                return 0;
            case 14:
                return table.getIntPayload() / 8 / 10;
            case 15:
                return CssValue.toFontSize(table.getHtmlFontUnitsValue()) / 10;
            case 16:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Registers the font named by a value during the pre-pass and counts how often it is used. A
     * multi-valued list contributes only its first entry's name. The capacity check comes before
     * the lookup, so once 100 fonts are stored, even known names stop being counted. New names are
     * compared with symbolFontNames to set isSymbol. maxFontUsage tracks the highest use count
     * among non-symbol fonts only.
     */
    private void registerFont(CssValue table) {
        if (table.isNull()) {
            return;
        }

        if (fontCount >= fonts.length) {
            return;
        }

        String fontName = null;
        if (table.isString()) {
            fontName = super.getStore().fontOf(table.duplicate()).getName();
        }
        else if (table.isMulti()) {
            EntryRef values = super.getStore().entryOf(table.duplicate());
            if (values.getChildCount() > 0) {
                fontName = values.getChildNode(0).getName();
            }
        }
        else {
            return;
        }

        if (fontName == null) {
            return;
        }

        // The single-element array works as an out parameter for tryGetValue; if the name is
        // found, it holds the existing slot.
        Integer[] fontIndex = {0};
        boolean found = fontIndexByName.tryGetValue(fontName, fontIndex);
        int defaultIndex = fontIndex[0];
        if (!found) {
            defaultIndex = fontCount;
            fonts[defaultIndex].name = fontName;
            fontIndexByName.addItem(fontName, Integer.valueOf(defaultIndex));

            for (String symbolFontName : symbolFontNames) {
                if (StringUtil.areEqual(fontName, symbolFontName, (short) 5)) {
                    fonts[defaultIndex].isSymbol = true;
                    break;
                }
            }
            // fontCount advances only for a new name, so repeated names keep one slot while their
            // useCount still grows.
            ++fontCount;
        }

        ++fonts[defaultIndex].useCount;
        if (fonts[defaultIndex].useCount > maxFontUsage) {
            if (!fonts[defaultIndex].isSymbol) {
                maxFontUsage = fonts[defaultIndex].useCount;
            }
        }
    }

    /**
     * Writes the node's span range directly; paragraph setup is done by the surrounding start and
     * end callbacks.
     */
    @Override 
    protected boolean onText(MapiObject node, 
		int context) {
        writeTextRange(node.getTextStart(), node.getTextEnd());
        return true;
    }

    /**
     * A node without children gets its paragraph properties from beginGroup here, which also sets
     * paragraphOpen. The paragraph is then closed only when this node is its parent's last child,
     * so sibling text continues in the same RTF paragraph.
     */
    @Override 
    protected void endText(MapiObject node, int context) {
        if (node.getFirstChild().isNull()) {
            beginGroup(node.duplicate());
        }

        if (paragraphOpen) {
            if (MapiObject.areEqual(node, node.getParent().getLastChild())) {
                endParagraph();
            }
        }
    }

    /**
     * Closes the outermost group opened by "{\rtf1" in startDocument, then flushes the writer.
     */
    @Override 
    protected void endDocument(MapiObject node, 
		int context) {
        writeControl("}\r\n", false);
        textWriter.setLineLength(0);
        textWriter.flush();
    }

    /**
     * Closes both the {\title and {\info groups that startTitle opened.
     */
    @Override 
    protected void endTitle(MapiObject node, 
		int context) {
        writeControl("}}", false);
    }

    /**
     * Inline nodes end exactly like text nodes.
     */
    @Override 
    protected void endInline(MapiObject node, 
		int context) {
        endText(node.duplicate(), context);
    }

    /**
     * Mirrors startLink. Property 46 (the hyperlink) closes the field-result and field groups, and
     * the character count grows by the link text length plus 2. Property 48 (the anchor) writes
     * {\*\bkmkend name} plus one more brace, closing the extra group startLink opened before
     * \*\bkmkstart. The document-wide BM_BEGIN anchor is skipped on both sides.
     */
    @Override 
    protected void endLink(MapiObject node, 
		int context) {
        CssValue linkValue = node.getPropertyValue(46).duplicate();
        if (!linkValue.isNull()) {
            writeControl("}}", false);

            String linkTable = super.getStore().fontOf(linkValue.duplicate()).getName();
            charCount += linkTable.length() + 2;
        }

        node.getPropertyValue(48).copyTo(linkValue);
        if (!linkValue.isNull()) {
            String anchor = super.getStore().fontOf(linkValue.duplicate()).getName();
            if (!"BM_BEGIN".equals(anchor)) {
                writeControl("{\\*\\bkmkend", true);
                writeEscapedString(anchor);
                writeControl("}}", false);
            }
        }

        // When the next sibling is of type 6, 15, 7 or 22, the current paragraph is handled by
        // endText so that the sibling starts fresh.
        MapiObject nextObject = node.getNextSibling().duplicate();
        if (!nextObject.isNull()) {
            switch (nextObject.getType()) {
                case 6:
                case 15:
                case 7:
                case 22:
                    endText(node.duplicate(), context);
                    break;
            }
        }

        // Re-enables \par output, which startLink turned off for the span of the link.
        suppressBreak = false;
    }

    @Override 
    protected void endList(MapiObject node, 
		int context) {
        --listLevel;
    }

    /**
     * Makes sure even an empty item produced a paragraph, closes it, and then increments the
     * current level's number, so the next item's numbered text shows the following value.
     */
    @Override 
    protected void endListItem(MapiObject node, 
		int context) {
        if (node.getFirstChild().isNull()) {
            beginGroup(node.duplicate());
        }

        if (paragraphOpen) {
            endParagraph();
        }

        if (listLevel > 0) {
            ++listLevels[listLevel - 1].number;
        }
        else {
            // Reached when listLevel is 0 or the -1 marker set by startListItem for an item
            // outside any list; the marker goes back to 0.
            listLevel = 0;
        }
    }

    /**
     * Pops the RowContext pushed by startTable. Depth is tested before it is decremented, so a
     * value of 1 means the outermost table has ended. Only then is a separate empty paragraph
     * written, with zero font size and zero space after.
     */
    @Override 
    protected void endTable(MapiObject node, 
		int context) {
        rowContexts.pop();

        if (tableDepth < 2) {
            writeControl("{\\pard\\fs0\\sa0\\par}", true);
        }

        --tableDepth;
    }

    @Override 
    protected void endPlainText(MapiObject node, int context) {
        endText(node.duplicate(), context);
    }

    /**
     * Removes the current cell's width. computeRowLayout pushed the row's widths in reverse order,
     * so the last entry always belongs to the cell now ending.
     */
    @Override 
    protected void endCell(MapiObject node, 
		int context) {
        { cellEdges.removeAt(cellEdges.size() - 1); }

        // A cell that never opened a paragraph still needs \pard, \intbl and paragraph properties
        // before its cell mark.
        if (!paragraphOpen) {
            resetParagraph();
            writeParagraphProperties(node.duplicate());
        }

        // Nested tables end a cell with \nestcell followed by a \nonesttables paragraph; top-level
        // cells use \cell. Either way, the cell mark counts as one character.
        if (tableDepth > 1) {
            writeControl("\\nestcell{\\nonesttables\\par}", false);
        }
        else {
            writeControl("\\cell", true);
        }

        charCount++;

        paragraphOpen = false;
    }

    /**
     * Nested rows write their row definition here, inside \*\nesttableprops after their cells,
     * because startRow writes the definition up front only for the outermost table.
     */
    @Override 
    protected void endRow(MapiObject node, 
		int context) {
        resetParagraph();
        if (tableDepth > 1) {
            writeControl("{\\*\\nesttableprops", true);
            writeRowStart(node.duplicate(), context);
            writeControl("\\nestrow}{\\nonesttables\\par}\r\n", false);
            charCount += 2;
            textWriter.setLineLength(0);
        }
        else {
            writeControl("\\row\r\n", false);
            charCount += 2;
            textWriter.setLineLength(0);
        }

        { cellEdges.removeAt(cellEdges.size() - 1); }
    }

    /**
     * Closes the "{" group that startSpan opened. The parent-type-4 test matches startSpan, which
     * writes nothing for such spans.
     */
    @Override 
    protected void endSpan(MapiObject node, 
		int context) {
        if (node.getParent().getType() != 4) {
            writeControl("}", false);
        }
    }

    /**
     * Converts a color value to its RTF color number: the table slot plus colorBase. A value that
     * is not a color, is empty, or was never registered (for example because the table was full)
     * gives 0, the automatic color. Example: the second registered color is in slot 1, so with
     * colorBase 1 it is written as 2.
     */
    private int getColorIndex(CssValue value) {
        Integer[] colorIndex = {0};
        boolean found = value.isColor() && !value.getColor().isEmpty()
                && colorIndexByKey.tryGetValue(Long.valueOf(value.getColor().getArgb()), colorIndex);
        int index = colorIndex[0];
        if (found) {
            return index + colorBase;
        }

        return 0;
    }

    /**
     * Looks a font up by the same naming rule as registerFont and returns its slot plus fontBase,
     * or 0 when the value is null, has no usable name, or was not registered. isSymbol[0] is
     * always reset to false first and is set to true only for a registered symbol font.
     */
    private int getFontIndex(CssValue value, boolean[] isSymbol) {
        isSymbol[0] = false;
        if (value.isNull()) {
            return 0;
        }

        String fontName = null;
        if (value.isString()) {
            fontName = super.getStore().fontOf(value.duplicate()).getName();
        }
        else if (value.isMulti()) {
            EntryRef values = super.getStore().entryOf(value.duplicate());
            if (values.getChildCount() > 0) {
                fontName = values.getChildNode(0).getName();
            }
        }

        Integer[] fontIndex = {0};
        boolean found = fontName != null && fontIndexByName.tryGetValue(fontName, fontIndex);
        int index = fontIndex[0];
        if (found) {
            isSymbol[0] = fonts[index].isSymbol;
            return index + fontBase;
        }

        return 0;
    }

    /**
     * One font-table entry: its name, how often the pre-pass saw it, and whether it is a symbol
     * font. The factory registered in the static block is used by TypeUtil to create instances.
     * The code writes fonts[i] fields directly, so the array built with Array.createInstance is
     * expected to hold ready instances.
     */
    private static class FontEntry extends Struct {
        String name;
        int useCount;
        boolean isSymbol;

        static {
            TypeUtil.register(FontEntry.class, new StructFactory() {
                public FontEntry newEntry() {
                    return new FontEntry();
                }

                @Override
                public Object create() {
                    return newEntry();
                }
            });
        }

        public FontEntry() {
        }

        /**
         * Copies field by field into an existing entry, so the target keeps its identity within
         * any array that holds it.
         */
        public void copyTo(FontEntry other) {
            other.name = name;
            other.useCount = useCount;
            other.isSymbol = isSymbol;
        }

        public FontEntry copy() {
            FontEntry other = new FontEntry();
            copyTo(other);
            return other;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Names are compared with ObjectUtil.areEqual, which accepts null names; hashCode uses the
         * same three fields, so equal entries hash alike.
         */
        private boolean fieldsEqual(FontEntry that) {
            return ObjectUtil.areEqual(that.name, this.name)
                    && that.useCount == this.useCount
                    && that.isSymbol == this.isSymbol;
        }

        @Override 
        public int hashCode() {
            final int prime = 31;
            int h = 1;
            h = prime * h + useCount;
            h = prime * h + ((name == null) ? 0 : name.hashCode());
            // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
            h = prime * h + (isSymbol ? 1231 : 1237);
            return h;
        }

        @Override 
        public boolean equals(Object obj) {
            // The assert fires only with assertions enabled; without them, a null argument falls
            // through to the null check below and returns false.
            assert (obj != null);
            if (ObjectUtil.referenceEquals((Object) null, obj)) {
                return false;
            }

            if (ObjectUtil.referenceEquals((Object) this, obj)) {
                return true;
            }

            if (!(obj instanceof FontEntry)) {
                return false;
            }

            return fieldsEqual((FontEntry) obj);
        }

        @Override 
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((FontEntry) dst);
        }
    }

    /**
     * State for one list nesting level: the list type taken from property 42 and the number the
     * next item will show. writeListItem numbers items only for type 2 at the top level; every
     * other case gets a bullet.
     */
    private static class ListLevel extends Struct {
        byte type;
        short number;

        static {
            TypeUtil.register(ListLevel.class, new StructFactory() {
                public ListLevel newEntry() {
                    return new ListLevel();
                }

                @Override
                public Object create() {
                    return newEntry();
                }
            });
        }

        public ListLevel() {
        }

        /**
         * Defaults for a new level: type 1 (bulleted) and numbering starting at 1; startList may
         * then override both from node properties.
         */
        final void reset() {
            type = 1;
            number = 1;
        }

        public void copyTo(ListLevel other) {
            other.type = type;
            other.number = number;
        }

        public ListLevel copy() {
            ListLevel other = new ListLevel();
            copyTo(other);
            return other;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Both fields count; hashCode mixes the same two values with the prime 31.
         */
        private boolean fieldsEqual(ListLevel that) {
            return that.type == this.type
                    && that.number == this.number;
        }

        @Override 
        public int hashCode() {
            final int prime = 31;
            int h = 1;
            h = prime * h + type;
            h = prime * h + number;
            return h;
        }

        @Override 
        public boolean equals(Object obj) {
            assert (obj != null);
            if (ObjectUtil.referenceEquals((Object) null, obj)) {
                return false;
            }

            if (ObjectUtil.referenceEquals((Object) this, obj)) {
                return true;
            }

            if (!(obj instanceof ListLevel)) {
                return false;
            }

            return fieldsEqual((ListLevel) obj);
        }

        @Override 
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((ListLevel) dst);
        }
    }

    /**
     * Number of tables currently open: 1 inside a top-level table and 2 or more inside nested
     * tables. resetParagraph, endCell, endRow, startRow and endTable all branch on it.
     */
    private int tableDepth;

    /**
     * Running count of characters the output represents: text repeats, 2 for each paragraph or row
     * end, 1 for a cell mark or attachment placeholder, 5 for an object, and link lengths.
     * endImage passes it to the object filter as the current position.
     */
    private int charCount;

    /**
     * Charset suffixes that writeFontTable strips to build a base font name alongside the full
     * name.
     */
    private static final String[] charsetSuffixes =
        {" CE", " Cyr", " Greek", " Tur", " Baltic", " UPC"};

    /**
     * While true, endParagraph still updates its counters but writes no \par; startLink sets it
     * and endLink clears it, so block content inside a link adds no paragraph breaks.
     */
    private boolean suppressBreak;

    /**
     * Reports whether the name ends with one of the charset suffixes, compared with
     * StringUtil.endsWith in mode 5, and returns the length of the name without it through
     * fontNameBase[0]. A suffix is tried only when it is shorter than the name, so a name made of
     * the suffix alone is never stripped. The first matching suffix wins. Example: "Arial CE" has
     * length 8 and matches " CE", so the result is true with base length 5, giving "Arial".
     * Without a match, the base length stays the full length.
     */
    private static boolean stripCharsetSuffix(String fontName, int[] fontNameBase) {
        fontNameBase[0] = fontName.length();

        for (int i = 0; i < charsetSuffixes.length; ++i) {
            if (charsetSuffixes[i].length() < fontName.length()) {
                if (StringUtil.endsWith(fontName, charsetSuffixes[i], (short) 5)) {
                    fontNameBase[0] -= charsetSuffixes[i].length();
                    return true;
                }
            }
        }

        return false;
    }

    @Override 
    public final boolean canEmit() {
        return active && textWriter.isReady();
    }

    /**
     * Finishes the text writer and then stops accepting output; canEmit returns false afterwards.
     */
    @Override 
    public final void finish() {
        textWriter.finish();
        active = false;
    }

    /**
     * Returns the writer and the base class to a pre-document state. Table depth, list depth, the
     * open-paragraph flag, both lookup dictionaries and both table counts are cleared, so the next
     * startDocument rebuilds the font and color tables from slot 0.
     */
    @Override 
    public final void flushAndReset() {
        textWriter.reset();
        super.reset();
        tableDepth = 0;
        listLevel = 0;
        paragraphOpen = false;
        fontIndexByName.clear();
        colorIndexByKey.clear();
        colorCount = 0;
        fontCount = 0;
        active = false;
    }

    /**
     * Writes paragraph-level properties taken from the node. Spacing and indent lengths are
     * written only when their eighths value is below 10000. Space before (property 30) is written
     * only for a node without a parent or for its parent's first child, so stacked siblings do not
     * each add it. An alignment control is always written, defaulting to \ql when property 23 is
     * absent.
     */
    private void writeParagraphProperties(MapiObject object) {
        boolean hasAlignment = false;
        for (StyleProperty property : object.getPropertyEnumerator()) {
            switch (property.getPropertyId()) {
                case 30:
                    if (!object.getParent().isNull() && !MapiObject.areEqual(object.getParent().getFirstChild(), object)) {
                        break;
                    }
                    writePropertyValue("\\sb", property.getValue().duplicate(), 10000);
                    break;
                case 31:
                    writePropertyValue("\\sa", property.getValue().duplicate(), 10000);
                    break;
                case 28:
                    writePropertyValue("\\li", property.getValue().duplicate(), 10000);
                    break;
                case 29:
                    writePropertyValue("\\ri", property.getValue().duplicate(), 10000);
                    break;
                case 24:
                    writePropertyValue("\\fi", property.getValue().duplicate());
                    break;

                case 25:
                    writeControlWithValue("\\cbpat", getColorIndex(property.getValue().duplicate()));
                    break;
                case 23:
                    hasAlignment = true;
                    writeAlignment(property.duplicate());
                    break;
            }
        }

        if (!hasAlignment) {
            writeControl("\\ql", true);
        }
    }

    /**
     * Same as the three-argument form, with no practical upper bound on the value.
     */
    private void writePropertyValue(String control, CssValue value) {
        writePropertyValue(control, value.duplicate(), Integer.MAX_VALUE);
    }

    /**
     * Values that are not lengths are ignored. The limit is exclusive: an eighths value equal to
     * maxValue is also skipped.
     */
    private void writePropertyValue(String control, CssValue value, int maxValue) {
        if (!value.isLength()) {
            return;
        }

        if (value.getEighthsValue() >= maxValue) {
            return;
        }

        writeControlWithValue(control, value.getEighthsValue());
    }

    /**
     * Property enum values map as 1 centered, 2 right, 3 justified; any other value is
     * left-aligned.
     */
    private void writeAlignment(StyleProperty property) {
        switch (property.getValue().getEnumValue()) {
            case 1:
                writeControl("\\qc", true);
                break;
            case 2:
                writeControl("\\qr", true);
                break;
            case 3:
                writeControl("\\qj", true);
                break;
            default:
                writeControl("\\ql", true);
                break;
        }
    }

    /**
     * Writes one cell's formatting before its \cellx. Top, right (properties 33 and 34) and bottom
     * padding are written with their unit controls when they are lengths below 4000 eighths. Enum
     * value 2 of property 26 gives bottom vertical alignment, and property 25 gives the cell
     * background. Property 36 is copied to the first out array and property 37 to the second; both
     * start as EMPTY, so a missing property reads as null to the caller.
     */
    private void writeCellProperties(MapiObject rowObject, CssValue[] rowHeight, CssValue[] rowHeightType) {
        boolean hasBackgroundColor = false;
        CssValue.EMPTY.copyTo(rowHeight[0]);
        CssValue.EMPTY.copyTo(rowHeightType[0]);

        for (StyleProperty property : rowObject.getPropertyEnumerator()) {
            switch (property.getPropertyId()) {
                case 32:
                    if (property.getValue().isLength()) {
                        if (property.getValue().getEighthsValue() < 4000) {
                            writeControlWithValue("\\clpadt", property.getValue().getEighthsValue());
                            writeControl("\\clpadft3", true);
                        }
                    }

                    break;
                case 33:
                case 34:
                    if (property.getValue().isLength()) {
                        if (property.getValue().getEighthsValue() < 4000) {
                            writeControlWithValue("\\clpadr", property.getValue().getEighthsValue());
                            writeControl("\\clpadfr3", true);
                        }
                    }

                    break;
                case 35:
                    if (property.getValue().isLength()) {
                        if (property.getValue().getEighthsValue() < 4000) {
                            writeControlWithValue("\\clpadb", property.getValue().getEighthsValue());
                            writeControl("\\clpadfb3", true);
                        }
                    }

                    break;
                case 26:
                    if (property.getValue().getEnumValue() == 2) {
                        writeControl("\\clvertalb", true);
                    }

                    break;
                case 36:
                    property.getValue().copyTo(rowHeight[0]);
                    break;
                case 37:
                    property.getValue().copyTo(rowHeightType[0]);
                    break;

                case 25:
                    hasBackgroundColor = true;
                    writeControlWithValue("\\clcbpat", getColorIndex(property.getValue().duplicate()));
                    break;

                default:
                    continue;
            }
        }

        // Without its own background, the cell takes the first non-null background found on its
        // parent and then its grandparent; if neither has one, no \clcbpat is written.
        if (!hasBackgroundColor) {
            MapiObject[] ancestors = new MapiObject[] {rowObject.getParent(), rowObject.getParent().getParent()};
            for (MapiObject ancestor : ancestors) {
                CssValue backgroundColor = ancestor.getPropertyValue(25).duplicate();
                if (!backgroundColor.isNull()) {
                    writeControlWithValue("\\clcbpat", getColorIndex(backgroundColor.duplicate()));
                    break;
                }
            }
        }
    }

    /**
     * Writes each registered color as \redN\greenN\blueN followed by ";". startDocument writes the
     * leading ";" entry first, which is why colorBase is 1.
     */
    private void writeColorTable() {
        for (int i = 0; i < colorCount; ++i) {
            writeControlWithValue("\\red", (int) (colors[i].getRed() & 0xffffffffL));
            writeControlWithValue("\\green", (int) (colors[i].getGreen() & 0xffffffffL));
            writeControlWithValue("\\blue", (int) (colors[i].getBlue() & 0xffffffffL));
            writeControl(";", false);
        }
    }

    /**
     * Writes one {\fN\fswiss\fcharsetC name;} group per registered font, numbered from fontBase.
     * Symbol fonts get charset 2; all others use the charset derived from the document code page.
     * Ampersands in names are replaced with "_amp_". When stripCharsetSuffix matches, the full
     * name goes into an {\fname ...;} destination and the base name becomes the font name.
     * Example: "Arial CE" is written as {\fname Arial CE;}Arial; inside the font group.
     */
    private void writeFontTable(int codePage) {
        for (int i = 0; i < fontCount; ++i) {
            writeControlWithValue("{\\f", i + fontBase);
            writeControl("\\fswiss", true);
            if (!fonts[i].isSymbol) {
                writeControlWithValue("\\fcharset", codePage);
            }
            else {
                writeControlWithValue("\\fcharset", 2);
            }

            String fontName = fonts[i].name;
            if (StringUtil.indexOf(fontName, '&') >= 0) {
                fontName = StringUtil.replace(fontName, "&", "_amp_");
            }

            int[] fontNameBase = {0};
            boolean numericCharset = stripCharsetSuffix(fontName, fontNameBase);
            int nameBase = fontNameBase[0];
            if (numericCharset) {
                writeControl("{\\fname", true);
                writeEscapedString(fontName);
                writeControl(";}", false);
                // The third argument of writeEscapedRange is a length, so passing the base length
                // from index 0 writes exactly the name without its suffix.
                writeEscapedRange(fontName, 0, nameBase);
                writeControl(";}", false);
            }
            else {
                writeEscapedString(fontName);
                writeControl(";}", false);
            }
        }
    }

    /**
     * Writes list-item paragraph formatting. The node is changed in place as the code climbs to
     * the nearest ancestor of type 16, which is why callers pass a duplicate. Along the way, a
     * type-6 ancestor that has an earlier sibling marks this paragraph as a continuation (nested),
     * which gets \pnlvlcont instead of new number or bullet text. The ancestor's own parent then
     * supplies space before or after, but only when the ancestor is that parent's first or last
     * child.
     */
    private void writeListItem(MapiObject node) {
        boolean nested = false;
        while (!node.isNull() && node.getType() != 16) {
            if (node.getType() == 6) {
                if (!node.getPreviousSibling().isNull()) {
                    nested = true;
                }
            }

            node.getParent().copyTo(node);
        }

        if (!node.isNull()) {
            boolean topBlank = MapiObject.isSame(node, node.getParent().getFirstChild());
            boolean bottomBlank = MapiObject.isSame(node, node.getParent().getLastChild());
            node.getParent().copyTo(node);
            if (!node.isNull()) {
                if (topBlank) {
                    writePropertyValue("\\sb", node.getPropertyValue(30).duplicate());
                }

                if (bottomBlank) {
                    writePropertyValue("\\sa", node.getPropertyValue(31).duplicate());
                }
            }
        }

        // The indent grows by 600 per open list: one level gives \li600, two levels give \li1200.
        writeControlWithValue("\\li", listLevel * 600);
        // Numbered output happens only with exactly one open list of type 2; any deeper level is
        // bulleted whatever its type.
        if ((listLevel == 1)
                && (listLevels[listLevel - 1].type == 2)) {
            writeControlWithValue("\\fi", -360);
            if (nested) {
                writeControl("\\pnlvlcont", true);
                writeControl("\\pnindent360", true);
            }
            else {
                writeControl("{\\pntext", true);
                // The visible number text pads one-digit numbers with an extra space, so 7 becomes
                // "7.  " and 12 becomes "12. ", keeping text starts aligned.
                String number = ShortUtil.format(listLevels[listLevel - 1].number);
                writeEscapedString(number);
                writeControl(". ", false);
                if (number.length() == 1) {
                    writeControl(" ", false);
                }

                writeControl("}", false);
                writeControl("{\\*\\pn", true);
                writeControl("\\pnlvlbody", true);
                writeControl("\\pndec", true);
                writeControlWithValue("\\pnstart", listLevels[listLevel - 1].number);
                writeControl("\\pnindent360", true);
                writeControl("\\pnql", true);
                writeControl("{\\pntxta.}}", false);
            }
        }
        else {
            // Bullets use a smaller hanging indent than numbers (240 instead of 360) and draw
            // character B7 in the Symbol font that startDocument seeded at symbolFontIndex.
            writeControlWithValue("\\fi", -240);
            if (nested) {
                writeControl("\\pnlvlcont", true);
                writeControl("\\pnindent240", true);
            }
            else {
                writeControl("{\\pntext", true);
                writeControl("*   }", false);
                writeControl("{\\*\\pn", true);
                writeControl("\\pnlvlblt", true);
                writeControlWithValue("\\pnf", symbolFontIndex + fontBase);
                writeControl("\\pnindent240", true);
                writeControl("\\pnql", true);
                writeControl("{\\pntxtb\\'B7}}", false);
            }
        }
    }

    /**
     * Reads a property only from the node's own properties. If the same id appears more than once,
     * the last one wins; if none is found, or the node has no own properties, EMPTY is returned.
     */
    private static CssValue getProperty(MapiObject node, int property) {
        CssValue result = CssValue.EMPTY.duplicate();
        if (node.getOwnProperties() == null) {
            return result;
        }

        for (StyleProperty prop : node.getOwnProperties()) {
            if (prop.getPropertyId() == property) {
                prop.getValue().copyTo(result);
            }
        }

        return result;
    }

    /**
     * Counts the node and all its following siblings. The node is changed in place while walking,
     * so callers pass a duplicate.
     */
    private int countSiblings(MapiObject node) {
        int count = 0;
        while (!node.isNull()) {
            ++count;
            node.getNextSibling().copyTo(node);
        }

        return count;
    }

    /**
     * Computes one width per cell, starting at line and moving through its siblings (line is
     * changed in place). A set width comes from property 36, either as a percentage of pageWidth
     * or as an absolute or pixel length in eighths, and is raised to the text estimate when the
     * cell starts with text. Each width is capped by what is still unassigned. Whatever remains is
     * then split equally among zero-width cells, or among all cells if none is zero. Example:
     * pageWidth 9170 with three cells, the first set to 3000 and the others unset, leaves 6170 for
     * two empty cells, giving [3000, 3085, 3085].
     */
    private List<Integer> computeCellWidths(MapiObject line, int pageWidth) {
        List<Integer> nullEntries = new List<Integer>();
        List<Integer> widths = new List<Integer>();
        int remainingWidth = pageWidth;
        while (!line.isNull()) {
            CssValue columnWidth = getProperty(line.duplicate(), 
				36).duplicate();
            int width = 0;
            if (!columnWidth.isNull()) {
                if (columnWidth.isPercent()) {
                    width = pageWidth * (columnWidth.getIntValue() / 10000) / 100;
                }
                else if (columnWidth.isAbsoluteLength() || columnWidth.isPixels()) {
                    width = columnWidth.getEighthsValue();
                }

                if (!line.getFirstChild().isNull()) {
                    if (line.getFirstChild().isText()) {
                        int[] widthRef = {width};
                        adjustCellWidth(line.getFirstChild().duplicate(), 
							widthRef);
                        width = widthRef[0];
                    }
                }
            }

            int childWidth = MathUtil.min(width, remainingWidth);
            remainingWidth -= childWidth;
            // Zero-width cells are remembered by position so only they share the leftover width.
            if (childWidth == 0) {
                nullEntries.addItem(widths.size());
            }

            widths.addItem(childWidth);
            line.getNextSibling().copyTo(line);
        }

        // A row without cells returns the empty list before the division below, which would
        // otherwise divide by zero.
        if (widths.size() == 0) {
            return widths;
        }

        boolean hasNullEntries = (nullEntries.size() > 0);
        int cellWidth = remainingWidth / (hasNullEntries ? nullEntries.size() : widths.size());
        for (int i = 0; i < widths.size(); ++i) {
            if ((hasNullEntries && widths.get_Item(i) == 0) || !hasNullEntries) {
                widths.set_Item(i, widths.get_Item(i) + cellWidth);
            }
        }

        return widths;
    }

    /**
     * lineHeight is the cell's first-child text node and lineHeight2 carries the cell width in and
     * out. The width is raised to at least the text's estimated width times a factor taken from
     * property 21. The factor is 15 when the property is absent or of another type, pixels divided
     * by 1.33 for pixel values, and the converted font size divided by 16 for HTML font units.
     * Example: text "Ab" estimates 18 + 9 = 27; with the default factor 15, the width becomes at
     * least 405.
     */
    private void adjustCellWidth(MapiObject lineHeight,  int[] lineHeight2) {
        CssValue rawLineHeight = getProperty(lineHeight.duplicate(), 
			21).duplicate();
        int lineHeightFactor = 0;
        if (rawLineHeight.isNull()) {
            lineHeightFactor = 15;
        }
        else if (rawLineHeight.isPixels()) {
            lineHeightFactor = TypeUtil.toInt32(Double.valueOf(rawLineHeight.getPixelsIntValue() / 1.33), 14);
        }
        else if (rawLineHeight.isHtmlFontUnits()) {
            lineHeightFactor = CssValue.toFontSize(rawLineHeight.getHtmlFontUnitsValue()) / 16;
        }
        else {
            lineHeightFactor = 15;
        }

        int tightLineHeight = estimateTextWidth(extractText(lineHeight.duplicate()));
        tightLineHeight *= lineHeightFactor;
        lineHeight2[0] = MathUtil.max(lineHeight2[0], tightLineHeight);
    }

    /**
     * Rough width estimate: 18 per uppercase letter and 9 for every other character, so "Hi!"
     * gives 18 + 9 + 9 = 36.
     */
    private static int estimateTextWidth(String text) {
        int width = 0;
        for (int j = 0; j < text.length(); ++j) {
            char ch = text.charAt(j);
            if (CharUtil.isLower(ch)) {
                width += 9;
            }
            else if (CharUtil.isUpper(ch)) {
                width += 18;
            }
            else {
                width += 9;
            }
        }

        return width;
    }

    /**
     * Per-table layout state, pushed by startTable and popped by endTable. cellWidthsByRow keeps
     * the first width list computed for each cell count, so later rows with the same number of
     * cells reuse the same column edges. borderFlags holds the table's own border bits, which
     * getCellBorderFlags applies to the outer edges.
     */
    private static class RowContext {
        public RowContext() {
        }

        public final Dictionary<Integer, List<Integer>> cellWidthsByRow =
            new Dictionary<Integer, List<Integer>>();
        public int borderFlags;
    }

    /**
     * Prepares cellEdges for a row. The available width is the top entry of cellEdges (the width
     * of the enclosing cell when the table is nested) or 9240 at top level, minus 70. A top-level
     * row therefore gets 9170. A percentage width on the row's parent scales this only when the
     * table is nested. The row width is pushed first, then the cell widths, which endCell and
     * endRow later pop in matching order.
     */
    private void computeRowLayout(MapiObject object) {
        int pageWidth = cellEdges.size() > 0 ? (cellEdges.get_Item(cellEdges.size() - 1)) : (9240);
        pageWidth -= 70;

        for (StyleProperty property : object.getParent().getPropertyEnumerator()) {
            if (property.getPropertyId() == 36) {
                if (property.getValue().isPercent()) {
                    if (cellEdges.size() > 0) {
                        pageWidth = TypeUtil.toInt32(Float.valueOf(pageWidth * property.getValue().getPercentValue() / 100.0F), 13);
                    }
                }
            }
        }

        cellEdges.addItem(pageWidth);
        List<Integer> cellWidths = computeCellWidths(object.getFirstChild().duplicate(), 
			cellEdges.get_Item(cellEdges.size() - 1));
        // Once a width list exists for this cell count, it replaces the newly computed one,
        // keeping the columns of rows with equal cell counts aligned.
        Dictionary<Integer, List<Integer>> rowContextWidths = rowContexts.peek().cellWidthsByRow;
        if (!rowContextWidths.containsKey(cellWidths.size())) {
            rowContextWidths.set_Item(cellWidths.size(), cellWidths);
        }
        else {
            cellWidths = rowContextWidths.get_Item(cellWidths.size());
        }

        // Widths are pushed in reverse so that each finished cell removes its own width from the top.
        for (int i = cellWidths.size() - 1; i >= 0; --i) {
            cellEdges.addItem(cellWidths.get_Item(i));
        }
    }

    /**
     * Used as a stack: for each open row, its total width with its remaining cell widths above it,
     * the current cell's width on top.
     */
    private final List<Integer> cellEdges = new List<Integer>();
    private final Stack<RowContext> rowContexts = new Stack<RowContext>();

    /**
     * Writes a row definition: \trowd with automatic width and fit, then nothing more for a row
     * without cells. Background and right-to-left settings come from the row's parent, then height
     * (property 37, absolute or pixel only) and background come from the row itself, and finally
     * the cell definitions.
     */
    private void writeRowStart(MapiObject object, int cellCount) {
        writeControl("\\trowd\\trftsWidth1\\trautofit1", true);

        if (object.getFirstChild().isNull()) {
            return;
        }

        for (StyleProperty property : object.getParent().getPropertyEnumerator()) {
            switch (property.getPropertyId()) {
                case 25:
                    writeControlWithValue("\\trcbpat", getColorIndex(property.getValue().duplicate()));
                    break;
                case 11:
                    if (property.getValue().getBooleanValue()) {
                        writeControl("\\rtlrow", true);
                    }

                    break;
            }
        }

        for (StyleProperty property : object.getPropertyEnumerator()) {
            switch (property.getPropertyId()) {
                case 37:
                    if (property.getValue().isAbsoluteLength() || property.getValue().isPixels()) {
                        writeControlWithValue("\\trrh", property.getValue().getEighthsValue());
                    }

                    break;
                case 25:
                    writeControlWithValue("\\trcbpat", getColorIndex(property.getValue().duplicate()));
                    break;
            }
        }

        writeCells(object.duplicate());
    }

    /**
     * Writes each cell's properties, borders and right edge. \cellx takes cumulative positions, so
     * widths [3000, 3085, 3085] become \cellx3000, \cellx6085 and \cellx9170. The width list is
     * looked up by this row's cell count in the top RowContext, so computeRowLayout must already
     * have stored it for this table.
     */
    private void writeCells(MapiObject rowObject) {
        int columnCount = countSiblings(rowObject.getFirstChild().duplicate());

        RowContext rowContext = rowContexts.peek();

        List<Integer> cellContexts = rowContext.cellWidthsByRow.get_Item(columnCount);

        MapiObject columnObject = rowObject.getFirstChild().duplicate();
        int offset = 0;
        int cellWidthIndex = 0;
        while (!columnObject.isNull()) {
            CssValue[] rowSpan = new CssValue[] {new CssValue()};
            CssValue[] rowHeight = new CssValue[] {new CssValue()};
            writeCellProperties(columnObject.duplicate(), rowSpan, rowHeight);
            rowSpan[0].copyTo(rowSpan[0]);
            rowHeight[0].copyTo(rowHeight[0]);

            // Only in single-column tables, an empty cell whose second out value (property 37) is
            // set forces a tiny font and an explicit row height. Pixel values are written from
            // their eighths value and absolute lengths from their point value.
            if (cellContexts.size() == 1) {
                if (!rowHeight[0].isNull() && columnObject.getFirstChild().isNull()) {
                    writeControlWithValue("\\fs", 4);
                    if (rowHeight[0].isPixels()) {
                        writeControlWithValue("\\trrh", rowHeight[0].getEighthsValue());
                    }
                    else if (rowHeight[0].isAbsoluteLength()) {
                        writeControlWithValue("\\trrh", rowHeight[0].getPointsIntValue());
                    }
                }
            }

            offset += cellContexts.get_Item(cellWidthIndex);
            writeBorders(getCellBorderFlags(rowObject.duplicate(), 
				rowContext, columnObject.duplicate()));
            writeControlWithValue("\\cellx", offset);

            columnObject.getNextSibling().copyTo(columnObject);
            ++cellWidthIndex;
        }
    }

    /**
     * tableObject here is the row node passed by writeCells. The cell's own border bits are
     * combined with the table's bits on outer edges only: top (0x01) for the first row, bottom
     * (0x02) for the last row, left (0x04) for the first cell and right (0x08) for the last cell.
     * Example: the table sets all four bits and a middle cell of the first row has none of its
     * own, so the result is 0x01.
     */
    private int getCellBorderFlags(MapiObject tableObject, RowContext rowContext, MapiObject object) {

        int result = getBorderFlags(object.duplicate());
        result |= tableObject.getPreviousSibling().isNull() ? (rowContext.borderFlags & 0x01) : 0x00;
        result |= tableObject.getNextSibling().isNull() ? (rowContext.borderFlags & 0x02) : 0x00;
        result |= object.getPreviousSibling().isNull() ? (rowContext.borderFlags & 0x04) : 0x00;
        result |= object.getNextSibling().isNull() ? (rowContext.borderFlags & 0x08) : 0x00;
        return result;
    }

    /**
     * Each set bit writes a single border of width 10 together with padding of 30 on all four
     * sides. The padding text is repeated for every border that is written.
     */
    private void writeBorders(int flags) {
        String cellWidth = "30";
        String cellControls = StringUtil.concat(new String[]{"\\brdrs\\brdrw10 ", "\\clpadfl3\\clpadl",
                cellWidth, " \\clpadft3\\clpadt", cellWidth, " \\clpadfb3\\clpadb",
                cellWidth, " \\clpadfr3\\clpadr", cellWidth});
        if ((flags & 0x01) == 0x01) {
            writeControl(StringUtil.concat(new String[]{"\\clbrdrt", cellControls}), true);
        }

        if ((flags & 0x04) == 0x04) {
            writeControl(StringUtil.concat(new String[]{"\\clbrdrl", cellControls}), true);
        }

        if ((flags & 0x02) == 0x02) {
            writeControl(StringUtil.concat(new String[]{"\\clbrdrb", cellControls}), true);
        }

        if ((flags & 0x08) == 0x08) {
            writeControl(StringUtil.concat(new String[]{"\\clbrdrr", cellControls}), true);
        }
    }

    /**
     * \pard drops all paragraph properties, including table membership, so paragraphs inside
     * tables must add \intbl again; \itap is needed only when the nesting depth is greater than 1.
     */
    private void resetParagraph() {
        writeControl("\\pard", true);
        if (tableDepth <= 0) {
            return;
        }

        writeControl("\\intbl", true);
        if (tableDepth > 1) {
            writeControlWithValue("\\itap", tableDepth);
        }
    }

    /**
     * Gathers border bits from the node's own visible border properties: 88 to 91 set top, bottom,
     * left and right, and property 38 returns all four at once without checking the rest. A node
     * without own properties gets 0.
     */
    private int getBorderFlags(MapiObject line) {
        if (line.getOwnProperties() == null) {
            return 0x00;
        }

        int cellFormats = 0x00;

        for (StyleProperty prop : line.getOwnProperties()) {
            if (isVisibleBorder(prop.duplicate())) {
                switch (prop.getPropertyId()) {
                    case 38:
                        return 0x01 | 0x02 | 0x04 | 0x08;
                    case 88:
                        cellFormats |= 0x01;
                        break;
                    case 89:
                        cellFormats |= 0x02;
                        break;
                    case 90:
                        cellFormats |= 0x04;
                        break;
                    case 91:
                        cellFormats |= 0x08;
                        break;
                }
            }
        }

        return cellFormats;
    }

    /**
     * A border counts as visible only when its value is a non-empty string other than none, hidden
     * or inherit.
     */
    private boolean isVisibleBorder(StyleProperty prop) {
        if (prop.isEmpty()) {
            return false;
        }

        if (!(prop.getValue().isString())) {
            return false;
        }

        String value = super.getStore().fontOf(prop.getValue().duplicate()).getName();
        if (StringUtil.isNullOrEmpty(value)) {
            return false;
        }

        switch (borderStyles.indexOf(value)) {
            case 0:
            case 1:
            case 2:
                return false;
            default:
                break;
        }

        return true;
    }

    /**
     * Maps character properties to RTF controls. Boolean properties write their explicit off form
     * when false (such as \b0), so a span can switch off formatting it inherited from its
     * paragraph. Colors and fonts go through the table index lookups, so unregistered values fall
     * back to 0.
     */
    private void writeCharacterProperties(MapiObject record) {
        for (StyleProperty property : record.getPropertyEnumerator()) {
            switch (property.getPropertyId()) {
                case 2:
                    writeControl(property.getValue().getBooleanValue() ? "\\b" : "\\b0", true);
                    break;
                case 3:
                    writeControl(property.getValue().getBooleanValue() ? "\\i" : "\\i0", true);
                    break;
                case 4:
                    writeControl(property.getValue().getBooleanValue() ? "\\ul" : "\\ul0", true);
                    break;
                case 7:
                    writeControl(property.getValue().getBooleanValue() ? "\\strike" : "\\strike0", true);
                    break;
                case 11:
                    writeControl(property.getValue().getBooleanValue() ? "\\rtlch" : "\\ltrch", true);
                    break;
                case 17:
                    writeControlWithValue("\\lang", property.getValue().getIntegerValue());
                    break;
                case 6:
                    writeControl(property.getValue().getBooleanValue() ? "\\super" : "\\super0", true);
                    break;
                case 18:
                    writeControlWithValue("\\highlight", getColorIndex(property.getValue().duplicate()));
                    break;
                case 5:
                    writeControl(property.getValue().getBooleanValue() ? "\\sub" : "\\sub0", true);
                    break;
                case 21:
                    int fsize;

                    // A zero from getBorderWidth means the size could not be converted, so no \fs
                    // is written and the inherited size remains.
                    if ((fsize = getBorderWidth(property.getValue().duplicate())) != 0) {
                        writeControlWithValue("\\fs", fsize);
                    }

                    break;
                case 20:
                    writeControlWithValue("\\cf", getColorIndex(property.getValue().duplicate()));
                    break;
                case 22:
                    boolean[] isSymbol = {false};
                    int fontIndex = getFontIndex(property.getValue().duplicate(), 
						isSymbol);

                    // For symbol fonts, the associated-font controls \loch\af and \dbch\af0\hich
                    // are written before \f.
                    if (isSymbol[0]) {
                        writeControlWithValue("\\loch\\af", fontIndex);
                        writeControl("\\dbch\\af0\\hich", true);
                    }

                    writeControlWithValue("\\f", fontIndex);
                    break;
            }
        }
    }

    /**
     * The current run is ended after the base class records the attribute.
     */
    @Override 
    void onAttribute(FormatBuilder builder, int data, String attribute) {
        super.onAttribute(builder, data, attribute);
        builder.endRun();
    }

    /**
     * Writes a node's spans. Runs of kind 8192 become \line with CRLF (resetting the line length),
     * 16384 becomes \tab, 24576 and 32768 become one space per repeat, and 40960 writes the
     * characters in the chunks that locate provides. Every kind listed adds its repeat count to
     * charCount; other kinds write nothing.
     */
    private void writeTextRange(long startOffset, long endOffset) {
        long offset = startOffset;
        while (offset != endOffset) {
            FormatBuilder.SpanInfo run = super.getStore().spanAt(offset).copy();
            int repeat = run.getLength();
            switch (run.getKind()) {
                case 8192: {
                    charCount += repeat;
                    int i = 0;
                    do {
                        writeControl("\\line\r\n", false);
                    } while (++i != repeat);

                    textWriter.setLineLength(0);
                    break;
                }
                case 16384: {
                    charCount += repeat;
                    int i = 0;
                    do {
                        writeControl("\\tab", true);
                    } while (++i != repeat);

                    break;
                }
                case 24576:
                    charCount += repeat;
                    do {
                        writeEscapedString(" ");
                    } while (--repeat != 0);

                    break;
                case 32768: {
                    charCount += repeat;
                    int i = 0;
                    do {
                        writeEscapedString(" ");
                    } while (++i != repeat);

                    break;
                }
                case 40960: {
                    charCount += repeat;
                    int i = 0;
                    do {
                        char[] characters = null;
                        int charactersCount = 0;
                        int charactersRead = 0;
                        char[][] charactersRef = {characters};
                        int[] countRef = {charactersCount};
                        int[] readRef = {charactersRead};
                        run.locate(i, charactersRef, countRef, readRef);
                        characters = charactersRef[0];
                        charactersCount = countRef[0];
                        charactersRead = readRef[0];
                        writeChars(characters, charactersCount, charactersRead);
                        i += charactersRead;
                    } while (i != repeat);

                    break;
                }
                default:
                    break;
            }

            // Both the offset and the run size are masked to their low 32 bits before being added,
            // so the size is treated as unsigned.
            offset = (offset & 0xffffffffL) + (run.size() & 0xffffffffL);
        }
    }

    /**
     * Writes \par unless suppressBreak is set or the current state node is of type 6 and has no
     * children. The character count, line length and paragraphOpen are updated in every case.
     */
    private void endParagraph() {
        if (!suppressBreak) {
            if (!((getState().node.getType() == 6) && getState().node.getLastChild().isNull())) {
                writeControl("\\par\r\n", false);
            }
        }

        charCount += 2;
        textWriter.setLineLength(0);
        paragraphOpen = false;
    }

    /**
     * Opens a paragraph for the node: \pard (plus table markers), list-item formatting when a list
     * is open, and the parent's paragraph properties unless the parent is of type 3. \plain then
     * resets character formatting before the parent's character properties are written. \f0 is
     * added when the parent sets no font.
     */
    private void beginGroup(MapiObject object) {
        resetParagraph();
        if (listLevel != 0) {
            writeListItem(object.duplicate());
        }

        if (object.getParent().getType() != 3) {
            writeParagraphProperties(object.getParent().duplicate());
        }

        writeControl("\\plain", true);
        writeCharacterProperties(object.getParent().duplicate());
        if (object.getParent().getPropertyValue(22).isNull()) {
            writeControl("\\f0", true);
        }

        paragraphOpen = true;
    }

    /**
     * Every block start closes an open paragraph; the block's own paragraph is opened later by
     * beginGroup.
     */
    @Override 
    protected boolean startBlock(MapiObject node, 
		int context) {
        if (paragraphOpen) {
            endParagraph();
        }

        return true;
    }

    /**
     * Recursive pre-pass over the whole subtree that registers the font (property 22) and the
     * colors (properties 20, 18, 25 and 40) of every node. It must finish before startDocument
     * writes the header, because the font and color tables are written only once. Recursion depth
     * equals the depth of the tree.
     */
    private void registerProperties(MapiObject record) {
        registerFont(record.getPropertyValue(22).duplicate());
        registerColor(record.getPropertyValue(20).duplicate());
        registerColor(record.getPropertyValue(18).duplicate());
        registerColor(record.getPropertyValue(25).duplicate());
        registerColor(record.getPropertyValue(40).duplicate());

        MapiObject childObject = record.getFirstChild().duplicate();
        while (!childObject.isNull()) {
            registerProperties(childObject.duplicate());
            childObject.getNextSibling().copyTo(childObject);
        }
    }

    /**
     * Number of colors stored in the colors array; also the slot the next new color takes.
     */
    private int colorCount;
    /**
     * Added to a color's slot to get its RTF color number; startDocument sets it to 1 to skip the
     * leading empty color entry.
     */
    private int colorBase;
    /**
     * Added to a font's slot to get the number written in \f controls and in the font table.
     */
    private int fontBase;
    private int maxFontUsage;
    private int fontCount;

    private final Dictionary<Long, Integer> colorIndexByKey = new Dictionary<Long, Integer>();
    /**
     * Fixed capacity of 100 colors, including the gray seeded at the start of each document.
     */
    private final ColorValue[] colors = (ColorValue[]) Array.unboxing(Array.createInstance(TypeUtil.getType(ColorValue.class), 100));

    /**
     * Case-insensitive, so "arial" and "Arial" share one font slot.
     */
    private final Dictionary<String, Integer> fontIndexByName = new Dictionary<String, Integer>(StringComparers.ignoreCase());
    private final FontEntry[] fonts = (FontEntry[]) Array.unboxing(Array.createInstance(TypeUtil.getType(FontEntry.class), 100));
    /**
     * Slot of the seeded Symbol font, used by writeListItem for bullet characters.
     */
    private int symbolFontIndex;

    /**
     * Fonts whose names match this list get charset 2 in the font table, are left out of
     * maxFontUsage and trigger the associated-font controls in writeCharacterProperties.
     */
    private static final String[] symbolFontNames = {
        "Symbol",
        "Wingdings",
        "Wingdings 2",
        "Wingdings 3",
        "Webdings",
        "Marlett",
        "Map Symbols",
        "ZapfDingbats",
        "Monotype Sorts",
        "MT Extra",
        "Bookshelf Symbol 1",
        "Bookshelf Symbol 2",
        "Bookshelf Symbol 3",
        "Sign Language",
        "Shapes1",
        "Shapes2",
        "Bullets1",
        "Bullets2",
        "Bullets3",
        "Common Bullets",
        "Geographic Symbols",
        "Carta",
        "MICR",
        "Musical Symbols",
        "Sonata",
        "Almanac MT",
        "Bon Apetit MT",
        "Directions MT",
        "Holidays MT",
        "Keystrokes MT",
        "MS Outlook",
        "Parties MT",
        "Signs MT",
        "Sports Three MT",
        "Sports Two MT",
        "Transport MT",
        "Vacation MT"
    };

    /**
     * Per-level list state, created with 8 slots on the first startList and doubled whenever every
     * slot is in use.
     */
    private ListLevel[] listLevels;

    /**
     * Prepares and writes the document header. The encoding comes from the code page, or the
     * default encoding when the code page is unknown, and is announced through the font callback.
     * The fonts Times New Roman (the \deff default) and Symbol are seeded first, followed by a
     * gray color. The whole tree is then registered, and only after that are the font and color
     * tables written. On a fresh or reset writer, the seeded fonts take slots 0 and 1 and the gray
     * takes color slot 0.
     */
    @Override 
    protected boolean startDocument(MapiObject node, 
		int context) {
        TextEncoding encoding = null;
        if (sourceStream != null) {
            super.getStore().write(sourceStream);
        }
        int codePage = super.getCodePage();
        TextEncoding[] encodingRef = {encoding};
        boolean unknownCodePage = !CodePage.tryGetEncodingOf(codePage, encodingRef);
        encoding = encodingRef[0];
        if (unknownCodePage) {
            encoding = CodePageResolver.getDefaultEncoding();
        }
        textWriter.setEncoding(encoding);

        if (fontCallback != null) {
            fontCallback.dispatchEvent(1, encoding);
        }

        int charset = CodePages.getCharset(codePage);

        fonts[fontCount].name = "Times New Roman";
        fontIndexByName.addItem(fonts[fontCount].name, Integer.valueOf(fontCount));
        int defaultFontIndex = fontCount;
        ++fontCount;

        fonts[fontCount].name = "Symbol";
        fonts[fontCount].isSymbol = true;
        fontIndexByName.addItem(fonts[fontCount].name, Integer.valueOf(fontCount));
        symbolFontIndex = fontCount;
        ++fontCount;

        colorBase = 1;
        // This gray becomes RTF color 1, which endImage uses for picture borders through \brdrcf
        // colorBase.
        registerColor(new CssValue(new ColorValue(192L, 192L, 192L)));

        registerProperties(node.duplicate());

        writeControl("{\\rtf1\\ansi", true);
        writeControl("\\fbidis", true);
        writeControlWithValue("\\ansicpg", codePage);
        writeControlWithValue("\\deff", defaultFontIndex);
        // \deftab720\fromtext is written only when the source format is 0.
        if (super.getSourceFormat() == 0) {
            writeControl("\\deftab720\\fromtext", true);
        }

        writeControl("{\\fonttbl", true);
        writeFontTable(charset);
        writeControl("}\r\n", false);
        textWriter.setLineLength(0);
        writeControl("{\\colortbl;", false);
        writeColorTable();
        writeControl("}\r\n", false);
        textWriter.setLineLength(0);
        textWriter.setLineLength(0);
        if (super.getConverterName() != null) {
            writeControl("{\\*\\formatConverter ", false);
            writeControl(super.getConverterName(), false);
            writeControl(";}\r\n", false);
            textWriter.setLineLength(0);
        }

        writeControl("\\viewkind5\\viewscale100\r\n", false);
        textWriter.setLineLength(0);

        // The document-wide start bookmark is the target of links written as "#" alone; startLink
        // and endLink skip anchors with this name so it is not opened a second time.
        writeControl("{\\*\\bkmkstart BM_BEGIN}", false);

        return true;
    }

    /**
     * Opens two groups, {\info and {\title; endTitle closes both.
     */
    @Override 
    protected boolean startTitle(MapiObject node, 
		int context) {
        writeControl("{\\info{\\title", true);
        return true;
    }

    /**
     * Closes an open paragraph with \par even while suppressBreak is set, then writes the rule as
     * its own centered paragraph of underlined underscores, reset with \plain and using font 0 and
     * color 1.
     */
    @Override 
    protected void endRule(MapiObject node, 
		int context) {
        if (paragraphOpen) {
            writeControl("\\par\r\n", false);
            charCount += 2;
            textWriter.setLineLength(0);
            paragraphOpen = false;
        }

        resetParagraph();
        writeControl("\\plain", true);
        writeControl("{\\f0\\qc\\qd\\cf1\\ulth\\~ ________________________________ \\~\\par}\r\n", false);
        charCount += 36;
        textWriter.setLineLength(0);
    }

    /**
     * Writes an image at the end of its node. Link (property 49), width (36) and height (37) are
     * collected first. When the object filter recognizes the link as an attachment at the current
     * character position, only a placeholder counting one character is written. Otherwise a \pict
     * group with gray single borders is written, wrapped in an INCLUDEPICTURE field when a link
     * exists.
     */
    @Override 
    protected void endImage(MapiObject node, 
		int context) {
        if (!paragraphOpen) {
            beginGroup(node.duplicate());
        }

        CssValue width = CssValue.EMPTY.duplicate();
        CssValue height = CssValue.EMPTY.duplicate();
        CssValue linkValue = CssValue.EMPTY.duplicate();
        for (StyleProperty prop : node.getPropertyEnumerator()) {
            switch (prop.getPropertyId()) {
                case 49:
                    prop.getValue().copyTo(linkValue);
                    break;
                case 36:
                    prop.getValue().copyTo(width);
                    break;
                case 37:
                    prop.getValue().copyTo(height);
                    break;
            }
        }

        String link = null;
        if (!linkValue.isNull()) {
            link = super.getStore().fontOf(linkValue.duplicate()).getName();
        }

        boolean textWritten = false;
        if (objectFilter != null) {
            if (link != null) {
                if (objectFilter.isAttachment(link, charCount)) {
                    writeControl("\\objattph  ", false);
                    charCount += 1;
                    textWritten = true;
                }
            }
        }

        int maxSize = 8;
        if (!textWritten) {
            // Widths that are not absolute or pixel lengths are dropped; a zero length is replaced
            // with 1.0 through setFloatValue, so a zero-size goal is never written.
            if (!width.isNull() && (width.isAbsoluteLength() || width.isPixels())) {
                if (width.getEighthsValue() == 0) {
                    width.setFloatValue((short) 8, 1.0F);
                }
            }
            else {
                CssValue.EMPTY.copyTo(width);
            }

            if (!height.isNull() && (height.isAbsoluteLength() || height.isPixels())) {
                if (height.getEighthsValue() == 0) {
                    height.setFloatValue((short) 8, 1.0F);
                }
            }
            else {
                CssValue.EMPTY.copyTo(height);
            }

            if (link != null) {
                writeControl("{\\field{\\*\\fldinst INCLUDEPICTURE \"", false);
                writeString(link);
                writeControl("\" \\\\d \\\\* MERGEFORMAT}{\\fldrslt", true);
            }

            writeControl("{\\pict{\\*\\picprop{\\sp{\\sn fillColor}{\\sv 14286846}}" +
                   "{\\sp{\\sn fillOpacity}{\\sv 16384}}" +
                   "{\\sp{\\sn fFilled}{\\sv 1}}", false);
            writeControl("}", false);
            writeControl("\\brdrt\\brdrs\\brdrw10", true);
            writeControlWithValue("\\brdrcf", colorBase);
            writeControl("\\brdrl\\brdrs\\brdrw10", true);
            writeControlWithValue("\\brdrcf", colorBase);
            writeControl("\\brdrb\\brdrs\\brdrw10", true);
            writeControlWithValue("\\brdrcf", colorBase);
            writeControl("\\brdrr\\brdrs\\brdrw10", true);
            writeControlWithValue("\\brdrcf", colorBase);
            if (!width.isNull()) {
                writeControlWithValue("\\picwgoal", width.getEighthsValue());
            }

            if (!height.isNull()) {
                writeControlWithValue("\\pichgoal", height.getEighthsValue());
            }

            writeControl("{\\*\\InlineImg ", false);
            writeString(link == null ? "" : link);
            writeControl("; }}", false);
            if (link != null) {
                writeControl("}}", false);
            }

            // The link length plus 2 is counted only when there is a link and neither a set height
            // nor a set width is below 8 pixels; missing dimensions pass the test.
            if ((height.isNull() || (height.getPixelsIntValue() >= maxSize))
                    && ((width.isNull() || (width.getPixelsIntValue() >= maxSize))
                        && (link != null))) {
                charCount += link.length() + 2;
            }
        }

        MapiObject nextObject = node.getNextSibling().duplicate();
        // As in endLink, a following sibling of type 6, 15, 7 or 22 makes the current paragraph
        // end here.
        if (!nextObject.isNull()) {
            switch (nextObject.getType()) {
                case 6:
                case 15:
                case 7:
                case 22:
                    endText(node.duplicate(), context);
                    break;
            }
        }
    }

    @Override 
    protected boolean startDivision(MapiObject node, 
		int context) {
        startBlock(node.duplicate(), 
			context);
        return true;
    }

    @Override 
    protected boolean startLink(MapiObject node, int context) {
        // Turned on for the whole link, even when it has neither an anchor nor a hyperlink, and
        // cleared again in endLink.
        suppressBreak = true;

        CssValue anchorValue = node.getPropertyValue(48).duplicate();
        if (!anchorValue.isNull()) {
            String anchor = super.getStore().fontOf(anchorValue.duplicate()).getName();
            if (!"BM_BEGIN".equals(anchor)) {
                // The extra "{" before the bookmark is closed by the "}}" that endLink writes
                // after \*\bkmkend.
                writeControl("{{\\*\\bkmkstart", true);
                if (!CharUtil.isLetter(anchor.charAt(0))) {
                    writeEscapedString("BM_");
                }
                writeEscapedString(anchor);
                writeControl("}", false);
            }
        }

        node.getPropertyValue(46).copyTo(anchorValue);
        if (!anchorValue.isNull()) {

            if (!paragraphOpen) {
                beginGroup(node.duplicate());
            }

            if (!node.getFirstChild().isNull()) {
                if (node.getFirstChild().getType() == 6) {
                    if (!node.getFirstChild().getFirstChild().isNull()) {
                        writeControl("\\par", false);
                    }
                }
            }

            writeControl("{\\field{\\*\\fldinst HYPERLINK ", false);

            String link = super.getStore().fontOf(anchorValue.duplicate()).getName();

            boolean localLink = false;
            if (link.length() > 0 && link.charAt(0) == '#') {
                writeControl("\\\\l ", false);

                if (link.length() > 1) {
                    if (!CharUtil.isLetter(link.charAt(1))) {
                        link = StringUtil.concat(new String[]{"BM_", StringUtil.substring(link, 1)});
                    }
                    else {
                        link = StringUtil.substring(link, 1);
                    }
                }
                else {
                    link = StringUtil.EMPTY;
                }

                localLink = true;
            }

            writeControl("\"", false);
            if (!localLink && !node.getFirstChild().isNull() && node.getFirstChild().getType() == 7) {
                writeControl(StringUtil.EMPTY, false);
            }
            else if (link.length() != 0) {
                writeString(StringUtil.replace(link, "file://", "http://"));
            }
            else if (localLink) {
                writeControl("BM_BEGIN", false);
            }
            else {
                writeControl("http://", false);
            }

            // The field result group is opened only when a first child exists and is not of type
            // 7; character properties are then written so the link text carries its formatting.
            if (!node.getFirstChild().isNull() && node.getFirstChild().getType() != 7) {
                writeControl("\" }{\\fldrslt", true);
            }

            writeCharacterProperties(node.duplicate());
        }

        return true;
    }

    /**
     * Pushes one list level. The array is grown before the slot is used: it doubles when every
     * existing slot is in use, for example from 8 to 16 before a ninth nested list. A -1 marker
     * left by startListItem is turned back into 0. The new level is reset, then takes its type
     * from property 42 and its starting number from property 43. Example: the first list fills
     * slot 0 and leaves listLevel at 1.
     */
    @Override 
    protected boolean startList(MapiObject node, 
		int context) {
        if (paragraphOpen) {
            endParagraph();
        }

        if (listLevels == null) {
            listLevels = (ListLevel[]) Array.unboxing(Array.createInstance(TypeUtil.getType(ListLevel.class), 8));
        }
        else if (listLevels.length == listLevel) {
            ListLevel[] newListLevels = (ListLevel[]) Array.unboxing(Array.createInstance(
				TypeUtil.getType(ListLevel.class), 
				Array.boxing(listLevels).getLength() * 2));
            Array.copy(Array.boxing(listLevels), 0, Array.boxing(newListLevels), 0, listLevel);
            listLevels = newListLevels;
        }

        if (listLevel == -1) {
            listLevel = 0;
        }

        listLevels[listLevel].reset();

        CssValue property = node.getPropertyValue(42).duplicate();
        if (!property.isNull()) {
            listLevels[listLevel].type = (byte)property.getEnumValue();
        }

        node.getPropertyValue(43).copyTo(property);

        if (!property.isNull()) {
            listLevels[listLevel].number = (short)property.getIntegerValue();
        }

        ++listLevel;

        return true;
    }

    /**
     * An item outside any list sets listLevel to -1. beginGroup sees a non-zero level and writes
     * list formatting, and endListItem turns the marker back into 0.
     */
    @Override 
    protected boolean startListItem(MapiObject node, 
		int context) {
        if (paragraphOpen) {
            endParagraph();
        }

        if (listLevel == 0) {
            listLevel = -1;
        }

        return true;
    }

    /**
     * The RowContext is pushed before any row starts, because computeRowLayout and writeCells read
     * the top entry; its border bits come from the table's own border properties.
     */
    @Override 
    protected boolean startTable(MapiObject tableObject, 
		int context) {
        RowContext rowContext = new RowContext();
        rowContext.borderFlags = getBorderFlags(tableObject.duplicate());
        rowContexts.push(rowContext);

        if (paragraphOpen) {
            endParagraph();
        }

        ++tableDepth;
        return true;
    }

    @Override 
    protected boolean startCell(MapiObject node, 
		int context) {
        startBlock(node.duplicate(), 
			context);
        return true;
    }

    /**
     * Objects write nothing here but count as 5 characters in charCount.
     */
    @Override 
    protected boolean startObject(MapiObject node, 
		int context) {
        charCount += 5;
        return true;
    }

    /**
     * Layout is computed for every row, nested ones included, because endCell and endRow always
     * pop the widths pushed here. Only top-level rows get their definition written before their
     * cells.
     */
    @Override 
    protected boolean startRow(MapiObject node, 
		int context) {
        computeRowLayout(node.duplicate());

        if (tableDepth == 1) {
            writeRowStart(node.duplicate(), 
				context);
        }

        return true;
    }

    /**
     * Opens a group for the span's character formatting, first opening a paragraph if none is
     * open. Spans whose parent is of type 4 write nothing, and endSpan matches that.
     */
    @Override 
    protected boolean startSpan(MapiObject rowObject, 
		int context) {
        if (rowObject.getParent().getType() == 4) {
            return true;
        }

        if (!paragraphOpen) {
            beginGroup(rowObject.duplicate());
        }

        writeControl("{", false);
        writeCharacterProperties(rowObject.duplicate());
        return true;
    }

    /**
     * Passes the text and the terminate flag unchanged to RtfTextWriter.writeControl.
     */
    private void writeControl(String text, boolean terminate) {
        textWriter.writeControl(text, terminate);
    }

    /**
     * Writes the text through RtfTextWriter.writeText; the range form takes an end index, not a
     * length.
     */
    final void writeString(String text) {
        writeStringRange(text, 0, text.length());
    }

    final void writeStringRange(String text, int start, int end) {
        textWriter.writeText(text, start, end);
    }

    private void writeControlWithValue(String name, int value) {
        textWriter.writeControlValue(name, value);
    }

    /**
     * Writes the text through RtfTextWriter.writeEscaped; unlike writeStringRange, the range form
     * takes a start and a length.
     */
    final void writeEscapedString(String text) {
        writeEscapedRange(text, 0, text.length());
    }

    final void writeEscapedRange(String text, int start, int length) {
        textWriter.writeEscaped(text, start, length);
    }

    /**
     * The second argument is the start offset into the buffer and the third is the number of
     * characters to write, as returned by SpanInfo.locate.
     */
    final void writeChars(char[] chars, int start, int length) {
        textWriter.writeChars(chars, start, length);
    }

    /**
     * Reports whether the text writer has received any content.
     */
    @Override 
    boolean hasContent() {
        return textWriter.hasContent();
    }
}
