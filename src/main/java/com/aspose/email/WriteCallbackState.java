package com.aspose.email;

/**
 * The state passed with an asynchronous write: the writer that started it and how it ended.
 */
final class WriteCallbackState
{
    private final Object owner;
    private boolean completed;
    private RuntimeException error;

    WriteCallbackState(Object owner)
    {
        this.owner = owner;
    }

    Object getOwner()
    {
        return owner;
    }

    /**
     * Marks the write as finished.
     */
    void complete()
    {
        completed = true;
    }

    /**
     * Marks the write as finished with an error.
     */
    void fail(RuntimeException e)
    {
        // fail also sets completed, so a failed write counts as finished too; complete leaves
        // error null.
        error = e;
        completed = true;
    }
}
