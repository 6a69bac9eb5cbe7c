/*
 * Runs a flag quiz: a country's flag is shown with four names, exactly one of them right. onCreate
 * restores score and rounds and queues a UiTaskRunnable with the saved bundle. Each button click
 * scores by the button's tag and calls nextQuestion. nextQuestion blanks the buttons, picks the
 * next CountryItem from flags and queues a RefreshUiTask. setupOptions fills the buttons from
 * current, or shows a reload button when current is null.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyImageView;
import it.dv.pocket.engine.gui.MyTextButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import app.model.CountryItem;
import app.tasks2.UiTaskRunnable;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;

/** E' il gioco in cui bisogna identificare le nazioni */
public class MascheraGiocoFlags extends BasicMenuActivity implements android.view.View.OnClickListener {

	public MyTextButton button1;
	public MyTextButton button2;
	public MyTextButton button3;
	public MyTextButton button4;
	public MyImageView flagImage;
	/**
	 * Shared by all instances; setupOptions names a local set random, which shadows this field,
	 * hence the class-qualified use there.
	 */
	public static final Random random = new Random();

	/**
	 * Holds CountryItem objects, cast on each read.
	 */
	public Object[] flags;
	public CountryItem current;
	public int score;
	public int rounds;

	/** @see android.app.Activity#onCreate(Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_identify_flag_game, R.layout.maschera_gioco_flags, true);

		this.button1 = (MyTextButton) this.findViewById(R.id.btn1);
		this.button1.setOnClickListener(this);
		this.button2 = (MyTextButton) this.findViewById(R.id.btn2);
		this.button2.setOnClickListener(this);
		this.button3 = (MyTextButton) this.findViewById(R.id.btn3);
		this.button3.setOnClickListener(this);
		this.button4 = (MyTextButton) this.findViewById(R.id.btn4);
		this.button4.setOnClickListener(this);
		this.flagImage = (MyImageView) this.findViewById(R.id.imgFlag);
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

		((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(this, savedInstanceState));
	}

	/** @see android.app.Activity#onSaveInstanceState(Bundle) */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("punteggio", this.score);
		outState.putInt("giocate", this.rounds);
		// onCreate hands the whole bundle to UiTaskRunnable instead of reading this key itself.
		outState.putSerializable("nazione", this.current);
	}

	@Override
	public void onClick(View v) {
		// Tags are "OK" for the right name, "KO" for a wrong one and "--" for the blank or reload
		// state.
		final String key = (String) v.getTag();
		// A "--" click scores nothing and only loads the next question.
		if (!"--".equals(key)) {
			this.rounds = this.rounds + 1;
			if ("OK".equals(key)) {
				this.score = this.score + 1;
			} else {
				// A wrong answer shows the correct name in a tooltip for 10 seconds and vibrates.
				String message = this.getString(R.string.wrongAnswerIdentify) + this.current.nome;
				TooltipUtility.showTooltip(this, message, 10000L);
				AppUtils.vibrate(this, 250);
			}
			((TextView) this.findViewById(R.id.txtPunteggioIdentify)).setText(
					new StringBuilder("  ")
							.append(this.score)
							.append('/')
							.append(this.rounds));
		}
		// Every click, reload included, moves on to a new question.
		this.nextQuestion(null);
	}

	public final void setupOptions() {
		if (this.current != null) {
			// The set keeps names distinct and the loop runs until there are four, so flags must
			// contain at least four distinct names for it to end.
			final Set<String> random = new HashSet<String>();
			random.add(this.current.nome);
			while (random.size() < 4) {
				CountryItem item = (CountryItem) this.flags[MascheraGiocoFlags.random
						.nextInt(this.flags.length)];
				random.add(item.nome);
			}
			final List<String> options = new ArrayList<String>(random);
			// After sorting, the right answer's button depends only on alphabetical order, not on
			// the draw.
			Collections.sort(options);
			this.button1.setText(options.get(0));
			this.button1.setTag(options.get(0).equals(this.current.nome) ? "OK" : "KO");
			this.button2.setText(options.get(1));
			this.button2.setTag(options.get(1).equals(this.current.nome) ? "OK" : "KO");
			this.button3.setText(options.get(2));
			this.button3.setTag(options.get(2).equals(this.current.nome) ? "OK" : "KO");
			this.button4.setText(options.get(3));
			this.button4.setTag(options.get(3).equals(this.current.nome) ? "OK" : "KO");
			this.flagImage.setVisibility(View.VISIBLE);
		} else {
			this.button1.setText(this.getString(R.string.reload));
			this.button1.setTag("--");
			this.button2.setText("");
			this.button2.setTag("--");
			this.button3.setText("");
			this.button3.setTag("--");
			this.button4.setText("");
			this.button4.setTag("--");
			this.flagImage.setVisibility(View.GONE);
		}
	}

	/** sceglie la prossima domanda */
	public final void nextQuestion(CountryItem nextValue) {
		// Clearing current first makes setupOptions show the reload state while the next question
		// loads.
		this.current = null;
		this.setupOptions();
		this.current = nextValue;
		// With no nextValue, the index is the current time in milliseconds modulo the array
		// length, e.g. a time ending in 1234 with 200 flags gives index 34; the loop repeats only
		// if that slot is null.
		while (this.current == null) {
			long off = Calendar.getInstance().getTimeInMillis();
			this.current = (CountryItem) this.flags[(int) (off % this.flags.length)];
		}
		((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));
	}

}
