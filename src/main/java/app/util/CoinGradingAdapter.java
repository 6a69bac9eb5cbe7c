/*
 * Spinner adapter that shows one of three string lists chosen by t: collection names when t is 0,
 * the rarity list when t is 1, and the type list for any other value. Dropdown rows use the
 * grading layout, and only the collection list gets a start icon built from counts. The closed
 * spinner uses a larger layout unless compact is set, in which case it reuses the dropdown row.
 * The labels array is indexed by position, so it must line up with the list given to the
 * superclass and, for t 0, with counts.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import app.ui.tasks.AppState;

public class CoinGradingAdapter extends ArrayAdapter<String> {

    public final Context context;
    public final String[] labels;
    public final int type;
    public final int[] counts;
    public final boolean compact;

    public CoinGradingAdapter(Context ctx, int t, int[] cnt, boolean fixedText) {

        // The list source follows the same rule as labels below. The two must match, because the
        // superclass list sets the row count while labels supplies the text.
        super(ctx,
                R.layout.comp_grading_coin,
                t == 0 ? AppState.app.getCollectionNames(ctx) :
                ctx.getResources().getStringArray(t == 1 ? R.array.rarity_coin_list : R.array.type_list));

        counts = cnt;
        labels = t == 0 ? AppState.app.getCollectionNames(ctx) :
                ctx.getResources().getStringArray(t == 1 ? R.array.rarity_coin_list : R.array.type_list);
        context = ctx;
        type = t;
        compact = fixedText;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;
        TextView holder;

        // A new row stores its TextView as its tag so that recycled rows skip findViewById.
        // Gravity and drawable padding are set only here, once per inflated row.
        if (convertView == null) {
            row = inflater.inflate(R.layout.comp_grading_coin, parent, false);
            holder = (TextView) row.findViewById(R.id.txtGrading);
            holder.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            holder.setCompoundDrawablePadding(10);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (TextView) convertView.getTag();
        }

        holder.setText(labels[position]);

        Drawable d = null;
        // Only the collection list with a count above zero gets an icon. Its width is four
        // text-view heights once AppState is initialized and two before, and its height is always
        // two. With a txtview_height of 20 px that gives 80×40 or 40×40. In every other case null
        // is passed to setStartDrawable.
        if (type == 0 && counts[position] > 0) {
            d = AppUtils.createScaledDrawable(counts[position],
                    (int) context.getResources().getDimension(R.dimen.txtview_height) *
                            (AppState.initialized ? 4 : 2),
                    2 * (int) context.getResources().getDimension(R.dimen.txtview_height));
        }
        AppUtils.setStartDrawable(holder, d);
        if (type != 0) {
            holder.setPadding(10, 5, 5, 10);
        }
        // Compact rows are painted white because getView also hands them to the closed spinner.
        if (compact) {
            row.setBackgroundColor(Color.WHITE);
        }
        return (row);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In compact mode the closed spinner shows exactly the dropdown row, icon included.
        if (compact) {
            return getDropDownView(position, convertView, parent);
        }

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;
        TextView holder;

        if (convertView == null) {
            row = inflater.inflate(R.layout.spinner_big_layout, parent, false);
            holder = (TextView) row.findViewById(R.id.spinnerTarget);
            row.setTag(holder);
            row.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));
        } else {
            row = convertView;
            holder = (TextView) convertView.getTag();
        }

        holder.setText(labels[position]);
        return (row);
    }
}
