/*
 * Displays sync differences in a table with three fixed widths and headers from the
 * synch_detail_differences string array, using AbstractTableAdapter's header and body views. Each
 * body cell shows one field of its row, centered, with no sorting or click handling.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;

import app.grid.SynchDifference;
import app.ui.base.AbstractTableAdapter;

public class SynchDifferencesAdapter extends AbstractTableAdapter {

    public final List<SynchDifference> items;

    /**
     * Costruzione dell'adapter
     *
     * @param activity The context
     * @param result   La lista di oggetti da visualizzare all'interno dei componenti della tabella
     */
    public SynchDifferencesAdapter(Activity activity, List<SynchDifference> result) {
        super(activity, -1);
        setHeaders(R.array.synch_detail_differences);
        // Fixed widths for three table positions.
        columnWidths = new int[]{140, 160, 160};
        items = result;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public void refresh() {
        // Flips the order in place.
        Collections.reverse(items);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final View v;
        if (getItemViewType(row, column) == 0) {  // header

            v = getHeaderView(column, convertView, parent, null);

        } else {  // body

            v = getBodyView(row, convertView, parent);
            final RowViewHolder viewHolder = (RowViewHolder) v.getTag();

            // Table positions are offset by one: column -1 shows name, 0 title, 1 code, and any
            // later column the count.
            switch (1 + column) {
                case 0:
                    viewHolder.textView.setText(items.get(row).name);
                    break;
                case 1:
                    viewHolder.textView.setText(items.get(row).title);
                    break;
                case 2:
                    viewHolder.textView.setText(items.get(row).code);
                    break;
                default:
                    viewHolder.textView.setText(String.valueOf(items.get(row).count));
            }
            viewHolder.textView.setGravity(Gravity.CENTER);

        }

        return v;
    }

}
