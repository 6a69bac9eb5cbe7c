/*
 * The whole app is driven through its screens: setUp starts it from the splash screen, waits until
 * the collections are loaded and stores one issuer with one coin. backUpAndPick runs one backup
 * and restore cycle through MascheraConfig and MascheraFileChooser and passes the chooser's result
 * back to the config screen by hand. The loop test repeats this cycle for each provider, and the
 * other test deletes the backup before the pick to reach the restore error. The server is started
 * before each test and stopped after it.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inspector.WindowInspector;

import app.db.Database;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.BackgroundTask;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import webdav.WebdavClient;

/**
 * Every provider, its address on the stand-in cloud and its token in place as after a sign-in: a
 * backup from the config screen's backup dialog, then Restore, the file chooser's list and a pick
 * bring the items back into an emptied collection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudScreensTest {
    private CloudStandInServer server;

    @Before
    public void startWithOneCoin() throws Exception {
        server = new CloudStandInServer();
        // ACTION_MAIN starts the splash screen as a launcher would; the desktop is then built from
        // the intent the splash starts.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Robolectric.buildActivity(MascheraDesktop.class, ProgramStartTest.waitForStartedActivity(splash)).setup();
        // Loading runs in the background, so the test waits for it before touching the database.
        waitFor(() -> AppState.collections != null);
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        italy.title = "Italia";
        // The issuer is stored before the coin, because the coin is built from the issuer and
        // belongs to it.
        Database.db.getIssuerDao().insertSection(italy);
        Verse coin = new Verse(italy);
        coin.label = "100 Lire";
        Database.db.getDenominationDao().insertTemplate(coin);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper and sleeps 50 ms; more than 600 passes, about 30
        // seconds, fails the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 600);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Each provider's address settings on the stand-in and its token in place, as after a sign-in. */
    private void signIn(AuthHost host) throws Exception {
        String url = server.url();
        DropboxCloudAdapter.baseUrl = url;
        // The assignment inside the argument stores the token and builds the client with that same
        // value.
        DropboxCloudAdapter.client = DropboxCloudAdapter.newClient(DropboxCloudAdapter.accessToken = "token");
        WebdavClient.baseUrl = new URL(url);
        YandexStorage.accessToken = "token";
        // The chained assignment sends both regular and upload requests to the same server.
        BoxCloudAdapter.baseUrl = BoxCloudAdapter.uploadUrl = url;
        BoxCloudAdapter.client = BoxCloudAdapter.newClient(BoxCloudAdapter.accessToken = "token");
        // authorize builds the drive client from the token
        OneDriveStorage.baseUrl = url + "v1.0";
        OneDriveStorage.accessToken = "token";
        // Amazon's sign-in ends by reading the account's endpoints
        AmazonCloudAdapter.endpointUrl = url + "drive/v1/account/endpoint";
        AmazonCloudAdapter.accessToken = "token";
        // Runs directly on the test thread with the config screen as host and request code 0, so
        // the endpoints are read before any backup starts.
        new BackgroundTask(new AmazonCloudAdapter(), host, 0).run();
    }

    /** Backs up from the dialog, empties the collection and picks the backup from the chooser's list. */
    private MascheraConfig backUpAndPick(int backupButton, int listButton, Runnable beforePick) throws Exception {
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        signIn(config);
        // Lets callbacks queued on the main thread by the sign-in steps run before the buttons are
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        config.findViewById(R.id.btnConfBackup).performClick();
        // The backup dialog opened by the previous click holds one button per provider.
        config.dialog.findViewById(backupButton).performClick();
        // Each cycle starts with an empty server, so a count of 1 means this backup has arrived.
        waitFor(() -> server.count() == 1);
        // The coins are emptied so that only a successful restore can bring "100 Lire" back.
        Database.db.getDenominationDao().clearAll();
        config.findViewById(R.id.btnConfRestore).performClick();
        // Restore starts the file chooser for a result, and the request is captured so the chooser
        // can be built from its intent.
        ShadowActivity.IntentForResult request = shadowOf(config).getNextStartedActivityForResult();
        MascheraFileChooser chooser = Robolectric.buildActivity(MascheraFileChooser.class, request.intent).setup().get();
        chooser.findViewById(listButton).performClick();
        // The listing is fetched in the background, so the test waits until exactly the one backup
        // is shown.
        waitFor(() -> chooser.fileListView.getCount() == 1);
        // A hook that lets a test change the server between listing and pick; the plain cycle
        // passes a no-op.
        beforePick.run();
        chooser.fileListView.performItemClick(null, 0, 0);
        // Robolectric does not return results between activities built this way, so the chooser's
        // result code and intent are passed to the config screen by hand.
        shadowOf(config).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return config;
    }

    @Test
    public void eachProviderBacksUpListsAndRestoresFromTheScreens() throws Exception {
        int[][] buttons = {{R.id.btn_backup_dropbox, R.id.btn_dropbox}, {R.id.btn_backup_yandex, R.id.btn_yandex},
                {R.id.btn_backup_box, R.id.btn_box}, {R.id.btn_backup_onedrive, R.id.btn_onedrive},
                {R.id.btn_backup_amazon, R.id.btn_amazon}};
        for (int[] b : buttons) {
            // Clearing the server for each provider keeps the count and single-entry waits true on
            // every pass.
            server.files.clear();
            MascheraConfig config = backUpAndPick(b[0], b[1], () -> { });
            // The config screen finishes itself once the restore is done, and only then is the
            // database checked.
            waitFor(config::isFinishing);
            // Exactly one coin with its label must come back, so a missing or duplicated row
            // fails.
            assertEquals(List.of("100 Lire"), Database.db.getDenominationDao().getAllTemplates().stream().map(v -> v.label).toList());
        }
    }

    @Test
    public void restoringABackupGoneFromTheCloudEndsInTheRestoreError() throws Exception {
        // The files are cleared after the chooser listed the backup but before the pick, so the
        // download finds nothing.
        MascheraConfig config = backUpAndPick(R.id.btn_backup_box, R.id.btn_box, server.files::clear);
        // the app's message: a tooltip over the config screen
        ArrayList<View> shown = new ArrayList<>();
        waitFor(() -> {
            // The message is shown in its own window, so every window's views are searched for the
            // restore error text.
            WindowInspector.getGlobalWindowViews().forEach(v -> v.findViewsWithText(shown, config.getText(R.string.msg_restore_error), View.FIND_VIEWS_WITH_TEXT));
            return !shown.isEmpty();
        });
    }
}
