/*
 * Delegate type called while a mail server is being validated, with the sender and a
 * MailServerValidatingEventArgs. Subclasses put the work in invoke; beginInvoke runs that same
 * call as a task through AsyncDelegateRunner with a callback and state, and endInvoke hands the
 * returned IAsyncResult back to the runner.
 */
package com.aspose.email;

import com.aspose.email.internal.delegates.AsyncDelegateRunner;
import com.aspose.email.internal.delegates.AsyncDelegateTask;
import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.MulticastDelegate;

public abstract class MailServerValidatingEventHandler extends MulticastDelegate {

    public abstract void invoke(Object sender, MailServerValidatingEventArgs e);

    public final IAsyncResult beginInvoke(final Object sender, final MailServerValidatingEventArgs e,
            AsyncCallback callback, Object state) {
        // The anonymous task keeps the sender and arguments and calls this handler's invoke when
        // run.
        return AsyncDelegateRunner.beginInvoke(new AsyncDelegateTask(this, callback, state) {

            @Override
            public void run() {
                MailServerValidatingEventHandler.this.invoke(sender, e);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        AsyncDelegateRunner.endInvoke(this, result);
    }
}
