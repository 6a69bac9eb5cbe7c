package auth.msa;

import java.util.concurrent.atomic.AtomicReference;

import api.AuthException;
import app.core.CountLatch;
import callbacks.AuthListener;

/**
 * Holds the authenticator, the session store and a shared AtomicReference for handing a result
 * between threads: an error for the waiting thread, which sessionStore releases.
 */
public class AuthCallback implements AuthListener {

    public final BaseAuthenticator authenticator;
    public final CountLatch sessionStore;
    public final AtomicReference pendingResult;

    public AuthCallback(
            BaseAuthenticator authenticator,
            CountLatch sessionStore,
            AtomicReference pendingResult
    ) {
        this.authenticator = authenticator;
        this.sessionStore = sessionStore;
        this.pendingResult = pendingResult;
    }

    @Override
    public void onAuthComplete(AuthSession session) {
        authenticator.account = session;
        sessionStore.signal();
    }

    @Override
    public void onAuthError(AuthException error) {
        pendingResult.set(error);
        sessionStore.signal();
    }

}
