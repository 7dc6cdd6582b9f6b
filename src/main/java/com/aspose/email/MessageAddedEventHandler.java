package com.aspose.email;

import com.aspose.email.system.MulticastDelegate;

/**
 * Represents the method that will handle the MessageAdded event of a folder.
 */
public abstract class MessageAddedEventHandler extends MulticastDelegate
{
    /**
     * Handles the event.
     *
     * @param sender the folder that raised the event
     * @param e the event data
     */
    public abstract void invoke(Object sender, MessageAddedEventArgs e);
}
