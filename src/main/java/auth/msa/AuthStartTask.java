package auth.msa;


import java.util.Objects;

import api.AuthException;
import callbacks.AuthListener;

public class AuthStartTask implements Runnable {

    public final BaseAuthenticator authenticator;
    public final AuthListener callback;

    /**
     * redirectUri is not stored.
     */
    public AuthStartTask(BaseAuthenticator authenticator, String redirectUri, AuthListener callback) {
        this.authenticator = authenticator;
        this.callback = callback;
    }

    @Override
    public void run() {
        Objects.requireNonNull(authenticator);
        // The MSA sign-in library is not at hand: the account signed in through the app's own
        // OAuth flow before this ran, so the sign-in completes with it.
        if (authenticator.account != null) {
            callback.onAuthComplete(authenticator.account);
        } else {
            callback.onAuthError(new AuthException("Sign-in did not complete"));
        }
    }
}
