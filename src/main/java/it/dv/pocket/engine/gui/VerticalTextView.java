/*
 * Draws a TextView's laid-out text turned a quarter turn, swapping width and height when
 * measuring.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws text vertically instead of horizontally.
 */
public class VerticalTextView extends AppCompatTextView {

	public final boolean verticalUp;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutDirection(LAYOUT_DIRECTION_LTR);

		final int gravity = getGravity();
		// Bottom gravity gives text read bottom to top, drawn with a -90 rotation, and is swapped
		// to top gravity; any other gravity reads top to bottom.
		if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			verticalUp = false;
		} else {
			verticalUp = true;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		final TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

		canvas.save();

		if (verticalUp) {
			canvas.translate(getWidth(), 0);
			canvas.rotate(90);
		} else {
			canvas.translate(0, getHeight());
			canvas.rotate(-90);
		}

		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

		getLayout().draw(canvas);
		canvas.restore();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The specs are passed swapped, so the text is laid out with the view's height as its line
		// width; the result is then swapped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
}
