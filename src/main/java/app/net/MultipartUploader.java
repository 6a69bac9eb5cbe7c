package app.net;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data POST to one URL. The constructor opens the connection; addField writes a
 * text part. The caller writes file parts through writer and outputStream, closes the body with
 * "--" + boundary + "--" and reads the reply from connection.
 */
public class MultipartUploader {

    /** The HttpURLConnection of the request. */
    public final Object connection;
    /** The part separator, also sent in the Content-Type header. */
    public final Object boundary;
    /** The raw request body stream. */
    public final Object outputStream;
    /** A UTF-8 PrintWriter over outputStream for the part headers and text fields. */
    public final Object writer;

    public MultipartUploader(String requestUrl) throws IOException {
        String separator = "===" + System.currentTimeMillis() + "===";
        HttpURLConnection http = (HttpURLConnection) new URL(requestUrl).openConnection();
        http.setUseCaches(false);
        http.setDoOutput(true);
        http.setDoInput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + separator);
        OutputStream out = http.getOutputStream();
        connection = http;
        boundary = separator;
        outputStream = out;
        writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
    }

    /** Writes one text field as its own part. */
    public void addField(String name, String value) {
        PrintWriter w = (PrintWriter) writer;
        w.append("--").append((String) boundary).append("\r\n");
        w.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append("\r\n");
        w.append("Content-Type: text/plain; charset=UTF-8").append("\r\n");
        w.append("\r\n");
        w.append(value).append("\r\n");
        w.flush();
    }
}
