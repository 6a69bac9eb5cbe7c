package it.dv.pocket.engine.gui.maschere.strumenti;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.filter.ItemTag;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.concurrent.ThreadPoolExecutor;

import app.tasks2.DispatchRunnable2;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;

/**
 * Righello elettronico.
 *
 */
public class MascheraMisurazioni extends BasicMenuActivity implements View.OnClickListener, Wheel.OnScrollListener, ItemTag {

	/** Righello */
	public Ruler righello;

	/** Wheel per la taratura del righello */
	public Wheel calibrationWheel;

	/** Pulsante per la chiusura della maschera */
	public MyButton closeButton;

	/** Pulsante di registrazione */
	public MyButton registerButton;

	/** Pulsante per attivare la modalità taratura */
	public MyButton calibrationButton;

	/** Pulsante per disattivare la modalità taratura */
	public MyButton closeCalibrationButton;

	/** Pulsante di reset */
	public MyButton resetButton;

	/** Pulsante su */
	public MyButton upButton;

	/** Pulsante giù */
	public MyButton downButton;

	/** Pulsante di inversione dei colori */
	public MyButton negativeButton;

	/** Pulsante meno */
	public MyButton minusButton;

	/** Pulsante più */
	public MyButton plusButton;

	/** Contatore */
	public TextView counterText;

	public static final int ZERO_VALUE = 0;

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Set only by the minus and plus branch, to choose between a background task and a plain
		// redraw.
		boolean calibrationSettingsChanged = false;

		// Pulsanti globali della barra pulsanti sinistra
		if (v.getId() == R.id.btnClose) {
			// Chiusura
			finish();
		}

		// Pulsanti di registrazione e reset
		else if (v.getId() == R.id.btnRegistra || v.getId() == R.id.btnReset) {
			// Registration and reset run as UiActionRunnable on the shared worker executor, off
			// the UI thread, with the clicked view passed along.
			UiActionRunnable actionTask = new UiActionRunnable(this, v);
			((ThreadPoolExecutor) AppState.executor.value).execute(actionTask);
		}

		// Pulsante di fine taratura
		else if (v.getId() == R.id.btnCloseTaratura) {
			// Restores the stored calibration, so leaving calibration without registering discards
			// the zoom chosen on the wheel. A missing or non-integer setting, including null and
			// NumberFormatException, is swallowed and keeps 1000.
			int baseZoom = 1000;
			try {
				String s = AppConfig.getSetting("CALIBRAZIONE");
				if (s == null) throw new Exception();
				baseZoom = Integer.parseInt(s);
			} catch (Exception e) {}

			righello.setZoom(baseZoom);
			setCalibrationMode(false);
		}

		// Pulsante di inizio taratura
		else if (v.getId() == R.id.btnCalibrazione) {
			setCalibrationMode(true);
		}

		// Pulsanti su e giù
		else if (v.getId() == R.id.btnSu || v.getId() == R.id.btnGiu) {
			// Keeps unitCount within 7..20. Up lowers it only above 7, and down raises it only
			// below 20.
			if (v.getId() == R.id.btnSu && righello.unitCount > 7) {
				righello.unitCount--;
			}

			if (v.getId() == R.id.btnGiu && righello.unitCount < 20) {
				righello.unitCount++;
			}

			righello.postInvalidate();
		}

		// Pulsanti meno e più
		else if (v.getId() == R.id.btnMeno || v.getId() == R.id.btnPiu) {
			// Steps of 10 stay within 10..100 when starting from a multiple of 10. For example,
			// 100 stays 100 on plus and becomes 90 on minus. At a limit the flag stays false and
			// only a redraw follows.
			if (v.getId() == R.id.btnMeno && righello.tickSpacing > 10) {
				righello.tickSpacing-= 10;
				calibrationSettingsChanged = true;
			}

			if (v.getId() == R.id.btnPiu && righello.tickSpacing < 100) {
				righello.tickSpacing+= 10;
				calibrationSettingsChanged = true;
			}

			if (calibrationSettingsChanged) {
				((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));
			}
			else {
				righello.postInvalidate();
			}
		}

		// Pulsante di inversione di colore del righello
		else if (v.getId() == R.id.btnNegativo) {
			righello.negative = !righello.negative;
			// backgroundColor and foregroundColor are static on Ruler, so the inversion is shared
			// by every ruler. This ruler's three paints are set explicitly because each holds its
			// own color.
			Ruler.backgroundColor = righello.negative ? Color.BLACK : Color.WHITE;
			Ruler.foregroundColor = righello.negative ? Color.WHITE : Color.BLACK;
			righello.linePaint.setColor(Ruler.foregroundColor);
			righello.textPaint.setColor(Ruler.foregroundColor);
			righello.markPaint.setColor(Ruler.foregroundColor);
			righello.postInvalidate();
		}
	}

	/* (non-Javadoc)
	 * @see Wheel.OnScrollListener#onValueChanged(float, int)
	 */
	@Override
	public void onValueChanged(float percentualPos, int absolutePos) {
		// Chiamata dal wheel delle misure per impostare lo zoom del righello
		righello.setZoom(absolutePos);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_ruler, R.layout.maschera_misurazioni, true);

		// Pulsanti globali della barra pulsanti sinistra
		this.calibrationButton = (MyButton) findViewById(R.id.btnCalibrazione);
		this.calibrationButton.setOnClickListener(this);
		this.closeCalibrationButton = (MyButton) findViewById(R.id.btnCloseTaratura);
		this.closeCalibrationButton.setOnClickListener(this);
		this.closeButton = (MyButton) findViewById(R.id.btnClose);
		this.closeButton.setOnClickListener(this);

		// Pulsante di registrazione
		this.registerButton = (MyButton) findViewById(R.id.btnRegistra);
		this.registerButton.setOnClickListener(this);

		// Pulsante di reset
		this.resetButton = (MyButton) findViewById(R.id.btnReset);
		this.resetButton.setOnClickListener(this);

		// Pulsanti di modifica dei parametri del righello
		this.upButton = (MyButton) findViewById(R.id.btnSu);
		this.upButton.setOnClickListener(this);
		this.downButton = (MyButton) findViewById(R.id.btnGiu);
		this.downButton.setOnClickListener(this);
		this.negativeButton = (MyButton) findViewById(R.id.btnNegativo);
		this.negativeButton.setOnClickListener(this);
		this.minusButton = (MyButton) findViewById(R.id.btnMeno);
		this.minusButton.setOnClickListener(this);
		this.plusButton = (MyButton) findViewById(R.id.btnPiu);
		this.plusButton.setOnClickListener(this);

		// Contatore
		this.counterText = (TextView) findViewById(R.id.txtContatore);

		// Righello
		this.righello = (Ruler) findViewById(R.id.righello);
		this.righello.setListener(this);
		// Same fallback as the end-of-calibration branch: 1000 when CALIBRAZIONE is missing or not
		// an integer.
		int baseZoom = 1000;

		try {
			String s = AppConfig.getSetting("CALIBRAZIONE");
			if (s == null) throw new Exception();
			baseZoom = Integer.parseInt(s);
		} catch (Exception e) {}

		this.righello.setZoom(baseZoom);

		// Wheel della taratura
		this.calibrationWheel = (Wheel) findViewById(R.id.wheelTaratura);
		this.calibrationWheel.setOnScrollListener(this);
		// Reads zoomValue after setZoom. Since 1000 is the fallback, an absent or unreadable
		// calibration opens the screen in calibration mode, and a stored value of exactly 1000
		// does the same.
		if (this.righello.zoomValue == 1000) {
			// Taratura non ancora registrata: attivo la taratura
			setCalibrationMode(true);
			// Posting to the button's queue runs DispatchRunnable2 on the UI thread after onCreate
			// has returned.
			findViewById(R.id.btnRegistra).post(new DispatchRunnable2(this));
		}
		else
			setCalibrationMode(false);
	}

	/**
	 * Attiva o disattiva la modalità di taratura, mostrando o nascondendo la wheel
	 * e i pulsanti di taratura. I pulsanti di modifica del righello sono visibili solo fuori dalla taratura.
	 *
	 * @param state Vero per la modalità taratura attiva o falso per disattivarla
	 */
	public final void setCalibrationMode(boolean state) {
		// Dereferences every button, the wheel and the ruler, so it can only run after onCreate
		// has assigned them all. The ruler stays locked while calibration is active.
		this.calibrationWheel.setVisibility((state? View.VISIBLE : View.GONE));
		this.registerButton.setVisibility((state? View.VISIBLE : View.GONE));
		this.closeCalibrationButton.setVisibility((state? View.VISIBLE : View.GONE));
		this.resetButton.setVisibility((state? View.VISIBLE : View.GONE));

		this.closeButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.calibrationButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.upButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.downButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.negativeButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.minusButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.plusButton.setVisibility((state? View.GONE : View.VISIBLE));
		this.righello.locked = state;
	}
}
