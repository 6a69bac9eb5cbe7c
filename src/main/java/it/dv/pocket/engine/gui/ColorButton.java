/*
 * A themed button that paints either a colour swatch or, when the colour is 0, the palette icon
 * shared with ColorsView. setColor parses a decimal string into color and redraws. onDraw fills a
 * rectangle inset 10 px or centres the palette bitmap. Theme changes from AppState's observable
 * re-apply the button background.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.filter.Theme;
import app.ui.tasks.AppState;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.Observable;

/**
 * Un bottone con lo sfondo colorato
 */
public class ColorButton extends MyButton {

    /**
     * -1 is also the fallback for an unparsable string; as an ARGB int it is opaque white
     * (0xFFFFFFFF).
     */
    public int color = -1;
    public Paint paint = new Paint();

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setColor(String color) {

        try {
            this.color = Integer.parseInt(color);
        } catch (Exception e) {
            this.color = -1;
        }

        invalidate();
    }

    /**
     * Runs twice: first from MyButton's constructor, before this class's field initialisers, so
     * paint is null there and is then replaced by the field's own new Paint; then again from this
     * constructor, which sets the style on the final paint. MyButton's padding and subtitle setup
     * does not run here because super.init() is not called. The palette is decoded once into the
     * static ColorsView.palette.
     */
    @Override
    public void init() {
        //viene chiamato anche dal costruttore della superclasse, prima dell'inizializzazione dei campi
        if (paint == null) {
            paint = new Paint();
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (ColorsView.palette == null) {
            ColorsView.palette = BitmapFactory.decodeResource(getResources(), R.drawable.ics_tool_palette);
        }
        AppUtils.setElevationCompat(this);
        Theme.applyButtonBackground(this);

        AppState.instance.observable.addObserver(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       
        //il colore 0 mostra l'icona della palette
        if (color!=0) {
            paint.setColor(color);
            canvas.drawRect(10, 10, getMeasuredWidth() - 10, getMeasuredHeight() - 10, paint);
        } else {
            // Centres horizontally with a halving shift: a 100 px wide button and a 60 px bitmap
            // give x = 20; y is fixed at -8.
            canvas.drawBitmap(ColorsView.palette, ((getMeasuredWidth() - ColorsView.palette.getWidth()) >> 1), -8, paint);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Theme.applyButtonBackground(this);
    }
}
