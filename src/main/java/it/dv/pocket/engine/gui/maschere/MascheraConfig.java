/*
 * Drives the settings screen, a single activity whose ten tabbed panels are switched by showTab.
 * The map, PDF, volume, material, custom-field and collection tables are handled by helper panel
 * objects, each built with this activity as its config. onCreate makes this instance the click,
 * touch, text and seek-bar listener of nearly every widget, then fillFields loads the stored
 * settings into the widgets and tables and clears the dirty state. Any user edit turns the save
 * button on through applySaveEnabled. The save branch of onClick gathers every panel's data,
 * checks it and queues SaveConfigTask on the shared executor, while backups, imports and pickers
 * go through intentLauncher, with savedState or a request constant marking what each result
 * belongs to.
 */
package it.dv.pocket.engine.gui.maschere;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.actions.ApplyConfigClickListener;
import app.actions.ActionClickListener;
import app.actions.ConfigDialogClickListener;
import app.actions.ConfigDialogClickListener2;
import app.actions.ConfigItemListener;
import app.actions.DialogClickListener;
import app.actions.DialogActionListener;
import app.actions.SaveConfigTask;
import app.bookconfig.BookConfigPanel;
import app.bookconfig.CancelDialogListener;
import app.bookconfig.CancelListener;
import app.bookconfig.CollectionConfigTable;
import app.bookconfig.CustomFieldTable;
import app.bookconfig.MapsConfigTable;
import app.bookconfig.MaterialsPanel;
import app.bookconfig.PdfPanel;
import app.cloud.AuthHost;
import app.cloud.CloudAdapter;
import app.core.WireReader;
import app.filter.ColorPickerDialog;
import app.grid.BookCategory;
import androidx.activity.result.ActivityResultLauncher;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import app.tasks2.LoadPhotoTask;
import app.bookconfig.MapFilesRefreshTask;
import app.model.Book;
import app.model.Book2;
import app.model.CatalogEntry;
import app.model.Category;
import app.model.DefaultPage;
import app.model.Verse;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import entity.PocketCollectionEntity;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BackupTask;
import app.util.ButtonClickListener;
import app.util.CancelClickListener;
import app.util.ConfigTask;
import app.util.ConfigTasks;
import app.util.CountrySpinnerAdapter;
import app.util.FieldRegistry;
import app.util.ExportUtility;
import app.util.GridUtils;
import app.util.LanguageSpinnerAdapter;
import app.util.TintedListAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Acts as its own listener for clicks, spinner touches, text edits and seek-bar moves, as the
 * AuthHost for cloud backups, and as a Runnable that scrolls a ScrollView to its bottom. Most
 * widget and panel fields are public, and the panel objects, tasks and dialog listeners are given
 * this activity as a constructor argument.
 */
public class MascheraConfig extends BasicMenuActivity implements View.OnClickListener, Runnable, View.OnTouchListener, TextWatcher, AuthHost, DiscreteSeekBar.OnProgressChangeListener {
    /**
     * Each row is {tab title string, tab layout id, tab button id}. The title string id is the
     * tab's identity: showTab, currentTab and the tab-button branch of onClick compare against
     * column 0, while the "tab" intent extra picks a row by index. Reordering rows therefore
     * changes which tab an index opens; today index 2 opens the map tab.
     */
    public static final int[][] tabs = {
            {R.string.config_general, R.id.layConfGenerale, R.id.btnConfGenerale},
            {R.string.page_subtitle, R.id.layConfVolumi, R.id.btnConfVolumi},
            {R.string.map_subtitle, R.id.layConfMappe, R.id.btnConfMappe},
            {R.string.config_pdf, R.id.layConfPdf, R.id.btnConfPdf},
            {R.string.config_materials, R.id.layConfMateriali, R.id.btnConfMateriali},
            {R.string.config_massive, R.id.layConfMassivo, R.id.btnConfMassivo},
            {R.string.config_updates, R.id.layConfUpdates, R.id.btnConfUpdates},
            {R.string.config_custom, R.id.layConfCustom, R.id.btnConfCustom},
            {R.string.config_collections, R.id.layConfCollezioni, R.id.btnConfCollezioni},
            {R.string.config_debug, R.id.layConfDebug, R.id.btnConfDebug}
    };
    /**
     * Request codes. Launches through intentLauncher carry no code of their own, so the matching
     * constant is stored in savedState before launch or passed to a helper launcher.
     * REQUEST_BACKUP is also the code given to CloudAdapter.authorize and matched again in
     * onResult.
     */
    private static final int REQUEST_IMPORT_FROM_FILE_SYSTEM = 301;
    private static final int REQUEST_RESTORE_FROM_FILE_SYSTEM = 303;
    private static final int REQUEST_CHOOSE_FILE_PDF = 202;
    private static final int REQUEST_CHOOSE_REPORT_PATH = 203;
    private static final int REQUEST_CHOOSE_COLORS = 134;
    private static final int REQUEST_BACKUP = 1;
    private static final int REQUEST_PERMISSIONS_FOR_MASS_UPDATES = 993;
    private static final int REQUEST_CHOOSE_MOVE = 132;
    private static final int REQUEST_CHOOSE_START_POSITION = 117;
    private static final int REQUEST_CHOOSE_END_POSITION = 118;

    /**
     * Set by confirmImport and read when the positions dialog is confirmed, so the chosen file
     * outlives the dialogs shown in between.
     */
    public Uri importUri;
    public String importFileName;
    /**
     * Loaded from the CUSTOM_PALETTES setting in fillFields and sent, with the current colours, to
     * the colour-scheme screen.
     */
    public String customPalettes;
    public MyButton saveButton, moveButton;
    /**
     * Twelve colour buttons paired by name with the twelve int fields on the next line. Each
     * button's background shows its paired colour, and the colour branch of onClick picks the
     * colour by button id.
     */
    public MyButton backCCButton, backABButton, backTBButton, backR1Button, backR2Button, backPPButton, frontCCButton, frontABButton, frontTBButton, frontR1Button, frontR2Button, frontPPButton;
    public int backCCColor, backABColor, backTBColor, backR1Color, backR2Color, backPPColor, frontCCColor, frontABColor, frontTBColor, frontR1Color, frontR2Color, frontPPColor;
    public ProgressDialog progressDialog;
    // tabella mappe
    public MapsConfigTable mapsSection;
    // tabella pdf
    public PdfPanel pdfSection;
    // tabella volumi
    public BookConfigPanel booksSection;
    // tabella materiali
    public MaterialsPanel materialsSection;
    // tabella custom field
    public CustomFieldTable customSection;
    // tabella collezioni
    public CollectionConfigTable collectionsSection;
    /**
     * Registered at the end of onCreate; every picker, settings and chooser launch in this class
     * goes through it.
     */
    public ActivityResultLauncher<Intent> intentLauncher;
    public TableLayout tblPositions;
    /**
     * Spinners whose stored settings hold the selected position as a string, except language,
     * which is matched against a locale list.
     */
    public MySpinner languageSpinner, deskFilterSpinner, unitSpinner, styleSpinner;
    /**
     * Holds the R.string id of the visible tab (column 0 of tabs), not its index. Only showTab
     * sets it.
     */
    public int currentTab;
    public CheckBox overwriteFlagsCheck, vincoliCheck, readOnlyCheck, soundCheck, sideMenuCheck, bordersCheck, buttonSubtitlesCheck, animationCheck, debugCheck;
    public EditText refValueText, refSymbolText, subCollectionText, reportPathText;
    public DiscreteSeekBar jpegQualityBar, fontScaleBar, iconScaleBar;
    /**
     * Raised by onTouch when the user touches a spinner and cleared by that spinner's item
     * listener. Selections made in code, such as those in fillFields, therefore don't turn the
     * save button on.
     */
    public boolean languageChanged, unitChanged, deskFilterChanged, styleChanged;
    /**
     * Each entry is {majorCode, minorCode, subCode, variantCode} of one page, captured once in
     * onCreate.
     */
    public List<int[]> bookPositions, otherPositions;
    /**
     * Id of the ScrollView that run() scrolls; it is -1 until something assigns a real view id.
     */
    public int scrollTargetId = -1;
    /**
     * Rows waiting on a confirmation or picker result: pendingDeleteRow for delete buttons,
     * pendingPositionRow for the start/end position buttons and the PDF selection button.
     */
    public TableRow pendingDeleteRow = null, pendingPositionRow = null;
    /**
     * dialog is the backup chooser built in onClick, which saveConfig reads its options from;
     * positionsDialog holds tblPositions, the table of import ranges.
     */
    public Dialog dialog = null, positionsDialog = null;

    /**
     * Restarts background work after the base class clears its state. The three bundled map files
     * are rescanned into the map table, AppUtils.isRunning is raised, and ConfigTask mode 2, the
     * same task onCreate starts, is queued. Both tasks go to the shared ThreadPoolExecutor rather
     * than running on the UI thread.
     */
    @Override
    public void clearConsultation() {
        super.clearConsultation();
        List<String> mapFiles = new ArrayList<>();
        mapFiles.add("worldmap.svg");
        mapFiles.add("euromap.svg");
        mapFiles.add("usamap.svg");
        ((ThreadPoolExecutor) AppState.executor.value).execute(new MapFilesRefreshTask(mapsSection, mapFiles));
        AppUtils.isRunning = true;
        ((ThreadPoolExecutor) AppState.executor.value).execute(new ConfigTask(this, 2));
    }

    /**
     * Runs a backup: a null adapter means a local backup, otherwise the adapter's cloud target.
     * The backup chooser dialog must exist, since its five option checkboxes and file name are
     * read here. The screen is locked first (progress bar shown; tab buttons, action bar and the
     * progress bar's siblings disabled). BackupTask is then queued with those views and the dirty
     * flag, and the dialog is closed at once without waiting for the backup to finish.
     */
    public final void saveConfig(CloudAdapter adapter) {
        // Only a local backup requires a report path; a cloud backup goes ahead even when the path
        // is empty.
        if ((adapter == null) && (reportPathText.getText().toString().length() == 0)) {
            TooltipUtility.showTooltip(this, getText(R.string.verify_report_path), 10000L);
            return;
        }

        // Read before any control is disabled below, so the flag reflects the form as the user
        // left it.
        final boolean dirty = isSaveEnabled();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.tabButtons), false);
        ((ActionBar) findViewById(R.id.actionbar)).setActionsEnabled(false);
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.progressBar).getParent(), false);

        // Values are taken in chk1 to chk5 order, and BackupTask receives the booleans rather than
        // the checkboxes.
        final boolean[] options = new boolean[]{((MyCheckBox) dialog.findViewById(R.id.chk1)).isChecked(),
                ((MyCheckBox) dialog.findViewById(R.id.chk2)).isChecked(),
                ((MyCheckBox) dialog.findViewById(R.id.chk3)).isChecked(),
                ((MyCheckBox) dialog.findViewById(R.id.chk4)).isChecked(),
                ((MyCheckBox) dialog.findViewById(R.id.chk5)).isChecked()};
        View progressBar = findViewById(R.id.progressBar);
        ViewGroup tabButtons = (ViewGroup) findViewById(R.id.tabButtons);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);

        // Trimmed file name from the chooser, which onClick prefilled with the language code and
        // current date.
        String fileName = AppUtils.getTextViewTrimmed((MyEditText) dialog.findViewById(R.id.txtNomeFile));
        ((ThreadPoolExecutor) AppState.executor.value).execute(new BackupTask(fileName, options, adapter, progressBar, tabButtons, actionbar, this, dirty));

        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Queues SaveConfigTask with the data collected by the save branch of onClick. The eight
     * settings read first are the values stored before this save. They are read here, on the
     * calling thread, and passed as plain arguments together with the new data.
     */
    public final void saveSettings(List<Book> volumes, String materialString, String mapString, List<CatalogEntry> pdfs, String customFieldValues, String customFieldNames) {
        final String localePref = AppConfig.getSetting("LOCALE");
        final String sideMenuPref = AppConfig.getSetting("CHECKSIDEMENU");
        final String borderPref = AppConfig.getSetting("CHECKBORDERS");
        final String buttonSubtitlePref = AppConfig.getSetting("BUTTON_SUBTITLES");
        final String verticalTabPref = AppConfig.getSetting("DESK_FILTER");
        final String appStylePref = AppConfig.getSetting("STILE_APP");
        final String iconScaleFactor = AppConfig.getSetting("ICON_SCALE");
        final String labelScaleFactor = AppConfig.getSetting("FONT_SCALE");
        ((ThreadPoolExecutor) AppState.executor.value).execute(new SaveConfigTask(this, volumes, pdfs, materialString, mapString, customFieldValues, customFieldNames, appStylePref, localePref, labelScaleFactor, sideMenuPref, borderPref, buttonSubtitlePref, verticalTabPref, iconScaleFactor));
    }

    /**
     * Stores the chosen file for the later import, then asks whether positions should be assigned.
     * "Yes" goes to ConfigDialogClickListener mode 1 and "no" to ConfigDialogClickListener2 mode
     * 2. Because the dialog is not cancelable, back presses don't dismiss it, and one of the two
     * buttons ends it.
     */
    public final void confirmImport(Uri uri2, String filename2) {
        importUri = uri2;
        importFileName = filename2;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getString(R.string.config_import_with_positions);
        msg = AppUtils.resolveAppStrings(this, msg);
        builder.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.yes), new ConfigDialogClickListener(this, 1)).setNegativeButton(getString(R.string.no), new ConfigDialogClickListener2(this, 2));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens MascheraFileChooser for the given request. Imports are refused with a tooltip in
     * read-only mode and also stop when hasReportPath returns false; restores skip both checks.
     * The request type goes into the bundle as tipoPopup and is also passed as the launch code.
     */
    public final void openFileChooser(int chooserType) {
        if (chooserType == REQUEST_IMPORT_FROM_FILE_SYSTEM) {
            if (AppConfig.isReadOnly()) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_readonly_mode), 5000L);
                return;
            }
            if (!AppUtils.hasReportPath(this))
                return;
        }

        ActivityResultLauncher<Intent> launcher = intentLauncher;
        Bundle bundle = new Bundle();
        bundle.putInt("tipoPopup", chooserType);
        bundle.putBoolean("forWanted", false);
        // forWanted is always false from this screen.
        WireReader.startActivityForResultWithZoom(MascheraFileChooser.class, bundle, this, launcher, chooserType);
    }

    //-------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupActivity receives the layout, help text and a flag, and it comes before every
        // findViewById call below.
        setupActivity(savedInstanceState, R.string.help_config, R.layout.maschera_config, true);

        setTitle(getString(R.string.config_view_title));
        // CONFIGURAZIONI

        // general
        overwriteFlagsCheck = findViewById(R.id.chkOverwriteFlags);
        // These checkboxes report clicks to onClick, which marks the form dirty. The
        // overwrite-flags box above has no listener: its state is only read when the update-flags
        // button is pressed.
        vincoliCheck = findViewById(R.id.chkVincoli);
        vincoliCheck.setOnClickListener(this);
        readOnlyCheck = findViewById(R.id.chkReadOnly);
        readOnlyCheck.setOnClickListener(this);
        soundCheck = findViewById(R.id.chkSound);
        soundCheck.setOnClickListener(this);
        sideMenuCheck = findViewById(R.id.chkSideMenu);
        sideMenuCheck.setOnClickListener(this);
        bordersCheck = findViewById(R.id.chkBorders);
        bordersCheck.setOnClickListener(this);
        buttonSubtitlesCheck = findViewById(R.id.chkBtnSubtitles);
        buttonSubtitlesCheck.setOnClickListener(this);
        animationCheck = findViewById(R.id.chkAnimazione);
        animationCheck.setOnClickListener(this);
        // The text fields share this activity as TextWatcher, so typing, and setText in
        // fillFields, turns save on.
        refValueText = findViewById(R.id.txtRefValue);
        refValueText.addTextChangedListener(this);
        refSymbolText = findViewById(R.id.txtRefSymbol);
        refSymbolText.addTextChangedListener(this);
        subCollectionText = findViewById(R.id.txtSubCollection);
        subCollectionText.addTextChangedListener(this);
        // Each seek bar has a reset button handled in onClick that restores the same default
        // fillFields uses.
        jpegQualityBar = findViewById(R.id.txtJpegQuality);
        findViewById(R.id.btnDefaultJpgQuality).setOnClickListener(this);
        jpegQualityBar.setOnProgressChangeListener(this);
        fontScaleBar = findViewById(R.id.txtFontScale);
        fontScaleBar.setOnProgressChangeListener(this);
        findViewById(R.id.btnDefaultFont).setOnClickListener(this);
        iconScaleBar = findViewById(R.id.txtIconScale);
        iconScaleBar.setOnProgressChangeListener(this);
        findViewById(R.id.btnDefaultIcon).setOnClickListener(this);
        reportPathText = findViewById(R.id.txtReportPath);
        // With no key listener the field can't be typed into; its text comes from fillFields or
        // from the folder picker behind btnReportPath.
        reportPathText.setKeyListener(null);
        reportPathText.setKeyListener(null);
        findViewById(R.id.btnReportPath).setOnClickListener(this);
        // onClick routes these buttons by their "tagColore" tag, then picks the current colour by
        // button id.
        backCCButton = findViewById(R.id.btnColoriBackCC);
        backCCButton.setOnClickListener(this);
        backABButton = findViewById(R.id.btnColoriBackAB);
        backABButton.setOnClickListener(this);
        backTBButton = findViewById(R.id.btnColoriBackTB);
        backTBButton.setOnClickListener(this);
        backR1Button = findViewById(R.id.btnColoriBackR1);
        backR1Button.setOnClickListener(this);
        backR2Button = findViewById(R.id.btnColoriBackR2);
        backR2Button.setOnClickListener(this);
        backPPButton = findViewById(R.id.btnColoriBackPP);
        backPPButton.setOnClickListener(this);
        frontCCButton = findViewById(R.id.btnColoriFrontCC);
        frontCCButton.setOnClickListener(this);
        frontABButton = findViewById(R.id.btnColoriFrontAB);
        frontABButton.setOnClickListener(this);
        frontTBButton = findViewById(R.id.btnColoriFrontTB);
        frontTBButton.setOnClickListener(this);
        frontR1Button = findViewById(R.id.btnColoriFrontR1);
        frontR1Button.setOnClickListener(this);
        frontR2Button = findViewById(R.id.btnColoriFrontR2);
        frontR2Button.setOnClickListener(this);
        frontPPButton = findViewById(R.id.btnColoriFrontPP);
        frontPPButton.setOnClickListener(this);
        // The debug checkbox marks the form dirty like the others; the delete and send buttons act
        // immediately.
        debugCheck = findViewById(R.id.chkDebug);
        debugCheck.setOnClickListener(this);
        findViewById(R.id.btnDeleteDebug).setOnClickListener(this);
        findViewById(R.id.btnSendDebug).setOnClickListener(this);
        findViewById(R.id.btnDefaultColors).setOnClickListener(this);

        // maps
        mapsSection = new MapsConfigTable(this);
        // Option list for the name spinners of the map table; the MapsConfigTable keeps the
        // adapter in nameAdapter for the rows it builds.
        List<String> names = new ArrayList<>();
        names.add("*");
        names.add("EUR");
        names.add("[US]");
        names.add("[RU]");
        mapsSection.nameAdapter = new TintedListAdapter<>(this, R.layout.spinner_big_layout, names);

        // pdf
        pdfSection = new PdfPanel(this);

        // volumi
        booksSection = new BookConfigPanel(this);

        // materiali
        materialsSection = new MaterialsPanel(this);

        // custom fields
        customSection = new CustomFieldTable(this);

        // collezioni
        collectionsSection = new CollectionConfigTable(this);

        // onClick has no id branch for the tab buttons, so they fall through to its last part.
        // Unless a tag routes them elsewhere, that part matches their content description against
        // the tab titles.
        findViewById(R.id.btnConfGenerale).setOnClickListener(this);
        findViewById(R.id.btnConfVolumi).setOnClickListener(this);
        findViewById(R.id.btnConfMappe).setOnClickListener(this);
        findViewById(R.id.btnConfPdf).setOnClickListener(this);
        findViewById(R.id.btnConfMassivo).setOnClickListener(this);
        findViewById(R.id.btnConfUpdates).setOnClickListener(this);
        findViewById(R.id.btnConfCollezioni).setOnClickListener(this);
        findViewById(R.id.btnConfCustom).setOnClickListener(this);
        findViewById(R.id.btnConfDebug).setOnClickListener(this);
        // The materials tab is reachable only for premium users; otherwise its button is removed
        // from the layout, and fillFields skips the materials table as well.
        if (AppState.isPremium)
            findViewById(R.id.btnConfMateriali).setOnClickListener(this);
        else
            findViewById(R.id.btnConfMateriali).setVisibility(View.GONE);

        // Starts on the general tab; a "tab" extra read below may switch to another one.
        showTab(tabs[0][0]);

        saveButton = (MyButton) findViewById(R.id.btnSalvaConf);
        saveButton.setOnClickListener(this);
        moveButton = (MyButton) findViewById(R.id.btnConfMove);
        moveButton.setOnClickListener(this);

        findViewById(R.id.btnUpdateCambi).setOnClickListener(this);
        findViewById(R.id.btnConfAdd).setOnClickListener(this);
        findViewById(R.id.btnUpdateFlags).setOnClickListener(this);
        findViewById(R.id.btnConfDownloadMappe).setOnClickListener(this);
        findViewById(R.id.btnConfImport).setOnClickListener(this);
        findViewById(R.id.btnConfExportCsv).setOnClickListener(this);
        findViewById(R.id.btnConfMassiveUpdates).setOnClickListener(this);
        findViewById(R.id.btnConfExportPdf).setOnClickListener(this);
        findViewById(R.id.btnConfSynch).setOnClickListener(this);
        findViewById(R.id.btnUpdateApp).setOnClickListener(this);
        findViewById(R.id.btnUpdateCodes).setOnClickListener(this);
        findViewById(R.id.btnUpdateMaps).setOnClickListener(this);
        findViewById(R.id.btnUpdateExchanges).setOnClickListener(this);
        findViewById(R.id.btnUpdateIdentifiers).setOnClickListener(this);
        findViewById(R.id.btnConfBackup).setOnClickListener(this);
        findViewById(R.id.btnConfRestore).setOnClickListener(this);
        findViewById(R.id.btnConfMigrate).setOnClickListener(this);

        // Choices in index order are mm then cm, and the stored UNITAMISURA setting is that index.
        unitSpinner = (MySpinner) findViewById(R.id.cboUnitaMisura);
        TintedListAdapter<String> adapter = new TintedListAdapter<>(this, R.layout.spinner_big_layout, new String[]{getString(R.string.uom_mm), getString(R.string.uom_cm)});
        unitSpinner.setAdapter(adapter);
        // Both callbacks act only when unitChanged was raised by a touch, and they clear it, so
        // one touch marks the form dirty once and selections made in code are ignored.
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!unitChanged)
                    return;
                unitChanged = false;
                applySaveEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!unitChanged)
                    return;
                unitChanged = false;
                applySaveEnabled(true);
            }
        });
        // onTouch raises unitChanged before the spinner handles the touch, which is what lets the
        // listener above fire.
        unitSpinner.setOnTouchListener(this);

        // Same touch-gated pattern as the unit spinner; the stored DESK_FILTER value is the
        // position in config_desk_filters.
        deskFilterSpinner = (MySpinner) findViewById(R.id.cboDeskFilter);
        adapter = new TintedListAdapter<>(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.config_desk_filters));
        deskFilterSpinner.setAdapter(adapter);
        deskFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!deskFilterChanged)
                    return;
                deskFilterChanged = false;
                applySaveEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!deskFilterChanged)
                    return;
                deskFilterChanged = false;
                applySaveEnabled(true);
            }
        });
        deskFilterSpinner.setOnTouchListener(this);

        // Same pattern again; STILE_APP stores the position in config_styles.
        styleSpinner = (MySpinner) findViewById(R.id.cboStile);
        adapter = new TintedListAdapter<>(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.config_styles));
        styleSpinner.setAdapter(adapter);
        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!styleChanged)
                    return;
                styleChanged = false;
                applySaveEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!styleChanged)
                    return;
                styleChanged = false;
                applySaveEnabled(true);
            }
        });
        styleSpinner.setOnTouchListener(this);

        // fillFields selects the language by its position in config_languages_locale, so the
        // adapter's entries must follow that array's order.
        languageSpinner = (MySpinner) findViewById(R.id.cboLingua);
        LanguageSpinnerAdapter languageAdapter = new LanguageSpinnerAdapter(this);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!languageChanged)
                    return;
                languageChanged = false;
                applySaveEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!languageChanged)
                    return;
                languageChanged = false;
                applySaveEnabled(true);
            }
        });
        languageSpinner.setOnTouchListener(this);

        // ora riempie i campi
        fillFields();

        // Extras can choose the start tab by index into tabs, which must be 0 to 9, and can ask
        // AppConfig.initTables to reload table data. An intent without extras keeps the general
        // tab.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showTab(tabs[bundle.getInt("tab")][0]);
            if (bundle.getBoolean("reloadTableAdapter"))
                AppConfig.initTables(getBaseContext());
        }

        // Keeps the soft keyboard hidden when the screen opens, even though there are text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // posizioni attuali di tutte le pagine
        bookPositions = new ArrayList<>();
        // Collects every page of every book in AppState.app.countries; a null list leaves
        // bookPositions empty. A page with codes 2, 1, 0, 0 is stored as {2, 1, 0, 0}.
        List<Book2> mappe = AppState.app.countries;
        if (mappe != null) {
            for (Book2 b : mappe) {
                for (Verse p : b.pages)
                    bookPositions.add(new int[]{p.majorCode, p.minorCode, p.subCode, p.variantCode});
            }
        }
        // Same four-code capture for each page of wantedList, kept apart from the book pages.
        otherPositions = new ArrayList<>();
        List<DefaultPage> correttivi = AppState.app.wantedList;
        if (correttivi != null) {
            for (Verse p : correttivi)
                otherPositions.add(new int[]{p.majorCode, p.minorCode, p.subCode, p.variantCode});
        }

        ((View) findViewById(R.id.lblUpdApp)).setVisibility(AppState.app.ready ? View.VISIBLE : View.GONE);
        ((View) findViewById(R.id.lblUpdCodes)).setVisibility(AppState.app.loading ? View.VISIBLE : View.GONE);
        ((View) findViewById(R.id.lblUpdMaps)).setVisibility(AppState.app.paused ? View.VISIBLE : View.GONE);
        ((View) findViewById(R.id.lblUpdIds)).setVisibility(AppState.app.configured ? View.VISIBLE : View.GONE);

        // Created once here and shown by the send-debug branch of onClick.
        progressDialog = new ProgressDialog(this);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new ConfigTask(this, 2));

        // registerForActivityResult has to run before the activity is started, which onCreate
        // satisfies. Until this line intentLauncher is null, so no branch that uses it can run
        // earlier.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
    }

    /**
     * The save button's enabled state doubles as the form's dirty flag; no separate field is kept.
     */
    @Override
    public boolean isSaveEnabled() {
        return saveButton.isEnabled();
    }

    /**
     * Save and move are mutually exclusive: move is offered only when nothing is unsaved and the
     * volume table has a data row besides its header. With a header and two books (3 children),
     * enable=false turns move on; with only the header (1 child), move stays off.
     */
    @Override
    public void applySaveEnabled(boolean enable) {
        AppUtils.setImageButtonEnabled(saveButton, enable);
        AppUtils.setImageButtonEnabled(moveButton, !enable && (booksSection.volumeTable.getChildCount() > 1));
    }

    /**
     * Rebuilds every table and widget from AppConfig and AppState. Each table is looked up in the
     * layout, emptied and given a fresh header before rows are added, so calling this again
     * doesn't duplicate rows. Many steps here fire listeners (setText, setProgress, added rows),
     * which is why the method ends with applySaveEnabled(false).
     */
    public final void fillFields() {
        // tabella mappe
        mapsSection.table = (TableLayout) mapsSection.config.findViewById(R.id.tblConfMappe);
        mapsSection.table.removeAllViews();
        MascheraConfig mapsActivity = mapsSection.config;
        mapsSection.table.addView(mapsActivity.createHeaderRow(mapsActivity.getResources().getStringArray(R.array.map_config_column_list), -1, null));
        // Map rows are added asynchronously by LoadPhotoTask from the three bundled map files, so
        // the map table may still hold only its header when this method returns.
        List<String> mapFiles = new ArrayList<>();
        mapFiles.add("worldmap.svg");
        mapFiles.add("euromap.svg");
        mapFiles.add("usamap.svg");
        ((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(mapsSection, (ArrayList) mapFiles));

        // tabella pdf
        pdfSection.table = (TableLayout) pdfSection.config.findViewById(R.id.tblConfPdf);
        pdfSection.table.removeAllViews();
        MascheraConfig pdfActivity = pdfSection.config;
        pdfSection.table.addView(pdfActivity.createHeaderRow(pdfActivity.getResources().getStringArray(R.array.pdf_config_column_list), -1, null), AppUtils.tableLayoutParams);
        // A zero year is shown as an empty cell; yearFrom 0 and yearTo 1950 become "" and "1950".
        for (CatalogEntry entry : AppConfig.wantedRules) {
            pdfSection.addRow(entry.yearFrom == 0 ? "" : String.valueOf(entry.yearFrom),
                    entry.yearTo == 0 ? "" : String.valueOf(entry.yearTo), entry.name, entry.standard, entry.countryCode, entry.uri);
        }

        // tabella volumi
        booksSection.volumeTable = (TableLayout) booksSection.config.findViewById(R.id.tblConfVolumi);
        booksSection.volumeTable.removeAllViews();
        MascheraConfig booksActivity = booksSection.config;
        booksSection.volumeTable.addView(booksActivity.createHeaderRow(booksActivity.getResources().getStringArray(R.array.book_config_column_list), 0, booksSection), AppUtils.tableLayoutParams);
        // Each volume row is tagged with a BookCategory built from its Book. A null rule list
        // leaves only the header before reloadRows runs.
        List<Book> books = AppConfig.materialRules;
        if (books != null) {
            for (Book book : books)
                booksSection.createRow(book).setTag(new BookCategory(book));
        }
        booksSection.reloadRows();

        // tabella materiali
        if (AppState.isPremium) {
            // Skipped entirely for non-premium users, matching the hidden tab button.
            materialsSection.table = (TableLayout) materialsSection.config.findViewById(R.id.tblConfMateriali);
            materialsSection.table.removeAllViews();
            MascheraConfig materialsActivity = materialsSection.config;
            materialsSection.table.addView(materialsActivity.createHeaderRow(AppState.app.getSymbolNames(materialsActivity.getBaseContext()), -1, null), AppUtils.tableLayoutParams);
            String materials = AppConfig.getSetting("MATERIALI");
            // Each entry is code:description-value, and entries are joined by '|'.
            // "A:First-1.50|B:Second-0.20" gives rows (A, First, 1.50) and (B, Second, 0.20). An
            // entry is split at its first ':' and its first '-', so the description must not
            // contain '-', and every entry needs both characters with ':' first.
            if (materials != null && materials.length() > 0) {
                // formato: codice:descrizione-valore separati da |
                for (String material : materials.split("\\|")) {
                    int colon = material.indexOf(':');
                    int dash = material.indexOf('-');
                    materialsSection.addRow(material.substring(0, colon), material.substring(colon + 1, dash), material.substring(dash + 1));
                }
            }
        }

        // tabella custom field
        customSection.table = (TableLayout) customSection.config.findViewById(R.id.tblConfCustom);
        customSection.table.removeAllViews();
        MascheraConfig customActivity = customSection.config;
        customSection.table.addView(customActivity.createHeaderRow(customActivity.getResources().getStringArray(R.array.map_config_custom_list), -1, null));
        // Seventeen built-in fields follow, each as {code, label}. A field is shown as visible
        // unless its code is in the standard hidden set.
        Set<String> hiddenFields = FieldRegistry.getStandardHiddenFields();
        Context context = customSection.config;
        // Format string used with two labels and a separator to build a combined label for fields
        // that cover two values.
        int paramFormat = it.dv.pocket.notes.engine.R.string.param_param_param;
        String[][] standardFields = new String[17][];
        standardFields[0] = new String[]{"FRTO", context.getString(paramFormat, context.getString(it.dv.pocket.notes.engine.R.string.year_from), "-",
                context.getString(it.dv.pocket.notes.engine.R.string.year_to))};
        standardFields[1] = new String[]{"PERD", context.getString(it.dv.pocket.notes.engine.R.string.period)};
        standardFields[2] = new String[]{"CURR", context.getString(it.dv.pocket.notes.engine.R.string.currency)};
        standardFields[3] = new String[]{"POSN", context.getString(paramFormat, context.getString(it.dv.pocket.notes.engine.R.string.position), " & ",
                context.getString(it.dv.pocket.notes.engine.R.string.map_code))};
        standardFields[4] = new String[]{"DIMN", context.getString(paramFormat, context.getString(it.dv.pocket.notes.engine.R.string.weight), " & ",
                context.getString(it.dv.pocket.notes.engine.R.string.diameter))};
        standardFields[5] = new String[]{"MATE", context.getString(it.dv.pocket.notes.engine.R.string.material)};
        standardFields[6] = new String[]{"MINT", context.getString(it.dv.pocket.notes.engine.R.string.mint)};
        standardFields[7] = new String[]{"MNTG", context.getString(paramFormat, context.getString(it.dv.pocket.notes.engine.R.string.mintage), " & ",
                context.getString(it.dv.pocket.notes.engine.R.string.copies))};
        standardFields[8] = new String[]{"RARY", context.getString(it.dv.pocket.notes.engine.R.string.rarity)};
        standardFields[9] = new String[]{"GRAD", context.getString(it.dv.pocket.notes.engine.R.string.grading)};
        standardFields[10] = new String[]{"VALN", context.getString(paramFormat, context.getString(it.dv.pocket.notes.engine.R.string.valuations), " & ",
                context.getString(it.dv.pocket.notes.engine.R.string.insert_date))};
        standardFields[11] = new String[]{"VARN", context.getString(it.dv.pocket.notes.engine.R.string.variant)};
        standardFields[12] = new String[]{"PURP", context.getString(it.dv.pocket.notes.engine.R.string.purchase_price)};
        standardFields[13] = new String[]{"SERN", context.getString(it.dv.pocket.notes.engine.R.string.serial_number)};
        standardFields[14] = new String[]{"IDTP", context.getString(it.dv.pocket.notes.engine.R.string.id_for_template)};
        standardFields[15] = new String[]{"TYPI", context.getString(it.dv.pocket.notes.engine.R.string.type)};
        standardFields[16] = new String[]{"NOTE", context.getString(it.dv.pocket.notes.engine.R.string.notes)};
        // Built-in rows pass their code last and true as the third argument. User-defined rows
        // from getCustomFieldDefs pass null and false there and are always visible, with rank 2
        // setting the second argument.
        for (int i = 0; i < 17; i++) {
            String[] field = standardFields[i];
            customSection.addRow(field[1], false, true, !hiddenFields.contains(field[0]), field[0]);
        }
        for (Category category : FieldRegistry.getCustomFieldDefs()) {
            customSection.addRow(category.title, category.rank == 2, false, true, null);
        }

        // tabella collezioni
        collectionsSection.rebuildTable();

        // Boolean settings are stored as "1"; any other value, including null, leaves the box
        // unchecked.
        vincoliCheck.setChecked("1".equals(AppConfig.getSetting("CHECKVINCOLI")));

        // Spinner positions are stored as strings; a null setting or one that fails to parse falls
        // back to position 0.
        try {
            String unit = AppConfig.getSetting("UNITAMISURA");
            unitSpinner.setSelection(unit == null ? 0 : Integer.parseInt(unit));
        } catch (Exception ex) {
            unitSpinner.setSelection(0);
        }

        try {
            String filter = AppConfig.getSetting("DESK_FILTER");
            deskFilterSpinner.setSelection(filter == null ? 0 : Integer.parseInt(filter));
        } catch (Exception ex) {
            deskFilterSpinner.setSelection(0);
        }

        try {
            String style = AppConfig.getSetting("STILE_APP");
            styleSpinner.setSelection(style == null ? 0 : Integer.parseInt(style));
        } catch (Exception ex) {
            styleSpinner.setSelection(0);
        }

        readOnlyCheck.setChecked("1".equals(AppConfig.getSetting("CHECKREADONLY")));
        soundCheck.setChecked("1".equals(AppConfig.getSetting("CHECKSOUND")));
        sideMenuCheck.setChecked("1".equals(AppConfig.getSetting("CHECKSIDEMENU")));
        bordersCheck.setChecked("1".equals(AppConfig.getSetting("CHECKBORDERS")));
        buttonSubtitlesCheck.setChecked("1".equals(AppConfig.getSetting("BUTTON_SUBTITLES")));
        animationCheck.setChecked("1".equals(AppConfig.getSetting("CHECKANIMAZIONE")));
        refValueText.setText(AppConfig.getSetting("VALUTA_RIFERIMENTO"));
        refSymbolText.setText(AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO"));
        subCollectionText.setText(AppConfig.getSetting("SUBCOLLECTION"));
        reportPathText.setText(AppConfig.getSetting("REPORT_PATH"));

        // JPEG quality defaults to 30 when the setting is missing or unparsable, the same value
        // btnDefaultJpgQuality restores.
        try {
            String quality = AppConfig.getSetting("JPEG_QUALITY");
            jpegQualityBar.setProgress(quality == null ? 30 : Integer.parseInt(quality));
        } catch (Exception e) {
            jpegQualityBar.setProgress(30);
        }

        // Font scale is stored as a decimal factor and shown as progress = factor*10 - 5. So 1.0
        // maps to 5 (the default) and 1.5 maps to 10; the int cast truncates, so 1.25 gives 12 - 5
        // = 7.
        try {
            String scale = AppConfig.getSetting("FONT_SCALE");
            fontScaleBar.setProgress(scale == null ? 5 : (int) (Double.parseDouble(scale) * 10.0) - 5);
        } catch (Exception e) {
            fontScaleBar.setProgress(5);
        }

        // Icon scale is stored directly as progress; the default of 15 matches btnDefaultIcon.
        try {
            String scale = AppConfig.getSetting("ICON_SCALE");
            iconScaleBar.setProgress(scale == null ? 15 : Integer.parseInt(scale));
        } catch (Exception e) {
            iconScaleBar.setProgress(15);
        }

        // Picks the current language code; if config_languages_locale doesn't contain it, "en" is
        // used instead. A code absent from the list selects the "en" entry, and if "en" is absent
        // too, no selection is made.
        String language = AppUtils.getLanguageCode(true);
        String[] supportedLanguages = getResources().getStringArray(R.array.config_languages_locale);
        int languageFound = 0;
        for (String s : supportedLanguages) {
            if (s.equals(language)) {
                languageFound = 1;
                break;
            }
        }
        if (languageFound == 0)
            language = "en";

        // Searches from the end, so if a code appears twice the later position is selected.
        for (int i = supportedLanguages.length - 1; i >= 0; i--) {
            if (supportedLanguages[i].equals(language)) {
                languageSpinner.setSelection(i);
                break;
            }
        }

        // Every colour field is reset to a fixed AppUtils colour and painted on its button on each
        // fill; no stored setting is read for these twelve colours.
        backCCButton.setBackgroundColor(backCCColor = AppUtils.colorSilver);
        backABButton.setBackgroundColor(backABColor = AppUtils.colorGrayDark);
        backTBButton.setBackgroundColor(backTBColor = AppUtils.colorGrayLight);
        backR1Button.setBackgroundColor(backR1Color = AppUtils.colorCyan);
        backR2Button.setBackgroundColor(backR2Color = AppUtils.colorSteel);
        backPPButton.setBackgroundColor(backPPColor = AppUtils.colorDefaultText);
        frontCCButton.setBackgroundColor(frontCCColor = AppUtils.colorBlackThird);
        frontABButton.setBackgroundColor(frontABColor = AppUtils.colorWhite);
        frontTBButton.setBackgroundColor(frontTBColor = AppUtils.colorBlack);
        frontR1Button.setBackgroundColor(frontR1Color = AppUtils.colorBlackAlt);
        frontR2Button.setBackgroundColor(frontR2Color = AppUtils.colorBlackSecondary);
        frontPPButton.setBackgroundColor(frontPPColor = AppUtils.colorWhiteAlt);

        customPalettes = AppConfig.getSetting("CUSTOM_PALETTES");
        debugCheck.setChecked("1".equals(AppConfig.getSetting("CONFIG_DEBUG")));

        // The setText, setProgress and row-adding calls above have turned save on through the
        // listeners. This returns the form to clean, which also enables move when volume rows
        // exist.
        applySaveEnabled(false);
    }

    /**
     * Single dispatcher for every view that uses this activity as click listener, including
     * buttons inside the backup and positions dialogs. Branches test the id first, then the view
     * tag. A view matching no id, whose tag is "SETTA_DIRTY_SOLO", only marks the form dirty, and
     * any other untagged view is matched as a tab button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSalvaConf) {
            // The spinner flags are cleared on every save attempt, even one that fails validation,
            // so a spinner must be touched again before its selection counts as a change.
            languageChanged = false;
            unitChanged = false;
            deskFilterChanged = false;
            styleChanged = false;

            // The labelled block collects and checks data. Any failure sets tooltip and breaks out
            // to the single tooltip call after the block, while every successful path returns from
            // inside it.
            String tooltip;
            saveBlock:
            {
                String materialString;
                // A panel reader that throws ends the save, and the exception's message becomes
                // the tooltip.
                try {
                    materialString = materialsSection.serialize();
                } catch (Exception ex) {
                    tooltip = ex.getMessage();
                    break saveBlock;
                }

                List<Book> volumes;
                int checkLevel;
                try {
                    // collectRows returns the volumes and a status. A status above 0 triggers a
                    // confirmation dialog below, and status 2 selects a different warning when the
                    // code-check box is on.
                    BookConfigPanel.SaveResult collected = booksSection.collectRows();
                    volumes = collected.rows;
                    checkLevel = collected.status;
                } catch (Exception ex) {
                    tooltip = ex.getMessage();
                    break saveBlock;
                }

                String mapString;
                List<CatalogEntry> pdfRules;
                String customFieldNames;
                String customFieldValues;
                try {
                    mapString = mapsSection.buildMapsConfig();
                    pdfRules = pdfSection.readPdfs();
                    // readCustomFields returns {names, values}, in that order.
                    String[] fieldsData = customSection.readCustomFields();
                    customFieldNames = fieldsData[0];
                    customFieldValues = fieldsData[1];
                } catch (Exception ex) {
                    tooltip = ex.getMessage();
                    break saveBlock;
                }

                // controlla i vincoli
                if (vincoliCheck.isChecked() && !"1".equals(AppConfig.getSetting("CHECKVINCOLI"))) {
                    // Runs only when the check box is being turned on by this save (checked now,
                    // not stored as "1"). Each page's code string is either "0 0 0 0", always
                    // reported, or looked up in a table keyed by code, where a second page with
                    // the same code is reported next to the first. Pages A then B, both "1 2 0 0",
                    // add the line "B titleB-A titleA:1 2 0 0".
                    StringBuilder errors = new StringBuilder();
                    // The capacity of 1000 only sizes the table; it sets no limit on the number of
                    // pages.
                    Hashtable<String, Verse> constraints = new Hashtable<>(1000);
                    if (AppState.app.countries != null)
                    for (Book2 b : AppState.app.countries) {
                        for (Verse p : b.pages) {
                            String vincolo = p.codesString();
                            if (vincolo.equals("0 0 0 0")) {
                                errors.append(p.label);
                                errors.append(' ');
                                errors.append(p.project.title);
                                errors.append(' ');
                                errors.append(vincolo);
                                errors.append("\n");
                            } else {
                                Verse prev = constraints.get(vincolo);
                                if (prev != null) {
                                    errors.append(p.label);
                                    errors.append(' ');
                                    errors.append(p.project.title);
                                    errors.append("-");
                                    errors.append(prev.label);
                                    errors.append(' ');
                                    errors.append(prev.project.title).append(":").append(vincolo).append("\n");
                                } else {
                                    constraints.put(vincolo, p);
                                }
                            }
                        }
                    }
                    // Any error line aborts the save; the tooltip shows the verification text
                    // followed by the list of errors.
                    if (errors.toString().length() > 0) {
                        tooltip = AppUtils.resolveAppStrings(this, getString(R.string.verify_constraints)) + "\n" + errors;
                        break saveBlock;
                    }
                }

                int messageId;
                // Reference value and sub-collection are required and checked in that order, so
                // only the first empty one is reported.
                if (AppUtils.getTextViewTrimmed(refValueText).length() == 0) {
                    messageId = R.string.verify_ref_value;
                } else if (AppUtils.getTextViewTrimmed(subCollectionText).length() == 0) {
                    messageId = R.string.verify_sub_collection;
                } else {
                    // With a status above 0, saving continues only if the user confirms through
                    // ApplyConfigClickListener, which gets all collected data; cancel goes to
                    // ConfigDialogClickListener2 mode 1.
                    if (checkLevel > 0) {
                        new AlertDialog.Builder(this).setMessage(AppUtils.resolveAppStrings(this, getString(vincoliCheck.isChecked() && checkLevel == 2 ? R.string.warning_check_books_check_on : R.string.warning_check_books_check_off))).setCancelable(true).setPositiveButton(R.string.ok, new ApplyConfigClickListener(this, checkLevel, volumes, materialString, mapString, pdfRules, customFieldValues, customFieldNames)).setNegativeButton(R.string.cancel, new ConfigDialogClickListener2(this, 1)).create().show();
                        return;
                    }
                    // Normal path: the settings task is queued first and ConfigTask mode 3 after
                    // it, on the same executor.
                    saveSettings(volumes, materialString, mapString, pdfRules, customFieldValues, customFieldNames);
                    ((ThreadPoolExecutor) AppState.executor.value).execute(new ConfigTask(this, 3));
                    return;
                }
                TooltipUtility.showTooltip(this, getText(messageId), 5000L);
                return;
            }
            // Reached only through break saveBlock, carrying the message of whichever check
            // failed.
            TooltipUtility.showTooltip(this, tooltip, 5000L);
        } else if (v.getId() == R.id.btnUpdateCambi || v.getId() == R.id.btnUpdateExchanges) {
            // Read-only mode blocks this update with a tooltip; otherwise createFilter's returned
            // layout replaces viewModel.screenLayout.
            if (AppConfig.isReadOnly()) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_readonly_mode), 5000L);
                return;
            }
            viewModel.screenLayout = AppState.app.createFilter(this, 1, false, null);
        } else if (v.getId() == R.id.btnConfMove) {
            // Opens the page-move dialog; the button is enabled only when no changes are pending,
            // as applySaveEnabled arranges.
            WireReader.startActivityForResultWithZoom(MascheraDialogSpostaPagina.class, null, this, intentLauncher, REQUEST_CHOOSE_MOVE);
        } else if (v.getId() == R.id.btnConfAdd) {
            // Add acts on the visible tab, which is identified by the string id in currentTab.
            if (currentTab == R.string.page_subtitle) {
                // il nuovo volume prende il numero successivo al massimo presente
                int maxNumber = 0;
                // Index 0 is the header, so the scan starts at 1, and a number cell that doesn't
                // parse counts as 0. Numbers 1, 3 and "x" give a maximum of 3, so the new volume
                // is 4; a table with no rows gives 1.
                for (int i = 1; i < booksSection.volumeTable.getChildCount(); i++) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(AppUtils.getTextViewTrimmed((EditText) ((TableRow) booksSection.volumeTable.getChildAt(i)).getChildAt(0)));
                    } catch (Exception ex) {
                        // numero non valido: ignorato
                    }
                    if (number > maxNumber)
                        maxNumber = number;
                }
                booksSection.createRow(new Book(maxNumber + 1, "", 0, 0, Book.defaultSections()));
            } else if (currentTab == R.string.map_subtitle)
                mapsSection.addMapRow("", "*", true, false, false, false);
            else if (currentTab == R.string.config_pdf)
                pdfSection.addRow("", "", "", false, "", "");
            else if (currentTab == R.string.config_materials)
                materialsSection.addRow("", "", "0.00");
            else if (currentTab == R.string.config_custom)
                customSection.addRow("", false, false, true, null);
            else if (currentTab == R.string.config_collections) {
                // A new collection is created through a name dialog handled by
                // DialogClickListener, with the file-name filters applied to the input.
                MyEditText nameText = new MyEditText(collectionsSection.config);
                nameText.setFilters(MascheraFileChooser.FILE_NAME_FILTERS);
                Resources resources = collectionsSection.config.getResources();
                nameText.setContentDescription(resources.getString(R.string.config_insert_name_new_collection));
                new AlertDialog.Builder(collectionsSection.config).setTitle(R.string.create_new_collection).setMessage(R.string.config_insert_name_new_collection).setView(nameText).setPositiveButton(R.string.ok, new DialogClickListener(collectionsSection, nameText)).setNegativeButton(R.string.cancel, null).show();
            }

            // On the other tabs an unsaved row was added, so save turns on; collections are
            // handled by their dialog, so save stays as it was.
            if (currentTab != R.string.config_collections)
                applySaveEnabled(true);
        } else if (v.getId() == R.id.btnUpdateFlags) {
            // The flag update passes the overwrite checkbox state; the maps and identifier buttons
            // below follow the same createFilter pattern with their own mode numbers.
            viewModel.screenLayout = AppState.app.createFilter(this, 5, overwriteFlagsCheck.isChecked(), null);
        } else if (v.getId() == R.id.btnConfDownloadMappe || v.getId() == R.id.btnUpdateMaps) {
            viewModel.screenLayout = AppState.app.createFilter(this, 4, false, null);
        } else if (v.getId() == R.id.btnConfExportCsv) {
            ExportUtility.start(this, AppState.app.countries, null);
        } else if (v.getId() == R.id.btnConfExportPdf) {
            MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_export_pdf, R.string.config_export_pdf, AppConfig.pdfTable);
        } else if (v.getId() == R.id.btn_close) {
            if (dialog == null)
                return;
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_backup_dropbox || v.getId() == R.id.btn_backup_yandex || v.getId() == R.id.btn_backup_box || v.getId() == R.id.btn_backup_onedrive || v.getId() == R.id.btn_backup_amazon) {
            // authorize receives REQUEST_BACKUP. When it returns true the backup starts at once;
            // otherwise onResult with that code starts it later. If createAdapter returns null,
            // the click does nothing.
            CloudAdapter adapter = CloudAdapter.createAdapter(v.getId());
            if (adapter != null && adapter.authorize(this, REQUEST_BACKUP))
                saveConfig(adapter);
        } else if (v.getId() == R.id.btn_backup_local) {
            // A local backup passes a null adapter, which makes saveConfig require a report path.
            saveConfig(null);
        } else if (v.getId() == R.id.btnConfSynch) {
            if (AppConfig.isReadOnly()) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_readonly_mode), 5000L);
                return;
            }

            // On API 23 and later the two permissions are requested one per click: each missing
            // one triggers a request and returns. onRequestPermissionsResult opens the sync screen
            // when the requested permission is granted.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_FOR_MASS_UPDATES);
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, REQUEST_PERMISSIONS_FOR_MASS_UPDATES);
                    return;
                }

                WireReader.startActivityWithZoom(MascheraSynch.class, null, this);
            } else if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && checkPermission(Manifest.permission.ACCESS_WIFI_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                WireReader.startActivityWithZoom(MascheraSynch.class, null, this);
            } else {
                // Below API 23 there is no runtime request, so the system settings screen opens
                // instead; savedState marks the result as this request because launch carries no
                // code.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                savedState = REQUEST_PERMISSIONS_FOR_MASS_UPDATES;
                intentLauncher.launch(intent);
            }
        } else if (v.getId() == R.id.btnConfMassiveUpdates) {
            if (AppConfig.isReadOnly()) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_readonly_mode), 5000L);
                return;
            }
            // Mass updates open the search activity configured in AppState, with an empty bundle.
            WireReader.startActivityWithZoom(AppState.searchActivityClass, new Bundle(), this);
        } else if (v.getId() == R.id.btnUpdateApp) {
            // apro la scheda di google play di questa app
            try {
                // The market: URI opens the store app; if no activity handles it, the web listing
                // for the same package name opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppState.currentName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AppState.currentName)));
            }
        } else if (v.getId() == R.id.btnUpdateCodes) {
            viewModel.screenLayout = AppState.app.createFilter(this, 6, false, null);
        } else if (v.getId() == R.id.btnReportPath) {
            // The folder picker's result is tied to the report path through savedState.
            savedState = REQUEST_CHOOSE_REPORT_PATH;
            intentLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
        } else if (v.getId() == R.id.btnUpdateIdentifiers) {
            viewModel.screenLayout = AppState.app.createFilter(this, 2, false, null);
        } else if (v.getId() == R.id.btnConfBackup) {
            // Builds the backup chooser. Its buttons and its close button route back to onClick,
            // and saveConfig later reads its checkboxes and file name, so dialog must stay
            // assigned until the backup starts.
            dialog = new Dialog(this, R.style.PCCDialogTheme);
            dialog.setContentView(R.layout.maschera_dialog_backupchooser);
            dialog.setTitle(R.string.config_backup);

            ActionBar actionbar = (ActionBar) dialog.findViewById(R.id.actionbar);
            actionbar.setTitle(R.string.config_backup);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.findViewById(R.id.btn_backup_local).setOnClickListener(this);
            dialog.findViewById(R.id.btn_backup_dropbox).setOnClickListener(this);
            dialog.findViewById(R.id.btn_backup_yandex).setOnClickListener(this);
            dialog.findViewById(R.id.btn_backup_box).setOnClickListener(this);
            dialog.findViewById(R.id.btn_backup_onedrive).setOnClickListener(this);
            dialog.findViewById(R.id.btn_backup_amazon).setOnClickListener(this);
            dialog.findViewById(R.id.btn_close).setOnClickListener(this);

            MyEditText txtNomeFile = (MyEditText) dialog.findViewById(R.id.txtNomeFile);
            // The default file name is formatted from a string resource with the language code and
            // the current date; the filters restrict what can be typed.
            txtNomeFile.setText(getString(R.string.backup_file_name, AppState.languageCode, AppUtils.dateFormatCompact.format(new Date())));
            txtNomeFile.setFilters(MascheraFileChooser.FILE_NAME_FILTERS);
            dialog.show();
        } else if (v.getId() == R.id.btnConfRestore) {
            openFileChooser(REQUEST_RESTORE_FROM_FILE_SYSTEM);
        } else if (v.getId() == R.id.btnConfMigrate) {
            // Migration runs only through ConfigDialogClickListener2 mode 0 after an explicit yes;
            // the dialog can't be cancelled by back.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.migration).setMessage(R.string.confirm_migrate).setCancelable(false).setPositiveButton(getString(R.string.yes), new ConfigDialogClickListener2(this, 0)).setNegativeButton(getString(R.string.no), CancelClickListener.CANCEL_CONFIG);
            AlertDialog alert = builder.create();
            alert.show();
        } else if (v.getId() == R.id.btnConfImport) {
            openFileChooser(REQUEST_IMPORT_FROM_FILE_SYSTEM);
        } else if (v.getId() == R.id.btnClosePositions) {
            positionsDialog.dismiss();
        } else if (v.getId() == R.id.btnOkPositions) {
            // The checkbox is read before dismiss. Each data row (index 0 is the header) expands
            // its book and its start/end positions into single positions, which are passed with
            // the remembered file to importFile.
            boolean deletePreviousData = ((CheckBox) positionsDialog.findViewById(R.id.chkSkipPosPerScarti)).isChecked();
            positionsDialog.dismiss();
            List<int[]> positions = new ArrayList<>();
            for (int i = 1; i < tblPositions.getChildCount(); i++) {
                TableRow row = (TableRow) tblPositions.getChildAt(i);
                Book material = (Book) ((MySpinner) row.getChildAt(0)).getSelectedItem();
                String from = AppUtils.getButtonTrimmed(((MyTextButton) row.getChildAt(1)));
                String to = AppUtils.getButtonTrimmed(((MyTextButton) row.getChildAt(2)));
                // Row children follow the layout set by addPositionRow: 0 is the book spinner, 1
                // the start button and 2 the end button.
                GridUtils.addPositionsInRange(positions, material, from, to);
            }
            ConfigTasks.importFile(this, importUri, importFileName, positions, deletePreviousData, positionsDialog);
        } else if (v.getId() == R.id.btnAddPositions) {
            // Adds one more range row to the positions table.
            addPositionRow();
        } else if (v.getId() == R.id.chkVincoli || v.getId() == R.id.chkReadOnly || v.getId() == R.id.chkSound || v.getId() == R.id.chkSideMenu || v.getId() == R.id.chkBorders || v.getId() == R.id.chkBtnSubtitles || v.getId() == R.id.chkAnimazione || v.getId() == R.id.chkDebug) {
            // Only marks the form dirty; the checkbox values are saved by SaveConfigTask later.
            applySaveEnabled(true);
        } else if (v.getId() == R.id.btnDefaultJpgQuality) {
            // Resets to 30, the same default fillFields uses; onProgressChanged would also fire,
            // so the explicit call only makes the dirty state certain.
            jpegQualityBar.setProgress(30);
            applySaveEnabled(true);
        } else if (v.getId() == R.id.btnDefaultFont) {
            fontScaleBar.setProgress(5);
            applySaveEnabled(true);
        } else if (v.getId() == R.id.btnDefaultIcon) {
            iconScaleBar.setProgress(15);
            applySaveEnabled(true);
        } else if (v.getId() == R.id.btnDefaultColors) {
            // The colour extra lists back AB, TB, R1, R2, PP, CC, then front in the same order,
            // which differs from the field order above; results mapped back must follow this
            // order.
            Intent intent = new Intent(this, MascheraColoriApp.class);
            intent.putExtra("currColors", new int[]{backABColor, backTBColor, backR1Color, backR2Color, backPPColor, backCCColor, frontABColor, frontTBColor, frontR1Color, frontR2Color, frontPPColor, frontCCColor});
            intent.putExtra("palettes", customPalettes);
            savedState = REQUEST_CHOOSE_COLORS;
            intentLauncher.launch(intent);
        } else if (v.getId() == R.id.btnDeleteDebug) {
            // delete returns false both when the file is missing and when deletion fails, and both
            // show the failure text.
            boolean deleted = new File(AppUtils.debugDir + "debug.log").delete();
            TooltipUtility.showTooltip(this, getText(deleted ? R.string.debug_log_deleted : R.string.cannot_delete_debug_log), 5000L);
        } else if (v.getId() == R.id.btnSendDebug) {
            // The progress dialog stays up while ConfigTask mode 1 runs on the executor.
            progressDialog.setMessage(getString(R.string.sending_message));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            ((ThreadPoolExecutor) AppState.executor.value).execute(new ConfigTask(this, 1));
        } else if ("tagColore".equals(v.getTag())) {
            // Opaque white is the fallback if the button id matches none of the twelve colour
            // buttons.
            int currColor = 0xFFFFFFFF;
            try {
                if (v.getId() == R.id.btnColoriBackCC)
                    currColor = backCCColor;
                else if (v.getId() == R.id.btnColoriBackAB)
                    currColor = backABColor;
                else if (v.getId() == R.id.btnColoriBackTB)
                    currColor = backTBColor;
                else if (v.getId() == R.id.btnColoriBackR1)
                    currColor = backR1Color;
                else if (v.getId() == R.id.btnColoriBackR2)
                    currColor = backR2Color;
                else if (v.getId() == R.id.btnColoriBackPP)
                    currColor = backPPColor;
                else if (v.getId() == R.id.btnColoriFrontCC)
                    currColor = frontCCColor;
                else if (v.getId() == R.id.btnColoriFrontAB)
                    currColor = frontABColor;
                else if (v.getId() == R.id.btnColoriFrontTB)
                    currColor = frontTBColor;
                else if (v.getId() == R.id.btnColoriFrontR1)
                    currColor = frontR1Color;
                else if (v.getId() == R.id.btnColoriFrontR2)
                    currColor = frontR2Color;
                else if (v.getId() == R.id.btnColoriFrontPP)
                    currColor = frontPPColor;
            } catch (Exception e) {
                // resta il colore di default
            }
            // ConfigItemListener gets the button id so the chosen colour goes to the right field;
            // the picker title is the button's content description, or empty if there is none.
            new ColorPickerDialog(this, currColor, new ConfigItemListener(this, v.getId()), false, v.getContentDescription() != null ? v.getContentDescription().toString() : "").dialog.show();
        } else if ("DELETE_BUTTON".equals(v.getTag()) || "RESET_PDF_BUTTON".equals(v.getTag())) {
            // chiede conferma per eliminare la riga
            pendingDeleteRow = (TableRow) v.getParent();
            // The row holding the button is stored first. Yes is handled by ButtonClickListener
            // with the pressed button, and No by ConfigDialogClickListener mode 0.
            new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_item).setCancelable(false).setPositiveButton(getString(R.string.yes), new ButtonClickListener(this, v)).setNegativeButton(getString(R.string.no), new ConfigDialogClickListener(this, 0)).create().show();
        } else if ("START_POSITION_BUTTON".equals(v.getTag()) || "END_POSITION_BUTTON".equals(v.getTag())) {
            pendingPositionRow = (TableRow) v.getParent();
            // The button's current text is passed as the starting position. The request code tells
            // a start result from an end result, and pendingPositionRow says which row it belongs
            // to.
            MascheraDialogPosizione.launch(this, intentLauncher, AppUtils.getButtonTrimmed((MyTextButton) v), "", false, false, null, "START_POSITION_BUTTON".equals(v.getTag()) ? REQUEST_CHOOSE_START_POSITION : REQUEST_CHOOSE_END_POSITION);
        } else if ("SELECT_PDF_BUTTON".equals(v.getTag())) {
            // pendingPositionRow also marks the row whose PDF is being chosen; the picker offers
            // only openable PDF documents.
            pendingPositionRow = (TableRow) v.getParent();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            savedState = REQUEST_CHOOSE_FILE_PDF;
            intentLauncher.launch(intent);
        } else if (!"SETTA_DIRTY_SOLO".equals(v.getTag())) {
            if ("DELETE_COLLECTION".equals(v.getTag())) {
                // Collection rows keep their entity in the R.id.idSezioneCinese1 tag of their
                // first child. Delete, rename and switch each confirm through a dialog whose
                // listener receives collectionsSection.
                TableRow row = (TableRow) v.getParent();
                new AlertDialog.Builder(collectionsSection.config).setMessage(R.string.confirm_delete_item).setCancelable(false).setPositiveButton(collectionsSection.config.getString(R.string.yes), new ButtonClickListener(collectionsSection, row)).setNegativeButton(collectionsSection.config.getString(R.string.no), CancelDialogListener.INSTANCE).create().show();
            } else if ("RENAME_COLLECTION".equals(v.getTag())) {
                TableRow row = (TableRow) v.getParent();
                PocketCollectionEntity collection = (PocketCollectionEntity) row.getChildAt(0).getTag(R.id.idSezioneCinese1);
                MyEditText nameText = new MyEditText(collectionsSection.config);
                nameText.setFilters(MascheraFileChooser.FILE_NAME_FILTERS);
                Resources resources = collectionsSection.config.getResources();
                nameText.setContentDescription(resources.getString(R.string.config_insert_new_name));
                nameText.setText(collection.name);
                new AlertDialog.Builder(collectionsSection.config).setTitle(R.string.create_new_collection).setMessage(R.string.config_insert_new_name).setView(nameText).setPositiveButton(R.string.ok, new DialogActionListener(collectionsSection, nameText, collection)).setNegativeButton(R.string.cancel, null).show();
            } else if ("CHANGE_COLLECTION".equals(v.getTag())) {
                TableRow row = (TableRow) v.getParent();
                PocketCollectionEntity collection = (PocketCollectionEntity) row.getChildAt(0).getTag(R.id.idSezioneCinese1);
                new AlertDialog.Builder(collectionsSection.config).setMessage(R.string.confirm_switch_collection).setCancelable(false).setPositiveButton(collectionsSection.config.getString(R.string.yes), new ActionClickListener(collectionsSection, collection)).setNegativeButton(collectionsSection.config.getString(R.string.no), CancelListener.INSTANCE).create().show();
            } else {
                // pulsanti delle schede: riconosciuti dalla content description
                String description = null;
                // A view with no content description matches no tab; a match calls showTab with
                // that tab's title id.
                if (v.getContentDescription() != null)
                    description = v.getContentDescription().toString();
                for (int[] x : tabs) {
                    if (getString(x[0]).equals(description))
                        showTab(x[0]);
                }
            }
        } else {
            // Tag "SETTA_DIRTY_SOLO": only marks the form as changed.
            applySaveEnabled(true);
        }

    }

    /**
     * Both sync permissions use the same request code, and grantResults[0] is the single
     * permission asked for in that request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_FOR_MASS_UPDATES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WireReader.startActivityWithZoom(MascheraSynch.class, null, this);
        }
    }

    /**
     * Any edit in a watched field, including setText from code, marks the form dirty.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int start, int lengthBefore, int lengthAfter) {
        applySaveEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    /**
     * crea una text view per la aggiunta nella tabella
     *
     * @param value     attributo text della label
     * @param gravity   Gravita della label
     * @param canChange indica se il contenuto della label può cambiare o restare fisso
     * @return ritorna la textview creata
     */
    public TextView createTextView(String value, int gravity, boolean canChange) {
        TextView textView;
        if (canChange)
            textView = new MyEditText(this);
        else
            textView = new MyLabel(this);
        textView.setText(value);
        textView.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
        int paddingSize = AppUtils.paddingHorizontal;
        textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        // Only editable cells are watched, so edits to them turn save on; labels never do.
        if (canChange)
            textView.addTextChangedListener(this);

        return textView;
    }

    /**
     * Shows the layout whose tab title matches referenceId and hides the rest, checks only that
     * tab's button, then sets the toolbar buttons for it. An id matching no row hides every tab
     * layout but is still stored in currentTab.
     */
    public void showTab(int referenceId) {
        for (int[] x : tabs) {
            findViewById(x[1]).setVisibility(referenceId == x[0] ? View.VISIBLE : View.GONE);
            ((MyTabButton) findViewById(x[2])).setChecked(referenceId == x[0]);
        }

        // Map download is offered only on the map tab.
        findViewById(R.id.btnConfDownloadMappe).setVisibility(referenceId == R.string.map_subtitle ? View.VISIBLE : View.GONE);
        // Add appears on the six tabs that have a branch under btnConfAdd in onClick.
        findViewById(R.id.btnConfAdd).setVisibility(referenceId == R.string.page_subtitle || referenceId == R.string.map_subtitle || referenceId == R.string.config_pdf || referenceId == R.string.config_materials || referenceId == R.string.config_custom || referenceId == R.string.config_collections ? View.VISIBLE : View.GONE);
        // Save is hidden on the mass-update, updates and collections tabs.
        findViewById(R.id.btnSalvaConf).setVisibility(referenceId == R.string.config_massive || referenceId == R.string.config_updates || referenceId == R.string.config_collections ? View.GONE : View.VISIBLE);
        // Move is shown only on the volumes tab; applySaveEnabled decides whether it is enabled.
        findViewById(R.id.btnConfMove).setVisibility(referenceId != R.string.page_subtitle ? View.GONE : View.VISIBLE);

        // Stored last, after all visibilities are set.
        currentTab = referenceId;
    }

    /**
     * Appends one import range row to tblPositions with, in order, a book spinner, a start button,
     * an end button and a delete button; btnOkPositions and the spinner listener rely on these
     * child positions. Books already listed are skipped, and the first remaining book with a free
     * spot is preselected.
     */
    public final void addPositionRow() {
        // libri già presenti nella tabella
        Set<Integer> alreadyShown = new HashSet<>();
        // The header at index 0 is skipped; the remaining rows give the book numbers already in
        // use.
        for (int i = 1; i < tblPositions.getChildCount(); i++) {
            TableRow dataRow = (TableRow) tblPositions.getChildAt(i);
            Book material = (Book) ((MySpinner) dataRow.getChildAt(0)).getSelectedItem();
            alreadyShown.add(material.bookNumber);
        }
        // primo libro non ancora aggiunto che ha spazi liberi
        Book firstFree = null;
        // If every book is already listed or has no free spot, firstFree stays null and the
        // spinner keeps its default item.
        for (Book b : AppConfig.materialRules) {
            if (!alreadyShown.contains(b.bookNumber) && GridUtils.findFirstFreeSpot(b) != null) {
                firstFree = b;
                break;
            }
        }
        TableRow dataRow = createRow();
        // Tipo di mappe
        MySpinner pickBook = new MySpinner(this);
        // The adapter lists all books, including ones already shown, so a user can still pick a
        // duplicate.
        ArrayAdapter<Book> pickBookAdapter = new CountrySpinnerAdapter(this, AppConfig.materialRules);
        pickBook.setAdapter(pickBookAdapter);
        dataRow.addView(pickBook);
        pickBook.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg1 is the spinner's selected view; its parent is the spinner, and the next
                // parent is the row. Start gets the first free spot, or 1, 1, 1 if there is none.
                // End gets the last free spot, or 0, 0, 0 when no first spot exists. Book 4 with
                // free spots from {2,1,1} to {2,5,3} gives start 4,2,1,1 and end 4,2,5,3.
                Book selected = (Book) (arg0.getSelectedItem());
                int[] primo = GridUtils.findFirstFreeSpot(selected);
                Button pos1 = (MyTextButton) ((TableRow) arg1.getParent().getParent()).getChildAt(1);
                pos1.setText(Book.formatFourValues(selected.bookNumber, primo == null ? 1 : primo[0], primo == null ? 1 : primo[1], primo == null ? 1 : primo[2]));
                int[] ultimo = primo == null ? null : GridUtils.findLastFreeSpot(selected);
                MyTextButton pos2 = (MyTextButton) ((TableRow) arg1.getParent().getParent()).getChildAt(2);
                pos2.setText(Book.formatFourValues(selected.bookNumber, ultimo == null ? 0 : ultimo[0], ultimo == null ? 0 : ultimo[1], ultimo == null ? 0 : ultimo[2]));
            }
        });
        // posizione di partenza
        Button editParte = new MyTextButton(this);
        // Both position buttons share the padding used by createTextView cells.
        final int paddingSize = AppUtils.paddingHorizontal;
        editParte.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        editParte.setOnClickListener(this);
        // Tags route the two buttons to the position-dialog branch of onClick; the initial texts
        // stay until a book selection replaces them.
        editParte.setTag("START_POSITION_BUTTON");
        editParte.setText("1 1 1 1");
        dataRow.addView(editParte);
        // posizione di fine
        Button editFine = new MyTextButton(this);
        editFine.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        editFine.setOnClickListener(this);
        editFine.setTag("END_POSITION_BUTTON");
        editFine.setText("1 0 0 0");
        dataRow.addView(editFine);
        // pulsante di eliminazione
        View deleteButton = AppUtils.createIconButton(R.drawable.ics_tool_delete, this, "DELETE_BUTTON", R.string.remove);
        // The delete icon carries the DELETE_BUTTON tag, so onClick asks for confirmation before
        // removing the row.
        dataRow.addView(deleteButton);
        // seleziono il primo libro con spazi liberi
        if (firstFree != null) {
            // Matches by bookNumber; the selection change later fires the listener above, which
            // fills the start and end buttons.
            for (int i = pickBookAdapter.getCount() - 1; i >= 0; i--) {
                Book current = (pickBookAdapter.getItem(i));
                if (current != null && current.bookNumber == firstFree.bookNumber) {
                    pickBook.setSelection(i);
                    break;
                }
            }
        }
        // tblPositions must already point to the table in the positions dialog before this runs.
        tblPositions.addView(dataRow, AppUtils.tableLayoutParams);
    }

    //-------------------------------------------------------------------------

    @Override
    public void onResult(int requestId, CloudAdapter c) {
        // Cloud authorization callback: a result for REQUEST_BACKUP resumes the backup with the
        // authorized adapter, and other codes are ignored.
        if (requestId == REQUEST_BACKUP)
            saveConfig(c);
    }

    /**
     * Gives the cloud adapters this activity as their host.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Scrolls the ScrollView named by scrollTargetId to its bottom; scrollTargetId must name a
     * ScrollView in this layout when this runs.
     */
    @Override
    public void run() {
        ((ScrollView) findViewById(scrollTargetId)).fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Records which spinner the user touched, and sets mapsSection.touched, so the next selection
     * event counts as a user change. performClick on ACTION_UP keeps click handling for
     * accessibility, and returning false lets the spinner process the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.cboUnitaMisura) {
            unitChanged = true;
            mapsSection.touched = true;
        } else if (v.getId() == R.id.cboDeskFilter) {
            deskFilterChanged = true;
            mapsSection.touched = true;
        } else if (v.getId() == R.id.cboStile) {
            styleChanged = true;
            mapsSection.touched = true;
        } else if (v.getId() == R.id.cboLingua) {
            languageChanged = true;
            mapsSection.touched = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
            v.performClick();

        return false;
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Fires for setProgress from code as well, since fromUser isn't checked; fillFields clears the
     * resulting dirty state at its end.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        applySaveEnabled(true);
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
