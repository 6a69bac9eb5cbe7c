/*
 * Button that draws a list of bitmaps as a grid of square cells, buttonSize pixels each, filled
 * row by row from the left. A columnCount of -1 means the layout still has to be computed. When
 * onDraw sees it, it derives the columns from the measured width and the rows from the flag count,
 * then sets the minimum height. setFlags resets columnCount so the next draw recomputes the
 * layout. The button observes the AppState observable and reapplies the theme background on each
 * notification.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.filter.Theme;

import app.ui.tasks.AppState;

import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Bottone che disegna una griglia di bandiere.
 */
public class MyFlagButton extends AppCompatButton implements Observer {
    
    public int columnCount, rowCount;
    public List<Bitmap> flags;
    /**
     * buttonSize is static, so it is shared by all instances and rewritten by each constructor.
     */
    public static int buttonSize;
    /**
     * paint and bounds are shared by all instances, and bounds is rewritten on every draw.
     */
    public static final Paint paint = new Paint();
    public static final Rect bounds = new Rect();
    
    public MyFlagButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setFlags(new ArrayList<>());
        buttonSize = context.getResources().getDimensionPixelSize(R.dimen.small_button_width);
        // -1 makes the first onDraw compute the layout.
        columnCount = -1;
        
        AppUtils.setElevationCompat(this);
        AppUtils.applyDeskFilter(getBackground(), false);
        Theme.applyButtonBackground(this);
        
        // Registration happens here and again on attach. java.util.Observable ignores an observer
        // that is already registered.
        AppState.instance.observable.addObserver(this);
    }

    @Override
    public void update(Observable o, Object o1) {
        Theme.applyButtonBackground(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppState.instance.observable.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppState.instance.observable.deleteObserver(this);
        super.onDetachedFromWindow();
    }
    
    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        if (!e) {
            // Disabling removes the background, and enabling does not restore it here.
            setBackground(null);
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (columnCount == -1) {
            // prima volta
            try {
                // For example, a width of 400 with buttonSize 96 gives 4 columns. Seven flags then
                // need 2 rows, so the minimum height is the top padding plus 192.
                columnCount = getMeasuredWidth() / buttonSize;
            } catch (Exception e) {
                columnCount = 4;
            }
            // A width smaller than one cell gives 0 columns. The fallback of 4 avoids dividing by
            // zero.
            if (columnCount == 0) {
                columnCount = 4;
            }

            rowCount = flags.size() / columnCount;
            if (flags.size() % columnCount != 0) {
                rowCount++;
            }
            // With no flags, one row is still reserved.
            if (rowCount == 0) {
                rowCount = 1;
            }
            
            setMinHeight(getPaddingTop() + (buttonSize * rowCount));
        }
        
        int startY = 0;
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + buttonSize, getPaddingTop() + buttonSize);
        for (int j=0; j<rowCount; j++) {
            for (int i= 0; i<columnCount; i++) {
                // The row stops at the last flag.
                if (j*columnCount+i < flags.size()) {
                    canvas.drawBitmap(flags.get(j*columnCount+i), null, bounds, paint);
                    bounds.left += buttonSize;
                    bounds.right = bounds.left + buttonSize;
                } else {
                    break;
                }
            }
            startY += buttonSize;
            bounds.set(getPaddingLeft(), getPaddingTop() + startY, getPaddingLeft() + buttonSize, getPaddingTop() + startY + buttonSize);
            
            // Drawing stops when the next row would not fit in the measured height.
            if (getPaddingTop() + startY + buttonSize > getMeasuredHeight()) {
                break;
            }
        }
    }

    public void setFlags(List<Bitmap> flags) {
        // se trovo nulli li tolgo
        for (int i = flags.size()-1; i>= 0; i--) {
            if (flags.get(i) == null) {
                flags.remove(i);
            }
        }
        
        this.flags = flags;
        columnCount = -1;
        
        postInvalidate();
    }

    @Override
    public void setVisibility(int visibilita) {
        super.setVisibility(visibilita);
        // The control is focusable only while visible.
        setFocusable(getVisibility() == VISIBLE);
    }
}
