package com.aspose.email;

import com.aspose.email.system.Event;

/**
 * The ItemMoved event of a folder; creating it installs the folder's handler that calls the
 * event's handlers.
 */
class FolderInfo$2 extends Event<ItemMovedEventHandler>
{
    final FolderInfo owner;

    FolderInfo$2(FolderInfo parent)
    {
        owner = parent;
        // Moved items reach this event's handlers only after this assignment.
        owner.itemMovedHandler = new ItemMovedForwarder(this);
    }
}
