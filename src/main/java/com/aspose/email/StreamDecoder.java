package com.aspose.email;

import com.aspose.email.internal.core.BufferHelper;
import com.aspose.email.internal.core.MathUtils;
import com.aspose.email.internal.operators.Operators;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextDecoder;
import com.aspose.email.internal.text.Utf32Encoding;
import com.aspose.email.system.Array;
import com.aspose.email.system.io.Stream;

class StreamDecoder extends ConversionBase implements CharsetConversion
{
    private MessageEncoder encoding;
    private TextDecoder decoder;
    private byte[] preamble;
    private boolean preambleHandled;
    private final boolean detectEncoding;
    private final int blockSize;

    private char[] chars;
    private int charsRead;
    private int charCount;
    private int maxCharsPerBlock;

    private Stream input;
    private CodecStream codec;

    private boolean endOfInput;
    private final byte[] readBuffer;
    private int readStart;
    private int readEnd;
    private int streamOffset;

    private byte[] pendingBytes;
    private int pendingOffset;
    private int pendingCount;
    private int pendingConsumed;

    private ChunkedByteBuffer chunkBuffer;
    private OutputSink sink;
    private boolean draining;

    private final int bufferLimit;
    private final OutputSettings settings;
    private final FontCallback callback;

    public StreamDecoder(Stream stream, boolean pendingOption, MessageEncoder encoding, boolean detectEncoding, int maxChars, int limit, int readBlockSize, FontCallback callback, OutputSettings outputSettings)
    {
        this.settings = outputSettings;
        this.callback = callback;
        this.bufferLimit = limit;

        if (pendingOption)
            codec = Operators.castAs (stream, CodecStream.class);
        else
            input = stream;

        this.encoding = encoding;
        if (this.callback != null) { this.callback.dispatchEvent (0, encoding); }
        this.decoder = this.encoding.getDecoder ();
        this.preamble = this.encoding.getPreamble ();
        this.detectEncoding = detectEncoding;

        blockSize = 64;
        maxCharsPerBlock = countChars(blockSize);

        available = maxChars == Integer.MAX_VALUE ? maxChars : (maxChars + 1023) / 1024 * 1024;
        chars = new char[MathUtils.min(4096, available)];

        if (codec != null) {

            readBuffer = new byte[MathUtils.max(2 * blockSize, 8)];
        } else {

            readBuffer = new byte[MathUtils.max(fitBytes(chars.length), readBlockSize)];
        }
    }

    private void emit(byte[] bytes, int offset, int count, int streamOffset, boolean canUnload) {

        if (sink == null) {
            this.streamOffset += count;
        } else if (canUnload || streamOffset <= bufferLimit) {
            byte[] temp = null;
            int index = 0;
            if (chunkBuffer == null) chunkBuffer = new ChunkedByteBuffer();
            byte[][] tempHolder = new byte [][] {temp};
            int[] indexHolder = new int [] { index };
            chunkBuffer.reserveWrite(count, tempHolder, indexHolder);
            temp = tempHolder[0];
            index = indexHolder[0];
            BufferHelper.blockCopy(Array.boxing(bytes),offset, Array.boxing(temp),index, count);
            chunkBuffer.commitWrite(count);
            this.streamOffset += count;
        } else {

            sink.finish();
            sink = null;
            preamble = null;
            this.streamOffset += count;
        }
    }

    // Largest byte count whose decoded size still fits into the given number of chars.
    private int fitBytes(int charCount) {
        if (charCount == countChars(charCount)) return charCount;
        if (charCount == countChars(charCount - 1)) return charCount - 1;
        if (charCount == countChars(charCount - 3)) return charCount - 3;

        int byteCount = charCount - 4;
        int numChars = countChars(byteCount);

        byteCount = (int) ((float) (byteCount * charCount) / numChars);
        while (countChars(byteCount) < charCount) ++byteCount;
        do --byteCount; while (countChars(byteCount) > charCount);
        return byteCount;
    }

    private int decode(byte[] buffer, int[] start, int end, int streamOffset) {
        int length = 0;
        int read;

        if (streamOffset == 0)
        {

            if (detectEncoding) {
                sniffEncoding(buffer, start[0], end);
            }
            if (preamble.length != 0 && end - start[0] >= preamble.length) {
                int i = 0; while (i < this.preamble.length && this.preamble[i] == buffer[start[0] + i]) i++;

                if (i == preamble.length && preamble.length > 0)
                {
                    start[0] += preamble.length;
                    length += preamble.length;

                    if (sink != null) {

                        sink.finish();
                        sink = null;
                    }
                }
            }

            preambleHandled = true;
            preamble = null;
        }

        read = end - start[0];
        if (countChars(read) >= chars.length - this.charCount) {
            read = fitBytes(chars.length - this.charCount - 1);
        }

        this.charCount += this.decoder.getChars(buffer, start[0], read, this.chars, this.charCount);

        this.chars[this.charCount] = 0;
        start[0] += read;
        length += read;
        return length;
    }

    private void sniffEncoding(byte[] bytes, int offset, int count) {
        if (count - offset < 2) return;

        MessageEncoder encoding = null;

        if ((bytes[offset] & 0xFF) == 0xFE && (bytes[offset + 1] & 0xFF) == 0xFF)
        {

            encoding = MessageEncoder.getBigEndianUnicode();
        }
        else if ((bytes[offset] & 0xFF) == 0xFF && (bytes[offset + 1] & 0xFF) == 0xFE)
        {

            if (count - offset >= 4 && bytes[offset + 2] == 0 && bytes[offset + 3] == 0) {

                encoding = MessageEncoder.getUtf32();
            } else {

                encoding = MessageEncoder.getUnicode();
            }
        }
        else if (count - offset >= 3 && ByteArrayHelper.startsAt(bytes, offset, new byte[]{}))
        {

            encoding = MessageEncoder.getUtf8();
        }
        else if (count - offset >= 4 && ByteArrayHelper.startsAt(bytes, offset, new byte[]{}))
        {

            encoding = new Utf32Encoding(true,true);
        }

        if (encoding == null) return;

        this.encoding = encoding;
        this.decoder = this.encoding.getDecoder();
        this.preamble = encoding.getPreamble();

        maxCharsPerBlock = countChars(blockSize);

        if (sink != null) {

            sink.finish();
            sink = null;
        }
    }

    private boolean makeRoom() {
        if (chars.length - (charCount - charsRead) < maxCharsPerBlock + 1 ||
            charsRead < maxCharsPerBlock && chars.length < available + maxCharsPerBlock + 1)
        {
            if (chars.length >= available + maxCharsPerBlock + 1) return false;

            long length = chars.length * 2;
            if (length > available + maxCharsPerBlock + 1) length = available + (maxCharsPerBlock + 1);
            if (length > Integer.MAX_VALUE) length = Integer.MAX_VALUE;

            if (length - (charCount - charsRead) < maxCharsPerBlock + 1) return false;
            char[] buffer;
            try {
                buffer = new char[(int) length];
            } catch (OutOfMemoryError ex) {
                throw new ParseException("Transform Failure.", ex);
            }
            BufferHelper.blockCopy(Array.boxing(chars),2*charsRead, Array.boxing(buffer),0, 2*(charCount - charsRead + 1));
            chars = buffer;
            charCount -= charsRead;
            charsRead = 0;
        } else {
            BufferHelper.blockCopy(Array.boxing(chars),2*charsRead, Array.boxing(chars),0, 2*(charCount - charsRead + 1));
            charCount -= charsRead;
            charsRead = 0;
        }

        return true;
    }

    private int countChars(int byteCount) {
        switch (encoding.getCodePage()) {
            case 65001: return byteCount + 1;
            case 54936: return byteCount + 3;
            default: return encoding.getMaxCharCount(byteCount);
        }
    }

    private boolean nextReadRegion(byte[][] buffer, int [] offset, int [] count) {
        if (chunkBuffer.getByteCount() == 0) {
            buffer[0] = null;
            offset[0] = 0;
            count[0] = 0;
            return false;
        }
        int [] length = new int [] { 0 };
        chunkBuffer.getReadRegions(buffer,offset, length);
        count[0] = offset[0] + length[0];
        return true;
    }

    private int minReadSize() {
        return streamOffset == 0 ? MathUtils.max(4, blockSize) : blockSize;
    }

    private int readAvailable() {return readEnd - readStart;}

    private boolean hasReadData() {
        return readAvailable() != 0;
    }

    private int pendingRemaining() {return pendingCount - pendingConsumed;}

    private int decodeRead() {
        int [] start = new int [] { readStart };
        int ret = decode(readBuffer,start, readEnd, streamOffset + readStart);
        readStart = start[0];
        return ret;
    }

    @Override
    public boolean convert(char[][] output, int[] start, int[] current, int[] end) {
        if (chars.length - this.charCount <= maxCharsPerBlock && !makeRoom()) return true;

        int length = 0;
        while ((!endOfInput || hasReadData() || draining) && chars.length - this.charCount > maxCharsPerBlock) {

            if (this.readAvailable() >= this.minReadSize() || endOfInput && !draining) {
                length += decodeRead();
                continue;
            }

            if (draining) {

                int [] holder = new int [] { length };
                drainPending(holder);
                length = holder[0];
                continue;
            }

            if (codec == null) {

                if (readBuffer.length - readEnd < blockSize) {

                    emit(readBuffer,0, readStart, streamOffset, false);
                    BufferHelper.blockCopy(Array.boxing(readBuffer),readStart, Array.boxing(readBuffer),0, readAvailable());
                    readEnd -= readStart;
                    readStart = 0;
                }

                int read = input.read(readBuffer,readEnd, readBuffer.length - readEnd);
                if (read == 0) {

                    endOfInput = true;
                } else {

                    readEnd += read;
                    settings.onProgress();
                }
                length += decodeRead();
                continue;
            } else {
                int [] holder = new int [] { length };
                boolean decoded = decodePending(holder);
                length = holder[0];
                if (!decoded) break;
                continue;
            }
        }

        if (endOfInput && !hasReadData()) {this.done = true;}

        output[0] = this.chars;
        if (start[0] != this.charsRead) {
            current[0] = this.charsRead + (current[0] - start[0]);
            start[0] = this.charsRead;
        }
        end[0] = this.charCount;

        if (length == 0 && !this.done) return this.preambleHandled;

        return true;
    }

    private boolean decodePending(int[] charCount) {

        if (pendingCount == 0) {
            byte[][] bytesHolder = new byte[][] { pendingBytes };
            int[] offsetHolder = new int[] { pendingOffset };
            int[] countHolder = new int[] { pendingCount };
            boolean[] endHolder = new boolean[] { endOfInput };
            boolean status = codec.peekPending(bytesHolder, offsetHolder, countHolder, endHolder);
            pendingBytes = bytesHolder[0];
            pendingOffset = offsetHolder[0];
            pendingCount = countHolder[0];
            endOfInput = endHolder[0];
            if (!status) return false;
        } else if (pendingRemaining() == 0) {
            emit(pendingBytes, pendingOffset, pendingCount, streamOffset, false);
            codec.advancePending(pendingCount);
            pendingCount = 0;
            pendingConsumed = 0;
            return false;
        }

        if (pendingRemaining() < minReadSize()) {
            if (pendingRemaining() != 0) {

                if (readBuffer.length - readEnd < pendingRemaining()) {

                    emit(readBuffer,0, readStart, streamOffset, false);
                    BufferHelper.blockCopy(Array.boxing(readBuffer),readStart, Array.boxing(readBuffer),0, readAvailable());
                    readEnd -= readStart;
                    readStart = 0;
                }

                if (pendingConsumed != 0) {

                    emit(pendingBytes,pendingOffset, pendingConsumed, streamOffset + readEnd, false);
                }

                BufferHelper.blockCopy(Array.boxing(pendingBytes),pendingOffset + pendingConsumed, Array.boxing(readBuffer),readEnd, pendingRemaining());
                readEnd += pendingRemaining();

                codec.advancePending(pendingCount);
                pendingCount = 0;
                pendingConsumed = 0;

                if (readAvailable() < minReadSize()) return false;
            }

            charCount[0] += decodeRead();
        } else if (hasReadData()) {
            if (this.streamOffset == 0 && this.readStart == 0) {
                int count = MathUtils.max(4, blockSize) - this.readAvailable();
                BufferHelper.blockCopy(Array.boxing(pendingBytes),pendingOffset + pendingConsumed, Array.boxing(this.readBuffer),readEnd, count);
                this.readEnd += count;
                this.codec.advancePending(count);
                this.pendingCount -= count;
                this.pendingOffset += count;
            }
            charCount[0] += this.decodeRead();
        }
        if (this.chars.length - this.charCount > this.maxCharsPerBlock && this.pendingRemaining() != 0 && !this.hasReadData()) {
            if (this.readEnd != 0) {

                this.emit(this.readBuffer,0, this.readStart, this.streamOffset, false);
                this.readEnd = 0;
                this.readStart = 0;
            }
            int [] start = new int [] { pendingOffset + pendingConsumed };
            charCount[0] += decode(pendingBytes, start, this.pendingOffset + pendingCount, this.streamOffset + pendingConsumed);
            pendingConsumed = start[0] - pendingOffset;
            return true;
        } else {
            return true;
        }
    }

    private void drainPending(int[] charCount) {

        byte[][] bytesHolder = new byte[][] { null };
        int[] offsetHolder = new int [] { 0 };
        int[] endHolder = new int[] { 0 };

        boolean status = nextReadRegion(bytesHolder, offsetHolder, endHolder);
        if (!status) {this.draining = false;}
        else
        {

            int offset = offsetHolder[0];
            charCount[0] += decode(bytesHolder[0], offsetHolder, endHolder[0], streamOffset);
            int read = offsetHolder[0] - offset;
            streamOffset += read;
            skipChunks(read);
        }
    }

    @Override
    public int translate(int offset, int length) {
        this.charCount = offset;
        this.chars[offset] = '\u0000';
        return offset;
    }

    @Override
    public void skip(int charCount) {
        this.charsRead += charCount;
    }

    private void skipChunks(int byteCount) {
        chunkBuffer.skip(byteCount);
    }

    public final boolean switchEncoding(MessageEncoder target) {

        if (this.encoding.getCodePage() == target.getCodePage()) {
            if (sink == null) {return false;}
            sink.finish();
            sink = null;
            if (chunkBuffer == null) {return false;}
            chunkBuffer.clear();
            chunkBuffer = null;
            return false;
        }

        if (sink != null && sink.canEmit()) {
            sink.flushAndReset();

            this.encoding = target;
            this.decoder = this.encoding.getDecoder();
            this.preamble = this.encoding.getPreamble();
            if (callback != null) callback.dispatchEvent(0, target);
            this.preambleHandled = true;
            this.maxCharsPerBlock = this.countChars(this.blockSize);

            if (this.readEnd != 0) {
                if (streamOffset != 0) {
                    this.emit(readBuffer,0, this.readEnd, this.streamOffset, true);
                    this.readEnd = 0;
                    this.streamOffset = 0;
                }
            }

            this.readStart = 0;
            this.pendingConsumed = 0;
            this.sink = null;
            charsRead = charCount = 0;

            this.draining = chunkBuffer != null && chunkBuffer.getByteCount() != 0;
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void attach(OutputSink sink) {
        if (bufferLimit != 0 || sink == null) { this.sink = sink; }
    }

    public final MessageEncoder getEncoding() { return encoding; }

    private boolean restartRequired;

    /**
     * Switches to the encoding a charset declaration names; text already read is read again.
     */
    @Override
    public final void setEncoding(com.aspose.email.internal.text.TextEncoding value) {
        restartRequired = switchEncoding((MessageEncoder) value) || restartRequired;
    }

    @Override
    public final boolean isRestartRequired() { return restartRequired; }

    @Override
    public final void setRestartRequired(boolean value) { restartRequired = value; }

    public final boolean isPreambleHandled() { return preambleHandled; }
    public final void setPreambleHandled(boolean value) { preambleHandled = value; }
}
