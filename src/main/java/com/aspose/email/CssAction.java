/*
 * Declares a delegate type that yields a CssValue for a CssContext and a NodeBuilder.
 */
package com.aspose.email;

import com.aspose.email.system.MulticastDelegate;

abstract class CssAction extends MulticastDelegate
{
    public abstract CssValue invoke(CssContext context, NodeBuilder node);
}
