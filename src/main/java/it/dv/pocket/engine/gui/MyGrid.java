/*
 * Text view that sizes itself as a square from the display size and draws light grey lines
 * dividing it into rows and columns. Its bottom-aligned bold text shows the dimensions, updated by
 * setRighe and setColonne. Both start at 5.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtils;

import it.dv.pocket.engine.R;

/**
 * Una view che disegna una griglia.
 */
public class MyGrid extends AppCompatTextView {
    
    public int rows, columns, marginX, marginY;
    public final Paint linePaint;
    
    public MyGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = 5;
        columns = 5;
        
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(204, 204, 204));
        marginX = (int) AppUtils.dpToFloat(context, 15);
        marginY = (int) AppUtils.dpToFloat(context, 3);
        
        setGravity(Gravity.BOTTOM);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.inter_textsize));
        setTypeface(null, Typeface.BOLD);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells span the width minus marginX on the left and marginY on the right, divided by
        // columns. Rows split the full height. For example, a width of 300 with margins 45 and 9
        // gives a cell width of 246/5 = 49.
        int altMatrice = getWidth() - marginX - marginY;
        int titoloDim = getHeight();
        
        int dimRighe = (altMatrice) / columns;
        int dimColonne = (titoloDim) / rows;
        
        for (int i=0; i<rows; i++) {
            // One line is drawn under each row, including the last one at rows times the row
            // height.
            canvas.drawLine(marginX, dimColonne*(i+1), getWidth()-marginY, dimColonne*(i+1), linePaint);
        }
        for (int j=0; j<columns; j++) {
            // Vertical lines start one cell in from marginX and run from marginY down to marginY
            // above the bottom.
            canvas.drawLine(marginX+dimRighe*(j+1), marginY, marginX+dimRighe*(j+1), getHeight()-marginY, linePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point dispDim = AppUtils.getDisplaySize(getContext());
        int misura;
        
        if (AppUtils.isPortrait(getContext())) {
            // The measure specs are ignored. In portrait the square is a third of the display
            // width, so 1080 gives 360. In landscape it is the display height divided by 2.5.
            misura = (int) (dispDim.x / 3);
        } else {
            misura = (int) (dispDim.y / 2.5f);
        }
        
        setMeasuredDimension(misura, misura);
    }

    /**
     * Setta le colonne da mostrare.
     */
    public void setColonne(int colonne) {
        this.columns = colonne;
        
        // setColonne and setRighe use different string resources, and only this one passes an
        // extra leading space.
        setText(getResources().getString(R.string.four_params_space, " ", String.valueOf(rows), " x ", String.valueOf(columns)));
    }

    /**
     * Setta le righe da mostrare.
     */
    public void setRighe(int righe) {
        this.rows = righe;
        
        setText(getResources().getString(R.string.param_param_param, String.valueOf(rows), " x ", String.valueOf(columns)));
    }
}
