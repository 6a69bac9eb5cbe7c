package app.cloud;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.ui.tasks.AppState;

public class DropboxCloudAdapter extends CloudAdapter {

    public static DbxClientV2 client;
    public static String accessToken;
    /**
     * Where API and content requests go, ending in "/"; null keeps Dropbox's own hosts. Tests point
     * it at a server on this machine.
     */
    public static String baseUrl;

    /**
     * Builds the client for a token. Requests are sent to baseUrl when it is set.
     */
    public static DbxClientV2 newClient(String token) {
        DbxRequestConfig config = DbxRequestConfig.newBuilder("banknote-collection")
                .withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                    @Override
                    protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
                        // "https://host/2/files/..." keeps its path after baseUrl.
                        String target = baseUrl == null ? url : baseUrl + url.substring(url.indexOf('/', 8) + 1);
                        return super.prepRequest(target, headers, streaming);
                    }
                }).build();
        return new DbxClientV2(config, token);
    }

    /**
     * Preleva una lista dei file contenuti nel cloud.
     * <p>
     * @param ext set di estensioni ammesse
     */
    @Override
    public List<String> listFiles(Set<String> ext) throws ListFolderErrorException {
        List<String> list = new ArrayList<>();
        DbxUserFilesRequests dbx = client.files();
        // Lists path "". Continuation pages are requested while the response reports more entries.
        List<Metadata> entries = new ArrayList<>();
        ListFolderResult files;
        try {
            files = dbx.listFolder("");
            entries.addAll(files.getEntries());
            while (files.getHasMore()) {
                files = dbx.listFolderContinue(files.getCursor());
                entries.addAll(files.getEntries());
            }
        } catch (ListFolderErrorException ex) {
            throw ex;
        } catch (DbxException ex) {
            throw rethrow(ex);
        }
        if (entries != null) {
            for (Metadata info : entries) {
                // Only FileMetadata counts, so folders with matching names are skipped. fileIds is
                // not filled, because download addresses files by "/" + name.
                if (info instanceof FileMetadata && hasAllowedExtension(info.getName(), ext)) {
                    list.add(info.getName());
                }
            }
        }
        return list;
    }

    /**
     * Carica un file nel cloud.
     */
    @Override
    public void uploadFile(File file, String name) {
        try {
            DbxUserFilesRequests dbx = client.files();
            FileInputStream inputStream = new FileInputStream(file);
            try {
                // OVERWRITE replaces an existing file with the same path. No progress callback
                // during the upload.
                dbx.uploadBuilder("/" + name).withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Throwable ex) {
            // Lets checked exceptions leave a method that declares none. The caller sees the
            // original type, such as FileNotFoundException from opening the file.
            throw rethrow(ex);
        }
    }

    @Override
    public void downloadFile(String name, File file) throws NetworkIOException, IOException, DownloadErrorException {
        DbxUserFilesRequests dbx = client.files();
        DbxDownloader<FileMetadata> resp;
        try {
            resp = dbx.download("/" + name);
        } catch (DownloadErrorException | NetworkIOException ex) {
            throw ex;
        } catch (DbxException ex) {
            throw rethrow(ex);
        }
        // The output file is created only after the download request succeeded.
        Objects.requireNonNull(resp);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Read errors from the connection become NetworkIOException; resp is always closed.
                resp.download(outputStream);
            } finally {
                outputStream.close();
            }
        } catch (DbxException ex) {
            throw rethrow(ex);
        } finally {
            resp.close();
        }
    }

    @Override
    public boolean authorize(AuthHost activity, int requestCode) {
        if (accessToken == null) {
            startOAuth(activity, requestCode,
                    "https://www.dropbox.com/oauth2/authorize?",
                    "https://api.dropboxapi.com/oauth2/token", "http://localhost",
                    AppState.dropboxClientId,
                    AppState.dropboxClientSecret, true);
        } else {
            return true;
        }
        return false;
    }

    // Rilancia l'eccezione così com'è senza doverla dichiarare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
