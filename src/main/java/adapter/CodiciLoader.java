package adapter;

import android.app.Dialog;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.images.ImageConfig;
import app.model.CountryItem;
import app.model.NazioneValutaGruppo;
import app.tasks.PostedTask;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;

/**
 * The table of MascheraCodici: the country codes of nazioneValuta that match the code, name and
 * group typed on the screen (see NationModel.query), one row per code with its flag, code and
 * name. Tapping the flag shows it large in a dialog (host), loaded off the main thread by
 * PostedTask kinds 12 and 13. In mode 1 (insert) and 2 (map code) tapping a row copies its code
 * and name into the screen's fields, which btnUse returns; mode 0 only shows the codes.
 */
public class CodiciLoader implements TableAdapter, View.OnClickListener {

    /** Widths in dp of the flag, code and name columns; the flag is the fixed column -1 of TableFixHeaders. */
    public static final int[] WIDTHS = {60, 80, 250};

    public final MascheraCodici activity;
    public final List<CountryItem> rows;
    public final int mode;
    public final DataSetObservable observable = new DataSetObservable();
    public final float density;
    /** The dialog that shows a flag; the one opened last. */
    public Dialog host;

    /** Runs the query, so it is built off the main thread. */
    public CodiciLoader(MascheraCodici activity, String code, String name, NazioneValutaGruppo group, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.rows = NationModel.query(code, name, group);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return WIDTHS.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return (int) activity.getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
    }

    @Override
    public int getColumnWidth(int column) {
        return Math.round(WIDTHS[column + 1] * density);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int row, int column) {
        return row == -1 ? 0 : column == -1 ? 1 : 2;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (row == -1) {
            if (convertView == null) {
                convertView = AbstractTableAdapter.inflateHeader(activity, parent);
            }
            ((Button) convertView.findViewById(R.id.buttonHeader)).setText(
                    column == -1 ? "" : column == 0 ? activity.getString(R.string.code) : activity.getString(R.string.name));
            return convertView;
        }
        CountryItem item = rows.get(row);
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(column == -1 ? R.layout.item_image_table : R.layout.item_table, parent, false);
        }
        View cell;
        if (column == -1) {
            cell = convertView.findViewById(android.R.id.icon);
            if (ImageConfig.hasFlag(item.codice, 0)) {
                ((ImageView) cell).setImageDrawable(ImageConfig.loadFlag(item.codice, 0));
            } else {
                ((ImageView) cell).setImageResource(R.drawable.pcc_flag);
            }
        } else {
            TextView text = (TextView) convertView.findViewById(R.id.textField);
            text.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            text.setText(column == 0 ? item.codice : item.nome);
            cell = convertView;
        }
        cell.setTag(R.id.btnSu, item);
        cell.setTag(column);
        cell.setOnClickListener(this);
        AbstractTableAdapter.styleRow(convertView, row);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        CountryItem item = (CountryItem) v.getTag(R.id.btnSu);
        if ((Integer) v.getTag() == -1) {
            host = new Dialog(activity);
            host.setTitle(item.nome);
            host.show();
            ((ThreadPoolExecutor) AppState.executor.value).execute(new PostedTask(this, item.codice, item.nome));
        } else if (mode != 0) {
            activity.codeField.setText(item.codice);
            activity.nameField.setText(item.nome);
        }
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
