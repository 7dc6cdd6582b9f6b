package com.aspose.email;

import com.aspose.email.internal.io.TextLineReader;
import com.aspose.email.internal.strings.StringExtensions;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.MemoryStream;

/** 
 Contains methods to canonicalize header names and values.
*/
class DkimHeaderCanonicalizer
{
	/** 
	 Gets the canonicalized header bytes.
	 
	 @param headers The headers.
	 @param headerNames A list of header names to canonicalize.
	 @return The canonicalized headers.
	*/
	public static byte[] getCanonicalHeaderBytes(HeaderCollection headers, HeaderList headerNames)
	{
		// prepareHeaderList copies the names, adds From when the list is empty and appends
		// DKIM-Signature unless already listed, so the signature header is always written.
		HeaderList headerList = (HeaderList)null;
		headerList = DkimHeaderCanonicalizer.prepareHeaderList(headerNames);

		MemoryStream stream = new MemoryStream();
		byte[] result;
		try
		{
			MimeWriter writer = new MimeWriter(stream);
			try
			{
				for (String originalHeaderName : headerList)
				{
					// Null entries are skipped rather than treated as missing headers.
					if (originalHeaderName == null)
					{
						continue;
					}
					// A single listed name absent from the message aborts the whole call, so no
					// partial byte array is ever returned.
					if (!headers.contains(originalHeaderName))
					{
						throw new ArgumentException(StringExtensions.concat(new String[] {"The following headers to be signed do not exist: ", originalHeaderName}));

					}
					String headerValue = headers.get(originalHeaderName);
					writer.writeHeader(originalHeaderName, headerValue);
				}

				// The writer buffers its output; without this flush the stream would hold an
				// incomplete header block.
				writer.flushBuffer();
				result = stream.toArray();
			}
			finally
			{
				if (writer != null)
				{
					writer.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
		return result;
	}

	
	/**
	 * Gets the canonical header text.
	 * @param headers The headers.
	 * @param headerNames A list of header names to canonicalize.
	 * @return The canonicalized headers.
	*/
	public static String getCanonicalHeaderText(HeaderCollection headers, HeaderList headerNames)
	{
		// Relaxed header form: each name trimmed and lowercased, each value trimmed and unfolded,
		// one "name:value" line per header.
		TextBuilder headers2 =
			new TextBuilder();

		
		HeaderList headerList = null;
		headerList = DkimHeaderCanonicalizer.prepareHeaderList(headerNames);

		for (String originalHeaderName : headerList)
		{
			if(originalHeaderName == null) continue;
			if (!headers.contains(originalHeaderName))
			{
				throw new ArgumentException(StringExtensions.concat(new String[] {"The following headers to be signed do not exist: ", originalHeaderName}));
			}
			String headerValue = headers.get(originalHeaderName);

			headers2.append(StringExtensions.toLower(StringExtensions.trim(originalHeaderName)));
			headers2.appendChar(':');
			headers2.append(DkimHeaderCanonicalizer.unfoldValue(StringExtensions.trim(headerValue)));
			headers2.append("\r\n");
		}

		// The list always holds DKIM-Signature, and a missing header throws, so at least one CRLF
		// was appended and the length never goes negative. The result has no trailing CRLF.
		headers2.setLength(headers2.getLength() - "\r\n".length());
		return headers2.toString();
	}


	/** 
	 Canonicalizes the body of a message.
	 
	 @param body The body of a message.
	 @param canonicalization The canonicalization to apply.
	 @return The canonicalized body.
	*/
	public static String canonicalizeBody(String body, int canonicalization)
	{
		// A null or empty body canonicalizes to a single CRLF in simple mode, to nothing in relaxed
		// mode (RFC 6376, 3.4.3 and 3.4.4).
		if (StringExtensions.isNullOrEmpty(body))
		{
			return canonicalization == 1 ? StringExtensions.EMPTY : "\r\n";
		}

		TextLineReader reader;

		TextBuilder builder = new TextBuilder((body.length() + "\r\n".length()));
		switch (canonicalization)
		{
			// Simple mode: blank lines are counted and only written once a later non-empty line
			// follows, so trailing blank lines vanish. Example: "a\r\n\r\nb\r\n\r\n" becomes
			// "a\r\n\r\nb\r\n".
			case 0:
				int blankLines = 0;
				reader = new TextLineReader(body);
				try
				{

					String line;
					while ((line = reader.readLine()) != null)
					{
						// Simple canonicalization: empty lines at the end of the body are removed.
						if (StringExtensions.areEqual(line, StringExtensions.EMPTY))
						{
							blankLines++;
						}
						else
						{
							for ( ; blankLines > 0; blankLines--)
							{
								builder.appendNewLine();
							}
							builder.appendLine(line);
						}
					}
				}
				finally
				{
					if (reader != null)
					{
						reader.dispose();
					}
				}

				// A body made only of blank lines still yields one CRLF.
				if (builder.getLength() == 0)
				{
					builder.appendNewLine();
				}
				break;
			// Relaxed mode drops trailing blank lines the same way but has no single-CRLF
			// fallback, so an all-blank body gives an empty string.
			case 1:
				blankLines = 0;
				reader = new TextLineReader(body);
				try
				{

					String line;
					while ((line = reader.readLine()) != null)
					{
						// Relaxed canonicalization
						if (StringExtensions.areEqual(StringExtensions.trimEnd(line, new char[] { ' ', '\t' }), StringExtensions.EMPTY))
						{
							blankLines++;
						}
						else
						{
							for ( ; blankLines > 0; blankLines--)
							{
								builder.appendNewLine();
							}

							line = StringExtensions.trimEnd(line, new char[] {  });
							// Replace runs of spaces, tabs and line breaks with a single space.
							line = DkimHeaderCanonicalizer.unfoldValue(line);
							builder.appendLine(line);
						}
					}
				}
				finally
				{
					if (reader != null)
					{
						reader.dispose();
					}
				}

				break;
			// Only 0 and 1 are accepted; any other value throws before the body is read.
			default:
				throw new ArgumentException("Invalid canonicalization type.");


		}

		return builder.toString();
	}

	/**
	 * Builds the list actually canonicalized; the caller's list is not modified.
	 */
	private static HeaderList prepareHeaderList(HeaderList headerNames)
	{
		HeaderList headerList = new HeaderList();
		for (String name : headerNames)
		{
			headerList.addItem(name);
		}

		// An empty list signs the From header.
		if (headerList.size() == 0)
		{
			// This default matches the "from"/"From" that buildSignatureHeader writes into h= for
			// an empty list.
			headerList.addItem("From");
		}

		// The signature header itself is always canonicalized.
		if (!headerList.containsItem("DKIM-Signature"))
		{
			// Appended last, so the signature header is the final line of the canonical output;
			// applySignature relies on this to cut the placeholder off the end.
			headerList.addItem("DKIM-Signature");
		}

		return headerList;
	}


	/**
	 * Spaces, tabs and line breaks: each run of them becomes one space (RFC 6376, 3.4.2 and 3.4.4).
	 */
	private static boolean isFoldChar(char ch)
	{
		return (ch == ' ') || (ch == '\t') || (ch == '\r') || (ch == '\n');
	}

	private static String unfoldValue(String text)
	{
		if (text == null)
		{
			throw new ArgumentNullException("text");
		}
		// With no space, tab, CR or LF the same string is returned unchanged.
		if (StringExtensions.indexOfAny(text, new char[] {
			' ',
			'\t',
			'\r',
			'\n' }) == -1)
		{
			return text;
		}


		TextBuilder result = new TextBuilder(text.length());


		// Each run of space/tab/CR/LF becomes one space before the next kept character; a run at the end
		// is dropped. Example: "a \r\n\tb\t" becomes "a b".
		boolean lastWasFoldZone = false;

		for (char chr : text.toCharArray())
		{

			if (DkimHeaderCanonicalizer.isFoldChar(chr))
			{
				lastWasFoldZone = true;
				continue;
			}

			if (lastWasFoldZone)
			{
				result.appendChar(' ');
			}
			result.appendChar(chr);

			lastWasFoldZone = false;
		}

		return result.toString();
	}
}
