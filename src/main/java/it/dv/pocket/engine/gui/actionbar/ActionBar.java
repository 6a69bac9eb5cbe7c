/*
 * Builds an action bar from an inflated layout with a home button, a title and a row of action
 * buttons. Each action button is tagged with its ActionItem and uses this bar as its click
 * listener, so onClick runs whatever action is in the tag. The constructor appends a default
 * button that opens the current screen's main menu. setHomeAction wires and shows the home button
 * the same way.
 */
package it.dv.pocket.engine.gui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filter.Theme;
import app.ui.actions.ActionItem;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;

public class ActionBar extends LinearLayout implements View.OnClickListener {

	public final ImageButton homeButton;
	public final TextView titleView;
	public final LinearLayout actionsLayout;
	public final LayoutInflater inflater;

	public ActionBar(final Context context, AttributeSet attrs) {
		super(context, attrs);

        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and then added, so the actionbar layout becomes a child of
        // this LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionbar, this, false);
		addView(layout);

		homeButton = (ImageButton) layout.findViewById(R.id.actionbar_home_btn);
		
		titleView = (TextView) layout.findViewById(R.id.actionbar_title);
		titleView.setTextColor(Theme.getThemeColor(3));
		actionsLayout = (LinearLayout) layout.findViewById(R.id.actionbar_actions);
		actionsLayout.setTag("ACTION_BAR");

		// aggiunta menu di default
		addAction(new ActionItem() {

			@Override
			public void performAction(View sourceView) {
				// The screen is looked up at click time, so the menu opens on whichever screen is
				// current then; nothing happens if there is none.
				BasicMenuActivity screen = ((PocketApplication)context.getApplicationContext()).currentScreen;
				if (screen != null) {
					screen.openMainMenu(sourceView);
				}
			}
			
			@Override
			public int getIconRes() {
				return R.drawable.ics_tool_menu;
			}
			
			@Override
			public int getTitleRes() {
				return R.string.options;
			}
		}, actionsLayout.getChildCount());

		Theme.applyTheme(this);
	}

	/**
	 * Adds action to action bar
	 */
	public void addAction(ActionItem action, int idx) {

		// idx is a position in the actions row, from 0 to its current child count. The icon is
		// always set; a non-zero title adds a content description and, when BUTTON_SUBTITLES is
		// "1", also calls the button's init.
		View item = inflater.inflate(R.layout.actionbar_item, actionsLayout, false);

		MyButton actionBarBtn = (MyButton) item.findViewById(R.id.actionbar_item);
		actionBarBtn.setImageDrawable(AppUtils.getDrawableRes(action.getIconRes()));

		if (action.getTitleRes()!=0) {
			actionBarBtn.setContentDescription(actionBarBtn.getContext().getString(action.getTitleRes()));
			if ("1".equals(AppConfig.getSetting("BUTTON_SUBTITLES"))) {
				actionBarBtn.init();
			}
		}
		item.setTag(action);
		item.setOnClickListener(this);
		actionsLayout.addView(item, idx);
	}
	
	/**
	 * Abilita o disabilita le actions sulla barra
	 */
	public void setActionsEnabled(boolean uiEnabled) {
		homeButton.setEnabled(uiEnabled);
		// Covers every child of the actions row, including the default menu button.
		for (int i=getActionCount() - 1; i >= 0; --i) {
			actionsLayout.getChildAt(i).setEnabled(uiEnabled);
		}
	}
	
	public int getActionCount() {
		return actionsLayout.getChildCount();
	}

	@Override
	public void onClick(View v) {
		// Views without an ActionItem tag are ignored.
		if (v.getTag() instanceof ActionItem) {
			ActionItem action = (ActionItem)v.getTag();
			action.performAction(v);
		}
	}

	public void setHomeAction(ActionItem action) {
		// Reuses the onClick dispatch by storing the action in the home button's tag.
		homeButton.setOnClickListener(this);
		homeButton.setTag(action);
		homeButton.setImageResource(action.getIconRes());
		homeButton.setVisibility(View.VISIBLE);
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}
	
	public void setTitle(int text) {
		titleView.setText(text);
	}
}
