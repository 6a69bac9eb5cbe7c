/*
 * Shows one of several tables chosen from a spinner whose entries are the built-in table names
 * plus the title of every custom field definition of rank 2. A second spinner of palette names is
 * used with position 4. onStart copies the optional launch extras into the static selection state
 * in AppUtils, pushes that state into the controls and calls refreshTable. refreshTable hides the
 * table, shows the progress bar, disables the toolbar, picks which buttons are visible for the
 * chosen position and queues a DispatchRunnable on the shared executor. A spinner selection
 * reloads the table only after onTouchDown has marked that spinner as touched, so selections set
 * from code in onStart keep the sort and filter.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MySpinner.OnTouchDownListener;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.SearchFilterActivity;
import adapter.BaseTableAdapter;
import app.ui.base.TableAdapter;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.grid.SearchFilter;
import app.model.Bookmark;
import app.model.Category;
import app.tasks2.DispatchRunnable;
import app.tasks2.ResultRouter;
import app.util.AppUtils;
import app.util.ExportUtility;
import app.util.FieldRegistry;
import app.util.TintedListAdapter;
import app.util.ToolListAdapter;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraTabelle extends BasicMenuActivity
    implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, OnTouchDownListener {

    /**
     * Static, so it outlives any single screen. The export button casts it to BaseTableAdapter and
     * passes its rows, so it must hold such an adapter by the time export is pressed.
     */
    public static TableAdapter exportSink;

    /**
     * Sort column index, kept non-negative whenever it comes from a launch extra; the direction is
     * held separately in flgDiscendente. It is saved in the instance state and replaced by an
     * "ordinamento" launch extra when one is present.
     */
    public int criterioOrdinamento;
    public MyCheckButton chkSubColl;
    public MySpinner cboTipoTabella;
    public MySpinner cboNonIdent;
    public MyButton btnFiltro;
    public MyButton btnSet;
    public MyButton btnGroup;
    public TableFixHeaders tabella;

    /**
     * Set by onTouchDown and cleared in onStart. onItemSelected and onNothingSelected ignore a
     * spinner until its flag is set, so selections made in code don't reset the sort and filter.
     */
    public boolean tipoTabellaToccato;
    public boolean nonIdentToccato;
    /**
     * Country code taken from the "siglaNazione" extra when "related" is true; a touch on either
     * spinner or a click on the sub-collection check box clears it back to null.
     */
    public String nazioneSelezionata;

    public ActivityResultLauncher<Intent> setTableResultLauncher;

    /**
     * Active search filter. A non-null filter in the launch extras forces table position 5, and
     * choosing another table through a touched spinner drops it.
     */
    public SearchFilter criterioRicerca = null;
    public boolean flgDiscendente = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.string.help_tables, R.layout.maschera_tabelle, true);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // MAP THE VISUAL CONTROLS TO THE PROPERTIES
        // - - - - - - - - - - - - - - - - - - - - - - -

        chkSubColl = findViewById(R.id.chkTabellaSubColl);
        chkSubColl.setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);

        btnFiltro = findViewById(R.id.btnTabellaFiltro);
        btnFiltro.setOnClickListener(this);

        btnSet = findViewById(R.id.btnTabellaSet);
        btnSet.setOnClickListener(this);

        btnGroup = findViewById(R.id.btnTabellaGroup);
        btnGroup.setOnClickListener(this);

        findViewById(R.id.btnExportCsv).setOnClickListener(this);

        cboTipoTabella = findViewById(R.id.cboTipoTabella);
        cboTipoTabella.setOnItemSelectedListener(this);

        // Copied into an ArrayList because Arrays.asList is fixed-size and the custom entries are
        // appended below.
        List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.table_list)));

        // Custom entries follow the built-in ones, so their spinner positions start after the
        // resource array; btnConfig maps every position past 7 to the custom config.
        for (Category page : FieldRegistry.getCustomFieldDefs()) {
            if (page.rank == 2) {
                list.add(page.title);
            }
        }

        cboTipoTabella.setAdapter(new ToolListAdapter(this, list));
        cboTipoTabella.setOnTouchListener(this);
        cboTipoTabella.setOnTouchDownListener(this);

        cboNonIdent = findViewById(R.id.cboNonIdent);
        cboNonIdent.setOnItemSelectedListener(this);
        cboNonIdent.setOnTouchListener(this);
        cboNonIdent.setOnTouchDownListener(this);

        tabella = findViewById(R.id.tabella);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // UPDATE THE INTERNAL VARIABLES FROM BUNDLE
        // - - - - - - - - - - - - - - - - - - - - - - -

        this.criterioOrdinamento = (savedInstanceState != null) ? savedInstanceState.getInt("ordinamento") : 0;

        // - - - - - - - - - - - - - - - - - - - - - - -
        // POPULATE THE NON IDENT SPINNER
        // - - - - - - - - - - - - - - - - - - - - - - -

        cboNonIdent.setAdapter(new TintedListAdapter(this,
                R.layout.spinner_big_layout, AppState.app.getPaletteNames(getBaseContext())));

        // Must be registered here in onCreate, because AndroidX rejects registerForActivityResult
        // once the activity is started. The set, group and filter screens are all launched through
        // it.
        setTableResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only the sort index is saved, not the descending flag or the filter; an "ordinamento"
        // extra on the launch intent replaces this value again in onStart.
        outState.putInt("ordinamento", this.criterioOrdinamento);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any touch on either spinner drops the related-country restriction.
        this.nazioneSelezionata = null;

        // The finger lift is forwarded as a click, and returning false lets the spinner still
        // handle the touch and open its dropdown.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            v.performClick();
        }

        return false;
    }

    @Override
    public void onTouchDown(View v) {

        this.nazioneSelezionata = null;

        // Only the two spinners register this listener, so anything other than the table-type
        // spinner is the palette spinner.
        if (v.getId() == R.id.cboTipoTabella) {

            tipoTabellaToccato = true;

        } else {
            nonIdentToccato = true;
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // - - - - - - - - - - - - - - - - - - - - - - -
        // RESET LOCAL VARIABLES
        // - - - - - - - - - - - - - - - - - - - - - - -

        this.tipoTabellaToccato = false;
        // Both flags start false on each start so that the setSelection calls further down don't
        // count as user choices.
        this.nonIdentToccato = false;

        // - - - - - - - - - - - - - - - - - - - - - - -
        // ON LAUNCH : SETUP START PARAMETERS
        // - - - - - - - - - - - - - - - - - - - - - - -

        Bundle parametri = getIntent().getExtras();

        // Each extra is optional; when one is absent, the static AppUtils value left from an
        // earlier visit is reused, so the screen reopens on the last table and options.
        if (parametri != null && parametri.containsKey("flgSubColl")) {

            AppUtils.flagChecked = parametri.getBoolean("flgSubColl");
        }

        if (parametri != null && parametri.containsKey("tipoTabella")) {

            AppUtils.selectedIndex = parametri.getInt("tipoTabella");

            if (parametri.containsKey("ordinamento")) {

                this.criterioOrdinamento = parametri.getInt("ordinamento");

                // A negative sort index means descending: an extra of -3 becomes column 3 with
                // flgDiscendente true.
                if (this.criterioOrdinamento < 0) {

                    this.flgDiscendente = true;
                    this.criterioOrdinamento = -this.criterioOrdinamento;
                }
            }
        }

        if (parametri != null && parametri.containsKey("nonIdentTabella")) {

            AppUtils.selectedPage = parametri.getInt("nonIdentTabella");
        }

        if (parametri != null && parametri.containsKey("criterioRicerca")) {

            this.criterioRicerca = parametri.getParcelable("criterioRicerca");

            if (this.criterioRicerca != null) {

                // A filter passed at launch always switches to the full table at position 5.
                AppUtils.selectedIndex = 5;
            }
        }

        if (parametri != null && parametri.getBoolean("related")) {

            this.nazioneSelezionata = parametri.getString("siglaNazione");

        } else {
            this.nazioneSelezionata = null;
        }

        // - - - - - - - - - - - - - - - - - - - - - - -
        // EVALUATE LAUNCH CONTEXT AND PUT THE MASCHERA INTO IT
        // - - - - - - - - - - - - - - - - - - - - - - -

        chkSubColl.setChecked(AppUtils.flagChecked);
        // These calls may trigger onItemSelected, but the touch flags were just reset, so no reset
        // or extra load follows; refreshTable below does the single load.
        cboTipoTabella.setSelection(AppUtils.selectedIndex);
        cboNonIdent.setSelection(AppUtils.selectedPage);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // REFRESH THE TABLE
        // - - - - - - - - - - - - - - - - - - - - - - -

        refreshTable();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {

        // && binds tighter than ||, so each spinner is checked only against its own touched flag.
        if (parent.getId() == R.id.cboTipoTabella && tipoTabellaToccato ||
                parent.getId() == R.id.cboNonIdent && nonIdentToccato) {

            // A table chosen by the user starts from column 0, ascending, with no filter.
            criterioOrdinamento = 0;
            flgDiscendente = false;
            criterioRicerca = null;
            refreshTable();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        if (parent.getId() == R.id.cboTipoTabella && tipoTabellaToccato ||
                parent.getId() == R.id.cboNonIdent && nonIdentToccato) {

            criterioOrdinamento = 0;
            criterioRicerca = null;
            refreshTable();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.chkTabellaSubColl) {

            nazioneSelezionata = null;

            // matchMode becomes 1 when the box is checked and 0 when it isn't, and matchModeAny is
            // its inverse: checked gives matchMode 1 and matchModeAny false, unchecked gives 0 and
            // true.
            if (criterioRicerca != null) {
                criterioRicerca.matchModeAny = ((criterioRicerca.matchMode = chkSubColl.checked
                        ? 1 : 0) ^ 1) != 0;
            }

            refreshTable();

        } else if (v.getId() == R.id.btnTabellaSet) {

            // Passes the filter's ids narrowed to type 1, plus its tag only when it has exactly
            // one; with no filter both arguments are null.
            MascheraDialogSet.openDialog(this, setTableResultLauncher, criterioRicerca != null
                    ? Bookmark.filterByType(criterioRicerca.ids, 1) : null, (criterioRicerca != null)
                    && (criterioRicerca.tags != null) && (criterioRicerca.tags.size() == 1)
                    ? criterioRicerca.tags.get(0) : null, null, 1, 111);

        } else if (v.getId() == R.id.btnTabellaGroup) {

            // Same call as the set dialog, but with the filter's ids narrowed to type 2.
            MascheraDialogSet.openDialog(this, setTableResultLauncher, criterioRicerca != null
                    ? Bookmark.filterByType(criterioRicerca.ids, 2) : null, (criterioRicerca != null)
                    && (criterioRicerca.tags != null) && (criterioRicerca.tags.size() == 1)
                    ? criterioRicerca.tags.get(0) : null, null, 2, 137);

        } else if (v.getId() == R.id.btnExportCsv) {

            ExportUtility.start(this, null, ((BaseTableAdapter) exportSink).rows);

        } else if (v.getId() == R.id.btnConfig) {

            String configUI;

            // Positions 0 to 5 each have their own config key, 6 and 7 share the set key, and any
            // later position, which is a custom rank-2 entry, uses the custom key.
            switch (cboTipoTabella.getSelectedItemPosition()) {

                case 0:

                    configUI = "CONFIG_TABLE_NAZIONI";
                    break;

                case 1:

                    configUI = "CONFIG_TABLE_ANNI";
                    break;

                case 2:

                    configUI = "CONFIG_TABLE_PREZZI";
                    break;

                case 3:

                    configUI = "CONFIG_TABLE_VOLUMI";
                    break;

                case 4:

                    configUI = "CONFIG_TABLE_NON_IDENT";
                    break;

                case 5:

                    configUI = "CONFIG_TABLE_TUTTE";
                    break;

                case 6:
                case 7:

                    configUI = "CONFIG_TABLE_SET";
                    break;

                default:

                    configUI = "CONFIG_TABLE_CUSTOM";
            }

            MascheraDialogConfigTable.launch(this, null, configUI, 114);

        } else {

            // The only remaining view that registered this listener is the filter button, which
            // opens the search screen seeded with the current filter.
            SearchFilterActivity.launchSearch(this, setTableResultLauncher, false, criterioRicerca);
        }
    }

    public final void refreshTable() {

        // - - - - - - - - - - - - - - - - - - - - - - -
        // HIDE CONTROLS AND SHOW PROGRESS BAR
        // - - - - - - - - - - - - - - - - - - - - - - -

        findViewById(R.id.tabella).setVisibility(View.INVISIBLE);
        // The hidden table, the visible progress bar and the disabled toolbar mark a load in
        // progress; this method never reverses them.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // UPDATE CONTROLS BASED ON CURRENT MODE
        // - - - - - - - - - - - - - - - - - - - - - - -

        int selectedTable = cboTipoTabella.getSelectedItemPosition();

        // Position 4 shows the palette spinner, and position 5 shows the filter, set and group
        // buttons.
        cboNonIdent.setVisibility(selectedTable == 4 ? View.VISIBLE : View.GONE);
        btnFiltro.setVisibility(selectedTable == 5 ? View.VISIBLE : View.GONE);
        btnSet.setVisibility(selectedTable == 5 ? View.VISIBLE : View.GONE);
        btnGroup.setVisibility(selectedTable == 5 ? View.VISIBLE : View.GONE);
        // Export is offered only for positions 4 and 5. The table is then filled by the
        // DispatchRunnable queued next on the shared executor, away from the UI thread.
        findViewById(R.id.btnExportCsv).setVisibility(selectedTable == 5 ||
                selectedTable == 4 ? View.VISIBLE : View.GONE);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // POPULATE THE TABLE IN BACKGROUND
        // - - - - - - - - - - - - - - - - - - - - - - -

        ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable(this));
    }
}
