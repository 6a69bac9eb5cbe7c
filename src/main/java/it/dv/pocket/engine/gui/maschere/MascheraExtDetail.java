/*
 * Shows the details of AppState.app.selectedItem together with the shared logo bitmap. It returns
 * the position it was given under "posizione", with RESULT_OK or RESULT_CANCELED depending on the
 * button pressed. The info button opens a dialog showing the stored original values. The position
 * is saved in the instance state so it survives when the activity is recreated.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.dv.pocket.engine.R;

import app.actions.DismissClickListener;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;

public class MascheraExtDetail extends BasicMenuActivity implements View.OnClickListener {
	/**
	 * Taken from the saved state when there is one, otherwise from the launch extras, and 0 when
	 * neither has it.
	 */
	public int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_ext_detail, R.layout.maschera_colnect_dettaglio, true);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		findViewById(R.id.btnInfoOriginali).setOnClickListener(this);
		AppState.fontStore.showCoinDetails(AppState.app.selectedItem, this);
		ImageView imgFoto = (ImageView) findViewById(R.id.imgFoto);
		imgFoto.setImageBitmap(AppState.app.logoBitmap);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("posizione", 0);
		}
		else if (getIntent().getExtras() != null) {
			position = getIntent().getExtras().getInt("posizione", 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk || v.getId() == R.id.btnAnnulla) {
			setResult(v.getId() == R.id.btnOk ? RESULT_OK : RESULT_CANCELED, new Intent());
			Intent result = new Intent();
			Bundle extras = new Bundle();
			extras.putInt("posizione", position);
			result.putExtras(extras);
			setResult(v.getId() == R.id.btnOk ? RESULT_OK : RESULT_CANCELED, result);
			finish();
		}
		else if (v.getId() == R.id.btnInfoOriginali) {
			StringBuilder message = new StringBuilder();
			// A single value is shown by itself. Otherwise each label is paired with the value at
			// the same index, in bold HTML, one per line.
			if (AppState.app.originalValues.length != 1) {
				int i = 0;
				for (String label : AppState.app.originalLabels) {
					message.append("<b>").append(label).append("</b>: ").append(AppState.app.originalValues[i++]).append("<br/>");
				}
			}
			else {
				message.append(AppState.app.originalValues[0]);
			}
			AlertDialog.Builder warnDialog = new AlertDialog.Builder(this);
			warnDialog.setMessage(AppUtils.fromHtmlText(message.toString())).setTitle(R.string.original_data)
			.setPositiveButton(R.string.ok, DismissClickListener.INSTANCE).create().show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("posizione", position);
	}

}
