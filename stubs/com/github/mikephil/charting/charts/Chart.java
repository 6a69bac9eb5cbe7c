/*
 * Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart, not served by any
 * registry): the base view of all charts. It holds the data, x axis, legend and description,
 * lays out the view port, draws the legend (one coloured box per label) and the description,
 * animates the entries in, highlights the entry under a tap and tells the selection listener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Chart<T extends ChartData> extends ViewGroup {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;
    protected float mPhaseX = 1f, mPhaseY = 1f;
    protected float mExtraBottomOffset;
    protected final float density;
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector tapDetector;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        mXAxis.setTextSize(10 * density);
        mLegend.setTextSize(11 * density);
        mDescription.setTextSize(8 * density);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightValue(mData == null ? null : getHighlightByTouchPoint(e.getX(), e.getY()));
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** null draws no description. */
    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Extra room under the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset * density;
    }

    /** Grows the entries in along x and y over the given times in ms. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
        ax.addUpdateListener(a -> {
            mPhaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        ay.addUpdateListener(a -> {
            mPhaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        ax.start();
        ay.start();
    }

    /** The chart as it looks now, on its background. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) background.draw(canvas);
        else canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    /** Highlights the entry (null: nothing) and tells the listener. */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
        if (mSelectionListener == null) return;
        if (highlight == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(entryFor(highlight), highlight);
    }

    protected Entry entryFor(Highlight h) {
        IDataSet set = (IDataSet) mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    /** The entry at a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Draws the data inside the view port. */
    protected abstract void drawChart(Canvas canvas);

    /** Room the chart needs around the view port for axes: {left, top, right, bottom}. */
    protected float[] axisOffsets() {
        return new float[4];
    }

    /** (colour, label) pairs shown by the legend. */
    protected List<Object[]> legendEntries() {
        List<Object[]> out = new ArrayList<>();
        for (Object o : mData.getDataSets()) {
            IDataSet set = (IDataSet) o;
            if (set instanceof BarDataSet && ((BarDataSet) set).getStackLabels().length > 1) {
                String[] labels = ((BarDataSet) set).getStackLabels();
                for (int i = 0; i < labels.length; i++) out.add(new Object[]{set.getColor(i), labels[i]});
            } else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                out.add(new Object[]{set.getColor(), set.getLabel()});
            }
        }
        return out;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    // Only single taps are handled here, and they only highlight the entry under the finger. In
    // the library, bar and line charts also drag, fling and pinch-zoom, and pie and radar charts
    // rotate when dragged.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mLegendPaint.setTextAlign(Paint.Align.CENTER);
            mLegendPaint.setColor(Color.rgb(247, 189, 51));
            mLegendPaint.setTextSize(12 * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mLegendPaint);
            return;
        }
        float margin = 10 * density;
        List<Object[]> legend = mLegend.isEnabled() ? legendEntries() : new ArrayList<>();
        mLegendPaint.setTextSize(mLegend.getTextSize());
        float legendHeight = layoutLegend(null, legend, 0);
        float[] axes = axisOffsets();
        mViewPortHandler.viewWidth = getWidth();
        mViewPortHandler.viewHeight = getHeight();
        mViewPortHandler.updateContentRect(margin + axes[0], margin + axes[1], margin + axes[2],
                margin + axes[3] + legendHeight + mExtraBottomOffset);
        drawChart(canvas);
        layoutLegend(canvas, legend, getHeight() - legendHeight - margin / 2);
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null) {
            mLegendPaint.setTextAlign(Paint.Align.RIGHT);
            mLegendPaint.setTextSize(mDescription.getTextSize());
            mLegendPaint.setColor(mDescription.getTextColor());
            canvas.drawText(mDescription.getText(), getWidth() - margin, getHeight() - margin, mLegendPaint);
        }
    }

    /** Lays the legend out in lines from top; draws it when canvas is not null. Returns its height. */
    private float layoutLegend(Canvas canvas, List<Object[]> entries, float top) {
        if (entries.isEmpty()) return 0;
        // Each legend box is as wide as the legend text size. The library instead draws legend
        // forms at a separate form size, 8 dp by default, whatever the text size.
        float box = mLegend.getTextSize(), gap = box / 2, line = mLegendPaint.getFontSpacing();
        float x = gap, y = top;
        mLegendPaint.setTextAlign(Paint.Align.LEFT);
        for (Object[] e : entries) {
            String label = String.valueOf(e[1]);
            float w = box + gap + mLegendPaint.measureText(label) + gap * 2;
            if (x + w > getWidth() && x > gap) {
                x = gap;
                y += line;
            }
            if (canvas != null) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor((Integer) e[0]);
                canvas.drawRect(x, y + (line - box) / 2, x + box, y + (line + box) / 2, mRenderPaint);
                mLegendPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x + box + gap, y + line * 0.75f, mLegendPaint);
            }
            x += w;
        }
        return y + line - top;
    }

    /** Draws a value's text centred on (x, y) with the data set's formatter, size and colour. */
    protected void drawValue(Canvas canvas, IDataSet set, float value, float x, float y) {
        if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0) return;
        String text = set.getValueFormatter().getFormattedValue(value);
        if (text == null || text.isEmpty()) return;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(set.getValueTextSize() * density);
        mValuePaint.setColor(set.getValueTextColor());
        canvas.drawText(text, x, y, mValuePaint);
    }
}
