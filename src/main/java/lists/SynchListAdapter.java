/*
 * Shows the synchronisation's sections in a TableFixHeaders grid whose fixed left column is column
 * -1 and whose header is row -1. The table asks for sizes, view types and cells through the
 * TableAdapter methods, and each cell's view carries its Material and column as tags so the shared
 * onClick can tell a name tap from a remove tap. The grid learns of changes through the
 * DataSetObservable: whoever changes items must call refresh so registered observers redraw the
 * table.
 */
package lists;

import android.app.AlertDialog;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import adapter.SynchDifferencesAdapter;
import app.grid.Material;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AppUtils;
import app.util.ButtonClickListener;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

/**
 * The sections found by the synchronisation (MascheraSynch.table), one row per Material: its name
 * with its icon, its subtitle, the number of differences and a remove button. Tapping the name
 * shows the section's differences (SynchDifferencesAdapter); the remove button asks first, then
 * ButtonClickListener has LoadPhotoTask drop the section from items.
 */
public class SynchListAdapter implements TableAdapter, View.OnClickListener {

    /** Widths in dp of the name, subtitle, count and remove columns; the name is the fixed column -1 of TableFixHeaders. */
    public static final int[] WIDTHS = {200, 200, 70, 70};

    /**
     * The activity that owns the table; it provides resources, strings, the inflater and the
     * context of every dialog opened here.
     */
    public final MascheraSynch synch;
    /**
     * The backing list, used without copying, so a change made elsewhere (the removal after
     * confirmation) shows after refresh.
     */
    public final List<Material> items;
    public final DataSetObservable observable = new DataSetObservable();
    /**
     * Screen density read once at construction; getColumnWidth multiplies the dp widths by it.
     */
    public final float density;

    public SynchListAdapter(MascheraSynch synch, List<Material> items) {
        this.synch = synch;
        this.items = items;
        this.density = synch.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // One fewer than WIDTHS because WIDTHS[0] belongs to the fixed column -1: 4 widths give
        // columns 0, 1 and 2.
        return WIDTHS.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        // The header row (-1) and the body rows read different dimension resources, and each value
        // goes through AppUtils.dpToFloat before being cut to an int.
        return (int) AppUtils.dpToFloat(synch, synch.getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height));
    }

    @Override
    public int getColumnWidth(int column) {
        // Shifts the index by one so column -1 reads WIDTHS[0]; for example column 0 at density
        // 2.0 is 200 * 2.0 = 400 pixels.
        return Math.round(WIDTHS[column + 1] * density);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Type 0 is the header, type 2 is the text-button layout of the tappable name (-1) and
        // remove (2) cells, and type 1 is plain text for the subtitle and count.
        return row == -1 ? 0 : column == -1 || column == 2 ? 2 : 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // Header cells are handled first and never reach items.get, which row -1 would make fail.
        if (row == -1) {
            if (convertView == null) {
                convertView = AbstractTableAdapter.inflateHeader(synch, parent);
            }
            ((Button) convertView.findViewById(R.id.buttonHeader)).setText(
                    column == -1 ? synch.getString(R.string.name) : column == 1 ? synch.getString(R.string.items) : "");
            return convertView;
        }
        Material section = items.get(row);
        if (convertView == null) {
            // A layout is inflated only when convertView is null; a recycled view keeps the layout
            // it already has, which is why the two layouts have separate view types.
            convertView = synch.getLayoutInflater().inflate(getItemViewType(row, column) == 2 ? R.layout.item_textbutton_table : R.layout.item_table, parent, false);
        }
        // Styling depends on the row index, so it is reapplied on every call, recycled views
        // included.
        AbstractTableAdapter.styleRow(convertView, row);
        TextView text = (TextView) convertView.findViewById(R.id.textField);
        text.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
        // Only the name column shows the section icon; passing null for the other columns clears
        // an icon left over on a recycled view.
        text.setCompoundDrawablesWithIntrinsicBounds(column == -1 ? section.icon : null, null, null, null);
        // Column 1 shows the section's size as text, and column 2 shows the localized remove label
        // instead of data.
        text.setText(column == -1 ? section.name : column == 0 ? section.subtitle : column == 1 ? String.valueOf(section.size) : synch.getString(R.string.remove));
        // Both tags are rewritten on every call so a recycled view never points at the section or
        // column of its earlier row.
        text.setTag(section);
        text.setTag(R.id.btnSu, column);
        // Clicks are enabled only for type-2 cells; other cells clear the listener so a recycled
        // view cannot keep it.
        text.setOnClickListener(getItemViewType(row, column) == 2 ? this : null);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Material section = (Material) v.getTag();
        // The column tag set in getView chooses the action: -1 (name) opens the differences, and
        // any other value can only be column 2 because no other cell gets this listener.
        if ((Integer) v.getTag(R.id.btnSu) == -1) {
            // The section's differences go into a new table inside a dialog that has only an OK
            // button.
            TableFixHeaders details = new TableFixHeaders(synch);
            details.setAdapter(new SynchDifferencesAdapter(synch, section.items));
            new AlertDialog.Builder(synch).setTitle(section.name).setView(details).setPositiveButton(R.string.ok, null).show();
        } else {
            // Removal needs a confirmation, and only the yes button hands the section to
            // ButtonClickListener.
            new AlertDialog.Builder(synch)
                    .setMessage(R.string.confirm_delete_item)
                    .setPositiveButton(R.string.yes, new ButtonClickListener(this, section))
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    @Override
    public void refresh() {
        // Tells every registered observer, such as the grid, that items changed so it queries the
        // adapter again.
        observable.notifyChanged();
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
