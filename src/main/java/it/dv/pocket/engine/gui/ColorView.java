/*
 * Draws a saturation/value square for the hue held in hsv[0]. A vertical white-to-black gradient
 * is multiplied with a horizontal white-to-hue gradient, so the top-left corner is white, the
 * top-right is the pure hue and the bottom edge is black. The view is drawn on a software layer.
 */
package it.dv.pocket.engine.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {

	public Shader shader;
	/**
	 * Saturation and value stay at 1, so Color.HSVToColor gives the full-strength hue for the
	 * right edge.
	 */
	public final float[] hsv = new float[] {1.0f, 1.0f, 1.0f};
	public Paint paint;

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setHue(float h) {
		hsv[0]=h;
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The vertical gradient is created only once, on the first draw, using the height measured
		// at that moment.
		if (paint==null) {
			paint = new Paint();
			shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		}

		// The horizontal gradient is rebuilt on every draw, so a hue passed to setHue shows on the
		// next redraw.
		paint.setShader(new ComposeShader(shader, new LinearGradient(0, 0, getMeasuredWidth(), 0,
				0xFFFFFFFF, Color.HSVToColor(hsv), Shader.TileMode.CLAMP), PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
}
