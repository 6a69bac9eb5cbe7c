/*
 * Turns a quick-action menu click on one coin into an action chosen by the item's actionId. The
 * handler keeps the screen it was opened from, the search filter, the coin's position and the
 * coin. Each branch either opens another screen with a Bundle built from these, shows a dialog on
 * a CoinEditorBase, or hands a task to the shared executor. Deletion and clone/reselect finish
 * elsewhere: confirming the delete runs DialogClickHandler's kind-2 path, and clone/reselect runs
 * through CloneCoinDialog.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.CoinEditActivity;
import app.actions.CoinEditorBase;
import app.core.WireReader;
import app.grid.SearchFilter;
import me.piruin.quickaction.ActionItem;
import app.model.Book2;
import app.model.Verse;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

public final class CoinActionHandler implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {
    public final BasicMenuActivity target;
    public final SearchFilter criteria;
    public final int coinPos;
    public final Verse coin;

    @Override
    public final void onItemClick(ActionItem item) {
        int actionId = item.actionId;
        // Ids 5, 8, 9 and 10 need a CoinEditorBase target; on any other activity they miss every
        // earlier test and reach the final branch. For example, id 5 on a plain BasicMenuActivity
        // fails 5, 8, 6/7, 9/10 and 11 to 0, then opens MascheraPagina with the coin bundle.
        if (actionId == 5 && target instanceof CoinEditorBase) {
            // ask for confirmation before deleting the coin
            CoinEditorBase editor = (CoinEditorBase) target;
            // Yes runs DialogClickHandler kind 2, which removes the page at editor.coinIndex,
            // drops the coin from each bookmark set's favorites and queues a UiTaskRunnable; No
            // only closes the dialog.
            new AlertDialog.Builder(editor).setTitle(R.string.remove)
                    .setMessage(AppUtils.resolveAppStrings(editor, editor.getString(R.string.confirm_coin_delete)))
                    .setPositiveButton(R.string.yes, new DialogClickHandler(editor)).setNegativeButton(R.string.no, null).show();
        } else if (actionId == 8 && target instanceof CoinEditorBase) {
            // dialog for moving the coin to another country
            CoinEditorBase editor = (CoinEditorBase) target;
            // The dialog and its three spinners are kept in editor fields because every button and
            // spinner reports to the editor as listener, which reads them from there.
            editor.moveDialog = new Dialog(editor, R.style.PCCDialogTheme);
            editor.moveDialog.setContentView(R.layout.maschera_dialog_change_country);
            int titleRes = R.string.change_country_title;
            editor.moveDialog.setTitle(editor.getString(titleRes));
            ((ActionBar) editor.moveDialog.findViewById(R.id.actionbar)).setTitle(titleRes);
            editor.moveDialog.setCancelable(true);
            editor.moveDialog.setCanceledOnTouchOutside(true);
            editor.moveDialog.findViewById(R.id.btnAnnullaMove).setOnClickListener(editor);
            editor.moveDialog.findViewById(R.id.btnOKMove).setOnClickListener(editor);
            editor.moveCountrySpinner = (MySpinner) editor.moveDialog.findViewById(R.id.cboNazioniMove);
            editor.moveCountrySpinner.setOnItemSelectedListener(editor);
            editor.moveCountrySpinner.setOnTouchListener(editor);
            editor.movePeriodSpinner = (MySpinner) editor.moveDialog.findViewById(R.id.cboPeriodoMove);
            editor.movePeriodSpinner.setOnItemSelectedListener(editor);
            editor.movePeriodSpinner.setOnTouchListener(editor);
            // Only the country spinner gets data here; the period and series spinners start on
            // empty lists.
            editor.moveCountrySpinner.setAdapter(CountryListAdapter.create(editor, true));
            editor.moveSeriesSpinner = (MySpinner) editor.moveDialog.findViewById(R.id.cboValutaMove);
            editor.movePeriodSpinner.setAdapter(new TintedListAdapter(editor, R.layout.spinner_big_layout, new ArrayList<>()));
            editor.moveSeriesSpinner.setAdapter(new TintedListAdapter(editor, R.layout.spinner_big_layout, new ArrayList<>()));
            editor.moveDialog.show();
        } else {
            // Only the last branch assigns this.
            Class<?> destinationActivity;
            if (actionId == 7 || actionId == 6) {
                Bundle bundle = new Bundle();
                // Both the table screen (7) and the slideshow (6) get the search filter; only the
                // slideshow also gets pos_moneta.
                bundle.putParcelable("criterioRicerca", criteria);
                if (actionId == 6) {
                    bundle.putInt("pos_moneta", coinPos);
                }
                WireReader.startActivityWithZoom((actionId == 7) ? MascheraTabelle.class : MascheraSlideShow.class, bundle, target);
            } else if (!((actionId != 9 && actionId != 10) || !(target instanceof CoinEditorBase))) {
                CoinEditorBase editor = (CoinEditorBase) target;
                // The editor serves as both context and owner; isSaveEnabled() goes to the
                // DiscardGuard base, and the reselect (9) or clone screen (10) happens in
                // CloneCoinDialog.doClose.
                new CloneCoinDialog(editor, actionId, editor, coin, target).requestClose(editor.isSaveEnabled());
            } else if (actionId == 11) {
                MascheraPagina pageScreen = (MascheraPagina) target;
                // Passes the coin's codes string and its project's sort key, with request code 102
                // tied to the page screen's resultLauncher.
                MascheraDialogPosizione.launch(target, pageScreen.resultLauncher, coin.codesString(), coin.project.sortKey, false, false, null, 102);
            } else if (actionId == 12) {
                ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(coin, target));
            } else if (actionId == 13) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("moneta", coin);
                WireReader.startActivityWithZoom(MascheraFotoAggiuntive.class, bundle, target);
            } else if (actionId == 2) {
                Maschera3D.start(target, coin);
            } else if (actionId == 15) {
                // The boolean passed is true exactly when the app's wantedList is empty.
                CoinEditActivity.launchCoinEditor(target, ((CoinEditorBase) target).activityLauncher, AppState.app.wantedList.size() == 0, coin);
            } else if (actionId == 14) {
                MascheraAppuntiGrafici.openNotes(target, coin, false);
            } else if (actionId == 1) {
                MascheraFoto.start(target, coin, false, null, null);
            } else if (actionId != 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("moneta", coin);
                Book2 project = coin.project;
                bundle.putString("nome_nazione", project == null ? "" : project.title);
                bundle.putBoolean("forWanted", false);
                bundle.putInt("pos_moneta", coinPos);
                if (actionId == 3) {
                    // Id 3 opens the list activity class held in AppState; any other id here opens
                    // MascheraPagina.
                    destinationActivity = AppState.listActivityClass;
                }
                else {
                    destinationActivity = MascheraPagina.class;
                }
                WireReader.startActivityWithZoom(destinationActivity, bundle, target);
            }
        }
    }

    public CoinActionHandler(BasicMenuActivity target, SearchFilter criteria, int coinPos, Verse coin) {
        this.target = target;
        this.criteria = criteria;
        this.coinPos = coinPos;
        this.coin = coin;
    }
}
