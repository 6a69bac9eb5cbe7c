/*
 * Builds a LinearGradient shader whenever the bounds change, mapping the orientation to start and
 * end points on the edges of the bounds; draw then fills the bounds with it. colors and stops go
 * to LinearGradient unchanged, so they must have the same length, or stops may be null for even
 * spacing. Alpha and colour filter are set on the shared paint.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Fills its bounds with a linear gradient that passes through the given colours at the given
 * stops (fractions from 0 to 1 of the way across), in the given direction.
 */
public class GradientBackground extends Drawable {
    private final Paint paint = new Paint();
    private final GradientDrawable.Orientation orientation;
    private final int[] colors;
    private final float[] stops;

    public GradientBackground(GradientDrawable.Orientation orientation, int[] colors, float[] stops) {
        this.orientation = orientation;
        this.colors = colors;
        this.stops = stops;
    }

    @Override
    protected void onBoundsChange(Rect b) {
        // These defaults run left to right along the top edge, which serves LEFT_RIGHT and any
        // orientation not listed below.
        float x0 = b.left, y0 = b.top, x1 = b.right, y1 = b.top;
        switch (orientation) {
            case RIGHT_LEFT:
                x0 = b.right;
                x1 = b.left;
                break;
            case TOP_BOTTOM:
                x1 = b.left;
                y1 = b.bottom;
                break;
            case BOTTOM_TOP:
                x1 = b.left;
                y0 = b.bottom;
                break;
            // Corner to corner: bounds (0, 0, 100, 50) give a line from (0, 0) to (100, 50).
            case TL_BR:
                y1 = b.bottom;
                break;
            case TR_BL:
                x0 = b.right;
                x1 = b.left;
                y1 = b.bottom;
                break;
            case BR_TL:
                x0 = b.right;
                y0 = b.bottom;
                x1 = b.left;
                break;
            case BL_TR:
                y0 = b.bottom;
                break;
            default:
                break;
        }
        // The shader is built here rather than in draw, so drawing allocates nothing; until bounds
        // are first set, the paint has no shader.
        paint.setShader(new LinearGradient(x0, y0, x1, y1, colors, stops, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colours may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
