package adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import app.cache.CacheRegistry;
import app.model.CountryItem;
import app.model.NazioneValutaGruppo;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AbstractDownloadTask;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;

/**
 * The countries of the currency tables (nazioneValuta) that MascheraAddMultiNazione offers to add:
 * those whose code and name contain the given texts and, when a group other than id 0 is chosen,
 * that belong to it. Each row has a tick box (CountryItem.selected), the code and the name.
 */
public class NationModel implements TableAdapter, View.OnClickListener {

    /** Widths in dp of the tick, code and name columns; the tick is the fixed column -1 of TableFixHeaders. */
    public static final int[] WIDTHS = {50, 80, 250};

    public final MascheraAddMultiNazione screen;
    public final List<CountryItem> countries;
    public final DataSetObservable adapter = new DataSetObservable();
    public final String[] headers;
    public final float density;
    /** The download started from the screen for the ticked countries, if any. */
    public AbstractDownloadTask filter;

    /** Runs the query, so it is built off the main thread. */
    public NationModel(MascheraAddMultiNazione screen, String code, String name, NazioneValutaGruppo group) {
        this.screen = screen;
        this.density = screen.getResources().getDisplayMetrics().density;
        this.headers = new String[]{screen.getString(R.string.select), screen.getString(R.string.code), screen.getString(R.string.name)};
        countries = query(code, name, group);
    }

    /**
     * The countries of nazioneValuta whose code and name contain the texts (null or empty: any),
     * in the group unless group is null or has id 0, by name.
     */
    public static List<CountryItem> query(String code, String name, NazioneValutaGruppo group) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        if (group != null && group.id != 0) {
            sql.append("SELECT a.* FROM nazioneValuta a, nazioneValutaGruppoNazione b WHERE a.codice = b.codiceNazione AND b.idGruppo = ?");
            args.add(group.id);
        } else {
            sql.append("SELECT a.* FROM nazioneValuta a WHERE 1 = 1");
        }
        if (name != null && name.length() > 0) {
            sql.append(" AND a.nome LIKE ?");
            args.add("%" + name + "%");
        }
        if (code != null && code.length() > 0) {
            sql.append(" AND a.codice LIKE ?");
            args.add("%" + code + "%");
        }
        sql.append(" ORDER BY a.nome");
        return CacheRegistry.db.itemDao().findItemsByDate(new SimpleSQLiteQuery(sql.toString(), args.toArray()));
    }

    @Override
    public int getRowCount() {
        return countries.size();
    }

    @Override
    public int getColumnCount() {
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
                convertView = AbstractTableAdapter.inflateHeader(screen, parent);
            }
            ((Button) convertView.findViewById(R.id.buttonHeader)).setText(headers[column + 1]);
            return convertView;
        }
        CountryItem item = countries.get(row);
        if (column == -1) {
            if (convertView == null) {
                convertView = screen.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
            }
            CheckBox box = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            box.setGravity(Gravity.CENTER);
            box.setChecked(item.selected);
            box.setTag(item);
            box.setOnClickListener(this);
        } else {
            if (convertView == null) {
                convertView = screen.getLayoutInflater().inflate(R.layout.item_table, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.textField);
            text.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
            text.setText(column == 0 ? item.codice : item.nome);
        }
        AbstractTableAdapter.styleRow(convertView, row);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ((CountryItem) v.getTag()).selected = ((CheckBox) v).isChecked();
    }

    @Override
    public void refresh() {
        adapter.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterObserver(observer);
    }
}
