package app.cloud;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;

/**
 * Cloud adapter backed by the drive's REST API. The signed-in token lives in the static
 * accessToken field, so every instance shares it.
 */
public class OneDriveStorage extends CloudAdapter {

    /**
     * Null until sign-in succeeds. authorize starts sign-in only while it is null, and the list,
     * download and upload methods use it with no null check.
     */
    public static String accessToken;
    /**
     * The drive's REST root, ending in "/". A setting, so tests can point it at a server on this
     * machine.
     */
    public static String baseUrl = "https://api.onedrive.com/v1.0/drive/";

    /**
     * Returns true when a session already exists. Otherwise it starts sign-in and returns false,
     * and the result arrives later through host.onResult with the same requestCode.
     */
    @Override
    public boolean authorize(AuthHost host, int requestCode) {
        if (accessToken == null) {
            startOAuth(host, requestCode,
                    "https://login.live.com/oauth20_authorize.srf?scope=onedrive.appfolder&",
                    "https://login.live.com/oauth20_token.srf", "https://login.live.com/oauth20_desktop.srf",
                    AppState.oneDriveClientId, AppState.oneDriveClientSecret, true);
            return false;
        }
        return true;
    }

    /**
     * Opens a request on path under baseUrl with the bearer token; errors surface as IOException.
     */
    private static HttpURLConnection open(String path, String method) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + accessToken);
        return c;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int read;
        while ((read = stream.read(buf)) != -1) {
            sink.write(buf, 0, read);
        }
        stream.close();
        return sink.toByteArray();
    }

    @Override
    public List<String> listFiles(Set<String> allowedExt) throws IOException {
        // Cleared first so names from an earlier listing no longer map to their old ids.
        fileIds.clear();
        ArrayList<String> files = new ArrayList<>();

        HttpURLConnection call = open("root/children", "GET");
        JSONObject page;
        try {
            page = (JSONObject) new JSONParser()
                    .parse(new String(readAll(call.getInputStream()), StandardCharsets.UTF_8));
        } catch (org.json.simple.parser.ParseException e) {
            throw new IOException("Unreadable children page", e);
        }
        // Folders have no "file" facet and are skipped.
        for (Object o : (JSONArray) page.get("value")) {
            JSONObject item = (JSONObject) o;
            String name = (String) item.get("name");
            if (item.get("file") != null && hasAllowedExtension(name, allowedExt)) {
                files.add(name);
                fileIds.put(name, (String) item.get("id"));
            }
        }
        return files;
    }

    @Override
    public void downloadFile(final String name, File dest) throws IOException {
        // The item id is looked up in fileIds by the display name that listFiles recorded.
        String itemId = (String) fileIds.get(name);
        InputStream content = open("items/" + itemId + "/content", "GET").getInputStream();
        FileOutputStream os = new FileOutputStream(dest);
        // Copies in 8 KB chunks until read returns -1.
        byte[] buf = new byte[8192];
        int len;
        while ((len = content.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
        os.close();
        content.close();
    }

    /**
     * Queues the upload and returns right away. Errors are ignored, so the caller gets no result.
     */
    @Override
    public void uploadFile(File origin, String name) {
        try {
            // The whole file is read into memory before sending, so the caller may delete it.
            final byte[] data = readAll(new FileInputStream(origin));
            final String path = "root/children/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + "/content";
            ((ThreadPoolExecutor) AppState.executor.value).execute(() -> {
                try {
                    HttpURLConnection request = open(path, "PUT");
                    request.setDoOutput(true);
                    request.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = request.getOutputStream();
                    out.write(data);
                    out.close();
                    request.getResponseCode();
                    request.disconnect();
                } catch (IOException ignored) {
                }
            });
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
