/*
 * Shows a checkable list of countries or collections and returns the sortKeys of the checked ones.
 * The caller passes the current selection in "listaNazioni". With "forWanted", the list is limited
 * to entries that own at least one item in the wanted list. Use sends the new selection back under
 * the same key with RESULT_OK, Cancel returns RESULT_CANCELED, and Reset only clears the checks on
 * screen.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import app.util.AppUtils;
import app.util.CountryCheckAdapter;

import app.model.Book2;
import app.model.Verse;

/**
 * Maschera con la lista delle nazioni/collezioni.
 */
public class MascheraDialogCountries extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Lista delle nazioni/collezioni selezionate dall'utente.
     */
    public ArrayList<String> selectedCountries;

    /**
     * L'adattatore per la lista.
     */
    public CountryCheckAdapter adapter;

    /**
     * Lista delle nazioni/collezioni da mostrare nella lista.
     */
    public List<Book2> countries;


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnReset) {
            // adapter.checked runs parallel to countries: index i holds the check state of entry
            // i.
            Arrays.fill(adapter.checked, false);
            adapter.notifyDataSetChanged();

        } else if (view.getId() == R.id.btnCancel) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();

        } else {
            if (view.getId() == R.id.btnUse) {
                // Reuses the list received from the caller, rebuilding it in list order from the
                // checked entries only.
                selectedCountries.clear();
                for (int i = 0; i < adapter.checked.length; i++) {
                    if (adapter.checked[i]) {
                        final Book2 country = countries.get(i);
                        selectedCountries.add(country.sortKey);
                        AppUtils.getFlagBitmap(country.sortKey);
                    }
                }
                final Intent result = new Intent();
                result.putExtra("listaNazioni", selectedCountries);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.string.help_dialog_countries,
                R.layout.maschera_dialog_select_countries, false);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedCountries = extras.getStringArrayList("listaNazioni");
            final boolean forWanted = extras.getBoolean("forWanted", false);
            if (forWanted) {
                countries = new ArrayList<>();
                // A country is added as soon as one wanted item's project carries its sortKey; the
                // break stops further checks, so each country is added at most once.
                for (final Book2 country : AppState.app.countries) {
                    for (final Verse coin : AppState.app.wantedList) {
                        if (coin.project.sortKey.equals(country.sortKey)) {
                            countries.add(country);
                            break;
                        }
                    }
                }
            } else {
                countries = AppState.app.countries;
            }
            adapter = new CountryCheckAdapter(this, countries);
            // Pre-checks every entry whose sortKey is in the incoming selection; selected keys
            // with no entry in this list get no check and are dropped when Use rebuilds the
            // selection.
            for (int i = countries.size() - 1; i >= 0; i--) {
                if (selectedCountries.contains(countries.get(i).sortKey)) {
                    adapter.checked[i] = true;
                }
            }

            final ListView lista = findViewById(R.id.lista);
            lista.setAdapter(adapter);
        }

        findViewById(R.id.btnUse).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
    }
}
