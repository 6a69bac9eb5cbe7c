package it.dv.pocket.engine.gui.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base of the galleries: holds the adapter, the selected position and the two callbacks, a
 * selection (by a tap or by the gallery settling on an item) and a long click on an item.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

	/** Told which item became the selected one. */
	public interface NavigationListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, int position);
	}

	/** Told which item was long-pressed; true means the press was handled. */
	public interface SelectionListener {
		boolean onItemLongClick(EcoGalleryAdapterView<?> parent, View view, int position);
	}

	public T adapter;
	public int selectedPosition = -1;
	public NavigationListener navigationListener;
	public SelectionListener selectionListener;

	public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public T getAdapter() {
		return adapter;
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(NavigationListener listener) {
		navigationListener = listener;
	}

	public void setOnItemLongClickListener(SelectionListener listener) {
		if (!isLongClickable()) setLongClickable(true);
		selectionListener = listener;
	}

	public void performItemSelected(int position) {
		if (navigationListener != null) navigationListener.onItemSelected(this, position);
	}

	public boolean performItemLongClick(View view, int position) {
		return selectionListener != null && isLongClickable() && selectionListener.onItemLongClick(this, view, position);
	}
}
