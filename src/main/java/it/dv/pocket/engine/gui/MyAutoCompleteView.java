package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

public class MyAutoCompleteView extends AppCompatAutoCompleteTextView {

	public MyAutoCompleteView(Context context) {
		super(context, null);

		applyStyle();
	}

	/**
	 * A bad FONT_SCALE is logged and the rest of the styling still runs. The custom border is used
	 * only when CHECKBORDERS is exactly "1".
	 */
	public final void applyStyle() {
		try {
			String tmp = AppConfig.getSetting("FONT_SCALE"); //$NON-NLS-1$
			// setTextScaleX stretches the text horizontally only. The text size is unchanged.
			if (tmp!=null)
				setTextScaleX(Float.parseFloat(tmp));
		} catch (Exception e) {
			AppUtils.logError("MyAutoCompleteView - Error", e); //$NON-NLS-1$
		}
		
		//imposto l'elevation in modo che vengano fatte le ombre
		AppUtils.setElevationCompat(this);
		
		//Imposto il bordo personalizzato
		if ("1".equals(AppConfig.getSetting("CHECKBORDERS")))  //$NON-NLS-1$//$NON-NLS-2$ 
			setBackground(AppUtils.getDrawableRes(R.drawable.back_custom_edit));
		
		//questo riapplicherà il filtro per i colori di tema selezionato 
		AppUtils.applyDeskFilter(getBackground(), false);
	}

	public MyAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyStyle();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		//serve in modo che i componenti invisibili non rubino il focus
		setFocusable(getVisibility()==VISIBLE);
	}
}
