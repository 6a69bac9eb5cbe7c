/*
 * Both tests put a hand-built entry into AppState.app.wantedList and open the wanted list screen,
 * which reads its rows from there. The first test finds the picture column through the adapter's
 * static width table, checks that the column's view type is 3 and that its cell can be built, and
 * then compares the mintage text given by the font store for wanted-list field 16 and table field
 * 27. The second test takes the entry into the insert screen through the action listener. It
 * checks that missing notes show as empty text and that a typed name survives a stop and restart.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.model.Book2;
import app.model.DefaultPage;
import app.ui.tasks.AppState;
import app.util.CoinActionListener;
import adapter.BaseWantedListAdapter;
import it.dv.pocket.notes.demo.ProgramStartTest;
import it.dv.pocket.notes.engine.gui.MascheraInserimento;
import me.piruin.quickaction.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The wanted list table shows an entry, its picture column as a picture, its MINTAGE column the mintage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraWantedListTest {

    @Test
    public void entryIsShownWithAPictureCell() throws Exception {
        // Only the start path runs here; the country is built in memory and is never stored
        // through the country screen.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        italy.title = "Italia";
        DefaultPage wanted = new DefaultPage(italy);
        wanted.label = "500 Lire";
        wanted.description = "KM 91";
        wanted.mintage = 750;
        AppState.app.wantedList = new ArrayList<>(List.of(wanted));
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The width table is offset by one from the column indexes, since column c's width is at
        // c+1. The loop stops at the first column whose width entry is 7, the entry the test takes
        // as the picture column.
        int column = 0;
        while (BaseWantedListAdapter.widthsStatic[column + 1] != 7) column++;
        BaseWantedListAdapter table = (BaseWantedListAdapter) screen.wantedTable.getAdapter();
        // View type 3 is the type the test expects for the picture cell, as opposed to a text
        // cell.
        assertEquals(3, table.getItemViewType(0, column));
        // Passing a null convert view forces a new cell to be built, so the test fails if building
        // the picture cell throws an exception.
        table.getView(0, column, null, screen.wantedTable);
        // the MINTAGE column of the wanted list and of the tables
        assertEquals("750 750", AppState.fontStore.getWantedFieldText(screen, 16, wanted) + " " + AppState.fontStore.getFieldText(screen, 27, wanted, true));
    }

    /** An entry without notes, taken into the insert screen, shows no notes; an edit there outlives a visit to another screen. */
    @Test
    public void entryTakenIntoTheInsertScreenKeepsItsEditsAcrossAnotherScreen() throws Exception {
        Book2 italy = ProgramStartTest.startWithCountry("IT", "Italia");
        DefaultPage wanted = new DefaultPage(italy);
        wanted.label = "500 Lire";
        wanted.remark = null; // a wanted entry stored without notes
        AppState.app.wantedList = new ArrayList<>(List.of(wanted));
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        // Action item id 2 makes the listener start the insert screen for this entry; the intent
        // it starts is then read from the wanted list screen's shadow.
        new CoinActionListener(screen, null, wanted, null).onItemClick(new ActionItem(2, "", -1));
        ActivityController<MascheraInserimento> insert = Robolectric.buildActivity(MascheraInserimento.class, shadowOf(screen).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry's remark is null, so the empty text shows that the insert screen turns a
        // missing note into "" rather than into any other text.
        assertEquals("", insert.get().notesField.getText().toString());

        insert.get().nameField.setText("500 Lire Caravelle");
        // Pause, stop, restart, start and resume go through the same calls as leaving for another
        // screen and coming back, on the same activity instance, so the typed name must not be
        // reloaded from the entry.
        insert.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("500 Lire Caravelle", insert.get().nameField.getText().toString());
    }
}
