/*
 * Decodes a response body as text using the charset named in its Content-Type header, logs the
 * string, then hands it to the stored callback. The caller-supplied headers and body go to the
 * base request unchanged, with null headers replaced by an empty map.
 */
package ads.network;

import com.google.android.gms.internal.ads.y1_2;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import app.core.BaseRequest;
import app.core.CacheHeaderParser;
import app.core.NetworkResponse;
import app.core.ParsedResponse;
import app.core.RequestErrorListener;
import app.core.RequestLogger;

public final class CharsetStringRequest extends BaseRequest {
    public final Object lock;
    public final RequestLogger listener;
    public final Map headers;
    public final byte[] body;
    public final ResponseCallback callback;

    public CharsetStringRequest(int method, String url, ResponseCallback callback, RequestErrorListener  listener, byte[] body, Map headers, RequestLogger listener2) {
        super(method, url, listener);
        lock = new Object();
        this.body = body;
        this.headers = headers;
        this.listener = listener2;
        this.callback = callback;
    }

    @Override
    public final void deliverResponse(Object obj) {
        String str = (String) obj;
        this.listener.logResponse(str);
        y1_2 target;
        // The callback is read under the lock but called outside it, so it never runs while the
        // lock is held.
        synchronized (this.lock) {
            target = this.callback;
        }
        target.a(str);
    }

    @Override
    public final ParsedResponse parseNetworkResponse(NetworkResponse response) {
        String str;
        try {
            byte[] data = response.data;
            String charset = null;
            Map<String, String> responseHeaders = response.headers;
            // Used when there is no header map or no charset parameter; e.g. text/html;
            // charset=UTF-8 decodes as UTF-8.
            String encoding = "ISO-8859-1";
            if (responseHeaders != null) {
                String contentType = responseHeaders.get("Content-Type");
                if (contentType != null) {
                    String[] params = contentType.split(";", 0);
                    // Index 1 skips the media type; only a lowercase charset key with exactly one
                    // = is taken, and the first such parameter wins.
                    for (int i = 1; i < params.length; i++) {
                        String[] pair = params[i].trim().split("=", 0);
                        if (pair.length == 2 && pair[0].equals("charset")) {
                            charset = pair[1];
                            break;
                        }
                    }
                }
                if (charset != null) {
                    encoding = charset;
                }
            }
            str = new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            str = new String(response.data);
        }
        // Cache metadata parsed from the same response travels with the string.
        return new ParsedResponse<>(str, CacheHeaderParser.parse(response));
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map map = this.headers;
        return map == null ? Collections.emptyMap() : map;
    }

    @Override
    public final byte[] getBody() {
        byte[] bytes = this.body;
        return bytes == null ? null : bytes;
    }
}
