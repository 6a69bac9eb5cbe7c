/*
 * Forwards a drag-sort drop to the chooser dialog's moveItem on its add adapter, passing the from
 * and to positions unchanged.
 */
package app.actions;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyChooserMoveListener implements DragSortListView.DropListener {
	public final MascheraDialogPropertyChooser dialog;

	public PropertyChooserMoveListener(MascheraDialogPropertyChooser dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void drop(int from, int to) {
		dialog.moveItem(dialog.addAdapter, from, to);
	}

}
