/*
 * Each test exports rows in one format through ExportUtility, lets Upload capture the result, and
 * reads the bytes back: with jxl for XLS, iText for PDF, and string checks for CSV and RTF. The
 * uploaded names show the format codes used: 0 is CSV, 1 is XLS, 3 is RTF and 4 is PDF. export
 * calls createExport, then writeRow for each row, then closeStream, in that order; closeStream
 * hands the file to the Upload instance and the temporary file is gone afterwards. The last test
 * instead sets the static ExportUtility.books and goes through the export dialog and
 * LoadPhotoTask.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.cloud.AuthHost;
import app.cloud.CloudAdapter;
import app.model.Book2;
import app.model.Verse;
import app.tasks2.LoadPhotoTask;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.R;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Font;

/** Exports two rows to CSV, XLS and PDF and reads each uploaded file back. */
@RunWith(RobolectricTestRunner.class)
public class ExportUtilityTest {

    /** Keeps what the export uploads, instead of a cloud. */
    static class Upload extends CloudAdapter {
        /**
         * Bytes of the last uploaded file. They are copied during the upload, so they are still
         * there after the temporary file is deleted.
         */
        byte[] data;
        /**
         * The name the export gave the upload; the tests check its extension.
         */
        String name;
        /**
         * Listing returns an empty list, downloading does nothing, and authorize always answers
         * true.
         */
        @Override public List<String> listFiles(Set<String> ext) { return new ArrayList<>(); }
        @Override public void downloadFile(String name, File file) { }
        /**
         * The file is read inside the call because export asserts right afterwards that it no
         * longer exists.
         */
        @Override public void uploadFile(File file, String name) throws IOException { data = Files.readAllBytes(file.toPath()); this.name = name; }
        @Override public boolean authorize(AuthHost host, int requestCode) { return true; }
    }

    /**
     * JUnit builds a new test instance for each test, so captured data never carries over from one
     * test to the next.
     */
    private final Upload upload = new Upload();

    @Before
    public void dirs() throws IOException {
        // The trailing "/" is needed because export joins debugDir and state.path with no
        // separator.
        AppUtils.debugDir = Files.createTempDirectory("export").toString() + "/";
    }

    private byte[] export(int format, String[] names, String[]... rows) throws Exception {
        // "coins" is the base name, and the uploads come out as coins.csv, coins.xls, coins.rtf
        // and coins.pdf.
        TransferState state = ExportUtility.createExport(format, false, true, false, names, "coins");
        // Each row is written with a new, empty Verse.
        for (String[] row : rows) ExportUtility.writeRow(true, false, new Verse(), state, row);
        ExportUtility.closeStream(state, upload);
        // the temporary file is gone once it has been handed over
        assertFalse(new File(AppUtils.debugDir + state.path).exists());
        return upload.data;
    }

    @Test
    public void csvHasHeaderAndOneLinePerRow() throws Exception {
        // The line break inside "1\nEuro" is written as §, so each record stays on one line:
        // fields are joined by ";" and each line ends with "\n".
        String csv = new String(export(0, new String[]{"Code", "Value"}, new String[]{"IT", "1\nEuro"}, new String[]{"FR", "2 Euro"}), StandardCharsets.UTF_8);
        assertEquals("coins.csv", upload.name);
        assertEquals("Code;Value\nIT;1§Euro\nFR;2 Euro\n", csv);
    }

    @Test
    public void xlsHasBoldHeaderRowAndDataRows() throws Exception {
        byte[] xls = export(1, new String[]{"Code", "Value"}, new String[]{"IT", "1 Euro"}, new String[]{"FR", "2 Euro"});
        assertEquals("coins.xls", upload.name);
        Workbook book = Workbook.getWorkbook(new ByteArrayInputStream(xls));
        Sheet sheet = book.getSheet(0);
        assertEquals("PocketCollection", sheet.getName());
        // Three rows: the header and two data rows.
        assertEquals(3, sheet.getRows());
        assertEquals("Code", sheet.getCell(0, 0).getContents());
        assertEquals("2 Euro", sheet.getCell(1, 2).getContents());
        Font header = sheet.getCell(0, 0).getCellFormat().getFont();
        // 700 is the bold weight, so the header is bold at 10 point, while data cells wrap.
        assertEquals(700, header.getBoldWeight());
        assertEquals(10, header.getPointSize());
        assertTrue(sheet.getCell(0, 1).getCellFormat().getWrap());
    }

    @Test
    public void pdfHasTitleNamesAndValues() throws Exception {
        // In the extracted text each name is followed by its value, for example "Code IT" and "Km
        // KM 2".
        byte[] pdf = export(4, new String[]{"Code", "Value", "Year", "Km"}, new String[]{"IT", "1 Euro", "2002", "KM 1"}, new String[]{"FR", "2 Euro", "1999", "KM 2"});
        assertEquals("coins.pdf", upload.name);
        PdfReader reader = new PdfReader(pdf);
        assertEquals(AppState.app.getString(R.string.app_name), reader.getInfo().get("Title"));
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.startsWith("Export - "));
        assertTrue(text, text.contains("Code IT"));
        assertTrue(text, text.contains("Km KM 2"));
        reader.close();
    }

    /** A coin without a picture, and a field count that four doesn't divide: every field is written, the last one too. */
    @Test
    public void rtfHasEveryFieldOfACoinWithoutPicture() throws Exception {
        String rtf = new String(export(3, new String[]{"Code", "Value", "Year", "Km", "Id"}, new String[]{"IT", "1 Euro", "2002", "KM 1", "42"}), StandardCharsets.UTF_8);
        assertEquals("coins.rtf", upload.name);
        // In RTF, \b and \b0 put the field name in bold before its value.
        assertTrue(rtf, rtf.contains("\\b Km \\b0 KM 1"));
        assertTrue(rtf, rtf.contains("\\b Id \\b0 42"));
    }

    /** The collection export (export dialog, CSV) writes the full headers over the full rows: each value under its name. */
    @Test
    public void collectionExportPutsEachValueUnderItsHeader() throws Exception {
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        Verse note = new Verse();
        note.project = italy;
        note.label = "1000 Lire";
        note.chapterNumber = 1969;
        note.description = "P-97";
        italy.pages.add(note);
        ExportUtility.books = List.of(italy);
        // The dialog call sets up a CSV export of ExportUtility.books, and running LoadPhotoTask
        // directly on this thread then writes it into upload.data.
        ExportUtility.showExportDialog(Robolectric.buildActivity(Activity.class).setup().get(), false);
        new LoadPhotoTask(upload, null).run();
        String[] lines = new String(upload.data, StandardCharsets.UTF_8).split("\n");
        // The -1 limit keeps trailing empty fields, so the header count and the row length match
        // even when the last columns are empty.
        List<String> headers = Arrays.asList(lines[0].split(";", -1));
        String[] row = lines[1].split(";", -1);
        assertEquals(headers.size(), row.length);
        // The Verse's description is expected under the km header, chapterNumber under the year
        // header, and an empty picture id because the item has no picture.
        assertEquals("P-97", row[headers.indexOf(AppState.app.getString(R.string.km))]);
        assertEquals("1969", row[headers.indexOf(AppState.app.getString(R.string.year))]);
        assertEquals("", row[headers.indexOf(AppState.app.getString(R.string.picture_id))]);
    }
}
