/*
 * Holds one MIME entity's body stream with its headers, keeping the header at table index 7 in
 * step with an integer encoding code. setContent and loadContent pick a default encoding from the
 * content type. write later rewinds the stream, writes the headers and copies the body through an
 * encoder chosen from that code. A non-seekable body can be written only once, which the
 * contentUsed flag tracks between setContent and rewind.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.interop.TypeCast;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

class MimeEntityBody extends MimeHeaderEncoder implements IDisposable
{
	/**
	 * Body stream owned by this entity; setContent and dispose close it before dropping it.
	 */
	protected Stream content;

	private boolean contentUsed;

	MimeEntityBody()
	{
	}

	MimeEntityBody(HeaderCollection headers)
	{
		super(headers);
	}

	final Stream ensureContent()
	{
		if (content == null)
		{
			content = new MemoryStream(new byte[0]);
		}
		return content;
	}

	final ContentDisposition getDisposition()
	{
		return TypeCast.as
				(headers.getFirstValue(HeaderNameTable.headerNameAt(4)), ContentDisposition.class);
	}

	final void setDisposition(ContentDisposition value)
	{
		if (value == null)
		{
			getHeaders().removeKey(HeaderNameTable.headerNameAt(4));
		}
		else
		{
			headers.setRawList(HeaderNameTable.headerNameAt(4), value);
		}
	}

	/**
	 * Maps the header value to a code: binary 4, base64 1, quoted-printable 0, 8bit 3, 7bit 2; a
	 * missing header or any other value gives -1.
	 */
	final int getEncodingCode()
	{
		if (getHeaders().contains(HeaderNameTable.headerNameAt(7)))
		{
			if (StringUtil.isEqual(getHeaders().get_Item(HeaderNameTable.headerNameAt(7)), "binary", (short) 5))
			{
				return 4;
			}

			if (StringUtil.isEqual(getHeaders().get_Item(HeaderNameTable.headerNameAt(7)), "base64", (short) 5))
			{
				return 1;
			}

			if (StringUtil.isEqual(getHeaders().get_Item(HeaderNameTable.headerNameAt(7)), "quoted-printable",
					(short) 5))
			{
				return 0;
			}

			if (StringUtil.isEqual(getHeaders().get_Item(HeaderNameTable.headerNameAt(7)), "8bit", (short) 5))
			{
				return 3;
			}

			if (StringUtil.isEqual(getHeaders().get_Item(HeaderNameTable.headerNameAt(7)), "7bit", (short) 5))
			{
				return 2;
			}
		}

		return -1;
	}

	/**
	 * Inverse of getEncodingCode: -1 removes the header and any unlisted code throws.
	 */
	final void setEncodingCode(int value)
	{
		switch (value)
		{
			case -1:
				getHeaders().remove(HeaderNameTable.headerNameAt(7));
				break;

			case 4:
				getHeaders().set_Item(HeaderNameTable.headerNameAt(7), "binary");
				break;

			case 1:
				getHeaders().set_Item(HeaderNameTable.headerNameAt(7), "base64");
				break;

			case 0:
				getHeaders().set_Item(HeaderNameTable.headerNameAt(7), "quoted-printable");
				break;

			case 3:
				getHeaders().set_Item(HeaderNameTable.headerNameAt(7), "8bit");
				break;

			case 2:
				getHeaders().set_Item(HeaderNameTable.headerNameAt(7), "7bit");
				break;

			default:
				throw new NotSupportedException(StringUtil.format("The MIME transfer encoding '{0}' is not" +
								" supported.", new Object[]{EnumExtensions
						.toString(com.aspose.email.TransferEncoding.class, value)}));
		}
	}

	@Override
	public final void dispose()
	{
		if (content != null)
		{
			content.close();
			content = null;
		}
	}

	/**
	 * Codes 4, 3 and -1 pass bytes through unchanged; only the quoted-printable wrapper receives
	 * the boundary bytes.
	 */
	private Stream wrapEncoding(Stream source, byte[] boundary)
	{
		Stream wrapped = source;
		switch (getEncodingCode())
		{
			case 2:
				wrapped = new SevenBitStream(wrapped);
				break;

			case 1:
				wrapped = new Base64OutputStream(wrapped);
				break;

			case 0:
				wrapped = new QuotedPrintableDecoder2(wrapped, boundary);
				break;

			default:
				// identity transformation.
				break;
		}

		return wrapped;
	}

	/**
	 * On a non-seekable stream the first call only marks it used, so reading starts where the
	 * stream is, and a second call throws.
	 */
	final void rewind()
	{
		if (content != null)
		{
			if (!content.canSeek())
			{
				if (contentUsed)
				{
					throw new InvalidOperationException("One of the streams has already been used and can't" +
							" be reset to the origin.");
				}
				contentUsed = true;
				return;
			}
			content.seek(0L, 0);
		}
	}

	/**
	 * Closes the old stream first. With no encoding set, message/rfc822 gets 8bit and anything
	 * else, even a missing media type, gets base64. A 7bit setting becomes base64 when the new
	 * stream is not 7-bit; other explicit encodings are kept.
	 */
	final void setContent(Stream value)
	{
		if (content != null)
		{
			content.close();
			content = null;
		}

		content = value;
		contentUsed = false;

		switch (getEncodingCode())
		{
			case -1:
				if (getContentType() == null || StringUtil.isNullOrEmpty(getContentType().getMediaType()))
				{
					setEncodingCode(1);
				}

				// message/rfc822 content is sent as 8bit
				else if (StringUtil.isEqual(getContentType().getMediaType(), "message/rfc822",
						(short) 5))
				{
					setEncodingCode(3);
				}
				else
				{
					// by default, we set base64 encoding
					setEncodingCode(1);
				}
				break;

			case 2:
				// content that is not 7bit-safe falls back to base64
				if (!SevenBitStream.isSevenBit(value))
				{
					setEncodingCode(1);
				}
				break;

			default:
				// any other encoding is ok for this type.
				break;
		}
	}

	/**
	 * The content type is set before the body because setContent reads it to choose the encoding;
	 * a name without a media type goes onto the existing content type.
	 */
	final void loadContent(Stream content, String name, String mediaType)
	{
		if (!StringUtil.isNullOrEmpty(mediaType))
		{
			setContentType(new ContentType(mediaType));
		}

		if (!StringUtil.isNullOrEmpty(name))
		{
			getContentType().setName(name);
		}

		setContent(content);
	}

	final void loadContent(Stream content, ContentType contentType)
	{
		setContentType(contentType == null ? null : contentType.copy());
		setContent(content);
	}

	/**
	 * Headers go into a fresh collection and the body is buffered into memory; contentUsed starts
	 * false in the copy.
	 */
	MimeEntityBody copy()
	{
		MimeEntityBody copy = new MimeEntityBody();

		if (headers != null)
		{
			copy.headers = new HeaderCollection();
			copy.headers.add(headers);
		}

		copy.content = StreamHelper.copyToMemory(content);

		return copy;
	}

	/**
	 * The wrapper is disposed in finally, even when the copy throws.
	 */
	@Override
	void write(MimeWriterBase wr, boolean skipHeaders)
	{
		if (ensureContent() != null)
		{
			rewind();
			if (!skipHeaders)
			{
				wr.writeHeaders(getHeaders());
			}

			Stream wrapped = wrapEncoding(wr.getStream(), wr.getBoundaryBytes());

			try
			{
				StreamHelper.copy(ensureContent(), wrapped, 3950784);
			}
			finally
			{
				if (wrapped != null)
				{
					wrapped.dispose();
				}
			}

			// With a text writer present, the whole raw body is read again from offset zero,
			// decoded with the default encoding and written as text; this needs a seekable body
			// whose length fits an int.
			if (wr.getTextWriter() != null)
			{
				ensureContent().seek(0L, 0);
				byte[] buff = new byte[(int) ensureContent().getLength()];
				int len = ensureContent().read(buff, 0, (int) ensureContent().getLength());
				String s = MessageEncoder.getDefaultEncoding().getString(buff, 0, len);
				wr.getTextWriter().write(s);
			}
		}
	}
}
