/*
 * Lets the user review the catalogue's sets of one group type and pick names from them in a table.
 * onCreate splits copies of every entry in AppState.app.catalogSets into the entries of that type
 * carrying the nation tag, which the table adapter shows, and all others. OK rebuilds the shared
 * list from both lists and sorts it, while cancel leaves it untouched. openDialog writes the
 * extras that onCreate reads.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.DialogSetTableAdapter;

import app.core.WireReader;
import app.model.Bookmark;
import app.model.Verse;
import app.tasks2.ResultRouter;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraDialogSet extends BasicMenuActivity implements View.OnClickListener {
	public static final int defaultValue = 0;
	/**
	 * Copies of the catalogue entries outside the shown group, kept so that OK can put the full
	 * list back together.
	 */
	public List<Bookmark> otherItems;
	/**
	 * Copies of the entries whose type equals groupType and that have the nation tag; this is the
	 * list handed to the table adapter.
	 */
	public List<Bookmark> matchingItems;
	/**
	 * When set, nation comes from its project, the select and deselect buttons are hidden, and OK
	 * returns no name list.
	 */
	public Verse currency;
	public String nation;
	public List<String> searchResults;
	public ActivityResultLauncher<Intent> resultLauncher;
	public int groupType;
	public TableFixHeaders table;

	@Override
	public void onCreate(Bundle savedInstanceSate) {
		setupActivity(savedInstanceSate, R.string.help_dialog_set, R.layout.maschera_dialog_set, false);
		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btnSelectAll).setOnClickListener(this);
		findViewById(R.id.btnDeselectAll).setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currency = (Verse) extras.getSerializable("moneta");
			groupType = extras.getInt("groupType");
			// A coin's project sort key takes precedence over any "nazione" extra.
			if (currency != null && currency.project != null) {
				nation = currency.project.sortKey;
			}
			else {
				nation = extras.getString("nazione");
			}
			// An all-blank nation is turned into null so it is handled the same as no nation at
			// all.
			if (nation != null && nation.trim().length() == 0) {
				nation = null;
			}
			searchResults = extras.getStringArrayList("listaRicerca");
			matchingItems = new ArrayList<>(AppState.app.catalogSets.size());
			otherItems = new ArrayList<>();
			// Each entry goes to exactly one of the two lists, so the two together always hold as
			// many items as catalogSets.
			for (Bookmark mancanza : AppState.app.catalogSets) {
				List<Bookmark> lista = (mancanza.type == groupType && mancanza.hasTag(nation)) ? matchingItems : otherItems;
				lista.add(mancanza.copy());
			}
			table = (TableFixHeaders) findViewById(R.id.tabella);
			table.setAdapter(new DialogSetTableAdapter(this, currency, searchResults, matchingItems, table, groupType));
		}
		findViewById(R.id.btnSelectAll).setVisibility(currency == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnDeselectAll).setVisibility(currency == null ? View.VISIBLE : View.GONE);
		// groupType 1 selects the set titles and help text; any other value selects the
		// grouping-by-subject ones.
		setTitle(getString(groupType == 1 ? R.string.config_set_title : R.string.groups_by_subject));
		((ActionBar) findViewById(R.id.actionbar)).setTitle(groupType == 1 ? R.string.config_set_title : R.string.groups_by_subject);
		helpResId = groupType == 1 ? R.string.help_dialog_set : R.string.help_dialog_groups_by_subjects;
		// AndroidX only accepts this registration before the activity is started, which is why it
		// is done in onCreate.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
	}



	@Override
	public void onClick(View v) {
		DialogSetTableAdapter adapter = (DialogSetTableAdapter) table.getAdapter();
		if (v.getId() == R.id.btnOK) {
			AppState.app.catalogSets.clear();
			// Matching entries are added before the others, and the sort then restores Bookmark's
			// natural order regardless of how the split was made.
			AppState.app.catalogSets.addAll(matchingItems);
			AppState.app.catalogSets.addAll(otherItems);
			Collections.sort(AppState.app.catalogSets);
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			if (currency == null) {
				// The extra is put into the same Intent object already given to setResult.
				result.putExtra("listaRicerca", (ArrayList<String>) adapter.selectedNames);
			}
			finish();
		}
		else if (v.getId() == R.id.btnAnnulla) {
			finish();
		}
		else if (v.getId() == R.id.btnAdd) {
			// Passes null and the current group type to open MascheraSet for a new entry, and its
			// result is handled by the ResultRouter registered in onCreate.
			MascheraSet.open(this, resultLauncher, null, groupType);
		}
		else if (v.getId() == R.id.btnSelectAll || v.getId() == R.id.btnDeselectAll) {
			adapter.selectedNames.clear();
			if (v.getId() == R.id.btnSelectAll) {
				// Select all takes its names from the shared catalogue list, not only from the
				// entries shown in the table.
				for (Bookmark item : AppState.app.catalogSets) {
					adapter.selectedNames.add(item.name);
				}
			}
			adapter.dataSetObservable.notifyChanged();
		}
	}

	public static void openDialog(BasicMenuActivity mascheraMain, ActivityResultLauncher<Intent> launcher, ArrayList<String> listaRicerca, final String nazione, Verse coin, int groupType, Integer returnCode) {
		Bundle bundle = new Bundle();
		if (listaRicerca != null) {
			bundle.putSerializable("listaRicerca", listaRicerca);
		}
		if (nazione != null) {
			bundle.putString("nazione", nazione);
		}
		if (coin != null) {
			bundle.putSerializable("moneta", coin);
		}
		bundle.putInt("groupType", groupType);
		// With a null returnCode the dialog is started without a result, and the launcher is then
		// not used.
		if (returnCode != null) {
			WireReader.startActivityForResultWithZoom(MascheraDialogSet.class, bundle, mascheraMain, launcher, returnCode);
		}
		else {
			WireReader.startActivityWithZoom(MascheraDialogSet.class, bundle, mascheraMain);
		}
	}

}
