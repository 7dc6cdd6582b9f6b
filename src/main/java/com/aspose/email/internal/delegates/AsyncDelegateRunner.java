package com.aspose.email.internal.delegates;

/**
 * Starts the asynchronous calls of delegates and waits for their ends; see the async package's
 * AsyncInvoker.
 */
public class AsyncDelegateRunner extends com.aspose.email.internal.async.AsyncInvoker
{
}
