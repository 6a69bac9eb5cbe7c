/*
 * Shows an SVG world map whose layer is picked from a spinner, and turns touches on it into
 * panning, pinch zoom or a tapped country that opens a detail screen. onCreate builds the views
 * and wires every listener, onStart fills the spinner and queues background work on the shared
 * executor, and refreshMap moves the spinner to the position passed in the launching intent. A
 * spinner selection swaps the map layer and the summary text. onTouch keeps gesture state across
 * events in touchMode, lastTouch and pinchBaseDistance, so the DOWN, MOVE and UP of one gesture
 * must reach it in order.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.map.LoadingDialogController;
import app.map.StyleFlags;
import app.map.SvgMapView;
import app.map.SvgPath;

import app.actions.MapCountryLoader;
import app.core.WireReader;
import app.grid.SortItem;
import app.model.Book2;
import app.tasks2.DispatchRunnable2;
import app.text.StringUtils;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.LabeledListAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraMappa extends BasicMenuActivity implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    public SvgMapView mapView;
    public int initialPosition;
    public MySpinner mapTypeSpinner;
    public MyCheckButton smallNationsButton;
    public TextView summaryText;
    /**
     * Gesture state: 0 means no pan or pinch yet (so an UP is a tap), 1 panning, 2 pinching, 3 a
     * finger was lifted during a pinch.
     */
    public int touchMode = 0;
    public static final int ZERO = 0;
    /**
     * Screen point of the last accepted pan step, not of every MOVE event.
     */
    public final PointF lastTouch = new PointF();
    /**
     * Finger distance when the second pointer went down; pinch ratios are measured against it.
     */
    public float pinchBaseDistance = 1.0F;
    public ActivityResultLauncher<Intent> launcher;
    public AlertDialog dialog;

    @Override
    public void onStart() {
        super.onStart();
        LabeledListAdapter adapter = new LabeledListAdapter(this, AppConfig.getMappeList(true));
        mapTypeSpinner.setAdapter(adapter);
        mapTypeSpinner.setOnItemSelectedListener(this);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(this));

        if (!AppUtils.isDebugMode) {
            // Ends up true only if layers is non-null and every entry is non-null with
            // style.failed set; an empty array also counts as true.
            boolean layersShown = false;
            if (mapView.layers != null) {
                layersShown = true;
                for (StyleFlags layer : mapView.layers) {
                    if (layer == null || !layer.style.failed) {
                        layersShown = false;
                        break;
                    }
                }
            }

            // The loading dialog is created unless all layers passed that check and no run is
            // flagged as active.
            if (!layersShown || AppUtils.isRunning) {
                new LoadingDialogController(this);
            }
        }
    }

    public void refreshMap() {
        // Moving the spinner first means the layer and summary below use initialPosition, not the
        // previous choice.
        mapTypeSpinner.setSelection(initialPosition);
        mapView.selectLayer(mapTypeSpinner.getSelectedItemPosition(), AppState.app.countries, getSelectedMapKey());
        summaryText.setText(mapView.getCountText(mapTypeSpinner.getSelectedItemPosition(), AppState.app.countries));
        AppUtils.isRunning = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chkSmallNations) {
            // The checkbox state decides whether small nations are highlighted and whether taps
            // hit-test them first.
            mapView.hasHighlight = ((MyCheckButton) view).checked;
            mapView.invalidate();
        } else if (view.getId() == R.id.chkProspettiva) {
            // Checked tilts the camera by 60 on X; unchecked turns the tilt off.
            mapView.setPerspective(((MyCheckButton) view).checked ? 60 : 0);
            mapView.invalidate();
        } else if (view.getId() == R.id.btnCountries || view.getId() == R.id.btnSearch) {
            // No layer loaded yet means there is nothing to list.
            if (mapView.currentLayer == null) {
                return;
            }
            // The empty list is handed to MapCountryLoader together with the clicked view, so one
            // loader serves both buttons.
            ArrayList<SortItem> countryItems = new ArrayList<>();
            ((ThreadPoolExecutor) AppState.executor.value).execute(new MapCountryLoader(this, countryItems, view, 0));
        } else if (view.getId() == R.id.btnConfigMap) {
            Bundle args = new Bundle();
            // Opens the configuration screen on its tab index 2.
            args.putInt("tab", 2);
            WireReader.startActivityWithZoom(MascheraConfig.class, args, this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.performClick();

        // Masking with 255 keeps only the action code and drops the pointer index bits of
        // multi-touch events.
        switch (event.getAction() & 255) {
            case 0: //ACTION_DOWN
                lastTouch.set(event.getX(), event.getY());
                break;
            case 5: //ACTION_POINTER_DOWN
                pinchBaseDistance = pinchSpan(event);
                // A second finger closer than 5 pixels to the first does not start a pinch.
                if (pinchBaseDistance > 5.0f) {
                    touchMode = 2;
                }
                return true;
            case 6: //ACTION_POINTER_UP
                // Mode 3 keeps the final UP of a pinch from being treated as a tap, and the
                // current scale becomes the new pinch base.
                touchMode = 3;
                mapView.fitScale = mapView.scale;
                break;
            case 1: //ACTION_UP
                String code = "";

                // Only a press with no pan or pinch counts as a tap.
                if (touchMode == 0) {
                    float touchX = event.getX();
                    float touchY = event.getY();

                    if (mapView.currentLayer != null) {
                        // Convert the touch point into map coordinates using the current camera transform
                        float[] values = new float[9];
                        mapView.camera.save();
                        mapView.camera.translate(mapView.offsetX, mapView.offsetY, mapView.scale);
                        if (mapView.perspective > 0.0f) {
                            mapView.camera.rotateX(mapView.perspective);
                        }
                        Matrix matrix = new Matrix();
                        mapView.camera.getMatrix(matrix);
                        matrix.getValues(values);
                        // Inverts only the scale and translation entries of the camera matrix;
                        // e.g. values[0]=2, values[2]=100 and touchX=300 give mapX=100.
                        float mapX = (touchX - values[2]) / values[0];
                        float mapY = (touchY - values[5]) / values[4];
                        // Restoring the camera undoes the save, so the draw transform is left
                        // unchanged.
                        mapView.camera.restore();

                        // Small nations are hit-tested first, using a square around their bounding box
                        boolean smallHit = false;
                        if (mapView.hasHighlight) {
                            for (SvgPath path : mapView.currentLayer.style.deferredPaths) {
                                float[] points = mapView.getPathPoints(path);
                                float minX = points[0];
                                float maxX = points[0];
                                float minY = points[1];
                                float maxY = points[1];
                                // Indices 0 and 1 already seeded the bounds, so the loop walks the
                                // remaining x,y pairs from the end down to index 2.
                                for (int i = points.length - 2; i > 1; i -= 2) {
                                    minX = Math.min(minX, points[i]);
                                    maxX = Math.max(maxX, points[i]);
                                    minY = Math.min(minY, points[i + 1]);
                                    maxY = Math.max(maxY, points[i + 1]);
                                }
                                float width = maxX - minX;
                                float centerX = width / 2.0f + minX;
                                float height = maxY - minY;
                                float centerY = height / 2.0f + minY;
                                // The hit area is a square with the larger side; a box x 10..20, y
                                // 40..44 gives centre (15,42), half 5, square y 37..47.
                                float half = Math.max(width, height) / 2.0f;
                                if (mapX >= centerX - half && mapX <= centerX + half
                                        && mapY >= centerY - half && mapY <= centerY + half) {
                                    if (path.styleTokens.length > 0) {
                                        code = path.styleTokens[0];
                                    }
                                    // A hit with no style tokens still stops the search and skips
                                    // the outline test, leaving code empty.
                                    smallHit = true;
                                    break;
                                }
                            }
                        }

                        if (!smallHit) {
                            // Point-in-polygon test on the country outlines
                            for (SvgPath path : mapView.currentLayer.style.paths) {
                                // Ocean paths and paths with no tokens are never hit candidates.
                                if (!path.hasOcean && path.styleTokens.length != 0) {
                                    float[] points = mapView.getPathPoints(path);
                                    // j starts at the last vertex, so the first edge joins the
                                    // last point to the first; with 8 floats j is 3.
                                    int j = (points.length - 1) / 2;
                                    boolean inside = false;
                                    for (int i = 0; i < points.length / 2; i++) {
                                        float yi = points[i * 2 + 1];
                                        float yj = points[j * 2 + 1];
                                        // Even-odd ray cast: an edge that straddles mapY and
                                        // crosses it left of mapX flips inside; the first path
                                        // found inside wins.
                                        if (yi < mapY && yj >= mapY || yj < mapY && yi >= mapY) {
                                            float t = (mapY - yi) / (yj - yi);
                                            if ((points[j * 2] - points[i * 2]) * t + points[i * 2] < mapX) {
                                                inside = !inside;
                                            }
                                        }
                                        j = i;
                                    }
                                    if (inside) {
                                        code = path.styleTokens[0];
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // An empty code means the tap hit no country, so nothing opens.
                    if (!code.equals("")) {
                        mapView.highlight(code, false);
                        Bundle countryArgs = new Bundle();
                        countryArgs.putString("siglaNazione", code);
                        // The map type passed on is the adapter's text for the current spinner
                        // position.
                        countryArgs.putString("tipoMappa", ((LabeledListAdapter) mapTypeSpinner.getAdapter()).items.get(mapTypeSpinner.getSelectedItemPosition()));
                        WireReader.startActivityWithZoom(MascheraDialogMappa.class, countryArgs, this);
                    }
                }

                touchMode = 0;
                // Committing the scale makes the next pinch start from the current zoom.
                mapView.fitScale = mapView.scale;

                break;
            case 2: //ACTION_MOVE
                if (touchMode == 2) {
                    float span2 = pinchSpan(event);
                    if (span2 > 5.0f) {
                        float ratio2 = span2 / pinchBaseDistance;
                        // Spreading the fingers lowers scale; with fitScale 0 and viewWidth 1000,
                        // a ratio of 1.5 gives -500 and a ratio of 2 gives -1000.
                        mapView.scale = mapView.fitScale + ((1.0f - ratio2) * mapView.currentLayer.style.viewWidth);

                        // The lower limit is -553, so the -1000 above becomes -553.
                        if (mapView.scale < -553) {
                            mapView.scale = -553;
                        }
                        mapView.invalidate();

                        return true;
                    }
                    // While pinching, moves never pan, even when the span is too small to zoom.
                    return true;
                }
                float dX = event.getX() - lastTouch.x;
                // The vertical delta is taken with the opposite sign to the horizontal one before
                // it reaches offsetY.
                float dY = lastTouch.y - event.getY();
                // Moves within 5 pixels are ignored; since lastTouch is not updated, small moves
                // add up until they pass the limit.
                if ((dX * dX) + (dY * dY) > 25) {
                    // The pan step is scaled by 1 + scale/600: at scale -300 a finger move counts
                    // half, at 600 it counts double.
                    mapView.offsetX += dX * (1 + (mapView.scale / 600));
                    mapView.offsetY += dY * (1 + (mapView.scale / 600));
                    mapView.invalidate();
                    lastTouch.set(event.getX(), event.getY());
                    touchMode = 1;
                    return true;
                }
                break;
        }
        return true;
    }

    public final float pinchSpan(MotionEvent event) {
        // Distance between pointers 0 and 1, so the event must carry at least two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_map, R.layout.maschera_mappa, true);
        ((LinearLayout) findViewById(R.id.layMappa)).addView(mapView = new SvgMapView(this));
        mapView.setOnTouchListener(this);
        mapTypeSpinner = findViewById(R.id.cboTipoMappa);
        smallNationsButton = findViewById(R.id.chkSmallNations);
        smallNationsButton.setOnClickListener(this);
        smallNationsButton.setChecked(false);
        MyCheckButton persChk = findViewById(R.id.chkProspettiva);
        persChk.setChecked(false);
        persChk.setOnClickListener(this);
        findViewById(R.id.btnConfigMap).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        findViewById(R.id.btnCountries).setOnClickListener(this);
        summaryText = (TextView) findViewById(R.id.txtRiepilogoMappa);
        Bundle args = this.getIntent().getExtras();
        // Falls back to position 0 when the intent carries no extras.
        initialPosition = args != null ? args.getInt("posMappa") : 0;
        // Registered in onCreate; ResultHandler receives the results of activities started through
        // this launcher.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
    }

    /**
     * Serializable wrapper around a SortItem list, holding the given list reference as is.
     */
    public static class ItemsHolder implements Serializable {
        public final List<SortItem> items;

        public ItemsHolder(List<SortItem> itemList) {
            this.items = itemList;
        }
    }

    public final Book2 getSelectedMapKey() {
        Book2 mapKey = null;
        String itemText = (String) mapTypeSpinner.getSelectedItem();
        // Takes the text after the first colon, or the whole text when there is none, since
        // indexOf gives -1.
        String code = itemText.substring(itemText.indexOf(':') + 1);
        if (code.startsWith("[") && code.endsWith("]")) {
            // "Pop:[it]" becomes "[it]", then "it", then "IT", which is looked up among the app's
            // countries; text without brackets gives null.
            mapKey = GridUtils.findRoomByName(StringUtils.trimChars(code, 1, 1).toUpperCase(Locale.US), AppState.app.countries);
        }
        return mapKey;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position argument is unused; the spinner's own selected position picks the layer.
        mapView.selectLayer(mapTypeSpinner.getSelectedItemPosition(), AppState.app.countries, getSelectedMapKey());
        mapView.invalidate();
        summaryText.setText(mapView.getCountText(mapTypeSpinner.getSelectedItemPosition(), AppState.app.countries));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Falls back to layer 0, while the summary still uses the spinner's selected position.
        mapView.selectLayer(ZERO, AppState.app.countries, getSelectedMapKey());
        mapView.invalidate();
        summaryText.setText(mapView.getCountText(mapTypeSpinner.getSelectedItemPosition(), AppState.app.countries));
    }
}
