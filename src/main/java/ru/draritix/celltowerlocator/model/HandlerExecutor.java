/*
 * Adapts an Android Handler to Executor: execute posts each command to run on the handler's looper
 * thread, and throws RejectedExecutionException when post returns false, as it does for a quitting
 * looper.
 */
package ru.draritix.celltowerlocator.model;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs each task on the looper of the given handler.
 */
public class HandlerExecutor implements Executor {
    private final Handler mHandler;

    public HandlerExecutor(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!mHandler.post(command)) {
            throw new RejectedExecutionException(mHandler + " is shutting down");
        }
    }
}
