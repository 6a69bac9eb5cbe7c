/*
 * Header button that applies the FONT_SCALE setting, elevation and the desk filter once, through
 * init, from either constructor. Unlike MyStdButton, it keeps its text unchanged and does not
 * observe theme changes.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.util.AppConfig;
import app.util.AppUtils;

/**
 * Bottone per l'header che applica la scala orizzontale del font
 * impostata nelle preferenze.
 */
public class MyStdButtonForHeader extends AppCompatButton {

    public MyStdButtonForHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyStdButtonForHeader(Context context) {
        super(context, null);
        init();
    }
    
    public final void init() {
        // la scala orizzontale del font
        try {
            String scale = AppConfig.getSetting("FONT_SCALE");
            if (scale != null) {
                // A null setting leaves the default scale. A value that cannot be parsed is
                // logged.
                setTextScaleX(Float.parseFloat(scale));
            }
        } catch (Exception e) {
            AppUtils.logError("MyStdButtonForHeader - Error", e);
        }
        
        // applico il layer
        AppUtils.setElevationCompat(this);
        
        // filtro
        AppUtils.applyDeskFilter(getBackground(), false);
    }

    @Override
    public void setVisibility(int visibilita) {
        super.setVisibility(visibilita);
        // The button is focusable only while visible.
        setFocusable(getVisibility() == VISIBLE);
    }
}
