/*
 * This cloud adapter signs in through the app's OAuth flow and then reaches Yandex storage over
 * WebDAV with the stored token. Each list, download or upload builds a fresh account and client
 * from AppState.clientId and accessToken, so all three depend on a token already being set.
 */
package app.cloud;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ui.tasks.AppState;

import webdav.WebdavAccount;
import webdav.WebdavClient;

public class YandexStorage extends CloudAdapter {

    public static String accessToken;

    @Override
    public boolean authorize(AuthHost host, int requestCode) {
        // authorize returns true only when a token is already held. Otherwise it starts OAuth and
        // returns false.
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
    public List<String> listFiles(Set<String> allowedExt) throws IOException {
        List<String> files = new ArrayList<>();
        WebdavAccount account = new WebdavAccount(AppState.clientId, accessToken);
        for (String name : new WebdavClient(account, 30000).listFiles()) {
            // Only names that pass the extension filter are returned. No ids are kept, because
            // downloads address files by name.
            if (hasAllowedExtension(name, allowedExt)) {
                files.add(name);
            }
        }
        return files;
    }

    @Override
    public void downloadFile(String name, File dest) throws IOException {
        WebdavAccount account = new WebdavAccount(AppState.clientId, accessToken);
        new WebdavClient(account, 30000).downloadFile(name, dest);
    }

    @Override
    public void uploadFile(File origin, String name) throws IOException {
        WebdavAccount account = new WebdavAccount(AppState.clientId, accessToken);
        // The upload client gets a value ten times the one used for listing and downloading.
        new WebdavClient(account, 300000).uploadFile(origin, name);
    }
}
