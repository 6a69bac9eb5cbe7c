package http;

import api.ClientModule;

import app.model2.DefaultPair;
import app.model2.StringPair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the OneDrive SDK's base request (not served): URL, client, method, headers and
 * response class of one request. Header options (DefaultPair) become headers, other options query
 * parameters.
 */
public class RequestInfo implements AppState {
    public final String url;
    public final ClientModule client;
    public final Class responseClass;
    /** 1 GET, 2 POST, 3 PATCH, 4 DELETE, 5 PUT. */
    public int method = 1;
    private final List<DefaultPair> headers = new ArrayList<>();
    private final StringBuilder query = new StringBuilder();

    public RequestInfo(String url, ClientModule client, List<StringPair> options, Class responseClass) {
        this.url = url;
        this.client = client;
        this.responseClass = responseClass;
        for (StringPair option : options) {
            if (option instanceof DefaultPair) {
                headers.add((DefaultPair) option);
            } else {
                try {
                    query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(option.first, "UTF-8"))
                            .append('=').append(URLEncoder.encode(option.second, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The URL to send to, with the query options; spaces in names are escaped. */
    @Override
    public String getPath() {
        return url.replace(" ", "%20") + query;
    }

    @Override
    public List<DefaultPair> getHeaders() {
        return headers;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new DefaultPair(name, value));
    }
}
