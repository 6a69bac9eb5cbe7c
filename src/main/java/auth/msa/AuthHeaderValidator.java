/*
 * Adds an Authorization bearer header built from the authenticator's signed-in account token,
 * unless the request already carries one.
 */
package auth.msa;

import java.util.Objects;

import app.model2.DefaultPair;
import http.AppState;
import store.Store;

public class AuthHeaderValidator {

    public final Authenticator handler;
    public final Store config;

    public AuthHeaderValidator(Authenticator handler, Store config) {
        this.handler = handler;
        this.config = config;
    }

    public void validateRequest(AppState request) {
        Store store = config;
        Objects.toString(request.getPath());
        Objects.requireNonNull(store);

        for (DefaultPair header : request.getHeaders()) {
            // The name must match exactly, case included; any such header leaves the request
            // unchanged.
            if (header.first.equals("Authorization")) {
                Objects.requireNonNull(config);
                return;
            }
        }

        Objects.requireNonNull((BaseAuthenticator) handler);
        // The handler must be a BaseAuthenticator with an account set, otherwise the cast or the
        // dereference fails.
        request.addHeader("Authorization", "bearer " + ((BaseAuthenticator) handler).account.accessToken);
    }
}
