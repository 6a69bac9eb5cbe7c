/*
 * Robolectric tests of MascheraCatalogo, which picks the catalogue volumes matching a note's
 * country and year and shows their PDF pages. The start helper runs the launcher path and then
 * replaces AppConfig.wantedRules with a fixed volume list. Two tests write a small PDF with iText
 * and point a single rule at it. Robolectric cannot draw PDFs, so PdfRendererShadow and PageShadow
 * answer page counts and page sizes from that file, also with iText. The other tests cover which
 * volumes are listed, moving to the next volume, and removal of theme observers on destroy.
 */
package it.dv.pocket.notes.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.widget.EditText;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.model.Book2;
import app.model.CatalogEntry;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.pdf.RectSelectionView;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

/** The catalogue screen lists the volumes covering the note's country and year. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraCatalogoTest {

    /**
     * Returns the splash activity, which each test uses as the context of the Intent that opens
     * the catalogue.
     */
    private static Activity start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The rules below are set only after the start path has finished, so they overwrite
        // whatever it loaded. For a note from IT dated 1960, the first test expects just the
        // second and third entries to match.
        ProgramStartTest.waitForStartedActivity(splash);
        // no files: the screen opens no PDF
        AppConfig.wantedRules = List.of(
                new CatalogEntry(0, null, "World 1901-1950", 1901, 1950, true, null),
                new CatalogEntry(1, null, "World 1951-", 1951, 0, true, null),
                new CatalogEntry(7, null, "Italia", 0, 0, false, "IT"),
                new CatalogEntry(8, null, "France", 0, 0, false, "FR"));
        return splash;
    }

    @Test
    public void showsGeneralAndOwnCountryVolumesOfTheYearAndOpensTheBookmarkedOne() throws Exception {
        // With year 1960 and country IT, the 1901-1950 volume and the FR volume drop out, leaving
        // two volumes in rule order. The bookmark extra must select Italia, the second of them, so
        // volumeIndex is 1.
        Activity splash = start();
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        Intent intent = new Intent(splash, MascheraCatalogo.class)
                .putExtra("nazione", italy).putExtra("anno", 1960).putExtra("bookmarkForCoin", "S7:0");
        MascheraCatalogo screen = Robolectric.buildActivity(MascheraCatalogo.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        for (CatalogEntry entry : screen.volumes) names.add(entry.name);
        assertEquals(List.of("World 1951-", "Italia"), names);
        assertEquals(1, screen.volumeIndex);
    }

    /** The general volumes (the first rows of the PDF settings) keep their page in the country's five counters; the country's own volume, numbered by its row, does not. */
    @Test
    public void nextVolumeOpensTheCountrysOwnVolume() throws Exception {
        Activity splash = start();
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        MascheraCatalogo screen = Robolectric.buildActivity(MascheraCatalogo.class,
                new Intent(splash, MascheraCatalogo.class).putExtra("nazione", italy).putExtra("anno", 1960)).setup().get();
        // No bookmark is passed here. The test expects one press of next to land on Italia, the
        // second of the two volumes listed for IT and 1960.
        screen.findViewById(R.id.btnPdfNextVol).performClick();
        assertEquals("Italia", screen.volumes.get(screen.volumeIndex).name);
    }

    /** "Go to page" shows the page typed, the last one included, with the seek bar on it (pages taller than the list). */
    @Test
    @Config(shadows = {PdfRendererShadow.class, PageShadow.class})
    public void goToPageShowsTheLastPage() throws Exception {
        Activity splash = start();
        File pdf = File.createTempFile("volume", ".pdf");
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        // Each pass starts a new page, so the file has pages 1 to 4, and the list positions and
        // seek bar values run 0 to 3.
        for (int page = 1; page <= 4; page++) {
            document.newPage();
            document.add(new Paragraph("Page " + page));
        }
        document.close();
        // A single rule with the temp file's path makes this PDF the one volume the screen shows.
        AppConfig.wantedRules = List.of(new CatalogEntry(7, pdf.getPath(), "Italia", 0, 0, false, "IT"));
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        MascheraCatalogo screen = Robolectric.buildActivity(MascheraCatalogo.class,
                new Intent(splash, MascheraCatalogo.class).putExtra("nazione", italy).putExtra("anno", 1960)).setup().get();
        // Idling lets the screen open the file and fill its page list before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnGoToPage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("4");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the next frames (idle() would not end while a list glides: the test's clock stands still)
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(3, screen.pdfView.getFirstVisiblePosition());
        assertEquals(3, screen.pageSeekBar.getProgress());
    }

    /** A rectangle dragged over the page puts the text inside it, and only that, in the catalogue number. */
    @Test
    @Config(shadows = {PdfRendererShadow.class, PageShadow.class})
    public void selectedRectangleGivesTheCatalogueNumber() throws Exception {
        Activity splash = start();
        File pdf = File.createTempFile("volume", ".pdf");
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        // iText places text by its baseline, with y counted up from the bottom of the page. On the
        // 842-point A4 page, "KM 123" at y 760 lies 82 points below the top edge, and "Notes" at y
        // 700 lies 142 points below it.
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("KM 123"), 72, 760, 0);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Notes"), 72, 700, 0);
        document.close();
        // This test passes a file Uri string where the previous test passed a plain path.
        AppConfig.wantedRules = List.of(new CatalogEntry(7, Uri.fromFile(pdf).toString(), "Italia", 0, 0, false, "IT"));
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        MascheraCatalogo screen = Robolectric.buildActivity(MascheraCatalogo.class,
                new Intent(splash, MascheraCatalogo.class).putExtra("nazione", italy).putExtra("anno", 1960)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The selection button is pressed before the drag, which is then fed straight to the
        // overlay view.
        screen.findViewById(R.id.btnSelection).performClick();
        RectSelectionView selection = screen.findViewById(R.id.pdfSelection);
        // the page's view spans the A4 page (595 x 842 points): the drag goes from (60, 780) to (200, 750) in points
        Rect page = screen.pdfView.pageBounds(0);
        // perPoint turns PDF points into pixels from the drawn page width, and 842 minus y flips
        // the axis because screen y grows downward. With a page 1190 pixels wide, perPoint is 2,
        // so point (60, 780) lands at (left + 120, top + 124).
        float perPoint = page.width() / 595f;
        // Down at (60, 780) and up at (200, 750) frame a box 140 by 30 points. It holds the
        // baseline of "KM 123" at (72, 760), but not "Notes" at y 700.
        selection.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.left + 60 * perPoint, page.top + (842 - 780) * perPoint, 0));
        selection.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.left + 200 * perPoint, page.top + (842 - 750) * perPoint, 0));
        assertEquals("KM 123", screen.keyField.getText().toString());
    }

    /** A closed screen leaves none of its themed views listening for theme changes. */
    @Test
    public void closedScreenStopsListeningForThemeChanges() throws Exception {
        Activity splash = start();
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        // The count is read after the start path has run, so its observers are already included.
        // After the screen goes through pause, stop and destroy, the count must be back to this
        // value.
        int before = AppState.instance.observable.countObservers();
        Robolectric.buildActivity(MascheraCatalogo.class,
                new Intent(splash, MascheraCatalogo.class).putExtra("nazione", italy).putExtra("anno", 1960)).setup().pause().stop().destroy();
        assertEquals(before, AppState.instance.observable.countObservers());
    }

    /** PdfRenderer draws with the device's PDF library, which Robolectric lacks: pages and sizes are read with iText, nothing is drawn. */
    @Implements(PdfRenderer.class)
    public static class PdfRendererShadow {
        /**
         * The real renderer is kept so openPage can pass it to the Page constructor, where
         * PageShadow finds this shadow again through Shadow.extract.
         */
        @RealObject PdfRenderer renderer;
        PdfReader reader;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // The reader parses the whole file from the descriptor's stream. Later size queries
            // use its 1-based page numbers.
            reader = new PdfReader(new FileInputStream(input.getFileDescriptor()));
        }

        @Implementation
        protected int getPageCount() {
            return reader.getNumberOfPages();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Calls the real Page constructor, which Robolectric routes to
            // PageShadow.__constructor__, passing this renderer and the 0-based index.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, from(PdfRenderer.class, renderer), from(int.class, index));
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class PageShadow {
        Rectangle size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // index + 1 turns the renderer's 0-based page index into the 1-based page number iText
            // uses.
            size = ((PdfRendererShadow) Shadow.extract(renderer)).reader.getPageSize(index + 1);
        }

        @Implementation
        protected int getWidth() {
            // The page size in points, truncated to int: an A4 page gives 595 x 842.
            return (int) size.getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) size.getHeight();
        }

        /**
         * Drawing does nothing, so the destination bitmap stays as passed; these tests check
         * positions and text, not pixels.
         */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
