/*
 * Runnable with three modes, picked by the constructor's mode argument. Mode 0 loads the tag
 * lookups for the screen's nation by its sortKey and posts a RefreshUiTask to the AppState.lock
 * handler. Mode 1 shows a save-confirmation tooltip for 5000 ms. Any other mode fills the file
 * spinner from screen.files and preselects the last opened file, or shows a "no file" HTML page
 * when the list is empty.
 */
package app.actions;

import android.content.Context;
import android.view.View;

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

public final class BookmarkUpdateTask implements Runnable {
    public final int mode;
    public final MascheraSchede screen;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                screen.files = Database.instance.getCountryDao().getTagsByName(screen.nation.sortKey);
                AppState.lock.handler.post(new RefreshUiTask(screen));
                return;
            case 1:
                Context context = this.screen;
                Objects.requireNonNull(context);
                TooltipUtility.showTooltip(context, context.getText(R.string.confirm_save_bookmark), 5000);
                return;
            default:
                // Finds the index of the lookup whose key equals nation.lastOpened. With keys [4,
                // 9, 12] and lastOpened 9 the loop stops at savedIndex 1. If nothing matches, or
                // lastOpened is null, the index resets to 0.
                Iterator it = screen.files.iterator();
                int selection = 0;
                int savedIndex = 0;
                while (true) {
                    if (!it.hasNext()) {
                        savedIndex = 0;
                        break;
                    }
                    Lookup lookup = (Lookup) it.next();
                    Long savedId = screen.nation.lastOpened;
                    if (savedId != null && lookup.key == savedId.longValue()) {
                        break;
                    }
                    savedIndex++;
                }
                screen.fileSpinner.setAdapter(new TintedListAdapter(screen, R.layout.spinner_big_layout, screen.files));
                if (screen.files.size() > 0) {
                    // Selection stays 0 unless a last-opened id is stored, so an empty bookmark
                    // falls back to the first file.
                    if (screen.nation.lastOpened != null) {
                        selection = savedIndex;
                    }
                    screen.fileSpinner.setSelection(selection);
                    // Reads the spinner's position back after setSelection, so selectFile gets the
                    // same entry the spinner shows.
                    screen.selectFile(screen.files.get(screen.fileSpinner.getSelectedItemPosition()));
                    return;
                }
                // An empty list reaches this point. The message is wrapped in the help screen's
                // HTML style and shown in htmlView, and htmlBar is hidden.
                screen.htmlView.loadDataWithBaseURL("file:///android_res/drawable/", MascheraDialogHelp.buildHtmlStyle() + screen.getString(R.string.noFileAvailable), "text/html", "utf-8", null);
                screen.htmlView.setVisibility(View.VISIBLE);
                screen.htmlBar.setVisibility(View.GONE);
                return;
        }
    }

    public BookmarkUpdateTask(MascheraSchede screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }
}
