/*
 * A single synchronized handler receives every request and chooses a provider's behaviour from the
 * path and method. All providers share one name-to-bytes map, so tests can seed, clear or count it
 * directly. The branch order matters: the specific provider routes are tried before the generic
 * WebDAV PUT and GET at the end. Apart from the token exchange, a request without an Authorization
 * header is refused with 401.
 */
package app.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in cloud on the loopback interface for tests: keeps files in memory and answers the
 * Dropbox API shapes (list_folder, upload, download under /2/files/), WebDAV (PROPFIND, GET,
 * PUT on /name), OneDrive (children, content under /v1.0/drive/), Box (folder 0's items, upload,
 * content under /2.0/), Amazon Cloud Drive (account endpoint, nodes under /metadata/ and /content/)
 * and an OAuth token exchange (/oauth2/token).
 */
final class CloudStandInServer implements AutoCloseable {
    /**
     * A sorted map, so every listing returns the names in alphabetical order.
     */
    final Map<String, byte[]> files = new TreeMap<>();
    private final HttpServer server;

    CloudStandInServer() throws IOException {
        // Port 0 lets the system choose a free port, and the bind to loopback keeps the server
        // local; url() reports the chosen port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context on "/" sends every path to handle, which does all the routing.
        server.createContext("/", this::handle);
        server.start();
    }

    String url() {
        // Ends with "/", so callers append paths such as "v1.0" or "oauth2/token" directly.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static String dropboxFile(String name, int size) {
        // Builds the file metadata JSON the Dropbox client reads, with the lower-case path derived
        // from the name.
        return "{\".tag\":\"file\",\"name\":\"" + name + "\",\"id\":\"id:" + name + "\",\"path_lower\":\"/"
                + name.toLowerCase() + "\",\"path_display\":\"/" + name + "\",\"client_modified\":\"2024-01-01T00:00:00Z\","
                + "\"server_modified\":\"2024-01-01T00:00:00Z\",\"rev\":\"0123456789abc\",\"size\":" + size + "}";
    }

    private static String oneDriveItem(String name) {
        return "{\"id\":\"item-" + name + "\",\"name\":\"" + name + "\",\"file\":{}}";
    }

    /** Box ids are numeric. */
    private static String boxId(String name) {
        // Reading the hash as unsigned always gives plain digits, so the id matches the \d+
        // download route; for example a hash of -1 becomes "4294967295".
        return Integer.toUnsignedString(name.hashCode());
    }

    private static String boxFile(String name, int size) {
        return "{\"type\":\"file\",\"id\":\"" + boxId(name) + "\",\"name\":\"" + name + "\",\"size\":" + size + "}";
    }

    private static String amazonNode(String name) {
        return "{\"id\":\"node-" + name + "\",\"name\":\"" + name + "\",\"kind\":\"FILE\"}";
    }

    /** Keeps the file part of a multipart/form-data upload under the "name" its JSON part gives. */
    private String putMultipart(HttpExchange ex, byte[] body) {
        // For a header "multipart/form-data; boundary=XYZ" the separator in the body becomes
        // "--XYZ".
        String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        String name = null;
        byte[] data = null;
        // ISO_8859_1 maps each byte to exactly one char and back, so binary file bytes survive the
        // string split unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            // A part's headers end at the first blank line; pieces without one, such as the
            // preamble and the closing "--", are skipped.
            int start = part.indexOf("\r\n\r\n");
            if (start >= 0) {
                // Drops the CRLF that comes before the next boundary, leaving only the part's
                // content.
                String content = part.substring(start + 4, part.length() - 2);
                Matcher m = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(content);
                // A part whose headers contain filename= holds the file bytes; otherwise its JSON
                // is searched for the "name" to store them under.
                if (part.substring(0, start).contains("filename=")) {
                    data = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if (m.find()) {
                    name = m.group(1);
                }
            }
        }
        files.put(name, data);
        return name;
    }

    private void replyFile(HttpExchange ex, String name) throws IOException {
        byte[] data = files.get(name);
        // A missing name gets a 404 with an empty body.
        reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
    }

    /**
     * Synchronized with handle, so a test polling the count never reads the map while a request is
     * changing it.
     */
    synchronized int count() {
        return files.size();
    }

    private static String argPath(HttpExchange ex) {
        // Reads the name from the Dropbox-API-Arg header without its leading slash:
        // {"path":"/Coins.db"} gives "Coins.db".
        Matcher m = Pattern.compile("\"path\"\\s*:\\s*\"/([^\"]*)\"").matcher(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Synchronized, so concurrent requests change and read the map one at a time.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        // The body is read in full before routing, so every branch can use it.
        byte[] body = readAll(ex.getRequestBody());
        boolean authorized = ex.getRequestHeaders().getFirst("Authorization") != null;
        // The token exchange is matched before the Authorization check, so it is answered whether
        // or not that header is present.
        if (path.equals("/oauth2/token")) {
            // Grants a token only for the code the test's browser step returned.
            boolean granted = new String(body, StandardCharsets.UTF_8).contains("code=the-code&");
            // A granted code gets 200 with a token; any other code gets 400 with an empty JSON
            // object.
            reply(ex, granted ? 200 : 400, (granted ? "{\"access_token\":\"issued-token\"}" : "{}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (!authorized) {
            // Every other route needs an Authorization header; its value is never checked.
            reply(ex, 401, new byte[0], null);
        } else if (path.equals("/v1.0/drive/root/children")) {
            StringBuilder items = new StringBuilder();
            for (String name : files.keySet()) {
                items.append(items.length() > 0 ? "," : "").append(oneDriveItem(name));
            }
            reply(ex, 200, ("{\"value\":[" + items + "]}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (method.equals("PUT") && path.startsWith("/v1.0/drive/root/children/") && path.endsWith("/content")) {
            // Takes the name from between the prefix and "/content":
            // "/v1.0/drive/root/children/Coins.db/content" gives "Coins.db".
            String name = path.substring("/v1.0/drive/root/children/".length(), path.length() - "/content".length());
            files.put(name, body);
            reply(ex, 201, oneDriveItem(name).getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.startsWith("/v1.0/drive/items/item-") && path.endsWith("/content")) {
            // The id has the form item-<name> that oneDriveItem hands out, so removing the prefix
            // gives back the stored name.
            byte[] data = files.get(path.substring("/v1.0/drive/items/item-".length(), path.length() - "/content".length()));
            reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
        } else if (path.equals("/2.0/folders/0/items/")) {
            StringBuilder entries = new StringBuilder();
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                entries.append(entries.length() > 0 ? "," : "").append(boxFile(f.getKey(), f.getValue().length));
            }
            // The listing reports its limit, and all files fit in this one response.
            reply(ex, 200, ("{\"entries\":[" + entries + "],\"limit\":1000}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (method.equals("POST") && path.equals("/2.0/files/content")) {
            String name = putMultipart(ex, body);
            // Answers with the metadata of the file just stored, sized from the bytes putMultipart
            // kept.
            reply(ex, 201, ("{\"total_count\":1,\"entries\":[" + boxFile(name, files.get(name).length) + "]}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.matches("/2\\.0/files/\\d+/content")) {
            // Splitting "/2.0/files/123/content" on "/" gives "", "2.0", "files", "123" and
            // "content", so index 3 is the id.
            String id = path.split("/")[3];
            // Finds the stored name whose boxId equals the requested id.
            replyFile(ex, files.keySet().stream().filter(name -> boxId(name).equals(id)).findFirst().orElse(""));
        } else if (path.equals("/drive/v1/account/endpoint")) {
            // The URLs point back at this server, so the Amazon requests that follow also arrive
            // here.
            reply(ex, 200, ("{\"metadataUrl\":\"" + url() + "metadata/\",\"contentUrl\":\"" + url() + "content/\"}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.equals("/metadata/nodes") && "filters=kind:FILE".equals(ex.getRequestURI().getQuery())) {
            StringBuilder nodes = new StringBuilder();
            for (String name : files.keySet()) {
                nodes.append(nodes.length() > 0 ? "," : "").append(amazonNode(name));
            }
            reply(ex, 200, ("{\"count\":" + files.size() + ",\"data\":[" + nodes + "]}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (method.equals("POST") && path.equals("/content/nodes")) {
            // Stores the upload through putMultipart and answers with the new node's metadata.
            reply(ex, 201, amazonNode(putMultipart(ex, body)).getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.startsWith("/content/nodes/node-") && path.endsWith("/content")) {
            replyFile(ex, path.substring("/content/nodes/node-".length(), path.length() - "/content".length()));
        } else if (path.equals("/2/files/list_folder")) {
            StringBuilder entries = new StringBuilder();
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                entries.append(entries.length() > 0 ? "," : "").append(dropboxFile(f.getKey(), f.getValue().length));
            }
            // has_more is false, so the client stops after this one page.
            reply(ex, 200, ("{\"entries\":[" + entries + "],\"cursor\":\"c\",\"has_more\":false}").getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.equals("/2/files/upload")) {
            String name = argPath(ex);
            // Dropbox uploads send the raw bytes as the body, and the name comes from the header.
            files.put(name, body);
            reply(ex, 200, dropboxFile(name, body.length).getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.equals("/2/files/download")) {
            String name = argPath(ex);
            byte[] data = files.get(name);
            if (data == null) {
                // A 409 whose error body has the path and not_found tags, which the Dropbox client
                // reads as a download error.
                reply(ex, 409, "{\"error_summary\":\"path/not_found/\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                // The Dropbox client reads a download's metadata from this header, not from the
                // body.
                ex.getResponseHeaders().add("Dropbox-API-Result", dropboxFile(name, data.length));
                reply(ex, 200, data, "application/octet-stream");
            }
        } else if (method.equals("PROPFIND")) {
            // The first response describes the root as a collection; each stored file follows with
            // an empty resourcetype.
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">"
                    + "<d:response><d:href>/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype></d:prop></d:propstat></d:response>");
            for (String name : files.keySet()) {
                xml.append("<d:response><d:href>/").append(name).append("</d:href><d:propstat><d:prop><d:resourcetype/></d:prop></d:propstat></d:response>");
            }
            reply(ex, 207, xml.append("</d:multistatus>").toString().getBytes(StandardCharsets.UTF_8), "application/xml");
        } else if (method.equals("PUT")) {
            // The name is URL-decoded, so "/My%20Coins.db" is stored as "My Coins.db".
            files.put(URLDecoder.decode(path.substring(1), "UTF-8"), body);
            reply(ex, 201, new byte[0], null);
        } else if (method.equals("GET") && files.containsKey(URLDecoder.decode(path.substring(1), "UTF-8"))) {
            reply(ex, 200, files.get(URLDecoder.decode(path.substring(1), "UTF-8")), "application/octet-stream");
        } else {
            reply(ex, 404, new byte[0], null);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads until read returns -1, the end of the body.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().add("Content-Type", type);
        }
        // In HttpServer, a length of -1 means no body and 0 would mean chunked, so empty replies
        // pass -1.
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
