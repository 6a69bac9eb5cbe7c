/*
 * Collects the dependencies a client module uses in public fields that callers fill before use.
 * checkRequired throws NullPointerException naming the first missing one, checking in the order
 * authenticator, executors, httpProvider, serializer, and store is not checked.
 */
package http.client;

import com.google.gson.Gson;

import java.util.Objects;

import auth.msa.Authenticator;

import concurrency.ExecutorProvider;

import api.ClientModule;

import http.HttpProvider;

import store.Store;

public class ClientConfig implements ClientModule {
    public Store store;
    public Authenticator authenticator;
    public HttpProvider httpProvider;
    public Gson serializer;
    public ExecutorProvider executors;

    @Override
    public HttpProvider getHttpProvider() {
        return httpProvider;
    }

    public void checkRequired() {
        Objects.requireNonNull(authenticator, "Authenticator");
        Objects.requireNonNull(executors, "Executors");
        Objects.requireNonNull(httpProvider, "HttpProvider");
        Objects.requireNonNull(serializer, "Serializer");
    }
}
