package com.aspose.email;

import com.aspose.email.system.Event;

/**
 * The MessageAdded event of a folder; creating it installs the folder's handler that calls the
 * event's handlers.
 */
class FolderInfo$1 extends Event<MessageAddedEventHandler>
{
    final FolderInfo owner;

    FolderInfo$1(FolderInfo parent)
    {
        owner = parent;
        // Added messages reach this event's handlers only after this assignment.
        owner.messageAddedHandler = new MessageAddedForwarder(this);
    }
}
