/*
 * Handles quick-action clicks on a price shown as text. Action 1 opens the grid with that text as
 * its price filter. Action 2 opens the slideshow at its first position, using a new SearchFilter
 * whose minScore is the price parsed as a number. Any other id returns without launching anything.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import app.core.WireReader;
import app.grid.SearchFilter;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import me.piruin.quickaction.QuickAction;
import me.piruin.quickaction.ActionItem;

public final class PriceActionHandler implements QuickAction.OnActionItemClickListener {

    public final String price;
    public final Activity activity;

    public PriceActionHandler(String price, Activity activity) {
        this.price = price;
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionItem quickActionItem) {
        handlePriceAction(price, activity, quickActionItem);
    }

    private static void handlePriceAction(String price, Activity activity, ActionItem item) {

        Class<?> targetActivity;
        Bundle extras = new Bundle();

        switch (item.actionId) {
            case 1:
                extras.putString("prezzo", price);
                targetActivity = MascheraGriglia.class;
                break;

            case 2:

                extras.putInt("pos_moneta", 0);

                SearchFilter filter = SearchFilter.withName(null, false, null, 0);

                try {
                    // "12.50" parses to 12.5. Text that cannot be parsed, or a null price, throws,
                    // and the catch below then sets the minimum to 0.
                    double value = Double.parseDouble(price);
                    filter.minScore = value;
                } catch (Exception e) {
                    filter.minScore = 0;
                }

                // These are set after the try, so minScoreUnset is cleared and scoreMode is reset
                // even when parsing failed.
                filter.minScoreUnset = false;
                filter.scoreMode = 0;

                extras.putParcelable("criterioRicerca", filter);

                targetActivity = MascheraSlideShow.class;
                break;

            default:
                return;
        }

        WireReader.startActivityWithZoom(targetActivity, extras, activity);
    }
}
