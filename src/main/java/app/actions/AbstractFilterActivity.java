/*
 * An abstract screen for massive updates that pairs a search filter with a form of spinners, text,
 * year and date fields, and three three-state check buttons. Any user change in the form enables
 * the update button. onClick dispatches by view id: it opens the search, code, numbering and set
 * screens, confirms update, reset and delete through dialogs whose handlers act on OK, resizes the
 * note field, or cycles a check button. Touch flags set in onTouch gate onItemSelected, so for
 * five spinners only a selection that follows a touch counts. clearFields blanks everything and
 * then hands control to the subclass's reloadData.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.CatalogLoadTask;
import app.core.WireReader;
import app.grid.SearchFilter;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;
import app.util.ClickHandler;
import app.util.DialogClickHandler;
import app.util.FieldRegistry;
import androidx.activity.result.ActivityResultLauncher;

// Base screen for massive updates: a filter selects the items and the form
// holds the values to set.
public abstract class AbstractFilterActivity extends BasicMenuActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener, TextWatcher,
		MyDateEditText.DateChangeListener {

	/**
	 * Stays null until the first filter click creates a default one; that same instance is then
	 * passed to every later search launch.
	 */
	public SearchFilter filter = null;
	public TableFixHeaders table;

	public ScrollView scrollView;
	public MySpinner firstSpinner, secondSpinner, thirdSpinner,
			fourthSpinner, fifthSpinner;
	public AutoCompleteTextView autoCompleteField;
	public MyYearEditText yearField;
	public MyEditText firstTextField, secondTextField, thirdTextField,
			fourthTextField, fifthTextField, sixthTextField, seventhTextField,
			noteField;
	public MyEditText eighthTextField, ninthTextField;
	public MyDateEditText dateField;
	public MyTextButton mapCodeButton;
	public MyButton updateButton, clearButton;
	public MyCheckButton anomalaCheck, fcCheck, authenticCheck;

	public Book2 selectedItem = null;
	public List<String> selectedIds = null;

	// state of the three-state check buttons
	public int anomalaIndex, fcIndex, authenticIndex;
	/**
	 * Each icon array has exactly three entries, indexed by the matching state field, so the state
	 * must stay in 0..2; the wrap at 3 in onClick keeps it there.
	 */
	public static final int validIcons[] = { R.drawable.ics_tool_valid_x,
			R.drawable.ics_tool_valid_off, R.drawable.ics_tool_valid_on };
	public static final int anomalaIcons[] = { R.drawable.ics_tool_anomala_x,
			R.drawable.ics_tool_anomala_on, R.drawable.ics_tool_commit };
	public static final int authenticIcons[] = {
			R.drawable.ics_tool_authentic_x, R.drawable.ics_tool_authentic_on,
			R.drawable.ics_tool_authentic_off };

	/**
	 * Set to true by onTouch and cleared by onItemSelected once the touched selection has been
	 * counted.
	 */
	public boolean periodTouched, gradeTouched, currencyTouched,
			rarityTouched, typeTouched;

	public List<Verse> filteredItems = null;
	public adapter.BaseTableAdapter dataSource;

	/**
	 * clearFields blanks the first FieldRegistry.customFieldCount entries, so the array must hold
	 * at least that many fields.
	 */
	public MyEditText textFields[];

	public ActivityResultLauncher<Intent> mapCodeLauncher, resultLauncher;

	// Hides the table, disables the toolbar and runs the load task on the
	// shared pool.
	public final void runInBackground() {
		table.setVisibility(View.INVISIBLE);
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar),
				false);
		((ThreadPoolExecutor) AppState.executor.value)
				.execute(new CatalogLoadTask(this, 0));
	}

	public abstract void reloadData();

	public abstract void applyItem(Verse model);

	// reset every field to its blank state.
	public final void clearFields() {

		// Spinners without an adapter are skipped, but thirdSpinner below is reset
		// unconditionally, so it must already have its adapter when this runs.
		if (firstSpinner.getAdapter() != null)
			firstSpinner.setSelection(0);
		if (secondSpinner.getAdapter() != null)
			secondSpinner.setSelection(0);

		if (fourthSpinner.getAdapter() != null)
			fourthSpinner.setSelection(0);
		if (fifthSpinner.getAdapter() != null)
			fifthSpinner.setSelection(0);

		thirdSpinner.setSelection(0);

		firstTextField.setText("");
		yearField.setText("");
		secondTextField.setText("");
		thirdTextField.setText("");
		fourthTextField.setText("");
		noteField.setText("");
		autoCompleteField.setText("");
		fifthTextField.setText("");
		sixthTextField.setText("");
		ninthTextField.setText("");

		seventhTextField.setText("");
		eighthTextField.setText("");

		// An array shorter than customFieldCount throws ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < FieldRegistry.customFieldCount; i++) {
			textFields[i].setText("");
		}

		dateField.setText("");

		// Index 0 selects the first icon of each array, which is the blank state for all three
		// buttons.
		anomalaIndex = 0;
		anomalaCheck.setImageDrawable(AppUtils
				.getDrawableRes(anomalaIcons[anomalaIndex]));
		fcIndex = 0;
		fcCheck.setImageDrawable(AppUtils.getDrawableRes(validIcons[fcIndex]));
		authenticIndex = 0;
		authenticCheck.setImageDrawable(AppUtils
				.getDrawableRes(authenticIcons[authenticIndex]));

		mapCodeButton.setText("");
		// The selection is dropped before reloadData runs, so the subclass reloads with no ids
		// chosen.
		selectedIds = null;
		reloadData();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Nothing to do here
	}

	@Override
	public void onClick(View v) {
		// The bundle stays empty; only the numbering screen receives it.
		final Bundle bundle = new Bundle();
		if (v.getId() == R.id.btnFiltra) {

			// Previous results are discarded before the new search starts.
			filteredItems = null;

			if (filter == null)
				filter = SearchFilter.withName(null, false, null, 0);

			SearchFilterActivity.launchSearch(this, mapCodeLauncher, false,
					filter);

		} else if (v.getId() == R.id.btnAggiorna) {
			// Nothing is updated here; the work happens only if the user presses OK and
			// DialogButtonListener runs, while Cancel just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(R.string.massive_updates)
					.setMessage(R.string.confirm_massive_update)
					.setPositiveButton(R.string.ok, new DialogButtonListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else if (v.getId() == R.id.btnClose) {
			finish();
		} else if (v.getId() == R.id.btnClear) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.massive_updates)
					.setMessage(R.string.confirm_reset_massive_update)
					.setPositiveButton(R.string.ok, new DialogClickHandler(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else if (v.getId() == R.id.btnDelete) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.massive_updates)
					.setMessage(R.string.alert_wantedlist_clear_list)
					.setPositiveButton(R.string.ok, new ClickHandler(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else if (v.getId() == R.id.btnDlgAnno) {
			WireReader.startActivityWithZoom(MascheraNumerazioni.class, bundle, this);
		} else if (v.getId() == R.id.btnNote) {
			ViewGroup.LayoutParams params = noteField.getLayoutParams();
			int defaultHeight = getResources().getDimensionPixelSize(
					R.dimen.txtview_height);
			// Toggles between one and five rows: with a default of 40px, 40 becomes 200 and 200
			// becomes 40; any other height, such as wrap_content, snaps to 40.
			params.height = (params.height == defaultHeight) ? defaultHeight * 5
					: defaultHeight;
			noteField.setLayoutParams(params);

		} else if (v.getId() == R.id.chkAnomala) {

			// Cycles 0 → 1 → 2 → 0, and every click also enables the update button.
			anomalaIndex++;
			if (anomalaIndex == 3)
				anomalaIndex = 0;
			anomalaCheck.setImageDrawable(AppUtils
					.getDrawableRes(anomalaIcons[anomalaIndex]));
			AppUtils.setImageButtonEnabled(updateButton, true);
		} else if (v.getId() == R.id.chkFC) {
			fcIndex++;
			if (fcIndex == 3)
				fcIndex = 0;
			fcCheck.setImageDrawable(AppUtils.getDrawableRes(validIcons[fcIndex]));
			AppUtils.setImageButtonEnabled(updateButton, true);
		} else if (v.getId() == R.id.chkAutentica) {
			authenticIndex++;
			if (authenticIndex == 3)
				authenticIndex = 0;
			authenticCheck.setImageDrawable(AppUtils
					.getDrawableRes(authenticIcons[authenticIndex]));
			AppUtils.setImageButtonEnabled(updateButton, true);
		} else if (v.getId() == R.id.txtMapCode) {
			// Passes the sort key of the selected item, or null when no item has been chosen.
			MascheraCodici.startForResult(this, mapCodeLauncher, true, false,
					(selectedItem != null) ? selectedItem.sortKey : null);
		} else if (v.getId() == R.id.btnSet) {
			MascheraDialogSet.openDialog(this, mapCodeLauncher, null, null,
					null, 1, 111);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// For these five spinners, a selection with no preceding touch returns without enabling
		// update. Clearing the flag means the next setSelection call is ignored again. Any other
		// spinner id falls through and always enables update.
		if (parent.getId() == R.id.cboPeriodo) {
			if (!periodTouched)
				return;
			periodTouched = false;
		} else if (parent.getId() == R.id.cboGrado) {
			if (!gradeTouched)
				return;
			gradeTouched = false;
		} else if (parent.getId() == R.id.cboValuta) {
			if (!currencyTouched)
				return;
			currencyTouched = false;
		} else if (parent.getId() == R.id.cboRarita) {
			if (!rarityTouched)
				return;
			rarityTouched = false;
		} else if (parent.getId() == R.id.cboType) {
			if (!typeTouched)
				return;
			typeTouched = false;
		}
		AppUtils.setImageButtonEnabled(updateButton, true);
	}

	/**
	 * Losing the selection also counts as a change.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		AppUtils.setImageButtonEnabled(updateButton, true);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		AppUtils.setImageButtonEnabled(updateButton, true);
	}

	/**
	 * Only records which spinner was touched. Returning false leaves the event unconsumed, so the
	 * spinner still handles the touch normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.cboGrado) {
			gradeTouched = true;
		} else if (v.getId() == R.id.cboPeriodo) {
			periodTouched = true;
		} else if (v.getId() == R.id.cboValuta) {
			currencyTouched = true;
		} else if (v.getId() == R.id.cboRarita) {
			rarityTouched = true;
		} else if (v.getId() == R.id.cboType) {
			typeTouched = true;
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Nothing to do here
	}

	@Override
	public void onDateChanged() {
		AppUtils.setImageButtonEnabled(updateButton, true);
	}
}
