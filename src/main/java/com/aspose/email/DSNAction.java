package com.aspose.email;

/**
 * Describes DSN (Delivery Status Notifications) Action types.
 */
public final class DSNAction extends com.aspose.email.system.Enum
{
	private DSNAction() {}

	/**
	 * 
	 *  None value shows than DSN action type is undefined.
	 */
	public final static int None = 0;

	/**
	 *  Delayed value shows than message or submission has not entered the mail collection and following notifications may
	 * be issued.
	 */
	public final static int Delayed = 1;

	/**
	 * Delivered value shows than message or submission has been delivered and no further notifications
	 * will be issued from this recipient.
	 */
	public final static int Delivered = 2;

	/**
	 * Expanded  value shows than  "recipient's" mail address was located, expanded into multiple recipient addresses,
	 * and the mail was successfully delivered to an unnamed mailbox.
	 */
	public final static int Expanded = 3;

	/**
	 * Failed  value shows than message or submission was not delivered to this recipient until they contact the sender
	 * directly, and no further notifications will be issued from this recipient.
	 */
	public final static int Failed = 4;

	/**
	 * Relayed value shows than message or submission has been accepted by a relay system and following notifications may
	 * be issued.
	 */
	public final static int Relayed = 5;

	static
	{
		com.aspose.email.system.Enum.register(new com.aspose.email.system.Enum.SimpleEnum(DSNAction.class, Integer.class)
		{
			{
				addConstant("None", 0L);
				addConstant("Delayed", 1L);
				addConstant("Delivered", 2L);
				addConstant("Expanded", 3L);
				addConstant("Failed", 4L);
				addConstant("Relayed", 5L);
			}
		});
	}
}
