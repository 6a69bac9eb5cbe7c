/*
 * Runs a coin identification quiz: a coin photo is shown, and the player picks a country and then
 * a coin from two spinners before confirming. Choosing a country refills the coin spinner with
 * that country's pages. Confirming compares the selected coin's rowId with the hidden coin,
 * updates score and rounds, clears coin and queues a DispatchRunnable2 for the activity. Score,
 * rounds and coin survive recreation through the instance bundle.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.TouchSurfaceView;

import java.util.concurrent.ThreadPoolExecutor;

import app.model.Book2;
import app.model.Verse;
import app.tasks2.DispatchRunnable2;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.CountryListAdapter;
import app.util.TintedListAdapter;

/** E' il gioco in cui bisogna identificare le monete */
public class MascheraGiocoIdentify extends BasicMenuActivity implements android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemSelectedListener {

	public MySpinner countrySpinner;
	public MySpinner coinSpinner;
	public Verse coin = null;
	public TouchSurfaceView photoView;
	public int score;
	public int rounds;

	/** @see android.app.Activity#onCreate(Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_identify_game, R.layout.maschera_gioco_identify, true);

		this.countrySpinner = (MySpinner) this.findViewById(R.id.cboNazioniIdentify);
		this.coinSpinner = (MySpinner) this.findViewById(R.id.cboMoneteIdentify);
		this.photoView = (TouchSurfaceView) this.findViewById(R.id.fotoIdentify);
		this.photoView.applyModel(null, false, AppState.screenWidth);
		this.photoView.requestFocus();
		this.photoView.setFocusableInTouchMode(true);
		this.findViewById(R.id.btnConfermaIdentify).setOnClickListener(this);
		this.score = savedInstanceState != null ? savedInstanceState.getInt("punteggio") : 0;
		this.rounds = savedInstanceState != null ? savedInstanceState.getInt("giocate") : 0;
		if (savedInstanceState != null) {
			((TextView) this.findViewById(R.id.txtPunteggioIdentify)).setText(
					this.getString(
							R.string.four_params_space,
							"  ",
							String.valueOf(this.score),
							"/",
							String.valueOf(this.rounds)));
		}

		this.countrySpinner.setAdapter(CountryListAdapter.create(this, false));
		this.countrySpinner.setOnItemSelectedListener(this);

		// Restored before the task is queued, so the task can already read it.
		this.coin = savedInstanceState != null ? (Verse) savedInstanceState.getSerializable("moneta") : null;
		((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(this));
	}

	/** @see android.app.Activity#onSaveInstanceState(Bundle) */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("punteggio", this.score);
		outState.putInt("giocate", this.rounds);
		outState.putSerializable("moneta", this.coin);
	}

	@Override
	public void onClick(View v) {
		// With no coin loaded, the click counts nothing and only queues a new DispatchRunnable2.
		if (this.coin != null) {
			this.rounds = this.rounds + 1;
			// Right only when the selected coin's rowId equals the hidden coin's; an empty
			// selection counts as wrong.
			if ((this.coinSpinner.getSelectedItem() != null) &&
					(((Verse) this.coinSpinner.getSelectedItem()).rowId == this.coin.rowId)) {
				this.score = this.score + 1;
			} else {
				// The tooltip joins remark and label with an HTML line break, followed by
				// chapterNumber, and stays for 10 seconds.
				String message =
						this.getString(R.string.wrongAnswerIdentify) +
								this.coin.remark +
								"<br>" +
								this.coin.label +
								" " +
								this.coin.chapterNumber;
				TooltipUtility.showTooltip(this, message, 10000L);
				AppUtils.vibrate(this, 250);
			}
			((TextView) this.findViewById(R.id.txtPunteggioIdentify)).setText(
					new StringBuilder("  ")
							.append(this.score)
							.append('/')
							.append(this.rounds));
		}
		// Cleared on every click, so the queued task starts with no coin set.
		this.coin = null;
		((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(this));
	}

	/** aggiorna lo spinner con le monete */
	public final void updateCoinSpinner() {
		// The country spinner's selected item is cast to Book2, and its pages back a new coin
		// adapter, whose selection is reset to the first entry.
		Book2 selection = (Book2) this.countrySpinner.getSelectedItem();
		TintedListAdapter adapter = new TintedListAdapter(this, R.layout.spinner_big_layout, selection.pages);
		this.coinSpinner.setAdapter(adapter);
		this.coinSpinner.setSelection(0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.updateCoinSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Both selection callbacks rebuild the coin spinner from the current country.
		this.updateCoinSpinner();
	}

}
