/*
 * Stand-in for com.github.mikephil.charting.renderer.XAxisRenderer (MPAndroidChart, not served by
 * any registry): draws the labels of the x axis along the bottom or top of the view port (along its
 * left or right side for horizontal bar charts), turned by the axis' rotation angle.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class XAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** The x values that get a label between min and max. */
    public List<Float> labelPositions(float min, float max) {
        List<Float> out = new ArrayList<>();
        float span = max - min;
        if (span <= 0) return out;
        float step = Math.max(span / mXAxis.getLabelCount(), mXAxis.getGranularity());
        if (mXAxis.getGranularity() > 0) step = (float) Math.ceil(step / mXAxis.getGranularity()) * mXAxis.getGranularity();
        for (float x = (float) Math.ceil(min / step) * step; x <= max + 1e-4f; x += step) out.add(x);
        return out;
    }

    /** Room the labels need across the axis, in pixels. */
    public float requiredSpace(float min, float max) {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float space = 0;
        for (float x : labelPositions(min, max)) space = Math.max(space, labelExtent(mXAxis.getValueFormatter().getFormattedValue(x)));
        return space;
    }

    /** Room one label needs across the axis once turned. */
    protected float labelExtent(String label) {
        Rect bounds = new Rect();
        mAxisLabelPaint.getTextBounds(label, 0, label.length(), bounds);
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        double w = bounds.width(), h = mAxisLabelPaint.getFontSpacing();
        return (float) (mTrans.isHorizontal() ? Math.abs(w * Math.cos(angle)) + Math.abs(h * Math.sin(angle))
                : Math.abs(w * Math.sin(angle)) + Math.abs(h * Math.cos(angle)));
    }

    public void renderAxisLabels(Canvas c, float min, float max) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float gap = mXAxis.getTextSize() / 3f;
        for (float x : labelPositions(min, max)) {
            float[] pt = {x, 0};
            mTrans.pointValuesToPixel(pt);
            String label = mXAxis.getValueFormatter().getFormattedValue(x);
            if (mTrans.isHorizontal()) {
                if (pt[1] < mViewPortHandler.contentTop() - 1 || pt[1] > mViewPortHandler.contentBottom() + 1) continue;
                if (bottom) drawLabel(c, label, mViewPortHandler.contentLeft() - gap, pt[1], Paint.Align.RIGHT, mXAxis.getLabelRotationAngle());
                else drawLabel(c, label, mViewPortHandler.contentRight() + gap, pt[1], Paint.Align.LEFT, mXAxis.getLabelRotationAngle());
            } else {
                if (pt[0] < mViewPortHandler.contentLeft() - 1 || pt[0] > mViewPortHandler.contentRight() + 1) continue;
                if (bottom) drawLabel(c, label, pt[0], mViewPortHandler.contentBottom() + gap, Paint.Align.CENTER, mXAxis.getLabelRotationAngle());
                else drawLabel(c, label, pt[0], mViewPortHandler.contentTop() - gap - labelExtent(label), Paint.Align.CENTER, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /**
     * Draws one label next to the axis point (x, y). For CENTER the label hangs below y; for LEFT
     * and RIGHT it is centred on y and starts or ends at x. A turned label keeps that anchor.
     */
    protected void drawLabel(Canvas c, String label, float x, float y, Paint.Align align, float angleDegrees) {
        float lineHeight = mAxisLabelPaint.getFontSpacing();
        c.save();
        if (angleDegrees != 0 && align == Paint.Align.CENTER) {
            // the label turns about its end nearest the axis
            c.rotate(angleDegrees, x, y);
            mAxisLabelPaint.setTextAlign(angleDegrees < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            c.drawText(label, x, y + lineHeight / 3f, mAxisLabelPaint);
        } else {
            mAxisLabelPaint.setTextAlign(align);
            if (angleDegrees != 0) c.rotate(angleDegrees, x, y);
            c.drawText(label, x, align == Paint.Align.CENTER ? y + lineHeight * 0.8f : y + lineHeight / 3f, mAxisLabelPaint);
        }
        c.restore();
    }
}
