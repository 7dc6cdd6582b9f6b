package com.aspose.email;

import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;
import com.aspose.email.system.io.Stream;

import java.util.concurrent.atomic.AtomicInteger;

/// <summary>
/// Notify the client that the stream was closed. If the stream is
/// closed more then once, then notify only once.
/// </summary>
class NotifyOnCloseStream extends StreamWrapper
{
    /// <summary>
    /// Notify the close...
    /// </summary>
    private final EventHandler closedHandler;

    /**
     * The atomic counter means the handler fires only on the first close, even when close is
     * called concurrently.
     */
    private AtomicInteger closeCount = new AtomicInteger();

    /// <summary>
    /// Constructor for class <see cref="NotifyOnCloseStream"/> then
    /// initializes it from the contents of the specified stream.
    /// </summary>
    /// <param name="stream">The stream to wrap.</param>
    /// <param name="closedHandler">The delegate used to notify when
    /// the underlying stream has been closed.</param>
    NotifyOnCloseStream(Stream stream, EventHandler closedHandler)
    {
        super(stream);
        this.closedHandler = closedHandler;
    }

    @Override
    public void close()
    {
        // Only the notification happens here; the wrapped stream is not closed by this method.
        if (closeCount.incrementAndGet() == 1 && closedHandler != null)
        {
            closedHandler.invoke(this, new EventArgs());
        }
    }
}
