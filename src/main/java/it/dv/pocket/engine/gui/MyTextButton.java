/*
 * Button that can show a scaled icon on its start side and follows the app skin. Both constructors
 * end in setupView, which applies the FONT_SCALE text stretch, elevation, the desk filter, extra
 * padding when there is an icon and the themed background, then registers the button with
 * AppState's result loader. Each update from that loader reapplies the background. The button
 * stops listening when detached from the window and listens again when attached.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.filter.Theme;

import app.ui.tasks.AppState;

import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Button con immagine opzionale a sinistra
 */
public class MyTextButton extends AppCompatButton implements Observer {

    /**
     * Icon side in pixels, shared by every instance; -1 means not yet computed, so the first
     * button with an icon fixes it for all later ones and a later ICON_SCALE change has no effect.
     */
    public static int iconSize = -1;

    /**
     * Set only by the XML constructor before setupView, which reads it to widen the side padding;
     * buttons built in code keep false.
     */
    public boolean hasLeftIcon = false;

    /**
     * via codice
     */
    public MyTextButton(Context context) {
        super(context, null);
        setupView();
    }

    /**
     * via xml
     */
    public MyTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTextButton);
            Drawable drawable = array.getDrawable(R.styleable.MyLabel_leftImg);
            if (drawable != null) {
                double multiplier;
                try {
                    // ICON_SCALE is a percentage: "40" gives 0.4, and a missing or non-integer
                    // value falls to the catch and uses 0.25.
                    String fontValue = AppConfig.getSetting("ICON_SCALE");
                    if (fontValue == null) {
                        throw new Exception();
                    } else {
                        // The double cast keeps the fraction; integer division would turn 40 / 100
                        // into 0.
                        multiplier = (double) Integer.parseInt(fontValue) / 100;
                    }
                } catch (Exception e) {
                    multiplier = 0.25d;
                }

                // calcolo la dimensione dell'icona dall'altezza della textview
                if (iconSize == -1) {
                    // Example: multiplier 0.25 with a txtview_height of 48 px gives a 12 px square
                    // icon.
                    iconSize = (int) (multiplier *
                            getResources().getDimension(R.dimen.txtview_height));
                }

                // Only bitmap drawables are resized to iconSize; any other drawable is passed on
                // unscaled.
                if (drawable instanceof BitmapDrawable) {
                    // se l'immagine e' gia' un bitmap ridimensiono direttamente quella
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    BitmapDrawable resized = new BitmapDrawable(getResources(),
                            Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
                    drawable = resized;
                }
                // alla fine metto l'immagine al lato del bottone
                AppUtils.setStartDrawable(this, drawable);
                hasLeftIcon = true;
            }

            array.recycle();
        }

        // Runs after hasLeftIcon is set so the icon padding applies.
        setupView();
    }

    public final void setupView() {
        // scala orizzontale del testo secondo l'impostazione FONT_SCALE
        try {
            String fontValue = AppConfig.getSetting("FONT_SCALE");
            if (fontValue != null) {
                // Stretches glyphs horizontally only: "1.2" makes text 20% wider at the same
                // height; a non-numeric value is logged and the scale left unchanged.
                setTextScaleX(Float.parseFloat(fontValue));
            }
        } catch (Exception e) {
            AppUtils.logError("MyTextButton - Error", e);
        }

        AppUtils.setElevationCompat(this);

        AppUtils.applyDeskFilter(getBackground(), false);

        // padding (se a sinistra c'e' un'immagine bisogna fare attenzione che il testo non sbatta sull'immagine..)
        if (hasLeftIcon) {
            // Raw pixels, left and right only; top and bottom keep the current padding.
            setPadding(15, getPaddingTop(), 15, getPaddingBottom());
        }

        // applico la skin
        Theme.applyButtonBackground(this);

        // listener per il cambio di skin
        AppState.app.resultLoader.addObserver(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Read back after super so only a visible button can take focus.
        setFocusable(getVisibility() == View.VISIBLE);
    }

    public void setTextAlignStart(boolean enable) {
        if (enable) {
            setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        } else {
            setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // riprendo ad ascoltare il cambio di skin
        AppState.app.resultLoader.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops skin updates while the button is off the window.
        AppState.app.resultLoader.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * Any notification reapplies the skin; the observable and argument are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        // applico la skin
        Theme.applyButtonBackground(this);
    }
}
