package app.actions;

import android.content.Context;
import android.os.Handler;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;

import java.util.Iterator;
import java.util.Objects;

import app.db.Database;
import app.model.Lookup;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.util.TintedListAdapter;
import app.ui.tasks.TooltipUtility;

/**
 * Mode 0 loads the nation's files off the handler and posts UI work. Mode 1 shows a confirmation
 * tooltip. Any other mode fills the file spinner.
 */
public final class BookmarkUpdateTask implements Runnable {
    public final int mode;
    public final MascheraSchede screen;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MascheraSchede mascheraSchede = this.screen;
                mascheraSchede.files = Database.instance.getCountryDao().getTagsByName(mascheraSchede.nation.sortKey);
                ((Handler) AppState.lock.handler).post(new RefreshUiTask(mascheraSchede));
                return;
            case 1:
                Context context = this.screen;
                Objects.requireNonNull(context);
                TooltipUtility.showTooltip(context, context.getText(R.string.confirm_save_bookmark), 5000);
                return;
            default:
                MascheraSchede mascheraSchede2 = this.screen;
                Iterator it = mascheraSchede2.files.iterator();
                int selection = 0;
                int savedIndex = 0;
                // Finds the index of the nation's saved file. With no saved id or no match, the
                // index falls back to 0, the first file.
                while (true) {
                    if (!it.hasNext()) {
                        savedIndex = 0;
                        break;
                    }
                    Lookup lookup = (Lookup) it.next();
                    Long savedId = mascheraSchede2.nation.lastOpened;
                    if (savedId != null && lookup.key == savedId.longValue()) {
                        break;
                    }
                    savedIndex++;
                }
                mascheraSchede2.fileSpinner.setAdapter(new TintedListAdapter(mascheraSchede2, R.layout.spinner_big_layout, mascheraSchede2.files));
                // With files present, the chosen one is selected and shown at once.
                if (mascheraSchede2.files.size() > 0) {
                    if (mascheraSchede2.nation.lastOpened != null) {
                        selection = savedIndex;
                    }
                    mascheraSchede2.fileSpinner.setSelection(selection);
                    mascheraSchede2.selectFile((Lookup) mascheraSchede2.files.get(mascheraSchede2.fileSpinner.getSelectedItemPosition()));
                    return;
                }
                // With no files, a help-styled message is shown instead. The base URL lets the
                // HTML reference drawable resources.
                mascheraSchede2.htmlView.loadDataWithBaseURL("file:///android_res/drawable/", MascheraDialogHelp.buildHtmlStyle() + mascheraSchede2.getString(R.string.noFileAvailable), "text/html", "utf-8", null);
                // 0 is View.VISIBLE and 8 is View.GONE.
                mascheraSchede2.htmlView.setVisibility(0);
                mascheraSchede2.htmlBar.setVisibility(8);
                return;
        }
    }

    public BookmarkUpdateTask(MascheraSchede mascheraSchede, int mode) {
        this.mode = mode;
        this.screen = mascheraSchede;
    }
}
