/*
 * Adapts a TileGrid to a list view with one item per cell, rows times cols, numbered row by row.
 * Each item shows the cell caption, a tile image that requestTile loads into the caption's
 * TextView through TextDrawableTarget, and a strip of book covers for the cell. Item size and
 * caption size are fixed in the constructor from the available area and a settings value.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.geometry2.ScaleTransformator;
import app.grid.TextDrawableTarget;
import app.grid.TileGrid;
import app.model.Book2;

import it.dv.pocket.engine.R;

public class PageThumbnailAdapter extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final float textSize;
    public TileGrid pageGrid;
    public int thumbWidth, thumbHeight;
    public final int itemPadding;
    public AbsListView.LayoutParams itemLayoutParams;
    public static final LinearLayout.LayoutParams flagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

    public PageThumbnailAdapter(Context context, TileGrid pageGrid, int width, int height) {
        this.context = context;
        this.pageGrid = pageGrid;
        // With width 1000 and 3 columns each item is 334 wide; row height is the per-row share of
        // the height, clamped between the minimum and maximum thumbnail dimensions.
        thumbWidth = width / pageGrid.cols + 1;
        thumbHeight = Math.min(Math.max(height / pageGrid.rows, (int) context.getResources().getDimension(R.dimen.min_height_thumbnails)), (int) context.getResources().getDimension(R.dimen.max_height_thumbnails));
        itemLayoutParams = new AbsListView.LayoutParams(thumbWidth, thumbHeight);
        itemPadding = 6;
        // thumbnails text font size
        int increment = 0;
        String sincrement = AppConfig.getSetting(AppUtils.isPortrait(context) ? "THUMBNAILS_PORTRAIT" : "THUMBNAILS_LANDSCAPE");
        if (sincrement != null) try {
            // The first two characters of the setting are a size where 20 means no change, so "24"
            // adds 4 pixels; a missing, short or non-numeric value leaves the increment at 0.
            increment = Integer.parseInt(sincrement.substring(0, 2)) - 20;
        } catch (Exception e) {
        }
        textSize = this.context.getResources().getDimension(R.dimen.smallest_textsize) + increment;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        try {
            // Position maps to row position / cols and column position % cols, so with 3 columns
            // position 7 is row 2, column 1; any failure to reach the tile returns -1.
            return pageGrid.tiles[position / pageGrid.cols][position - pageGrid.cols * (position / pageGrid.cols)].rowId;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getCount() {
        return pageGrid.rows * pageGrid.cols;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, an out-of-range position here throws.
        return pageGrid.tiles[position / pageGrid.cols][position - pageGrid.cols * (position / pageGrid.cols)];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtInfo;

        // Fixed text styling is applied only when a view is inflated; everything after this branch
        // is rebound each time, because recycled views carry state from another cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.page_thumbnail_layout, parent, false);
            txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
            txtInfo.setCompoundDrawablePadding(10);
            txtInfo.setGravity(Gravity.TOP | AppUtils.getGravityStart());
            txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
        }

        txtInfo.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
        // captions and cellItems are indexed by flat position, while loadedFlags and tiles use row
        // and column.
        convertView.setBackgroundResource(pageGrid.captions[position][0] != null ? R.drawable.page_for_cover : R.drawable.pixel);
        convertView.setLayoutParams(itemLayoutParams);

        // draw bitmap only for non-empty tiles
        int row = position / pageGrid.cols;
        int col = position - pageGrid.cols * row;
        if (pageGrid.loadedFlags[row][col] != 0) {
            pageGrid.requestTile(row, col, new ScaleTransformator(thumbWidth, itemPadding)).into(new TextDrawableTarget(pageGrid, txtInfo, context));
        } else {
            // Clearing the drawables keeps a recycled view from showing the previous cell's image.
            txtInfo.setCompoundDrawables(null, null, null, null);
        }

        txtInfo.setText(AppUtils.fromHtmlText("<span style='text-align:" + (AppUtils.isLeftToRight() ? "ltr" : "rtl") + "'>" + (pageGrid.captions[position][0]!=null?pageGrid.captions[position][0]:"") + "</span>")); // set text

        // reuse cover/flags layout
        LinearLayout listFlags = (LinearLayout) convertView.findViewById(R.id.listFlags);
        // Covers are rebuilt on every bind; the weight sum equals the book count and each image
        // has weight 1, so covers share the width equally.
        listFlags.removeAllViews();

        if (pageGrid.cellItems[position] == null) {
            listFlags.setVisibility(View.GONE);
        } else {
            listFlags.setWeightSum(pageGrid.cellItems[position].size());
            for (Book2 book : pageGrid.cellItems[position]) {
                ImageView flag = new ImageView(context);
                listFlags.addView(flag, flagLayoutParams);
                flag.setImageBitmap(book.loadCover(""));
            }
            listFlags.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
