/*
 * Runs a coin comparison quiz: two coin photos are shown, and the player taps the coin whose value
 * is larger under the current criterion. Every call to showResult writes a message and then queues
 * a CompareTask on the shared executor, passing along the pickTwoCoins flag. Score, rounds,
 * criterion and both coins are saved to the instance bundle and restored in onCreate. pickCoin
 * reads coin1, coin2 and criterion, so these must be set before a photo is tapped.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

import compare.CompareTask;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;

/** E' il gioco in cui bisogna confrontare le monete */
public class MascheraGiocoCompare extends BasicMenuActivity implements android.view.View.OnClickListener {

	/**
	 * Number of correct picks; rounds counts every pick, so the displayed ratio is score/rounds.
	 */
	public int score;
	public int rounds;
	public final Random random;
	/**
	 * 1, 2 and 3 compare weight, diameter and year (yearFrom). Any other value compares
	 * price.
	 */
	public int criterion;
	public Verse coin1 = null;
	public Verse coin2 = null;
	public ImageButton leftPhoto;
	public ImageButton rightPhoto;

	/** @see android.app.Activity#onCreate(Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_compare_game, R.layout.maschera_gioco_compare, true);

		this.findViewById(R.id.btnRicarica).setOnClickListener(this);
		this.leftPhoto = (ImageButton) this.findViewById(R.id.fotoCmp1);
		this.leftPhoto.setOnClickListener(this);
		this.rightPhoto = (ImageButton) this.findViewById(R.id.fotoCmp2);
		this.rightPhoto.setOnClickListener(this);
		// The bundle keys here must match those written in onSaveInstanceState.
		this.score = savedInstanceState != null ? savedInstanceState.getInt("punteggio") : 0;
		this.rounds = savedInstanceState != null ? savedInstanceState.getInt("giocate") : 0;
		if (savedInstanceState != null) {
			((TextView) this.findViewById(R.id.txtPunteggioCompare)).setText(this.buildScoreText());
			this.coin1 = (Verse) savedInstanceState.getSerializable("moneta1");
			this.coin2 = (Verse) savedInstanceState.getSerializable("moneta2");
			this.criterion = savedInstanceState.getInt("criterio");
		}

		// The flag passed to CompareTask is true only on a fresh start, not when state was
		// restored.
		this.showResult("", AppUtils.getColorRes(R.color.shadow_start), savedInstanceState == null);
	}

	/** @see android.app.Activity#onSaveInstanceState(Bundle) */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("punteggio", this.score);
		outState.putInt("giocate", this.rounds);
		outState.putInt("criterio", this.criterion);
		outState.putSerializable("moneta1", this.coin1);
		outState.putSerializable("moneta2", this.coin2);
	}

	@Override
	public void onClick(View v) {
		// Reload clears the message and queues a task with the flag set to true.
		if (v.getId() == R.id.btnRicarica) {
			// lancia il loader per preparare le monete
			this.showResult("", AppUtils.getColorRes(R.color.shadow_start), true);
		} else if (v.getId() == R.id.fotoCmp1) {
			this.pickCoin(1);
		} else if (v.getId() == R.id.fotoCmp2) {
			this.pickCoin(2);
		}
	}

	/**
	 * Builds the HTML score line, for example the score label followed by "3/5" for 3 correct out
	 * of 5 rounds.
	 */
	public final Spanned buildScoreText() {
		return AppUtils.fromHtmlText(
				new StringBuilder("<font color='#4a2207'>")
						.append(this.getString(R.string.score))
						.append("</font> ")
						.append(" <font color='#f7cc7a'>")
						.append(this.score)
						.append('/')
						.append(this.rounds)
						.append("</font>")
						.toString());
	}

	/**
	 * choice 1 is the left coin and 2 the right one; a pick is correct only when the chosen coin's
	 * value is strictly greater, so equal values count as wrong.
	 */
	public final void pickCoin(int choice) {
		// decido come confrontare
		boolean valid = false;
		double price1;
		double price2;
		String label1;
		String label2;
		switch (this.criterion) {
		case 1:
			price1 = this.coin1.weight;
			price2 = this.coin2.weight;
			label1 = AppUtils.priceFormat.format(price1);
			label2 = AppUtils.priceFormat.format(price2);
			break;
		case 2:
			price1 = this.coin1.diameter;
			price2 = this.coin2.diameter;
			label1 = AppUtils.priceFormat.format(price1);
			label2 = AppUtils.priceFormat.format(price2);
			break;
		case 3:
			price1 = this.coin1.yearFrom;
			price2 = this.coin2.yearFrom;
			// the year is shown as an int.
			label1 = String.valueOf((int) price1);
			label2 = String.valueOf((int) price2);
			break;
		default:
			price1 = this.coin1.price;
			price2 = this.coin2.price;
			label1 = AppUtils.preciseFormat.format(price1);
			label2 = AppUtils.preciseFormat.format(price2);
			break;
		}
		// E.g. price1 2.0, price2 5.0 and choice 2 make valid true; the same prices with choice 1
		// leave it false.
		if (((price1 < price2) && (choice == 2)) || ((price1 > price2) && (choice == 1))) {
			valid = true;
		}

		// Every pick adds a round, while only correct picks add to the score; a wrong pick
		// vibrates for 250 ms.
		this.rounds = this.rounds + 1;
		if (valid) {
			this.score = this.score + 1;
		} else {
			AppUtils.vibrate(this, 250);
		}
		((TextView) this.findViewById(R.id.txtPunteggioCompare)).setText(this.buildScoreText());

		// The sign uses a strict less-than, so equal values are printed with ">"; the trailing
		// true is passed to CompareTask as pickTwoCoins.
		this.showResult(
				new StringBuilder()
						.append(valid ? this.getString(R.string.correctAnswer) : this.getString(R.string.wrongAnswer))
						.append(": ")
						.append(label1)
						.append(' ')
						.append((price1 < price2) ? "<" : ">")
						.append(' ')
						.append(label2)
						.append("\n")
						.append(this.coin1.label)
						.append(' ')
						.append(this.coin1.remark)
						.append(" - ")
						.append(this.coin2.label)
						.append(' ')
						.append(this.coin2.remark)
						.toString(),
				valid ? Color.GREEN : Color.RED,
				true);
	}

	/**
	 * Each answer and each reload ends here, so each queues exactly one CompareTask after updating
	 * the result text and its background colour.
	 */
	public final void showResult(String message, int color, boolean pickTwoCoins) {
		TextView txtEsito = (TextView) this.findViewById(R.id.txtEsitoCompare);
		txtEsito.setText(message);
		txtEsito.setBackgroundColor(color);
		((ThreadPoolExecutor) AppState.executor.value).execute(new CompareTask(this, pickTwoCoins));
	}

	public MascheraGiocoCompare() {
		super();

		this.random = new Random();
	}

	public static final int ZERO;

	static {
		ZERO = 0;
	}

}
