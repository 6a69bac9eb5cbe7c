/*
 * Shows strings as two-line MyLabel rows: the text before the first '.' in one colour, and the
 * text after the first ':' in another. Both the closed and the dropdown view go through buildView,
 * and the dropdown adds a leading line break. For example, "3.x:Exodus" shows "3" above "Exodus".
 */
package app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

public class LabeledListAdapter extends ArrayAdapter<String> {

    public final Activity activity;
    public final List<String> items;

    public LabeledListAdapter(Activity a, List<String> keys) {
        super(a, R.layout.spinner_big_layout, keys);
        activity = a;
        items = keys;
    }

    @SuppressWarnings("deprecation")
    public View buildView(int position, View convertView, boolean forDropDown) {

        MyLabel c = (MyLabel) convertView;

        if (c == null) {
            c = new MyLabel(activity);
            c.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            c.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));
        }

        // first line: text before the '.', second line: text after the ':'
        String key = items.get(position);
        // Each item needs a '.', because appendRange takes substring(0, sep) and a missing '.'
        // gives -1, which throws.
        int sep = key.indexOf('.');

        // Dropdown rows start with an empty line.
        final StringBuilder k = new StringBuilder(forDropDown ? "<br>" : "");
        k.append("<span style='text-align:").append(AppUtils.isLeftToRight() ? "ltr" : "rtl").append("'>").
                append("<small><font color='#4a2207'>");

        SpanTextAppender.appendRange(key, 0, sep, k, "</font><br><font color='#793a10'>");

        // With no ':', indexOf returns -1, so the +1 starts at 0 and the whole string appears on
        // the second line.
        k.append(key.substring(key.indexOf(':') + 1)).append("</font></small></span>");
        final String ks = k.toString();
        c.setText(AppUtils.fromHtmlText(ks));
        return c;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return buildView(position, convertView, false);
    }
}
