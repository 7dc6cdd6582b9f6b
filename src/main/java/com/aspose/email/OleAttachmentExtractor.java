package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.regex.MatchCollection;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

/**
 * 
 * <b>OleAttachmentExtractor</b> is the default implementation of <see cref=" OleFormatExtractor  "/> interface and is used to determine attachment file format hidden in OLE streams while saving.
*/
class OleAttachmentExtractor implements OleFormatExtractor
{
	
	/// -------------------------------------------------------------------------------------------------------------
	/// <summary>
	/// Initializes a new instance of the <see cref=" OleAttachmentExtractor  "/> class.
	/// </summary>
	/// -------------------------------------------------------------------------------------------------------------
	OleAttachmentExtractor()
	{
		
	}

	/**
	 * Initializes a new instance of the <see cref=" OleAttachmentExtractor  "/> class.
	*/
	OleAttachmentExtractor(Guid clsid)
	{
		format = new OleDocumentFormat(clsid.copy());
	}

	/**
	 * Gets regex pattern to search for file names.
	*/
	public final String getFileNamePattern()
	{
		return StringUtil.concat(new String[]{"[\\w,\\s-]+\\.(", StringUtil.join("|", officeExtensions), ")"});
	}

	private final String[] officeExtensions = new String[]
		{
			"ppt",
			"pptx",
			"doc",
			"docx",
			"xls",
			"xlsx",
			"pdf"
		};

	static char[] pathSeparator = new char[]{'\\'};

	private String fileName;
	private OleDocumentFormat format;

	private String stripNulChars(String text)
	{
		com.aspose.email.internal.text.StringBuilder sb = new com.aspose.email.internal.text.StringBuilder(100);
		for (int i = 0; i < text.length(); i++)
		{
			char chr = text.charAt(i);
			if (chr != '\0')
			{
				sb.append(chr);
			}
		}
		return sb.toString();
	}

	/**
	 * Extracts the filename from the identified OLE object.
	 * @param ole <see cref=" PropertyEntry  "/> representing the entire OLE object within the parent message
	 * @param list Parent <see cref=" PropertyEntryList  "/>
	 * @param msg Parent <see cref=" MsgStorage  "/> being worked on
	 * @returns The filename of the OLE object
	*/
	public String extractFileName(PropertyEntry ole, PropertyEntryList list, MsgStorage msg)
	{
		List.Enumerator enumerator = list.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				PropertyEntry pe = (PropertyEntry) enumerator.next();
				if (StringUtil.compareWithComparison(pe.getName(), "\u0002OlePres000", (short) 5) != 0)
				{
					continue;
				}

				byte[] data = new byte[(int)pe.getSize()];

				Stream s = msg.getStream(pe.getName());
				s.seek(0, 0);
				s.read(data, 0, (int)pe.getSize());
				if (!isOfficeFile(data, MessageEncoder.getUnicode()) && !isOfficeFile(data, MessageEncoder.getAscii()))
				{
					return null;
				}

				String lines = MessageEncoder.getUnicode().getString(data);
				if (!StringUtil.isNullOrEmpty(lines))
				{
					lines = stripNulChars(lines);
				}

				MatchCollection matches = Regex.matches(lines, this.getFileNamePattern());
				if (matches.getCount() > 0 && !StringUtil.isNullOrEmpty(matches.get(matches.getCount() - 1).getValue()))
				{
					String[] chunks = StringUtil.split(matches.get(matches.getCount() - 1).getValue(), pathSeparator);
					if (chunks != null && chunks.length > 0)
					{
						return StringUtil.trimChars(chunks[chunks.length - 1], new char[]{'0'});
					}
				}
				return null;
			}
		}
		finally
		{
			if (enumerator != null)
			{
				enumerator.dispose();
			}
		}

		return this.getFileName();
	}

	private boolean isOfficeFile(byte[] fileData, MessageEncoder encoding)
	{
		List<byte[]> patterns = new List<byte[]>();
		for (String extension : officeExtensions)
		{
			patterns.addItem(encoding.getBytes(extension));
		}
		return ByteArrayHelper.containsAny(fileData, patterns);
	}



	/// -------------------------------------------------------------------------------------------------------------
	/// <summary>
	/// extract the attachment content from the specified OLE stream managed in parent <see cref="MsgStorage" /> object.
	/// </summary>
	/// <param name="ole">OLE stream to extract attachment content from.</param>
	/// <param name="list">OLE entry list.</param>
	/// <param name="msg">Parent MsgStorage object.</param>
	/// <returns>Attachment content.</returns>
	/// -------------------------------------------------------------------------------------------------------------
	@Override
	public byte[] extractData(PropertyEntry ole, PropertyEntryList list, MsgStorage msg)
	{
		fileName = extractFileName(ole, list, msg);
		CompoundFile compoundFile = new CompoundFile(msg);
		MemoryStream stream = new MemoryStream();
		try
		{
			compoundFile.create(stream);
			return java.util.Arrays.copyOf(stream.getBuffer(), (int) stream.getLength());
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	@Override
	public OleDocumentFormat getFormat()
	{
		OleDocumentFormat returnStruct = format;
		if (returnStruct == null)
		{
			return OleDocumentFormat.getUnknown();
		}
		return returnStruct;
	}

	@Override
	public String getFileName()
	{
		return this.fileName;
	}

	public void setFileName(String value)
	{
		this.fileName = value;
	}
}
