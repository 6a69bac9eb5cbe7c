package app.cloud;

import dbxclient.DropboxClient;
import dbxclient.RawClient;

import dbxcore.Downloader;
import dbxcore.NetworkIoException;
import dbxcore.RequestUtil;
import dbxcore.UploadHandle;
import dbxcore.WrappedException;

import dbxfiles.CommitParams;
import dbxfiles.DownloadFailure;
import dbxfiles.DownloadFailureException;
import dbxfiles.DownloadParams;
import dbxfiles.EntryMetadata;
import dbxfiles.FileEntry;
import dbxfiles.FileRequests;
import dbxfiles.FileUploadHandle;
import dbxfiles.FolderContents;
import dbxfiles.ListFolderFailure;
import dbxfiles.ListFolderFailureException;
import dbxfiles.ListFolderParams;
import dbxfiles.SaveMode;
import dbxfiles.UploadFailure;
import dbxfiles.UploadFailureException;

import dbxhttp.HttpTransport;
import dbxhttp.UrlConnectionTransport;

import dbxio.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.ui.tasks.AppState;

public class DropboxCloudAdapter extends CloudAdapter {

    public static DropboxClient client;
    public static String accessToken;

    /**
     * Preleva una lista dei file contenuti nel cloud.
     * <p>
     * @param ext set di estensioni ammesse
     */
    @Override
    public List<String> listFiles(Set<String> ext) throws ListFolderFailureException {
        List<String> list = new ArrayList<>();
        FileRequests dbx = (FileRequests) client.files;
        // Lists path "". Only entries from this single response are read, and no continuation is
        // requested.
        ListFolderParams req = new ListFolderParams("", false, false, false, false, true, null, null, null, true);
        FolderContents files;
        try {
            RawClient rawClient = dbx.rawClient;
            files = rawClient.rpcStyle(rawClient.host.api, "2/files/list_folder", req, false,
                    ListFolderParams.Serializer.INSTANCE, FolderContents.Serializer.INSTANCE,
                    ListFolderFailure.Serializer.INSTANCE);
        } catch (WrappedException ex) {
            // The wrapped error becomes the typed list failure. Its request id, user message and
            // error value are kept.
            throw new ListFolderFailureException("2/files/list_folder", ex.requestId, ex.userMessage,
                    (ListFolderFailure) ex.errorValue);
        }
        List<EntryMetadata> entries = files.entries;
        if (entries != null) {
            for (EntryMetadata info : entries) {
                // Only FileEntry counts, so folders with matching names are skipped. fileIds is
                // not filled, because download addresses files by "/" + name.
                if (info instanceof FileEntry && hasAllowedExtension(info.getName(), ext)) {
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
            FileRequests dbx = (FileRequests) client.files;
            CommitParams.Builder builder = new CommitParams.Builder("/" + name);
            Objects.requireNonNull(dbx, "_client");
            Objects.requireNonNull(builder, "_builder");
            // OVERWRITE replaces an existing file with the same path.
            builder.mode = SaveMode.OVERWRITE;
            FileInputStream inputStream = new FileInputStream(file);
            CommitParams arg = new CommitParams(builder.path, builder.mode, false, null, false, null, false);
            RawClient rawClient = dbx.rawClient;
            String contentHost = rawClient.host.content;
            CommitParams.Serializer serializer = CommitParams.Serializer.INSTANCE;
            String uri = RequestUtil.buildUri(contentHost, "2/files/upload");
            ArrayList<HttpTransport.Header> headers = new ArrayList<>();
            rawClient.beforeRequest();
            rawClient.addAuthHeaders(headers);
            RequestUtil.addConfigHeaders(headers, rawClient.config);
            headers.add(new HttpTransport.Header("Content-Type", "application/octet-stream"));
            RequestUtil.addUserAgentHeader(headers, rawClient.config, "OfficialDropboxJavaSDKv2");
            // The body is raw bytes, so the commit parameters travel as JSON in this header.
            headers.add(new HttpTransport.Header("Dropbox-API-Arg", RawClient.argToJson(serializer, arg)));
            UrlConnectionTransport.StreamUpload writer;
            try {
                UrlConnectionTransport transport = (UrlConnectionTransport) rawClient.config.requestor;
                HttpURLConnection connection = transport.prepareConnection(uri, headers, true);
                connection.setRequestMethod("POST");
                writer = transport.new StreamUpload(connection);
            } catch (IOException ex) {
                throw new NetworkIoException(ex);
            }
            UploadHandle<FileEntry, UploadFailure, UploadFailureException> uploader =
                    new FileUploadHandle(writer, dbx.rawClient.userId);
            try {
                try {
                    // No progress callback during the upload.
                    writer.body.progressListener = null;
                    writer.upload(inputStream);
                } catch (StreamUtil.ReadException ex) {
                    // ReadException means reading the local file failed, and its cause is rethrown
                    // unchanged. Other IOExceptions come from the transport and become
                    // NetworkIoException.
                    throw ex.getCause();
                } catch (IOException ex) {
                    throw new NetworkIoException(ex);
                }
                // finish completes the request. close in finally runs even when the upload throws.
                uploader.finish();
            } finally {
                uploader.close();
            }
        } catch (Throwable ex) {
            // Lets checked exceptions leave a method that declares none. The caller sees the
            // original type, such as FileNotFoundException from opening the file.
            throw rethrow(ex);
        }
    }

    @Override
    public void downloadFile(String name, File file) throws NetworkIoException, IOException, DownloadFailureException {
        FileRequests dbx = (FileRequests) client.files;
        DownloadParams req = new DownloadParams("/" + name, null);
        List<HttpTransport.Header> headers = Collections.emptyList();
        Downloader resp;
        try {
            RawClient rawClient = dbx.rawClient;
            resp = rawClient.downloadStyle(rawClient.host.content, "2/files/download", req, false, headers,
                    DownloadParams.Serializer.INSTANCE, FileEntry.Serializer.INSTANCE,
                    DownloadFailure.Serializer.INSTANCE);
        } catch (WrappedException ex) {
            throw new DownloadFailureException("2/files/download", ex.requestId, ex.userMessage,
                    (DownloadFailure) ex.errorValue);
        }
        // The output file is created only after the download request succeeded.
        FileOutputStream outputStream = new FileOutputStream(file);
        Objects.requireNonNull(resp);
        try {
            StreamUtil.copy(resp.getInputStream(), outputStream, new byte[16384]);
        } catch (StreamUtil.WriteException ex) {
            // WriteException means writing the local file failed, and its cause is thrown as is.
            // Other IOExceptions become NetworkIoException. resp is always closed.
            throw ex.getCause();
        } catch (IOException ex) {
            throw new NetworkIoException(ex);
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
