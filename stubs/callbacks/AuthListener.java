package callbacks;

import api.AuthException;

import auth.msa.AuthSession;

/**
 * Stands in for the MSA sign-in listener (LiveAuthListener; the MSA library is not served): told
 * once whether the sign-in gave an account.
 */
public interface AuthListener {
    void onAuthComplete(AuthSession session);

    void onAuthError(AuthException error);
}
