/*
 * Feeds a table view with download candidate rows (Verse objects), supplying header buttons and
 * checkbox, image, text and text-button cells according to each column's kind in the shared
 * download table configuration. The constructor copies the configured names and widths, sorts the
 * rows and registers a CallbackDispatcher built on this adapter as the screen table's listener.
 * Header clicks re-sort or reverse the list, or switch which half of each image key is used.
 * Checkbox clicks update the row and may re-sort; both these paths end by notifying registered
 * observers. Row and text-button clicks instead hand work to the owning MascheraDownload, either
 * launching the cloning screen or storing a filter and pending action on it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.model.Book2;
import app.model.Verse;
import app.tasks2.CallbackDispatcher;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CatalogAdapter;
import app.util.TableConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DownloadTableAdapter implements TableAdapter, View.OnClickListener {

    /**
     * Per-cell holder kept as the view tag: cell is the inner widget showing the value, and item
     * is the row bound by the last getView call, which onClick reads back.
     */
    public static class ViewHolder {
        public View cell;
        public Verse item;
    }

    public final MascheraDownload screen;
    public final List<Verse> rows;
    public final DataSetObservable observable = new DataSetObservable();
    public final int headerHeight;
    public final int bodyHeight;
    public final float density;
    public final boolean useAltImages;
    public final String[] columnNames;
    /**
     * Width per configured column, in dp; getColumnWidth reads index column + 1, so index 0 is
     * reached only through column -1.
     */
    public final int[] columnWidths;
    /**
     * Maps each table position, offset by one, to a column kind; the kind picks both the view type
     * and the header's sort code. This is the configuration's own array, not a copy.
     */
    public final int[] columnKinds;
    public final boolean forWanted;
    public final TableConfig settings;
    /**
     * Captured from the first header button or cell bound by any instance and never reset; header
     * and body sizes are applied as pixel offsets from it.
     */
    public static float defaultTextSize = -1f;
    /**
     * Sort code of the current ordering, compared with each header's sort code to mark the active
     * column with an asterisk.
     */
    public int sortColumn;
    /**
     * Indexed by column kind to give the sort code a header click applies; kind 1, the image
     * column, yields 0, which does not sort but flips ascending. Kinds 6 and 7 both yield 26.
     */
    public final int[] sortCodes = {12, 0, 13, 1, 15, 6, 26, 26};
    /**
     * Chooses which '|'-separated part of an image key is used for thumbnails: true takes part 0,
     * false part 1.
     */
    public boolean ascending = true;

    public DownloadTableAdapter(MascheraDownload activity, List<Verse> result, boolean showContaMonete, int sortColumn, boolean altImages, boolean forWanted) {
        screen = activity;
        useAltImages = altImages;
        this.sortColumn = sortColumn;
        density = activity.getResources().getDisplayMetrics().density;
        settings = AppConfig.downloadCoinsTable;
        // Names and widths are cloned so zeroing widths below leaves the shared AppConfig arrays
        // unchanged.
        columnNames = settings.columnNames.clone();
        columnWidths = settings.values.clone();
        // Without showContaMonete the columns at width indexes 0 and 6 are hidden by giving them
        // zero width.
        if (!showContaMonete) {
            columnWidths[0] = 0;
            columnWidths[6] = 0;
        }
        columnKinds = settings.order;
        rows = result;
        // Row heights add (pageSize - 20) dp to the dimension resources; pageSize 24 adds 4 dp,
        // pageSize 20 keeps the resource height.
        headerHeight = (int) (activity.getResources().getDimension(R.dimen.table_header_row_height) + AppUtils.dpToFloat(activity, settings.pageSize - 20));
        bodyHeight = (int) (activity.getResources().getDimension(R.dimen.table_body_row_height) + AppUtils.dpToFloat(activity, settings.pageSize - 20));
        // Sorting here, by the initial sortColumn, sets every row's sequenceIndex to its position
        // before the table first draws.
        sortRows();
        activity.tableView.listener = new CallbackDispatcher(this);
        this.forWanted = forWanted;
    }

    @Override
    public int getRowCount() {
        // A null list is treated as zero rows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getColumnCount() {
        // The first configured column has no table position; position c maps to configuration
        // index c + 1.
        return columnNames.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        // Row -1 is the header row.
        return row == -1 ? headerHeight : bodyHeight;
    }

    @Override
    public int getColumnWidth(int column) {
        // Converts dp to pixels with the screen density; 80 dp at density 2.0 gives 160 px.
        return Math.round(columnWidths[column + 1] * density);
    }

    @Override
    public void refresh() {
        // Flips the current order in place without re-sorting; sequenceIndex values keep their old
        // numbers.
        Collections.reverse(rows);
    }

    @Override
    public int getViewTypeCount() {
        // Five types: 0 header, 1 plain text, 2 checkbox, 3 text button, 4 thumbnail.
        return 5;
    }

    @Override
    public int getItemViewType(int row, int column) {
        if (row == -1) return 0;  // header
        // Kind 0 gives a checkbox, kind 1 an image, kind 6 a text button, and any other kind plain
        // text.
        switch (columnKinds[1 + column]) {
            case 0:
                return 2;
            case 1:
                return 4;
            case 6:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final View v;
        final ViewHolder holder;
        // Header cells reuse convertView with the Button as its tag, so only the first binding
        // inflates a layout.
        if (getItemViewType(row, column) == 0) {

            final Button button;
            if (convertView == null) {
                convertView = AbstractTableAdapter.inflateHeader(screen, parent);
                button = (Button) convertView.findViewById(R.id.buttonHeader);
                convertView.setTag(button);
            } else {
                button = (Button) convertView.getTag();
            }
            v = convertView;
            int selColumn = 1 + column;
            // The header tag is the sort code for this column's kind, not the column index; kind 0
            // yields 12, so a click sorts by code 12.
            int sense = sortCodes[columnKinds[selColumn]];
            // intestazione colonna
            if (selColumn < columnKinds.length) {
                // The asterisk marks the header whose sort code equals sortColumn.
                final String headerText = screen.getString(R.string.param_param, columnNames[columnKinds[selColumn]].toUpperCase(Locale.getDefault()), sense == sortColumn ? " *" : "");
                button.setText(headerText);
            }
            // registrazione listener
            button.setTag(sense);
            button.setOnClickListener(this);
            if (defaultTextSize < 0) {
                defaultTextSize = button.getTextSize();
            }
            // Header text is the captured default plus (version - 25) px, so version 25 keeps the
            // default and 27 adds 2 px.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + (settings.version - 25));
            button.setContentDescription(columnNames[columnKinds[selColumn]]);

        } else {

            final TextView textView;
            if (convertView == null) {
                // Each type inflates its own layout and decides the click target: plain text makes
                // the whole cell clickable, checkboxes and text buttons only the inner widget, and
                // thumbnails get no listener.
                switch (getItemViewType(row, column)) {
                    case 1:
                        v = screen.getLayoutInflater().inflate(R.layout.item_table, parent, false);
                        holder = new ViewHolder();
                        holder.cell = v.findViewById(R.id.textField);
                        v.setTag(holder);
                        v.setOnClickListener(this);
                        ((TextView) holder.cell).setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
                        break;
                    case 2:
                        v = screen.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
                        holder = new ViewHolder();
                        holder.cell = v.findViewById(android.R.id.checkbox);
                        v.setTag(holder);
                        holder.cell.setOnClickListener(this);
                        ((CheckBox) holder.cell).setGravity(Gravity.CENTER);
                        break;
                    case 4:
                        v = screen.getLayoutInflater().inflate(R.layout.item_image_table, parent, false);
                        holder = new ViewHolder();
                        holder.cell = v.findViewById(android.R.id.icon);
                        v.setTag(holder);
                        break;
                    default:
                        v = screen.getLayoutInflater().inflate(R.layout.item_textbutton_table, parent, false);
                        holder = new ViewHolder();
                        holder.cell = v.findViewById(R.id.textField);
                        v.setTag(holder);
                        holder.cell.setOnClickListener(this);
                }
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // Row styling is reapplied on every bind because a recycled view may come from another
            // row.
            AbstractTableAdapter.styleRow(v, row);

            // If no header was bound yet, the default size comes from the first body widget bound.
            if (defaultTextSize < 0) {
                defaultTextSize = ((TextView) ((ViewHolder) v.getTag()).cell).getTextSize();
            }
            // Types 1 to 3 resize their text; body text uses (version - 20) px, 5 px larger than
            // headers at the same version.
            if (getItemViewType(row, column) < 3) {
                textView = (TextView) ((ViewHolder) v.getTag()).cell;
            } else if (getItemViewType(row, column) == 3) {
                textView = (TextView) holder.cell;
            } else {
                textView = null;
            }
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + (settings.version - 20));
            }

            // The row is stored on the holder at every bind so clicks read the row currently
            // shown, not the one the view was created for.
            holder.item = rows.get(row);
            if (getItemViewType(row, column) == 2) {
                ((CheckBox) holder.cell).setChecked(holder.item.pinned);
                // The Verse goes on the checkbox tag for onClick; rows without a project cannot be
                // toggled.
                holder.cell.setTag(holder.item);
                holder.cell.setEnabled(holder.item.project != null);
            } else if (getItemViewType(row, column) == 1) {
                int selColumn = 1 + column;
                if (selColumn < columnKinds.length) {
                    final TextView tv = (TextView) holder.cell;
                    final Context c = screen;
                    // Text follows the column kind: 3 label, 2 remark, 4 description, 5 yes or no
                    // from hasImage, any other kind the issueIndex.
                    tv.setText(
                            columnKinds[selColumn] == 0 ? (new StringBuilder()).append(holder.item.pinned).toString() :
                                    columnKinds[selColumn] == 1 ? "" :
                                            columnKinds[selColumn] == 3 ? holder.item.label :
                                                    columnKinds[selColumn] == 2 ? holder.item.remark :
                                                            columnKinds[selColumn] == 4 ? holder.item.description :
                                                                    columnKinds[selColumn] == 5 ? c.getResources().getString(holder.item.hasImage ?
                                                                            R.string.yes : R.string.no) :
                                                                            (new StringBuilder()).append(holder.item.issueIndex).toString());
                }
            } else if (getItemViewType(row, column) == 3) {
                if (textView != null) {
                    textView.setText(String.valueOf(holder.item.issueIndex));
                }
                if (holder.cell != null) {
                    // Tagging the text button with its Verse is what makes onClick open the
                    // cloning screen instead of sorting.
                    holder.cell.setTag(holder.item);
                }
            } else if (getItemViewType(row, column) == 4) {
                ((ImageView) holder.cell).setImageBitmap(null);
                // The bitmap cleared just before this keeps a recycled cell from showing the
                // previous row's thumbnail while the new one loads.
                MascheraDownload a = screen;
                ImageView im = (ImageView) holder.cell;
                String key = holder.item.extraInfo;
                // The request is sized to the cell: column width in pixels and the body row
                // height, since row is never -1 in this branch.
                int width = Math.round(columnWidths[1 + column] * density);
                int height = row == -1 ? headerHeight : bodyHeight;
                try {
                    // la chiave contiene due riferimenti separati da '|'
                    String u;
                    if (useAltImages) {
                        // With alternative images the chosen key part becomes a path under the
                        // thumbnails address; parts longer than three characters are split before
                        // their last three, so "12345" gives address + "12/345/xx.jpg" and "123"
                        // gives address + "123/xx.jpg".
                        String c = key.split("\\|")[ascending ? 0 : 1];
                        int div = 3;
                        if (c.length() <= div) {
                            c = CatalogAdapter.thumbnailsAddress() + c;
                        } else {
                            c = CatalogAdapter.thumbnailsAddress() + c.substring(0, c.length() - div) + "/" + c.substring(c.length() - div);
                        }
                        u = c + "/xx.jpg";
                    } else {
                        // Otherwise the key part is resolved through AppState.fontStore; a null
                        // result leaves the cell empty.
                        u = AppState.fontStore.getLabel(key.split("\\|")[ascending ? 0 : 1]);
                    }
                    if (u != null) {
                        Glide.with(a).load(u).apply(new RequestOptions().override(width, height)).into(im);
                    }
                } catch (Throwable ex) {
                    // Any failure, such as a key with no '|' when part 1 is chosen, is logged and
                    // the cell stays blank.
                    AppUtils.logError("AbstractInternetAdapter.setThumbnail - Error", ex);
                }
            }

        }

        return v;
    }

    @Override
    public void onClick(View v) {

        // click su checkbox
        if (v instanceof CheckBox) {
            // Checking pins the row with issueIndex 1; unchecking sets 0 and drops its
            // annotations. When rows are ordered by code 12, the checkbox column's code, the list
            // is re-sorted so the row moves to its new place.
            final boolean pr = ((CheckBox) v).isChecked();
            Verse a = (Verse) v.getTag();
            a.pinned = pr;
            a.issueIndex = pr ? 1 : 0;
            // deselezionando si rimuovono le annotazioni
            if (!pr) {
                a.annotations = (null);
            }
            // riordina se le righe sono ordinate per la colonna di selezione
            if (sortColumn == 12) sortRows();

        }

        // click su intestazione colonna per ordinamento righe oppure su riga per clonazione moneta
        else if (v instanceof Button) {

            // Header and text-button clicks do nothing without a row list.
            if (rows == null) return;
            Object tag = v.getTag();
            if (tag instanceof Verse) {
                Intent i = new Intent(screen, MascheraClonazione.class);
                i.putExtra("moneta", (Verse) tag);
                i.putExtra("forWanted", forWanted);
                i.putExtra("forDownload", true);
                // The screen's savedState is set to 109 before launching; the extras carry the row
                // and the forWanted and forDownload flags to MascheraClonazione.
                screen.savedState = 109;
                screen.resultLauncher.launch(i, null);
                // Returns early, so no observer is notified for this click.
                return;
            } else {
                int tmpSL = (int) tag;
                // A tag of 0 or less comes from the image column's sort code; it flips which image
                // key part is shown, but only once AppState is initialized.
                if (tmpSL <= 0) {
                    if (!AppState.initialized) {
                        return;
                    }
                    // alterna il riferimento usato per le miniature
                    ascending = !ascending;
                } else {
                    int previousSortCol = sortColumn;
                    sortColumn = tmpSL;
                    // Re-clicking the active column reverses the list without renumbering
                    // sequenceIndex; another column re-sorts it, which renumbers it.
                    if (tmpSL == previousSortCol) {
                        Collections.reverse(rows);
                    } else {
                        sortRows();
                    }
                }

            }

        }

        // click su riga: avvia l'operazione prevista dalla maschera
        else {

            // Clicks on plain text cells reach here; rows without a project are ignored.
            final Verse moneta = ((ViewHolder) v.getTag()).item;
            if (moneta.project == null) return;
            final ArrayList<String> params = new ArrayList<>();
            // With byId the rowId is the single identifier; otherwise extraInfo is sent, together
            // with further values in modes 1 and 3.
            final boolean byId = screen.isColnect();
            final int mode = screen.mode;
            // Mode 1 stores the row's position and builds filter 12 from the rowId, or filter 14
            // from extraInfo, the selected nation's sortKey and the reference; pending action 5.
            if (mode == 1) {
                screen.selectedPosition = moneta.sequenceIndex;
                if (byId) {
                    params.add("" + moneta.rowId);
                } else {
                    params.add(moneta.extraInfo);
                    params.add(((Book2) screen.cboNazioneExt.getSelectedItem()).sortKey);
                    params.add(moneta.reference);
                }
                screen.viewModel.screenLayout = AppState.app.createFilter(screen, byId ? 12 : 14, false, params);
                screen.pendingAction = 5;
            } else if (mode == 2) {
                params.add(byId ? "" + moneta.rowId : moneta.extraInfo);
                screen.pendingAction = 4;
                screen.viewModel.screenLayout = AppState.app.createFilter(screen, byId ? 13 : 9, false, params);
            } else if (mode == 3) {
                screen.selectedPosition = moneta.sequenceIndex;
                params.add(byId ? "" + moneta.rowId : moneta.extraInfo);
                if (!byId) {
                    params.add(((Book2) screen.cboNazioneExt.getSelectedItem()).sortKey);
                }
                screen.pendingAction = 3;
                screen.viewModel.screenLayout = AppState.app.createFilter(screen, byId ? 12 : 14, false, params);
            }
            // No notification here: the work is left to the screen through pendingAction.
            return;

        }

        // Reached only after checkbox and header clicks, so the table redraws with the new order,
        // flags or thumbnails.
        observable.notifyChanged();
    }

    /**
     * Sorts with the static Verse.activeSortMode set to sortColumn, numbers each row's
     * sequenceIndex with its new position, then resets the mode to -1.
     */
    public void sortRows() {
        if (rows == null) return;
        Verse.activeSortMode = sortColumn;
        Collections.sort(rows);
        for (int i = rows.size() - 1; i >= 0; i--) {
            rows.get(i).sequenceIndex = i;
        }
        Verse.activeSortMode = -1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers registered here receive the notifyChanged at the end of onClick.
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

}
