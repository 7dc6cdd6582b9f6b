/*
 * Tracks the completion of one asynchronous operation. It holds the caller's state object, an
 * optional callback, a result and a reset event that is created only when someone needs to wait.
 * complete stores the result, signals the event if one exists, and then runs the callback; only
 * the first call whose completion count reaches one does this work. Callbacks nested 50 deep on
 * one thread are moved to a work queue, and onCompleted follows the callback on whichever thread
 * runs it. waitForResult blocks on the event and then polls until the result slot holds a real
 * value.
 */
package com.aspose.email;

import com.aspose.email.internal.core.CompletionFlag;
import com.aspose.email.internal.core.UnsetValue;
import com.aspose.email.internal.lang.ObjectConverter;
import com.aspose.email.internal.threading.ResetEvent;
import com.aspose.email.internal.threading.WaitTimeouts;
import com.aspose.email.internal.threading.WorkItem;
import com.aspose.email.internal.threading.WorkQueue;
import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ObjectDisposedException;
import com.aspose.email.system.threading.WaitHandle;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class AsyncResultImpl implements IAsyncResult {

    private final Object owner;
    private final Object asyncState;
    private AsyncCallback callback;
    private volatile Object result;
    /**
     * The bits outside completedBit count the complete calls that passed the not-yet-done check;
     * isDone treats any nonzero count as done.
     */
    private AtomicInteger completionState = new AtomicInteger(Integer.MIN_VALUE);
    /**
     * Set once getAsyncWaitHandle has handed the event out, so that waitInternal leaves that event
     * installed and open for the caller.
     */
    private boolean waitRequested;
    /**
     * Stays null until a waiter needs an event; the AtomicReference lets threads that race to
     * create one agree on a single event.
     */
    private AtomicReference<ResetEvent> waitHandle;
    private final static int completedBit = ObjectConverter.toInt(Long.valueOf(2147483648L), 10);

    /**
     * Counts how deeply invokeCallback is nested on each thread, so a chain of callbacks that
     * complete further results on the same thread can be cut off at 50.
     */
    private static volatile ThreadLocal<CallDepthHolder> callDepth = new ThreadLocal<CallDepthHolder>();

    /**
     * Creates and stores the holder on a thread's first use, so each thread's count starts at
     * zero.
     */
    private static CallDepthHolder currentCallDepth() {
        CallDepthHolder holder = callDepth.get();
        if (holder == null) {
            holder = new CallDepthHolder();
            callDepth.set(holder);
        }
        return holder;
    }

    private static class CallDepthHolder {
        int count;
    }

    AsyncResultImpl(Object owner, Object asyncState, AsyncCallback callback) {
        this.waitHandle = new AtomicReference<ResetEvent>();
        this.owner = owner;
        this.asyncState = asyncState;
        this.callback = callback;
        // The UnsetValue sentinel marks "no result yet", which leaves null free to be a real
        // completed result.
        this.result = UnsetValue.INSTANCE;
    }

    @Override
    public Object getAsyncState() {
        return asyncState;
    }

    @Override
    public WaitHandle getAsyncWaitHandle() {
        ResetEvent handle;
        ResetEvent[] handleRef;

        this.waitRequested = true;

        // A state of exactly zero is moved to completedBit; the compareAndSet does nothing if
        // another thread changed the state first.
        if (this.completionState.get() == 0) {
            this.completionState.compareAndSet(0, completedBit);
        }

        // Each pass tries to install a fresh event; if another thread wins, tryInstallWaitHandle
        // puts the winner's event into handleRef[0], and that ends the loop.
        for (handle = this.waitHandle.get(); handle == null; handle = handleRef[0]) {
            handleRef = new ResetEvent[] { handle };
            tryInstallWaitHandle(handleRef);
        }
        return handle;
    }

    /**
     * handle is an out parameter: it returns true when this call's new event became the shared
     * one, or false after closing its own event and placing the already-installed event in
     * handle[0].
     */
    private boolean tryInstallWaitHandle(ResetEvent[] handle) {
        handle[0] = new ResetEvent(false);
        try {
            if (this.waitHandle.compareAndSet(null, handle[0])) {
                // complete only signals an event it can see, so an event installed after
                // completion must be set here or waiters would block forever.
                if (isDone()) {
                    handle[0].set();
                }
                return true;
            } else {
                handle[0].close();
                handle[0] = this.waitHandle.get();
                return false;
            }
        } catch (RuntimeException e) {
            // On failure the reference is cleared so a later call can try again, and the partly
            // created event is closed before the exception is rethrown.
            this.waitHandle.set(null);

            if (handle[0] != null) {
                handle[0].close();
            }
            throw e;
        }
    }

    @Override
    public boolean getCompletedSynchronously() {
        // Returns true only for the call that moves the state from exactly zero to completedBit;
        // any repeat call or other state returns false.
        return this.completionState.compareAndSet(0, completedBit);
    }

    @Override
    public boolean isCompleted() {
        if (this.completionState.get() == 0) {
            this.completionState.compareAndSet(0, completedBit);
        }
        // Applies the same zero-to-completedBit step as getAsyncWaitHandle, then reports done when
        // any bit other than completedBit is set.
        return (this.completionState.get() & ~completedBit) != 0;
    }

    /**
     * Read-only form of the done test: unlike isCompleted, it never changes the state.
     */
    boolean isDone() {
        return (this.completionState.get() & ~completedBit) != 0;
    }

    Object getResult() {
        Object result = this.result;
        // Returns null both before completion and after completion with a null result.
        return (result == UnsetValue.INSTANCE) ? null : result;
    }

    /**
     * Writes the slot directly without touching the completion state; because complete keeps any
     * non-sentinel value, a value set here before completion wins over the one passed to complete.
     */
    void setResult(Object value) {
        this.result = value;
    }

    protected void complete(Object result, CompletionFlag completedSynchronously) {
        // Only the sentinel is rejected, so completeWithNull is a valid completion.
        if (result == UnsetValue.INSTANCE) {
            throw new ArgumentNullException("result");
        }

        boolean shouldComplete = false;
        {
            // Two racing callers can both pass the check, but their increments return 1 and 2, and
            // only the caller that sees 1 completes; a caller arriving after the count is nonzero
            // skips the increment.
            if ((this.completionState.get() & ~completedBit) == 0) {
                shouldComplete = (this.completionState.incrementAndGet() & ~completedBit) == 1;
            }
        }
        if (shouldComplete) {
            if (this.result == UnsetValue.INSTANCE) {
                this.result = result;
            }

            ResetEvent handle;
            // With no event installed yet there is nothing to signal; a later tryInstallWaitHandle
            // sees isDone and sets its event at once.
            if ((handle = this.waitHandle.get()) != null) {
                try {
                    handle.set();
                } catch (ObjectDisposedException ex) {
                    // Ignore: There are possible race between setting complete state 
                    //         and closing handle.
                }
            }

            // The callback runs after the result is stored and the event is set, so it can read
            // the result and waiters are already released.
            invokeCallback(completedSynchronously);
        }
    }

    void completeWith(Object result) {
        complete(result, CompletionFlag.DEFAULT);
    }

    void completeWithNull() {
        complete(null, CompletionFlag.DEFAULT);
    }

    protected void invokeCallback(CompletionFlag completedSynchronously) {
        boolean callAsync = false;
        // The count is raised before the callback runs, so a complete call made from inside the
        // callback sees the deeper level.
        CallDepthHolder depth = currentCallDepth();
        try {
            depth.count++;
            if (this.callback != null) {
                // Deeply nested callbacks are continued on a queued work item.
                if (depth.count >= 50) {
                    WorkQueue.enqueue(new WorkItem() {
                        @Override
                        public void execute(Object state) {
                            AsyncResultImpl.this.invokeCallbackDeferred(state);
                        }
                    });
                    // The queued item calls onCompleted itself after the callback, so it is
                    // skipped here to avoid running it twice.
                    callAsync = true;
                } else {
                    this.callback.invoke(this);
                }
            }
        } finally {
            // Runs even if the callback throws, so the thread's depth does not creep toward the
            // limit; onCompleted also runs when there is no callback.
            depth.count--;
            if (!callAsync) {
                onCompleted();
            }
        }
    }

    /**
     * The state argument from the work queue is ignored.
     */
    private void invokeCallbackDeferred(Object state) {
        try {
            this.callback.invoke(this);
        } finally {
            onCompleted();
        }
    }

    /**
     * Hook for subclasses, called once after the callback has finished; empty here.
     */
    protected void onCompleted() {
    }

    Object waitForResult() {
        return waitInternal(true);
    }

    /**
     * The flag chooses between isCompleted, which may change the state, and the read-only isDone;
     * waitForResult passes true.
     */
    private Object waitInternal(boolean waitForCompletedState) {
        ResetEvent waitHandle = null;
        boolean unregister = false;
        if (waitForCompletedState ? !isCompleted() : !isDone()) {
            waitHandle = this.waitHandle.get();
            if (waitHandle == null) {
                ResetEvent[] handleRef = new ResetEvent[] { waitHandle };
                // unregister is true only when this call installed the event, which makes this
                // call responsible for removing it.
                unregister = tryInstallWaitHandle(handleRef);
                waitHandle = handleRef[0];
            }
        }

        if (waitHandle != null) {
            try {
                // Waits with no timeout; an event closed by another thread ends the wait through
                // the ignored exception.
                waitHandle.waitOne(WaitTimeouts.INFINITE, false);
            } catch (ObjectDisposedException ex) {
                // Ignore: the handle may already have been closed.
            } finally {
                // An event this call installed is removed and closed after the wait, unless
                // getAsyncWaitHandle has handed it out meanwhile; waitRequested is checked again
                // after removal for that reason.
                if (unregister && !this.waitRequested) {
                    ResetEvent firedHandle = this.waitHandle.get();
                    this.waitHandle.set(null);
                    if (!this.waitRequested) {
                        firedHandle.close();
                    }
                }
            }
        }

        // The count is raised before the result is written in complete, so a caller that found the
        // operation already done may get here first; polling every 10 ms bridges that gap.
        while (this.result == UnsetValue.INSTANCE) {
            ThreadUtil.sleep(10);
        }

        return this.result;
    }
}
