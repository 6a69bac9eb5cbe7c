package app.printing;

import android.app.Activity;
import android.content.Context;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

/**
 * Hands a document to the system print service, as a print job named after the screen title.
 */
public class DocumentPrinter {
    public final Activity activity;

    public DocumentPrinter(Activity activity) {
        this.activity = activity;
    }

    public void printDocument(PrintDocumentAdapter adapter) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(String.valueOf(activity.getTitle()), adapter, null);
    }
}
