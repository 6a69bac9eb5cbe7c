/*
 * Deferred actions on a Maschera3D screen's zoom, chosen by kind. Kind 0 stores the surface view's
 * current zoom as setting ZOOM_3D. Any other kind resets the zoom wheel to 0, recomputes the
 * renderer's base zoom for the current model and mode, copies it to the camera and the view, and
 * requests a redraw.
 */
package app.actions;

import app.util.AppConfig;

import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.maschere.Maschera3D;

public final class Maschera3DDeferredTask implements Runnable {

    public final int kind;
    public final Maschera3D maschera;

    public Maschera3DDeferredTask(Maschera3D maschera, int kind) {
        this.kind = kind;
        this.maschera = maschera;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AppConfig.putSetting("ZOOM_3D", String.valueOf(maschera.surfaceView.getZoom()));
                break;
            default: {
                maschera.zoomWheel.setFraction(0, false);
                // recompute the default zoom and apply it to both the view and its renderer
                TouchSurfaceView view = maschera.surfaceView;
                TouchSurfaceView.SceneRenderer renderer = view.renderer;
                // The renderer's base zoom, its camera distance and the view's baseZoom are all
                // set to the same fresh value, so the view shows the default framing.
                renderer.zoomBase = renderer.computeZoom(view.model, view.mode);
                renderer.cameraZ = view.baseZoom = renderer.zoomBase;
                view.requestRender();
                break;
            }
        }
    }
}
