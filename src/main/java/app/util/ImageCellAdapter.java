/*
 * Base for grid adapters that show a fixed number of square image cells. Subclasses supply getView
 * and can use createImageView to get a black, center-cropped ImageView sized to the cell. Items
 * and ids are simply the positions.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class ImageCellAdapter extends BaseAdapter {
    public final Context context;
    public AbsListView.LayoutParams cellLayoutParams;
    public int cellSize;
    public final int count;

    public ImageCellAdapter(final Context context, final int cellSize, final int count) {
        this.context = context;
        this.cellSize = cellSize;
        this.count = count;

        // Built once from the initial cell size and shared by every view from createImageView.
        // Changing cellSize later does not resize this object.
        cellLayoutParams = new AbsListView.LayoutParams(this.cellSize, this.cellSize);
    }

    public ImageView createImageView() {
        final ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(cellLayoutParams);
        imageView.setBackgroundColor(Color.BLACK);
        return imageView;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }
}
