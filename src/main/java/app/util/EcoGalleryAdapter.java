/*
 * Supplies a horizontal gallery with one map preview per entry from AppConfig.getMappeList(true).
 * All views are built in the constructor, and getView only restyles the prebuilt layout for the
 * selected position.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.map.SvgMapView;
import app.model.Book2;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EcoGalleryAdapter extends BaseAdapter {
	public final List<RelativeLayout> layouts;
	public final List<String> labels;
	/**
	 * A value of -1 means no item is selected. getView compares each position against it.
	 */
	public int selectedIndex = -1;

	public EcoGalleryAdapter(Context context) {
		labels = AppConfig.getMappeList(true);
		layouts = new ArrayList<RelativeLayout>(labels.size());
		Book2 selectedRoom;
		
		for (int i = 0; i < labels.size(); i++) {
			SvgMapView mapView = new SvgMapView(context);
			
			mapView.loadLayers(null);
			List<Book2> rooms =  AppState.app.countries;
			
			String label = labels.get(i);
			// Drops everything up to the first ':'. A label with no colon keeps its full text,
			// because indexOf returns -1 and -1 + 1 is 0.
			label = label.substring(label.indexOf(':') + 1);
			
			// A bracketed remainder names a room to highlight. For example "3:[abc]" looks up
			// "ABC", and any other label highlights nothing.
			if (label.startsWith("[") && label.endsWith("]")) {
				selectedRoom = GridUtils.findRoomByName(label.substring(1, label.length() - 1).toUpperCase(Locale.US), rooms);
			} else {
				selectedRoom = null;
			}
			
			mapView.selectLayer(i, rooms, selectedRoom);
			mapView.setLayoutParams(new EcoGallery.LayoutParams(AppUtils.largeCellParams.width, AppUtils.largeCellParams.height));
			RelativeLayout layout = new RelativeLayout(context);
			
			layout.setLayoutParams(new EcoGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.addView(mapView);
			layouts.add(layout);
		}
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the map view itself rather than its wrapping layout.
		return layouts.get(position).getChildAt(0);
	}

	@Override	
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each position already owns its layout. The selected one
		// gets 8-pixel padding and a yellow frame.
		int backColor;
		RelativeLayout layout = layouts.get(position);
		
		if (position == selectedIndex) {
			layout.setPadding(8, 8, 8, 8);
			backColor = AppUtils.getColorRes(R.color.yellow);
		} else {
			layout.setPadding(0, 0, 0, 0);
			backColor = Color.TRANSPARENT;
		}
		
		layout.setBackgroundColor(backColor);

		return layout;
	}

}
