package app.pdfview;

import android.app.Activity;
import android.widget.ListView;

import java.io.IOException;

import app.pdfrender.PdfAdapter;

/**
 * Shows the pages of a PDF document one under the other. The pages are drawn by PdfAdapter as
 * the list scrolls; clear() on the adapter frees the document.
 */
public class PdfPageView extends ListView {

    public PdfPageView(Activity activity, byte[] data) throws IOException {
        super(activity);
        setAdapter(new PdfAdapter(activity, data));
    }
}
