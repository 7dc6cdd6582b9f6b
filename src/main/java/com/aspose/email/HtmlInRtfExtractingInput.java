/*
 * Pulls RTF tokens from a parser on demand and turns them into characters in a growable char
 * buffer with a 0 terminator, which a caller drains through fillBuffer, moveChars and consume.
 * Each fillBuffer call first makes room by compacting consumed chars or growing up to a cap. It
 * then resumes any token left half-done when space ran out, and reads and dispatches tokens until
 * fewer than six chars are free or input ends. Group starts and ends drive the nested RtfState,
 * whose destination and skip level, together with the hidden-text flag, decide what reaches the
 * buffer. Kind-7 text and the line and tab controls are emitted only in destination 0 or 33, and
 * never while a group is being skipped.
 */
package com.aspose.email;

import com.aspose.email.internal.common.ObjectHelper;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.runtime.ObjectFactory;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.strings.BufferUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;

import java.util.Arrays;

/**
 * Reads RTF tokens from the parser and collects the text they carry into a character buffer.
 */
class HtmlInRtfExtractingInput extends ConversionInput {
    private final RtfParser parser;
    /**
     * True from a group's start until its first control word other than id 1 is handled; while
     * set, processTokens treats the next keyword as one that may pick the group's destination or
     * cause the group to be skipped.
     */
    private boolean inDestination;
    /**
     * Set when keyword id 1 opens a group; the next keyword that is not a known destination word
     * then makes the whole group skipped. It is cleared at each group start.
     */
    private boolean skipHidden;
    /**
     * Set from the parameter of keyword 152. While set, destination-0 text and all line and tab
     * controls are dropped, but kind-7 text in destination 33 still passes.
     */
    private boolean hiddenText;
    /**
     * Token whose output stopped because the buffer ran short; fillBuffer hands it back before
     * reading new tokens, and it is cleared once fully handled.
     */
    private RtfToken pendingToken;
    /**
     * The constructor replaces this instance; the no-argument RtfState leaves its stack null.
     */
    private RtfState rtfState = new RtfState();
    /**
     * Chars from bufferStart up to bufferEnd are produced but not yet consumed, and
     * buffer[bufferEnd] holds 0 after every write.
     */
    private char[] buffer;
    private int bufferStart;
    private int bufferEnd;

    public HtmlInRtfExtractingInput(RtfParser parser, int maxParseToken) {
        this.parser = parser;
        // Gives the state a 16-slot stack, group level 0, destination 0 and levelsDeep 1.
        this.rtfState = new RtfState(16);
        this.maxTokenLength = maxParseToken;
        // The size starts at maxParseToken + 1 but at most 4096; the long arithmetic keeps the + 1
        // from overflowing when maxParseToken is Integer.MAX_VALUE.
        this.buffer = new char[(int) Math.min(maxParseToken + 1L, 4096L)];
    }

    private boolean growBuffer() {
        // Compacts in place when at least 6 chars are unused overall and either some chars were
        // consumed or the array is already at full size. For example, with length 4096,
        // bufferStart 100 and bufferEnd 4093, only 3 chars follow the end but 103 are free, so
        // 3994 chars including the terminator move to index 0 and bufferEnd becomes 3993.
        if (this.buffer.length - (this.bufferEnd - this.bufferStart) >= 6 && (this.bufferStart >= 1 || this.buffer.length >= this.maxTokenLength + 1L)) {
            // Offsets and lengths are in bytes, two per char, and the + 1 carries the terminator
            // along.
            BufferUtil.blockCopy(Array.boxing(this.buffer), this.bufferStart * 2, Array.boxing(this.buffer), 0, (this.bufferEnd - this.bufferStart + 1) * 2);
            this.bufferEnd -= this.bufferStart;
            this.bufferStart = 0;
        } else {
            // Growth caps at maxTokenLength + 6 chars; once there, false tells the caller no room can be
            // made.
            if (this.buffer.length >= this.maxTokenLength + 5L + 1L) {
                return false;
            }
            // Doubling is clamped first to maxTokenLength + 6 and then to Integer.MAX_VALUE, e.g. 4096
            // doubles to 8192, or to 1006 if maxTokenLength is 1000.
            long newLength = this.buffer.length * 2;
            if (newLength > this.maxTokenLength + 5L + 1L) {
                newLength = this.maxTokenLength + 5L + 1L;
            }

            if (newLength > Integer.MAX_VALUE) {
                newLength = Integer.MAX_VALUE;
            }

            char[] newBuffer = new char[(int) newLength];
            // The new array receives only the unconsumed chars plus the terminator, so growth also
            // drops consumed chars.
            BufferUtil.blockCopy(Array.boxing(this.buffer), this.bufferStart * 2, Array.boxing(newBuffer), 0, (this.bufferEnd - this.bufferStart + 1) * 2);
            this.buffer = newBuffer;
            this.bufferEnd -= this.bufferStart;
            this.bufferStart = 0;
        }

        return true;
    }

    /**
     * Appends at bufferEnd and rewrites the terminator. When space is short, it enlarges the array
     * to exactly bufferEnd + length + 1 chars, with no cap and no compaction.
     */
    private void appendText(String text) {
        if (this.buffer.length - this.bufferEnd < text.length() + 1) {
            this.buffer = Arrays.copyOf(this.buffer, this.bufferEnd + text.length() + 1);
        }
        StringUtil.copyTo(text, 0, this.buffer, this.bufferEnd, text.length());
        this.bufferEnd += text.length();
        this.buffer[this.bufferEnd] = 0;
    }

    /**
     * Handles one token kind returned by the parser.
     *
     * @param tokenKind the kind of the token
     */
    private void dispatchToken(int tokenKind) {
        // Kinds 0 and 6 and unknown kinds are ignored. Kinds 2 and 3 move the group depth, 5
        // carries control words and 7 carries text. Kind 4 appends the token's string form with no
        // destination or skip check.
        switch (tokenKind) {
            case 0:
                break;
            case 1:
                this.finishDocument();
                break;
            case 2:
                this.handleGroupStart();
                return;
            case 3:
                this.handleGroupEnd();
                return;
            case 4:
                this.appendText(this.parser.getToken().toString());
                return;
            case 5:
                this.processTokens(this.parser.getToken());
                return;
            case 6:
                break;
            case 7:
                emitPendingText(this.parser.getToken());
                return;
            default:
                return;
        }
        
    }
    
    /**
     * Each group start raises the depth. Outside skipped content, it also opens the window in
     * which the group's first control word is examined, and clears skipHidden so it never carries
     * over from an earlier group.
     */
    private void handleGroupStart() {
        this.rtfState.enterGroup();
        if (!this.rtfState.isSkipping()) {
            this.inDestination = true;
            this.skipHidden = false;
        }
    }

    private void skipPending(RtfToken token) {
    }

    private void handleGroupEnd() {
        // Inside a skipped group only the depth changes until the skip level is reached. Because
        // markSkipLevel entered one extra level, the skipped group's closing brace pops twice: a
        // skip at groupLevel 2 gives skipLevel 2 and groupLevel 3, and its end drops to 2, which
        // clears skipping, then falls through and drops to 1.
        if (this.rtfState.isSkipping()) {
            this.rtfState.exitGroup();
            if (this.rtfState.isSkipping()) {
                return;
            }
        }

        this.inDestination = false;
        // At level 1 the depth is left alone, so the outermost group is not popped here.
        if (this.rtfState.isNested()) {
            this.rtfState.exitGroup();
        }

    }

    /**
     * Closes open groups down to level 1 through the normal group-end path, then sets endOfInput
     * so fillBuffer stops reading.
     */
    private void finishDocument() {
        while (this.rtfState.isNested()) {
            this.handleGroupEnd();
        }

        this.endOfInput = true;
    }

    /**
     * Handles a run of control words: picks the destination at the start of a group
     * and turns paragraph and tab controls into text.
     * 
     * @param token the token holding the control words
     */
    private void processTokens(RtfToken token) {
        // Control words inside a skipped group are ignored, and pendingToken is left as it was.
        if (!this.rtfState.isSkipping()) {
            RtfToken.KeywordEnumerator words = token.getKeywords().copy().getEnumerator();

            while (words.moveNext()) {
                RtfKeyword keyword = words.getCurrent().copy();
                // Only the first keyword of a group, after any id-1 keywords, can pick a
                // destination. Clearing inDestination sends every later keyword in the group to
                // the ordinary handling below.
                if (this.inDestination) {
                    // Id 1 keeps the window open and arms skipHidden for the keyword that follows.
                    if (keyword.getId() == 1) {
                        this.skipHidden = true;
                        continue;
                    }

                    this.inDestination = false;
                    switch (keyword.getId()) {
                        case 15:
                        case 24:
                        case 49:
                        case 245:
                        case 314:
                            // Marks the current group as skipped and drops the rest of this token.
                            this.rtfState.markSkipLevel();
                            return;
                        // Ids 174 and 251 change the destination only from 0, and 209 and 267 only
                        // from 1, so 174 followed by 209 moves 0 to 1 to 2. Ids 176 and 318 set
                        // theirs unconditionally. All these cases skip the buffer check below.
                        case 174:
                            if (this.rtfState.getDest() == 0) {
                                this.rtfState.setDest((byte) 1);
                            }
                            continue;
                        case 176:
                            this.rtfState.setDest((byte) 33);
                            continue;
                        case 209:
                            if (this.rtfState.getDest() == 1) {
                                this.rtfState.setDest((byte) 2);
                            }
                            continue;
                        case 251:
                            if (this.rtfState.getDest() == 0) {
                                this.rtfState.setDest((byte) 4);
                            }
                            continue;
                        case 267:
                            if (this.rtfState.getDest() == 1) {
                                this.rtfState.setDest((byte) 3);
                            }
                            continue;
                        case 318:
                            this.rtfState.setDest((byte) 12);
                            continue;
                        default:
                            // An unrecognised first keyword skips the group when id 1 came before
                            // it; otherwise it is handled as an ordinary keyword.
                            if (this.skipHidden) {
                                this.rtfState.markSkipLevel();
                                return;
                            }
                    }
                }

                switch (keyword.getId()) {
                    case 40:
                    case 47:
                    case 67:
                        // Ids 40, 47 and 67 give CRLF, and 118 and 125 give a tab, only when text
                        // is visible and the destination is 0 or 33.
                        if (!this.hiddenText && (this.rtfState.getDest() == 0 || this.rtfState.getDest() == 33)) {
                            this.appendText("\r\n");
                        }
                        break;
                    case 82:
                        
                        break;
                    case 118:
                        if (!this.hiddenText && (this.rtfState.getDest() == 0 || this.rtfState.getDest() == 33)) {
                            this.appendText("\t");
                        }
                        break;
                    case 125:
                        if (!this.hiddenText && (this.rtfState.getDest() == 0 || this.rtfState.getDest() == 33)) {
                            this.appendText("\t");
                        }
                        break;
                    case 152:
                        // A nonzero parameter hides later text and 0 shows it again. The flag
                        // lives outside RtfState, so closing a group does not restore it.
                        this.hiddenText = keyword.getParameter() != 0;
                }

                // Stops when fewer than 6 chars remain after bufferEnd and keeps the token, so the
                // next fillBuffer calls back here with it after making room.
                if (this.buffer.length - this.bufferEnd < 6) {
                    this.pendingToken = token;
                    return;
                }
            }

            // Reached only after every keyword was handled, so nothing of this token stays
            // pending.
            this.pendingToken = null;
        }
    }

    private void emitPendingText(RtfToken token) {
        if (!this.rtfState.isSkipping()) {
            // Destination 0 passes text unless it is hidden, then falls through to share the
            // destination-33 copy; any other destination drops the text.
            switch (this.rtfState.getDest()) {
                case 0:
                    if (this.hiddenText) {
                        return;
                    }
                case 33:
                    token.setStripZeros(true);
                    // Reads at most the free space minus one char, which reserves the slot for the
                    // terminator written next.
                    int written = token.getTextReader().read(this.buffer, this.bufferEnd, this.buffer.length - this.bufferEnd - 1);
                    this.bufferEnd += written;
                    this.buffer[this.bufferEnd] = 0;
                    // A read that reaches the last slot may have left text in the token, so the
                    // token stays pending. With length 100 and bufferEnd 90, up to 9 chars are
                    // read; if all 9 arrive, bufferEnd is 99 and the token is kept.
                    if (this.bufferEnd == this.buffer.length - 1) {
                        this.pendingToken = token;
                    } else {
                        this.pendingToken = null;
                    }
                    break;
                default:
                    // Text in a destination that is not emitted also closes the destination window
                    // for the group.
                    this.inDestination = false;
            }
        }
    }

    @Override
    public boolean fillBuffer(char[][] outBuffer, int[] outStart, int[] outParsed, int[] outEnd) {
        // Needs 6 free chars after bufferEnd. If neither compaction nor growth can give them, it
        // returns true without reading.
        if (this.buffer.length - this.bufferEnd >= 6 || this.growBuffer()) {
            int previousEnd = this.bufferEnd;
            // A token cut short earlier is finished first, so its output comes before text from
            // newer tokens. Kind 5 goes back to processTokens and any other kind goes to
            // emitPendingText.
            if (this.pendingToken != null) {
                if (this.pendingToken.getKind() == 5) {
                    this.processTokens(this.pendingToken);
                } else {
                    emitPendingText(this.pendingToken);
                }
            }

            // Reads until input ends, the parser reports kind 0, or fewer than 6 chars are free.
            while (!this.endOfInput && this.buffer.length - this.bufferEnd >= 6) {
                int tokenKind = this.parser.readToken();
                if (tokenKind == 0) {
                    break;
                }
                
                dispatchToken(tokenKind);
            }

            outBuffer[0] = this.buffer;
            // Compaction may have moved the unconsumed chars, so the caller's parse position
            // shifts by the same amount: outStart 100 and outParsed 130 with bufferStart 0 give
            // outParsed 30 and outStart 0.
            if (outStart[0] != this.bufferStart) {
                outParsed[0] = this.bufferStart + (outParsed[0] - outStart[0]);
                outStart[0] = this.bufferStart;
            }

            outEnd[0] = this.bufferEnd;
            // True when new chars arrived or input has ended; false means this call added nothing.
            return outEnd[0] != previousEnd ? true : this.endOfInput;
        } else {
            return true;
        }
    }

    @Override
    public int moveChars(int target, int source) {
        // Moves the chars from source up to bufferEnd so they start at target and returns the new
        // end; when source is the end, this only truncates. With bufferEnd 50, target 10 and
        // source 20, 30 chars are copied and bufferEnd becomes 40.
        if (source == this.bufferEnd) {
            this.bufferEnd = target;
            this.buffer[target] = 0;
            return target;
        } else {
            BufferUtil.blockCopy(Array.boxing(this.buffer), source * 2, Array.boxing(this.buffer), target * 2, (this.bufferEnd - source) * 2);
            this.bufferEnd = target + (this.bufferEnd - source);
            this.buffer[this.bufferEnd] = 0;
            return this.bufferEnd;
        }
    }

    @Override
    public void consume(int count) {
        // Consumed chars stay in the array until growBuffer next compacts or reallocates.
        this.bufferStart += count;
    }

    /**
     * Tracks the RTF group nesting, the current destination and the group level
     * from which content is skipped.
     *
     * @see Struct
     */
    private static class RtfState extends Struct {
        /**
         * The state in force now. Its levelsDeep counts groups entered since it was last saved,
         * starting from 1; reaching 0 in exitGroup brings back the saved state.
         */
        private RtfState.State current = new RtfState.State();
        /**
         * Saved states, valid below stackSize, each already holding a levelsDeep lowered by one.
         */
        private RtfState.State[] stack;
        /**
         * Total open groups, counted apart from levelsDeep; isNested and the skip checks use it.
         */
        private int groupLevel;
        private int stackSize;
        /**
         * Group level at which skipping started, or 0 when nothing is skipped.
         */
        private int skipLevel;

        public RtfState() {
        }

        public RtfState(int initialStackSize) {
            this.groupLevel = 0;
            this.skipLevel = 0;
            this.current = new RtfState.State();
            this.stack = (RtfState.State[]) Array.unboxing(Array.createInstance(Operators.typeOf(RtfState.State.class), initialStackSize));
            this.stackSize = 0;
            this.current.levelsDeep = 1;
            this.current.dest = 0;
        }

        public final byte getDest() {
            return this.current.dest;
        }

        /**
         * First saves the current state if a group was opened since the last save, so the new
         * destination lasts only until that group closes.
         */
        public final void setDest(byte dest) {
            this.saveIfNeeded();
            this.current.dest = dest;
        }

        public final boolean isSkipping() {
            return this.skipLevel != 0;
        }

        public final boolean isNested() {
            return this.groupLevel > 1;
        }

        public final void enterGroup() {
            ++this.groupLevel;
            ++this.current.levelsDeep;
            // levelsDeep is a short, so saving at 32767 resets it to 1 before it can overflow.
            if (this.current.levelsDeep == 32767) {
                this.pushState();
            }

        }

        /**
         * Records the current level as the skip level and enters one extra level, which
         * handleGroupEnd removes when the skipped group ends.
         */
        public final void markSkipLevel() {
            this.skipLevel = this.groupLevel;
            this.enterGroup();
        }

        public final void exitGroup() {
            // Level 1 and below are left unchanged, so extra group ends are ignored.
            if (this.groupLevel <= 1) {
                return;
            }

            --this.current.levelsDeep;
            // Once the groups opened since the last save are closed, the saved state returns. At
            // levelsDeep 3, setDest saves {dest 0, levelsDeep 2} and resets to 1; the next
            // exitGroup reaches 0 and restores dest 0 with levelsDeep 2.
            if (this.current.levelsDeep == 0 && this.stackSize != 0) {
                this.stack[--this.stackSize].CloneTo(this.current);
            }

            // Leaving the level recorded by markSkipLevel ends skipping.
            if (--this.groupLevel == this.skipLevel) {
                this.skipLevel = 0;
            }

        }

        /**
         * At levelsDeep 1 the current state is either the base state or already saved for this
         * group, so it is changed in place.
         */
        public final void saveIfNeeded() {
            if (this.current.levelsDeep > 1) {
                this.pushState();
            }

        }

        private void pushState() {
            // Doubles the stack when it is full, keeping the first stackSize entries.
            if (this.stackSize == this.stack.length) {
                RtfState.State[] grown = (RtfState.State[]) Array.unboxing(Array.createInstance(Operators.typeOf(RtfState.State.class), this.stackSize * 2));
                Array.copy(Array.boxing(this.stack), 0, Array.boxing(grown), 0, this.stackSize);
                this.stack = grown;
            }

            // Writes into the State object already in the slot rather than storing current itself,
            // so later changes to current do not alter the saved copy.
            this.current.CloneTo(this.stack[this.stackSize]);
            // Lowered by one because the restore in exitGroup happens as a group closes.
            this.stack[this.stackSize].levelsDeep = (short) (this.stack[this.stackSize].levelsDeep - 1);
            ++this.stackSize;
            this.current.levelsDeep = 1;
        }

        
        /**
         * Copies the counters and the current state by value but hands over the same stack array,
         * so the copy and this instance share saved states.
         */
        public void copyTo(RtfState state) {
            state.groupLevel = this.groupLevel;
            state.skipLevel = this.skipLevel;
            this.current.CloneTo(state.current);
            state.stack = this.stack;
            state.stackSize = this.stackSize;
        }

        public RtfState copyState() {
            RtfState state = new RtfState();
            this.copyTo(state);
            return state;
        }

        @Override
        public Object clone() {
            return this.copyState();
        }

        private boolean sameAs(RtfState state) {
            return state.groupLevel == this.groupLevel && state.skipLevel == this.skipLevel && ObjectHelper.areEqual(state.current, this.current) && ObjectHelper.areEqual(state.stack, this.stack) &&
                    state.stackSize == this.stackSize;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (this.current == null ? 0 : this.current.hashCode());
            result = prime * result + this.groupLevel;
            result = prime * result + this.skipLevel;
            // Arrays.hashCode folds in every slot's dest and levelsDeep, including slots at or
            // beyond stackSize.
            result = prime * result + Arrays.hashCode(this.stack);
            result = prime * result + this.stackSize;
            return result;
        }

        @Override
        public  boolean equals(Object  obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof RtfState)) {
                return false;
            } else {
                RtfState other = (RtfState) obj;
                return this.sameAs(other);
            }
        }
        
        @Override
        public Object Clone() {
            return this.copyState();
        }

        @Override
        public void CloneTo(Object target) {
            // Expects an RtfState target and fills it through copyTo, sharing the stack as
            // copyState does.
            this.copyTo((RtfState) target);
        }

        /**
         * Destination plus the count of groups entered since this state was saved; it is copied
         * field by field through CloneTo.
         */
        public static class State extends Struct<HtmlInRtfExtractingInput.RtfState.State> {
            public byte dest;
            public short levelsDeep;

            
            @Override
            public void CloneTo(HtmlInRtfExtractingInput.RtfState.State that) {
                that.dest = this.dest;
                that.levelsDeep = this.levelsDeep;
            }

            @Override
            public HtmlInRtfExtractingInput.RtfState.State Clone() {
                HtmlInRtfExtractingInput.RtfState.State state = new HtmlInRtfExtractingInput.RtfState.State();
                this.CloneTo(state);
                return state;
            }

            @Override
            public Object clone() {
                return this.Clone();
            }

            private boolean matches(HtmlInRtfExtractingInput.RtfState.State state) {
                return state.dest == this.dest && state.levelsDeep == this.levelsDeep;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                // Combines the same two fields that equals compares.
                result = prime * result + this.dest;
                result = prime * result + this.levelsDeep;
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;

                if (ObjectHelper.referenceEquals(null, obj)) {
                    return false;
                } else if (ObjectHelper.referenceEquals(this, obj)) {
                    return true;
                } else if (!(obj instanceof HtmlInRtfExtractingInput.RtfState.State)) {
                    return false;
                } else {
                    HtmlInRtfExtractingInput.RtfState.State other = (HtmlInRtfExtractingInput.RtfState.State) obj;
                    return this.matches(other);
                }
            }

            public static boolean equals(HtmlInRtfExtractingInput.RtfState.State obj1, HtmlInRtfExtractingInput.RtfState.State obj2) {
                return obj1.equals(obj2);
            }
            
            static {
                // Registers with the runtime type helper, once when State is initialised, a
                // factory that produces empty State objects.
                Operators.registerFactory(HtmlInRtfExtractingInput.RtfState.State.class, new ObjectFactory() {
                    public HtmlInRtfExtractingInput.RtfState.State create() {
                        return new HtmlInRtfExtractingInput.RtfState.State();
                    }
                });
            }

        }

    }
}
