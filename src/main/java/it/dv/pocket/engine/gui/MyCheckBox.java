package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.filter.Theme;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Un checkbox con lo sfondo adatto al tema
 */
public class MyCheckBox extends AppCompatCheckBox implements Observer {
	
	/**
	 * This selects the theme text colour. It must be set before init, which reads it.
	 */
	public int containerType = 0;

	public MyCheckBox(Context context) {
		super(context, null);

		init();
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor the styled attributes are skipped and containerType stays 0.
		if (!isInEditMode()) {
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCheckBox);        
	    	containerType = a.getInteger(R.styleable.MyLabel_containerType, 0);
	        a.recycle();
		}

		init();
		
	}
	
	/**
	 * FONT_SCALE only stretches the text horizontally, and a bad value is logged without stopping
	 * the rest.
	 */
	public final void init() {

		try {
			String tmp = AppConfig.getSetting("FONT_SCALE"); //$NON-NLS-1$
			if (tmp!=null)
				setTextScaleX(Float.parseFloat(tmp));
		} catch (Exception e) {
			AppUtils.logError("MyCheckBox - Error", e); //$NON-NLS-1$
		}
    	
		//imposto l'elevation in modo che vengano fatte le ombre
		AppUtils.setElevationCompat(this);
		
		//questo riapplicherà il filtro per i colori di tema selezionato 
		AppUtils.applyDeskFilter(getBackground(), false);
		
		//imposto il colore del font
		setTextColor(Theme.getThemeColor(containerType));
		// Every theme change re-applies the text colour through update.
		AppState.instance.observable.addObserver(this);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		//serve in modo che i componenti invisibili non rubino il focus
		setFocusable(getVisibility()==VISIBLE);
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
	public void update(Observable observable, Object data) {
		setTextColor(Theme.getThemeColor(containerType));
	}
}
