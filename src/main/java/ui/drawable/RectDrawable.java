/*
 * Fills its entire bounds with the stateful colour and alpha prepared by ColoredDrawable.draw.
 */
package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RectDrawable extends ColoredDrawable {
    public RectDrawable(ColorStateList colorStateList) {
        super(colorStateList);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        canvas.drawRect(getBounds(), paint);
    }
}
