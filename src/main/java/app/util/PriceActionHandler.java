package app.util;

import android.app.Activity;
import android.os.Bundle;

import app.core.WireReader;
import app.grid.SearchFilter;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import me.piruin.quickaction.b_2;
import menu.ActionItem;

/**
 * Opens the grid or the slideshow for one price value, chosen by the picked action id.
 */
public final class PriceActionHandler implements b_2.b_3 {

    public final String price;
    public final Activity activity;

    public PriceActionHandler(String price, Activity activity) {
        this.price = price;
        this.activity = activity;
    }

    @Override
    public void c(ActionItem quickActionItem) {
        handlePriceAction(price, activity, quickActionItem);
    }

    private static void handlePriceAction(String price, Activity activity, ActionItem item) {

        Class<?> targetActivity;
        Bundle extras = new Bundle();

        switch (item.actionId) {
            case 1:
                // The grid receives the raw string, unparsed.
                extras.putString("prezzo", price);
                targetActivity = MascheraGriglia.class;
                break;

            case 2:

                // The slideshow starts at position 0.
                extras.putInt("pos_moneta", 0);

                SearchFilter filter = SearchFilter.withName(null, false, null, 0);

                // Text that doesn't parse falls back to price 0 instead of failing. For example,
                // "12.50" gives 12.5.
                try {
                    double value = Double.parseDouble(price);
                    filter.price = value;
                } catch (Exception e) {
                    filter.price = 0;
                }

                // Range filtering is switched off and compare mode is set to 0.
                filter.priceRangeEnabled = false;
                filter.priceCompareMode = 0;

                extras.putParcelable("criterioRicerca", filter);

                targetActivity = MascheraSlideShow.class;
                break;

            default:
                return;
        }

        WireReader.startActivityWithZoom(targetActivity, extras, activity);
    }
}
