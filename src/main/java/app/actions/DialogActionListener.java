/*
 * One dialog click listener serves three dialogs. Each constructor fixes kind and stores its three
 * arguments in the untyped fields target, view and source, and onClick casts them back for that
 * kind. Kind 0 writes an edited page text and enables OK. Kind 1 applies imported periods and
 * sub-countries to a nation screen and closes the dialog. Kind 2 validates a new collection name
 * and creates it on the shared executor, or shows an error toast.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import app.bookconfig.CollectionConfigTable;
import entity.PocketCollectionEntity;
import app.tasks.PostedTask;
import app.ui.tasks.AppState;
import app.util.AppUtils;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Each constructor sets it to 0, 1 or 2, and the field types
     * below depend on it.
     */
    public final int kind;
    public final Object target;
    public final Object view;
    public final Object source;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MascheraConfig toastContext;
        int messageRes;
        switch (this.kind) {
            case 0:
                MascheraDialogBook.PageListAdapter pageListAdapter = (MascheraDialogBook.PageListAdapter) this.target;
                View view = (View) this.view;
                EditText editText = (EditText) this.source;
                Objects.requireNonNull(pageListAdapter);
                // The clicked row's view tag must be an Integer index into pages. The trimmed text
                // replaces that page's text, and the spinner adapter is then refreshed so the new
                // text appears.
                pageListAdapter.pages.get(((Integer) view.getTag()).intValue()).text = AppUtils.getTextViewTrimmed(editText);
                ((MascheraDialogBook.PageListAdapter) pageListAdapter.owner.pagesSpinner.getAdapter()).notifyDataSetChanged();
                AppUtils.setImageButtonEnabled(pageListAdapter.owner.okButton, true);
                return;
            case 1:
                MascheraNazione mascheraNazione = (MascheraNazione) this.target;
                List periods = (List) this.view;
                List subCountries = (List) this.source;
                mascheraNazione.fillFromImport(periods, subCountries);
                boolean enabled = true;
                // The save button is enabled only when the nation screen is not read-only.
                if (mascheraNazione.readOnly) {
                    enabled = false;
                }
                AppUtils.setImageButtonEnabled(mascheraNazione.saveButton, enabled);
                dialogInterface.cancel();
                return;
            case 2:
                CollectionConfigTable collectionConfigTable = (CollectionConfigTable) this.target;
                MyEditText nameEdit = (MyEditText) this.view;
                PocketCollectionEntity taskCallback = (PocketCollectionEntity) this.source;
                Objects.requireNonNull(collectionConfigTable);
                String textViewTrimmed = AppUtils.getTextViewTrimmed(nameEdit);
                // A name that is empty after trimming is refused with a toast, and no task is
                // submitted.
                if (textViewTrimmed.length() == 0) {
                    toastContext = collectionConfigTable.config;
                    messageRes = R.string.config_name_empty;
                } else {
                    // ThreadPoolExecutor.execute throws when it cannot accept the task. Any such
                    // exception becomes the "error creating collection" toast and is not rethrown.
                    try {
                        ((ThreadPoolExecutor) AppState.executor.value).execute(new PostedTask(collectionConfigTable, textViewTrimmed, taskCallback));
                        return;
                    } catch (Exception e) {
                        toastContext = collectionConfigTable.config;
                        messageRes = R.string.config_error_creating_collection;
                    }
                }
                AppUtils.showShortToast(toastContext, messageRes);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 0: the page adapter, the row view whose tag holds the page index, and the editor
     * holding the new text.
     */
    public DialogActionListener(MascheraDialogBook.PageListAdapter pageListAdapter, View view, EditText editText) {
        this.kind = 0;
        this.target = pageListAdapter;
        this.view = view;
        this.source = editText;
    }

    /**
     * Kind 1: the nation screen plus the imported period and sub-country lists passed to
     * fillFromImport.
     */
    public DialogActionListener(MascheraNazione mascheraNazione, List periods, List subCountries) {
        this.kind = 1;
        this.target = mascheraNazione;
        this.view = periods;
        this.source = subCountries;
    }

    /**
     * Kind 2: the collection config table, the name editor, and the entity handed on to
     * PostedTask.
     */
    public DialogActionListener(CollectionConfigTable collectionConfigTable, MyEditText myEditText, PocketCollectionEntity taskCallback) {
        this.kind = 2;
        this.target = collectionConfigTable;
        this.view = myEditText;
        this.source = taskCallback;
    }
}
