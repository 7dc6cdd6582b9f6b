/*
 * Represents a multipart MIME entity: a list of child entities written between boundary lines,
 * with the boundary held in its content type. Boundaries come from class-wide static state, either
 * a preloaded queue or a counter plus a GUID, so all instances share one sequence and one
 * lastBoundary. Writing emits the headers, an optional preamble and then each part through a
 * BoundaryWriter.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.ItemQueue;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.IntFormat;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.globalization.Cultures;
import com.aspose.email.internal.interop.TypeCast;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.io.Stream;

class MultipartEntity extends MimeEntityBody
{
	private static int counter;
	private List<MimeHeaderEncoder> parts;
	/**
	 * When set, boundaries are taken from this queue instead of being generated.
	 */
	private static ItemQueue<String> boundaryCache;
	private static String lastBoundary;

	MultipartEntity()
	{
	}

	MultipartEntity(int type)
	{
		setMultipartType(type, false);
	}

	MultipartEntity(int type, boolean exportable)
	{
		setMultipartType(type, exportable);
	}

	MultipartEntity(HeaderCollection headers, List<MimeHeaderEncoder> parts)
	{
		super(headers);
		if (parts == null)
		{
			throw new ArgumentNullException("parts");
		}

		this.parts = parts;
	}

	List<MimeHeaderEncoder> getParts()
	{
		if (parts == null)
		{
			parts = new List<MimeHeaderEncoder>();
		}
		return parts;
	}

	/**
	 * Clears the queue and the counter; lastBoundary is kept.
	 */
	static void reset()
	{
		boundaryCache = null;
		counter = 0;
	}

	static void setBoundaryCache(ItemQueue<String> value)
	{
		boundaryCache = value;
	}

	/**
	 * With a queue, takes from its front when changeOrder is true and from its back otherwise; an
	 * empty queue returns the previous boundary, possibly null. Without a queue, a counter of 0
	 * gives "--_=_NextPart0_" plus a new GUID, and the counter is then incremented.
	 */
	static String nextBoundary(boolean changeOrder)
	{
		if (boundaryCache != null)
		{
			if (boundaryCache.size() > 0)
			{
				lastBoundary = changeOrder ? boundaryCache.takeFirst() :
						boundaryCache.takeLast();
			}
		}
		else
		{
			lastBoundary = StringUtil.concat(new String[]
					{
							"--_=_NextPart", IntFormat.toString(counter, Cultures.getInvariantCulture()), "_",
							Guid.newGuid().toString()
					});
			counter++;
		}

		return lastBoundary;
	}

	@Override
	void write(MimeWriterBase wr, boolean skipHeaders)
	{
		if (!skipHeaders)
		{
			wr.writeHeaders(getHeaders());

			// The preamble is written only through a MimeWriter and never for multipart/report.
			MimeWriter mwr = TypeCast.as(wr, MimeWriter.class);
			if (mwr != null && !"multipart/report".equals(getContentType().getMediaType()))
			{
				mwr.writeMultipartPreamble();
			}
		}

		Stream writer = wr.getStream();
		BoundaryWriter boundaryWriter = new BoundaryWriter(writer, getContentType().getBoundary(),
				wr.getTextWriter());

		boundaryWriter.setOptions(wr.getOptions());
		boundaryWriter.setBoundaryBytes(wr.getBoundaryBytes());

		for (MimeHeaderEncoder part : getParts())
		{
			part.write(boundaryWriter, false);
		}

		// After finish the underlying stream is closed, so nothing more can be written to it
		// through wr.
		boundaryWriter.finish();
		writer.close();
	}

	/**
	 * Returns the first charset that resolves, checking its own content type first and then the
	 * parts in order, descending into nested multiparts. A non-multipart part without a content
	 * type ends the search with null.
	 */
	MessageEncoder findCharset()
	{
		ContentType ct;

		MessageEncoder[] refParamCharset;
		MessageEncoder encoding = null;
		boolean returnCondition;

		ct = getContentType();
		if (ct != null)
		{
			refParamCharset = new MessageEncoder[]{encoding};
			returnCondition = CodePage.tryGetEncodingByName(ct.getCharSet()
					, refParamCharset);
			encoding = refParamCharset[0];
			if (returnCondition)
			{
				return encoding;
			}
		}

		for (MimeHeaderEncoder part : getParts())
		{
			MultipartEntity multipart = TypeCast.as
					(part, MultipartEntity.class);

			if (multipart != null)
			{
				encoding = multipart.findCharset();
				if (encoding != null)
				{
					return encoding;
				}
				continue;
			}

			ct = ((MimeEntityBody) part).getContentType();

			if (ct == null)
			{
				return null;
			}

			refParamCharset = new MessageEncoder[]{encoding};
			returnCondition = CodePage.tryGetEncodingByName(ct.getCharSet()
					, refParamCharset);
			encoding = refParamCharset[0];

			if (returnCondition)
			{
				return encoding;
			}
		}

		return null;
	}

	/**
	 * Headers are copied into a new collection, and each part through its copy method.
	 */
	MultipartEntity deepCopy()
	{
		MultipartEntity copy = new MultipartEntity();

		if (headers != null)
		{
			copy.headers = new HeaderCollection();
			copy.headers.add(headers);
		}

		for (MimeHeaderEncoder entity : getParts())
		{
			copy.getParts().addItem(((MimeEntityBody) entity).copy());
		}

		copy.content = StreamHelper.copyToMemory(content);

		return copy;
	}

	/**
	 * Accepts codes 0 to 4 only and otherwise throws with the enum name, such as Unknown for -1.
	 * Each call assigns a fresh boundary from nextBoundary.
	 */
	private void setMultipartType(int value, boolean changeOrder)
	{
		if (value <= 4 && value >= 0)
		{
			if (getContentType() == null)
			{
				setContentType(new ContentType());
			}

			switch (value)
			{
				case 0:
					getContentType().setMediaType("multipart/mixed");
					break;
				case 1:
					getContentType().setMediaType("multipart/alternative");
					break;
				case 4:
					getContentType().setMediaType("multipart/report");
					break;
				case 3:
					getContentType().setMediaType("multipart/related");
					break;
				case 2:
					getContentType().setMediaType("multipart/parallel");
					break;
				default:
					getContentType().setMediaType("multipart/unknown");
					break;
			}

			getContentType().setBoundary(nextBoundary(changeOrder));
		}
		else
		{
			throw new NotSupportedException(EnumExtensions
					.toString(MultipartType.class, value));
		}
	}
}
