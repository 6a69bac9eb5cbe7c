package http;

import app.model2.DefaultPair;

import java.util.List;

/**
 * Stands in for the OneDrive SDK's HTTP request interface (not served; the first commit names it
 * http.AppState, unrelated to the app's app.ui.tasks.AppState): what the authorization
 * interceptor reads and adds to before a request is sent. RequestInfo implements it.
 */
public interface AppState {
    String getPath();

    List<DefaultPair> getHeaders();

    void addHeader(String name, String value);
}
