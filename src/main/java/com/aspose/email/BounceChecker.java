package com.aspose.email;

/**
 * Finds out whether an Outlook message reports a failed delivery: a non-delivery report
 * (REPORT.*.NDR), or a message whose MIME form is a bounce.
 */
class BounceChecker
{
	BounceResult check(MapiMessage message)
	{
		BounceResult result = new BounceAnalyzer().analyze(message.toMailMessage(new MailConversionOptions()));
		String messageClass = message.getMessageClass();
		// An NDR message class marks a bounce even when the MIME form shows none; the recipient,
		// status and reason found are kept.
		if (!result.isBounced() && messageClass != null && messageClass.toUpperCase().startsWith("REPORT.")
				&& messageClass.toUpperCase().endsWith(".NDR"))
		{
			return new BounceResult(true, DSNAction.Failed, result.getRecipient(), result.getStatus(), result.getReason());
		}
		return result;
	}
}
