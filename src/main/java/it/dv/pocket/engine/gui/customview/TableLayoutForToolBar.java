/*
 * A TableLayout painted with Theme.applyActionBarBackground, first in the constructor and then
 * whenever AppState's observable notifies. It registers at construction and on every attach, and
 * deregisters on detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import app.filter.Theme;

import java.util.Observable;
import java.util.Observer;

import app.ui.tasks.AppState;

public class TableLayoutForToolBar extends TableLayout implements Observer {
	
	public TableLayoutForToolBar(Context context, AttributeSet attrs) {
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
		AppState.instance.observable.addObserver(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Ends theme updates for this view until it is attached again.
		AppState.instance.observable.deleteObserver(this);
		super.onDetachedFromWindow();
	}

}
