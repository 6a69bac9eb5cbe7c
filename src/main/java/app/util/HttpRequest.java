/*
 * Sends form parameters and reads the reply over a caller-supplied connection. writeParams encodes
 * a map into output, and readResponse reads the reply from connection. Both connection and output
 * must be set before either method is called, since neither is assigned here.
 */
package app.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequest {

    public final URL url;
    public HttpURLConnection connection;
    public OutputStream output;

    public HttpRequest(String urlString) throws MalformedURLException {
        this.url = new URL(urlString);
    }

    /**
     * Lines are joined with no separator, so a reply of "a\nb" comes back as "ab".
     */
    public String readResponse() throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
            connection.disconnect();
            output.close();
        }
    }

    public HttpRequest writeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are written URL-encoded in UTF-8, in map iteration order: {a=1, b="x y"} gives
            // "a=1&b=x+y". An empty map writes an empty body.
            sb.append(first?"":"&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            if (first) {
                first = false;
            }
        }
        String text = sb.toString();

        // Closing the BufferedWriter also closes output, so the parameters can be written only
        // once per request.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
        writer.write(text);
        writer.close();

        // Returning this lets readResponse be chained straight after the write.
        return this;
    }
}
