/*
 * Routes a dialog button press to one of nine actions, picked by the constructor that built the
 * handler. Each constructor stores its target and a kind code from 0 to 8, and onClick casts
 * target back to that type and acts on it. The pressed button index is ignored, so each instance
 * performs one fixed action whichever button it is attached to. The actions update shared app
 * state such as AppConfig and AppState, edit the target's views, or call a method on the target.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TableLayout;

import app.actions.AbstractFilterActivity;
import app.actions.BookmarkDeleteTask;
import app.actions.CoinEditorBase;
import app.actions.SearchFilterActivity;
import app.filter.ColorPickerDialog;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;

import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Dialog click listener whose action depends on the kind of target it was created for.
 */
public final class ClickHandler implements DialogInterface.OnClickListener {

    /**
     * The kind code is set only by the constructors, and each one has a case in onClick; a code
     * without a case would make the press do nothing.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(AbstractFilterActivity target) {
        kind = 4;
        this.target = target;
    }

    public ClickHandler(CoinEditorBase target) {
        kind = 3;
        this.target = target;
    }

    public ClickHandler(SearchFilterActivity target) {
        kind = 2;
        this.target = target;
    }

    public ClickHandler(DiscardGuard target) {
        kind = 0;
        this.target = target;
    }

    public ClickHandler(MascheraFeedback target) {
        kind = 8;
        this.target = target;
    }

    public ClickHandler(MascheraDownload target) {
        kind = 7;
        this.target = target;
    }

    public ClickHandler(MascheraDialogConfigColnect target) {
        kind = 6;
        this.target = target;
    }

    public ClickHandler(MascheraColoriApp target) {
        kind = 5;
        this.target = target;
    }

    public ClickHandler(ColorPickerDialog target) {
        kind = 1;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((DiscardGuard)target).onDiscard();
                dialog.cancel();
                break;

            case 1:
                ColorPickerDialog colorDlg = (ColorPickerDialog)target;
                // With no listener the pick is dropped. HSVToColor gives an opaque color, so hsv
                // {0, 1, 1} becomes 0xFFFF0000.
                if (colorDlg.listener != null)
                    colorDlg.listener.onColorSelected(Color.HSVToColor(colorDlg.hsv));
                break;

            case 2:
                SearchFilterActivity filterActivity = (SearchFilterActivity)target;
                // Saved-search entries sit one below their spinner position, so selecting spinner
                // item 3 removes criteria entry 2. The list is saved before the spinner is
                // rebuilt, and then the country button is disabled.
                AppConfig.searchCriteria.remove(filterActivity.savedSearchSpinner.getSelectedItemPosition() - 1);
                AppConfig.saveSearchCriteria();
                filterActivity.refreshSavedSearches(null);
                AppUtils.setImageButtonEnabled(filterActivity.countryButton, false);
                break;

            case 3:
                CoinEditorBase cb = (CoinEditorBase)target;
                // Extra features are switched off and extra code 2 is recorded before the store
                // page for the package named by AppState.currentName is opened.
                PocketApplication.extraEnabled = false;
                AppConfig.setExtraCode(2);
                try {
                    cb.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppState.currentName)));
                } catch (ActivityNotFoundException e) {
                    // If no installed app handles the market: scheme, the same page is opened as a
                    // web URL instead.
                    cb.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AppState.currentName)));
                }
                dialog.cancel();
                break;

            case 4:
                ((ThreadPoolExecutor) AppState.executor.value).execute(new BookmarkDeleteTask((AbstractFilterActivity)target, 0));
                break;

            case 5:
                MascheraColoriApp colorsActivity = (MascheraColoriApp)target;
                // selectedRow must be set and must sit directly in a TableLayout. It is detached
                // and cleared, and soloPalette is raised.
                TableLayout tab = (TableLayout)colorsActivity.selectedRow.getParent();
                tab.removeView(colorsActivity.selectedRow);
                colorsActivity.soloPalette = true;
                colorsActivity.selectedRow = null;
                dialog.cancel();
                break;

            case 6:
                MascheraDialogConfigColnect configColnect = (MascheraDialogConfigColnect)target;
                tab = (TableLayout)configColnect.pendingDeleteRow.getParent();
                tab.removeView(configColnect.pendingDeleteRow);
                configColnect.pendingDeleteRow = null;
                // Once the row is removed, the save button is enabled.
                AppUtils.setImageButtonEnabled(configColnect.saveButton, true);
                dialog.cancel();
                break;

            case 7:
                ((MascheraDownload)target).confirmDownload();
                dialog.cancel();
                break;

            case 8:
                ((MascheraFeedback)target).sendFeedback();
                dialog.cancel();
                break;
        }
    }
}
