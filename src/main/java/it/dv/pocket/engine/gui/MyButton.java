/*
 * An image button that follows the app theme and can draw its content description as a subtitle
 * under the image. init sets the elevation and the desk filter. On the first instance only, it
 * also computes the shared subtitle metrics and paddings. It then reads the forceSubtitle
 * attribute and adds extra bottom padding when a subtitle will show. Each instance registers with
 * AppState's observable and re-applies the themed background on every update; it unregisters when
 * detached. Subclasses override init, which runs from the constructor before their own fields are
 * initialised.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.filter.Theme;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Un bottone che segue il tema e puo' mostrare la descrizione come sottotitolo
 */
public class MyButton extends AppCompatImageButton implements Observer {

	/**
	 * Shared by all buttons; centre alignment makes the x given to drawText the middle of the
	 * text.
	 */
	public static final TextPaint textPaint = new TextPaint();

	/**
	 * Guards a one-time setup: the paddings come from the first button's own padding and are
	 * reused by every later button.
	 */
	public static boolean stylesLoaded = false;

	public static int subtitleMargin = 0, subtitleBaseline = 0;
	public static int leftPadding = 0, topPadding = 0;
	public static int rightPadding = 0, bottomPadding = 0;
	public static int bottomPaddingWithSubtitle = 0;
    public AttributeSet attrs;
    public boolean forceSubtitle;
	
	static {
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(9);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setLinearText(true);
		textPaint.setAntiAlias(true);
	}
    
	public MyButton(Context context) {
		super(context, null);

		init();
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;

		init();
	}

	public final boolean hasSubtitle() {
		// A subtitle needs a content description, and either the per-view forceSubtitle flag or
		// the global BUTTON_SUBTITLES setting equal to "1".
		return (forceSubtitle || "1".equals(AppConfig.getSetting("BUTTON_SUBTITLES"))) && getContentDescription()!=null;
	}
	
	public void init() {
		//imposto l'elevation in modo che vengano fatte le ombre
		AppUtils.setElevationCompat(this);
		
		//questo riapplicherà il filtro per i colori di tema selezionato 
		AppUtils.applyDeskFilter(getBackground(), false);
		
		if (!stylesLoaded) {
			subtitleBaseline = (int)AppUtils.dpToFloat(getContext(), 8);
			subtitleMargin = (int)AppUtils.dpToFloat(getContext(), 7);
			leftPadding = getPaddingLeft()+6;
			topPadding = getPaddingTop()+2;
			rightPadding = getPaddingRight()+6;
			// The extra 15 px at the bottom leave room for the subtitle text under the image.
			bottomPaddingWithSubtitle = getPaddingBottom()+15;
			bottomPadding = getPaddingBottom()+2;
			textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.small_textsize));
			stylesLoaded=true;
			postInvalidate();
		}
		
		try {
		    // Any failure while reading the styled attribute leaves forceSubtitle false.
		    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyButton);
		    forceSubtitle = a.getBoolean(R.styleable.MyButton_forceSubtitle, false);
		    a.recycle();
		} catch (Throwable e) {
		    forceSubtitle=false;
		}
		
		// hasSubtitle is evaluated only here for padding, so a later change of setting or
		// description keeps the current padding until init runs again.
		setPadding(leftPadding, topPadding, rightPadding, hasSubtitle() ? bottomPaddingWithSubtitle : bottomPadding);

		Theme.applyButtonBackground(this);
		AppState.instance.observable.addObserver(this);
	}

	@Override
	public void draw(Canvas canvas) {
 		super.draw(canvas);

 		if (hasSubtitle()) {
			String text = getContentDescription().toString();
			// Truncates with an ellipsis to the width minus subtitleMargin, then draws it centred
			// at half the width, subtitleBaseline px above the bottom edge.
			text = TextUtils.ellipsize(text, textPaint, getWidth()-subtitleMargin, TextUtils.TruncateAt.END).toString();
			canvas.drawText(text, 0, text.length(), getWidth()>>1 , getHeight()-subtitleBaseline, textPaint);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		//serve in modo che i componenti invisibili non rubino il focus
		setFocusable(getVisibility()==VISIBLE);
	}

	@Override
	public void update(Observable observable, Object data) {
		Theme.applyButtonBackground(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// java.util.Observable ignores an observer that is already registered, so re-adding after
		// init or after a detach does not cause duplicate updates.
		AppState.instance.observable.addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppState.instance.observable.deleteObserver(this);
		super.onDetachedFromWindow();
	}
}
