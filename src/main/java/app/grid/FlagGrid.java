/*
 * Holds a rows-by-cols grid of Book2 cells and a flat bitmap array with one slot per cell at index
 * row*cols+col. loadBitmaps walks every cell and fills its slot from the cell's sortKey, through
 * AppUtils.getFlagBitmap when useCache is set, otherwise from
 * PocketApplication.bitmapDrawableCache with the pcc_flag resource as fallback. getCaption reads a
 * cell through the same flat index. The constructor only allocates the arrays, so cells must be
 * filled before loadBitmaps is called.
 */
package app.grid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.model.Book2;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.io.Serializable;
import java.util.HashMap;

public class FlagGrid implements Serializable {
    public final int rows;
    public final int cols;
    public final Book2[][] cells;
    public final Bitmap[] bitmaps;
    public final boolean useCache;

    public void loadBitmaps() {
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++) {
                try {
                    // The previous bitmap may be shared with the flag cache, so it is cleared
                    // before it is replaced, not recycled.
                    bitmaps[i * cols + j] = null;
                    // A null cell is treated like a blank key, and a blank or whitespace-only key
                    // leaves the slot null.
                    String k = cells[i][j] == null ? "" : cells[i][j].sortKey;
                    Bitmap bitmap;
                    if (k.trim().length() == 0) {
                        bitmap = null;
                    } else if (useCache) {
                        bitmap = AppUtils.getFlagBitmap(k);
                    } else {
                        // Falls back to the default flag when no cached image exists
                        BitmapDrawable drawable = (BitmapDrawable) ((HashMap) PocketApplication.bitmapDrawableCache).get(k);
                        // A cache entry counts only if it is a drawable whose bitmap is non-null;
                        // otherwise the resource is decoded again for this cell.
                        bitmap = drawable != null && drawable.getBitmap() != null ? drawable.getBitmap() : BitmapFactory.decodeResource(AppState.app.getResources(), R.drawable.pcc_flag);
                    }
                    bitmaps[i * cols + j] = bitmap;
                } catch (Throwable ex) {
                    AppUtils.logError("PaginaBandiere.impostaFoto - Error", ex);
                }
            }
    }

    public FlagGrid(int rows, int cols, boolean useCache) {
        this.rows = rows;
        this.cols = cols;
        cells = new Book2[rows][cols];
        bitmaps = new Bitmap[rows * cols];
        this.useCache = useCache;
    }

    public String getCaption(int i) {
        // Splits the flat index back into row and column; with 4 columns, i=9 gives row 2 and
        // column 9-8=1.
        int r = i / cols;
        Book2 b = cells[r][i - r * cols];
        // An empty cell gives an empty caption; otherwise title and sortKey sit on two lines.
        return b == null ? "" : b.title + "\n" + b.sortKey;
    }
}
