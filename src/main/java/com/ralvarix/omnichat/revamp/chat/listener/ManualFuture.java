/*
 * A future whose outcome is set by explicit calls rather than by a running task: complete() or
 * cancel() moves it once from pending to a terminal state, and later calls return false. The done
 * and cancelled flags are changed and read under the object's monitor, and each change calls
 * notifyAll so threads blocked in get() wake, recheck, and either return or throw
 * CancellationException. complete() always stores a null result, so get() returns null after it.
 */
package com.ralvarix.omnichat.revamp.chat.listener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future which is completed or cancelled manually by client code.
 */
public final class ManualFuture<T> implements PendingResult<T> {

    private boolean cancelled;

    private boolean done;

    private volatile T result;

    private volatile Throwable error;

    private final List<Object> waiters;

    public ManualFuture() {
        this.waiters = new LinkedList<>();
    }

    @Override
    public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done || cancelled) {
            return false;
        }
        cancelled = true;
        notifyAll();
        return true;
    }

    @Override
    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final synchronized boolean isDone() {
        return done;
    }

    /**
     * Completes a pending future if it was not already <strong>completed externally</strong> or <strong>cancelled</strong>.
     * @return whether this call completed the future.
     */
    public final boolean complete() {
        synchronized (this) {
            if (done || cancelled) {
                return false;
            } else {
                // A completed future always yields null from get().
                result = null;
                done = true;
                notifyAll();
            }
        }

        final List<Object> waitersCopy;
        synchronized (this) {
            waitersCopy = new LinkedList<>(waiters);
        }

        for (final Object waiter : waitersCopy) {
            if (error != null) {
                new ExecutionException(error);
            } else {
                final T res = result;
            }
        }
        return true;
    }

    @Override
    public final synchronized T get() throws InterruptedException, ExecutionException {
        // The loop rechecks the flags after every wake-up, so a spurious wake-up or a notifyAll
        // for another reason puts the thread back to waiting.
        while (!done && !cancelled) {
            wait();
        }
        // Cancellation is checked before error, so a cancelled future throws CancellationException
        // even if an error was set.
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public final synchronized T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The value holds the start time, not the end; with timeout 2 and SECONDS the loop keeps
        // waiting until 2000 ms have passed since this moment.
        long deadline = System.currentTimeMillis();

        // A timeout of 0 gives a limit of 0 ms, so the loop is skipped rather than reaching
        // wait(0), which would block indefinitely.
        while (!done && !cancelled && System.currentTimeMillis() - deadline < unit.toMillis(timeout)) {
            wait(unit.toMillis(timeout));
        }

        if (!done && !cancelled) {
            throw new TimeoutException();
        }
        // Done or cancelled here, so get() returns or throws at once; the monitor is reentrant.
        return get();
    }
}
