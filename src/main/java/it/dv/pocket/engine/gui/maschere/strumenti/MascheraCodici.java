/*
 * Shows a table of codes filtered by the code and name fields and a group spinner, and can return
 * one code to the caller. Each edit of either field, each reset, each onStart and each group
 * change made after a touch calls loadData. loadData hides the table, shows the progress bar and
 * runs a DispatchRunnable2 for this activity on the shared AppState executor. Callers open the
 * screen through startForResult with the forInsert and forMapCode flags. When either flag is set,
 * the Use button returns the trimmed code and name as the result.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.concurrent.ThreadPoolExecutor;

import app.core.WireReader;
import app.ui.base.TableAdapter;
import app.tasks2.DispatchRunnable2;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;

public class MascheraCodici extends BasicMenuActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TextWatcher, MySpinner.OnTouchDownListener
{
	/**
	 * Read from the saved state first and from the launching intent otherwise; with forInsert it
	 * decides whether the Use button is shown.
	 */
	public boolean forMapCode;
	public boolean forInsert;
	/**
	 * Set only by onTouchDown and cleared by loadData and onStart, so onItemSelected reloads only
	 * for a selection the user started by touching the spinner.
	 */
	public boolean spinnerTouched;
	public EditText codeField;
	public EditText nameField;
	public MySpinner groupSpinner;
	/**
	 * Static, so a single value is shared by every instance of this screen.
	 */
	public static TableAdapter sharedHelper;
	public TableFixHeaders table;

	/*
	 * ESECUZIONE ELABORAZIONI
	 */
	public final void loadData()
	{
		// Clearing the flag here means later selections made by code do not trigger another reload
		// until the spinner is touched again.
		spinnerTouched = false;
		findViewById(R.id.tabella).setVisibility(View.INVISIBLE);
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		((ThreadPoolExecutor)AppState.executor.value).execute(new DispatchRunnable2(this));
	}

	/*
	 * AVVIO ACTIVITY
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before any findViewById call below, because it installs the maschera_codici
		// layout.
		setupActivity(savedInstanceState, R.string.help_codes, R.layout.maschera_codici, true);
		findViewById(R.id.btnReset).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnUse).setOnClickListener(this);
		codeField = (EditText)findViewById(R.id.txtCodice);
		// Each text edit reloads the data, so restoring text from saved state further down also
		// starts loads.
		codeField.addTextChangedListener(this);
		nameField = (EditText)findViewById(R.id.txtNome);
		nameField.addTextChangedListener(this);
		groupSpinner = (MySpinner)findViewById(R.id.cboGruppo);
		groupSpinner.setOnItemSelectedListener(this);
		groupSpinner.setOnTouchListener(this);
		groupSpinner.setOnTouchDownListener(this);
		table = (TableFixHeaders)findViewById(R.id.tabella);
		// A saved state takes priority over the intent, so the flags survive recreation even
		// though the intent is not read again.
		if (savedInstanceState != null)
		{
			codeField.setText(savedInstanceState.getString("codice"));
			nameField.setText(savedInstanceState.getString("nome"));
			forInsert = savedInstanceState.getBoolean("forInsert");
			forMapCode = savedInstanceState.getBoolean("forMapCode");
		}
		else if (getIntent() != null)
		{
			forInsert = getIntent().getBooleanExtra("forInsert", false);
			forMapCode = getIntent().getBooleanExtra("forMapCode", false);
		}
		// Without either flag the screen is browse-only, and the Use button is removed from the
		// layout entirely.
		findViewById(R.id.btnUse).setVisibility(forInsert || forMapCode ? View.VISIBLE : View.GONE);
		((ThreadPoolExecutor)AppState.executor.value).execute(new UiTaskRunnable(this, savedInstanceState));
	}

	/*
	 * AVVIO ACTIVITY PER SELEZIONE DEL CODICE
	 */
	@SuppressWarnings("SameParameterValue")
	public static void startForResult(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, boolean forMapCode,
			boolean forInsert, String siglaNazione)
	{
		// These keys must match the ones onCreate reads from the intent extras; siglaNazione is
		// passed along in the same bundle.
		Bundle bundle = new Bundle();
		bundle.putBoolean("forMapCode", forMapCode);
		bundle.putBoolean("forInsert", forInsert);
		bundle.putString("siglaNazione", siglaNazione);
		WireReader.startActivityForResultWithZoom(MascheraCodici.class, bundle, activity, launcher, 107);
	}

	/*
	 * GESTIONE COMPONENTI
	 */
	@Override
	public void afterTextChanged(Editable arg0)
	{
		loadData();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*Nothing to do*/ }

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnReset)
		{
			// Each setText fires afterTextChanged, so one reset starts loadData three times in
			// total, counting the explicit call.
			codeField.setText("");
			nameField.setText("");
			// This selection comes from code, so it does not reload the data by itself; the
			// loadData below covers it.
			groupSpinner.setSelection(0);
			loadData();
		}
		else if (v.getId() == R.id.btnCancel)
		{
			// An empty intent with RESULT_CANCELED lets the caller tell a cancel apart from a
			// chosen code.
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}
		else if (v.getId() == R.id.btnUse)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller reads the result under the keys codice and nome, with surrounding spaces
			// already removed.
			bundle.putString("codice", AppUtils.getTextViewTrimmed(codeField));
			bundle.putString("nome", AppUtils.getTextViewTrimmed(nameField));
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent.getId() == R.id.cboGruppo && spinnerTouched)
		{
			loadData();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		if (parent.getId() == R.id.cboGruppo && spinnerTouched)
		{
			loadData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("codice", AppUtils.getTextViewTrimmed(codeField));
		outState.putString("nome", AppUtils.getTextViewTrimmed(nameField));
		// The group position is stored, while onCreate in this class restores only the two texts
		// and the two flags.
		outState.putInt("gruppo", groupSpinner.getSelectedItemPosition());
		outState.putBoolean("forInsert", forInsert);
		outState.putBoolean("forMapCode", forMapCode);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		spinnerTouched = false;
		loadData();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { /*Nothing to do*/ }

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Turns the end of a touch into a click; returning false leaves the spinner free to handle
		// the event itself.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			v.performClick();
		}
		return false;
	}


	@Override
	public void onTouchDown(View v)
	{
		if (v.getId() == R.id.cboGruppo)
		{
			spinnerTouched = true;
		}
	}
}
