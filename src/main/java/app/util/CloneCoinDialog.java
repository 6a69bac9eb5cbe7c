/*
 * Carries out a clone or reselect request for one coin. CoinActionHandler builds it with action id
 * 9 or 10 and calls requestClose from the DiscardGuard base; doClose does the work and is also
 * what DialogClickHandler's kind-0 path calls before cancelling its dialog.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import it.dv.pocket.engine.gui.maschere.MascheraClonazione;

import app.actions.CoinEditorBase;
import app.core.WireReader;
import app.model.Verse;
import app.ui.tasks.BasicMenuActivity;

public class CloneCoinDialog extends DiscardGuard {
    public final int mode;
    public final CoinEditorBase activity;
    public final Verse coin;
    public final BasicMenuActivity source;

    public CloneCoinDialog(Context ctx, int mode, CoinEditorBase activity, Verse coin, BasicMenuActivity source) {
        super(ctx);
        this.mode = mode;
        this.activity = activity;
        this.coin = coin;
        this.source = source;
    }

    // mode 9 reselects the coin in place, any other mode opens the clone screen
    @Override
    public void doClose() {
        if (mode != 9) {
            Bundle b = new Bundle();
            b.putSerializable("moneta", coin);
            // Request code 109 goes with the source's activityLauncher, so the clone screen's
            // result returns to the source, which the cast requires to be a CoinEditorBase.
            WireReader.startActivityForResultWithZoom(MascheraClonazione.class, b, source, ((CoinEditorBase) source).activityLauncher, 109);
        } else {
            activity.selectCoin(-1, true);
            activity.bindCoin(coin);
        }
    }
}
