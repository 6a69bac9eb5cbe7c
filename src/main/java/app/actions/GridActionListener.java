/*
 * Maps a quick-action popup choice for one grid row to its effect. Actions 3 and 6 refilter the
 * grid in place, 1 opens MascheraNazione and 5 opens MascheraTotNazione directly. Actions 4, 7, 8
 * and 2 fill a Bundle and break out to one startActivityWithZoom call with the chosen screen
 * class. Unknown ids do nothing.
 */
package app.actions;

import android.os.Bundle;

import app.grid.SearchFilter;
import app.model.Book2;
import me.piruin.quickaction.ActionItem;
import app.core.WireReader;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraTotNazione;


/**
 * Popup action handlers.
 */
public final class GridActionListener implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {

    public final MascheraGriglia grid;
    public final Book2 row;
    public final int index;

    @Override
    public final void onItemClick(final ActionItem actionItem) {
        Bundle extras = new Bundle();
        Class<?> nextScreen = null;
        switch (actionItem.actionId) {
            case 3:
            case 6:
                // Takes the name from the grid item at index rather than from row; paging is reset
                // (back pointers cleared, start 0, next page -1) before reload so the filtered
                // list opens at its first page.
                grid.searchCriteria = SearchFilter.withName(((Book2) grid.gridView.getItemAtPosition(index)).sortKey, false, null, 0);
                grid.backPointers.clear();
                grid.startPointer = 0;
                grid.startNextPage = -1;
                grid.reload();
                return;
            case 4:
            case 7:
                // Carries over the current matchMode, or 0 when no filter is set.
                extras.putParcelable("criterioRicerca", SearchFilter.withName(row.sortKey, false, null, grid.searchCriteria == null ? 0 : grid.searchCriteria.matchMode));
                nextScreen = MascheraTabelle.class;
                break;
            case 8:
                extras.putInt("tipoTabella", 0);
                // flgSubColl is true only when a filter is set and its matchMode is 1.
                extras.putBoolean("flgSubColl", grid.searchCriteria != null && grid.searchCriteria.matchMode == 1);
                extras.putBoolean("related", true);
                extras.putString("siglaNazione", row.sortKey);
                nextScreen = MascheraTabelle.class;
                break;
            case 1:
                MascheraNazione.open(grid, row.sortKey, false);
                return;
            case 2:
                extras.putString("nome_nazione", row.title);
                // The list screen class comes from AppState.listActivityClass rather than a fixed
                // class.
                nextScreen = AppState.listActivityClass;
                break;
            case 5:
                MascheraTotNazione.start(grid, row);
                return;
            // Returning here keeps a null nextScreen from reaching startActivityWithZoom.
            default:
                return;
        }
        WireReader.startActivityWithZoom(nextScreen, extras, grid);
    }

    public GridActionListener(MascheraGriglia grid, Book2 row, int index) {
        this.grid = grid;
        this.row = row;
        this.index = index;
    }

}
