/*
 * ArrayAdapter that paints each closed-spinner or list view with backgroundColor, or transparent
 * when that is null, and gives it fixed padding. The constructors only forward to ArrayAdapter.
 * Dropdown views are left as the superclass makes them, since only getView is overridden.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class TintedListAdapter<T> extends ArrayAdapter<T> {

    /**
     * An ARGB colour, or null for transparent. It is read on each getView call, so a change shows
     * on the next bind.
     */
    public Integer backgroundColor = null;

    public TintedListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public TintedListAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public TintedListAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public TintedListAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        // The field is copied to a local so that the null check and the use see the same value.
        Integer c = backgroundColor;
        v.setBackgroundColor(c != null ? c : AppUtils.getColorRes(android.R.color.transparent));
        v.setPadding(10, 5, 5, 10);

        return v;
    }
}
