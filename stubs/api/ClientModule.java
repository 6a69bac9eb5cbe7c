package api;

import http.HttpProvider;

/**
 * Stands in for the OneDrive SDK's base client interface (IBaseClient; not served): the client a
 * request is sent through.
 */
public interface ClientModule {
    HttpProvider getHttpProvider();
}
