/*
 * Turns the callback from OpenUDID_manager.sync into a blocking Future<String>. The constructor
 * starts the sync with itself as listener. openUDIDInitialized puts the value into a one-slot
 * queue and marks the state DONE, while both get methods block on that queue. state is volatile so
 * that isDone and isCancelled see writes made on the callback thread.
 */
package com.garlano.mytunerlib.utility.openudid;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OpenUDIDFuture implements Future<String>, OpenUDID_manager.OpenUDIDListener {

    private enum State {
        WAITING, DONE, CANCELLED
    }

    private final BlockingQueue<String> openUDIDValue =
            new ArrayBlockingQueue<>(1);

    private volatile State state = State.WAITING;

    public OpenUDIDFuture(Context context) {
        OpenUDID_manager.sync(context, this);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        state = State.CANCELLED;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    @Override
    public boolean isDone() {
        return state == State.DONE;
    }

    @Override
    public String get()
            throws InterruptedException, ExecutionException {
        String result = openUDIDValue.take();
        // Putting the value back after take lets every later get call, timed or not, receive the
        // same result instead of blocking.
        openUDIDValue.offer(result);
        return result;
    }

    @Override
    public String get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // A null from poll means the wait ran out with no value; for example, get(2, SECONDS)
        // before the callback fires throws TimeoutException.
        String result = openUDIDValue.poll(timeout, unit);
        if (result == null) {
            throw new TimeoutException();
        }
        openUDIDValue.offer(result);
        return result;
    }

    @Override
    public void openUDIDInitialized(String value) {
        try {
            openUDIDValue.put(value);
            state = State.DONE;
        } catch (InterruptedException e) {
            // ignore
        }
    }

}
