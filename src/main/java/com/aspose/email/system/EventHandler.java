package com.aspose.email.system;

/**
 * The method that handles an event.
 *
 * @param <T> the type of the event data
 */
public abstract class EventHandler<T extends EventArgs> extends MulticastDelegate
{
    /**
     * Handles the event raised by sender.
     */
    public abstract void invoke(Object sender, T e);
}
