/*
 * Click listener that flips a check button's checked state and then passes the same view to the
 * button's own click listener, if one is set, so that listener already sees the new state.
 */
package app.filter;

import android.view.View;

import it.dv.pocket.engine.gui.MyCheckButton;

// Inverte lo stato del bottone e inoltra il click
public final class CheckButtonClickListener implements View.OnClickListener {
    public final MyCheckButton button;
    public CheckButtonClickListener(MyCheckButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        button.setChecked(!button.checked);
        View.OnClickListener listener = button.clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
