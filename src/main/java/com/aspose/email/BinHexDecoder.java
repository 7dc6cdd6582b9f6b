/*
 * Decodes BinHex text incrementally. Input is buffered into lines, and the code waits for a marker
 * line and then a colon. Each later non-whitespace character is turned into six bits, and every
 * four characters give three bytes, which are then run-length expanded. advanceState steps through
 * the sections in order: the name-length byte, the rest of the header, the data fork and its CRC,
 * then (unless dataForkOnly) the resource fork and its CRC. All decoding state lives in fields, so
 * decode can be called repeatedly with any input and output slices, and a flushing call that ends
 * before the final state throws.
 */
package com.aspose.email;

import com.aspose.email.internal.core.ArrayHelper;
import com.aspose.email.internal.core.MathHelper;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.types.TypeHelper;
import com.aspose.email.system.Array;
import com.aspose.email.system.exceptions.InvalidOperationException;

class BinHexDecoder extends CodecBase implements Cloneable {

    /**
     * ASCII bytes of the marker text. In state 0 a line is accepted when, after leading
     * whitespace, it starts with these bytes; any text after them is ignored.
     */
    private static final byte[] markerBytes = MessageEncoder.getAscii().getBytes("(This file must be converted with BinHex");
    /**
     * Maps a character code minus 32 to its six-bit value. An entry of 127 marks a character that
     * is not allowed, and codes beyond the table's end are treated the same way.
     */
    private static final byte[] decodeTable = new byte[]{
            Byte.MAX_VALUE, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, Byte.MAX_VALUE, Byte.MAX_VALUE, 13, 14,
            15, 16, 17, 18, 19, Byte.MAX_VALUE,
            20, 21, 22, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE, 22, 23,
            24, 25, 26, 27, 28, 29,
            30, 31, 32, 33, 34, 35, 36, Byte.MAX_VALUE,
            37, 38, 39, 40, 41, 42, 43, Byte.MAX_VALUE, 44, 45, 46, 47, Byte.MAX_VALUE, Byte.MAX_VALUE,
            Byte.MAX_VALUE, Byte.MAX_VALUE, 48, 49, 50, 51, 52, 53, 54, Byte.MAX_VALUE, 55, 56, 57, 58, 59, 60,
            Byte.MAX_VALUE, Byte.MAX_VALUE, 61, 62, 63, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE, Byte.MAX_VALUE,
            Byte.MAX_VALUE};
    // Right shift applied to the bit accumulator for each position within a group of four characters.
    private static final int[] shiftTable = new int[]{0, 4, 2, 0};
    /**
     * When false, decode also writes the rebuilt header bytes, the resource fork, and zero padding
     * that rounds each fork up to a multiple of 128 bytes.
     */
    private boolean dataForkOnly;
    private BinHexHeader header;
    /**
     * Decoding phase: 0 seeks the marker line, 1 waits for the colon, 3 reads the name-length
     * byte, 4 the rest of the header, 6 the data fork, 7 its CRC, 8 the resource fork, 9 its CRC,
     * and 10 means finished.
     */
    private int state;
    /**
     * Value that the stored two-byte checksum must match. runningCrc accumulates over every byte
     * emitBytes produces and is reset when the header, the data fork or the resource fork begins.
     */
    private int expectedCrc;
    private int runningCrc;
    /**
     * Holds one input line without its newline, at most 128 bytes. Once lineReady is set,
     * lineReadPos is the next character and lineLength counts the characters not yet read.
     */
    private byte[] lineBuffer = new byte[128];
    private int lineReadPos;
    private int lineLength;
    /**
     * Staging area for bytes that are not decoded from the text: the header copy and the zero
     * padding. The pendingFill bytes starting at outputPos must reach the caller before any
     * further decoding.
     */
    private byte[] outputBuffer = new byte[128];
    private int outputPos;
    private int pendingFill;
    private boolean lineReady;
    /**
     * Set after a 0x90 byte, so that the next decoded byte is read as a run count rather than as
     * data.
     */
    private boolean escapePending;
    /**
     * The byte being emitted. It keeps the last data byte, so a later run count repeats it.
     */
    private byte pendingByte;
    /**
     * How many more copies of pendingByte still have to be emitted.
     */
    private int runRemaining;
    /**
     * Position, 0 to 3, of the next character within its group of four.
     */
    private int bitCount;
    /**
     * Bytes still expected in the current section; reaching zero triggers advanceState.
     */
    private int sectionRemaining;
    private int headerPos;
    private int headerLimit;
    /**
     * Receives the sections that are not fork data: the name-length byte and header, then each
     * two-byte CRC. headerPos is the write position and headerLimit the room left.
     */
    private byte[] headerBuffer = new byte[128];
    private int bitAccumulator;

    /**
     * Defaults to writing the data fork only.
     */
    public BinHexDecoder() {
        this.dataForkOnly = true;
    }

    public BinHexDecoder(boolean dataForkOnly) {
        this.setDataForkOnly(dataForkOnly);
    }

    @Override
    final CodecBase copy() {
        // Object.clone alone would leave both decoders sharing these arrays and the header, so
        // each is replaced to keep the two decoding states apart.
        BinHexDecoder binHexDecoder = (BinHexDecoder)this.cloneObject();
        binHexDecoder.lineBuffer = TypeHelper.castAs(Array.boxing(this.lineBuffer).deepClone(), byte[].class);
        binHexDecoder.headerBuffer = TypeHelper.castAs(Array.boxing(this.headerBuffer).deepClone(), byte[].class);
        binHexDecoder.outputBuffer = TypeHelper.castAs(Array.boxing(this.outputBuffer).deepClone(), byte[].class);
        binHexDecoder.header = this.header != null ? this.header.copy() : null;
        return binHexDecoder;
    }

    @Override
    final void decode(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount, boolean flush, CursorState cursorState) {
        CodecBase.checkArguments(input, inputOffset, inputCount, output, outputOffset, outputCount);
        // The starting offsets are stored so that, at the end, subtracting them turns the final
        // offsets into counts.
        cursorState.setPosition(inputOffset);
        cursorState.setLimit(outputOffset);
        while (true) {
            drain: {
                // Flush bytes that are still waiting in the output buffer.
                if (this.pendingFill != 0) {
                    // The output may be too small for all staged bytes. The rest stays pending and
                    // decoding pauses until the next call.
                    int count = MathHelper.min(this.pendingFill, outputCount);
                    ArrayHelper.copy(Array.boxing(this.outputBuffer), this.outputPos, Array.boxing(output), outputOffset, count);
                    outputCount -= count;
                    outputOffset += count;
                    this.pendingFill -= count;
                    if (this.pendingFill != 0) {
                        this.outputPos += count;
                        break drain;
                    }
                    this.outputPos = 0;
                }
                // With no run left to emit, the next character of the current line is decoded.
                if (this.runRemaining == 0) {
                    if (this.lineReady) {
                        byte ch = this.lineBuffer[this.lineReadPos++];
                        --this.lineLength;
                        if (this.lineLength == 0) {
                            this.lineReady = false;
                        }
                        // Whitespace is skipped anywhere inside a line.
                        if (!CodecBase.isWhitespace(ch)) {
                            if (this.state == 1) {
                                if (':' != ch) {
                                    throw new BadFormatException("FirstNonWhitespaceMustBeColon");
                                }
                                this.state = 3;
                                // The file name length is read first, as a one-byte section, so
                                // that the size of the rest of the header is known.
                                this.sectionRemaining = 1;
                                this.headerLimit = this.headerBuffer.length;
                                this.headerPos = 0;
                                this.runningCrc = 0;
                                continue;
                            }
                            // Codes below 32 wrap to 224 or more after masking, so they fall
                            // outside the table and are rejected like the 127 entries.
                            byte tableIndex = (byte)((ch & 255) - 32);
                            byte sixBits = (tableIndex & 255) >= BinHexDecoder.decodeTable.length ? (byte)127 : BinHexDecoder.decodeTable[tableIndex & 255];
                            if (sixBits == 127) {
                                throw new BadFormatException("InvalidCharacter");
                            }
                            // The first character of a group supplies only six bits, too few for a
                            // byte.
                            if (this.bitCount == 0) {
                                this.bitAccumulator = sixBits & 255;
                                ++this.bitCount;
                                continue;
                            }
                            this.bitAccumulator = this.bitAccumulator << 6 | sixBits & 255;
                            // Each later character adds six bits and completes one byte. After the
                            // second character 12 bits are held and shifting by 4 leaves the top
                            // 8. After the third, 18 bits are shifted by 2, and after the fourth,
                            // 24 bits are shifted by 0. Masking keeps only those 8 bits, so older
                            // bits left in the accumulator do no harm.
                            byte decoded = (byte)(this.bitAccumulator >> BinHexDecoder.shiftTable[this.bitCount] & 255);
                            ++this.bitCount;
                            this.bitCount %= 4;
                            // A count of 0 after the escape means a literal 0x90 byte. Any other
                            // count repeats the previous byte, which already went out once: for
                            // example, byte A, then 0x90, then 4 yields three more copies of A.
                            if (this.escapePending) {
                                this.escapePending = false;
                                if (decoded == 0) {
                                    this.pendingByte = -112;
                                    this.runRemaining = 1;
                                    continue;
                                }
                                this.runRemaining = (decoded & 255) - 1;
                                continue;
                            }
                            // 0x90 introduces a run-length count for the previous byte.
                            if (144 == (decoded & 255)) {
                                this.escapePending = true;
                                continue;
                            }
                            this.pendingByte = decoded;
                            this.runRemaining = 1;
                        }
                        continue;
                    }
                } else {
                    // A run goes into the caller's output during the fork sections and into
                    // headerBuffer otherwise. emitBytes stops at the section end, so a run may
                    // continue into the next section or the next call.
                    ByteCursor byteCursor = new ByteCursor();
                    switch (this.state) {
                        case 6: 
                        case 8: {
                            byteCursor.setOffset(outputOffset);
                            byteCursor.setCount(outputCount);
                            this.emitBytes(output, byteCursor);
                            outputOffset = byteCursor.getOffset();
                            outputCount = byteCursor.getCount();
                            break;
                        }
                        default: {
                            byteCursor.setOffset(this.headerPos);
                            byteCursor.setCount(this.headerLimit);
                            this.emitBytes(this.headerBuffer, byteCursor);
                            this.headerPos = byteCursor.getOffset();
                            this.headerLimit = byteCursor.getCount();
                        }
                    }
                    // Moving on at once sends the rest of a run into the next section.
                    if (this.sectionRemaining == 0) {
                        this.advanceState();
                    }
                    // When the output is full, control falls through, so the loop either stops or
                    // buffers the next line for a later call.
                    if (outputCount != 0) {
                        continue;
                    }
                }
            }
            // An unread line can remain here only when the output is full, so the call ends and
            // resumes from lineBuffer next time.
            if (this.lineReady) {
                break;
            }
            ByteCursor byteCursor = new ByteCursor();
            byteCursor.setOffset(inputOffset);
            byteCursor.setCount(inputCount);
            // Pulls input until a nonblank line is complete. A partial line stays in lineBuffer
            // across calls.
            this.lineReady = this.decodeLine(input, byteCursor, flush);
            inputOffset = byteCursor.getOffset();
            inputCount = byteCursor.getCount();
            if (!this.lineReady) {
                break;
            }
        }
        // Turns the stored limit and position into the output written and the input consumed by
        // this call.
        cursorState.setLimit(outputOffset - cursorState.getLimit());
        cursorState.setPosition(inputOffset - cursorState.getPosition());
        // Done means every input byte was taken and nothing remains staged, in a run, or in an
        // unread line.
        boolean done = inputCount == 0 && this.pendingFill == 0 && this.runRemaining == 0 && !this.lineReady;
        cursorState.setDone(done);
        // A flush that empties everything before the final state is reached means the encoded text
        // ended early.
        if (flush && cursorState.isDone()) {
            if (this.state != 10) {
                throw new BadFormatException("DecoderDataCorrupt");
            }
            // Resetting lets the same decoder start on another encoded file.
            this.reset();
        }
    }

    /**
     * Called when a section's byte count reaches zero. It checks what was read and sets the next
     * section's state, size, target and CRC start.
     */
    private void advanceState() {
        switch (this.state) {
            case 3: {
                if ((this.headerBuffer[0] & 255) > 63) {
                    throw new BadFormatException("FileNameTooLong");
                }
                this.state = 4;
                // After the name, the header holds 21 more bytes: version 1, file type 4, creator
                // 4, flags 2, two fork lengths of 4 each, and the CRC 2. A 5-byte name gives 26,
                // and since headerPos keeps going the buffer ends up with 27 bytes.
                this.sectionRemaining = (this.headerBuffer[0] & 255) + 21;
                break;
            }
            case 4: {
                // The BinHexHeader constructor checks the name length, the header's own CRC and
                // the version, and throws on a bad header.
                this.header = new BinHexHeader(this.headerBuffer);
                // When both forks are wanted, the header is serialized again and staged so that it
                // comes before the data fork.
                if (!this.dataForkOnly) {
                    byte[] headerBytes = this.header.toBytes();
                    ArrayHelper.copy(Array.boxing(headerBytes), 0, Array.boxing(this.outputBuffer), 0, Array.boxing(headerBytes).getLength());
                    this.outputPos = 0;
                    this.pendingFill = headerBytes.length;
                }
                if (0L != this.header.getDataLength()) {
                    this.state = 6;
                    this.sectionRemaining = (int)this.header.getDataLength();
                    this.runningCrc = 0;
                    break;
                }
                // An empty data fork skips state 6 and goes straight to reading its CRC, deriving
                // expectedCrc the same way case 6 does.
                this.expectedCrc = this.runningCrc;
                this.expectedCrc = Crc16.crcOfZeroPadding(this.expectedCrc);
                this.state = 7;
                this.sectionRemaining = 2;
                this.headerLimit = this.headerBuffer.length;
                this.headerPos = 0;
                break;
            }
            case 6: {
                // Feeding two zero bytes completes the running CRC the same way computeCrc does,
                // giving the value the stored pair must equal.
                this.expectedCrc = this.runningCrc;
                this.expectedCrc = Crc16.crcOfZeroPadding(this.expectedCrc);
                this.state = 7;
                // The two CRC bytes are read into headerBuffer from its start.
                this.sectionRemaining = 2;
                this.headerLimit = this.headerBuffer.length;
                this.headerPos = 0;
                break;
            }
            case 7: {
                // The stored CRC is big-endian, high byte first.
                if ((this.expectedCrc & 65535 & 65280) >> 8 != (this.headerBuffer[0] & 255) || (this.expectedCrc & 65535 & 255) != (this.headerBuffer[1] & 255)) {
                    throw new BadFormatException("BadCrc");
                }
                // With only the data fork wanted, decoding ends here, and state 10 makes
                // decodeLine discard the remaining text.
                if (this.dataForkOnly) {
                    this.state = 10;
                    this.runRemaining = 0;
                    this.lineLength = 0;
                    this.lineReady = false;
                    break;
                }
                // Zero padding rounds the data fork up to a multiple of 128. A 300-byte fork
                // leaves 44 over, so 84 zero bytes follow.
                int padding = this.header.getDataLength() % 128L != 0L ? (int)(128L - this.header.getDataLength() % 128L) : 0;
                if (padding != 0) {
                    Array.clear(Array.boxing(this.outputBuffer), 0, padding);
                    this.pendingFill = padding;
                }
                // An empty resource fork still has a CRC pair, and its expected value is the
                // padded CRC of no bytes.
                if (this.header.getResourceLength() <= 0L) {
                    this.expectedCrc = 0;
                    this.expectedCrc = Crc16.crcOfZeroPadding(this.expectedCrc);
                    this.state = 9;
                    this.sectionRemaining = 2;
                    this.headerLimit = this.headerBuffer.length;
                    this.headerPos = 0;
                    break;
                }
                this.state = 8;
                this.sectionRemaining = (int)this.header.getResourceLength();
                this.runningCrc = 0;
                break;
            }
            case 8: {
                this.expectedCrc = this.runningCrc;
                this.expectedCrc = Crc16.crcOfZeroPadding(this.expectedCrc);
                this.state = 9;
                this.sectionRemaining = 2;
                this.headerLimit = this.headerBuffer.length;
                this.headerPos = 0;
                break;
            }
            case 9: {
                if ((this.expectedCrc & 65535 & 65280) >> 8 != (this.headerBuffer[0] & 255) || (this.expectedCrc & 65535 & 255) != (this.headerBuffer[1] & 255)) {
                    throw new BadFormatException("BadResourceForkCrc");
                }
                // The same rounding as for the data fork, applied to the resource fork length.
                int padding = this.header.getResourceLength() % 128L != 0L ? (int)(128L - this.header.getResourceLength() % 128L) : 0;
                if (padding != 0) {
                    Array.clear(Array.boxing(this.outputBuffer), 0, padding);
                    this.pendingFill = padding;
                }
                this.state = 10;
                this.runRemaining = 0;
                this.lineLength = 0;
                this.lineReady = false;
                break;
            }
            default: {
                throw new InvalidOperationException("InternalError");
            }
        }
    }

    /**
     * Emits copies of pendingByte, limited by the section, the run and the target's room. For
     * example, a 10-byte run with 4 section bytes left and room for 6 writes 4.
     */
    private void emitBytes(byte[] target, ByteCursor byteCursor) {
        int available = MathHelper.min(this.sectionRemaining, this.runRemaining);
        int count = MathHelper.min(byteCursor.getCount(), available);
        // A null target only advances the counters and the CRC.
        if (target != null) {
            for (int i = 0; i < count; ++i) {
                target[this.nextIndex(byteCursor)] = this.pendingByte;
            }
            byteCursor.setCount(byteCursor.getCount() - count);
        }
        // The CRC advances by count copies of the byte, matching what was emitted.
        this.runningCrc = Crc16.updateCrcByte(this.pendingByte, count, this.runningCrc);
        this.sectionRemaining -= count;
        this.runRemaining -= count;
    }

    private int nextIndex(ByteCursor byteCursor) {
        int index = byteCursor.getOffset();
        byteCursor.setOffset(index + 1);
        return index;
    }

    /**
     * Reads input into lineBuffer up to a newline. Returns true when a nonblank line is ready to
     * decode, or false when the input runs out first.
     */
    private boolean decodeLine(byte[] input, ByteCursor byteCursor, boolean flush) {
        // After the end of the encoded data, all further input is consumed and ignored.
        if (this.state == 10) {
            byteCursor.setOffset(byteCursor.getOffset() + byteCursor.getCount());
            byteCursor.setCount(0);
            return false;
        }
        boolean ready = false;
        // On flush, a partial line left at the end of the input is treated as if it ended with a
        // newline.
        while (byteCursor.getCount() != 0 || flush && this.lineLength != 0) {
            int ch = 10;
            if (byteCursor.getCount() != 0) {
                byteCursor.setCount(byteCursor.getCount() - 1);
                ch = input[this.nextIndex(byteCursor)];
            }
            if (ch != 10) {
                // Lines longer than 128 bytes are rejected rather than grown.
                if (this.lineLength >= this.lineBuffer.length) {
                    throw new BadFormatException("LineTooLong");
                }
                this.lineBuffer[this.lineLength++] = (byte)ch;
                continue;
            }
            // Before the marker, each line is checked and dropped: blank lines are skipped, and
            // any other line that is not the marker throws.
            if (this.state == 0) {
                // Look for the marker line that precedes the encoded data.
                int pos = 0;
                while (pos < this.lineLength) {
                    if (CodecBase.isWhitespace(this.lineBuffer[pos])) {
                        ++pos;
                        continue;
                    }
                    if (this.lineLength - pos >= markerBytes.length && CodecBase.bytesEqual(this.lineBuffer, pos, markerBytes, markerBytes.length)) {
                        this.state = 1;
                        // Bit grouping, escape state and header are cleared here, since reset does
                        // not touch them.
                        this.escapePending = false;
                        this.bitCount = 0;
                        this.bitAccumulator = 0;
                        this.header = null;
                        break;
                    }
                    throw new BadFormatException("DecoderLineCorrupt");
                }
                this.lineLength = 0;
                continue;
            }
            // Trailing carriage returns, spaces and tabs are trimmed, so CRLF input decodes like
            // LF input.
            while (this.lineLength != 0 && (this.lineBuffer[this.lineLength - 1] == 13 || this.lineBuffer[this.lineLength - 1] == 32 || this.lineBuffer[this.lineLength - 1] == 9)) {
                --this.lineLength;
            }
            // Blank lines produce nothing, and the scan continues.
            if (this.lineLength == 0) continue;
            ready = true;
            this.lineReadPos = 0;
            break;
        }
        return ready;
    }

    @Override
    final void reset() {
        this.state = 0;
        this.lineReady = false;
        this.lineLength = 0;
        this.runRemaining = 0;
        this.outputPos = 0;
        this.pendingFill = 0;
    }

    public void setDataForkOnly(boolean dataForkOnly) {
        this.dataForkOnly = dataForkOnly;
    }

    /**
     * The class is Cloneable, so the wrapped exception is not expected.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new IllegalStateException(cloneNotSupportedException);
        }
    }
}
