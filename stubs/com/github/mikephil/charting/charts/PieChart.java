/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart, not served by any
 * registry): a ring of slices, one per entry, in the data set's colours, with a hole that holds the
 * centre text. Values and entry labels (or entry icons) go inside the slices or outside them on
 * value lines, as the data set says; a tapped slice moves out by the selection shift.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private int entryLabelColor = Color.WHITE;
    private CharSequence centerText = "";
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx, cy, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    private PieDataSet set() {
        return mData.getDataSetByIndex(0);
    }

    private float total() {
        float total = 0;
        for (int i = 0; i < set().getEntryCount(); i++) total += Math.abs(set().getEntryForIndex(i).getValue());
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = set();
        RectF content = mViewPortHandler.getContentRect();
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        cx = content.centerX();
        cy = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f * (outside ? 0.7f : 0.95f);
        // Slices start at the top, at a start angle fixed here. The library's PieChart also starts
        // at 270 degrees, but by default a drag turns the chart, and this stub has no rotation at
        // all.
        float total = total(), angle = 270f;
        if (total <= 0) return;
        float sweepPhase = mPhaseX * mPhaseY;
        labelPaint.setTextSize(set.getValueTextSize() * density);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * sweepPhase;
            float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float shift = mHighlight != null && (int) mHighlight.getX() == i ? set.getSelectionShift() * density : 0;
            float ox = (float) Math.cos(mid) * shift, oy = (float) Math.sin(mid) * shift;
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy),
                    angle + gap / 2, Math.max(0, sweep - gap), true, mRenderPaint);
            angle += sweep;
        }
        // the hole with the centre text
        mRenderPaint.setColor(Color.WHITE);
        // Only the opaque hole at half the radius is drawn here. By default the library's PieChart
        // also draws a semi-transparent ring at 55% of the radius around the hole, which this stub
        // leaves out.
        canvas.drawCircle(cx, cy, radius * 0.5f, mRenderPaint);
        if (centerText.length() > 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(12 * density);
            canvas.drawText(centerText.toString(), cx, cy + labelPaint.getTextSize() / 3, labelPaint);
        }
        angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * sweepPhase;
            drawSliceTexts(canvas, set, e, (float) Math.toRadians(angle + sweep / 2));
            angle += sweep;
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, PieEntry e, float mid) {
        float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
        float inX = cx + cos * radius * 0.75f, inY = cy + sin * radius * 0.75f;
        Drawable icon = e.getIcon();
        // The icon is drawn whenever the entry has one, and then the entry's label is dropped. The
        // library draws icons only while the data set's icons are enabled, and draws the entry
        // label whether or not an icon is shown.
        if (icon != null && icon.getIntrinsicWidth() > 0) {
            int w = icon.getIntrinsicWidth() / 2, h = icon.getIntrinsicHeight() / 2;
            icon.setBounds((int) inX - w, (int) inY - h, (int) inX + w, (int) inY + h);
            icon.draw(canvas);
        }
        float r1 = radius * (1 + set.getValueLinePart1Length());
        float lineX = cx + cos * r1, lineY = cy + sin * r1;
        float endX = lineX + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
        boolean labelOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean valueOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        if (labelOutside || valueOutside) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(density);
            mRenderPaint.setColor(set.getValueLineColor());
            canvas.drawLine(cx + cos * radius, cy + sin * radius, lineX, lineY, mRenderPaint);
            canvas.drawLine(lineX, lineY, endX, lineY, mRenderPaint);
        }
        String value = set.isDrawValuesEnabled() ? set.getValueFormatter().getFormattedValue(e.getValue()) : "";
        String label = e.getLabel() == null || icon != null ? "" : e.getLabel();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float line = labelPaint.getFontSpacing();
        if (labelOutside || valueOutside) {
            labelPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float tx = endX + (cos >= 0 ? 1 : -1) * 2 * density;
            drawTexts(canvas, labelOutside ? label : "", valueOutside ? value : "", tx, lineY, set.getValueTextColor(), line);
            labelPaint.setTextAlign(Paint.Align.CENTER);
        }
        drawTexts(canvas, labelOutside ? "" : label, valueOutside ? "" : value, inX, inY, set.getValueTextColor(), line);
    }

    private void drawTexts(Canvas canvas, String label, String value, float x, float y, int valueColor, float line) {
        boolean both = !label.isEmpty() && !value.isEmpty();
        if (!label.isEmpty()) {
            labelPaint.setColor(entryLabelColor);
            canvas.drawText(label, x, both ? y - line / 6 : y + line / 3, labelPaint);
        }
        if (!value.isEmpty()) {
            labelPaint.setColor(valueColor);
            canvas.drawText(value, x, both ? y + line * 0.8f : y + line / 3, labelPaint);
        }
    }

    /** Slices are highlighted by index: Highlight x is the entry's index. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - cx, dy = y - cy, total = total();
        if (Math.hypot(dx, dy) > radius || total <= 0) return null;
        float touched = ((float) Math.toDegrees(Math.atan2(dy, dx)) - 270f + 720f) % 360f, angle = 0;
        for (int i = 0; i < set().getEntryCount(); i++) {
            angle += Math.abs(set().getEntryForIndex(i).getValue()) / total * 360f;
            if (touched < angle) return new Highlight(i, set().getEntryForIndex(i).getValue(), 0);
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight h) {
        return set().getEntryForIndex((int) h.getX());
    }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> out = new ArrayList<>();
        for (int i = 0; i < set().getEntryCount(); i++)
            if (set().getEntryForIndex(i).getLabel() != null) out.add(new Object[]{set().getColor(i), set().getEntryForIndex(i).getLabel()});
        return out;
    }
}
