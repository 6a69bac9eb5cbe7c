/*
 * Lets the user choose a year and, optionally, a month and a day, and returns them as the
 * "nuovaData" result text. The result is the year, followed by "/MM" when a month is chosen and
 * "/DD" when a day is also chosen; clear returns an empty text. setDate loads a value in the same
 * layout into the year field and the spinners. populateDays rebuilds the day list for the chosen
 * month and year. The day list is rebuilt when the user, rather than the code, changes the month.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.TintedListAdapter;

import app.core.WireReader;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraDialogUltimiArrivi extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener, MySpinner.OnTouchDownListener {
	/**
	 * "MMMM" formats to the full month name in the device's current locale.
	 */
	public static final SimpleDateFormat mesiFormat = new SimpleDateFormat("MMMM", AppUtils.getCurrentLocale());
	public EditText annoField;
	public MySpinner meseSpinner;
	public MySpinner giornoSpinner;
	/**
	 * Set when the user touches the month spinner, and reset by the next selection event, which
	 * then reloads the day list.
	 */
	public boolean awaitingMonthSelection = false;

	public static void launchDialog(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, String dataCorrente, boolean isDateMinting) {
		Bundle extras = new Bundle();
		extras.putString("data", dataCorrente);
		extras.putBoolean("forInsert", isDateMinting);
		// Request code 110 is given, and "forInsert" decides which title and help text the dialog
		// shows.
		WireReader.startActivityForResultWithZoom(MascheraDialogUltimiArrivi.class, extras, activity, launcher, 110);
	}

	/**
	 * A year that is not an integer leaves only the blank day. Month position 0 is blank, so
	 * the position minus one gives the Calendar month 0-11, and -1 leaves only the blank day.
	 */
	public final void populateDays(int giornoSelezione) {
		int annoEsteso = 0;
		int meseSelezionato = meseSpinner.getSelectedItemPosition() - 1;
		try {
			annoEsteso = Integer.parseInt(AppUtils.getTextViewTrimmed(annoField));
		}
		catch (NumberFormatException e) {
			meseSelezionato = -1;
		}
		String[] days = null;
		int giorni = 0;
		if (meseSelezionato > -1) {
			Calendar calendario = new GregorianCalendar(annoEsteso, meseSelezionato, 1);
			// For example, month position 2 is Calendar month 1; in a leap year this gives 29, so
			// the list has 30 entries including the blank one.
			giorni = calendario.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		days = new String[giorni + 1];
		days[0] = "";
		for(int i = 1; i < days.length; i++) {
			days[i] = String.valueOf(i);
		}
		giornoSpinner.setAdapter(new TintedListAdapter(this, android.R.layout.simple_spinner_item, days));
		// The day position is the same as the day number, because the blank entry is at position
		// 0.
		giornoSpinner.setSelection(giornoSelezione);
	}
	
	public final void setDate(String date) {
		int giorno = 0;
		if (date != null && date.length() > 0) {
			// Reads the year from the first four characters, the month from characters 5 to 7 and
			// the day from character 8 onwards. A month part of "03" selects position 3, the third
			// month name. A value of four characters or fewer only sets the year and a blank
			// month.
			annoField.setText(date.length() > 4 ? date.substring(0, 4) : date);
			meseSpinner.setSelection(date.length() > 4 ? Integer.parseInt(date.substring(5, 7)) : 0);
			if (date.length() > 8) {
				giorno = Integer.parseInt(date.substring(8));
			}
			// The day list is rebuilt here on purpose, because selections made from code leave
			// awaitingMonthSelection false, so they do not rebuild it.
			populateDays(giorno);
		}
		else {
			// With no date, the field shows the current year and both spinners are reset to blank.
			annoField.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
			meseSpinner.setSelection(0);
			giornoSpinner.setSelection(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int help = R.string.help_dialog_last_arrivals;
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("forInsert")) {
			help = R.string.help_dialog_issue_date;
		}
		setupActivity(savedInstanceState, help, R.layout.maschera_dialog_ultimi_arrivi, false);
		annoField = (EditText) findViewById(R.id.txtLCAnno);
		annoField.requestFocus();
		
		findViewById(R.id.btnLCDown).setOnClickListener(this);
		findViewById(R.id.btnLCUp).setOnClickListener(this);
		findViewById(R.id.btnLCAnnulla).setOnClickListener(this);
		findViewById(R.id.btnLCOK).setOnClickListener(this);
		findViewById(R.id.btnLCClear).setOnClickListener(this);
		String[] meseValori = new String[13];
		meseValori[0] = "";
		Calendar c = Calendar.getInstance();
		// Day 1 is set first, so that setting a month can never roll over into the next month; the
		// year is fixed because only the month names are needed.
		c.set(Calendar.YEAR, 2000);
		c.set(Calendar.DAY_OF_MONTH, 1);
		for(int i = 0; i < 12; i++) {
			c.set(Calendar.MONTH, i);
			meseValori[i + 1] = mesiFormat.format(c.getTime());
		}
		meseSpinner = (MySpinner) findViewById(R.id.cboLCMese);
		meseSpinner.setAdapter(new TintedListAdapter(this, android.R.layout.simple_spinner_item, meseValori));
		meseSpinner.setOnItemSelectedListener(this);
		meseSpinner.setOnTouchListener(this);
		meseSpinner.setOnTouchDownListener(this);
		giornoSpinner = (MySpinner) findViewById(R.id.cboLCGiorno);
		giornoSpinner.setAdapter(new TintedListAdapter(this, android.R.layout.simple_spinner_item, new String[]{""}));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}


	@Override
	public void onStart() {
		super.onStart();
		if (getIntent().getExtras() != null) {
			setTitle(getIntent().getExtras().getBoolean("forInsert") ? R.string.dateminting_sel_dialog_title : R.string.lastcoins_sel_dialog_title);
			setDate(getIntent().getExtras().getString("data"));
		}
	}

	@Override
	public void onClick(View v) {
		int lastYear = 0;
		boolean annoValido = false;
		try {
			// When the year cannot be parsed, lastYear is left at 0 and annoValido stays false.
			lastYear = Integer.parseInt(AppUtils.getTextViewTrimmed(annoField));
			annoValido = true;
		}
		catch (Exception e) {}
		if (v.getId() == R.id.btnLCDown) {
			if (lastYear <= AppState.MIN_YEAR) {
				return;
			}
			// The year buttons pass only a year to setDate, so the month and day are reset to
			// blank.
			setDate(String.valueOf(--lastYear));
		}
		else if (v.getId() == R.id.btnLCUp) {
			if (lastYear >= Calendar.getInstance().get(Calendar.YEAR)) {
				return;
			}
			setDate(String.valueOf(++lastYear));
		}
		else if (v.getId() == R.id.btnLCAnnulla) {
			finish();
		}
		else if (v.getId() == R.id.btnLCClear) {
			Intent intent = new Intent();
			intent.putExtra("nuovaData", "");
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (v.getId() == R.id.btnLCOK) {
			// -100000 means that no minimum year is set
			if (!annoValido || AppState.MIN_YEAR != -100000 && lastYear < AppState.MIN_YEAR || lastYear > Calendar.getInstance().get(Calendar.YEAR)) {
				TooltipUtility.showTooltip(this, getString(R.string.alert_wrong_year, "" + AppState.MIN_YEAR), 5000L);
				return;
			}
			Intent intent = new Intent();
			String toArrivalDate = AppUtils.getTextViewTrimmed(annoField);
			// Month position 0 is the blank entry, so any position above it is the month number
			// itself, padded to two digits.
			if (meseSpinner.getSelectedItemPosition() > 0) {
				toArrivalDate += "/" + AppUtils.padLeftZeros(String.valueOf(meseSpinner.getSelectedItemPosition()), 2);
			}
			if (giornoSpinner.getSelectedItemPosition() > 0) {
				toArrivalDate += "/" + AppUtils.padLeftZeros(String.valueOf(giornoSpinner.getSelectedItemPosition()), 2);
			}
			intent.putExtra("nuovaData", toArrivalDate);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		if (!awaitingMonthSelection) {
			return;
		}
		awaitingMonthSelection = false;
		populateDays(0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (!awaitingMonthSelection) {
			return;
		}
		awaitingMonthSelection = false;
		populateDays(0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the spinner still handles the touch and opens its list.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		return false;
	}

	@Override
	public void onTouchDown(View v) {
		if (v.getId() == R.id.cboLCMese) {
			awaitingMonthSelection = true;
		}
	}

}
