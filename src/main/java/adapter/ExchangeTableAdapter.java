/*
 * Drives a fixed-header exchange table for the MascheraExchange screen from a sorted list of
 * Candidate entries. Each row shows the candidate key with a flag, its weight times multiplier,
 * and a swap button; header titles come from a string array. Each cell view carries an
 * ExchangeRowHolder, and the swap button carries its Candidate as tag. A press puts that key into
 * the screen's reference field and asks the screen to fetch rates. Observers registered here are
 * held in observable.
 */
package adapter;

import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.grid.Candidate;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ExchangeTableAdapter implements TableAdapter, android.view.View.OnClickListener {

	public final DataSetObservable observable = new DataSetObservable();
	public final MascheraExchange exchange;
	public final ArrayList<Candidate> items;

	public final int headerRowHeight;
	public final int bodyRowHeight;
	public final float density;

	/**
	 * Factor applied to each candidate's weight before formatting.
	 */
	public final int multiplier;
	
	public final String[] headers;
	public int flagSize = -1;

	/**
	 * Indexed by column + 1 and multiplied by screen density, so column -1 gets 100 * density
	 * pixels; at density 2.0 column 0 is 160 px wide.
	 */
	public final static int[] columnWidthPercents = new int[] { 100, 80, 80, 0 };
	/**
	 * Static, so the header size measured by the first adapter is reused by every later instance.
	 */
	public static float headerTextSize = -1;

	public ExchangeTableAdapter(MascheraExchange exchange, ArrayList<Candidate> items, int multiplier) {
		this.exchange = exchange;
		Resources rs = exchange.getResources();
		headerRowHeight = (int) AppUtils.dpToFloat(exchange, rs.getDimension(R.dimen.table_header_row_height));
		// Body rows are 1.3 times the body row dimension before conversion.
		bodyRowHeight = (int) AppUtils.dpToFloat(exchange, rs.getDimension(R.dimen.table_body_row_height) * 1.3f);
		density = rs.getDisplayMetrics().density;

		this.items = items;
		this.multiplier=multiplier;
		// Sorts the caller's list in place by Candidate's natural order.
		Collections.sort(items);
		
		headers = rs.getStringArray(R.array.exchange_rates_column_list);
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// The first header belongs to the fixed column -1, so it is not counted.
		return headers.length - 1;
	}

	@Override
	public int getRowHeight(int row) {
		return row == -1 ? headerRowHeight : bodyRowHeight;
	}

	@Override
	public int getColumnWidth(int column) {
		return Math.round(columnWidthPercents[column + 1] * density);
	}
	
	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		// colType is -1 for headers and column + 1 otherwise, matching getItemViewType, so
		// recycled views come from cells of the same kind.
		int colType=(row==-1)?-1:column+1;
		if (colType == -1) {
			Button button;
			if (convertView == null) {
				convertView = AbstractTableAdapter.inflateHeader(exchange, parent);
				button = (Button) convertView.findViewById(R.id.buttonHeader);
				convertView.setTag(button);
			} else {
				button = (Button) convertView.getTag();
			}
			button.setText(headers[column + 1].toUpperCase(Locale.getDefault()));

			if (headerTextSize < 0) {
				headerTextSize = button.getTextSize() - 2;
			}
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			button.setContentDescription(headers[column + 1]);

		} else {
			int gravity = Gravity.CENTER;
			if (convertView == null) {
				ExchangeRowHolder holder = new ExchangeRowHolder();
				View v;
				// Key and rate cells use a centred text field; any higher type gets the button
				// layout, whose clicks reach onClick.
				if (colType == 0 || colType == 1) {
					v = exchange.getLayoutInflater().inflate(R.layout.item_table, parent, false);
					holder.view = v.findViewById(R.id.textField);
					((TextView) holder.view).setGravity(Gravity.CENTER);
				} else {
					v = exchange.getLayoutInflater().inflate(R.layout.item_button_table, parent, false);
					holder.view = v.findViewById(android.R.id.button1);
					holder.view.setOnClickListener((android.view.View.OnClickListener) this);
				}
				v.setTag(holder);
				convertView = v;
			}
			// Styling runs on new and recycled views alike.
			AbstractTableAdapter.styleRow(convertView, row);
			ExchangeRowHolder holder = (ExchangeRowHolder) convertView.getTag();
			Candidate item = items.get(row);
			holder.candidate = item;

			String value;
			TextView pippo;
			switch (colType) {
			case 0:
				pippo=(TextView) holder.view;
				value = item.key;
				gravity|=Gravity.CENTER;
				break;

			case 1:
				pippo=(TextView) holder.view;
				value = AppUtils.preciseFormat.format(item.weight * multiplier);
				// Rate text goes to END in left-to-right layouts and to START otherwise.
				gravity = AppUtils.isLeftToRight() ? Gravity.END : Gravity.START;
				break;

			default:
				// Button cells return early and skip setCellContent; the button's tag becomes the
				// row's Candidate for onClick.
				MyButton b = (MyButton) holder.view;
				TableFixHeaders.setButtonIcon(b, R.drawable.ics_tool_swap, exchange.getString(R.string.exchange));
				holder.view.setTag(holder.candidate);
				return convertView;
			}
			
			// column + 1 equals colType, so only the key cell (0) gets a flag.
			setCellContent(pippo, value, gravity, column+1);
		}

		return convertView;
	}
	
	/**
	 * Sets the text, vertical centring and 5 px side padding, then a start drawable. For column 0
	 * the flag is looked up by the text's first two characters ("EUR" gives "EU") and scaled to a
	 * flagSize square; other columns and missing flags get none.
	 */
	public final void setCellContent(TextView textView, String text, int gravity, int column) {
		textView.setText(text);
		textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
		textView.setPadding(5, 0, 5, 0);

		try {
			// se in prima col deve esserci una bandiera
			Drawable val = null;
			Bitmap flag;
			if (column == 0) {
				String plainCountry = text.substring(0, 2);
				if (flagSize == -1) {
					flagSize = bodyRowHeight;
				}
				flag = AppUtils.getFlagBitmap(plainCountry);
				if (flag != null) {
					val = new BitmapDrawable(exchange.getResources(),
							Bitmap.createScaledBitmap(flag, flagSize, flagSize, true));
				}
			}
			AppUtils.setStartDrawable(textView, val);
		} catch (Exception ex) {
			// Text shorter than two characters makes substring throw, and this branch then clears
			// the drawable.
			AppUtils.setStartDrawable(textView, null);
		}
	}
	@Override
	public int getViewTypeCount() {
		// header, key, rate and button cells
		return 4;
	}

	@Override
	public int getItemViewType(int row, int column) {
		if (row == -1) {
			return -1;
		} else {
			return column + 1;
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Reverses the order of the rows.
	 */
	@Override
	public void refresh() {
		Collections.reverse(items);
	}

	@Override
	public void onClick(View v) {
		// Only the swap buttons have this listener and a Candidate tag; a null tag is ignored.
		Candidate item = (Candidate) v.getTag();
		if (item != null) {
			exchange.refValueField.setText(item.key);
			// The key becomes the new reference value before rates are fetched.
			exchange.fetchRates(true);
		}
	}

	/**
	 * Tag of each body cell: view is either the text field or the swap button, and candidate is
	 * the row last bound to it.
	 */
	public static class ExchangeRowHolder {
		public Candidate candidate;
		public View view;
	}

}
