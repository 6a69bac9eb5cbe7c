/*
 * An activity that clones an item into a table of annotation rows managed by CloneTableAdapter,
 * with two modes read from the extras. In download mode the rows start from the item's annotations
 * and, on OK, replace the annotations of the matching entry in AbstractDownloadTask.currentItems
 * before the screen returns its position. Otherwise the rows start empty, and OK hands the
 * destination country chosen in the spinner to a UiActionRunnable. One pickerLauncher is shared by
 * the adapter and the configuration dialog, with results routed to ResultRouter.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import app.grid.Annotation;
import app.model.Book2;
import app.model.Verse;
import app.tasks2.ResultRouter;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.GridUtils;
import app.util.CountryListAdapter;

import adapter.CloneTableAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraClonazione extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	public final static int DEFAULT_VALUE = 0;
	public TableFixHeaders table;
	public boolean forDownload;
	public boolean forWanted;
	public Verse coin;
	/**
	 * Starts at the number of existing rows and is pre-incremented by createRow2, so with 3
	 * existing rows the next new row is 4.
	 */
	public int rowCounter = 0;
	public MySpinner destSpinner;
	public CloneTableAdapter rowAdapter = null;
	public ActivityResultLauncher<Intent> pickerLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setupActivity(savedInstanceState, R.string.help_cloning, R.layout.maschera_clonazione, false);
		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btnConfig).setOnClickListener(this);
		this.table = (TableFixHeaders)findViewById(R.id.tabella);
		// The launcher is registered in onCreate because AndroidX requires registration before the
		// activity is started.
		this.pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
		// Without extras, no table adapter or spinner is set up, and rowAdapter and destSpinner
		// stay null.
		if ((getIntent().getExtras() != null))
		{
			this.coin = (Verse)getIntent().getExtras().getSerializable("moneta");
			this.forDownload = getIntent().getBooleanExtra("forDownload", false);
			this.forWanted = getIntent().getBooleanExtra("forWanted", false);
			// Outside download mode, existing annotations are ignored and the table starts from an
			// empty list.
			List<Annotation> linkRows = this.forDownload ? this.coin.annotations : null;
			if (linkRows == null)
				linkRows = new ArrayList<>();
			// rowCounter is set before createRow2 is called, so an empty table gets a single row
			// numbered 1.
			rowCounter = linkRows.size();
			if (linkRows.isEmpty())
				linkRows.add(createRow2());
			this.rowAdapter = new CloneTableAdapter(this, linkRows, this.coin.project, this.forWanted, this.forDownload, this.table, this.pickerLauncher);
			this.table.setAdapter(this.rowAdapter);
			this.destSpinner = (MySpinner)findViewById(R.id.cboCopyNazioniDest);
			this.destSpinner.setOnItemSelectedListener(this);
			this.destSpinner.setAdapter(CountryListAdapter.create(this, false));
			this.destSpinner.setSelection(DEFAULT_VALUE);
			// The destination country selector only matters outside download mode, so it is hidden
			// there.
			findViewById(R.id.layNazione).setVisibility(this.forDownload ? View.GONE : View.VISIBLE);
			// The scan runs from the last entry back and selects the highest position whose
			// sortKey matches the item's project, overriding the default selection.
			for(int i = this.destSpinner.getCount() -1; i >= 0; i--)
				if (((Book2)this.destSpinner.getItemAtPosition(i)).sortKey.equals(this.coin.project.sortKey))
				{
					this.destSpinner.setSelection(i);
					break;
				}
		}
		// Keeps the soft keyboard shown while the screen is open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	} // fine del metodo

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnAnnulla)
		{
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
		else if (v.getId() == R.id.btnOk)
		{
			Book2 nation;
			int cont;

			if (this.table.getAdapter() == null || this.table.getAdapter().getRowCount() == 0)
				return;
			// prima di procedere effettua il check dei vari elementi (solo se è abilitato il controllo
			// in configurazione)
			if (!this.forWanted)
			{
				// The constraint check runs only when forWanted is false and CHECKVINCOLI is "1".
				// The first row with a blank position stops OK with a tooltip naming it by a
				// 1-based count, so the third row is reported as row 3.
				cont = 1;
				for (Annotation row : this.rowAdapter.rows)
				{
					if ("1".equals(AppConfig.getSetting("CHECKVINCOLI")) && row.hasBlankPosition())
					{
						TooltipUtility.showTooltip(this,
								String.format(getString(R.string.alert_position_fields), row.getLabel(), getString(R.string.row) + " " + cont), 5000L);
						return;
					}
					cont ++;
				}
			}
			if (!this.forDownload)
			{
				// The destination is looked up in AppState.app.countries by the sortKey of the
				// selected spinner entry.
				nation = GridUtils.findRoomByName(((Book2)this.destSpinner.getSelectedItem()).sortKey, AppState.app.countries);
				((ThreadPoolExecutor)AppState.executor.value).execute(new UiActionRunnable(this, nation));
				return;
			}
			else
			{
				Intent i = new Intent();
				// Only the first item in currentItems with the same sequenceIndex is updated: its
				// annotations are created or emptied, then filled with the adapter rows.
				i.putExtra("POS_MONETA_FOR_CLONE", this.coin.sequenceIndex);
				for(Verse coin : AbstractDownloadTask.currentItems)
					if (coin.sequenceIndex == this.coin.sequenceIndex)
					{
						if (coin.annotations == null)
							coin.annotations = new ArrayList<>();
						else
							coin.annotations.clear();
						coin.annotations.addAll(this.rowAdapter.rows);
						break;
					}
				setResult(RESULT_OK, i);
				finish();
			}
		}
		else if (v.getId() == R.id.btnClear)
		{
			// dopo lo svuotamento resta comunque una riga vuota
			this.rowAdapter.rows.clear();
			// Clearing always leaves one fresh row, and rowCounter is not reset, so after rows 1
			// to 3 the new row is numbered 4.
			this.rowAdapter.rows.add(createRow2());
			this.table.refresh();
			this.rowAdapter.observable.notifyChanged();
		}
		else if (v.getId() == R.id.btnAdd)
		{
			this.rowAdapter.rows.add(createRow2());
			this.table.refresh();
			this.rowAdapter.observable.notifyChanged();
		}
		else if (v.getId() == R.id.btnConfig)
		{
			MascheraDialogConfigTable.launch(this, this.pickerLauncher, "CONFIG_TABLE_CLONE", 114);
		}
	} // fine del metodo onClick

	/**
	 * Each new row gets the next counter value and copies the item's number label, summary and
	 * title.
	 */
	public final Annotation createRow2()
	{
		Annotation link = new Annotation();

		link.rowNumber = ++this.rowCounter;
		link.setNumberLabel(this.coin.numberLabel());
		link.summary = this.coin.summary;
		link.title = this.coin.title;
		return link;
	} // fine del metodo createRow2

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Keeps the adapter's destination in step with the spinner's current selection.
		if (parent.getId() == R.id.cboCopyNazioniDest)
			this.rowAdapter.destination = (Book2)this.destSpinner.getSelectedItem();
	} // fine del metodo onItemSelected

	public void onNothingSelected(AdapterView<?> arg0)
	{
		if (arg0.getId() == R.id.cboCopyNazioniDest)
			this.rowAdapter.destination = (Book2)this.destSpinner.getSelectedItem();
	} // fine del metodo onNothingSelected
} // fine della classe
