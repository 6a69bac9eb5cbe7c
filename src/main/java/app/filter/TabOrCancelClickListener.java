/*
 * Click listener with two modes chosen by the constructor. For a tab button it flips the checked
 * state and forwards the click to the button's own listener; for a download mask it cancels that
 * mask's pictureDialog.
 */
package app.filter;

import android.view.View;

import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;

public final class TabOrCancelClickListener implements View.OnClickListener {
    /**
     * 0 means target is a MyTabButton and 1 a MascheraDownload; onClick casts target according to
     * this value.
     */
    public final int kind;
    public final Object target;
    public TabOrCancelClickListener(MyTabButton button) {
        kind = 0;
        target = button;
    }

    public TabOrCancelClickListener(MascheraDownload obj) {
        kind = 1;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MyTabButton button = (MyTabButton) target;
                button.setChecked(!button.checked);
                View.OnClickListener listener = button.clickListener;
                if (listener != null) {
                    listener.onClick(view);
                }
                break;
            }
            default: {
                MascheraDownload obj = (MascheraDownload) target;
                obj.pictureDialog.cancel();
                break;
            }
        }
    }

}
