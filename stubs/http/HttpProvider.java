package http;

/**
 * Stands in for the OneDrive SDK's HTTP provider interface (IHttpProvider; not served). Callers
 * cast it to DefaultHttpProvider to send.
 */
public interface HttpProvider {
}
