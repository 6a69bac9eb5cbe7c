/*
 * Fills a material table from the known materials and an optional ScoreSet, and keeps the user's
 * edits in the Candidate rows themselves. The constructor makes one new Candidate per known
 * material, so ticks and shares typed here change only these copies. getView draws the rows and
 * tags each tick box and share cell with its Candidate and its column. onClick uses those tags to
 * write the new tick or share back into the matching field. A tick needs no redraw because the box
 * already shows it, while a new share calls notifyChanged so its text is drawn again.
 */
package adapter;

import android.app.AlertDialog;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.grid.Candidate;
import app.grid.Score;
import app.grid.ScoreSet;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AppConfig;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;

/**
 * The materials table of MascheraDialogMateriali: one row per known material
 * (AppConfig.materialsByCode), sorted by name. A row holds a tick and a share for the main
 * composition (Candidate.selected and minValue, ScoreSet.primaryScores) and a tick and a share for
 * the second one (enabled and maxValue, secondaryScores); the screen reads the rows back in
 * collectMaterials. A share is changed by tapping it.
 */
public class DbTransactionTask implements TableAdapter, View.OnClickListener {

    /** Widths in dp of the columns: tick, name, share, tick, share; the first tick is the fixed column -1 of TableFixHeaders. */
    public static final int[] WIDTHS = {50, 180, 70, 50, 70};

    public final MascheraDialogMateriali screen;
    public final List<Candidate> rows = new ArrayList<>();
    public final DataSetObservable observable = new DataSetObservable();
    public final float density;

    /** set may be null: then no material is ticked. */
    public DbTransactionTask(MascheraDialogMateriali screen, ScoreSet set) {
        this.screen = screen;
        this.density = screen.getResources().getDisplayMetrics().density;
        // With no known materials the table stays empty.
        if (AppConfig.materialsByCode != null) {
            for (Candidate known : AppConfig.materialsByCode.values()) {
                Candidate row = new Candidate(known.key, known.name, known.weight);
                if (set != null) {
                    // A material that appears more than once in a score list takes the last score.
                    for (Score s : set.primaryScores) {
                        if (s.label.equals(row.key)) {
                            row.selected = true;
                            row.minValue = s.score;
                        }
                    }
                    for (Score s : set.secondaryScores) {
                        if (s.label.equals(row.key)) {
                            row.enabled = true;
                            row.maxValue = s.score;
                        }
                    }
                }
                rows.add(row);
            }
        }
        // The order comes from Candidate's own comparison and is applied only here, so shares
        // edited later never move rows.
        Collections.sort(rows);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // WIDTHS[0] is the fixed tick column -1, which leaves four scrolling columns: 0 name, 1
        // main share, 2 second tick, 3 second share.
        return WIDTHS.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return (int) screen.getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
    }

    @Override
    public int getColumnWidth(int column) {
        return Math.round(WIDTHS[column + 1] * density);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // 0 header, 1 tick, 2 name, 3 share (a text button)
        return row == -1 ? 0 : column == -1 || column == 2 ? 1 : column == 0 ? 2 : 3;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        int type = getItemViewType(row, column);
        if (type == 0) {
            if (convertView == null) {
                convertView = AbstractTableAdapter.inflateHeader(screen, parent);
            }
            ((Button) convertView.findViewById(R.id.buttonHeader)).setText(
                    column == 0 ? screen.getString(R.string.material) : column == -1 || column == 2 ? "" : "%");
            return convertView;
        }
        Candidate c = rows.get(row);
        if (type == 1) {
            if (convertView == null) {
                convertView = screen.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
            }
            CheckBox box = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            box.setGravity(Gravity.CENTER);
            box.setChecked(column == -1 ? c.selected : c.enabled);
            box.setTag(c);
            // The column tag tells onClick which tick was tapped: -1 is the main composition, 2
            // the second one.
            box.setTag(R.id.btnSu, column);
            box.setOnClickListener(this);
        } else {
            if (convertView == null) {
                convertView = screen.getLayoutInflater().inflate(type == 2 ? R.layout.item_table : R.layout.item_textbutton_table, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.textField);
            text.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            if (type == 2) {
                text.setText(c.name);
            } else {
                double share = column == 1 ? c.minValue : c.maxValue;
                // Whole shares drop the decimal part: 25.0 shows "25", while 12.5 shows "12.5".
                text.setText(share == Math.rint(share) ? String.valueOf((long) share) : String.valueOf(share));
                text.setTag(c);
                // Column 1 is the main share and column 3 the second one; onClick stores the typed
                // value by the same test.
                text.setTag(R.id.btnSu, column);
                text.setOnClickListener(this);
            }
        }
        AbstractTableAdapter.styleRow(convertView, row);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        final Candidate c = (Candidate) v.getTag();
        final int column = (Integer) v.getTag(R.id.btnSu);
        if (v instanceof CheckBox) {
            // The box has already toggled when the click listener runs, so isChecked gives the new
            // state.
            boolean on = ((CheckBox) v).isChecked();
            if (column == -1) {
                c.selected = on;
            } else {
                c.enabled = on;
            }
            return;
        }
        final EditText input = new EditText(screen);
        // Accepts digits with a decimal separator, and the field starts with the share as shown in
        // the cell.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(((TextView) v).getText());
        new AlertDialog.Builder(screen)
                .setTitle(c.name)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    double value;
                    try {
                        // A comma is read as a decimal point, so "12,5" becomes 12.5; an empty or
                        // unreadable entry stores 0.
                        value = Double.parseDouble(input.getText().toString().trim().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                    // Column 1 writes the main share; any other column, here column 3, writes the
                    // second one.
                    if (column == 1) {
                        c.minValue = value;
                    } else {
                        c.maxValue = value;
                    }
                    // Redraws the table so the cell shows the stored value.
                    observable.notifyChanged();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void refresh() {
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
