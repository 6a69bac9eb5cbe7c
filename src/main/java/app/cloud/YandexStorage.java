package app.cloud;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ui.tasks.AppState;

import webdav.WebdavAccount;
import webdav.WebdavStorage;

/**
 * Cloud adapter that builds a WebDAV account from the shared client id and the OAuth access token.
 */
public class YandexStorage extends CloudAdapter {

    /**
     * Null until OAuth completes. authorize starts the OAuth flow only while it is null.
     */
    public static String accessToken;

    @Override
    public boolean authorize(AuthHost host, int requestCode) {
        // Returns true at once when a token is present. Otherwise it starts OAuth and returns
        // false, and the result arrives later.
        if (accessToken != null) {
            return true;
        } else {
            String authorize = "https://oauth.yandex.com/authorize?";
            String token = "https://oauth.yandex.com/token";
            String redirect = "";
            String clientID = AppState.clientId;
            String clientSecret = AppState.clientSecret;
            startOAuth(host, requestCode, authorize, token, redirect, clientID, clientSecret, true);
        }
        return false;
    }

    @Override
    public List<String> listFiles(Set<String> allowedExt) {
        new ArrayList<>();
        WebdavAccount account = new WebdavAccount(AppState.clientId, accessToken);
        new WebdavStorage(account, 30000);
        // Always fails with a NullPointerException
        throw null;
    }

    @Override
    public void downloadFile(String name, File dest) {
        WebdavAccount account = new WebdavAccount(AppState.clientId, accessToken);
        new WebdavStorage(account, 30000);
        // Always fails with a NullPointerException
        throw null;
    }

    @Override
    public void uploadFile(File origin, String name) {
        WebdavAccount account = new WebdavAccount(AppState.clientId, accessToken);
        new WebdavStorage(account, 300000);
        // Always fails with a NullPointerException
        throw null;
    }
}
