/*
 * This is the CloudAdapter for OneDrive. authorize first gets a token through startOAuth, then
 * builds a drive client on the client's own executor and stores it in the static client. Listing,
 * downloading and uploading all create sessions from that client, so they need a completed
 * authorize. listFiles fills fileIds with item ids keyed by name, and downloadFile looks items up
 * there, so a file must be listed before it can be downloaded. Downloads finish inside the call,
 * while uploads are only queued on an executor.
 */
package app.cloud;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import app.drive.AuthHandler;
import app.drive.SyncHandler;
import app.drive.DriveSession;
import app.drive.DriveItem;
import app.drive.SessionFactory;
import app.drive.SignInTask;
import app.drive.DefaultProvider;

import auth.msa.AuthHeaderValidator;
import auth.msa.AuthSession;
import auth.msa.Authenticator;
import auth.msa.BaseAuthenticator;

import org.apache.commons.io.output.ByteArrayOutputStream;

import concurrency.ExecutorProvider;
import concurrency.ProgressListener;
import concurrency.ResultCallback;
import concurrency.ThreadExecutor;

import config.ClientBuilder;
import config.ClientError;
import config.DefaultClientBuilder;

import http.DefaultHttpProvider;
import http.HttpCall;
import http.HttpProvider;
import http.HttpRequest;
import http.HttpTask;
import http.RequestInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import http.client.ParamValidator;

import app.ui.tasks.AppState;

import store.Store;


import strings.PathUtils;

public class OneDriveStorage extends CloudAdapter {

    /**
     * This is null until the sign-in callback succeeds. authorize tests it to decide whether
     * another sign-in is needed.
     */
    public static SessionFactory client;
    /**
     * The token the app's own OAuth flow got (TokenGetTask); the drive client is built from it.
     */
    public static String accessToken;
    /**
     * The service root drive requests go to, without a trailing "/". A setting, so tests can point
     * it at a server on this machine.
     */
    public static String baseUrl = "https://api.onedrive.com/v1.0";

    /**
     * Returns true when a session already exists. Otherwise it queues sign-in on the client's
     * executor and returns false, and the result arrives later through host.onResult with the same
     * requestCode. Without a token from the app's OAuth flow it starts that flow first.
     */
    @Override
    public boolean authorize(AuthHost host, int requestCode) {
        // There are three paths. Without a token, OAuth starts and the method returns false. With
        // a token but no client, sign-in is queued and it returns false. With a client, it returns
        // true.
        if (client == null) {
            if (accessToken == null) {
                // The MSA sign-in library is not at hand, so sign-in starts with the app's own OAuth
                // flow; TokenGetTask sets accessToken and calls authorize again.
                startOAuth(host, requestCode,
                        "https://login.live.com/oauth20_authorize.srf?scope=onedrive.appfolder&",
                        "https://login.live.com/oauth20_token.srf", "https://login.live.com/oauth20_desktop.srf",
                        AppState.oneDriveClientId, AppState.oneDriveClientSecret, true);
                return false;
            }
            BaseAuthenticator authenticator = new BaseAuthenticator() {};
            // The authenticator's account carries the token and the service root that requests
            // will use.
            authenticator.account = new AuthSession(accessToken, baseUrl);
            ClientBuilder builder = new DefaultClientBuilder();
            builder.authenticator = authenticator;
            Objects.requireNonNull(builder.getStore());
            Activity activity = host.getActivity();
            ContextTask<SessionFactory> callback = new ContextTask<SessionFactory>(activity) {
                @Override
                public void onSuccess(SessionFactory o) {
                    OneDriveStorage.client = o;
                    host.onResult(requestCode, OneDriveStorage.this);
                }

                @Override
                public void onError(ClientError error) {
                }
            };
            DriveSession.Connector clientBuilder = new DriveSession.Connector();
            Authenticator auth = builder.authenticator;
            clientBuilder.session.authenticator = auth;
            ExecutorProvider executors = builder.getExecutors();
            clientBuilder.session.executors = executors;
            // The HTTP provider and its interceptor are created lazily
            if (builder.httpProvider == null) {
                Gson serializer = builder.getSerializer();
                if (builder.interceptor == null) {
                    Authenticator interceptorAuth = builder.authenticator;
                    Store interceptorStore = builder.getStore();
                    builder.interceptor = new AuthHeaderValidator(interceptorAuth, interceptorStore);
                }
                AuthHeaderValidator interceptor = builder.interceptor;
                ExecutorProvider providerExecutors = builder.getExecutors();
                Store providerStore = builder.getStore();
                builder.httpProvider = new DefaultHttpProvider(serializer, interceptor, providerExecutors, providerStore);
                Objects.requireNonNull(builder.store);
            }
            DefaultHttpProvider httpProvider = builder.httpProvider;
            clientBuilder.session.httpProvider = httpProvider;
            Store store = builder.getStore();
            clientBuilder.session.store = store;
            Gson serializer = builder.getSerializer();
            clientBuilder.session.serializer = serializer;
            Activity taskActivity = host.getActivity();
            // checkRequired runs only after every client field above has been assigned.
            clientBuilder.session.checkRequired();
            ExecutorProvider clientExecutors = clientBuilder.session.executors;
            SignInTask task = new SignInTask(clientBuilder, taskActivity, callback);
            // The executor provider must be a ThreadExecutor with a store. Sign-in goes straight
            // to its pool, so the callback runs after this method has already returned false.
            ThreadExecutor executor = (ThreadExecutor) clientExecutors;
            Store executorStore = executor.store;
            executor.pool.getActiveCount();
            Objects.requireNonNull(executorStore);
            executor.pool.execute(task);
            return false;
        }
        return true;
    }

    @Override
    public List<String> listFiles(Set<String> allowedExt) {
        // Ids from an earlier listing are dropped first. If two items share a name, both names are
        // listed but the map keeps the id of the later one.
        fileIds.clear();
        ArrayList<String> files = new ArrayList<>();

        DefaultProvider session = client.newSession();
        String root = session.getFolderId("root");
        SessionFactory factory = (SessionFactory) session.factory;
        new ArrayList<>();
        String childrenUrl = root + "/children";
        List options = Collections.unmodifiableList(new ArrayList<>());
        // A single children request is made on the root folder, and only the items in its value
        // list are read.
        HttpCall call = new AuthHandler(childrenUrl, factory, options);
        ParamValidator page = Objects.requireNonNull(((DefaultHttpProvider) call.info.client.getHttpProvider())
                .send(call, ParamValidator.class, null, null, null));
        Iterator iterator = Collections.unmodifiableList(page.value).iterator();
        while (iterator.hasNext()) {
            DriveItem item = Objects.requireNonNull((DriveItem) iterator.next());
            if (hasAllowedExtension(item.name, allowedExt)) {
                files.add(item.name);
                fileIds.put(item.name, item.id);
            }
        }
        return files;
    }

    @Override
    public void downloadFile(final String name, File dest) throws IOException {
        final DefaultProvider session = client.newSession();
        // If the name was never listed, itemId is null and the URL ends in "/null".
        String itemId = fileIds.get(name);
        String itemUrl = session.getFolderId("items") + "/" + itemId;
        SessionFactory factory = (SessionFactory) session.factory;
        new ArrayList<>();
        String contentUrl = itemUrl + "/content";
        List options = Collections.unmodifiableList(new ArrayList<>());
        HttpRequest request = new SyncHandler(contentUrl, factory, options);
        RequestInfo info = request.info;
        info.method = 1;
        InputStream content = ((DefaultHttpProvider) info.client.getHttpProvider())
                .send(request, InputStream.class, null, null, null);
        // The nested finally blocks close the output before the input, and both are closed even if
        // a read or write throws. FileOutputStream creates or truncates dest.
        try {
            FileOutputStream os = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = content.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            } finally {
                os.close();
            }
        } finally {
            content.close();
        }
    }

    @Override
    public void uploadFile(File origin, String name) {
        try {
            ProgressListener listener = new ProgressListener<DriveItem>() {
                @Override
                public void onProgress(long totalBytes, long transferredBytes) {
                }

                @Override
                public void onError(ClientError error) {
                }

                @Override
                public void onSuccess(DriveItem o) {
                }
            };
            DefaultProvider session = client.newSession();
            String root = session.getFolderId("root");
            SessionFactory factory = (SessionFactory) session.factory;
            new ArrayList<>();
            String childrenUrl = root + "/children";
            // Both option lists stay empty, so the request is built with no extra options.
            ArrayList options = new ArrayList<>();
            String itemUrl = PathUtils.join(childrenUrl, "/", name);
            List itemOptions = Collections.unmodifiableList(options);
            ArrayList contentOptions = new ArrayList<>();
            if (itemOptions != null) {
                contentOptions.addAll(itemOptions);
            }
            String contentUrl = PathUtils.join(itemUrl, "/", "content");
            List requestOptions = Collections.unmodifiableList(new ArrayList<>());
            HttpRequest request = new SyncHandler(contentUrl, factory, requestOptions);
            InputStream stream = new FileInputStream(origin);
            // The whole file is read into memory before sending
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            byte[] data;
            byte[] buf = new byte[4096];
            try {
                while (true) {
                    int read = stream.read(buf);
                    if (-1 == read) {
                        break;
                    }
                    sink.write(buf, 0, read);
                }
            } finally {
                stream.close();
            }
            data = sink.toByteArray();
            RequestInfo info = request.info;
            info.method = 5;
            HttpProvider provider = info.client.getHttpProvider();
            Class responseClass = request.info.responseClass;
            DefaultHttpProvider httpProvider = (DefaultHttpProvider) provider;
            Objects.requireNonNull(httpProvider);
            ExecutorProvider executors = httpProvider.executors;
            // The same listener fills both callback slots, and all its methods are empty.
            // uploadFile returns once the task is queued, and nothing about the transfer's outcome
            // reaches the caller.
            HttpTask task = new HttpTask(httpProvider, request, responseClass, data, listener, listener);
            ThreadExecutor executor = (ThreadExecutor) executors;
            Store store = executor.store;
            executor.pool.getActiveCount();
            Objects.requireNonNull(store);
            executor.pool.execute(task);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This ResultCallback takes a context and does not keep it. Subclasses supply onSuccess and
     * onError.
     */
    public static abstract class ContextTask<T> implements ResultCallback<T> {

        public ContextTask(Context context) {
        }
    }
}
