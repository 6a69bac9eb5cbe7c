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

import app.grid.TileGrid;

import app.model.DefaultPage;

import app.math.MathUtils;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.util.AppUtils;

/**
 * Classe per gestire la vista OpenGL ES per la visualizzazione Schema/pagina 3d
 */
public class Pagina3DView extends GLSurfaceView {

    /**
     * Classe che disegna la scena per la pagina3d
     */
    public static class SceneRenderer implements GLSurfaceView.Renderer {

        /**
         * Rotazione attuale, un angolo per ogni asse.
         */
        public float rotationX;
        /**
         * Rotations are in degrees, applied as Y first and then X to each tile.
         */
        public float rotationY = 0.0f;

        public float offsetX;
        /**
         * Added to the per-cell step sqrt(-depth)/2. At depth -12 the step is 1.732 + 5 = 6.732 in
         * mode 2, and 1.732 - 5 = -3.268 otherwise.
         */
        public final float cellSpacing;

        public float panX;
        public float panY;

        public float depth;

        /**
         * sources and grids are matched by index, so sources must keep its size and order after
         * construction.
         */
        public final List<TileGrid> sources;
        public final List<TexturedMesh[][]> grids;

        public SceneRenderer(List<TileGrid> sources, int mode) {
            this.sources = sources;

            // posizione degli elementi nello spazio
            rotationX = (mode == 3) ? -90 : 90;
            cellSpacing = (mode == 2) ? 5 : -5;
            // trasla la vista per farla coincidere con quella 2d
            panY = (mode == 2) ? 12.0f : 0;

            List<TexturedMesh[][]> meshGrids = new ArrayList<>();
            for (TileGrid src : sources) {
                // crea una "griglia" di dimensioni uguali alla sorgente
                final TexturedMesh[][] grid = new TexturedMesh[src.rows][src.cols];

                meshGrids.add(grid);

                // inizializza la griglia
                for (int row = 0; row < src.rows; row++) {
                    for (int col = 0; col < src.cols; col++) {
                        // tessera "valida": non e' null e id > 0
                        if (src.tiles[row][col] != null && src.tiles[row][col].rowId > 0) {
                            // riempie la casella della griglia con la mesh adatta alla tessera
                            switch (mode) {
                                // Mode 1 uses TileMesh, mode 2 PieceMesh, and any other mode
                                // CylinderBitmapBuilder.
                                case 1:
                                    grid[row][col] = new TileMesh(src.tiles[row][col], src.tiles[row][col] instanceof DefaultPage);
                                    break;
                                case 2:
                                    grid[row][col] = new PieceMesh(src.tiles[row][col], src.tiles[row][col] instanceof DefaultPage);
                                    break;
                                default:
                                    grid[row][col] = new CylinderBitmapBuilder(src.tiles[row][col],
                                            ((src.tiles[row][col] instanceof DefaultPage)));
                                    break;
                            }
                        } else {
                            // Tiles that are null or have rowId <= 0 stay empty and are skipped
                            // when drawing.
                            grid[row][col] = null;
                        }
                    }
                }
            }

            // allontana la vista
            depth = -12f;
            grids = (List) meshGrids;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Comincia con un frame pulito
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            // Seleziona la Modelview Matrix
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            // Abilita gli array di vertici e coord. delle texture
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            int mesh3 = 0;
            for (TileGrid src: sources) {
                final TexturedMesh[][] grid = (TexturedMesh[][]) grids.get(mesh3);

                // depth must stay at or below zero, otherwise sqrt(-depth) is NaN and nothing is
                // placed.
                final float width = (float) src.cols *
                        (((float) Math.sqrt(-depth) / 2) + cellSpacing);
                // Columns start at +width/2 and move by one step per column; rows start at
                // -height/2 and move the other way.
                float x = (width / 2.0f) + panX;

                final float height = (float) src.rows
                        * (((float) Math.sqrt(-depth) / 2) + cellSpacing);
                float y = -(height / 2.0f) + panY;

                // ogni griglia successiva e' un po' piu' vicina
                float z = depth + (mesh3 * 2.0f);

                for (int row = 0; row < src.rows; row++) {
                    for (int col = 0; col < src.cols; col++) {
                        if (grid[row][col] != null) {
                            // Ritorna all'origine
                            gl.glLoadIdentity();

                            // Every tile starts from the identity, so each translation is absolute
                            // rather than added to the previous tile's.
                            gl.glTranslatef(x - ((col) *
                                            (((float) Math.sqrt(-depth) / 2) + cellSpacing)),
                                    y + ((row) *
                                            (((float) Math.sqrt(-depth) / 2) + cellSpacing)), z);
                            gl.glRotatef(rotationY, 0.0f, 1.0f, 0.0f);
                            gl.glRotatef(rotationX, 1.0f, 0.0f, 0.0f);

                            grid[row][col].draw(gl);
                        }
                    }
                }

                mesh3++;
            }
        }


        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            gl.glViewport(0, 0, w, h);

            float ratio = (float) w / (float) h;

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            float size = 1;
            // Near plane 1, far plane 100. Tiles at depth -12 fall inside this range.
            gl.glFrustumf(-ratio * size, ratio * size, -size, size, 1, 100);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Disabilita il dithering
            gl.glDisable(GL10.GL_DITHER);

            // Imposta la correzione prospettica delle texture
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

            // Imposta il colore del background (nero)
            gl.glClearColor(0, 0, 0, 0);

            // Abilita il culling delle facce
            gl.glEnable(GL10.GL_CULL_FACE);
            // Abilita l'ombreggiatura "Gouraud"
            gl.glShadeModel(GL10.GL_SMOOTH);
            // Abilita il Depth Testing
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }
    }

    /**
     * Updated on every touch event, so the first MOVE after DOWN measures from the DOWN point.
     */
    public float lastX, lastY;

    public SceneRenderer renderer;

    public int mode;

    /**
     * Reset together with renderer.depth in resetCamera.
     */
    public float cameraZ = 0.0f;

    public Timer timer;
    public TimerTask timerTask;

    public boolean translateMode = false;

    public Pagina3DView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // sfondo della vista
        setBackgroundColor(Color.BLACK);
        setBackground(AppUtils.getDrawableRes(R.drawable.pixel));

        mode = 1;
        renderer = null;
    }

    /**
     * Needs a renderer. Rotations are left as they are; only the position and distance go back to
     * the start.
     */
    public void resetCamera() {
        renderer.offsetX = -12f;
        renderer.panX = 0f;
        renderer.panY = (mode == 2) ? 12.0f : 0.0f;

        cameraZ = -12f;
        renderer.depth = -12f;

        requestRender();
    }

    /**
     * Movimento del dito
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (renderer != null) {

            float x = e.getX();
            float y = e.getY();

            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!translateMode) {
                        // Ruota la pagina 3d
                        renderer.rotationY = MathUtils.applyDelta(x, lastX, 0.5625f, renderer.rotationY);

                        renderer.rotationX = MathUtils.applyDelta(y, lastY, 0.5625f, renderer.rotationX);
                    } else {
                        // Sposta la pagina 3d (trasla)
                        float px = x - lastX;
                        // 20 screen pixels of drag move the scene by one unit. Y is subtracted
                        // because screen Y grows downward.
                        renderer.panX += px / 20f;

                        float py = y - lastY;
                        renderer.panY -= py / 20f;
                    }

                    // l'utente si e' spostato..
                    requestRender();
                    break;
            }

            lastX = x;
            lastY = y;
        }

        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent e) {
        if (renderer != null) {
            // Each trackball unit turns the scene by 36 degrees.
            renderer.rotationY += e.getX() * 36;
            renderer.rotationX += e.getY() * 36;
            requestRender();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        super.performClick();

        // Always reports the click as handled.
        return true;
    }
}
