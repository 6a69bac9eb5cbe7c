/*
 * Supplies a gallery with one flag view per entry of AppState.app.countries, reading that list
 * directly so its size and order define the items. getView returns a FlagImageView of fixed size
 * derived from the display height, and falls back to a text label with the country title if
 * building the flag view throws. FlagImageView chooses an animated or still flag according to the
 * CHECKANIMAZIONE setting, first looking in the matching PocketApplication cache keyed by the
 * country's sortKey.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import app.model.Book2;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;
import pl.droidsonroids.gif.GifImageView;

public class CountryFlagAdapter extends BaseAdapter {

    public final Context context;
    public int selectedPosition = -1;
    /**
     * Static and replaced by each constructor call, so all instances share the size from the most
     * recent one.
     */
    public static ViewGroup.LayoutParams itemLayoutParams;

    public CountryFlagAdapter(Context context) {
        this.context = context;
        // Width is 4/30 and height 1/10 of the display height; e.g. a 1920-pixel-high display
        // gives 256 by 192.
        itemLayoutParams = new EcoGallery.LayoutParams(AppUtils.getDisplaySize(context).y * 4 / 30, AppUtils.getDisplaySize(context).y / 10);
    }

    @Override
    public int getCount() {
        return AppState.app.countries.size();
    }

    @Override
    public Object getItem(int position) {
        return AppState.app.countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Book2 country = AppState.app.countries.get(position);
        try {

            // Padding is set on every call, so a reused view matches the current selection.
            if (!(convertView instanceof FlagImageView)) {
                convertView = new FlagImageView(context);
                convertView.setLayoutParams(itemLayoutParams);
            }

            // The selected flag gets no padding and the others 8 pixels, so inside the same fixed
            // cell the selected image is drawn larger.
            if (position != selectedPosition) {

                convertView.setPadding(8, 8, 8, 8);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            convertView.setContentDescription(country.title);
            ((FlagImageView) convertView).loadFlag(country.sortKey);
            return convertView;
        } catch (Throwable thr) {
            // fall back to a plain text label with the country title
            if (!(convertView instanceof MyLabel)) {
                convertView = new MyLabel(context);
                ((MyLabel) convertView).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_textsize));
                ((MyLabel) convertView).setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
            }
            ((MyLabel) convertView).setText(AppState.app.countries.get(position).title);
        }
        // Reached only through the text-label fallback.
        return convertView;
    }

    public static class FlagImageView extends GifImageView {
        public final int width;
        public final int height;

        public FlagImageView(Context context) {
            super(context);
            width = AppUtils.getDisplaySize(context).y * 4 / 30;
            height = AppUtils.getDisplaySize(context).y / 10;
        }

        public void loadFlag(String nation) {
            Drawable nazione = null;
            // The setting must equal "1" exactly to choose GIF drawables and their cache.
            boolean animation = "1".equals(AppConfig.getSetting("CHECKANIMAZIONE"));
            HashMap cache = (HashMap) (animation ? PocketApplication.gifDrawableCache : PocketApplication.bitmapDrawableCache);
            nazione = (Drawable) cache.get(nation);
            // On a cache miss the same generic flag resource is loaded for every nation and not
            // stored in the cache; if loading throws, null is set and the view is cleared.
            if (nazione == null) {
                try {
                    if (animation)
                        nazione = new GifDrawable(getResources(), R.drawable.pcc_an_flag);
                    else
                        nazione = AppUtils.getDrawableRes(R.drawable.pcc_flag);
                } catch (Exception e) {
                    AppUtils.logError("Error in ImgNazioniAdapter", e);
                }
            }
            setImageDrawable(nazione);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs and always reports the size computed in the
            // constructor, the same size as itemLayoutParams.
            setMeasuredDimension(width, height);
        }
    }

}
