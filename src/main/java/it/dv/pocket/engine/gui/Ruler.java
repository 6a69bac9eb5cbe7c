package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.filter.ItemTag;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.text.DecimalFormat;

/**
 * Vista grafica di un righello metrico (centimetri)
 */
public class Ruler extends View implements View.OnTouchListener {

    public float scale;

    /**
     * Pixels in one millimetre on this display. It is the scale at zoom 0.
     */
    public final float baseUnit;
    public float height;
    public float width;
    public int zoomValue;

    public static int backgroundColor = Color.WHITE;
    /**
     * Colour of the lines, labels and mark; MascheraMisurazioni swaps it with backgroundColor to
     * draw a negative ruler.
     */
    public static int foregroundColor = Color.BLACK;
    /** True while the ruler is drawn light on dark. */
    public boolean negative = false;
    /**
     * Settings of the perforation gauge that MascheraMisurazioni's up/down (7..20) and minus/plus
     * (10..100, stored as ODONTOMETER) buttons change; those buttons are kept hidden.
     */
    public int unitCount = 10;
    public int tickSpacing = 10;
    /**
     * Left edge of the selection, in pixels from the ruler's zero. The measured distance is read
     * from it.
     */
    public float startX = 20;

    public final Paint linePaint = new Paint();
    public final Paint textPaint;
    public final Paint selectionPaint;
    public final Paint outlinePaint;
    /** Draws the line at the start of the selection, where the measured distance ends. */
    public final Paint markPaint;

    /**
     * While locked, touches are ignored and no selection is drawn.
     */
    public boolean locked = false;

    /**
     * Formattazione distanze (precisione alla decima di millimetro con decimali)
     */
    public static final DecimalFormat distanceFormat = new DecimalFormat("#.00");

    public ItemTag listener = null;

    public int smallTickLength = 12;
    public int largeTickLength = 20;

    public boolean dirty = false;

    /**
     * Read only in the constructor; onDraw then draws with foregroundColor.
     */
    public static int lineColor = Color.BLACK;

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(0);
        linePaint.setAntiAlias(false);
        linePaint.setColor(lineColor);

        textPaint = new Paint(linePaint);
        textPaint.setAntiAlias(true);

        selectionPaint = new Paint(linePaint);
        selectionPaint.setColor(Color.argb(128, 128, 128, 128));
        selectionPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        outlinePaint = new Paint(linePaint);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setAntiAlias(true);

        markPaint = new Paint(linePaint);
        markPaint.setStrokeWidth(2);

        // un millimetro in pixel
        baseUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, getResources().getDisplayMetrics());
        scale = baseUnit;

        // ascolta gli eventi sul tocco dell'utente
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (locked) {
            return true;
        }

        // prendo il dito piu' a destra come riferimento sul righello
        float max = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (event.getX(i) > max) {
                max = event.getX(i);
            }
        }

        // se l'utente tocca oltre 150 px, sposto l'inizio della selezione
        if (max > 150) {
            // The selection begins 150px to the left of the finger, so startX never goes below
            // zero here.
            startX = max - 150;
            postInvalidate();
        }

        // notifico le misurazioni alla mascherina
        if (listener != null) {
            ((MascheraMisurazioni) listener).counterText.setText(
                    ((MascheraMisurazioni) listener).getString(R.string.param_param,
                            getMisurazione(), ((MascheraMisurazioni) listener).getString(R.string.uom_cm)));
        }

        return true;
    }

    /**
     * Zoom calcolato sulla base del valore zoomValue e la dimensione di base del righello
     */
    public void setZoom(int value) {
        zoomValue = value;

        // A value of 1000 leaves the scale and drawing unchanged and only stores zoomValue.
        if (value != 1000) {
            // Every 10 zoom points add 1px per millimetre; zoom 20 adds 2px.
            scale = baseUnit + (((float) zoomValue) / 10f);

            if (scale < 0) {
                scale = 1;
            }

            postInvalidate();
        }
    }

    /**
     * @return La distanza misurata in centimetri
     */
    public String getMisurazione() {
        // scale * 10 is pixels per centimetre. For example, startX 126 with scale 6.3 gives
        // "2.00".
        return distanceFormat.format(startX / (scale * 10f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        linePaint.setColor(foregroundColor);
        textPaint.setColor(foregroundColor);
        markPaint.setColor(foregroundColor);

        // disegna il righello
        int realWidth = getMeasuredWidth();
        int i = 0;
        // Each step i is one millimetre. Ticks are drawn until the view's width is reached.
        while ((float) i * scale < realWidth) {
            int labelWidth;
            int tickLength;
            // Centimetre ticks are 33px long, half-centimetre ticks 17px, and the rest 10px.
            if (i % 10 == 0) {
                tickLength = 33;
                // Labels are shifted 4px to the left to sit over their tick, except the 0 label,
                // which would then be cut off at the edge.
                labelWidth = (i == 0) ? 0 : 4;
            } else if (i % 5 == 0) {
                tickLength = 17;
                labelWidth = 0;
            } else {
                tickLength = 10;
                labelWidth = 0;
            }

            canvas.drawLine((float) i * scale, height - (float) tickLength,
                    (float) i * scale, height, linePaint);

            if (i % 10 == 0) {
                canvas.drawText(String.valueOf(i / 10), ((float) i * scale) - labelWidth,
                        height - 40, textPaint);
            }

            i++;
        }

        if (!locked) {
            // The shaded area runs from startX to the right edge, and its left side marks the
            // measured distance.
            canvas.drawRect(startX, 0, width - 2, height - 1, selectionPaint);
            canvas.drawLine(startX, 0, startX, height, markPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // height and width are kept here because onDraw uses them instead of the measured size.
        height = h;
        width = w;
    }

    public void setListener(ItemTag listener) {
        this.listener = listener;
    }
}
