package it.dv.pocket.engine.gui.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;

import java.util.ArrayDeque;
import java.util.IdentityHashMap;

import app.ui.base.TableAdapter;
import me.piruin.quickaction.QuickAction;

/**
 * A table filled from a {@link TableAdapter}: row -1 is the header row and column -1 the first
 * column; both stay in place while the body scrolls both ways under them. Only the visible cells
 * are asked from the adapter, and their views are handed back to it for reuse. The table
 * rebuilds itself when the adapter notifies its observers.
 */
public class TableFixHeaders extends ViewGroup {

	private TableAdapter adapter;
	/** Handler of the quick actions of the table's cells, set by the adapter that shows them (DownloadTableAdapter). */
	public QuickAction.OnActionItemClickListener listener;
	/** heights[0] and widths[0] belong to the header row and the first column. */
	private int[] heights = new int[0];
	private int[] widths = new int[0];
	private int scrollPosX;
	private int scrollPosY;
	private final SparseArray<ArrayDeque<View>> recycled = new SparseArray<>();
	/** View type of each cell view, for handing it back to the adapter later. */
	private final IdentityHashMap<View, Integer> viewTypes = new IdentityHashMap<>();
	/** Body cells placed so far by fill: they go in before the fixed cells, in their order. */
	private int bodyCells;
	private final OverScroller scroller;
	private final int touchSlop;
	private final int minFling;
	private VelocityTracker velocity;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFling = config.getScaledMinimumFlingVelocity();
		setWillNotDraw(true);
	}

	/** Shows an icon in a cell's button, with the text as what the button is read out as. */
	public static void setButtonIcon(ImageView button, int iconRes, String description) {
		button.setImageResource(iconRes);
		button.setContentDescription(description);
	}

	public TableAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(TableAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		removeAllViewsInLayout();
		recycled.clear();
		viewTypes.clear();
		scrollPosX = 0;
		scrollPosY = 0;
		reload();
	}

	/** Reads the row and column sizes from the adapter again and lays out the visible cells anew. */
	public void refresh() {
		reload();
	}

	private void reload() {
		if (adapter == null) {
			heights = new int[0];
			widths = new int[0];
		} else {
			heights = new int[adapter.getRowCount() + 1];
			for (int r = -1; r < heights.length - 1; r++) heights[r + 1] = adapter.getRowHeight(r);
			widths = new int[adapter.getColumnCount() + 1];
			for (int c = -1; c < widths.length - 1; c++) widths[c + 1] = adapter.getColumnWidth(c);
		}
		requestLayout();
		invalidate();
	}

	private static int sum(int[] sizes) {
		int total = 0;
		for (int size : sizes) total += size;
		return total;
	}

	private int maxScrollX() {
		return Math.max(0, sum(widths) - getWidth());
	}

	private int maxScrollY() {
		return Math.max(0, sum(heights) - getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
			w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(w, sum(widths)) : sum(widths);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
			h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(h, sum(heights)) : sum(heights);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fill();
	}

	/** Puts the views of the cells visible at the current scroll position in place. */
	private void fill() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			int type = viewTypes.get(child);
			ArrayDeque<View> pool = recycled.get(type);
			if (pool == null) recycled.put(type, pool = new ArrayDeque<>());
			pool.push(child);
		}
		removeAllViewsInLayout();
		bodyCells = 0;
		if (adapter == null || widths.length == 0 || heights.length == 0) return;
		scrollPosX = Math.max(0, Math.min(scrollPosX, maxScrollX()));
		scrollPosY = Math.max(0, Math.min(scrollPosY, maxScrollY()));
		int fixedW = widths[0], fixedH = heights[0];
		int firstCol = 1, x = fixedW - scrollPosX;
		while (firstCol < widths.length && x + widths[firstCol] <= fixedW) x += widths[firstCol++];
		int firstRow = 1, y = fixedH - scrollPosY;
		while (firstRow < heights.length && y + heights[firstRow] <= fixedH) y += heights[firstRow++];
		// header row and first column first, as adapters set up from the first cells they get;
		// body cells go in under them (addCell), so the fixed cells are drawn over the body
		int cx = x;
		for (int c = firstCol; c < widths.length && cx < getWidth(); cx += widths[c++]) addCell(-1, c - 1, cx, 0);
		int cy = y;
		for (int r = firstRow; r < heights.length && cy < getHeight(); cy += heights[r++]) addCell(r - 1, -1, 0, cy);
		addCell(-1, -1, 0, 0);
		cy = y;
		for (int r = firstRow; r < heights.length && cy < getHeight(); cy += heights[r++]) {
			cx = x;
			for (int c = firstCol; c < widths.length && cx < getWidth(); cx += widths[c++]) addCell(r - 1, c - 1, cx, cy);
		}
	}

	private void addCell(int row, int column, int left, int top) {
		int w = widths[column + 1], h = heights[row + 1];
		// a column or row of size 0 is hidden (DownloadTableAdapter hides columns so): not asked for
		if (w == 0 || h == 0) return;
		int type = adapter.getItemViewType(row, column);
		ArrayDeque<View> pool = recycled.get(type);
		View convert = pool == null || pool.isEmpty() ? null : pool.pop();
		View view = adapter.getView(row, column, convert, this);
		viewTypes.put(view, type);
		LayoutParams lp = view.getLayoutParams();
		addViewInLayout(view, row < 0 || column < 0 ? -1 : bodyCells++, lp != null ? lp : new LayoutParams(w, h), true);
		view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		view.layout(left, top, left + w, top + h);
	}

	private void scrollByPx(int dx, int dy) {
		int oldX = scrollPosX, oldY = scrollPosY;
		scrollPosX = Math.max(0, Math.min(scrollPosX + dx, maxScrollX()));
		scrollPosY = Math.max(0, Math.min(scrollPosY + dy, maxScrollY()));
		if (oldX != scrollPosX || oldY != scrollPosY) {
			fill();
			invalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		scrollByPx(x - scrollPosX, y - scrollPosY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) scroller.forceFinished(true);
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
					dragging = true;
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocity == null) velocity = VelocityTracker.obtain();
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) scroller.forceFinished(true);
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (lastX - event.getX()), dy = (int) (lastY - event.getY());
				scrollByPx(dx, dy);
				lastX -= dx;
				lastY -= dy;
				return true;
			case MotionEvent.ACTION_UP:
				velocity.computeCurrentVelocity(1000);
				int vx = (int) velocity.getXVelocity(), vy = (int) velocity.getYVelocity();
				if (Math.abs(vx) > minFling || Math.abs(vy) > minFling) {
					scroller.fling(scrollPosX, scrollPosY, -vx, -vy, 0, maxScrollX(), 0, maxScrollY());
					postInvalidateOnAnimation();
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				velocity.recycle();
				velocity = null;
				dragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
