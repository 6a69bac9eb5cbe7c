/*
 * Draws a horizontal wheel made of evenly spaced tick bitmaps that slide along a half-cosine curve
 * and narrow toward both edges, plus one marker bitmap, over a gradient background and a highlight
 * overlay. Touch events go through a GestureDetector into onScroll and onFling, which move
 * scrollPosition directly or through WheelScroller animations. Drags and animation steps pass
 * through updatePosition, which notifies the listener, may post a DispatchRunnable2 when the tick
 * value changes, and invalidates. After motion stops, snap aligns the position to a tick or pulls
 * it back inside minOffset..maxOffset. A changed-size onLayout must run before anything is drawn,
 * since it derives the geometry, the limits, all bitmaps and the overlay shader.
 */
package it.dv.pocket.engine.gui.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import it.dv.pocket.engine.R;

import app.drawable.GradientBackground;
import app.tasks2.DispatchRunnable2;
import app.ui.tasks.AppState;

public class Wheel extends View implements GestureDetector.OnGestureListener, WheelScroller.ScrollHost {
    /**
     * Background gradient colours and stops, paired by index, used in the constructor for the
     * left-to-right view background.
     */
    public static final int[] backgroundColors;
    public static final float[] backgroundStops;
    /**
     * Overlay gradient painted over the whole view at the end of onDraw; the zero entries are
     * fully transparent, so from 0.2 to 0.8 of the width the ticks are left unshaded.
     */
    public static final int[] highlightColors;
    public static final float[] highlightStops;
    /**
     * True only while onLayout runs; during that window updatePosition, scheduleRedraw and
     * onScroll post ShaderWaiter instead of notifying the listener.
     */
    public boolean layingOut;
    /**
     * View width in pixels, set by onLayout; one page holds one full sweep of tickCount ticks.
     * getCurrentPage and getTickValue divide by it, so they need a layout first.
     */
    public int pageWidth;
    /**
     * Scroll limits: maxOffset is pageWidth × rotationCount and minOffset its negative, e.g. width
     * 360 with 2 rotations gives -720..720.
     */
    public int maxOffset;
    public int minOffset;
    public float centerOffset;
    /**
     * Scroll distance in pixels; a drag can push it past the limits (rubber-banded in onScroll)
     * until snap or onFling pulls it back.
     */
    public int scrollPosition;
    /**
     * Distance between ticks, pageWidth / tickCount, e.g. 360 / 18 = 20 px; snap aligns
     * scrollPosition to multiples of it.
     */
    public float tickSpacing;
    public int rotationCount;
    public int tickCount;
    public float tickWidth;
    /**
     * Direction of the last drag; snap uses it to pick which neighbouring tick to settle on.
     */
    public boolean scrollingBackward;
    public GestureDetector gestureDetector;
    public WheelScroller scroller;
    public ShaderWaiter shaderWaiter;
    public int touchSlop;
    /**
     * True from onDown until the first onScroll, so the touch slop is taken off only once per
     * gesture.
     */
    public boolean downPending;
    public OnScrollListener listener;
    public boolean vibrationEnabled;
    public Vibrator vibrator;
    /**
     * Tick value last reported to the listener, compared in updatePosition to detect a tick
     * change.
     */
    public float lastValue;
    public Paint bitmapPaint;
    public final Paint gradientPaint;
    public final Matrix tickMatrix;
    public Bitmap tickBitmap;
    public Bitmap edgeBitmap;
    /**
     * Overlay shader built in onLayout; while null, onDraw draws nothing and ShaderWaiter keeps
     * reposting itself.
     */
    public Shader shader;
    /**
     * drawFilter clears bitmap filtering and dithering; onDown makes it the active filter and
     * performClick clears it, so drags draw without filtering.
     */
    public DrawFilter drawFilter;
    public DrawFilter activeFilter;
    /**
     * Reused to draw into each new bitmap in onLayout.
     */
    public final Canvas bitmapCanvas;

    /**
     * Defaults are set first, then the XML attributes override tickCount and rotationCount with
     * the same defaults of 18 and 2.
     */
    public Wheel(Context context, AttributeSet attr) {
        super(context, attr, 0);
        this.layingOut = false;
        this.centerOffset = 0.0F;
        this.scrollPosition = 0;
        this.tickSpacing = 30.0F;
        this.rotationCount = 2;
        this.tickCount = 18;
        this.tickWidth = 7.0F;
        this.vibrationEnabled = true;
        this.tickMatrix = new Matrix();
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapCanvas = new Canvas();
        this.gradientPaint.setDither(true);
        this.scroller = new WheelScroller(this, 200);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.Wheel, 0, 0);
        this.tickCount = a.getInteger(R.styleable.Wheel_ticks, 18);
        this.rotationCount = a.getInteger(R.styleable.Wheel_numRotations, 2);
        a.recycle();
        this.drawFilter = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG, 0);
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.gestureDetector = new GestureDetector(context, this);
        // With long press off, a finger held still before dragging still yields onScroll calls.
        this.gestureDetector.setIsLongpressEnabled(false);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Any failure looking up the service is swallowed and leaves vibrator null.
        try {
            this.vibrator = (Vibrator) context.getSystemService("vibrator");
        } catch (Throwable e) {
            this.vibrator = null;
        }

        if (this.vibrator != null) {
            this.setVibrationEnabled(true);
        }

        GradientBackground bg = new GradientBackground(GradientDrawable.Orientation.LEFT_RIGHT, backgroundColors, backgroundStops);
        this.setMyBackground(bg);
    }

    public void setMyBackground(Drawable bg) {
        this.setBackground(bg);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only during layout with a listener set; the one lazily created ShaderWaiter is posted
     * to the view's queue.
     */
    public void scheduleRedraw() {
        if (this.listener != null && this.layingOut) {
            if (this.shaderWaiter == null) {
                this.shaderWaiter = new ShaderWaiter();
            }

            this.post(this.shaderWaiter);
        }

    }

    public synchronized void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    /**
     * Integer division truncating toward zero: scrollPosition 500 with pageWidth 360 gives page 1,
     * while -100 gives page 0.
     */
    public int getCurrentPage() {
        return this.scrollPosition / this.pageWidth;
    }

    /**
     * Maps -1..1 onto the full range of rotationCount widths, e.g. 0.5 with width 360 and 2
     * rotations gives 360; values outside are ignored. The position is set directly, so the
     * listener is not called.
     */
    public void setFraction(float fraction, boolean updateHighlight) {
        if (fraction >= -1.0F && fraction <= 1.0F) {
            this.scroller.stop(false);
            this.scrollPosition = (int) (fraction * (float) (this.getRealWidth() * this.rotationCount));
            invalidate();
            if (updateHighlight) {
                this.scheduleRedraw();
            }

        }
    }

    /**
     * Bounds that WheelScroller's host contract exposes; onFling passes them to
     * OverScroller.fling.
     */
    @Override
    public int getMinX() {
        return this.minOffset;
    }

    @Override
    public int getMaxX() {
        return this.maxOffset;
    }

    /**
     * Stops any animation without snapping and turns filtering off; returning true keeps the
     * detector tracking the gesture.
     */
    public boolean onDown(MotionEvent e) {
        this.activeFilter = this.drawFilter;
        this.scroller.stop(false);
        this.downPending = true;
        return true;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Called from onTouchEvent on ACTION_UP before the detector sees it, so a snap started here is
     * replaced if onFling then starts a fling.
     */
    public boolean performClick() {
        super.performClick();
        this.activeFilter = null;
        if (this.scroller.overScroller.isFinished()) {
            this.snap();
        }

        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Positive velocity increases scrollPosition. If the wheel is already past the limit it is
     * moving toward, it animates back to that limit instead of flinging further.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((velocityX < 0.0F ? 1 : 0) == 0) {
            if (this.scrollPosition > this.maxOffset) {
                this.scroller.animateBy(this.scrollPosition, this.maxOffset - this.scrollPosition);
                return true;
            }
        } else if (this.scrollPosition < this.minOffset) {
            this.scroller.animateBy(this.scrollPosition, this.minOffset - this.scrollPosition);
            return true;
        }

        WheelScroller scroller = this.scroller;
        int startX = this.scrollPosition;
        // Half the fling velocity is used, e.g. 3000 px/s becomes 1500; a velocity that truncates
        // to 0 starts nothing, leaving performClick's snap running.
        int velocity = (int) velocityX / 2;
        if (velocity != 0) {
            scroller.host.removeCallbacks(scroller);
            // Fling stays within getMinX..getMaxX with 10 px of horizontal overscroll; the y axis
            // is unused.
            scroller.overScroller.fling(startX, 0, velocity, 0, scroller.host.getMinX(), scroller.host.getMaxX(), 0, Integer.MAX_VALUE, 10, 0);
            scroller.host.post(scroller);
        }
        return true;
    }

    /**
     * Disallowing parent interception keeps an enclosing scrolling container from taking over the
     * drag.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        // The first scroll distance includes the slop the detector waited for; removing it stops a
        // jump, e.g. distanceX 20 with slop 16 moves only 4.
        if (this.downPending) {
            if (distanceX > 0.0F) {
                distanceX -= (float) this.touchSlop;
            } else {
                distanceX += (float) this.touchSlop;
            }

            if (this.listener != null && this.layingOut) {
                if (this.shaderWaiter == null) {
                    this.shaderWaiter = new ShaderWaiter();
                }

                this.post(this.shaderWaiter);
            }
        }

        this.downPending = false;
        // distanceX is previous minus current x, so a finger moving right gives a positive d and a
        // larger scrollPosition.
        float d = -1.0F * distanceX;
        this.scrollingBackward = d < 0.0F;
        float ratio;
        if (!this.scrollingBackward) {
            // Rubber band past a limit: d is divided by overshoot / 10 once that exceeds 1, e.g.
            // position 715, max 720, d 25 gives overshoot 20, so d becomes 12.5 and the new
            // position 727.
            if ((float) this.scrollPosition + d > (float) this.maxOffset) {
                ratio = (float) this.scrollPosition + d - (float) this.maxOffset;
                d /= Math.max(1.0F, ratio / 10.0F);
            }
        } else if ((float) this.scrollPosition + d < (float) this.minOffset) {
            ratio = (float) this.scrollPosition + d - (float) this.minOffset;
            d /= Math.max(1.0F, -(ratio / 10.0F));
        }

        this.updatePosition((int) ((float) this.scrollPosition + d));
        return true;
    }

    /**
     * Runs only when no animation is in progress; after a snap animation ends, WheelScroller.run
     * calls snap again, which then finds the position aligned.
     */
    public void snap() {
        if (this.scroller.overScroller.isFinished()) {
            if (this.scrollPosition <= this.maxOffset && this.scrollPosition >= this.minOffset) {
                // Java's % keeps the dividend's sign, so negative positions give negative
                // remainders, e.g. -15 with spacing 20 gives -15.
                int distFromOrigin = Math.round((float) this.scrollPosition % this.tickSpacing);
                int adjBackward = (int) (this.tickSpacing - (float) distFromOrigin);
                int adjForward = (int) (this.tickSpacing + (float) distFromOrigin);
                // A rounded remainder of 0 or ±tickSpacing means the position already sits on a
                // tick, e.g. 19.6 rounds to 20 with spacing 20.
                if (distFromOrigin == 0 || adjBackward == 0 || adjForward == 0) {
                    this.scheduleRedraw();
                    return;
                }

                // Within half a spacing the position moves to the tick nearer zero: 5 and -5 both
                // go to 0.
                if (Math.abs(distFromOrigin) < this.tickSpacing / 2.0F) {
                    this.scroller.animateBy(this.scrollPosition, -distFromOrigin);
                } else {
                    // Beyond half a spacing it follows the drag: forward, 15 goes to 20 and -15 to
                    // 0; backward, 15 goes to 0 and -15 to -20.
                    int x = this.scrollingBackward ? (distFromOrigin > 0 ? -distFromOrigin : -adjForward) : (distFromOrigin > 0 ? adjBackward : -distFromOrigin);
                    this.scroller.animateBy(this.scrollPosition, x);
                }
            } else if (this.scrollPosition > this.maxOffset) {
                this.scroller.animateBy(this.scrollPosition, this.maxOffset - this.scrollPosition);
            } else {
                this.scroller.animateBy(this.scrollPosition, this.minOffset - this.scrollPosition);
            }

        }
    }

    /**
     * Inverse of setFraction: 360 of 2 × 360 gives 0.5, and positions within the limits give
     * -1..1.
     */
    public float getValue() {
        float val = (float) this.scrollPosition / (float) (this.getRealWidth() * this.rotationCount);
        return val;
    }

    /**
     * Whole pages count tickCount each, plus the ticks passed within the page: 500 with width 360
     * and spacing 20 gives 18 + 140 / 20 = 25. Negative positions give negative results, e.g. -50
     * gives -2.
     */
    public int getTickValue() {
        float preVal = (float) (this.getCurrentPage() * this.tickCount);
        return (int) (preVal + (float) (this.scrollPosition % this.pageWidth) / this.tickSpacing);
    }

    /**
     * Drag and animation positions funnel through here. During layout notification is deferred by
     * posting ShaderWaiter; otherwise the listener gets getValue and the tick value, and
     * invalidate always runs.
     */
    public void updatePosition(int x) {
        this.scrollPosition = x;
        if (this.listener != null) {
            if (this.layingOut) {
                if (this.shaderWaiter == null) {
                    this.shaderWaiter = new ShaderWaiter();
                }

                this.post(this.shaderWaiter);
            } else {
                int vibe = this.getTickValue();
                float fVibe = (float) vibe;
                // Posts the DispatchRunnable2 only when the tick value changed, vibration is
                // enabled and the app holds the VIBRATE permission for its own pid and uid.
                if (fVibe != this.lastValue && this.vibrationEnabled && AppState.app.checkPermission("android.permission.VIBRATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    Handler h = AppState.lock.handler;
                    h.post(new DispatchRunnable2(this));
                }

                if (this.listener != null) {
                    this.listener.onValueChanged(this.getValue(), vibe);
                }

                this.lastValue = fVibe;
            }
        }

        this.invalidate();
    }

    /**
     * Current view width, used by getValue and setFraction for the full range.
     */
    private int getRealWidth() {
        return this.getWidth() + 0 + 0;
    }

    /**
     * Skipped in edit mode. Geometry and bitmaps are rebuilt only when the size changed, e.g.
     * width 360 with 18 ticks gives spacing 20, tickWidth min(max(5, 3.5), 6) = 5, centerOffset
     * 180 and maxOffset 720.
     */
    @SuppressLint({"DrawAllocation"})
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.isInEditMode()) {
            this.layingOut = true;
            if (changed) {
                Bitmap b;
                this.pageWidth = right - left;
                this.tickSpacing = (float) this.pageWidth / (float) this.tickCount;
                this.tickWidth = Math.min(Math.max(this.tickSpacing / 4.0F, 3.5F), 6.0F);
                this.centerOffset = (float) this.pageWidth / 2.0F;
                this.maxOffset = this.pageWidth * this.rotationCount;

                int height = bottom - top;
                // vertical insets of the outline, the face and the inner fill of the marker bitmaps
                float outerInset = ((float) height + 10.0F) / 10.0F;
                float faceInset = 2.5F * outerInset;
                float innerInset = 2.0F + outerInset;

                // EDGE
                {
                    int width = (int) Math.ceil(this.tickWidth);
                    // A radius of half the width rounds the ends fully, e.g. width 5 gives radius
                    // 2.
                    float radius = (float) (width >> 1);
                    b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    this.bitmapCanvas.setBitmap(b);

                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setDither(true);

                    p.setColor(-10066330);
                    // The darker shape spans outerInset..height-faceInset and the white one
                    // faceInset..height-outerInset, so they are offset vertically; the gradient
                    // core is drawn last on top.
                    this.bitmapCanvas.drawRoundRect(new RectF(0.0F, outerInset, (float) width, (float) height - faceInset), radius, radius, p);
                    p.setColor(Color.WHITE);
                    this.bitmapCanvas.drawRoundRect(new RectF(0.0F, faceInset, (float) width, (float) height - outerInset), radius, radius, p);

                    int[] colors = {-16746777, -16729089, -16746777};
                    float[] stops = {0.0F, 0.5F, 1.0F};
                    p.setShader(new LinearGradient(0.0F, 0.0F, (float) width, 0.0F, colors, stops, Shader.TileMode.REPEAT));
                    this.bitmapCanvas.drawRoundRect(new RectF(0.0F, innerInset, (float) width, (float) height - innerInset), radius, radius, p);
                    this.edgeBitmap = b;
                }

                // TICK
                {
                    int width = (int) Math.ceil(this.tickWidth);
                    float radius = (float) (width >> 1);

                    b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    this.bitmapCanvas.setBitmap(b);

                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setDither(true);

                    // Same three shapes as the marker, using flat greys in place of the gradient
                    // core.
                    p.setColor(Color.GRAY);
                    this.bitmapCanvas.drawRoundRect(new RectF(0.0F, outerInset, (float) width, (float) height - faceInset), radius, radius, p);
                    p.setColor(Color.WHITE);
                    this.bitmapCanvas.drawRoundRect(new RectF(0.0F, faceInset, (float) width, (float) height - outerInset), radius, radius, p);
                    p.setColor(Color.LTGRAY);
                    this.bitmapCanvas.drawRoundRect(new RectF(0.0F, innerInset, (float) width, (float) height - innerInset), radius, radius, p);
                    this.tickBitmap = b;
                }

                // GRADIENT
                {
                    int i = right - left;
                    b = Bitmap.createBitmap(i, height, Bitmap.Config.ARGB_8888);
                    this.bitmapCanvas.setBitmap(b);
                    Shader gradient = new LinearGradient(0.0F, 0.0F, (float) i, 0.0F, highlightColors, highlightStops, Shader.TileMode.REPEAT);
                    this.gradientPaint.setShader(gradient);
                    this.bitmapCanvas.drawRect(0.0F, 0.0F, (float) i, (float) height, this.gradientPaint);
                    // Clamped horizontally and repeated vertically; onDraw fills the whole canvas
                    // with it through drawPaint.
                    this.shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
                }

                this.minOffset = -this.maxOffset;
            }

            this.layingOut = false;
        }
    }

    /**
     * Returns spacing/2 × (1 − cos(π·position/pageLength)), moving 0..pageLength onto 0..spacing
     * slowly near the ends and fastest mid-page, e.g. position at a quarter page gives about 0.146
     * × spacing.
     */
    public final double cosineOffset(double position, double spacing, double pageLength) {
        return (-spacing / 2.0D) * (Math.cos(Math.PI * position / pageLength) - 1.0D);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.shader != null) {
            canvas.setDrawFilter(this.activeFilter);
            // bitmapPaint is shared with the overlay, so the shader set at the end of the previous
            // frame is cleared before the ticks use it.
            this.bitmapPaint.setShader(null);

            for (int i = 0; i < this.tickCount; ++i) {
                // Each tick's phase is the scroll plus its share of the page, wrapped into the
                // page; with width 360 and scroll -50, tick 0 lands at 310.
                float ratio = (float) this.scrollPosition + (float) i / (float) this.tickCount * (float) this.pageWidth;
                if (ratio < 0.0F) {
                    ratio = (float) this.pageWidth - -ratio % (float) this.pageWidth;
                } else {
                    ratio %= (float) this.pageWidth;
                }

                this.tickMatrix.reset();
                // Horizontal scale sin(π·phase/width) narrows ticks to nothing at both edges, e.g.
                // phase 90 of 360 gives 0.707.
                float xkew = (float) Math.sin(ratio / (float) this.pageWidth * 3.1415927F);
                this.tickMatrix.setScale(xkew, 1.0F);
                float offset = this.tickWidth;
                // The x position is cosineOffset × width truncated to int, minus half the tick
                // width, e.g. phase 90 of 360 gives 52 − 2.5 = 49.5.
                this.tickMatrix.postTranslate((float) ((int) ((float) this.cosineOffset(ratio, 1.0D, (double) this.pageWidth) * (float) this.pageWidth)) - offset / 2.0F, 0.0F);
                canvas.drawBitmap(this.tickBitmap, this.tickMatrix, this.bitmapPaint);
            }

            // The marker phase wraps over two pages and it is drawn only in the first, so it shows
            // for half of each two-page cycle: scroll 0 puts it at 180 with full width, scroll 200
            // gives 380 and hides it.
            float center = this.centerOffset + (float) this.scrollPosition;
            if (center < 0.0F) {
                center = (float) (this.pageWidth * 2) - -center % (float) (this.pageWidth * 2);
            } else {
                center %= (float) (this.pageWidth * 2);
            }

            if (center > 0.0F && center < (float) this.pageWidth) {
                this.tickMatrix.reset();
                float xkew = (float) Math.sin(center / (float) this.pageWidth * 3.1415927F);
                this.tickMatrix.setScale(xkew, 1.0F);
                Matrix matrix = this.tickMatrix;
                double position = (double) center;
                double pageLength = (double) this.pageWidth;
                matrix.postTranslate((float) this.cosineOffset(position, pageLength, pageLength) - this.tickWidth / 2.0F, 0.0F);
                canvas.drawBitmap(this.edgeBitmap, this.tickMatrix, this.bitmapPaint);
            }

            // Drawn last so the highlight gradient lies over the ticks and marker.
            this.bitmapPaint.setShader(this.shader);
            canvas.drawPaint(this.bitmapPaint);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is ACTION_UP; the click and snap logic runs before the detector handles the
        // same event.
        if (event.getAction() == 1) {
            this.performClick();
        }

        return this.gestureDetector.onTouchEvent(event);
    }

    static {
        backgroundColors = new int[]{-6184543, -6184543, -1, -6184543, -6184543};
        backgroundStops = new float[]{0.0F, 0.2F, 0.5F, 0.8F, 1.0F};
        highlightColors = new int[]{-587202560, 0, 0, -587202560};
        highlightStops = new float[]{0.0F, 0.2F, 0.8F, 1.0F};
    }

    /**
     * Reposts itself on the view's queue for as long as the overlay shader is null, with no other
     * effect; once onLayout has built the shader the chain ends.
     */
    public class ShaderWaiter implements Runnable {
        private ShaderWaiter() {
        }

        public void run() {
            if (Wheel.this.shader == null) {
                Wheel.this.post(this);
            }
        }
    }

    /**
     * Receives getValue and getTickValue from updatePosition on each drag or animation step after
     * layout.
     */
    public interface OnScrollListener {
        void onValueChanged(float value, int tickValue);
    }
}
