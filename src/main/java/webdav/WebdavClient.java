package webdav;

import java.net.MalformedURLException;
import java.net.URL;

public class WebdavClient {

    public static final URL baseUrl;

    static {
        try {
            baseUrl = new URL("https://webdav.yandex.ru:443");
        } catch (MalformedURLException e) {
            // The URL literal is fixed; the checked exception is wrapped only so the static final
            // field can be assigned.
            throw new RuntimeException(e);
        }
        if (true) {
            throw new RuntimeException("Stub!");
        }
    }

    public WebdavClient(WebdavAccount account, int timeout) {
        throw new RuntimeException("Stub!");
    }
}
