/*
 * Button that applies the FONT_SCALE setting, elevation and the desk filter, and moves its label
 * after the first space onto a second line. It applies the theme background and reapplies it each
 * time the AppState observable notifies it. It registers with the observable in the constructor
 * and on attach, and unregisters on detach.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.filter.Theme;

import app.ui.tasks.AppState;

import app.util.AppConfig;
import app.util.AppUtils;

import java.util.Observable;
import java.util.Observer;

public class MyStdButton extends AppCompatButton implements Observer {
    
    public MyStdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // la scala orizzontale del font
        try {
            // A null setting leaves the default scale. A value that cannot be parsed is logged.
            String scale = AppConfig.getSetting("FONT_SCALE");
            if (scale != null) {
                setTextScaleX(Float.parseFloat(scale));
            }
        } catch (Exception e) {
            AppUtils.logError("MyStdButton - Error", e);
        }
        
        // applico il layer
        AppUtils.setElevationCompat(this);
        
        // filtro
        AppUtils.applyDeskFilter(getBackground(), false);
        // The text from AppUtils.getTextViewTrimmed has only its first space replaced. For
        // example, "Save this file" becomes "Save" and "this file" on two lines.
        setText(AppUtils.getTextViewTrimmed(this).replaceFirst(" ", "\n"));
        Theme.applyButtonBackground(this);
        
        AppState.instance.observable.addObserver(this);
    }

    @Override
    public void setVisibility(int visibilita) {
        super.setVisibility(visibilita);
        setFocusable(getVisibility() == VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registering on attach is harmless, because Observable ignores an observer that is
        // already registered.
        AppState.instance.observable.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppState.instance.observable.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object o1) {
        Theme.applyButtonBackground(this);
    }
}
