/*
 * Spinner with a custom background chosen by the CHECKBORDERS setting. It treats DOWN and UP as
 * handled and clicks on UP. setOnTouchListener wraps the given listener. On DOWN the wrapper
 * records the time and position and notifies the optional touchDownListener. The wrapped listener
 * then runs only if the UP event comes as a tap: within 1000 ms and under 15 px from the down
 * point.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

/**
 * Spinner che gestisce a modo suo il tocco.
 */
public class MySpinner extends AppCompatSpinner {

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySpinner(Context context) {
        super(context, null);
        init();
    }

    public final void init() {
        // applico il layer
        AppUtils.setElevationCompat(this);
        
        // background custom (vettoriale)
        setBackground(AppUtils.getDrawableRes(
            "1".equals(AppConfig.getSetting("CHECKBORDERS")) 
                ? R.drawable.back_custom_spinner 
                : R.drawable.my_spinner)
        );
        
        // The filter is applied to whichever background was just set.
        AppUtils.applyDeskFilter(getBackground(), false);
    }

    @Override
    public void setVisibility(int visibilita) {
        super.setVisibility(visibilita);
        setFocusable(getVisibility() == VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass handles the event first, but its result is ignored. Actions other than
        // DOWN and UP return false.
        super.onTouchEvent(ev);
        
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
    
    /**
     * Questo listener serve alla {@link MySpinner} per poter reagire
     * al {@link MotionEvent#ACTION_DOWN}
     */
    public interface OnTouchDownListener {
        
        public void onTouchDown(View view);
    }
    
    /**
     * This listener is optional and may be null; it is checked before each call.
     */
    public OnTouchDownListener touchDownListener;

    /**
     * Setta il listener dell'{@link MotionEvent#ACTION_DOWN}
     */
    public void setOnTouchDownListener(OnTouchDownListener listener) {
        this.touchDownListener = listener;
    }

    /**
     * Sovrascrivo il {@link MySpinner#setOnTouchListener(android.view.View.OnTouchListener)}
     * per gestirmi a modo mio, intercetto anche l'{@link MotionEvent#ACTION_DOWN}.
     */
    @Override
    public void setOnTouchListener(final OnTouchListener listener) {
        
        // downTime, downX and downY belong to this wrapper, so each call creates fresh tap
        // tracking.
        super.setOnTouchListener(new OnTouchListener() {
            
            private long downTime;
            private float downX;
            private float downY;
            
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        
                        if (touchDownListener != null) {
                            touchDownListener.onTouchDown(view);
                        }
                        
                        // Returning false lets onTouchEvent still receive the DOWN.
                        return false;
                    case MotionEvent.ACTION_UP:
                        // For example, a down at (10,10) and an up at (19,22) after 500 ms are
                        // exactly 15 px apart. That is not under 15, so the listener is skipped.
                        if (System.currentTimeMillis() - downTime < 1000 &&
                            Math.sqrt(Math.pow(downX - motionEvent.getX(), 2) + 
                                      Math.pow(downY - motionEvent.getY(), 2)) < 15) {
                                listener.onTouch(view, motionEvent);
                        }
                        
                        // The parent performClick runs on every UP, whether or not the tap test
                        // passed.
                        MySpinner.super.performClick();
                        
                        return true;
                    default:
                        // Moves and other actions are consumed here, so onTouchEvent never
                        // receives them.
                        return true;
                }
            }
        });
    }
}
