package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableRow;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import app.core.BookmarkRepository;
import app.db.Database;
import app.grid.Annotation;
import app.model.Bookmark;
import app.model.Reference2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.CoinActionHandler;
import it.dv.pocket.notes.demo.ProgramStartTest;
import it.dv.pocket.notes.engine.gui.MascheraInserimento;
import me.piruin.quickaction.ActionItem;
import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The country screen stores a new country and its periods in the collection database; the insert
 * screen then stores, edits, deletes and clones its items, which a restart finds as they were left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraNazioneTest {

    @Test
    public void newCountryWithItsPeriodThenItsItemsInsertedEditedDeletedClonedSurviveARestart() throws Exception {
        // the start path (splash) opens the collection database
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 600 && shadowOf(splash).getNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        MascheraNazione screen = Robolectric.buildActivity(MascheraNazione.class,
                new Intent(splash, MascheraNazione.class).putExtra("codice", (String) null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.codeEdit.setText("it");
        screen.name.setText("Italia");
        // the period without years is the current one: its currency is the country's; a row left
        // blank changes it not
        addRows(screen, new String[][]{{"1946", "2001", "Repubblica", "ITL"}, {"", "", "Euro", "EUR"}, {"", "", "", ""}});
        screen.findViewById(R.id.btnSaveNazione).performClick();

        List<Reference2> periods = List.of();
        for (int i = 0; i < 100 && periods.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            periods = Database.db.getVarietyDao().getRecords("IT");
        }
        assertEquals("Italia", Database.db.getIssuerDao().getAllSections().get(0).title);
        assertEquals("EUR", Database.db.getIssuerDao().getAllSections().get(0).coverPath);
        assertEquals(3, periods.size());
        Reference2 period = periods.get(0);
        assertEquals("01 1946-2001:Repubblica", period.toString());
        assertEquals("ITL", period.note);

        // the insert screen opens next on the new country: two items saved, one edited, one deleted
        AppConfig.settings.put("CHECKSOUND", "0"); // the JVM plays no sounds
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IT", insert.currentCountry.sortKey);
        insert.yearFromEdit.setText("1950");
        insert.yearToEdit.setText("1955");
        long first = saveItem(insert, "100 Lire", "1 1 1 1", 1);
        insert.findViewById(R.id.btnNewMoneta).performClick();
        long second = saveItem(insert, "200 Lire", "1 1 1 2", 2);
        insert.selectCoinById(first);
        insert.diameterField.setText("12.5"); // the price
        Bookmark set = new Bookmark();
        set.name = "Repubblica";
        BookmarkRepository.save(set);
        AppState.app.catalogSets.add(set);
        set.favorites.add(first);
        insert.findViewById(R.id.chkFC).performClick(); // "Out of date"
        insert.yearField.setText("1989/05"); // the clone's row starts with it
        saveItem(insert, "100 Lire Italia", "1 1 1 1", 2);
        insert.selectCoinById(second);
        new CoinActionHandler(insert, null, -1, insert.currentCoin).onItemClick(new ActionItem(5, "", -1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForItems(1);

        // the item is cloned into the next pocket, with the price unticked in the copy-from
        // choice as its config dialog stores it
        AppConfig.copyFromTable.values[2] = 0;
        AppConfig.putSetting("CONFIG_COPY_FROM", AppConfig.copyFromTable.toConfigString());
        AppConfig.initTables(insert);
        insert.selectCoinById(first);
        new CoinActionHandler(insert, null, -1, insert.currentCoin).onItemClick(new ActionItem(10, "", -1));
        MascheraClonazione clone = Robolectric.buildActivity(MascheraClonazione.class, shadowOf(insert).getNextStartedActivity()).setup().get();
        Annotation pocket = clone.rowAdapter.rows.get(0);
        pocket.posRow = pocket.posCol = pocket.posLevel = 1;
        pocket.posSlot = 3;
        clone.findViewById(R.id.btnOk).performClick();
        waitForItems(2);

        // restart: the collection database is opened again by the program's own start step
        Database.db.close();
        AppState.app.initialize(AppState.app);
        List<Verse> items = Database.db.getDenominationDao().getAllTemplates();
        assertEquals(2, items.size());
        for (Verse item : items) {
            assertEquals("100 Lire Italia", item.label);
            assertEquals("IT", item.projectName);
        }
        assertEquals(true, items.get(0).flagged);
        assertEquals("Paper", AppConfig.formatMaterials(items.get(0).materials));
        assertEquals(1950, items.get(1).yearFrom);
        assertEquals(1955, items.get(1).yearTo);
        assertEquals(3, items.get(1).variantCode);
        assertEquals("1989/05", items.get(1).numberLabel());
        assertEquals(12.5, items.get(0).price, 0);
        assertEquals(0, items.get(1).price, 0);
        assertEquals(Set.of(first, items.get(1).rowId), AppState.app.catalogSets.get(0).favorites);
    }

    /** Each change of an existing country enables Save on its own; a restart finds them all. */
    @Test
    public void countryRenamedWithAYearChangedAndARowDeletedIsSavedAcrossARestart() throws Exception {
        Activity splash = startWithCountry("it", "Italia", new String[][]{{"1861", "1946", "Regno", "ITL"}, {"1946", "2001", "Repubblica", "ITL"}});
        List<Consumer<MascheraNazione>> changes = List.of(
                country -> country.name.setText("Repubblica Italiana"),
                country -> ((EditText) ((TableRow) country.periodsTable.getChildAt(2)).getChildAt(0)).setText("1948"),
                country -> {
                    ((TableRow) country.periodsTable.getChildAt(1)).getChildAt(4).performClick();
                    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                });
        for (Consumer<MascheraNazione> change : changes) {
            MascheraNazione screen = open(splash, "IT");
            assertFalse(screen.saveButton.isEnabled());
            change.accept(screen);
            save(screen);
        }

        Database.db.close();
        AppState.app.initialize(AppState.app);
        assertEquals("Repubblica Italiana", Database.db.getIssuerDao().getAllSections().get(0).title);
        assertEquals("[01 1948-2001:Repubblica]", Database.db.getVarietyDao().getRecords("IT").toString());
    }

    /**
     * Copy from in the editor copies only the fields ticked in its copy-from table (here unticked
     * through the table's own chooser); the copies and the note, not in the table, are not copied,
     * and what was typed before stays.
     */
    @Test
    public void copyFromFillsOnlyTheTickedFieldsAndTheSavedCopyKeepsThemAcrossARestart() throws Exception {
        startWithCountry("mt", "Malta", new String[][]{{"1964", "1971", "Sterlina", "MTP"}, {"1972", "2007", "Lira", "MTL"}});
        AppConfig.settings.put("CHECKSOUND", "0"); // the JVM plays no sounds
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        insert.periodSpinner.setSelection(2, false); // the Lira, after a blank item
        insert.yearField.setText("1989");
        insert.diameterField.setText("5"); // the price
        insert.findViewById(R.id.chkAnomala).performClick();
        insert.descriptionField.setText("P-59");
        insert.valueField.setText("2000000");
        insert.numberField.setText("3"); // the copies
        insert.notesField.setText("torn");
        saveItem(insert, "10 Liri", "2 1 1 4", 1);

        insert.findViewById(R.id.btnNewMoneta).performClick();
        insert.notesField.setText("mine"); // typed before Copy from, kept
        insert.findViewById(R.id.btnCopyMoneta).performClick();
        IntentForResult request = shadowOf(insert).getNextStartedActivityForResult();
        MascheraCopyFrom copy = Robolectric.buildActivity(MascheraCopyFrom.class, request.intent).setup().get();
        copy.findViewById(R.id.btnConfig).performClick();
        MascheraDialogPropertyChooser chooser = Robolectric.buildActivity(MascheraDialogPropertyChooser.class,
                shadowOf(copy).getNextStartedActivity()).setup().get();
        // Catalogue number and Mintage are unticked by default
        for (String unticked : new String[]{"Price", "Anomalies"}) {
            chooser.transferItem(chooser.removeAdapter, chooser.addAdapter, chooser.removeAdapter.getPosition(unticked));
        }
        chooser.findViewById(R.id.btnSave).performClick();
        for (int i = 0; i < 200 && AppConfig.copyFromTable.values[4] > 0; i++) Thread.sleep(25);
        copy.findViewById(R.id.btnCopyOk).performClick();
        shadowOf(insert).receiveResult(request.intent, shadowOf(copy).getResultCode(), shadowOf(copy).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        long copied = saveItem(insert, "10 Liri", "2 1 1 5", 2);

        Database.db.close();
        AppState.app.initialize(AppState.app);
        Verse item = Database.db.getDenominationDao().getAllTemplates().stream().filter(v -> v.rowId == copied).findFirst().get();
        assertEquals("1989", item.numberLabel());
        assertEquals(2, item.descriptionId); // the period, ticked
        assertEquals(0, item.price, 0);
        assertFalse(item.anomala);
        assertEquals("", item.description);
        assertEquals(0, item.mintage);
        assertEquals(0, item.issueIndex);
        assertEquals("mine", item.remark);
    }

    private static MascheraNazione open(Activity from, String code) {
        MascheraNazione screen = Robolectric.buildActivity(MascheraNazione.class,
                new Intent(from, MascheraNazione.class).putExtra("codice", code)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Adds a period row with "+" for each line of values and types them in. */
    /** Starts the program and stores a country with its periods through the country screen; gives the start screen. */
    private static Activity startWithCountry(String code, String name, String[][] rows) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        MascheraNazione screen = open(splash, null);
        screen.codeEdit.setText(code);
        screen.name.setText(name);
        addRows(screen, rows);
        save(screen);
        return splash;
    }

    private static void addRows(MascheraNazione screen, String[][] rows) {
        for (String[] values : rows) {
            screen.findViewById(R.id.btnNazioneAdd).performClick();
            TableRow row = (TableRow) screen.periodsTable.getChildAt(screen.periodsTable.getChildCount() - 1);
            for (int i = 0; i < values.length; i++) ((EditText) row.getChildAt(i)).setText(values[i]);
        }
    }

    /** Saves with the Save button, which must be enabled, and waits for the screen to close. */
    private static void save(MascheraNazione screen) throws InterruptedException {
        assertTrue(screen.saveButton.isEnabled());
        screen.saveButton.performClick();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types name and position in the insert screen and saves; count items are then stored. */
    private static long saveItem(MascheraInserimento insert, String name, String position, int count) throws InterruptedException {
        insert.nameField.setText(name);
        insert.positionField.setText(position);
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        // the save button is disabled again when the save is done
        for (int i = 0; i < 200 && insert.isSaveEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(count, Database.db.getDenominationDao().getAllTemplates().size());
        shadowOf(Looper.getMainLooper()).idle();
        return insert.currentCoin.rowId;
    }

    private static void waitForItems(int count) throws InterruptedException {
        for (int i = 0; i < 200 && Database.db.getDenominationDao().getAllTemplates().size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
