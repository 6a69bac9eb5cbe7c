/*
 * Stand-in for com.github.mikephil.charting.renderer.scatter.SquareShapeRenderer (MPAndroidChart, not served by any registry):
 * draws a scatter point as a filled square.
 */
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SquareShapeRenderer implements IShapeRenderer {

    @Override
    public void renderShape(Canvas c, float x, float y, float size, Paint paint) {
        float h = size / 2f;
        paint.setStrokeWidth(Math.max(1f, size / 6f));
        paint.setStyle(Paint.Style.FILL);
        c.drawRect(x - h, y - h, x + h, y + h, paint);
    }
}
