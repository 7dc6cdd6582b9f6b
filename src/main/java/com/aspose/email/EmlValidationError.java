package com.aspose.email;

/**
 * A problem found in an EML message: its kind, the line it is on and its description.
 */
public class EmlValidationError
{
	/**
	 * Set once in the constructor; an error never changes after it is made.
	 */
	private final int errorType;
	private final int lineNumber;
	private final String message;

	/**
	 * Package-private, so only code in this package creates errors.
	 */
	EmlValidationError(int errorType, int lineNumber, String message)
	{
		this.errorType = errorType;
		this.lineNumber = lineNumber;
		this.message = message;
	}

	/**
	 * Gets the kind of the problem: 0 for the structure, 1 for an address, 2 for an unexpected
	 * character.
	 * @return The kind.
	 */
	public int getErrorType()
	{
		return errorType;
	}

	/**
	 * Gets the number of the line the problem is on.
	 * @return The line number.
	 */
	public int getLineNumber()
	{
		return lineNumber;
	}

	/**
	 * Gets the description of the problem.
	 * @return The description.
	 */
	public String getMessage()
	{
		return message;
	}
}
