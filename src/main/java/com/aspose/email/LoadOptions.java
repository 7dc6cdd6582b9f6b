package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

import java.nio.charset.Charset;

/** 
 Helper class for the Loading options .
*/
public abstract class LoadOptions
{
	/*Presents flag for text encoding.*/
	MessageEncoder textEncoding;

	/**
	 Presents one of the possible options of the loading format: MessageFormat.Eml, 
	 MessageFormat.Html,MessageFormat.Msg,MessageFormat.Mht,MessageFormat.Tnef,MessageFormat.Unknown.
	 
	 @see MessageFormat 
	 * */
	MessageFormat messageFormat;

	/**
	 * A null encoding is passed through unchanged; no default is applied here.
	 */
	MessageEncoder getTextEncoding()
	{
		return textEncoding;
	}

	/** 
	 Gets the encoding used for reading text files. 
	 
	* @return 
	*/
	public Charset getPrefferedTextEncoding()
	{
		return MessageEncoder.toJava(getTextEncoding());
	}

	void setTextEncoding(MessageEncoder value)
	{
		textEncoding = value;
	}

	/** 
	 Sets the encoding used for reading text files.
	*/
	public void setPrefferedTextEncoding(Charset value)
	{
		setTextEncoding(MessageEncoder.fromJava(value));
	}

	/** 
	 Presents one of the possible options of the loading format: MessageFormat.Eml,MessageFormat.Html,
	 MessageFormat.Msg,MessageFormat.Mht,MessageFormat.Tnef,MessageFormat.Unknown. 
	 
	 @see MessageFormat 
	* @return MessageFormat value.
	*/
	public MessageFormat getMessageFormat()
	{
		return messageFormat;
	}

	private boolean preserveEmbeddedMessageFormat;

	/** 
	 Preserves message format of embedded microsoft specific messages.
	*/
	public boolean getPreserveEmbeddedMessageFormat()
	{
		return preserveEmbeddedMessageFormat;
	}

	public void setPreserveEmbeddedMessageFormat(boolean value)
	{
		preserveEmbeddedMessageFormat = value;
	}

	/**
	 * Nothing shown assigns this field, so it stays null unless set elsewhere in the package.
	 */
	private BodyContentSource internalOptions;

	BodyContentSource getInternalOptions()
	{
		return internalOptions;
	}
}
