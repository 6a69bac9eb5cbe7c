package app.cloud;

import com.box.sdk.BoxAPIConnection;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import app.ui.tasks.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BoxCloudAdapter extends CloudAdapter {

    public static BoxAPIConnection client;
    public static String accessToken;
    /**
     * API and upload base URLs; null keeps Box's own. Tests point them at a server on this machine.
     */
    public static String baseUrl;
    public static String uploadUrl;

    /**
     * Builds the client for a token, on baseUrl and uploadUrl when they are set.
     */
    public static BoxAPIConnection newClient(String token) {
        BoxAPIConnection api = new BoxAPIConnection(token) {
            @Override
            protected OkHttpClient.Builder modifyHttpClientBuilder(OkHttpClient.Builder builder) {
                // A plain "http:" base URL (a server on this machine) needs cleartext connections.
                return baseUrl != null && baseUrl.startsWith("http:")
                        ? builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                        : builder;
            }
        };
        if (baseUrl != null) {
            api.setBaseURL(baseUrl);
        }
        if (uploadUrl != null) {
            api.setBaseUploadURL(uploadUrl);
        }
        return api;
    }

    /**
     * Preleva una lista dei file contenuti nel cloud.
     * <p>
     * @param ext set di estensioni ammesse
     */
    @Override
    public List<String> listFiles(Set<String> ext) {
        List<String> list = new ArrayList<>();
        fileIds.clear();
        BoxAPIConnection client = BoxCloudAdapter.client;
        // Listing and upload both use folder id "0", so uploads appear in the next listing.
        for (BoxItem.Info info : new BoxFolder(client, "0").getChildren()) {
            if (hasAllowedExtension(info.getName(), ext)) {
                list.add(info.getName());
                fileIds.put(info.getName(), info.getID());
            }
        }
        return list;
    }

    /**
     * Carica un file nel cloud.
     */
    @Override
    public void uploadFile(File file, String name) throws IOException {
        FileInputStream fi = new FileInputStream(file);
        BoxAPIConnection client = BoxCloudAdapter.client;
        try {
            // Same folder "0" that listFiles reads. The created Info is not kept.
            new BoxFolder(client, "0").uploadFile(fi, name);
        } finally {
            fi.close();
        }
    }

    @Override
    public void downloadFile(String name, File file) throws IOException {
        // The file is created or truncated before the id is looked up. A name missing from fileIds
        // still leaves an empty file.
        FileOutputStream fs = new FileOutputStream(file);
        BoxAPIConnection client = BoxCloudAdapter.client;
        String id = fileIds.get(name);
        try {
            // Read and write errors come back as BoxAPIException; fs is closed either way.
            new BoxFile(client, id).download(fs);
        } finally {
            fs.close();
        }
    }

    @Override
    public boolean authorize(AuthHost activity, int requestCode) {
        if (accessToken == null) {
            startOAuth(activity, requestCode,
                    "https://app.box.com/api/oauth2/authorize?",
                    "https://app.box.com/api/oauth2/token", "http://localhost",
                    AppState.boxClientId,
                    AppState.boxClientSecret, true);
        } else {
            return true;
        }
        return false;
    }
}
