/*
 * Shows a PDF given as bytes as a list with one row per page. The constructor copies the bytes to
 * a temporary file in the cache folder and opens a PdfRenderer on it. getView renders each page
 * into a bitmap as wide as the list. clear closes the renderer and descriptor and deletes the
 * file; after that, getCount reports no rows.
 */
package app.pdfrender;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppUtils;

/**
 * One row per page of a PDF document. The bytes are written to a file in the cache folder, which
 * PdfRenderer reads; each page is drawn as wide as the list. clear() closes the renderer and
 * deletes the file; a second call throws, as the renderer is already closed.
 */
public class PdfAdapter extends BaseAdapter {
    public final Activity activity;
    public final File file;
    public final ParcelFileDescriptor descriptor;
    public final PdfRenderer renderer;
    public boolean closed;

    public PdfAdapter(Activity activity, byte[] data) throws IOException {
        this.activity = activity;
        file = File.createTempFile("document", ".pdf", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // If the renderer cannot open the file, the descriptor is closed and the file deleted
        // before rethrowing, with any close failure attached as suppressed.
        try {
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            try {
                descriptor.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            file.delete();
            throw e;
        }
    }

    @Override
    public int getCount() {
        // Once cleared the renderer is closed, so reporting zero keeps the list from asking for
        // pages.
        return closed ? 0 : renderer.getPageCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        view.setAdjustViewBounds(true);
        // Before layout the parent's width is still 0, so the screen width stands in.
        int width = parent.getWidth() > 0 ? parent.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        // PdfRenderer allows one open page at a time, hence the close in finally before the next
        // row is drawn.
        PdfRenderer.Page page = renderer.openPage(position);
        try {
            // Keeps the page's proportions, e.g. a 612x792 page in a 1080-pixel list gives
            // 1080*792/612 = 1397 pixels high; the minimum of 1 keeps createBitmap from getting a
            // zero height.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
            // Rendering paints no background, so the bitmap starts white.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            view.setImageBitmap(bitmap);
        } finally {
            page.close();
        }
        return view;
    }

    public void clear() throws IOException {
        // Set before notifying so the refreshed list sees zero rows and opens no page.
        closed = true;
        renderer.close();
        descriptor.close();
        file.delete();
        notifyDataSetChanged();
    }

    /** Frees the document once; later calls do nothing. */
    public void release() {
        if (closed) {
            return;
        }
        try {
            clear();
        } catch (IOException e) {
            AppUtils.logError("PdfAdapter.release - Error", e);
        }
    }
}
