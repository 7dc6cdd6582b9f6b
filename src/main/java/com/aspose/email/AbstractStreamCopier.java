/*
 * Copies a source stream to a destination by wrapping the source in a CodecStream bound to this
 * copier, then flushing the destination. Subclasses supply the reader through createReader and can
 * react to events, since dispatchEvent forwards each one to onEvent.
 */
package com.aspose.email;

import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.Stream;

abstract class AbstractStreamCopier implements FontCallback
{
	/**
	 * Defaults are 1 << 12 = 4096 and 1 << 16 = 65536; the getters below return whatever is
	 * stored.
	 */
	int		bufferSize	= 1 << 12;
	int		chunkSize	= 1 << 16;
	boolean	closed;

	@Override
	public final void dispatchEvent(int event, Object param)
	{
		onEvent(event, param);

	}

	/**
	 * Does nothing by default, so events are dropped unless a subclass overrides it.
	 */
	void onEvent(int event, Object param)
	{

	}

	public final void copyTo(Stream source, Stream destinationStream)
	{
		if (destinationStream == null)
		{
			throw new ArgumentNullException("destinationStream");
		}

		StreamHelper.copy(new CodecStream(source, this), destinationStream);

		destinationStream.flush();
	}

	abstract StreamReader2 createReader(Stream destinationStream,
			CodecStream sourceStream);

	final int getBufferSize()
	{
		return this.bufferSize;
	}

	final int getChunkSize()
	{
		return this.chunkSize;
	}
}
