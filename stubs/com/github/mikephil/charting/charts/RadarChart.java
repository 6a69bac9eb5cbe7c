/*
 * Stand-in for com.github.mikephil.charting.charts.RadarChart (MPAndroidChart, not served by any
 * registry): one spoke per entry index, a web of rings, and one polygon per data set (filled when
 * the data set says so). The x axis formatter labels the spokes (its value is the entry index).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class RadarChart extends Chart<RadarData> {

    protected final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSpokeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float cx, cy, radius;

    public RadarChart(Context context) {
        super(context);
        mWebPaint.setColor(0xFFBBBBBB);
        mWebPaint.setStyle(Paint.Style.STROKE);
    }

    private int spokes() {
        int n = 0;
        for (int s = 0; s < mData.getDataSetCount(); s++) n = Math.max(n, mData.getDataSetByIndex(s).getEntryCount());
        return n;
    }

    /**
     * Spoke 0 points straight up at a fixed angle. The library's RadarChart also starts at 270
     * degrees, but by default a drag rotates the web, which this stub cannot do.
     */
    private double spokeAngle(int index, int count) {
        return Math.toRadians(270 + 360.0 * index / count);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        int count = spokes();
        if (count == 0) return;
        mSpokeLabelPaint.setTextSize(mXAxis.getTextSize());
        mSpokeLabelPaint.setColor(mXAxis.getTextColor());
        mSpokeLabelPaint.setTextAlign(Paint.Align.CENTER);
        cx = content.centerX();
        cy = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f - mSpokeLabelPaint.getFontSpacing() * 1.5f;
        float max = mData.range()[3];
        if (max <= 0) max = 1;
        mWebPaint.setStrokeWidth(density);
        for (int ring = 1; ring <= 5; ring++) {
            Path web = new Path();
            for (int i = 0; i < count; i++) {
                float x = cx + (float) Math.cos(spokeAngle(i, count)) * radius * ring / 5, y = cy + (float) Math.sin(spokeAngle(i, count)) * radius * ring / 5;
                if (i == 0) web.moveTo(x, y);
                else web.lineTo(x, y);
            }
            web.close();
            canvas.drawPath(web, mWebPaint);
        }
        for (int i = 0; i < count; i++) {
            float ex = cx + (float) Math.cos(spokeAngle(i, count)) * radius, ey = cy + (float) Math.sin(spokeAngle(i, count)) * radius;
            canvas.drawLine(cx, cy, ex, ey, mWebPaint);
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float lx = cx + (float) Math.cos(spokeAngle(i, count)) * (radius + mSpokeLabelPaint.getFontSpacing());
                float ly = cy + (float) Math.sin(spokeAngle(i, count)) * (radius + mSpokeLabelPaint.getFontSpacing());
                drawSpokeLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(i), lx, ly);
            }
        }
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            RadarDataSet set = (RadarDataSet) mData.getDataSetByIndex(s);
            Path polygon = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float r = set.getEntryForIndex(i).getY() / max * radius * mPhaseY;
                float x = cx + (float) Math.cos(spokeAngle(i, count)) * r, y = cy + (float) Math.sin(spokeAngle(i, count)) * r;
                if (i == 0) polygon.moveTo(x, y);
                else polygon.lineTo(x, y);
                drawValue(canvas, set, set.getEntryForIndex(i).getY(), x, y - 4 * density);
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(polygon, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth((mHighlight != null && mHighlight.getDataSetIndex() == s ? 3 : 1.5f) * density);
            mRenderPaint.setColor(set.getColor());
            canvas.drawPath(polygon, mRenderPaint);
        }
    }

    /** Draws the label of one spoke centred on (x, y). */
    protected void drawSpokeLabel(Canvas canvas, String label, float x, float y) {
        canvas.drawText(label, x, y + mSpokeLabelPaint.getTextSize() / 3, mSpokeLabelPaint);
    }

    /** The entry on the spoke nearest the touch, in the first data set. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int count = spokes();
        if (count == 0 || Math.hypot(x - cx, y - cy) > radius) return null;
        double touched = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - 270 + 720) % 360;
        int index = (int) Math.round(touched / (360.0 / count)) % count;
        if (index >= mData.getDataSetByIndex(0).getEntryCount()) return null;
        RadarEntry e = mData.getDataSetByIndex(0).getEntryForIndex(index);
        return new Highlight(index, e.getY(), 0);
    }

    /** Radar entries are highlighted by index: Highlight x is the spoke. */
    @Override
    protected com.github.mikephil.charting.data.Entry entryFor(Highlight h) {
        return mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForIndex((int) h.getX());
    }
}
