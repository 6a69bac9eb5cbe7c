/*
 * Feeds a FlagGrid to a grid view as square cells, row by row. cellSize and cellParams change only
 * when computeCellSize runs, which the constructor does once. getView then shows each cell as the
 * grid's bitmap or, when images are off or the bitmap is missing, as a caption label. It reuses
 * the recycled view only when it is of the needed type.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import app.grid.FlagGrid;

public class GridAdapter extends BaseAdapter {
    public final Context context;
    public int cellSize;
    public FlagGrid grid;
    public boolean showImages;
    public AbsListView.LayoutParams cellParams;

    public GridAdapter(Context ctx, FlagGrid g, int reservedWidth) {
        this.context = ctx;
        this.grid = g;
        this.showImages = false;
        computeCellSize(reservedWidth);
    }

    public void computeCellSize(int reservedWidth) {
        // Width left after reservedWidth and a gap from dpToFloat(cols), cast to int before the
        // integer division. For example, 1080 px wide, 40 reserved, a gap of 10.5 and 5 columns
        // give (int)1029.5 = 1029, then 1029 / 5 = 205.
        cellSize = (int) (AppUtils.getDisplaySize(context).x - reservedWidth - AppUtils.dpToFloat(context, Float.valueOf(String.valueOf(grid.cols)))) / grid.cols;
        cellParams = new AbsListView.LayoutParams(cellSize, cellSize);
    }

    @Override
    public int getCount() {
        return (grid.rows * grid.cols);
    }

    @Override
    public Object getItem(int position) {
        // Row-major lookup: with 4 columns, position 9 is row 2, column 1.
        int r = position / grid.cols;
        return grid.cells[r][position - r * grid.cols];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Bitmap img = null;
        View cell = view;
        if (showImages) {
            ImageView iv;
            if ((cell instanceof ImageView)) {
                iv = (ImageView) cell;
            } else {
                iv = new ImageView(context);
                cell = iv;
                iv.setAdjustViewBounds(false);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setBackgroundResource(R.drawable.shadow3d_img);
            }
            img = grid.bitmaps[position];
            iv.setImageBitmap(img);
        }
        // fall back to a text cell when images are off or missing
        if (!showImages || img == null) {
            MyLabel label;
            // A recycled ImageView is not reused here, so an image cell with no bitmap gets a new
            // label.
            if ((cell instanceof MyLabel)) {
                label = (MyLabel) cell;
            } else {
                label = new MyLabel(context);
                cell = label;
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_textsize));
                label.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
                label.setBackgroundResource(R.drawable.shadow3d_txt);
            }
            label.setText(grid.getCaption(position));
        }
        cell.setLayoutParams(cellParams);
        // The caption is the content description in both image and text form.
        cell.setContentDescription(grid.getCaption(position));
        return cell;
    }
}
