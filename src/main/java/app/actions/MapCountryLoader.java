/*
 * Builds and shows the list of countries for the map in two steps. In mode 0 it makes a SortItem
 * for each path id of the current map layer whose currency name is not blank. It then posts a
 * mode-1 copy of itself, holding the same list, to the handler in AppState.lock. Mode 1 sorts the
 * list and either shows it in a dialog, when the anchor is the search button, or sends it to the
 * country-map dialog screen.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogNazioniMappa;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;

import java.util.Collections;
import java.util.List;

import ads.network.CurrencyRepository;
import app.grid.SortItem;
import app.handlers.AppHandlerHolder;
import app.ui.tasks.AppState;
import app.util.TintedListAdapter;

/**
 * The country list loader.
 */
public final class MapCountryLoader implements Runnable {

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			MascheraMappa self = map;
			List<SortItem> list = countries;
			View source = anchor;
			// la lista di nazioni
			for(String code : self.mapView.currentLayer.style.pathIds) {
				SortItem item = new SortItem(CurrencyRepository.
						getCurrencyName(code), 0, 0.0D,
						1,
						0, 0, 0.0D, code);
				String name = item.name;
				// Codes whose name trims to an empty string are left out.
				if (name.trim().length() > 0) {
					list.add(item);
				}
			}
	        AppHandlerHolder guiHandler;
	        guiHandler = AppState.lock;
	        Handler handler = guiHandler.handler;
	        // The same list and anchor go to the posted copy, so mode 1 works on the items filled
	        // here.
	        Runnable runnable = new MapCountryLoader(self, list,
	        		source, 1);
	        handler.post(runnable);
			return;
		default:
			// This static field is set before sorting, because Collections.sort uses SortItem's
			// natural ordering.
			SortItem.secondarySortMode = 0;
			Collections.sort(countries);
	        // adapter con spinners personalizzati per nazioni
			int id = anchor.getId();
	        if (id == R.id.btnSearch) {
	            // finestra di dialogo per selezione nazione
	            ListView l = new ListView(map);
	            TintedListAdapter adapter;
	            adapter = new TintedListAdapter(map, R.layout.spinner_big_layout, countries);
	            l.setAdapter(adapter);
	            l.setOnItemClickListener(new MapCountryClickListener(map, l));
	            Context ctx = map;
	            // The dialog is kept on the map screen so the click listener can dismiss it after
	            // a pick.
	            map.dialog = new AlertDialog.Builder(ctx).setTitle(R.string.countries)
	        			.setView(l).create();
	            map.dialog.show();
	        } else {
	        	Intent intent = new Intent(map,
	        			MascheraDialogNazioniMappa.class);
	            // The list travels in the intent wrapped in MascheraMappa.ItemsHolder, together
	            // with the selected map type.
	            intent.putExtra("listaNazioni",
	            		new MascheraMappa.ItemsHolder(countries));
				intent.putExtra("mappa",
						(String) map.mapTypeSpinner.getSelectedItem());
	            map.launcher.launch(intent);
	        }
		}
	}

	public final int mode;
	public final MascheraMappa map;
	public final List countries;
	public final View anchor;

	public MapCountryLoader(MascheraMappa map,
			List countries,
			View anchor, int mode) {
		super();
	    this.mode = mode;
		this.map = map;
		this.countries = countries;
		this.anchor = anchor;
	}
}
