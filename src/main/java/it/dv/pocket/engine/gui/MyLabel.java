/*
 * Text label that applies the FONT_SCALE setting and takes its text color from the theme for its
 * containerType. When inflated with attributes, it also resizes a left drawable to a square icon
 * sized by the ICON_SCALE setting and aligns its text to the start edge. Both constructors end in
 * init. init applies the scale and color and registers with the AppState observable. update
 * reapplies the color on each notification.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.filter.Theme;

import app.ui.tasks.AppState;

import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Etichetta che ridimensiona l'immagine di sinistra
 * e prende il colore del testo dal tema.
 */
public class MyLabel extends AppCompatTextView implements Observer {
    
    /**
     * iconSize is computed once, by the first label that has an icon, and then kept for all
     * labels. With a txtview_height of 40 px and a scale of 25, icons are 10 px.
     */
    public static int iconSize = -1;
    public int containerType;

    public MyLabel(Context context) {
        super(context, null);
        containerType = 0;
        init();
    }
    
    public MyLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        containerType = 0;
        
        // In layout-editor preview the attributes are skipped, so containerType stays 0 and no
        // icon is set.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.MyLabel);
            
            Drawable img = a.getDrawable(R.styleable.MyLabel_leftImg);
            if (img != null) {
                // rileggo la scala delle icone dalle impostazioni
                int scale;
                try {
                    // A missing or non-numeric setting falls back to 25 percent.
                    scale = Integer.parseInt(AppConfig.getSetting("ICON_SCALE"));
                } catch (Exception e) {
                    // default = 25
                    scale = 25;
                }
                
                double scalaPezzi = (double) scale / 100;
                if (iconSize == -1) {
                    // lo calcolo per la prima volta
                    iconSize = (int) (getResources().getDimension(R.dimen.txtview_height) * scalaPezzi);
                }
                
                // Only BitmapDrawable icons are rescaled. Other drawables are used as they are.
                if (img instanceof BitmapDrawable) {
                    img = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) img).getBitmap(), iconSize, iconSize, true));
                }
                AppUtils.setStartDrawable(this, img);
            }
            
            try {
                setGravity(AppUtils.getGravityStart() | Gravity.CENTER_VERTICAL);
            } catch (Exception e) {
                AppUtils.logError("MyLabel.setGravity - Error", e);
            }
            
            // containerType has to be read before init below, because init picks the theme color
            // from it.
            containerType = a.getInteger(R.styleable.MyLabel_containerType, 0);
            
            a.recycle();
        }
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
            AppUtils.logError("MyLabel - Error", e);
        }
        
        setTextIsSelectable(false);
        setTextColor(Theme.getThemeColor(containerType));
        
        // mi metto in attesa di cambiamenti
        AppState.instance.observable.addObserver(this);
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
        setTextColor(Theme.getThemeColor(containerType));
    }
}
