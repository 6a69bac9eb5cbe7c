/*
 * Another quick-action handler for a country, holding both a name string and a Book2. Every
 * request starts with nome_nazione set to the name. Most cases add their own extras and break to
 * the shared startActivityWithZoom at the end, while 2 and 5 open their screen directly and
 * return, and unknown ids do nothing. The subColl flag reaches the grid and related-table screens
 * as flgSubColl and the per-country table filter as 1 or 0.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraTotNazione;

import app.core.WireReader;
import app.grid.SearchFilter;
import me.piruin.quickaction.ActionItem;
import app.model.Book2;
import app.ui.tasks.AppState;

public final class CountryNavigator implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {
    public final String countryName;
    public final Activity activity;
    public final Book2 country;
    public final boolean subColl;

    @Override
    public final void onItemClick(ActionItem item) {
        final Class<?> cls;
        Bundle b = new Bundle();
        b.putString("nome_nazione", countryName);
        switch (item.actionId) {
            case 1:
                cls = AppState.listActivityClass;
                break;

            case 2:
                // Overwrites the name with the Book2's title before opening the list.
                b.putString("nome_nazione", country.title);
                WireReader.startActivityWithZoom(AppState.listActivityClass, b, activity);
                return;

            case 3:
            case 6:
                // The grid request carries no search filter, only the name, subColl and related
                // false.
                cls = MascheraGriglia.class;
                b.putBoolean("flgSubColl", subColl);
                b.putBoolean("related", false);
                break;

            case 4:
            case 7:
                cls = MascheraTabelle.class;
                // Tables for 4 and 7 look the name up in AppState's country list and filter by the
                // found country's sort key, not by the country field.
                Book2 room = GridUtils.findRoomByCode(countryName, AppState.app.countries);
                SearchFilter sf = SearchFilter.withName(room.sortKey, false, null,
                        subColl ? 1 : 0);
                b.putParcelable("criterioRicerca", sf);
                break;

            case 5:
                MascheraTotNazione.start(activity, GridUtils.findRoomByCode(countryName, AppState.app.countries));
                return;

            case 8:
                cls = MascheraTabelle.class;
                b.putInt("tipoTabella", 0);
                b.putBoolean("flgSubColl", subColl);
                b.putBoolean("related", true);
                b.putString("siglaNazione", country.sortKey);
                break;

            case 9:
                cls = MascheraSlideShow.class;
                b.putInt("pos_moneta", 0);
                // The slideshow uses the country field's sort key, with pos_moneta 0.
                b.putParcelable("criterioRicerca", SearchFilter.withName(country.sortKey, false, null, 0));
                break;

            default:
                return;
        }

        WireReader.startActivityWithZoom(cls, b, activity);
    }

    public CountryNavigator(String countryName, Activity activity, Book2 country, boolean subColl) {
        this.countryName = countryName;
        this.activity = activity;
        this.country = country;
        this.subColl = subColl;
    }
}
