/*
 * Draws a filled, colour-tinted shape that morphs between a rotated rounded square and a
 * checkmark-like outline as progress goes from 0 to 1. animationRunnable drives the morph over
 * duration milliseconds, scheduling itself about every 16 ms. On each frame it calls setProgress,
 * which recomputes progress, rebuilds the path for the current bounds and invalidates. drawContent
 * fills the path, blending defaultColor toward enabledColor by progress. When the animation ends,
 * the listener hears onChecked or onUnchecked depending on the checked flag.
 */
package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Arrays;

import anim.Interpolation;

public class CheckmarkDrawable extends ColoredDrawable implements Animatable {
    /**
     * One frame of the animation: while elapsed time is below duration, it maps elapsed/duration
     * through the interpolator and schedules the next frame at now + 16 ms.
     */
    public final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            long uptimeMillis = SystemClock.uptimeMillis();
            long elapsed = uptimeMillis - CheckmarkDrawable.this.startTime;
            if (elapsed < ((long) CheckmarkDrawable.this.duration)) {
                float interpolation = CheckmarkDrawable.this.interpolator.getInterpolation(((float) elapsed) / ((float) CheckmarkDrawable.this.duration));
                // The next frame is scheduled before progress is applied, so the loop keeps going
                // even if redrawing is slow.
                CheckmarkDrawable.this.scheduleSelf(CheckmarkDrawable.this.animationRunnable, uptimeMillis + 16);
                CheckmarkDrawable.setProgress(CheckmarkDrawable.this, interpolation);
                return;
            }
            // Once duration has passed, the loop stops, progress is forced to the final fraction
            // 1.0 and the listener is told which state was reached.
            CheckmarkDrawable.this.unscheduleSelf(CheckmarkDrawable.this.animationRunnable);
            CheckmarkDrawable.this.running = false;
            CheckmarkDrawable.setProgress(CheckmarkDrawable.this, 1.0f);
            CheckmarkDrawable.this.notifyListener();
        }
    };
    public boolean checked = false;
    public int defaultColor;
    public int duration = 250;
    public int enabledColor;
    public int inset;
    public Interpolator interpolator;
    public CheckListener listener;
    public Matrix matrix;
    public Path path;
    public RectF pathBounds;
    public float progress = 0.0f;
    public boolean running = false;
    public float size;
    public float startSize;
    public long startTime;

    public interface CheckListener {
        void onChecked();

        void onUnchecked();
    }

    public CheckmarkDrawable(ColorStateList colorStateList, int i) {
        super(colorStateList);
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.path = new Path();
        this.pathBounds = new RectF();
        this.matrix = new Matrix();
        this.size = (float) i;
        // enabledColor is the list's colour for this specific two-state set, falling back to the
        // list default. defaultColor is the default itself, so the two differ only when the list
        // defines that state.
        this.enabledColor = colorStateList.getColorForState(new int[]{16842910, 16842919}, colorStateList.getDefaultColor());
        this.defaultColor = colorStateList.getDefaultColor();
    }

    public final void updatePath(Rect rect) {
        float f = this.progress;
        Path currentPath = this.path;
        RectF bounds = this.pathBounds;
        Matrix transform = this.matrix;
        currentPath.reset();
        int min = Math.min(rect.width(), rect.height());
        // The side of the square comes from Interpolation.interpolate, using the smaller bounds
        // dimension, the configured size and the current progress.
        float interpolate = Interpolation.interpolate(min, this.size, f, this.size);
        float f2 = interpolate / 2.0f;
        float[] radii = new float[8];
        Arrays.fill(radii, f2);
        // addRoundRect takes corner radii in the order top-left, top-right, bottom-right,
        // bottom-left. Only the last corner shrinks with progress: it is fully rounded at 0 and
        // square at 1.
        Arrays.fill(radii, 6, 8, f2 * (1.0f - f));
        bounds.set((float) rect.left, (float) rect.top, ((float) rect.left) + interpolate, ((float) rect.top) + interpolate);
        currentPath.addRoundRect(bounds, radii, Path.Direction.CCW);
        transform.reset();
        // The shape is rotated -45 degrees about its own centre, then centred horizontally in the
        // bounds.
        transform.postRotate(-45.0f, ((float) rect.left) + f2, ((float) rect.top) + f2);
        transform.postTranslate((((float) rect.width()) - interpolate) / 2.0f, 0.0f);
        // The vertical offset shrinks with progress. At f = 0 the shape sits rect.bottom - side -
        // inset lower, and at f = 1 it has no extra shift.
        transform.postTranslate(0.0f, (rect.bottom - interpolate - this.inset) * (1.0f - f));
        currentPath.transform(transform);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        if (!this.path.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            // Each ARGB channel is a linear mix, enabled*progress + default*(1-progress). For
            // example, with enabled red 200, default red 100 and progress 0.5, the red channel is
            // 150.
            int blue = (int) ((((float) Color.blue(this.enabledColor)) * this.progress) + (((float) Color.blue(this.defaultColor)) * (1.0f - this.progress)));
            paint.setColor(Color.argb((int) ((((float) Color.alpha(this.enabledColor)) * this.progress) + (((float) Color.alpha(this.defaultColor)) * (1.0f - this.progress))), (int) ((((float) Color.red(this.enabledColor)) * this.progress) + (((float) Color.red(this.defaultColor)) * (1.0f - this.progress))), (int) ((((float) Color.green(this.enabledColor)) * this.progress) + (((float) Color.green(this.defaultColor)) * (1.0f - this.progress))), blue));
            canvas.drawPath(this.path, paint);
        }
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    public final void notifyListener() {
        if (this.listener != null) {
            if (this.checked) {
                this.listener.onChecked();
            } else {
                this.listener.onUnchecked();
            }
        }
    }

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        updatePath(rect);
    }

    public static void setProgress(CheckmarkDrawable drawable, float f) {
        // The new progress depends on checked, startSize and the frame fraction f through
        // Interpolation.interpolate. The path is then rebuilt from the current bounds so the shape
        // follows the new value.
        drawable.progress = Interpolation.interpolate(drawable.checked ? 0.0f : 1.0f, drawable.startSize, f, drawable.startSize);
        drawable.updatePath(drawable.getBounds());
        drawable.invalidateSelf();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        unscheduleSelf(this.animationRunnable);
    }
}
