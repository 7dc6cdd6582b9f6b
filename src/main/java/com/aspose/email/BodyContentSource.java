package com.aspose.email;

/**
 * Content that a message's body may carry besides its own text; a source without bytes carries
 * none.
 */
final class BodyContentSource
{
	private final byte[] content;

	BodyContentSource()
	{
		// Never has bytes, so readSource gives 0 for it.
		this.content = null;
	}

	/**
	 * Gives the source's bytes; returns 1 when it has some, 0 when it has none or is null.
	 */
	static int readSource(BodyContentSource source, byte[][] content)
	{
		// A null source and a source without bytes both give 0 and leave content[0] null.
		content[0] = source == null ? null : source.content;
		return content[0] != null ? 1 : 0;
	}

	static int getState(BodyContentSource source, byte[][] content)
	{
		return readSource(source, content);
	}

	static int tryGetContent(BodyContentSource source, byte[][] content)
	{
		return readSource(source, content);
	}
}
