/*
 * Displays a Verse as a textured 3D mesh that the user spins by dragging or with the trackball,
 * redrawn only on request. setDocument or applyModel builds the mesh through the inner renderer's
 * creaDrawable, which also sets the camera depth. The touch handlers change the renderer's
 * rotation angles and request a frame. The renderer passed to GLSurfaceView is kept in
 * installedRenderer and reused for later documents, while renderer and model are cleared together
 * when no verse is shown.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.filter.CylinderBitmapBuilder;
import app.filter.PieceMesh;
import app.filter.TexturedMesh;
import app.filter.TileMesh;
import app.math.MathUtils;
import app.model.Verse;
import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TouchSurfaceView extends GLSurfaceView {

	/**
	 * Holds the mesh, camera depth and rotation angles in public fields, so the view and timer
	 * tasks can change them between frames.
	 */
	public class SceneRenderer implements GLSurfaceView.Renderer {
		
		public TexturedMesh drawable;
		public TexturedMesh secondDrawable;
		public float zoomBase;
		public float cameraZ;
		public float rotationY = 150;
		public float rotationX = 150;
		public boolean flipped;

		public SceneRenderer(Verse verse, int mode, boolean fitToWidth, boolean isFlipped) {
			
			drawable = creaDrawable(verse, mode, fitToWidth, isFlipped);
			this.flipped = isFlipped;
		}

		/**
		 * Picks the mesh by mode: 1 is a cylinder, 2 is pieces, and any other value is tiles. As a
		 * side effect it resets zoomBase and cameraZ for that verse and mode.
		 */
		public final TexturedMesh creaDrawable(Verse verse, int mode, boolean fitToWidth, boolean flipped) {
			
			TexturedMesh drawable;
			switch (mode) {
			case 1:
				drawable = new CylinderBitmapBuilder(verse, fitToWidth);
				break;
			case 2:
				drawable = new PieceMesh(verse, fitToWidth);
				break;
			default:
				drawable = new TileMesh(verse, fitToWidth);
			}
			
			zoomBase = computeZoom(verse, mode);
			// A ZOOM_3D setting other than "0" replaces the computed depth; a value that fails to
			// parse is logged and the computed depth stays.
			if (! "0".equals(AppConfig.getSetting("ZOOM_3D"))) {
				try {
					String setting = AppConfig.getSetting("ZOOM_3D");
					if (setting != null) {
						this.zoomBase = Float.parseFloat(setting);
					}
				} catch (Throwable t) {
					AppUtils.logError("TouchSurfaceView.creaDrawable - Error", t);
				}
			}
			
			this.cameraZ = zoomBase;
			// Zoom aggiuntivo
			if (flipped) {
				float off = 1.4f;
				if (mode == 1) {
					off = 3f;
				} else if (mode == 2) {
					off = 1.7f;
				}
				this.cameraZ *= off;
			}
			
			return drawable;			
		}

		/**
		 * Returns a negative z so the mesh sits in front of the camera. In mode 1, height 5 gives
		 * -5*0.8 = -4 and height 2 gives -4.2. In mode 2, width and height 0 fall back to 15 and
		 * 6, so max(5, 2)*1.3 gives -6.5. Other modes use -6.1.
		 */
		public float computeZoom(Verse verse, int mode) {
			
			float zoom;
			switch (mode) {
			case 1:
				double lines = verse.height;
				if (lines == 0) { lines = 1; }
				zoom = - (float)lines * (lines > 3 ? .8f : 2.1f);
				break;
			case 2:
				double columns = verse.width; if (columns == 0) { columns = 15; }
				lines = verse.height; if (lines == 0) { lines = 6; }
				float aux = Math.max((float) columns / 3, (float) lines / 3);
				zoom = - aux * 1.3f;
				break;
			default:
				zoom = -6.1f;
			}
			return zoom;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			if (! flipped) {
				// In questo caso devo disegnare la prima pagina e la seconda (se c'è)
				
				gl.glLoadIdentity();
				// With a second page, the pages sit a third of cameraZ to either side; cameraZ is
				// negative, so cameraZ -6 puts this page at x=2 and the second at x=-2.
				float x = secondModel != null ? -cameraZ/3 : 0;
				gl.glTranslatef(x, 0, cameraZ);
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);
				drawable.draw(gl);
				
				if (secondModel == null)
					return;
				
				gl.glLoadIdentity();
				gl.glTranslatef(cameraZ/3, 0, cameraZ);
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);
				secondDrawable.draw(gl);
				
			} else {
			
				// La stessa pagina viene disegnata su quattro lati
				
				gl.glLoadIdentity();
				// Each copy is offset a third of cameraZ to one side and rolled about Z by 0, 180,
				// 90 or -90 degrees before the shared rotations, so all four turn together.
				gl.glTranslatef(-cameraZ/3, 0, cameraZ);
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);
				drawable.draw(gl);

				gl.glLoadIdentity();
				gl.glTranslatef(cameraZ/3, 0, cameraZ);
				gl.glRotatef(180, 0, 0, 1);
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);
				drawable.draw(gl);

				gl.glLoadIdentity();
				gl.glTranslatef(0, -cameraZ/3, cameraZ);
				gl.glRotatef(90, 0, 0, 1);
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);
				drawable.draw(gl);

				gl.glLoadIdentity();
				gl.glTranslatef(0, cameraZ/3, cameraZ);
				gl.glRotatef(-90, 0, 0, 1);
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);
				drawable.draw(gl);
			}
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			
			gl.glViewport(0, 0, w, h);
			float aspectRatio = (float) w / h;
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustumf(-aspectRatio, aspectRatio, -1, 1, 1f, 100f);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
			gl.glDisable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

			gl.glClearColor(.0f, .0f, .0f, 0);

			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
	}
	
	public Verse model = null;
	public float baseZoom = 0;
	public SceneRenderer renderer;
	/**
	 * The renderer given to setRenderer, kept because GLSurfaceView accepts a renderer only once;
	 * it stays set while renderer is null.
	 */
	private SceneRenderer installedRenderer;
	public float lastTouchX;
	public float lastTouchY;

	public int mode;

	public TouchSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		
		this.setBackground(AppUtils.getDrawableRes(R.drawable.pixel));

		applyModel(null, false, 1);
	}

	/**
	 * Unlike applyModel, this supports the flipped layout and updates baseZoom only when the
	 * renderer is first created.
	 */
	public void setDocument(Verse verse, boolean fitToWidth, int mode, boolean flipped) {
		
		model = verse;
		secondModel = null;
		
		if (verse != null) {
			if (renderer == null) {
				renderer = installedRenderer;
			}
			if (renderer == null) {
				renderer = new SceneRenderer(verse, mode, fitToWidth, flipped);
				setRenderer(renderer);
				installedRenderer = renderer;
				setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				baseZoom = renderer.zoomBase;
			} else {
				renderer.drawable = renderer.creaDrawable(verse, mode, fitToWidth, flipped);
				renderer.flipped = flipped;
			}
		} else {
			renderer = null;
		}
		// Frames are requested only after a renderer is installed, because GLSurfaceView has no
		// render thread before setRenderer.
		if (installedRenderer != null) {
			requestRender();
		}
	}
	
	public void applyModel(Verse verse, boolean fitToWidth, int mode) {
		
		model = verse;
		secondModel = null;
		this.mode = mode;

		if (verse != null) {
			// The first non-null verse installs the renderer in render-when-dirty mode; later ones
			// reuse it, rebuild only the mesh and reset the flipped layout.
			if (installedRenderer == null) {
				renderer = new SceneRenderer(verse, mode, fitToWidth, false);
				setRenderer(renderer);
				setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				installedRenderer = renderer;
			} else {
				renderer = installedRenderer;
				renderer.drawable = renderer.creaDrawable(verse, mode, fitToWidth, false);
				renderer.flipped = false;
			}
			baseZoom = renderer.zoomBase;
		} else {
			renderer = null;
		}
	}
	
	public float getZoom() {
		return renderer.cameraZ;
	}
	

	public TimerTask timerTask;
	public Timer timer;
	public Verse secondModel = null;

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		if (model != null) {
			// Reports the tap as a click for accessibility.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				performClick();
			}

			float x = e.getX();
			float y = e.getY();
			
			// A drag changes rotationY from horizontal motion and rotationX from vertical motion,
			// using the 180/320 scale passed to MathUtils.applyDelta.
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				final float TOUCH_SCALE_FACTOR = 180.0F / 320.0F;
				renderer.rotationY = MathUtils.applyDelta(x, lastTouchX, TOUCH_SCALE_FACTOR, renderer.rotationY);
				renderer.rotationX = MathUtils.applyDelta(y, lastTouchY, TOUCH_SCALE_FACTOR, renderer.rotationX);
				this.requestRender();
			}
			// Stored on every event, including DOWN, so the next MOVE measures from the previous
			// point instead of jumping.
			lastTouchX = x;
			lastTouchY = y;
		}
		return true;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		
		if (model != null) {
			// Trackball values are small relative motions, so they are scaled by 36 into rotation
			// angles.
			float factor = 36f;
			renderer.rotationY += e.getX() * factor;
			renderer.rotationX += e.getY() * factor;
			requestRender();
		}
		return true;
	}
	
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
}
