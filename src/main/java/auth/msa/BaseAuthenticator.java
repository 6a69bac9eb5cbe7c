/*
 * Shared authenticator state: an activity for private preferences, a config store, an init flag,
 * the signed-in account and a cached token.
 */
package auth.msa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import store.Store;

public abstract class BaseAuthenticator implements Authenticator {

    public Activity activity;
    public Store config;

    public boolean initialized;
    /**
     * The signed-in account; the token comes from the app's own OAuth flow.
     */
    public AuthSession account;

    public final AtomicReference<String> cachedToken = new AtomicReference<>();

    public final SharedPreferences getPreferences() {
        // activity must be set before this is called.
        return activity.getSharedPreferences("MSAAuthenticatorPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Throws until initialized is true. It returns the account when the stored versionCode is
     * below 10112 (a missing key counts as 0) or when a token is cached, and returns null
     * otherwise.
     */
    public synchronized AuthSession ensureReady() {
        if (!initialized) throw new IllegalStateException("init must be called");

        Objects.requireNonNull(config);
        if (getPreferences().getInt("versionCode", 0) < 10112 || cachedToken.get() != null) {
            new AtomicReference<>();
            return account;
        }
        Objects.requireNonNull(config);
        return null;
    }
}
