/*
 * Collects characters in a 64K char array, encodes them with the current MessageEncoder, and
 * delivers the bytes to a CodecStream. Bytes go straight into the stream's current read target
 * when it has room, or else into a ChunkedByteBuffer that the stream drains through pollBytes and
 * consume. Filtered or stateful writes go char by char through writeEncoded, which lets the filter
 * escape what it flags or what the code page cannot carry. Plain writes are batched and encoded
 * when they approach a 256-char reserve. While bypass is set, encoded bytes stay queued; flushAll
 * encodes the tail with done=true and marks the stream's end.
 */
package com.aspose.email;

import com.aspose.email.internal.core.BufferUtil;
import com.aspose.email.internal.core.MathUtil;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.text.Encoder;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.io.Stream;

class CharsetWriter extends CharWriterBase implements ByteSource, OutputSink {
	/**
	 * Encoded bytes that did not fit into the reader's target wait here until pollBytes/consume or
	 * flushPending drains them.
	 */
	private final ChunkedByteBuffer encodedBuffer = new ChunkedByteBuffer();
	/**
	 * Unicode-family charsets are recorded as 1200, so needsEscape is only asked about characters
	 * of real non-Unicode pages.
	 */
	private final CodePageMap codePageState;
	private Encoder encoder;
	private MessageEncoder charset;
	/**
	 * True for the code pages in the first setCharset list, which lets writeEncoded skip the
	 * code-page escape check.
	 */
	private boolean unicode;
	private final boolean leaveOpen;
	private boolean closed;
	private final char[] charBuffer;
	/**
	 * Count of chars in charBuffer not yet encoded; everything before this index is pending.
	 */
	private int charCount;
	/**
	 * Index just past the last CR or LF buffered for a stateful charset; flushPartial encodes up
	 * to here so encoding is split only at a line end.
	 */
	private int lastLineEnd;
	private boolean isStateful;
	/**
	 * Headroom kept at the end of charBuffer: buffered fast paths refuse writes that would reach
	 * into it, and writeChunk treats longer writes as large.
	 */
	private final int reserve = 256;
	private final OutputSettings writeListener;
	private CodecStream transformStream;
	private Stream output;
	/**
	 * While true, encoded bytes stay in encodedBuffer and pollBytes reports none; finish, flushAll
	 * and flushAndReset clear it.
	 */
	private boolean bypass;
	private boolean seekable;
	private long startPosition;
	FontCallback charsetListener;

	CharsetWriter(CodecStream transform, boolean bypass, MessageEncoder charset, boolean leaveOpen,
			FontCallback charsetListener) {
		codePageState = new CodePageMap();
		this.charsetListener = charsetListener;
		this.writeListener = null;
		this.transformStream = transform;
		// Registering as the stream's consumer lets CodecStream.read take queued bytes through
		// pollBytes before it runs its reader.
		this.transformStream.setConsumer(this);
		this.bypass = bypass;
		this.charBuffer = new char[65536];
		this.leaveOpen = leaveOpen;
		// On this first call charset is still null, so no buffered chars are flushed.
		setCharset(charset);
		if (this.charsetListener != null)
			charsetListener.dispatchEvent(1, this.charset);
	}

	final void setCharset(MessageEncoder charSet) {
		if (this.charset != null) {
			// Pending chars are finished with done=true under the old encoder before switching, so
			// output in the two encodings never mixes.
			encodeChars(charBuffer, 0, charCount, true);
			charCount = 0;
			lastLineEnd = 0;
		}
		
			charset = charSet;
			encoder = charset.getEncoder();
			// These code pages are treated as able to encode any char: not stateful and tracked as
			// 1200.
			switch (charset.getCodePage()) {
			case 12000:
			case 12001:
			case 65000:
			case 54936:
			case 65006:
			case 65005:
			case 1200:
			case 1201:
			case 65001:
				isStateful = false;
				unicode = true;
				codePageState.setCodePage(1200);
				break;
			default:
				unicode = false;
				codePageState.setCodePage(charset.getCodePage());
				// ISO-2022 and HZ code pages keep shift state between characters
				switch (charset.getCodePage()) {
				case 50220:
				case 50221:
				case 52936:
				case 50225:
				case 50227:
				case 50229:
				case 50222:
					isStateful = true;
					break;
				}
			}
	}

	
	/**
	 * Encodes count chars and routes the bytes; bufferIndex 0 marks the direct path into the
	 * reader's target, and 1 the path through encodedBuffer.
	 */
	private void encodeChars(char[] chars, int index, int count, boolean done) {
		byte[] aseByte = null;
		int start = 0;
		// Worst-case size from the charset sizes every reservation, so encode cannot overrun it;
		// e.g. if getMaxByteCount(100) is 400, the direct path needs 400 free target bytes.
		int bytes =	maxByteCount(count);
		byte[] retVal = null;
		int position = 0;
		int avail =	0;
		int bufferIndex = 1;
		// The direct path is used only when nothing is queued, so new bytes never overtake bytes
		// already waiting.
		if (!bypass && transformStream != null && encodedBuffer.getByteCount() == 0) {
			// Encode straight into the reader's buffer when it has room enough
			byte[][] aseByte3 = { retVal };
			int[] start1 = { position };
			int[] avail1 = { avail };
			transformStream.getReadTarget(aseByte3, start1, avail1);
			retVal = aseByte3[0];
			position = start1[0];
			avail = avail1[0];
			if (avail >= bytes) {
				aseByte = retVal;
				start = position;
				bufferIndex = 0;
			} else {
				byte[][] aseByte1 = { aseByte };
				int[] asInt1 = { start };
				encodedBuffer.reserveWrite(bytes, aseByte1, asInt1);
				aseByte = aseByte1[0];
				start = asInt1[0];
			}
		} else {
			byte[][] asByte = new byte[][] { aseByte };
			int[] asInt = { start };
			encodedBuffer.reserveWrite(bytes, asByte, asInt);
			aseByte = asByte[0];
			start = asInt[0];
		}
		int actual = encoder.encode(chars, index, count, aseByte, start, done);
		if (bufferIndex != 0) {
			encodedBuffer.commitWrite(actual);
			// With no transform stream, the queued bytes are written to output one read region at
			// a time until the queue is empty.
			if (transformStream == null) {
				if (!bypass || seekable) {
					while (encodedBuffer.getByteCount() != 0) {
						int zero = 0;
						byte[][] aseByte4 = { aseByte };
						int[] asInt3 = { start };
						int[] asInt2 = { zero };
						encodedBuffer.getReadRegions(aseByte4, asInt3, asInt2);
						aseByte = aseByte4[0];
						start = asInt3[0];
						zero = asInt2[0];
						output.write(aseByte, start, zero);
						encodedBuffer.skip(zero);
						writeListener.onProgress();
					}
				}
			} else {
				// In bypass mode encoded bytes stay queued until finish or flushAll clears
				// bypass.
				if (bypass) {
					return;
				}
				// After queuing, as much as fits is moved into the reader's target and advanceRead
				// reports it; the rest waits for pollBytes.
				int read = encodedBuffer.read(retVal, position, avail);
				transformStream.advanceRead(read);
			}
		} else {
			// On the direct path the bytes already sit in the target, so only the stream's read
			// position has to move.
			transformStream.advanceRead(actual);
		}
	}

	/*
	 * Write the Data to the decorated stream 
	 */
	@Override
	void flushAll() {
		if (closed) {
			return;
		}
		bypass = false;
		flushPending();
		encodeChars(charBuffer, 0, charCount, true);
		charCount = 0;
		lastLineEnd = 0;
		if (transformStream == null) {
			output.flush();
		} else if (encodedBuffer.getByteCount() == 0) {
			transformStream.markEnd();
		}
		closed = true;
	}

	/**
	 * Returns false when nothing is queued or bypass holds the bytes; with a transform stream it
	 * moves only what fits in one read target, leaving the rest queued.
	 */
	private boolean flushPending() {
		int whole = 0;
		byte[] targetBuffer = null;
		int position = 0;
		int avail = 0;
		if (bypass || encodedBuffer.getByteCount() == 0) {
			return false;
		}

		if (transformStream == null) {
			while (encodedBuffer.getByteCount() != 0) {
				byte[][] aseByte1 = { targetBuffer };
				int[] position1 = { position };
				int[] avail1 = { avail };
				encodedBuffer.getReadRegions(aseByte1, position1, avail1);
				targetBuffer = aseByte1[0];
				position = position1[0];
				avail = avail1[0];
				output.write(targetBuffer, position, avail);
				encodedBuffer.skip(avail);
				writeListener.onProgress();
			}
		} else {
			byte[][] aseByte1 = { targetBuffer };
			int[] position1 = { position };
			int[] avail1 = { whole };
			transformStream.getReadTarget(aseByte1, position1, avail1);
			targetBuffer = aseByte1[0];
			position = position1[0];
			avail = avail1[0];
			whole = encodedBuffer.read(targetBuffer, position, avail);
			transformStream.advanceRead(whole);
		}

		return true;
	}

	private int maxByteCount(int charCount) {
		int length = charset.getMaxByteCount(charCount);
		return length;
	}

	@Override
	public final boolean pollBytes(byte[][] outBuffer, int[] inIndex, int[] outCount) {
		// While bypass is set no bytes are offered, so CodecStream.read falls through to its
		// reader.
		if (encodedBuffer.getByteCount() == 0 || bypass) {
			outBuffer[0] = null;
			inIndex[0] = 0;
			outCount[0] = 0;
			return false;
		}
		encodedBuffer.getReadRegions(outBuffer, inIndex, outCount);
		return true;
	}

	@Override
	public final void consume(int index) {
		encodedBuffer.skip(index);
		// End is marked only after flushAll set closed, so the reader stops after the final queued
		// bytes and not earlier.
		if (encodedBuffer.getByteCount() == 0 && closed) {
			transformStream.markEnd();
		}
	}

	@Override
	public final boolean canEmit() {
		return bypass;
	}

	@Override
	public final void finish() {
		bypass = false;
		flushPending();
	}

	@Override
	public final void flushAndReset() {
		closed = false;
		charCount = 0;
		lastLineEnd = 0;
		encodedBuffer.clear();
		// With a seekable direct output, the output is cut back to startPosition, dropping what
		// was written since.
		if (transformStream == null && seekable) {
			output.setPosition(startPosition);
			output.setLength(startPosition);
		}
		bypass = false;
	}

	@Override
	void writeString(String s) {
		// Empty strings return before any buffer or encoder work.
		if (s.length() == 0) {
			return;
		}
		
			String value = s;
			// Fast path copies straight into charBuffer when not stateful and the string fits
			// below the reserve; e.g. with 65000 chars buffered, a 300-char string exceeds
			// 65536-256=65280 and goes through writeRange.
			if (!isStateful && charCount + value.length() <= charBuffer.length - reserve) {
				if (value.length() <= 4) {
					for (int i = 0; i < value.length(); i++) {
						charBuffer[charCount++] = value.charAt(i);
					}
				} else {
					StringUtil.copyChars(value, 0, charBuffer, charCount, value.length());
					charCount += value.length();
				}
			} else {
				// Slow path goes through the base scratch buffer and writeChars with no filter,
				// and from there into writeEncoded.
				super.writeRange(value, 0, value.length());
			}
		}
	

	@Override
	void writeChars(char[] chars, int index, int count, EscapeFilter filter) {
		// Filtered, stateful or overfull writes go through writeEncoded; only small unfiltered
		// writes that fit are copied here.
		if (filter != null || isStateful || charCount + count > charBuffer.length - reserve) {
			writeEncoded(chars, index, count, filter);
		} else if (count == 1) {
			charBuffer[charCount++] = chars[index];
		} else if (count < 16) {
			// copy in blocks of 8, 4, 2 and 1 chars
			int offset = index;
			int rightBits = count;
			// e.g. count 13 = 8+4+1 copies 8 chars, then 4, then 1, advancing both positions after
			// each block.
			for (int BMask = 8; BMask > 0; BMask = BMask / 2) {
				if ((rightBits & BMask) != 0) {
					for (int i = 0; i < BMask; i++) {
						charBuffer[charCount + i] = chars[offset + i];
					}
					charCount += BMask;
					offset += BMask;
				}
			}
		} else {
			// Writes of 16 or more chars reach writeEncoded, which without filter or state hands
			// them to writeChunk.
			writeEncoded(chars, index, count, filter);
		}
	}

	/*
	 * Encode Characters 
	 */
	final void writeEncoded(char[] chars, int index, int count, EscapeFilter filter) {
		// Per-char loop: each char is appended raw or given to the filter's writeEscaped; when
		// charBuffer is full or an escape does not fit, flushPartial frees space and the same char
		// is tried again.
		if (filter != null || isStateful) {
			byte mask = 0; 
			byte[] returnMask = null;
			long messageIndex = 0;
			boolean isSentRcpt = false;
			if (filter != null) {
				byte[] returnMask1 = { mask };
				// getMaskTable sets mask through the one-element array; a char whose table entry
				// ANDed with mask is nonzero is escaped, and chars at or past the table length are
				// never flagged by it.
				returnMask = filter.getMaskTable(returnMask1);
				mask = returnMask1[0];
				if (returnMask != null) {
					// The table length is widened as an unsigned value so it can be compared with
					// a char.
					messageIndex = returnMask.length & 0xffffffffL;
				}
				isSentRcpt = filter.escapesNonAscii();
			}

			boolean useFilter = returnMask != null;
			while (count != 0) {
				if (charCount != charBuffer.length) {
					char c = chars[index];
					// With a filter, a char is copied raw only if the mask table does not flag it,
					// the code page can carry it (Unicode page, ASCII 32..126, or needsEscape
					// false), non-ASCII escaping does not demand it, and it is neither 0xA7 nor
					// 0xB7.
					if (filter == null
							|| (c >= messageIndex || !useFilter || (returnMask[c] & mask) == 0)
							&& (unicode || c < 127 && c >= 32 || !codePageState.needsEscape(c))
							&& (!isSentRcpt || c < 127 || !filter.mustEscape(c)) && c != 0xA7
							&& c != 0xB7) {
						charBuffer[charCount++] = c;
						if (isStateful) {
							switch (c) {
							case '\r':
							case '\n':
								// A CR or LF gives a stateful charset a safe split point.
								lastLineEnd = charCount;
								count--;
								index++;
								continue;
							default:
								// Once the last line end lies past 65280, the buffer is flushed
								// after this char; flushPartial splits at the line end only if
								// fewer than 32 slots remain, else it encodes the whole buffer.
								if (lastLineEnd + reserve > charBuffer.length) {
									count--;
									index++;
									flushPartial(charCount + 32 > charBuffer.length  && lastLineEnd != 0);
									continue;
								}
								break;
							}
						}
						count--;
						index++;
						continue;
					}
					int[] charCount1 = { charCount };
					// writeEscaped writes at charCount and advances it through the array; false
					// means the escape did not fit, so the loop falls through to flushPartial and
					// retries this char.
					boolean toReturn = filter.writeEscaped(c, charBuffer, charCount1, charBuffer.length);
					charCount = charCount1[0];
					if (toReturn) {
						count--;
						index++;
						continue;
					}
				}
				// For stateful charsets this splits at the last line end when the buffer is nearly
				// full or the line end is near the end; otherwise everything is encoded once fewer
				// than 256 slots remain.
				flushPartial(isStateful
						&& (charCount + 32 > charBuffer.length && lastLineEnd != 0 || lastLineEnd
								+ reserve > charBuffer.length));
			}
		} else {
			writeChunk(chars, index, count);
		}
	}

	/**
	 * Writes over 256 chars are encoded from the caller's array after buffered chars are encoded
	 * first, which keeps order; smaller writes are appended and encoded once the reserve is
	 * crossed.
	 */
	private void writeChunk(char[] chars, int index, int count) {
		if (count > reserve) {
			if (charCount != 0) {
				encodeChars(charBuffer, 0, charCount, false);
				charCount = 0;
				lastLineEnd = 0;
			}
			encodeChars(chars, index, count, false);
		} else {
			if (charCount + count >= charBuffer.length) {
				encodeChars(charBuffer, 0, charCount, false);
				charCount = 0;
				lastLineEnd = 0;
			}
			// Offsets and lengths here are in bytes, two per char; e.g. 10 chars from index 3 copy
			// 20 bytes starting at byte 6.
			BufferUtil.blockCopy(com.aspose.email.system.Array.boxing(chars), index * 2, com.aspose.email.system.Array.boxing(charBuffer), charCount * 2, count * 2);
			charCount += count;
			// e.g. reaching 65300 chars (more than 65280) triggers an encode, so the next small
			// write always fits.
			if (charCount + reserve > charBuffer.length) {
				encodeChars(charBuffer, 0, charCount, false);
				charCount = 0;
				lastLineEnd = 0;
			}
		}
	}

	/**
	 * With size true, chars up to lastLineEnd are encoded and the rest moves to the front, e.g.
	 * charCount 65520 and lastLineEnd 65000 leave 520 chars at index 0; with false, everything is
	 * encoded only when fewer than 256 slots remain.
	 */
	private void flushPartial(boolean size) {
		if (size) {
			encodeChars(charBuffer, 0, lastLineEnd, false);
			charCount -= lastLineEnd;
			if (charCount != 0) {
				BufferUtil.blockCopy(com.aspose.email.system.Array.boxing(charBuffer), lastLineEnd * 2, com.aspose.email.system.Array.boxing(charBuffer), 0, charCount * 2);
			}
		} else {
			if (charCount + MathUtil.max(reserve, 32) > charBuffer.length) {
				encodeChars(charBuffer, 0, charCount, false);

				charCount = 0;
			}
		}
		lastLineEnd = 0;
	}

	@Override
	boolean isIdle() {
		// Idle when bytes are being held back, when writing to an output directly, or when nothing
		// is queued.
		return bypass || transformStream == null || encodedBuffer.getByteCount() == 0;
	}

	final boolean isLeaveOpen() {
		return this.leaveOpen;
	}

	final MessageEncoder getCharset() {
		return this.charset;
	}

	/**
	 * Comparing instances skips the flush and listener event when the charset stays the same; the
	 * listener gets event 1, as in the constructor.
	 */
	final void switchCharset(MessageEncoder charset) {
		if (this.charset != charset) {
			setCharset(charset);
			if (charsetListener != null)
				charsetListener.dispatchEvent(1, this.charset);
		}
	}

}
