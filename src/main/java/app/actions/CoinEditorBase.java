/*
 * Drives a coin catalogue editor screen: a gallery of countries above a gallery of coins, plus a
 * form of fields for the selected coin, with abstract hooks left for a subclass. Selection flows
 * from selectCountry, which rebuilds the coin adapter and the period, series and mint inputs, into
 * selectCoin, which loads the coin into the form through fillCoinFields. Every listener that sees
 * a user edit enables the save button, and whether it is enabled is what gets passed to
 * DiscardGuard before any action that would replace the form. onStart does the one-time setup,
 * picking the first country and coin from intent extras, shared AppUtils state or the
 * DEFAULT_COUNTRY setting. Saves and moves are handed to runnables on the shared AppState
 * executor.
 */
package app.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.EcoGalleryAdapterView;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraCopyFrom;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.core.ReadyReceiver;
import app.core.WireReader;
import app.filter.GroupingTextWatcher;
import app.grid.SearchFilter;
import app.model.Bookmark;
import app.model.Book2;
import app.model.Reference2;
import app.model.Verse;
import app.model.DefaultPage;
import app.tasks2.DispatchRunnable;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGalleryAdapter;
import app.util.CountryFlagAdapter;
import app.util.CountryListAdapter;
import app.util.DiscardGuard;
import app.util.GridUtils;
import app.util.ItemListAdapter;
import app.util.FieldRegistry;
import app.util.TintedListAdapter;
import androidx.activity.result.ActivityResultLauncher;

/**
 * Acts as the listener for its own views: clicks, focus, spinner selections, touches, text edits,
 * date changes and both galleries are all routed here and told apart by view id.
 */
public abstract class CoinEditorBase extends BasicMenuActivity
        implements View.OnClickListener,
                View.OnFocusChangeListener,
                AdapterView.OnItemSelectedListener,
                View.OnTouchListener,
                TextWatcher,
                MyDateEditText.DateChangeListener,
                EcoGalleryAdapterView.SelectionListener,
                EcoGalleryAdapterView.NavigationListener {

    /**
     * Country whose coins fill the coin gallery; null until a country is selected, and a fresh
     * Book2 while a new country is being created.
     */
    public Book2 currentCountry = null;
    /**
     * Coin shown in the form; selectCoin replaces it with a blank Verse bound to currentCountry
     * when asked for index -1.
     */
    public Verse currentCoin = null;
    /**
     * Gallery positions of the selected country and coin; -1 means nothing selected or a new entry
     * being created.
     */
    public int countryIndex = -1;
    public int coinIndex = -1;
    /**
     * Panel mode cycled by btnDown: 0 normal, 1 expanded coin tiles, -1 country panel hidden.
     */
    public int expandState = 0;
    public boolean initialized = false;
    /**
     * True while currentCountry is a new Book2 rather than one taken from AppState.app.countries.
     */
    public boolean creatingNew = false;
    /**
     * Country label text size in pixels, captured on the first selectCountry call that shows a
     * label; -1 means not captured yet.
     */
    public float defaultTextSize = -1;
    public String pendingText = null;
    /**
     * Cleared on every selectCoin call.
     */
    public Long selectedCoinKey = null;
    public MyCheckButton authenticCheck;
    public MyCheckButton anomalaCheck;
    public MyCheckButton fcCheck;
    public MyEditText nameField;
    public MyYearEditText yearField;
    public MyEditText descriptionField;
    public MyDateEditText dateField;
    public MyEditText numberField;
    public MyEditText valueField;
    public MyEditText diameterField;
    public MyEditText weightField;
    public MyEditText thicknessField;
    public MyEditText quantityField;
    public MyEditText[] translationFields;
    public MyEditText notesField;
    public AutoCompleteTextView mintInput;
    public MyEditText positionField;
    public MyTextButton mintButton;
    public MyEditText extraInfoField;
    public MySpinner typeSpinner;
    public MySpinner raritySpinner;
    public MySpinner gradeSpinner;
    public MySpinner seriesSpinner;
    public MySpinner periodSpinner;
    public ImageButton countryPanelButton;
    public EcoGallery coinGallery;
    public EcoGallery countryGallery;
    public CoinGalleryAdapter<Verse> coinAdapter;
    public MyTextButton countryLabelButton;
    public TextView emptyText;
    public ImageButton menuButton;
    public LinearLayout.LayoutParams expandedLayout;
    public LinearLayout.LayoutParams compactLayout;
    public MyButton setButton;
    public MyButton groupButton;
    public AlertDialog listDialog;
    public MySpinner moveCountrySpinner;
    public MySpinner moveSeriesSpinner;
    public MySpinner movePeriodSpinner;
    public Dialog moveDialog;
    /**
     * Image bytes passed to the photo acquisition screen when btnFoto is clicked.
     */
    public byte[] photoData;
    /**
     * Read from AppConfig in onStart; while true, none of the listeners enable the save button.
     */
    public boolean readOnly;
    public ImageButton saveButton;
    /**
     * Its ready flag gates the setup in onStart, and onDestroy unregisters it.
     */
    public ReadyReceiver sessionInfo;
    public ScrollView scrollView;
    /**
     * Flipped through setToolTipMode by btnToolTip and passed on to the screens this editor opens.
     */
    public boolean tooltipsEnabled;
    public static final int DEFAULT_VALUE = 0;
    public long wantedCoinId;
    /**
     * Every launch made in this class uses activityLauncher.
     */
    public ActivityResultLauncher<Intent> activityLauncher;
    public ActivityResultLauncher<Intent> secondaryLauncher;
    /**
     * One-shot flags set by onTouch on the matching spinner and cleared by onItemSelected, so only
     * a selection that follows a user touch marks the form dirty; the setSelection calls in
     * fillCoinFields find the flag false and do not enable saving.
     */
    public boolean periodInit, currencyInit, gradeInit, rarityInit, typeInit;
    /**
     * Same one-shot touch flags for the country and period spinners of the move dialog.
     */
    public boolean movePeriodReady,moveCountryReady;

	/**
	 * Shows the coin at index of currentCountry.pages, or a blank new coin for -1, and refreshes
	 * the set and group icons; animate also scrolls the coin gallery. The save button is disabled
	 * after the fields are filled because setting their text fires onTextChanged, which enables
	 * it.
	 */
	public void selectCoin(int index, boolean animate) {
		//deseleziona l'idMoneta
		selectedCoinKey = null;		
			
		//usciamo se non ci sono nazioni
		if (currentCountry == null) {
            // Without a country only the save button is disabled; currentCoin and coinIndex keep
            // their previous values.
            AppUtils.setImageButtonEnabled(saveButton, false);
            return;
        }
		
		//preleviamo la moneta alla posizione indicata
		coinIndex = index;
		
		// A coin counts as in a set when any catalog bookmark of type 1 lists its rowId among its
		// favorites, and in a group when a bookmark of any other type does; both can be true at
		// once.
		boolean set = false;
		boolean gruppo = false;
		if (index > -1) {
			if (animate) {
                coinGallery.setSelection(index);
            }
			currentCoin = currentCountry.pages.get(index);
			
			// catalogSets may be null, in which case both flags stay false.
			if (AppState.app.catalogSets != null) {
				for (Bookmark p : AppState.app.catalogSets) {
					for (Long l : p.favorites) {
						if (l == currentCoin.rowId) {
                            if (p.type == 1) {
                                set = true;
                            } else {
                                gruppo = true;
                            }
                        }
					}
				}
			}
		} else {
			// Index -1: a blank coin is built for the current country and the subclass clears its
			// own fields.
			coinGallery.setSelected(false);
			currentCoin = new Verse(currentCountry);
			clearCoin();
		}
		
		//aggiorniamo il set e il gruppo attivi
		setButton.setImageResource(set ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
		groupButton.setImageResource(gruppo ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
		
		//riempiamo i campi
		fillCoinFields(currentCoin);
		
		//disattiviamo il tasto salva
		AppUtils.setImageButtonEnabled(saveButton, false);

		//reimpostiamo la posizione selezionata dell'adapter
		coinAdapter.selectedPosition = index;
		//notifichiamo al adattatore che il dataset è cambiato
		coinAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Copies each coin property into its widget and starts background work for the coin; it needs
	 * the spinner adapters that selectCountry sets, since the period and series selections are
	 * found by scanning those adapters.
	 */
	public void fillCoinFields(Verse moneta) {

        int i;
		nameField.setText(moneta.label);
		yearField.setText(moneta.numberLabel());
		
		// The scan runs from the last item down and stops at the first volume equal to
		// descriptionId; with no match the spinner keeps its current selection.
		int rit = periodSpinner.getCount();

		//selezioniamo il periodo della moneta
		for (i = rit - 1; i >= 0; i--) {
			if (((Reference2) periodSpinner.getItemAtPosition(i)).volume == moneta.descriptionId) {
				periodSpinner.setSelection(i);
				break;
			}
		}
		
		//cambiamo la posizione della moneta
		positionField.setText(moneta.codesString());
		descriptionField.setText(moneta.description);
		diameterField.setText(String.valueOf(moneta.price));
		thicknessField.setText(String.valueOf(moneta.purchasePrice));
		
		// Series items are the plain strings from distinctPeriods, compared with equals against
		// the coin's code; there is no break, but distinctPeriods leaves at most one equal entry.
		for (i = seriesSpinner.getCount() - 1; i >= 0; i--) {
			if (seriesSpinner.getItemAtPosition(i).equals(moneta.code)) {
				seriesSpinner.setSelection(i);
			}
		}

		anomalaCheck.setChecked(moneta.anomala);
		fcCheck.setChecked(moneta.flagged);
		authenticCheck.setChecked(moneta.enabled);

		mintInput.setText(moneta.summary);
		mintButton.setText(moneta.summary);

		quantityField.setText(String.valueOf(moneta.valuation));
		weightField.setText(moneta.title);
		extraInfoField.setText(moneta.extraInfo);

		// One text field per custom field, so the coin's slots list must hold at least
		// FieldRegistry.customFieldCount entries.
		for (i = 0; i < FieldRegistry.customFieldCount; i++) {
			translationFields[i].setText(moneta.slots.get(i).value);
		}

		// Zero shows as an empty field for both the issue index and the mintage; a non-zero
		// mintage is passed through GroupingTextWatcher.formatGrouped before display.
		numberField.setText(moneta.issueIndex == 0 ? "" : String.valueOf(moneta.issueIndex));
		valueField.setText(moneta.mintage == 0 ? "" : GroupingTextWatcher.formatGrouped(String.valueOf(moneta.mintage)));
		dateField.setText(AppUtils.formatDate(moneta.location));
		
		notesField.setText(moneta.remark);
		
		//spinners
		gradeSpinner.setSelection(moneta.gradeCode);
		// Grade, rarity and type codes are used directly as spinner positions, so each must be a
		// valid index into its spinner's items.
		raritySpinner.setSelection(moneta.rarity);
		typeSpinner.setSelection(moneta.priority);
		
		//memorizziamo il testo temporaneo della moneta
		pendingText = moneta.reference;
		
		//aggiorniamo il suggerimento dei nomi zecca
		refreshMintHints();

		//avviamo il caricamento in background
		((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(this,moneta));
		
		//proviamo a rimpostare il focus
		nameField.requestFocus();
		
		// Remembers the shown coin in shared static state; onStart reads it back to reselect the
		// same coin when the screen starts again.
		AppUtils.currentCoin = moneta;
		
		// Copying from another coin is allowed only for a coin with rowId below 1: rowId 0 enables
		// the button, rowId 5 disables it.
		AppUtils.setImageButtonEnabled(((ImageButton) findViewById(R.id.btnCopyMoneta)),
                (moneta.rowId >= 1 ? false : true));
		
	}

	/**
	 * Subclass hook run at the end of every fillCoinFields call.
	 */
	public abstract void refreshMintHints();

	/**
	 * Subclass hook run by selectCoin(-1) after the blank coin is created.
	 */
	public abstract void clearCoin();

	public abstract void refreshLayout();

    /**
     * Makes the country at index current, or a new empty Book2 for -1, then rebuilds the coin
     * gallery adapter and the period, series and mint inputs for it and selects its first coin;
     * refresh also scrolls the country gallery.
     */
    public void selectCountry(int index, boolean refresh) {
		//memorizza la posizione della spinner
		countryIndex = index;

		//assegnamo la nazione
		if (index > -1) {
			currentCountry = AppState.app.countries.get(index);
			if (refresh) {
                countryGallery.setSelection(index);
            }
			creatingNew = false;
		} else {
			currentCountry = new Book2();
			countryGallery.setSelected(false);
			creatingNew = true;
		}

		//se non ci sono nazioni il layout della create country deve sparire
		if (AppState.app.countries.size() == 0) {
			findViewById(R.id.btnMenuNazione).setVisibility(View.GONE);
			countryLabelButton.setVisibility(View.GONE);
			emptyText.setText(getString(R.string.no_countries));
			countryPanelButton.setVisibility(View.GONE);
		} else {
			//aggiorniamo il layout delle informazioni
			if (creatingNew) {
				findViewById(R.id.btnMenuNazione).setVisibility(View.VISIBLE);
				countryLabelButton.setVisibility(View.GONE);
			} else {
				countryLabelButton.setVisibility(View.VISIBLE);
				// The label shows title and coin count through the param_param_parentesi string
				// resource.
				countryLabelButton.setText(getString(R.string.param_param_parentesi, currentCountry.title,"" + currentCountry.pages.size()));

				// The size is reset to the captured default on each call, then shrunk by 6 px if
				// the last laid-out line is ellipsized; getLayout can be null before the first
				// layout pass, and then no shrink happens.
				if (defaultTextSize < 0) {
                    defaultTextSize = countryLabelButton.getTextSize();
                }
				
				countryLabelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
				
				Layout layout = countryLabelButton.getLayout();
				if (layout != null) {
					int lines = layout.getLineCount();
					if (lines > 0) {
						if (layout.getEllipsisCount(lines - 1) > 0) {
							countryLabelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize - 6);
						}
					}
				}
				
			}
			
			emptyText.setText("");
			countryPanelButton.setVisibility(View.VISIBLE);
		}
		
		// Resets the static sort mode on Verse and sorts the pages in place, so the gallery, the
		// form and selectCoinById all work on the same ordered list.
		Verse.activeSortMode = -1;
		Collections.sort(currentCountry.pages);
				
		//svuota e crea l'adapter
		coinAdapter = new CoinGalleryAdapter<>(this, currentCountry.pages,
				(expandState != 1 ? this.compactLayout : this.expandedLayout), false);
		// expandState 1 gives expanded tiles and any other value compact ones, the same rule
		// btnDown applies.
		coinGallery.setAdapter(coinAdapter);

        // Position 0 of the period spinner is a blank placeholder Reference2; onTouch treats a
        // count of 1 as a country with no periods.
        List<Reference2> conData = new ArrayList<>();
        conData.add(new Reference2());
        conData.addAll(currentCountry.bookmarks);

        int layout = R.layout.spinner_big_layout;
		periodSpinner.setAdapter(new TintedListAdapter(this, layout, conData));
		// Series choices are the distinct notes of the same list, placeholder included.
		seriesSpinner.setAdapter(new TintedListAdapter(this, layout, distinctPeriods(conData)));

		mintInput.setAdapter(AppUtils.getSpinnerAdapter(this, currentCountry, false));

        // The coin form is hidden while a new country is being created.
        View insCoin = findViewById(R.id.layMoneta);
        if (index <= -1) {
            insCoin.setVisibility(View.INVISIBLE);
        }  else {
            insCoin.setVisibility(View.VISIBLE);
        }

		// Selects the first coin, or a blank new coin when the country has none.
		selectCoin(currentCountry.pages.size() <= 0 ? -1 : 0, true);

		// Shared static country title that onStart uses to restore this country; null for a new
		// country.
		AppUtils.currentQuery = (creatingNew? null : currentCountry.title);
		
		//notifichiamo la selezione all'adapter delle nazioni
		CountryFlagAdapter rif = (CountryFlagAdapter)countryGallery.getAdapter();
		rif.selectedPosition = index;
		rif.notifyDataSetChanged();
	}
	
	public abstract void setToolTipMode(boolean show);
	
	/**
	 * Seleziona una coin in base al valore della sua chiave primaria
	 */
	public void selectCoinById(long k) {
		// Searches from the end; if no coin has rowId k, the current selection is left as it is.
		if (currentCountry == null || currentCountry.pages == null) {
            return;
        }
		
		//cerchiamo nella lista la moneta con l'id richiesto
		for (int i = currentCountry.pages.size() - 1; i >= 0; i--) {
			if (currentCountry.pages.get(i).rowId == k) {
				selectCoin(i, true);
				return;
			}
		}
	}
	
	/**
	 * Seleziona la nazione in base al nome
	 */
	public void selectCountryByName(String name) {
		//cerchiamo nella lista la nazione indicata
		for (int i = AppState.app.countries.size() - 1; i >= 0; i--) {
			// Titles must match exactly; an unknown name leaves the selection unchanged.
			if (AppState.app.countries.get(i).title.equals(name)) {
				selectCountry(i, true);
				return;
			}
		}

	}
	
	/**
	 * Only onTextChanged does work for the TextWatcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	/**
	 * Gestisce i click sui pulsanti della maschera
	 */
	@Override
	public void onClick(View v) {
        // Actions that replace the form are wrapped in a DiscardGuard and run through requestClose
        // at the end, which is given whether the save button is enabled; the other buttons act at
        // once.
        DiscardGuard action = null;
		Bundle map = new Bundle();
		
		if (v.getId() == R.id.btnOpenNaz) {
			//se c'è una nazione valida, apre la finestra di modifica
			if (currentCountry == null) {
                return;
            }

            // Opens the country screen for the current country's sortKey.
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    MascheraNazione.open(CoinEditorBase.this,
                            currentCountry.sortKey, tooltipsEnabled);
                }
            };
		} else if (v.getId() == R.id.btnNewNazione) {
            // A null key opens the country screen for a new country.
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    MascheraNazione.open(CoinEditorBase.this,
                            null, tooltipsEnabled);
                }
            };
		} else if (v.getId() == R.id.btnCountryList) {
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    ListView list = new ListView(CoinEditorBase.this);
                    list.setAdapter(CountryListAdapter.createWithOptions(CoinEditorBase.this,
                            false, true,
                            currentCountry != null ? currentCountry.sortKey : ""));
                    list.setOnItemClickListener(new CatalogItemClickListener(CoinEditorBase.this));
                    listDialog = new AlertDialog.Builder(CoinEditorBase.this)
                            .setTitle(R.string.countries)
                            .setView(list)
                            .create();
                    listDialog.show();
                }
            };
		} else if (v.getId() == R.id.btnNewMoneta) {
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    // Replaces the form with a blank new coin.
                    selectCoin(-1, true);
                }
            };
		} else if (v.getId() == R.id.btnNewByWeb) {
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    MascheraDownload.launch(CoinEditorBase.this,
                            activityLauncher, R.string.help_ext_list, currentCountry);
                }
            };
		} else if (v.getId() == R.id.btnSaveMoneta) {
			//validazione della posizione e del valore
			boolean valid = (currentCountry != null);
			if (valid) {
				// The position field holds up to four space-separated numbers; a missing or
				// non-numeric part becomes 0, so "3 12" gives 3, 12, 0, 0 and an empty field gives
				// 0, 0, 0, 0.
				String[] posit = AppUtils.getTextViewTrimmed(positionField).split(" ");
				int field1 = 0;
				try {
                    field1 = Integer.parseInt(posit[0]);
                }
				catch (Exception ex) {}
				int field2 = 0;
				try {
                    field2 = Integer.parseInt(posit[1]);
                }
				catch (Exception ex) {}
				int field3 = 0;
				try {
                    field3 = Integer.parseInt(posit[2]);
                }
				catch (Exception ex) {}
				int field4 = 0;
				try {
                    field4 = Integer.parseInt(posit[3]);
                }
				catch (Exception ex) {}

				String name = AppUtils.getTextViewTrimmed(nameField);
				// A null message means the position and name passed validation; only then are they
				// written to currentCoin, before the save job starts.
				String alertMessage = GridUtils.validatePositionMessage(this,
						currentCoin.rowId, field1, field2, field3, field4, name, currentCountry.title);
				valid = (alertMessage == null);
				if (valid) {
					currentCoin.label = name;
					currentCoin.majorCode = field1;
					currentCoin.minorCode = field2;
					currentCoin.subCode = field3;
					currentCoin.variantCode = field4;
				} else {
					View target;
					// The tooltip points at the name input when the name is blank, otherwise at
					// the position button.
					if ((name.trim().length() == 0))  {
						target = findViewById(R.id.txtValore);
					} else {
						target = findViewById(R.id.btnPosizione);
					}

					TooltipUtility.showViewTooltip(this,
						target, alertMessage);
				}
			}

			if (valid) {
				// Saving runs on the shared executor rather than the UI thread; the job is given
				// only this editor.
				DispatchRunnable job = new DispatchRunnable(this);
				((ThreadPoolExecutor) AppState.executor.value).execute(job);
			}
		} else if (v.getId() == R.id.btnMenuCoin && currentCountry != null && currentCoin != null && currentCoin.rowId > 0) {
			// The coin menu opens only for a coin whose rowId is above 0.
			AppUtils.showCoinMenu(this, currentCoin, v, true, -1, null);
		} else if (v.getId() == R.id.btnMenuNazione && currentCountry != null && currentCountry.sortKey.trim().length() != 0) {
			// The country menu opens only for a country whose sortKey is not blank.
			AppUtils.showCountryMenu(this, currentCountry, tooltipsEnabled,  countryGallery);
		} else if (v.getId() == R.id.btnCopyMoneta && currentCountry != null) {
            MascheraCopyFrom.launchCopyFrom(this, activityLauncher, currentCountry.sortKey,false);
		} else if (v.getId() == R.id.btnFilterMoneta) {
            SearchFilterActivity.launchSearch(this, activityLauncher,
                    true,
                    SearchFilter.withName(currentCountry == null ? null : currentCountry.sortKey,false,null,0));
		} else if (v.getId() == R.id.btnDown) {
			// Each press adds 1 to expandState and 2 wraps to -1, so presses cycle 0, 1, -1, 0: 1
			// expands the coin tiles, -1 hides the country panel at zero height, 0 shows both
			// normally.
			if (coinGallery.getAdapter() != null) {
				//incrementa di uno il modo di espansione
				expandState += (v.getId() == R.id.btnDown ? 1 : -1);
				
				//se supera il limite di espansione ripristina lo spazio visibile
				if (expandState == -2) {
                    expandState = 1;
                }
				if (expandState == 2) {
                    expandState = -1;
                }
				
				//modifica l'altezza del pannello
				findViewById(R.id.layNazione).setVisibility((expandState > -1 ? View.VISIBLE : View.INVISIBLE));
				findViewById(R.id.layNazione).setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (expandState > -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0), 0));
				
				// Tiles use the expanded layout only in state 1.
				coinAdapter.layoutParams = (expandState < 1 ? this.compactLayout : this.expandedLayout);
				
				((BaseAdapter) coinGallery.getAdapter()).notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.btnSearchMoneta) {
            action = new DiscardGuard(CoinEditorBase.this) {
                @Override
                public void doClose() {
                    ListView list = new ListView(CoinEditorBase.this);
                    List<Verse> listMoneta = (currentCountry != null && currentCountry.pages != null
                            ? currentCountry.pages : new ArrayList<Verse>());
                    // -1 is passed when there is no coin or its rowId is 0.
                    long coinId = (currentCoin != null && currentCoin.rowId != 0 ? currentCoin.rowId : -1);
                    list.setAdapter(new ItemListAdapter(CoinEditorBase.this, listMoneta, coinId));
                    list.setOnItemClickListener(new FilterItemClickListener(CoinEditorBase.this));
                    listDialog = new AlertDialog.Builder(CoinEditorBase.this)
                            .setTitle(R.string.items)
                            .setView(list)
                            .create();
                    listDialog.show();
                }
            };
		} else if (v.getId() == R.id.btnToolTip) {
			// The tutorial tooltip appears only when tooltip mode has just been switched on.
			setToolTipMode(!tooltipsEnabled);
			if (!tooltipsEnabled) {
                return;
            }
				
			TooltipUtility.showViewTooltip(this, countryGallery, getString(R.string.tutorial_ins_country_details));
		} else if (v.getId() == R.id.btnFoto && currentCountry != null) {
			MascheraAcquisizioneFoto.start(this, activityLauncher,
                    currentCountry.sortKey,photoData,
					null, null);
		} else if (v.getId() == R.id.txtPosizione) {
			TooltipUtility.showViewTooltip(this, findViewById(R.id.btnPosizione), getString(R.string.tutorial_ins_coin_position));
		} else if (v.getId() == R.id.txtDataIns) {
			TooltipUtility.showViewTooltip(this, v, getString(R.string.tutorial_ins_coin_data_insert));
		} else if (v.getId() == R.id.btnPosizione) {
			if (currentCountry == null) {
                return;
            }
			MascheraDialogPosizione.launch(this, activityLauncher, AppUtils.getTextViewTrimmed(positionField),
					currentCountry.sortKey, tooltipsEnabled, false, null, 102);
		} else if (v.getId() == R.id.btnDlgAnno) {
            if (currentCountry != null) {
                // The numbering screen receives the country's sortKey under the key sigla only
                // when a country is selected.
                map.putString("sigla", currentCountry.sortKey);
            }
            WireReader.startActivityWithZoom(MascheraNumerazioni.class, map, this);
		} else if (v.getId() == R.id.btnZecca) {
			ListView list = new ListView(this);
			list.setAdapter(AppUtils.getSpinnerAdapter(this, currentCountry, true));
			list.setOnItemClickListener(new ListItemClickListener(this, list));
			listDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.mint)
					.setView(list)
					.create();
			listDialog.show();
		} else if (v.getId() == R.id.btnNote) {
			//nasconde o espande le note a seconda dello stato corrente del layout

			ViewGroup.LayoutParams layoutParams = notesField.getLayoutParams();	
			int shortHeight = getResources().getDimensionPixelSize(R.dimen.txtview_height);
			// Toggles the notes field between one row height and five: a height equal to
			// txtview_height becomes five times it, any other height becomes txtview_height, so 40
			// px goes to 200 px and back.
			int height = (layoutParams.height == shortHeight ? shortHeight * 5 : shortHeight);
			layoutParams.height = height;
			notesField.setLayoutParams(layoutParams);
		} else if (v.getId() == R.id.btnAnnullaMove) {
            moveDialog.cancel();
		} else if (v.getId() == R.id.btnOKMove) {

            // Position 0 of the move country spinner is a placeholder, so choosing it is rejected
            // just like choosing the coin's own country.
            Book2 targetProject = (Book2)moveCountrySpinner.getSelectedItem();
			boolean valid = true;				
			if (moveCountrySpinner.getSelectedItemPosition() == 0 ||
						(currentCountry != null && targetProject.sortKey.equals(currentCountry.sortKey))) {
                valid = false;
            }
				
			if (valid) {
				//salva periodo codice serie e project
				currentCoin.descriptionId = ((Reference2) movePeriodSpinner.getSelectedItem()).volume;
				currentCoin.code = (String) moveSeriesSpinner.getSelectedItem();
				currentCoin.project = targetProject;
				currentCoin.projectName = targetProject.sortKey;
					
				//salva nella nuova lista di monete
				targetProject.pages.add(currentCoin);

                // The target list is re-sorted after the insert, in the same order selectCountry
                // uses.
                Verse.activeSortMode = -1;
                Collections.sort(targetProject.pages);

                //rimuove dalla lista attuale di monete
				currentCountry.pages.remove(currentCoin);
				
				//aggiorna in background la nazione di destinazione
				UiActionRunnable task = new UiActionRunnable(this,targetProject);
				((ThreadPoolExecutor) AppState.executor.value).execute(task);
			} else {
				// Tooltip shown for 5000 ms.
				TooltipUtility.showTooltip(CoinEditorBase.this,
					getText(R.string.select_different_country),
						5000L);
			}
				
		} else if ((v.getId() == R.id.btnSet || v.getId() == R.id.btnGroup) && currentCoin != null) {
			// Type 1 opens the set dialog and 2 the group dialog, matching the type 1 test
			// selectCoin uses for the set icon.
			MascheraDialogSet.openDialog(this, activityLauncher, null, null, currentCoin,
                    (v.getId() == R.id.btnSet ? 1 : 2), 111);
		} else if (v.getId() == R.id.txtMapCode && currentCountry != null) {
			MascheraCodici.startForResult(
                    this, activityLauncher, true, false, currentCountry.sortKey);
		} else if (v.getId() == R.id.chkAnomala ||
				v.getId() == R.id.chkFC ||
				v.getId() == R.id.chkAutentica) {
			// Check buttons fire none of the text or spinner listeners, so their clicks enable
			// saving here.
			AppUtils.setImageButtonEnabled(saveButton, !readOnly);
		}
        if (action != null) {
            action.requestClose(saveButton.isEnabled());
        }
	}

    /**
     * Sets the screen up once, on the first start after sessionInfo reports ready; if it is not
     * ready on that first start, initialized is still set to true, so the setup is skipped on
     * later starts as well.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!sessionInfo.ready || initialized) {
            initialized = true;
        } else {
            initialized = true;
            Bundle map = getIntent().getExtras();
            // The country gallery adapter is created here, and selectCountry casts it back to
            // CountryFlagAdapter, so no country can be selected before this line.
            countryGallery.setAdapter(new CountryFlagAdapter(this));
            countryGallery.invalidate();
            //carica lo stato con le monete ampie
            expandState = 0;

            //trova la posizione da ricercare per le monete se specificato
            DefaultPage wantedCoin = null;
            wantedCoinId = -1;
            if (map != null) {
                // A wantedCoin extra prefills the form as a new coin in its country, and the save
                // button is enabled at the end so it can be stored.
                wantedCoin = (DefaultPage) map.getSerializable("wantedCoin");
                if (wantedCoin != null) {
                    //in base al contenuto dell'oggetto seleziona la coin
                    selectCountryByName(wantedCoin.project.title);
                    // A blank coin is selected first so that the values set below are not
                    // overwritten by fillCoinFields.
                    selectCoin(-1, true);
                    nameField.setText(wantedCoin.label);
                    yearField.setText(wantedCoin.numberLabel());
                    descriptionField.setText(wantedCoin.description);
                    ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(this,wantedCoin));
                    positionField.setText(wantedCoin.codesString());
                    mintInput.setText(wantedCoin.summary);
                    valueField.setText(GroupingTextWatcher.formatGrouped(String.valueOf(wantedCoin.mintage)));
                    notesField.setText(wantedCoin.remark == null ? "" : String.valueOf(wantedCoin.remark));

                    int rit = periodSpinner.getCount();

                    //selezioniamo il periodo della moneta
                    for (int i = rit - 1; i >= 0; i--) {
                        if (((Reference2) periodSpinner.getItemAtPosition(i)).volume == wantedCoin.descriptionId) {
                            periodSpinner.setSelection(i);
                            break;
                        }
                    }

                    // Keeps the requested coin's rowId after the prefill.
                    wantedCoinId = wantedCoin.rowId;
                } else {
                    // Otherwise the extras only seed the shared country title and coin that the
                    // restore branch below reads.
                    if (map.getString("nome_nazione") != null) {
                        AppUtils.currentQuery = map.getString("nome_nazione");
                    }
                    if (map.getSerializable("moneta") != null) {
                        AppUtils.currentCoin = (Verse) map.getSerializable("moneta");
                    }

                }

            }

            //se non è stata richiesta nessuna moneta in particolare, recupera l'ultima usata oppure la prima disponibile
            if (wantedCoin == null) {
                // Without a remembered country, the DEFAULT_COUNTRY setting is matched against
                // sortKey; if it is empty or not found, the first country is chosen, or -1 when
                // there are none.
                if (AppUtils.currentQuery == null) {
                    //ricerca nelle impostazioni
                    String defaultCountry = AppConfig.getSetting("DEFAULT_COUNTRY");
                    if (!"".equals(defaultCountry)) {

                        //cerca la posizione della nazione con la sigla data
                        int index = -1;
                        for (int i = AppState.app.countries.size() - 1; i >= 0; i--) {
                            if ((AppState.app.countries.get(i)).sortKey.equals(defaultCountry)) {
                                index = i;
                                break;
                            }
                        }
                        if (index > -1) {
                            selectCountry(index, true);
                        } else {
                            selectCountry((AppState.app.countries.size() > 0 ? 0 : -1), true);
                        }

                    } else {
                        selectCountry((AppState.app.countries.size() > 0 ? 0 : -1), true);
                    }

                } else {
                    //seleziona la stessa moneta di prima
                    Verse tempCoin = AppUtils.currentCoin;

                    //seleziona la nazione
                    selectCountryByName(AppUtils.currentQuery);
                    // selectCountryByName ends in fillCoinFields, which overwrites
                    // AppUtils.currentCoin with the country's first coin, so the remembered coin
                    // is put back and then selected by rowId.
                    AppUtils.currentCoin = tempCoin;
                    if (tempCoin != null) {
                        selectCoinById(tempCoin.rowId);
                    }

                }

            }
            // Read-only mode disables the whole input layout and the year, mint, set and group
            // buttons; btnKm and the country label stay enabled.
            readOnly = AppConfig.isReadOnly();
            AppUtils.setChildrenEnabled(((ViewGroup) findViewById(R.id.layMainInserimento)), !readOnly);
            findViewById(R.id.btnDlgAnno).setEnabled(!readOnly);
            findViewById(R.id.btnZecca).setEnabled(!readOnly);
            setButton.setEnabled(!readOnly);
            groupButton.setEnabled(!readOnly);

            AppUtils.setImageButtonEnabled(((ImageButton) findViewById(R.id.btnKm)), true);
            countryLabelButton.setEnabled(true);

            // restoreState runs after the country and coin are chosen, with the same extras.
            restoreState(map, wantedCoin);
            FieldRegistry.hideStandardFields(this);

            if (tooltipsEnabled && AppState.app.countries.size() > 0) {
                TooltipUtility.showViewTooltip(this, nameField, nameField.getContentDescription());
            }
            if (readOnly) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_readonly_mode_explain), 10000L);
            }

            // Save starts disabled unless a wanted coin was prefilled and the screen is writable.
            AppUtils.setImageButtonEnabled(saveButton, (wantedCoin != null && !readOnly));

            // Same copy-button rule as in fillCoinFields: enabled only for a coin with rowId below
            // 1.
            AppUtils.setImageButtonEnabled(((ImageButton) findViewById(R.id.btnCopyMoneta)),
                    (currentCoin.rowId >= 1 ? false : true));
        }
    }

    public abstract void restoreState(Bundle map, Verse wantedCoin);
	
	/**
	 * Returns each distinct note in first-seen order, compared with equals; notes A, B, A give A,
	 * B. The contains check makes the cost grow with the square of the input size.
	 */
	public static List<String> distinctPeriods(List<Reference2> src) {
		
		List<String> retval = new ArrayList<>();
		for (Reference2 r: src) {
			if (!retval.contains(r.note))
				retval.add(r.note);
		}
		
		return retval;
	}

	@Override
	public boolean onItemLongClick(final EcoGalleryAdapterView<?> gallery, final View v, final int position) {
        // A long press on either gallery selects the item without animation, scrolls to it and
        // opens its country or coin menu, all behind the DiscardGuard; returning true keeps the
        // normal click from firing too.
        DiscardGuard action = new DiscardGuard(CoinEditorBase.this) {

            public void doClose() {

                //riseleziona la gallery
                if (gallery.getId() == R.id.galleryNazioni) {
                    //seleziona la nazione
                    selectCountry(position, false);

                    //scrolla al giusto
                    countryGallery.setSelection(position);
                    //apre il menu della nazione
                    AppUtils.showCountryMenu(CoinEditorBase.this, currentCountry, tooltipsEnabled, countryGallery);
                } else {

                    //seleziona la moneta
                    selectCoin(position, false);

                    //scrolla al giusto
                    coinGallery.setSelection(position);

                    //apre il menu della moneta
                    AppUtils.showCoinMenu(CoinEditorBase.this, currentCountry.pages.get(position),
                            v, true, -1, null);
                }
            }
        };
        action.requestClose(saveButton.isEnabled());

        /*
         * true = non propagare l'onclick normale
         */
        return true;
    }

    @Override
    public boolean isSaveEnabled() {
        // The save button's enabled state is the dirty flag for this editor.
        return saveButton.isEnabled();
    }

    @Override
    public void applySaveEnabled(boolean enabled) {
        // Saving is never enabled in read-only mode.
        AppUtils.setImageButtonEnabled(saveButton, enabled && !readOnly);
    }

    public abstract void bindCoin(final Verse coin);

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> gallery, final int position) {
        DiscardGuard action;
        // Gallery selections also go through DiscardGuard; a gallery with any other id is ignored.
        if (gallery.getId() == R.id.galleryNazioni) {
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    selectCountry(position, false);
                }
            };
        } else if (gallery.getId() == R.id.galleryMonete) {
            action = new DiscardGuard(CoinEditorBase.this) {
                public void doClose() {
                    selectCoin(position, false);
                }
            };
        } else {
            return;
        }
        action.requestClose(saveButton.isEnabled());
    }

    @Override
    public void onDestroy() {

        // unregisterReceiver throws if the receiver is not registered; the error is logged so that
        // super.onDestroy still runs.
        try {
            unregisterReceiver(sessionInfo);
        } catch (Throwable throwable) {
            AppUtils.logError("Error in BasicMaskInser.onDestroy", throwable);
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows the view's content description as a tooltip when it gains focus, unless the screen
        // is read-only or there are no countries.
        if ((v.hasFocus() && !readOnly && AppState.app.countries.size() > 0)) {
            TooltipUtility.showViewTooltip(this, v, v.getContentDescription());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Each branch returns early unless its one-shot flag from onTouch is set, and clears that
        // flag; branches that pass fall through to enable saving. The period branch also selects
        // the series whose text equals the chosen period's note.
        if (parent.getId() == R.id.cboPeriodo) {
            if (periodInit) {
                periodInit = false;
            } else {
                return;
            }
            int rit = seriesSpinner.getCount();
            Reference2 selected = (Reference2) periodSpinner.getSelectedItem();
            //selezioniamo la serie del periodo scelto
            for (int i = rit - 1; i >= 0; i--) {
                if (seriesSpinner.getItemAtPosition(i).equals(selected.note)) {
                    seriesSpinner.setSelection(i);
                }
            }
        } else if (parent.getId() == R.id.cboNazioniMove) {
            if (moveCountryReady) {
                moveCountryReady = false;
            } else {
                return;
            }

            // A new target country rebuilds the move period and series spinners from its
            // bookmarks, with the same placeholder at position 0 as in selectCountry.
            List<Reference2> conData = new ArrayList<>();
            conData.add(new Reference2());
            conData.addAll(((Book2) moveCountrySpinner.getSelectedItem()).bookmarks);
            int layout = R.layout.spinner_big_layout;
            movePeriodSpinner.setAdapter(new TintedListAdapter(this, layout, conData));
            moveSeriesSpinner.setAdapter(new TintedListAdapter(this, layout, distinctPeriods(conData)));
        } else if (parent.getId() == R.id.cboPeriodoMove) {
            if (movePeriodReady) {
                movePeriodReady = false;
            } else {
                return;
            }

            int rit = moveSeriesSpinner.getCount();
            Reference2 selected = (Reference2) movePeriodSpinner.getSelectedItem();
            //selezioniamo la serie del periodo scelto
            for (int i = rit - 1; i >= 0; i--) {
                if (moveSeriesSpinner.getItemAtPosition(i).equals(selected.note)) {
                    moveSeriesSpinner.setSelection(i);
                }
            }
            // A period change in the move dialog leaves the form untouched, so it returns before
            // enabling save.
            return;
        } else if (parent.getId() == R.id.cboValuta) {
            if (!currencyInit) {
                return;
            }
            currencyInit = false;
        } else if (parent.getId() == R.id.cboGrado) {
            if (!gradeInit) {
                return;
            }
            gradeInit = false;
        } else if (parent.getId() == R.id.cboRarita) {
            if (!rarityInit) {
                return;
            }
            rarityInit = false;
        } else if (parent.getId() == R.id.cboType) {
            if (!typeInit) {
                return;
            }
            typeInit = false;
        }
        // Also reached by spinners that match no branch, such as the series spinner, which enable
        // save on every selection.
        AppUtils.setImageButtonEnabled(saveButton, !readOnly);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (parent.getId() == R.id.cboPeriodo) {
            // Losing the period selection resets the series to position 0.
            seriesSpinner.setSelection(0);
        }
        AppUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text change in a watched field marks the form dirty, which is why selectCoin
        // disables save again after filling the fields.
        AppUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.cboNazioniMove) {
            moveCountryReady = true;
        } else if (v.getId() == R.id.cboPeriodoMove) {
            movePeriodReady = true;
        } else if (v.getId() == R.id.cboPeriodo && periodSpinner.getAdapter() != null) {
            periodInit = true;
            // A count of 1 means only the placeholder exists, so the touch is consumed and the
            // dropdown does not open; a tooltip says that periods must be created first.
            if (periodSpinner.getAdapter().getCount() == 1) {
                //avvisa che bisogna prima creare i periodi
                TooltipUtility.showViewTooltip(this, findViewById(R.id.cboPeriodo),
                        getString(R.string.tutorial_ins_coin_no_periods));
                return true;
            }
        } else if (v.getId() == R.id.cboValuta) {
            currencyInit = true;
        } else if (v.getId() == R.id.cboGrado) {
            gradeInit = true;
        } else if (v.getId() == R.id.cboRarita) {
            rarityInit = true;
        } else if (v.getId() == R.id.cboType) {
            typeInit = true;
        }
        // false lets the spinner handle the touch as usual once the flag is set.
        return false;
    }

    @Override
    public void onDateChanged() {
        // Picking a date marks the form dirty, like a text edit.
        AppUtils.setImageButtonEnabled(saveButton, !readOnly);
    }
}
