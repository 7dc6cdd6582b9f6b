/*
 * Abstract delegate whose subclasses implement invoke over an argument array. beginInvoke runs
 * invoke as asynchronous work and stores its return value on the delegate. endInvoke passes the
 * IAsyncResult to AsyncHelper.end, then reads that stored value back, so it should receive the
 * result returned by beginInvoke.
 */
package com.aspose.email;

import com.aspose.email.internal.async.AsyncHelper;
import com.aspose.email.internal.async.AsyncWork;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.MulticastDelegate;

/**
*  Represents method to be used to invoke template functionality at runtime.
* 
*/
public abstract class TemplateRoutine extends MulticastDelegate
{
    public abstract Object invoke(Object[] args);

    public final IAsyncResult beginInvoke(Object[] args, AsyncCallback callback, Object state)
    {
        return AsyncHelper.begin(new AsyncWork(this, callback, state)
        {
            @Override
            public void execute()
            {
                // pushResult keeps the return value on the delegate, which is where endInvoke's
                // peekResult finds it.
                TemplateRoutine.this.pushResult(TemplateRoutine.this.invoke(args));
            }
        });
    }

    public final Object endInvoke(IAsyncResult result)
    {
        AsyncHelper.end(this, result);
        return Operators.cast(peekResult(), Object.class);
    }
}
