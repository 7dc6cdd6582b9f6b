package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.core.Uri;
import com.aspose.email.internal.io.File;
import com.aspose.email.internal.text.Encoding;
import com.aspose.email.internal.text.EncodingInfo;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.net.URLConnection;

/**
 * Base class of attachments, alternate views and linked resources: a MIME body part with its
 * content.
 */
public abstract class AttachmentBase implements IDisposable
{
	MimeEntityBody contentPart;
	MessageEncoder encodingSettings;
	Object metadata;
	/**
	 * -1 until set.
	 */
	int tnefIndex = -1;

	AttachmentBase()
	{
		this(new MemoryStream(), new ContentType());
	}

	AttachmentBase(Stream contentStream)
	{
		this(contentStream, new ContentType());
	}

	AttachmentBase(Stream contentStream, String mediaType)
	{
		// A null or empty media type gives application/octet-stream.
		this(contentStream, new ContentType(StringUtil.isNullOrEmpty(mediaType) ? "application/octet-stream" : mediaType));
	}

	AttachmentBase(Stream contentStream, ContentType contentType)
	{
		if (contentStream == null)
		{
			throw new ArgumentNullException("contentStream");
		}
		contentPart = new MimeEntityBody();
		// A null content type is replaced by an empty one here.
		contentPart.setContentType(contentType == null ? new ContentType() : contentType);
		// The content is copied, so later changes to the caller's stream do not reach the
		// attachment.
		contentPart.setContent(toMemory(contentStream));
	}

	AttachmentBase(String fileName)
	{
		this(fileName, (String) null);
	}

	AttachmentBase(String fileName, String mediaType)
	{
		// Without a media type it is guessed from the file name's extension; an unknown extension
		// gives application/octet-stream. Example: "report.html" gives "text/html".
		this(fileName, new ContentType(StringUtil.isNullOrEmpty(mediaType) ? guessMediaType(fileName) : mediaType));
	}

	AttachmentBase(String fileName, ContentType contentType)
	{
		// The whole file is read into memory at construction; a null or empty name throws before
		// any read.
		this(new MemoryStream(File.readAllBytes(checkFileName(fileName))), contentType);
	}

	AttachmentBase(MimeEntityBody part)
	{
		if (part == null)
		{
			throw new ArgumentNullException("part");
		}
		// The part is kept, not copied, so changes through this attachment reach the part the
		// caller holds.
		contentPart = part;
	}

	/**
	 * Gets the content type of the content.
	 * @return The content type.
	 */
	public ContentType getContentType()
	{
		return contentPart.getContentType();
	}

	/**
	 * Sets the content type of the content.
	 * @param value The content type.
	 */
	public void setContentType(ContentType value)
	{
		contentPart.setContentType(value);
	}

	/**
	 * Gets the content id (the Content-ID header without its angle brackets).
	 * @return The content id, or null.
	 */
	public String getContentId()
	{
		String id = contentPart.getContentId();
		// Brackets are stripped only when both are there; "<a" and "a>" come back unchanged, and
		// "<>" gives "".
		if (id != null && id.length() >= 2 && id.charAt(0) == '<' && id.charAt(id.length() - 1) == '>')
		{
			id = id.substring(1, id.length() - 1);
		}
		return id;
	}

	/**
	 * Sets the content id.
	 * @param value The content id; null or empty removes it.
	 */
	public void setContentId(String value)
	{
		// Brackets are added unless the value already starts with '<': "abc" is stored as "<abc>",
		// "<abc" unchanged.
		contentPart.setContentId(StringUtil.isNullOrEmpty(value) || value.charAt(0) == '<' ? value : "<" + value + ">");
	}

	/**
	 * Gets the content stream.
	 * @return The content.
	 */
	public Stream getContentStream()
	{
		return getDataStream();
	}

	/**
	 * Sets the transfer encoding of the content (see {@link TransferEncoding}).
	 * @param value The transfer encoding.
	 */
	public void setTransferEncoding(int value)
	{
		contentPart.setEncodingCode(value);
	}

	/**
	 * Releases the content.
	 */
	@Override
	public void dispose()
	{
		contentPart.dispose();
	}

	MimeEntityBody getPart()
	{
		return contentPart;
	}

	final MimeEntityBody getContentPart()
	{
		return contentPart;
	}

	/**
	 * The content stream itself; an empty content gets a stream that can be written.
	 */
	final Stream getDataStream()
	{
		// Created on first use so callers get a stream they can write into; this method never
		// returns null.
		if (contentPart.content == null)
		{
			contentPart.content = new MemoryStream();
		}
		return contentPart.content;
	}

	final void setDataStream(MemoryStream value)
	{
		contentPart.setContent(value);
	}

	final void setContentBytes(byte[] data)
	{
		contentPart.setContent(new MemoryStream(data));
	}

	/**
	 * The whole content, whatever the stream's position.
	 */
	final byte[] getRawContent()
	{
		MemoryStream stream = new MemoryStream();
		writeContentTo(stream);
		return stream.toArray();
	}

	/**
	 * Copies the whole content to the stream and keeps the content's position.
	 */
	final void writeContentTo(Stream stream)
	{
		Stream content = getDataStream();
		// The position is restored after the copy, so a caller reading the content is not left at
		// its end.
		long position = content.getPosition();
		content.seek(0L, 0);
		StreamHelper.copy(content, stream);
		content.seek(position, 0);
	}

	/**
	 * Rewinds the content before it is read.
	 */
	final void prepareContent()
	{
		contentPart.rewind();
	}

	final void resetContentStream()
	{
		contentPart.rewind();
	}

	/**
	 * The link of the content: its Content-Location header.
	 */
	final Uri getContentLinkValue()
	{
		String location = contentPart.getContentLocation();
		// A missing or empty Content-Location gives null rather than an empty URI.
		return StringUtil.isNullOrEmpty(location) ? null : new Uri(location, 0);
	}

	final void setContentLinkValue(Uri value)
	{
		contentPart.setContentLocation(value == null ? null : value.getOriginalString());
	}

	/**
	 * The disposition of the part; null when it has none.
	 */
	ContentDisposition getContentDisposition()
	{
		return contentPart.getDisposition();
	}

	/**
	 * The charset of the text content: the one its content type names, else the one it was
	 * written in.
	 */
	final MessageEncoder getEncoding()
	{
		ContentType ct = getContentType();
		MessageEncoder[] charset = {null};
		// A charset named in the content type wins over the recorded one; an unknown name falls
		// back to encodingSettings, which may be null.
		if (ct != null && CharsetParser.tryParse(ct.getCharSet(), charset))
		{
			return charset[0];
		}
		return encodingSettings;
	}

	/**
	 * The table entry of the content's charset; null when it has none.
	 */
	final EncodingInfo getEncodingInfo()
	{
		MessageEncoder encoding = getEncoding();
		if (encoding != null)
		{
			for (EncodingInfo info : Encoding.getEncodings())
			{
				// Matched by code page; the first table entry with that code page is returned.
				if (info.getCodePage() == encoding.getCodePage())
				{
					return info;
				}
			}
		}
		return null;
	}

	final void setMimeProperties(Object value)
	{
		metadata = value;
	}

	/**
	 * Sets text content in the encoding given (US-ASCII for ASCII text, else UTF-8, when none is)
	 * with the media type given (text/plain when none is).
	 */
	final void setContentFromString(String content, MessageEncoder contentEncoding, String mediaType)
	{
		ContentType ct = new ContentType(StringUtil.isNullOrEmpty(mediaType) ? "text/plain" : mediaType);
		if (contentEncoding != null)
		{
			ct.setCharSet(contentEncoding.getWebName());
		}
		setContentFromString(content, ct);
	}

	/**
	 * Sets text content in the charset the content type names. Text that is 7bit-safe is sent as
	 * 7bit, other text as quoted-printable.
	 */
	final void setContentFromString(String content, ContentType contentType)
	{
		if (content == null)
		{
			content = "";
		}
		ContentType ct = contentType == null ? new ContentType("text/plain") : contentType;
		MessageEncoder[] charset = {null};
		MessageEncoder encoding;
		if (CharsetParser.tryParse(ct.getCharSet(), charset))
		{
			encoding = charset[0];
		}
		else
		{
			// With no usable charset, ASCII-only text gets US-ASCII and anything else UTF-8, and
			// the content type is given that charset.
			encoding = MimeHeaderEncoder.isAsciiHeaderValue(content, true) ? MessageEncoder.ascii() : MessageEncoder.utf8();
			ct.setCharSet(encoding.getWebName());
		}
		// Kept so updatePart can give the charset back to a text content type that has none.
		encodingSettings = encoding;
		byte[] data = encoding.getBytes(content);
		contentPart.setContentType(ct);
		// Checked on the encoded bytes, so the transfer encoding follows the charset rather than
		// the characters.
		contentPart.setEncodingCode(SevenBitStream.isSevenBit(new MemoryStream(data)) ? 2 : 0);
		contentPart.setContent(new MemoryStream(data));
	}

	/**
	 * Writes the properties kept outside the part into its headers before it is written.
	 */
	void updatePart()
	{
		ContentType ct = getContentType();
		// Only text parts with no charset of their own get one; a charset already set is kept.
		if (ct != null && encodingSettings != null && StringUtil.startsWith(ct.getMediaType(), "text/")
				&& StringUtil.isNullOrEmpty(ct.getCharSet()))
		{
			ct.setCharSet(encodingSettings.getWebName());
		}
	}

	/**
	 * Converts the part into a MAPI attachment named by its content type or disposition.
	 */
	MapiAttachment toMapiAttachment(int format, int index, int displayMode, boolean reportSupported)
	{
		// Same order as Attachment.getName, the content type's name first and then the
		// disposition's, but the name is not decoded here.
		String name = getContentType() != null ? getContentType().getName() : null;
		if (StringUtil.isNullOrEmpty(name) && getContentDisposition() != null)
		{
			name = getContentDisposition().getFileName();
		}
		// A part without a name gets an empty one, never null.
		MapiAttachment attach = new MapiAttachment(name == null ? StringUtil.EMPTY : name, getContentId(), getRawContent(),
				displayMode, format, reportSupported);
		if (getContentType() != null && !StringUtil.isNullOrEmpty(getContentType().getMediaType()))
		{
			attach.setPropertyString(0x370E001EL, getContentType().getMediaType(), format);
		}
		return attach;
	}

	/**
	 * A copy with its own part and content.
	 */
	final void copyTo(AttachmentBase target)
	{
		// The part is copied so the two attachments do not share content; the encoder and metadata
		// are shared.
		target.contentPart = contentPart.copy();
		target.encodingSettings = encodingSettings;
		target.metadata = metadata;
		target.tnefIndex = tnefIndex;
	}

	private static MemoryStream toMemory(Stream stream)
	{
		// A memory stream is copied from its whole array, so all its bytes are taken and its own
		// position is left alone.
		if (stream instanceof MemoryStream)
		{
			stream = new MemoryStream(((MemoryStream) stream).toArray());
		}
		MemoryStream result = new MemoryStream();
		StreamHelper.copy(stream, result);
		// Rewound so the content is read from its start.
		result.seek(0L, 0);
		return result;
	}

	private static String checkFileName(String fileName)
	{
		if (StringUtil.isNullOrEmpty(fileName))
		{
			throw new ArgumentNullException("fileName");
		}
		return fileName;
	}

	private static String guessMediaType(String fileName)
	{
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
		return type == null ? "application/octet-stream" : type;
	}
}
