/*
 * Runs a minesweeper game in a GridView, where each mine tile shows an image and each other tile
 * shows its count of neighbouring mines. updateLayout picks the column count, rounds tileCount up
 * to whole rows, allocates the tiles array and hands a DispatchRunnable to the shared executor.
 * Constructing TileAdapter fills the board: it places the mines, shuffles them and computes the
 * counts. A click reveals a tile and a long click toggles its flag. Hitting a mine, or revealing
 * every non-mine tile, turns the whole board face up.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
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
import app.stamp.StampHelper;
import app.tasks2.DispatchRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.ImageCellAdapter;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

public class MascheraGiocoMine extends BasicMenuActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * A tile is a mine exactly when data is non-null, and data then supplies the image ids.
     * adjacentMines is the number shown once a non-mine tile is revealed. A flagged tile cannot be
     * clicked.
     */
    public static class Tile {
        public Verse data = null;
        public boolean revealed = false, flagged = false;
        public int adjacentMines = 0;
    }

    public class TileAdapter extends ImageCellAdapter {
        public TileAdapter(Context context) {
            // The constructor expects updateLayout to have already allocated tiles with length
            // tileCount and set columns above zero. It also expects mineCount not to exceed
            // tileCount.
            super(context, tileSize, tileCount);
            for (int i = 0; i < tileCount; i++) {
                tiles[i] = new MascheraGiocoMine.Tile();
            }
            //add mines
            for (int i = 0; i < mineCount; i++) {
                // The first mineCount slots become mines before the shuffle scatters them.
                tiles[i].data = StampHelper.pickRandomItem(-1, null);
            }
            //shuffle tiles
            for (int i = 0; i < 1000; i++) {
                // Each pass swaps two random positions, and x may equal y. A thousand passes
                // spread the mines regardless of board size.
                int x = random.nextInt(tileCount), y = random.nextInt(tileCount);
                Tile temp = tiles[x];
                tiles[x] = tiles[y];
                tiles[y] = temp;
            }
            //add numbers
            final int rows = tileCount / columns;
            for (int i = 0; i < tileCount; i++) {
                // For example, with 5 columns, i = 7 is row 1, column 2, and all 8 neighbours are
                // checked; a corner tile checks 3 and a side tile checks 5.
                int row = i / columns, column = i % columns, count = 0;
                if (row > 0) { //row above
                    count += hasMineAt(row - 1, column);
                    if (column > 0) count += hasMineAt(row - 1, column - 1);
                    if (column < columns - 1) count += hasMineAt(row - 1, column + 1);
                }
                if (row < rows - 1) { //row below
                    count += hasMineAt(row + 1, column);
                    if (column > 0) count += hasMineAt(row + 1, column - 1);
                    if (column < columns - 1) count += hasMineAt(row + 1, column + 1);
                }
                //same row
                if (column > 0) count += hasMineAt(row, column - 1);
                if (column < columns - 1) count += hasMineAt(row, column + 1);
                tiles[i].adjacentMines = count;
            }
        }

        public final int hasMineAt(int row, int column) {
            try {
                // Returns 1 or 0 so results can be summed; any index outside the array falls into
                // the catch and counts as 0.
                return tiles[row * columns + column].data != null ? 1 : 0;
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public View getView(int i, View contentView, ViewGroup container) {
            if (tiles[i].revealed) {
                if (tiles[i].data == null) {
                    //numero
                    if (!(contentView instanceof TextView)) {
                        contentView = new MyLabel(MascheraGiocoMine.this);
                        contentView.setBackgroundColor(Color.BLACK);
                        ((TextView) contentView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                        ((TextView) contentView).setGravity(Gravity.CENTER);
                        ((TextView) contentView).setTextColor(Color.WHITE);
                        contentView.setBackgroundColor(Color.BLACK);
                    }
                    contentView.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
                    ((TextView) contentView).setText(String.valueOf(tiles[i].adjacentMines));
                } else {
                    //foto
                    if (!(contentView instanceof ImageView)) {
                        contentView = createImageView();
                    }
                    // The list holds FrontImageTransformation only when pageCount is 2; otherwise
                    // an empty array is passed to transform.
                    ArrayList trList = new ArrayList<>();
                    if (AppState.pageCount == 2)
                        trList.add(new FrontImageTransformation());

                    // The drawable passed to buildImageRequest is the right half with two pages
                    // and AppUtils.sourceBitmap otherwise.
                    BitmapDrawable fakeDrawable = new BitmapDrawable(null,
                            AppState.pageCount == 2 ? ImageUtils.getRightHalf() : AppUtils.sourceBitmap);
                    RequestBuilder<Bitmap> req = ImageUtils.buildImageRequest(context, false,
                            tiles[i].data.parentId, tiles[i].data.linkId, fakeDrawable);
                    RequestOptions opt = new RequestOptions().transform((Transformation[]) trList.toArray(new BitmapTransformation[0])).override(tileSize, tileSize);
                    req.apply(opt).into((ImageView) contentView);
                }
            } else {
                //foto segnata
                if (!(contentView instanceof ImageView)) {
                    contentView = createImageView();
                }
                ((ImageView) contentView).setImageBitmap(tiles[i].flagged ? AppUtils.cachedBitmap : AppUtils.thumbnailBitmap);
            }
            return contentView;
        }
    }

    public static final int DEFAULT_VALUE = 0;
    public TileAdapter adapter;
    public int tileCount = 20, mineCount = 4;
    public int tileSize = 80;
    public int columns = 0;
    public int safeRevealed;

    public Tile[] tiles;
    public GridView grid;
    public ImageButton delTilesButton;
    public final Random random = new Random();

    public final void updateLayout() {
        // Deleting is enabled only above 4 tiles. The columns formula matches the memory game: a
        // 1600 x 900 free area with 20 tiles gives sqrt(11.25) + 0.5 = 3.85, which rounds up to 4.
        AppUtils.setImageButtonEnabled(delTilesButton, tileCount > 4);
        int height = (int) getResources().getDimension(R.dimen.toolbar_button_dim);
        int tmp2 = AppUtils.getDisplaySize(this).y - height;
        int tmp3 = (AppUtils.getDisplaySize(this).x - getSideMenuWidth());
        double tmp4 = (double) tmp2 / tmp3;
        double tmp5 = tileCount / tmp4;
        columns = (int) Math.ceil(Math.sqrt(tmp5) + 0.5);
        //round the tile count up to whole rows
        if (tileCount % columns > 0) tileCount += (columns - tileCount % columns);
        // The new array holds only nulls until a TileAdapter is constructed over it.
        tiles = new Tile[tileCount];
        tileSize = tmp3 / columns;
        ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable(this));
    }

    @Override
    public void onBeforeLoad() {
        updateLayout();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddTessere) {
            tileCount++;
            // mineCount is computed from the count before updateLayout rounds it up: 21 tiles give
            // 5 mines, then the board grows to 24.
            mineCount = tileCount / 4;
        } else if (v.getId() == R.id.btnDelTessere) {
            // Removing one row's worth of tiles keeps the board rectangular and keeps at least one
            // mine.
            tileCount -= columns;
            mineCount = Math.max(1, tileCount / 4);
        } else if (v.getId() == R.id.btnAddMine) {
            // The cap leaves at least one tile that is not a mine, so a win stays possible.
            if (mineCount < tileCount - 1) mineCount++;
        } else if (v.getId() == R.id.btnDelMine) {
            if (mineCount > 1) mineCount--;
        }
        // Every button, restart included, rebuilds the layout with the current counts.
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_mine_game, R.layout.maschera_gioco_mine, true);
        findViewById(R.id.btnRestartMemory).setOnClickListener(this);
        findViewById(R.id.btnAddTessere).setOnClickListener(this);
        findViewById(R.id.btnAddMine).setOnClickListener(this);
        findViewById(R.id.btnDelMine).setOnClickListener(this);
        delTilesButton = findViewById(R.id.btnDelTessere);
        delTilesButton.setOnClickListener(this);
        grid = findViewById(R.id.grigliaMemory);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
        Tile tile = tiles[i];
        // Revealed and flagged tiles ignore clicks; a flag must be removed with a long click
        // first.
        if (!tile.revealed && !tile.flagged) {
            tile.revealed = true;
            // Hitting a mine reveals the whole board, vibrates for 250 ms and shows the game-over
            // tooltip.
            if (tile.data != null) {
                //mina
                for (int j = 0; j < tileCount; j++) {
                    tiles[j].revealed = true;
                }
                AppUtils.vibrate(this, 250);
                TooltipUtility.showTooltip(this, getText(R.string.alert_game_over), 5000L);
            }
            // Because of the short-circuit, safeRevealed grows only for non-mine tiles. With 20
            // tiles and 5 mines, the 15th such reveal wins.
            if (tile.data == null && ++safeRevealed == tileCount - mineCount) {
                //game win
                TooltipUtility.showTooltip(this, getText(R.string.alert_game_win), 5000L);
                for (int j = 0; j < tileCount; j++) {
                    tiles[j].revealed = true;//reveal all
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View v, int i, long l) {
        // Only hidden tiles can be flagged. Returning true consumes the long press, so it is not
        // also handled as a click.
        if (!tiles[i].revealed) {
            tiles[i].flagged = !tiles[i].flagged;
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the board to 20 tiles with 20 / 4 = 5 mines.
        tileCount = 20;
        mineCount = tileCount / 4;
        updateLayout();
    }
}
