package com.aspose.email;

import com.aspose.email.internal.collections.StringSwitchMap;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.core.Uri;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * Represents linked resource of the email message.
 */

public class LinkedResource extends AttachmentBase
{

	/** 
	 Intializes an instance of a LinkedResource class by the given stream source .
	 
	* @param contentStream   
	*/
	LinkedResource(Stream contentStream)
	{
		super(contentStream);
	}
	

	public LinkedResource(InputStream contentStream)
	{
		this(Stream.fromJava(contentStream));
	}

	/** 
	 Intializes an instance of LinkedResource class by given file name.
	 
	* @param fileName   
	*/
	public LinkedResource(String fileName)
	{
		super(fileName);
	}

	/** 
	 Intializes an instance of LinkedResource class by the given file name and mediaType.
	 
	* @param fileName   
	* @param mediaType   
	*/

	public LinkedResource(String fileName, String mediaType)
	{
		super(fileName, mediaType);
	}

	/** 
	 Intializes an instance of LinkedResource class by the given file name and content type.
	 
	* @param fileName   
	* @param contentType   
	*/

	public LinkedResource(String fileName, ContentType contentType)
	{
		super(fileName, contentType);
	}

	/** 
	 Intializes an instance of LinkedResource class by the given stream source and mediaType.
	 
	* @param contentStream   
	* @param mediaType   
	*/

	LinkedResource(Stream contentStream, String mediaType)
	{
		super(contentStream, mediaType);
	}

	public LinkedResource(InputStream contentStream, String mediaType)
	{
		this(Stream.fromJava(contentStream), mediaType);
	}

	/** 
	 Intializes an instance of LinkedResource class by the given stream source, Content type.
	 
	* @param contentStream   
	* @param contentType   
	*/
	LinkedResource(Stream contentStream, ContentType contentType)
	{
		super(contentStream, contentType);
	}

	public LinkedResource(InputStream contentStream, ContentType contentType)
	{
		this(Stream.fromJava(contentStream), contentType);
	}

	/** 
	 For internal use.
	*/
	LinkedResource()
	{
	}

	LinkedResource(MimeEntityBody att)
	{
		super(att);
	}

	/** 
	 Gets a contentLink of LinkedResource.
	 
	* @return Uri value.
	*/
	Uri getContentLinkInternal()
	{
		return getContentLinkValue();
	}

	/** 
	 Gets a contentLink of LinkedResource.
	 
	* @return URI value.
	*/

	public URI getContentLink()
	{
		return Uri.toJava(getContentLinkInternal());
	}

	/** 
	 Sets a contentLink of LinkedResource.
	 
	* @param value Uri.
	*/
	void setContentLinkInternal(Uri value)
	{
		setContentLinkValue(value);
	}

	/** 
	 Sets a contentLink of LinkedResource.
	 
	* @param value URI.
	*/
	public void setContentLink(URI value)
	{
		setContentLinkInternal(Uri.fromJava(value));
	}

	/** 
	 Creates a LinkedResource class from a string value.
	 
	* @param content String to create resource from.
	* @return LinkedResource that is created from a string value.
	*/
	public static LinkedResource createLinkedResourceFromString(String content)
	{
		LinkedResource temp = new LinkedResource();
		temp.setContentFromString(content, null, StringUtil.EMPTY);
		return temp;
	}

	/** 
	 Creates a LinkedResource class from a string value.
	 
	* @param content  A string containing the content.
	* @param contentEncoding   
	* @param name   
	* @return 
	*/
	static LinkedResource createFromEncodedString(String content, MessageEncoder contentEncoding, String name)
	{
		LinkedResource temp = new LinkedResource();
		temp.setContentFromString(content, contentEncoding, name);
		return temp;
	}

	/** 
	 Creates a LinkedResource class from a string value.
	 
	* @param content A string containing the content.
	* @param contentEncoding is a encoding of content.
	 For example: "utf-8"
	* @param mediaType   
	* @return LinkedResource that is created from a string value.
	*/

	public static LinkedResource createLinkedResourceFromString(String content, Charset contentEncoding, String mediaType)
	{
		return createFromEncodedString(content, MessageEncoder.fromJava(contentEncoding), mediaType);
	}

	/** 
	 Creates a LinkedResource class from a string with contentType
	 
	* @param content String to create resource from.
	* @param contentType ContentType value.
	* @return A LinkedResource that is created from a string value.
	*/

	public static LinkedResource createLinkedResourceFromString(String content, ContentType contentType)
	{
		LinkedResource temp = new LinkedResource();
		temp.setContentFromString(content, contentType);
		return temp;
	}

	/** 
	 For internal use. 
	 Converts the resource into a MAPI attachment; inline images get a generated file name.
	* @param format   
	* @param index   
	* @param displayMode   
	* @param reportSupported   
	* @return The created MAPI attachment.
	*/

	@Override
	MapiAttachment toMapiAttachment(int format, int index, int displayMode, boolean reportSupported)
	{
		MapiAttachment attach = null;

		String extension = StringUtil.EMPTY;
		String newContentId = null;
		// An image is one whose media type starts with "image/" and whose content id equals the
		// content type name. Only such images are renamed.
		boolean isImage = false;
		if ((getContentType() != null) && (StringUtil.startsWith(getContentType().getMediaType(), StringUtil.format("{0}/", new Object[] {"image"}))) && (getContentId() != null) && (StringUtil.areEqual((getContentId()), (getContentType().getName()))))
		{
			isImage = true;
			// Media types that are not in IMAGE_MEDIA_TYPES match no case, which leaves the
			// extension empty and gives a name with no suffix.
			switch (IMAGE_MEDIA_TYPES.indexOf(getContentType().getMediaType()))
			{
				case 0:
					extension = ".jpg";
					break;
				case 1:
					extension = ".bmp";
					break;
				case 2:
					extension = ".gif";
					break;
				case 3:
					extension = ".png";
					break;
				case 4:
					extension = ".tiff";
					break;
			}
			// For example, index 3 with "image/png" gives "image003.png". The "00" is fixed text,
			// so index 12 gives "image0012.gif" rather than padding to width.
			newContentId = StringUtil.format("{0}00{1}{2}", new Object[] {"image", Integer.valueOf(index), extension});
		}

		{
			MemoryStream stream = new MemoryStream();
			byte[] data;
			try
			{
				writeContentTo(stream);
				data = stream.toArray();

			}

			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}

			// Name fallback order is the generated image name, then the content type name, then
			// the disposition file name, then an empty string.
			String name = newContentId;

			if (StringUtil.isNullOrEmpty(name))
			{
				if ((getContentType() != null) && !StringUtil.isNullOrEmpty(getContentType().getName()))
				{

					name = getContentType().getName();
				}

			}

			if (StringUtil.isNullOrEmpty(name))
			{
				if (getContentDisposition() != null)
				{

					name = (!StringUtil.isNullOrEmpty(getContentDisposition().getFileName())) ? getContentDisposition().getFileName() : StringUtil.EMPTY;
				}
			}

			// The name is never null when it reaches the MapiAttachment constructor.
			if (name == null)
			{
				name = StringUtil.EMPTY;
			}

			// The link's original string replaces the content id when the link is absolute or the
			// id is rejected by MapiPropertyWriter.isInvalidContentId.
			String contentId = (getContentLinkInternal() != null) && (getContentLinkInternal().isAbsoluteUri() || MapiPropertyWriter.isInvalidContentId(getContentId())) ? getContentLinkInternal().getOriginalString() : getContentId();
			attach = new MapiAttachment(name, contentId, data, displayMode, format, reportSupported);
			if (isImage)
			{
				// The extension property is written only when a known image type matched; the
				// generated name is always written for images.
				if (extension.length() != 0)
				{
					attach.setPropertyString(0x3703001EL, extension, format);
				}
				attach.setPropertyString(0x3704001EL, newContentId, format);
			}

			if ((getContentType() != null) && !StringUtil.isNullOrEmpty(getContentType().getMediaType()))
			{
				attach.setPropertyString(0x370E001EL, getContentType().getMediaType(), format);
				//Update [PR_MESSAGE_SIZE] property 
				int[] size = new int[1];
				// The size grows by the byte length of the media type property just added. Its key
				// shifts by one when format is 1, so the lookup must use the same format that was
				// used when writing it.
				if (attach.tryGetPropertyInt32(0x0E080003L, size))
				{
					attach.setPropertyInt32(0x0E080003L, size[0] + attach.getProperties().get_Item(0x370E001EL + (format == 1 ? 1 : 0)).getData().length);
				}

			}

		}

		return attach;
	}

	/** 
	 Creates a deep copy of the current LinkedResource. 
	 
	* @return 
	*/

	LinkedResource copy()
	{
		// The content part is deep-copied, but encodingSettings is assigned by reference and is
		// shared with the original.
		LinkedResource temp = new LinkedResource();
		temp.contentPart = contentPart.copy();
		temp.encodingSettings = encodingSettings;
		return temp;

	}

	/**
	 * Order matters: the indexOf position selects the extension case in toMapiAttachment.
	 */
	private static final StringSwitchMap IMAGE_MEDIA_TYPES = new StringSwitchMap("image/jpeg", "image/bmp", "image/gif", "image/png", "image/tiff");
}
