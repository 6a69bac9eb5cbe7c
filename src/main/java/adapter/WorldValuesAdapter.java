/*
 * Shows imported currency periods in a table, one field per column, using AbstractTableAdapter's
 * header and body views. While binding any body cell it also composes a multi-line summary of the
 * whole row and stores it on the row holder. A click on the cell opens that summary in a dialog.
 * Years of 0 are shown blank.
 */
package adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;

import app.ui.base.AbstractTableAdapter;
import app.util.AppUtils;
import app.util.StringAppender;
import app.model.ImportedPeriod;

public class WorldValuesAdapter extends AbstractTableAdapter implements View.OnClickListener {

    public final List<ImportedPeriod> items;

    /**
     * Costruzione dell'adapter
     *
     * @param activity The context
     * @param result   La lista di oggetti da visualizzare all'interno dei componenti della tabella
     */
    public WorldValuesAdapter(Activity activity, List<ImportedPeriod> result) {
        super(activity, -1);
        setHeaders(R.array.world_values_column_list);
        // Fourteen widths, one per position; the last is 0, giving that position no width.
        columnWidths = new int[]{90, 130, 130, 200, 250, 400, 130, 130, 150, 70, 200, 70, 180, 0};
        items = result;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public void refresh() {
        Collections.reverse(items);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final View v;
        if (getItemViewType(row, column) == 0) {  // header

            v = getHeaderView(column, convertView, parent, null);

        } else {

            v = getBodyView(row, convertView, parent);
            // Every body cell is clickable and opens the row summary built below.
            v.setOnClickListener(this);

            // ottiene il riferimento alla vista della cella
            final RowViewHolder viewHolder = (RowViewHolder) v.getTag();

            // recupera l'oggetto contenuto nella cella della riga
            final ImportedPeriod p = items.get(row);

            // The summary lists name with code, first range, nation, an optional second range,
            // period and conversion, then labelled cod3, sovereign and numeric code. The second
            // range line appears only when i2 or f2 is positive, with a zero side left blank, so
            // i2 1950 and f2 0 give "1950 - ".
            final StringBuilder b = new StringBuilder()
                    .append(p.nomeValuta).append(" (").append(p.codValuta).append(")\n")
                    .append(p.i1).append(" - ").append(p.f1).append("\n")
                    .append(p.nazione).append("\n")
                    .append(p.i2 > 0 || p.f2 > 0 ? new StringBuilder()
                            .append(p.i2 == 0 ? "" : p.i2).append(" - ")
                            .append(p.f2 == 0 ? "" : p.f2).append("\n") : "")
                    .append(p.periodo).append("\n")
                    .append(p.conversione).append("\n");
            StringAppender.appendResourceString(activity3, R.string.cod3, b, ": ");
            b.append(p.cod3).append("\n");
            StringAppender.appendResourceString(activity3, R.string.sovereign, b, ": ");
            b.append(p.sovereign).append("\n");
            StringAppender.appendResourceString(activity3, R.string.cod_num, b, ": ");
            b.append(p.numericCode);
            // Stored on the holder because onClick receives only the view.
            viewHolder.text = b.toString();

            // Positions are offset by one: column -1 shows codValuta, and columns from 11 on fall
            // to divisioni.
            switch (1 + column) {
                case 0:
                    setCellText(viewHolder.textView, p.codValuta, Gravity.CENTER);
                    break;
                case 1:
                    // Zero years are shown blank rather than as 0.
                    setCellText(viewHolder.textView, p.i1 == 0 ? "" : String.valueOf(p.i1), Gravity.CENTER);
                    break;
                case 2:
                    setCellText(viewHolder.textView, p.f1 == 0 ? "" : String.valueOf(p.f1), Gravity.CENTER);
                    break;
                case 3:
                    setCellText(viewHolder.textView, p.nomeValuta, AppUtils.getGravityStart());
                    break;
                case 4:
                    setCellText(viewHolder.textView, p.nazione, AppUtils.getGravityStart());
                    break;
                case 5:
                    setCellText(viewHolder.textView, p.periodo, AppUtils.getGravityStart());
                    break;
                case 6:
                    setCellText(viewHolder.textView, p.i2 == 0 ? "" : String.valueOf(p.i2), Gravity.CENTER);
                    break;
                case 7:
                    setCellText(viewHolder.textView, p.f2 == 0 ? "" : String.valueOf(p.f2), Gravity.CENTER);
                    break;
                case 8:
                    setCellText(viewHolder.textView, p.conversione, AppUtils.getGravityStart());
                    break;
                case 9:
                    setCellText(viewHolder.textView, p.cod3, Gravity.CENTER);
                    break;
                case 10:
                    setCellText(viewHolder.textView, p.sovereign, Gravity.CENTER);
                    break;
                case 11:
                    setCellText(viewHolder.textView, p.numericCode, Gravity.CENTER);
                    break;
                default:
                    setCellText(viewHolder.textView, p.divisioni, AppUtils.getGravityStart());
            }
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // Shows the summary of the row last bound to this view; back or OK closes the dialog.
        new AlertDialog.Builder(activity3)
                .setMessage(((RowViewHolder) v.getTag()).text)
                .setCancelable(true)
                .setPositiveButton(activity3.getString(R.string.ok), null)
                .show();
    }

    /**
     * Combines vertical centering with the given horizontal gravity.
     */
    public final void setCellText(TextView tv, String text, int horGravity) {
        tv.setText(text);
        tv.setGravity(Gravity.CENTER_VERTICAL | horGravity);
    }

}
