/*
 * Lets the user pick one item of the wanted list, grouped by the project it belongs to, and
 * returns it to the caller. onStart fills the country spinner with the distinct projects of the
 * wanted list, preselects the one whose sortKey matches the "nazione" extra and calls
 * refreshCopyList. refreshCopyList loads that project's items into the second spinner and enables
 * OK and the detail panel only when there is at least one item. OK finishes with RESULT_OK and the
 * chosen item under "moneta", the config button opens a property chooser and leaves the screen
 * open, and the cancel button finishes with RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.model.Book2;
import app.model.Verse;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CountryListAdapter;
import app.util.TintedListAdapter;

public class MascheraWantedCopyFrom extends BasicMenuActivity
    implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Enabled by refreshCopyList only when the selected country has at least one item.
     */
    public MyButton btnOk;
    public MySpinner cboMoneta;
    /**
     * Panel shown together with the enabled OK button and hidden when the selected country has no
     * items.
     */
    public View layContext;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.string.help_copy_from, R.layout.maschera_wanted_copy_from, false);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // INITIALIZE CONTROLS
        // - - - - - - - - - - - - - - - - - - - - - - -

        btnOk = findViewById(R.id.btnCopyOk);
        btnOk.setOnClickListener(this);

        findViewById(R.id.btnCopyAnnulla).setOnClickListener(this);

        findViewById(R.id.btnConfig).setOnClickListener(this);

        cboMoneta = findViewById(R.id.cboCopyMonete);
        cboMoneta.setOnItemSelectedListener(this);

        layContext = findViewById(R.id.layContextCopyFrom);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        int codiceRisultato;
        Intent iRisultato = new Intent();

        if (v.getId() == R.id.btnCopyOk) {

            codiceRisultato = RESULT_OK;

            Bundle parametri = new Bundle();
            parametri.putSerializable("moneta", (Verse) cboMoneta.getSelectedItem());
            iRisultato.putExtras(parametri);

        } else if (v.getId() == R.id.btnConfig) {

            MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_copy_from,
                    R.string.config_copy_from_title, AppConfig.copyFromWantedTable);
            // Returns early, so no result is set and the screen stays open behind the chooser.
            return;

        } else {
            codiceRisultato = RESULT_CANCELED;
        }

        // - - - - - - - - - - - - - - - - - - - - - - -
        // CLOSE MASCHERA
        // - - - - - - - - - - - - - - - - - - - - - - -

        setResult(codiceRisultato, iRisultato);
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // A change on the country spinner reloads the item list; on the item spinner, the only
        // other view using this listener, it refreshes the summary for the new item.
        if (parent.getId() == R.id.cboCopyNazioni) {
            refreshCopyList();
        } else {
            AppState.fontStore.showCoinSummary((Verse) cboMoneta.getSelectedItem(), this, true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        if (parent.getId() == R.id.cboCopyNazioni) {
            refreshCopyList();
        } else {
            AppState.fontStore.showCoinSummary((Verse) cboMoneta.getSelectedItem(), this, true);
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // - - - - - - - - - - - - - - - - - - - - - - -
        // POPULATE SPINNER
        // - - - - - - - - - - - - - - - - - - - - - - -

        MySpinner cboNazioni = findViewById(R.id.cboCopyNazioni);
        // Keyed by sortKey, so each project appears once; when several items share a sortKey, the
        // project of the last one put stays in the map.
        Map<String, Book2> catalogo = new HashMap<>();

        for (Verse moneta : AppState.app.wantedList) {
            catalogo.put(moneta.project.sortKey, moneta.project);
        }

        List<Book2> sorgente = new ArrayList<>(catalogo.values());
        // Sorted by Book2's natural order before the list reaches the adapter.
        Collections.sort(sorgente);

        cboNazioni.setAdapter(new CountryListAdapter(this, sorgente, false, null));

        // Position 0 is kept when no entry matches the extra.
        cboNazioni.setSelection(0);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // NAZIONE ATTUALMENTE SELEZIONATA
        // - - - - - - - - - - - - - - - - - - - - - - -

        String pageCode = getIntent().getStringExtra("nazione");

        // sortKeys are unique after the map, so at most one position matches; a missing or null
        // extra matches none and leaves position 0.
        for (int k = cboNazioni.getCount() - 1; k >= 0; k--) {

            if (((Book2) cboNazioni.getItemAtPosition(k)).sortKey.equals(pageCode)) {

                cboNazioni.setSelection(k);
                break;
            }
        }

        // - - - - - - - - - - - - - - - - - - - - - - -
        // INITIALIZE SPINNER AND LOAD CURRENCY TABLE
        // - - - - - - - - - - - - - - - - - - - - - - -

        cboNazioni.setOnItemSelectedListener(this);

        // The listener is attached only after the initial selection, and the item list is loaded
        // directly here rather than through a selection callback.
        refreshCopyList();
    }

    public final void refreshCopyList() {

        // - - - - - - - - - - - - - - - - - - - - - - -
        // POPULATE LIST
        // - - - - - - - - - - - - - - - - - - - - - - -

        Book2 paese = (Book2)
                ((MySpinner) findViewById(R.id.cboCopyNazioni)).getSelectedItem();

        List<Verse> monete = new ArrayList<>();

        for (Verse moneta : AppState.app.wantedList) {

            // Items are matched to the country by exact sortKey equality, the same key used to
            // build the country spinner.
            if (moneta.project.sortKey.equals(paese.sortKey)) {
                monete.add(moneta);
            }
        }

        cboMoneta.setAdapter(new TintedListAdapter(this,
                R.layout.spinner_big_layout, monete));

        // - - - - - - - - - - - - - - - - - - - - - - -
        // ABILITA PULSANTE OK E PANNELLO
        // - - - - - - - - - - - - - - - - - - - - - - -

        if (monete.size() > 0) {

            // The first item is selected and its summary shown right away, and only then are OK
            // and the panel enabled.
            cboMoneta.setSelection(0);
            AppState.fontStore.showCoinSummary((Verse) cboMoneta.getSelectedItem(), this, true);
            AppUtils.setImageButtonEnabled(btnOk, true);
            layContext.setVisibility(View.VISIBLE);

        } else {

            // With an empty list OK is disabled and the panel is removed from the layout with
            // GONE.
            AppUtils.setImageButtonEnabled(btnOk, false);
            layContext.setVisibility(View.GONE);
        }
    }
}
