package com.aspose.email;

/**
 * Provides reference counting; {@link #onZeroReferences()} runs when the count drops to zero.
 */
abstract class ReferenceCounted {
    /**
     * Starts at 1, so the creator already holds a reference.
     */
    private long refCount = 1L;

    protected ReferenceCounted() {
    }

    /**
     * Increments the reference count.
     */
    public void acquire() {
        refCount++;
    }

    /**
     * Called when the reference count reaches zero.
     */
    protected void onZeroReferences() {
    }

    /**
     * Decrements the reference count. When it reaches zero, invokes {@link #onZeroReferences()}.
     */
    public void release() {
        // The hook fires only on the transition to exactly zero; further releases go negative
        // without firing it.
        refCount--;
        if (refCount == 0) onZeroReferences();
    }
}
