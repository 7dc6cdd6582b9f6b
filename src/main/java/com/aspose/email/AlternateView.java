package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.io.Stream;

/**
 * Represents one format of the body of an e-mail message (a part of a multipart/alternative
 * body), with the resources it links to.
 */
public class AlternateView extends AttachmentBase
{
	/**
	 * Each view has its own collection of linked resources. dispose releases them, and cloneView
	 * adds copies of them.
	 */
	private LinkedResourceCollection linkedResources = new LinkedResourceCollection();

	AlternateView()
	{
	}

	AlternateView(MimeEntityBody part)
	{
		super(part);
	}

	AlternateView(Stream contentStream, ContentType contentType)
	{
		super(contentStream, contentType);
	}

	AlternateView(Stream contentStream, String mediaType)
	{
		super(contentStream, mediaType);
	}

	/**
	 * Gets the resources this view links to.
	 * @return The linked resources.
	 */
	public LinkedResourceCollection getLinkedResources()
	{
		return linkedResources;
	}

	/**
	 * Creates a text/plain view of a string.
	 * @param content The text.
	 * @return The view.
	 */
	public static AlternateView createAlternateViewFromString(String content)
	{
		// The null encoding and media type leave both choices to setContentFromString.
		return createFromBody(content, null, null);
	}

	/**
	 * Creates a view of a string with the given content type; the text is written in the charset
	 * the content type names.
	 * @param content The text.
	 * @param contentType The content type.
	 * @return The view.
	 */
	public static AlternateView createAlternateViewFromString(String content, ContentType contentType)
	{
		AlternateView view = new AlternateView();
		view.setContentFromString(content, contentType);
		return view;
	}

	/**
	 * A view of text in the encoding and media type given (see setContentFromString).
	 */
	static AlternateView createFromBody(String content, MessageEncoder contentEncoding, String mediaType)
	{
		AlternateView view = new AlternateView();
		view.setContentFromString(content, contentEncoding, mediaType);
		return view;
	}

	/**
	 * A copy with its own part and copies of its linked resources.
	 */
	final AlternateView cloneView()
	{
		AlternateView copy = new AlternateView();
		// copyTo fills the content. The resources are then added through copy() rather than by
		// reference.
		copyTo(copy);
		for (LinkedResource resource : linkedResources)
		{
			copy.linkedResources.addItem(resource.copy());
		}
		return copy;
	}

	/**
	 * Releases the content and the linked resources.
	 */
	@Override
	public void dispose()
	{
		// The content is released first, then the linked resources.
		super.dispose();
		linkedResources.dispose();
	}
}
