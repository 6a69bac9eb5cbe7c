/*
 * Routes a quick-action menu click on one coin to the matching screen or action. The constructor
 * stores the activity, a result launcher, the coin and the search filter, and onItemClick reads
 * them and switches on the clicked item's actionId. Depending on the id, the coin is sent to the
 * position dialog, list, photo, country, slideshow, notes or editor screen, or a delete
 * confirmation is shown. Ids with no case do nothing.
 */
package app.util;

import android.app.AlertDialog;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import app.actions.CoinEditActivity;
import app.core.WireReader;
import app.grid.SearchFilter;
import androidx.activity.result.ActivityResultLauncher;
import app.model.DefaultPage;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

public final class CoinActionListener implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {
    public final DefaultPage coin;
    public final BasicMenuActivity activity;
    public final ActivityResultLauncher host;
    public final SearchFilter criteria;

    /**
     * All four values are final and fixed per listener, so one instance serves one coin in one
     * activity.
     */
    public CoinActionListener(BasicMenuActivity a, ActivityResultLauncher p, DefaultPage mon, SearchFilter cr_) {
        activity = a;
        host = p;
        coin=mon;
        criteria=cr_;
    }

    @Override
    public final void onItemClick(me.piruin.quickaction.ActionItem item) {
        final BasicMenuActivity act = activity;
        MascheraPagina pd;
        ActivityResultLauncher host_=host;
        final DefaultPage t =coin;
        // Criterio di ricerca passato alla navigazione delle monete
        final SearchFilter cr = criteria;

        Bundle pars = new Bundle();

        // The Bundle created above is used only by case 2; case 5 builds its own, and the other
        // cases ignore it.
        switch (item.actionId) {
            case 11:
                // The position dialog is opened only when the activity is a MascheraPagina,
                // because it needs that screen's resultLauncher; from any other activity, action
                // 11 does nothing.
                if (act instanceof MascheraPagina) {
                    pd = (MascheraPagina) act;
                    MascheraDialogPosizione.launch(pd, pd.resultLauncher, t.codesString(), t.project.sortKey, false, true, null, 102);
                }
                break;
            case 2:
                pars.putSerializable("wantedCoin", t);
                WireReader.startActivityWithZoom(AppState.listActivityClass, pars, act);
                break;
            case 3:
                MascheraFoto.start(act, t, true, null, null);
                break;
            case 4:
                MascheraNazione.open(act, t.project.sortKey, false);
                break;
            case 5:
                // A sequenceIndex of -1 is mapped to 0 so the slideshow always gets a valid start,
                // e.g. -1 gives 0 and 4 gives 4.
                int startPosition = t.sequenceIndex==-1 ? 0 : t.sequenceIndex;


                pars = new Bundle();
                pars.putInt("pos_moneta", startPosition);
                pars.putParcelable("criterioRicerca", cr);

                WireReader.startActivityWithZoom(MascheraWantedListSlideShow.class, pars, act);
                break;
            case 6:
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                String msg = AppUtils.resolveAppStrings(act, act.getString(R.string.confirm_coin_delete));

                // The dialog cannot be dismissed by back or outside taps, so the user must pick
                // yes, which hands the coin and activity to ButtonClickListener, or no.
                builder.setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(act.getString(R.string.yes), new ButtonClickListener(t,act))
                        .setNegativeButton(act.getString(R.string.no), CancelClickListener.CANCEL)
                        .show();
                break;
            case 12:
                MascheraAppuntiGrafici.openNotes(act, t, true);
                break;
            case 1:
                // The editor is told to use a new data source only when the filtered wanted list
                // is empty.
                boolean newDataSource = MascheraWantedList.filteredWantedList.size() == 0;
                CoinEditActivity.launchCoinEditor(act, host_, newDataSource, t);
                break;
            default:
                break;
        }
    }
}
