/*
 * Shows a list of SortItem rows in a table whose columns, widths and header labels come from
 * AppConfig.customTable, building on AbstractTableAdapter for body views and observer
 * notification. Header buttons are tagged with their configuration index. A click reverses the
 * list when that column is already active; otherwise it sets SortItem.primarySortMode from
 * sortCodes and sorts. Each sort or reversal ends with a notification so the table redraws.
 */
package adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.grid.SortItem;
import app.ui.base.AbstractTableAdapter;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.TableConfig;

public class SortableTableAdapter extends AbstractTableAdapter implements View.OnClickListener {

    public final List<SortItem> items;
    public final int headerHeight;
    public final int bodyHeight;
    /**
     * Read at construction; its version also sets the header and body text size offsets.
     */
    public final TableConfig settings = AppConfig.customTable;
    /**
     * Static, so each new adapter replaces the column mapping for every instance; entries map a
     * position (column + 1) to a field kind.
     */
    public static int[] columnIndexes;
    /**
     * Indexed by column kind to give the SortItem sort mode; kind 8 maps to mode 11 and kind 10 to
     * mode 8.
     */
    public static final int[] sortCodes = {0, 1, 2, 3, 4, 5, 6, 7, 11, 12, 8, 10, 9};
    /** Text size of the first view bound, shared by every instance; -1 until then. */
    public static float defaultTextSize = -1f;

    /**
     * Costruzione dell'adapter
     *
     * @param activity   The context
     * @param sortColumn La colonna di ordinamento iniziale
     * @param result     La lista di oggetti da visualizzare all'interno dei componenti della tabella
     */
    public SortableTableAdapter(Activity activity, int sortColumn, List<SortItem> result) {
        super(activity, sortColumn);
        // Every item gets sortType 1 before display.
        for (final SortItem item : result) {
            item.sortType = 1;
        }
        headers = settings.columnNames;
        sortColumn3 = sortColumn;
        columnWidths = settings.values;
        columnIndexes = settings.order;
        // The dimension and (pageSize - 20) are added first and the sum goes through dpToFloat, so
        // pageSize 20 leaves only the converted dimension.
        headerHeight = (int) AppUtils.dpToFloat(activity, activity.getResources().getDimension(R.dimen.table_header_row_height) + (settings.pageSize - 20));
        bodyHeight = (int) AppUtils.dpToFloat(activity, activity.getResources().getDimension(R.dimen.table_body_row_height) + (settings.pageSize - 20));
        items = result;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerHeight : bodyHeight;
    }

    @Override
    public void refresh() {
        // Reverses in place without re-sorting.
        Collections.reverse(items);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final View v;
        if (getItemViewType(row, column) == 0) {  // header
            final Button button;
            if (convertView == null) {
                convertView = inflateHeader(activity3, parent);
                button = (Button) convertView.findViewById(R.id.buttonHeader);
                convertView.setTag(button);
            } else {
                button = (Button) convertView.getTag();
            }
            v = convertView;
            // Table position column is configuration index column + 1; the header tag keeps that
            // index, and the active one gets an asterisk.
            int selColumn = 1 + column;
            // intestazione colonna
            if (selColumn < columnIndexes.length) {
                final String headerText = activity3.getString(R.string.param_param, headers[columnIndexes[selColumn]].toUpperCase(Locale.getDefault()), selColumn == sortColumn3 ? " *" : "");
                button.setText(headerText);
            }
            // registrazione listener
            button.setTag(selColumn);
            button.setOnClickListener(this);
            if (defaultTextSize < 0) {
                defaultTextSize = button.getTextSize();
            }
            // Header text is the shared default plus (version - 25) px.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + (settings.version - 25));
            if (selColumn < columnIndexes.length) {
                button.setContentDescription(headers[columnIndexes[selColumn]]);
            }

        } else {  // body

            // Body cells come from the base class holder; the default size is taken from here if
            // no header was bound first, and body text adds (version - 20) px.
            v = getBodyView(row, convertView, parent);
            if (defaultTextSize < 0) {
                defaultTextSize = ((RowViewHolder) v.getTag()).textView.getTextSize();
            }
            ((RowViewHolder) v.getTag()).textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + (settings.version - 20));
            // Row clicks reach onClick too, but only Button clicks change anything there.
            v.setOnClickListener(this);

            final RowViewHolder viewHolder = (RowViewHolder) v.getTag();
            final SortItem item = items.get(row);
            // name and votes are kept on the holder next to the displayed text.
            viewHolder.text = item.name;
            viewHolder.position = item.votes;

            int selColumn = 1 + column;
            if (selColumn < columnIndexes.length) {
                // Kind 0 shows the name start-aligned; kinds 1 to 5 show numbers end-aligned, with
                // rating and weight formatted by priceFormat; any other kind shows the code
                // centered.
                switch (columnIndexes[selColumn]) {
                    case 0:
                        viewHolder.textView.setText(viewHolder.text);
                        viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
                        break;
                    case 1:
                        viewHolder.textView.setText(String.valueOf(viewHolder.position));
                        viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        break;
                    case 2:
                        viewHolder.textView.setText(AppUtils.priceFormat.format(item.rating));
                        viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        break;
                    case 3:
                        viewHolder.textView.setText(String.valueOf(item.year));
                        viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        break;
                    case 4:
                        viewHolder.textView.setText(String.valueOf(item.rank));
                        viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        break;
                    case 5:
                        viewHolder.textView.setText(AppUtils.priceFormat.format(item.weight));
                        viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        break;
                    default:
                        viewHolder.textView.setText(item.code);
                        viewHolder.textView.setGravity(Gravity.CENTER);
                        break;
                }
            }

        }

        return v;
    }

    // invocato quando l'utente clicca su una colonna della tabella per ottenere il suo ordinamento
    @Override
    public void onClick(View v) {

        if (v instanceof Button) {

            // The tag holds the configuration index set in getView.
            final int previousSortCol = sortColumn3;
            final int newSortCol = (int) v.getTag();
            sortColumn3 = newSortCol;

            // Clicking the active column reverses the current order, so two clicks restore the
            // sorted order.
            if (newSortCol == previousSortCol) {
                // Eseguo un reverse sull'ordinamento che abbiamo già effettuato
                Collections.reverse(items);
            } else {
                // determina il tipo di ordinamento
                final int sense = sortCodes[columnIndexes[newSortCol]];
                // The sort mode is a static on SortItem, set before sorting and left in place
                // afterwards.
                SortItem.primarySortMode = sense;
                // esegue l'ordinamento
                Collections.sort(items);
            }

            // notifica agli observer che ci sono cambiamenti nei dati
            dataSetObservable.notifyChanged();

        }
    }

}
