/*
 * Setup steps for a Maschera3D screen, chosen by kind. Kind 0 finds the 3D surface view, applies
 * the screen's coin to it with a flag for whether it is a DefaultPage, and posts kind 2 to
 * AppState.lock.handler. Kind 2 then runs later and gives the view focus, touch focus included.
 * Kind 1 sets the coin as the view's document.
 */
package app.actions;


import app.model.DefaultPage;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.maschere.Maschera3D;

public final class Maschera3DSetupTask implements Runnable {

    public final int kind;
    public final Maschera3D maschera;

    public Maschera3DSetupTask(Maschera3D maschera, int kind) {
        this.kind = kind;
        this.maschera = maschera;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                maschera.surfaceView = (TouchSurfaceView) maschera.findViewById(R.id.vista3d);
                maschera.surfaceView.applyModel(maschera.coin, maschera.coin instanceof DefaultPage, AppState.screenWidth);

                AppState.lock.handler.post(new Maschera3DSetupTask(maschera, 2));
                break;
            case 1:
                maschera.surfaceView.setDocument(maschera.coin, false, AppState.screenWidth, false);
                break;
            default:
                maschera.surfaceView.requestFocus();
                maschera.surfaceView.setFocusableInTouchMode(true);
                break;
        }
    }
}
