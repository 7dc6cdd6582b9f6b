package com.aspose.email.system;

/**
 * The base of the library's delegate classes: objects that stand for a method to be called.
 * An asynchronous call keeps its result and its out/ref arguments on the delegate, where the
 * matching endInvoke reads them back.
 */
public abstract class MulticastDelegate
{
    /**
     * These fields are volatile so the thread calling endInvoke sees what the thread running the
     * call stored. There is a single slot, so a second call replaces an unread result.
     */
    private volatile Object result;
    private volatile Object[] outRefParams;

    /**
     * Keeps the result of an asynchronous call for endInvoke.
     */
    protected void pushResult(Object value)
    {
        result = value;
    }

    /**
     * Gets the result kept by the last asynchronous call.
     */
    protected Object peekResult()
    {
        return result;
    }

    /**
     * Keeps the out/ref arguments of an asynchronous call for endInvoke.
     */
    protected void pushOutRefParams(Object[] params)
    {
        outRefParams = params;
    }

    /**
     * Gets an out/ref argument kept by the last asynchronous call.
     */
    protected Object peekOutRefParam(int index)
    {
        // pushOutRefParams must have run first, with an array longer than index.
        return outRefParams[index];
    }
}
