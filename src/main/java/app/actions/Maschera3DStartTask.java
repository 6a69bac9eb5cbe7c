/*
 * Start actions for a Maschera3D screen, chosen by kind. Kind 0 loads the coin into the surface
 * view and, unless the animation button is already checked, checks it and starts spinning. Any
 * other kind stores "0" as setting ZOOM_3D and posts Maschera3DDeferredTask kind 1, which resets
 * the view to its default zoom.
 */
package app.actions;


import app.ui.tasks.AppState;
import app.util.AppConfig;

import it.dv.pocket.engine.gui.SpinTask;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.maschere.Maschera3D;

import java.util.Timer;

public final class Maschera3DStartTask implements Runnable {

    public final int kind;
    public final Maschera3D maschera;

    public Maschera3DStartTask(Maschera3D maschera, int kind) {
        this.kind = kind;
        this.maschera = maschera;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                maschera.surfaceView.setDocument(maschera.coin, false, AppState.screenWidth, true);
                MyCheckButton button = maschera.animationCheckButton;
                if (!button.checked) {
                    button.setChecked(true);
                    // A new Timer runs SpinTask at once and then every 50 ms. Timer and task are
                    // kept on the view so they stay reachable after this call.
                    TouchSurfaceView view = maschera.surfaceView;
                    (view.timer = new Timer()).schedule(view.timerTask = new SpinTask(view), 0L, 50L);
                }
                break;
            }
            default:
                AppConfig.putSetting("ZOOM_3D", "0");
                AppState.lock.handler.post(new Maschera3DDeferredTask(maschera, 1));
                break;
        }
    }
}
