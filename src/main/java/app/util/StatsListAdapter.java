/*
 * Feeds the statistics screen's list with one TextView for each Marker and acts as the click
 * listener for every row. getView reuses recycled views, picks an icon and a style depending on
 * whether the marker has its own icon, and stores the marker's item as the view's tag. onClick
 * reads that tag back as a Verse. It opens the coin menu when rowId is non-zero, and otherwise
 * opens the tables screen sorted by the coin's sequenceIndex.
 */
package app.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.WireReader;
import app.filter.Theme;
import app.grid.Marker;
import app.model.Verse;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import java.util.List;
import java.util.Locale;

public class StatsListAdapter extends BaseAdapter implements View.OnClickListener {

	public final List<Marker> items;
	public final MascheraStatistiche screen;

	public StatsListAdapter(MascheraStatistiche screen, List<Marker> items) {
		this.items = items;
		this.screen = screen;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView view;
		if (convertView == null) {
			// The listener and gravity are set only on newly inflated views; a recycled view
			// already carries both.
			view = (TextView) screen.getLayoutInflater().inflate(R.layout.text_small_item_layout, parent, false);
			view.setOnClickListener(this);
			view.setGravity(AppUtils.getGravityStart() | Gravity.CENTER_VERTICAL);
		} else {
			view = (TextView) convertView;
		}

		final Marker it = items.get(position);

		Drawable icon = it.icon;

		// Markers without their own icon get the tables drawable, tinted with theme colour 3.
		if (icon == null) {
			icon = AppUtils.getDrawableRes(R.drawable.ics_tool_tables);
			icon.setColorFilter(Theme.getThemeColor(3), PorterDuff.Mode.SRC_IN);
		}

		AppUtils.setStartDrawable(view, icon);

		view.setTag(it.item);

		// Rows without an icon show an upper-cased title with theme styling. Rows with an icon
		// alternate colours by position parity, so positions 0 and 2 get the steel background and
		// positions 1 and 3 get cyan.
		if (it.icon == null) {
			view.setText(it.title.toUpperCase(Locale.getDefault()));
			Theme.applyTheme(view);
		} else {
			view.setText(it.title);
			final int odd = position % 2;
			view.setTextColor(odd == 0 ? AppUtils.colorBlackSecondary : AppUtils.colorBlackAlt);
			view.setBackgroundColor(odd == 0 ? AppUtils.colorSteel : AppUtils.colorCyan);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		final Verse coin = (Verse)v.getTag();
		// A rowId of 0 marks a tag that is not a single coin, so the table view opens instead of
		// the coin menu.
		if ( coin.rowId != 0 ) {
			AppUtils.showCoinMenu(screen, (Verse)v.getTag(), v, true, -1, null);
		} else {

			final Bundle extras = new Bundle();

			extras.putBoolean("flgSubColl", screen.subCollectionCheck.checked);
			// Table type 5 is opened with this sub-collection flag and with sequenceIndex as its
			// ordering.
			extras.putInt("tipoTabella", 5);
			extras.putInt("ordinamento", coin.sequenceIndex);
			WireReader.startActivityWithZoom(MascheraTabelle.class, extras, screen);
		}
	}
}
