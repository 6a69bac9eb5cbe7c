/*
 * A RelativeLayout that applies Theme.applyActionBarBackground to itself when constructed and
 * again in update, which runs on every notification from AppState's shared observable. It
 * registers in the constructor and on each attach, and deregisters on detach, so updates arrive
 * only while the view is in a window.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.filter.Theme;

import java.util.Observable;
import java.util.Observer;

import app.ui.tasks.AppState;

public class RelativeLayoutForToolBar extends RelativeLayout implements Observer {

    public RelativeLayoutForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        final AppState appState = AppState.instance;
        appState.observable.addObserver(this);

        Theme.applyActionBarBackground(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        Theme.applyActionBarBackground(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the registration that the last detach removed.
        AppState.instance.observable.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppState.instance.observable.deleteObserver(this);
        super.onDetachedFromWindow();
    }

}
