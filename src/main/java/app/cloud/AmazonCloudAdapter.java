/*
 * Cloud adapter that talks to a drive REST API over HttpURLConnection, sending accessToken as a
 * Bearer header. It depends on static state filled in order: authorize opens sign-in while
 * accessToken is null, the token exchange stores accessToken, and the endpoint response fills
 * metadataUrl and contentUrl. listFiles queries metadataUrl and records each listed name's id in
 * the shared fileIds map. downloadFile looks that id up by name under contentUrl, and uploadFile
 * posts a multipart body to contentUrl.
 */
package app.cloud;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import text.HtmlTags;

public class AmazonCloudAdapter extends CloudAdapter {
    /**
     * Static, so it is shared by every instance; it is set after the token exchange and read by
     * every request below.
     */
    public static String accessToken;
    /**
     * Base URLs from the endpoint response, passed to HtmlTags.buildUrl together with a relative
     * path; both must be set before listing or transferring files.
     */
    public static String metadataUrl;
    public static String contentUrl;
    /**
     * Where the account's metadataUrl and contentUrl are read after sign-in (BackgroundTask kind 1).
     * A setting, so tests can point it at a server on this machine.
     */
    public static String endpointUrl = "https://drive.amazonaws.com/drive/v1/account/endpoint";

    /**
     * Preleva una lista dei file contenuti nel cloud.
     * <p>
     * @param ext set di estensioni ammesse
     */
    @Override
    public List<String> listFiles(Set<String> ext) throws IOException, ParseException {
        List<String> list = new ArrayList<>();
        // fileIds is static and shared with the other adapters, so it is cleared first; otherwise
        // ids from an earlier listing would linger.
        fileIds.clear();
        // The server is asked for all files. An entry is listed only if ext contains its extension.
        final HttpURLConnection c = (HttpURLConnection) new URL(HtmlTags.buildUrl(
                new StringBuilder(), metadataUrl, "nodes?filters=kind:FILE"))
                .openConnection();
        c.setRequestMethod("GET");
        c.setRequestProperty("Authorization", "Bearer " + accessToken);
        c.connect();
        StringBuilder total = new StringBuilder();
        try {
            InputStream i = c.getInputStream();
            // Lines are rejoined with a newline, which the JSON parser skips between tokens.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(i, StandardCharsets.UTF_8), 8)) {
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line).append("\n");
                }
            }
        } finally {
            c.disconnect();
        }
        JSONObject root = (JSONObject) new JSONParser().parse(total.toString());
        // Every array value of the top-level object is scanned, whatever its key; non-object
        // elements and entries without a name are skipped. For example, with databaseExtensions
        // the name "Backup.DB" passes, because ".DB" is lower-cased to ".db" before the lookup.
        for (Object obj : root.values()) {
            if (obj instanceof JSONArray) {
                for (Object obj1 : (JSONArray) obj) {
                    if (obj1 instanceof JSONObject) {
                        JSONObject file = (JSONObject) obj1;
                        String name = (String) file.get("name");
                        if (name != null && hasAllowedExtension(name, ext)) {
                            list.add(name);
                            // A duplicate name overwrites the earlier id, so the list holds the
                            // name twice while downloadFile fetches the id listed last.
                            fileIds.put(name, (String) file.get("id"));
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Carica un file nel cloud.
     */
    @Override
    public void uploadFile(File file, String name) throws IOException {
        final HttpURLConnection c = (HttpURLConnection) new URL(
                HtmlTags.buildUrl(new StringBuilder(), contentUrl, "nodes?suppress=false"))
                .openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + accessToken);
        // The boundary A300x must match every delimiter line written below; the closing one ends
        // with two extra dashes.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=A300x");

        c.setDoInput(true);
        c.setDoOutput(true);
        c.setUseCaches(false);
        c.setRequestProperty("Connection", "Keep-Alive");
        c.connect();
        try {
            try (DataOutputStream w = new DataOutputStream(c.getOutputStream())) {
                w.writeBytes("--A300x\r\n");
                w.writeBytes("Content-Disposition: form-data; name=\"metadata\";\r\n\r\n");
                // writeBytes keeps only the low byte of each char, so parts that can hold
                // non-ASCII names go through getBytes as UTF-8 instead.
                w.write(("{\"name\":\"" + JSONObject.escape(name) + "\",\"kind\":\"FILE\"}\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                w.writeBytes("--A300x\r\n");
                w.write(("Content-Disposition: form-data; name=\"content\";filename=\"" + name + "\"\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                w.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                FileInputStream fi = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = fi.read(buffer)) > 0) {
                        w.write(buffer, 0, n);
                    }
                } finally {
                    fi.close();
                }
                w.writeBytes("\r\n--A300x--\r\n");
                w.flush();
            }
            // Reading the response code completes the request. An error status fails the upload.
            if (c.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
                throw new IOException("Upload failed: HTTP " + c.getResponseCode());
        } finally {
            c.disconnect();
        }
    }

    /**
     * Scarica un file dal cloud.
     */
    @Override
    public void downloadFile(String name, File file) throws IOException {
        // The URL is contentUrl + "nodes/" + id + "/content", with the id taken from fileIds, so
        // listFiles must have listed this name first.
        final HttpURLConnection c = (HttpURLConnection) new URL(HtmlTags.buildUrl(
                new StringBuilder().append(contentUrl).append("nodes/"),
                fileIds.get(name), "/content")).openConnection();
        c.setRequestMethod("GET");
        c.setRequestProperty("Authorization", "Bearer " + accessToken);
        c.connect();
        // An error status makes getInputStream throw IOException before the target file is opened,
        // so the file is not created in that case.
        try (InputStream is = c.getInputStream();
                FileOutputStream fs = new FileOutputStream(file)) {
            int n;
            byte[] buffer = new byte[1024];
            while ((n = is.read(buffer)) != -1) {
                fs.write(buffer, 0, n);
            }
        } finally {
            c.disconnect();
        }
    }

    @Override
    public boolean authorize(AuthHost activity, int requestCode) {
        // Returns true only when a token is already held; otherwise it opens the sign-in dialog
        // and returns false, and the caller continues from the host's onResult.
        if (accessToken == null) {
            // post is false, so TokenGetTask sends the token form in the query string of the token
            // URL.
            startOAuth(activity, requestCode,
                    "https://www.amazon.com/ap/oa?scope=clouddrive%3Aread_other%20clouddrive%3Awrite&",
                    "https://api.amazon.com/auth/o2/token", "http://localhost/",
                    "YOUR_AMAZON_CLIENT_ID",
                    "YOUR_AMAZON_CLIENT_SECRET", false);
        } else {
            return true;
        }
        return false;
    }
}
