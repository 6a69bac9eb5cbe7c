/*
 * Shows a 3D scene that other code places in the static sharedScene field before this screen
 * opens, and wires the close, reset, spin, move and zoom controls to the view. The zoom wheel sets
 * the renderer's depth as an offset from the depth captured at start-up. The spin checkbox starts
 * and stops a timer held on the view, and onDestroy cancels that timer as well.
 */
package it.dv.pocket.engine.gui.maschere;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.Pagina3DSpinTask;
import it.dv.pocket.engine.gui.Pagina3DView;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.Timer;

public class MascheraPagina3D extends BasicMenuActivity implements View.OnClickListener, Wheel.OnScrollListener {
	
	public Pagina3DView view3d;
	public Wheel zoomWheel;

	/**
	 * Read once in onCreate; if it is still null, the view gets no renderer and the zoom wheel has
	 * no effect.
	 */
	public static Pagina3DView.SceneRenderer sharedScene = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_page_3d, R.layout.maschera_pagina_3d, true);

		// bottone CHIUDI
		findViewById(R.id.btnClose).setOnClickListener(this);
		
		// bottone RESET
		findViewById(R.id.btnReset).setOnClickListener(this);
		
		// casella ANIMAZIONE
		findViewById(R.id.chkAnimazione).setOnClickListener(this);
		
		// casella MOVE
		findViewById(R.id.chkMove).setOnClickListener(this);
		
		// rotella ZOOM
		zoomWheel = (Wheel)findViewById(R.id.wheelZoom);
		zoomWheel.setOnScrollListener(this);
		
		// riferimento a 3D View
		String currentBook = null;
		if (getIntent().getExtras() != null)
			currentBook = getIntent().getExtras().getString("bookInfoName");

		// The 3D view is wired only when the intent carries "bookInfoName"; otherwise view3d stays
		// null, and every control except close returns early.
		if (currentBook != null) {
			TextView infoCoin = findViewById(R.id.infoCoin);
			infoCoin.setText(currentBook);
			infoCoin.setGravity(AppUtils.getGravityStart());

			view3d = findViewById(R.id.vista3d);
			Pagina3DView.SceneRenderer scene = sharedScene;
			view3d.mode = AppState.screenWidth;
			view3d.renderer = scene;
			if (scene != null) {
				view3d.setRenderer(scene);
				view3d.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				// The renderer's starting depth is kept in cameraZ so that wheel fraction 0 maps
				// back to the original depth.
				view3d.cameraZ = view3d.renderer.depth;
			}

			view3d.requestFocus();
			view3d.setFocusableInTouchMode(true);
			// The wheel is zeroed before the camera reset so that the wheel and the depth start
			// out in step.
			zoomWheel.setFraction(0f, false);
			view3d.resetCamera();
		}
	}

	@Override
	public void onValueChanged(float fraction, int wheelId) {
		if (view3d == null || view3d.renderer == null)
			return;
		// Depth moves 12 units per whole fraction, above cameraZ: with cameraZ 3, fraction 0.5
		// gives 3 + 6 = 9, and fraction 0 gives 3.
		view3d.renderer.depth = fraction * 12F + view3d.cameraZ;
		// The render mode is RENDERMODE_WHEN_DIRTY, so the new depth is only drawn after this
		// request.
		view3d.requestRender();
	}
	
	@Override
	public void onClick(View view) {
		// Close is checked first so it works even when no 3D view was wired.
		if (view.getId() == R.id.btnClose)
			finish();
		else if (view3d == null)
			return;

		// logica di centramento inquadratura
		else if (view.getId() == R.id.btnReset) {
			zoomWheel.setFraction(0f, false);
			view3d.resetCamera();
		}
		
		// logica di attivazione rotazione moneta
		else if (view.getId() == R.id.chkAnimazione) {
			MyCheckButton btnCheck = (MyCheckButton)view;
			if (btnCheck.checked) {
				view3d.timer = new Timer();
				view3d.timerTask = new Pagina3DSpinTask(view3d);
				// The spin task runs at once and then every 50 ms, which is about 20 steps per
				// second.
				view3d.timer.schedule(view3d.timerTask, 0L, 50L);
			} else {
				view3d.timerTask.cancel();
				view3d.timer.cancel();
				view3d.timerTask = null;
				view3d.timer = null;
			}
		}
		
		// logica di attivazione movimentazione moneta
		else if (view.getId() == R.id.chkMove) {
			MyCheckButton btnCheck = (MyCheckButton)view;
			view3d.translateMode = btnCheck.checked;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops the spin task from touching the view after the activity has gone.
		if (view3d != null && view3d.timer != null) {
			if (view3d.timerTask != null)
				view3d.timerTask.cancel();
			view3d.timer.cancel();
			view3d.timerTask = null;
			view3d.timer = null;
		}
		super.onDestroy();
	}

}
