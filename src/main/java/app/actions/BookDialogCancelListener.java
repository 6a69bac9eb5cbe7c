package app.actions;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;

/**
 * A shared stateless instance. Any button only cancels the dialog.
 */
public final class BookDialogCancelListener implements DialogInterface.OnClickListener {
    public static final BookDialogCancelListener INSTANCE = new BookDialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int pageLimit = MascheraDialogBook.PageListAdapter.ZERO;
        dialogInterface.cancel();
    }
}
