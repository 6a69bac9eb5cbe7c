/*
 * Reorders an entry within one of the config page's drag-sort lists when it is dropped. The two
 * flags pick the list pair: both true gives the wanted front lists, primary alone the front lists,
 * secondary alone the wanted rear lists, and neither the rear lists. Mode 0 uses the Remove
 * adapter of that pair, and any other mode uses the Add adapter.
 */
package app.actions;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

public final class ConfigPageDragListener implements DragSortListView.DropListener {

    public final int mode;
    public final MascheraDialogConfigPage page;
    public final boolean primary;
    public final boolean secondary;

    public ConfigPageDragListener(MascheraDialogConfigPage page, boolean primary, boolean secondary, int mode) {
        this.mode = mode;
        this.page = page;
        this.primary = primary;
        this.secondary = secondary;
    }

    // mode 0 works on the left lists, any other mode on the right ones
    @Override
    public void drop(int from, int to) {
        switch (mode) {
            case 0:
                page.moveItem(primary ? secondary ? page.wantedFrontRemoveAdapter : page.frontRemoveAdapter : secondary ? page.wantedRearRemoveAdapter : page.rearRemoveAdapter, from, to);
                return;
            default:
                page.moveItem(primary ? secondary ? page.wantedFrontAddAdapter : page.frontAddAdapter : secondary ? page.wantedRearAddAdapter : page.rearAddAdapter, from, to);
                return;
        }
    }

}
