package app.cloud;

import boxapi.BoxClient;
import boxapi.BoxEntry;
import boxapi.BoxFileRef;
import boxapi.BoxFolderIterator;
import boxapi.BoxHttpRequest;
import boxapi.BoxHttpResponse;
import boxapi.BoxJsonResponse;
import boxapi.BoxNetworkException;
import boxapi.BoxUploadRequest;

import jsonvalue.JsonNode;

import app.ui.tasks.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BoxCloudAdapter extends CloudAdapter {

    public static BoxClient client;
    public static String accessToken;

    /**
     * Preleva una lista dei file contenuti nel cloud.
     * <p>
     * @param ext set di estensioni ammesse
     */
    @Override
    public List<String> listFiles(Set<String> ext) {
        List<String> list = new ArrayList<>();
        fileIds.clear();
        BoxClient client = BoxCloudAdapter.client;
        String baseUrl = client.getBaseUrl();
        // Listing and upload both use folder id "0", so uploads appear in the next listing.
        String itemsUrl = String.format(baseUrl + "folders/%s/items/", "0");
        URL url = null;
        try {
            url = new URL(itemsUrl);
        } catch (MalformedURLException e) {
            // URL non valido: resta null
        }
        BoxFolderIterator entries = new BoxFolderIterator(client, url);
        while (entries.hasNext()) {
            BoxEntry.Info info = (BoxEntry.Info) entries.next();
            if (hasAllowedExtension(info.name, ext)) {
                list.add(info.name);
                fileIds.put(info.name, info.getId());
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
        BoxClient client = BoxCloudAdapter.client;
        String uploadUrl = client.getUploadUrl();
        String contentUrl = String.format(uploadUrl + "files/content");
        URL url = null;
        try {
            url = new URL(contentUrl);
        } catch (MalformedURLException e) {
            // URL non valido: resta null
        }
        final BoxUploadRequest uploader = new BoxUploadRequest(client, url);
        // Same folder "0" that listFiles reads.
        uploader.fields.put("parent_id", "0");
        uploader.inputStream = fi;
        uploader.fileName = name;
        // Only the first entry of the upload response is read. A response with no entries throws
        // here.
        JsonNode info = JsonNode.parse(((BoxJsonResponse) uploader.send())
                .getJson()).get("entries").asArray().get(0).asObject();
        String id = info.get("id").asString();
        BoxFileRef metadata = new BoxFileRef(client, id);
        // The created Info is not kept.
        metadata.new Info(info);
        fi.close();
    }

    @Override
    public void downloadFile(String name, File file) throws IOException {
        // The file is created or truncated before the id is looked up. A name missing from fileIds
        // still leaves an empty file.
        FileOutputStream fs = new FileOutputStream(file);
        BoxClient client = BoxCloudAdapter.client;
        String id = fileIds.get(name);
        String baseUrl = client.getBaseUrl();
        String contentUrl = String.format(baseUrl + "files/%s/content", id);
        URL url = null;
        try {
            url = new URL(contentUrl);
        } catch (MalformedURLException e) {
            // URL non valido: resta null
        }
        BoxHttpResponse resp = new BoxHttpRequest(client, url, "GET").send();
        InputStream is = resp.getBody(null);
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = is.read(buffer)) != -1) {
                fs.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Read and write errors are rewrapped. disconnect runs either way, and fs is closed
            // only after that.
            throw new BoxNetworkException("Couldn't connect to the Box API due to a network error.", e);
        } finally {
            resp.disconnect();
        }
        fs.close();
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
