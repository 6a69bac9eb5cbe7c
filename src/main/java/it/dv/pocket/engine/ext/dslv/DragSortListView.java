package it.dv.pocket.engine.ext.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list whose rows can be reordered and removed by hand: a long press lifts a row, which then
 * follows the finger and is dropped where the finger is let go (the DropListener hears from and
 * to); a row swiped sideways by more than a third of the list's width is removed (the
 * RemoveListener hears its position). The listeners change the adapter; the list only reports.
 * The lifted row is shown by an image of it, kept in a FloatViewManager.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** Keeps the floating view of a lifted row. */
	public interface FloatViewHandler {
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private final int touchSlop;
	private float downX, downY, lastY;
	private int downPosition = INVALID_POSITION;
	private boolean dragging, swiping;
	private View touchedRow;
	private final FloatViewManager floatView = new FloatViewManager(this);
	private final Runnable startDrag = this::startDrag;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (track(event)) return true;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (track(event)) return true;
		return super.onTouchEvent(event);
	}

	/** Follows a drag or a swipe; true while one is going on. */
	private boolean track(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (dragging || swiping) return true;
				downX = event.getX();
				downY = lastY = event.getY();
				downPosition = pointToPosition((int) downX, (int) downY);
				touchedRow = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
				if (touchedRow != null && dropListener != null) handler.postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
				return false;
			case MotionEvent.ACTION_MOVE:
				lastY = event.getY();
				if (dragging) {
					invalidate();
					return true;
				}
				float dx = event.getX() - downX, dy = event.getY() - downY;
				if (!swiping && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
					handler.removeCallbacks(startDrag);
					swiping = touchedRow != null && removeListener != null && Math.abs(dx) > Math.abs(dy);
				}
				if (swiping) {
					touchedRow.setTranslationX(dx);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(startDrag);
				boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
				if (dragging) {
					endDrag();
					int to = positionAt(event.getY());
					if (up && to != INVALID_POSITION && to != downPosition) dropListener.drop(downPosition, to);
					return true;
				}
				if (swiping) {
					swiping = false;
					touchedRow.setTranslationX(0);
					if (up && Math.abs(event.getX() - downX) > getWidth() / 3f) removeListener.remove(downPosition);
					return true;
				}
				return false;
		}
		return dragging || swiping;
	}

	private void startDrag() {
		if (touchedRow == null || touchedRow.getWidth() <= 0 || touchedRow.getHeight() <= 0) return;
		floatView.floatBitmap = Bitmap.createBitmap(touchedRow.getWidth(), touchedRow.getHeight(), Bitmap.Config.ARGB_8888);
		touchedRow.draw(new Canvas(floatView.floatBitmap));
		floatView.floatImage = new ImageView(getContext());
		floatView.floatImage.setImageBitmap(floatView.floatBitmap);
		floatView.floatImage.layout(0, 0, touchedRow.getWidth(), touchedRow.getHeight());
		touchedRow.setAlpha(0.3f);
		dragging = true;
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	private void endDrag() {
		dragging = false;
		if (touchedRow != null) touchedRow.setAlpha(1f);
		floatView.floatImage = null;
		floatView.floatBitmap = null;
		invalidate();
	}

	/** The row under y, or the first or last row when y is above or below them. */
	private int positionAt(float y) {
		int count = getChildCount();
		if (count == 0) return INVALID_POSITION;
		if (y < getChildAt(0).getTop()) return getFirstVisiblePosition();
		for (int i = 0; i < count; i++) if (y < getChildAt(i).getBottom()) return getFirstVisiblePosition() + i;
		return getFirstVisiblePosition() + count - 1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ImageView image = floatView.floatImage;
		if (!dragging || image == null) return;
		int saved = canvas.saveLayerAlpha(null, 200);
		canvas.translate(0, lastY - image.getHeight() / 2f);
		image.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
