/*
 * Parses a MIME message from a readable stream through a HeaderStreamReader into a tree of
 * MimeMessage, MultipartEntity and MimeEntityBody objects. parseEntity is recursive: it reads
 * headers, reads and decodes the body up to a boundary, and for multipart types loops over child
 * entities using the part's own boundary. A charset found while reading headers is kept in
 * detectedEncoding and decodes later headers as well; fallbackEncoding applies only while none has
 * been detected. dispose releases the reader, and parseMessage then throws.
 */
package com.aspose.email;

import com.aspose.email.internal.core.GarbageCollector;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.interop.StringSwitch;
import com.aspose.email.internal.interop.TypeCast;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.Predicate;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;
import com.aspose.email.system.exceptions.NotSupportedException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamReader;

class MimeMessageParser implements IDisposable
{
	final static MessageEncoder defaultEncoding = MessageEncoder.getDefaultEncoding();
	private MessageEncoder fallbackEncoding;
	private MessageEncoder detectedEncoding;
	private boolean disposed;
	private HeaderStreamReader reader;

	/**
	 * A stream already positioned at its end, such as one just written, is rewound to the start;
	 * otherwise parsing begins at the current position.
	 */
	public MimeMessageParser(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if (!stream.canRead())
		{
			throw new NotSupportedException("Stream does not support reading");
		}
		if (stream.getPosition() == stream.getLength())
		{
			stream.seek(0, 0);
		}
		reader = new HeaderStreamReader(stream);
	}

	public MimeMessageParser(Stream stream, MessageEncoder encoding)
	{
		this(stream);
		if (encoding != null)
		{
			setFallbackEncoding(encoding);
		}
	}

	HeaderStreamReader getReader()
	{
		return reader;
	}

	void setFallbackEncoding(MessageEncoder value)
	{
		fallbackEncoding = value;
	}

	private boolean isAtEnd()
	{
		return reader == null || reader.isEndOfStream();
	}

	@Override
	public void dispose()
	{
		release(true);
		GarbageCollector.suppressFinalize(this);
	}

	public MimeMessage parseMessage()
	{
		if (disposed)
		{
			throw new ObjectDisposedException("Resource was disposed.");
		}
		// With a null boundary parseEntity returns either null at end of stream or a MimeMessage,
		// so the cast holds.
		return (MimeMessage) parseEntity((byte[]) null, (List) null);
	}

	/**
	 * Reads header lines until readHeader returns null. If none were read, the reader returns to
	 * the saved mark so those bytes stay for the body.
	 */
	HeaderCollection readHeaders()
	{
		List<NamedBytes> headers = new List<NamedBytes>();

		int index = reader.getMark();
		while (!reader.isEndOfStream())
		{
			NamedBytes header = reader.readHeader();
			if (header == null)
			{
				break;
			}
			headers.addItem(header);
		}
		if (headers.size() == 0)
		{
			reader.reset(index);
		}
		HeaderCollection entries = new HeaderCollection();

		NamedBytes cth = (NamedBytes) headers.find(new Predicate()
		{
			public boolean matches(NamedBytes header)
			{
				return NamedBytes.matchesKey(header);
			}

			@Override
			public boolean invoke(Object x0)
			{
				return matches((NamedBytes) x0);
			}
		});
		// The charset is stored in a field, so it also applies to headers of later entities that
		// declare none.
		if (cth != null)
		{
			String typeString = defaultEncoding.getString(cth.getData());
			ContentType ct = new ContentType(typeString);
			MessageEncoder[] refParamCharset = new MessageEncoder[]{null};
			if (CodePage.tryGetEncodingByName(ct.getCharSet()
					, refParamCharset))
			{
				detectedEncoding = refParamCharset[0];
			}
		}

		for (NamedBytes header : headers)
		{
			try
			{
				MessageEncoder enc = detectedEncoding;
				if (enc == null)
				{
					enc = fallbackEncoding;
				}

				// A header that addEntry rejects with FormatException is dropped and parsing goes
				// on.
				entries.addEntry(header, enc);
			}
			catch (FormatException e)
			{
			}
		}

		return entries;
	}

	/**
	 * Returns null at end of stream, at a closing boundary, or for an empty text/plain part.
	 * boundary is null only for the top-level call; altBodies is the parent's list of accepted
	 * parts, used for duplicate checks.
	 */
	MimeHeaderEncoder parseEntity(byte[] boundary, List<MimeHeaderEncoder> altBodies)
	{
		if (isAtEnd())
		{
			return null;
		}

		if (boundary != null)
		{
			reader.skipToBoundary(boundary);
			if (reader.isAtClosingBoundary())
			{
				return null;
			}
		}

		HeaderCollection entries = readHeaders();

		// bnd ends this entity's own content: the parent's boundary, or for a multipart part its
		// own, so the content read here is the preamble before the first child.
		byte[] bnd = boundary;
		ContentType ct = TypeCast.as(entries.getFirstValue(HeaderNameTable.headerNameAt(8)),
				ContentType.class);
		if ((ct != null) && !StringUtil.isNullOrEmpty(ct.getBoundary()) &&
				StringUtil.startsWith(ct.getMediaType(), "multipart", (short) 5))
		{
			bnd = defaultEncoding.getBytes(ct.getBoundary());
		}

		// text/calendar without a boundary: take the boundary from the reader
		if (ct != null && "text/calendar".equals(ct.getMediaType()) && boundary == null &&
				bnd == null)
		{
			bnd = reader.detectBoundary();
		}

		Stream content = decodeContent(reader.readContent(bnd), entries);

		// A top-level text/calendar with a detected boundary is parsed like multipart.
		if (ct != null && (StringUtil.startsWith(ct.getMediaType(), "multipart", (short) 5) || (
				"text/calendar".equals(ct.getMediaType()) && boundary == null &&
						bnd != null && bnd.length > 0)))
		{
			// region Multipart Content
			List<MimeHeaderEncoder> entities = new List<MimeHeaderEncoder>();

			while (!isAtEnd() && !reader.isAtClosingBoundary())
			{
				MimeHeaderEncoder entity = parseEntity(bnd, entities);

				String entityBoundary = null;
				if (entity != null && entity.getContentType() != null)
				{
					entityBoundary = entity.getContentType().getBoundary();
				}

				// A child is kept only if neither its Content-ID nor its boundary is already used
				// among its siblings or in the parent's list, which drops repeated parts.
				if (entity != null &&
						!containsName(entities, entity.getContentId()) &&
						!containsName(altBodies, entity.getContentId()) &&
						!containsBoundary(entities, entityBoundary) &&
						!containsBoundary(altBodies, entityBoundary))
				{
					entities.addItem(entity);
				}

				// The closing flag is kept only when reader.isBoundary rejects bnd; otherwise it
				// is cleared and the loop reads further parts.
				if (reader.isAtClosingBoundary())
				{
					reader.setAtClosingBoundary(!reader.isBoundary(bnd));
				}
			}
			// Cleared so the parent's loop does not stop on this part's closing boundary.
			reader.setAtClosingBoundary(false);

			if (boundary != null)
			{
				return new MultipartEntity(entries, entities);
			}
			else
			{
				MimeMessage message = new MimeMessage(entries, entities);
				// At top level the content before the first child boundary is kept as the
				// preamble.
				if (content != null && content.getLength() > 0)
				{
					message.setPreamble(content);
				}

				return message;
			}
			// endregion
		}

		MimeEntityBody entity = null;

		// try to split a uuencoded body without Content-Transfer-Encoding into attachments
		if (boundary == null)
		{
			// Top level only: if the body holds uuencoded blocks, the message becomes
			// multipart/related with one part per block.
			List<MimeHeaderEncoder> attachments = splitUuencoded(content, entries);
			if (attachments != null && attachments.size() != 0)
			{
				entries.set_Item("Content-Type", "multipart/related");
				return new MimeMessage(entries, attachments);
			}

			entity = new MimeMessage(entries);
		}
		else if (entries.size() > 0 || (content != null && content.getLength() > 0))
		{
			entity = new MimeEntityBody(entries);
		}

		// No content?
		if (entity != null && content != null && content.getLength() > 0)
		{
			entity.setContent(content);
		}
		else if (entity != null && boundary != null && ct != null &&
				"text/plain".equals(ct.getMediaType()) &&
				!entity.getHeaders().contains(HeaderNameTable.headerNameAt(7)))
		{
			// an empty text/plain part without a transfer encoding is dropped
			return null;
		}

		return entity;
	}

	/**
	 * A second call skips the disposal and only sets the flag again.
	 */
	protected void release(boolean disposing)
	{
		if (!disposed)
		{
			if (disposing)
			{
				reader.dispose();
			}

			reader = null;
		}

		disposed = true;
	}

	/**
	 * Decodes the raw body per the transfer encoding header into a memory stream rewound to zero
	 * and disposes the raw stream, also when decoding throws; with no codec the raw stream is
	 * returned unchanged.
	 */
	private static Stream decodeContent(Stream reader, HeaderCollection
			headers)
	{
		int code = toEncodingCode(headers.get_Item(HeaderNameTable.headerNameAt(7)));
		CodecBase codec = SerializerFactory.createSerializer(code);
		if (codec != null && reader != null)
		{
			MemoryStream ms = new MemoryStream();
			try
			{
				codec.decode(reader, ms);
			}
			catch (BadFormatException ex)
			{
				// a uuencoded body that fails to decode is kept as far as it was decoded
				if (code != 5)
				{
					throw ex;
				}
			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}
			ms.seek(0, 0);
			return ms;
		}

		return reader;
	}

	/**
	 * Treats null, empty and "<>" as absent; containsName applies this to Content-IDs.
	 */
	private static boolean isBlankBoundary(String boundary)
	{
		return (StringUtil.isNullOrEmpty(boundary) ||
				"<>".equals(boundary));
	}

	/**
	 * Matches the trimmed, lower-cased name by index in transferEncodingNames. For example "
	 * Base64 " becomes "base64", index 0, code 1, the same code getEncodingCode uses for base64;
	 * "x-uue", index 8, gives 5, and "mac-binhex40" gives 6. Unknown names give -1.
	 */
	private static int toEncodingCode(String encodingName)
	{
		if (encodingName == null)
		{
			return -1;
		}
		// maps the header value to a TransferEncoding code
		switch (transferEncodingNames.indexOf(StringUtil.toLowerCase(StringUtil.trim(encodingName))))
		{
			case 0:
				return 1;
			case 1:
				return 4;
			case 2:
				return 6;
			case 3:
				return 3;
			case 4:
				return 0;
			case 5:
				return 2;
			case 6:
			case 7:
			case 8:
				return 5;
			default:
				return -1;
		}
	}

	/*
        Checks whether a part in the list already uses the given boundary.
     */
	private static boolean containsBoundary(List<MimeHeaderEncoder> parts, String
			boundary)
	{
		// Empty boundaries never match, so parts without one are never treated as duplicates here.
		if (parts == null || StringUtil.isNullOrEmpty(boundary))
			return false;

		for (MimeHeaderEncoder part : parts)
		{
			if (part.getContentType() != null && StringUtil.isEqual(part
					.getContentType().getBoundary(), boundary))
				return true;

			MultipartEntity multipart = TypeCast.as
					(part, MultipartEntity.class);
			// Nested multipart parts are searched through containsName.
			if (multipart != null && containsName(multipart.getParts(),
					boundary))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports whether any part, at any multipart depth, carries the given Content-ID; blank ids
	 * never match.
	 */
	private static boolean containsName(List<MimeHeaderEncoder> parts, String
			contentId)
	{
		if (parts == null || isBlankBoundary(contentId))
			return false;

		for (MimeHeaderEncoder part : parts)
		{
			if (StringUtil.isEqual(part.getContentId(), contentId))
				return true;

			MultipartEntity multipart = TypeCast.as
					(part, MultipartEntity.class);
			if (multipart != null && containsName(multipart.getParts(),
					contentId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when there is no stream, when a transfer encoding header is present, or when
	 * fewer than two borders are found. Offsets add each line's byte length plus two for CRLF.
	 * Example: "hello" ends at 7; "begin 644 a.txt" starts at 7 and ends at 24; a 5-byte data line
	 * ends at 31; "`" adds 3 to reach 34, and "end" records 39. The block is then bytes 7 to 39,
	 * and bytes 0 to 7 become a text part.
	 */
	private static List<MimeHeaderEncoder> splitUuencoded(Stream reader, HeaderCollection
			headers)
	{
		Stream str = reader;
		if (str == null)
			return null;

		String transferEncoding = null;
		if (headers != null)
			transferEncoding = headers.get_Item(HeaderNameTable.headerNameAt(7));

		IGenericList<Long> borders = new List<Long>();
		long pos = 0;
		if (transferEncoding != null)
			return null;

		StreamReader amStreamReader = new StreamReader(str);
		while (!amStreamReader.getEndOfStream())
		{
			String line = amStreamReader.readLine();

			if (line == null)
			{
				continue;
			}

			if (com.aspose.email.internal.regex.RegexHelper.isMatch(line, "^begin \\d{3} .+$"))
				borders.addItem(pos);

			// The backtick line consumes the next line too, and only an exact "end" records an end
			// border, at the offset just past that line.
			if ("`".equals(line))
			{
				// the backtick line and its line break take three bytes
				pos += 3;
				line = amStreamReader.readLine();
				if (line != null && "end".equals(line))
					borders.addItem(pos + 5);
			}

			pos += Array.boxing(MessageEncoder.getLineLengthEncoding().getBytes(line)).getLongLength() + 2;
		}

		if (borders.size() < 2)
			return null;

		List<MimeHeaderEncoder> list = new List<MimeHeaderEncoder>();

		str.setPosition(0);

		byte[] text = null;
		// Borders are taken as start/end pairs; an unpaired last border is ignored.
		int ubound = borders.size() % 2 == 0 ? borders.size() : borders.size() - 1;
		for (int i = 0; i < ubound; i += 2)
		{
			long p1 = borders.get_Item(i);
			long p2 = borders.get_Item(i + 1);

			// text before uuencode
			if (i == 0 && p1 != 0)
			{
				text = new byte[(int) p1];
				str.read(text, 0, text.length);
			}
			str.setPosition(p1);
			byte[] body = new byte[(int) (p2 - p1)];

			str.read(body, 0, body.length);

			// 5 is the uuencode transfer encoding
			TransferEncoder2 transferEncoder = (TransferEncoder2) SerializerFactory
					.createSerializer(5);

			MemoryStream ms = new MemoryStream();
			MemoryStream ms2 = new MemoryStream(body);
			try
			{
				transferEncoder.decode(ms2, ms);
			}
			finally
			{
				if (ms2 != null)
				{
					ms2.dispose();
				}
			}

			ms.seek(0, 0);

			// Each block becomes an application/octet-stream part named with the file name the
			// decoder reports.
			MimeEntityBody part = new MimeEntityBody();

			part.loadContent(ms, transferEncoder.getFileName(), "application/octet-stream");

			list.addItem(part);
		}

		// text before the first uuencoded block
		if (text != null)
		{
			// Appended after the decoded blocks, so the leading text is the last part.
			MimeEntityBody part = new MimeEntityBody();
			part.loadContent(new MemoryStream(text), "", "text/plain");
			list.addItem(part);
		}

		return list;
	}

	/**
	 * Order matters: toEncodingCode maps each name by its index in this list.
	 */
	private static final StringSwitch transferEncodingNames = new StringSwitch(
			"base64", "binary", "mac-binhex40", "8bit", "quoted-printable", "7bit",
			"uuencode", "x-uuencode", "x-uue");
}
