package app.cloud;

/**
 * Tipo di componente che può agire da "host" per avviare il layer da browser di OAuth per la
 * richiesta del token di accesso al cloud.
 */
public interface AuthHost {

    /**
     * Receives the request code given to authorize once the adapter is ready, or once its sign-in
     * failed, when the adapter's operations fail.
     */
    void onResult(int requestCode, app.cloud.CloudAdapter activity);

    /**
     * Shows the dialog and receives setResult.
     */
    android.app.Activity getActivity();
}
