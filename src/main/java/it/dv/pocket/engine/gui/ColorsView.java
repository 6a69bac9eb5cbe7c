/*
 * Draws a row of equal colour swatches from colori, or stretches the palette bitmap over the whole
 * view when colori holds a single 0. The palette is decoded once into a static field that
 * ColorButton also reads. setColori replaces the array and redraws.
 */
package it.dv.pocket.engine.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import it.dv.pocket.engine.R;

public class ColorsView extends AppCompatTextView {

	/**
	 * The default is a single opaque white swatch (-1 is 0xFFFFFFFF).
	 */
	public int[] colori={-1};
	public final Paint paint = new Paint();
	public static Bitmap palette;

	public ColorsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ColorsView(Context context) {
		super(context, null);

		init();
	}

	public final void init() {
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		if (palette==null)
			palette = BitmapFactory.decodeResource(getResources(), R.drawable.ics_tool_palette);
	}

	/**
	 * onDraw divides the width by colori.length, so the array must not be empty.
	 */
	public void setColori(int[] cols) {
		colori = cols;
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
       
		super.onDraw(canvas);
		
		final int bordo = 2;

		//un solo colore 0 mostra la palette
		if (colori.length==1 && colori[0]==0) {
			canvas.drawBitmap(palette, 
					new Rect(0, 0, palette.getWidth(), palette.getHeight()), 
					new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), paint);
		} else {
			int x=bordo;
			// Each swatch gets an equal share of the width minus a 2 px border on each side: width
			// 104 with 4 colours gives w = 25, slots at x = 2, 27, 52 and 77, each 23 px wide, so
			// a 2 px gap separates them.
			final int w = (getMeasuredWidth()- (bordo<<1))/colori.length;

			for (int c : colori) {
				paint.setColor(c);
				canvas.drawRect(x, bordo, x+w-bordo, getMeasuredHeight()-bordo, paint);
				x+=w;
			}
		}
	}
}
