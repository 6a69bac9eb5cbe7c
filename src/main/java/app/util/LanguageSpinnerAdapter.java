/*
 * Spinner adapter listing the names from config_languages, each row a MyLabel with a flag drawable
 * at its start. The flag for a position comes from the locale code at the same index in
 * config_languages_locale, so the two arrays must align. Codes with no match fall back to the
 * lng_gb flag. Each bind decodes the flag bitmap again through BitmapLoader, sized to the table
 * header row height and 1.5 times as wide.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

public class LanguageSpinnerAdapter extends ArrayAdapter<String> {

    public final String[] languages;
    public final Activity activity;
    public final int rowHeight;
    public final int flagWidth;

    public LanguageSpinnerAdapter(Activity a) {
        super(a, R.layout.spinner_big_layout, a.getResources().getStringArray(R.array.config_languages));
        languages = a.getResources().getStringArray(R.array.config_languages);
        rowHeight = (int) a.getResources().getDimension(R.dimen.table_header_row_height);
        // Integer math, so a rowHeight of 40 px gives a flagWidth of 60, and 41 px gives 61.
        flagWidth = 3 * rowHeight / 2;
        activity = a;
    }

    @SuppressWarnings("deprecation")
    public View buildView(int position, View convertView, boolean forDropDown) {

        MyLabel c = (MyLabel) convertView;

        if (c == null) {
            c = new MyLabel(activity);
            c.setCompoundDrawablePadding(10);
            c.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            c.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
            // The padding is applied only when the dropdown path creates the label; a recycled
            // label keeps the setup it was created with.
            if (forDropDown) {
                c.setPadding(5, 15, 5, 15);
            }
            c.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));
        }

        // flag shown next to the language name, British flag by default
        int res = R.drawable.lng_gb;

        // The locale array is reloaded on every bind and indexed by the same position as
        // languages.
        String lng = activity.getResources().
                getStringArray(R.array.config_languages_locale)[position];

        if ("de".equals(lng)) {
            res = R.drawable.lng_de;
        } else if ("cs".equals(lng)) {
            res = R.drawable.lng_cz;
        } else if ("es".equals(lng)) {
            res = R.drawable.lng_es;
        } else if ("fr".equals(lng)) {
            res = R.drawable.lng_fr;
        } else if ("it".equals(lng)) {
            res = R.drawable.lng_it;
        } else if ("iw".equals(lng)) {
            res = R.drawable.lng_il;
        } else if ("pt".equals(lng)) {
            res = R.drawable.lng_pt;
        } else if ("ru".equals(lng)) {
            res = R.drawable.lng_ru;
        }
        // The bitmap is decoded from resources at flagWidth by rowHeight on each call, with no
        // caching.
        Drawable d = new BitmapDrawable(activity.getResources(),
                BitmapLoader.decodeScaledBitmap(activity,
                        res,
                        flagWidth,
                        rowHeight));
        AppUtils.setStartDrawable(c, d);
        c.setText(languages[position]);
        return c;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewgroup) {
        return buildView(position, view, true);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        return buildView(position, view, false);
    }
}
