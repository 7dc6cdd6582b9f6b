/*
 * Records formatted text as a compact stream of packed operations in a growable ring buffer of
 * chars, alongside pooled tables of element, font, paragraph and node entries. Each op is one
 * header char, with a kind in the top three bits and a count in the low thirteen; text ops are
 * followed by their characters. Adjacent ops of the same kind merge into one header while the
 * count fits. Pool slots are handed out from a free list first and then by appending, and release
 * methods push slots back onto it. Nodes cover ranges of the op stream by logical offset, and
 * write walks the node tree from the root at slot 1 to dump a readable trace of nodes, properties
 * and ops.
 */
package com.aspose.email;

import com.aspose.email.internal.io.TextWriter;
import com.aspose.email.internal.lang.BufferUtil;
import com.aspose.email.internal.lang.MathUtil;
import com.aspose.email.internal.lang.ObjectUtil;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.types.StructFactory;
import com.aspose.email.internal.types.TypeRegistry;
import com.aspose.email.system.Array;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.Struct;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamWriter;

import java.util.Arrays;

class FormatBuilder {
    /**
     * Pooled element format: tri-state bits, a property mask, the style properties and a reference
     * count. Released slots reuse bits as the free-list link.
     */
    static class ElementEntry extends Struct {
        TriStateBits bits = new TriStateBits();
        PropertyMask sizes = new PropertyMask();
        StyleProperty[] styles;
        /**
         * Integer.MAX_VALUE here is the same value newElem stores for shared entries; otherwise it
         * counts references.
         */
        int refs;

        static {
            // Registers a factory for this type so that TypeRegistry.getType(ElementEntry.class)
            // can be handed to Array.createInstance when the pool arrays are built.
            TypeRegistry.register(ElementEntry.class, new StructFactory() {
                public ElementEntry newInstance() {
                    return new ElementEntry();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public ElementEntry() {
        }

        /**
         * Used for the built-in table: bits and sizes are copied into this entry's own objects,
         * the styles array is kept by reference, and refs starts at the shared value.
         */
        ElementEntry(TriStateBits bits, PropertyMask sizes, StyleProperty[] styles) {
            refs = 0x7FFFFFFF;
            bits.copyTo(this.bits);
            sizes.copyTo(this.sizes);
            this.styles = styles;
        }

        // the free-list link is kept in the bits of a released entry
        final int getNext() {
            return bits.getBits();
        }

        final void setNext(int next) {
            bits.setBits(next);
        }

        /**
         * Overwrites every field with those of a fresh entry, so bits, sizes, styles and refs all
         * return to their defaults before a slot is reused.
         */
        final void reset() {
            new ElementEntry().copyTo(this);
        }

        /**
         * Bits and sizes are copied into the objects dst already owns, while the styles array
         * itself is shared between the two entries.
         */
        public void copyTo(ElementEntry dst) {
            bits.copyTo(dst.bits);
            sizes.copyTo(dst.sizes);
            dst.styles = styles;
            dst.refs = refs;
        }

        public ElementEntry copy() {
            ElementEntry dst = new ElementEntry();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(ElementEntry other) {
            return ObjectUtil.areEqual(other.bits, bits)
                    && ObjectUtil.areEqual(other.sizes, sizes)
                    && ObjectUtil.areEqual(other.styles, styles)
                    && other.refs == refs;
        }

        /**
         * Mixes the same four fields that sameAs compares, with the usual multiply-by-31 fold.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bits == null) ? 0 : bits.hashCode());
            result = prime * result + Arrays.hashCode(styles);
            result = prime * result + refs;
            result = prime * result + ((sizes == null) ? 0 : sizes.hashCode());
            return result;
        }

        /**
         * Value equality through sameAs, after ruling out null, identity and other types.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.referenceEquals(null, obj))
                return false;
            if (ObjectUtil.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ElementEntry))
                return false;
            return sameAs((ElementEntry) obj);
        }

        /**
         * Struct-style clone hooks that route to copy and copyTo, giving value copies rather than
         * shared references.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ElementEntry) target);
        }
    }

    /**
     * Wraps the value's string index as a font slot handle; entryOf likewise wraps its multi index
     * as a paragraph entry handle.
     */
    final CacheSlotHandle fontOf(CssValue css) {
        return new CacheSlotHandle(this, css.getStringIndex());
    }
    final EntryRef entryOf(CssValue css) {
        return new EntryRef(this, css.getMultiIndex());
    }

    /**
     * Takes one more reference on whatever pool entry the value points at: a font for string
     * values, a paragraph entry for multi values, and nothing for any other kind.
     */
    final void applyCss(CssValue css) {
        if(css.isString()){
            fontOf(css.copy()).incrementRef();
        }
        else if(css.isMulti()){
            entryOf(css.copy()).addRef();
        }
    }

    /**
     * Mirror of applyCss, giving back the reference that applyCss took on the same kind of entry.
     */
    final void releaseCss(CssValue css) {
        if(css.isString()){
            fontOf(css.copy()).releaseRef();
        }
        else if(css.isMulti()){
            entryOf(css.copy()).release();
        }
    }

    /**
     * Read-only view of one op in a ring buffer: the array and the index of the op's header char.
     */
    static class SpanInfo extends Struct {
        private char[] data;
        private int index;
        /**
         * Holds no buffer; spanAt returns it for positions at or past the current end of the
         * stream.
         */
        static SpanInfo EMPTY;

        static {
            EMPTY = new SpanInfo();
            EMPTY = new SpanInfo();
        }

        public SpanInfo() {
        }

        SpanInfo(char[] data, int index) {
            this.data = data;
            this.index = index;
        }

        /**
         * Kind and length are decoded from the header char with kindOf and lengthOf.
         */
        final int getKind() {
            return FormatBuilder.kindOf(data[index]);
        }

        final int getLength() {
            return FormatBuilder.lengthOf(data[index]);
        }

        // number of buffer cells taken: the header plus the text, if any
        final int size() {
            if (!isText()) {
                return 1;
            }
            return getLength() + 1;
        }

        /**
         * Kinds 0xA000 and 0xE000 are text and carry their characters after the header; all other
         * kinds are a lone counted header.
         */
        final boolean isText() {
            if (getKind() != 40960) {
                return getKind() == 57344;
            }
            return true;
        }

        /**
         * Returns through the one-element arrays the longest contiguous piece of text from offset,
         * clipped at the array end so callers loop. Example: array length 10, header at 8, text
         * length 4, offset 0 gives start 9 and length 1; offset 1 then gives start 0 and length 3.
         */
        final void locate(int offset, char[][] chars, int[] start, int[] length) {
            chars[0] = data;
            start[0] = (index + 1 + offset) % data.length;
            length[0] = getLength() - offset;
            if (start[0] + length[0] > data.length) {
                length[0] = data.length - start[0];
            }
        }

        /**
         * Copies at most count chars starting at offset, in two pieces when the text wraps past
         * the array end, and returns how many were copied. Positions and counts are passed
         * doubled, two per char.
         */
        final int copyChars(int offset, char[] dest, int destIndex, int count) {
            int pos = (index + 1 + offset) % data.length;
            int toCopy = MathUtil.min(getLength() - offset, count);
            int copied = toCopy;
            if (pos + toCopy > data.length) {
                int firstPart = data.length - pos;
                BufferUtil.blockCopy(Array.boxing(data), pos * 2, Array.boxing(dest), destIndex * 2, firstPart * 2);
                toCopy -= firstPart;
                pos = 0;
                destIndex += firstPart;
            }
            BufferUtil.blockCopy(Array.boxing(data), pos * 2, Array.boxing(dest), destIndex * 2, toCopy * 2);
            return copied;
        }

        public void copyTo(SpanInfo dst) {
            dst.data = data;
            dst.index = index;
        }

        public SpanInfo copy() {
            SpanInfo dst = new SpanInfo();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(SpanInfo other) {
            return ObjectUtil.areEqual(other.data, data) && other.index == index;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Arrays.hashCode(data);
            result = prime * result + index;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.referenceEquals(null, obj))
                return false;
            if (ObjectUtil.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof SpanInfo))
                return false;
            return sameAs((SpanInfo) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((SpanInfo) target);
        }
    }

    /**
     * Appends a run of line breaks; consecutive calls add to one header while the total stays at
     * or under 8191.
     */
    final void nl(int count) {
        appendOp(8192, count);
    }

    /**
     * Merges into the current header when the kind matches and the sum fits 13 bits, otherwise
     * writes a new header after the last cell. Example: sp(3) then sp(2) leaves one 0x6005 cell; a
     * run already at 8190 plus 5 starts a fresh cell holding 5.
     */
    private void appendOp(int kind, int size) {
        int oldSize;
        // The old length is read only when the kinds match, because the || short-circuits the
        // assignment on a kind change.
        if (curKind != kind || (oldSize = lengthOf(buf[curIndex])) + size > 8191) {
            ensureOneFree();
            curKind = kind;
            curIndex = (start + used) % buf.length;
            buf[curIndex] = packOp(kind, size);
            ++used;
            return;
        }

        buf[curIndex] = packOp(kind, oldSize + size);
    }

    /**
     * Non-text ops need exactly one cell, so growth is requested only when the buffer is
     * completely full.
     */
    private void ensureOneFree() {
        if (used + 1 > buf.length) {
            growBuffer(1);
        }
    }

    /**
     * Reallocates and unrolls the ring so the content starts at index 0, then resets start to 0.
     */
    private void growBuffer(int minNeeded) {
        // Makes curIndex relative to start, since every cell moves down by start positions in the
        // new array.
        curIndex = (curIndex - start) % buf.length;
        // Doubles the capacity, or rounds the need up to a multiple of 4096 if that is larger.
        // From the initial one-cell buffer with minNeeded 1: max(2, (1 + 1 + 4095) & ~0xFFF) =
        // 4096.
        int newCap = MathUtil.max(buf.length * 2, (buf.length + minNeeded + 4095) & ~0xFFF);
        char[] newBuf = new char[newCap];
        BufferUtil.blockCopy(Array.boxing(buf),
                2 * start,
                Array.boxing(newBuf),
                0,
                2 * MathUtil.min(buf.length - start, used));
        // check whether content was wrapped
        if (buf.length - start < used) {
            // Places the wrapped part that sat at the array front directly after the first piece,
            // restoring logical order.
            BufferUtil.blockCopy(Array.boxing(buf),
                    2 * 0,
                    Array.boxing(newBuf),
                    2 * (buf.length - start),
                    2 * (used - (buf.length - start)));
        }
        buf = newBuf;
        start = 0;
    }
    /**
     * Appends non-breaking spaces; sp and tab below work the same way with their own kinds.
     */
    final void nbsp(int count) {
        appendOp(32768, count);
    }

    final void sp(int count) {
        appendOp(24576, count);
    }

    final void tab(int size) {
        appendOp(16384, size);
    }

    /**
     * Appends plain text as kind 0xA000, which is also mirrored into the appender when one exists.
     */
    final void appendChars(char[] chars, int idx, int count)

    {
        appendTextOp(40960, chars, idx, count);
    }

    /**
     * Reserves room for the text plus a possible header, then either opens a new text run or
     * extends the current one and copies the characters after it.
     */
    private void appendTextOp(int kind, char[] data, int idx, int size) {
        ensureRoom(size + 1);
        int pos = (start + used) % buf.length;
        // Counts the text cells now; the header cell is added only in the branch that writes a new
        // header.
        used += size;
        // A text run can be extended only while it is still the latest op, which holds because any
        // other op changes curKind and endRun clears it.
        if(curKind != kind || size +lengthOf(buf[curIndex]) > 8191){
            ++used;
            curKind = kind;
            curIndex = pos;
            buf[pos++] = packOp(kind, size);
        }else{
            buf[curIndex] = packOp(kind, size+lengthOf(buf[curIndex]));
        }
        // One-char appends skip the block copy and store the char directly at pos.
        if(size == 1)
        {
            char ch = data[idx];
            // Text of kind 0xE000 is stored in the buffer but not passed to the appender.
            if( appender != null && kind != 57344)
                appender.append(ch);
            buf[pos] = ch;
            return;
        }
        if( appender != null && kind != 57344)
            appender.append(data, idx, size);
        // Text that runs past the array end is split, with the remainder written from index 0.
        int firstPart = MathUtil.min(size, buf.length - pos);
        BufferUtil.blockCopy(Array.boxing(data), 2 * idx, Array.boxing(buf), 2 * pos, 2 * firstPart);
        if(size != firstPart)
            BufferUtil.blockCopy(Array.boxing(data), 2 * (idx + firstPart), Array.boxing(buf), 0, 2 * (size - firstPart));
    }
    /**
     * Grows when used plus size would exceed the capacity, passing size as the minimum extra room.
     */
    private void ensureRoom(int size)
    {
        if ((used + size) > buf.length)
            growBuffer(size);
    }

    /**
     * Hands out a paragraph entry slot, popping the free list when it is not empty and otherwise
     * appending at paraCount.
     */
    final EntryRef newEntry(boolean shared) {
        // A head of -1 means the free list is empty.
        int slot = freeParaHead;
        if (slot != -1) {
            freeParaHead = paras[slot].getNext();
            paras[slot].reset();
        }else{
            if (paras != null) {
                // When every slot is taken, the table is doubled and old entries are copied
                // across; a null table starts at 32 slots.
                if (paraCount == paras.length) {
                    ParaEntry[] grown = (ParaEntry[]) Array.unboxing(
                            Array.createInstance(TypeRegistry.getType(ParaEntry.class), paras.length * 2));
                    Array.copy(Array.boxing(paras), 0, Array.boxing(grown), 0, paras.length);
                    paras = grown;
                }
            }else {
               paras = (ParaEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(ParaEntry.class), 32));
            }
            slot = paraCount++;
            paras[slot].reset();
        }
        // Shared entries get Integer.MAX_VALUE as their count; the others start owned by one
        // reference.
        paras[slot].refs = shared ? 0x7FFFFFFF : 1;
        return new EntryRef(this, slot);
    }

    /**
     * Releases the references this entry's styles hold on fonts and nested paragraph entries, then
     * pushes the slot onto the free list. The styles stay in place until the slot is reused and
     * reset.
     */
    final void releaseEntry(EntryRef entry) {
        if (paras[entry.getIndex()].styles != null) {
            for (int i = 0; i < paras[entry.getIndex()].styles.length; i++) {
                if (paras[entry.getIndex()].styles[i].isString()) {
                    fontOf(paras[entry.getIndex()].styles[i].copy()).releaseRef();
                } else if (paras[entry.getIndex()].styles[i].isMulti()) {
                    entryOf(paras[entry.getIndex()].styles[i].copy()).release();
                }
            }
        }
        // ParaEntry keeps its link in a separate next field, so pushing the slot leaves refs and
        // styles untouched.
        paras[entry.getIndex()].setNext(freeParaHead);
        freeParaHead = entry.getIndex();
    }

    /**
     * Fonts hold no nested references, so releasing one only pushes its slot onto the free list.
     */
    final void releaseFont(CacheSlotHandle font) {
        fonts[font.getIndex()].setNext(freeFontHead);
        freeFontHead = font.getIndex();
    }

    /**
     * Same as releaseEntry, but each style is a StyleProperty whose value is checked for font or
     * paragraph references.
     */
    final void releaseElem(RefHandle elem) {
        if (elems[elem.getIndex()].styles != null) {
            for (int i = 0; i < elems[elem.getIndex()].styles.length; i++) {
                if (elems[elem.getIndex()].styles[i].getValue().isString()) {
                    fontOf(elems[elem.getIndex()].styles[i].getValue().copy()).releaseRef();
                } else if (elems[elem.getIndex()].styles[i].getValue().isMulti()) {
                    entryOf(elems[elem.getIndex()].styles[i].getValue().copy()).release();
                }
            }
        }
        // For elements the free-list link overwrites the bits field, and reset on reuse restores
        // it.
        elems[elem.getIndex()].setNext(freeElemHead);
        freeElemHead = elem.getIndex();
    }

    /**
     * Only valid after ensureAppender, because appender starts out null.
     */
    final int appenderHash() {
        return appender.hash();
    }

    /**
     * Allocated on first use at 4096 chars, after which every call returns the same array.
     */
    final char[] getScratch() {
        if (scratch == null) {
            scratch = new char[4096];
        }
        return scratch;
    }

    /**
     * Wraps an existing element slot without touching its reference count.
     */
    final RefHandle elemRef(int index) {
        return new RefHandle(this, index);
    }

    /**
     * Pooled paragraph entry: a reference count, a free-list link and a list of values that may
     * themselves point at fonts or other paragraph entries.
     */
    static class ParaEntry extends Struct {
        int refs;
        private int next;
        CssValue[] styles;

        static {
            TypeRegistry.register(ParaEntry.class, new StructFactory() {
                public ParaEntry newInstance() {
                    return new ParaEntry();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public ParaEntry() {
        }

        final int getNext() {
            return next;
        }

        final void setNext(int next) {
            this.next = next;
        }

        /**
         * Clears refs, next and styles by copying a fresh entry over this one.
         */
        final void reset() {
            new ParaEntry().copyTo(this);
        }
        /**
         * Copies all three fields; the styles array is shared, not duplicated.
         */
        public void copyTo(ParaEntry dst) {
            dst.refs = refs;
            dst.next = next;
            dst.styles = styles;
        }

        public ParaEntry copy() {
            ParaEntry dst = new ParaEntry();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(ParaEntry other) {
            return other.refs == refs
                    && other.next == next
                    && ObjectUtil.areEqual(other.styles, styles)
            ;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + next;
            result = prime * result + refs;
            result = prime * result + Arrays.hashCode(styles);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.referenceEquals(null, obj))
                return false;
            if (ObjectUtil.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ParaEntry))
                return false;
            return sameAs((ParaEntry) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ParaEntry) target);
        }
    }

    /**
     * Takes a node slot from the free list or appends one, doubling the table when it is full,
     * then sets every field to a fresh state.
     */
    final MapiObject newNode(byte type) {
        int slot = freeNodeHead;
        if(slot != -1){
            freeNodeHead = nodes[slot].getNext();
        }else {
            if(nodeCount == nodes.length){
                NodeEntry[] grown = (NodeEntry[]) Array.unboxing(
                        Array.createInstance(TypeRegistry.getType(NodeEntry.class), nodes.length * 2));
                Array.copy(Array.boxing(nodes), 0, Array.boxing(grown), 0, nodes.length);
                nodes = grown;
            }
            slot = nodeCount++;
        }
        // Every field is written here, since a slot taken from the free list still holds its
        // earlier values.
        nodes[slot].type = type;
        nodes[slot].flags = 0;
        nodes[slot].extra = 0;
        nodes[slot].depth = 0;
        nodes[slot].aux = 0;
        // Links the node to itself.
        nodes[slot].next = slot;
        // A new node begins at the current end of the op stream, so ops appended afterwards fall
        // inside it.
        nodes[slot].offset = currentOffset();
        // 4294967295 is the largest value an offset masked to 32 bits can take.
        nodes[slot].maxOffset = 4294967295L;
        (nodes[slot].bits).clear();
        (nodes[slot].sizes).clear();
        nodes[slot].styles = null;
        return new MapiObject(this, slot);
    }

    /**
     * Pooled node of the format tree, holding its type, small flag fields, a link, the op-stream
     * offsets and its own style data.
     */
    static class NodeEntry extends Struct {
        byte type;
        byte flags;
        byte extra;
        int depth;
        int aux;
        int next;
        long offset;
        long maxOffset;
        TriStateBits bits = new TriStateBits();
        PropertyMask sizes = new PropertyMask();
        StyleProperty[] styles;

        static {
            TypeRegistry.register(NodeEntry.class, new StructFactory() {
                public NodeEntry newInstance() {
                    return new NodeEntry();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public NodeEntry() {
        }

        final int getNext(){
            return next;
        }

        /**
         * All scalar fields are copied, bits and sizes go into dst's own objects, and styles is
         * shared by reference.
         */
        public void copyTo(NodeEntry dst){
            dst.type = type;
            dst.flags = flags;
            dst.extra = extra;
            dst.depth = depth;
            dst.aux = aux;
            dst.next = next;
            dst.offset = offset;
            dst.maxOffset = maxOffset;
            this.bits.copyTo(dst.bits);
            sizes.copyTo(dst.sizes);
            dst.styles = styles;
        }
        public NodeEntry copy(){
            NodeEntry dst = new NodeEntry();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }
        private boolean sameAs(NodeEntry other){
            return  other.type       == type         &&
                    other.flags      == flags        &&
                    other.extra      == extra        &&
                    other.depth      == depth        &&
                    other.aux        == aux          &&
                    other.next       == next         &&
                    other.offset     == offset       &&
                    other.maxOffset  == maxOffset    &&
                    ObjectUtil.areEqual(other.bits, bits)      &&
                    ObjectUtil.areEqual(other.sizes, sizes)    &&
                    ObjectUtil.areEqual(other.styles, styles)
                    ;
        }
        /**
         * Folds every field that sameAs compares; the long offsets are split into halves with XOR,
         * as in Long.hashCode.
         */
        @Override
        public int hashCode(){
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) (offset ^ (offset >>> 32));
            result = prime * result + (int) (maxOffset ^ (maxOffset >>> 32));
            result = prime * result + ((bits == null) ? 0 : bits.hashCode());
            result = prime * result + aux;
            result = prime * result + next;
            result = prime * result + flags;
            result = prime * result + depth;
            result = prime * result + Arrays.hashCode(styles);
            result = prime * result + ((sizes == null) ? 0 : sizes.hashCode());
            result = prime * result + extra;
            result = prime * result + type;
            return result;
        }
        @Override
        public boolean equals(Object obj){
            assert obj != null;
            if (ObjectUtil.referenceEquals(null, obj))
                return false;
            if (ObjectUtil.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof NodeEntry))
                return false;
            return sameAs((NodeEntry) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((NodeEntry) target);
        }
    }

    /**
     * Same slot allocation as newEntry, applied to the font table.
     */
    final CacheSlotHandle newFont(boolean shared) {
        int slot = freeFontHead;
        if(slot != -1){
            freeFontHead = fonts[slot].getNext();
            fonts[slot].reset();
        }
        else{
            if(fonts != null) {
                if(fontCount == fonts.length){
                    FontEntry[] grown = (FontEntry[]) Array.unboxing(
                            Array.createInstance(TypeRegistry.getType(FontEntry.class), fonts.length * 2));
                    Array.copy(Array.boxing(fonts), 0, Array.boxing(grown), 0, fonts.length);
                    fonts = grown;
                }
            }else{
                fonts = (FontEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(FontEntry.class), 32));
            }
            slot = fontCount++;
            fonts[slot].reset();
        }
        fonts[slot].refs = shared ? 0x7FFFFFFF : 1;
        return new CacheSlotHandle(this,slot);
    }

    /**
     * Allocates a font through newFont and stores the name on the slot that the returned handle
     * refers to.
     */
    final CacheSlotHandle newNamedFont(boolean shared, String name) {
        CacheSlotHandle font = newFont(shared).copyRef();
        fonts[font.getIndex()].name = name;
        return font;
    }

    /**
     * Same slot allocation as newEntry, applied to the element table, which the constructor
     * already fills with the built-in formats.
     */
    final RefHandle newElem(boolean shared) {
        int slot = freeElemHead;
        if (slot != -1) {
            freeElemHead = elems[slot].getNext();
            elems[slot].reset();
        }
        else{
            if(elems != null) {
                if (elemCount == elems.length) {
                    ElementEntry[] grown = (ElementEntry[]) Array.unboxing(
                            Array.createInstance(TypeRegistry.getType(ElementEntry.class), elems.length * 2));
                    Array.copy(Array.boxing(elems), 0, Array.boxing(grown), 0, elems.length);
                    elems = grown;
                }

            }else{
                elems = (ElementEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(ElementEntry.class), 32));
            }
            slot = elemCount++;
            elems[slot].reset();
        }
        elems[slot].refs = shared ? 0x7FFFFFFF : 1;
        return new RefHandle(this, slot);
    }

    /**
     * Writes a text dump of the whole node tree, starting at the root at depth 0, then closes the
     * writer.
     */
    final void write(Stream stream) {
        StreamWriter writer = new StreamWriter(stream);
        // One-element array so that every recursive call can advance the shared position of the
        // last op already printed.
        long[] index = new long[] {0};
        dumpNode(writer, rootNode().copy(), 0, false, index);

        writer.close();
    }

    /**
     * The root always sits at slot 1, as set up by the constructor and reset.
     */
    final MapiObject rootNode() {
        return new MapiObject(this,1);
    }

    /**
     * Prints the ops between this node's end and the start of the next in-order sibling, or the
     * parent's end when there is none, without printing anything twice.
     */
    private void dumpJump(TextWriter writer, MapiObject node, int level, long[] index) {
        long begin = node.getEnd();
        MapiObject next = node.getNextSibling().copy();
        // Out-of-order siblings are skipped because they do not mark where the in-order stream
        // continues.
        while(!next.isNull() && !next.isInOrder())
            next.getNextSibling().copyTo(next);
        long end = !next.isNull() ? next.getStart() : node.getParent().getEnd();

        // Offsets are compared as unsigned 32-bit values by masking with 0xFFFFFFFF.
        if(((begin & 0xFFFFFFFFL) < (end & 0xFFFFFFFFL))) {
            // The whole range lies before the last printed offset, so it was already shown.
            if((end & 0xFFFFFFFFL) < (index[0] & 0xFFFFFFFFL))
                return;

            // When the range starts before the last printed offset, the overlap is reported and
            // printing resumes from that offset.
            if((begin & 0xFFFFFFFFL) < (index[0] & 0xFFFFFFFFL)) {
                writeIndent(writer, level + 1);

                writer.writeLine("| OVERLAPPED JUMP FORWARD FROM {0:X} TO {1:X}",
                        begin, index[0]);
                writer.flush();
                begin = index[0];
            }

            if(begin != end) {
                dumpOps(begin, end, writer, level);
                index[0] = end;
            }
        }
        else if(begin != end) {
            // An end before the begin means the next sibling starts inside this node, which is
            // reported as a step back.
            writeIndent(writer, level + 1);

            writer.writeLine("| OVERLAPPED STEP BACK FROM {0:X} TO {1:X}", begin, end);
        }
    }

    /**
     * Indents three spaces per level; from level 20 onward the level number is also printed, e.g.
     * level 20 gives 60 spaces then "20: ".
     */
    private static void writeIndent(TextWriter writer, int level) {
        if(level < 20)
            for(int i = 0; i < level; ++i)
                writer.write("   ");
        else {
            for(int i = 0; i < level; ++i)
                writer.write("   ");
            writer.write("{0}: ", level);
        }
    }

    /**
     * Prints the node's header and properties, then its ops or its children, and finally the gap
     * up to its next sibling.
     */
    private void dumpNode(TextWriter writer, MapiObject node, int level, boolean isInFootnote, long[] index) {
            writeIndent(writer, level);
            // Shows the type name, the slot index, start and end in hex, and a marker for
            // out-of-order nodes.
            writer.writeLine("{0} /{1:X}/ tp:/{2:X}/{3:X}/{4}",
                    EnumExtensions.toString(ElementType.class, node.getType()),
                    node.getIndex(),
                    node.getStart(),
                    node.getEnd(),
                    node.isInOrder() ? "" : "  out-of-order!");

            // Font-valued properties also show the font name; paragraph-valued ones list each
            // child value, with names for any that are fonts.
            for (StyleProperty prop : new PropertyEnumerator(node.copy())) {
                writeIndent(writer, level + 1);
                writer.writeLine(StringUtil.concat(new String[]{ "| PROP ", prop.toString()}));

                if(prop.getValue().isString()) {
                    writeIndent(writer, level + 1);
                    writer.writeLine(StringUtil.concat(new String[]{
                            "|   = \"",
                            fontOf(prop.getValue().copy()).getName(),
                            "\""}));
                }
                else if(prop.getValue().isMulti()) {
                    EntryRef para = entryOf(prop.getValue().copy()).copy();
                    for(int i = 0; i < para.getChildCount(); ++i) {
                        writeIndent(writer, level + 1);
                        writer.writeLine(StringUtil.concat(new String[]{
                                "|   = ",
                                para.getChild(i).toString()}));

                        if(para.getChild(i).copy().isString()) {
                            writeIndent(writer, level + 1);
                            writer.writeLine(StringUtil.concat(new String[]{
                                    "|      = \"",
                                    fontOf(para.getChild(i).copy()).getName(),
                                    "\""}));
                        }
                    }
                }
            }

            // For in-order nodes without text, ops that precede the first in-order child are
            // printed first.
            if(!isInFootnote && !node.hasText() && node.isInOrder())
                dumpGap(writer, node.copy(), level, index);

            // Text nodes print their own op range, but only in-order passes move the shared index
            // forward.
            if(node.hasText()) {
                dumpOps(node.getStart(), node.getEnd(), writer, level);
                if(!isInFootnote)
                    index[0] = node.getEnd();
            }
            else {
                MapiObject child = node.getFirstChild().copy();

                while(!child.isNull()) {
                    // Children of an out-of-order node are dumped as if in a footnote, so they
                    // neither print gaps or jumps nor move the index.
                    dumpNode(writer, child.copy(), level + 1, isInFootnote || !node.isInOrder(), index);
                    child.getNextSibling().copyTo(child);
                }
            }

            // The root has a null parent and is never followed by a jump.
            if(!isInFootnote && node.isInOrder() && !node.getParent().isNull())
                dumpJump(writer, node.copy(), level, index);
    }

    /**
     * Prints ops from the node's start to its first in-order child, or to its end when there is
     * none, and advances the index.
     */
    private void dumpGap(TextWriter writer, MapiObject node, int level, long[] index) {
        long begin = node.getStart();
        MapiObject next = node.getFirstChild().copy();
        while(!next.isNull() && !next.isInOrder())
            next.getNextSibling().copyTo(next);

        long end = !next.isNull() ? next.getStart() : node.getEnd();
        if(begin != end) {
            dumpOps(begin, end, writer, level);
            index[0] = end;
        }
    }

    /**
     * Prints the ops in [begin, end) on one line, separated by commas, starting a continuation
     * line after every nl op. Example: sp(2), text "ab", nl(1) at offsets 0, 1 and 4 print as
     * sp(2), "ab", nl(1).
     */
    private void dumpOps(long begin, long end, TextWriter writer, int level) {
        writeIndent(writer, level + 1);
        writer.write("| ");

        boolean newLine = false;
        for(long pos = begin; pos != end; ) {
            SpanInfo span = spanAt(pos).copy();

            // The first op gets no comma, and an op after a line break gets a fresh indented line
            // instead.
            if(pos != begin && !newLine)
                writer.write(", ");
            else if(newLine) {
                writer.writeLine();
                writeIndent(writer, level + 1);
                writer.write("|           ");
                newLine = false;
            }

            switch(span.getKind()) {
                case 0x8000:
                    writer.write("nbsp({0})", span.getLength());
                    break;

                case 0xA000:
                case 0xE000:
                    writer.write("\"");
                    // Text is written in the contiguous pieces that locate returns, so text
                    // wrapping around the ring prints in two writes.
                    for(int off = 0; off != span.getLength(); ) {
                        char[] data = null;
                        int idx = 0;
                        int length = 0;

                        char[][] s = new char[][]{data};
                        int[] i = new int[]{idx};
                        int[] l = new int[]{length};

                        span.locate(off, s, i, l);

                        data = s[0];
                        idx = i[0];
                        length = l[0];
                        writer.write(data, idx, length) ;
                        off += length;
                    }

                    writer.write("\"");
                    break;

                case 0x6000:
                    writer.write("sp({0})", span.getLength());
                    break;
                case  0x4000:
                    writer.write("tab({0})", span.getLength());
                    break;
                case  0x2000:
                    writer.write("nl({0})", span.getLength());
                    newLine = true;
                    break;
                default:
                    break;
            }

            // Steps over the header and, for text, its characters; end must fall on an op boundary
            // for the loop to stop.
            pos = (pos & 0xFFFFFFFFL) + (span.size() & 0xFFFFFFFFL);
        }

        writer.writeLine();
    }
    /**
     * Returns a view only for offsets before currentOffset; any other offset gets EMPTY.
     */
    final SpanInfo spanAt(long index) {
        if((index & 0xFFFFFFFFL) < (currentOffset() & 0xFFFFFFFFL))
            return spanAtRaw(index);

        return SpanInfo.EMPTY;
    }

    /**
     * Logical offset just past the last cell: the unsigned base plus the cells in use.
     */
    final long currentOffset() {
        return ((baseOffset & 0xFFFFFFFFL) + used);
    }

    /**
     * Maps a logical offset to a ring index. Example: capacity 8, start 6, base 0, offset 3 gives
     * (6 + 3) % 8 = 1.
     */
    final SpanInfo spanAtRaw(long index) {

        return new SpanInfo(buf, (int)((start + ((index & 0xFFFFFFFFL) - (baseOffset & 0xFFFFFFFFL))) % buf.length));
    }

    /**
     * Returns the builder to its state after construction: counts drop back to the built-in
     * entries, every free list empties, the op stream empties and the root node is rebuilt.
     */
    void reset() {
        freeNodeHead = -1;
        elemCount = 0;
        elemCount = 28;
        freeElemHead = -1;
        fontCount = 0;
        fontCount = 2;
        freeFontHead = -1;
        paraCount = 0;
        paraCount = 1;
        freeParaHead = -1;
        // The buffer keeps its capacity; only the ring position and the count are cleared.
        start = used = 0;
        baseOffset = 0;
        curKind = 0;
        curIndex = 0;
        if(null != appender)
            appender.clear();

        {
            // Rebuilds the root at slot 1 exactly as the constructor does, leaving nodeCount at 2.
            nodeCount = 1;
            nodes[1].type = 1;
            nodes[1].flags = 5;
            nodes[1].extra = 0;
            nodes[1].depth = 0;
            nodes[1].next = 1;
            nodes[1].aux = 0;
            nodes[1].offset = 0;
            nodes[1].maxOffset = 4294967295L;
            nodes[1].bits = new TriStateBits();
            nodes[1].sizes = new PropertyMask();
            nodes[1].styles = null;

            ++nodeCount;
        }
    }
    /**
     * Creates the appender on first call; text appended from then on is mirrored into it.
     */
    final void ensureAppender() {
        if (appender == null)
            appender = new StringAppender();
    }

    // closes the current run so that the next op starts a new one
    final void endRun() {
        // Zero matches no op kind, since every kind written has a nonzero top three bits, so the
        // next op cannot merge.
        curKind = 0;
    }

    /**
     * Receives a copy of appended text when it exists; it is null until ensureAppender.
     */
    private StringAppender appender;

    /**
     * Built-in paragraph entry copied into slot 0 of every builder's table.
     */
    static final ParaEntry[] defaultParas = new ParaEntry[] {new ParaEntry()};
    /**
     * Built-in fonts for slots 0 and 1; the named one carries the shared reference count from its
     * constructor.
     */
    static final FontEntry[] defaultFonts = new FontEntry[] {new FontEntry(), new FontEntry("Courier New")};

    /**
     * Ring index of the header of the run that the next op of the same kind may extend.
     */
    private int curIndex;
    /**
     * Kind of that run, or 0 when no run may be extended.
     */
    private int curKind;

    ParaEntry[] paras;

    /**
     * Head of the paragraph free list, with -1 meaning empty; the other pools use the same
     * convention.
     */
    private int freeParaHead;
    private int paraCount;

    /**
     * Starts with 16 slots; slot 1 holds the root and appended nodes begin at slot 2.
     */
    NodeEntry[] nodes = (NodeEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(NodeEntry.class), 16));
    private int freeNodeHead = -1;
    private int nodeCount;

    private char[] scratch;

    FontEntry[] fonts;
    private int freeFontHead;
    private int fontCount;

    /**
     * Room for 44 elements, of which the first 28 receive the built-in formats.
     */
    ElementEntry[] elems = (ElementEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(ElementEntry.class), 44));
    private int freeElemHead;
    private int elemCount;

    /**
     * Ring buffer state: start is the index of the first cell, used the number of cells in use,
     * and baseOffset the logical offset of the cell at start.
     */
    private int start;
    private char[] buf;
    private int used;
    private long baseOffset;

    /**
     * Fills the element, font and paragraph tables with their built-in entries, sets each count
     * just past them and builds the root node.
     */
    FormatBuilder() {
        Array.copy(Array.boxing(defaultElements), 0, Array.boxing(elems), 0, 28);
        elemCount = 28;
        freeElemHead = -1;
        this.fonts = (FontEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(FontEntry.class), 18));
        Array.copy(Array.boxing(defaultFonts), 0, Array.boxing(fonts), 0, 2);
        fontCount = 2;
        freeFontHead = -1;
        this.paras = (ParaEntry[]) Array.unboxing(Array.createInstance(TypeRegistry.getType(ParaEntry.class), 17));
        Array.copy(Array.boxing(defaultParas), 0, Array.boxing(paras), 0, 1);
        paraCount = 1;
        freeParaHead = -1;

        {
            // Root at slot 1, linked to itself and starting at offset 0; nodeCount ends at 2.
            nodeCount = 1;
            nodes[1].type = 1;
            nodes[1].flags = 5;
            nodes[1].extra = 0;
            nodes[1].depth = 0;
            nodes[1].next = 1;
            nodes[1].aux = 0;
            nodes[1].offset = 0;
            nodes[1].maxOffset = 4294967295L;
            nodes[1].bits = new TriStateBits();
            nodes[1].sizes = new PropertyMask();
            nodes[1].styles = null;

            ++nodeCount;
        }

        baseOffset = 0;
        // A single cell, so the first append grows the buffer straight to 4096.
        buf = new char[1];
    }

    /**
     * The 28 built-in element formats that every builder starts with.
     */
    static final ElementEntry[] defaultElements;

    // built-in element formats, copied into every builder
    static
    {
        ElementEntry[] entries = (ElementEntry[]) Array.unboxing(
                Array.createInstance(TypeRegistry.getType(ElementEntry.class), 28));
        StyleProperty[] props;

        // Slot 0 is the only one default-constructed, with a zero count; the rest use the
        // constructor that marks them shared.
        entries[0] = new ElementEntry();
        // In each entry built with the three-argument constructor, the mask has bit (id - 17) set
        // for every listed property id and is 0 when there are none, e.g. ids 21 and 22 give 16 +
        // 32 = 48.
        entries[1] = new ElementEntry(new TriStateBits(0L), new PropertyMask(0L), null);
        entries[2] = new ElementEntry(new TriStateBits(12L), new PropertyMask(0L), null);

        // Each entry is given a newly built props array, even when its contents match the previous
        // entry's.
        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, 1))};
        entries[3] = new ElementEntry(new TriStateBits(12L), new PropertyMask(16L), props);
        entries[4] = new ElementEntry(new TriStateBits(12288L), new PropertyMask(0L), null);
        entries[5] = new ElementEntry(new TriStateBits(48L), new PropertyMask(0L), null);
        entries[6] = new ElementEntry(new TriStateBits(192L), new PropertyMask(0L), null);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -1))};
        entries[7] = new ElementEntry(new TriStateBits(8L), new PropertyMask(16L), props);
        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -1))};
        entries[8] = new ElementEntry(new TriStateBits(768L), new PropertyMask(16L), props);
        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -1))};
        entries[9] = new ElementEntry(new TriStateBits(3072L), new PropertyMask(16L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -1)),
                new StyleProperty(22, new CssValue((byte) 3, 1))};
        entries[10] = new ElementEntry(new TriStateBits(0L), new PropertyMask(48L), props);
        entries[11] = new ElementEntry(new TriStateBits(50331648L), new PropertyMask(0L), null);

        props = new StyleProperty[] {new StyleProperty(20, new CssValue((byte) 6, 255))};
        entries[12] = new ElementEntry(new TriStateBits(192L), new PropertyMask(8L), props);

        props = new StyleProperty[] {new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[13] = new ElementEntry(new TriStateBits(0L), new PropertyMask(24576L), props);

        props = new StyleProperty[] {new StyleProperty(23, new CssValue((byte) 5, 1))};
        entries[14] = new ElementEntry(new TriStateBits(0L), new PropertyMask(64L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -1)),
                new StyleProperty(22, new CssValue((byte) 3, 1)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[15] = new ElementEntry(new TriStateBits(62914560L), new PropertyMask(24624L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -2)),
                new StyleProperty(22, new CssValue((byte) 3, 1)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[16] = new ElementEntry(new TriStateBits(62914560L), new PropertyMask(24624L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 16, -1)),
                new StyleProperty(22, new CssValue((byte) 3, 1)),
                new StyleProperty(30, new CssValue((byte) 10, 4160))};
        entries[17] = new ElementEntry(new TriStateBits(62914560L), new PropertyMask(8240L), props);

        props = new StyleProperty[] {new StyleProperty(28, new CssValue((byte) 10, 4800)),
                new StyleProperty(29, new CssValue((byte) 10, 4800)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[18] = new ElementEntry(new TriStateBits(0L), new PropertyMask(30720L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 15, 6)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[19] = new ElementEntry(new TriStateBits(12L), new PropertyMask(24592L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 15, 5)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[20] = new ElementEntry(new TriStateBits(12L), new PropertyMask(24592L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 15, 4)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[21] = new ElementEntry(new TriStateBits(12L), new PropertyMask(24592L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 15, 3)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[22] = new ElementEntry(new TriStateBits(12L), new PropertyMask(24592L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 15, 2)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[23] = new ElementEntry(new TriStateBits(12L), new PropertyMask(24592L), props);

        props = new StyleProperty[] {new StyleProperty(21, new CssValue((byte) 15, 1)),
                new StyleProperty(30, new CssValue((byte) 10, 2240)),
                new StyleProperty(31, new CssValue((byte) 10, 2240))};
        entries[24] = new ElementEntry(new TriStateBits(12L), new PropertyMask(24592L), props);

        props = new StyleProperty[] {new StyleProperty(42, new CssValue((byte) 5, 2)),
                new StyleProperty(43, new CssValue((byte) 7, 1))};
        entries[25] = new ElementEntry(new TriStateBits(0L), new PropertyMask(100663296L), props);

        props = new StyleProperty[] {new StyleProperty(42, new CssValue((byte) 5, 1))};
        entries[26] = new ElementEntry(new TriStateBits(0L), new PropertyMask(33554432L), props);

        props = new StyleProperty[] {new StyleProperty(30, new CssValue((byte) 10, 0)),
                new StyleProperty(31, new CssValue((byte) 10, 0))};
        entries[27] = new ElementEntry(new TriStateBits(0L), new PropertyMask(24576L), props);

        defaultElements = entries;
    }

    /**
     * Pooled font entry: a reference count, a free-list link and the font name.
     */
    static class FontEntry extends Struct{
        int refs;
        private int next;
        String name;

        static {
            TypeRegistry.register(FontEntry.class, new StructFactory() {
                public FontEntry newInstance() {
                    return new FontEntry();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        final int getNext() {
            return next;
        }

        final void setNext(int nextFree) {
            next = nextFree;
        }

        /**
         * Clears refs, next and name before a slot is reused.
         */
        final void reset() {
            FontEntry e = new FontEntry();
            e.copyTo(this);
        }

        /**
         * Named fonts built here carry Integer.MAX_VALUE, the value newFont gives shared fonts.
         */
        FontEntry(String name){
            refs = 0x7FFFFFFF;
            this.name = name;
            next = 0;
        }

        public FontEntry() {

        }

        public FontEntry copy() {
            FontEntry dst = new FontEntry();

            copyTo(dst);

            return dst;
        }
        public void copyTo(FontEntry dst){
            dst.refs = refs;
            dst.next = next;
            dst.name = name;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares the count, the link and the name by value.
         */
        private boolean sameAs(FontEntry other) {
            return  other.refs == refs
                    && other.next == next
                    && ObjectUtil.areEqual(other.name, name)
                    ;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + next;
            result = prime * result + refs;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.referenceEquals(null, obj))
                return false;
            if (ObjectUtil.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof FontEntry))
                return false;
            return sameAs((FontEntry) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((FontEntry) target);
        }
    }

    /**
     * Low 13 bits of a header char, so a count ranges from 0 to 8191.
     */
    private static int lengthOf(char ch) {
        return ch & 0x1FFF;
    }
    /**
     * Top three bits of a header char; packOp(0x6000, 5) gives 0x6005, which decodes back to kind
     * 0x6000 and length 5.
     */
    private static int kindOf(char ch) {
        return ch & 0xE000;
    }

    /**
     * The count must fit in 13 bits or it spills into the kind bits; the merge checks keep sums
     * within 8191, so callers keep each single count at most 8191.
     */
    private static char packOp(int kind, int len) {
        return (char)(kind | len);
    }
}
