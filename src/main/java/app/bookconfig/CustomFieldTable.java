/*
 * Builds and reads back the custom-field table on the configuration screen. addRow appends one row
 * per field, and readCustomFields walks the rows into two '#'-separated strings. A row is a fixed
 * field when its name cell carries a tag and a user field when it does not; the two kinds keep
 * their checkbox in different columns, so the reader depends on the layout addRow creates.
 */
package app.bookconfig;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;


import app.util.AppUtils;

public class CustomFieldTable {

    public final MascheraConfig config;
    /**
     * Not set by the constructor; it must be assigned before addRow or readCustomFields, which
     * both use it.
     */
    public TableLayout table;

    public CustomFieldTable(MascheraConfig config) {
        this.config = config;
    }

    /**
     * Aggiunge una riga alla tabella dei valori personalizzati
     *
     * @param val      The value text
     * @param bVisible The visibility flag
     * @param bFixed   The fixed flag
     * @param bUsed    The used flag
     * @param fixedKey The fixed key associated to fixed flag
     */
    public void addRow(String val, boolean bVisible, boolean bFixed, boolean bUsed, String fixedKey) {
        TableRow newRow = this.config.createRow();
        // custom field name cell
        TextView cell0 = this.config.createTextView(val, android.view.Gravity.START, !bFixed);
        // The tag marks the row as fixed for readCustomFields and holds the key reported when that
        // field is unused.
        if (fixedKey != null) {
            cell0.setTag(fixedKey);
        }
        newRow.addView(cell0);
        // User rows are name, visible checkbox, delete button; fixed rows are name, empty label,
        // used checkbox.
        if (!bFixed) {
            // visible field checkbox cell
            MyCheckBox cell1 = new MyCheckBox(this.config);
            cell1.setOnClickListener(this.config);
            cell1.setTag("SETTA_DIRTY_SOLO");
            cell1.setChecked(bVisible);
            cell1.setContentDescription(this.config.getString(R.string.graph_view_title));
            newRow.addView(cell1);
            ((LinearLayout.LayoutParams) cell1.getLayoutParams()).gravity = 1;
            // delete button cell
            newRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, this.config, "DELETE_BUTTON", R.string.remove));
        } else {
            // fixed label (empty cell)
            newRow.addView(new MyLabel(this.config));
            // fixed field checkbox cell
            MyCheckBox cell1 = new MyCheckBox(this.config);
            cell1.setOnClickListener(this.config);
            cell1.setTag("SETTA_DIRTY_SOLO");
            cell1.setChecked(bUsed);
            cell1.setContentDescription(this.config.getString(R.string.use));
            newRow.addView(cell1);
            ((LinearLayout.LayoutParams) cell1.getLayoutParams()).gravity = 1;
        }
        table.addView(newRow);
        // The scroll target is set before config is posted as a Runnable to run 100 ms later, so
        // it is in place when that runs.
        this.config.scrollTargetId = R.id.layConfCustomVert;
        table.postDelayed(this.config, 100);
    }

    /**
     * Legge e valida i valori personalizzati
     *
     * @return string[] - [0] unused fixed fields list, [1] custom fields list
     * @throws Exception The exception message
     */
    public String[] readCustomFields() throws Exception {
        StringBuilder strFixedHidden = new StringBuilder();
        StringBuilder strCustom = new StringBuilder();

        // Starts at 1, skipping the table's first child; i is also the row number shown in the
        // empty-name error.
        for (int i = 1, childCount = table.getChildCount(); i < childCount; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            TextView tv = (TextView) row.getChildAt(0);
            if (tv.getTag() == null) {
                String value = AppUtils.getTextViewTrimmed(tv);
                // A blank or all-space name aborts the whole read with an exception naming row i.
                if (value.trim().length() == 0) {
                    throw new Exception(String.format(this.config.getString(R.string.verify_custom_field), String.valueOf(i)));
                }
                strCustom.append(value);
                strCustom.append(':');
                // A visible user field is written as name:2, a hidden one as name:1.
                strCustom.append(((CheckBox) row.getChildAt(1)).isChecked() ? 2 : 1);
                strCustom.append('#');
            } else {
                // Only unchecked fixed rows are listed, so the first string holds the keys of
                // fixed fields not in use.
                if (!((CheckBox) row.getChildAt(2)).isChecked()) {
                    strFixedHidden.append(tv.getTag());
                    strFixedHidden.append('#');
                }
            }
        }
        // Drops the trailing '#'. Example: user row Color checked, user row Size unchecked, fixed
        // row with key K unchecked gives ["K", "Color:2#Size:1"]; with no rows both strings are
        // empty.
        if (strFixedHidden.length() > 0) {
            strFixedHidden.deleteCharAt(strFixedHidden.length() - 1);
        }
        if (strCustom.length() > 0) {
            strCustom.deleteCharAt(strCustom.length() - 1);
        }
        return new String[]{strFixedHidden.toString(), strCustom.toString()};
    }
}
