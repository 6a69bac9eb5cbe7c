/*
 * Draws a looping loading spinner as the view's background. The constructor reads the arc
 * attributes into an ArcStyleConfig, builds an ArcDrawable from it, installs that drawable as the
 * background and starts it. ArcDrawable reschedules a frame runnable every 16 ms through the view.
 * Each tick advances a shared angle and invalidates, so draw paints up to four quarter arcs
 * turning one way on one oval and the other way on a second oval, with a scaled icon centered on
 * top. The view's start, stop and isRunning just forward to the drawable.
 */
package it.dv.pocket.engine.gui.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import it.dv.pocket.engine.R;

import app.util.BitmapLoader;

import config.ArcStyleConfig;

import styles.ArcStyles;

public class SimpleArcLoader extends AppCompatTextView implements Animatable {

    /**
     * Created and set as background in the constructor; the Animatable methods forward to it and
     * treat null as not running.
     */
    public ArcDrawable drawable;

    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Starts from ArcStyleConfig's defaults; each attribute below overrides only its own
        // field, so attributes left out of the XML keep the default.
        ArcStyleConfig config = new ArcStyleConfig(getContext());

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleArcLoader);
        String colors = null;
        int colorsId;
        int[] colorsArray;
        // Walks only the attributes actually present (getIndex maps position to attribute id); the
        // TypedArray is recycled once the loop ends.
        for (int i = 0; i < a.length(); i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SimpleArcLoader_arc_style) {
                colors = a.getString(R.styleable.SimpleArcLoader_arc_style);
                // The style is read as a string and parsed as an index into
                // ArcStyles.styleValues(); non-numeric text throws NumberFormatException and an
                // out-of-range index throws ArrayIndexOutOfBoundsException.
                if (colors != null)
                    config.style = ArcStyles.styleValues()[Integer.parseInt(colors)];

            }
            if (attr == R.styleable.SimpleArcLoader_arc_colors) {
                colorsId = a.getResourceId(R.styleable.SimpleArcLoader_arc_colors, 0);
                // The attribute must reference an integer-array resource; a missing id (0) or an
                // empty array keeps the default colors.
                if (colorsId != 0) {
                    colorsArray = getContext().getResources().getIntArray(colorsId);
                    if (colorsArray.length > 0) {
                        config.colors = colorsArray;
                    }
                }

            }
            if (attr == R.styleable.SimpleArcLoader_arc_speed) {
                colors = a.getString(R.styleable.SimpleArcLoader_arc_speed);
                if (colors != null) {
                    // Maps the speed index to degrees advanced per 16 ms frame: 0 gives 1, 1 gives
                    // 5, 2 gives 10, and any other index keeps the default. At 5, one turn takes
                    // about 73 frames, roughly 1.2 s.
                    switch (Integer.parseInt(colors)) {
                        case 0:
                            config.speed = 1;
                            break;
                        case 1:
                            config.speed = 5;
                            break;
                        case 2:
                            config.speed = 10;
                            break;
                    }
                }

            }
            if (attr == R.styleable.SimpleArcLoader_arc_margin) {
                config.margin = (int) a.getDimension(R.styleable.SimpleArcLoader_arc_margin, 5f);
            }
            if (attr == R.styleable.SimpleArcLoader_arc_thickness) {
                config.strokeWidth = (int) a.getDimension(R.styleable.SimpleArcLoader_arc_thickness, getContext().getResources().getDimension(R.dimen.stroke_width));
            }
        }
        a.recycle();


        drawable = new ArcDrawable(config);
        // Order matters: setBackground makes this view the drawable's callback, which scheduleSelf
        // needs; starting first would set running without queuing any frame.
        setBackground(drawable);
        start();
    }

    @Override
    public boolean isRunning() {
        if (drawable != null)
            return drawable.running;
        return false;
    }

    @Override
    public void start() {
        if (drawable != null)
            drawable.start();
    }

    @Override
    public void stop() {
        if (drawable != null)
            drawable.stop();
    }



    /**
     * Non-static so that draw can read the enclosing view's size and context.
     */
    public class ArcDrawable extends Drawable implements Animatable {
        public Paint paint;
        public final ArcStyleConfig config;

        /**
         * The int settings are copied from config once, at construction.
         */
        public int strokeWidth;
        public int margin;
        public int[] colors;
        public int speed;
        /**
         * Rotation offset in degrees, written by frameRunnable and read by draw.
         */
        public int angle;
        public boolean running;

        public final Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {

                angle += speed;
                // Example at speed 10: 350, then 360 (drawn once), then 370 passes 360 and resets
                // to 0.
                if (angle > 360) angle = 0;

                // Reschedules before invalidating, so the loop runs until stop unschedules the
                // pending frame.
                scheduleSelf(frameRunnable, SystemClock.uptimeMillis() + 16L);
                invalidateSelf();
            }
        };

        public ArcDrawable(ArcStyleConfig config) {
            this.config = config;
            strokeWidth = config.strokeWidth;
            margin = config.margin;
            colors = config.colors;
            speed = config.speed;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            // Style 1 with several colors collapses to two copies of the first color, so draw
            // paints only two same-colored quarter arcs per oval.
            if (this.config.style == 1 && colors.length > 1) {
                colors = new int[]{colors[0], colors[0]};
            }
        }

        @Override
        public void start() {
            // The guard keeps repeated start calls from queuing a second frame loop.
            if (!running) {
                running = true;

                // Schedule the first frame one tick (16 ms) from now.
                scheduleSelf(frameRunnable, SystemClock.uptimeMillis() + 16L);
                invalidateSelf();
            }
        }

        @Override
        public void stop() {
            if (running) {
                running = false;
                // Dropping the pending frame freezes the angle; the invalidate redraws at that
                // last angle.
                unscheduleSelf(frameRunnable);
                invalidateSelf();
            }
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void draw(Canvas canvas) {
            // These resolve to the enclosing SimpleArcLoader's size, not to the drawable's bounds.
            int w = getWidth();
            int h = getHeight();

            // The first oval is inset by margin plus twice the stroke, the second by one stroke.
            // For a 200×200 view with margin 5 and stroke 4, they span 13..187 and 4..196.
            RectF rectFExt = new RectF(margin + strokeWidth * 2 + 0, margin + strokeWidth * 2 + 0, w - margin - strokeWidth * 2 - 0, h - margin - strokeWidth * 2 - 0);
            RectF rectFInt = new RectF(strokeWidth + 0, strokeWidth + 0, w - strokeWidth - 0, h - strokeWidth - 0);

            // Draws at most four 90° arcs per oval, one per color, based at 0, 90, 180 and 270. At
            // angle 30 the smaller oval's arcs start at 30/120/210/300 (turning clockwise) and the
            // larger one's at -30/60/150/240 (turning counter-clockwise).
            for (int i = 0; i < Math.min(colors.length, 4); i += 1) {
                int startAnglePos = i * 90;
                paint.setColor(colors[i]);
                canvas.drawArc(rectFExt, angle + startAnglePos, 90, false, paint);
                canvas.drawArc(rectFInt, startAnglePos - angle, 90, false, paint);
            }

            // The icon is 60% of each side and centered by halving the spare space with >>1; a 200
            // px side gives a 120 px icon at offset 40. It is decoded during each draw, and a null
            // result is skipped.
            int logoWidth = (int) (w * 0.6);
            int logoHeight = (int) (h * 0.6);

            Bitmap bitmap =
                    BitmapLoader.decodeScaledBitmap(SimpleArcLoader.this.getContext(), R.drawable.icon, logoWidth, logoHeight);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, (w - logoWidth) >> 1, (h - logoHeight) >> 1, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

}
