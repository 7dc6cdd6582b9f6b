package com.aspose.email;

/**
 * Converts delivery reports (REPORT.IPM.Note.DR) the way other messages are converted.
 */
class DeliveryReportFormatter extends MessageConverter
{
	/**
	 * Keeps the subclass, so a new instance handles delivery reports as well.
	 */
	@Override
	MessageConverter newInstance()
	{
		return new DeliveryReportFormatter();
	}
}
