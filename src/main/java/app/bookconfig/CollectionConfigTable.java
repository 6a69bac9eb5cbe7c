/*
 * Fills the collections table on the configuration screen from AppState.collections: a header row,
 * then one row per collection with its name and icon buttons to make it current, rename it and
 * remove it. The current collection gets empty cells instead of the make-current and remove
 * buttons. rebuildTable clears the table before redrawing, so calling it again never duplicates
 * rows.
 */
package app.bookconfig;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.ui.tasks.AppState;
import app.util.AppUtils;
import entity.PocketCollectionEntity;

public class CollectionConfigTable {

    public final MascheraConfig config;

    public CollectionConfigTable(MascheraConfig config) {
        this.config = config;
    }

    public void rebuildTable() {
        final TableLayout table = (TableLayout) config.findViewById(R.id.tblConfCollezioni);
        table.removeAllViews();
        table.addView(config.createHeaderRow(config.getResources().getStringArray(R.array.collection_config_column_list), -1, null), AppUtils.tableLayoutParams);

        for (final PocketCollectionEntity collection : AppState.collections) {
            final TableRow row = config.createRow();
            TextView tv = config.createTextView(collection.name, AppUtils.getGravityStart(), false);
            // The name cell carries its collection entity under this tag key, tying the row to the
            // entity.
            tv.setTag(R.id.idSezioneCinese1, collection);
            row.addView(tv);
            // Ids are compared as long values because == on two boxed Long objects compares
            // references; a null id, or a null current collection, throws here.
            row.addView(collection.id.longValue() == AppState.currentCollection.id.longValue() ?
                    config.createTextView("", AppUtils.getGravityStart(), false) :
                    AppUtils.createIconButton(R.drawable.ics_tool_play, config, "CHANGE_COLLECTION", R.string.set_current));
            row.addView(AppUtils.createIconButton(R.drawable.ics_tool_edit, config, "RENAME_COLLECTION", R.string.modify));
            row.addView(collection.id.longValue() == AppState.currentCollection.id.longValue() ?
                    config.createTextView("", AppUtils.getGravityStart(), false) :
                    AppUtils.createIconButton(R.drawable.ics_tool_delete, config, "DELETE_COLLECTION", R.string.remove));
            table.addView(row, AppUtils.tableLayoutParams);
        }
    }
}
