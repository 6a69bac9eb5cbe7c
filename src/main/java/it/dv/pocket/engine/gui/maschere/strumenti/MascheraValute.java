package it.dv.pocket.engine.gui.maschere.strumenti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.concurrent.ThreadPoolExecutor;

import app.tasks2.ResultRouter;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.PlaceholderItem;

import adapter.WorldValuesAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import currency.CurrencyLoader;

import app.model.CountryItem;

/** 
 * <p>Gestisce le valute delle singole nazioni.</p> 
 * 
 *
 */
public class MascheraValute extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
		
	/** 
	 * Spinner per la selezione della nazione 
	 */
	public MySpinner countrySpinner;
	
	/** 
	 * Tabella delle valute 
	 */
	public TableFixHeaders currencyTable;
	
	/** 
	 * Dati delle valute 
	 */
	public WorldValuesAdapter currencyFile = null;
		
	public static final int ZERO_VALUE = 0;
	
	/** 
	 * Nazione ricevuta dall'intent chiamante 
	 */
	public String nation;
	
	/**
	 * Flag di attivazione del tutorial
	 */
	public boolean tutorial;

	/**
	 * Activity result da utilizzare per la maschera di selezione codici.
	 */
	public ActivityResultLauncher<Intent> resultLauncher;

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Filled only by the confirm branch.
		Bundle bundle = new Bundle();
		
		if(v.getId() == R.id.btnClose) {
			// Chiusura
			finish();
		}
		
		else if (v.getId() == R.id.btnDownloadCurrencies) {
			// Download valute
			viewModel.screenLayout = new PlaceholderItem(this, 6, false, null);
		}
		
		else if (v.getId() == R.id.btnCodici) {
			// Apertura maschera codici
			MascheraCodici.startForResult(this, resultLauncher, false, (this.findViewById(R.id.btnOkCurrencies).getVisibility() == View.VISIBLE), null);
		}
		
		else if (v.getId() == R.id.btnOkCurrencies && this.currencyFile != null && this.currencyFile.items != null) {
			// Restituzione record selezionato tramite il check di uscita maschera 
			try {
				// Reached only once currency data and its items are loaded; otherwise the click
				// does nothing. Any failure reading the selection is logged and shown as a tooltip
				// for 5000 ms, and the screen stays open. The caller gets the code under "codice2"
				// and the name under "nome".
				CountryItem record = (CountryItem) this.countrySpinner.getSelectedItem();
				bundle.putString("codice2", record.codice);
				bundle.putString("nome", record.nome);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			} catch (Exception ex) {
				AppUtils.logError("Errore in MascheraValute.onClick:", ex);
				TooltipUtility.showTooltip(this, getString(R.string.errorReadingValuesFile), 5000L);
			}
		} 
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		setupActivity(savedInstanceState, R.string.help_values, R.layout.maschera_valute, true);

		// Pulsanti globali della barra pulsanti sinistra
		this.findViewById(R.id.btnClose).setOnClickListener(this);
		this.findViewById(R.id.btnDownloadCurrencies).setOnClickListener(this);
		// Its visibility is decided in onStart from the calling intent.
		this.findViewById(R.id.btnOkCurrencies).setOnClickListener(this);

		// Pulsante di apertura maschera codici
		this.findViewById(R.id.btnCodici).setOnClickListener(this);
		
		// Inizializzazione spinner
		this.countrySpinner = (MySpinner) findViewById(R.id.cboValNazione);
		// Selecting a country, or losing the selection, queues refreshCurrencies on the worker
		// executor. Android also reports the first selection once the spinner has data, so a
		// refresh can run without user input.
		this.countrySpinner.setOnItemSelectedListener(this);
		
		// Inizializzazione tabella
		this.currencyTable = (TableFixHeaders) findViewById(R.id.tabellaValute);

		// Results from the codes screen opened by btnCodici come back through ResultRouter.
		resultLauncher = registerForActivityResult(new StartActivityForResult(), new ResultRouter(this));
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start so a nation from an earlier intent does not carry over. A
		// CurrencyLoader with true is then queued each time the screen starts.
		this.nation = null;
		
		if (getIntent() != null) {
			// Lettura parametri dell'intent chiamante
			this.nation = getIntent().getStringExtra("nazione");
			this.tutorial = getIntent().getBooleanExtra("tutorial", false);
			// The confirm button shows only when the caller passes returnInsert as true.
			this.findViewById(R.id.btnOkCurrencies).setVisibility((getIntent().getBooleanExtra("returnInsert", false)? View.VISIBLE : View.GONE));
		}
		
		else {
			// Nascondo il pulsante di conferma
			this.findViewById(R.id.btnOkCurrencies).setVisibility(View.GONE);
			this.tutorial = false;
		}

		((ThreadPoolExecutor) AppState.executor.value).execute(new CurrencyLoader(this, true));
	}

	/* (non-Javadoc)
	 * @see BasicMenuActivity#clearConsultation()
	 */
	@Override
	public void clearConsultation() {
		// Reloads with false, unlike onStart, which passes true. In tutorial mode a tooltip then
		// points at the confirm button.
		super.clearConsultation();
		((ThreadPoolExecutor) AppState.executor.value).execute(new CurrencyLoader(this, false));
		
		// Tooltip sul pulsante di conferma per il tutorial
		if (this.tutorial)
			TooltipUtility.showViewTooltip(this, findViewById(R.id.btnOkCurrencies), getString(R.string.tutorial_historical_currencies_ok));

	}

	/**
	 * Avvia in background l'aggiornamento delle valute
	 */
	public final void refreshCurrencies() {
		((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));
	}
			
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Metodo chiamato alla rimozione di una selezione 
		refreshCurrencies();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Metodo chiamato alla selezione di una nazione dallo spinner
		refreshCurrencies();
	}
}
