/*
 * One click listener class serves three dialogs. Each constructor stores a fixed kind and two
 * objects, and onClick casts the objects back and hands them to the matching static handler. Kind
 * 0 adds a named colour palette row once the name is known to be non-empty and unused. Kind 1
 * queues a LoadPhotoTask for a collection item on the shared executor. Kind 2 removes an
 * annotation from an adapter by id and then refreshes its table.
 */
package app.actions;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;

import adapter.CloneTableAdapter;

import app.bookconfig.CollectionConfigTable;

import entity.PocketCollectionEntity;

import app.grid.Annotation;

import app.tasks2.LoadPhotoTask;

import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;

import app.util.AppUtils;

import java.util.concurrent.ThreadPoolExecutor;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * The kind is set only by the constructors, so the two objects always have the types that
     * onClick casts them to for that kind.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(MascheraColoriApp process, EditText editName) {
        this.kind = 0;
        this.first = process;
        this.second = editName;
    }

    public ActionClickListener(CollectionConfigTable process, PocketCollectionEntity item) {
        this.kind = 1;
        this.first = process;
        this.second = item;
    }

    public ActionClickListener(CloneTableAdapter process, Annotation annotation) {
        this.kind = 2;
        this.first = process;
        this.second = annotation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                process1((MascheraColoriApp) this.first, (EditText) this.second, dialog, which);
                break;
            case 1:
                process2((CollectionConfigTable) this.first, (PocketCollectionEntity) this.second, dialog, which);
                break;
            // Any kind other than 0 or 1 lands here, and only the annotation constructor produces
            // such a kind, so this is the kind 2 path.
            default:
                process3((CloneTableAdapter) this.first, (Annotation) this.second, dialog, which);
                break;
        }
    }

    // aggiungi anteprima colori
    private static void process1(MascheraColoriApp userdata, EditText editName, DialogInterface dialog, int which) {
        String name = AppUtils.getTextViewTrimmed(editName);
        if (name.length() == 0) {
            TooltipUtility.showTooltip(userdata, userdata.getText(R.string.set_insert_name), 5000L);
        } else {
            // Child 0 of the table is skipped, so the name is compared only against rows from
            // index 1 up. The comparison ignores case, so "Blue" is rejected when a row is named
            // "blue".
            int index = 1;
            while (index < userdata.table.getChildCount()) {
                TableRow row = (TableRow) userdata.table.getChildAt(index);
                if (AppUtils.getTextViewTrimmed((MyLabel) row.getChildAt(0)).equalsIgnoreCase(name)) {
                    TooltipUtility.showTooltip(userdata, userdata.getText(R.string.set_name_exists), 5000L);
                    return;
                }
                index++;
            }
            // This is reached only when no row matched. It adds the new row with the screen's
            // current colours and marks soloPalette.
            userdata.addPaletteRow(name, userdata.currentColors);
            userdata.soloPalette = true;
        }
    }

    private static void process2(CollectionConfigTable userdata, PocketCollectionEntity item, DialogInterface dialogInterface, int i) {
        ((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(userdata, item));
    }

    // togli annotazione
    private static void process3(CloneTableAdapter userdata, Annotation annotation, DialogInterface dialogInterface, int i) {
        for (Annotation item : userdata.rows) {
            // A match is found by id, not by object identity. The break stops the for-each right
            // after the remove, because continuing to iterate a list that was just modified can
            // throw ConcurrentModificationException.
            if (item.id == annotation.id) {
                userdata.rows.remove(item);
                break;
            }
        }
        // The refresh and notification run even when no row had a matching id.
        userdata.tableView.refresh();
        userdata.observable.notifyChanged();
    }
}
