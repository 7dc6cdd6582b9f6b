package com.aspose.email.internal.z;

import com.aspose.email.internal.async.AsyncCall;
import com.aspose.email.system.AsyncCallback;

/**
 * A delegate call to run asynchronously; a subclass says what the call does in a().
 */
public abstract class b extends AsyncCall
{
    /**
     * Creates the call for the delegate, with the callback to run when it ends and its state.
     */
    protected b(Object owner, AsyncCallback callback, Object state)
    {
        super(owner, callback, state);
    }

    /**
     * Does the call.
     */
    public abstract void a();

    @Override
    public void execute()
    {
        a();
    }
}
