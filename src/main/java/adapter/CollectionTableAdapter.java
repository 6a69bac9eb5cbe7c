/*
 * Feeds a fixed-header table with one SortItem row per entry that GridUtils.searchSeats builds
 * from the records. The table type picks the configuration, the column layout and the sort mode.
 * The constructor loads the TableConfig, sizes the rows, collects them, can narrow them to one
 * room's names, and sorts them. getView then draws header buttons and body cells through
 * columnOrder. Header clicks return to onClick, which re-sorts or reverses the shared row list and
 * notifies observers; body clicks open the action menu with the row's name and votes.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.fields.Alias;
import app.grid.SortItem;
import app.model.Book2;
import app.ui.base.AbstractTableAdapter;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.TableConfig;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class CollectionTableAdapter extends AbstractTableAdapter implements android.view.View.OnClickListener {

	final public int headerRowHeight;
	final public int bodyRowHeight;
	/**
	 * Source records, kept so rooms can be looked up by name in the constructor and by code when
	 * drawing flags.
	 */
	public final List<Book2> records;
	
	/**
	 * One entry per table row; sorting, reversing and filtering all change this list in place.
	 */
	public final  List<SortItem> columns;
	public final TableConfig config;
	// 1: country table, 2: value table, other: year table
	public final int tableType;
	/**
	 * Holds the isPrimary argument and is passed to the action menu on row clicks.
	 */
	public final boolean subcollection;
	/**
	 * Edge in pixels of the square flag image; set to bodyRowHeight when the first name cell is
	 * drawn.
	 */
	public int flagSize = -1;
	/**
	 * Maps column + 1 to the field shown in that column.
	 */
	public final int[] columnOrder;

	public CollectionTableAdapter(Activity activity, boolean isPrimary, int firstSortColumn, int tableType, String pseudonym,
			List<Book2> records) {

		super(activity, firstSortColumn);
		
		this.records=records;
		this.tableType=tableType;
		// tableType 1 selects the country config, 2 the value config, and any other value the year
		// config; headers, widths, order, pageSize and version all come from it.
		config= (tableType==1)?/*room*/AppConfig.countryTable:(tableType==2)?/*value*/AppConfig.valueTable:AppConfig.yearTable;
		headers=config.columnNames;
		this.subcollection=isPrimary;
		
		this.columnWidths = config.values;
		columnOrder = config.order;
		// sortColumn3 holds a column + 1 index, the same value header buttons carry as tags, so
		// onClick can compare the two directly.
		sortColumn3 = firstSortColumn;
		
		// Rows grow with pageSize above 20. For example, pageSize 24 adds 4 dp.
		headerRowHeight = (int) (activity3.getResources().getDimension(R.dimen.table_header_row_height)+AppUtils.dpToFloat(activity, config.pageSize-20));
		bodyRowHeight = (int) (activity3.getResources().getDimension(R.dimen.table_body_row_height)+AppUtils.dpToFloat(activity, config.pageSize-20));

		// The primary table limits the search to the SUBCOLLECTION setting; otherwise the group
		// "*" is passed.
		String group = isPrimary ? AppConfig.getSetting("SUBCOLLECTION") : "*";
		columns = GridUtils.searchSeats(group, tableType, records, null);

		// filtrabili i vati da room
		if (tableType == 1 && pseudonym != null) {
			// The room found for the pseudonym supplies its alias names. The pseudonym and each
			// alias are uppercased so the set can be matched against row titles.
			Book2 room = GridUtils.findRoomByName(pseudonym, records);
			HashSet<String> filters=new HashSet<String>();
			filters.add(pseudonym.toUpperCase(Locale.getDefault()));
			
			 for(Alias ali : room.attributes){
				 filters.add(ali.name.toUpperCase(Locale.getDefault()));
			 }
			 
			 // toglie gli altri
			 for (int col = columns.size() - 1; col >= 0; col--) {
					// Walking backwards keeps each removal from shifting rows not yet checked. The
					// match is exact, so a title survives only if it equals one of the uppercased
					// names.
					if (!filters.contains(columns.get(col).title)) {
						columns.remove(col);
					}
				}
		}
		// Sorting last makes the first display follow firstSortColumn.
		applySort();
	}

	@Override
	public int getRowCount() {
		return columns.size();
	}

	@Override
	public int getRowHeight(int row) {
		// Row -1 is the header row.
		return (row == -1) ? headerRowHeight : bodyRowHeight;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		if (getItemViewType(row, column) == 0) {
			Button button;
			if (convertView == null) {
				// The inflated header keeps its button as its tag, so recycled headers skip
				// findViewById.
				convertView = AbstractTableAdapter.inflateHeader(activity3, parent);
				button = (Button) convertView.findViewById(R.id.buttonHeader);
				convertView.setTag(button);
			} else {
				button = (Button) convertView.getTag();
			}

			// indice ordinamento di colonna: con * se sopra
			int colonna=column+1;
			// column starts at -1 for the fixed first column, so colonna is both the index into
			// columnOrder and the value compared with sortColumn3; the fixed column is colonna 0
			// and gets " *" when sortColumn3 is 0.
			if(colonna<columnOrder.length){

			button.setText(activity3.getString(R.string.param_param, headers[columnOrder[colonna]].toUpperCase(Locale.getDefault()), (colonna == sortColumn3 ? " *" : "")));
				
			}
			// The tag tells onClick which column was pressed.
			button.setTag(Integer.valueOf(colonna));
			button.setOnClickListener((android.view.View.OnClickListener) this);
			// The base size is captured once from the first view drawn, header or body, and both
			// offsets are added to that one value. With a base of 30 px and config.version 27,
			// headers get 32 px and body text 37 px.
			if (headerTextSize < 0) {
				headerTextSize = button.getTextSize() ;
			}
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize+(config.version-25));
			
			if(colonna<columnOrder.length){
				button.setContentDescription(headers[columnOrder[colonna]]);
			}

			return convertView;
	    } else {
			View v = getBodyView(row, convertView, parent);
			if (headerTextSize < 0) {
				headerTextSize = ((RowViewHolder) v.getTag()).textView.getTextSize();
			}
			((RowViewHolder) v.getTag()).textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize+(config.version-20));
			v.setOnClickListener((android.view.View.OnClickListener) this);

			// holder.text and holder.position are read back by onClick to fill the action menu.
			RowViewHolder holder = (RowViewHolder) v.getTag();
			SortItem item = columns.get(row);
			holder.text = item.name;
			holder.position = item.votes;

			TextView textView = holder.textView;
			
			int colonna=column+1;
			if (colonna<columnOrder.length ) {
				// columnOrder turns the visual column into a field: 0 name, 1 votes, 2 rating, 3
				// year, 4 rank, 5 weight, anything else the code.
				switch (columnOrder[colonna]) {
				case 0:
					if (flagSize == -1) {
						flagSize = bodyRowHeight;
					}
					textView.setText(item.name);
					// Names align to the start only in the country table; the other tables put
					// them at the end.
					int gravity = (tableType == 1) ? AppUtils.getGravityStart() : Gravity.END;
					textView.setGravity(gravity | Gravity.CENTER_VERTICAL);

					// Only the country table shows a flag, taken from the room found by code and
					// scaled to a flagSize square. Any failure while finding or scaling it clears
					// the drawable instead of stopping the row from drawing.
					try {
						Drawable val = null;
						if (tableType == 1) {
							Book2 elem = GridUtils.findRoomByCode(item.name, records);
							val = new BitmapDrawable(activity3.getResources(), elem.scaledCover(null, flagSize, flagSize));
						}
						AppUtils.setStartDrawable(textView, val);
					} catch (Exception ex) {
						AppUtils.setStartDrawable(textView, null);
					}

					break;
				case 1:
					// Each other field clears the start drawable because a recycled view may still
					// carry a flag from a name cell.
					AppUtils.setStartDrawable(textView, null);
					textView.setText(String.valueOf(item.votes));
					textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					break;
				case 2:
					AppUtils.setStartDrawable(textView, null);
					textView.setText(AppUtils.priceFormat.format(item.rating));
					textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					break;
				case 3:
					AppUtils.setStartDrawable(textView, null);
					textView.setText(String.valueOf(item.year));
					textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					break;
				case 4:
					AppUtils.setStartDrawable(textView, null);
					textView.setText(String.valueOf(item.rank));
					textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					break;
				case 5:
					AppUtils.setStartDrawable(textView, null);
					textView.setText(AppUtils.priceFormat.format(item.weight));
					textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					break;
				default:
					AppUtils.setStartDrawable(textView, null);
					textView.setText(item.code);
					textView.setGravity(Gravity.CENTER);
					break;
				}
			}
			return v;
		}
	}

	@Override
	public void refresh() {
		// Only reverses the rows; it does not re-sort.
		Collections.reverse(columns);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			// cambio colonna sort
			int oldValue = sortColumn3;
			// Pressing the current sort column reverses the order; a different column re-sorts by
			// it through applySort.
			sortColumn3 = (Integer) v.getTag();
			if (sortColumn3 == oldValue) {
				Collections.reverse(columns);
			} else {
				applySort();
			}
			// Observers are told after either change so the table redraws.
			dataSetObservable.notifyChanged();
		} else {
			char action;
			RowViewHolder rvh = (RowViewHolder) v.getTag();
			// Each table type maps to its own action letter and menu code; the row's name and
			// votes go with them to the menu.
			int code=0;
			if(tableType == 1) {
				action= 'N';
				code=0;
			}else if (tableType == 2) {
				action= 'A';
				code=1;
			}
			else{
				// year table
				action= '$';
				code=2;
			}
			AppUtils.showActionMenu(action, rvh.text, String.valueOf(rvh.position), subcollection, activity3, null, code, v,null);
		}
	}

	/**
	 * The sort mode is a static field on SortItem, one per table type, so it governs every
	 * SortItem comparison until it is set again. Collections.sort then orders the rows through
	 * their compareTo.
	 */
	public final void applySort() {
		if (tableType == 1) {
			SortItem.secondarySortMode = sortColumn3;
		}else if (tableType == 2) {
			SortItem.primarySortMode = sortColumn3;
		} else {
			// year table
			SortItem.numericSortMode = sortColumn3;
		}
		Collections.sort(columns);
	}
}
