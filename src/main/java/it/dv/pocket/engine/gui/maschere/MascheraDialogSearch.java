/*
 * Lets the user type a country name, with suggestions taken from the titles of the loaded
 * countries. Picking a suggestion closes this dialog and opens the list activity for the chosen
 * name, while the close button only finishes.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;

import app.core.WireReader;
import app.model.Book2;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.util.AppUtils;
import app.util.TintedListAdapter;

public class MascheraDialogSearch extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	public AutoCompleteTextView textControl;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_search_country, R.layout.maschera_dialog_search_country, false);
		findViewById(R.id.closeButton).setOnClickListener(this);
		textControl = (AutoCompleteTextView) findViewById(R.id.txtNazione);
		textControl.setOnItemClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart(){
		super.onStart();
		// The suggestion list is rebuilt on each onStart from AppState.app.countries, so it
		// follows the current list of countries.
		PocketApplication mrt = AppState.app;
		List<Book2> countries = mrt.countries;
		ArrayList<String> countryList = new ArrayList<String>();
		for(Book2 country : countries){
			countryList.add(country.title);
		}
		TintedListAdapter<String> adapter = new TintedListAdapter<String>(this,
				R.layout.spinner_big_layout, countryList);
		textControl.setAdapter(adapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Other views sending clicks here are ignored.
		if (v.getId() == R.id.closeButton) {
			finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView< ? > parent, View v, int position, long id) {
		// invia il messaggio all'altra maschera
		finish();
		// start new activity
		String chiave = AppUtils.getTextViewTrimmed((TextView) v);
		// The trimmed text of the picked row is passed under "nome_nazione". finish() has already
		// been called, so this activity only serves as the starting context.
		Bundle b = new Bundle();
		b.putString("nome_nazione", chiave);
		WireReader.startActivityWithZoom(AppState.listActivityClass, b, this);
	}
	
}
