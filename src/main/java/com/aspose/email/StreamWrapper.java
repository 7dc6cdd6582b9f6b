/*
 * Every call is passed to the inner stream unless a codec is set. With a codec, checkSeek makes
 * reading, position, length, seek and setLength throw, and canRead and canSeek report false.
 * Writes go through the codec, which writes its output straight into the inner stream. Calls must
 * end with close, whose final codec call lets the codec emit what it still holds.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.Stream;

/**
 * A stream over another stream. With a codec, it is a write-only stream that converts what is
 * written and passes the result on; closing it finishes the conversion, then closes the inner
 * stream.
 */
class StreamWrapper extends Stream
{
	private final Stream inner;
	private final CodecBase codec;
	/**
	 * Guards the final codec call, so a second close does not finish the conversion twice. The
	 * inner stream's close is still called each time.
	 */
	private boolean finished;

	StreamWrapper(Stream stream)
	{
		this(stream, null);
	}

	StreamWrapper(Stream stream, CodecBase codec)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		this.inner = stream;
		this.codec = codec;
	}

	@Override
	public boolean canRead()
	{
		return codec == null && inner.canRead();
	}

	@Override
	public boolean canSeek()
	{
		return codec == null && inner.canSeek();
	}

	@Override
	public boolean canWrite()
	{
		return inner.canWrite();
	}

	@Override
	public long getLength()
	{
		checkSeek();
		return inner.getLength();
	}

	@Override
	public long getPosition()
	{
		checkSeek();
		return inner.getPosition();
	}

	@Override
	public void setPosition(long value)
	{
		checkSeek();
		inner.setPosition(value);
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		checkSeek();
		return inner.read(buffer, offset, count);
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		if (codec == null)
		{
			inner.write(buffer, offset, count);
		}
		else
		{
			// The false flag tells the codec more input may follow.
			codec.convert(buffer, offset, count, false, inner);
		}
	}

	@Override
	public long seek(long offset, int origin)
	{
		checkSeek();
		return inner.seek(offset, origin);
	}

	@Override
	public void setLength(long value)
	{
		checkSeek();
		inner.setLength(value);
	}

	@Override
	public void flush()
	{
		// Only the inner stream is flushed; the codec is not called, so what it holds reaches the
		// inner stream on close.
		inner.flush();
	}

	@Override
	public void close()
	{
		if (codec != null && !finished)
		{
			// Set before the final convert, so the final call is not repeated even if it throws.
			finished = true;
			// An empty buffer with the last flag set asks the codec only to finish its output.
			codec.convert(new byte[0], 0, 0, true, inner);
		}
		inner.close();
	}

	private void checkSeek()
	{
		if (codec != null)
		{
			throw new NotSupportedException("The stream only encodes what is written.");
		}
	}
}
