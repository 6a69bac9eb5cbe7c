/*
 * Runnable that exchanges an OAuth authorization code for an access token, off the UI thread. It
 * POSTs the form to tokenUrl, reads the whole response, takes access_token from the JSON and
 * stores it in the static token field of the adapter's class, building the client for Dropbox and
 * Box. For OneDrive and Amazon, a further setup step started here calls the host back; the other
 * types get onResult on the UI thread right away. Any exception is logged, and the host is still
 * called back.
 */
package app.cloud;

import app.ui.tasks.BackgroundTask;
import app.util.AppUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class TokenGetTask implements Runnable {
    public final CloudAdapter adapter;
    public final String tokenUrl;
    public final String clientId;
    public final String redirectUri;
    public final String clientSecret;
    public final String code;
    public final AuthHost host;
    public final int requestCode;
    public final boolean post;

    @Override
    public final void run() {
        try {
            // Exchanges the code for an access token. post sends the form in the body, otherwise
            // it goes in the query string of the POST.
            String form = "grant_type=authorization_code&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8");
            // With post false, the encoded form rides in the query string, and the request is
            // still a POST with an empty body.
            HttpURLConnection c = (HttpURLConnection) new URL(post ? tokenUrl : tokenUrl + "?" + form).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setDoOutput(true);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                // The output stream is opened in both modes so the POST is actually sent, even
                // with an empty body.
                try (OutputStream os = c.getOutputStream()) {
                    if (post) {
                        os.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getInputStream throws for an error status, which lands in the catch below.
                try (InputStream is = c.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = is.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                }
            } finally {
                c.disconnect();
            }
            // getString throws if the response has no access_token, for example an error JSON, and
            // that also goes to the catch.
            String token = new JSONObject(body.toString("UTF-8")).getString("access_token");
            // The adapter's class decides which static token field is set; an unmatched type
            // stores nothing but still gets onResult below.
            if (adapter instanceof DropboxCloudAdapter) {
                DropboxCloudAdapter.accessToken = token;
                DropboxCloudAdapter.client = DropboxCloudAdapter.newClient(token);
            } else if (adapter instanceof BoxCloudAdapter) {
                BoxCloudAdapter.accessToken = token;
                BoxCloudAdapter.client = BoxCloudAdapter.newClient(token);
            } else if (adapter instanceof OneDriveStorage) {
                OneDriveStorage.accessToken = token;
                // The drive client is built from the token; authorize calls the host back then.
                adapter.authorize(host, requestCode);
                return;
            } else if (adapter instanceof YandexStorage) {
                YandexStorage.accessToken = token;
            } else if (adapter instanceof AmazonCloudAdapter) {
                AmazonCloudAdapter.accessToken = token;
                // The host is called back once the account endpoints are known (AdapterTask).
                new BackgroundTask((AmazonCloudAdapter) adapter, host, requestCode).run();
                return;
            }
            // onResult is posted to the UI thread because this task runs on the executor.
            host.getActivity().runOnUiThread(() -> host.onResult(requestCode, adapter));
        } catch (Exception e) {
            AppUtils.logError("Error in GenericCloudAdapter.tokenGet", e);
            // Without a token the host's cloud operation fails and reports that as its error.
            host.getActivity().runOnUiThread(() -> host.onResult(requestCode, adapter));
        }
    }

    public TokenGetTask(CloudAdapter adapter, String tokenUrl, String clientId, String redirectUri,
                        String clientSecret, String code, AuthHost host, int requestCode, boolean post) {
        this.adapter = adapter;
        this.tokenUrl = tokenUrl;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.clientSecret = clientSecret;
        this.code = code;
        this.host = host;
        this.requestCode = requestCode;
        this.post = post;
    }
}
