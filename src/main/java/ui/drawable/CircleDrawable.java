/*
 * Draws a filled circle of a fixed diameter centred in its bounds, and reports that diameter as
 * both intrinsic width and height. hideRunnable hides the circle and clears running when it is
 * posted; stop makes the circle visible again and cancels any pending hide.
 */
package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class CircleDrawable extends ColoredDrawable implements Animatable {
    public final int diameter;
    public boolean hidden;
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            CircleDrawable.this.hidden = true;
            CircleDrawable.this.invalidateSelf();
            CircleDrawable.this.running = false;
        }
    };
    public boolean running;

    public CircleDrawable(ColorStateList colorStateList, int i) {
        super(colorStateList);
        this.diameter = i;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        if (!this.hidden) {
            Rect bounds = getBounds();
            // The radius uses integer division, so an odd diameter rounds down. For example, a
            // diameter of 25 draws with radius 12.
            canvas.drawCircle((float) bounds.centerX(), (float) bounds.centerY(), (float) (this.diameter / 2), paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return this.diameter;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.diameter;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // stop both cancels a pending hide and undoes a completed one, then redraws.
        this.hidden = false;
        this.running = false;
        unscheduleSelf(this.hideRunnable);
        invalidateSelf();
    }
}
