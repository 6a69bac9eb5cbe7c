/*
 * Shows a list of sets, each with a tick whose meaning depends on whether a coin was given.
 * isTicked sets the box each time it is drawn. onClick applies a new tick either to the set's
 * favorites, which hold the ids of its coins, or to selectedNames. In coin mode the table is
 * refreshed after each change so the count column follows. In name mode nothing is redrawn,
 * because only the box itself changes.
 */
package adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.Bookmark;
import app.model.Verse;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

/**
 * The sets of one group type shown by MascheraDialogSet, one row per set: a tick box, the name and
 * the number of coins it holds. With a coin the tick says whether the set holds the coin (Bookmark.favorites)
 * and changes it on the copies the dialog edits; without a coin it says whether the set's name is
 * in selectedNames, the names the search dialog gets back.
 */
public class DialogSetTableAdapter implements TableAdapter, View.OnClickListener {

    /** Widths in dp of the tick, name and item count columns; the tick is the fixed column -1 of TableFixHeaders. */
    public static final int[] WIDTHS = {50, 250, 80};

    public final MascheraDialogSet screen;
    public final Verse coin;
    public final List<String> selectedNames;
    public final List<Bookmark> rows;
    public final TableFixHeaders table;
    public final int groupType;
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public final float density;

    public DialogSetTableAdapter(MascheraDialogSet screen, Verse coin, List<String> searchResults, List<Bookmark> rows,
                                 TableFixHeaders table, int groupType) {
        this.screen = screen;
        this.coin = coin;
        // A copy, so ticking never changes the caller's list; null starts with nothing ticked.
        this.selectedNames = searchResults == null ? new ArrayList<>() : new ArrayList<>(searchResults);
        this.rows = rows;
        this.table = table;
        this.groupType = groupType;
        this.density = screen.getResources().getDisplayMetrics().density;
    }

    public boolean isTicked(Bookmark set) {
        // With a coin the set is ticked when its favorites hold the coin's rowId; without one,
        // when its name is among selectedNames.
        return coin != null ? set.favorites.contains(coin.rowId) : selectedNames.contains(set.name);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // WIDTHS[0] is the fixed tick column -1, which leaves two scrolling columns: 0 name and 1
        // count.
        return WIDTHS.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return (int) AppUtils.dpToFloat(screen, screen.getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height));
    }

    @Override
    public int getColumnWidth(int column) {
        // For example the 250 dp name column at density 2 is 500 px.
        return Math.round(WIDTHS[column + 1] * density);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int row, int column) {
        return row == -1 ? 0 : column == -1 ? 1 : 2;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (row == -1) {
            if (convertView == null) {
                convertView = AbstractTableAdapter.inflateHeader(screen, parent);
            }
            ((Button) convertView.findViewById(R.id.buttonHeader)).setText(
                    column == -1 ? R.string.select : column == 0 ? R.string.name : R.string.items);
            return convertView;
        }
        Bookmark set = rows.get(row);
        if (column == -1) {
            if (convertView == null) {
                convertView = screen.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
            }
            CheckBox box = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            box.setGravity(Gravity.CENTER);
            // The box is set from the data on every bind, so a recycled box never keeps another
            // set's tick.
            box.setChecked(isTicked(set));
            box.setTag(set);
            box.setOnClickListener(this);
        } else {
            if (convertView == null) {
                convertView = screen.getLayoutInflater().inflate(R.layout.item_table, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.textField);
            text.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            // Column 1 shows how many coins the set holds, as the size of favorites.
            text.setText(column == 0 ? set.name : String.valueOf(set.favorites.size()));
        }
        AbstractTableAdapter.styleRow(convertView, row);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Bookmark set = (Bookmark) v.getTag();
        // The box has already toggled when the listener runs, so isChecked is the new state.
        boolean on = ((CheckBox) v).isChecked();
        if (coin != null) {
            if (on) {
                set.favorites.add(coin.rowId);
            } else {
                set.favorites.remove(coin.rowId);
            }
            // Refreshing redraws the count column, which depends on favorites.
            refresh();
        } else if (on) {
            // The check keeps names added here from being doubled, so one remove on unticking
            // clears them.
            if (!selectedNames.contains(set.name)) {
                selectedNames.add(set.name);
            }
        } else {
            selectedNames.remove(set.name);
        }
    }

    @Override
    public void refresh() {
        dataSetObservable.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
