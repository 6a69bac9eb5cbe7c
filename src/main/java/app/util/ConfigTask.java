/*
 * Runs one of four jobs for the config screen, chosen by kind. Kind 0 shows a restore-error
 * tooltip. Kinds 1 and 2 do their work on the running thread and post their results to
 * AppState.lock.handler. Any other kind checks every country page and every wanted-list entry
 * against position snapshots held by the config screen, and saves each one whose codes differ.
 * Those snapshot lists must hold one entry per item, in the same order as the iteration.
 */
package app.util;

import android.content.Context;

import app.core.CoinRepository;
import app.model.Book2;
import app.model.DefaultPage;
import app.model.Verse;
import app.stamp.StampHelper;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.UiActionRunnable;
import app.ui.tasks.TooltipUtility;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.Iterator;
import java.util.Locale;

public final class ConfigTask implements Runnable {

    public final int kind;
    public final MascheraConfig config;

    /**
     * Every branch stores the same target, so kind matters only in run.
     */
    public ConfigTask(MascheraConfig target, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                config = target;
                break;
            case 2:
                config = target;
                break;
            default:
                config = target;
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The duration is in milliseconds, so the tooltip stays for 10 seconds.
                TooltipUtility.showTooltip((Context)config, ((Context)config).getText(R.string.msg_restore_error), 10000L);
                break;

            case 1:
                try {
                    // The trimmed note text goes to sendDebugLog, and its returned string is
                    // posted in a UiTaskRunnable. On any exception the error is logged and nothing
                    // is posted.
                    String text = AppUtils.sendDebugLog((AppUtils.getTextViewTrimmed((MyEditText)config.findViewById(R.id.txtNote))));
                    AppState.lock.handler.post(new UiTaskRunnable(config, text));
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraConfig.sendDebug", e);
                }
                break;

            case 2:
                // The language code is lowercased with the default locale before the version
                // check.
                boolean[] vi = AppUtils.checkVersions(config, AppState.languageCode.toLowerCase(Locale.getDefault()));
                AppState.lock.handler.post(new UiActionRunnable(config, vi));
                break;

            default:
                // Persist items and pages whose positions changed since they were recorded
                Iterator<Book2> itc = AppState.app.countries.iterator();
                // j runs across all countries' pages, so the snapshot list is flat: countries with
                // 3 and 2 pages use entries 0 to 4.
                int j = 0;
                while (itc.hasNext()) {
                    Iterator itn = itc.next().pages.iterator();
                    while(itn.hasNext()) {
                        Verse n = (Verse)itn.next();
                        int[] pos = config.bookPositions.get(j);
                        // A change to any one of the four codes is enough to persist the item.
                        if ((n.majorCode != pos[0]) || (n.minorCode != pos[1]) || (n.subCode != pos[2]) || (n.variantCode != pos[3]))
                            StampHelper.persistItem(n, false);
                        j++;
                    }
                }

                // j restarts because otherPositions is a separate list indexed in wantedList
                // order.
                j = 0;
                for (DefaultPage not : AppState.app.wantedList) {
                    int[] pos = config.otherPositions.get(j);
                    if (not.majorCode != pos[0] || not.minorCode != pos[1] || not.subCode != pos[2] || not.variantCode != pos[3]) {
                        CoinRepository.save(not, false);
                    }
                    j++;
                }
        }
    }
}
