/*
 * Edits one country record: onCreate looks the code up in AppState.app.countries or starts a blank
 * Book2, and refresh copies its fields, period list and sub-country list into editable table rows.
 * Every text edit enables Save. save checks the code, rebuilds the country's periods and
 * sub-countries from the table rows and hands the record to CountryUpdater on the shared thread
 * pool. Deleting a period row first asks for confirmation and keeps the row in pendingRow for the
 * dialog's listeners. Results of the catalogue and multi-add screens come back through the
 * launcher registered in onCreate.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.DialogButtonListener;
import app.actions.DialogClickListener;
import app.core.WireReader;
import app.core2.CountryUpdater;
import app.grid.Label;
import app.model.Book2;
import app.model.ImportedPeriod;
import app.model.Reference2;
import app.tasks2.DispatchRunnable;
import app.tasks2.LoadPhotoTask;
import app.tasks2.RefreshUiTask;
import app.tasks2.ResultRouter;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ButtonClickListener;
import app.util.DialogClickHandler;
import app.util.GridUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

/**
 * The country screen: code, name and flags of one country, its periods (years, description,
 * currency) and its sub-countries. Opened for an existing country by code, or with a null code to
 * create one. Periods and sub-countries can be imported from the currency catalogue
 * (MascheraValute, request 131).
 */
public class MascheraNazione extends BasicMenuActivity implements View.OnClickListener, TextWatcher {

    /** the two tabs of the screen: {tab button, content layout} */
    public static final int[][] tabTable = {
            {R.id.btnPeriods, R.id.layCountryPeriods},
            {R.id.btnSubcountries, R.id.layCountrySub}};

    /**
     * The record being edited; for a new country an empty Book2, whose fields are set only by
     * save.
     */
    public Book2 country;
    /**
     * True when no country matched the code: it enables the code field, turns on the
     * duplicate-code check in save and makes save append the record to AppState.app.countries.
     */
    public boolean isNewCountry;
    /**
     * Read once in onCreate; it disables every edit field and delete button and keeps Save
     * disabled.
     */
    public boolean readOnly;
    public boolean tutorialMode;
    public EditText codeEdit;
    public EditText name;
    public TableLayout periodsTable;
    public TableLayout subTable;
    public ImageButton saveButton;
    /** the Save button under the name the delete-row dialog enables it by */
    public ImageButton addPeriodButton;
    public ImageButton infoButton;
    /** the period row whose deletion is being confirmed */
    public TableRow pendingRow;
    /**
     * Routes the results of request 131 (catalogue) and 127 (multiple add) through ResultRouter.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    /** Opens the screen for the country with the given code; a null code creates a new country. */
    public static void open(Activity from, String code, boolean tutorial) {
        Bundle bundle = new Bundle();
        // onCreate reads these two keys back from the intent extras.
        bundle.putString("codice", code);
        bundle.putBoolean("tutorial", tutorial);
        WireReader.startActivityWithZoom(MascheraNazione.class, bundle, from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_country, R.layout.maschera_nazione, false);
        codeEdit = findViewById(R.id.txtCodice);
        name = findViewById(R.id.txtNome);
        codeEdit.addTextChangedListener(this);
        name.addTextChangedListener(this);
        periodsTable = findViewById(R.id.tblCountryPeriods);
        subTable = findViewById(R.id.tblCountrySub);
        saveButton = findViewById(R.id.btnSaveNazione);
        addPeriodButton = saveButton;
        infoButton = findViewById(R.id.btnInfoNazione);
        // AndroidX requires registerForActivityResult before the activity reaches STARTED, so it
        // stays in onCreate.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
        for (int id : new int[]{R.id.btnSaveNazione, R.id.btnCloseNazione, R.id.btnNazioneAdd, R.id.btnCodici,
                R.id.btnMultipleAdd, R.id.btnPeriods, R.id.btnSubcountries, R.id.imgFlag1, R.id.imgFlag2, R.id.imgFlag3}) {
            findViewById(id).setOnClickListener(this);
        }
        Bundle extras = getIntent().getExtras();
        String code = extras == null ? null : extras.getString("codice");
        tutorialMode = extras != null && extras.getBoolean("tutorial");
        readOnly = AppConfig.isReadOnly();
        // A code with no match opens the screen as for a new, blank country.
        country = code == null ? null : GridUtils.findRoomByName(code, AppState.app.countries);
        isNewCountry = country == null;
        if (isNewCountry) {
            country = new Book2();
        }
        // an existing country keeps its code: it is the key of its items
        codeEdit.setEnabled(isNewCountry && !readOnly);
        showTab(0);
        refresh();
        AppState.lock.handler.post(new RefreshUiTask(this));
    }

    /** Shows the country's fields, flags, periods and sub-countries. */
    public void refresh() {
        // setText fires the text watchers registered above, which enable Save; refresh therefore
        // disables Save again at its end.
        codeEdit.setText(country.sortKey);
        name.setText(country.title);
        showFlags();
        // Row 0 of each table is the header and survives clearRows.
        clearRows(periodsTable);
        for (Reference2 period : country.bookmarks) {
            addPeriodRow(period.chapter, period.pageNumber, period.text, period.note);
        }
        clearRows(subTable);
        for (Label sub : country.links) {
            addSubRow(sub.prefix, sub.id);
        }
        AppUtils.setImageButtonEnabled(findViewById(R.id.btnNazioneAdd), !readOnly);
        AppUtils.setImageButtonEnabled(findViewById(R.id.btnMultipleAdd), !readOnly);
        // Must stay the last step: the setText calls above have just enabled Save through
        // afterTextChanged.
        AppUtils.setImageButtonEnabled(saveButton, false);
    }

    /** The country's three flags: button (imgFlag1), square (imgFlag2) and animated (imgFlag3). */
    public void showFlags() {
        // Flags are keyed by the trimmed upper-case code; an empty code clears all three images.
        String code = AppUtils.getTextViewTrimmed(codeEdit).toUpperCase();
        boolean known = code.length() > 0;
        ((ImageView) findViewById(R.id.imgFlag1)).setImageBitmap(known ? AppUtils.getFlagBitmap(code) : null);
        ((ImageView) findViewById(R.id.imgFlag2)).setImageDrawable(known ? PocketApplication.bitmapDrawableCache.get(code) : null);
        ((ImageView) findViewById(R.id.imgFlag3)).setImageDrawable(known ? PocketApplication.gifDrawableCache.get(code) : null);
    }

    /**
     * Replaces periods and sub-countries with those of the currency catalogue: one period per
     * currency (first range of years, period name, currency code), one row per sub-country.
     */
    public void fillFromImport(List periods, List subCountries) {
        // Only the tables change here; country keeps its old periods until save reads the rows
        // back. field sets each text before attaching the watcher, so these rows alone do not
        // enable Save.
        clearRows(periodsTable);
        for (Object o : periods) {
            // The lists are raw, so an element of another type fails with ClassCastException.
            ImportedPeriod p = (ImportedPeriod) o;
            addPeriodRow(p.i1, p.f1, p.periodo, p.codValuta);
        }
        clearRows(subTable);
        for (Object o : subCountries) {
            Label sub = (Label) o;
            addSubRow(sub.prefix, sub.id);
        }
    }

    public void setTutorial(boolean tutorial) {
        // Only stores the flag; nothing on this screen reads it again.
        this.tutorialMode = tutorial;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCloseNazione) {
            // Closes without saving; unsaved table edits are lost.
            finish();
        } else if (id == R.id.btnSaveNazione) {
            save();
        } else if (id == R.id.btnNazioneAdd) {
            addPeriodRow(0, 0, "", "");
            // A new row holds no typed text yet, so Save is enabled by hand.
            AppUtils.setImageButtonEnabled(saveButton, !readOnly);
        } else if (id == R.id.btnCodici) {
            WireReader.startActivityForResultWithZoom(MascheraValute.class, null, this, resultLauncher, 131);
        } else if (id == R.id.btnMultipleAdd) {
            // on OK the countries are added and this screen closes (request 127)
            WireReader.startActivityForResultWithZoom(MascheraAddMultiNazione.class, null, this, resultLauncher, 127);
        } else if (id == R.id.btnPeriods) {
            showTab(0);
        } else if (id == R.id.btnSubcountries) {
            showTab(1);
        } else if (id == R.id.imgFlag1 || id == R.id.imgFlag2 || id == R.id.imgFlag3) {
            // Flag taps do nothing in read-only mode or while the code field is blank.
            if (readOnly || AppUtils.getTextViewTrimmed(codeEdit).length() == 0) {
                return;
            }
            // the flag is downloaded for the code or taken from a file
            new AlertDialog.Builder(this)
                    .setMessage(R.string.download_picture_title)
                    .setPositiveButton(R.string.download, new ButtonClickListener(this, v))
                    .setNeutralButton(R.string.files, new DialogClickListener(this, v))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (v.getTag() instanceof TableRow) {
            // delete button of a period row: confirm first
            pendingRow = (TableRow) v.getTag();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_delete_item)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogButtonListener(this))
                    .setNegativeButton(R.string.no, new DialogClickHandler(this))
                    .show();
        }
    }

    public void showTab(int index) {
        // An index outside 0..1 hides both tab layouts and deselects both buttons.
        for (int i = 0; i < tabTable.length; i++) {
            findViewById(tabTable[i][1]).setVisibility(i == index ? View.VISIBLE : View.GONE);
            findViewById(tabTable[i][0]).setSelected(i == index);
        }
    }

    /** Reads the fields into the country and stores it in the background; the screen then closes. */
    public void save() {
        String code = AppUtils.getTextViewTrimmed(codeEdit).toUpperCase();
        // Example: a new country typed as "it" becomes "IT" and is rejected if "IT" already
        // exists. Existing countries skip the check, as their code field is disabled.
        if (code.length() == 0 || (isNewCountry && GridUtils.findRoomByName(code, AppState.app.countries) != null)) {
            AppUtils.showShortToast(this, R.string.code);
            return;
        }
        country.sortKey = code;
        country.title = AppUtils.getTextViewTrimmed(name);
        List<Reference2> periods = new ArrayList<>();
        // Starts at 1 to skip the header; cells 0 to 3 follow the order of addPeriodRow: from
        // year, to year, description, currency.
        for (int i = 1; i < periodsTable.getChildCount(); i++) {
            TableRow row = (TableRow) periodsTable.getChildAt(i);
            Reference2 period = new Reference2();
            period.chapter = parseYear((TextView) row.getChildAt(0));
            period.pageNumber = parseYear((TextView) row.getChildAt(1));
            period.text = AppUtils.getTextViewTrimmed((TextView) row.getChildAt(2));
            period.note = AppUtils.getTextViewTrimmed((TextView) row.getChildAt(3));
            // a row left blank is no current period: it keeps the country's currency
            if (period.chapter != 0 || period.pageNumber != 0 || (period.text + period.note).length() > 0) {
                DispatchRunnable.periodYear(country, period.chapter, period.pageNumber, period.note);
            }
            // volume is the row's 1-based position in the table, and extra ties the period to the
            // country's code.
            period.volume = i;
            period.extra = code;
            periods.add(period);
        }
        country.bookmarks = periods;
        List<Label> subs = new ArrayList<>();
        // Cell 0 is the code and cell 1 the name, as in addSubRow.
        for (int i = 1; i < subTable.getChildCount(); i++) {
            TableRow row = (TableRow) subTable.getChildAt(i);
            subs.add(new Label(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString()));
        }
        country.links = subs;
        // Final copies for the background lambda; the fields could change before it runs.
        final Book2 saved = country;
        final boolean created = isNewCountry;
        // Disabled before the work is queued, so a second tap queues no second save until an edit
        // enables it again.
        AppUtils.setImageButtonEnabled(saveButton, false);
        ((ThreadPoolExecutor) AppState.executor.value).execute(() -> {
            try {
                CountryUpdater.update(saved, created);
                if (created) {
                    // Only a created country is appended; an existing one is already in the list
                    // and was changed in place above.
                    AppState.app.countries.add(saved);
                }
                // Posted to the main handler only after CountryUpdater.update returns; on an
                // exception the error is logged and nothing is posted.
                AppState.lock.handler.post(new LoadPhotoTask(MascheraNazione.this, saved.title));
            } catch (Exception e) {
                AppUtils.logError("MascheraNazione.save - Error", e);
            }
        });
    }

    /**
     * Blank or non-numeric text gives 0, e.g. "19a0" gives 0, which the blank-row check in save
     * counts as no year.
     */
    private static int parseYear(TextView field) {
        try {
            return Integer.parseInt(AppUtils.getTextViewTrimmed(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Removes all rows but the header (child 0). */
    private static void clearRows(TableLayout table) {
        // Removing at index 1 each time deletes every row after the header, whatever their number.
        while (table.getChildCount() > 1) {
            table.removeViewAt(1);
        }
    }

    private void addPeriodRow(int yearFrom, int yearTo, String description, String currency) {
        TableRow row = new TableRow(this);
        // A year of 0 is shown blank, and parseYear turns the blank back into 0, so a blank year
        // survives a save unchanged.
        row.addView(field(yearFrom == 0 ? "" : String.valueOf(yearFrom)));
        row.addView(field(yearTo == 0 ? "" : String.valueOf(yearTo)));
        row.addView(field(description));
        row.addView(field(currency));
        ImageButton delete = new ImageButton(this);
        delete.setImageResource(R.drawable.ics_tool_delete);
        // The tag lets onClick tell a delete button apart from the fixed buttons and find its row.
        delete.setTag(row);
        delete.setOnClickListener(this);
        AppUtils.setImageButtonEnabled(delete, !readOnly);
        row.addView(delete);
        periodsTable.addView(row);
    }

    private void addSubRow(String code, String subName) {
        TableRow row = new TableRow(this);
        // Sub-country cells are plain TextViews with no watcher: they are not editable and never
        // enable Save.
        TextView codeView = new TextView(this);
        codeView.setText(code);
        TextView nameView = new TextView(this);
        nameView.setText(subName);
        row.addView(codeView);
        row.addView(nameView);
        subTable.addView(row);
    }

    private EditText field(String text) {
        EditText edit = new EditText(this);
        // A null description or currency is shown as an empty field.
        edit.setText(text == null ? "" : text);
        edit.setEnabled(!readOnly);
        // Attached after setText, so filling a row does not itself enable Save.
        edit.addTextChangedListener(this);
        return edit;
    }

    /** Any edit of code, name or a period enables Save, unless the screen is read-only. */
    @Override
    public void afterTextChanged(Editable s) {
        // Fires for the code, the name and every period cell, as each has this activity as its
        // watcher.
        AppUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
