/*
 * Shows a two-column table of CountryEntry rows: each row's text in the fixed first column and its
 * nation in the second, under fixed localized headers and widths.
 */
package adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.entity.CountryEntry;
import app.ui.base.AbstractTableAdapter;
import app.ui.tasks.TooltipUtility;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CurrencyListAdapter extends AbstractTableAdapter {

	public List<CountryEntry> countries = null;

	public CurrencyListAdapter(Activity activity, List<CountryEntry> countries) {
		super(activity, -1);

		try {
			headers = new String[] { activity3.getString(R.string.value), activity3.getString(R.string.country) };
			// A null list becomes empty, so the table starts with zero rows.
			this.countries = (countries == null) ? new ArrayList<CountryEntry>() : countries;
			columnWidths = new int[] { 150, 150 };

		} catch (Throwable ex) {
			// A failure while building headers shows the file-reading error tooltip for 5000 ms.
			int strign = R.string.errorReadingFile;
			TooltipUtility.showTooltip(activity, activity3.getText(strign), 5000L);
		}
	}

	@Override
	public int getRowCount() {
		return countries.size();
	}

	@Override
	public void refresh() {
		Collections.reverse(countries);
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		View view;
		if (getItemViewType(row, column) == 0) {
			Button button;
			if (convertView == null) {
				convertView = AbstractTableAdapter.inflateHeader(activity3, parent);
				button = (Button) convertView.findViewById(R.id.buttonHeader);
				convertView.setTag(button);
			} else {
				button = (Button) convertView.getTag();
			}
			// column runs from -1, so headers[0], the value title, sits over the fixed column and
			// headers[1] over the country column.
			button.setText(headers[column + 1].toUpperCase(Locale.getDefault()));
			if (headerTextSize < 0) {
				// Captured once, 2 px smaller than the button's own size.
				headerTextSize = button.getTextSize() - 2;
			}
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			button.setContentDescription(headers[column + 1]);
			view = convertView;
		} else {
			view = getBodyView(row, convertView, parent);
			RowViewHolder holder = (RowViewHolder) view.getTag();
			try {
				holder.textView.setText((column == -1) ? countries.get(row).text : countries.get(row).nation);
			} catch (Exception ex) {
				// A bad row index or a null entry shows the sync error text instead of failing the
				// draw.
				holder.textView.setText(activity3.getString(R.string.synch_error));
			}
			holder.textView.setGravity(Gravity.CENTER);
		}
		return view;
	}

}
