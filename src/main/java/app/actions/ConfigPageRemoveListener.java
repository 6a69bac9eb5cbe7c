/*
 * Moves an entry between the two lists of one pair on the config page when it is removed from a
 * drag-sort list. The flags choose the pair just as ConfigPageDragListener does: both true selects
 * the wanted front adapters, primary alone the front ones, secondary alone the wanted rear ones,
 * and neither the rear ones.
 */
package app.actions;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

public final class ConfigPageRemoveListener implements DragSortListView.RemoveListener {

    public final int mode;
    public final MascheraDialogConfigPage page;
    public final boolean primary;
    public final boolean secondary;

    public ConfigPageRemoveListener(MascheraDialogConfigPage page, boolean primary, boolean secondary, int mode) {
        this.mode = mode;
        this.page = page;
        this.primary = primary;
        this.secondary = secondary;
    }

    //remove
    // mode 0 moves the item from the left list to the right one, any other mode the other way round
    @Override
    public void remove(int index) {
        switch (mode) {
            case 0:
                // The source adapter comes first and the target second; the default branch passes
                // the same two expressions in swapped order, which reverses the direction of the
                // move.
                page.transferItem(
                    primary ? secondary ? page.wantedFrontRemoveAdapter : page.frontRemoveAdapter : secondary ? page.wantedRearRemoveAdapter : page.rearRemoveAdapter,
                    primary ? secondary ? page.wantedFrontAddAdapter : page.frontAddAdapter : secondary ? page.wantedRearAddAdapter : page.rearAddAdapter,
                    index);
                return;
            default:
                page.transferItem(
                    primary ? secondary ? page.wantedFrontAddAdapter : page.frontAddAdapter : secondary ? page.wantedRearAddAdapter : page.rearAddAdapter,
                    primary ? secondary ? page.wantedFrontRemoveAdapter : page.frontRemoveAdapter : secondary ? page.wantedRearRemoveAdapter : page.rearRemoveAdapter,
                    index);
                return;
        }
    }

}
