/*
 * Checks LAN sync from the receiving side. The first test starts Sender in a child JVM through
 * JUnitCore and uses the opposite pair of loopback addresses here. It starts the app, waits on
 * MascheraSynch until the peer appears, taps it, waits for the remote table, copies everything
 * here, and checks the local database. The second test uses one address for both settings and
 * replaces the screen's transferService, to show that a START from a peer sends nothing before the
 * user confirms. start and waitFor both work by running the main looper in a polling loop.
 */
package it.dv.pocket.engine.adapter.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.db.Database;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import lists.SynchListAdapter;

/**
 * LAN sync between two app instances, each started as the program starts, in a process of its own
 * as on two devices: this JVM is the receiving device at 127.0.0.1, Sender runs in a child JVM at
 * 127.0.0.2 with its own app data. Discovery and transfer are the stand-ins in stubs/, pointed at
 * those loopback addresses by their settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSyncTest {

    @Test
    public void copyAllHereBringsTheSendersItems() throws Exception {
        // The child JVM uses this JVM's java binary and classpath, turns preinstrumented jars off,
        // passes the Maven repository on, and writes all its output to target/lan-sync-sender.log.
        Process sender = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dmaven.repo.local=" + System.getProperty("maven.repo.local"),
                "-Dsync.local.address=127.0.0.2", "-Dsync.discovery.address=127.0.0.1",
                "org.junit.runner.JUnitCore", Sender.class.getName())
                .redirectErrorStream(true).redirectOutput(new File("target/lan-sync-sender.log")).start();
        // The finally block stops the child JVM even when an assertion fails or a wait times out.
        try {
            // Set before start() and before the screen is built; they are the reverse of the child
            // JVM's pair.
            System.setProperty("sync.local.address", "127.0.0.1");
            System.setProperty("sync.discovery.address", "127.0.0.2");
            start();
            MascheraSynch screen = Robolectric.buildActivity(MascheraSynch.class).setup().get();
            // Discovery gets up to 180 s, because the child JVM has to boot its own app first.
            assertTrue("the sender is discovered", waitFor(() -> screen.peersAdapter != null && screen.peersAdapter.getCount() > 0, 180));
            // a tap on the sender in the peers dialog: its list calls the screen so
            screen.onItemClick(null, screen.peersAdapter.getView(0, null, null), 0, 0);
            assertTrue("the sender's database arrives", waitFor(() -> screen.table.getAdapter() != null, 60));

            SynchListAdapter result = (SynchListAdapter) screen.table.getAdapter();
            // One row for IT, whose size of 2 counts both of the sender's items.
            assertEquals(1, result.getRowCount());
            assertEquals("IT", result.items.get(0).name);
            assertEquals(2, result.items.get(0).size);
            // More children than columns means at least one data row has been laid out beyond the
            // header cells.
            assertTrue("the result table lays out its rows", screen.table.getChildCount() > result.getColumnCount());

            screen.findViewById(R.id.btnCopyHereAll).performClick();
            // Confirms the copy-all dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The screen finishing marks that the reload is done.
            assertTrue("the data is reloaded", waitFor(screen::isFinishing, 60));
            List<String> items = new ArrayList<>();
            for (Verse v : Database.instance.getDenominationDao().getAllTemplates()) items.add(v.projectName + " " + v.label);
            // Each entry is projectName plus label, so both items arrived under IT.
            assertEquals(List.of("IT 100 Lire", "IT 500 Lire"), items);
            // This test inserts no country here, so Italia must have come from the sender.
            assertEquals("Italia", AppState.app.countries.get(0).title);
        } finally {
            sender.destroy();
        }
    }

    @Test
    public void startFromAPeerSendsNothingUntilTheUserAgrees() throws Exception {
        // One address for both settings keeps this screen away from any other instance.
        System.setProperty("sync.local.address", "127.0.0.3");
        System.setProperty("sync.discovery.address", "127.0.0.3");
        start();
        MascheraSynch screen = Robolectric.buildActivity(MascheraSynch.class).setup().get();
        List<String> sent = new ArrayList<>();
        // The replacement's a records each outgoing message: one shorter than 32 bytes as its
        // text, a longer one as "chunk", and it returns the number recorded so far.
        screen.transferService = new z1.a_2() {
            public long a(byte[] bytes, f2.a_2 peer) { sent.add(bytes.length < 32 ? new String(bytes) : "chunk"); return sent.size(); }
            public boolean b() { return true; }
            public void c(boolean abortCurrentTransfers) { }
            public void d() { }
        };
        // A START arriving from 127.0.0.4.
        screen.onReceive("START".getBytes(), new f2.a_2("peer", InetAddress.getByName("127.0.0.4")));
        // Nothing goes out while the confirmation dialog is still open.
        assertEquals(List.of(), sent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the sending work that the confirmation posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The transfer starts with a SIZE: message and ends with END.
        assertTrue(sent.get(0).startsWith("SIZE:"));
        assertEquals("END", sent.get(sent.size() - 1));
    }

    /** The sending device: Italia (IT) with two items, written just before the sync, so still in the WAL. */
    @RunWith(RobolectricTestRunner.class)
    public static class Sender {
        /**
         * Runs only in the child JVM, started by copyAllHereBringsTheSendersItems.
         */
        @Test
        public void sendsItsCollection() throws Exception {
            start();
            Book2 italy = new Book2();
            italy.sortKey = "IT";
            italy.title = "Italia";
            Database.db.getIssuerDao().insertSection(italy);
            for (String value : new String[]{"100 Lire", "500 Lire"}) {
                Verse item = new Verse();
                item.projectName = "IT";
                item.label = value;
                Database.db.getDenominationDao().insertTemplate(item);
            }
            MascheraSynch screen = Robolectric.buildActivity(MascheraSynch.class).setup().get();
            // agrees to send when the receiver asks, and runs until the receiving test ends this process
            waitFor(() -> {
                // Each pass presses the positive button on every showing dialog except
                // peersDialog. The lambda always returns false, so the loop runs for the full 240
                // s unless the receiving test destroys the process first.
                for (android.app.Dialog ask : ShadowDialog.getShownDialogs())
                    if (ask != screen.peersDialog && ask.isShowing())
                        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return false;
            }, 240);
        }
    }

    /**
     * Starts the app from its splash screen with an ACTION_MAIN intent and waits up to 30 s for it
     * to start the next activity. The wait's result is ignored.
     */
    private static void start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null, 30);
    }

    /**
     * Polls 20 times per second: for 180 s that is up to 3600 checks, each one running the main
     * looper and then sleeping 50 ms. A final run of the looper and a last check catch a condition
     * met on the last pass, and the result of that check is returned.
     */
    private static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
