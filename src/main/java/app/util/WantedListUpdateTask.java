/*
 * Handles removal of a wanted-list entry in two steps. Kind 0 runs on the executor, deletes the
 * entry through CoinRepository, and posts a kind 1 copy of itself to the UI handler. Kind 1 then
 * refreshes or closes the current screen and cancels the dialog. The two constructors differ only
 * in argument order, and that order picks the kind.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import app.core.CoinRepository;
import app.model.DefaultPage;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

public final class WantedListUpdateTask implements Runnable {
	
	public final int kind;
	public final DefaultPage item;
	public final BasicMenuActivity controller;
	public final DialogInterface dialog;
	
	public WantedListUpdateTask(DefaultPage source, BasicMenuActivity controller, DialogInterface dialog) {
		this.kind = 0;
		this.item = source;
		this.controller = controller;
		this.dialog = dialog;
	}
	
	/**
	 * refresh the current view and cancel the dialog
	 * 
	 * item The removed item
	 */
	public WantedListUpdateTask(BasicMenuActivity controller, DefaultPage item, DialogInterface dialog) {
		this.kind = 1;
		this.controller = controller;
		this.item = item;
		this.dialog = dialog;
	}

    @Override
	public final void run() {
		switch (this.kind) {
			case 0:
				DefaultPage dp = this.item;
				BasicMenuActivity controller = this.controller;
				DialogInterface dialog = this.dialog;
				
				CoinRepository.delete(dp);
				
				AppState.lock.handler.post(new WantedListUpdateTask(controller, dp, dialog));
				break;
			
			default:
				DialogInterface d = this.dialog;
				Activity a = this.controller;
				DefaultPage p = this.item;
				
				// The list screen just reloads, and any other screen is finished once nothing is
				// left.
				if (a instanceof MascheraWantedList) {
					((MascheraWantedList) a).refreshList(true);
				} else if (MascheraWantedList.filteredWantedList.size() == 0) {
					a.finish();
				} else if (a instanceof MascheraWantedListSlideShow) {
					MascheraWantedListSlideShow should = (MascheraWantedListSlideShow) a;
					// The slideshow moves back one item, clamped to 0. Removing the item at index
					// 3 shows index 2, and removing index 0 shows index 0.
					int previous = p.sequenceIndex - 1;
					int size = MascheraWantedList.filteredWantedList.size();
					// Renumber the remaining items after the removal
					for (int i = 0; i < size; i++) {
						// Renumbers the remaining items so that each item's sequenceIndex matches
						// its position again, which the removal in ButtonClickListener relies on.
						MascheraWantedList.filteredWantedList.get(i).sequenceIndex = i;
					}
					((BaseAdapter) should.gallery.getAdapter()).notifyDataSetChanged();
					if (size > 0) {
						should.showItem(previous <= -1 ? 0 : previous);
					}
				}
				
				d.cancel();
		}
	}

}
