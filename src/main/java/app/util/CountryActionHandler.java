/*
 * Maps a quick-action click on one country, a Book2, to a screen or a task. Cases that only need a
 * Bundle fill it and break, and the single startActivityWithZoom call at the end opens the chosen
 * class with that bundle. Cases that open their screen through a helper, queue a refresh or ask to
 * delete return early instead, and unknown ids do nothing. The tutorial flag reaches only the
 * MascheraNazione and MascheraValute screens.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraTotNazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import java.util.concurrent.ThreadPoolExecutor;

import app.actions.CancelDialogListener;
import app.actions.CoinEditorBase;
import app.actions.DialogButtonListener;
import app.core.WireReader;
import app.grid.SearchFilter;
import me.piruin.quickaction.ActionItem;
import app.model.Book2;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;

public final class CountryActionHandler implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {
    public final Book2 country;
    public final Activity activity;
    public final boolean tutorial;

    @Override
    public final void onItemClick(ActionItem item) {
        Bundle bundle = new Bundle();
        Class<?> destinationActivity;
        switch (item.actionId) {
            case 1:
                // Opens the list activity class set in AppState with the country's title.
                bundle.putString("nome_nazione", country.title);
                destinationActivity = AppState.listActivityClass;
                break;
            case 2:
                MascheraNazione.open(activity, country.sortKey, tutorial);
                return;
            case 3:
                MascheraTotNazione.start(activity, country);
                return;
            case 4:
                MascheraSchede.launch(activity, country, null);
                return;
            case 5:
                bundle.putString("nazione", country.sortKey);
                bundle.putBoolean("tutorial", tutorial);
                destinationActivity = MascheraValute.class;
                break;
            case 6:
            case 9:
                // Ids 6 and 9 share the grid screen and differ only in the second
                // SearchFilter.withName argument, true for 9; 7 and 10 below do the same for
                // tables.
                destinationActivity = MascheraGriglia.class;
                bundle.putParcelable("criterioRicerca", SearchFilter.withName(country.sortKey, item.actionId == 9, null, 0));
                break;
            case 7:
            case 10:
                destinationActivity = MascheraTabelle.class;
                bundle.putParcelable("criterioRicerca", SearchFilter.withName(country.sortKey, item.actionId == 10, null, 0));
                break;
            case 8:
                destinationActivity = MascheraSlideShow.class;
                // The slideshow request carries pos_moneta 0 and a filter on this country's sort
                // key.
                bundle.putInt("pos_moneta", 0);
                bundle.putParcelable("criterioRicerca", SearchFilter.withName(country.sortKey, false, null, 0));
                break;
            case 11:
                destinationActivity = MascheraTabelle.class;
                // Unlike 7 and 10, this table request carries no search filter, only tipoTabella
                // 0, flgSubColl false, related true and the country's sort key.
                bundle.putInt("tipoTabella", 0);
                bundle.putBoolean("flgSubColl", false);
                bundle.putBoolean("related", true);
                bundle.putString("siglaNazione", country.sortKey);
                break;
            // The refresh runs on the shared executor, cast to ThreadPoolExecutor, and the handler
            // returns without opening anything.
            case 12:
                ((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(country));
                return;
            case 13:
                // ask for confirmation before deleting the country
                if (activity instanceof CoinEditorBase) {
                    CoinEditorBase editor = (CoinEditorBase) activity;
                    // Only a CoinEditorBase can confirm, so on other activities id 13 does
                    // nothing; setCancelable(false) keeps the dialog up until Yes or No is
                    // pressed.
                    new AlertDialog.Builder(editor).setMessage(R.string.confirm_country_delete).setCancelable(false)
                            .setPositiveButton(editor.getString(R.string.yes), new DialogButtonListener(editor))
                            .setNegativeButton(editor.getString(R.string.no), CancelDialogListener.INSTANCE).create().show();
                }
                return;
            default:
                return;
        }
        WireReader.startActivityWithZoom(destinationActivity, bundle, activity);
    }

    public CountryActionHandler(Book2 country, Activity activity, boolean tutorial) {
        this.country = country;
        this.activity = activity;
        this.tutorial = tutorial;
    }
}
