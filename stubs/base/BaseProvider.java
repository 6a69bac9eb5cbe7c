package base;

import api.ClientModule;

/**
 * Stands in for the OneDrive SDK's request builder base (not served): a request URL and the client
 * requests built from it are sent through.
 */
public class BaseProvider {
    public final String requestUrl;
    public final ClientModule factory;

    public BaseProvider(String requestUrl, ClientModule factory) {
        this.requestUrl = requestUrl;
        this.factory = factory;
    }

    /** The request URL with one more path segment: ".../drive" and "root" give ".../drive/root". */
    public String getFolderId(String segment) {
        return requestUrl + "/" + segment;
    }
}
