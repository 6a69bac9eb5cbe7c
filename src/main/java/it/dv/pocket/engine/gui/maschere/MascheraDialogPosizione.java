/*
 * Presents the cells of one volume and page as a grid and lets the user pick a cell. The pick goes
 * back to the caller as a space-separated "volume page row column" string, with every number
 * 1-based. launch packs the starting position, the country key and the flags into the intent.
 * onStart reads them, fills the three spinners and draws the starting page through selectVolume
 * and showPage. Spinner selections reload the grid only after a real touch, which onTouchDown
 * records in the touched flags, so the code's own setSelection calls do not start a second reload.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.actions.PositionCancelListener;
import app.actions.PositionResetClickListener;
import app.core.WireReader;
import app.gesture.PageNavigator;
import app.gesture.TouchHandler;
import app.grid.TileGrid;
import app.model.Book;
import app.model.Book2;
import app.model.Verse;
import app.tasks.PageAdapter;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGridAdapter;
import app.util.CountrySpinnerAdapter;
import app.util.GridUtils;
import app.util.TintedListAdapter;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraDialogPosizione extends BasicMenuActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, PageNavigator, MySpinner.OnTouchDownListener {
	public static final int NONE = 0;

	/**
	 * Set by onTouchDown and checked in onItemSelected, so only selections that follow a
	 * touch-down on that spinner reload the grid.
	 */
	public boolean pageTouched;
	public boolean volumeTouched;
	public boolean countryPagesTouched;
	/**
	 * When true, onItemClick skips the confirmation dialog for cells whose loaded flag is -1.
	 */
	public boolean wanted = false;

	/**
	 * Book number of the first material rule, or 1 when there are no rules; fallback for a missing
	 * or unparsable volume.
	 */
	public int defaultVolume = 1;
	/**
	 * The starting position parsed from "posizione". onItemClick compares against it to recognise
	 * the cell the caller started from.
	 */
	public int selectedVolume;
	public int selectedPage;
	public int selectedRow;
	public int selectedColumn;

	public MySpinner pageSpinner;
	public MySpinner volumeSpinner;
	public MySpinner countryPagesSpinner;

	public GridView grid;

	public TileGrid board;
	public CoinGridAdapter gridAdapter;
	/**
	 * Positions already taken elsewhere, in the same "volume page row column" form; showPage marks
	 * those on the shown page with an X.
	 */
	public ArrayList<CharSequence> newPositions;
	public final TouchHandler touchHandler = new TouchHandler();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_dialog_position,
				R.layout.maschera_dialog_posizione, false);
		// Stretches the dialog window to the full width while its height follows the content.
		getWindow().setLayout(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		volumeSpinner = (MySpinner) findViewById(R.id.cboVolume);
		volumeSpinner.setOnItemSelectedListener(this);
		pageSpinner = (MySpinner) findViewById(R.id.cboPagina);
		pageSpinner.setOnItemSelectedListener(this);
		volumeSpinner.setOnTouchListener(this);
		volumeSpinner.setOnTouchDownListener(this);
		pageSpinner.setOnTouchListener(this);
		pageSpinner.setOnTouchDownListener(this);
		countryPagesSpinner = (MySpinner) findViewById(R.id.cboCountryPages);
		countryPagesSpinner.setOnItemSelectedListener(this);
		countryPagesSpinner.setOnTouchListener(this);
		countryPagesSpinner.setOnTouchDownListener(this);

		grid = (GridView) findViewById(R.id.griglia);
		grid.setOnItemClickListener(this);

		// Lets the touch handler call back previousPage and nextPage on this activity.
		touchHandler.callback = this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In read-only mode a click only shows a hint and returns nothing.
		if (AppConfig.isReadOnly()) {
			TooltipUtility.showTooltip(this,
					getText(R.string.alert_readonly_mode), 5000);
			return;
		}
		Verse verse = (Verse) grid.getItemAtPosition(position);

		// A cell is accepted at once when its verse rowId is 0, or when it is exactly the starting
		// position, so picking the current place again returns it unchanged.
		if (verse.rowId == 0L
				|| (verse.majorCode == selectedVolume
						&& verse.minorCode == selectedPage
						&& verse.subCode == selectedRow && verse.variantCode == selectedColumn)) {
			returnPosition(position);
			return;
		}
		// check wanted
		if (gridAdapter.grid.getLoadedFlag(position) == -1	&& !wanted) {
			AlertDialog.Builder messageBuilder = new AlertDialog.Builder(this);
			messageBuilder
					.setMessage(R.string.overwritePositionForWanted)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
									new PositionResetClickListener(this,
											position, verse))
					.setNegativeButton(getString(R.string.no),
									PositionCancelListener.INSTANCE);
			messageBuilder.create().show();
			return;
		}
		// Any other cell is refused with a hint to choose a free position.
		TooltipUtility.showTooltip(this, getText(R.string.selectFreePosition),
				5000);
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		int i;

		// Cleared so that the selections made below while restoring state are not taken as user
		// touches.
		volumeTouched = false;
		pageTouched = false;
		countryPagesTouched = false;

		// read passed parameters and initialize page and volume
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String posizione = extras.getString("posizione");
			if (posizione != null)
				posizione = posizione.trim();
			// The trimmed position is split on single spaces, for example "2 5 3 4" into four
			// fields.
			String[] fields = (posizione == null ? null : posizione.split(" "));
			String sortKey = extras.getString("nazione");
			wanted = extras.getBoolean("wanted");
			newPositions = extras
					.getCharSequenceArrayList("newPositions");
			// collect the highest row id of each volume and page of the country
			HashMap<String, Long> pointsThisVolume = new HashMap<String, Long>();
			Long maxRowId;
			List<Book2> countries = AppState.app.countries;
			for (Book2 country : countries) {
				// Only the first country whose sortKey matches contributes; a null sortKey matches
				// none, so the map stays empty.
				if (!country.sortKey.equals(sortKey))
					continue;
				// find max row id for points at the same volume and page
				for (Verse verse : country.pages) {
					// Verses with a volume or page of zero or less are skipped. The key "volume
					// page" keeps the largest rowId seen for that pair.
					if (verse.majorCode > 0 && verse.minorCode > 0) {
						maxRowId = pointsThisVolume.get(verse.majorCode+" "+verse.minorCode);
						if(maxRowId == null || maxRowId.compareTo(verse.rowId) < 0)
							pointsThisVolume.put(verse.majorCode+" "+verse.minorCode,
								verse.rowId);
					}
				}
				break;
			}
			// Each row holds volume, page and a flag. The flag marks the pair with the largest
			// rowId, for example "2 5"→40 and "3 1"→90 flag the "3 1" row.
			int[][] reorderedData = new int[pointsThisVolume.size()][3];
			i = 0;
			int availablePosition = 0;
			maxRowId = 0L;
			for (String ch : pointsThisVolume.keySet()) {
				String[] split = ch.split(" ");
				reorderedData[i][0] = Integer.parseInt(split[0]);
				reorderedData[i][1] = Integer.parseInt(split[1]);
				reorderedData[i][2] = 0;
				// see if it's the point with higher rowid
				Long rowId = pointsThisVolume.get(ch);
				if (rowId != null && maxRowId.compareTo(rowId) < 0) {
					maxRowId = pointsThisVolume.get(ch);
					availablePosition = i;
				}
				++i;
			}
			// 1 marks the volume-page with the highest row id
			if (pointsThisVolume.size() > 0) {
				reorderedData[availablePosition][2] = 1;

			}

			List<Book> rules = AppConfig.materialRules;

			ArrayList<String> materialLabels = new ArrayList<String>(
					reorderedData.length);
			// The empty label sorts first and is the entry showPage resets the country list to.
			materialLabels.add("");

			int page = 0;
			int volume = 0;
			// Each label is the book text, then "#" and the page, then ":" and the section text
			// when the section at index page-1 has text. Any exception is logged and ends the
			// loop, keeping the labels already added.
			try {
				for (int[] reorderedDatum : reorderedData) {
					for (Book book : rules) {
						if (book.bookNumber == reorderedDatum[0]) { // reorderedDatum[0] ==
																	// volume number
							StringBuilder sb = new StringBuilder(book.toString());
							sb.append('#').append(reorderedDatum[1]);
							// reorderedDatum[1] == page number
							if (book.sections.get(reorderedDatum[1] - 1).text
									.length() > 0)
								sb.append(":")
										.append(book.sections
												.get(reorderedDatum[1] - 1).text);
							materialLabels.add(sb.toString());
							// Remembers the flagged pair as the fallback when the position holds a
							// zero volume or page.
							if (reorderedDatum[2] == 1) {
								volume = book.bookNumber;
								page = reorderedDatum[1];
							}
						}
					}
				}
			} catch (Exception e) {
				AppUtils.logError("MascheraDialogPosizione.onStart - Error", e);
			}
			// default volume is the one of the first rule
			defaultVolume = (rules.size() > 0 ? rules.get(0).bookNumber : 1);

			Collections.sort(materialLabels);
			TintedListAdapter<String> materialAdapter = new TintedListAdapter<String>(
					this, R.layout.spinner_big_layout, materialLabels);
			countryPagesSpinner.setAdapter(materialAdapter);

			// Each of the four fields is parsed on its own. A missing or non-numeric field falls
			// back to defaultVolume for the volume and to 1 for the others, so "2 5" gives volume
			// 2, page 5, row 1, column 1.
			try {
				if (fields != null)
					selectedVolume = Integer.parseInt(fields[0]);
				else
					throw new Exception();
			} catch (Exception e) {
				selectedVolume = defaultVolume;
			}
			try {
				if (fields != null)
					selectedPage = Integer.parseInt(fields[1]);
				else
					throw new Exception();
			} catch (Exception e) {
				selectedPage = 1;
			}
			try {
				if (fields != null)
					selectedRow = Integer.parseInt(fields[2]);
				else
					throw new Exception();
			} catch (Exception e) {
				selectedRow = 1;
			}
			try {
				if (fields != null)
					selectedColumn = Integer.parseInt(fields[3]);
				else
					throw new Exception();
			} catch (Exception e) {
				selectedColumn = 1;
			}

			// initialize combos
			// get default from first volume/page
			if (selectedVolume == 0) {
				if (volume > 0)
					selectedVolume = volume;
				else if(reorderedData.length > 0)
					selectedVolume = reorderedData[0][0];
				else
					selectedVolume = defaultVolume;
			}
			if (selectedPage == 0) {
				if (page > 0)
					selectedPage = page;
				else if(reorderedData.length > 0)
					selectedPage = reorderedData[0][1];
				else
					selectedPage = 1;
			}

			CountrySpinnerAdapter pagesTypeAdapter;
			pagesTypeAdapter = new CountrySpinnerAdapter(this, rules);
			volumeSpinner.setAdapter(pagesTypeAdapter);

			// Loads the page labels and draws the grid before the spinners are moved to match.
			selectVolume(selectedVolume, selectedPage);

			selectVolumeItem(selectedVolume);
			// The page index is set only when it lies within 1 to the spinner count; otherwise the
			// selection is left as it is.
			if(pageSpinner.getCount() > 0 && selectedPage > 0 && selectedPage <= pageSpinner.getCount())
				pageSpinner.setSelection(selectedPage - 1);
			// show tutorial msg, if asked
			if (extras.getBoolean("tutorial", false))
				volumeSpinner.post(new RefreshUiTask(this));
			// Without a country key the volume spinner is disabled and the country page list is
			// hidden.
			if (sortKey != null && sortKey.length() != 0) {
				volumeSpinner.setEnabled(true);
				countryPagesSpinner.setVisibility(View.VISIBLE);
			} else {
				volumeSpinner.setEnabled(false);
				countryPagesSpinner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Launch position selection window, to move or place a point
	 *
	 * @param parent
	 * @param lifecycleHelper
	 * @param position
	 * @param country
	 * @param tip
	 * @param wanted
	 * @param newPositions can be null
	 * @param requestCode
	 */
	public static void launch(BasicMenuActivity parent, ActivityResultLauncher<Intent> lifecycleHelper, String position, String country,
							  boolean tip, boolean wanted, ArrayList<CharSequence> newPositions, int requestCode) {
		// The keys here must match the ones onStart reads.
		Bundle b = new Bundle();
		b.putString("posizione", position);
		b.putString("nazione", country);
		b.putBoolean("tutorial", tip);
		b.putBoolean("wanted", wanted);
		if (newPositions != null)
			b.putCharSequenceArrayList("newPositions", newPositions);

		WireReader.startActivityForResultWithZoom(MascheraDialogPosizione.class, b, parent, lifecycleHelper, requestCode);
	}

	public final void showPage(int volume, int page) {
		// If building the grid fails, an empty 0×0 grid takes its place. The rows > 0 check below
		// then skips the adapter setup.
		try {
			board = GridUtils.buildGrid(volume, page, null,
					AppState.screenHeight);
		} catch (Exception e) {
			board = new TileGrid(0, 0, AppState.screenHeight);
		}
		PageAdapter.fillPageText(this, board);
		int row = 0;
		int col = 0;
		int vol = 0;
		int pag = 0;
		String s;
		// Each entry for this volume and page replaces its tile with a Verse of rowId -2 and
		// captions "X", so onItemClick does not accept it through the rowId 0 rule.
		if (newPositions != null) {
			for (CharSequence csr : newPositions) {
				s = csr.toString();
				String[] fields = s.split(" ");
				try {
					vol = Integer.parseInt(fields[0]);
				} catch (Exception e) {
					vol = 0;
				}
				try {
					pag = Integer.parseInt(fields[1]);
				} catch (Exception e) {
					pag = 0;
				}
				// Entries for other pages, or with a zero or unparsable volume or page, are
				// skipped.
				if (vol != volume || pag != page || vol == 0 || pag == 0)
					continue;
				try {
					// Converts from 1-based to 0-based; unparsable values become 0. For example "2
					// 5 3 4" on volume 2, page 5 marks tiles[2][3] and caption index 2*cols+3.
					row = Integer.parseInt(fields[2]) - 1;
				} catch (Exception e) {
					row = 0;
				}
				try {
					col = Integer.parseInt(fields[3]) - 1;
				} catch (Exception e) {
					col = 0;
				}
				board.tiles[row][col] = new Verse(null);
				board.tiles[row][col].rowId = -2L;
				board.captions[row * board.cols + col][0] = new SpannableStringBuilder(
						"X");
				board.captions[row * board.cols + col][1] = new SpannableStringBuilder(
						"X");
			}
		}
		// A non-zero chapterCount on the matching rule selects the book background instead of the
		// page background.
		int chapterCount = 0;
		for (Book mr : AppConfig.materialRules) {
			if (mr.bookNumber == volume) {
				chapterCount = mr.chapterCount;
				break;
			}
		}
		// set adapter & grid dimensions
		if (gridAdapter == null) {
			gridAdapter = new CoinGridAdapter(this, board,
					AppUtils.getDisplaySize(this).x, NONE);
		} else {
			gridAdapter.grid = board;
			gridAdapter.computeCellSize(AppUtils.getDisplaySize(this).x);
		}
		if (board.rows > 0) {
			grid.setAdapter(gridAdapter);
			grid.setNumColumns(board.cols);
			ViewGroup.LayoutParams params = grid.getLayoutParams();
			// add the horizontal spacing between cells
			params.width = (gridAdapter.cellSize + 5) * board.cols;
			params.width *= 2;
			AbsListView.LayoutParams cellParams = new AbsListView.LayoutParams(
					gridAdapter.cellSize * 2,
					gridAdapter.cellSize);
			// Set the height for each entry individually
			for (int i = grid.getChildCount() - 1; i >= 0; --i) {
				grid.getChildAt(i).setLayoutParams(cellParams);
			}
			// Resets the country list to its empty label with the flag cleared, so that selection
			// does not jump to another page.
			countryPagesTouched = false;
			countryPagesSpinner.setSelection(0);
			grid.setBackgroundResource(chapterCount != 0 ? R.drawable.book
					: R.drawable.page);
		}
	}

	/**
	 * Fill the page combo for the volume and show the page
	 */
	public final void selectVolume(int bookNumber, int pageNumber) {
		// Cleared so that the page selection caused by replacing the adapter does not reload the
		// grid.
		pageTouched = false;
		String[] labels = AppConfig.getRuleLabels(bookNumber);
		TintedListAdapter<String> pagesTypeAdapter = new TintedListAdapter<String>(this,
				R.layout.spinner_big_layout, labels);
		pageSpinner.setAdapter(pagesTypeAdapter);
		showPage(bookNumber, pageNumber);
	}

	public final int getSelectedVolume() {
		// Reads the spinner's current item, not the selectedVolume field.
		return ((Book) volumeSpinner.getSelectedItem()).bookNumber;
	}

	@Override
	public void previousPage() {
		// Moves the spinner and draws the page directly, because onItemSelected reloads only after
		// a touch on the page spinner.
		if (pageSpinner.getSelectedItemPosition() > 0) {
			pageSpinner
					.setSelection(pageSpinner.getSelectedItemPosition() - 1);
			showPage(getSelectedVolume(),
					pageSpinner.getSelectedItemPosition() + 1);
		}
	}

	/** Search for the volume and say that it is currently selected */
	public final void selectVolumeItem(int bookNumber) {
		// searching from bottom
		for (int i = volumeSpinner.getCount() - 1; i >= 0; --i)
			if (((Book) volumeSpinner.getItemAtPosition(i)).bookNumber == bookNumber) {
				volumeSpinner.setSelection(i);
				return;
			}
	}

	@Override
	public void nextPage() {
		// Does nothing when the last page is already selected.
		if (pageSpinner.getSelectedItemPosition() < pageSpinner.getAdapter()
				.getCount() - 1) {
			pageSpinner
					.setSelection(pageSpinner.getSelectedItemPosition() + 1);
			showPage(getSelectedVolume(),
					pageSpinner.getSelectedItemPosition() + 1);
		}
	}

	public final void returnPosition(int position) {
		// get row and column selected
		int rowSelected = position / board.cols;
		int colSelected = position - rowSelected * board.cols;
		// build result intent
		Bundle b = new Bundle();
		// The volume and page come from the spinners, so they reflect any navigation done inside
		// the dialog.
		b.putString("nuovaPosizione", getSelectedVolume()
				+ " " + (1 + pageSpinner.getSelectedItemPosition()) + " "
				+ (1 + rowSelected) + " " + (1 + colSelected));
		Intent intent = new Intent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The handler sees every touch event first. The super result is still returned, so normal
		// view handling goes on.
		touchHandler.handleEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Registered only on the cancel button; the dialog closes without setting a result.
		finish();
	}

	@Override
	public void onItemSelected(AdapterView< ? > parent, View v, int position,
			long id) {
		if (parent.getId() == R.id.cboVolume) {
			if (volumeTouched)
				selectVolume(getSelectedVolume(), 1);
		} else if (parent.getId() == R.id.cboPagina) {
			if (pageTouched) {
				showPage(getSelectedVolume(),
						pageSpinner.getSelectedItemPosition() + 1);
			}
		} else if (parent.getId() == R.id.cboCountryPages) {
			// Expects a label of the form "3:Name#12" or "3:Name#12:Text". The volume is the text
			// before the first ':' in the part before '#', and the page is the number after '#',
			// here volume 3 and page 12.
			if(countryPagesTouched) {
				int pageInt = 1;
				int volumeInt = defaultVolume;
				// Cleared so that the spinner selections made below do not trigger further
				// reloads.
				volumeTouched = false;
				pageTouched = false;
				String selected = (String) countryPagesSpinner.getSelectedItem();
				// The empty label keeps the defaults, defaultVolume and page 1.
				if(selected.length() > 0){
					String[] elements = selected.split("#");
					selected = elements[0];
					volumeInt = Integer.parseInt(selected.substring(0, selected.indexOf(":")));
					selected = elements[1];
					int quota = selected.indexOf(":");
					if(quota==-1){
						pageInt = Integer.parseInt(selected);
					}else{
						pageInt = Integer.parseInt(selected.substring(0, quota));
					}
				}
				selectVolume(volumeInt, pageInt);
				selectVolumeItem(volumeInt);
				pageSpinner.setSelection(pageInt - 1);
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView< ? > parent) {
		if (parent.getId() == R.id.cboVolume) {
			if (volumeTouched)
				selectVolume(defaultVolume, 1);
		} else if (parent.getId() == R.id.cboPagina) {
			if (pageTouched)
				showPage(getSelectedVolume(), 1);
		}
		else if (parent.getId() == R.id.cboCountryPages) {
			// The country list falls back to the default volume even without a touch.
			selectVolume(defaultVolume, 1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false in every case leaves the spinner's own touch handling in place.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
			return false;
		}
		return false;
	}

	/*
	 * @see it.dv.pocket.engine.gui.MySpinner.OnTouchDownListener#onTouchDown(android.view.View
	 * )
	 */
	@Override
	public void onTouchDown(View v) {
		// Records which spinner got the touch-down; onItemSelected acts only on those flags.
		if (v.getId() == R.id.cboVolume)
			volumeTouched = true;
		else if (v.getId() == R.id.cboPagina)
			pageTouched = true;
		else if (v.getId() == R.id.cboCountryPages)
			countryPagesTouched = true;
	}

}
