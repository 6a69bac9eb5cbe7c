/*
 * Reorders an entry of the property chooser when it is dropped in a drag-sort list, always within
 * the chooser's removeAdapter, moving it from one position to the other.
 */
package app.actions;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyChooserDragListener implements DragSortListView.DropListener {

    public final MascheraDialogPropertyChooser chooser;

    public PropertyChooserDragListener(MascheraDialogPropertyChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void drop(int from, int to) {
        chooser.moveItem(chooser.removeAdapter, from, to);
    }

}
