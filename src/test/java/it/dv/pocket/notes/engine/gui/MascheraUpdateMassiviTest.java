/*
 * Robolectric tests of the bulk screen MascheraUpdateMassivi. Each test runs the launcher path,
 * stores an IT country with two items and an FR country with one, and answers the screen's filter
 * request directly with a name filter on IT. The matching rows arrive in dataSource after a delay,
 * so the tests poll with idle until it is set. One test writes a note to the filtered items and
 * reads all rows back after reinitializing. The other deletes the filtered items and checks a set
 * that held items of both countries.
 */
package it.dv.pocket.notes.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.db.Database;
import app.grid.SearchFilter;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Verse;
import app.stamp.StampHelper;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bulk screen lists the items of the filter picked there and updates them all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraUpdateMassiviTest {

    @Test
    public void filteredItemsAreUpdatedAndKeptAfterARestart() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        Book2 italy = country("IT", "Italia", "100 Lire", "200 Lire");
        country("FR", "Francia", "1 Franc");

        MascheraUpdateMassivi bulk = Robolectric.buildActivity(MascheraUpdateMassivi.class).setup().get();
        bulk.findViewById(R.id.btnFiltra).performClick();
        // The filter screen never runs. Its request Intent is taken from the shadow and answered
        // with RESULT_OK and a SearchFilter on IT.
        Intent filter = shadowOf(bulk).getNextStartedActivityForResult().intent;
        shadowOf(bulk).receiveResult(filter, Activity.RESULT_OK,
                new Intent().putExtra("criterioRicerca", SearchFilter.withName(italy.sortKey, false, null, 0)));
        // Polls up to 200 x 25 ms for dataSource to be set, then idles once more so row work
        // posted after that has run.
        for (int i = 0; i < 200 && bulk.dataSource == null; i++) idle(25);
        idle(100);
        // Only the two IT items match, so the FR item is not in the table.
        assertEquals(2, bulk.dataSource.getRowCount());
        bulk.noteField.setText("Zecca di Roma");
        bulk.findViewById(R.id.btnAggiorna).performClick();
        // The update asks for confirmation; the positive button starts it. The loop then waits
        // until the second IT item shows the new note.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !"Zecca di Roma".equals(italy.pages.get(1).remark); i++) idle(25);
        idle(200);

        Database.db.close();
        AppState.app.initialize(AppState.app);
        List<String> notes = new ArrayList<>();
        // Each line joins projectName, remark and yearFrom. The FR item keeps an empty remark,
        // which gives the double space in "FR  1950".
        for (Verse v : Database.db.getDenominationDao().getAllTemplates()) notes.add(v.projectName + " " + v.remark + " " + v.yearFrom);
        assertEquals(List.of("IT Zecca di Roma 1950", "IT Zecca di Roma 1950", "FR  1950"), notes);
    }

    /** Deleting the filtered items takes them out of the sets that held them. */
    @Test
    public void deletedItemsLeaveTheirSets() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        Book2 italy = country("IT", "Italia", "100 Lire", "200 Lire");
        Book2 france = country("FR", "Francia", "1 Franc");
        Bookmark set = new Bookmark();
        set.name = "Lire e franchi";
        // The set holds the row ids of all three items, so deleting the IT items must leave only
        // the FR id.
        for (Verse v : italy.pages) set.favorites.add(v.rowId);
        set.favorites.add(france.pages.get(0).rowId);
        AppState.app.catalogSets.add(set);

        MascheraUpdateMassivi bulk = Robolectric.buildActivity(MascheraUpdateMassivi.class).setup().get();
        bulk.findViewById(R.id.btnFiltra).performClick();
        Intent filter = shadowOf(bulk).getNextStartedActivityForResult().intent;
        shadowOf(bulk).receiveResult(filter, Activity.RESULT_OK,
                new Intent().putExtra("criterioRicerca", SearchFilter.withName(italy.sortKey, false, null, 0)));
        for (int i = 0; i < 200 && bulk.dataSource == null; i++) idle(25);
        idle(100);
        bulk.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the delete has emptied the IT country's in-memory item list.
        for (int i = 0; i < 200 && !italy.pages.isEmpty(); i++) idle(25);
        idle(200);

        assertEquals(0, italy.pages.size());
        assertEquals(Set.of(france.pages.get(0).rowId), set.favorites);
    }

    /** A country with its items, stored as the program stores them. */
    private static Book2 country(String code, String name, String... labels) {
        Book2 country = new Book2();
        country.sortKey = code;
        country.title = name;
        // The country is inserted and registered in AppState.app.countries before its items. Each
        // item is persisted with StampHelper and also added to pages, so the database and the
        // in-memory list agree.
        Database.db.getIssuerDao().insertSection(country);
        AppState.app.countries.add(country);
        for (String label : labels) {
            Verse item = new Verse(country);
            item.label = label;
            // Every item gets year 1950, the value the restart test expects to read back.
            item.yearFrom = 1950;
            StampHelper.persistItem(item, false);
            country.pages.add(item);
        }
        return country;
    }

    /**
     * One idle and then a fixed sleep, so background work can progress and its posts are run by
     * the next call.
     */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
    }
}
