/*
 * Shows one grid that holds either coin entries, through CoinGridAdapter, or a country's pages,
 * through GridAdapter, with toolbar controls for column count, paging, filtering, set and group
 * dialogs, CSV export and pinch zoom. onCreate wires the views and restores the paging, filter and
 * sort state. onStart then rebuilds the filter and sort field from the intent extras and calls
 * reload. reload hides the table, shows the progress bar, disables the toolbar and hands a
 * RefreshUiTask to the shared executor. Pinch gestures and onBeforeLoad resize cells through
 * applyZoom, which then calls applyLayoutParams. Results of every activity launched here arrive at
 * ResultRouter through filterLauncher.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyGridView;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGridAdapter;
import app.util.CoinImportTools;
import app.util.ExportUtility;
import app.util.GridAdapter;
import app.util.GridUtils;
import app.util.TintedListAdapter;

import app.actions.GridActionListener;
import app.actions.SearchFilterActivity;

import app.core.WireReader;

import app.model.Book2;
import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.Verse;

import app.tasks2.ResultRouter;
import app.tasks2.RefreshUiTask;

import app.grid.FlagGrid;
import app.grid.TileGrid;
import app.grid.SearchFilter;

import me.piruin.quickaction.ActionItem;

import me.piruin.quickaction.QuickAction;

/** Maschera contenente la lista dei paesi o delle pagine di un paese */
public class MascheraGriglia extends BasicMenuActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

	/**Griglia delle pagine (x singolo paese)*/
	public MyGridView gridView;
	/**Adapter della griglia singoli */
	public CoinGridAdapter versoAdapter;
	/**Adapter della griglia pagine */
	public GridAdapter fotoAdapter;

	/** Check per mostrare le foto */
	public MyCheckButton fotoCheck;
	/** Bottone cancella colonna */
	public MyButton delColButton;
	/** Check con cui si decide se vedere il verso o il dritto delle monete */
	public MyCheckButton versoCheck;

	/**
	 * Column count changed by the add and delete buttons. It is reset to 5 in portrait and 9 in
	 * landscape on create, on configuration change and when paging, and the delete button never
	 * takes it below 1. applyLayoutParams declares a local of the same name that hides this field.
	 */
	public int columns;
	//ZOOM GESTURE
	public int touchMode = 0;
	public final PointF pinchCenter = new PointF();
	/**
	 * Holds the finger distance at the last applied zoom step, not a ratio. onTouch divides the
	 * current distance by it to decide when to zoom.
	 */
	public float pinchScale = 1;
	//NAVIGAZIONE GRIGLIA
	public int startPointer;
	/**
	 * Start of the following page, or -1 when no forward page is known. Together with startPointer
	 * and the backPointers stack it drives paging from the column buttons.
	 */
	public int startNextPage;
	//ORDINAMENTO GRIGLIA
	public int sortOrder = 2;
	/**
	 * Position selected in sortSpinner. Whenever extras are present, onStart sets it to 1 for a
	 * filter with exactly one tag, 19 for a filter with a non-empty path, and 0 otherwise.
	 */
	public int sortField = 0;
	/** Spinner delle colonne di ordinamento */
	public MySpinner sortSpinner;
	public boolean showWanted = false;
	public String lastQuery = null;
	/**
	 * Stack of earlier startPointer values: paging forward pushes onto it and paging back pops the
	 * last one.
	 */
	public ArrayList<Integer> backPointers = new ArrayList<Integer>();
	/**
	 * Its rows and cols size the grid in the coin layout.
	 */
	public TileGrid gridSettings;
	/**
	 * Its rows and cols size the grid in the page layout.
	 */
	public FlagGrid flagGrid;
	/**
	 * May be null. When it is null or has no criteria, reload hides the sort controls and the CSV
	 * export button.
	 */
	public SearchFilter searchCriteria;
	/** Check del verso di ordinamento */
	public MyCheckButton sortVersoCheck;
	/** Ultimo stato del check verso */
	public boolean lastVersoGrid = true;
	/** Righe esportabili in CSV */
	public static List<Verse> exportRows;
	/**
	 * Registered at the end of onCreate, because AndroidX requires registration before the
	 * activity is started. The dialogs, the filter screen and the thumbnail settings all report
	 * back through it.
	 */
	public ActivityResultLauncher<Intent> filterLauncher;

	/** Adatta le dimensioni della griglia e delle sue celle */
	public final void applyLayoutParams(GridView grid, boolean forCoins) {
		AbsListView.LayoutParams cellParams;
		int cellSize, rows, columns;
		boolean focusInGrid;
		if (forCoins) {
			// Before the coin adapter exists there is nothing to lay out, so the grid is left as
			// it is.
			if(versoAdapter == null) {
				return;
			}
			// Copies the two check states into the adapter before any sizes are computed.
			versoAdapter.textOnly = fotoCheck.checked;
			versoAdapter.obverse = versoCheck.checked;
			cellSize = versoAdapter.cellSize;
			rows = gridSettings.rows;
			columns = gridSettings.cols;
			focusInGrid = versoAdapter.grid.allLoaded;
			// While the coin grid is not fully loaded, each cell is twice as wide as it is tall
			// and the grid width doubles. For example, cellSize 40, 3 columns and 2 rows give a
			// width of 45*3*2=270, a height of 46*2=92 and 80x40 cells.
			if(!focusInGrid) {
				grid.getLayoutParams().width = (cellSize + 5) * columns * 2;
				grid.getLayoutParams().height = (cellSize + 6) * rows;
				cellParams = new AbsListView.LayoutParams(2 * cellSize, cellSize);
			} else {
				// Left null here; the focusInGrid block below replaces it.
				cellParams = null;
			}
		} else {
			fotoAdapter.showImages = fotoCheck.checked;
			rows = flagGrid.rows;
			cellSize = fotoAdapter.cellSize;
			columns = flagGrid.cols;
			// 5 pixel di margine per colonna, 6 per riga
			grid.getLayoutParams().width = (cellSize + 5) * columns;
			grid.getLayoutParams().height = (cellSize + 6) * rows;
			cellParams = new AbsListView.LayoutParams(cellSize, cellSize);
			focusInGrid = false;
		}
		// Reached only for a fully loaded coin grid. Inside this block the ternary always yields
		// 2, so cellSize 40, 3 columns and 2 rows give 135 by 46*2*2=184 with square cells.
		if(focusInGrid) {
			grid.getLayoutParams().width = (cellSize + 5) * columns;
			grid.getLayoutParams().height = (cellSize + 6) * rows * (!focusInGrid ? 1 : 2);
			cellParams = new AbsListView.LayoutParams(cellSize, cellSize);
		}

		// Only views the grid has already created are resized here.
		for (int i = grid.getChildCount() - 1; i >= 0; i--){
			grid.getChildAt(i).setLayoutParams(cellParams);
		}
	}

	/** Ricarica la griglia in background */
	public void reload(){
		// Deleting a column is only enabled while more than one column remains.
		AppUtils.setImageButtonEnabled(delColButton, columns > 1);
		// Without countries only the delete button state changes: the progress bar, the toolbar
		// and the task are left alone.
		if(AppState.app.countries.size() == 0)
			return;
		// The table stays hidden and the toolbar stays disabled while the background task runs.
		findViewById(R.id.scrollTabella).setVisibility(View.GONE);
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		AppUtils.setChildrenEnabled((ViewGroup)findViewById(R.id.toolbar), false);

		// Sorting and CSV export are offered only for a filtered result.
		if(searchCriteria != null && searchCriteria.hasCriteria()) {
			sortSpinner.setVisibility(View.VISIBLE);
			sortVersoCheck.setVisibility(View.VISIBLE);
			findViewById(R.id.btnExportCsv).setVisibility(View.VISIBLE);
		} else {
			sortSpinner.setVisibility(View.GONE);
			sortVersoCheck.setVisibility(View.GONE);
			findViewById(R.id.btnExportCsv).setVisibility(View.GONE);
		}

		((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));
	}

	/**{@inheritDoc}*/
	@Override
	public void onClick(View view) {
		// The three checks change nothing here; they fall through to the final reload, which
		// rereads their state.
		if (view.getId()==R.id.chkGrNFoto || view.getId()== R.id.chkGrNVerso
				|| view.getId() == R.id.chkVersoOrdinamento) {
			//Ricarica senza cambiare le colonne
		} else if (view.getId() == R.id.btnGrNDelCol) {
			// Past the first page, the delete button pages back instead. For example, with
			// backPointers [0, 30] and startPointer 60, it leaves startNextPage 60, startPointer
			// 30 and backPointers [0].
			if (startPointer > 0) {
				//Annulla eventuali operazioni di aggiunta
				columns = AppUtils.isPortrait(this) ? 5 : 9;
				startNextPage = startPointer;
				if(backPointers.size() > 0){
					startPointer = backPointers.remove(backPointers.size()-1);
				} else {
					startPointer = 0;
				}

			} else {
				// On the first page it removes a column, stopping at 1.
				if (columns > 1){
					columns--;
				}
			}
		} else if (view.getId() == R.id.btnGrNAddCol) {
			// When a next page is known, the add button pages forward. For example, startPointer
			// 30 and startNextPage 60 push 30 and leave startPointer 60 and startNextPage -1, so
			// the next press adds a column unless a new next page has been set.
			if (startNextPage > -1) {
				//Annulla eventuali operazioni di rimozione
				columns = AppUtils.isPortrait(this) ? 5 : 9;
				backPointers.add(startPointer);
				startPointer = startNextPage;
				startNextPage = -1;
			} else {
				columns++;
			}
		} else if (view.getId() == R.id.btnFiltro) {
			// No reload here; the chosen filter returns through filterLauncher.
			SearchFilterActivity.launchSearch(this, filterLauncher, false, searchCriteria);
			return;
		} else if (view.getId() == R.id.btnSet) {
			//ritornano i codici delle serie filtrati
			ArrayList<String> groupCodes = null;
			// Filter ids are narrowed to type 1 before being passed on, and stay null when the
			// filter has none. A single filter tag is passed along as well.
			if(searchCriteria != null && !searchCriteria.idsEmpty){
				groupCodes = Bookmark.filterByType(searchCriteria.ids, 1);
			}
			String viaSubstituting = null;
			if(searchCriteria != null && searchCriteria.tags != null && searchCriteria.tags.size() == 1) {
				viaSubstituting = searchCriteria.tags.get(0);
			}
			MascheraDialogSet.openDialog(this, filterLauncher, groupCodes, viaSubstituting, null,
					1, 111);
			return;
		}else if(view.getId() == R.id.btnGroup) {
			//ritornano i codici dei gruppi filtrati
			ArrayList<String> groupCodes = null;
			// Same as the set button, but the ids are narrowed to type 2.
			if(searchCriteria != null && !searchCriteria.idsEmpty){
				groupCodes = Bookmark.filterByType(searchCriteria.ids, 2);
			}
			String viaSubstituting = null;
			if(searchCriteria != null && searchCriteria.tags != null && searchCriteria.tags.size() == 1) {
				viaSubstituting = searchCriteria.tags.get(0);
			}
			MascheraDialogSet.openDialog(this, filterLauncher, groupCodes, viaSubstituting, null,
					2, 137);
			return;
		}
		else if(view.getId() == R.id.btnExportCsv) {
			// Exports the shared static row list as it stands.
			ExportUtility.start(this, null, exportRows);
			return;
		} else {
			// Among the remaining views, only the thumbnail settings button does anything. Every
			// view in this branch returns without a reload.
			if (view.getId() == R.id.btnConfigThumb) {
				WireReader.startActivityForResultWithZoom(
						MascheraDialogConfigPage.class, null, this, filterLauncher,114);
			}
			return;
		}

		// Reached only from the three checks and the two column buttons.
		reload();
	}

	/**{@inheritDoc}*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Grid items are Verse entries or Book2 countries. DefaultPage entries get quick actions
		// from CoinImportTools, while other coins get the coin menu.
		if (gridView.getItemAtPosition(pos) instanceof Verse) {
			Verse coin = (Verse)gridView.getItemAtPosition(pos);
			if(coin instanceof DefaultPage) {
				CoinImportTools.buildQuickActions(this, (DefaultPage) coin,
						searchCriteria, null).show(view);
			} else {
				//Mostra il menu' delle azioni per la moneta
				AppUtils.showCoinMenu(this, coin, view, true, pos, searchCriteria);
			}
		} else {
			// Any item that is not a Verse is cast to Book2.
			Book2 country = (Book2)gridView.getItemAtPosition(pos);
			// No popup is shown for a null country or a blank title.
			if (country != null && country.title!=null&& country.title.trim().length() != 0) {
				final QuickAction popup = new QuickAction(this);
				//Ammette solo il titolo come intestazione
				popup.addActionItem(new ActionItem(0, country.title, -1));
				popup.addActionItem(new ActionItem(1, getString(R.string.country_detail), R.drawable.ics_tool_countries_on));
				popup.addActionItem(new ActionItem(2, getString(R.string.add) , R.drawable.ics_tool_insert));
				popup.addActionItem(new ActionItem(3, getString(R.string.grid), R.drawable.ics_tool_grid));
				popup.addActionItem(new ActionItem(4, getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
				popup.addActionItem(new ActionItem(5, getString(R.string.total), R.drawable.ics_tool_stats));

				// The historical actions 6 to 8 appear only for countries that have attributes.
				// GridActionListener receives the chosen id together with the country and its
				// position.
				if (country.attributes.size() > 0) {
					popup.addActionItem(new ActionItem(6, getString(R.string.grid_historical), R.drawable.ics_tool_grid));
					popup.addActionItem(new ActionItem(7, getString(R.string.table_historical), R.drawable.ics_tool_tables));
					popup.addActionItem(new ActionItem(8, getString(R.string.total_historical), R.drawable.ics_tool_stats));
				}
				popup.setOnActionItemClickListener(new GridActionListener(this, country, pos));

				popup.show(view);
			}
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads back.
		outState.putBoolean("lastVersoGrid", versoCheck.checked);
		outState.putParcelable("criterioRicerca", searchCriteria);
		outState.putBoolean("showWanted", showWanted);
		outState.putIntegerArrayList("pilaBackPointers", backPointers);
		outState.putInt("startPointer", startPointer);
		outState.putInt("startNextPage", startNextPage);
		outState.putInt("ordinamento", sortOrder);
		outState.putInt("campoOrd", sortField);
		// Also stored in the field, because onStart restores versoCheck from it.
		lastVersoGrid = versoCheck.checked;
	}
	
	/** Gestisce il pinch per lo zoom della griglia */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Called on every event for accessibility, before the gesture is examined.
		v.performClick();
		// Masking strips the pointer index, so a second finger arrives as ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts only when the two fingers are more than 5 pixels apart, which keeps
			// later divisions by pinchScale away from zero.
			pinchScale = pinchDistance(event);
			if (pinchScale > 5f) {
				pinchCenter.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
			}
			// Consumed, so the grid does not react to the second finger.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 2) {
				float newScale = pinchDistance(event);
				if (newScale > 5){
					// The ratio is taken against the distance of the last applied step, and a step
					// is applied only once the distance has doubled or halved since then.
					float ratio = newScale / pinchScale;
					if (ratio >= 2 || ratio <= 0.5f) {
						// For example, from a distance of 100, moving to 210 gives a ratio of 2.1,
						// which becomes step 2, or +8 pixels. Coming back from 210 to 100 gives
						// about 0.476, which becomes -(int)2.1 = -2, or -8 pixels.
						applyZoom(ratio);
						pinchScale = newScale;
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Lifting the last finger after a pinch ends it and consumes the event.
			if (touchMode == 2) {
				touchMode = 0;
				return true;
			}
			break;
		}
		// Every other path, including ACTION_DOWN and a lifted second finger, ends the pinch and
		// returns false so the grid can still scroll and handle clicks.
		touchMode = 0;
		return false;
	}

	@Override
	public void onBeforeLoad() {
		// The page adapter's cell size is recomputed with 20 before any layout is applied.
		if(this.fotoAdapter != null) {
			this.fotoAdapter.computeCellSize(20);
			this.fotoAdapter.notifyDataSetChanged();
		}
		// A scale of 0 gives step 0, so this only reapplies the current sizes and, for pages, the
		// minimum of 20.
		applyZoom(0);
	}

	/** Distanza tra i primi due puntatori */
	public final float pinchDistance(MotionEvent event) {
		// Reads pointers 0 and 1, so it expects two fingers on screen; onTouch calls it only on
		// pointer-down and while a pinch is active.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Ridimensiona le celle della griglia in base al fattore di zoom */
	public final void applyZoom(float scale) {
		// Which adapter the grid currently uses decides whether coins or pages are resized.
		if (gridView.getAdapter() instanceof CoinGridAdapter) {
			int step = 0;
			// A scale of 1 or more is truncated to a positive step, a scale between 0 and 1
			// becomes minus its truncated reciprocal, and 0 gives step 0. For example, 3.7 gives 3
			// and 0.5 gives -2. Each step is 4 pixels.
			if (scale >= 1) {
				step = (int) scale;
			} else if (scale > 0){
				step = -(int)(1/scale);
			}
			versoAdapter.adjustCellSize(step * 4);
			applyLayoutParams(gridView, true);
		} else {
			int step = 0;

			int cellSize = fotoAdapter.cellSize;
			if (scale >= 1) {
				step = (int) scale;
			} else if (scale > 0){
				step = -(int)(1/scale);
			}

			// For example, 24 with step -2 gives 16, which the minimum raises to 20.
			fotoAdapter.cellSize = cellSize + step * 4;
			//dimensione minima
			if (fotoAdapter.cellSize < 20){
				fotoAdapter.cellSize = 20;
			}
			fotoAdapter.cellParams = new AbsListView.LayoutParams(fotoAdapter.cellSize, fotoAdapter.cellSize);
			applyLayoutParams(gridView, false);
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The column count follows the new orientation, and the grid reloads.
		columns = AppUtils.isPortrait(this) ? 5 : 9;
		reload();
	}

	/**{@inheritDoc}*/
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Views are looked up only after setupActivity has received the layout.
		setupActivity(savedInstanceState, R.string.help_grid, R.layout.maschera_griglia, true);
		
		columns = AppUtils.isPortrait(this) ? 5 : 9;
		gridView = (MyGridView)findViewById(R.id.grigliaGrN);
		gridView.setOnTouchListener(this);
		gridView.setOnItemClickListener(this);
		findViewById(R.id.btnFiltro).setOnClickListener(this);
		findViewById(R.id.btnSet).setOnClickListener(this);
		findViewById(R.id.btnGroup).setOnClickListener(this);
		findViewById(R.id.btnConfigThumb).setOnClickListener(this);
		//GridButtons
		fotoCheck = ((MyCheckButton) findViewById(R.id.chkGrNFoto));
		fotoCheck.setOnClickListener(this);
		versoCheck = ((MyCheckButton) findViewById(R.id.chkGrNVerso));
		versoCheck.setOnClickListener(this);
		// Checked by default, and visible only when AppState.pageCount is 2; onStart later
		// overwrites the checked state from lastVersoGrid.
		versoCheck.setChecked(true);
		versoCheck.setVisibility((AppState.pageCount == 2)?View.VISIBLE:View.GONE);
		delColButton = ((MyButton)findViewById(R.id.btnGrNDelCol));
		delColButton.setOnClickListener(this);
		findViewById(R.id.btnGrNAddCol).setOnClickListener(this);
		findViewById(R.id.btnExportCsv).setOnClickListener(this);
		//Spinner to Sort column
		sortVersoCheck = ((MyCheckButton) findViewById(R.id.chkVersoOrdinamento));
		sortVersoCheck.setOnClickListener(this);
		sortSpinner = (MySpinner) findViewById(R.id.cboColonnaOrdinamento);
		sortSpinner.setOnItemSelectedListener(this);
		// The sort choices are the style names provided by the app.
		sortSpinner.setAdapter(new TintedListAdapter(this,R.layout.spinner_big_layout, AppState.app.getStyleNames(getBaseContext())));
		
		if (savedInstanceState != null){
			// A missing list is replaced by an empty one, so paging never meets a null stack.
			backPointers = savedInstanceState.getIntegerArrayList("pilaBackPointers");
			if (backPointers == null){
				backPointers = new ArrayList<Integer>();
			}
			startPointer = savedInstanceState.getInt("startPointer");
			startNextPage = savedInstanceState.getInt("startNextPage");
			searchCriteria = (SearchFilter) savedInstanceState.getParcelable("criterioRicerca");
			showWanted = savedInstanceState.getBoolean("showWanted");
			// Defaults to true when the key is absent.
			lastVersoGrid = savedInstanceState.getBoolean("lastVersoGrid", true);
			sortOrder = savedInstanceState.getInt("ordinamento");
			sortField = savedInstanceState.getInt("campoOrd");
		} else {
			// A fresh start has no previous or next page, no filter and the default sort.
			backPointers.clear();
			startPointer = 0;
			startNextPage = -1;
			searchCriteria = null;
			showWanted = false;
			sortOrder = 2;
			sortField = 0;
		}
		//allinea lo spinner al campo di ordinamento
		sortSpinner.setSelection(sortField);
		filterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				new ResultRouter(this));
	}

	/**{@inheritDoc}*/
	@Override
	public void onItemSelected(AdapterView<?> a, View v, int pos, long id) {
		// Every spinner selection reloads the grid with the new sort field.
		sortField = pos;
		reload();
	}

	/**{@inheritDoc}*/
	@Override
	public void onNothingSelected(AdapterView<?> a) {}

	@Override
	public void onStart() {
		super.onStart();
		// The photo check follows the stored setting, which is on only when its value is "1".
		fotoCheck.setChecked("1".equals(AppConfig.getSetting("CHECKFOTOPAGINE")));
		// With no countries, the extras are not read and no reload happens.
		if (AppState.app.countries.size() == 0){
			return;
		}
		Bundle extras = getIntent().getExtras(); 
		if (extras != null){
			// An intent that carries a full filter takes priority over the separate country, year,
			// price and last keys.
			if (extras.containsKey("criterioRicerca")) {
				searchCriteria = (SearchFilter)extras.getParcelable("criterioRicerca");
				showWanted = extras.getBoolean("showWanted", false);
			}
			else if(extras.containsKey("nome_nazione") ||
					extras.containsKey("anno") || extras.containsKey("prezzo") || extras.containsKey("last"))
			{
				/** paese */
				Book2 country = null;
				/** anno di default */
				int yearSet = -100000;
				/** anno di ricerca */
				int searchYear = -100000;
				/** prezzo */
				double price = -100000.0;
				ArrayList<String> sortKeys = null;
				if (extras.containsKey("nome_nazione")) {
					// The country is looked up by the code passed in the extras.
					country = GridUtils.findRoomByCode(extras.getString( "nome_nazione" ), AppState.app.countries);
				}
				try {
					String s = extras.getString("anno");
					// A missing year uses yearSet and an unparseable one keeps its start value;
					// both are -100000.
					searchYear = s != null ? Integer.parseInt( s ) : yearSet;
				} catch (Exception ignored) {}
				try {
					String s = extras.getString("prezzo");
					// Likewise, a missing or unparseable price stays at -100000.0.
					price = s != null ? Double.parseDouble( s ) : -100000.0;
				} catch (Exception ignored) {}
				// The sort-key list stays null unless the country was found, and then holds only
				// that country's key.
				if (country != null) {
					sortKeys = new ArrayList<String>();
					sortKeys.add(country.sortKey);
				}
				// Builds a filter from the country key, year, "last", price, the sub-collection
				// flag and the related flag; every other argument keeps its default.
				searchCriteria = new SearchFilter(sortKeys, 0,
						searchYear,
						extras.getString("last"),
						0, price, 0, 0.0, 0, 0.0, 0, 0,
						extras.getBoolean("flgSubColl") ? 1 : 0, 0, 0,
						null, null,  null, 0, 0, 0, 0, 0, null,
						null, null, 0,
						extras.getBoolean("related", false),
						0, 0, -100000, -100000, null, 0, 0);
				showWanted = false;
			}
			/* imposta il campo di ordinamento in base ai criteri di ricerca */
			sortField = 0;
			// Overrides any sort field restored from saved state whenever extras exist.
			if(searchCriteria != null) {
				if(searchCriteria.tags != null && searchCriteria.tags.size() == 1) {
					sortField = 1;
				} else if(!searchCriteria.pathEmpty) {
					sortField = 19;
				}
			}
		}
		// Restores the verso check from saved state, or from the last onSaveInstanceState, before
		// the reload reads it.
		versoCheck.setChecked(lastVersoGrid);
		reload();
	}
}
