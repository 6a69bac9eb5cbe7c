package app.ui.actions;

import android.view.View;

/**
 * An action shown as a button of the screens' ActionBar (it.dv.pocket.engine.gui.actionbar):
 * the bar shows getIconRes() with getTitleRes() as content description and calls performAction
 * when the button is pressed. Not the quick-action popup's ActionItem.
 */
public interface ActionItem {
    /** drawable resource of the button */
    int getIconRes();

    /** string resource describing the action, 0 for none */
    int getTitleRes();

    /** runs the action; view is the button that was pressed */
    void performAction(View view);
}
