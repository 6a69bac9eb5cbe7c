/*
 * Presents a TileGrid as a grid of cells in row-major order, where position = row * cols + col.
 * Each cell is either an image cell, an inflated layout whose child views are cached in a
 * CellHolder, or a plain MyLabel text cell. The choice comes from the grid's loaded flag for the
 * cell together with per-side display settings. Those settings are copied from AppConfig once, in
 * the constructor. The mutable switches textOnly and obverse pick the mode and the coin side.
 * Every returned view shares one LayoutParams object, which computeCellSize and adjustCellSize
 * resize.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyImageView;
import it.dv.pocket.engine.gui.MyLabel;

import app.grid.TileGrid;

/**
 * Adapter used to display the coins of a page in a grid, either as images or as text labels.
 */
public class CoinGridAdapter extends BaseAdapter {
    /**
     * Every view returned by getView gets this same instance. Once adjustCellSize changes it, the
     * new size reaches each view built or rebound afterwards.
     */
    public final AbsListView.LayoutParams cellLayoutParams = new AbsListView.LayoutParams(0, 0);

    public int cellSize;
    public TileGrid grid;
    public boolean textOnly;
    public boolean obverse;

    public final Context context;
    public final int backgroundStyle;

    public final float textSizeObverse;
    public final float textSizeReverse;
    public final float textSizeObverseUnknown;
    public final float textSizeReverseUnknown;

    public final boolean markedObverse;
    public final boolean markedReverse;
    public final boolean markedObverseUnknown;
    public final boolean markedReverseUnknown;

    public final boolean flagObverse;
    public final boolean flagReverse;
    public final boolean flagObverseUnknown;
    public final boolean flagReverseUnknown;

    public final int colorObverseA;
    public final int colorReverseA;
    public final int colorObverseB;
    public final int colorReverseB;
    public final int colorObverseC;
    public final int colorReverseC;

    /**
     * Static field, so the colour is resolved once, when the class loads, and is not looked up per
     * adapter.
     */
    public static final int textColor = AppUtils.getColorRes(R.color.app_textcolor);

    public final LayoutInflater inflater;

    public CoinGridAdapter(final Context context, final TileGrid grid, final int size, final int backgroundStyle) {
        super();

        this.context = context;
        this.grid = grid;
        this.textOnly = false;
        this.obverse = true;

        // Must come after grid is assigned, because the size depends on grid.cols and
        // grid.allLoaded.
        computeCellSize(size);

        // Text size in pixels equals the table's version minus 20, plus the smallest_textsize
        // dimension. For example, version 24 with a 12 px dimension gives 16 px. "Unknown" sizes
        // apply to cells whose loaded flag is -1.
        textSizeObverse = AppConfig.pageFrontTable.version - 20 + context.getResources().getDimension(R.dimen.smallest_textsize);
        textSizeReverse = AppConfig.pageRearTable.version - 20 + context.getResources().getDimension(R.dimen.smallest_textsize);
        textSizeObverseUnknown = AppConfig.wantedFrontTable.version - 20 + context.getResources().getDimension(R.dimen.smallest_textsize);
        textSizeReverseUnknown = AppConfig.wantedRearTable.version - 20 + context.getResources().getDimension(R.dimen.smallest_textsize);

        // These are snapshots. Later changes to AppConfig are not seen until a new adapter is
        // built.
        markedObverse = AppConfig.pageFrontTable.showFooter;
        markedReverse = AppConfig.pageRearTable.showFooter;
        markedObverseUnknown = AppConfig.wantedFrontTable.showFooter;
        markedReverseUnknown = AppConfig.wantedRearTable.showFooter;

        flagObverse = AppConfig.pageFrontTable.showHeader;
        flagReverse = AppConfig.pageRearTable.showHeader;
        flagObverseUnknown = AppConfig.wantedFrontTable.showHeader;
        flagReverseUnknown = AppConfig.wantedRearTable.showHeader;

        // The A values come from sortMode and the B and C values from sortOrder. getView uses them
        // as the alpha of the grade and flag images, and a value of 0 or less hides the image.
        colorObverseA = AppConfig.pageFrontTable.sortMode;
        colorReverseA = AppConfig.pageRearTable.sortMode;
        colorObverseB = AppConfig.pageFrontTable.sortOrder;
        colorReverseB = AppConfig.pageRearTable.sortOrder;
        colorObverseC = AppConfig.wantedFrontTable.sortOrder;
        colorReverseC = AppConfig.wantedRearTable.sortOrder;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.backgroundStyle = backgroundStyle;
    }

    /**
     * Applies delta, with a floor of 20. When the grid is not fully loaded, the width is doubled.
     * When it is fully loaded, the height is doubled. For example, 45 with delta -30 gives 15,
     * which is clamped to 20. With allLoaded true that gives width 20 and height 40.
     */
    public void adjustCellSize(final int delta) {
        cellSize += delta;
        if (cellSize < 20) {
            cellSize = 20;
        }

        cellLayoutParams.width = !grid.allLoaded ? cellSize * 2 : cellSize;
        cellLayoutParams.height = grid.allLoaded ? cellSize * 2 : cellSize;
    }

    /**
     * Divides the parent size by cols + 1, or by twice that when the grid is not fully loaded.
     * With 4 columns and a parent of 1000 this gives 200 or 100. If either value is not positive,
     * 45 is used. The adjustCellSize(0) call then applies the floor and updates the shared layout
     * params.
     */
    public void computeCellSize(final int parentSize) {
        int size;
        if ((grid.cols > 0) && (parentSize > 0)) {
            if (!grid.allLoaded) {
                size = parentSize / ((grid.cols + 1) * 2);
            } else {
                size = parentSize / (grid.cols + 1);
            }
        } else {
            // default size
            size = 45;
        }

        cellSize = size;
        adjustCellSize(0);
    }

    @Override
    public int getCount() {
        // With zero rows or columns the grid shows no cells.
        return grid.rows * grid.cols;
    }

    @Override
    public Object getItem(final int position) {
        // Converts the position to row and column. With 5 columns, position 12 gives row 2, column
        // 2. Division by zero or an out-of-range index is caught and returns null.
        try {
            final int r = position / grid.cols;
            final int c = position - r * grid.cols;
            return grid.tiles[r][c];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(final int position) {
        // Uses the same mapping as getItem, and returns -1 instead of an id when the lookup
        // throws.
        try {
            final int r = position / grid.cols;
            final int c = position - r * grid.cols;
            return grid.tiles[r][c].rowId;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View coinView = convertView;

        try {
            // The flag value -1 selects the "Unknown" settings throughout this method. The value 0
            // always produces a text cell, and 2 dims the image and greys the label.
            final int loadedFlag = grid.getLoadedFlag(position);
            final boolean marked = ((loadedFlag == -1) &&
                        (obverse ? markedObverseUnknown : markedReverseUnknown)) ||
                    ((loadedFlag != -1) &&
                        (obverse ? markedObverse : markedReverse));

            // An image cell is needed only when the flag is nonzero and either text-only mode is
            // on or the cell is marked. Every other case produces a text cell.
            if ((loadedFlag != 0) &&
                    (textOnly || marked)) {
                // image cell
                final CellHolder cellHolder;

                // A new layout is inflated when there is no recycled view, or when the recycled
                // view is a TextView. Otherwise the recycled view is reused through the holder in
                // its tag.
                if ((convertView == null) || (convertView instanceof TextView)) {
                    coinView = inflater.inflate(R.layout.image_for_grid_view, parent, false);

                    cellHolder = new CellHolder(coinView);
                    coinView.setTag(cellHolder);
                } else {
                    cellHolder = (CellHolder) convertView.getTag();
                }

                // loads the coin image, if the cell has one
                final int row = position / grid.cols;
                final int col = position - row * grid.cols;
                // The image is requested only for a nonzero flag in loadedFlags. The picture is
                // then loaded into coinImage by the object that requestTile returns.
                if (grid.loadedFlags[row][col] != 0) {
                    grid.requestTile(row, col, null).into(cellHolder.coinImage);
                }

                // Full opacity (255) only when text-only or unmarked, and the flag is neither 2
                // nor -1. Every other case is drawn at 50.
                cellHolder.coinImage.setImageAlpha((textOnly || !marked)
                        && (loadedFlag != 2)
                        && (loadedFlag != -1) ?
                        255 :
                        50);

                // sets the grade
                final int colorGrade = (loadedFlag == -1) ? 0
                        : (obverse ? colorObverseA : colorReverseA);

                // A positive grade colour shows the drawable for the tile's gradeCode at that
                // alpha, and otherwise clears it. Cells with flag -1 always get 0. Failures are
                // only logged, so the cell is still returned.
                try {
                    cellHolder.gradeImage.setImageDrawable(colorGrade > 0
                            ? AppUtils.getGradeDrawable(grid.tiles[row][col].gradeCode) : null);
                    if (colorGrade > 0) {
                        cellHolder.gradeImage.setImageAlpha(colorGrade);
                    }
                } catch (Throwable e) {
                    AppUtils.logError("Pagina.setGrado - Error", e);
                }

                // sets the flag
                final int colorState = (loadedFlag == -1) ?
                        (obverse ? colorObverseC : colorReverseC) :
                        (obverse ? colorObverseB : colorReverseB);

                // The flag image follows the same pattern, using the C colours for flag -1 and the
                // B colours otherwise. The bitmap comes from the tile's project sortKey.
                try {
                    cellHolder.flagImage.setImageBitmap(colorState > 0
                            ? AppUtils.getFlagBitmap(grid.tiles[row][col].project.sortKey) : null);
                    if (colorState > 0) {
                        cellHolder.flagImage.setImageAlpha(colorState);
                    }
                } catch (Throwable e) {
                    AppUtils.logError("Pagina.setGrado - Error", e);
                }

                // label and background
                coinView.setBackgroundResource((backgroundStyle == 0) ?
                        R.drawable.shadow3d_img : R.drawable.shadow3dcassetti_img);
                // Outside text-only mode the caption is always shown. In text-only mode it is
                // shown only if the header setting for this side and flag is on.
                if (!textOnly || (((loadedFlag == -1)
                        && (obverse ? flagObverseUnknown : flagReverseUnknown))
                        || ((loadedFlag != -1)
                        && (obverse ? flagObverse : flagReverse)))) {
                    cellHolder.valueText.setVisibility(View.VISIBLE);
                    // Captions are indexed by position. Column 0 holds the obverse text and column
                    // 1 the reverse text.
                    cellHolder.valueText.setText(grid.captions[position][obverse ? 0 : 1]);

                    cellHolder.valueText
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    (loadedFlag == -1) ?
                                            (obverse ? textSizeObverseUnknown : textSizeReverseUnknown) :
                                            (obverse ? textSizeObverse : textSizeReverse));

                    cellHolder.valueText.setTextColor(textColor);
                } else {
                    cellHolder.valueText.setVisibility(View.GONE);
                }
            } else {
                // text cell
                final MyLabel label;

                // A recycled view that is not a MyLabel is an image cell. Its coin bitmap is
                // cleared before a new label replaces it.
                if (convertView == null) {
                    label = new MyLabel(context);
                } else if (!(convertView instanceof MyLabel)) {
                    final CellHolder cellHolder = (CellHolder) convertView.getTag();
                    cellHolder.coinImage.setImageBitmap(null);

                    label = new MyLabel(context);
                } else {
                    label = (MyLabel) convertView;
                }

                coinView = label;
                label.setText(grid.captions[position][obverse ? 0 : 1]);
                label.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (loadedFlag == -1) ?
                                (obverse ? textSizeObverseUnknown : textSizeReverseUnknown) :
                                (obverse ? textSizeObverse : textSizeReverse));

                // Flag 2 gives light grey, flag -1 gives cyan, and anything else gives the app
                // text colour.
                final int color = (loadedFlag == 2)
                        ? Color.LTGRAY :
                        (loadedFlag == -1) ?
                                Color.CYAN :
                                textColor;

                label.setTextColor(color);

                label.setBackgroundResource((backgroundStyle == 0) ?
                        R.drawable.shadow3d_img :
                        R.drawable.shadow3dcassetti_img);
            }
        } catch (Exception e) {
            // On any exception the result is an empty label with the text-style background, so a
            // bad tile never stops the grid from rendering.
            coinView = new MyLabel(context);
            coinView.setBackgroundResource((backgroundStyle == 0) ?
                    R.drawable.shadow3d_txt : R.drawable.shadow3dcassetti_txt);
        }

        // Applied on every path, including the fallback label.
        coinView.setLayoutParams(cellLayoutParams);
        return coinView;
    }

    /**
     * Caches the four child views of an inflated image cell, so findViewById runs only once per
     * inflated view and not on every bind.
     */
    public static class CellHolder {
        public final MyImageView coinImage;
        public final ImageView gradeImage;
        public final ImageView flagImage;
        public final TextView valueText;

        public CellHolder(final View view) {
            coinImage = view.findViewById(R.id.imgMoneta);
            gradeImage = view.findViewById(R.id.imgGrado);
            flagImage = view.findViewById(R.id.imgBandiera);
            valueText = view.findViewById(R.id.txtMoneta);
        }
    }
}
