/*
 * Non-seekable Stream that runs a pull-style reader or a push-style transformer in a loop and
 * hands them buffers through shared fields. read stores the caller's buffer as the read target and
 * calls reader.process until the buffer is full or input has ended. write parks the caller's bytes
 * as pending input and calls transformer.process until they are used up. Collaborators report
 * movement through advanceRead, advancePending and onProgress, and any loop that makes
 * maxIterations passes without progress throws ParseException. A registered ByteSource is drained
 * first on each read.
 */
package com.aspose.email;

import com.aspose.email.internal.core.BufferUtil;
import com.aspose.email.internal.core.MathUtil;
import com.aspose.email.internal.io.InputReader;
import com.aspose.email.internal.io.OutputWriter;
import com.aspose.email.internal.util.CastUtil;
import com.aspose.email.system.Array;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.Stream;

class CodecStream extends Stream implements OutputSettings {

	/**
	 * Byte source registered through setConsumer; read copies its queued bytes before running the
	 * reader.
	 */
	private ByteSource consumer;
	/**
	 * Caller's write buffer, shown to the transformer through peekPending and dropped once
	 * pendingCount reaches zero.
	 */
	private byte[] pendingBytes;
	private int pendingCount;
	private int pendingOffset;
	private StreamReader2 transformer;
	private boolean endOfInput;
	/**
	 * True while a process loop runs, so close does not call flush and flush does not start a
	 * nested loop.
	 */
	private boolean busy;
	/**
	 * Set by any collaborator that moves data; each loop resets its idle counter when it sees it.
	 */
	private boolean progressed;
	/**
	 * e.g. buffer size 4096 and chunk size 1024 allow 105120 passes without progress.
	 */
	private final int maxIterations;
	private StreamReader2 reader;
	private Object inner;
	/**
	 * Caller's read buffer, offset and remaining count during read; getReadTarget exposes them and
	 * advanceRead shrinks them.
	 */
	private byte[] readBuffer;
	private int readCount;
	private int readOffset;

	CodecStream(Stream decodeStream, AbstractStreamCopier factory) {
		this.reader = factory.createReader(decodeStream, this);
		this.inner = decodeStream;
		maxIterations = 100000 + factory.getBufferSize() + factory.getChunkSize();
	}

	/*
	 * Closes this stream and the wrapped object.
	 */
	@Override
	public void close() {
		// Flush is skipped while busy, so a close from inside a process loop does not start
		// another loop; the wrapped object is then closed according to its type.
		if (inner != null) {
			if (transformer != null && !busy) {
				flush();
			}
			Stream asseStream = CastUtil.safeCast(this.inner, Stream.class);
			if (asseStream != null) {
				asseStream.close();
			} else if (inner instanceof InputReader) {
				((InputReader) inner).close();
			}

			else {
				((OutputWriter) inner).close();
			}
		}
		// All references are dropped, so a later close does nothing more than super.close.
		inner = null;
		transformer = null;
		reader = null;
		pendingBytes = null;
		readBuffer = null;
		consumer = null;
		super.close();
	}

	/*
	 * Runs the transform until it is done, then flushes the wrapped object.
	 */
	@Override
	public void flush() {
		// endOfInput is set first so the transformer sees the end through peekPending, and
		// tryFlush is repeated until it reports true.
		endOfInput = true;
		if (!busy && transformer != null) {
			long idleIter = 0;
			busy = true;
			while (!transformer.tryFlush()) {
				if (progressed) {
					idleIter = 0;
					progressed = false;
				} else if (++idleIter == maxIterations) {
					throw new ParseException("Transform Failure.");
				}
			}
			busy = false;
		}
        Stream baseStream = CastUtil.safeCast(inner, Stream.class);
		if (baseStream != null) {
			baseStream.flush();
		} else if (inner instanceof OutputWriter) {
			((OutputWriter) inner).flush();
		}
	}

	/**
	 * Returns true while pending bytes remain or once input has ended; outEndOfInput is true only
	 * when input ended with nothing pending.
	 */
	final boolean peekPending(byte[][] outBuffer, int[] inIndex, int[] outCount, boolean[] outEndOfInput) {
		outBuffer[0] = pendingBytes;
		inIndex[0] = pendingOffset;
		outCount[0] = pendingCount;
		outEndOfInput[0] = endOfInput && 0 == pendingCount;
		if (pendingCount == 0) {
			return endOfInput;
		}
		return true;
	}

	final void getReadTarget(byte[][] outBuffer, int[] inIndex, int[] outCount) {
		outBuffer[0] = readBuffer;
		inIndex[0] = readOffset;
		outCount[0] = readCount;
	}

	@Override
	public final void onProgress() {
		progressed = true;
	}

	/*
	 * Reads and decodes bytes from the stream.
	 */
	@Override
	public int read(byte[] buffer, int offset, int count) {
		byte[] outBuffer = null;
		int inIndex = 0;
		int outCount = 0;
		int originalCount = count;
		if (this.consumer != null) {
			// first take bytes the consumer already has pending
			while (true) {
				byte[][] outBuffer1 = { outBuffer };
				int[] inIndex1 = { inIndex };
				int[] outCount1 = { outCount };
				// Polling stops once count is 0; e.g. asking for 100 bytes with 30 queued copies
				// 30 and leaves 70 for the reader.
				boolean hasData = count != 0 && this.consumer.pollBytes(outBuffer1, inIndex1, outCount1);
				outBuffer = outBuffer1[0];
				inIndex = inIndex1[0];
				outCount = outCount1[0];
				if (!hasData) {
					break;
				}

				int num = MathUtil.min(outCount, count);
				BufferUtil.blockCopy(Array.boxing(outBuffer), inIndex, Array.boxing(buffer), offset, num);
				offset += num;
				count -= num;
				this.consumer.consume(num);
			}
		}

		if (count == 0) {
			// count is 0 here, so the whole request was served from the consumer.
			return originalCount - count;
		}
		long iterCount = 0;
		readBuffer = buffer;
		readOffset = offset;
		readCount = count;
		busy = true;
		// The reader fills the target through getReadTarget and advanceRead until it is full or
		// markEnd is called.
		while (readCount != 0 && !endOfInput) {
			reader.process();

			if (progressed) {
				iterCount = 0;
				progressed = false;
				continue;
			}

			iterCount++;
			if (iterCount == maxIterations) {
				throw new ParseException("Transform Failure.");
			}
		}
		// e.g. 100 requested, 30 from the consumer, reader fills 50: readCount is 20, so 80 is
		// returned.
		int result = readCount;
		// The target is cleared so the reader cannot write into the caller's buffer after return.
		readBuffer = null;
		readOffset = 0;
		readCount = 0;
		busy = false;

		return originalCount - result;
	}

	final void markEnd() {
		endOfInput = true;
	}

	final void advanceRead(int count) {
		// A zero count is not progress, so it does not reset the idle counter.
		if (count != 0) {
			progressed = true;
			readCount -= count;
			readOffset += count;
		}
	}

	final void advancePending(int count) {
		if (count != 0) {
			progressed = true;
			pendingCount -= count;
			pendingOffset += count;
			if (pendingCount == 0) {
				// Once all pending bytes are used, the caller's buffer is released.
				pendingBytes = null;
				pendingOffset = 0;
			}
		}
	}

	@Override
	public long seek(long offset, int origin) {
		// Position, length and seek all throw, matching canSeek returning false.
		throw new NotSupportedException("SeekUnsupported");
	}

	@Override
	public void setLength(long value) {
		throw new NotSupportedException("SeekUnsupported");
	}

	final void setConsumer(ByteSource consumer) {
		this.consumer = consumer;
	}

	/**
	 * Blocks until the transformer has used every pending byte through advancePending.
	 */
	@Override
	public void write(byte[] buffer, int offset, int count) {
		pendingBytes = buffer;
		pendingOffset = offset;
		pendingCount = count;
		long length = 0;
		busy = true;
		while (pendingCount != 0) {
			transformer.process();

			if (progressed) {
				length = 0;
				progressed = false;
			} else {
				length++;
				if (length == maxIterations) {
					throw new ParseException("Transform Failure.");
				}
			}
		}
		busy = false;
		pendingBytes = null;
	}

	@Override
	public boolean canRead() {
		if (this.reader == null)
			return false;
		else
			return true;

	}

	@Override
	public boolean canSeek() {
		return false;
	}

	@Override
	public boolean canWrite() {
		if (this.transformer == null)
			return false;
		else
			return true;
	}

	@Override
	public long getLength() {
		throw new NotSupportedException("SeekUnsupported");

	}

	@Override
	public long getPosition() {
		throw new NotSupportedException("SeekUnsupported");
	}

	@Override
	public void setPosition(long value) {
		throw new NotSupportedException("SeekUnsupported");
	}

	

}
