/*
 * Lists the chart types named in R.array.graphics_type_list, pairing each position with the icon
 * at the same index of graphIcons. The drop-down shows name and icon in a comp_grading_coin row,
 * while the closed spinner shows only the icon.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class GraphTypeAdapter extends ArrayAdapter<String> {

    public final Context context;
    public final String[] names;
    /**
     * Indexed by the same position as the names array, so that array may hold at most seven
     * entries or the lookups throw ArrayIndexOutOfBoundsException.
     */
    public final static int[] graphIcons = new int[] {R.drawable.ics_tool_graph_1, R.drawable.ics_tool_graph_2, R.drawable.ics_tool_graph_3, R.drawable.ics_tool_graph_4, R.drawable.ics_tool_graph_5, R.drawable.ics_tool_graph_6, R.drawable.ics_tool_graph_7 };

    public GraphTypeAdapter(Context context) {
        super(context, R.layout.comp_grading_coin, context.getResources().getStringArray(R.array.graphics_type_list));
        names = context.getResources().getStringArray(R.array.graphics_type_list);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView result;
        // The TextView of a new row is stored as its tag so a recycled row skips findViewById.
        if(convertView==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comp_grading_coin, parent, false ) ;
            result = (TextView)convertView.findViewById(R.id.txtGrading);
            result.setGravity(AppUtils.getGravityStart() | Gravity.CENTER_VERTICAL);
            result.setCompoundDrawablePadding(10);
            convertView.setTag(result);
        } else {
            result = (TextView)convertView.getTag();
        }

        result.setText(names[position]);
        AppUtils.setStartDrawable(result, AppUtils.getDrawableRes(graphIcons[position]));
        result.setPadding(10, 5, 5, 10);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView result;
        // Only null creates a view; the cast below relies on recycled views being ImageViews made
        // here.
        if(convertView==null) {
            result = new ImageView(context);
            convertView = result ;
        }
        result = (ImageView) convertView;
        // The icon is set on every call so that a reused view shows the current selection.
        result.setImageResource(graphIcons[position]);

        return convertView;
    }
}
