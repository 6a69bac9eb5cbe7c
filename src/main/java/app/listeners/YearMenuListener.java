package app.listeners;

import android.app.Activity;
import android.os.Bundle;

import app.core.WireReader;
import app.grid.SearchFilter;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * The year menu of AppUtils.showActionMenu: action 1 opens the grid of the items of one year,
 * action 2 the slideshow of them.
 */
public final class YearMenuListener implements QuickAction.OnActionItemClickListener {

    public final String year;
    public final Activity activity;

    public YearMenuListener(String year, Activity activity) {
        this.year = year;
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionItem item) {
        Bundle extras = new Bundle();
        Class<?> target;
        switch (item.actionId) {
            case 1:
                // The grid parses the year itself.
                extras.putString("anno", year);
                target = MascheraGriglia.class;
                break;
            case 2:
                extras.putInt("pos_moneta", 0);
                SearchFilter filter = SearchFilter.withName(null, false, null, 0);
                // An empty year is year 0, as in the menu's own lookup.
                try {
                    filter.target = Integer.parseInt(year.length() == 0 ? "0" : year);
                } catch (NumberFormatException e) {
                    filter.target = 0;
                }
                filter.targetUnset = false;
                filter.targetMode = 0;
                extras.putParcelable("criterioRicerca", filter);
                target = MascheraSlideShow.class;
                break;
            default:
                return;
        }
        WireReader.startActivityWithZoom(target, extras, activity);
    }
}
