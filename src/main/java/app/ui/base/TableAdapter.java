/*
 * Defines the data source for a two-dimensional table view: row and column counts, per-cell views
 * with view types, row heights and column widths, observer registration and refresh.
 * AbstractTableAdapter treats row -1 as the header row.
 */
package app.ui.base;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {

	int getRowCount();

	int getColumnCount();

	View getView(int row, int column, View convertView, final ViewGroup parent);

	int getViewTypeCount();

	int getItemViewType(int row, int column);

	int getRowHeight(int row);

	int getColumnWidth(int column);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	void refresh();

}
