package auth.msa;

import android.app.Activity;

import java.util.Objects;

import callbacks.AuthListener;

public class AuthStartTask implements Runnable {

    public final BaseAuthenticator authenticator;

    /**
     * Only the authenticator is kept. redirectUri and callback are not stored.
     */
    public AuthStartTask(BaseAuthenticator authenticator, String redirectUri, AuthListener callback) {
        this.authenticator = authenticator;
    }

    @Override
    public void run() {
        Objects.requireNonNull(authenticator);
        Activity activity = authenticator.activity;
        throw null;
    }
}
