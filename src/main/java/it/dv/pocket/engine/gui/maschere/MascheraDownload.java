/*
 * Drives a screen for browsing items from an external catalog, filtering them and bringing
 * selected ones into the local collection. The user picks a site, an external country and, in some
 * modes, a local country. Each selection or button either changes the table directly or queues
 * background work through viewModel.screenLayout. Queued work records a pendingAction code, and
 * clearConsultation later reads that code to refill combos, rebuild the table, open detail or
 * picture dialogs, or finish with a result. Multi-download adds a positions dialog that maps
 * chosen items to free slots before startDownload hands its sort and blank-slot settings to
 * AbstractDownloadTask.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.DismissClickListener;
import app.actions.DownloadDialogListener;
import app.actions.DownloadOkListener;
import app.actions.DownloadPositionsDialogListener;
import app.core.WireReader;
import app.filter.TabOrCancelClickListener;
import app.grid.Annotation;
import app.model.Book;
import app.model.Book2;
import app.model.Reference2;
import app.model.Verse;
import app.tasks2.ResultRouter;
import app.tasks2.LoadPhotoTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ClickHandler;
import app.util.CountryListAdapter;
import app.util.CountrySpinnerAdapter;
import app.util.Defaults;
import app.util.GridUtils;
import app.util.TintedListAdapter;
import adapter.DownloadTableAdapter;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraDownload extends BasicMenuActivity 
									implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, MySpinner.OnTouchDownListener {

	public static final int DEFAULT_MODE = 0;

	/**
	 * External-catalog country list; position 0 is treated throughout as "no country chosen".
	 */
	public MySpinner cboNazioneExt;
	/**
	 * Local collection country; hidden unless a mode-3 selection cannot be matched automatically.
	 */
	public MySpinner cboNazione;
	public MySpinner cboSito;
	public ImageButton btnLogin;
	public ImageButton btnDownload;
	public ImageButton btnSelectAll;
	public ImageButton btnDeselectAll;
	public EditText txtValore;
	public EditText txtKm;
	public EditText txtAnnoDa;
	public EditText txtAnnoA;
	public MySpinner cboSet;
	public MySpinner cboTema;
	public TableFixHeaders tableView;
	/**
	 * Passed to MascheraExtDetail as the "posizione" extra when clearConsultation handles codes 3
	 * and 5.
	 */
	public int selectedPosition;
	/**
	 * Set on the first touch-down of each combo and never cleared, so selection callbacks before
	 * any touch (the programmatic ones in onCreate) do not reset filters.
	 */
	public boolean touchedExtCombo;
	public boolean touchedSitoCombo;
	/**
	 * Code read by clearConsultation to decide what to do once queued work ends: 1 refills the
	 * external combo, 2 and 8 rebuild the table, 3/5 open item detail, 4 shows the picture dialog,
	 * 6 and 7 finish.
	 */
	public int pendingAction;
	
	public int loginState = 0; // 0=Off, 1=Have, 2=Want, 3=Swap
	public ImageButton btnConfigColnect;
	/**
	 * Derived in onCreate from the helpRes extra: 1 for the external list help, 2 for the picture
	 * download help, 3 otherwise. Mode 3 shows the download and select buttons and hides the
	 * favourites button.
	 */
	public int mode;
	public Dialog pictureDialog;
	public Dialog positionsDialog = null;
	/**
	 * Child 0 is skipped when rows are read; each later row holds a room spinner, start button,
	 * end button and delete button, in that order, as built by addPositionRow.
	 */
	public TableLayout positionsTable;
	/**
	 * Held so the delete confirmation listener knows which row to remove.
	 */
	public TableRow rowToDelete = null;
	/**
	 * Held so the position result for request 117 or 118 can be written back to this row's start
	 * or end button.
	 */
	public TableRow rowToEdit = null;
	
	public ActivityResultLauncher<Intent> resultLauncher;

	@Override
	public void clearConsultation() {
		super.clearConsultation();
		// Each case consumes the code set by the handler that queued the work; an unknown code
		// does nothing.
		switch (pendingAction) {
			case 1:
				//create initial values for ComboBoxes
				cboNazioneExt.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, 
						isColnect() ? AppState.app.favoriteItems : AppState.app.catalogItems));
				// Reselects the external country now that the combo has data, which may queue
				// further work and set pendingAction to 2.
				selectExtCountry();
				break;
			case 2:
				List<Verse> items = AbstractDownloadTask.currentItems;
				String code = "";
				// Only the Colnect path passes a catalog key, so populateTable refreshes the set
				// and theme combos; otherwise an empty key gives them empty lists.
				if (isColnect())
					code = ((Book2)cboNazioneExt.getSelectedItem()).sortKey;
				populateTable(items, code, 1);
				break;
			case 3:	
			case 5:	
				Verse item = AppState.app.selectedItem;
				Book2 currentRoom = (Book2) (cboNazione.getSelectedItem());
				// Marks the item with a fixed row id and links it to the local country chosen in
				// cboNazione before the detail screen opens.
				item.rowId = 9223372036854775806L;
				item.project = currentRoom;
				
				if (!AppState.initialized) {
					// Takes the first bookmark whose range covers the item's chapterNumber; a
					// pageNumber of 0 leaves the range open-ended. Example: chapter 1990 and
					// pageNumber 0 match chapterNumber 1995, but nothing matches when
					// chapterNumber is 0.
					for (Reference2 bookmark : currentRoom.bookmarks) {
						if (item.chapterNumber > 0 && bookmark.chapter <= item.chapterNumber &&
								(bookmark.pageNumber >= item.chapterNumber || bookmark.pageNumber == 0)) {
							item.descriptionId = bookmark.volume;
							item.code = bookmark.note;
							break;
						}
					}
				} else {
					// In this branch the range check uses yearFrom and yearTo instead of
					// chapterNumber, and it is skipped when both are zero.
					if (item.yearFrom > 0 || item.yearTo > 0)
						for (Reference2 bookmark : currentRoom.bookmarks) {
							if (bookmark.chapter <= item.yearFrom && (bookmark.pageNumber >= item.yearTo || bookmark.pageNumber == 0)) {
								item.descriptionId = bookmark.volume;
								item.code = bookmark.note;
								break;
							}
						}
				}
				
				Intent di = new Intent(this, MascheraExtDetail.class);
				di.putExtra("posizione", selectedPosition);
				// Recorded before launching so the result handling can tell which screen returned.
				savedState = 122;
				resultLauncher.launch(di);
				break;
			case 4:	
				LayoutInflater inflater = getLayoutInflater();
				int layout = R.layout.maschera_dialog_download;
				View layoutView = inflater.inflate(layout, null);
				
				// calculate optimal image scale factor according to display size
				float imageScale;
				// The scale fits the bitmap to 80% of the display's width in portrait or its
				// height in landscape. Example: width 1080 and a 540-pixel bitmap give 1080 * 0.8
				// / 540 = 1.6.
				int originalWidth = AbstractDownloadTask.loadedBitmap.getWidth();
				if (AppUtils.isPortrait(this)) {
					imageScale = AppUtils.getDisplaySize(this).x * 0.8f / originalWidth;
				} else {
					imageScale = AppUtils.getDisplaySize(this).y * 0.8f / originalWidth;
				}
				final Matrix matrix = new Matrix();
				matrix.postScale(imageScale, imageScale);
				ImageView imageView = (ImageView) layoutView.findViewById(R.id.imgFoto);
				// Builds a scaled copy with filtering; the source bitmap in AbstractDownloadTask
				// is left unchanged.
				imageView.setImageBitmap(Bitmap.createBitmap(AbstractDownloadTask.loadedBitmap, 0, 0, originalWidth, AbstractDownloadTask.loadedBitmap.getHeight(), matrix, true));
				((MyLabel) layoutView.findViewById(R.id.lblConfirm)).setText(AppUtils.resolveAppStrings(this, getString(R.string.confirm_download_picture)));
				layoutView.findViewById(R.id.btnDownAnnulla).setOnClickListener(new TabOrCancelClickListener(this));
				layoutView.findViewById(R.id.btnDownOK).setOnClickListener(new DownloadOkListener(this));
				pictureDialog = new Dialog(this);
				pictureDialog.setContentView(layoutView);
				pictureDialog.show();
				break;
			case 7:	
				Intent intent = new Intent();
				// Result code 1 tells the caller that the download ran; code 6 below finishes
				// without setting a result.
				this.setResult(1, intent);
				finish();
				break;
			case 6:	
				finish();
				break;
			case 8:	
				// A null catalog key keeps the current set and theme combos, so a filter run does
				// not reset their choices.
				populateTable(AbstractDownloadTask.currentItems, null, 1);
				break;
		}
	}

	/**
	 * Checks whether any pinned item still needs a position before downloading. If so, the user is
	 * asked whether to choose positions; otherwise the download starts at once with no blanks,
	 * sort mode -2 and sortDirection true.
	 */
	public final void confirmDownload() {
		boolean allUnpositioned = false;
		outer:
		for (Verse catalog : AbstractDownloadTask.currentItems) {
			// Only pinned items count; unpinned ones are ignored even if they lack annotations.
			if (catalog.pinned) {
				List<Annotation> references = catalog.annotations;
				if (references != null) {
					for (Annotation reference : references)
						if (reference.hasBlankPosition()) {
							// The flag becomes true on the first pinned item with a blank-position
							// annotation or with no annotation list at all; both breaks leave the
							// outer loop.
							allUnpositioned = true;
							break outer;
						}
				} else {
					allUnpositioned = true;
					break;
				}
			}
		}
		
		if (allUnpositioned) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(AppUtils.resolveAppStrings(this, getString(R.string.config_import_with_positions)))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new DownloadPositionsDialogListener(this, 1))
					.setNegativeButton(getString(R.string.no), new DownloadDialogListener(this, 1));
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			startDownload(null, -2, true);
		}
	}

	@Override
	public void onClick(View target) {

		if (target.getId() == R.id.btnConfig) {
			
			MascheraDialogConfigTable.launch(this, resultLauncher, "CONFIG_TABLE_DOWNLOAD_COINS", 114);
			
		} else if (target.getId() == R.id.btnConfigColnect) {
			
			WireReader.startActivityForResultWithZoom(MascheraDialogConfigColnect.class, null, this, resultLauncher, 126);
			
		} else if (target.getId() == R.id.btnAnnulla) {
			
			finish();
			
		} else if (target.getId() == R.id.btnPreferiti) {
			
			// Looks the selected local country up again in AppState.app.countries, so the change
			// lands on the shared object rather than on the spinner's item.
			Book2 currentRoom = GridUtils.findRoomByName(((Book2) (cboNazione.getSelectedItem())).sortKey, AppState.app.countries);
			// Stores the chosen external country on the local one (title for Colnect, description
			// otherwise), which is the same field selectExtCountry later matches on.
			if (isColnect())
				currentRoom.publisher = ((Book2)cboNazioneExt.getSelectedItem()).title;
			else
				currentRoom.description = ((Book2)cboNazioneExt.getSelectedItem()).description;
			((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(this, currentRoom));
			
		} else if (target.getId() == R.id.btnSelezioneMultipla) {
			
			// Toggles multi-selection: the download, select-all and deselect-all buttons are
			// always shown or hidden together.
			if (btnDownload.getVisibility() == View.GONE) {
				btnDownload.setVisibility(View.VISIBLE);
				btnSelectAll.setVisibility(View.VISIBLE);
				btnDeselectAll.setVisibility(View.VISIBLE);
			} else {
				btnDownload.setVisibility(View.GONE);
				btnSelectAll.setVisibility(View.GONE);
				btnDeselectAll.setVisibility(View.GONE);
			}
			if (tableView.getAdapter() != null) {
				DownloadTableAdapter adapter = (DownloadTableAdapter) tableView.getAdapter();
				// Leaving multi-selection clears the pin, copy count and annotations of the
				// visible rows so no stale choice survives into a later download.
				if (btnDownload.getVisibility() == View.GONE)
					for (Verse catalog : adapter.rows) {
						catalog.pinned = false;
						catalog.issueIndex = 0;
						catalog.annotations = null;
					}
				adapter = (DownloadTableAdapter) tableView.getAdapter();
				// The table is rebuilt rather than refreshed because the adapter takes the
				// multi-select flag only when it is constructed; the previous sort column is kept.
				populateTable(adapter.rows, null, adapter.sortColumn);
			}
			
		} else if (target.getId() == R.id.btnClosePositions) {
			
			positionsDialog.dismiss();
			
		} else if (target.getId() == R.id.btnOkPositions) {
			
			int sortMode = ((MySpinner) positionsDialog.findViewById(R.id.cboTipoOrdinamento)).getSelectedItemPosition();
			// The check button means the reverse order, so it is inverted before being passed as
			// sortDirection.
			boolean sortDirection = !((MyCheckButton) positionsDialog.findViewById(R.id.chkVersoOrdinamento)).checked;
			positionsDialog.dismiss();
			
			ArrayList<int[]> fillInBlanks = new ArrayList<int[]>();
			// Each position row adds the slots between its start and end buttons for its chosen
			// room to one list, which becomes AbstractDownloadTask.blanks.
			for (int i = 1; i < positionsTable.getChildCount(); i++) {
				TableRow row = (TableRow) positionsTable.getChildAt(i);
				GridUtils.addPositionsInRange(fillInBlanks, ((Book)((MySpinner)row.getChildAt(0)).getSelectedItem()), 
					AppUtils.getButtonTrimmed((MyTextButton) row.getChildAt(1)), AppUtils.getButtonTrimmed((MyTextButton) row.getChildAt(2)));
			}
			startDownload(fillInBlanks, sortMode, sortDirection);
			
		} else if (target.getId() == R.id.btnAddPositions) {

			addPositionRow();
			
		} else if (target.getId() == R.id.btnFiltro) {
			
			List<Verse> items;
			
			if (isColnect()) {
				// Colnect filtering runs in the background; the list order (country key, year
				// from, year to, set, theme, login state, value, km) is what filter 11 receives.
				// An unset set or theme becomes an empty string.
				ArrayList<String> data = new ArrayList<String>();
				data.add(((Book2)cboNazioneExt.getSelectedItem()).sortKey);
				data.add(AppUtils.getTextViewTrimmed(txtAnnoDa));
				data.add(AppUtils.getTextViewTrimmed(txtAnnoA));
				data.add((cboSet.getSelectedItem() == null) ? "" : ((Reference2)cboSet.getSelectedItem()).note);
				data.add((cboTema.getSelectedItem() == null) ? "" : ((Reference2)cboTema.getSelectedItem()).note);
				data.add("" + loginState);
				data.add(AppUtils.getTextViewTrimmed(txtValore));
				data.add(AppUtils.getTextViewTrimmed(txtKm));
				viewModel.screenLayout = AppState.app.createFilter(this, 11, true, data);
				// Code 8 rebuilds the table from the new results without touching the set and
				// theme combos.
				pendingAction = 8;
				return;
			} else {
				String value = AppUtils.getTextViewTrimmed(txtValore).toUpperCase(Locale.getDefault());
				String km = AppUtils.getTextViewTrimmed(txtKm).toUpperCase(Locale.getDefault());
				// Local filtering is an uppercase substring match on label (value) and description
				// (km), and both must match when both are given. Example: value "EU" keeps label
				// "Euro coin"; with both fields empty every item is kept.
				boolean filterByValue = value.length() > 0;
				boolean filterByKm = km.length() > 0;
				if (filterByValue || filterByKm) {
					items = new ArrayList<Verse>();
					for (Verse catalog : AbstractDownloadTask.currentItems) {
						if ((!filterByValue || catalog.label.toUpperCase(Locale.getDefault()).contains(value)) &&
							(!filterByKm || catalog.description.toUpperCase(Locale.getDefault()).contains(km))) {
							items.add(catalog);
						}
					}
				} else {
					items = AbstractDownloadTask.currentItems;
				}
			}
			
			populateTable(items, null, 1);
			
		} else if (target.getId() == R.id.btnResetFiltro) {
			
			// Login state goes back to 0 together with the text fields and combo selections, so
			// the saved state and the UI agree after a reset.
			setLoginState(0);
			txtValore.setText("");
			txtKm.setText("");
			txtAnnoDa.setText("");
			txtAnnoA.setText("");
			cboSet.setSelection(0);
			cboTema.setSelection(0);
			List<Verse> items;
				
			if (isColnect()) {
				ArrayList<String> data = new ArrayList<String>();
				data.add(((Book2)cboNazioneExt.getSelectedItem()).sortKey);
				// Reloads the country's full list without filters; code 2 also refreshes the set
				// and theme combos.
				viewModel.screenLayout = AppState.app.createFilter(this, 11, false, data);
				pendingAction = 2;
				return;
			} else {
				items = AbstractDownloadTask.currentItems;
			}

			populateTable(items, null, 1);
			
		} else if (target.getId() == R.id.btnLogin) {
			
			// Cycles 0 to 1 to 2 to 3 and back to 0, and each state has its own icon.
			setLoginState((loginState < 3) ? loginState + 1 : 0);
			
		} else if (target.getId() == R.id.btnDownload) {
			
			if (tableView.getAdapter() != null && tableView.getAdapter().getRowCount() != 0) {
				boolean toDownload = false;
				// Scans every loaded item, not only the rows left by a filter, so a pin hidden by
				// filtering still allows the download.
				for (Verse catalog : AbstractDownloadTask.currentItems)
					if (catalog.pinned) {
						toDownload = true;
						break;
					}
				
				if (!toDownload)
					return;
				
				// With no single external country chosen, a confirmation is shown and ClickHandler
				// handles the positive answer; confirmDownload is not called on this path.
				if (cboNazioneExt.getSelectedItemPosition() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.confirm_multiple_download_different_countries)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new ClickHandler(this))
							.setNegativeButton(getString(R.string.no), DismissClickListener.INSTANCE);
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				
				confirmDownload();
			}
			
		} else if (target.getId() == R.id.btnSelectAll || target.getId() == R.id.btnDeselectAll) {
			
			if (tableView.getAdapter() != null && tableView.getAdapter().getRowCount() != 0) {
				// Only the rows in the current adapter are touched. Selecting an item lifts
				// copies from 0 to 1 and keeps any other value; deselecting resets it and
				// drops annotations.
				for (Verse catalog : ((DownloadTableAdapter) tableView.getAdapter()).rows) {
					catalog.pinned = (target.getId() == R.id.btnSelectAll);
					if (!catalog.pinned) {
						catalog.issueIndex = 0;
						catalog.annotations = null;
					} else if (catalog.issueIndex == 0) {
						catalog.issueIndex = 1;
					}				
				}
				((DownloadTableAdapter) tableView.getAdapter()).observable.notifyChanged();
			}
			
		} else if ("DELETE_BUTTON".equals(target.getTag())) {
			
			// The button's parent is the position row, which the delete confirmation listener
			// removes.
			rowToDelete = (TableRow) target.getParent();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_delete_item)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new DownloadPositionsDialogListener(this, 0))
					.setNegativeButton(getString(R.string.no), new DownloadDialogListener(this, 0));
			AlertDialog alert = builder.create();
			alert.show();

		} else if ("START_POSITION_BUTTON".equals(target.getTag()) || "END_POSITION_BUTTON".equals(target.getTag())) {
			
			rowToEdit = (TableRow) target.getParent();
			// Request code 117 is for the start button and 118 for the end button; the current
			// button text is the initial value, and mode 3 is passed as a flag.
			MascheraDialogPosizione.launch(this, resultLauncher, AppUtils.getButtonTrimmed((MyTextButton) target), "", false, 
					mode == 3, null, "START_POSITION_BUTTON".equals(target.getTag()) ? 117 : 118);
			
		} 
	}

	/**
	 * Adds a row to the positions table, preselecting the first room from AppConfig.materialRules
	 * that no row uses yet and that still has a free spot. If there is none, the spinner keeps its
	 * default item.
	 */
	public final void addPositionRow() {
		// Rooms already chosen in existing rows, identified by bookNumber, so two rows do not
		// start on the same room.
		HashSet<Integer> positions = new HashSet<Integer>(); 
		for (int i = 1; i < positionsTable.getChildCount(); i++) {
			MySpinner cbo = (MySpinner)((TableRow) positionsTable.getChildAt(i)).getChildAt(0);
			positions.add(((Book)cbo.getSelectedItem()).bookNumber);
		}

		Book firstFreeCounter = null;
		for (Book room : AppConfig.materialRules) {
			if (!positions.contains(room.bookNumber) && GridUtils.findFirstFreeSpot(room) != null) {
				firstFreeCounter = room;
				break;
			}
		}
		
		TableRow newRow = createRow();
	
		// add cboRoom
		final MySpinner cboRoom = new MySpinner(this);
		final CountrySpinnerAdapter spinnerDataProvider = new CountrySpinnerAdapter(this, AppConfig.materialRules);
		cboRoom.setAdapter(spinnerDataProvider);
		newRow.addView(cboRoom);
		cboRoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// fills the start and end buttons with the free positions of the chosen room
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Fills the start button with the first free spot and the end button with the
				// last; with no free spot they fall back to "n 1 1 1" and "n 0 0 0", where n is
				// the room's book number.
				Book selectedRoom = (Book) arg0.getSelectedItem();
				int[] firstPosition = GridUtils.findFirstFreeSpot(selectedRoom);
				// The selected view's parent is the spinner and its parent is the row, so children
				// 1 and 2 are this row's start and end buttons.
				final Button btnIniziale = ((MyTextButton) ((TableRow) arg1.getParent().getParent()).getChildAt(1));
				btnIniziale.setText(Book.formatFourValues(selectedRoom.bookNumber,
						firstPosition == null ? 1 : firstPosition[0], firstPosition == null ? 1 : firstPosition[1], 
						firstPosition == null ? 1 : firstPosition[2]));
				// The last free spot is looked up only when a first one exists.
				int[] lastPosition = (firstPosition != null) ? GridUtils.findLastFreeSpot(selectedRoom) : null;
				final Button btnFinale = ((MyTextButton) ((TableRow) arg1.getParent().getParent()).getChildAt(2));
				btnFinale.setText(Book.formatFourValues(selectedRoom.bookNumber,
						lastPosition == null ? 0 : lastPosition[0], lastPosition == null ? 0 : lastPosition[1], 
						lastPosition == null ? 0 : lastPosition[2]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// add btnIniziale
		final Button btnIniziale = new MyTextButton(this);
		btnIniziale.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingHorizontal, AppUtils.paddingHorizontal, AppUtils.paddingHorizontal);		
		btnIniziale.setOnClickListener(this);
		btnIniziale.setTag("START_POSITION_BUTTON");
		// Placeholder texts, replaced when the spinner reports its selection.
		btnIniziale.setText("1 1 1 1");
		newRow.addView(btnIniziale);
		// add btnFinale
		final Button btnFinale = new MyTextButton(this);
		btnFinale.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingHorizontal, AppUtils.paddingHorizontal, AppUtils.paddingHorizontal);
		btnFinale.setOnClickListener(this);
		btnFinale.setTag("END_POSITION_BUTTON");
		btnFinale.setText("1 0 0 0");
		newRow.addView(btnFinale);
		// add btnDelete
		newRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, this, "DELETE_BUTTON", R.string.remove));
		// set the default selection
		if (firstFreeCounter != null) {
			// Searches from the end for the adapter index whose bookNumber matches the chosen
			// room; setting it triggers the listener above, which fills the buttons.
			for (int i = spinnerDataProvider.getCount() - 1; i >= 0; i--) {
				Book current = spinnerDataProvider.getItem(i);
				if (current != null && current.bookNumber == firstFreeCounter.bookNumber) {
					cboRoom.setSelection(i);
					break;
				}
			}
		}
		positionsTable.addView(newRow, AppUtils.tableLayoutParams);
	}

	/**
	 * Resets the external combo to position 0, then, outside mode 3, selects the entry tied to the
	 * current local country. A match queues loading of that country's items; no match leaves an
	 * empty table.
	 */
	public final void selectExtCountry() {
		cboNazioneExt.setSelection(0);
		if (mode != 3) {
			Book2 currentRoom = (Book2) (cboNazione.getSelectedItem());
			if (isColnect()) {
				String publisher = currentRoom.publisher;
				// Scans from the end, so if several entries share the publisher the one with the
				// highest index wins.
				for (int j = cboNazioneExt.getCount() - 1; j >= 0; j--) {
					if (((Book2)cboNazioneExt.getItemAtPosition(j)).title.equals(publisher)) {
						cboNazioneExt.setSelection(j);
						break;
					}
				}
			} else {
				String description = currentRoom.description;
				for (int j = cboNazioneExt.getCount() - 1; j >= 0; j--) {
					if (((Book2)cboNazioneExt.getItemAtPosition(j)).description.equals(description)) {
						cboNazioneExt.setSelection(j);
						break;
					}
				}
			}
			// Position 0 means no match was found, because the scan never selects index 0 when
			// nothing matches.
			if (cboNazioneExt.getSelectedItemPosition() > 0) {
				ArrayList<String> data = new ArrayList<String>();
				data.add(((Book2)cboNazioneExt.getSelectedItem()).sortKey);
				// Filter 11 loads Colnect items and filter 7 loads other catalogs; code 2 then
				// rebuilds the table.
				viewModel.screenLayout = AppState.app.createFilter(this, isColnect() ? 11 : 7, false, data);
				pendingAction = 2;
			} else {
				populateTable(new ArrayList<Verse>(), "", 1);
			}
		}
	}
	
	/**
	 * Stores the sort and blank-slot settings on AbstractDownloadTask before queuing, since the
	 * queued work reads them from there. A null blanks list means no positions were chosen.
	 */
	public final void startDownload(ArrayList<int[]> blanks, int sortMode, boolean sortDirection) {
		AbstractDownloadTask.sortMode = sortMode;
		AbstractDownloadTask.sortDirection = sortDirection;
		AbstractDownloadTask.blanks = blanks;
		
		ArrayList<String> data = new ArrayList<String>();
		data.add(((Book2)cboNazioneExt.getSelectedItem()).sortKey);
		data.add(((Book2)cboNazione.getSelectedItem()).sortKey);
		// Mode 3 uses filter 15 or 8 and then only finishes (code 6); other modes use 16 or 17 and
		// finish with result 1 (code 7).
		if (mode == 3) {
			viewModel.screenLayout = AppState.app.createFilter(this, 
					isColnect() ? 15 : 8, false, data);
			pendingAction = 6;
		} else {
			viewModel.screenLayout = AppState.app.createFilter(this, 
					isColnect() ? 16 : 17, false, data);
			pendingAction = 7;
		}
	}

	public final boolean isColnect() {
		// Compares the site spinner's text with "Colnect", ignoring case; every other site takes
		// the non-Colnect paths.
		return "Colnect".equalsIgnoreCase(cboSito.getSelectedItem().toString());
	}

	public final void setLoginState(int newState) {
		loginState = newState;
		// Any value other than 0, 1 or 2 shows the swap icon.
		switch (loginState) {
			case 1:
				btnLogin.setImageResource(R.drawable.ics_tool_user_have);
				break;
			case 2:
				btnLogin.setImageResource(R.drawable.ics_tool_user_wanted);
				break;
			case 0:
				btnLogin.setImageResource(R.drawable.ics_tool_user_off);
				break;
			default:
				btnLogin.setImageResource(R.drawable.ics_tool_user_swap);
		}
	}
	
	/**
	 * Shows or hides the Colnect-only controls: login, year range, set and theme.
	 */
	public final void setColnectVisibility(boolean visible) {
		btnLogin.setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblAnnoDa).setVisibility(visible ? View.VISIBLE : View.GONE);
		txtAnnoDa.setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblAnnoA).setVisibility(visible ? View.VISIBLE : View.GONE);
		txtAnnoA.setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblSet).setVisibility(visible ? View.VISIBLE : View.GONE);
		cboSet.setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblTema).setVisibility(visible ? View.VISIBLE : View.GONE);
		cboTema.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void populateTable(List<Verse> items, String filterByCatalog, int kind) {
		// A new adapter is built on each call, with multi-select on when the download button is
		// visible, so row state lives in the item list rather than in the adapter.
		tableView.setAdapter(new DownloadTableAdapter(this, items, btnDownload.getVisibility() == View.VISIBLE, kind, isColnect(), mode == 3));
		// A null list counts as zero rows, which disables the download and selection buttons.
		int totalItems = items == null ? 0 : items.size();
		((TextView) findViewById(R.id.txtTotTabella)).setText(String.valueOf(totalItems));
		AppUtils.setImageButtonEnabled(btnDownload, totalItems > 0);
		AppUtils.setImageButtonEnabled(btnSelectAll, totalItems > 0);
		AppUtils.setImageButtonEnabled(btnDeselectAll, totalItems > 0);
		// A null key leaves the set and theme combos as they are; an empty or unknown key gives
		// both empty lists, and a matching catalog fills them from its bookmarks and marks.
		if (filterByCatalog != null) {
			List<Book2> catalog = isColnect() ? AppState.app.favoriteItems : AppState.app.catalogItems;
			boolean done = false;
			for (Book2 catalogCombo : catalog) {
				if (catalogCombo.sortKey.equals(filterByCatalog)) {
					cboSet.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, catalogCombo.bookmarks));
					cboTema.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, catalogCombo.marks));
					done = true;
					break;
				}
			}
			if (!done) {
				cboSet.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, new ArrayList<Reference2>()));
				cboTema.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, new ArrayList<Reference2>()));
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Sets the layout up first, since every findViewById below depends on it.
		setupActivity(savedInstanceState, R.string.app_name, R.layout.maschera_download, false);

		Bundle bundle = this.getIntent().getExtras();
		// All controls are wired only when extras are present; the result launcher below is
		// registered in both cases.
		if (bundle != null) {
			this.helpResId = bundle.getInt("helpRes");
			if (this.helpResId == R.string.help_ext_list) {
				mode = 1;
			} else if (this.helpResId == R.string.help_download_picture) {
				mode = 2;
			} else {
				mode = 3;
			}
			
			findViewById(R.id.btnConfig).setOnClickListener(this);
			btnConfigColnect = (ImageButton) findViewById(R.id.btnConfigColnect);
			btnConfigColnect.setOnClickListener(this);
			findViewById(R.id.btnAnnulla).setOnClickListener(this);
			findViewById(R.id.btnFiltro).setOnClickListener(this);
			findViewById(R.id.btnResetFiltro).setOnClickListener(this);
			ImageButton btnPreferiti = (ImageButton) findViewById(R.id.btnPreferiti);
			btnPreferiti.setOnClickListener(this);
			btnPreferiti.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
			ImageButton btnSelezioneMultipla = (ImageButton) findViewById(R.id.btnSelezioneMultipla);
			btnSelezioneMultipla.setOnClickListener(this);
			btnSelezioneMultipla.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
			btnDownload = (ImageButton) findViewById(R.id.btnDownload);
			btnDownload.setOnClickListener(this);
			btnDownload.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
			btnSelectAll = (ImageButton) findViewById(R.id.btnSelectAll);
			btnSelectAll.setOnClickListener(this);
			btnSelectAll.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
			btnDeselectAll = (ImageButton) findViewById(R.id.btnDeselectAll);
			btnDeselectAll.setOnClickListener(this);
			btnDeselectAll.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
			cboSito = (MySpinner) findViewById(R.id.cboSito);
			cboSito.setOnItemSelectedListener(this);
			cboSito.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, AppState.app.getBackgroundNames(getBaseContext())));
			cboSito.setOnTouchListener(this);
			cboSito.setOnTouchDownListener(this);
			cboNazione = (MySpinner) findViewById(R.id.cboNazione);
			cboNazione.setAdapter(CountryListAdapter.create(this, false));
			cboNazioneExt = (MySpinner) findViewById(R.id.cboNazioneExt);
			cboNazioneExt.setOnItemSelectedListener(this);
			cboNazioneExt.setOnTouchListener(this);
			cboNazioneExt.setOnTouchDownListener(this);
			cboNazioneExt.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, new ArrayList<Book2>()));
			tableView = (TableFixHeaders) findViewById(R.id.tabella);
	
			btnLogin = (ImageButton) findViewById(R.id.btnLogin);
			btnLogin.setOnClickListener(this);
			// Login filtering is enabled only when Defaults.currentValue is non-empty.
			btnLogin.setEnabled(Defaults.currentValue.length() > 0);
			txtValore = (EditText) findViewById(R.id.txtValore);
			txtKm = (EditText) findViewById(R.id.txtKm);
			txtAnnoDa = (EditText) findViewById(R.id.txtAnnoDa);
			txtAnnoA = (EditText) findViewById(R.id.txtAnnoA);
	
			cboSet = (MySpinner) findViewById(R.id.cboSet);
			cboTema = (MySpinner) findViewById(R.id.cboTema);
			cboTema.setVisibility(View.GONE);
	
			touchedExtCombo = false;
			touchedSitoCombo = false;
			boolean isColnect = false;
			// A saved state restores the filter fields and multi-select visibility; a fresh start
			// instead preselects the local country passed by launch, matched on sortKey.
			if (savedInstanceState != null) {
				isColnect = savedInstanceState.getBoolean("selColnect");
				txtValore.setText(savedInstanceState.getString("valore"));
				txtKm.setText(savedInstanceState.getString("km"));
				txtAnnoDa.setText(savedInstanceState.getString("annoDa"));
				txtAnnoA.setText(savedInstanceState.getString("annoA"));
				setLoginState(savedInstanceState.getInt("login"));
				// -1 marks a combo that had no adapter when the state was saved.
				if (savedInstanceState.getInt("set") != -1) {
					cboSet.setSelection(savedInstanceState.getInt("set"));
				}
				if (savedInstanceState.getInt("tema") != -1) {
					cboTema.setSelection(savedInstanceState.getInt("tema"));
				}
				if (savedInstanceState.getBoolean("selMultipla")) {
					btnDownload.setVisibility(View.VISIBLE);
					btnSelectAll.setVisibility(View.VISIBLE);
					btnDeselectAll.setVisibility(View.VISIBLE);
				} else {
					btnDownload.setVisibility(View.GONE);
					btnSelectAll.setVisibility(View.GONE);
					btnDeselectAll.setVisibility(View.GONE);
				}
			} else {
				Book2 currentRoom = (Book2) bundle.getSerializable("nazione");
				if (currentRoom != null) {
					for (int i = cboNazione.getCount() - 1; i >= 0; i--) {
						if (((Book2)cboNazione.getItemAtPosition(i)).sortKey.equals(currentRoom.sortKey)) {
							cboNazione.setSelection(i);
							break;
						}
					}
				}
			}
			
			boolean restored = false;
			if (savedInstanceState != null) {
				// The table can be restored only if the list for the saved site is still in
				// memory; otherwise the fresh-start path below reloads it.
				if (isColnect ? (AppState.app.favoriteItems != null) : (AppState.app.catalogItems != null)) {
					restored = true;
					//restore adapter for cboNazioneExt
					cboNazioneExt.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, 
											 isColnect ? AppState.app.favoriteItems : AppState.app.catalogItems));
					String countryCodeCollection = savedInstanceState.getString("nazione");
					String countryCodeCatalog = savedInstanceState.getString("nazioneExt");
					cboNazione.setVisibility(savedInstanceState.getBoolean("cboNazioneVisible") ? View.VISIBLE : View.GONE);
					for (int i = cboNazione.getCount() - 1; i >= 0; i--) {
						if (((Book2)cboNazione.getItemAtPosition(i)).sortKey.equals(countryCodeCollection)) {
							cboNazione.setSelection(i);
							break;
						}
					}
					for (int i = cboNazioneExt.getCount() - 1; i >= 0; i--) {
						if (((Book2)cboNazioneExt.getItemAtPosition(i)).sortKey.equals(countryCodeCatalog)) {
							cboNazioneExt.setSelection(i);
							break;
						}
					}
					//restore table
					String catalog = "";
					List<Verse> items = new ArrayList<Verse>();
					// Saved items are shown only when an external country is selected; with
					// position 0 the table starts empty.
					if (cboNazioneExt.getSelectedItemPosition() > 0) {
						items = AbstractDownloadTask.currentItems;
						if (isColnect)
							catalog = ((Book2)cboNazioneExt.getSelectedItem()).sortKey;
					}
					populateTable(items, catalog, 1);
				}
			}
	
			if (!restored) {
				//create initial values for the ComboBoxes
				cboSet.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, new ArrayList<Reference2>()));
				cboTema.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, new ArrayList<Reference2>()));
				cboSito.setSelection(0);
				cboNazione.setVisibility(View.GONE);
				// A site spinner with a single entry takes the favouriteItems path (filter 10);
				// otherwise catalogItems (filter 3). An empty or missing list is loaded in the
				// background with code 1 instead of being shown.
				if (cboSito.getAdapter().getCount() == 1) {
					if (AppState.app.favoriteItems == null || AppState.app.favoriteItems.isEmpty()) {
						viewModel.screenLayout = AppState.app.createFilter(this, 10, false, null);
						pendingAction = 1;
					} else {
						cboNazioneExt.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, AppState.app.favoriteItems));
						selectExtCountry();
					}
				} else {
					if (AppState.app.catalogItems == null || AppState.app.catalogItems.isEmpty()) {
						viewModel.screenLayout = AppState.app.createFilter(this, 3, false, null);
						pendingAction = 1;
					} else {
						cboNazioneExt.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, AppState.app.catalogItems));
						selectExtCountry();
					}
				}
			}
			// On a fresh start isColnect is still false here, so the Colnect-only controls start
			// hidden.
			setColnectVisibility(isColnect);
			btnConfigColnect.setVisibility(isColnect ? View.VISIBLE : View.GONE);
		}

		// Registered in onCreate, which is early enough for the activity-result API; ResultRouter
		// receives every launched screen's result.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//ignore programmatically changes
		if (arg0.getId() == R.id.cboNazioneExt && touchedExtCombo) {
			// Changing the external country clears every filter, so the new list is not filtered
			// by old values.
			txtValore.setText("");
			txtKm.setText("");
			txtAnnoDa.setText("");
			txtAnnoA.setText("");
			setLoginState(0);
			cboSet.setSelection(0);
			cboTema.setSelection(0);
			
			// In mode 3 the local country is cleared and then matched again below.
			if (mode == 3)
				cboNazione.setSelection(0);
			
			boolean isColnect = isColnect();
			
			if (cboNazioneExt.getSelectedItemPosition() > 0) {
				ArrayList<String> data = new ArrayList<String>();
				data.add(((Book2)cboNazioneExt.getSelectedItem()).sortKey);
				viewModel.screenLayout = AppState.app.createFilter(this, isColnect ? 11 : 7, false, data);
				pendingAction = 2;
				cboNazione.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
				
				if (mode == 3) {
					String code = ((Book2)cboNazioneExt.getSelectedItem()).sortKey;
					String name = ((Book2)cboNazioneExt.getSelectedItem()).title;
					// Only the part after the last slash is compared with the local country's
					// description. Example: "EU/IT" becomes "IT"; a key without a slash is used
					// whole.
					if (code.indexOf('/') != -1)
						code = code.substring(code.lastIndexOf('/') + 1);
					for (int i = cboNazione.getCount() - 1; i >= 0; i--) {
						if ((isColnect && ((Book2)cboNazione.getItemAtPosition(i)).title.equals(name)) ||
							(!isColnect && ((Book2)cboNazione.getItemAtPosition(i)).description.equals(code))) {
							cboNazione.setSelection(i);
							// A match hides the local combo; without one it stays visible and a
							// tooltip asks the user to choose.
							cboNazione.setVisibility(View.GONE);
							break;
						}
					}
					if (cboNazione.getVisibility() == View.VISIBLE) {
						TooltipUtility.showViewTooltip(this, cboNazione, getString(R.string.tutorial_wanted_choose_country));
					}
				}
			} else {
				populateTable(new ArrayList<Verse>(), "", 1);
				cboNazione.setVisibility(View.GONE);
			}
		} else if (arg0.getId() == R.id.cboSito && touchedSitoCombo) {
			// Switching site resets all filters, then shows the list for the new site, loading it
			// first (code 1) if it is missing or empty.
			setLoginState(0);
			txtValore.setText("");
			txtKm.setText("");
			txtAnnoDa.setText("");
			txtAnnoA.setText("");
			cboSet.setSelection(0);
			cboTema.setSelection(0);

			boolean isColnect = isColnect();
			setColnectVisibility(isColnect);
			btnConfigColnect.setVisibility(isColnect ? View.VISIBLE : View.GONE);
			if ((isColnect && (AppState.app.favoriteItems != null && !AppState.app.favoriteItems.isEmpty())) || 
					(!isColnect && (AppState.app.catalogItems != null && !AppState.app.catalogItems.isEmpty()))) {
				//create initial values for ComboBoxes
				cboNazioneExt.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, 
						isColnect ? AppState.app.favoriteItems : AppState.app.catalogItems));
				selectExtCountry();
			} else {
				viewModel.screenLayout = AppState.app.createFilter(this, isColnect ? 10 : 3, false, null);
				pendingAction = 1;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Both touched combos fall back to an empty table when nothing is selected.
		if (arg0.getId() == R.id.cboNazioneExt && touchedExtCombo) {
			populateTable(new ArrayList<Verse>(), "", 1);
		} else if (arg0.getId() == R.id.cboSito && touchedSitoCombo) {
			populateTable(new ArrayList<Verse>(), "", 1);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("selColnect", isColnect());
		// Countries are saved by sortKey and matched again in onCreate, since adapter positions
		// may differ after a reload.
		savedInstanceState.putString("nazione", ((Book2)cboNazione.getSelectedItem()).sortKey);
		savedInstanceState.putString("nazioneExt", cboNazioneExt.getSelectedItem() == null ? "" : 
														((Book2)cboNazioneExt.getSelectedItem()).sortKey);
		savedInstanceState.putBoolean("cboNazioneVisible", cboNazione.getVisibility() == View.VISIBLE);
		savedInstanceState.putBoolean("selMultipla", btnDownload.getVisibility() == View.VISIBLE);
		savedInstanceState.putString("valore", AppUtils.getTextViewTrimmed(txtValore));
		savedInstanceState.putString("km", AppUtils.getTextViewTrimmed(txtKm));
		savedInstanceState.putString("annoDa", AppUtils.getTextViewTrimmed(txtAnnoDa));
		savedInstanceState.putString("annoA", AppUtils.getTextViewTrimmed(txtAnnoA));
		// -1 is saved when a combo has no adapter, and onCreate skips restoring that selection.
		savedInstanceState.putInt("set", cboSet.getAdapter() == null ? -1 : cboSet.getSelectedItemPosition());
		savedInstanceState.putInt("tema", cboTema.getAdapter() == null ? -1 : cboTema.getSelectedItemPosition());
		savedInstanceState.putInt("login", loginState);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Sends a click on finger-up; returning false lets the spinner still handle the touch
		// itself.
		if (arg1.getAction() == MotionEvent.ACTION_UP)
			arg0.performClick();
		return false; // let myCombo handle the event
	}
	
	@Override
	public void onTouchDown(View arg0) {
		// Records that the user touched a combo, which allows onItemSelected and onNothingSelected
		// to act on it.
		if (arg0.getId() == R.id.cboNazioneExt) {
			touchedExtCombo = true;
		} else if (arg0.getId() == R.id.cboSito) {
			touchedSitoCombo = true;
		}
	}
	
	/**
	 * Opens this screen with the help resource that sets its mode and an optional local country to
	 * preselect; the result comes back under request code 106.
	 */
	public static void launch(BasicMenuActivity activity, ActivityResultLauncher<Intent> resultLauncher, int helpId, Book2 country) {
		Bundle params = new Bundle();
		params.putInt("helpRes", helpId);
		if (country != null)
			params.putSerializable("nazione", country);
		WireReader.startActivityForResultWithZoom(MascheraDownload.class, params, activity, resultLauncher, 106);
	}
	
}
