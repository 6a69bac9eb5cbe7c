/*
 * Binds a list of Bookmark entries to gallery items, each an inflated comp_moneta_gallery layout
 * holding one image. getView shows the entry's thumbnail, or else the right half of
 * AppUtils.sourceBitmap, at a fixed height with a width that keeps the bitmap's proportions. The
 * item at the public selectedIndex is highlighted; nothing in this class changes that field.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;

import java.util.List;

import app.model.Bookmark;

public class CoinGalleryAdapter2 extends BaseAdapter {

    public final Context context;
    public final LinearLayout.LayoutParams itemLayoutParams;
    /**
     * -1 matches no position, so nothing is highlighted until a caller sets an index.
     */
    public int selectedIndex = -1;

    public List<Bookmark> coins;

    public CoinGalleryAdapter2(Context context, List<Bookmark> bookmarks, LinearLayout.LayoutParams lp) {
        this.context = context;
        this.itemLayoutParams = lp;
        this.coins = bookmarks;
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public Object getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater ;
        // A recycled view is reused only if it is a LinearLayout; null or any other view type
        // causes a fresh inflation.
        if (!(convertView instanceof LinearLayout)) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.comp_moneta_gallery, parent, false );
        } else {
            view = convertView;
        }

        ImageView im = (ImageView) view.findViewById(R.id.image);

        byte[] imgBytes = coins.get(position).thumbnail;
        // decodeByteArray returns null for bytes it cannot decode, and the size branch below
        // handles that null.
        Bitmap bit = imgBytes != null ? BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length) : AppUtils.getRightHalf(AppUtils.sourceBitmap);

        im.setImageBitmap(bit);

        // Width is height × bitmap width / bitmap height in integer math; e.g. height 120 with a
        // 200×100 bitmap gives 240.
        if (bit != null)
            im.setLayoutParams(new LinearLayout.LayoutParams(itemLayoutParams.height * bit.getWidth() / bit.getHeight(), itemLayoutParams.height));
        else im.setLayoutParams(itemLayoutParams);
        // Both branches set padding and background because a recycled view may still carry another
        // position's highlight.
        if (position == selectedIndex) {
            im.setPadding(8, 8, 8, 8);
            view.setBackgroundColor(AppUtils.getColorRes(R.color.yellow));
        } else {
            im.setPadding(0, 0, 0, 0);
            im.setBackgroundColor(Color.TRANSPARENT);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        im.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return view;
    }
}
