package com.aspose.email;

/**
 * The result of checking whether a message reports a failed delivery (a bounce).
 */
public class BounceResult
{
	private final boolean bounced;
	/**
	 * One of the DSNAction values; None when no action was found.
	 */
	private final int action;
	private final String recipient;
	private final String status;
	private final String reason;

	/**
	 * The recipient, status and reason may each be null; only an analyzed report or the message
	 * body fills them.
	 */
	BounceResult(boolean bounced, int action, String recipient, String status, String reason)
	{
		this.bounced = bounced;
		this.action = action;
		this.recipient = recipient;
		this.status = status;
		this.reason = reason;
	}

	/**
	 * Gets a value indicating whether the message reports a failed delivery.
	 * @return true for a bounce.
	 */
	public boolean isBounced()
	{
		return bounced;
	}

	/**
	 * Gets the action the report gives for the recipient (see {@link DSNAction}).
	 * @return The action.
	 */
	public int getAction()
	{
		return action;
	}

	/**
	 * Gets the address of the recipient the report is about.
	 * @return The address, or null.
	 */
	public String getRecipient()
	{
		return recipient;
	}

	/**
	 * Gets the status code of the report, such as "5.1.1".
	 * @return The status, or null.
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * Gets the diagnostic text of the report.
	 * @return The reason, or null.
	 */
	public String getReason()
	{
		return reason;
	}
}
