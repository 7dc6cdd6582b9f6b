package com.aspose.email;

class DeliveryReportFormatter extends MessageConverter
{
}
