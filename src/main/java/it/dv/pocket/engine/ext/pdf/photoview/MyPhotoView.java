/*
 * An image view whose performClick runs the normal click handling and then reports the click as
 * handled, whatever the base result.
 */
package it.dv.pocket.engine.ext.pdf.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MyPhotoView extends AppCompatImageView {

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

}
