/*
 * Callback type that produces a CssValue from a CssContext and a NodeBuilder.
 */
package com.aspose.email;

import com.aspose.email.system.MulticastDelegate;

abstract class CallbackDelegate extends MulticastDelegate
{

    public abstract CssValue execute(CssContext csscontext, NodeBuilder nodebuilder);
}
