/*
 * A LinearLayout that applies Theme.applyTableHeaderBackground to itself at construction and again
 * in update, which runs on each notification from AppState's shared observable. It subscribes in
 * the constructor and on attach, and unsubscribes on detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.filter.Theme;

import java.util.Observable;
import java.util.Observer;

import app.ui.tasks.AppState;

public class LinearLayoutForPopup extends LinearLayout implements Observer {
	
	public LinearLayoutForPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final AppState appState = AppState.instance;
		appState.observable.addObserver(this);
		
		Theme.applyTableHeaderBackground(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppState.instance.observable.addObserver(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// After this, theme changes no longer repaint the view until it is attached again.
		AppState.instance.observable.deleteObserver(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		Theme.applyTableHeaderBackground(this);
	}

}
