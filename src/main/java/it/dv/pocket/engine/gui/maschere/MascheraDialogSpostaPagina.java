/*
 * Asks for a source and a target page to move, each given as a volume and a page inside it, and
 * then asks for confirmation. onStart fills both volume spinners from AppConfig.materialRules and
 * sets the page lists to the first volume. A volume's page list is reloaded only after the user
 * has touched that volume spinner, so the selections made from code in onStart do not trigger
 * reloads. The actual move is left to the listener of the confirmation dialog's positive button.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.List;

import app.actions.CancelDialogListener2;
import app.actions.DialogButtonListener;
import app.model.Book;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.CountrySpinnerAdapter;
import app.util.TintedListAdapter;

public class MascheraDialogSpostaPagina extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener, MySpinner.OnTouchDownListener {
	public static final int defaultValue = 0;
	public MySpinner volumeFromSpinner;
	public MySpinner volumeToSpinner;
	public MySpinner pageFromSpinner;
	public MySpinner pageToSpinner;
	/**
	 * Book number of the first configured volume, or 1 when there are none; it is also used when a
	 * spinner reports no selection.
	 */
	public int defaultVolume = 1;
	/**
	 * Set by onTouchDown and cleared in onStart; until set, selection events on that volume
	 * spinner are ignored.
	 */
	public boolean fromTouched;
	public boolean toTouched;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_move_page, R.layout.maschera_dialog_sposta_pagina, false);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		volumeFromSpinner = (MySpinner) findViewById(R.id.cboVolumeFrom);
		volumeFromSpinner.setOnItemSelectedListener(this);
		volumeToSpinner = (MySpinner) findViewById(R.id.cboVolumeTo);
		volumeToSpinner.setOnItemSelectedListener(this);

		volumeFromSpinner.setOnTouchListener(this);
		volumeFromSpinner.setOnTouchDownListener(this);
		volumeToSpinner.setOnTouchListener(this);
		volumeToSpinner.setOnTouchDownListener(this);

		pageFromSpinner = (MySpinner) findViewById(R.id.cboPageFrom);
		pageToSpinner = (MySpinner) findViewById(R.id.cboPageTo);
	}

	@Override
	public void onStart() {
		super.onStart();
		fromTouched = false;
		toTouched = false;

		List<Book> catalogs = AppConfig.materialRules;
		// The page spinners are filled before the volumes are selected, so they match the volume
		// that is selected next.
		defaultVolume = catalogs.size() > 0 ? catalogs.get(0).bookNumber : 1;
		volumeFromSpinner.setAdapter(new CountrySpinnerAdapter(this, catalogs));
		volumeToSpinner.setAdapter(new CountrySpinnerAdapter(this, catalogs));
		populatePages(true, defaultVolume);
		populatePages(false, defaultVolume);
		selectVolume(true, defaultVolume);
		selectVolume(false, defaultVolume);
	}

	public final void populatePages(boolean from, int volumeId) {
		// The to-page list gets an extra slot only when the target volume differs from the one
		// chosen as source.
		String[] pageLabels = AppConfig.getRuleLabels(volumeId);
		
		// moving into another volume may also target a new page after its last one
		if (!from && volumeFromSpinner.getSelectedItem() != null
				&& volumeId != ((Book) volumeFromSpinner.getSelectedItem()).bookNumber) {
			// With 5 labels the array grows to 6 and the new last entry reads "6", one past the
			// last page.
			String[] efaTemp = new String[pageLabels.length + 1];
			System.arraycopy(pageLabels, 0, efaTemp, 0, pageLabels.length);
			efaTemp[efaTemp.length - 1] = "" + efaTemp.length;
			pageLabels = efaTemp;
		}

		(from ? pageFromSpinner : pageToSpinner).setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, pageLabels));
	}

	/**
	 * Scans from the last item backwards and selects the first one whose book number equals
	 * defPos; with no match the selection stays as it was.
	 */
	public final void selectVolume(boolean from, int defPos) {
		Spinner spinner = from ? volumeFromSpinner : volumeToSpinner;
		int i = spinner.getCount() - 1;
		while (i >= 0) {
			if (((Book) spinner.getItemAtPosition(i)).bookNumber == defPos) {
				spinner.setSelection(i);
				break;
			}
			i--;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			finish();
		}
		else if (v.getId() == R.id.btnConfirm) {
			// The comparison uses spinner positions rather than book numbers, and both volume
			// spinners use the same catalogue list.
			boolean equalsPages = volumeFromSpinner.getSelectedItemPosition() == volumeToSpinner.getSelectedItemPosition();
			if (equalsPages) {
				// The page positions are compared only when the volume positions are the same.
				equalsPages = pageFromSpinner.getSelectedItemPosition() == pageToSpinner.getSelectedItemPosition();
			}
			if (equalsPages) {
				TooltipUtility.showViewTooltip(this, volumeFromSpinner, getString(R.string.choose_diff_positions));
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_page_move).setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogButtonListener(this))
						.setNegativeButton(getString(R.string.no), CancelDialogListener2.INSTANCE);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		if (parent.getId() == R.id.cboVolumeFrom) {
			// Ignores selection events until the user has touched this spinner.
			if (!fromTouched) {
				return;
			}
			populatePages(true, ((Book) volumeFromSpinner.getSelectedItem()).bookNumber);
		}
		else if (parent.getId() == R.id.cboVolumeTo) {
			if (!toTouched) {
				return;
			}
			populatePages(false, ((Book) volumeToSpinner.getSelectedItem()).bookNumber);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (parent.getId() == R.id.cboVolumeFrom && fromTouched) {
			populatePages(true, defaultVolume);
		}
		if (parent.getId() == R.id.cboVolumeTo && toTouched) {
			populatePages(false, defaultVolume);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Returns false so that the spinner still gets the touch and opens its list as usual.
			v.performClick();
		}
		return false;
	}

	@Override
	public void onTouchDown(View v) {
		if (v.getId() == R.id.cboVolumeFrom) {
			fromTouched = true;
		}
		else if (v.getId() == R.id.cboVolumeTo) {
			toTouched = true;
		}
	}

}
