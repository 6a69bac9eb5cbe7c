/*
 * Each test points one provider's static address and token at a local CloudStandInServer, so the
 * real provider adapters talk HTTP to an in-memory server. backupListRestore is the shared round
 * trip: two uploads, a filtered listing and a download checked with SQLite. The token tests run
 * TokenGetTask directly on the test thread and observe the host callback through a one-slot array.
 * The remaining tests check that a missing file or a rejected upload ends in the exception the
 * adapters throw.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dropbox.core.v2.files.DownloadErrorException;

import it.dv.pocket.engine.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import webdav.WebdavClient;

/**
 * Backs a small collection up to a stand-in cloud on this machine, lists it as the file chooser
 * does (database extensions) and restores it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    /**
     * The folder is deleted after each test, so every test begins with a new database and CSV.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudStandInServer server;
    private File collection;

    @Before
    public void setUp() throws Exception {
        server = new CloudStandInServer();
        collection = tmp.newFile("Coins.db");
        // newFile has already created an empty file with that name; deleting it lets
        // openOrCreateDatabase create the database itself.
        collection.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(collection, null);
        db.execSQL("CREATE TABLE coins (name TEXT)");
        db.execSQL("INSERT INTO coins VALUES ('Lira 1951')");
        db.close();
        // The CSV is uploaded with the database so the listing can show that the extension filter
        // drops it.
        File csv = tmp.newFile("coins.csv");
        try (FileOutputStream out = new FileOutputStream(csv)) {
            out.write("name\n".getBytes());
        }
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void backupListRestore(CloudAdapter adapter) throws Exception {
        adapter.uploadFile(collection, "Coins.db");
        adapter.uploadFile(new File(tmp.getRoot(), "coins.csv"), "coins.csv");
        // OneDrive queues its uploads; the others are done when uploadFile returns.
        for (int i = 0; i < 500 && server.count() < 2; i++) {
            Thread.sleep(10);
        }
        // Both files are on the server, so the single-entry result shows that only Coins.db
        // matched databaseExtensions.
        assertEquals(Collections.singletonList("Coins.db"), adapter.listFiles(CloudAdapter.databaseExtensions));
        File restored = new File(tmp.getRoot(), "restored.db");
        adapter.downloadFile("Coins.db", restored);
        // Opening the downloaded bytes as a database and reading the inserted row proves the
        // content came back whole.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(restored.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT name FROM coins", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Lira 1951", c.getString(0));
        }
        db.close();
    }

    @Test
    public void yandexBacksUpListsAndRestoresOverWebdav() throws Exception {
        WebdavClient.baseUrl = new URL(server.url());
        YandexStorage.accessToken = "token";
        backupListRestore(CloudAdapter.createAdapter(R.id.btn_yandex));
    }

    @Test
    public void tokenExchangeSignsDropboxInAndCallsTheHostBack() throws Exception {
        DropboxCloudAdapter.baseUrl = server.url();
        // The code passed here is the one the server grants, so a token is issued; 3 is the
        // request code the host must get back.
        int[] requestCode = exchangeToken(new DropboxCloudAdapter(), "the-code", 3);
        // Runs the work queued on the main looper so the host callback has happened before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals("issued-token", DropboxCloudAdapter.accessToken);
        // requestCode starts at 0, so reading 3 proves the callback ran with the request code it
        // was given.
        assertEquals(3, requestCode[0]);
        backupListRestore(CloudAdapter.createAdapter(R.id.btn_backup_dropbox));
    }

    @Test
    public void refusedTokenExchangeStillCallsTheHostBack() throws Exception {
        // The server answers this code with status 400 and no token; the test checks only that the
        // host is still called back.
        int[] requestCode = exchangeToken(new DropboxCloudAdapter(), "a-wrong-code", 3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, requestCode[0]);
    }

    @Test
    public void oneDriveSignsInThroughTheTokenAndBacksUpListsAndRestores() throws Exception {
        OneDriveStorage.baseUrl = server.url() + "v1.0";
        OneDriveStorage.client = null;
        int[] requestCode = exchangeToken(new OneDriveStorage(), "the-code", 4);
        // Sign-in runs on the drive client's pool and reports on the main thread.
        for (int i = 0; i < 500 && requestCode[0] == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(4, requestCode[0]);
        backupListRestore(CloudAdapter.createAdapter(R.id.btn_backup_onedrive));
    }

    /** Runs the token exchange for the adapter; the array holds the request code the host is called back with. */
    private int[] exchangeToken(CloudAdapter cloud, String authCode, int request) {
        // setup creates, starts and resumes the activity, giving the host a live Activity to
        // return.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] requestCode = {0};
        AuthHost host = new AuthHost() {
            @Override
            public void onResult(int code, CloudAdapter adapter) {
                requestCode[0] = code;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        // run() is called directly, so the exchange happens on the test thread and only the host
        // callback may be deferred.
        new TokenGetTask(cloud, server.url() + "oauth2/token", "id", "http://localhost",
                "secret", authCode, host, request, true).run();
        return requestCode;
    }

    @Test(expected = DownloadErrorException.class)
    public void dropboxRestoreOfMissingBackupFails() throws Exception {
        DropboxCloudAdapter.baseUrl = server.url();
        // The client is built against the local server, and that server answers an unknown name
        // with a 409 not_found error.
        DropboxCloudAdapter.client = DropboxCloudAdapter.newClient("token");
        new DropboxCloudAdapter().downloadFile("Missing.db", new File(tmp.getRoot(), "missing.db"));
    }

    @Test(expected = IOException.class)
    public void amazonUploadTheServerRejectsFails() throws Exception {
        AmazonCloudAdapter.accessToken = "token";
        // The server has no route under missing/, so the upload gets a 404, which the test expects
        // to surface as IOException.
        AmazonCloudAdapter.contentUrl = server.url() + "missing/";
        new AmazonCloudAdapter().uploadFile(collection, "Coins.db");
    }
}
