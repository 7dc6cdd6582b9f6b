package com.aspose.email;

/**
 * The formats a message can be loaded from: Eml, Emlx, Msg, Mht, Html and Tnef.
 */
public final class MessageFormat
{
	/**
	 * The codes 0 to 5 come only from the six instances below. equals is not overridden, so
	 * formats compare by identity.
	 */
	private final int code;

	private MessageFormat(int code)
	{
		this.code = code;
	}

	/**
	 * Returns the name that selects the loader; Eml, Emlx, Mht and Tnef all read as EML.
	 * @return The format name.
	 */
	@Override
	public String toString()
	{
		// Only Msg and Html get their own names. Every other code falls to default, so a new
		// format code also loads as EML.
		switch (code)
		{
			case 1:
				return "Msg";
			case 4:
				return "Html";
			default:
				return "";
		}
	}

	/**
	 * Eml format.
	 * @return Eml format.
	 */
	public static MessageFormat getEml()
	{
		return eml;
	}

	/**
	 * Msg format.
	 * @return Msg format.
	 */
	public static MessageFormat getMsg()
	{
		return msg;
	}

	/**
	 * Mht format.
	 * @return Mht format.
	 */
	public static MessageFormat getMht()
	{
		return mht;
	}

	/**
	 * Emlx format.
	 * @return Emlx format.
	 */
	public static MessageFormat getEmlx()
	{
		return emlx;
	}

	/**
	 * Html format.
	 * @return Html format.
	 */
	public static MessageFormat getHtml()
	{
		return html;
	}

	/**
	 * Tnef format.
	 * @return Tnef format.
	 */
	public static MessageFormat getTnef()
	{
		return tnef;
	}

	/**
	 * These static finals are declared after the getters but are set when the class loads, before
	 * any getter can run.
	 */
	private static final MessageFormat eml = new MessageFormat(0);
	private static final MessageFormat msg = new MessageFormat(1);
	private static final MessageFormat mht = new MessageFormat(2);
	private static final MessageFormat emlx = new MessageFormat(3);
	private static final MessageFormat html = new MessageFormat(4);
	private static final MessageFormat tnef = new MessageFormat(5);
}
