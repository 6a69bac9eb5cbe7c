/*
 * Lists Book2 entries as rows with a cover icon, a two-line title and sort key, and a check box.
 * The same row serves both the dropdown and the closed view. Check states live in the checked
 * array, with one slot per item, and are restored into each row's check box on every bind. Each
 * check box carries its row position as its tag, so the shared onClick writes the new state back
 * into that slot.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import app.model.Book2;

import java.util.List;

public class CountryCheckAdapter extends ArrayAdapter<Book2> implements View.OnClickListener {

    public final Activity activity;
    public final List<Book2> items;
    /**
     * Sized once from the list at construction, so it covers positions only while the list keeps
     * that size.
     */
    public final boolean[] checked;

    public CountryCheckAdapter(Activity a, List<Book2> keys) {
        super(a, R.layout.spinner_big_layout, keys);
        items = keys;
        activity = a;
        checked = new boolean[keys.size()];
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {

        View rowView;
        if (convertView == null) {
            rowView = activity.getLayoutInflater().
                    inflate(R.layout.country_check_item, viewgroup, false);
        } else {
            rowView = convertView;
        }
        TextView txt = (TextView) rowView.findViewById(R.id.country);
        txt.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());

        Book2 key = items.get(position);
        // The cover is scaled to a square of txtview_height pixels per side.
        Drawable d = new BitmapDrawable(activity.getResources(),
                key.scaledCover("",
                        (int) activity.getResources().getDimension(R.dimen.txtview_height),
                        (int) activity.getResources().getDimension(R.dimen.txtview_height)));
        AppUtils.setStartDrawable(txt, d);

        // The title goes on the first line and sortKey on the second, in two brown shades, aligned
        // by layout direction.
        txt.setText(AppUtils.fromHtmlText(
                "<span style='text-align:" + (AppUtils.isLeftToRight() ? "ltr" : "rtl") + "'>" +
                        "<small><font color='#4a2207'>" +
                        key.title +
                        "</font><br>" +
                        "<font color='#793a10'>" +
                        key.sortKey +
                        "</font></small>" +
                        "</span>"));
        // the tag carries the row position for onClick
        CheckBox cBox = (CheckBox) rowView.findViewById(R.id.selezione);
        // The state is restored before the listener is attached. setChecked on a recycled box does
        // not fire an OnClickListener, so rebinding never overwrites checked.
        cBox.setChecked(checked[position]);
        cBox.setOnClickListener(this);
        cBox.setTag(position);
        return rowView;
    }

    @Override
    public void onClick(View view) {
        // The tag set in getView gives the position, and the box's state after the user's click is
        // copied into that slot.
        checked[(int) view.getTag()] = ((CheckBox) view).isChecked();
    }
}
