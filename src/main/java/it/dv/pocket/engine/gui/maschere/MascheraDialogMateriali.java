/*
 * Dialog activity that lets the user pick materials from a table and hands them back as three
 * ScoreSet groups wrapped in a MaterialHolder under the "materiali" extra. launch packs the
 * incoming sets under that key, and onCreate reads them back and builds the inner table from the
 * first set, showing only the first tab. On confirm, collectMaterials rebuilds the sets from the
 * table rows, and checkComposition rejects any list whose scores add up to more than 100, warning
 * with a tooltip. Both config buttons collect materials and set savedState before starting another
 * screen through configLauncher.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

import adapter.DbTransactionTask;

import app.core.WireReader;
import app.grid.Candidate;
import app.grid.MaterialHolder;
import app.grid.Score;
import app.grid.ScoreSet;
import app.tasks2.CallbackDispatcher;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;

public class MascheraDialogMateriali extends BasicMenuActivity implements View.OnClickListener
	{
	// Each row: tab title string, tab layout, tab button
	public static final int[][] materialTabs = { { R.string.material_core_ext, R.id.layInnerMaterial, R.id.btnInner }, { R.string.material_ring_ext, R.id.layOuterMaterial, R.id.btnOuter },
			{ R.string.material_third_ext, R.id.layThirdMaterial, R.id.btnThird } };
	public TableFixHeaders innerTable;
	/**
	 * Rebuilt from scratch on every collectMaterials call; index 0 is the inner set, 1 the outer
	 * and 2 the third.
	 */
	public List<ScoreSet> materials;
	public ActivityResultLauncher<Intent> configLauncher;

	/**
	 * Returns true when the summed scores are at most 100, so a total of exactly 100 passes and
	 * 100.5 fails; an empty list sums to 0 and passes. tipo only picks the material name in the
	 * warning: 1 and 2 have their own strings, and any other value falls back to the
	 * third-material string.
	 */
	public final boolean checkComposition(List<Score> list, int tipo)
		{
		double sum = 0;
		for (Score p : list)
			sum = sum + p.score;
		if (sum > 100)
			{
			int strId = R.string.material_third_ext;
			if (tipo == 1)
				{
				strId = R.string.material;
				}
			else if (tipo == 2)
				strId = R.string.material_ring_ext;
			String msg = getString(R.string.check_material_composition, getString(strId));
			TooltipUtility.showTooltip(this, msg, 10000);
			}
		return (sum <= 100);
		}

	@Override
	public void onClick(View v)
		{
		if (v.getId() == R.id.btnCancel)
			{
			finish();
			}
		else if (v.getId() == R.id.btnConfirm)
			{
			// The dialog stays open when a check fails, since the tooltip has already been shown.
			if (!collectMaterials())
				return;
			Intent result = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("materiali", new MaterialHolder(materials));
			result.putExtras(bundle);
			setResult(RESULT_OK, result);
			finish();
			}
		else if (v.getId() == R.id.btnConfig)
			{
			// The result is ignored here, so the config screen opens even when a composition check
			// fails.
			collectMaterials();
			// Set to the same request code that is passed to launch on the next line.
			savedState = 114;
			MascheraDialogConfigTable.launch(this, configLauncher, "CONFIG_TABLE_COINS_MATERIALS", 114);
			}
		else if (v.getId() == R.id.btnConfigMaterials)
			{
			collectMaterials();
			Intent x = new Intent(this, MascheraConfig.class);
			x.putExtra("tab", 4);
			savedState = 123;
			configLauncher.launch(x, null);
			}
		else
			{
			String title = v.getContentDescription().toString();
			// Tab buttons are matched by content description against each tab's title string, and
			// showTab receives that string id.
			for (int[] tab : materialTabs)
				{
				if (getString(tab[0]).equals(title))
					showTab(tab[0]);
				}
			}
		}

	/**
	 * Rows with selected add their minValue to the inner primary list, and rows with enabled add
	 * their maxValue to the secondary list, so one row can land in both. The outer and third sets
	 * are added but left empty, so their checks sum to 0 and pass. The && chain stops at the first
	 * failing list, so at most one tooltip appears.
	 */
	public final boolean collectMaterials()
		{
		materials = new ArrayList<>();
		ScoreSet innerSet = new ScoreSet();
		materials.add(innerSet);
		ScoreSet outerSet = new ScoreSet();
		materials.add(outerSet);
		ScoreSet thirdSet = new ScoreSet();
		materials.add(thirdSet);

		// Relies on refreshTable having installed a DbTransactionTask adapter on innerTable.
		for (Candidate m : ((DbTransactionTask) innerTable.getAdapter()).rows)
			{
			if (m.selected)
				innerSet.primaryScores.add(new Score(m.key, m.minValue));
			if (m.enabled)
				innerSet.secondaryScores.add(new Score(m.key, m.maxValue));
			}

		boolean result = checkComposition(innerSet.primaryScores, 1) && checkComposition(innerSet.secondaryScores, 1) && checkComposition(outerSet.primaryScores, 2) && checkComposition(outerSet.secondaryScores, 2) && checkComposition(thirdSet.primaryScores, 3) && checkComposition(thirdSet.secondaryScores, 3);

		return (result);
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		setupActivity(savedInstanceState, R.string.help_selection_materials, R.layout.maschera_dialog_materiali, false);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnConfig).setOnClickListener(this);
		findViewById(R.id.btnConfigMaterials).setOnClickListener(this);
		innerTable = findViewById(R.id.tabellaInner);
		TableFixHeaders outerTable = findViewById(R.id.tabellaOuter);
		TableFixHeaders thirdTable = findViewById(R.id.tabellaThird);

		Bundle extras = getIntent().getExtras();
		// The table is only built when extras are present; otherwise materials stays null until
		// collectMaterials runs.
		if (extras != null)
			{
			materials = MaterialHolder.fromBundle(extras);
			refreshTable();
			}

		findViewById(R.id.btnInner).setOnClickListener(this);
		// Only the inner tab button gets a listener; the outer and third buttons are hidden.
		findViewById(R.id.btnOuter).setVisibility(View.GONE);
		findViewById(R.id.btnThird).setVisibility(View.GONE);
		showTab(materialTabs[0][0]);

		// Registered inside onCreate, before the activity starts, as registerForActivityResult
		// requires.
		configLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
		}

	public final void refreshTable()
		{
		// An empty materials list gives the adapter null instead of a set.
		innerTable.setAdapter(new DbTransactionTask(this, materials.size() > 0 ? materials.get(0) : null));
		}

	/**
	 * tabId is a title string resource from the first column of materialTabs, not a view id. The
	 * matching tab's layout is shown and its button checked, while every other tab is hidden and
	 * unchecked.
	 */
	public void showTab(int tabId)
		{
		for (int[] tab : materialTabs)
			{
			findViewById(tab[1]).setVisibility(tabId == tab[0] ? View.VISIBLE : View.GONE);
			((MyTabButton) findViewById(tab[2])).setChecked(tabId == tab[0]);
			}
		}

	public static void launch(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, ArrayList<ScoreSet> materials)
		{
		Bundle extras = new Bundle();
		// Uses the same "materiali" key that onClick uses for the confirmed result.
		extras.putSerializable("materiali", new MaterialHolder(materials));
		WireReader.startActivityForResultWithZoom(MascheraDialogMateriali.class, extras, activity, launcher, 108);
		}
	}
