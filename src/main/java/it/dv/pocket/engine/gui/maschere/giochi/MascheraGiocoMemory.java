/*
 * Runs a memory pairs game in a GridView: each tile is a face-down card, and two tiles form a pair
 * when their data share the same rowId. startGame re-measures the grid and hands a RefreshUiTask
 * to the shared executor. TileAdapter draws each cell from the tiles array, either as the common
 * back image or as the tile's image loaded with Glide. onItemClick moves the game through
 * alternating first and second picks using firstIndex, secondIndex and firstPickPending. It then
 * asks the adapter to redraw and shows the tile's label and remark in a tooltip.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Verse;
import app.geometry2.FrontImageTransformation;
import app.geometry2.ImageUtils;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.ImageCellAdapter;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;

import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

public class MascheraGiocoMemory extends BasicMenuActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * One card: data supplies the image ids, label, remark and the rowId used for pairing.
     * revealed means face up, and matched means its pair has been found, so clicks on it are
     * ignored.
     */
    public class Tile {
        public final Verse data;
        public final boolean flag;
        public boolean revealed, matched;

        public Tile(Verse d, boolean f) {
            data = d;
            flag = f;
            revealed = false;
            matched = false;
        }
    }

    /**
     * Cell size and count are read from tileSize and tileCount when the adapter is built;
     * onConfigurationChanged later pushes a new size into cellSize and cellLayoutParams.
     */
    public class TileAdapter extends ImageCellAdapter {
        public TileAdapter(Context context) {
            super(context, tileSize, tileCount);
        }

        @Override
        public View getView(int i, View contentView, ViewGroup container) {
            // Reuses the recycled cell that GridView passes in, otherwise builds a fresh
            // ImageView.
            ImageView imgView = contentView != null
                    ? (ImageView) contentView : createImageView();
            Tile tile = tiles[i];
            Objects.requireNonNull(tile);
            try {
                if (!tile.revealed) {
                    imgView.setImageBitmap(AppUtils.thumbnailBitmap);
                } else {
                    RequestBuilder<Bitmap> req;
                    RequestOptions opt;
                    // FrontImageTransformation is applied only when AppState.pageCount is 2. Both
                    // branches pass a drawable of ImageUtils.getRightHalf() and request a square
                    // of columns * tileSize pixels.
                    if (AppState.pageCount == 2) {
                        req = ImageUtils.buildImageRequest(
                                MascheraGiocoMemory.this,
                                false,
                                tile.data.parentId, tile.data.linkId,
                                new BitmapDrawable(null, ImageUtils.getRightHalf()));
                        opt = new RequestOptions().transform(new FrontImageTransformation()).override(columns * tileSize, columns * tileSize);
                    } else {
                        req = ImageUtils.buildImageRequest(
                                MascheraGiocoMemory.this,
                                false,
                                tile.data.parentId, tile.data.linkId,
                                new BitmapDrawable(null, ImageUtils.getRightHalf()));
                        opt = new RequestOptions().override(columns * tileSize, columns * tileSize);
                    }
                    req.apply(opt).into(imgView);
                }
            } catch (Exception ex) {
                // A failure while building the request is only logged; the cell is still returned,
                // so the grid keeps drawing.
                AppUtils.logError("Error in MascheraGiocoMemory.setFoto", ex);
            }
            return imgView;
        }
    }

    public TileAdapter adapter;
    public int tileCount = 20;
    public int tileSize = 80;
    public int columns = 0;

    public Tile[] tiles;
    /**
     * score counts every tile turned, not pairs found; the game is won once matchedPairs reaches
     * tileCount / 2.
     */
    public int firstIndex, secondIndex, score, matchedPairs; //indici delle 2 tessere selezionate
    public boolean firstPickPending; // true in attesa del primo click, false in attesa del secondo
    public GridView grid;
    public ImageButton delTilesButton;
    public final Random random = new Random();

    /**
     * Deleting is enabled only above 2 tiles, so removal stops at a single pair. The array is
     * reallocated at the current tileCount before the grid is re-measured.
     */
    public final void startGame() {
        AppUtils.setImageButtonEnabled(delTilesButton, tileCount > 2);
        tiles = new Tile[tileCount];
        computeGrid();
        ((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));
    }

    @Override
    public void onBeforeLoad() {
        startGame();
    }

    // columns and tile size that fit the tiles into the screen
    public final void computeGrid() {
        // The free area is the display minus the toolbar height and the side menu width. For
        // example, a 1600 x 900 free area gives a ratio of about 1.78, so 20 tiles give 20 / 1.78
        // = 11.25.
        int height = (int) getResources().getDimension(R.dimen.toolbar_button_dim);
        int freeHeight = AppUtils.getDisplaySize(this).y - height;
        int freeWidth = (AppUtils.getDisplaySize(this).x - getSideMenuWidth());
        double heightToWidth = (double) freeHeight / freeWidth;
        double columnsSquared = tileCount / heightToWidth;
        // sqrt(11.25) = 3.35, plus 0.5 is 3.85, which rounds up to 4 columns, so tileSize = 900 /
        // 4 = 225.
        columns = (int) Math.ceil(Math.sqrt(columnsSquared) + 0.5);
        tileSize = freeWidth / columns;
    }

    @Override
    public void onClick(View v) {
        // Restart keeps tileCount as it is. Adding or removing two tiles at a time keeps the count
        // even, so every tile can have a partner; clicks on any other view return without
        // restarting.
        if (v.getId() == R.id.btnRestartMemory) {
            //nothing
        } else if (v.getId() == R.id.btnAddTessere) {
            tileCount += 2;
        } else if (v.getId() == R.id.btnDelTessere) {
            tileCount -= 2;
        } else {
            return;
        }
        startGame();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // A rotation changes the free area's proportions. The grid is re-measured, the new size is
        // pushed into the existing adapter, and setAdapter is called so every cell is rebuilt at
        // that size.
        super.onConfigurationChanged(config);
        computeGrid();
        adapter.cellSize = tileSize;
        adapter.cellLayoutParams = new AbsListView.LayoutParams(tileSize, tileSize);
        grid.setNumColumns(columns);
        grid.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_memory_game, R.layout.maschera_gioco_con_griglia, true);
        findViewById(R.id.btnRestartMemory).setOnClickListener(this);
        findViewById(R.id.btnAddTessere).setOnClickListener(this);
        delTilesButton = findViewById(R.id.btnDelTessere);
        delTilesButton.setOnClickListener(this);
        grid = findViewById(R.id.grigliaMemory);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
        // Face-up and matched tiles are ignored, so clicking the first pick again does not count
        // as a second pick.
        Tile tile = tiles[i];
        if (!tile.revealed && !tile.matched) {
            tile.revealed = true;
            if (firstPickPending) { //gestione primo click
                if (firstIndex != -1) tiles[firstIndex].revealed = false;//reset prima tessera se non e' stato gestito il secondo click
                if (secondIndex != -1) tiles[secondIndex].revealed = false;//reset seconda tessera se non e' stato gestito il secondo click
                firstIndex = i;
            } else { //gestione secondo click
                secondIndex = i;
                // On a mismatch both tiles stay face up; they are turned back only by the next
                // first pick, through firstIndex and secondIndex.
                if (tile.data.rowId == tiles[firstIndex].data.rowId) {
                    //match!!
                    tile.matched = true;
                    tiles[firstIndex].matched = true;
                    matchedPairs++;
                    // Resetting both indices to -1 stops the next first pick from turning the
                    // matched pair face down.
                    firstIndex = secondIndex = -1;
                }
            }
            TooltipUtility.showTooltip(this, tile.data.label + " " + tile.data.remark, 5000L);
            ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(getString(R.string.param_param, "  ", String.valueOf(++score)));
            firstPickPending = !firstPickPending;
            adapter.notifyDataSetChanged();
            // With 20 tiles the win tooltip appears on the 10th match.
            if (matchedPairs == tileCount / 2)
                TooltipUtility.showTooltip(this, getText(R.string.alert_game_win), 5000L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the board to 20 tiles, dropping earlier add or delete changes.
        tileCount = 20;
        startGame();
    }
}
