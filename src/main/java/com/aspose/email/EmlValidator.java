/*
 * Checks an EML stream and gathers the problems it finds into an EmlValidationErrorCollection
 * instead of throwing. validate reads the top-level headers through the inherited
 * HeaderStreamReader and checks the content-type, content-disposition, address and
 * transfer-encoding headers. For multipart messages it then walks each part through
 * validateBoundary, which checks part headers and recurses into nested multiparts. The overridden
 * readLine, checkNonAscii and readHeaderName hook into the reader to count lines, report raw 8-bit
 * bytes and reject malformed header names. These methods share lineNumber, allows8Bit and errors.
 * Only when no error was found is the stream rewound and loaded as a MailMessage as a final check.
 */
package com.aspose.email;

import com.aspose.email.internal.regex.RegexPattern;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.strings.RandomGenerator;
import com.aspose.email.internal.strings.StringExtensions;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

final class EmlValidator extends HeaderStreamReader
{
	/**
	 * Counts the lines readLine has consumed; each error records the count current at the time it
	 * is added.
	 */
	private int lineNumber;
	/**
	 * Whether bytes above 127 are accepted in the current headers and body. It becomes false after
	 * a content-transfer-encoding other than 8bit or binary, and is reset to true by validate, by
	 * each part and by resetState.
	 */
	private boolean allows8Bit = true;
	/**
	 * Created by validate; checkNonAscii and readHeaderName add to it, so they rely on validate
	 * having run first.
	 */
	private EmlValidationErrorCollection errors;

	public EmlValidator(Stream input)
	{ super(input); }

    @Override
	protected void resetState()
	{ allows8Bit = true; }

	// A function to validate Eml document
	public final EmlValidationErrorCollection validate()
	{
		errors = new EmlValidationErrorCollection();

		byte[] boundary = null;
		boolean multipart = false;
		NamedBytes header;

		allows8Bit = true;

		// Validating top-level headers
		IGenericList<NamedBytes> headers = new List<NamedBytes>();

		// readHeader returns null at the end of the header block, which ends this loop.
		while (!isEndOfStream())
		{
			// 'Parse the header
			header = readHeader();
			if (header == null)
			{
				break;
			}

			// Decodes the value with the default encoding and strips CR and LF, so a folded header
			// is checked as one line. Headers with no data get an empty value and are not kept in
			// the list.
			String value = header.getData() == null? StringExtensions.EMPTY: StringExtensions.replace(StringExtensions.replace(
					MimeMessageParser.defaultEncoding.getString(header.getData()), "\r", StringExtensions.EMPTY), "\n", StringExtensions.EMPTY);

			if (header.getData() != null)
			{
				headers.addItem(header);
			}

			// Names are lowercased, so matching ignores case. Indices 13 and 14 are values, not
			// header names, and are used only by the inner switch.
			switch (knownHeaderNames.getIndex(StringExtensions.toLower(header.getName())))
			{
				case 0: // content-type
				{
					// 'Validate the top-level content type and boundary.
					if (StringExtensions.isNullOrEmpty(value))
					{
						String message = StringExtensions.format("{0} header is empty.", new Object[] {"Message's content-type"});
						errors.addItem(new EmlValidationError(0, this.lineNumber, message));
						break;
					}

					ContentType ct;
					try
					{
						// Check the content type syntax before parsing it.
						String pattern = StringExtensions.concat(new String[] {"[ \\t]*", "((",
								"([xX]-)[a-zA-Z0-9_-]+)", "|",
								"(?i:application|audio|image|message|multipart|text|video))", "[ \\t]*/[ \\t]*",
								"([a-zA-Z0-9_-]+)", "([ \\t]*;[ \\t]*((\\n [ \\t]*)|(\\r\\n [ \\t]*)|[ \\t]*)",
								"[a-zA-Z0-9_-]+", "[ \\t]*=[ \\t]*", "(", "[a-zA-Z0-9_-]+", "|",
								"\"[\\(\\)\\{\\}\\[\\]\\\\\\/\\^\\$\\.\\|\\?\\*\\+-=_ a-zA-Z0-9]+\"", "))*"});

						RegexPattern regex = new RegexPattern(pattern, 66);

						if (!regex.matches(value))
						{
							throw new FormatException("The specified content type is invalid.");
						}

						ct = new ContentType(value);

						// A multipart type marks the message for part walking. Without a boundary
						// parameter, an error is recorded and boundary stays null.
						if (StringExtensions.startsWith(ct.getMediaType(), "multipart/", (short)5))
						{
							multipart = true;
							if (StringExtensions.isNullOrEmpty(ct.getBoundary()))
							{
								errors.addItem(new EmlValidationError(
									0, this.lineNumber,
									"A multipart content type doesn't contain boundary parameter but should."));
								break;
							}

							// The boundary is kept as bytes because the reader matches delimiter
							// lines byte by byte.
							boundary = MessageEncoder.getBoundaryEncoding().getBytes(ct.getBoundary());
						}
					}
					catch (FormatException ex)
					{
						errors.addItem(new EmlValidationError(0, this.lineNumber,
							ex.getMessage()));
					}
				}
				break;

				case 1: // content-disposition
					// 'Validate the top-level content disposition
					if (StringExtensions.isNullOrEmpty(value))
					{
						String message = StringExtensions.format("{0} header is empty.", new Object[] {"Message's content-disposition"});
						errors.addItem(new EmlValidationError(0, this.lineNumber, message));
						break;
					}

					try
					{
						// Parsing is the whole check; a FormatException becomes an error and the
						// parsed value is discarded.
						ContentDisposition ctd = new ContentDisposition(value);
					}
					catch (FormatException ex)
					{
						errors.addItem(new EmlValidationError(0, this.lineNumber,
							ex.getMessage()));
					}

					break;
				// AddressValidator returns an empty string when the address is valid; otherwise it
				// returns a format string that is filled with the header name. An empty header
				// value is not checked. These errors use kind 1.
				case 2: // from
				case 3: // resent-from
				{
					String message;
					if (!StringExtensions.isNullOrEmpty(value))
					{
						String errorMsg = AddressValidator.validateSingle(value);
						if (!StringExtensions.isNullOrEmpty(errorMsg))
						{
							message = StringExtensions.format(errorMsg, new Object[] {header.getName()});
							errors.addItem(new EmlValidationError(1,
								this.lineNumber, message));
						}
					}
				}
				break;

				// Same check as the sender headers, but each value may hold a list of addresses.
				case 4: // to
				case 5: // cc
				case 6: // bcc
				case 7: // reply-to
				case 8: // resent-to
				case 9: // resent-cc
				case 10: // resent-bcc
				case 11: // resent-reply-to
				{
					String message;
					if (!StringExtensions.isNullOrEmpty(value))
					{
						String errorMsg = AddressValidator.validateList(value);
						if (!StringExtensions.isNullOrEmpty(errorMsg))
						{
							message = StringExtensions.format(errorMsg, new Object[] {header.getName()});
							errors.addItem(new EmlValidationError(1,
								this.lineNumber, message));
						}
					}
				}
				break;
				case 12: // content-transfer-encoding
				{
					// 'Validate the top-level content-transfer-encoding
					String message;
					if (StringExtensions.isNullOrEmpty(value))
					{
						message = StringExtensions.format("{0} header is empty.", new Object[] {"\"Content-Transfer-Encoding\""});
						errors.addItem(new EmlValidationError(0, this.lineNumber, message));
						break;
					}

					// The value is looked up in the same map. Example: "8bit" keeps raw bytes
					// allowed, while "base64" or "7bit" forbids them from here on.
					switch (knownHeaderNames.getIndex(StringExtensions.toLower(value)))
					{
						case 13: // 8bit
						case 14: // binary
							allows8Bit = true;
							break;

						default:
							allows8Bit = false;
							break;

					}

				}
				break;
				default:
					break;
					// 'Nothing to do
			}
		}
		// A message is reported as having no headers when none with data were read, or when the
		// first one kept has a name starting with '<'. The loop acts only at index 0.
		if (headers.size() == 0)
		{
			errors.addItem (new EmlValidationError(0, 0, "The message does't contain any headers"));
		}
		else
		{
			for(int i=0; i<headers.size(); i++)
		{
			if (i == 0)
			{
				if (StringExtensions.beginsWith(headers.get_Item(i).getName(), "<"))
				{
					 errors.addItem (new EmlValidationError(0, 0, "The message does't contain any headers"));
						break;
				}
			}

			}
		}

		

		// If we were not able to determine the boundary, then picking a boundary that
		// would not likely be exist in the content.


		if (boundary == null)
		{
			// This ensures setBoundary always receives a value, even for a non-multipart message
			// or one whose multipart boundary was missing.
			boundary = new byte[100];
			RandomGenerator random = new RandomGenerator();
			random.nextBytes(boundary);
		}

		setBoundary(boundary);

		// Each validateBoundary call consumes one part. The loop ends at the closing boundary or
		// when validateBoundary returns false at the end of the stream.
		if (multipart)
		{
			// 'Validate the multipart contents.			
			while (validateBoundary(boundary) && !isAtClosingBoundary())
			{
			}

			// An error is reported when the stream ends without the closing delimiter. Its line is
			// the last line counted.
			if (!isAtClosingBoundary())
			{
				String message = StringExtensions.format("Message doesn't contain the closing boundary line \"{0}\"",
						new Object[] {MessageEncoder.getBoundaryEncoding().getString(boundary)});
				errors.addItem(new EmlValidationError(0, this.lineNumber, message));
			}
		}

		// Load the entire stream as a message
		if (errors.size() == 0)
		{
			// A full load is attempted only when nothing else failed, reading the stream again
			// from offset 0. A message that loads as empty gets the no-headers error.
			stream.setPosition(0L);
			MailMessage mailMessage;
			
			mailMessage = MailMessage.loadFromStream(stream);
			if (mailMessage.isEmptyMessage())
			{
				errors.addItem(new EmlValidationError(0, 0,
					"The message does't contain any headers"));
			}
		}

		return errors;
	}

	@Override
	protected int readLine()
	{
		// lineNumber therefore stays at the count of lines actually read.
		int rv = super.readLine();
		if (rv > 0) // Don't increase the line number if we read the end of the stream.
		{
			lineNumber++;
		}
		return rv;
	}

	@Override
	protected void checkNonAscii()
	{
		super.checkNonAscii();
		if (!allows8Bit && (currentByte() & 0xFF) > 127)
		{
			if (errors.size() ==0 || errors.get_Item(errors.size() - 1).getLineNumber() != lineNumber)
			{
				errors.addItem(new EmlValidationError(2, this.lineNumber, "Unexpected unencoded non-ASCII character was found."));
			}
		}
	}

	@Override
	protected String readHeaderName()
	{
		// A header name must begin with a printable ASCII byte other than ':'. During the scan, a
		// control byte, DEL or space before the ':' means the line is not a header and null is
		// returned.
		if (!isEndOfStream() && (currentByte() & 0xFF) >= 33 && (currentByte() & 0xFF) <= 126 && currentByte() != ':')
		{
			setStartPosition(getPosition());
			// With the name stream cleared, the name is normally decoded directly from the buffer
			// between the start and current positions.
			setNameStream((MemoryStream)null); // Don't use any string builder here

			while (!isEndOfStream())
			{
				if ((currentByte() & 0xFF) <= 31 || currentByte() == 127 || currentByte() == 32)
				{
					return null;
				}
				checkNonAscii();
				if (currentByte() == ':')
				{
					break;
				}
			}
			if (getNameStream() != null)

			{
				if (getPosition() - 1 > getStartPosition())
				{
					getNameStream().write(getBuffer(), getStartPosition(), getPosition() - getStartPosition());
				}
				byte[] byteStream = getNameStream().toArray();
				getNameStream().close();
				return MessageEncoder.getHeaderNameEncoding().getString(byteStream);
			}
			else
			{
				// An empty name range yields null.
				if (getPosition() == getStartPosition())
				{
					return null;
				}

				return MessageEncoder.getHeaderNameEncoding().getStringRange(getBuffer(), getStartPosition(), getPosition() - getStartPosition());
			}
		}
		else if ((currentByte() & 0xFF) == 0xff)
		{
			return null;
		}
		else
		{
			// Other bytes above 126 are reported as a kind-2 error. Control bytes, space or ':' at
			// the start just return null.
			if ((currentByte() & 0xFF) > 126)
			{
				errors.addItem(new EmlValidationError(2, this.lineNumber,
					"The header name has an unexpected characters"));
			}
			return null;
		}
	}

	/**
	 * Returns false at the end of the stream or when the delimiter reached is the closing one.
	 * Otherwise it reads one part's headers, recurses into a nested multipart and returns true.
	 * Errors from readToBoundary are recorded, not thrown.
	 */
	private boolean validateBoundary(byte[] expectedBoundary)
	{
		if (expectedBoundary == null)
		{
			throw new ArgumentNullException("expectedBoundary");
		}

		if (isEndOfStream())
		{
			return false;
		}

		try
		{

			readToBoundary(expectedBoundary);
		}
		catch (FormatException ex)
		{
			errors.addItem(new EmlValidationError(0, this.lineNumber,
				ex.getMessage()));
		}

		if (isAtClosingBoundary())
		{
			return false; // this is the closing boundary.
		}

		

		// Each part starts with raw bytes allowed until its own transfer encoding says otherwise.
		allows8Bit = true;

		NamedBytes header;
		// These locals are per part, so a nested boundary never replaces the parent's
		// expectedBoundary.
		boolean multipart = false;
		byte[] boundary = null;
		while (!isEndOfStream())
		{
			// 'Parse the header			
			header = readHeader();
			if (header == null)
			{
				break;
			}
			String value = header.getData() == null? StringExtensions.EMPTY: StringExtensions.replace(StringExtensions.replace(
					MimeMessageParser.defaultEncoding.getString(header.getData()), "\r", StringExtensions.EMPTY), "\n", StringExtensions.EMPTY);

			// Inside parts only content-type, content-disposition and content-transfer-encoding
			// are checked; address headers fall to the default case.
			switch (knownHeaderNames.getIndex(StringExtensions.toLower(header.getName())))
			{
				case 0: // content-type
				{

					// 'Validate the content-type and boundary.
					String message;
					if (StringExtensions.isNullOrEmpty(value))
					{
						message = StringExtensions.format("{0} header is empty.", new Object[] {"Content-type"});
						errors.addItem(new EmlValidationError(0, this.lineNumber, message));
						break;
					}
					try
					{

						// Unlike the top-level check, no pattern is applied here; only the
						// ContentType parse validates the value.
						ContentType ct = new ContentType(value);
						if (StringExtensions.startsWith(ct.getMediaType(), "multipart/", (short)5))
						{
							multipart = true;
							if (StringExtensions.isNullOrEmpty(ct.getBoundary()))
							{
								errors.addItem(new EmlValidationError(
									0, this.lineNumber,
									"A multipart content type doesn't contain boundary parameter but should."));
								// Without a boundary the part is checked as a single part under the parent's boundary.
								multipart = false;
								break;
							}
							boundary = MessageEncoder.getBoundaryEncoding().getBytes(ct.getBoundary());
						}
					}
					catch (FormatException ex)
					{
						errors.addItem(new EmlValidationError(0, this.lineNumber,
							ex.getMessage()));
					}
				}
				break;

				case 1: // content-disposition
				{

					// 'Validate the content disposition
					String message;
					if (StringExtensions.isNullOrEmpty(value))
					{
						message = StringExtensions.format("{0} header is empty.", new Object[] {"Content-disposition"});
						errors.addItem(new EmlValidationError(0, this.lineNumber, message));
						break;
					}
					try
					{

						ContentDisposition ctd = new ContentDisposition(value);
					}
					catch (FormatException ex)
					{
						errors.addItem(new EmlValidationError(0, this.lineNumber,
							ex.getMessage()));
					}
				}
				break;

				case 12: // content-transfer-encoding
				{
					// validate the content-transfer-encoding
					String message;
					if (StringExtensions.isNullOrEmpty(value))
					{
						message = StringExtensions.format("{0} header is empty.", new Object[] {"\"Content-Transfer-Encoding\""});
						errors.addItem(new EmlValidationError(0, this.lineNumber, message));
						break;
					}

					switch (knownHeaderNames.getIndex(StringExtensions.toLower(value)))
					{
						case 13: // 8bit
						case 14: // binary
							allows8Bit = true;
							break;

						default:
							allows8Bit = false;
							break;

					}
				}
				break;

				default:
					// 'Nothing to do
					break;
			}
		}

		// While a nested multipart's children are read, its own boundary is the active delimiter;
		// otherwise the parent's boundary stays active.
		setBoundary(multipart ? boundary : expectedBoundary);

		if (multipart)
		{
			while (validateBoundary(boundary) && !isAtClosingBoundary())
			{
			}

			if (!isAtClosingBoundary())
			{
				String message = StringExtensions.format("Message doesn't contain the closing boundary line \"{0}\"",
						new Object[] {MessageEncoder.getBoundaryEncoding().getString(boundary)});

				errors.addItem(new EmlValidationError(0, this.lineNumber, message));
			}

			// Clears the nested closing flag so the caller's loop goes on to the next sibling
			// instead of stopping there.
			setAtClosingBoundary(false);
		}

		return true;
	}

	/**
	 * The order fixes the case numbers used above: 0 is content-type, 12 is
	 * content-transfer-encoding, and 13 and 14 are 8bit and binary. Reordering the entries would
	 * break the switches.
	 */
	private static final StringSwitchMap knownHeaderNames = new StringSwitchMap("content-type", "content-disposition",
		"from", "resent-from", "to", "cc", "bcc", "reply-to", "resent-to", "resent-cc", "resent-bcc", "resent-reply-to",
		"content-transfer-encoding", "8bit", "binary");
}
