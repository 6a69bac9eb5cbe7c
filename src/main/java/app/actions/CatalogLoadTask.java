/*
 * Loads the rows for the filter activity, then sets up its table and bulk-edit controls. Mode 0
 * builds catalog.dataSource from the activity's filter and filtered items and posts mode 1 to the
 * handler only on success. If building fails, the error is logged and mode 1 never runs, so the
 * progress bar stays shown. Mode 1 shows the table and the row count, and offers book-specific
 * choices only when all rows belong to one book.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.model.Book2;
import app.model.Reference2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import app.util.TintedListAdapter;

public final class CatalogLoadTask implements Runnable {

    public final int mode;
    public final AbstractFilterActivity catalog;

    public CatalogLoadTask(AbstractFilterActivity catalog, int mode) {
        this.mode = mode;
        this.catalog = catalog;
    }

    // mode 0 loads the data in the background, any other mode fills the views
    @Override
    public void run() {
        switch (mode) {
            case 0: {
                try {
                    catalog.dataSource = AppState.app.createAdapter(
                        catalog,
                        -1,
                        catalog.filter,
                        -1,
                        catalog.filteredItems
                    );
                    AppState.lock.handler.post(new CatalogLoadTask(catalog, 1));
                } catch (Exception e) {
                    AppUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
                }
                return;
            }
            default: {
                catalog.findViewById(R.id.progressBar).setVisibility(View.GONE);
                catalog.table.setVisibility(View.VISIBLE);
                AppUtils.setChildrenEnabled((ViewGroup) catalog.findViewById(R.id.toolbar), true);
                ((TextView) catalog.findViewById(R.id.txtTotTabella)).setText(String.valueOf(catalog.dataSource.getRowCount()));
                catalog.table.setAdapter(catalog.dataSource);
                catalog.scrollView.setVisibility(catalog.dataSource.getRowCount() > 0 ? View.VISIBLE : View.GONE);
                catalog.reloadData();
                // stops as soon as the items belong to more than one book
                HashSet bookKeys = new HashSet<>();
                // For example, rows from books A, A and B give a set of size 2 at the third row
                // and the loop ends; with no rows the set stays empty.
                for (Verse item : catalog.dataSource.rows) {
                    bookKeys.add(item.project.sortKey);
                    if (bookKeys.size() > 1) {
                        break;
                    }
                }
                ArrayList references = new ArrayList<>();
                // The first entry is an empty Reference2, so position 0 of the first spinner means
                // no choice, which BookmarkSaveTask reads as leave unchanged.
                references.add(new Reference2());
                Book2 selectedBook;
                // Only a count of exactly one takes this branch, which also guarantees that
                // rows.get(0) exists. Zero rows or mixed books hide the period controls with
                // INVISIBLE, which keeps their space in the layout, and leave only the empty entry
                // in the list.
                if (bookKeys.size() == 1) {
                    catalog.findViewById(R.id.txtPeriodo).setVisibility(View.VISIBLE);
                    catalog.findViewById(R.id.cboPeriodo).setVisibility(View.VISIBLE);
                    catalog.findViewById(R.id.cboValuta).setVisibility(View.VISIBLE);
                    references.addAll(catalog.dataSource.rows.get(0).project.bookmarks);
                    selectedBook = catalog.dataSource.rows.get(0).project;
                } else {
                    catalog.findViewById(R.id.txtPeriodo).setVisibility(View.INVISIBLE);
                    catalog.findViewById(R.id.cboPeriodo).setVisibility(View.INVISIBLE);
                    catalog.findViewById(R.id.cboValuta).setVisibility(View.INVISIBLE);
                    selectedBook = null;
                }
                catalog.selectedItem = selectedBook;
                catalog.firstSpinner.setAdapter(new TintedListAdapter(catalog, R.layout.spinner_big_layout, references));
                // The second spinner's choices are derived from the same references list, so with
                // mixed books they come from the empty entry alone.
                catalog.secondSpinner.setAdapter(new TintedListAdapter(catalog, R.layout.spinner_big_layout, CoinEditorBase.distinctPeriods(references)));
                AppUtils.setImageButtonEnabled(catalog.updateButton, false);
                // The update button starts disabled, and the clear button is enabled only when
                // there is at least one row.
                AppUtils.setImageButtonEnabled(catalog.clearButton, catalog.dataSource.rows.size() > 0);
                return;
            }
        }
    }

}
