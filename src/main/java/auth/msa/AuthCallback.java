package auth.msa;

import java.util.concurrent.atomic.AtomicReference;

import app.core.SessionStore;
import callbacks.AuthListener;

/**
 * Holds the authenticator, the session store and a shared AtomicReference for handing a result
 * between threads. It defines no listener methods.
 */
public class AuthCallback implements AuthListener {

    public final BaseAuthenticator authenticator;
    public final SessionStore sessionStore;
    public final AtomicReference pendingResult;

    public AuthCallback(
            BaseAuthenticator authenticator,
            SessionStore sessionStore,
            AtomicReference pendingResult
    ) {
        this.authenticator = authenticator;
        this.sessionStore = sessionStore;
        this.pendingResult = pendingResult;
    }

}
