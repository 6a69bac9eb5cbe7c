/*
 * Imports a two-row CSV and a two-row XLS through the config screen and checks both the database
 * and the import reports. The test first sets up a temporary report folder served by a content
 * provider, an empty collection with one country, and the screen. importFile then runs each file
 * through confirmImport, declines the dialog, and polls the main looper until ReportFolder.count
 * grows, because that is when the import asks for its report document. Afterwards the test
 * collects the stored template labels and the text of every report file. ReportFolder's static
 * fields are shared by the provider and the test, so dir must be set before any import runs.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.db.Database;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Imports a CSV and an XLS of two items each as the config screen does (answering "no" to positions). */
@RunWith(RobolectricTestRunner.class)
public class CoinsImportTest {

    /** The report folder: a document tree whose new documents are files of dir. */
    public static class ReportFolder extends ContentProvider {
        /**
         * Set by the test before the provider is registered. Every URI handed out points into this
         * folder, and the test lists it afterwards to find the reports.
         */
        static File dir;
        /**
         * Grows by one on each call. It prefixes every document name, so repeated display names
         * get different files, and importFile polls it to learn that an import has reached its
         * report.
         */
        static int count;
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers a create-document call with a plain file URI: for a display name D, the
            // first call gives dir/1D and the second gives dir/2D.
            out.putParcelable(DocumentsContract.EXTRA_URI, Uri.fromFile(new File(dir, ++count + extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME))));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Only call produces anything here; queries, type lookups, inserts, deletes and updates
         * return null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void csvAndXlsItemsAreStoredAndTheRejectedOneIsReported() throws Exception {
        // A fresh temporary folder on every run, so report files from earlier runs are not read at
        // the end.
        ReportFolder.dir = Files.createTempDirectory("report").toFile();
        // Registered under the authority "reports", which the REPORT_PATH tree URI below points
        // at.
        Robolectric.setupContentProvider(ReportFolder.class, "reports");
        Database.open(AppState.app, "MyCollection.db");
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        italy.title = "Italia";
        Database.db.getIssuerDao().insertSection(italy);
        // The country list holds Italia alone, while the XLS also has a FRANCIA row that the
        // report is expected to name.
        AppState.app.countries = new ArrayList<>(List.of(italy));
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).get();
        if (AppConfig.settings == null) AppConfig.settings = new Hashtable<>();
        AppConfig.settings.put("REPORT_PATH", "content://reports/tree/root");

        File csv = new File(ReportFolder.dir, "coins.csv");
        try (FileWriter w = new FileWriter(csv)) {
            // The second data row leaves the value column empty, so the report should carry the
            // empty-description alert and only "100 Lire" should be stored from this file.
            w.write("country;value;year;km;from;to;price\nit;100 Lire;1955;KM 1;;;2.5\nit;;1960;KM 2;;;1\n");
        }
        File xls = new File(ReportFolder.dir, "coins.xls");
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("coins", 0);
        // Of these rows, "500 Lire" for IT is expected in the database and FRANCIA is expected in
        // the report.
        String[][] rows = {{"country", "value", "year"}, {"IT", "500 Lire", "1961"}, {"FRANCIA", "1 Franc", "1962"}};
        for (int r = 0; r < rows.length; r++) for (int c = 0; c < 3; c++) sheet.addCell(new Label(c, r, rows[r][c]));
        // write has to come before close, or the cells never reach the file.
        book.write();
        book.close();

        importFile(config, csv);
        importFile(config, xls);

        List<String> stored = new ArrayList<>();
        for (Verse v : Database.db.getDenominationDao().getAllTemplates()) stored.add(v.label);
        // One label from each file: the row with no value and the FRANCIA row add nothing.
        assertEquals(List.of("100 Lire", "500 Lire"), stored);
        StringBuilder reports = new StringBuilder();
        // Only names ending in "_reportImport.txt" are read, so coins.csv and coins.xls, which sit
        // in the same folder, are skipped.
        for (File f : ReportFolder.dir.listFiles()) if (f.getName().endsWith("_reportImport.txt")) reports.append(Files.readString(f.toPath()));
        assertTrue(reports.toString(), reports.toString().contains(config.getString(it.dv.pocket.engine.R.string.alert_empty_description)));
        assertTrue(reports.toString(), reports.toString().contains("(FRANCIA)"));
    }

    /**
     * Runs one import and waits for it to finish. The wait ends when a report document has been
     * requested, or after 400 rounds of 25 ms (about 10 s); on a timeout it still returns, and the
     * assertions in the test fail later.
     */
    private static void importFile(MascheraConfig config, File file) throws InterruptedException {
        int before = ReportFolder.count;
        // Clearing the shadow's record makes the dialog found below the one shown by this import.
        ShadowAlertDialog.reset();
        config.confirmImport(Uri.fromFile(file), file.getName());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 400 && ReportFolder.count == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Gives the import time to finish after it requests its report, then runs whatever it
        // posted to the main thread.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
