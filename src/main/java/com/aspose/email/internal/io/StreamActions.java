package com.aspose.email.internal.io;

import com.aspose.email.internal.streams.StreamBridge;

/**
 * Runs stream write actions.
 */
public class StreamActions extends StreamBridge
{
}
