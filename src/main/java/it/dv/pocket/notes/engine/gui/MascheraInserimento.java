/*
 * Coin insertion screen that extends the base coin editor with weight, diameter, year range,
 * orientation, alignment, materials and a serial-number field. onCreate builds the form and wires
 * listeners, then calls bindExtraViews for the extra fields, and only after that calls
 * setToolTipMode, which needs those fields bound. Data moves both ways: refreshMintHints and
 * bindCoin push values from a coin into the views, and refreshLayout parses the views back into
 * currentCoin. The materials list is a working copy that the material dialog, the btnKm request
 * bundle and refreshLayout all use, so edits reach currentCoin only when refreshLayout copies it.
 */
package it.dv.pocket.notes.engine.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;

import java.util.ArrayList;

import app.ui.tasks.AppState;
import app.ui.tasks.ResultHandler;
import app.ui.tasks.TooltipUtility;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinDetailRenderer;
import app.util.CoinGradingAdapter;
import app.util.FieldRegistry;
import app.util.TableConfig;

import app.actions.CoinEditorBase;

import app.core.WireReader;
import app.core.ReadyReceiver;

import app.model.Book;
import app.model.Bookmark;
import app.model.Category;
import app.model.Reference2;
import app.model.Verse;

import app.tasks2.CallbackDispatcher;
import app.tasks2.DispatchRunnable2;

import app.grid.MaterialHolder;
import app.grid.Score;
import app.grid.ScoreSet;

import app.adapter.NoteFieldAdapter;

import app.filter.DialogTouchHandler;
import app.filter.GroupingTextWatcher;
import androidx.activity.result.contract.ActivityResultContracts;

public class MascheraInserimento extends CoinEditorBase
{
    public static final int defaultSelection = 0;

    public EditText weightEdit;
    public EditText diameterEdit;
    /**
     * Index into NoteFieldAdapter.orientationIcons and orientationLabels. onClick cycles it
     * through 0..2, while refreshMintHints and bindCoin take it directly from a coin's
     * orientation.
     */
    public int orientation;
    public EditText yearFromEdit;
    public EditText yearToEdit;
    public MyCheckButton versiCheck;
    public MyButton orientationButton;
    public EditText materialEdit;
    /**
     * Working copy of the coin's materials, kept apart from currentCoin.materials by copying in
     * refreshMintHints and bindCoin. Null blocks the material dialog in onClick.
     */
    public ArrayList<ScoreSet> materials;
    /**
     * Its trimmed text is saved to currentCoin.category in refreshLayout and filled from it in
     * refreshMintHints.
     */
    public EditText serialNumberEdit;

    /**
     * Copies the extra fields from the views into currentCoin. Each numeric field is parsed on its
     * own, and any exception, including the one for blank text, stores 0. A blank year therefore
     * round-trips as 0 and shows as blank again in refreshMintHints.
     */
    @Override
    public void refreshLayout()
    {
        // Alias of currentCoin, so setting alignment here writes to the same coin object as the
        // lines below.
        Verse awardTarget = currentCoin;

        awardTarget.alignment = versiCheck.checked;

        try {
            // The displayed value goes through convertUnitDown before it is stored.
            // refreshMintHints and bindCoin apply convertUnitUp when showing it, so weight and
            // diameter are kept in one base unit whatever the display unit.
            currentCoin.weight = AppUtils.convertUnitDown(Double.parseDouble(AppUtils.getTextViewTrimmed(weightEdit)));
        } catch (Exception ignored) {
            currentCoin.weight = 0;
        }

        try {
            currentCoin.diameter = AppUtils.convertUnitDown(Double.parseDouble(AppUtils.getTextViewTrimmed(diameterEdit)));
        } catch (Exception ignored) {
            currentCoin.diameter = 0;
        }

        currentCoin.orientation = orientation;

        // A fresh list is built, so later changes to the working materials list do not alter the
        // coin's list through a shared reference.
        currentCoin.materials = new ArrayList<ScoreSet>();
        currentCoin.materials.addAll(materials);

        try {
            currentCoin.yearFrom = Integer.parseInt(AppUtils.getTextViewTrimmed(yearFromEdit));
        } catch (Exception ignored) {
            currentCoin.yearFrom = 0;
        }

        try {
            currentCoin.yearTo = Integer.parseInt(AppUtils.getTextViewTrimmed(yearToEdit));
        } catch (Exception ignored) {
            currentCoin.yearTo = 0;
        }

        // Stored as trimmed text. An empty field gives an empty category rather than null.
        currentCoin.category = AppUtils.getTextViewTrimmed(serialNumberEdit);
    }

    /**
     * With mode true, this activity becomes focus listener on every input field, and click
     * listener on positionField, dateField and materialEdit, so focusing or tapping them can show
     * a tooltip. False clears all of them by passing null. The stored tooltipsEnabled flag is also
     * forwarded by the btnKm request.
     */
    @Override
    public void setToolTipMode(boolean mode) {
        tooltipsEnabled = mode;

        nameField.setOnFocusChangeListener(mode ? this : null);
        yearField.setOnFocusChangeListener(mode ? this : null);
        periodSpinner.setOnFocusChangeListener(mode ? this : null);
        //noinspection ConstantConditions
        findViewById(R.id.btnPosizione).setOnFocusChangeListener(mode ? this : null);
        descriptionField.setOnFocusChangeListener(mode ? this : null);
        diameterField.setOnFocusChangeListener(mode ? this : null);
        thicknessField.setOnFocusChangeListener(mode ? this : null);
        mintInput.setOnFocusChangeListener(mode ? this : null);
        weightField.setOnFocusChangeListener(mode ? this : null);
        extraInfoField.setOnFocusChangeListener(mode ? this : null);
        mintButton.setOnFocusChangeListener(mode ? this : null);
        quantityField.setOnFocusChangeListener(mode ? this : null);
        numberField.setOnFocusChangeListener(mode ? this : null);
        valueField.setOnFocusChangeListener(mode ? this : null);
        notesField.setOnFocusChangeListener(mode ? this : null);
        //noinspection ConstantConditions
        findViewById(R.id.btnSaveMoneta).setOnFocusChangeListener(mode ? this : null);
        ImageButton toolTipButton1 = findViewById(R.id.btnToolTip);
        // The tooltip button icon mirrors the mode, so the user can see whether tooltips are on.
        toolTipButton1.setImageResource(mode ? R.drawable.ics_tool_tooltip_on : R.drawable.ics_tool_tooltip_off);

        positionField.setOnClickListener(mode ? this : null);
        dateField.setOnClickListener(mode ? this : null);

        yearFromEdit.setOnFocusChangeListener(mode ? this : null);
        yearToEdit.setOnFocusChangeListener(mode ? this : null);
        weightEdit.setOnFocusChangeListener(mode ? this : null);
        diameterEdit.setOnFocusChangeListener(mode ? this : null);
        //noinspection ConstantConditions
        findViewById(it.dv.pocket.notes.engine.R.id.btnMateriale).setOnFocusChangeListener(mode ? this : null);
        // materialEdit gets a click listener only here, so onClick's txtMateriale branch is
        // reached only in tooltip mode.
        materialEdit.setOnClickListener(mode ? this : null);
        serialNumberEdit.setOnFocusChangeListener(mode ? this : null);
    }

    // onClick: evento clic su tasti singoli
    @Override
    public void onClick(View v)
    {
        // Dispatches clicks by view id. Branches that only show a tooltip set anchor and resId and
        // fall through to the last line. Every other branch returns early, including the fallback
        // to the base class.
        Bundle bundle = new Bundle();

        View anchor;
        int resId;

        // Tapping the materials text in tooltip mode explains the field, anchored on the materials
        // button next to it.
        if (v.getId() == it.dv.pocket.notes.engine.R.id.txtMateriale) {
            anchor = findViewById(it.dv.pocket.notes.engine.R.id.btnMateriale);
            resId = it.dv.pocket.notes.engine.R.string.tutorial_ins_coin_material;
        } else if (v.getId() == it.dv.pocket.notes.engine.R.id.btnMateriale) {
            // The dialog opens only once a country is selected and a materials list exists. It
            // gets the working list and answers through secondaryLauncher.
            if ((currentCountry != null) && (materials != null)) {
                MascheraDialogMateriali.launch(this, secondaryLauncher, materials);
            }
            return;
        } else if (v.getId() == it.dv.pocket.notes.engine.R.id.btnKm) {
            // A detail lookup needs a year. An empty year field shows a warning tooltip on the
            // year field instead of starting anything.
            String anno = AppUtils.getTextViewTrimmed(yearField);
            if (anno.length() == 0) {
                anchor = findViewById(it.dv.pocket.notes.engine.R.id.txtAnno);
                resId = it.dv.pocket.notes.engine.R.string.alert_empty_year;
            } else {
                // per gli anni nella forma "aaaa/aa" si usa solo la prima parte
                if (anno.indexOf('/') != -1) {
                    // Only the part before the slash is kept, e.g. "1999/00" becomes "1999", so
                    // that Integer.parseInt below gets a single year.
                    anno = anno.substring(0, anno.indexOf('/'));
                }

                // The bundle carries the country, pendingText and the current values of the extra
                // fields. The called screen can then compare them with what it finds and send
                // changes back.
                bundle.putSerializable("nazione", currentCountry);
                bundle.putString("bookmarkForCoin", pendingText);
                bundle.putInt("anno", Integer.parseInt(anno));
                bundle.putString("old_km", AppUtils.getTextViewTrimmed(descriptionField));
                bundle.putString("old_peso", AppUtils.getTextViewTrimmed(weightEdit));
                bundle.putString("old_diametro", AppUtils.getTextViewTrimmed(diameterEdit));
                bundle.putString("old_anno_da", AppUtils.getTextViewTrimmed(yearFromEdit));
                bundle.putString("old_anno_a", AppUtils.getTextViewTrimmed(yearToEdit));
                bundle.putSerializable("old_materiale", new MaterialHolder(materials));
                bundle.putBoolean("tutorial", tooltipsEnabled);
                bundle.putBoolean("for_wantedlist", false);

                // Request code 103 goes through secondaryLauncher, so the reply is handled by the
                // ResultHandler registered in bindExtraViews.
                WireReader.startActivityForResultWithZoom(AppState.helpActivityClass, bundle, this, secondaryLauncher, 103);
                return;
            }
        } else if (v.getId() == it.dv.pocket.notes.engine.R.id.chkVersi) {
            // aggiorna lo stato del tasto di salvataggio
            AppUtils.setImageButtonEnabled(saveButton, !readOnly);
            return;
        } else if (v.getId() == it.dv.pocket.notes.engine.R.id.chkOrientamento) {
            // Cycles through three orientations, e.g. 2 becomes 3 and is reset to 0. The button
            // icon and accessibility label then follow the new index.
            if (++orientation == 3) {
                orientation = 0;
            }

            orientationButton.setImageDrawable(AppUtils.getDrawableRes(NoteFieldAdapter.orientationIcons[orientation]));
            orientationButton.setContentDescription(getString(NoteFieldAdapter.orientationLabels[orientation]));

            // aggiorna lo stato del tasto di salvataggio
            AppUtils.setImageButtonEnabled(saveButton, !readOnly);
            return;
        } else {
            // Every other id, including the shared buttons set up in onCreate, is handled by the
            // base editor.
            super.onClick(v);
            return;
        }

        // Reached only from the txtMateriale branch and the empty-year branch of btnKm.
        TooltipUtility.showViewTooltip(this, anchor, getString(resId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Loads the shared insertion screen, then swaps its scroll body for the full insertion
        // form inflated below.
        setupActivity(savedInstanceState, R.string.help_insert, R.layout.maschera_inserimento, true);

        // Any views already in the body are removed so that the scroll view holds only the new
        // TableLayout, which is also the parent for the custom-field rows.
        ScrollView layManualScroller = scrollView = findViewById(R.id.layInsertBody);
        layManualScroller.removeAllViews();
        TableLayout rootView = (TableLayout) getLayoutInflater().inflate(it.dv.pocket.notes.engine.R.layout.fragment_insert_full, null);
        scrollView.addView(rootView);

        // Cell size parameters the base editor can switch between for compact and expanded rows.
        compactLayout = AppUtils.smallCellParams;
        expandedLayout = AppUtils.largeCellParams;

        // galleria delle nazioni
        countryGallery = findViewById(R.id.galleryNazioni);
        countryGallery.setOnItemClickListener(this);
        countryGallery.setLongClickable(true);
        countryGallery.setOnItemLongClickListener(this);

        fcCheck = findViewById(R.id.chkFC);
        fcCheck.setOnClickListener(this);

        anomalaCheck = findViewById(R.id.chkAnomala);
        anomalaCheck.setOnClickListener(this);

        authenticCheck = findViewById(R.id.chkAutentica);
        authenticCheck.setOnClickListener(this);

        // valuta
        seriesSpinner = findViewById(R.id.cboValuta);
        seriesSpinner.setOnItemSelectedListener(this);
        seriesSpinner.setOnTouchListener(this);

        gradeSpinner = findViewById(R.id.cboGrado);
        gradeSpinner.setOnItemSelectedListener(this);
        gradeSpinner.setOnTouchListener(this);
        gradeSpinner.setAdapter(new CoinGradingAdapter(this, 0, CoinDetailRenderer.columns, false));

        // periodo storico
        periodSpinner = findViewById(R.id.cboPeriodo);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setOnTouchListener(this);

        raritySpinner = findViewById(R.id.cboRarita);
        raritySpinner.setOnItemSelectedListener(this);
        raritySpinner.setOnTouchListener(this);
        raritySpinner.setAdapter(new CoinGradingAdapter(this, 1, CoinDetailRenderer.columns, false));

        typeSpinner = findViewById(R.id.cboType);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnTouchListener(this);
        typeSpinner.setAdapter(new CoinGradingAdapter(this, 2, CoinDetailRenderer.columns, false));

        // galleria delle monete
        coinGallery = findViewById(R.id.galleryMonete);
        coinGallery.setOnItemClickListener(this);
        coinGallery.setLongClickable(true);
        coinGallery.setOnItemLongClickListener(this);

        emptyText = findViewById(R.id.lblInfoNaz);

        // testo del denominatore
        nameField = findViewById(R.id.txtValore);
        nameField.addTextChangedListener(this);

        // anno della moneta
        yearField = findViewById(R.id.txtAnno);

        // kmy della moneta
        descriptionField = findViewById(R.id.txtKm);
        descriptionField.addTextChangedListener(this);

        // prezzo della moneta
        diameterField = findViewById(R.id.txtPrezzo);
        diameterField.addTextChangedListener(this);

        // prezzo di acquisto della moneta
        thicknessField = findViewById(R.id.txtPrezzoAcquisto);
        thicknessField.addTextChangedListener(this);

        // note relative alla singola moneta in inserimento
        notesField = findViewById(R.id.txtNote);
        notesField.setSingleLine(false);
        notesField.addTextChangedListener(this);
        // The notes field gets its own touch handler rather than this activity's onTouch.
        notesField.setOnTouchListener(new DialogTouchHandler(this));

        // posizione
        positionField = findViewById(R.id.txtPosizione);

        // zecca
        mintInput = findViewById(R.id.txtZecca);
        mintInput.addTextChangedListener(this);

        mintButton = findViewById(R.id.txtMapCode);
        mintButton.setOnClickListener(this);

        //noinspection ConstantConditions
        quantityField = findViewById(R.id.txtValutazione);
        //noinspection ConstantConditions
        quantityField.addTextChangedListener(this);

        // variante della moneta
        //noinspection ConstantConditions
        weightField = findViewById(R.id.txtVariante);
        //noinspection ConstantConditions
        weightField.addTextChangedListener(this);

        //noinspection ConstantConditions
        extraInfoField = findViewById(R.id.txtIdForTemplate);
        //noinspection ConstantConditions
        extraInfoField.addTextChangedListener(this);

        // numero di copie
        numberField = findViewById(R.id.txtCopie);
        numberField.addTextChangedListener(this);

        // mintage della moneta
        valueField = findViewById(R.id.txtMintage);
        valueField.addTextChangedListener(this);
        // Two watchers on the mintage field: this activity marks the form as changed, and
        // GroupingTextWatcher formats digit groups. bindCoin fills it through
        // GroupingTextWatcher.formatGrouped to match.
        valueField.addTextChangedListener(new GroupingTextWatcher(valueField));

        // campi personalizzati
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One row per custom field definition, each added to the end of the form. Its edit view is
        // kept in translationFields by the same index as the definition.
        translationFields = new MyEditText[FieldRegistry.customFieldCount];

        Category[] customDefs = FieldRegistry.getCustomFieldDefs();
        for (int index = 0; index < customDefs.length; index++) {
            LinearLayout tableRow = (LinearLayout) menuInflater.inflate(R.layout.fragment_custom_for_insert, rootView, false);
            translationFields[index] = tableRow.findViewById(R.id.txtCustomEdit);
            translationFields[index].addTextChangedListener(this);
            ((MyLabel) tableRow.findViewById(R.id.lblCustomEdit)).setText(customDefs[index].title);
            rootView.addView(tableRow);
            // Definitions with rank 0 or less are still inflated and kept in the array, but their
            // rows are hidden.
            tableRow.setVisibility(customDefs[index].rank > 0 ? View.VISIBLE : View.GONE);
        }

        // data di inserimento
        //noinspection ConstantConditions
        dateField = findViewById(R.id.txtDataIns);
        dateField.setDateListener(this);

        countryLabelButton = findViewById(R.id.btnOpenNaz);
        countryLabelButton.setOnClickListener(this);
        menuButton = findViewById(R.id.btnNewNazione);
        menuButton.setOnClickListener(this);
        countryPanelButton = findViewById(R.id.btnCountryList);
        countryPanelButton.setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnNewMoneta).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnNewByWeb).setOnClickListener(this);
        saveButton = findViewById(R.id.btnSaveMoneta);
        saveButton.setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnCopyMoneta).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnSearchMoneta).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnDown).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnFilterMoneta).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnToolTip).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnMenuCoin).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnMenuNazione).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnFoto).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnPosizione).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnKm).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnDlgAnno).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnZecca).setOnClickListener(this);
        //noinspection ConstantConditions
        findViewById(R.id.btnNote).setOnClickListener(this);

        setButton = findViewById(R.id.btnSet);
        setButton.setOnClickListener(this);

        groupButton = findViewById(R.id.btnGroup);
        groupButton.setOnClickListener(this);

        // Must come before setToolTipMode, which sets listeners on yearFromEdit, weightEdit and
        // the other views bound there.
        bindExtraViews();

        // The keyboard stays hidden when the screen opens, even if an input field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // tooltip abilitati se la collezione è vuota
        setToolTipMode(AppState.app.countries.size() == 0);

        // The runnable is posted to the UI message queue, so it runs after onCreate returns and
        // the views are attached.
        menuButton.post(new DispatchRunnable2(this));

        // ricevitore per accensione/spegnimento dello schermo
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Listens for screen on and off.
        sessionInfo = new ReadyReceiver();
        registerReceiver(sessionInfo, filter);

        // AndroidX requires result launchers to be registered before the activity is started,
        // which is why both launchers are created during onCreate.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));

        // Lets the year field start its own activity through the launcher registered just above.
        yearField.launcher = activityLauncher;
    }

    // copia dalla moneta solo i campi abilitati in copyFromTable
    @Override
    public void bindCoin(Verse moneta)
    {
        // Each index of struttura.values gates one field, and a value of 0 or less leaves that
        // view untouched. Indices do not follow screen order, e.g. 12 is the period and 13 the
        // alignment check.
        TableConfig struttura = AppConfig.copyFromTable;

        if (struttura.values[0] > 0) {
            nameField.setText(moneta.label);
        }

        if (struttura.values[1] > 0) {
            yearField.setText(moneta.numberLabel());
        }

        if (struttura.values[2] > 0) {
            // The price goes into diameterField as plain String.valueOf text, without the number
            // format used for weight.
            diameterField.setText(String.valueOf(moneta.price));
        }

        if (struttura.values[12] > 0) {
            // stessa nazione: cerca il periodo della moneta, altrimenti per codice
            int selection;
            // For the same country the period is matched on the item's period (volume ==
            // descriptionId), otherwise on the code against note. Both loops scan downward and
            // leave selection at -1 when nothing matches, so the spinner keeps its current item.
            if (moneta.project.sortKey.equals(currentCountry.sortKey)) {
                for (selection = periodSpinner.getCount() - 1; selection >= 0; selection--) {
                    if (((Reference2) periodSpinner.getItemAtPosition(selection)).volume == moneta.descriptionId) {
                        break;
                    }
                }
            }
            else {
                for (selection = periodSpinner.getCount() - 1; selection >= 0; selection--) {
                    if (((Reference2) periodSpinner.getItemAtPosition(selection)).note.equals(moneta.code)) {
                        break;
                    }
                }
            }

            if (selection >= 0) {
                periodSpinner.setSelection(selection);
            }
        }

        if (struttura.values[3] > 0) {
            for (int selection = seriesSpinner.getCount() - 1; selection >= 0; selection--) {
                // A series entry matches when the spinner item equals the coin's code. With no
                // match the current selection stays.
                if (seriesSpinner.getItemAtPosition(selection).equals(moneta.code)) {
                    seriesSpinner.setSelection(selection);
                    break;
                }
            }
        }

        if (struttura.values[4] > 0) {
            anomalaCheck.setChecked(moneta.anomala);
        }

        if (struttura.values[5] > 0) {
            weightEdit.setText(AppUtils.formatNumber(AppUtils.priceFormat, AppUtils.convertUnitUp(moneta.weight)));
        }

        if (struttura.values[6] > 0) {
            diameterEdit.setText(AppUtils.formatNumber(AppUtils.priceFormat, AppUtils.convertUnitUp(moneta.diameter)));
        }

        if (struttura.values[7] > 0) {
            // Copied into a new list so the source coin's materials are not shared. The text field
            // shows the formatted list.
            materials = new ArrayList<ScoreSet>();
            materials.addAll(moneta.materials);
            materialEdit.setText(AppConfig.formatMaterials(materials));
        }

        if (struttura.values[8] > 0) {
            // Only the parent key is copied here, and nothing in this method redraws a view for
            // it.
            selectedCoinKey = moneta.parentId;
        }

        if (struttura.values[9] > 0) {
            descriptionField.setText(moneta.description);
        }

        if (struttura.values[10] > 0) {
            yearFromEdit.setText(String.valueOf(moneta.yearFrom));
        }

        if (struttura.values[11] > 0) {
            yearToEdit.setText(String.valueOf(moneta.yearTo));
        }

        if (struttura.values[13] > 0) {
            versiCheck.setChecked(moneta.alignment);
        }

        if (struttura.values[14] > 0) {
            mintInput.setText(moneta.summary);
        }

        if (struttura.values[15] > 0) {
            // The stored rarity value is used directly as the spinner position.
            raritySpinner.setSelection(moneta.rarity);
        }

        if (struttura.values[16] > 0) {
            orientation = moneta.orientation;
            orientationButton.setImageDrawable(AppUtils.getDrawableRes(NoteFieldAdapter.orientationIcons[orientation]));
            orientationButton.setContentDescription(getString(NoteFieldAdapter.orientationLabels[orientation]));
        }

        if (struttura.values[17] > 0) {
            valueField.setText(GroupingTextWatcher.formatGrouped(String.valueOf(moneta.mintage)));
        }

        if (struttura.values[18] > 0) {
            // The position is overwritten only when its current text contains a '0' character. The
            // new text is built from the coin's major code with the other three parts set to 0.
            if (AppUtils.getTextViewTrimmed(positionField).indexOf('0') != -1) {
                positionField.setText(Book.formatFourValues(moneta.majorCode, 0, 0, 0));
            }
        }

        if (struttura.values[19] > 0) {
            // For each catalog set, the current coin's entry is first taken out and then put back
            // only if the set holds the source coin, so the current coin's set membership follows
            // the source coin.
            for (Bookmark bookmark : AppState.app.catalogSets) {
                bookmark.favorites.remove(currentCoin.rowId);

                if (bookmark.favorites.contains(moneta.rowId)) {
                    bookmark.favorites.add(currentCoin.rowId);
                }
            }
        }

        if (struttura.values[20] > 0) {
            // Kept in pendingText, which the btnKm request sends as "bookmarkForCoin".
            pendingText = moneta.reference;
        }

        if (struttura.values[21] > 0) {
            // As with rarity, the stored priority is the spinner position.
            typeSpinner.setSelection(moneta.priority);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState, Verse moneta) {
        // When the screen is rebuilt from saved state with a coin, the year range is filled back
        // in from that coin. Unlike refreshMintHints, a 0 year is shown as "0".
        if ((savedInstanceState != null) && (moneta != null)) {
            yearFromEdit.setText(String.valueOf(moneta.yearFrom));
            yearToEdit.setText(String.valueOf(moneta.yearTo));
        }

        // The material button can be used only when the editor is not read-only.
        AppUtils.setImageButtonEnabled((ImageButton) findViewById(it.dv.pocket.notes.engine.R.id.btnMateriale), !readOnly);
    }

    @Override
    public void clearCoin() {
        // Each cleared coin gets one Score entry with value 0.0 added to its first items.
        currentCoin.getFirstItems().add(new Score("PP", 0.0));
    }

    @Override
    public void refreshMintHints()
    {
        // A setting of "1" selects centimetres. Any other value, including a missing one, falls
        // back to millimetres.
        String impostazione = AppConfig.getSetting("UNITAMISURA");
        boolean cm = "1".equals(impostazione);
        MyLabel labelUoM1 = findViewById(it.dv.pocket.notes.engine.R.id.lblUoM1);
        labelUoM1.setText(cm ? it.dv.pocket.notes.engine.R.string.uom_cm : it.dv.pocket.notes.engine.R.string.uom_mm);
        MyLabel labelUoM2 = findViewById(it.dv.pocket.notes.engine.R.id.lblUoM2);
        labelUoM2.setText(cm ? it.dv.pocket.notes.engine.R.string.uom_cm : it.dv.pocket.notes.engine.R.string.uom_mm);

        // A year of 0 is shown as blank, matching refreshLayout, which turns blank text back into
        // 0.
        yearFromEdit.setText(currentCoin.yearFrom != 0 ? String.valueOf(currentCoin.yearFrom) : "");
        yearToEdit.setText(currentCoin.yearTo != 0 ? String.valueOf(currentCoin.yearTo) : "");
        // Stored values are converted to the display unit with convertUnitUp, the opposite
        // direction from refreshLayout's convertUnitDown.
        weightEdit.setText(AppUtils.formatNumber(AppUtils.priceFormat, AppUtils.convertUnitUp(currentCoin.weight)));
        diameterEdit.setText(AppUtils.formatNumber(AppUtils.priceFormat, AppUtils.convertUnitUp(currentCoin.diameter)));
        orientation = currentCoin.orientation;
        orientationButton.setImageDrawable(AppUtils.getDrawableRes(NoteFieldAdapter.orientationIcons[orientation]));
        orientationButton.setContentDescription(getString(NoteFieldAdapter.orientationLabels[orientation]));

        versiCheck.setChecked(currentCoin.alignment);

        // Fresh working copy of the coin's materials, so the dialog edits this list and not
        // currentCoin's.
        materials = new ArrayList<>();
        materials.addAll(currentCoin.materials);
        materialEdit.setText(AppConfig.formatMaterials(currentCoin.materials));
        serialNumberEdit.setText(currentCoin.category);
    }

    public void bindExtraViews()
    {
        // Binds the extra views and registers secondaryLauncher. onCreate calls it once, before
        // setToolTipMode. materialEdit gets no text watcher, since it changes only through the
        // material dialog.
        versiCheck = findViewById(it.dv.pocket.notes.engine.R.id.chkVersi);
        versiCheck.setOnClickListener(this);

        orientationButton = findViewById(it.dv.pocket.notes.engine.R.id.chkOrientamento);
        orientationButton.setOnClickListener(this);

        yearFromEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoDa);
        yearFromEdit.addTextChangedListener(this);

        yearToEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoA);
        yearToEdit.addTextChangedListener(this);

        weightEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtPeso);
        weightEdit.addTextChangedListener(this);

        diameterEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtDiametro);
        diameterEdit.addTextChangedListener(this);

        materialEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtMateriale);

        serialNumberEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtSerialNumber);
        serialNumberEdit.addTextChangedListener(this);

        findViewById(it.dv.pocket.notes.engine.R.id.btnMateriale).setOnClickListener(this);

        // Reply handler for the material dialog and the btnKm lookup, both started in onClick.
        secondaryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
    }

    @Override
    public void onItemSelected(AdapterView<?> a, View view, int position, long id)
    {
        // Only forwards to the base editor, which handles every spinner wired in onCreate.
        super.onItemSelected(a, view, position, id);
    }

    @Override
    public boolean onTouch(View control, MotionEvent evento)
    {
        // Calls performClick on the control for every touch event it receives before the base
        // handler runs. The base handler's return value decides whether the event is consumed.
        control.performClick();
        return super.onTouch(control, evento);
    }
}
