/*
 * Supplies rows for a slide-mode spinner, each showing a label from the list_slide_mode array with
 * the icon at the same position in icons. getView reuses the drop-down rendering, so the closed
 * spinner looks like its list rows. Inflated rows are recycled, with their TextView kept in the
 * view tag to avoid repeated lookups.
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

public class IconTextAdapter extends ArrayAdapter<String> {

    /**
     * The order must match list_slide_mode, and there must be at least as many icons as labels,
     * since one position indexes both arrays.
     */
    public static final int[] icons = {
	    R.drawable.ics_tool_fronte_retro, R.drawable.ics_tool_set, R.drawable.ics_tool_group,
	    R.drawable.ics_tool_world, R.drawable.ics_tool_map, R.drawable.ics_tool_book
    };

    public final Context context;
    public final String[] labels;

    public IconTextAdapter(Context context) {
        super(context, R.layout.comp_icon_text, context.getResources().getStringArray(R.array.list_slide_mode));
        this.labels = context.getResources().getStringArray(R.array.list_slide_mode);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txtView;

        // A new row is inflated and its gravity and drawable padding are set once. A recycled row
        // skips this and takes its TextView from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comp_icon_text, parent,false);
            txtView = (TextView)convertView.findViewById(R.id.lblIconText);
            txtView.setGravity(AppUtils.getGravityStart() | Gravity.CENTER_VERTICAL);
            txtView.setCompoundDrawablePadding(10);
            convertView.setTag(txtView);
        } else {
            txtView = (TextView) convertView.getTag();
        }

        txtView.setText(labels[position]);

        int drawableId = icons[position];
        // The icon is scaled to a square whose side is txtview_height, and this is redone on every
        // bind.
        Drawable drawable = AppUtils.createScaledDrawable(drawableId,
                (int)context.getResources().getDimension(R.dimen.txtview_height),
                (int)context.getResources().getDimension(R.dimen.txtview_height));

        AppUtils.setStartDrawable(txtView, drawable);
        // The padding is reapplied on each bind, so recycled rows match new ones.
        txtView.setPadding(10, 5, 5, 10);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }
}
