/*
 * Wraps an Intent with an icon and a title resource so the action bar can show it; performAction
 * starts that Intent from the stored context and ignores the tapped view.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.actions.ActionItem;

/** An action bar action that starts the activity of an Intent. */
public class IntentActionItem implements ActionItem {
    private final Context context;
    private final Intent intent;
    private final int iconRes;
    private final int titleRes;

    public IntentActionItem(Context context, Intent intent, int iconRes, int titleRes) {
        this.context = context;
        this.intent = intent;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public void performAction(View view) {
        // From a context that is not an Activity, startActivity throws unless the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }
}
