/*
 * Closes the country-picker dialog if it is showing. It then highlights on the map the country
 * whose entry was tapped, using the SortItem's code.
 */
package app.actions;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.dv.pocket.engine.gui.maschere.MascheraMappa;

import app.grid.SortItem;

/**
 * A specialized implementation of {@link AdapterView.OnItemClickListener}.
 */
public final class MapCountryClickListener implements AdapterView.OnItemClickListener {

	@Override
	public final void onItemClick(final AdapterView<?> adapter, final View view,
			final int arg2, final long id) {
		MascheraMappa self = map;
		ListView l = listView;
		AlertDialog dialog = self.dialog;
		if (dialog != null && dialog.isShowing()) {
			self.dialog.dismiss();
		}
        // The item is read from the stored list by the tapped position, and only its code is
        // passed to the map view.
        String target = ((SortItem) l.getItemAtPosition(arg2)).code;
        self.mapView.highlight(target, true);
	}

	public final MascheraMappa map;

	public final ListView listView;

	/**
	 * @param map instance of {@link MascheraMappa}
	 * @param l the list
	 */
	public MapCountryClickListener(final MascheraMappa map, final ListView l) {
		this.map = map;
		this.listView = l;
	}
}
