/*
 * Turns the camera preview into a magnifying glass with zoom buttons, pinch zoom, tap to focus, a
 * torch and selectable colour effects. A freeze (button or long tap) takes a snapshot, which
 * onPictureTaken shows in screenshotView; setFrozen then swaps the live controls for the save
 * button. The close button first leaves the frozen view and only closes the screen when the
 * preview is live. Save writes the shown snapshot as a PNG report file.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;

import java.io.OutputStream;
import java.util.Calendar;

import app.actions.DialogClickListener;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;

/**
 * Maschera della lente di ingrandimento
 */
public class MascheraIngrandimento extends BasicMenuActivity implements View.OnClickListener {

  public CameraView cameraView;
  public ImageView screenshotView;
  public MyButton zoomInButton, zoomOutButton, effectsButton, freezeButton, saveButton;
  public MyCheckButton torchButton;
  /**
   * Zoom level for CameraView.setZoom, kept between 0 and 1 in steps of 0.1.
   */
  public float zoomLevel = 0;

  /**
   * Creazione della maschera
   * @param savedInstanceState Bundle
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setupActivity(savedInstanceState, R.string.help_magnifying_glass, R.layout.maschera_ingrandimento, true);

    cameraView = findViewById(R.id.camera);
    // Tying the camera to the activity lifecycle lets CameraView open and close the camera by
    // itself.
    cameraView.setLifecycleOwner(this);
    cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
    cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
    cameraView.mapGesture(Gesture.LONG_TAP, GestureAction.TAKE_PICTURE);
    CameraListener cameraListener = new CameraListener() {
      @Override
      public void onPictureTaken(PictureResult event) {
        byte[] input = event.getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
        // The decoded snapshot is rescaled to the size reported by the result before it is shown.
        screenshotView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, event.getSize().getWidth(), event.getSize().getHeight(), false));
        setFrozen(true);
      }
    };
    cameraView.addCameraListener(cameraListener);

    zoomInButton = findViewById(R.id.btnZoomUp);
    zoomInButton.setOnClickListener(this);
    zoomOutButton = findViewById(R.id.btnZoomDown);
    zoomOutButton.setOnClickListener(this);
    torchButton = findViewById(R.id.chkTorch);
    torchButton.setOnClickListener(this);
    effectsButton = findViewById(R.id.btnEffects);
    effectsButton.setOnClickListener(this);
    freezeButton = findViewById(R.id.btnFreeze);
    freezeButton.setOnClickListener(this);
    findViewById(R.id.btnClose).setOnClickListener(this);
    saveButton = findViewById(R.id.btnSave);
    saveButton.setOnClickListener(this);
    screenshotView = findViewById(R.id.screenshot);
  }

  /**
   * Click sui pulsante
   * @param v pulsante
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnZoomUp) {
      // Working in whole tenths avoids float drift: 0.3 becomes round(3) + 1 = 4, i.e. 0.4. At 1.0
      // the step would give 11, so the level stays at 1.0, although setZoom is still called.
      if (Math.round(zoomLevel * 10) + 1 <= 10) zoomLevel = (Math.round(zoomLevel * 10) + 1) / 10f;
      cameraView.setZoom(zoomLevel);
    } else if (v.getId() == R.id.btnZoomDown) {
      if (Math.round(zoomLevel * 10) - 1 >= 0) zoomLevel = (Math.round(zoomLevel * 10) - 1) / 10f;
      cameraView.setZoom(zoomLevel);
    } else if (v.getId() == R.id.chkTorch) {
      // Uses the check state of the torch button at click time: torch on when checked, off
      // otherwise.
      cameraView.setFlash(torchButton.checked ? Flash.TORCH : Flash.OFF);
    } else if (v.getId() == R.id.btnEffects) {

      final String[] filters = getResources().getStringArray(R.array.camera_filters);
      final String[] classes = getResources().getStringArray(R.array.camera_filters_classes);

      // The dialog lists the names from camera_filters, and DialogClickListener receives the
      // camera_filters_classes array along with this activity.
      AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.color_effect_dialog_title)).setItems(filters, new DialogClickListener(this, classes)).create();

      dialog.show();

    } else if (v.getId() == R.id.btnFreeze) {

      // The freeze is not applied here; it happens in onPictureTaken once the snapshot arrives.
      cameraView.takePictureSnapshot();

    } else if (v.getId() == R.id.btnClose) {

      // A visible screenshot means the view is frozen, so close returns to the live preview
      // instead of ending the screen.
      if (screenshotView.getVisibility() == View.GONE) {
        finish();
      } else {
        setFrozen(false);
      }
    } else if (v.getId() == R.id.btnSave) {

      // calcolo del nome del file
      String fileName = new StringBuilder("screenshot_").append(AppUtils.dateFormatCompact.format(Calendar.getInstance().getTime())).append(".png").toString();
      boolean saved = false;

      try {

        // recupera il riferimento al file
        OutputStream outputStream = AppUtils.openReportOutputStream("image/png", fileName);
        // With no output stream there is only the path warning and no save result message.
        if (outputStream == null) {
          TooltipUtility.showTooltip(this, getText(R.string.verify_report_path), 5000);
          return;
        }

        screenshotView.buildDrawingCache();
        // scrive l'immagine nello stream
        screenshotView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        outputStream.close();
        // Set only after the write and close succeed; any exception leaves it false, which selects
        // the failure message.
        saved = true;
      } catch (Exception e) {
        // l'errore viene segnalato dal messaggio seguente
      }

      TooltipUtility.showTooltip(this, saved ? String.format(getString(R.string.export_completed), fileName) : getString(R.string.cannot_save_picture), 5000);
    }
  }

  /**
   * Frozen shows the snapshot and the save button and hides the preview and its controls; unfrozen
   * does the reverse. The close button is left visible in both states.
   */
  public final void setFrozen(boolean frozen) {
    cameraView.setVisibility(frozen ? View.GONE : View.VISIBLE);
    screenshotView.setVisibility(frozen ? View.VISIBLE : View.GONE);
    zoomInButton.setVisibility(frozen ? View.GONE : View.VISIBLE);
    zoomOutButton.setVisibility(frozen ? View.GONE : View.VISIBLE);
    torchButton.setVisibility(frozen ? View.GONE : View.VISIBLE);
    effectsButton.setVisibility(frozen ? View.GONE : View.VISIBLE);
    freezeButton.setVisibility(frozen ? View.GONE : View.VISIBLE);
    saveButton.setVisibility(frozen ? View.VISIBLE : View.GONE);
  }
}
