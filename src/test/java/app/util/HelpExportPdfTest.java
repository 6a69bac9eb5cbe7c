package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import app.ui.tasks.AppState;

/** Exports the help manual and checks its index page numbers and page footers. */
@RunWith(RobolectricTestRunner.class)
public class HelpExportPdfTest {

    @Test
    public void helpPdfHasLinkedIndexAndPageNumbers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppState.languageCode = "PN";
        // Without a report folder the constructor stops before it opens a writer: give it one.
        HelpExportPdf help = new HelpExportPdf(context, null);
        File file = File.createTempFile("help", ".pdf");
        help.writer = PdfWriter.getInstance(help.document, new FileOutputStream(file));
        help.writer.setPageEvent(help);
        help.document.open();
        help.export();

        PdfReader reader = new PdfReader(file.getPath());
        HelpTopic first = HelpExportPdf.topics.get(0);
        String title = context.getString(first.titleRes).toUpperCase(Locale.getDefault());
        int page = 3;
        while (!PdfTextExtractor.getTextFromPage(reader, page).trim().startsWith(title)) page++;
        // the index follows the cover: each title with the number of its chapter's page
        String index = PdfTextExtractor.getTextFromPage(reader, 2);
        assertTrue(index, index.contains(title + " " + page + "\n"));
        // every page but the cover has its number at the bottom right
        Rectangle size = reader.getPageSize(2);
        String footer = PdfTextExtractor.getTextFromPage(reader, 2, new FilteredTextRenderListener(new LocationTextExtractionStrategy(),
                new RegionTextRenderFilter(new Rectangle(size.getRight() - 45, size.getBottom() + 25, size.getRight(), size.getBottom() + 45))));
        // the lowest line of that corner (an index entry's number may stand just above it)
        String[] lines = footer.trim().split("\n");
        assertEquals("2", lines[lines.length - 1].trim());
        reader.close();
    }
}
