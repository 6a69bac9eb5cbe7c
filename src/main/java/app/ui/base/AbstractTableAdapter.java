/*
 * Base TableAdapter for a grid with one header row, addressed as row -1, above body rows. The
 * headers array carries an extra leading entry, so visible column c maps to headers[c + 1] and
 * columnWidths[c + 1], and sortColumn3 uses that shifted numbering too. setHeaders must run and
 * columnWidths must be filled before getColumnCount, getColumnWidth or getHeaderView are called.
 * Concrete subclasses supply getRowCount, getView and refresh. Observers are kept in a
 * DataSetObservable for subclasses to notify.
 */
package app.ui.base;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.filter.Theme;

import it.dv.pocket.engine.R;

import java.util.Locale;

import app.util.AppUtils;

public abstract class AbstractTableAdapter implements TableAdapter {

	/**
	 * Static, so one value is shared by every adapter; -1 means not yet computed, and the first
	 * header built sets it.
	 */
	public static float headerTextSize = -1f;

	public static class RowViewHolder {
		public TextView textView;
		public String text;
		public int position;
	}

	public final Activity activity3;
	/**
	 * Cached so that dp widths in columnWidths can be converted to pixels.
	 */
	public final float density;

	public final DataSetObservable dataSetObservable = new DataSetObservable();

	public String[] headers;
	public int[] columnWidths;
	public int sortColumn3;

	@SuppressWarnings("deprecation")
	public AbstractTableAdapter(Activity context, int sortColumn) {
		this.activity3 = context;
		final DisplayMetrics displayMetrics = activity3.getResources().getDisplayMetrics();
		density = displayMetrics.density;
		sortColumn3 = sortColumn;
	}

	public static View inflateHeader(Activity activity, ViewGroup parent) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.item_table_header, parent, false);

		Theme.applyHeaderStyle(view.findViewById(R.id.buttonHeader));

		return view;
	}

	@Override
	public int getColumnCount() {
		// Skips headers[0]; for example, a four-entry array gives three columns.
		return headers.length - 1;
	}

	@Override
	public int getRowHeight(int row) {
		// Row -1 selects the header height resource; any other row gets the body height.
		return (int) activity3.getResources().getDimension((row == -1) ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
	}

	@Override
	public int getColumnWidth(int column) {
		// For example, a width of 80 dp at density 2.0 becomes 160 px.
		return Math.round(columnWidths[column + 1] * density);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int row, int column) {
		// Header cells use type 0 and body cells type 1, matching the two types counted above.
		return (row == -1) ? 0 : 1;
	}

	/**
	 * A holder is created only on a fresh inflate, and this method does not set any text. Styling
	 * runs on every call because a recycled view may come from a row of the other parity.
	 */
	public View getBodyView(int index, View view, final ViewGroup parent) {
		RowViewHolder holder;

		if (view == null) {
			view = activity3.getLayoutInflater().inflate(R.layout.item_table, parent, false);
			holder = new RowViewHolder();
			holder.textView = view.findViewById(R.id.textField);
			holder.textView.setCompoundDrawablePadding(10);
			view.setTag(holder);
		}

		styleRow(view, index);

		return view;
	}

	public static void styleRow(View view, final int position) {
		// Alternates colors by row parity. A negative position gives a remainder of -1 in Java, so
		// it gets the odd-row colors.
		final int mod2 = position % 2;
		view.setBackgroundColor(mod2 == 0 ? AppUtils.colorCyan : AppUtils.colorSteel);
		View subview = view.findViewById(R.id.textField);
		// Rows without a textField fall back to the checkbox view, and only a TextView result gets
		// its text recolored.
		if (subview == null) {
			subview = view.findViewById(android.R.id.checkbox);
		}
		if (subview instanceof TextView) {
			((TextView) subview).setTextColor(mod2 == 0 ? AppUtils.colorBlackAlt : AppUtils.colorBlackSecondary);
		}
	}

	public View getHeaderView(int index, View view, ViewGroup parent, final View.OnClickListener listener) {
		Button button;

		if (view == null) {
			view = inflateHeader(activity3, parent);
			button = view.findViewById(R.id.buttonHeader);
			view.setTag(button);
		}
		else {
			button = (Button) view.getTag();
		}

		// ++index converts the visible column to the headers index, and that shifted index is
		// compared with sortColumn3. For example, column 0 shows headers[1] and gets " *" when
		// sortColumn3 is 1.
		button.setText(activity3.getString(R.string.param_param, headers[++index].toUpperCase(Locale.getDefault()), index == sortColumn3 ? " *" : ""));
		// The header view's tag holds the button, while the button's own tag holds the shifted
		// column index.
		button.setTag(index);
		// Computed once from the first button's pixel size minus 2 px, then reused for every
		// header.
		if (headerTextSize < 0) {
			headerTextSize = button.getTextSize() - 2f;
		}
		// Set in pixels because getTextSize reports pixels, and a sp unit would scale the size
		// twice.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
		button.setContentDescription(headers[index]);

		return view;
	}

	public void setHeaders(int resId) {
		headers = activity3.getResources().getStringArray(resId);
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
