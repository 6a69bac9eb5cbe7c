/*
 * Shows per-code totals for one country that is passed in as a serialized Book2. start puts the
 * country in a bundle under "nazione" and opens the screen with a zoom transition. onStart reads
 * it back, groups the country's pages by code ignoring case, sorts the groups and shows them in a
 * fixed-header table beside the country title, its sort key and its flag. The periods button opens
 * the country screen for the same sort key, and any other click closes this one.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.TableAdapter2;
import app.ui.tasks.BasicMenuActivity;
import app.grid.SortItem;
import app.model.Book2;
import app.model.Verse;
import app.core.WireReader;
import app.util.AppUtils;
import app.util.GridUtils;

public class MascheraTotNazione extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Set in onStart from the launch extras; onClick reads its sortKey, so it stays null if the
     * screen started without extras.
     */
    public Book2 nazione;

    public static void start(Activity regolaFrom, Book2 paese) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("nazione", paese);

        WireReader.startActivityWithZoom(MascheraTotNazione.class, bundle, regolaFrom);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.string.help_country_total, R.layout.maschera_tot_nazione, true);

        // - - - - - - - - - - - - - - - - - - - - - - -
        // INITIALIZE GRAPHIC ELEMENTS
        // - - - - - - - - - - - - - - - - - - - - - - -

        findViewById(R.id.btnPeriods).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Without extras nothing is built and the table stays empty.
        if ((getIntent().getExtras() != null)) {

            this.nazione = (Book2) getIntent().getExtras().getSerializable("nazione");

            List<SortItem> elencoConteggi = new ArrayList<>();
            SortItem conteggio;

            // - - - - - - - - - - - - - - - - - - - - - -
            // AGGREGA KEY LOGIC
            // - - - - - - - - - - - - - - - - - - - - - -

            for (Verse moneta : this.nazione.pages) {

                // Groups by code ignoring case: the first page with a code creates an entry from
                // its price, and each later page whose code differs only in case, such as "eur"
                // after "EUR", adds 1 to that entry's votes and its price to its rating.
                conteggio = GridUtils.findEntryIgnoreCase(elencoConteggi, moneta.code);

                if (conteggio == null) {

                    elencoConteggi.add(new SortItem(moneta.code, 1, moneta.price, 0, 0, 1,
                            nazione.rating, nazione.author));

                } else {
                    conteggio.votes++;
                    conteggio.rating += moneta.price;
                }
            }

            // The order comes from SortItem's own compareTo.
            Collections.sort(elencoConteggi);

            // - - - - - - - - - - - - - - - - - - - - - -
            // UI BUILD
            // - - - - - - - - - - - - - - - - - - - - - -

            ((TableFixHeaders) findViewById(R.id.stTabellaTotNazione)).
                    setAdapter(new TableAdapter2(this, R.string.currency,
                            elencoConteggi, false, false, R.string.nominal));

            ((TextView) findViewById(R.id.txtNazione)).setGravity(AppUtils.getGravityStart());
            ((TextView) findViewById(R.id.txtNazione)).
                    setText(AppUtils.fromHtmlText("<span style='text-align:" +
                            (AppUtils.isLeftToRight() ? "ltr" : "rtl") + "'><small>" + nazione.title + "<br>" +
                            nazione.sortKey + "</small></span>"));

            // Any failure while loading the flag, even an Error, just leaves the image empty.
            try {

                Bitmap img = AppUtils.getFlagBitmap(nazione.sortKey);

                ((ImageView) findViewById(R.id.imgFlag1)).setImageBitmap(img);

            } catch (Throwable err) {
                ((ImageView) findViewById(R.id.imgFlag1)).setImageBitmap(null);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnPeriods) {

            // Opens the country screen keyed by the same sortKey that was shown under the title.
            MascheraNazione.open(this, this.nazione.sortKey, false);

        } else {
            finish();
        }
    }
}
