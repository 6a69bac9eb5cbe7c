/*
 * Builds a sortable summary table of catalog sets. The constructor keeps only sets of the
 * requested page type, looks up each favorite record across all countries, and accumulates counts,
 * sums and chapter ranges into one RankedItem per set. Titles, widths and order come from
 * AppConfig.setTable, and columnOrder maps each displayed position to a column id, which selects
 * both the cell type and the field shown. Sorting relies on the static RankedItem.sortField,
 * chosen through sortKeys; header taps resort or reverse the rows and then notify observers, while
 * row taps open a picture menu or a quick-action menu.
 */
package adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import app.geometry2.ImageUtils;
import app.grid.RankedItem;
import app.model.Book2;
import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.Verse;
import app.tasks2.SetQuickActionListener;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.AppState;
import app.util.GridUtils;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FieldRegistry;

public class TableAdapter3 implements TableAdapter, View.OnClickListener {
	// criterio di ordinamento per ogni colonna
	public static final int[] sortKeys = {0, 1, 2, 3, 4, 5, 6, 7, 11, 13, 14, 15, 8, 10, 9};
	
	public final MascheraTabelle	    screen;
	public final boolean				filterEnabled;
	/**
	 * Displayed position (column + 1) of the sort column. It is used to star that header and to
	 * detect a second tap on it.
	 */
	public       int					sortColumn;
	public       String[]				columnTitles;
	public final int[] 			    columnWidths;
	public final int 		 			headerRowHeight;
	public final int 		 			bodyRowHeight;
	/**
	 * Static and assigned by every constructor, so getItemViewType and all instances read the
	 * order of the most recently built table. Position p shows column id columnOrder[p].
	 */
	public static int[] 				columnOrder;
	public final float 		 		density;
	public final List<RankedItem>	  	rows;
	public final DataSetObservable 	observable	= new DataSetObservable();
	public static float 				textSize = -1;
	
	public TableAdapter3(MascheraTabelle screen, boolean filterEnabled, int sort, int pageId) {
		this.screen = screen;
		this.density = screen.getResources().getDisplayMetrics().density;
		this.sortColumn = sort;
		this.filterEnabled = filterEnabled;

		columnTitles = AppConfig.setTable.columnNames;
		// Cloned because hidden columns get width zero below, and that change must not alter the
		// configured widths.
		columnWidths = AppConfig.setTable.values.clone();
        columnOrder = AppConfig.setTable.order;
        Set<String> hidden = FieldRegistry.getStandardHiddenFields();

        ArrayList<Integer> f = new ArrayList<>();
        // colonne da mascherare prima;
        if (hidden.contains("DIMN")) {
            f.add(R.string.weight);
            f.add(R.string.area);
        }
        for (int columnRef: f) {
            int title = 0;
            // title counts positions until the configured title equals the resource string. The
            // position holding that title index in columnOrder is then searched from the end and
            // given width 0. For example, an area title at index 12 with columnOrder[5] == 12
            // zeroes columnWidths[5]; a title that is not found changes nothing.
            for (String str: columnTitles) { // cerca questo nome
                if (str.equals(screen.getString(columnRef))) {
                    // cerca la colonna con questo titolo
                    int ordine = columnOrder.length;
                    while (--ordine >= 0) {
                        if (columnOrder[ordine] == title) { // verificata

                            columnWidths[ordine] = 0;
                            break;
                        }
                    }
                    break;
                }
                title++;
            }
        }

        // Each height adds pageSize - 20 to the dimension before the AppUtils.dpToFloat
        // conversion, so a pageSize of 20 keeps the default and 24 adds 4.
        headerRowHeight = (int) AppUtils.dpToFloat(screen, screen.getResources().getDimension(R.dimen.table_header_row_height) + (AppConfig.setTable.pageSize - 20));
        bodyRowHeight = (int) AppUtils.dpToFloat(screen, screen.getResources().getDimension(R.dimen.table_body_row_height) + (AppConfig.setTable.pageSize - 20));
 		
		rows = new ArrayList<>();

 		// Only sets that pass the type check take a number, so numbers run 0, 1, 2 without gaps.
 		int i = 0; // numerale
 		Pattern pattern = AppConfig.getSubcollectionPattern();
 		for (Bookmark setDto: AppState.app.catalogSets) {
 			if (setDto.type == pageId) { // solo il tipo di catalogo richiesto
                RankedItem item = new RankedItem(i++, 0, 0, 0, 0d, 0d, 0d, 0, setDto.thumbnail, 0, setDto.description, setDto.rating, null);
                rows.add(item);
                item.name = setDto.name;
                for (long oid: setDto.favorites) {
                    Verse verse = findRecordById(oid, AppState.app.countries);
                    if (verse == null) continue;
                    // With filtering on, a record counts only if a sub-collection pattern exists
                    // and finds a match in its code; a null pattern therefore excludes every
                    // record.
                    if (filterEnabled && (pattern == null || !pattern.matcher(verse.code).find())) continue;
                    // points counts the records kept. goals and assists count flagged and
                    // incomplete records, while averageScore, bestScore and worstScore add up seat
                    // amount, price and coin area.
                    item.points++;// punti
                    if (verse.flagged) item.goals++;
                    item.averageScore += GridUtils.seatAmount(verse);
                    if (verse.isIncomplete()) item.assists++;
                    item.bestScore += verse.price;
                    item.worstScore += AppUtils.getCoinArea(verse);
                    item.members.add(verse.project);
                    item.tags.add(String.valueOf(verse.chapterNumber));

                    // Keeps the smallest and largest positive chapter numbers; cards uses 0 as
                    // "unset". For example, chapters 3, 0 and 5 give cards 3 and shots 5.
                    if (verse.chapterNumber > 0) {
                        if ((item.cards == 0) || (verse.chapterNumber < item.cards)) item.cards = verse.chapterNumber;
                        if (verse.chapterNumber > item.shots) item.shots = verse.chapterNumber;
                    }
                }

                for (long oid: setDto.hidden) {
                    Verse parte3 = null;
                    for (DefaultPage candidato: AppState.app.wantedList) {
                        if (candidato.rowId == oid) {
                            parte3 = candidato;
                            break;
                        }
                    }

                    // Each hidden id found in the wanted list adds one.
                    if (parte3 != null) item.fouls++;// mancanti
                }
            }
 		}
 		
 		// Collections.sort is stable. The first pass orders rows by whatever sortField is already
 		// set, and the second by the chosen column, so ties keep the order of the first pass.
 		Collections.sort(rows);
 		// For example, sortColumn 3 with columnOrder[3] == 12 selects sortKeys[12] = 8.
 		RankedItem.sortField = sortKeys[columnOrder[sortColumn]]; //definisci sortField
 		Collections.sort(rows); // ordina secondo sortField
	}
	
	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		final int type = getItemViewType(row, column);

        if (type == TYPE_HEADER) {
			final View result;
			final Button valueView;
			if (convertView == null) {
				result = AbstractTableAdapter.inflateHeader(screen, parent);
				convertView = result;
				valueView = result.findViewById(R.id.buttonHeader);
				convertView.setTag(valueView);
			}
			else {
				result = convertView;
				valueView = (Button) result.getTag();
			}
			// Header column -1 maps to position 0. Titles are written only for positions inside
			// columnOrder, with " *" appended to the current sort column.
			int colonna = column + 1;
            if (colonna < columnOrder.length) {
                valueView.setText(screen.getString(R.string.param_param, columnTitles[columnOrder[colonna]].toUpperCase(Locale.getDefault()), (colonna == sortColumn ? " *" : "")));
            }
			// The button's tag carries its position so onClick can sort by it; the header root
			// keeps the button as its own tag for reuse.
			valueView.setTag(colonna);
			valueView.setOnClickListener(this);

			if (textSize < 0f) textSize = valueView.getTextSize();
			// Header text is the measured base size plus version - 25 px and body text is plus
			// version - 20, so body cells render 5 px larger than headers.
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  textSize  + (AppConfig.setTable.version - 25));
			valueView.setContentDescription(columnTitles[columnOrder[colonna]]);
			return result;
		}
		else {
			final View result;
			if (convertView == null) {
		        result = screen.getLayoutInflater().inflate((type != TYPE_IMAGE ? R.layout.item_table : R.layout.item_image_table), parent, false);
		        convertView = result;
		        ViewHolder holder = new ViewHolder();
		        if (type != TYPE_IMAGE) {
                    holder.valueView = result.findViewById(R.id.textField);
                    ((TextView) holder.valueView).setCompoundDrawablePadding(10);
                    // Name cells get the spinner drawable background, white text aligned to the
                    // start and 25 of padding on each side, once at inflation.
                    if (type == TYPE_SPECIAL) {
                        holder.valueView.setBackground(AppUtils.getSpinnerDrawable(0, 0));
                        ((TextView) holder.valueView).setTextColor(Color.WHITE);
                        ((TextView) holder.valueView).setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
                        holder.valueView.setPadding((int) AppUtils.dpToFloat(screen, 25), 0, (int) AppUtils.dpToFloat(screen, 25), 0);
                    }

                }
                else holder.valueView = result.findViewById(android.R.id.icon);
				result.setTag(holder);
			}
			else result = convertView;
	        
	        AbstractTableAdapter.styleRow(result, row);
			
			if (type != TYPE_IMAGE) {
                // The base size is measured once from the first body text view if no header has
                // set it yet; images are skipped because they have no text.
                if (textSize < 0f) textSize = ((TextView) ((ViewHolder) result.getTag()).valueView).getTextSize();
                ((TextView) ((ViewHolder) result.getTag()).valueView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + (AppConfig.setTable.version - 20));
            }
	        // The whole row cell is the click target. Its tag is the ViewHolder, and its not being
	        // a Button is how onClick tells rows from headers.
	        result.setOnClickListener(this);
			ViewHolder holder = (ViewHolder) result.getTag();
			RankedItem item = rows.get(row);
			// Name and points are rewritten on every bind, so a recycled view's holder matches the
			// row it currently shows.
			String label = holder.label = item.name;
			int numero = holder.count = item.points;
			int colonna = column + 1;
            if (colonna < columnOrder.length) {
                switch (type) {
                    case TYPE_SPECIAL:
                        ((TextView) holder.valueView).setText(label);
                        ((TextView) holder.valueView).setTextColor(Color.WHITE);
                        break;
                    case TYPE_IMAGE:
                        try {
                            RequestBuilder<Bitmap> loader;
                            loader = ImageUtils.buildBytesRequest(screen, item.payload);
                            // The image is requested at the column's pixel width and the body row
                            // height. An exception while building or applying the request clears
                            // the image instead.
                            loader.apply(new RequestOptions().override(Math.round(columnWidths[colonna] * density), bodyRowHeight)).into((ImageView) holder.valueView);
                        } catch (Exception e) {
                            ((ImageView) holder.valueView).setImageDrawable(null);
                        }
                        break;
                    default:
                        // Ids 0 and 9 are taken by the name and image types, so the default branch
                        // covers the remaining ids, such as 14, with the best score.
                        switch (columnOrder[colonna]) {
                            case 1:
                                bindText(holder.valueView, String.valueOf(numero), false);// count
                                break;
                            case 2:
                                bindText(holder.valueView, String.valueOf(item.goals), false);// GOALS
                                break;
                            case 3:
                                bindText(holder.valueView, String.valueOf(item.assists), false);// ASSISTS
                                break;
                            case 4:
                                bindText(holder.valueView, String.valueOf(item.members.size()), false);// MEMBERS
                                break;
                            case 5:
                                bindText(holder.valueView, String.valueOf(item.tags.size()), false);// TAGS
                                break;
                            case 6:
                                bindText(holder.valueView, (item.cards > 0) ? String.valueOf(item.cards) : "", false);// CARDS
                                break;
                            case 7:
                                bindText(holder.valueView, item.shots > 0 ? String.valueOf(item.shots) : "", false);// SHOTS
                                break;
                            case 8:
                                bindText(holder.valueView, String.valueOf(item.fouls), false); //FOULS
                                break;
                            case 10:
                                bindText(holder.valueView, item.label, true);
                                break;// label
                            case 11:
                                bindText(holder.valueView, String.valueOf(item.distance), false);
                                break; // DISTANCE
                            case 12:
                                bindText(holder.valueView, AppUtils.priceFormat.format(item.averageScore), false);
                                break; // SCORE
                            case 13:
                                bindText(holder.valueView, AppUtils.priceFormat.format(AppUtils.convertUnitPercent(item.worstScore)), false);
                                break; // WORST
                            default:
                                bindText(holder.valueView, AppUtils.priceFormat.format(item.bestScore), false);
                                break; // BEST
                        }
                }
            } // if
			
			return result;
		}
	}
	
	public void bindText(View view, String text, boolean isLabel) {
		final TextView cell = (TextView) view;
		cell.setText(text);
		// Labels align to the start. Numeric cells use END when the layout is left-to-right and
		// START otherwise.
		cell.setGravity(Gravity.CENTER_VERTICAL | (isLabel ? AppUtils.getGravityStart() : AppUtils.isLeftToRight() ? Gravity.END : Gravity.START));
	}
	
	@Override
	public void onClick(final View v) {
		if (v instanceof Button) {
			// E' la testata delle colonne
			int oldColonna = sortColumn;
			// The header tag holds the tapped position. Tapping the current sort column again only
			// reverses the rows; any other column sets sortField through sortKeys and resorts.
			sortColumn = (Integer) v.getTag();
			if (sortColumn == oldColonna) Collections.reverse(rows);// solo inversione

			else {
				RankedItem.sortField = sortKeys[columnOrder[sortColumn]];
				Collections.sort(rows);
			}
			
			// Notifying redraws the table, including the header star, which moves to the new sort
			// column.
			observable.notifyChanged();
		}
		else {
			// E' una riga
			ViewHolder holder = (ViewHolder) v.getTag();
			final String name = holder.label;
			// For a single-record row, the first catalog set of any type with this name and
			// exactly one favorite supplies the record for the picture menu. If none matches, the
			// tap does nothing.
			if (holder.count == 1) {
				// mostra immagine singola
                List<Book2> nations = AppState.app.countries;
                Bookmark trovata = null;

                for (Bookmark dto: AppState.app.catalogSets) {
                    if (dto.name.equals(name) && dto.favorites.size() == 1) {
                        trovata = dto;
                        break;
                    }
                }

                if (trovata == null) return;
                AppUtils.showPictureMenu(false, false, findRecordById(trovata.favorites.iterator().next(), nations), screen, filterEnabled, 2, 0, null, v, null);
			}

			else {
				// Any other count opens a quick-action menu headed by the name. Action ids 0 to 5
				// go to SetQuickActionListener along with the name.
				me.piruin.quickaction.QuickAction menu = new me.piruin.quickaction.QuickAction(screen);
				menu.addActionItem(new me.piruin.quickaction.ActionItem(0, name, -1));
				menu.addActionItem(new me.piruin.quickaction.ActionItem(1, screen.getString(R.string.show_picture), R.drawable.ics_tool_photocamera));
				menu.addActionItem(new me.piruin.quickaction.ActionItem(2, screen.getString(R.string.modify), R.drawable.ics_tool_edit));
				menu.addActionItem(new me.piruin.quickaction.ActionItem(3, screen.getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
				menu.addActionItem(new me.piruin.quickaction.ActionItem(4, screen.getString(R.string.grid), R.drawable.ics_tool_grid));
				menu.addActionItem(new me.piruin.quickaction.ActionItem(5, screen.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
				menu.setOnActionItemClickListener(new SetQuickActionListener(this, name));
				menu.show(v);
			}
		}
	}
	
	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		// With N titles this returns N - 1; positions run from 0 for column -1 up to N - 1.
		return columnTitles.length - 1;
	}

	@Override
	public int getRowHeight(int row) {
		return (row == -1 ? headerRowHeight : bodyRowHeight);
	}
	
	@Override
	public int getColumnWidth(int column) {
		// Reads position column + 1 and scales it from dp by density; hidden columns come back as
		// 0 px.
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
		// Only reverses the current order in place; sortColumn and observers are left untouched.
		Collections.reverse(rows);
	}

	/**
	 * Scans every album's pages in order and returns the first page whose rowId matches, or null
	 * if none does. The constructor calls it once per favorite, so the cost grows with favorites
	 * times pages.
	 */
	public final Verse findRecordById(long rowId, List<Book2> albums) {
        Verse result = null;
        for (Book2 nation: albums) {
            for (Verse verse: nation.pages) {
                if (verse.rowId == rowId) {
                    result = verse;
                    break;
                }
            }

            if (result != null) break;
        }
		return result;
	}
	
	// gestione tipi di celle ----------------------------------------------------------------------
	
	private static final int TYPE_HEADER 		= 0;
	private static final int TYPE_SPECIAL		= 1;
	private static final int TYPE_PLAIN_TEXT	= 2;
	private static final int TYPE_IMAGE			= 3;
	
	@Override
	public int getViewTypeCount() {
		return 4; // 0 TITOLO,  1 NOME,  2 TESTO,  3 IMMAGINE
	}
	
	@Override
	public int getItemViewType(int row, int column) {
		// 0 colonna testata
		if (row == -1) return TYPE_HEADER;
		
		// 2 testo, 3 immagine
		else if (columnOrder[column + 1] != 0) return (columnOrder[column + 1] != 9 ? TYPE_PLAIN_TEXT : TYPE_IMAGE);
		// 1 nome
		else return TYPE_SPECIAL;
	}
	
	/**
	 * Carries the bound row's name and points so a click on the row view can act without looking
	 * up its row index.
	 */
	public static class ViewHolder {
		public String label;
		public int count;
		public View valueView;
	}

}
