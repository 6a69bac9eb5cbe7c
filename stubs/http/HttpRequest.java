package http;

import api.ClientModule;

import app.model2.StringPair;

import java.util.List;

/**
 * Stands in for the OneDrive SDK's single request (a stream request, e.g. an item's content; not
 * served). info holds what DefaultHttpProvider sends.
 */
public class HttpRequest {
    public final RequestInfo info;

    public HttpRequest(String url, ClientModule client, List<StringPair> options, Class responseClass) {
        info = new RequestInfo(url, client, options, responseClass);
    }
}
