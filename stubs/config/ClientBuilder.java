package config;

import auth.msa.AuthHeaderValidator;
import auth.msa.Authenticator;

import com.google.gson.Gson;

import concurrency.ExecutorProvider;
import concurrency.ThreadExecutor;

import http.DefaultHttpProvider;

import store.Store;

/**
 * Stands in for the OneDrive SDK's client configuration (not served): the pieces a drive client is
 * built from. The getters create the default piece on first use.
 */
public abstract class ClientBuilder {
    public Authenticator authenticator;
    public DefaultHttpProvider httpProvider;
    public AuthHeaderValidator interceptor;
    public Store store;
    private ExecutorProvider executors;
    private Gson serializer;

    public Store getStore() {
        if (store == null) {
            store = new Store();
        }
        return store;
    }

    public ExecutorProvider getExecutors() {
        if (executors == null) {
            executors = new ThreadExecutor(getStore());
        }
        return executors;
    }

    public Gson getSerializer() {
        if (serializer == null) {
            serializer = new Gson();
        }
        return serializer;
    }
}
