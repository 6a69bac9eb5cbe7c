/*
 * Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart, not served by
 * any registry): the base of charts with an x axis and value axes. It fits the value range of the
 * data into the view port, draws the grid, the value axis labels on the left and right, the x axis
 * labels through its XAxisRenderer, and the bars, lines, points, bubbles and candles of its
 * subclasses. With pinch zoom on, two fingers zoom and one finger then pans.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected boolean mPinchZoom;
    protected float xMin, xMax, yMin, yMax;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
        // One transformer serves both value axes in this stub.
        mTransformer = new Transformer(mViewPortHandler, isHorizontal());
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
        mAxisLeft.setTextSize(10 * density);
        mAxisRight.setTextSize(10 * density);
        gridPaint.setColor(0xFFDDDDDD);
        gridPaint.setStrokeWidth(density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mTransformer.scale = Math.max(1f, Math.min(20f, mTransformer.scale * detector.getScaleFactor()));
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    /** True for charts whose x axis runs up the view. */
    protected boolean isHorizontal() {
        return false;
    }

    // In this stub the axis argument is ignored and the same transformer comes back for both axes,
    // unlike MPAndroidChart, which keeps separate left and right axis transformers and returns the
    // one asked for.
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return mTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
        // In this stub, turning pinch zoom off also clears any zoom and pan. In MPAndroidChart,
        // setPinchZoom only sets the flag, which decides whether x and y scale together, and
        // leaves the current zoom as it is.
        if (!enabled) {
            mTransformer.scale = 1f;
            mTransformer.panX = mTransformer.panY = 0;
        }
    }

    /** Takes the x range (with half a slot around it) and the value range (with 0 and some room above). */
    private void calcRanges() {
        float[] r = mData.range();
        xMin = mXAxis.minimumOr(r[0] - 0.5f);
        xMax = mXAxis.maximumOr(r[1] + 0.5f);
        float low = Math.min(0, r[2]), high = Math.max(0, r[3]);
        float room = (high - low) * 0.1f;
        // Only the left axis's fixed minimum and maximum are read, and the right axis labels that
        // same range. In MPAndroidChart the right axis computes its own range from its own
        // settings and the data sets bound to it.
        yMin = mAxisLeft.minimumOr(low < 0 ? low - room : low);
        yMax = mAxisLeft.maximumOr(high + room);
        mTransformer.setRanges(xMin, xMax, yMin, yMax);
    }

    private float valueLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0;
        axisPaint.setTextSize(axis.getTextSize());
        return Math.max(axisPaint.measureText(axis.getValueFormatter().getFormattedValue(yMin)),
                axisPaint.measureText(axis.getValueFormatter().getFormattedValue(yMax))) + axis.getTextSize() / 2;
    }

    @Override
    protected float[] axisOffsets() {
        calcRanges();
        float xSpace = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxisRenderer.requiredSpace(xMin, xMax) + mXAxis.getTextSize() / 2 : 0;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (isHorizontal()) {
            float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? mAxisLeft.getTextSize() * 1.5f : 0;
            float right = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? mAxisRight.getTextSize() * 1.5f : 0;
            return new float[]{bottom ? xSpace : 0, left, bottom ? 0 : xSpace, right};
        }
        return new float[]{valueLabelWidth(mAxisLeft), bottom ? 0 : xSpace, valueLabelWidth(mAxisRight), bottom ? xSpace : 0};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        drawValueAxes(canvas);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restore();
        mXAxisRenderer.renderAxisLabels(canvas, xMin, xMax);
    }

    /** Grid lines at about six steps of the value range, labelled on the value axes. */
    private void drawValueAxes(Canvas canvas) {
        float step = niceStep((yMax - yMin) / 6f);
        for (float v = (float) Math.ceil(yMin / step) * step; v <= yMax; v += step) {
            float[] pt = isHorizontal() ? new float[]{xMin, v} : new float[]{xMin, v};
            mTransformer.pointValuesToPixel(pt);
            if (isHorizontal()) {
                if (pt[0] < mViewPortHandler.contentLeft() - 1 || pt[0] > mViewPortHandler.contentRight() + 1) continue;
                canvas.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), gridPaint);
                drawAxisValue(canvas, mAxisLeft, v, pt[0], mViewPortHandler.contentTop() - mAxisLeft.getTextSize() / 2, Paint.Align.CENTER);
                drawAxisValue(canvas, mAxisRight, v, pt[0], mViewPortHandler.contentBottom() + mAxisRight.getTextSize() * 1.2f, Paint.Align.CENTER);
            } else {
                if (pt[1] < mViewPortHandler.contentTop() - 1 || pt[1] > mViewPortHandler.contentBottom() + 1) continue;
                canvas.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], gridPaint);
                drawAxisValue(canvas, mAxisLeft, v, mViewPortHandler.contentLeft() - mAxisLeft.getTextSize() / 4, pt[1], Paint.Align.RIGHT);
                drawAxisValue(canvas, mAxisRight, v, mViewPortHandler.contentRight() + mAxisRight.getTextSize() / 4, pt[1], Paint.Align.LEFT);
            }
        }
    }

    private void drawAxisValue(Canvas canvas, YAxis axis, float value, float x, float y, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        axisPaint.setTextSize(axis.getTextSize());
        axisPaint.setColor(axis.getTextColor());
        axisPaint.setTextAlign(align);
        canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, y + axis.getTextSize() / 3, axisPaint);
    }

    private static float niceStep(float raw) {
        if (raw <= 0) return 1;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float f = raw / magnitude;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * magnitude;
    }

    /** Draws the subclass' data inside the view port. */
    protected abstract void drawData(Canvas canvas);

    private boolean visible(int index, int count) {
        return index < Math.ceil(count * mPhaseX);
    }

    private float[] px(float x, float y) {
        float[] pt = {x, y * mPhaseY};
        mTransformer.pointValuesToPixel(pt);
        return pt;
    }

    private boolean highlighted(int setIndex, Entry e) {
        return mHighlight != null && mHighlight.getDataSetIndex() == setIndex && mHighlight.getX() == e.getX() && mHighlight.getY() == e.getY();
    }

    protected void drawBars(Canvas canvas, BarData data, int setOffset) {
        float half = mTransformer.xSpanToPixels(0.85f) / 2;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (!visible(i, set.getEntryCount())) break;
                BarEntry e = set.getEntryForIndex(i);
                float[] parts = e.getYVals() == null ? new float[]{e.getY()} : e.getYVals();
                float pos = 0, neg = 0;
                for (int k = 0; k < parts.length; k++) {
                    float from = parts[k] >= 0 ? pos : neg, to = from + parts[k];
                    if (parts[k] >= 0) pos = to;
                    else neg = to;
                    float[] a = px(e.getX(), from), b = px(e.getX(), to);
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getColor(e.getYVals() == null ? i : k));
                    if (highlighted(s + setOffset, e)) mRenderPaint.setAlpha(120);
                    float l, t, r, btm;
                    if (isHorizontal()) {
                        l = Math.min(a[0], b[0]); r = Math.max(a[0], b[0]); t = a[1] - half; btm = a[1] + half;
                    } else {
                        l = a[0] - half; r = a[0] + half; t = Math.min(a[1], b[1]); btm = Math.max(a[1], b[1]);
                    }
                    canvas.drawRect(l, t, r, btm, mRenderPaint);
                    if (set.getBarBorderWidth() > 0) {
                        mRenderPaint.setStyle(Paint.Style.STROKE);
                        mRenderPaint.setStrokeWidth(set.getBarBorderWidth() * density);
                        mRenderPaint.setColor(0xFF000000);
                        canvas.drawRect(l, t, r, btm, mRenderPaint);
                    }
                    if (parts.length > 1 && parts[k] != 0) drawValue(canvas, set, parts[k], (a[0] + b[0]) / 2, (a[1] + b[1]) / 2 + set.getValueTextSize() * density / 3);
                }
                if (parts.length == 1) {
                    float[] top = px(e.getX(), e.getY());
                    if (isHorizontal()) drawValue(canvas, set, e.getY(), top[0] + set.getValueTextSize() * density * (e.getY() < 0 ? -1.5f : 1.5f), top[1] + set.getValueTextSize() * density / 3);
                    else drawValue(canvas, set, e.getY(), top[0], top[1] - set.getValueTextSize() * density / 2);
                }
            }
        }
    }

    protected void drawLines(Canvas canvas, LineData data, int setOffset) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(s);
            Path line = new Path(), fill = new Path();
            float[] first = null, last = null;
            for (int i = 0; i < set.getEntryCount() && visible(i, set.getEntryCount()); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = px(e.getX(), e.getY());
                if (first == null) {
                    first = p;
                    line.moveTo(p[0], p[1]);
                    fill.moveTo(p[0], px(e.getX(), Math.max(yMin, 0))[1]);
                } else line.lineTo(p[0], p[1]);
                fill.lineTo(p[0], p[1]);
                last = new float[]{p[0], px(e.getX(), Math.max(yMin, 0))[1]};
            }
            if (first == null) continue;
            if (set.isDrawFilledEnabled()) {
                fill.lineTo(last[0], last[1]);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(85);
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(1.5f * density);
            mRenderPaint.setColor(set.getColor());
            float[] dash = set.getDash();
            mRenderPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2]));
            canvas.drawPath(line, mRenderPaint);
            mRenderPaint.setPathEffect(null);
            for (int i = 0; i < set.getEntryCount() && visible(i, set.getEntryCount()); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = px(e.getX(), e.getY());
                if (set.isDrawCirclesEnabled() || highlighted(s + setOffset, e)) {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getColor(i));
                    canvas.drawCircle(p[0], p[1], (highlighted(s + setOffset, e) ? 6 : 4) * density, mRenderPaint);
                }
                drawValue(canvas, set, e.getY(), p[0], p[1] - 6 * density);
            }
        }
    }

    protected void drawScatter(Canvas canvas, ScatterData data, int setOffset) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ScatterDataSet set = (ScatterDataSet) data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount() && visible(i, set.getEntryCount()); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = px(e.getX(), e.getY());
                float size = set.getScatterShapeSize() * density * (highlighted(s + setOffset, e) ? 1.5f : 1f);
                mRenderPaint.setColor(set.getColor(i));
                if (set.getShapeRenderer() != null) set.getShapeRenderer().renderShape(canvas, p[0], p[1], size, mRenderPaint);
                drawValue(canvas, set, e.getY(), p[0], p[1] - size);
            }
        }
    }

    protected void drawBubbles(Canvas canvas, BubbleData data, int setOffset) {
        float maxSize = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) maxSize = Math.max(maxSize, ((BubbleDataSet) data.getDataSetByIndex(s)).getMaxSize());
        float maxRadius = mTransformer.xSpanToPixels(1f) / 2;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BubbleDataSet set = (BubbleDataSet) data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount() && visible(i, set.getEntryCount()); i++) {
                BubbleEntry e = set.getEntryForIndex(i);
                float[] p = px(e.getX(), e.getY());
                float radius = maxSize <= 0 ? 0 : (float) Math.sqrt(e.getSize() / maxSize) * maxRadius;
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(i));
                mRenderPaint.setAlpha(highlighted(s + setOffset, e) ? 255 : 170);
                canvas.drawCircle(p[0], p[1], radius, mRenderPaint);
                drawValue(canvas, set, e.getY(), p[0], p[1] + set.getValueTextSize() * density / 3);
            }
        }
    }

    protected void drawCandles(Canvas canvas, CandleData data, int setOffset) {
        float half = mTransformer.xSpanToPixels(0.4f);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            CandleDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount() && visible(i, set.getEntryCount()); i++) {
                CandleEntry e = set.getEntryForIndex(i);
                float[] high = px(e.getX(), e.getHigh()), low = px(e.getX(), e.getLow());
                float[] open = px(e.getX(), e.getOpen()), close = px(e.getX(), e.getClose());
                mRenderPaint.setColor(e.getClose() <= e.getOpen() ? set.getDecreasingColor() : set.getColor(i));
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(density);
                canvas.drawLine(high[0], high[1], low[0], low[1], mRenderPaint);
                mRenderPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(open[0] - half, Math.min(open[1], close[1]), open[0] + half, Math.max(open[1], close[1]) + density, mRenderPaint);
                drawValue(canvas, set, e.getHigh(), high[0], high[1] - 4 * density);
            }
        }
    }

    /** The entry whose x is nearest the touched x (within half a slot), searching every data set. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float touchedX = mTransformer.pixelToX(x, y);
        Highlight best = null;
        float bestDistance = 0.5f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet set = (IDataSet) mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - touchedX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    private void clampPan() {
        float maxX = mViewPortHandler.getContentRect().width() * (mTransformer.scale - 1) / 2;
        float maxY = mViewPortHandler.getContentRect().height() * (mTransformer.scale - 1) / 2;
        mTransformer.panX = Math.max(-maxX, Math.min(maxX, mTransformer.panX));
        mTransformer.panY = Math.max(-maxY, Math.min(maxY, mTransformer.panY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub, zooming and panning happen only while pinch zoom is on, and one finger
        // pans only once zoomed in. In MPAndroidChart, dragging and scaling have their own enable
        // settings, and pinch zoom only ties the x and y scales together.
        if (mPinchZoom) {
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && mTransformer.scale > 1f) {
                mTransformer.panX += event.getX() - lastX;
                mTransformer.panY += event.getY() - lastY;
                clampPan();
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
