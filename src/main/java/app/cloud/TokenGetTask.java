package app.cloud;

import app.util.AppUtils;

/**
 * Submitted on the shared executor once the browser returns an authorization code.
 */
public final class TokenGetTask implements Runnable {
    public final CloudAdapter adapter;

    @Override
    public final void run() {
        try {
            throw new RuntimeException("Stub!");
        } catch (Exception e) {
            AppUtils.logError("Error in GenericCloudAdapter.tokenGet", e);
        }
    }

    public TokenGetTask(CloudAdapter adapter, String tokenUrl, String clientId, String redirectUri,
                        String clientSecret, String code, AuthHost host, int requestCode, boolean post) {
        // Only the adapter is kept. The other arguments are not stored.
        this.adapter = adapter;
    }
}
