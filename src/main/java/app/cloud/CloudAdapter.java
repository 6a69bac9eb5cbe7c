/*
 * Base for the cloud storage adapters: it picks a concrete adapter from a button id, filters file
 * names by extension, and runs the browser step of OAuth. startOAuth shows a dialog with a WebView
 * on the provider's authorize page. When a finished page is the expected redirect carrying a code
 * and the matching random state, it hands the code to a TokenGetTask on the shared executor, which
 * stores the token and calls the host back. The extension sets and fileIds are static, so every
 * adapter shares them.
 */
package app.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.dv.pocket.engine.R;

import com.dropbox.core.NetworkIOException;

import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.ListFolderErrorException;

import org.json.simple.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;

/**
 * Classe astratta per gestire l'interfaccia con il cloud nel salvataggio e ripristino di file
 * di backup o di importazione/esportazione.
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class CloudAdapter {

    // Estensioni ammesse per file di import/export database o tabelle
    public static final Set<String> databaseExtensions = new HashSet<>();
    /**
     * Entries are lower-case and begin with the dot, matching what hasAllowedExtension extracts.
     */
    public static final Set<String> tableExtensions = new HashSet<>();
    public static CloudAdapter current = null;
    public static final Map<String, String> fileIds = new HashMap<>();

    static {
        databaseExtensions.add(".db");
        tableExtensions.add(".csv");
        tableExtensions.add(".xls");
    }

    /**
     * Factory method.
     */
    public static CloudAdapter createAdapter(int id) {
        // Each provider has two button ids that map to the same adapter type; any other id returns
        // null.
        if (id == R.id.btn_dropbox || id == R.id.btn_backup_dropbox) {
            return new DropboxCloudAdapter();
        } else if (id == R.id.btn_yandex || id == R.id.btn_backup_yandex) {
            return new YandexStorage();
        } else if (id == R.id.btn_box || id == R.id.btn_backup_box) {
            return new BoxCloudAdapter();
        } else if (id == R.id.btn_onedrive || id == R.id.btn_backup_onedrive) {
            return new OneDriveStorage();
        } else if (id == R.id.btn_amazon || id == R.id.btn_backup_amazon) {
            return new AmazonCloudAdapter();
        }
        return null;
    }

    /**
     * @param ext set di estensioni ammesse
     * @return {@code true} solo se l'estensione del file è tra quelle ammesse
     */
    public boolean hasAllowedExtension(String file, Set<String> ext) {
        // The extension is the text from the last dot onward, lower-cased: "data.tar.CSV" gives
        // ".csv". A name with no dot is rejected.
        int i = file.lastIndexOf('.');
        return i != -1 && ext.contains(file.substring(i).toLowerCase(Locale.getDefault()));
    }

    /**
     * Preleva una lista dei file contenuti nel cloud.
     * <p>
     * @param ext set di estensioni ammesse
     */
    public abstract List<String> listFiles(Set<String> ext) throws IOException, ListFolderErrorException, ParseException;

    /**
     * Scarica un file dal cloud.
     */
    public abstract void downloadFile(String name, File file) throws NetworkIOException, IOException, DownloadErrorException;

    /**
     * Carica un file nel cloud.
     */
    public abstract void uploadFile(File file, String name) throws IOException;

    /**
     * Avvia la procedura di autorizzazione OAuth.
     * <p>
     * @return true per proseguire subito l'autorizzazione,
     * altrimenti la richiesta verrà interrotta in favore della procedura OAuth.
     */
    public abstract boolean authorize(AuthHost activity, int requestCode);

    public void startOAuth(AuthHost host, int requestCode, final String authUrl, final String tokenUrl,
                           final String redirectUri, final String clientId, final String clientSecret,
                           final boolean post) {
        // The dialog is built on host.getActivity(), so the host must have an activity when
        // sign-in starts.
        final Dialog dialog = new Dialog(host.getActivity());
        dialog.setContentView(R.layout.auth_dialog);
        WebView browser = (WebView) dialog.findViewById(R.id.webv);
        browser.getSettings().setJavaScriptEnabled(true);
        // A fresh state of 32 hex digits (16 random bytes) per sign-in; only a redirect that
        // echoes it back is accepted, which ties the code to this dialog.
        final String state = newState();
        // The query parameters are appended directly, so authUrl must already end in "?" or "&".
        browser.loadUrl(authUrl + "response_type=code&client_id=" + clientId + "&state=" + state + "&redirect_uri=" + redirectUri);
        browser.setWebViewClient(new WebViewClient() {
            // handled ensures the code is taken only once, even if the redirect page finishes
            // loading more than once.
            public boolean handled = false;
            public final Intent result = new Intent();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The cheap "code=" check runs first; isAuthRedirect then requires redirectUri's
                // scheme, host and port, plus the same state.
                if (url.contains("code=") && !handled && isAuthRedirect(url, redirectUri, state)) {
                    String code = url.substring(url.indexOf("code=") + 5);
                    int pos = code.indexOf('&');
                    if (pos != -1) {
                        code = code.substring(0, pos);
                    }
                    handled = true;
                    result.putExtra("code", code);
                    host.getActivity().setResult(Activity.RESULT_OK, result);
                    dialog.dismiss();
                    CloudAdapter adapter = CloudAdapter.this;
                    AuthHost activity = host;
                    int finalRequestCode = requestCode;
                    String clientId1 = clientId;
                    String clientSecret1 = clientSecret;
                    String tokenUrl1 = tokenUrl;
                    String redirectUri1 = redirectUri;
                    boolean post1 = post;
                    // The exchange is a network call, so it runs on AppState's executor rather
                    // than the UI thread, and TokenGetTask calls the host back.
                    Objects.requireNonNull(adapter);
                    ((ThreadPoolExecutor) AppState.executor.value).execute(new TokenGetTask(adapter, tokenUrl1, clientId1,
                            redirectUri1, clientSecret1, code, activity, finalRequestCode, post1));
                } else if (url.contains("error=access_denied")) {
                    // A denial only sets a cancelled result: no token task runs, and onResult is
                    // not called from here.
                    result.putExtra("code", "");
                    handled = true;
                    host.getActivity().setResult(Activity.RESULT_CANCELED, result);
                    dialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        dialog.show();
        dialog.setTitle(R.string.cloud);
        dialog.setCancelable(true);
    }

    private static String newState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    private static boolean isAuthRedirect(String url, String redirectUri, String state) {
        Uri actual = Uri.parse(url);
        Uri expected = Uri.parse(redirectUri);
        if (expected.getScheme() == null || !expected.getScheme().equalsIgnoreCase(actual.getScheme())
                || expected.getHost() == null || !expected.getHost().equalsIgnoreCase(actual.getHost())
                || expected.getPort() != actual.getPort() || !actual.isHierarchical()) {
            return false;
        }
        // A missing state parameter gives null, which never equals the generated state.
        return state.equals(actual.getQueryParameter("state"));
    }
}
