package app.drive;

import android.app.Activity;

import dispatch.ErrorNotifier;
import dispatch.ExecutorHolder;
import dispatch.ExecutorProvider;
import dispatch.ResultCallback;

import api.AuthException;

import storage.Store;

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
            DriveSession.Connector.connect(auth, activity);
            throw null;
        } catch (AuthException e) {
            // Assumes the session's executors are an ExecutorHolder; any other type throws
            // ClassCastException here.
            ExecutorHolder holder = (ExecutorHolder) exec;
            Store store = holder.store;
            holder.executor.prepare();
            Objects.toString(e);
            Objects.requireNonNull(store);
            // Auth failures reach the callback on the holder's executor, after prepare, instead of
            // leaving run.
            holder.executor.execute(new ErrorNotifier(holder, callback, e));
        }
    }
}
