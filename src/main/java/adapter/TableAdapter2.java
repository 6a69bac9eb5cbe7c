/*
 * Turns a list of SortItem rows into a three-column table, where the adapter receives columns -1,
 * 0 and 1 and adds one to index the title and width arrays. Row -1 is the header. getItemViewType
 * picks, for each cell, a header button, a styled symbol cell, plain text or a tappable count
 * button. getView then inflates and binds the matching layout through a ViewHolder stored in the
 * view tag. When rows are grouped by property, shape or border, tapping a nonzero count turns the
 * row label into an index and opens MascheraTabelle with it.
 */
package adapter;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.grid.SearchFilter;
import app.grid.SortItem;
import app.core.WireReader;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import app.util.SymbolSpinnerAdapter;

public class TableAdapter2 implements TableAdapter, View.OnClickListener {
	public final Activity				activity;
	public final boolean				showSummary;
	public final int[] 			    columnWidths;
	public final int 		 			headerRowHeight;
	public final int 		 			bodyRowHeight;
	public final String[] 		 		columnTitles;
	public final float 		 		density;
	public final List<SortItem> 		items;
	public final DataSetObservable 	observable = new DataSetObservable();
	public final boolean     		 	showPercent, byProperty, byShape, byBorder;
	/**
	 * Negative means not yet measured. The first header or cell inflated sets it to its own text
	 * size minus 6 px, and because the field is static that value then applies to every cell of
	 * every instance.
	 */
	public static float             	textSize = -1f;
	
	public TableAdapter2(Activity context, int titleResId, List<SortItem> itemList, boolean hasTable, boolean percent, int quantityResId) {
		super();
		this.activity = context;
		this.items = itemList;
		this.showSummary = hasTable;
		this.showPercent = percent;

		// The first column is 50 dp when the summary symbol column is shown and 80 dp otherwise.
		// Widths are kept in dp and scaled by density in getColumnWidth.
		final int primo = (showSummary ? 50 : 80);
		columnWidths = new int[] {primo, 60, 70, 0};

		density = context.getResources().getDisplayMetrics().density;
		
		// These are the titles for columns -1, 0 and 1: the grouping title, the quantity, then
		// either a percent sign or the label supplied by the caller.
		columnTitles = new String[] {context.getString(titleResId), context.getString(R.string.quantity), percent ? "%" : context.getString(quantityResId)};
		headerRowHeight = (int) context.getResources().getDimension(R.dimen.table_header_row_height);
		bodyRowHeight = (int) context.getResources().getDimension(R.dimen.table_body_row_height);
				
		// The by* flags decide which count cells become buttons. Shape and border grouping only
		// apply when hasTable is set, while property grouping applies either way.
		byProperty = (titleResId == R.string.property);
		byShape = hasTable && (titleResId == R.string.shape);
		byBorder = hasTable && (titleResId == R.string.border);
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// With three titles this returns 2; column -1 is also requested and reads titles[0].
		return columnTitles.length - 1;
	}

	@Override
	public int getRowHeight(int row) {
		return (row == -1 ? headerRowHeight : bodyRowHeight);
	}
	
	@Override
	public int getColumnWidth(int column) {
		// Shifts the column by one, so column -1 reads the first width. For example, column 0 at
		// 60 dp with density 2.0 gives 120 px.
		return Math.round(columnWidths[column + 1] * density);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
	
	@Override
	public void refresh() {
		// Only reverses the current order in place; no observer is notified here.
		Collections.reverse(items);
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		final int type = getItemViewType(row, column);
		
		if (type == TYPE_HEADER) {
			final View result;
			final Button valueView;
			if (convertView == null) {
				result = AbstractTableAdapter.inflateHeader(activity, parent);
				convertView = result;
				valueView = result.findViewById(R.id.buttonHeader);
				convertView.setTag(valueView);
			}
			else {
				result = convertView;
				valueView = (Button) result.getTag();
			}
			
			// Header titles are shown upper-cased in the default locale, while the content
			// description keeps the original case.
			valueView.setText(columnTitles[column + 1].toUpperCase(Locale.getDefault()));
			if (textSize < 0.0F) textSize =  valueView.getTextSize() - 6.0F;
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			valueView.setContentDescription(columnTitles[column + 1]);

			return result;
		}
		else {
			// nuova impagina o reimpaginata
			final ViewHolder holder;
			final View cellLayout;
			
			if (convertView == null) {
				holder = new ViewHolder();
				// Count cells that act as buttons use the text-button layout; every other body
				// type uses the plain item layout.
				cellLayout = activity.getLayoutInflater().inflate((type != TYPE_PUSH_TEXT ? R.layout.item_table : R.layout.item_textbutton_table), parent, false);
			    holder.valueView = cellLayout.findViewById(R.id.textField);
				cellLayout.setTag(holder);
				if (type == TYPE_SYMBOL) {
					SymbolSpinnerAdapter.styleTextView((TextView) holder.valueView, true);
				} else if (type == TYPE_PUSH_TEXT) {
					if (textSize < 0.0F) textSize = ((MyTextButton) holder.valueView).getTextSize() - 6.0F;
					((MyTextButton) holder.valueView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					// The button keeps the holder as its own tag so onClick, which receives the
					// button, can read the label and count bound to it.
					holder.valueView.setOnClickListener(this);
					holder.valueView.setTag(holder);
				} else {
					if (textSize < 0.0F) textSize = ((TextView) holder.valueView).getTextSize() - 6.0F;
					((TextView) holder.valueView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				cellLayout = convertView;
			}
	        
	        AbstractTableAdapter.styleRow(cellLayout, row);
	        
	        final SortItem item = items.get(row);
	        // Label and count are rewritten on every bind, so a recycled view's holder always
	        // describes the row it currently shows, which onClick relies on.
	        final String label = holder.label = item.name;
			final int count = holder.count = item.votes;
			
			// After the shift, 0 is the label column (-1) and 1 is the count; anything else shows
			// the rating, with % appended when showPercent is set.
			switch (column + 1) {
				case 0:
					setCellText(holder.valueView, label, Gravity.CENTER);
					break;// label
				case 1:
					setCellText(holder.valueView, String.valueOf(count), Gravity.END);// value
					break;
				default:
					setCellText(holder.valueView, AppUtils.priceFormat.format(item.rating) + (showPercent ? "%" : ""), Gravity.END);// score
			}
			
			return cellLayout;
		}
	}

	// gestione tipi di celle ----------------------------------------------------------------------
	
	private static final int TYPE_HEADER 		= 0;
	private static final int TYPE_NORMAL_TEXT	= 1;
	private static final int TYPE_SYMBOL 		= 2;
	private static final int TYPE_PUSH_TEXT		= 3;
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getItemViewType(int row, int column) {
		// 0 colonna testata
		if (row == -1) return TYPE_HEADER;
		
		// 1 testo, 2 simbolo, 3 pulsante
		else {
			// Column -1 shows a symbol only when the summary is shown. Column 0 becomes a button
			// only when a grouping flag is set; every other body cell is plain text.
			if (showSummary && column == -1) return TYPE_SYMBOL;
			else if (!byProperty && !byShape && !byBorder || column != 0) return TYPE_NORMAL_TEXT;
			else return TYPE_PUSH_TEXT;
		}
	}
	
	public static class ViewHolder {
		public String label;
		public int count;
		public View valueView;
	}

	@Override
	public void onClick(View cell) {
		final ViewHolder holder = (ViewHolder) cell.getTag();

		// Ungrouped tables ignore taps completely.
		if (!byProperty && !byShape && !byBorder || holder.count == 0) return; // solo pulsanti con quantità maggiore di zero

		Bundle    bundle = new Bundle();
		bundle.putInt("tipoTabella", 4);
		if (byProperty) {
			// The category index is the label's position among the palette names. For example,
			// label "B" in {"A","B"} gives 1, and a label that is not found gives the array
			// length.
			String[] nomiCategorie = AppState.app.getPaletteNames(activity.getBaseContext());
			int      index         = 0;
			for (String nomeCategoria: nomiCategorie) {
				if (holder.label.equals(nomeCategoria)) break;
                index++;
            }

			bundle.putInt("nonIdentTabella", index);
			// The cast requires the hosting activity to be MascheraStatistiche, whose
			// sub-collection checkbox state is passed on.
			bundle.putBoolean("flgSubColl", ((MascheraStatistiche) activity).subCollectionCheck.checked);
        } else {
            // Shape and border grouping send a SearchFilter instead; its last argument is 1 when
            // the sub-collection box is checked and 0 otherwise.
            SearchFilter ricerca = SearchFilter.withName(null, false, null, ((MascheraStatistiche) activity).subCollectionCheck.checked ? 1 : 0);
            if (byShape) {
                int index = 0;
                for (String prefisso: AppUtils.subscriptSymbols) {
                    if (holder.label.equals(prefisso)) break;
                    index++;
                }

                // Shape rows fix the filter's minimum level at the label's index among the
                // subscript symbols; an unmatched label gives the array length.
                ricerca.minLevel = index;
                ricerca.minLevelAny = false;
            } else {
				int index = 0;
				for (String suffisso: AppUtils.superscriptSymbols) {
					if (holder.label.equals(suffisso)) break;
					index++;
                }
				// Border rows fix the maximum level at the label's index among the superscript
				// symbols in the same way.
				ricerca.maxLevel = index;
				ricerca.maxLevelAny = false;
            }
			bundle.putParcelable("criterioRicerca", ricerca);
        }
		WireReader.startActivityWithZoom(MascheraTabelle.class, bundle, activity); // lancia
	}

	/**
	 * Both branches set the text and combine the requested horizontal gravity with vertical
	 * centering; the text-button type is checked first so it is handled through its own class.
	 */
	public final void setCellText(View v, String s, int gravity) {
		if (v instanceof MyTextButton) {
			MyTextButton button = (MyTextButton) v;
			button.setText(s);
			button.setGravity(gravity | Gravity.CENTER_VERTICAL);
		}
		else {
			TextView tv = (TextView) v;
			tv.setText(s);
			tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
		}
	}

}
