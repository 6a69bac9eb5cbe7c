package it.dv.pocket.notes.engine.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

import app.actions.BasePdfActivity;
import app.grid.MaterialHolder;
import app.grid.ScoreSet;
import app.model.Book2;
import app.model.CatalogEntry;
import app.tasks2.CallbackDispatcher;
import app.util.AppConfig;
import app.util.AppUtils;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;
import it.dv.pocket.notes.engine.R;

/**
 * The PDF catalogue screen of the notes app (AppState.helpActivityClass): shows the catalogue
 * volumes that cover the country and year of the note being edited; the user pages through them,
 * copies the catalogue number (typed, or taken from a rectangle selected on the page, see
 * openFile), weight, diameter, years and materials, and OK returns them to the editor (request
 * 103) together with the page bookmark.
 */
public class MascheraCatalogo extends BasePdfActivity {

    public final ArrayList<ScoreSet> materials = new ArrayList<>();
    public EditText weightField;
    public EditText diameterField;
    public EditText yearFromField;
    public EditText yearToField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_pdf, R.layout.maschera_catalogo, false);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        pdfDocument = (Book2) extras.getSerializable("nazione");
        bookmark = extras.getString("bookmarkForCoin");
        int year = extras.getInt("anno");

        keyField = findViewById(R.id.txtPdfKm);
        weightField = findViewById(R.id.txtPdfPeso);
        diameterField = findViewById(R.id.txtPdfDiametro);
        yearFromField = findViewById(R.id.txtPdfAnnoDa);
        yearToField = findViewById(R.id.txtPdfAnnoA);
        keyField.setText(extras.getString("old_km"));
        weightField.setText(extras.getString("old_peso"));
        diameterField.setText(extras.getString("old_diametro"));
        yearFromField.setText(extras.getString("old_anno_da"));
        yearToField.setText(extras.getString("old_anno_a"));
        MaterialHolder oldMaterials = (MaterialHolder) extras.getSerializable("old_materiale");
        if (oldMaterials != null && oldMaterials.groups != null) {
            materials.addAll(oldMaterials.groups);
        }
        ((EditText) findViewById(R.id.txtPdfMateriale)).setText(AppConfig.formatMaterials(materials));

        prevButton = findViewById(R.id.btnPdfPrevVol);
        nextButton = findViewById(R.id.btnPdfNextVol);
        selectionButton = findViewById(R.id.btnSelection);
        pageContainer = (RelativeLayout) findViewById(R.id.contentPdf);
        pageSeekBar = (SeekBar) findViewById(R.id.seekBarPage);
        pageSeekBar.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.btnPdfPrevVol, R.id.btnPdfNextVol, R.id.btnGoToPage, R.id.btnPdfOk, R.id.btnPdfPreferitiCoin,
                R.id.btnPdfPreferitiCnty, R.id.outlineButton, R.id.btnSelection, R.id.btnPdfMateriale, R.id.btnAnnulla}) {
            findViewById(id).setOnClickListener(this);
        }
        keyField.setOnFocusChangeListener(this);

        outlineLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // the table of contents returns the chosen page, numbered from 1; the viewer counts from 0
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && pdfView != null) {
                pdfView.setCurrentItem(result.getData().getIntExtra("pagina", 1) - 1);
            }
        });
        bookmarkLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));

        volumes = volumesFor(pdfDocument == null ? "" : pdfDocument.sortKey, year, AppConfig.wantedRules);
        volumeIndex = volumes.isEmpty() ? -1 : startVolume(volumes, bookmark);
        List<String> names = new ArrayList<>();
        for (CatalogEntry entry : volumes) {
            names.add(entry.name);
        }
        volumeSpinner = (MySpinner) findViewById(R.id.cboVolume);
        volumeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        volumeSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnTouchListener(this);
        reloadVolume();
    }

    /**
     * The volumes that cover the year (0: any year): the general catalogues and the catalogues of
     * this country, in the configured order. A year bound of 0 leaves that side open.
     */
    public static List<CatalogEntry> volumesFor(String countryCode, int year, List<CatalogEntry> catalog) {
        List<CatalogEntry> result = new ArrayList<>();
        if (catalog == null) {
            return result;
        }
        for (CatalogEntry entry : catalog) {
            if (!entry.standard && !countryCode.equals(entry.countryCode)) {
                continue;
            }
            if (year == 0 || ((entry.yearFrom == 0 || entry.yearFrom <= year) && (entry.yearTo == 0 || year <= entry.yearTo))) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The volume named by a bookmark ("C" or "S", volume index, ':', page), else the first. */
    public static int startVolume(List<CatalogEntry> volumes, String bookmark) {
        if (bookmark != null && bookmark.length() > 1 && bookmark.indexOf(':') > 1) {
            try {
                int index = Integer.parseInt(bookmark.substring(1, bookmark.indexOf(':')));
                for (int i = 0; i < volumes.size(); i++) {
                    if (volumes.get(i).index == index) {
                        return i;
                    }
                }
            } catch (NumberFormatException e) {
                // not a bookmark of this screen
            }
        }
        return 0;
    }

    /** Receives the text found in the rectangle selected on the page: the catalogue number. */
    @Override
    public void openFile(String text) {
        if (text != null) {
            keyField.setText(text.trim());
        }
    }

    @Override
    public void putResultExtras(Bundle bundle) {
        bundle.putString("peso", AppUtils.getTextViewTrimmed(weightField));
        bundle.putString("diametro", AppUtils.getTextViewTrimmed(diameterField));
        bundle.putString("anno_da", AppUtils.getTextViewTrimmed(yearFromField));
        bundle.putString("anno_a", AppUtils.getTextViewTrimmed(yearToField));
        bundle.putSerializable("materiali", new MaterialHolder(materials));
    }

    @Override
    public void customOnClick(View view) {
        if (view.getId() == R.id.btnPdfMateriale) {
            MascheraDialogMateriali.launch(this, bookmarkLauncher, materials);
        } else if (view.getId() == R.id.btnAnnulla) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
