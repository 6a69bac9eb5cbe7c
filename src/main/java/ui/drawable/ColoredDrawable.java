/*
 * Base for simple shapes that take their fill colour from a ColorStateList. setState picks the
 * colour for the drawable's current state and redraws only when that colour changes. draw combines
 * that colour's alpha with the drawable's own alpha, then passes the shared anti-aliased Paint to
 * the subclass's drawContent.
 */
package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public abstract class ColoredDrawable extends Drawable {
    public int alpha = 255;
    public ColorStateList colorStateList;
    public int currentColor;
    public final Paint paint;

    public abstract void drawContent(Canvas canvas, Paint paint);

    public ColoredDrawable(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        this.currentColor = colorStateList.getDefaultColor();
        this.paint = new Paint(1);
    }

    @Override
    public void draw(Canvas canvas) {
        this.paint.setColor(this.currentColor);
        // (alpha + (alpha >> 7)) maps 0..255 onto 0..256, so the >> 8 keeps full opacity exact.
        // For example, colour alpha 255 with alpha 255 gives 255*256 >> 8 = 255, and with alpha
        // 128 gives 255*129 >> 8 = 128.
        this.paint.setAlpha((Color.alpha(this.currentColor) * (this.alpha + (this.alpha >> 7))) >> 8);
        drawContent(canvas, this.paint);
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    public boolean isStateful() {
        return this.colorStateList.isStateful() || super.isStateful();
    }

    @Override
    public boolean setState(int[] states) {
        boolean state = super.setState(states);
        // The current colour is the fallback, so a state set the list does not cover leaves the
        // colour unchanged and triggers no redraw.
        int colorForState = this.colorStateList.getColorForState(states, this.currentColor);
        boolean changed = colorForState != this.currentColor;
        if (changed) {
            this.currentColor = colorForState;
            invalidateSelf();
        }
        return changed || state;
    }

    @Override
    public void setAlpha(int i) {
        this.alpha = i;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    /**
     * Resets to the new list's default colour without invalidating; the state colour is picked
     * again on the next setState.
     */
    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        this.currentColor = colorStateList.getDefaultColor();
    }
}
