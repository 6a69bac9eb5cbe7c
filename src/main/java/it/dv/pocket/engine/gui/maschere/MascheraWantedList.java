/*
 * Shows the wanted list in a fixed-header table and routes each toolbar button to a tooltip, a
 * confirmation dialog or another screen. The static applyFilter builds filteredWantedList from
 * AppState.app.wantedList using the current SearchFilter, and then calls applySort to order and
 * renumber it. The static searchCriteria, sortOrder and filteredWantedList are shared with the
 * slideshow screen, which reads the same list. onStart calls refreshList(true), so the list is
 * filtered again each time the screen becomes visible. Results from launched screens come back
 * through resultLauncher to ResultRouter.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ExportUtility;

import app.actions.CoinEditActivity;
import app.actions.DialogButtonListener;
import app.actions.SearchFilterActivity;
import app.actions.WantedListCancelListener;

import app.core.WireReader;

import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.Verse;

import app.tasks.PostedTask;

import app.tasks2.ResultRouter;

import app.grid.SearchFilter;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

/**
 * Maschera elenco monete
 */
public class MascheraWantedList extends BasicMenuActivity implements View.OnClickListener {
	//riferimento alla tabella
	public TableFixHeaders wantedTable;
	/**
	 * Static, so every instance and the slideshow see one filter. Null means no filtering; it is
	 * saved and restored under "criterioRicerca".
	 */
	public static SearchFilter searchCriteria;
	/**
	 * Static sort mode, used both by applySort and by the table adapter in refreshList.
	 */
	public static int sortOrder;
	public ProgressDialog progressDialog;

	//gestione form deferiti
	public ActivityResultLauncher<Intent> resultLauncher;

	/**
	 * Listener Pulsanti della maschera
	 */
	@Override
	public void onClick(View v) {
		// Each branch is picked by the clicked view's id, and a click on any other view does
		// nothing.
		if (v.getId() == R.id.btnAddWantedList) {
			// Adding needs at least one country; otherwise a tooltip shows for 10000 ms.
			if (AppState.app.countries.size() == 0) {
				TooltipUtility.showTooltip(
					this,
					getText(R.string.no_countries),
					10000L
				);
			} else {
				// The third argument is true only while the wanted list has no entries.
				CoinEditActivity.launchCoinEditor(
					this,
					resultLauncher,
					AppState.app.wantedList.size() == 0,
					null
				);
			}
      } else if (v.getId() == R.id.btnClearWantedList) {
		  // Clearing asks first and cannot be dismissed by back, so the user must pick yes
		  // (DialogButtonListener) or no.
		  new AlertDialog.Builder(this)
			  .setMessage(R.string.alert_wantedlist_clear_list)
			  .setCancelable(false)
			  .setPositiveButton(getString(R.string.yes), new DialogButtonListener(this))
			  .setNegativeButton(getString(R.string.no), WantedListCancelListener.INSTANCE)
			  .create().show();
      } else if (v.getId() == R.id.btnImportWantedList) {
		  if (AppState.app.countries.size() == 0) {
			  TooltipUtility.showTooltip(
				  this,
				  AppUtils.resolveAppStrings(this, getString(R.string.alert_wantedlist_no_countries)),
				  5000L
			  );
		  } else {
			  MascheraDownload.launch(this, resultLauncher, R.string.help_wantedlist_download, null);
		  }
      } else if (v.getId() == R.id.btnWantedGrid) {
		  // The grid gets the current filter plus a showWanted flag.
		  Bundle b = new Bundle();
		  b.putParcelable("criterioRicerca", searchCriteria);
		  b.putBoolean("showWanted", true);
		  WireReader.startActivityWithZoom(MascheraGriglia.class, b, this);
      } else if (v.getId() == R.id.btnWantedSlideshow) {
		  //lancia la presentazione della wanted list dalla prima moneta
		  Bundle b = new Bundle();
		  // The slideshow opens at index 0 of filteredWantedList with the same filter.
		  b.putInt("pos_moneta", 0);
		  b.putParcelable("criterioRicerca", searchCriteria);
		  WireReader.startActivityWithZoom(MascheraWantedListSlideShow.class, b, this);
      } else if (v.getId() == R.id.btnImport) {
		  // File import is refused in read-only mode. Without a report path the click does nothing
		  // at all.
		  if (!AppConfig.isReadOnly()) {
			  if (AppUtils.hasReportPath(this)) {
				  Bundle b = new Bundle();
				  // The value 301 serves both as the popup type and as the request code passed to
				  // the chooser.
				  b.putInt("tipoPopup", 301);
				  b.putBoolean("forWanted", true);
				WireReader.startActivityForResultWithZoom(MascheraFileChooser.class, b, this, resultLauncher, 301);
			  }
		  } else {
			  TooltipUtility.showTooltip(
				  this,
				  getText(R.string.alert_readonly_mode),
				  5000L
			  );
		  }
      } else if(v.getId() == R.id.btnExportCsv) {
		  if (AppState.app.wantedList.size() != 0) {
			  // Both static export sources are cleared before the dialog opens with the
			  // wanted-list flag set to true.
			  ExportUtility.books = null;
			  ExportUtility.coins = null;
			  ExportUtility.showExportDialog(this, true);
		  } else {
			  TooltipUtility.showTooltip(
				  this,
				  getText(R.string.alert_wanted_list_empty),
				  5000L
			  );
		  }
		} else if(v.getId() == R.id.btnFiltro) {
			SearchFilterActivity.launchSearch(this, resultLauncher, true, searchCriteria);
		} else if(v.getId() == R.id.btnConfig) {
		  MascheraDialogConfigTable.launch(this, resultLauncher, "CONFIG_TABLE_WANTEDLIST", 114);
		} else if(v.getId() == R.id.btnConfigExport) {
			MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_export_pdf,
				R.string.config_export_pdf, AppConfig.pdfWantedTable);
		}
	}
	  
	/**
	 * Static and null until applyFilter first runs; the slideshow calls applyFilter(null) when it
	 * finds it null.
	 */
	public static List<DefaultPage> filteredWantedList;

	/**
	 * Ricostruisce l'elenco filtrato applicando il criterio di ricerca
	 * @param searchCriteria criterio di ricerca, null per copiare tutto
	 */
	public static void applyFilter(SearchFilter searchCriteria) {
		// The criteria are stored even when null, so a later refreshList(true) reuses them. A new
		// list object is allocated on every call.
		MascheraWantedList.searchCriteria = searchCriteria;
		filteredWantedList = new ArrayList<DefaultPage>();

		// With no wanted list the result stays empty and applySort is not called, so sortOrder is
		// left unchanged.
		if (AppState.app.wantedList == null)
			return;

		// rimuove le voci senza paese
		for (int i = AppState.app.wantedList.size() - 1; i >= 0; --i) {
			// Walking from the end lets remove(i) run without skipping the next entry. Entries
			// with no country are deleted from the wanted list itself, not only skipped, and the
			// checks below read ind.project.sortKey.
			DefaultPage cur = AppState.app.wantedList.get(i);
			if (cur.project == null) {
				AppState.app.wantedList.remove(i);
			}
		}

		if (searchCriteria == null) {
			// copia tutto
			for (DefaultPage ind : AppState.app.wantedList) {
				// With no criteria, every remaining entry is kept, each added through
				// Verse.copyOf.
				filteredWantedList.add(Verse.copyOf(ind, DefaultPage.class));
			}

		} else {
			for (DefaultPage ind : AppState.app.wantedList) {
				// An entry passes the set test if its rowId appears in the hidden ids of any
				// returned bookmark. The break leaves only the inner loop, and found stays true.
				List<Bookmark> bookmarks = searchCriteria.filterByIds(AppState.app.catalogSets);
				boolean match = true;
				// la moneta deve appartenere ad uno dei set/gruppi selezionati
				if (!searchCriteria.idsEmpty) {
					boolean found = false;
					for (Bookmark bookmark : bookmarks) {
						for (Long id : bookmark.hidden) {
							if (id.equals(ind.rowId)) {
								found = true;
								break;
							}
						}
					}
					if (!found)
						match = false;
				}
				// la moneta deve appartenere ad una delle categorie selezionate
				if (match && !searchCriteria.ranksEmpty) {
					boolean found = false;
					// Category test: the entry's category must equal one of the selected ranks.
					for (Integer category : searchCriteria.ranks) {
						if (category.equals(ind.category)) {
							found = true;
							break;
						}
					}
					if (!found)
						match = false;
				}
				if (match) {
					List<String> tags = searchCriteria.tags;
					// The entry fields are lowercased with the default locale, but the filter
					// strings are used as stored. A null or empty tag list accepts any project
					// sortKey.
					match = (tags == null || tags.size() == 0 || searchCriteria.tags.contains(ind.project.sortKey))
						&& searchCriteria.compareRange(searchCriteria.targetUnset, ind.chapterNumber, searchCriteria.target, searchCriteria.targetMode)
						&& (searchCriteria.titleEmpty || ind.description.toLowerCase(Locale.getDefault()).startsWith(searchCriteria.titlePrefix))
						&& (searchCriteria.textEmpty || ind.remark.toLowerCase(Locale.getDefault()).contains(searchCriteria.textFilter))
						&& (searchCriteria.authorEmpty || ind.label.toLowerCase(Locale.getDefault()).startsWith(searchCriteria.authorPrefix));
				}
				if (match)
					filteredWantedList.add(Verse.copyOf(ind, DefaultPage.class));
			}
		}
		// The list is re-sorted after every filter, using the last stored sortOrder.
		applySort(sortOrder);
	}

	/**
	 * The progress dialog is kept in a field. The Uri and name go to a PostedTask on the shared
	 * executor, away from the UI thread.
	 */
	public final void importFile(Uri selectedFile, String fileName) {
		this.progressDialog = AppUtils.showProgressDialog(this, R.string.import_file);

		((ThreadPoolExecutor) AppState.executor.value).execute(new PostedTask(this, selectedFile, fileName));
	}

	/**
	 * Ordina l'elenco filtrato e ne rinumera le voci
	 * @param typeSort tipo di ordinamento
	 */
	public static void applySort(int typeSort) {
		// Precondition: applyFilter must have run, so filteredWantedList is not null.
		// Verse.activeSortMode holds typeSort only while Collections.sort runs, and is -1 again
		// afterwards.
		MascheraWantedList.sortOrder = typeSort;
		Verse.activeSortMode = typeSort;
		Collections.sort(filteredWantedList);
		Verse.activeSortMode = -1;
        // Renumbers entries in sorted order; with three entries the sequenceIndex values become 0,
        // 1 and 2.
        for (int i = 0; i < filteredWantedList.size(); ++i)
            filteredWantedList.get(i).sequenceIndex = i;
	}

	/**
	 * Aggiorna la tabella
	 * @param reloadSource se true riapplica il filtro
	 */
	public void refreshList(boolean reloadSource) {
        // The total shown counts the whole wanted list, not the filtered entries.
        if (reloadSource)
            applyFilter(searchCriteria);
		//crea l'adapter
		wantedTable.setAdapter(AppState.app.createWantedView(this, sortOrder));
		
		// imposta il totale delle monete
		((TextView) findViewById(R.id.txtTotWantedList)).setText(
			String.valueOf(AppState.app.wantedList.size())
		);
	}
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Registers all button listeners, then restores the static sort and filter. A fresh launch
		// resets them to 0 and null, dropping state left by an earlier instance.
		this.setupActivity(savedInstanceState, R.string.help_wantedlist,
			R.layout.maschera_wantedlist, true);
		// listeners
		findViewById(R.id.btnAddWantedList).setOnClickListener(this);
		findViewById(R.id.btnClearWantedList).setOnClickListener(this);
		findViewById(R.id.btnImportWantedList).setOnClickListener(this);
		findViewById(R.id.btnWantedGrid).setOnClickListener(this);
		findViewById(R.id.btnWantedSlideshow).setOnClickListener(this);
		findViewById(R.id.btnImport).setOnClickListener(this);
		findViewById(R.id.btnExportCsv).setOnClickListener(this);
		findViewById(R.id.btnFiltro).setOnClickListener(this);
		findViewById(R.id.btnConfigExport).setOnClickListener(this);
		findViewById(R.id.btnConfig).setOnClickListener(this);

		this.wantedTable = (TableFixHeaders) findViewById(R.id.tabellaWantedList);

		sortOrder = savedInstanceState != null ? savedInstanceState.getInt("ordinamento") : 0;
		searchCriteria = savedInstanceState != null ? savedInstanceState.getParcelable("criterioRicerca") : null;

		// The launcher is registered here, in onCreate, because AndroidX requires registration
		// before the activity is started.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These keys must match the ones read back in onCreate.
		savedInstanceState.putInt("ordinamento", sortOrder);
		savedInstanceState.putParcelable("criterioRicerca", searchCriteria);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Refiltering on every start makes changes from launched screens visible on return.
		this.refreshList(true);
	}
}
