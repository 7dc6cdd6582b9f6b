package com.aspose.email;

/**
 * The exception thrown when a mail operation fails.
 */
public class MailException extends AsposeException
{
	/**
	 * Serialization version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance of the {@link MailException} class.
	 * @param message The description of the failure.
	 */
	public MailException(String message)
	{
		super(message);
	}

	/**
	 * Initializes a new instance of the {@link MailException} class.
	 * @param message The description of the failure.
	 * @param cause The exception that caused it.
	 */
	public MailException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
