/*
 * Builds the rows of a tool list. Each row shows a text item with an optional icon before it, and
 * the icon is picked by the row's position from a fixed table. The closed spinner view and the
 * drop-down rows are built the same way, because getView delegates to getDropDownView.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.List;

public class ToolListAdapter extends ArrayAdapter<String> {
    public final List<String> items;
    public final Context context;

    /**
     * The position in this table matches the item position, so the order must follow the items
     * list. Items past the last icon get no icon.
     */
    public final static int[] toolIcons = {
            R.drawable.ics_tool_world,
            R.drawable.ics_tool_calendar,
            R.drawable.ics_tool_value,
            R.drawable.ics_tool_book,
            R.drawable.ics_tool_unidentified_x,
            R.drawable.ics_tool_fronte_retro,
            R.drawable.ics_tool_set,
            R.drawable.ics_tool_group
    };

    public ToolListAdapter(final Context context, final List<String> items) {
        super(context, R.layout.comp_grading_coin, items);

        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        final TextView txtView;

        // A new row inflates the layout once and stores its TextView as the tag. Recycled rows
        // take the TextView from that tag, so the gravity and drawable padding set here carry
        // over.
        if (rowView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.comp_grading_coin, parent, false);

            txtView = rowView.findViewById(R.id.txtGrading);
            txtView.setGravity(AppUtils.getGravityStart() | Gravity.CENTER_VERTICAL);
            txtView.setCompoundDrawablePadding(10);

            rowView.setTag(txtView);
        } else {
            txtView = (TextView) rowView.getTag();
        }

        txtView.setText(items.get(position));

        Drawable drawable = null;
        if (position < toolIcons.length) {
            // The icon is scaled to a square whose side is the txtview_height dimension, truncated
            // to whole pixels.
            drawable = AppUtils.createScaledDrawable(toolIcons[position],
                    (int) context.getResources().getDimension(R.dimen.txtview_height),
                    (int) context.getResources().getDimension(R.dimen.txtview_height));
        }
        // Runs even when drawable is null, so a recycled row does not keep the previous item's
        // icon.
        AppUtils.setStartDrawable(txtView, drawable);
        txtView.setPadding(10, 5, 5, 10);

        return rowView;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        // Reuses the drop-down layout, so the selected item looks the same as its list row.
        return getDropDownView(position, convertView, parent);
    }
}
