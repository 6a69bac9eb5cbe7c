/*
 * Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (DiscreteSeekBar library,
 * not served by any registry): a seek bar of whole steps between min and max that shows the
 * current value over the thumb while it is dragged and reports progress to its listener.
 * min and max come from the layout attributes dsb_min / dsb_max (defaults 0 and 100).
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int min = 0;
    private int max = 100;
    private int progress;
    private boolean dragging;
    private OnProgressChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            min = attrs.getAttributeIntValue(APP_NS, "dsb_min", min);
            max = Math.max(min, attrs.getAttributeIntValue(APP_NS, "dsb_max", max));
            progress = attrs.getAttributeIntValue(APP_NS, "dsb_value", min);
        }
        progress = clamp(progress);
        trackPaint.setColor(0xFF9E9E9E);
        trackPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFF3F51B5);
        thumbPaint.setStrokeWidth(4 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        setClickable(true);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        setProgress(value, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = clamp(value);
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius() * 2;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius() * 2;
    }

    private float thumbX() {
        return max == min ? trackStart() : trackStart() + (trackEnd() - trackStart()) * (progress - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 6) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - thumbRadius() * 2;
        float x = thumbX();
        canvas.drawLine(trackStart(), y, trackEnd(), y, trackPaint);
        canvas.drawLine(trackStart(), y, x, y, thumbPaint);
        canvas.drawCircle(x, y, dragging ? thumbRadius() * 1.5f : thumbRadius(), thumbPaint);
        // In the library the value indicator is a floating popup that can extend past the bar's
        // bounds, while this stub draws it inside the view, above the thumb.
        if (dragging) {
            // the value bubble over the thumb
            float bubbleY = y - thumbRadius() * 3;
            canvas.drawCircle(x, bubbleY, thumbRadius() * 1.6f, thumbPaint);
            // This stub always shows the raw progress, while the library can pass the value
            // through a numeric transformer before showing it.
            canvas.drawText(String.valueOf(progress), x, bubbleY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveTo(event.getX());
                    dragging = false;
                    invalidate();
                    if (listener != null) listener.onStopTrackingTouch(this);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float span = trackEnd() - trackStart();
        float fraction = span <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackStart()) / span));
        setProgress(Math.round(min + fraction * (max - min)), true);
        invalidate();
    }
}
