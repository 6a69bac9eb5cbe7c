/*
 * One dialog-button listener shared by several screens: each constructor records its owner and
 * fixes kind, and onClick casts the owner back and runs that kind's action. The which argument is
 * ignored, so every button wired to an instance runs the same action. Several kinds move the rest
 * of their work onto the shared executor. Only kinds 0, 4 and 5 cancel the dialog themselves.
 */
package app.util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.AbstractFilterActivity;
import app.actions.ClearItemTask;
import app.actions.CoinEditorBase;
import app.ads.factory.PaletteUtils;
import app.grid.KeyedIndices;
import app.model.Bookmark;
import app.model.Verse;
import app.tasks2.DispatchRunnable;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Held as Object; the cast in onClick matches the type the constructor for that kind took.
     */
    public final Object owner;
    // selects which owner action runs on click
    public final int kind;

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (kind) {
            case 0:
                ((DiscardGuard) owner).doClose();
                d.cancel();
                return;
            case 1:
                // replace the current database with the downloaded temp copy
                MascheraSynch synchActivity = (MascheraSynch) owner;
                synchActivity.progressDialog.setMessage(synchActivity.getString(R.string.loading));
                synchActivity.progressDialog.show();
                // Both database handles are closed before the file named after the current
                // collection is replaced.
                AppState.database.close();
                synchActivity.database.close();
                File dbp = AppState.app.getDatabasePath(AppState.currentCollection.name + ".db");
                // The rename replaces the old file in one step; if it fails, both files stay, the
                // old database is opened again and the error shows.
                if (!AppState.app.getDatabasePath("temp.db").renameTo(dbp)) {
                    AppState.database.open(AppState.app, AppState.currentCollection.name + ".db");
                    synchActivity.progressDialog.dismiss();
                    TooltipUtility.showTooltip(synchActivity, synchActivity.getText(R.string.errorReadingFile), 10000L);
                } else {
                    ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable(synchActivity));
                }
                return;
            case 2:
                CoinEditorBase editor = (CoinEditorBase) owner;
                // Removal is by index, so the coins after it shift down one place; the removed
                // coin is then dropped from each bookmark set's favorites by rowId and passed with
                // the editor to UiTaskRunnable on the executor.
                Verse coin = editor.currentCountry.pages.remove(editor.coinIndex);
                Iterator<Bookmark> it = AppState.app.catalogSets.iterator();
                while (it.hasNext()) {
                    it.next().favorites.remove(coin.rowId);
                }
                ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(editor, coin));
                return;
            case 3:
                AbstractFilterActivity filterActivity = (AbstractFilterActivity) owner;
                filterActivity.clearFields();
                return;
            case 4:
                MascheraColoriApp mascheraColoriApp = (MascheraColoriApp) owner;
                mascheraColoriApp.table.removeAllViews();
                // Rebuilds the palette table from scratch: a header row from the palette_list
                // array, then one row per palette parsed from the string PaletteUtils builds for
                // this screen; soloPalette is set afterwards.
                mascheraColoriApp.table.addView(mascheraColoriApp.createHeaderRow(mascheraColoriApp.getResources().getStringArray(R.array.palette_list), 0, mascheraColoriApp), AppUtils.tableLayoutParams);
                Iterator<KeyedIndices> it2 = PaletteUtils.parsePalettes(PaletteUtils.buildPaletteString(mascheraColoriApp)).iterator();
                while (it2.hasNext()) {
                    KeyedIndices kr = it2.next();
                    mascheraColoriApp.addPaletteRow(kr.key, kr.indices);
                }
                mascheraColoriApp.soloPalette = true;
                d.cancel();
                return;
            case 5:
                ((MascheraNazione) owner).pendingRow = null;
                d.cancel();
                return;
            case 6:
                View view = (View) owner;

                // The clicked view carries the front ImageView and the rear id as a String in its
                // tags; the image clears at once and ClearItemTask gets the parsed id, and a
                // non-numeric tag makes Integer.parseInt throw NumberFormatException.
                ImageView front = (ImageView) view.getTag(R.id.layConfCoinWFront);
                front.setImageDrawable(null);
                int wantedId = Integer.parseInt((String) view.getTag(R.id.layConfCoinWRear));
                ((ThreadPoolExecutor) AppState.executor.value).execute(new ClearItemTask(wantedId));
                return;
            default:
                // The default branch serves kind 7, the MascheraSchede owner.
                MascheraSchede schede = (MascheraSchede) owner;
                ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable(schede));
                return;
        }
    }

    //kind=1
    public DialogClickHandler(MascheraSynch owner) {
        this.kind = 1;
        this.owner = owner;
    }

    //kind=6
    public DialogClickHandler(View owner) {
        this.kind = 6;
        this.owner = owner;
    }

    //kind=0
    public DialogClickHandler(DiscardGuard owner) {
        this.kind = 0;
        this.owner = owner;
    }

    //kind=2
    public DialogClickHandler(CoinEditorBase owner) {
        this.kind = 2;
        this.owner = owner;
    }

    //kind=3
    public DialogClickHandler(AbstractFilterActivity owner) {
        this.kind = 3;
        this.owner = owner;
    }

    //kind=4
    public DialogClickHandler(MascheraColoriApp owner) {
        this.kind = 4;
        this.owner = owner;
    }

    //kind=5
    public DialogClickHandler(MascheraNazione owner) {
        this.kind = 5;
        this.owner = owner;
    }

    //kind=7
    public DialogClickHandler(MascheraSchede owner) {
        this.kind = 7;
        this.owner = owner;
    }
}
