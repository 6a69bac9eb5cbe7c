/*
 * Lets the user pick a coin of one country and a destination country, and returns them as the
 * "moneta" Verse and the "nazioneDest" title. launchCopyFrom starts the screen with the source
 * country's sortKey. onStart fills both country spinners, preselects that country and fills the
 * coin spinner through updateCoinList. onItemSelected calls updateCoinList again whenever the
 * source country changes. In compare mode the destination spinner and config button are hidden and
 * the title and help change.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import app.ui.tasks.AppState;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.TintedListAdapter;
import app.util.CountryListAdapter;

import app.core.WireReader;

import app.model.Verse;
import app.model.Book2;

import app.ui.tasks.BasicMenuActivity;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraCopyFrom extends BasicMenuActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

	/**
	 * Visible only while the selected country has at least one coin.
	 */
	public View contextLayout;
	public MyButton okButton;
	public MySpinner coinSpinner;
	public MySpinner destNationSpinner;
	public MyButton configButton;

	public void onCreate(Bundle savedInstanceState) {

		setupActivity(savedInstanceState,R.string.help_copy_from,R.layout.maschera_copy_from,false);

		contextLayout=findViewById(R.id.layContextCopyFrom);
		okButton=(MyButton) findViewById(R.id.btnCopyOk);
		okButton.setOnClickListener(this);
		findViewById(R.id.btnCopyAnnulla).setOnClickListener(this);
		configButton=(MyButton) findViewById(R.id.btnConfig);
		configButton.setOnClickListener(this);
		coinSpinner=(MySpinner) findViewById(R.id.cboCopyMonete);
		coinSpinner.setOnItemSelectedListener(this);

		destNationSpinner=(MySpinner) findViewById(R.id.cboCopyNazioniDest);
	}

	public void onClick(View view) {
		// Starts as cancelled, so a button other than OK and config, such as btnCopyAnnulla,
		// finishes with RESULT_CANCELED and an empty Intent.
		int status=RESULT_CANCELED;
		Intent resultIntent=new Intent();

		if(view.getId()==R.id.btnCopyOk) {
			Bundle bundle=new Bundle();
			bundle.putSerializable("moneta",(Verse) coinSpinner.getSelectedItem());
			// The destination spinner is hidden in compare mode but still holds a selection, so
			// this read still gets a country.
			bundle.putString("nazioneDest",((Book2) destNationSpinner.getSelectedItem()).title);
			resultIntent.putExtras(bundle);
			status=RESULT_OK;
		} else if(view.getId()==R.id.btnConfig) {
			// Opens the property chooser for AppConfig.copyFromTable and returns, keeping this
			// screen open.
			MascheraDialogPropertyChooser.launch(this,R.string.help_dialog_config_copy_from,R.string.config_copy_from_title,AppConfig.copyFromTable);
			return;
		}
		setResult(status,resultIntent);
		finish();
	}

	public static void launchCopyFrom(BasicMenuActivity activity,ActivityResultLauncher<Intent> caller,String sortKey,boolean forCompare) {

		Bundle extras=new Bundle();
		// onStart reads this value back with getStringExtra, so sortKey has to stay a String.
		extras.putSerializable("nazione",sortKey);
		extras.putBoolean("compareFor3D",forCompare);

		WireReader.startActivityForResultWithZoom(MascheraCopyFrom.class,extras,activity,caller,100);
	}

	public void onStart() {
		super.onStart();

		MySpinner spinnerNazione=(MySpinner) findViewById(R.id.cboCopyNazioni);

		// Adapters are rebuilt on every onStart, so returning to the screen resets the country
		// choices to the launch country.
		spinnerNazione.setAdapter(CountryListAdapter.create(this,false));
		spinnerNazione.setSelection(0);

		String sortKey=getIntent().getStringExtra("nazione");

		// The scan runs from the last item down and stops at the first hit, so with duplicate
		// sortKeys the last matching position wins; with no match the selection stays at 0.
		for(int i=spinnerNazione.getCount()-1;i>=0;i--) if(((Book2) spinnerNazione.getItemAtPosition(i)).sortKey.equals(sortKey)) {
			spinnerNazione.setSelection(i);
			break;
		}

		// The listener is attached after the preselection, and updateCoinList is called directly
		// below instead of through a selection callback.
		spinnerNazione.setOnItemSelectedListener(this);

		destNationSpinner.setAdapter(CountryListAdapter.create(this,false));
		destNationSpinner.setSelection(0);

		for(int i=destNationSpinner.getCount()-1;i>=0;i--) if(((Book2) destNationSpinner.getItemAtPosition(i)).sortKey.equals(sortKey)) {
			destNationSpinner.setSelection(i);
			break;
		}

		updateCoinList();

		if(getIntent().getBooleanExtra("compareFor3D",false)) {
			destNationSpinner.setVisibility(View.GONE);
			configButton.setVisibility(View.GONE);
			setTitle(R.string.compare_with);
			// helpResId is switched as well, so help in compare mode shows the 3D comparison text.
			helpResId=R.string.help_compare_3d;
		}
	}

	public final void updateCoinList() {

		MySpinner spinnerNazione=(MySpinner) findViewById(R.id.cboCopyNazioni);
		Book2 selectednazione=(Book2) spinnerNazione.getSelectedItem();

		// The coin spinner is backed by the selected country's pages list.
		ArrayAdapter<Verse> adapter=new TintedListAdapter<Verse>(this,R.layout.spinner_big_layout,selectednazione.pages);

		coinSpinner.setAdapter(adapter);

		int visibility=View.GONE;
		int num=selectednazione.pages.size();
		// With coins present, the first is selected, its details are shown and OK is enabled; with
		// none, OK is disabled and the details area is hidden.
		if(num>0) {
			visibility=View.VISIBLE;
			coinSpinner.setSelection(0);
			AppState.fontStore.showCoinDetails((Verse) coinSpinner.getSelectedItem(),this);
			AppUtils.setImageButtonEnabled(okButton,true);
		} else {
			AppUtils.setImageButtonEnabled(okButton,false);
		}
		contextLayout.setVisibility(visibility);
	}

	/**
	 * A change of source country rebuilds the coin list; a change on the coin spinner only
	 * refreshes the shown details.
	 */
	public void onItemSelected(AdapterView<?> spinner,View row,int pos,long id) {
		if(spinner.getId()==R.id.cboCopyNazioni)
			updateCoinList();
		else
			AppState.fontStore.showCoinDetails((Verse) coinSpinner.getSelectedItem(),this);
	}
	/**
	 * Handled the same way as a selection.
	 */
	public void onNothingSelected(AdapterView<?> spinner) {
		if(spinner.getId()==R.id.cboCopyNazioni)
			updateCoinList();
		else
			AppState.fontStore.showCoinDetails((Verse) coinSpinner.getSelectedItem(),this);
	}
}
