/*
 * Builds the cells of the clone table from a list of Annotation rows and handles taps on them.
 * getView asks getItemViewType whether a cell is a button, then fills it through cellText. It tags
 * the cell with its Annotation (key R.id.btnSu) and its kind, so onClick can tell which row and
 * column was tapped. onClick either opens a choice popup, starts one of two dialogs through
 * launcher while keeping the tapped cell in dateButton or coordinate, or asks before removing the
 * row. Each new instance reloads the static width and order arrays from AppConfig.cloneTable, so
 * all instances share one layout.
 */
package adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import java.util.List;
import java.util.Locale;

import app.actions.ActionClickListener;
import app.actions.ListItemClickListener;
import app.grid.Annotation;
import app.model.Book2;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AppConfig;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogUltimiArrivi;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

/**
 * The rows of MascheraClonazione: one Annotation (a copy to make) per row. Like the other table
 * adapters, column c shows the kind sharedOrder[c + 1] with the width sharedValues[c + 1]; kinds
 * follow R.array.column_list_clonation: 0 choice from choiceLabels (popup list), 1 date (opens
 * MascheraDialogUltimiArrivi, request 110), 2 row label, 3 title and summary, 4 position (opens
 * MascheraDialogPosizione, request 102), 5 remove the row (after a confirmation), 6 row label.
 * The results come back through ResultRouter, which finds the row from the tag R.id.btnSu of
 * dateButton or coordinate.
 */
public class CloneTableAdapter implements TableAdapter, View.OnClickListener {

    /** Column widths and order, shared by every instance and reloaded after the config dialog. */
    public static int[] sharedValues;
    public static int[] sharedOrder;

    public final MascheraClonazione screen;
    public final List<Annotation> rows;
    public final Book2 project;
    public final boolean forWanted;
    public final boolean forDownload;
    public final TableFixHeaders tableView;
    public final ActivityResultLauncher<Intent> launcher;
    public final DataSetObservable observable = new DataSetObservable();
    public final String[] columnNames;
    public final String[] choiceLabels;
    public final float density;
    /** Country the copies go to; MascheraClonazione keeps it in step with its spinner. */
    public Book2 destination;
    /** The date and position buttons last tapped, and the choice cell whose popup is open. */
    public TextView dateButton;
    public TextView coordinate;
    public TextView selectedLabel;
    public PopupWindow popup;

    public CloneTableAdapter(MascheraClonazione screen, List<Annotation> rows, Book2 project, boolean forWanted, boolean forDownload,
                             TableFixHeaders tableView, ActivityResultLauncher<Intent> launcher) {
        this.screen = screen;
        this.rows = rows;
        this.project = project;
        this.forWanted = forWanted;
        this.forDownload = forDownload;
        this.tableView = tableView;
        this.launcher = launcher;
        // destination starts as the project itself, so until the screen sets another country the
        // position dialog gets the project's sortKey.
        this.destination = project;
        columnNames = AppConfig.cloneTable.columnNames;
        // Overwrites the arrays shared by every instance with the current configuration, so a
        // table built after the config dialog uses the new widths and order.
        sharedValues = AppConfig.cloneTable.values;
        sharedOrder = AppConfig.cloneTable.order;
        choiceLabels = screen.getResources().getStringArray(R.array.grading_coin_list);
        density = screen.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // Index 0 of sharedOrder belongs to the fixed column -1, so the scrolling columns are the
        // rest: an order of 7 entries gives columns 0 to 5.
        return sharedOrder.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return (int) AppUtils.dpToFloat(screen, screen.getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height));
    }

    @Override
    public int getColumnWidth(int column) {
        // Widths are kept in dp: for example 80 dp at density 1.5 gives Math.round(120.0) = 120
        // px.
        return Math.round(sharedValues[column + 1] * density);
    }

    @Override
    public void refresh() {
        observable.notifyChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // 0 header, 1 text, 2 button (choice, date, position, remove)
        if (row == -1) return 0;
        int kind = sharedOrder[column + 1];
        // Kinds 0, 1, 4 and 5 get the button layout and a click listener; kinds 2, 3 and 6 are
        // plain text, and getView picks both the layout and the listener from this answer.
        return kind == 0 || kind == 1 || kind == 4 || kind == 5 ? 2 : 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        int kind = sharedOrder[column + 1];
        if (row == -1) {
            if (convertView == null) {
                convertView = AbstractTableAdapter.inflateHeader(screen, parent);
            }
            ((Button) convertView.findViewById(R.id.buttonHeader)).setText(columnNames[kind].toUpperCase(Locale.getDefault()));
            return convertView;
        }
        boolean button = getItemViewType(row, column) == 2;
        if (convertView == null) {
            convertView = screen.getLayoutInflater().inflate(button ? R.layout.item_textbutton_table : R.layout.item_table, parent, false);
        }
        AbstractTableAdapter.styleRow(convertView, row);
        Annotation a = rows.get(row);
        TextView cell = (TextView) convertView.findViewById(R.id.textField);
        cell.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
        cell.setText(cellText(a, kind));
        // The Annotation and the kind travel on the view itself, and onClick reads them back from
        // these two tags.
        cell.setTag(R.id.btnSu, a);
        cell.setTag(kind);
        // Only button cells get the listener, so onClick sees nothing but kinds 0, 1, 4 and 5.
        cell.setOnClickListener(button ? this : null);
        return convertView;
    }

    public String cellText(Annotation a, int kind) {
        switch (kind) {
            case 0:
                // Only the upper bound is checked: an index of 5 with four labels shows an empty
                // cell instead of throwing.
                return a.selectedIndex < choiceLabels.length ? choiceLabels[a.selectedIndex] : "";
            case 1:
                // A zero part ends the date. Year 1999, month 3, day 0 gives "1999/03". Month 0
                // hides the day as well, and year 0 gives an empty cell whatever the other parts
                // hold.
                return a.year == 0 ? "" : a.year + (a.month == 0 ? "" : String.format(Locale.ROOT, "/%02d", a.month) + (a.day == 0 ? "" : String.format(Locale.ROOT, "/%02d", a.day)));
            case 3:
                // With no summary only the title shows; otherwise the title and a space come
                // before the summary, e.g. "Gold" and "1 oz" give "Gold 1 oz".
                return a.summary == null || a.summary.length() == 0 ? (a.title == null ? "" : a.title) : (a.title == null ? "" : a.title + " ") + a.summary;
            case 4:
                return a.posRow + " " + a.posCol + " " + a.posLevel + " " + a.posSlot;
            case 5:
                return screen.getString(R.string.remove);
            default:
                // Kinds 2 and 6, and any kind not listed, show the row label.
                return a.getLabel();
        }
    }

    @Override
    public void onClick(View v) {
        Annotation a = (Annotation) v.getTag(R.id.btnSu);
        switch ((Integer) v.getTag()) {
            case 0:
                selectedLabel = (TextView) v;
                ListView list = new ListView(screen);
                list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, choiceLabels));
                list.setOnItemClickListener(new ListItemClickListener(this, a));
                // The list is twice as wide as the tapped cell; the cell and the popup are kept in
                // fields rather than locals, so they outlive this call.
                popup = new PopupWindow(list, v.getWidth() * 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.showAsDropDown(v);
                break;
            case 1:
                dateButton = (TextView) v;
                // The trimmed text of the cell is passed as the starting value of the date dialog,
                // and dateButton marks which cell the result belongs to.
                MascheraDialogUltimiArrivi.launchDialog(screen, launcher, AppUtils.getTextViewTrimmed(dateButton), false);
                break;
            case 4:
                coordinate = (TextView) v;
                // The position dialog gets the sortKey of the chosen destination country, falling
                // back to the project when none is set, and forWanted is passed through.
                MascheraDialogPosizione.launch(screen, launcher, AppUtils.getTextViewTrimmed(coordinate),
                        (destination != null ? destination : project).sortKey, false, forWanted, null, 102);
                break;
            default:
                // Only kind 5 reaches this branch, since listeners are set just on button cells
                // and the other button kinds have their own cases; No only dismisses the dialog.
                new AlertDialog.Builder(screen)
                        .setMessage(screen.getString(R.string.confirm_delete_item))
                        .setPositiveButton(R.string.yes, new ActionClickListener(this, a))
                        .setNegativeButton(R.string.no, null)
                        .show();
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
}
