/*
 * Lets the user edit page display settings, stored through AppConfig, across five tabs: a general
 * tab and front, rear, wanted-front and wanted-rear column layouts. onCreate fills every control
 * from the stored strings and TableConfig objects, wiring this activity as the listener for
 * clicks, seek bars, spinners and text. Most listener callbacks enable the Save button unless the
 * data is read-only, so the button's enabled state is the shared record of unsaved changes. Save
 * and Default hand the clicked view to a UiTaskRunnable on the shared executor, and
 * syncListsToSettings writes a section's two list orders back into its TableConfig.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import app.core2.MigrationWorker;
import app.tasks2.UiTaskRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;
import app.util.TintedListAdapter;
import app.util.TableConfig;
import app.actions.ConfigPageDragListener;
import app.actions.ConfigPageRemoveListener;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MascheraDialogConfigPage extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener,
        DiscreteSeekBar.OnProgressChangeListener, TextWatcher, MySpinner.OnTouchDownListener {

    // column name with its position in the list, sortable by position
    public static class SortEntry implements Comparable {
        /**
         * Column name as shown in the shown-columns or hidden-columns list of a section.
         */
        public final String label;
        /**
         * Position read from TableConfig.order; setupSection sorts entries by it to rebuild the
         * list order.
         */
        public final int order;

        /**
         * Orders entries ascending by order through subtraction, e.g. 2 against 5 gives -3, so 2
         * sorts first; this assumes the difference fits in an int.
         */
        @Override
        public int compareTo(Object another) {
            SortEntry sorted = (SortEntry) another;
            return (this.order - sorted.order);
        }

        public SortEntry(String label, int order) {
            this.label = label;
            this.order = order;
        }
    }

    // one entry per configuration section: { tab-label-res, view-id-res, tab-button-id-res }
    public static final int[][] tabGroups = {
            {R.string.config_general,          R.id.layConfThumnails, R.id.btnGenerale},
            {R.string.config_front_properties, R.id.layConfCoinFront, R.id.btnConfCoinFront},
            {R.string.config_rear_properties,  R.id.layConfCoinRear,  R.id.btnConfCoinRear},
            {R.string.config_wanted_front_properties, R.id.layConfCoinWFront, R.id.btnConfCoinWFront},
            {R.string.config_wanted_rear_properties,  R.id.layConfCoinWRear,  R.id.btnConfCoinWRear},
    };

    // variables -----------------------------------------------------------------------------------------------------
    public MyButton saveButton;
    /**
     * Maximum table rows, loaded from MAX_RIGHE_TABELLA; its text watcher is this activity.
     */
    public EditText maxRowsText;
    /**
     * The P and L checkbox pairs mirror letters in the portrait and landscape thumbnail strings:
     * N, V, Y, U, O, C and F respectively, each checked when its letter is present.
     */
    public CheckBox pageNameP;
    public CheckBox pageNameL;
    public CheckBox pageValueP;
    public CheckBox pageValueL;
    public CheckBox pageYearsP;
    public CheckBox pageYearsL;
    public CheckBox pageNIP;
    public CheckBox pageNIL;
    public CheckBox pageODP;
    public CheckBox pageODL;
    public CheckBox pageCountriesP;
    public CheckBox pageCountriesL;
    public CheckBox flagsP;
    public CheckBox flagsL;
    /**
     * Mirrors CHECKPAGINEMODIFICABILI, checked only when the stored value is exactly "1".
     */
    public CheckBox editPageView;
    /**
     * Mirrors CHECKFOTOPAGINE, checked only when the stored value is exactly "1".
     */
    public CheckBox fotoPageView;
    /**
     * The four cover seek bars are assigned only when CONFIG_BOOKCOVER exists, and otherwise stay
     * null.
     */
    public DiscreteSeekBar coverColumnsPortrait;
    public DiscreteSeekBar coverColumnsLandscape;
    public DiscreteSeekBar coverFontPortrait;
    public DiscreteSeekBar coverFontLandscape;
    public MySpinner picturePortraitSpinner;
    /**
     * Set by onTouchDown and consumed by onItemSelected, so only a selection that follows a real
     * touch on the portrait spinner counts as an edit.
     */
    public boolean portraitPickerTouched;
    public MySpinner pictureLandscapeSpinner;
    /**
     * Same touch gate as portraitPickerTouched, for the landscape spinner.
     */
    public boolean landscapePickerTouched;
    public DiscreteSeekBar fontPortrait;
    public DiscreteSeekBar fontLandscape;
    /**
     * Each section has a remove adapter holding its shown columns (values > 0) and an add adapter
     * holding its hidden ones; setupSection creates them and syncListsToSettings reads them back.
     */
    public TintedListAdapter<String> frontRemoveAdapter;
    public TintedListAdapter<String> frontAddAdapter;
    public TintedListAdapter<String> rearRemoveAdapter;
    public TintedListAdapter<String> rearAddAdapter;
    public TintedListAdapter<String> wantedFrontRemoveAdapter;
    public TintedListAdapter<String> wantedFrontAddAdapter;
    public TintedListAdapter<String> wantedRearRemoveAdapter;
    public TintedListAdapter<String> wantedRearAddAdapter;
    /**
     * Per-section font seek bars, loaded from TableConfig.version and saved through setAll.
     */
    public DiscreteSeekBar fontCoinFront, fontCoinRear, fontCoinWantedFront, fontCoinWantedRear;
    public CheckBox showTextF, showTextR, showTextForWLF, showTextForWLR;
    public CheckBox showImageF, showImageR, showImageForWLF, showImageForWLR;
    /**
     * Only the two non-wanted sections have a grado seek bar; wanted sections save 0 in its place.
     */
    public DiscreteSeekBar gradoFront, gradoRear;
    public DiscreteSeekBar flagFront, flagRear, flagWantedFront, flagWantedRear;

    // methods -------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every control is loaded from settings here, and Save is switched off near the end, after
        // the loading, since some loading steps already fire listeners that enable it.
        setupActivity(savedInstanceState, R.string.help_dialog_config_page, R.layout.maschera_dialog_config_page, false);

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDefault).setOnClickListener(this);

        // page layout
        final String thumbnailsP = AppConfig.getSetting("THUMBNAILS_PORTRAIT");
        // A null setting leaves all its checkboxes unchecked and its font and picture type at
        // their defaults below.
        final String thumbnailsL = AppConfig.getSetting("THUMBNAILS_LANDSCAPE");

        pageNameP = (CheckBox) findViewById(R.id.chkPageNameP);
        pageNameP.setChecked(thumbnailsP != null && thumbnailsP.contains("N"));
        pageNameP.setOnClickListener(this);

        pageNameL = (CheckBox) findViewById(R.id.chkPageNameL);
        pageNameL.setChecked(thumbnailsL != null && thumbnailsL.contains("N"));
        pageNameL.setOnClickListener(this);

        pageValueP = (CheckBox) findViewById(R.id.chkPageValueP);
        pageValueP.setChecked(thumbnailsP != null && thumbnailsP.contains("V"));
        pageValueP.setOnClickListener(this);

        pageValueL = (CheckBox) findViewById(R.id.chkPageValueL);
        pageValueL.setChecked(thumbnailsL != null && thumbnailsL.contains("V"));
        pageValueL.setOnClickListener(this);

        pageYearsP = (CheckBox) findViewById(R.id.chkPageYearsP);
        pageYearsP.setChecked(thumbnailsP != null && thumbnailsP.contains("Y"));
        pageYearsP.setOnClickListener(this);

        pageYearsL = (CheckBox) findViewById(R.id.chkPageYearsL);
        pageYearsL.setChecked(thumbnailsL != null && thumbnailsL.contains("Y"));
        pageYearsL.setOnClickListener(this);

        pageNIP = (CheckBox) findViewById(R.id.chkPageNIP);
        pageNIP.setChecked(thumbnailsP != null && thumbnailsP.contains("U"));
        pageNIP.setOnClickListener(this);

        pageNIL = (CheckBox) findViewById(R.id.chkPageNIL);
        pageNIL.setChecked(thumbnailsL != null && thumbnailsL.contains("U"));
        pageNIL.setOnClickListener(this);

        pageODP = (CheckBox) findViewById(R.id.chkPageODP);
        pageODP.setChecked(thumbnailsP != null && thumbnailsP.contains("O"));
        pageODP.setOnClickListener(this);

        pageODL = (CheckBox) findViewById(R.id.chkPageODL);
        pageODL.setChecked(thumbnailsL != null && thumbnailsL.contains("O"));
        pageODL.setOnClickListener(this);

        pageCountriesP = (CheckBox) findViewById(R.id.chkPageCountriesP);
        pageCountriesP.setChecked(thumbnailsP != null && thumbnailsP.contains("C"));
        pageCountriesP.setOnClickListener(this);

        pageCountriesL = (CheckBox) findViewById(R.id.chkPageCountriesL);
        pageCountriesL.setChecked(thumbnailsL != null && thumbnailsL.contains("C"));
        pageCountriesL.setOnClickListener(this);

        flagsP = (CheckBox) findViewById(R.id.chkFlagsP);
        flagsP.setChecked(thumbnailsP != null && thumbnailsP.contains("F"));
        flagsP.setOnClickListener(this);

        flagsL = (CheckBox) findViewById(R.id.chkFlagsL);
        flagsL.setChecked(thumbnailsL != null && thumbnailsL.contains("F"));
        flagsL.setOnClickListener(this);

        editPageView = (CheckBox) findViewById(R.id.chkEditPageView);
        editPageView.setChecked("1".equals(AppConfig.getSetting("CHECKPAGINEMODIFICABILI")));
        editPageView.setText(AppUtils.resolveAppStrings(this,getString(R.string.check_edit_page_view)));
        editPageView.setOnClickListener(this);

        MyLabel lblMaxRows = (MyLabel) findViewById(R.id.lblMaxRows);
        lblMaxRows.setText(AppUtils.resolveAppStrings(this,getString(R.string.max_rows)));

        fotoPageView = (CheckBox) findViewById(R.id.chkFotoPageView);
        fotoPageView.setChecked("1".equals(AppConfig.getSetting("CHECKFOTOPAGINE")));
        fotoPageView.setOnClickListener(this);

        // The first two characters hold the font size: a string starting "18" gives 18, and " 9"
        // trims to 9; null, too short or non-numeric falls back to 20 through the catch.
        int font;
        try {
            if (thumbnailsP == null) {
                throw new Exception();
            }
            font = Integer.parseInt(thumbnailsP.substring(0, 2).trim());
        }
        catch (Exception e1) {
            font = 20;
        }
        fontPortrait = (DiscreteSeekBar) findViewById(R.id.txtFontP);
        fontPortrait.setProgress(font);
        fontPortrait.setOnProgressChangeListener(this);

        try {
            if (thumbnailsL == null) {
                throw new Exception();
            }
            font = Integer.parseInt(thumbnailsL.substring(0, 2).trim());
        }
        catch (Exception e1) {
            font = 20;
        }
        fontLandscape = (DiscreteSeekBar) findViewById(R.id.txtFontL);
        fontLandscape.setProgress(font);
        fontLandscape.setOnProgressChangeListener(this);

        // The third character is a digit picking the picture type; subtracting 48, the code of
        // '0', turns '2' into 2, and an index past the end of the picture-type array resets to 0.
        int value;
        try {
            if (thumbnailsP == null) {
                throw new Exception();
            }
            value = thumbnailsP.charAt(2) - 48;
            if (value >= getResources().getStringArray(R.array.list_picture_types_for_thumbnails).length) {
                value = 0;
            }
        }
        catch (Exception e) {
            value = 0;
        }
        // The selection is set both before and after the adapter is attached; the gate in
        // onItemSelected keeps the selection events this fires from enabling Save.
        picturePortraitSpinner = (MySpinner) findViewById(R.id.cboPagePictureP);
        picturePortraitSpinner.setSelection(value);
        picturePortraitSpinner.setAdapter(new TintedListAdapter<String>(this, R.layout.spinner_big_layout,
                getResources().getStringArray(R.array.list_picture_types_for_thumbnails)));
        picturePortraitSpinner.setOnItemSelectedListener(this);
        picturePortraitSpinner.setOnTouchListener(this);
        picturePortraitSpinner.setOnTouchDownListener(this);
        picturePortraitSpinner.setSelection(value);

        try {
            if (thumbnailsL == null) {
                throw new Exception();
            }
            value = thumbnailsL.charAt(2) - 48;
            if (value >= getResources().getStringArray(R.array.list_picture_types_for_thumbnails).length) {
                value = 0;
            }
        }
        catch (Exception e2) {
            value = 0;
        }
        pictureLandscapeSpinner = (MySpinner) findViewById(R.id.cboPagePictureL);
        pictureLandscapeSpinner.setSelection(value);
        pictureLandscapeSpinner.setAdapter(new TintedListAdapter<String>(this, R.layout.spinner_big_layout,
                getResources().getStringArray(R.array.list_picture_types_for_thumbnails)));
        pictureLandscapeSpinner.setOnItemSelectedListener(this);
        pictureLandscapeSpinner.setOnTouchListener(this);
        pictureLandscapeSpinner.setOnTouchDownListener(this);
        pictureLandscapeSpinner.setSelection(value);

        // general
        maxRowsText = (EditText) findViewById(R.id.txtMaxRows);
        // The watcher is added before setText, so loading the stored value already calls
        // onTextChanged; the later call that disables Save undoes that.
        maxRowsText.addTextChangedListener(this);
        maxRowsText.setText(AppConfig.getSetting("MAX_RIGHE_TABELLA"));

        // CONFIG_BOOKCOVER is split on '|' into portrait columns, landscape columns, portrait font
        // and landscape font, with defaults 3, 5, 20 and 20 when a part is missing or not a
        // number; "4|6" gives 4 and 6 columns and both fonts 20.
        String column = AppConfig.getSetting("CONFIG_BOOKCOVER");
        if (column != null) {
            String[] temp = column.split("\\|");

            int columns;
            try {
                columns = Integer.parseInt(temp[0]);
            }
            catch (Exception e) {
                columns = 3;
            }
            coverColumnsPortrait = (DiscreteSeekBar) findViewById(R.id.txtCoverColumnsP);
            coverColumnsPortrait.setProgress(columns);
            coverColumnsPortrait.setOnProgressChangeListener(this);

            try {
                columns = Integer.parseInt(temp[1]);
            }
            catch (Exception e) {
                columns = 5;
            }
            coverColumnsLandscape = (DiscreteSeekBar) findViewById(R.id.txtCoverColumnsL);
            coverColumnsLandscape.setProgress(columns);
            coverColumnsLandscape.setOnProgressChangeListener(this);

            try {
                font = Integer.parseInt(temp[2]);
            }
            catch (Exception e) {
                font = 20;
            }
            coverFontPortrait = (DiscreteSeekBar) findViewById(R.id.txtCoverFontP);
            coverFontPortrait.setProgress(font);
            coverFontPortrait.setOnProgressChangeListener(this);

            try {
                font = Integer.parseInt(temp[3]);
            }
            catch (Exception e) {
                font = 20;
            }
            coverFontLandscape = (DiscreteSeekBar) findViewById(R.id.txtCoverFontL);
            coverFontLandscape.setProgress(font);
            coverFontLandscape.setOnProgressChangeListener(this);
        }

        // property layout
        setupSection(true, false,
                fontCoinFront = findViewById(R.id.seekFontCoinF),
                showTextF = findViewById(R.id.chkShowTextF),
                showImageF = findViewById(R.id.chkShowImageF),
                gradoFront = findViewById(R.id.seekShowGradoF),
                flagFront = findViewById(R.id.seekShowFlagF));

        // Each setupSection call binds one section; the seek bar fields are assigned inside the
        // call arguments so they are set before setupSection runs, and the wanted sections pass
        // null for grado.
        setupSection(false, false,
                fontCoinRear = findViewById(R.id.seekFontCoinR),
                showTextR = findViewById(R.id.chkShowTextR),
                showImageR = findViewById(R.id.chkShowImageR),
                gradoRear = findViewById(R.id.seekShowGradoR),
                flagRear = findViewById(R.id.seekShowFlagR));

        setupSection(true, true,
                fontCoinWantedFront = findViewById(R.id.seekFontCoinWF),
                showTextForWLF = findViewById(R.id.chkShowTextForWLF),
                showImageForWLF = findViewById(R.id.chkShowImageForWLF),
                null,
                flagWantedFront = findViewById(R.id.seekShowFlagWF));

        setupSection(false, true,
                fontCoinWantedRear = findViewById(R.id.seekFontCoinWR),
                showTextForWLR = findViewById(R.id.chkShowTextForWLR),
                showImageForWLR = findViewById(R.id.chkShowImageForWLR),
                null,
                flagWantedRear = findViewById(R.id.seekShowFlagWR));

        // Must stay after all loading above, since setText and listener callbacks during setup may
        // have enabled Save.
        AppUtils.setImageButtonEnabled(saveButton, false);

        // set up tab buttons
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Tab buttons reach onClick, which matches their content description against the labels in
        // tabGroups.
        findViewById(R.id.btnGenerale).setOnClickListener(this);
        findViewById(R.id.btnConfCoinFront).setOnClickListener(this);
        findViewById(R.id.btnConfCoinRear).setOnClickListener(this);
        findViewById(R.id.btnConfCoinWFront).setOnClickListener(this);
        findViewById(R.id.btnConfCoinWRear).setOnClickListener(this);

        // With a pageCount other than 2, the rear and wanted-rear tab buttons are hidden, though
        // their sections are still loaded above.
        if (AppState.pageCount != 2) {// nasconde i bottoni per la collezione rear
            findViewById(R.id.btnConfCoinRear).setVisibility(View.GONE);
            findViewById(R.id.btnConfCoinWRear).setVisibility(View.GONE);
        }

        // Opens on the first tabGroups entry, the general tab.
        selectTab(tabGroups[0][0]);
    }

    /**
     * The enabled state of Save doubles as the flag for unsaved changes.
     */
    @Override
    public boolean isSaveEnabled() {
        return saveButton.isEnabled();
    }

    /**
     * Never enables Save while AppConfig reports read-only data, whatever on is.
     */
    @Override
    public void applySaveEnabled(boolean on) {
        AppUtils.setImageButtonEnabled(saveButton, on && !AppConfig.isReadOnly());
    }

    @Override
    public void onClick(View view) {

        // Save and Default both pass the clicked view to a UiTaskRunnable run on the
        // ThreadPoolExecutor held in AppState.executor, off the UI thread.
        if (view.getId() == R.id.btnSave || view.getId() == R.id.btnDefault) {
            MigrationWorker worker = AppState.executor;
            UiTaskRunnable uiRunnable = new UiTaskRunnable(this, view);
            ((ThreadPoolExecutor) worker.value).execute(uiRunnable);
        }
        else if (view.getId() == R.id.btnCancel) {
            // Passes whether Save is enabled, that is, whether edits are pending; finish runs
            // through doClose when DiscardGuard allows the close.
            new DiscardGuard(this) {
                @Override public void doClose() { finish(); }
            }.requestClose(MascheraDialogConfigPage.this.saveButton.isEnabled());
        }
        else {
            // A view with a content description equal to a tab label selects that tab; the loop
            // does not stop at the first match.
            if (view.getContentDescription() != null) {
                for (int[] group : tabGroups) {
                    if (getString(group[0]).equals(view.getContentDescription().toString())) {
                        selectTab(group[0]);
                    }
                }
                // Switching tabs is not an edit, so the five tab buttons return before Save is
                // enabled.
                if (view.getId() == R.id.btnGenerale) return;
                if (view.getId() == R.id.btnConfCoinFront) return;
                if (view.getId() == R.id.btnConfCoinRear) return;
                if (view.getId() == R.id.btnConfCoinWFront) return;
                if (view.getId() == R.id.btnConfCoinWRear) return;
                // Any other view with a content description enables Save.
                AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
            }
            else if (view.getId() == R.id.chkEditPageView ||
                    view.getId() == R.id.chkFotoPageView ||
                    view.getId() == R.id.chkShowTextForWLF ||
                    view.getId() == R.id.chkShowTextForWLR ||
                    view.getId() == R.id.chkShowTextF ||
                    view.getId() == R.id.chkShowTextR ||
                    view.getId() == R.id.chkShowImageForWLF ||
                    view.getId() == R.id.chkShowImageForWLR ||
                    view.getId() == R.id.chkShowImageF ||
                    view.getId() == R.id.chkShowImageR) {
                // A view with no content description enables Save only if its id is one of the
                // checkboxes listed above.
                AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
            }
        }
    }

    /**
     * Writes one section's list state into its TableConfig: shown columns get values 1 and their
     * position in the remove list, hidden ones get values 0 and their position in the add list,
     * then setAll stores those with the section's seek bar and checkbox values.
     */
    public final void syncListsToSettings(boolean isFront, boolean isWanted) {
        TableConfig tableConfig;
        @SuppressWarnings("UnusedAssignment") ArrayAdapter<String> removeAdapter = null;
        @SuppressWarnings("UnusedAssignment") ArrayAdapter<String> addAdapter = null;
        if (isFront) {
            if (isWanted) {
                tableConfig = AppConfig.wantedFrontTable;
                removeAdapter = wantedFrontRemoveAdapter;
                addAdapter = wantedFrontAddAdapter;
            }
            else {
                tableConfig = AppConfig.pageFrontTable;
                removeAdapter = frontRemoveAdapter;
                addAdapter = frontAddAdapter;
            }
        }
        else {
            if (isWanted) {
                tableConfig = AppConfig.wantedRearTable;
                removeAdapter = wantedRearRemoveAdapter;
                addAdapter = wantedRearAddAdapter;
            }
            else {
                tableConfig = AppConfig.pageRearTable;
                removeAdapter = rearRemoveAdapter;
                addAdapter = rearAddAdapter;
            }
        }
        // compare lists and get the new order
        int k = 0;
        // v encodes where the current column was found: j+1 for remove-list index j, -j-1 for
        // add-list index j, and 0 for neither.
        int v = 0;
        for (final String title : tableConfig.columnNames) {
            for (int j = 0; j < removeAdapter.getCount(); j++) {
                if (title.equals(removeAdapter.getItem(j))) {
                    v = j + 1;
                    break;
                }
            }
            // The add list is searched only when the remove list has no match, so a name in both
            // lists counts as shown.
            if (v == 0) {
                for (int j = 0; j < addAdapter.getCount(); j++) {
                    if (title.equals(addAdapter.getItem(j))) {
                        v = -j - 1;
                        break;
                    }
                }
            }
            // For a column at remove index 2, v is 3, giving order 2 and values 1; at add index 0,
            // v is -1, giving order 0 and values 0. Orders of the two lists overlap, as
            // setupSection sorts each group apart.
            if (v > 0) {
                tableConfig.order[k] = v - 1;
                tableConfig.values[k] = 1;
            }
            else if (v < 0) {
                tableConfig.order[k] = -v - 1;
                tableConfig.values[k] = 0;
            }
            // A name found in neither list keeps its old order and values; k stays aligned with
            // columnNames either way, and v is reset for the next name.
            k++;
            v = 0;
        }
        // The argument 1 is fixed; the wanted sections store 0 for grado, and every other value
        // comes from the section's controls chosen by isFront and isWanted.
        tableConfig.setAll(tableConfig.order, tableConfig.values, (isFront ? (isWanted ? fontCoinWantedFront : fontCoinFront) : (isWanted ? fontCoinWantedRear : fontCoinRear)).getProgress(), 1,
                (isWanted ? (isFront ? showTextForWLF : showTextForWLR) : (isFront ? showTextF : showTextR)).isChecked(),
                (isWanted ? (isFront ? showImageForWLF : showImageForWLR) : (isFront ? showImageF : showImageR)).isChecked(),
                (isWanted ? 0 : (isFront ? gradoFront  : gradoRear ).getProgress()),
                (isWanted ? (isFront ? flagWantedFront : flagWantedRear) : (isFront ? flagFront  : flagRear)).getProgress());
    }

    /**
     * Moves the item at from to index to within one list and enables Save unless read-only.
     */
    public final void moveItem(TintedListAdapter<String> listAdapter, int from, int to) {
        final String commentString = listAdapter.getItem(from);
        listAdapter.notifyDataSetChanged();
        // Removal is by value, so with duplicate labels the first equal item moves rather than
        // necessarily the one at from.
        listAdapter.remove(commentString);
        listAdapter.insert(commentString, to);
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());//indica modifiche
    }

    /**
     * Moves the item at index to the end of the other list, a column passing between shown and
     * hidden, and enables Save unless read-only.
     */
    public final void transferItem(TintedListAdapter<String> srcListAdapter, TintedListAdapter<String> dstListAdapter, int index) {
        final String commentString = srcListAdapter.getItem(index);
        dstListAdapter.add(commentString);
        srcListAdapter.remove(commentString);
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());//indica modifiche
    }

    /**
     * label is a string resource id matched against the first column of tabGroups; its view is
     * shown, every other section is hidden, and only its tab button is checked. An unknown id
     * hides every section.
     */
    public void selectTab(final int label) {
        for (int[] group : tabGroups) {
            findViewById(group[1]).setVisibility(label == group[0] ? View.VISIBLE : View.GONE);
            ((MyTabButton) findViewById(group[2])).setChecked(label == group[0]);
        }
    }

    /**
     * Loads one section from its TableConfig into the given controls and its two DragSortListViews
     * and stores the new adapters in the matching fields; grado may be null, and the other
     * controls must not be.
     */
    public final void setupSection(final boolean isFront, final boolean isWanted,
                              final DiscreteSeekBar coinFont, final CheckBox showText, final CheckBox showImage, final DiscreteSeekBar grado, final DiscreteSeekBar flag) {
        // intercetta drag & drop (drop listener), remove e add
        TableConfig tableConfig;
        DragSortListView reorderRemove;
        DragSortListView reorderAdd;
        if (isFront) {
            reorderRemove = findViewById(isWanted ? R.id.listRemoveWF : R.id.listRemoveF);
            reorderAdd    = findViewById(isWanted ? R.id.listAddWF    : R.id.listAddF   );
            tableConfig = isWanted ? AppConfig.wantedFrontTable : AppConfig.pageFrontTable;
        }
        else {
            reorderRemove = findViewById(isWanted ? R.id.listRemoveWR : R.id.listRemoveR);
            reorderAdd    = findViewById(isWanted ? R.id.listAddWR    : R.id.listAddR   );
            tableConfig = isWanted ? AppConfig.wantedRearTable : AppConfig.pageRearTable;
        }
        // Setting progress before attaching this activity as listener keeps the loading from
        // counting as an edit.
        coinFont.setProgress(tableConfig.version);
        coinFont.setOnProgressChangeListener(this);
        showText.setChecked(tableConfig.showHeader);
        showText.setOnClickListener(this);
        showImage.setChecked(tableConfig.showFooter);
        showImage.setOnClickListener(this);
        if (grado != null) {
            grado.setProgress(tableConfig.sortMode);
            grado.setOnClickListener(this);
            grado.setOnProgressChangeListener(this);
        }
        flag.setProgress(tableConfig.sortOrder);
        flag.setOnClickListener(this);
        flag.setOnProgressChangeListener(this);

        // accesso a voci convertite in stringhe
        ArrayList<String> stringsRemove = new ArrayList<>();
        ArrayList<String> stringsAdd = new ArrayList<>();
        // ottiene un elenco di oggetti (indice, significato) ordinabili...
        ArrayList<SortEntry> sortRemove = new ArrayList<>();
        ArrayList<SortEntry> sortAdd = new ArrayList<>();
        // Columns with values > 0 go to the remove list and the rest to the add list, each then
        // sorted by its order value to rebuild the on-screen sequence.
        for (int j = 0; j < tableConfig.order.length; j++) {
            if (tableConfig.values[j] > 0) {
                sortRemove.add(new SortEntry(tableConfig.columnNames[j], tableConfig.order[j]));
            }
            else {
                sortAdd.add(new SortEntry(tableConfig.columnNames[j], tableConfig.order[j]));
            }
        }
        // ... per ordinarlo
        Collections.sort(sortRemove);
        Collections.sort(sortAdd);
        for (SortEntry entry : sortRemove) {
            stringsRemove.add(entry.label);
        }
        for (SortEntry entry : sortAdd) {
            stringsAdd.add(entry.label);
        }
        TintedListAdapter<String> listAdapter = new TintedListAdapter<>(this, R.layout.list_item_click_remove, R.id.text, stringsRemove);
        if (isFront) {
            if (isWanted) {
                wantedFrontRemoveAdapter = listAdapter;
                reorderRemove.setAdapter(wantedFrontRemoveAdapter);
                listAdapter = new TintedListAdapter<>(this, R.layout.list_item_click_add, R.id.text, stringsAdd);
                wantedFrontAddAdapter = listAdapter;
            }
            else {
                frontRemoveAdapter = listAdapter;
                reorderRemove.setAdapter(frontRemoveAdapter);
                listAdapter = new TintedListAdapter<>(this, R.layout.list_item_click_add, R.id.text, stringsAdd);
                frontAddAdapter = listAdapter;
            }
        }
        else {
            if (isWanted) {
                wantedRearRemoveAdapter = listAdapter;
                reorderRemove.setAdapter(wantedRearRemoveAdapter);
                listAdapter = new TintedListAdapter<>(this, R.layout.list_item_click_add, R.id.text, stringsAdd);
                wantedRearAddAdapter = listAdapter;
            }
            else {
                rearRemoveAdapter = listAdapter;
                reorderRemove.setAdapter(rearRemoveAdapter);
                listAdapter = new TintedListAdapter<>(this, R.layout.list_item_click_add, R.id.text, stringsAdd);
                rearAddAdapter = listAdapter;
            }
        }
        reorderAdd.setAdapter(listAdapter);
        // The last argument marks the list for each listener: 0 for the remove list, 1 for the add
        // list.
        reorderRemove.setRemoveListener(new ConfigPageRemoveListener(this, isFront, isWanted, 0));
        reorderRemove.setDropListener(new ConfigPageDragListener(this, isFront, isWanted, 0));
        reorderAdd.setRemoveListener(new ConfigPageRemoveListener(this, isFront, isWanted, 1));
        reorderAdd.setDropListener(new ConfigPageDragListener(this, isFront, isWanted, 1));
    }

    /**
     * For the two picture spinners a selection enables Save only when a touch-down came first,
     * clearing that flag; selections from any other spinner always enable it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.cboPagePictureP) {
            if (portraitPickerTouched) {
                portraitPickerTouched = false;
            }
            else return;
        }
        else if (parent.getId() == R.id.cboPagePictureL) {
            if (landscapePickerTouched) {
                landscapePickerTouched = false;
            }
            else return;
        }
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Losing the selection also counts as an edit.
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finished touch is turned into a click on the touched view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // in questo modo puo' ricevere anche l'evento touch
        return false;
    }

    /**
     * Marks the touched picture spinner so its next selection event counts as an edit.
     */
    @Override
    public void onTouchDown(View v) {
        if (v.getId() == R.id.cboPagePictureP) {
            portraitPickerTouched = true;
        }
        else if (v.getId() == R.id.cboPagePictureL) {
            landscapePickerTouched = true;
        }
    }

    /**
     * Fires for any change, including progress set in code, and enables Save unless read-only.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    /**
     * Nothing is needed at the start or end of a drag; onProgressChanged already records the edit.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Only onTextChanged reacts to edits; the other two TextWatcher callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any edit, including the setText in onCreate, enables Save unless the data is read-only.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    /**
     * Does nothing; the edit is already recorded in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

}
