/*
 * Runs one of six jobs, chosen by the constructor used, each fixing kind and the target that run()
 * casts back. Kinds 0 and 3 fetch a value from CurrencyRepository and post BackgroundTask kind 0
 * or 3 to AppState.lock.handler to apply it, passing index along. Kinds 1, 2, 4 and 5 act directly
 * on their target. Kind 2 rebuilds a coin editor's gallery, may show a support dialog, may play a
 * sound and disables saving; kind 4 stores an icon from a Bundle into matching books; kind 5
 * reselects a spinner group and reloads.
 */
package app.ui.tasks;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMappa;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;

import app.map.LoadingDialogController;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ClickHandler;
import app.util.CoinGalleryAdapter;

import app.actions.CoinEditorBase;
import app.actions.ResetConfirmListener;
import app.actions.ResetSettingsListener;

import app.model.Book;

import ads.network.AdsLog;
import ads.network.CurrencyRepository;

public final class UiTask implements Runnable {
    /** Selects which of the merged tasks {@link #run()} performs. */
    public final int kind;
    public final Object target;
    /**
     * Per kind: the menu title id (0), a progress increment (1), a mode where only 2 enables the
     * support check (2), a value handed on to BackgroundTask kind 3 (3), a bookNumber to match
     * (4), or a spinner position (5).
     */
    public final int index;

    public UiTask(final LoadingDialogController target, final int index) {
        this.kind = 1;
        this.target = target;
        this.index = index;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                final BasicMenuActivity target = (BasicMenuActivity) this.target;
                final int field = this.index;

                // The lookup runs here and its result is posted as BackgroundTask kind 0, with
                // index as the menu entry. A null result makes that task show a tooltip instead of
                // launching, for the flag game too.
                final String c = CurrencyRepository.getLastValuteValue();
                AppState.lock.handler.post(new BackgroundTask(target, c, field));
                break;
            case 1:
                final LoadingDialogController controller = (LoadingDialogController) this.target;
                // Adds to the progress rather than setting it, so repeated posts accumulate: three
                // posts of 10 move it by 30.
                controller.progressDialog.incrementProgressBy(index);
                break;
            case 2:
                final CoinEditorBase target3 = (CoinEditorBase) this.target;
                final int index3 = this.index;

                // Only runs for index 2. Once the extra code reaches 10, the dialog is shown on
                // every such run. Below 10, operation 1 of setExtraCode advances the code by one.
                if (index3 == 2 && PocketApplication.extraEnabled) {
                    if (AppConfig.getExtraCode() >= 10) {
                        // The dialog cannot be cancelled with back, only closed by one of its
                        // three buttons, each wired to its own listener.
                        new AlertDialog.Builder(target3).setMessage(target3.getResources().getString(R.string.support_me, target3.getString(R.string.app_name))).setCancelable(false).setPositiveButton(target3.getString(R.string.yes), new ClickHandler(target3)).setNegativeButton(target3.getString(R.string.no), ResetSettingsListener.INSTANCE).setNeutralButton(target3.getString(R.string.after), ResetConfirmListener.INSTANCE).show();
                    } else {
                        AppConfig.setExtraCode(1);
                    }
                }

                // The compact layout is used unless expandState is exactly 1; the new adapter is
                // also kept in coinAdapter, so later code works on this same instance.
                target3.coinGallery.setAdapter((target3.coinAdapter = new CoinGalleryAdapter<>(target3, target3.currentCountry.pages, target3.expandState != 1 ? target3.compactLayout : target3.expandedLayout, false)));
                // Runs after the adapter is set, so the selection applies to the new adapter's
                // items.
                target3.selectCoinById(target3.currentCoin.rowId);

                if (target3.tooltipsEnabled) {
                    TooltipUtility.showViewTooltip(target3, target3.coinGallery, target3.getString(R.string.tutorial_ins_coin_details));
                }
                target3.setToolTipMode(false);

                if ("1".equals(AppConfig.getSetting("CHECKSOUND"))) {
                    // Plays only when CHECKSOUND is exactly "1"; the completion listener releases
                    // the player once playback ends.
                    final MediaPlayer create = MediaPlayer.create(target3, R.raw.coin_drop);
                    create.start();
                    create.setOnCompletionListener(MediaPlayer::release);
                }

                // Every run of this kind ends with the save button disabled, whichever branches
                // ran above.
                AppUtils.setImageButtonEnabled(target3.saveButton, false);
                break;
            case 3:
                final MascheraDialogMappa dialog = (MascheraDialogMappa) this.target;

                // The name lookup happens here, while the dialog text is set by BackgroundTask
                // kind 3 with index unchanged, so -1 there yields the not-yet-identified text.
                final String currencyName = CurrencyRepository.getCurrencyName(dialog.countryCode);
                AppState.lock.handler.post(new BackgroundTask(dialog, index, currencyName));
                break;
            case 4:
                final Bundle bundle = (Bundle) this.target;

                // Every book whose bookNumber equals index is updated and saved, so duplicates all
                // get the same icon bytes; with no match nothing is saved.
                for (final Book b : AppConfig.materialRules) {
                    if (b.bookNumber == index) {
                        b.icon = bundle.getByteArray("CONTENT_IMG_FOR_SET");

                        AdsLog.saveBooks(b);
                    }
                }
                break;
            case 5:
                final MascheraCodici mascheraCodici = (MascheraCodici) this.target;
                final int selection = this.index;
                mascheraCodici.groupSpinner.setSelection(selection);
                mascheraCodici.loadData();
                break;
        }
    }

    /**
     * Kind 4: target is the Bundle whose CONTENT_IMG_FOR_SET bytes become the icon.
     */
    public UiTask(final int index, final Bundle target) {
        this.kind = 4;
        this.index = index;
        this.target = target;
    }

    public UiTask(final MascheraDialogMappa target, final int index) {
        this.kind = 3;
        this.target = target;
        this.index = index;
    }

    public UiTask(final MascheraCodici target, final int index) {
        this.kind = 5;
        this.target = target;
        this.index = index;
    }

    public UiTask(final BasicMenuActivity target, final int index) {
        this.kind = 0;
        this.target = target;
        this.index = index;
    }

    /**
     * Kind 2: only index 2 runs the support dialog check.
     */
    public UiTask(final CoinEditorBase target, final int index) {
        this.kind = 2;
        this.target = target;
        this.index = index;
    }
}
