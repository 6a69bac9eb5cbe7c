/*
 * Dialog button handler that hands its stored position back to the position dialog, then clears
 * the four position codes of the matching wanted-list entry and cancels the dialog.
 */
package app.actions;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;

import app.model.Verse;
import app.ui.tasks.AppState;

public final class PositionResetClickListener implements DialogInterface.OnClickListener {

    public final MascheraDialogPosizione dialog;
    public final int position;
    public final Verse item;

    public PositionResetClickListener(MascheraDialogPosizione dialog, int position, Verse item) {
        this.dialog = dialog;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        dialog.returnPosition(position);
        // Entries are matched by row id and the loop stops at the first match, so a later entry
        // with the same id keeps its codes; if nothing matches, nothing is cleared.
        for (Verse pageInfo : AppState.app.wantedList) {
            if (pageInfo.rowId == item.rowId) {
                pageInfo.majorCode = 0;
                pageInfo.minorCode = 0;
                pageInfo.subCode = 0;
                pageInfo.variantCode = 0;
                break;
            }
        }
        arg0.cancel();
    }

}
