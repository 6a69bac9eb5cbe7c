package config;

/**
 * Stands in for the OneDrive SDK's client exception (not served): a request or sign-in failed.
 */
public class ClientError extends RuntimeException {
    public ClientError(String message, Throwable cause) {
        super(message, cause);
    }
}
