package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.core.Uri;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.InputStream;

/**
 * Represents an attachment of an e-mail message.
 */
public class Attachment extends AttachmentBase
{
	ContentDisposition dispositionHeader;
	private boolean fromTnef;

	Attachment()
	{
		dispositionHeader = new ContentDisposition("attachment");
	}

	Attachment(MimeEntityBody part)
	{
		super(part);
		ContentDisposition disposition = part.getDisposition();
		// A part without a disposition of its own is treated as an attachment, so
		// dispositionHeader is never null.
		dispositionHeader = disposition != null ? disposition : new ContentDisposition("attachment");
	}

	Attachment(Stream contentStream, ContentType contentType)
	{
		super(contentStream, contentType);
		dispositionHeader = new ContentDisposition("attachment");
		if (contentType != null && !StringUtil.isNullOrEmpty(contentType.getName()))
		{
			// The content type's name also becomes the file name, so getName finds it through
			// either header.
			dispositionHeader.setFileName(contentType.getName());
		}
	}

	Attachment(Stream contentStream, String name)
	{
		this(contentStream, name, null);
	}

	Attachment(Stream contentStream, String name, String mediaType)
	{
		super(contentStream, mediaType);
		dispositionHeader = new ContentDisposition("attachment");
		setName(name);
	}

	/**
	 * An attachment that points to content at a URI: the URI is its Content-Location.
	 */
	Attachment(Uri uri, String name, String mediaType)
	{
		// The stream stays empty; the content is only referred to by the link.
		this(new MemoryStream(), name, mediaType);
		setContentLinkValue(uri);
	}

	/**
	 * Initializes a new instance of the {@link Attachment} class with the content of a stream.
	 * @param contentStream The content.
	 * @param name The name of the attachment.
	 */
	public Attachment(InputStream contentStream, String name)
	{
		this(Stream.fromJava(contentStream), name);
	}

	/**
	 * Initializes a new instance of the {@link Attachment} class with the content of a stream.
	 * @param contentStream The content.
	 * @param name The name of the attachment.
	 * @param mediaType The media type of the content.
	 */
	public Attachment(InputStream contentStream, String name, String mediaType)
	{
		this(Stream.fromJava(contentStream), name, mediaType);
	}

	/**
	 * Gets the name of the attachment: the name of its content type, else the file name of its
	 * disposition.
	 * @return The name.
	 */
	public String getName()
	{
		// The content type's name wins; the disposition's file name is used only when that is null
		// or empty.
		String name = getContentType() != null ? getContentType().getName() : null;
		if (StringUtil.isNullOrEmpty(name))
		{
			name = dispositionHeader.getFileName();
		}
		// The stored header value may hold encoded-words; they are decoded here on read, not when
		// the name is set.
		return EncodedHeaderValue.decode(name);
	}

	/**
	 * Sets the name of the attachment: the name of its content type and the file name of its
	 * disposition.
	 * @param value The name.
	 */
	public void setName(String value)
	{
		// Both headers get the name; a part without a content type keeps it only in the
		// disposition.
		if (getContentType() != null)
		{
			getContentType().setName(value);
		}
		dispositionHeader.setFileName(value);
	}

	/**
	 * Gets the disposition of the attachment.
	 * @return The disposition.
	 */
	@Override
	public ContentDisposition getContentDisposition()
	{
		return dispositionHeader;
	}

	/**
	 * A name for an attachment that has none: "attachment" with its number and the extension of
	 * its media type.
	 */
	static String generateName(String mediaType, int index)
	{
		String extension;
		// Lower-cased with the root locale so matching does not depend on the default locale; null
		// gives ".bin". Example: ("IMAGE/PNG", 3) gives "attachment3.png".
		switch (mediaType == null ? "" : mediaType.toLowerCase(java.util.Locale.ROOT))
		{
			case "text/plain":
				extension = ".txt";
				break;
			case "text/html":
				extension = ".htm";
				break;
			case "message/rfc822":
				extension = ".eml";
				break;
			case "image/gif":
				extension = ".gif";
				break;
			case "image/png":
				extension = ".png";
				break;
			case "image/jpeg":
				extension = ".jpg";
				break;
			default:
				extension = ".bin";
				break;
		}
		return "attachment" + index + extension;
	}

	/**
	 * Names an attached message after its subject.
	 */
	final void setMessageName(String subject)
	{
		setName(subject);
	}

	/**
	 * The charset the encoded-words of the name were written in; null for a plain name.
	 */
	final MessageEncoder getNameEncoding()
	{
		// Reads the raw parameters, not getName, because getName returns the name already decoded.
		String raw = getContentType() != null ? getContentType().getParameters().get_Item("name") : null;
		if (raw == null)
		{
			raw = dispositionHeader.getParameters().get_Item("filename");
		}
		return MimeHeaderEncoder.getEncodingFromEncodedWord(raw);
	}

	/**
	 * An inline attachment with a content id is shown in the body, not among the attachments.
	 */
	final boolean isHidden()
	{
		// Both must hold: an inline part without a content id, or a non-inline part with one,
		// still counts as visible.
		return dispositionHeader.getInline() && !StringUtil.isNullOrEmpty(getContentId());
	}

	final void setFromTnef(boolean value)
	{
		fromTnef = value;
	}

	final void writeTo(Stream stream)
	{
		writeContentTo(stream);
	}

	/**
	 * The attachment as an iCalendar ATTACH property: a URI, or the content as base64 with its
	 * name and media type.
	 */
	final AttachProperty toAttachProperty()
	{
		Uri link = getContentLinkValue();
		if (link != null)
		{
			// A linked attachment is written as its URI alone, with no name or media type
			// parameters.
			return new AttachProperty(new com.aspose.email.internal.strings.Uri(link.getOriginalString(), 0));
		}
		// getRawContent takes the whole content, whatever the stream's position.
		AttachProperty property = new AttachProperty(getRawContent());
		if (!StringUtil.isNullOrEmpty(getName()))
		{
			property.getParameters().add(ParameterFactory.getInstance().createParameter("X-FILENAME", getName()));
		}
		if (getContentType() != null)
		{
			property.getParameters().add(new FormatTypeParameter(getContentType().getMediaType()));
		}
		return property;
	}

	final AttachProperty getAttachProperty()
	{
		return toAttachProperty();
	}

	/**
	 * Writes the disposition into the part before it is written.
	 */
	@Override
	void updatePart()
	{
		super.updatePart();
		// The disposition lives in this object until now; changes to it reach the part only here.
		contentPart.setDisposition(dispositionHeader);
	}

	final Attachment cloneAttachment()
	{
		Attachment copy = new Attachment();
		copyTo(copy);
		// The disposition is copied, so renaming the copy does not rename the original.
		copy.dispositionHeader = dispositionHeader.copy();
		copy.fromTnef = fromTnef;
		return copy;
	}

	final Attachment copy()
	{
		return cloneAttachment();
	}
}
