/*
 * An edit text that scales its text horizontally from FONT_SCALE and uses a custom border
 * background when CHECKBORDERS is "1". When built from attributes, it can show a start icon scaled
 * to a share of the text-field height. The theme filter is applied to whatever background results.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

public class MyEditText extends AppCompatEditText {

	/**
	 * Computed by the first edit text that has an icon and then reused by all, so later instances
	 * ignore ICON_SCALE.
	 */
	public static int iconSize = -1; 

	public MyEditText(Context context) {
		super(context, null);
		
		init();
	}

	public final void init() {
		try {
			String tmp = AppConfig.getSetting("FONT_SCALE"); //$NON-NLS-1$
			// An unparsable value is logged and leaves the text scale unchanged.
			if (tmp!=null)
				setTextScaleX(Float.parseFloat(tmp));
		} catch (Exception e) {
			AppUtils.logError("MyEditText - Error", e); //$NON-NLS-1$
		}
		
		//imposto l'elevation in modo che vengano fatte le ombre
		AppUtils.setElevationCompat(this);

		//Imposto il bordo personalizzato
		if ("1".equals(AppConfig.getSetting("CHECKBORDERS")))  //$NON-NLS-1$//$NON-NLS-2$ 
			setBackground(AppUtils.getDrawableRes(R.drawable.back_custom_edit));
		
		//questo riapplicherà il filtro per i colori di tema selezionato 
		AppUtils.applyDeskFilter(getBackground(), false);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Skipped in the layout editor, where settings and resources are not read.
		if (!isInEditMode()) {
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);        
	    	Drawable left = a.getDrawable(R.styleable.MyLabel_leftImg);

	    	if (left!=null) {
	    		// ICON_SCALE is a percentage: "40" gives 0.4, while a missing or non-integer value
	    		// keeps the default of 0.25.
	    		double pct = 0.25;
	    		
				try {
		        	String iconScale = AppConfig.getSetting("ICON_SCALE"); //$NON-NLS-1$
		        	if (iconScale == null)
		        		throw new Exception();
		        	else
		        		pct = Integer.parseInt(iconScale)/100.0;
				} catch (Exception e) {
				}

		    	if (iconSize==-1)
		    		iconSize = (int)(getResources().getDimension(R.dimen.txtview_height)*pct);
		    	
				Drawable newIcon = left;
		    	// Only bitmap drawables are rescaled; any other drawable is used at its own size.
		    	if (left instanceof BitmapDrawable)
		    		newIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) left).getBitmap(), iconSize, iconSize, true));

				AppUtils.setStartDrawable(this, newIcon);
			}
	        a.recycle();
		}

		// Runs after the icon setup, so the desk filter covers the custom border background when
		// one is set.
		init();
	}

	@Override
	public boolean performClick() {
		// Always reports the click as handled, whatever the base implementation returns.
		super.performClick();
		
		return true;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		//serve in modo che i componenti invisibili non rubino il focus
		setFocusable(getVisibility()==VISIBLE);
	}
}
