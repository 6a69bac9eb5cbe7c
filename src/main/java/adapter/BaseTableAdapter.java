/*
 * Supplies a table view with rows of pages from a list. Each table column maps to the entry one
 * place further on in the header and width arrays, so entry 0 of each is never shown. Header
 * buttons sort or reverse the list and notify observers, and taps on body cells open an action
 * menu for that row. Subclasses must fill the public fields before the table queries the adapter.
 */
package adapter;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;

import java.util.Collections;
import java.util.List;

import app.grid.SearchFilter;
import app.model.Verse;
import app.ui.base.TableAdapter;
import app.util.AppUtils;
import app.util.TableConfig;

/**
 * Base adapter laying out a list of pages as table rows.
 */
public abstract class BaseTableAdapter implements TableAdapter, View.OnClickListener {

    public Activity activity2;
    public TableConfig settings;
    public String[] headers2;
    public int[] widths;

    public float scale2;
    public int headerHeight2;
    public int rowHeight2;

    public List<Verse> rows;

    public int sortColumn2 = 0;
    public int sortMode = 0;

    public SearchFilter query;

    public int[] columnTypes;
    public int[] columnOrder;

    public static float cachedTextSize2 = -1;
    public final DataSetObservable observable = new DataSetObservable();

    @Override
    public void onClick(View view) {
        if (view instanceof Button) {
            // A header button carries its column in its tag. Tapping the column that is already
            // sorted reverses rows instead of sorting again, so repeated taps flip the direction.
            int oldValue = sortColumn2;
            sortColumn2 = (Integer) view.getTag();
            if (sortColumn2 == oldValue) {
                Collections.reverse(rows);
            } else {
                // Verse.activeSortMode is a static that steers Verse comparison only while this
                // sort runs, and it is set back to -1 right afterwards.
                Verse.activeSortMode = sortColumn2;
                Collections.sort(rows);
                Verse.activeSortMode = -1;
            }
            observable.notifyChanged();
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            String volume = holder.key;
            String offs = String.valueOf(holder.count);
            // holder.count is used twice: as the offset string passed to the menu and as the index
            // into rows.
            Verse wrapper = rows.get(holder.count);
            AppUtils.showActionMenu(
                    'M',
                    volume,
                    offs,
                    query != null && query.matchMode == 1,
                    activity2,
                    wrapper,
                    sortMode == -1 ? 5 : 4,
                    view,
                    query
            );
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return headers2.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerHeight2 : rowHeight2;
    }

    @Override
    public int getColumnWidth(int column) {
        // Example: with widths {0, 80, 120} and scale2 of 2.0, column 0 reads widths[1] and
        // returns 160.
        return Math.round(widths[column + 1] * scale2);
    }

    @Override
    public void refresh() {
        Collections.reverse(rows);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            observable.registerObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            observable.unregisterObserver(observer);
        }
    }

    public static class ViewHolder {
        public View cellView;
        public String key;
        public int count;
    }
}
