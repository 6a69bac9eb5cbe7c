/*
 * Holds a rows-by-cols grid of Verse tiles with per-cell loaded flags, index numbers, item lists
 * and caption pairs, and builds Glide requests for tile images. requestTile chains transformations
 * chosen by mode (1 front, 2 rear) and, once allLoaded is set, a rotation, and sizes the result to
 * tileSize unless an extra transformation is given. getTileBitmap uses requestTile to fetch one
 * bitmap synchronously, and updateAllLoaded recomputes allLoaded, which changes every later
 * request. After release the grid arrays are null, and getLoadedFlag and getTileBitmap then fall
 * into their catches, returning 0 and null.
 */
package app.grid;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import app.geometry2.FrontImageTransformation;
import app.geometry2.ImageUtils;
import app.geometry2.RearImageTransformation;
import app.geometry2.RotateImageTransformator;
import app.model.DefaultPage;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppUtils;

import app.model.Book2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TileGrid implements Serializable {
    public final int rows;
    public final int cols;
    public Verse[][] tiles;
    public int[][] loadedFlags;
    public int[][] tileIndex;
    public final List<Book2>[] cellItems;
    public SpannableStringBuilder[][] captions;
    public final int mode;
    public boolean allLoaded;
    public final int tileSize;

    public Bitmap getTileBitmap(int index) {


        try {

            // With 3 columns, index 7 gives row 2 and column 1.
            int row = index / cols;
            int col = index - row * cols;



            // Only a cell marked loaded whose tile has a parentId reaches Glide; every other cell
            // returns null at once.
            if (loadedFlags[row][col] == 0) return null;

            if (tiles[row][col] == null) return null;
            if (tiles[row][col].parentId == null) return null;

            RequestBuilder<Bitmap> request = requestTile(row, col, null);

            // Loads the image synchronously at its original size
            FutureTarget<Bitmap> future = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);


            try {
                Bitmap bitmap = future.get();
                // Returns an immutable copy so the result stays usable after the finally block
                // clears the future from Glide; any failure, interruption included, ends at the
                // null below.
                return bitmap.copy(bitmap.getConfig(), false);
            } finally {
                Glide.with(AppState.app).clear(future);
            }

        } catch (Exception ex) {
        }

        return null;
    }

    public TileGrid(int rows, int cols, int mode) {
        this.rows = rows;
        this.cols = cols;

        tiles = new Verse[rows][cols];
        loadedFlags = new int[rows][cols];
        tileIndex = new int[rows][cols];
        // -1 marks a cell with no index assigned yet.
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++) tileIndex[i][j] = -1;

        cellItems = new List[rows * cols];
        // Captions are kept per flat cell index, two builders each, unlike the two-dimensional
        // tile arrays.
        captions = new SpannableStringBuilder[rows * cols][2];
        this.mode = mode;

        allLoaded = false;
        // A 1080-pixel-wide display with 4 columns gives 270-pixel tiles; zero columns uses 10 so
        // the division never runs.
        tileSize = this.cols == 0 ? 10 : AppUtils.getDisplaySize(AppState.app.getApplicationContext()).x / this.cols;
    }

    public final RequestBuilder<Bitmap> requestTile(int i, int j, BitmapTransformation extra) {

        List<BitmapTransformation> transforms = new ArrayList<>();
        if (mode == 1) {
            transforms.add(new FrontImageTransformation());
        } else if (mode == 2) {
            transforms.add(new RearImageTransformation());
        }
        // Rotation comes after the mode transformation and before any extra one, in that order.
        if (allLoaded) transforms.add(new RotateImageTransformator());
        if (extra != null) transforms.add(extra);

        RequestOptions requestOptions = new RequestOptions().transform(transforms.toArray(new BitmapTransformation[0]));
        // With an extra transformation no override is set, so the size comes from whoever submits
        // the request.
        if (extra == null) requestOptions.override(tileSize, tileSize);

        // The drawable passed along is the right half for mode 1, the left half for mode 2, and
        // AppUtils.sourceBitmap otherwise; DefaultPage tiles are flagged by the second argument.
        return ImageUtils.buildImageRequest(
                AppState.app,
                (tiles[i][j] instanceof DefaultPage),
                tiles[i][j].parentId,
                tiles[i][j].linkId,
                new BitmapDrawable(null, mode == 1 ? ImageUtils.getRightHalf() : (mode == 2 ? ImageUtils.getLeftHalf() : AppUtils.sourceBitmap))).apply(requestOptions);

    }


    /**
     * cellItems is final and kept, so only the per-cell arrays are dropped.
     */
    public void release() {
        tiles = null;
        loadedFlags = null;
        tileIndex = null;
        captions = null;
    }

    public int getLoadedFlag(int v) {
        try {
            int r = v / cols;
            int c = v - r * cols;
            // Out-of-range indices and a released grid both land in the catch and read as 0.
            return loadedFlags[r][c];
        } catch (Throwable ex) {
        }
        return 0;
    }

    public void updateAllLoaded() {
        // When the app is not initialized, allLoaded keeps whatever value it had.
        if (AppState.initialized) {
            allLoaded = true;
            // Checking allLoaded in the outer loop stops the scan once the inner break has found a
            // loaded tile with orientation below 1.
            for (int i = 0; i < rows && allLoaded; i++) {
                for (int j = 0; j < cols; j++) {
                    if (loadedFlags[i][j] != 0 && tiles[i][j].orientation < 1) {
                        allLoaded = false;
                        break;
                    }
                }
            }
        }
    }

}
