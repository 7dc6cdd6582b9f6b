package com.aspose.email.internal.streams;

/**
 * Runs output stream actions.
 */
public class OutputStreamRunner extends StreamBridge
{
}
