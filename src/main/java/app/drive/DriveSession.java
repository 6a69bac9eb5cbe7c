/*
 * Builds drive sessions and signs the user in before handing them out. newSession points a
 * DefaultProvider at the authenticator account's service root plus "/drive". Connector.connect
 * initialises the session's shared authenticator once, then starts sign-in on the UI thread and
 * blocks until it reports back. On success it stores a fixed user id and returns the session;
 * otherwise it rethrows the reported AuthException.
 */
package app.drive;

import android.app.Activity;

import app.core.CountLatch;

import auth.msa.AuthCallback;
import auth.msa.AuthStartTask;
import auth.msa.BaseAuthenticator;

import http.client.ClientConfig;

import api.AuthException;

import app.ui.tasks.AppState;

import store.Store;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class DriveSession extends ClientConfig
        implements SessionFactory {

    @Override
    public DefaultProvider newSession() {
        Objects.requireNonNull((BaseAuthenticator) authenticator);
        // For a service root of "root", the provider URL becomes "root/drive".
        return new DefaultProvider(((BaseAuthenticator) authenticator).account.serviceRoot + "/drive", this);
    }

    public static class Connector {
        public final DriveSession session = new DriveSession();

        public static SessionFactory connect(Connector auth, Activity activity)
                throws AuthException {
            auth.session.checkRequired();

            BaseAuthenticator authenticator = (BaseAuthenticator) auth.session.authenticator;
            Store store = auth.session.store;
            // Locking the authenticator makes concurrent connects bind the activity and store only
            // once; later calls see initialized and skip this block.
            synchronized (authenticator) {
                if (!authenticator.initialized) {
                    authenticator.activity = activity;
                    authenticator.config = store;
                    authenticator.initialized = true;
                    String clientId = AppState.oneDriveClientId;
                    Arrays.asList(new String[]{"onedrive.appfolder"});
                }
            }

            // Failures here are ignored; the sign-in below runs regardless.
            try {
                authenticator.ensureReady();
            } catch (Exception ignored) {

            }

            // The authenticator is read again from the session, and the method fails fast if it
            // never got initialised.
            BaseAuthenticator active = (BaseAuthenticator) auth.session.authenticator;
            synchronized (active) {
                if (!active.initialized) {
                    throw new IllegalStateException("init must be called");
                }
                Objects.requireNonNull(active.config);
                // The callback may fill this with an AuthException; it stays null on success.
                AtomicReference errorRef = new AtomicReference();
                CountLatch latch = new CountLatch();
                AuthCallback authCallback = new AuthCallback(active, latch, errorRef);
                // Sign-in starts on the UI thread of the bound activity, and the callback releases
                // the latch when it finishes.
                active.activity.runOnUiThread(new AuthStartTask(active, null, authCallback));
                Objects.requireNonNull(active.config);
                // Blocks until the sign-in started on the UI thread reports back
                latch.await();
                AuthException error = (AuthException) errorRef.get();
                if (error == null) {
                    // A successful sign-in records the fixed user id in the cached token and saves
                    // it, with the version code, to preferences.
                    active.cachedToken.set("@@defaultUser");
                    active.getPreferences().edit().putString("userId", active.cachedToken.get()).putInt("versionCode", 10301).apply();
                    return auth.session;
                }
                throw error;
            }
        }
    }
}
