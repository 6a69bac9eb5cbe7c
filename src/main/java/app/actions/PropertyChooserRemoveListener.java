/*
 * Handles a drag-sort removal by passing the removed position to the dialog's transferItem,
 * together with its remove adapter and its add adapter.
 */
package app.actions;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyChooserRemoveListener implements DragSortListView.RemoveListener {
	public final MascheraDialogPropertyChooser dialog;

	public PropertyChooserRemoveListener(MascheraDialogPropertyChooser dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void remove(int which) {
		dialog.transferItem(dialog.removeAdapter, dialog.addAdapter, which);
	}

}
