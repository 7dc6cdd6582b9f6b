/*
 * Holds one header value as raw bytes and as decoded text, with a charset that links the two.
 * Setting bytes decodes them with the charset. Setting text, or changing the charset while text is
 * present, encodes the text through MimeHeaderEncoder into bytes in the default encoding. With no
 * charset, getText decodes the stored bytes on demand with the default encoding. toString returns
 * the encoded header form when the charset decoding of the bytes equals the text, and otherwise
 * the bytes read back in the default encoding.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.ArrayUtil;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.system.Array;

class HeaderText
{

	private byte[]	bytes;
	private String	text;
	private MessageEncoder	charset;

	public HeaderText()
	{

	}

	/**
	 * The charset is still null here, so setBytes leaves the text empty and getText decodes the
	 * bytes later with the default encoding.
	 */
	HeaderText(String text)
	{
		this.setBytes(MimeMessageParser.defaultEncoding.getBytes(text));

	}

	HeaderText(byte[] buffer, MessageEncoder charset)
	{
		this.charset = charset;
		this.setBytes(buffer);
	}

	public byte[] getBytes()
	{
		return this.bytes;
	}

	public void setBytes(byte[] buffer)
	{
		this.bytes = buffer;
		// Without a charset the text is left empty rather than decoded; getText fills in the
		// decoded value each time it is read.
		if (buffer == null || buffer.length == 0 || this.charset == null)
		{
			this.text = StringUtil.EMPTY;
		}
		else
		{
			MessageEncoder encoding = this.charset;
			if (encoding == null)
			{
				encoding = MimeMessageParser.defaultEncoding;
			}
			this.text = MimeHeaderEncoder.decodeWithCharset(buffer, encoding);
		}
	}

	public String getText()
	{
		// The decoded text is returned but not stored, so each call decodes again.
		if (StringUtil.isNullOrEmpty(this.text) && this.bytes != null && this.bytes.length > 0)
		{
			MessageEncoder encoding = this.charset;
			if (encoding == null)
			{
				encoding = MimeMessageParser.defaultEncoding;
			}
			return MimeHeaderEncoder.decodeWithCharset(this.bytes, encoding);
		}
		return this.text;
	}

	public void setText(String text)
	{
		this.text = text;
		// Null or empty text clears the bytes, so toString then returns an empty string.
		if (StringUtil.isNullOrEmpty(text))
		{
			this.bytes = null;
		}
		else
		{
			bytes = MimeMessageParser.defaultEncoding.getBytes(MimeHeaderEncoder.encodeHeaderText(text, this.getCharset(), MimeHeaderEncoder.isUnicodeCharset(this.getCharset())));
		}
	}

	public MessageEncoder getCharset()
	{
		return charset;
	}

	public void setCharset(MessageEncoder charset)
	{
		// Passing the same charset instance returns early and does not re-encode the bytes.
		if (this.charset == charset)
		{
			return;
		}
		this.charset = charset;
		if (!StringUtil.isNullOrEmpty(this.text))
		{
			this.bytes = MimeMessageParser.defaultEncoding.getBytes(MimeHeaderEncoder.encodeHeaderText(this.text, this.getCharset(), MimeHeaderEncoder.isUnicodeCharset(this.getCharset())));
		}

	}

	void resetCharset(MessageEncoder value)
	{
		// The text is cleared first so that setBytes decodes the existing bytes again with the new
		// charset instead of keeping the old text.
		this.text = null;
		this.charset = value;
		this.setBytes(this.bytes);
	}

	@Override
	public String toString()
	{
		if (this.bytes != null && this.text != null)
		{
			if (this.charset != null && StringUtil.areEqual(this.charset.getString(this.bytes), this.text))
			{
				return MimeHeaderEncoder.encodeHeaderText(this.text, this.getCharset(), MimeHeaderEncoder.isUnicodeCharset(this.getCharset()));
			}
			else
			{
				return MimeMessageParser.defaultEncoding.getString(this.bytes);
			}
		}
		return StringUtil.EMPTY;
	}

	HeaderText deepCopy()
	{
		HeaderText headerText = new HeaderText();
		headerText.text = this.text;
		headerText.charset = this.charset;
		if (this.bytes == null)
		{
			return headerText;
		}
		// The copy gets its own array of the same length instead of sharing the buffer with this
		// instance.
		headerText.bytes = new byte[this.bytes.length];
		ArrayUtil.copy(Array.boxing(this.bytes), 0, Array.boxing(headerText.bytes), 0, headerText.bytes.length);
		return headerText;
	}
}
