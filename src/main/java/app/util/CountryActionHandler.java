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

/**
 * Quick-action handler for a country; each id opens one screen or runs one task.
 */
public final class CountryActionHandler implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {
    public final Book2 country;
    public final Activity activity;
    public final boolean tutorial;

    @Override
    public final void onItemClick(ActionItem item) {
        Book2 zio2 = country;
        Activity act2 = activity;
        boolean tutorial2 = tutorial;
        Bundle b2 = new Bundle();
        Class<?> destinationActivity;
        // Ids that break share the launch at the end; the others start their own screen or task
        // and return.
        switch (item.actionId) {
            case 1:
                b2.putString("nome_nazione", zio2.title);
                destinationActivity = AppState.listActivityClass;
                break;
            case 2:
                MascheraNazione.open(act2, zio2.sortKey, tutorial2);
                return;
            case 3:
                MascheraTotNazione.start(act2, zio2);
                return;
            case 4:
                MascheraSchede.launch(act2, zio2, null);
                return;
            case 5:
                b2.putString("nazione", zio2.sortKey);
                b2.putBoolean("tutorial", tutorial2);
                destinationActivity = MascheraValute.class;
                break;
            case 6:
            // 9 and 10 set the second SearchFilter flag; 6 and 7 leave it false.
            case 9:
                destinationActivity = MascheraGriglia.class;
                b2.putParcelable("criterioRicerca", SearchFilter.withName(zio2.sortKey, item.actionId == 9, null, 0));
                break;
            case 7:
            case 10:
                destinationActivity = MascheraTabelle.class;
                b2.putParcelable("criterioRicerca", SearchFilter.withName(zio2.sortKey, item.actionId == 10, null, 0));
                break;
            case 8:
                destinationActivity = MascheraSlideShow.class;
                // The slideshow always starts at the first coin.
                b2.putInt("pos_moneta", 0);
                b2.putParcelable("criterioRicerca", SearchFilter.withName(zio2.sortKey, false, null, 0));
                break;
            case 11:
                destinationActivity = MascheraTabelle.class;
                b2.putInt("tipoTabella", 0);
                b2.putBoolean("flgSubColl", false);
                b2.putBoolean("related", true);
                b2.putString("siglaNazione", zio2.sortKey);
                break;
            // Runs on the shared pool and starts no screen.
            case 12:
                ((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(zio2));
                return;
            case 13:
                // ask for confirmation before deleting the country
                if (act2 instanceof CoinEditorBase) {
                    CoinEditorBase editor = (CoinEditorBase) act2;
                    // Not cancelable, so the user must answer yes or no.
                    new AlertDialog.Builder(editor).setMessage(R.string.confirm_country_delete).setCancelable(false)
                            .setPositiveButton(editor.getString(R.string.yes), new DialogButtonListener(editor))
                            .setNegativeButton(editor.getString(R.string.no), CancelDialogListener.INSTANCE).create().show();
                }
                return;
            default:
                return;
        }
        WireReader.startActivityWithZoom(destinationActivity, b2, act2);
    }

    public CountryActionHandler(Book2 zio2, Activity act2, boolean tutorial2) {
        this.country = zio2;
        this.activity = act2;
        this.tutorial = tutorial2;
    }
}
