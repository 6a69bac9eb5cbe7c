package it.dv.pocket.engine.gui.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A horizontal gallery of the views its adapter makes. A tap selects an item (and brings it to
 * the middle), a long press is passed to the long-click listener, and when the user lets the
 * gallery scroll to a stop the item nearest the middle becomes the selected one.
 */
public class EcoGallery extends EcoGalleryAdapterView<Adapter> {

	/** Size of one item of the gallery. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private final LinearLayout strip;
	private boolean userScrolled;
	/** Runs once the user's scroll has stopped. */
	private final Runnable settle = () -> {
		userScrolled = false;
		updateSelection();
	};
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		strip.setGravity(android.view.Gravity.CENTER_VERTICAL);
		addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		strip.removeAllViews();
		selectedPosition = adapter == null || adapter.getCount() == 0 ? -1 : 0;
		fillItems();
	}

	/** Asks the adapter for every item again, reusing the views already shown. */
	private void fillItems() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < strip.getChildCount() ? strip.getChildAt(i) : null;
			View view = adapter.getView(i, old, strip);
			if (view != old) {
				if (old != null) strip.removeViewAt(i);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				strip.addView(view, i, lp == null ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
						: new LinearLayout.LayoutParams(lp.width, lp.height));
			}
			final int position = i;
			view.setOnClickListener(v -> {
				boolean changed = position != selectedPosition;
				setSelection(position);
				if (changed) performItemSelected(position);
			});
			view.setOnLongClickListener(v -> performItemLongClick(v, position));
		}
		while (strip.getChildCount() > count) strip.removeViewAt(count);
		if (selectedPosition >= count) selectedPosition = count - 1;
		markSelected();
	}

	private void markSelected() {
		for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(i == selectedPosition);
	}

	/** Selects the item at position and scrolls it to the middle of the gallery. */
	public void setSelection(int position) {
		if (position < 0 || position >= strip.getChildCount()) return;
		selectedPosition = position;
		markSelected();
		post(() -> {
			View item = strip.getChildAt(selectedPosition);
			if (item != null) smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
		});
	}

	/** Makes the item nearest the middle of the gallery the selected one, and reports it if it changed. */
	public void updateSelection() {
		int middle = getScrollX() + getWidth() / 2, nearest = -1, best = Integer.MAX_VALUE;
		for (int i = 0; i < strip.getChildCount(); i++) {
			View item = strip.getChildAt(i);
			int distance = Math.abs(item.getLeft() + item.getWidth() / 2 - middle);
			if (distance < best) {
				best = distance;
				nearest = i;
			}
		}
		if (nearest != -1 && nearest != selectedPosition) {
			selectedPosition = nearest;
			markSelected();
			performItemSelected(nearest);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) userScrolled = true;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (userScrolled) {
			removeCallbacks(settle);
			postDelayed(settle, 150);
		}
	}
}
