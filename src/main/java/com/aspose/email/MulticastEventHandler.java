/*
 * Forwards each invocation to every handler in the owner's invocationList, in iteration order,
 * with the same sender and arguments.
 */
package com.aspose.email;

import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;

class MulticastEventHandler extends EventHandler {
    final AlternateViewCollection$1 owner;

    MulticastEventHandler(AlternateViewCollection$1 owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, EventArgs e) {
        for (EventHandler obj : this.owner.invocationList) {
            obj.invoke(sender, e);
        }
    }
}
