/*
 * Supplies a table view with a header cell (row -1) and one column of body cells built from a
 * SortItem list. getView recycles convertView by the two view types, writes the name and selection
 * state, and tags each cell with its item, which onClick reads back to return the page and finish
 * the activity. Taps are wired only when the host is an OutlineActivity. Sizes come from dimension
 * resources and the display width, read once in the constructor.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.grid.SortItem;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.pdf.outline.OutlineActivity;

/**
 * A one-column table of names (SortItem.name) under a title: a PDF's table of contents, the
 * owned and missing countries of a map area, the currencies of a slide. The row named selected is
 * shown selected. In the table of contents a tap on a row returns its page (SortItem.votes) as
 * "pagina".
 */
public class OutlineAdapter implements TableAdapter, View.OnClickListener {
    public final DataSetObservable observable = new DataSetObservable();
    public final Activity activity;
    public final List<SortItem> items;
    public final String title;
    public final String selected;
    private final int headerRowHeight;
    private final int bodyRowHeight;
    private final int columnWidth;

    public OutlineAdapter(Activity activity, List<SortItem> items, String title, String selected) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.selected = selected;
        Resources rs = activity.getResources();
        headerRowHeight = Math.round(rs.getDimension(R.dimen.table_header_row_height));
        bodyRowHeight = Math.round(rs.getDimension(R.dimen.table_body_row_height));
        // The whole display width in pixels at construction time, so the single column fills the
        // screen.
        columnWidth = rs.getDisplayMetrics().widthPixels;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    /** Only the first column (-1). */
    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (row == -1) {
            View header = convertView != null ? convertView : AbstractTableAdapter.inflateHeader(activity, parent);
            Button button = header.findViewById(R.id.buttonHeader);
            button.setText(title);
            button.setContentDescription(title);
            return header;
        }
        // Reusing convertView here relies on getItemViewType keeping header views out of body
        // rows.
        View cell = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_table, parent, false);
        AbstractTableAdapter.styleRow(cell, row);
        SortItem item = items.get(row);
        TextView text = cell.findViewById(R.id.textField);
        text.setText(item.name);
        // This is set on every bind because cells are recycled; every row with the selected name
        // is selected, and a row with a null name never is.
        cell.setSelected(item.name != null && item.name.equals(selected));
        // The tag carries the item to onClick, so no row position has to be kept.
        cell.setTag(item);
        // Other hosts get no listener, so a tap there does not finish the activity.
        cell.setOnClickListener(activity instanceof OutlineActivity ? this : null);
        return cell;
    }

    @Override
    public void onClick(View view) {
        SortItem item = (SortItem) view.getTag();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("pagina", item.votes));
        activity.finish();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Type ids 0 and 1 must stay below getViewTypeCount.
        return row == -1 ? 0 : 1;
    }

    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerRowHeight : bodyRowHeight;
    }

    @Override
    public int getColumnWidth(int column) {
        return columnWidth;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Reverses the order of the rows, as the other tables do. */
    @Override
    public void refresh() {
        // Works on the caller's list in place; calling it twice restores the first order.
        Collections.reverse(items);
    }
}
