/*
 * Stand-in for com.github.mikephil.charting.renderer.scatter.CrossShapeRenderer (MPAndroidChart, not served by any registry):
 * draws a scatter point as a plus sign.
 */
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CrossShapeRenderer implements IShapeRenderer {

    @Override
    public void renderShape(Canvas c, float x, float y, float size, Paint paint) {
        float h = size / 2f;
        paint.setStrokeWidth(Math.max(1f, size / 6f));
        paint.setStyle(Paint.Style.STROKE);
        c.drawLine(x - h, y, x + h, y, paint);
        c.drawLine(x, y - h, x, y + h, paint);
    }
}
