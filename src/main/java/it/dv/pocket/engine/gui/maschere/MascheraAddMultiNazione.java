/*
 * An activity screen for picking several countries at once, whose table rows come from the items
 * in nations.countries. Code and name fields plus a group spinner act as filters: each text
 * change, reset, start or user-driven group change goes through reloadList, which queues a
 * RefreshUiTask on the shared executor. OK dispatches a DispatchRunnable only when the table has
 * rows and at least one item is flagged as selected, while select-all and deselect-all set the
 * flag on every item and notify the adapter. After clearConsultation runs, the screen either
 * reloads the list (if a download was requested) or finishes with RESULT_OK.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.tasks.PostedTask;
import app.tasks2.DispatchRunnable;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.PlaceholderItem;

import adapter.NationModel;

import app.model.CountryItem;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.concurrent.ThreadPoolExecutor;

public class MascheraAddMultiNazione extends BasicMenuActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener,
	TextWatcher, MySpinner.OnTouchDownListener
{
	public NationModel nations = null;
	public final static int DEFAULT_VALUE = 0;
	public EditText codeInput;
	public EditText nameInput;
	public MySpinner groupSpinner;
	public TableFixHeaders table;
	/**
	 * Set only by the download button and never cleared in this class; clearConsultation reads it
	 * to choose between reloading and closing.
	 */
	public boolean downloadRequested;
	/**
	 * True only between a touch-down on the group spinner and the next reload, so selection
	 * changes made by code do not trigger an extra reload.
	 */
	public boolean userSelectingGroup;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MyButton downButton;

		setupActivity(savedInstanceState, R.string.help_add_multi_countries, R.layout.maschera_add_multi_nazione, false);
		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnReset).setOnClickListener(this);
		downButton = (MyButton)findViewById(R.id.btnDownload);
		downButton.setOnClickListener(this);
		findViewById(R.id.btnSelectAll).setOnClickListener(this);
		findViewById(R.id.btnDeselectAll).setOnClickListener(this);
		this.table = (TableFixHeaders)findViewById(R.id.tabella);
		this.codeInput = (EditText)findViewById(R.id.txtCodice);
		this.codeInput.addTextChangedListener(this);
		this.nameInput = (EditText)findViewById(R.id.txtNome);
		this.nameInput.addTextChangedListener(this);
		this.groupSpinner = (MySpinner)findViewById(R.id.cboGruppo);
		this.groupSpinner.setOnItemSelectedListener(this);
		this.groupSpinner.setOnTouchListener(this);
		this.groupSpinner.setOnTouchDownListener(this);
		// The restored text is set after the text watchers are attached, so each setText also
		// fires afterTextChanged and queues a reload.
		if (savedInstanceState != null)
		{
			codeInput.setText(savedInstanceState.getString("codice"));
			nameInput.setText(savedInstanceState.getString("nome"));
		}
		// The initial load runs off the UI thread on the shared executor and receives the saved
		// state and the download button.
		PostedTask postedTask = new PostedTask(this, savedInstanceState, downButton);
		((ThreadPoolExecutor)AppState.executor.value).execute(postedTask);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Values are stored trimmed, so surrounding spaces typed by the user do not survive a
		// recreation.
		outState.putString("codice", AppUtils.getTextViewTrimmed(codeInput));
		outState.putString("nome", AppUtils.getTextViewTrimmed(nameInput));
		outState.putInt("gruppo", groupSpinner.getSelectedItemPosition());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Clearing the flag and reloading on every start refreshes the table whenever the screen
		// becomes visible again.
		userSelectingGroup = false;
		reloadList();
	}

	public final void reloadList()
	{
		// The flag is cleared before queuing, so a selection callback delivered after this call
		// does not start a second refresh.
		this.userSelectingGroup = false;
		((ThreadPoolExecutor)AppState.executor.value).execute(new RefreshUiTask(this));
	} // fine del metodo

	@Override
	public void afterTextChanged(Editable arg0)
	{
		reloadList();
	} // fine del metodo

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// niente da fare
	} // fine del metodo

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// niente da fare
	} // fine del metodo

	@Override
	public void onClick(View v)
	{
		boolean selected;

		if (v.getId() == R.id.btnReset)
		{
			codeInput.setText("");
			nameInput.setText("");
			groupSpinner.setSelection(0);
			reloadList();
		}
		else if (v.getId() == R.id.btnAnnulla)
		{
			finish();
		}
		else if (v.getId() == R.id.btnOk)
		{
			// The guard keeps nations from being read when the table has no adapter or no rows.
			if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0)
				return;
			// se non è stata eseguita nessuna selezione effettiva avvisa l'utente ed esci
			selected = false;
			// The scan stops at the first selected item; if none is found, a 5-second tooltip is
			// shown and nothing is dispatched.
			for (CountryItem nat : nations.countries)
				if (nat.selected)
				{
					selected = true;
					break;
				}
			if (!selected)
			{
				TooltipUtility.showTooltip(this, getText(R.string.select_at_least_one_country), 5000L);
				return;
			}
			((ThreadPoolExecutor)AppState.executor.value).execute(new DispatchRunnable(this));
		}
		else if (v.getId() == R.id.btnSelectAll || v.getId() == R.id.btnDeselectAll)
		{
			if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0)
				return;
			// Both buttons share the loop: the flag is true for select-all and false for
			// deselect-all.
			selected = v.getId() == R.id.btnSelectAll;
			for (CountryItem nat : nations.countries)
				nat.selected = selected;
			nations.adapter.notifyChanged();
		}
		else if (v.getId() == R.id.btnDownload)
		{
			// Recording the request makes the later clearConsultation reload the list instead of
			// closing the screen.
			downloadRequested = true;
			viewModel.screenLayout = new PlaceholderItem(this, 6, false, null);
		}
	} // fine del metodo onClick

	@Override
	public void clearConsultation()
	{
		super.clearConsultation();
		// Without a pending download request, the screen closes and returns RESULT_OK with an
		// empty Intent.
		if (downloadRequested)
		{
			reloadList();
		}
		else
		{
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Each ACTION_UP becomes a click, and returning false lets the spinner's own touch
		// handling still run.
		if (event.getAction() == MotionEvent.ACTION_UP)
			v.performClick();
		return false;
	} // fine del metodo onTouch

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the group spinner reloads, and only after the user has touched it.
		if (parent.getId() == R.id.cboGruppo && userSelectingGroup)
			reloadList();
	} // fine del metodo onItemSelected

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		if (parent.getId() == R.id.cboGruppo && userSelectingGroup)
			reloadList();
	} // fine del metodo onNothingSelected

	@Override
	public void onTouchDown(View view)
	{
		// Arms the flag that onItemSelected and onNothingSelected check.
		if (view.getId() == R.id.cboGruppo)
			this.userSelectingGroup = true;
	} // fine del metodo onTouchDown
} // fine della classe
