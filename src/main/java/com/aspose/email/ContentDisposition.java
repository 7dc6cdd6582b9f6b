package com.aspose.email;

import com.aspose.email.internal.globalization.CultureInfo;
import com.aspose.email.internal.lang.LongConverter;
import com.aspose.email.internal.lang.StringExtensions;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.FormatException;

import java.util.Date;

/** 
	 *  Represents the Content-Disposition header field.
	 * 
	 
*/
public class ContentDisposition
{
	ContentDisposition copy()
	{
		ContentDisposition copied = new ContentDisposition();

		copied.dispositionType = dispositionType;
		copied.rawValue = rawValue;
		copied.dirty = dirty;
		copied.parametersDirty = parametersDirty;

		for (String pkey : parameters.getKeys())
			copied.parameters.set_Item(pkey, parameters.get_Item(pkey));
		return copied;
	}

	/**Initializes a new instance of the ContentDisposition class. */
	public ContentDisposition() 
	{
		dirty = true;
		rawValue = "attachment";
		parseHeader();
	}

	/**Initializes a new instance of the ContentDisposition class.
	 * 
	 *  @param disposition Disposition header field value.
	 */ 
	public ContentDisposition(String disposition) 
	{
		if (disposition == null)
		{
			throw new ArgumentNullException("disposition");
		}
		dirty = true;
		rawValue = disposition;
		parseHeader();
	}

	private String dispositionType;
	
	/**
	 * Gets or sets the disposition type name (such as "attachment" and "inline").
	 * 
	 * @return The disposition type name.
	 */
	public String getDispositionType()
	{
		return dispositionType;
	}

	public void setDispositionType(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		if (StringExtensions.equals(value, StringExtensions.EMPTY))
		{
			throw new ArgumentException("This property cannot be set to an empty string.","value");
		}

		dirty = true;
		dispositionType = value;
	}
	
	private TrackingStringDictionary parameters;

	/**
	 * Gets a collection of disposition parameters stored in the Content-Disposition header.
	 * 
	 * @return The disposition parameters collection.
	 */
	public TrackingStringDictionary getParameters()
	{
		if (parameters == null)
		{
			parameters = new TrackingStringDictionary();
		}
		return parameters;
	}

	/**
	 * Copies the parameters of another disposition into this one.
	 */
	void setParameters(TrackingStringDictionary value)
	{
		for (String key : value.getKeys())
		{
			getParameters().set_Item(key, value.get_Item(key));
		}
	}

	/**
	 * Gets the file name stored in the Content-Disposition header.
	 * 
	 * @return The file name stored in the Content-Disposition header. If there is an encoded-word in the file name, it will be decoded.
	 */
	public String getFileName()
	{
		String name = getParameters().get_Item("filename");

		if (name == null)
			name = SerializerFactory.getMatchingValues("filename", getParameters());

		if (MimeHeaderEncoder.needsEncoding(name))
			return MimeHeaderEncoder.decodeHeaderText(name);

		else if (MimeHeaderEncoder.hasEncodedWords(name))
			return MimeHeaderEncoder.decodeRfc2231Value(name);

		return name;
	}

	/**
	 * Sets the file name stored in the Content-Disposition header.
	 * 
	 * @param value The file name stored in the Content-Disposition header.
	 */
	public void setFileName(String value)
	{
		if (StringExtensions.isNullOrEmpty(value))
		{
			getParameters().remove("filename");
		}
		else if (!StringExtensions.isNullOrEmpty(value) && !MimeHeaderEncoder.isAsciiHeaderValue(value,true))
		{
			MessageEncoder encoding = CodePageResolver.getEncoding("utf-8");
			getParameters().set_Item("filename", MimeHeaderEncoder.encodeEncodedWord(value, encoding, MimeHeaderEncoder.isUnicodeCharset(encoding)));
		}
		else
		{
			getParameters().set_Item("filename", value);
		}
	}

	/**
	 * Gets the origin date and time that the file was created.
	 * 
	 * @return The origin date and time that the file was created. The MinValue is returned if no date value is present.
	 */
	DateTime parseCreationDate()
	{
		String value = getParameters().get_Item("creation-date");
		if (value == null)
		{
			return DateTime.MinValue.Clone();
		}

		DateTime result = new DateTime();
		DateTime[] tempVar = new DateTime[1];
		tempVar[0] = result;
		boolean parsed = DateTime.tryParse(StringExtensions.trim(value, new char[]{}), tempVar);
                tempVar[0].CloneTo(result);
		if (parsed)
		{
			result = result.toUniversalTime();
		}
		else
		{
			try
			{
				result = HeaderParser.parseDate(value, new int[]{0});
			}
			catch (RuntimeException e)
			{
				result = DateTime.MinValue.Clone();
			}
		}

		return result;
	}

	public Date getCreationDate()
	{
		return DateConverter.toDate(parseCreationDate());
	}
	
	/**
	 * Sets the origin date and time that the file was created.
	 * 
	 * @param value The origin date and time that the file was created.
	 */
	void setCreationDateValue(DateTime value)
	{
		getParameters().set_Item("creation-date", HeaderParser.formatLocalDate(value.Clone(), null));
	}
	
	public void setCreationDate(Date value)
	{
		setCreationDateValue(DateTime.fromJava(value));
	}
	
	/**
	 * Gets the date and time that the file was last modified.
	 * 
	 * @return The date and time that the file was last modified. The MinValue is returned if no date value is present.
	 */
	DateTime parseModificationDate()
	{
		String value = getParameters().get_Item("modification-date");
		if (value == null)
		{
			return DateTime.MinValue.Clone();
		}

		DateTime result = new DateTime();
		DateTime[] tempVar = new DateTime[1];
		tempVar[0] = result;
		boolean parsed = DateTime.tryParse(StringExtensions.trim(value, new char[]{}), tempVar);
                tempVar[0].CloneTo(result);
		if (parsed)
		{
			result = result.toUniversalTime();
		}
		else
		{
			try
			{
				result = HeaderParser.parseDate(value, new int[]{0});
			}
			catch (RuntimeException e)
			{
				result = DateTime.MinValue.Clone();
			}
		}

		return result;
	}
	
	public Date getModificationDate()
	{
		return DateConverter.toDate(parseModificationDate());
	}

	/**
	 * Sets the date and time that the file was last modified.
	 * 
	 * @param value The date and time that the file was last modified.
	 */
	void setModificationDateValue(DateTime value)
	{
		getParameters().set_Item("modification-date", HeaderParser.formatLocalDate(value.Clone(), null));
	}
	
	public void setModificationDate(Date value)
	{
		setModificationDateValue(DateTime.fromJava(value));
	}
	
	/**
	 * Gets whether the Disposition-Type is "inline". If not, the disposition is an attachment.
	 * 
	 * @return If the Disposition-Type is "inline," the value is true; otherwise, it is false.
	 */
	public boolean getInline()
	{
		return "inline".equals(dispositionType);
	}

	/**
	 * Sets whether the Disposition-Type is "inline". If not, the disposition is an attachment.
	 * 
	 * @param value If the Disposition-Type is "inline," set the value to be true; otherwise, set it to be false.
	 */
	public void setInline(boolean value)
	{
		dirty = true;
		dispositionType = value? "inline" : "attachment";
	}

	/**
	 * Gets the most recent date and time that the file was read.
	 * 
	 * @return The most recent date and time that the file was read.
	 */
	DateTime parseReadDate()
	{
		String value = getParameters().get_Item("read-date");
		if (value == null)
		{
			return DateTime.MinValue.Clone();
		}

		DateTime result = new DateTime();
		DateTime[] tempVar = new DateTime[1];
		tempVar[0] = result;
		boolean parsed = DateTime.tryParse(StringExtensions.trim(value, new char[]{}), tempVar);
                tempVar[0].CloneTo(result);
		if (parsed)
		{
			result = result.toUniversalTime();
		}
		else
		{
			try
			{
				result = HeaderParser.parseDate(value, new int[]{0});
			}
			catch (RuntimeException e)
			{
				result = DateTime.MinValue.Clone();
			}
		}

		return result;
	}
	
	public Date getReadDate()
	{
		return DateConverter.toDate(parseReadDate());
	}
	
	/**
	 * Sets the most recent date and time that the file was read.
	 * 
	 * @param value The most recent date and time that the file was read.
	 */
	void setReadDateValue(DateTime value)
	{
		getParameters().set_Item("read-date", HeaderParser.formatLocalDate(value.Clone(), null));
	}
	
	public void setReadDate(Date value)
	{
		setReadDateValue(DateTime.fromJava(value));
	}
	
	/**
	 * Gets the approximate size, in bytes, of the file.
	 * 
	 * @return The approximate size of the file. Returns -1 if the size parameter is not present.
	 */
	public long getSize()
	{
		String value = getParameters().get_Item("size");

		return value == null ? -1 : LongConverter.parse(value, CultureInfo.getInvariantCulture());
	}

	/**
	 * Sets the approximate size, in bytes, of the file.
	 * 
	 * @param value The approximate size of the file.
	 */
	public void setSize(long value)
	{
		getParameters().set_Item("size", LongConverter.format(value, CultureInfo.getInvariantCulture()));
	}

	private String rawValue;

        @Override
	public String toString()
	{
		if (rawValue == null || dirty || (parameters != null && parameters.isChanged()))
		{
			TextBuilder tempVar = new TextBuilder();
			TextBuilder builder = tempVar;
			builder.append(dispositionType);
			for (String s : getParameters().getKeys())
			{
				builder.append("; ");
				builder.append(s);
				builder.append('=');
				String value = parameters.get_Item(s);
				if (MimeHeaderEncoder.isAsciiHeaderValue(value,true))
				{
					HeaderParser.quoteString(value, builder);
				}
				else
				{
					builder.append(value);
				}
			}

			rawValue = builder.toString();
			dirty = false;
			parameters.setChanged(false);
			parametersDirty = false;
		}

		return rawValue;
	}
	/**
	 * Compares current ContentDisposition to a specified object.
	 * 
	 * @param obj Other ContentDisposition object.
	 * @return True if objects are equal. 
	 */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            } else {
                return StringExtensions.compare(this.toString(), obj.toString(), (short) 5) == 0;
            }
        }

        @Override
        public int hashCode() {
            return this.toString().hashCode();
        }

	
		
	private boolean dirty;
	private boolean parametersDirty;
	
	private void parseHeader()
	{
		int index = 0;
		parameters = new TrackingStringDictionary();

		int[] indexRef = {index};
		dispositionType = HeaderParser.parseWord(rawValue, indexRef, null);
		index = indexRef[0];
		if (StringExtensions.isNullOrEmpty(dispositionType))
		{
			throw new FormatException("An invalid character was found in the mail header.");
		}

		parameters.parse(rawValue, index);
		parameters.setChanged(false);
	}
}
