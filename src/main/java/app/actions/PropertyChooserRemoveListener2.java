/*
 * Remove callback for a drag-sort list. It passes the removed position to the chooser's
 * transferItem together with its two adapters, addAdapter first.
 */
package app.actions;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyChooserRemoveListener2 implements DragSortListView.RemoveListener {

    public final MascheraDialogPropertyChooser chooser;

    public PropertyChooserRemoveListener2(MascheraDialogPropertyChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void remove(int which) {
        chooser.transferItem(chooser.addAdapter, chooser.removeAdapter, which);
    }

}
