package auth.msa;

/**
 * Stands in for the OneDrive SDK's authenticator interface (IAuthenticator; the SDK is not
 * served). Callers cast it to BaseAuthenticator, the MSA authenticator, before use.
 */
public interface Authenticator {
}
