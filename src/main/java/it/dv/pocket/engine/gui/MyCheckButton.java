/*
 * A two-state button that swaps its image, and its content description where a text is given,
 * between the imgSelected/txtSelected and the imgUnselected/txtUnselected attributes. When the
 * button is clickable, clicks go to a CheckButtonClickListener created in init. setOnClickListener
 * only stores its listener in clickListener. init runs twice, first from MyButton's constructor
 * and then from this one.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.filter.CheckButtonClickListener;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

public class MyCheckButton extends MyButton {
	
	public final Context context;

	public boolean checked;
	public Drawable selectedImage;
	public Drawable unselectedImage;
	public String selectedText;
	public String unselectedText;
	/**
	 * Shadows MyButton.attrs and stays null until this constructor assigns it. Because of this,
	 * the first init call, made from the superclass constructor, skips the attribute block.
	 */
	@SuppressWarnings("hiding")
    public AttributeSet attrs;
	public View.OnClickListener clickListener;

	public MyCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

		init();
	}

	@Override
	public void init() {
		// Repeats MyButton's setup on each call: observer registration, which is ignored when
		// already present, and the padding.
		super.init();
		
		if (attrs!=null) {
			try {
			    // recupero le risorse
			    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCheckButton);
			    
			    // recupero le immagini
			    selectedImage = a.getDrawable(R.styleable.MyCheckButton_imgSelected);
			    unselectedImage= a.getDrawable(R.styleable.MyCheckButton_imgUnselected);
			    
	            // recupero i testi assegnati
	            try {
	                // getString gives null for a missing attribute; the catch also falls back to
	                // null.
	                selectedText = a.getString(R.styleable.MyCheckButton_txtSelected);
	            } catch (Exception e) {
	                selectedText = null;
	            }
                try {
                    unselectedText = a.getString(R.styleable.MyCheckButton_txtUnselected);
                } catch (Exception e) {
                    unselectedText = null;
                }
	            
                a.recycle();
            } catch (Throwable e) {
                AppUtils.logError("MyCheckButton - Error", e); //$NON-NLS-1$
            }
		}
		
		// Every init call resets the button to unchecked, so the image shown comes from
		// imgUnselected.
		setChecked(false);
		
		if (isClickable()) {
		    // Calls the superclass method to register the listener, going around this class's
		    // override, which only stores it.
		    super.setOnClickListener(new CheckButtonClickListener(this));
		}
	}

    public void setChecked(boolean checked) {
		this.checked = checked;
		setImageDrawable(checked ? selectedImage : unselectedImage);
		
		// A null text for the new state leaves the previous description in place: with only
		// txtSelected set, unchecking keeps the selected text.
		if ((this.checked && selectedText!=null) || (!this.checked && unselectedText!=null)) {
    		setContentDescription(checked ? selectedText : unselectedText); 
    	}
	}
	
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
	    //conservo il listener senza registrarlo sulla view
	    clickListener=l;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		//serve in modo che i componenti invisibili non rubino il focus
		setFocusable(getVisibility()==VISIBLE);
	}
}
