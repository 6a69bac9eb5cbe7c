/*
 * Lists the app's countries as Book2 rows built in code as MyLabel views. Each row has a square
 * cover icon and two lines of HTML text for title and sort key, and dropdown and closed views are
 * identical. The factory methods copy AppState.app.countries into a new list, so an optional blank
 * first entry is added to the copy and not to the shared list. In highlight mode the row whose
 * sortKey equals selectedKey is painted yellow and every other row white.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import app.ui.tasks.AppState;
import app.model.Book2;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends ArrayAdapter<Book2> {

    public final Activity activity;
    public final List<Book2> items;
    public final boolean highlightSelection;
    public final String selectedKey;

    public CountryListAdapter(Activity a, List<Book2> keys, boolean highlight, String selected) {
        // The layout resource only matters to the superclass; getView builds its own labels.
        super(a, highlight ? R.layout.text_small_item_layout : R.layout.spinner_big_layout, keys);
        activity = a;
        items = keys;
        highlightSelection = highlight;
        selectedKey = selected;
    }

    public static CountryListAdapter create(Activity a, boolean empty) {
        return createWithOptions(a, empty, false, null);
    }

    /**
     * With empty set, position 0 holds a blank Book2 and the real countries start at position 1.
     */
    public static CountryListAdapter createWithOptions(Activity a, boolean empty, boolean highlight, String selected) {
        List<Book2> list = new ArrayList<>(AppState.app.countries);
        if (empty) {
            list.add(0, new Book2());
        }
        return new CountryListAdapter(a, list, highlight, selected);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {

        // The cast assumes any recycled view is a MyLabel made here. A null convertView passes the
        // cast and is replaced by a new label.
        TextView c = (MyLabel) convertView;

        if (convertView == null) {
            c = new MyLabel(activity);
            c.setCompoundDrawablePadding(10);
            c.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            // The transparent background is set only on new labels; in highlight mode it is
            // overwritten on every bind.
            c.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));
        }

        Book2 key = items.get(position);

        // The icon is square, sized from txtview_height in pixels.
        int size = (int) activity.getResources().getDimension(R.dimen.txtview_height);

        Drawable d = new BitmapDrawable(
                activity.getResources(),
                key.scaledCover("", size, size));
        AppUtils.setStartDrawable(c, d);

        if (highlightSelection) {
            // A null selectedKey matches nothing, so every row stays white.
            c.setBackgroundColor(selectedKey != null && selectedKey.equals(key.sortKey) ?
                    0xFFFFFF00 : Color.WHITE);
        }

        c.setText(AppUtils.fromHtmlText(
                "<span style='text-align:" + (AppUtils.isLeftToRight() ? "ltr" : "rtl") + "'>" +
                        "<small><font color='#4a2207'>" +
                        key.title +
                        "</font><br>" +
                        "<font color='#793a10'>" +
                        key.sortKey +
                        "</font></small>" +
                        "</span>"));
        return c;
    }
}
