package http;

import api.ClientModule;

import app.model2.StringPair;

import java.util.List;

/**
 * Stands in for the OneDrive SDK's collection request (e.g. a folder's children; not served):
 * responseClass reads one page; the page interface pageClass is not needed by the stand-in.
 */
public class HttpCall extends HttpRequest {
    public HttpCall(String url, ClientModule client, List<StringPair> options, Class responseClass, Class pageClass) {
        super(url, client, options, responseClass);
    }
}
