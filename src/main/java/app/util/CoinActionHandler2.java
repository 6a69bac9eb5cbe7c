/*
 * Routes a choice from a single coin's quick-action menu to the screen it opens. The constructor
 * captures the calling activity, the coin, its list position, the search criteria, a filter type,
 * a last value and a sub-collection flag, and onItemClick hands them, together with the clicked
 * item, to one static dispatcher. Action ids 1, 3 and 7 open their screens through those screens'
 * own start helpers and return at once. Ids 2, 4, 5 and 6 fill a Bundle and share a single
 * WireReader.startActivityWithZoom call at the end, while any other id does nothing.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import app.core.WireReader;
import app.grid.SearchFilter;
import app.model.Verse;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import me.piruin.quickaction.QuickAction;
import me.piruin.quickaction.ActionItem;

public final class CoinActionHandler2 implements QuickAction.OnActionItemClickListener {

    public final Activity activity;
    public final Verse coin;
    public final int position;
    public final SearchFilter criteria;
    public final int filterType;
    public final String lastValue;
    public final boolean subCollection;

    public CoinActionHandler2(
            Activity activity,
            Verse coin,
            int position,
            SearchFilter criteria,
            int filterType,
            String lastValue,
            boolean subCollection
    ) {
        this.activity = activity;
        this.coin = coin;
        this.position = position;
        this.criteria = criteria;
        this.filterType = filterType;
        this.lastValue = lastValue;
        this.subCollection = subCollection;
    }

    @Override
    public void onItemClick(ActionItem source) {
        handleCoinAction(activity, coin, position, criteria, filterType, lastValue, subCollection, source);
    }

    private static void handleCoinAction(
            Activity activity,
            Verse coin,
            int position,
            SearchFilter criteria,
            int filterType,
            String lastValue,
            boolean subCollection,
            ActionItem source
    ) {

        // Only the cases that break assign this; every other path returns first, so it is always
        // set before the final launch.
        Class<?> targetActivity;
        Bundle extras = new Bundle();

        switch (source.actionId) {

            case 1:
                MascheraFoto.start(activity, coin, false, null, null);
                return;

            case 2:

                extras.putString("nome_nazione", coin.project.title);

                extras.putSerializable("moneta", coin);

                // The list screen's class is read from AppState when the click happens rather than
                // being fixed here.
                targetActivity = AppState.listActivityClass;
                break;

            case 3:
                Maschera3D.start(activity, coin);
                return;

            case 4:

                extras.putInt("pos_moneta", position);

                extras.putParcelable("criterioRicerca", criteria);

                targetActivity = MascheraSlideShow.class;
                break;

            case 5:

                // The exact class comparison means a subclass of MascheraTabelle takes the else
                // branch. When both conditions hold, the caller's existing criteria are passed
                // through unchanged instead of a single coin value.
                if (activity.getClass().equals(MascheraTabelle.class) && filterType == 5) {

                    extras.putParcelable("criterioRicerca", criteria);
                } else {

                    // filterType selects which coin value the grid filters on
                    switch (filterType) {

                        case 0:

                            extras.putString("nome_nazione", coin.project.title);
                            break;

                        case 1:

                            // The number goes out as text, so a chapterNumber of 1998 becomes the
                            // string "1998".
                            extras.putString("anno", String.valueOf(coin.chapterNumber));
                            break;

                        case 2:

                            extras.putString("prezzo", String.valueOf(coin.price));
                            break;

                        case 3:

                            extras.putString("last", lastValue);
                            break;

                        // Any other filterType, including 5 from an activity other than
                        // MascheraTabelle, adds no filter value, so only the sub-collection flag
                        // reaches the grid.
                        default:
                            break;
                    }

                    // The flag is sent only on this per-value path, not when the criteria are
                    // forwarded above.
                    extras.putBoolean("flgSubColl", subCollection);
                }

                targetActivity = MascheraGriglia.class;
                break;

            case 6:

                extras.putSerializable("moneta", coin);

                targetActivity = MascheraPagina.class;
                break;

            case 7:
                MascheraAppuntiGrafici.openNotes(activity, coin, false);
                return;

            // An unrecognised id returns here so that no activity is launched.
            default:
                return;
        }

        WireReader.startActivityWithZoom(targetActivity, extras, activity);
    }
}
