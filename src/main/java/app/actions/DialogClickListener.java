/*
 * One click listener class serves seven dialogs. Each constructor fixes a kind and stores two
 * objects, and onClick casts them back and calls the matching static handler. The handlers jump to
 * an entered page, rename the selected palette row, and delete a page from a book dialog while
 * keeping its tag list in step. They also launch an image picker for a flag and queue background
 * tasks that create a collection or act on an exchange name. The last handler instantiates a
 * camera filter by class name.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIngrandimento;

import app.bookconfig.CollectionConfigTable;

import app.tasks2.UiTaskRunnable;

import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;

import app.util.AppUtils;

import com.otaliastudios.cameraview.filter.Filter;

import java.util.concurrent.ThreadPoolExecutor;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The kind is set only by the constructors and keeps the casts in onClick consistent with the
     * stored objects.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DialogClickListener(BasePdfActivity process, EditText editPage) {
        this.kind = 0;
        this.first = process;
        this.second = editPage;
    }

    public DialogClickListener(MascheraColoriApp process, EditText editName) {
        this.kind = 1;
        this.first = process;
        this.second = editName;
    }

    public DialogClickListener(MascheraDialogBook.PageListAdapter process, View view) {
        this.kind = 2;
        this.first = process;
        this.second = view;
    }

    public DialogClickListener(MascheraNazione process, View flag) {
        this.kind = 3;
        this.first = process;
        this.second = flag;
    }

    public DialogClickListener(CollectionConfigTable process, MyEditText name) {
        this.kind = 4;
        this.first = process;
        this.second = name;
    }

    public DialogClickListener(MascheraExchange process, MyEditText name) {
        this.kind = 5;
        this.first = process;
        this.second = name;
    }

    public DialogClickListener(MascheraIngrandimento process, String[] filters) {
        this.kind = 6;
        this.first = process;
        this.second = filters;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                process1((BasePdfActivity) this.first, (EditText) this.second, dialogInterface, i);
                break;
            case 1:
                process2((MascheraColoriApp) this.first, (EditText) this.second, dialogInterface, i);
                break;
            case 2:
                process3((MascheraDialogBook.PageListAdapter) this.first,(View) this.second, dialogInterface, i);
                break;
            case 3:
                process4((MascheraNazione) this.first,(View) this.second, dialogInterface, i);
                break;
            case 4:
                process5((CollectionConfigTable) this.first,(MyEditText) this.second, dialogInterface, i);
                break;
            case 5:
                process6((MascheraExchange) this.first,(MyEditText) this.second, dialogInterface, i);
                break;
            // Every kind above 5 comes here, and only the MascheraIngrandimento constructor sets
            // kind 6.
            default:
                process7((MascheraIngrandimento) this.first,(String[]) this.second, dialogInterface, i);
                break;
        }
    }

    private static void process1(BasePdfActivity process, EditText pageID, DialogInterface dialog, int i) {
        // The entered page is 1-based. parseInt throws NumberFormatException on empty or
        // non-numeric text, and such input is ignored.
        int page;
        try {
            page = Integer.parseInt(AppUtils.getTextViewTrimmed(pageID));
        } catch (NumberFormatException e) {
            return;
        }
        // Accepts 1 to count and shows index page-1. For example, with 10 pages, input 3 shows
        // item 2 and inputs from 1 to 10 are accepted.
        if (page > 0 && page <= process.pdfView.getAdapter().getCount()) {
            process.pdfView.setCurrentItem(page - 1, true);
            process.pageSeekBar.setProgress(page - 1);
        }
    }

    // aggiungi anteprima colori
    private static void process2(MascheraColoriApp process, EditText editName, DialogInterface dialog, int which) {
        String name = AppUtils.getTextViewTrimmed(editName);
        if (name.length() == 0) {
            TooltipUtility.showTooltip(process, process.getText(R.string.set_insert_name), 5000L);
        } else {
            // As when adding a palette, row 0 is skipped and names are compared ignoring case.
            int index = 1;
            while (index < process.table.getChildCount()) {
                TableRow row = (TableRow) process.table.getChildAt(index);
                if (AppUtils.getTextViewTrimmed((MyLabel) row.getChildAt(0)).equalsIgnoreCase(name)) {
                    TooltipUtility.showTooltip(process, process.getText(R.string.set_name_exists), 5000L);
                    return;
                }
                index++;
            }
            ((MyLabel) process.selectedRow.getChildAt(0)).setText(name);
            process.soloPalette = true;
        }
    }

    private static void process3(MascheraDialogBook.PageListAdapter delegate, View delButton, DialogInterface dialog, int i) {
        // The delete button's tag must hold the page position as an Integer, otherwise the cast
        // throws.
        int index = (int) delButton.getTag();
        delegate.pages.remove(index);
        if (delegate.owner.bookStringTag != null) {    // aggiorna rowTag
            // The index is translated through indexOfPage before it is used on bookStringTag.tags.
            index = MascheraDialogBook.indexOfPage(delegate.owner, index);
            // A tag equal to ' ' becomes 'D' and keeps its slot. Any other tag is removed, which
            // shifts later tags down by one. For example, tags [' ', 'X'] with index 1 become ['
            // '], and with index 0 they become ['D', 'X'].
            if (((Character) delegate.owner.bookStringTag.tags.get(index)).charValue() == ' ') {
                delegate.owner.bookStringTag.tags.set(index, 'D');
            } else {
                delegate.owner.bookStringTag.tags.remove(index);
            }
        }
        ((MascheraDialogBook.PageListAdapter) delegate.owner.pagesSpinner.getAdapter()).notifyDataSetChanged();
        AppUtils.setImageButtonEnabled(delegate.owner.okButton, true);
        dialog.cancel();
    }

    private static void process4(MascheraNazione process, View flag, DialogInterface dialogInterface, int i) {
        Intent intentOpen = new Intent("android.intent.action.OPEN_DOCUMENT");
        // The imgFlag3 view requests a GIF, and any other view requests a PNG.
        intentOpen.setType("image/" + ((flag.getId() == R.id.imgFlag3) ? "gif" : "png"));
        // The clicked flag is recorded before launch: imgFlag2 gives 204, imgFlag1 gives 205, and
        // anything else gives 206.
        process.savedState = (flag.getId() == R.id.imgFlag2) ? 204 : ((flag.getId() == R.id.imgFlag1) ? 205 : 206);
        process.resultLauncher.launch(intentOpen, null);
        dialogInterface.cancel();
    }

    private static void process5(CollectionConfigTable process, MyEditText text, DialogInterface dialogInterface, int i) {
        String name = AppUtils.getTextViewTrimmed(text);
        if (name.length() == 0) {
            // An empty name only shows a toast, and no task is queued.
            AppUtils.showShortToast(process.config, R.string.config_name_empty);
            return;
        }
        // The catch only covers queuing the task, for example a cast or a rejection by the
        // executor. Failures inside UiTaskRunnable happen on a pool thread and do not reach it.
        try {
            ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(process, name));
        } catch (Exception e) {
            AppUtils.showShortToast(process.config, R.string.config_error_creating_collection);
        }
    }

    private static void process6(MascheraExchange process, MyEditText editName, DialogInterface dialog, int which) {
        // The trimmed name goes to the task without an emptiness check. The task runs on the
        // shared pool, off the calling thread.
        String name = AppUtils.getTextViewTrimmed(editName);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(process, name));
    }

    private static void process7(MascheraIngrandimento process, String[] filters, DialogInterface dialog, int which) {
        try {
            // which is the picked position, so filters[which] must name a cameraview Filter class with
            // a public no-arg constructor. Any failure is only logged, and the current filter
            // stays.
            Filter filter = (Filter) Class.forName(filters[which]).newInstance();
            // The camera's filter changes only when the class was found and instantiated.
            process.cameraView.setFilter(filter);
        }
        catch (Exception ex) {
            AppUtils.logError("Errore in MascheraIngrandimento: ", ex);
        }
    }
}
