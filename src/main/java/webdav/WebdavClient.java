package webdav;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WebDAV client of the disk: lists the root folder (PROPFIND), downloads (GET) and uploads (PUT)
 * files, authorized with the account's OAuth token.
 */
public class WebdavClient {

    /**
     * Server root. A setting, so tests can point it at a server on this machine.
     */
    public static URL baseUrl;

    static {
        try {
            baseUrl = new URL("https://webdav.yandex.ru:443");
        } catch (MalformedURLException e) {
            // The URL literal is fixed; the checked exception is wrapped only so the static
            // field can be assigned.
            throw new RuntimeException(e);
        }
    }

    public final WebdavAccount account;
    public final OkHttpClient http;

    public WebdavClient(WebdavAccount account, int timeout) {
        this.account = account;
        this.http = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    private Response send(String name, String method, RequestBody body, String depth) throws IOException {
        Request.Builder request = new Request.Builder()
                .url(new URL(baseUrl, "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")))
                .header("Authorization", "OAuth " + account.value)
                .method(method, body);
        if (depth != null) {
            request.header("Depth", depth);
        }
        Response response = http.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("WebDAV " + method + " /" + name + ": HTTP " + response.code());
        }
        return response;
    }

    /**
     * Names of the files (not folders) in the root folder.
     */
    public List<String> listFiles() throws IOException {
        List<String> names = new ArrayList<>();
        String query = "<?xml version=\"1.0\" encoding=\"utf-8\"?><propfind xmlns=\"DAV:\"><prop><resourcetype/></prop></propfind>";
        try (Response response = send("", "PROPFIND", RequestBody.create(query, MediaType.get("application/xml")), "1")) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // External entities and DTDs named in the response are read as empty, never fetched.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            NodeList entries = builder.parse(response.body().byteStream())
                    .getElementsByTagNameNS("DAV:", "response");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                if (entry.getElementsByTagNameNS("DAV:", "collection").getLength() > 0) {
                    continue;
                }
                String href = entry.getElementsByTagNameNS("DAV:", "href").item(0).getTextContent().trim();
                names.add(URLDecoder.decode(href.substring(href.lastIndexOf('/') + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("WebDAV listing not readable", e);
        }
        return names;
    }

    /**
     * Writes the root folder's file name into dest.
     */
    public void downloadFile(String name, File dest) throws IOException {
        try (Response response = send(name, "GET", null, null);
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Stores origin in the root folder as name, replacing a file of that name.
     */
    public void uploadFile(File origin, String name) throws IOException {
        send(name, "PUT", RequestBody.create(origin, MediaType.get("application/octet-stream")), null).close();
    }
}
