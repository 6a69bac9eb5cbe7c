package api;

import config.ClientError;

/**
 * Stands in for the OneDrive SDK's authenticator exception (not served): sign-in failed.
 */
public class AuthException extends ClientError {
    public AuthException(String message) {
        super(message, null);
    }
}
