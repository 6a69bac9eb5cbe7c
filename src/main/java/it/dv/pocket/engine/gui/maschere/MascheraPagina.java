/*
 * Shows a collection either as a grid of books or, for the volume picked in the spinner, as pages
 * in a ViewPager2. switchView moves between the two and rebuilds the page adapter. Tapping items
 * on a page selects them in selectedCoins, which drives the move and mass-update controls. In move
 * mode, one selected item can be placed into an empty slot. Page index, volume and back-side flag
 * live in static AppUtils fields, so they outlive the activity. onCreate wires the views, and
 * onStart builds the spinner and grid and then calls switchView, which creates pagerAdapter that
 * getCurrentPosition depends on.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import app.actions.SearchFilterActivity;
import app.core.WireReader;
import app.geometry2.ImageUtils;
import app.grid.ItemList;
import app.grid.RowHolder;
import app.grid.SearchFilter;
import app.model.Book;
import app.model.Book2;
import app.model.Verse;
import app.tasks.PageAdapter;
import app.tasks.PostedTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BackgroundTask;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGridAdapter;
import app.util.CountrySpinnerAdapter;
import app.util.DialogClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

/**
 * The main app screen that show the pages.
 */
public class MascheraPagina extends app.ui.tasks.BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, MySpinner.OnTouchDownListener {

	/**
	 * When AppUtils.selectedGrid equals this value, onStart shows the book grid instead of pages;
	 * the slideshow filter also receives it as its last argument.
	 */
	public static final int DEFAULT_VALUE = 0;
	public int pendingIndex;
	/** Represent the currently selected list of coins */
	public final Map<String, RowHolder> selectedCoins = new HashMap<>();
	/**
	 * Set by onTouchDown and cleared in onItemSelected, so only a spinner change that began with a
	 * user touch rebuilds the pages; setSelection calls in onStart and BookGridAdapter.onClick do
	 * not.
	 */
	public boolean spinnerTouched;

	public ViewPager2 viewPager;
	public MyButton coverImagesButton, threeDButton, slideshowButton;
	public MyButton filterButton, printButton, massiveUpdateButton;
	public GridView albumGrid;
	/**
	 * Created anew in every onStart with the current column size and book count.
	 */
	public BookGridAdapter bookAdapter = null;
	/**
	 * Stays null until the first switchView, which creates it; later calls reuse it through init.
	 */
	public PageAdapter pagerAdapter = null;
    public MySpinner volumeSpinner;
	public MyCheckButton frontSideCheck, backSideCheck, moveCheck;
	public Verse currentCoin;
	/**
	 * Registered in onCreate; the launches pass request codes 114 (page config) and 136 (mass
	 * update) with it.
	 */
	public ActivityResultLauncher<Intent> resultLauncher;

	/**
	 * Method to switch between the page view and the collection view in the
	 * main screen
	 */
    public void switchView(boolean toBook) {
		//album
		(albumGrid).setVisibility(toBook ? View.VISIBLE : View.GONE);
		coverImagesButton.setVisibility(toBook ? View.VISIBLE : View.GONE);
		
		//paginatore
		findViewById(R.id.tab_layout).setVisibility(toBook ? View.GONE : View.VISIBLE);
		findViewById(R.id.viewflow).setVisibility(toBook ? View.GONE : View.VISIBLE);
		frontSideCheck.setVisibility(toBook ? View.GONE : View.VISIBLE);
		backSideCheck.setVisibility(toBook ? View.GONE : View.VISIBLE);
		volumeSpinner.setVisibility(toBook ? View.GONE : View.VISIBLE);
		moveCheck.setVisibility(toBook ? View.GONE : View.VISIBLE);
		
		//menu a destra
		filterButton.setVisibility(toBook ? View.GONE : View.VISIBLE);
		threeDButton.setVisibility(toBook ? View.GONE : View.VISIBLE);
		printButton.setVisibility(toBook ? View.GONE : View.VISIBLE);
		slideshowButton.setVisibility(toBook ? View.GONE : View.VISIBLE);

		// Selection keys hold pager positions and row views of the pages being replaced, so they
		// are cleared before the adapter is re-initialised.
		this.resetCoinSelection();

		Book selectedVolume = (Book) volumeSpinner.getSelectedItem();
		// -1 stands for "no volume" when the spinner has no selection.
		int selectedVolumeNumber = (selectedVolume != null ? selectedVolume.bookNumber : -1);
		if (pagerAdapter == null) {
			// The last argument is an exclusive-or: true when exactly one of AppState.initialized
			// and the back-side check is true.
			pagerAdapter = new PageAdapter(this, selectedVolumeNumber, frontSideCheck.checked,
					AppState.initialized != backSideCheck.checked);
		} else {
			pagerAdapter.init(selectedVolumeNumber, frontSideCheck.checked, AppState.initialized != backSideCheck.checked);
		}
		viewPager.setAdapter(pagerAdapter);
		// In right-to-left order the pager index is mirrored; with 10 pages and selectedTable 2
		// the pager shows item 7.
		viewPager.setCurrentItem(AppUtils.isLeftToRight() ? AppUtils.selectedTable : (pagerAdapter.getItemCount() - AppUtils.selectedTable - 1));

		// 0 marks the grid view, matching the DEFAULT_VALUE test in onStart.
		AppUtils.selectedGrid = (toBook ? 0 : selectedVolumeNumber);
		AppUtils.volumeFlag = backSideCheck.checked;
	}

	/**
	 * Sets the coins in the collection to the default state
	 */
	public final void resetCoinSelection() {
		// RowHolder.position holds the image alpha saved at selection time (255 or 50), so each
		// image returns to its earlier opacity.
		try {
			for (RowHolder h : this.selectedCoins.values()) {
				h.view.setBackgroundResource((h.view instanceof RelativeLayout) ? R.drawable.shadow3d_img : R.drawable.shadow3d_txt);

				if (h.view instanceof RelativeLayout) {
					ImageView img = (ImageView) ((RelativeLayout) h.view).getChildAt(0);
					img.setImageAlpha(h.position);
				}
			}
		} catch (Throwable err) {
			AppUtils.logError("Error in MascheraPagina.resetCoinSelection.1", err);
		}

		// Each step has its own try so a failure while restoring views still lets the map clear
		// and the buttons refresh.
		try {
			this.selectedCoins.clear();
		} catch (Throwable err) {
			AppUtils.logError("Error in MascheraPagina.resetCoinSelection.2", err);
		}

		try {
			this.updateButtons();
		} catch (Throwable err) {
			AppUtils.logError("Error in MascheraPagina.resetCoinSelection.3", err);
		}
	}

	/**
	 * Implementation of the OnClickListener.onClick method
	 */
	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.btnCurVol) {
            Bundle b = new Bundle();
            b.putInt("tab", 1);
            // Opens the configuration screen on its second tab (index 1).
            WireReader.startActivityWithZoom(MascheraConfig.class, b, this);
        } else if (v.getId() == R.id.btnConfigThumb) {
			WireReader.startActivityForResultWithZoom(MascheraDialogConfigPage.class, null, this, resultLauncher, 114);
		} else if (v.getId() == R.id.btnPrint) {
			// Printing stops silently when no report path is available or no volume is selected.
			if (!AppUtils.hasReportPath(this)) {
				return;
			}
			Book selectedVolume = (Book) volumeSpinner.getSelectedItem();
			if (selectedVolume == null) {
				return;
			}
			ActionBar toolbar = (ActionBar) findViewById(R.id.actionbar);
			ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			// The progress bar is shown and the toolbar and its siblings are disabled before the
			// task is queued; the task receives the bar and toolbar.
			mProgressBar.setVisibility(View.VISIBLE);
			toolbar.setActionsEnabled(false);
			ViewGroup toolBarLayout = (ViewGroup) findViewById(R.id.progressBar).getParent();
			AppUtils.setChildrenEnabled(toolBarLayout, false);
			app.util.BackgroundTask task = new app.util.BackgroundTask(this, selectedVolume, mProgressBar, toolbar);
			((ThreadPoolExecutor) AppState.executor.value).execute(task);
		} else if (v.getId() == R.id.btnFiltro) {
			SearchFilterActivity.launchSearch(this, resultLauncher, false, AppUtils.currentCountry);
		} else if (v.getId() == R.id.btn3D) {
			Book selectedVolume = (Book) volumeSpinner.getSelectedItem();
			// The 3D task gets the page in reading order, not the raw pager index.
			int currentPos = this.getCurrentPosition();
			app.ui.tasks.BackgroundTask task = new app.ui.tasks.BackgroundTask(currentPos, selectedVolume, this);
			((ThreadPoolExecutor) AppState.executor.value).execute(task);
		} else if (v.getId() == R.id.btnSlideshow) {
			// The slideshow filter takes the selected volume number as lowerBound. On pages where
			// isEdgePage is false, it takes the page in reading order plus one as upperBound.
			SearchFilter criteria = SearchFilter.withName(null, false, null, DEFAULT_VALUE);
			Book selectedVolume = (Book) volumeSpinner.getSelectedItem();
			criteria.levelFilter2 = selectedVolume.bookNumber;
			criteria.lowerUnset = false;
			if (!PageAdapter.isEdgePage(viewPager.getCurrentItem(), selectedVolume)) {
				criteria.levelFilter3 = this.getCurrentPosition() + 1;
				criteria.upperUnset = false;
			}
			Bundle extras = new Bundle();
			// The slideshow opens on the first matching item.
			extras.putInt("pos_moneta", 0);
			extras.putParcelable("criterioRicerca", criteria);
			WireReader.startActivityWithZoom(MascheraSlideShow.class, extras, this);
		} else if (v.getId() == R.id.btnImgCopertine) {
			// Only rows currently laid out are children of the grid, so null rows are skipped;
			// rows bound later take coverMode from getView.
			bookAdapter.coverMode = !bookAdapter.coverMode;
			for (int i = 0; i < bookAdapter.count; i++) {
				View row = albumGrid.getChildAt(i);
				if (row == null) continue;
				row.findViewById(R.id.btnImg).setVisibility(bookAdapter.coverMode ? View.VISIBLE : View.GONE);
				row.findViewById(R.id.btnDelImg).setVisibility(bookAdapter.coverMode ? View.VISIBLE : View.GONE);
			}
		} else if (v.getId() == R.id.chkFoto || v.getId() == R.id.chkVerso) {
			// Updates the existing adapter's flags and redraws, without re-initialising pages or
			// clearing the selection.
			pagerAdapter.mirrored = frontSideCheck.checked;
			pagerAdapter.fitWidth = AppState.initialized != backSideCheck.checked;
			pagerAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btnMassiveUpd) {
			ArrayList<Verse> selectedItems = new ArrayList<>();

			for (String key : selectedCoins.keySet()) {
				RowHolder row = selectedCoins.get(key);
				if (row != null) {
					// Each selected item is copied and its project replaced by a fresh Book2
					// holding only title and sortKey before the list is sent.
					Verse verse = Verse.copyOf(row.item, Verse.class);

					Book2 b = new Book2();
					b.title = verse.project.title;
					b.sortKey = verse.project.sortKey;
					verse.project = b;

					selectedItems.add(verse);
				}
			}

			Bundle extras = new Bundle();
			extras.putSerializable("listaMonete", new ItemList(selectedItems));
			WireReader.startActivityForResultWithZoom(AppState.searchActivityClass, extras, this, resultLauncher, 136);
		}
	}

	/**
	 * Callback executed when an user selects a item from the grid
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			int pageNumber = viewPager.getCurrentItem();

			GridView p = (GridView) v.getParent();

			// The first page in reading order (index 0 left-to-right, last index right-to-left)
			// works as an index: tapping an item with a nonzero minorCode jumps there, e.g. with
			// 10 pages right-to-left, minorCode 3 goes to item 6.
			if ((pageNumber == 0 && AppUtils.isLeftToRight()) || (pageNumber == pagerAdapter.getItemCount() - 1 && !AppUtils.isLeftToRight())) {
				if (p.getItemAtPosition(position) != null && ((Verse) p.getItemAtPosition(position)).minorCode != 0) {
					int nuovaPageNumber = ((Verse) p.getItemAtPosition(position)).minorCode;
					viewPager.setCurrentItem((AppUtils.isLeftToRight() ? nuovaPageNumber : (pagerAdapter.getItemCount() - nuovaPageNumber - 1)));
				}
				return;
			}

			// Selecting or moving items is allowed only when the CHECKPAGINEMODIFICABILI setting
			// is "1".
			if (!"1".equals(AppConfig.getSetting("CHECKPAGINEMODIFICABILI"))) {
				return;
			}

			CoinGridAdapter adapter = (CoinGridAdapter) p.getTag();

			if (!this.moveCheck.checked) {
				Verse verse = (Verse) p.getItemAtPosition(position);
				// Items with rowId of zero or less are empty slots and cannot be selected.
				if (verse.rowId <= 0) {
					return;
				}
				// Keys combine grid position and pager index, e.g. position 4 on pager item 2
				// gives "4|2", so equal positions on different pages stay distinct.
				if (this.selectedCoins.get(position + "|" + pageNumber) == null) {
					// Images whose loaded flag is 2 or -1 get 50 as their restore alpha, all
					// others 255.
					int alpha = adapter.grid.getLoadedFlag(position) != 2 && adapter.grid.getLoadedFlag(position) != -1 ? 255 : 50;
					v.setBackgroundResource(R.drawable.back_yellow);
					if (v instanceof RelativeLayout) {
						ImageView img = (ImageView) ((RelativeLayout) v).getChildAt(0);
						// A selected image is dimmed to 125 while selected.
						img.setImageAlpha(125);
					}
					// Stored as RowHolder.column. updateButtons treats -1 as a blank slot and
					// then hides the mass-update button.
					int originalPosition = adapter.grid.getLoadedFlag(position);
					this.selectedCoins.put(position + "|" + pageNumber, new RowHolder(verse, alpha, v, originalPosition));
				} else {
					RowHolder h = this.selectedCoins.remove(position + "|" + pageNumber);
					if (h != null) {
						h.view.setBackgroundResource((h.view instanceof RelativeLayout) ? R.drawable.shadow3d_img : R.drawable.shadow3d_txt);

						if (h.view instanceof RelativeLayout) {
							ImageView img = (ImageView) ((RelativeLayout) h.view).getChildAt(0);
							img.setImageAlpha(h.position);
						}
					}
				}
			} else {
				// In move mode a tap on an unselected cell is a target; it must be empty,
				// otherwise the selection is dropped with a tooltip.
				if (this.selectedCoins.get(position + "|" + pageNumber) == null) {
					Verse clicked = (Verse) p.getItemAtPosition(position);
					if (clicked.rowId > 0) {
						TooltipUtility.showTooltip(this, this.getText(R.string.alert_select_empty_pos),
								5000L);
						this.resetCoinSelection();
						return;
					}

					// The move runs only with exactly one item selected; otherwise the tap does
					// nothing.
					if (this.selectedCoins.keySet().size() == 1) {
						// Row and column come from the flat position; with 4 columns, position 9
						// gives row 2, column 1, so subCode 3 and variantCode 2 (right-to-left: 4
						// - 1 = 3).
						int rowInPage = position / adapter.grid.cols;
						int columnNumber = (position - (rowInPage * adapter.grid.cols));

						RowHolder h = this.selectedCoins.values().toArray(new RowHolder[0])[0];

						Verse verse = h.item;
						// minorCode stores the page in reading order, converted from the pager
						// index.
						verse.minorCode = AppUtils.isLeftToRight() ? pageNumber : (pagerAdapter.getItemCount() - pageNumber - 1);
						verse.subCode = rowInPage + 1;
						verse.variantCode = AppUtils.isLeftToRight() ? columnNumber + 1 : (adapter.grid.cols - columnNumber);

						// The held item is changed in place and handed with its holder to the
						// background task.
						PostedTask updateTask = new PostedTask(this, h, verse);
						((ThreadPoolExecutor) AppState.executor.value).execute(updateTask);
					}
					// Returns before updateButtons, leaving the controls as they were.
					return;
				}

				// A tap on an already selected cell in move mode deselects it.
				RowHolder h = this.selectedCoins.remove(position + "|" + pageNumber);
				if (h != null) {
					h.view.setBackgroundResource((h.view instanceof RelativeLayout) ? R.drawable.shadow3d_img : R.drawable.shadow3d_txt);

					if (h.view instanceof RelativeLayout) {
						ImageView img = (ImageView) ((RelativeLayout) h.view).getChildAt(0);
						img.setImageAlpha(h.position);
					}
				}
			}

			this.updateButtons();
		} catch (Throwable err) {
			// Any failure while handling the tap is shown as a tooltip.
			TooltipUtility.showTooltip(this, this.getString(R.string.error_jpg_file, err.toString()),
					5000L);
		}
	}

	/**
	 * Implementation of the Activity.onCreate method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_page, R.layout.maschera_pagina, true);

		findViewById(R.id.btnConfigThumb).setOnClickListener(this);
		this.printButton = findViewById(R.id.btnPrint);
		this.printButton.setOnClickListener(this);
		frontSideCheck = findViewById(R.id.chkFoto);
		frontSideCheck.setOnClickListener(this);
		backSideCheck = findViewById(R.id.chkVerso);
		backSideCheck.setOnClickListener(this);
		this.massiveUpdateButton = findViewById(R.id.btnMassiveUpd);
		this.massiveUpdateButton.setOnClickListener(this);
		this.filterButton = findViewById(R.id.btnFiltro);
		this.filterButton.setOnClickListener(this);
		this.slideshowButton = findViewById(R.id.btnSlideshow);
		this.slideshowButton.setOnClickListener(this);
		this.threeDButton = findViewById(R.id.btn3D);
		this.threeDButton.setOnClickListener(this);
		this.coverImagesButton = findViewById(R.id.btnImgCopertine);
		this.coverImagesButton.setOnClickListener(this);
		findViewById(R.id.btnCurVol).setOnClickListener(this);

        volumeSpinner = findViewById(R.id.cboVolume);
		volumeSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnTouchListener(this);
        volumeSpinner.setOnTouchDownListener(this);
		moveCheck = findViewById(R.id.chkMove);

		viewPager = findViewById(R.id.viewflow);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
		// The pages are made again by the adapter switchView creates, so the pager keeps no state
		// (PageFragment drops a restored page).
		viewPager.setSaveEnabled(false);

		// Restores the page saved by onSaveInstanceState into the shared index read by switchView.
		if(savedInstanceState!=null) AppUtils.selectedTable = savedInstanceState.getInt("currPage");

		// chkFoto is saved as 1 or 2, so 0 means nothing was saved and the CHECKFOTOPAGINE setting
		// decides.
		if(savedInstanceState!=null && savedInstanceState.getInt("chkFoto")!=0)
		     frontSideCheck.setChecked(savedInstanceState.getInt("chkFoto")==1);
		else frontSideCheck.setChecked("1".equals(AppConfig.getSetting("CHECKFOTOPAGINE")));

		// The back-side check is offered only when pageCount is 2; otherwise it is hidden and
		// forced on.
		backSideCheck.setVisibility(AppState.pageCount == 2 ? View.VISIBLE : View.GONE);
		if (backSideCheck.getVisibility() == View.GONE)
			backSideCheck.setChecked(true);

		albumGrid = findViewById(R.id.grigliaAlbum);

		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a page after the first returns to the volume's first page; it leaves the screen
		// only when the grid is already shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentPosition() > 0) {
			AppUtils.selectedTable = 0;
			switchView(false);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && albumGrid.getVisibility() == View.GONE) {
			// va al tab degli album
			albumGrid.setVisibility(View.VISIBLE);
			coverImagesButton.setVisibility(View.VISIBLE);
			findViewById(R.id.tab_layout).setVisibility(View.GONE);
			findViewById(R.id.viewflow).setVisibility(View.GONE);
			frontSideCheck.setVisibility(View.GONE);
			backSideCheck.setVisibility(View.GONE);
			volumeSpinner.setVisibility(View.GONE);
			moveCheck.setVisibility(View.GONE);
			filterButton.setVisibility(View.GONE);
			threeDButton.setVisibility(View.GONE);
			printButton.setVisibility(View.GONE);
			slideshowButton.setVisibility(View.GONE);
			AppUtils.selectedGrid = 0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// No operations
	}

	/**
	 * Saves the current page and the state of the photo check
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currPage", this.getCurrentPosition());
		// Stored as 1 or 2 so that 0 can mean "not saved" on restore.
		outState.putInt("chkFoto", frontSideCheck.checked ? 1 : 2);
	}

	/**
	 * Implementation of the OnItemSelectedListener.onItemSelected method
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Only a touch-started change of the volume spinner reloads pages, from the first one.
		if (parent.getId() == R.id.cboVolume && spinnerTouched) {
            spinnerTouched = false;
			AppUtils.selectedTable = 0;
			switchView(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saving the reading-order page lets onStart and switchView reopen the same page.
		AppUtils.selectedTable = this.getCurrentPosition();
	}

	/**
	 * Implementation of the Activity.onStart method
	 */
	@Override
	public void onStart() {
		super.onStart();

		List<Book> books = AppConfig.materialRules;
		// The spinner is refilled on every start from AppConfig.materialRules.
		volumeSpinner.setAdapter(new CountrySpinnerAdapter(this, books));

		//imposto il volume da cui partire
		Bundle extras = this.getIntent().getExtras();
		// A "moneta" extra with nonzero majorCode and minorCode overrides the "volume" extra and
		// also sets the page.
		if (extras != null) {
			if (extras.containsKey("volume")) AppUtils.selectedGrid = extras.getInt("volume");
			if (extras.containsKey("moneta")) {
				Verse v = (Verse) extras.getSerializable("moneta");
				if (v != null && v.majorCode != 0 && v.minorCode != 0) {
					AppUtils.selectedGrid = v.majorCode;
					AppUtils.selectedTable = v.minorCode;
				}
			}
		}

		//posizionamento sul volume e sul pager
		for (int i = volumeSpinner.getCount() - 1; i >= 0; i--) {
			if (((Book) volumeSpinner.getItemAtPosition(i)).bookNumber == AppUtils.selectedGrid) {
                volumeSpinner.setSelection(i);
				break;
			}
		}
		backSideCheck.setChecked(AppUtils.volumeFlag);

		//imposto il numero di colonne e la dimensione dell'album
		int items = books.size();
		// Available width is the display width minus the side menu and 20dp of margin.
		int width = AppUtils.getDisplaySize(this).x - this.getSideMenuWidth() - (int) AppUtils.dpToFloat(this, 20);
		String alParam = AppConfig.getSetting("CONFIG_BOOKCOVER");
		// Without the setting, three columns in portrait and five in landscape are used.
		if(alParam == null) alParam="3|5";
		String[] s = alParam.split("\\|");
		int numCols = Integer.parseInt(AppUtils.isPortrait(this) ? s[0] : s[1]);
		int textSizeOffset = 0;
		// Optional third and fourth parts give a text size per orientation; the offset is that
		// size minus 20, e.g. "3|5|24|22" in portrait gives 4, and a missing part leaves 0.
		try { textSizeOffset = Integer.parseInt(AppUtils.isPortrait(this) ? s[2] : s[3]) - 20; } catch(Exception ignored) {}
		// Each cell is square, width divided by the column count.
		albumGrid.setAdapter(bookAdapter = new BookGridAdapter(width/numCols, items, textSizeOffset));

		albumGrid.setBackgroundResource(R.drawable.book);
		albumGrid.setNumColumns(numCols);
		// Opens the grid when no volume is selected, otherwise the pages.
		this.switchView(AppUtils.selectedGrid == DEFAULT_VALUE);
	}

	/**
	 * Returns the page currently shown on screen
	 *
	 * @return int
	 */
	public int getCurrentPosition() {
		// Converts the pager index into reading order, mirroring it right-to-left; pagerAdapter
		// must already exist.
		return (AppUtils.isLeftToRight() ? viewPager.getCurrentItem() : (pagerAdapter.getItemCount() - viewPager.getCurrentItem() - 1));
	}

	/**
	 * Enabled or disabled the controls on the main screen
	 */
	public final void updateButtons() {
		// Move mode is available only for an editable collection with exactly one item selected;
		// otherwise it is switched off.
		if (AppConfig.isReadOnly() || this.selectedCoins.size() != 1) {
			moveCheck.setChecked(false);
		}
		moveCheck.setVisibility((!AppConfig.isReadOnly() && this.selectedCoins.size() == 1 ? View.VISIBLE : View.GONE));
		
		boolean blank = false;
		for (RowHolder h : this.selectedCoins.values()) {
			// A column of -1 marks a blank slot, which blocks mass update.
			if (h.column == -1) {
				blank = true;
				break;
			}
		}
		// Mass update needs an editable collection and at least two selected items, none blank.
		massiveUpdateButton.setVisibility((AppConfig.isReadOnly() || this.selectedCoins.size() < 2 || blank ? View.GONE : View.VISIBLE));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A click is reported on finger release; returning false lets the spinner still handle
			// the touch.
			v.performClick();
		}
		return false;
	}

    @Override
    public void onTouchDown(View v) {
        // Marks the next spinner selection as user-made for onItemSelected.
        spinnerTouched = true;
    }


    /**
     * Adapter class to manage the book grid
     */
    public class BookGridAdapter extends BaseAdapter implements View.OnClickListener {

    	public static final int ZERO = 0;
    	/**
    	 * Equals the size of AppConfig.materialRules when onStart built the adapter.
    	 */
    	public final int count;
    	public final AbsListView.LayoutParams itemLayoutParams;
    	public boolean coverMode;
    	public final int textSizeOffset;

        public BookGridAdapter(int size, int count, int textOffset) {
            this.count = count;
            this.itemLayoutParams = new AbsListView.LayoutParams(size, size);
            coverMode = false;
            textSizeOffset = textOffset;
        }

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position; getView reads the book itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// if it's not recycled, initialize some attributes
			if (convertView == null) {
		        LayoutInflater vi = (LayoutInflater) MascheraPagina.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = vi.inflate(R.layout.grid_book, parent, false);
				convertView.setOnClickListener(this);
				convertView.findViewById(R.id.btnImg).setOnClickListener(this);
				convertView.findViewById(R.id.btnDelImg).setOnClickListener(this);
				MyLabel label = convertView.findViewById(R.id.txtNome);
				// Text size in pixels is the smallest text dimension plus the offset converted
				// from dp.
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						  MascheraPagina.this.getResources().getDimension(R.dimen.smallest_textsize) + AppUtils.dpToFloat(MascheraPagina.this, this.textSizeOffset));
			}
			
			// Looks up the book by position in the same list whose size gave count.
			Book book = AppConfig.materialRules.get(position);

			// Tags tell onClick which view was tapped: the row carries the book number under
			// layConfCoinFront, the image button under layConfCoinRear, the delete button under
			// layConfCoinWRear.
			convertView.setTag(R.id.layConfCoinFront, (book.bookNumber + ""));
			convertView.setBackgroundResource(R.drawable.black_and_white_borders);
			((MyLabel) convertView.findViewById(R.id.txtNome)).setText(book.title);
			convertView.findViewById(R.id.txtColore).setBackground(AppUtils.getSpinnerDrawable(book.chapterCount, book.verseCount));
			ImageView imgView = convertView.findViewById(R.id.image);
            ImageUtils.buildBytesRequest(MascheraPagina.this, book.icon).into(imgView);
            
            MyButton imgButton = convertView.findViewById(R.id.btnImg);
            MyButton delButton = convertView.findViewById(R.id.btnDelImg);
    		imgButton.setTag(R.id.layConfCoinRear, book.bookNumber + "");
    		// The image button also carries its ImageView so the current picture can be passed on.
    		imgButton.setTag(R.id.btn1, imgView);
            // Visibility is reapplied on every bind so recycled rows follow coverMode.
            imgButton.setVisibility(coverMode ? View.VISIBLE : View.GONE);
            delButton.setTag(R.id.layConfCoinWRear, book.bookNumber + "");
            delButton.setTag(R.id.layConfCoinWFront, convertView.findViewById(R.id.image));
    		delButton.setVisibility(coverMode ? View.VISIBLE : View.GONE);

			convertView.setLayoutParams(itemLayoutParams);
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Tapping a row selects the matching volume and calls switchView directly, since
			// onItemSelected acts only after a spinner touch.
			if (v.getTag(R.id.layConfCoinFront) != null) {
				int volumeNumber = Integer.parseInt(v.getTag(R.id.layConfCoinFront).toString());
				for (int i = volumeSpinner.getCount() - 1; i >= 0; i--) {
					if (((Book)volumeSpinner.getItemAtPosition(i)).bookNumber == volumeNumber) {
                        volumeSpinner.setSelection(i);
						MascheraPagina.this.switchView(false);
						return;
					}
				}
			} else if (v.getTag(R.id.layConfCoinRear) != null) {
				// Starts photo capture with the current cover as JPEG bytes, type "BOOK" and the
				// book number as id.
				MascheraAcquisizioneFoto.start(MascheraPagina.this, resultLauncher, null, ImageUtils.toJpegBytes((ImageView) v.getTag(R.id.btn1)), "BOOK", Long.parseLong((String) v.getTag(R.id.layConfCoinRear)));
			} else if (v.getTag(R.id.layConfCoinWRear) != null) {
				// Deleting a cover asks for confirmation first; the handler receives the tapped
				// button and its tags.
				new AlertDialog.Builder(MascheraPagina.this)
					.setTitle(R.string.confirm)
					.setMessage(R.string.confirm_delete_picture)
					.setPositiveButton(R.string.ok, new DialogClickHandler(v))
					.setNegativeButton(R.string.cancel, null)
					.show();
			}
		}
    }
}
