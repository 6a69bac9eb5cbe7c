/*
 * Uses the magnetometer as a metal detector by watching the field strength for a change from a
 * calibrated baseline. onResume registers for magnetic field readings and creates the alert sound,
 * and onStop unregisters and releases it. Each reading is used only while onAccuracyChanged
 * reports high accuracy. It is smoothed per axis by movingAverage and turned into a magnitude. The
 * first smoothed reading after calibration is requested becomes the baseline, and a magnitude more
 * than 30% away from it shows the alert and, if enabled, plays the sound and vibrates.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;

import app.tasks2.DispatchRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;

import app.util.AppConfig;
import app.util.AppUtils;

/**
 * Classe per la gestione della maschera con il metal detector
 */
public class MascheraMetalDetector extends BasicMenuActivity implements SensorEventListener, View.OnClickListener {

  public TextView xText, yText, zText, fieldText, metalFoundText, calibrationRequiredText;
  public MyCheckButton soundCheck, vibrateCheck;
  public ProgressBar progressBar;
  public MediaPlayer player;
  public SensorManager sensorManager = null;
  /**
   * Starts at 10000 so the first automatic calibration can be told apart from a later one
   * requested by the user.
   */
  public double calibrationValue = 10000;
  /**
   * Starts true so the first accepted reading sets the baseline.
   */
  public boolean calibrating = true;
  public boolean highAccuracy = false;
  public boolean initialized = false;
  /**
   * One queue of recent readings per sensor axis, filled by movingAverage.
   */
  public final ArrayList<LinkedList<Number>> history = new ArrayList<>();

  /**
   * Creazione della maschera
   * @param savedInstanceState Bundle
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setupActivity(savedInstanceState, R.string.help_metal_detector, R.layout.maschera_metal_detector, true);

    // creazione del gestore per i sensori
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    fieldText = findViewById(R.id.mfValue);
    fieldText.setText(getString(R.string.magnetic_field, "0.00"));
    metalFoundText = findViewById(R.id.txtMetalFound);

    calibrationRequiredText = findViewById(R.id.txtCalibrationRequired);

    progressBar = findViewById(R.id.progress_bar);
    progressBar.setMax(100);

    xText = findViewById(R.id.xTV);
    xText.setText(getString(R.string.magneto_measure, "X", "0.00"));
    yText = findViewById(R.id.yTV);
    yText.setText(getString(R.string.magneto_measure, "Y", "0.00"));
    zText = findViewById(R.id.zTV);
    zText.setText(getString(R.string.magneto_measure, "Z", "0.00"));

    findViewById(R.id.btnCalibrazione).setOnClickListener(this);
    findViewById(R.id.btnClose).setOnClickListener(this);
    soundCheck = findViewById(R.id.chkSound);
    soundCheck.setOnClickListener(this);
    vibrateCheck = findViewById(R.id.chkVibrate);
    vibrateCheck.setOnClickListener(this);

    // get preference
    String preference = AppConfig.getSetting("METAL_DETECTOR");
    if (preference != null) {
      // The setting holds the two flags separated by '#', e.g. "1#0" means sound on and vibration
      // off; a missing or different part leaves that check off.
      String[] values = preference.split("#");
      try {
        soundCheck.setChecked("1".equals(values[0]));
      } catch (Exception e) {
        soundCheck.setChecked(false);
      }
      try {
        vibrateCheck.setChecked("1".equals(values[1]));
      } catch (Exception e) {
        vibrateCheck.setChecked(false);
      }
    }
  }

  /**
   * Click sugli elementi della maschera
   * @param v View
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnCalibrazione) {

      // Only sets the flag; the next accepted reading becomes the new baseline.
      calibrating = true;

    } else if (v.getId() == R.id.btnClose) {

      finish();

    } else if (v.getId() == R.id.chkSound || v.getId() == R.id.chkVibrate) {

      ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable(this));

    }
  }

  /**
   * Lettura e visualizzazione delle misure dei sensori
   * @param event SensorEvent
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    // Holds the activity's lock for the whole update of the average, the labels and the
    // calibration state.
    synchronized (this) {
      if (!highAccuracy) return;
      float[] values = movingAverage(event.values.clone());
      DecimalFormat format = AppUtils.priceFormat;
      xText.setText(getString(R.string.magneto_measure, "X", format.format(values[0])));
      yText.setText(getString(R.string.magneto_measure, "Y", format.format(values[1])));
      zText.setText(getString(R.string.magneto_measure, "Z", format.format(values[2])));

      // Field strength is the length of the smoothed vector, e.g. (30, 40, 0) gives 50.
      final double intMF = Math.sqrt(Math.pow(values[0], 2) + Math.pow(values[1], 2) + Math.pow(values[2], 2));
      fieldText.setText(getString(R.string.magnetic_field, format.format(intMF)));
      // Half the strength drives the bar, e.g. 50 gives 25; setProgress caps it at the maximum of
      // 100.
      progressBar.setProgress((int) (intMF / 2));

      if (calibrating) {
        // The message is skipped on the first calibration, when the value is still 10000.
        if (calibrationValue != 10000) {
          TooltipUtility.showTooltip(this, getText(R.string.calibration_done), 5000);
        }
        calibrationValue = intMF;
        calibrating = false;
      }
      // Alerts outside ±30% of the baseline: a baseline of 50 alerts above 65 or below 35.
      if (intMF > calibrationValue * 1.3 || intMF < calibrationValue * 0.7) {
        metalFoundText.setVisibility(View.VISIBLE);
        // emette il suono e la vibrazione
        if (soundCheck.checked && !player.isPlaying()) {
          player.start();
        }
        if (vibrateCheck.checked) {
          AppUtils.vibrate(this, 100);
        }
      } else {
        metalFoundText.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Gestione della accuratezza del sensore
   * @param sensor Sensor
   * @param accuracy int
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    calibrationRequiredText.setVisibility(accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH ? View.GONE : View.VISIBLE);
    // This flag gates onSensorChanged, so readings are ignored until accuracy is high.
    highAccuracy = accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
  }

  /**
   * Media mobile sulle ultime 10 letture di ogni componente
   * @param newInputs nuove letture
   * @return medie delle componenti
   */
  public float[] movingAverage(float[] newInputs) {
    for (int i = 0; i < newInputs.length; i++) {
      // The per-axis queues are created only on the first call, so the number of axes is fixed by
      // the first reading.
      if (!initialized) {
        history.add(new LinkedList<>());
      }
      history.get(i).addLast(newInputs[i]);
      // Keeps at most the 10 newest readings per axis.
      if (history.get(i).size() > 10) {
        history.get(i).removeFirst();
      }
    }
    initialized = true;
    float[] results = new float[history.size()];
    for (int i = history.size() - 1; i >= 0; i--) {
      float sum = 0;
      for (int j = 0; j < history.get(i).size(); j++) {
        sum += history.get(i).get(j).floatValue();
      }
      // Averages whatever is stored, e.g. 10, 20 and 30 give 20; an empty queue would give 0.
      sum = (history.get(i).size() == 0 ? sum : sum / (float) history.get(i).size());
      results[i] = sum;
    }
    return results;
  }

  @Override
  public void onResume() {
    super.onResume();
    // registrazione del listener sui sensori
    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    // Releases any earlier player before creating a new one, so a resume does not keep two
    // players.
    if (player != null) {
      player.release();
    }
    player = MediaPlayer.create(this, R.raw.metal_detector);
  }

  @Override
  public void onStop() {
    super.onStop();
    // cancellazione di questa classe dal manager dei sensori
    sensorManager.unregisterListener(this);
    try {
      player.release();
    } catch (Exception e) {
      AppUtils.logError("Error in MascheraMetalDetector.onStop", e);
    }
  }
}
