package auth.msa;

/**
 * Stands in for the MSA account info of the OneDrive SDK (not served): the signed-in account's
 * access token and the service root its drive requests go to.
 */
public class AuthSession {
    public final String accessToken;
    /** e.g. "https://api.onedrive.com/v1.0", without a trailing "/". */
    public final String serviceRoot;

    public AuthSession(String accessToken, String serviceRoot) {
        this.accessToken = accessToken;
        this.serviceRoot = serviceRoot;
    }
}
