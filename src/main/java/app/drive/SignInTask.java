/*
 * Runnable that performs the blocking Connector.connect off the caller's path and reports through
 * a ResultCallback. Both outcomes are posted on the ThreadExecutor's executor taken from the
 * session. Success calls onSuccess with the session. An AuthException is wrapped in an
 * ErrorNotifier. Exceptions other than AuthException escape run.
 */
package app.drive;

import android.app.Activity;

import dispatch.ErrorNotifier;
import concurrency.ExecutorProvider;
import concurrency.ResultCallback;
import concurrency.ThreadExecutor;

import api.AuthException;

import store.Store;

import java.util.Objects;

public class SignInTask implements Runnable {
    public final DriveSession.Connector auth;
    public final Activity activity;
    public final ResultCallback callback;

    public SignInTask(DriveSession.Connector auth, Activity activity, ResultCallback callback) {
        this.auth = auth;
        this.activity = activity;
        this.callback = callback;
    }

    @Override public void run() {
        ExecutorProvider exec = auth.session.executors;
        try {
            // Blocks until sign-in finishes, so run should not be called where blocking matters.
            SessionFactory session = DriveSession.Connector.connect(auth, activity);
            // The client reaches the callback on the main thread.
            ((ThreadExecutor) exec).executor.execute(() -> callback.onSuccess(session));
        } catch (AuthException e) {
            // Assumes the session's executors are a ThreadExecutor; any other type throws
            // ClassCastException here.
            ThreadExecutor holder = (ThreadExecutor) exec;
            Store store = holder.store;
            holder.executor.prepare();
            Objects.toString(e);
            Objects.requireNonNull(store);
            // Queues the failure on the same executor as success, carrying the callback and
            // exception.
            holder.executor.execute(new ErrorNotifier(holder, callback, e));
        }
    }
}
