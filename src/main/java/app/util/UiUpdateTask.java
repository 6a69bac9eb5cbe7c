/*
 * Runnable whose kind, fixed by the constructor, picks one of three jobs, with arguments cast back
 * from shared fields in run(). Kind 2 fills MascheraValute's country spinner, reselects the saved
 * nation, refreshes currencies and may show a tutorial tooltip. Kind 1 loads photo bytes for
 * CoinEditActivity, then posts RefreshUiTask through AppState.lock.handler. Kind 0 cancels the
 * migration progress dialog after a restore and shows the completed tooltip when it succeeded.
 */
package app.util;

import android.view.View;

import app.actions.CoinEditActivity;
import app.legacy.migration.MigrationProgressDialog;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.handlers.AppHandlerHolder;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import app.model.CountryItem;
import app.images.BitmapLoader;

import java.util.List;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object primary;
    /**
     * Its meaning depends on kind: the tutorial flag for kind 2, the landscape flag for kind 1,
     * restore success for kind 0.
     */
    public final boolean flag;
    public final Object tertiary;


    public UiUpdateTask(MascheraValute valute, List<CountryItem> items, boolean tutorialFlag) {
        kind = 2;
        primary = valute;
        tertiary = items;
        flag = tutorialFlag;
    }

    public UiUpdateTask(CoinEditActivity editActivity, Long photoId, boolean landscapeFlag) {
        kind = 1;
        primary = editActivity;
        tertiary = photoId;
        flag = landscapeFlag;
    }

    public UiUpdateTask(MigrationProgressDialog progress, boolean success, MascheraConfig config) {
        kind = 0;
        primary = progress;
        flag = success;
        tertiary = config;
    }


    @Override
    public final void run() {
        int k = kind;
        if (k == 2) {
            MascheraValute valute = (MascheraValute) primary;
            List<CountryItem> items = (List<CountryItem>) tertiary;
            boolean tutorialFlag = flag;
            valute.countrySpinner.setAdapter(new TintedListAdapter(valute, R.layout.spinner_big_layout, items));
            valute.countrySpinner.setSelection(0);
            if (valute.nation != null) {
                // select the saved nation, if it is in the list
                for (int pos = valute.countrySpinner.getCount() - 1; pos >= 0; pos--) {
                    // The scan runs from the last position down and stops at the first match, so
                    // with repeated codes the highest position wins; with no match, position 0
                    // stays selected.
                    CountryItem item = (CountryItem) valute.countrySpinner.getItemAtPosition(pos);
                    if (item.codice.equals(valute.nation)) {
                        valute.countrySpinner.setSelection(pos);
                        break;
                    }
                }
            }
            valute.refreshCurrencies();
            if (tutorialFlag) {
                int textId;
                View anchorView;
                // An empty country list anchors the tutorial on the download button. Otherwise a
                // tooltip appears on the OK button only when valute.tutorial is set; if not,
                // nothing is shown.
                if (valute.countrySpinner.getAdapter().getCount() == 0) {
                    textId = R.string.tutorial_historical_currencies;
                    anchorView = valute.findViewById(R.id.btnDownloadCurrencies);
                } else if (valute.tutorial) {
                    textId = R.string.tutorial_historical_currencies_ok;
                    anchorView = valute.findViewById(R.id.btnOkCurrencies);
                } else {
                    return;
                }
                CharSequence text = valute.getString(textId);
                TooltipUtility.showViewTooltip(valute, anchorView, text);
            }
        } else if (k == 1) {
            CoinEditActivity editActivity = (CoinEditActivity) primary;
            Long photoId = (Long) tertiary;
            boolean landscapeFlag = flag;
            // The bytes are set before RefreshUiTask is posted, so the refresh sees them.
            editActivity.photoBytes = BitmapLoader.loadBytes(photoId, landscapeFlag);
            AppHandlerHolder holder = AppState.lock;
            Runnable task = new RefreshUiTask(editActivity);
            holder.handler.post(task);


        } else if (k == 0) {
            MigrationProgressDialog progress = (MigrationProgressDialog) primary;
            boolean success = flag;
            MascheraConfig config = (MascheraConfig) tertiary;

            try {
                // Cancelling and the tooltip share one try block, so a failure in either is logged
                // rather than thrown.
                progress.dialog.cancel();
                if (success) {
                    TooltipUtility.showTooltip(config, config.getText(R.string.msg_restore_completed), 5000L);
                }
            } catch (Exception ex) {
                AppUtils.logError("Error in BackupAdapter.restore", ex);
            }
        }
    }
}
