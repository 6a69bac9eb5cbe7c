/*
 * Lets the user manage named colour palettes shown as table rows, and returns a chosen colour set
 * to the calling activity as result extras. onCreate parses the "palettes" extra with PaletteUtils
 * and adds one row per palette under a header row. Every row keeps its label at child 0 and its
 * ColorsView at child 1, and onClick and serializePalettes read them back by that position.
 * onClick either finishes with a result Intent, opens a dialog and stays open, or ignores the
 * view. Every result that carries colours also carries the whole palette list, re-serialized from
 * the table, so rows changed here reach the caller.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.ads.factory.PaletteUtils;

import app.util.AppUtils;
import app.util.ClickHandler;
import app.util.DialogClickHandler;

import app.ui.tasks.BasicMenuActivity;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ColorsView;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.ArrayList;
import java.util.List;

import app.actions.ActionClickListener;
import app.actions.CancelClickListener;
import app.actions.DialogButtonListener;
import app.actions.DialogClickListener;

import app.grid.KeyedIndices;

public class MascheraColoriApp extends BasicMenuActivity implements View.OnClickListener {

	public static final int NO_MODE=0;

	/**
	 * Filled from the "currColors" int array extra when the Intent has extras, otherwise null.
	 */
	public int [] currentColors;
	public TableLayout table;
	/**
	 * Row whose delete or edit button was pressed last; it is stored before the confirm or rename
	 * dialog is shown, so the row stays reachable after the click handler returns.
	 */
	public TableRow selectedRow=null;
	/**
	 * When true, Close returns only the serialized palettes with soloPalette set; onCreate resets
	 * it to false, and applySaveEnabled is the only other writer here.
	 */
	public boolean soloPalette;

	public void onCreate(Bundle savedInstanceState) {

		setupActivity(savedInstanceState,R.string.help_app_colors,R.layout.maschera_colori_app,false);

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btnDefault).setOnClickListener(this);
		findViewById(R.id.btnDefaultPalettes).setOnClickListener(this);

		currentColors=getIntent().getExtras()!=null ? getIntent().getExtras().getIntArray("currColors") : null;

		table=(TableLayout) findViewById(R.id.tabella);

		// The header row becomes child 0 of the table, which is why serializePalettes starts
		// reading at index 1.
		TableRow riga=createHeaderRow(getResources().getStringArray(R.array.palette_list),0,this);
		table.addView(riga,AppUtils.tableLayoutParams);

		// Each parsed KeyedIndices becomes one row after the header, in list order.
		List<KeyedIndices> listaPalette=PaletteUtils.parsePalettes(getIntent().getExtras().getString("palettes"));
		for(KeyedIndices palette : listaPalette)
			addPaletteRow(palette.key,palette.indices);

		// Reset after the rows are built, so a fresh screen closes without returning palettes
		// until applySaveEnabled(true) is called.
		soloPalette=false;
	}

	/**
	 * applySaveEnabled and isSaveEnabled override inherited hooks and map that flag straight onto
	 * soloPalette.
	 */
	@Override
	public void applySaveEnabled(boolean b) {soloPalette=b;}
	@Override
	public boolean isSaveEnabled() {return soloPalette;}

	/**
	 * Appends a row whose children are always, in order, label, ColorsView, use, delete and edit.
	 * The three buttons carry the tags USE_BUTTON, DELETE_BUTTON and EDIT_BUTTON, which onClick
	 * dispatches on, and this activity is their click listener.
	 */
	public final void addPaletteRow(String key,int[] indici) {
		TableRow riga=createRow();

		MyLabel labPalette=new MyLabel(this);
		labPalette.setText(key);
		labPalette.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
		labPalette.setPadding(AppUtils.paddingHorizontal,AppUtils.paddingVertical,AppUtils.paddingHorizontal,AppUtils.paddingVertical);
		labPalette.setGravity(Gravity.CENTER);
		labPalette.setSingleLine();
		riga.addView(labPalette);

		ColorsView cv=new ColorsView(this);
		cv.setColori(indici);
		cv.setPadding(AppUtils.paddingHorizontal,AppUtils.paddingVertical,AppUtils.paddingHorizontal,AppUtils.paddingVertical);
		cv.setGravity(Gravity.CENTER);
		riga.addView(cv);

		riga.addView(AppUtils.createIconButton(R.drawable.ics_tool_commit,this,"USE_BUTTON",R.string.use));
		riga.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete,this,"DELETE_BUTTON",R.string.remove));
		riga.addView(AppUtils.createIconButton(R.drawable.ics_tool_edit,this,"EDIT_BUTTON",R.string.modify));

		table.addView(riga,AppUtils.tableLayoutParams);
	}

	/**
	 * Dispatches on view id for the bottom buttons, then on the tag string for row buttons.
	 * Branches that build resultIntent fall through to setResult and finish. Dialog branches
	 * return early so the screen stays open, and an unknown view returns without doing anything.
	 */
	public void onClick(View view) {

		Intent resultIntent=null;

		// Close always finishes but sets a result only when soloPalette is true; otherwise
		// setResult is never called and Android reports RESULT_CANCELED to the caller.
		if(view.getId()==R.id.btnClose) {
			if(soloPalette) {
				(resultIntent=new Intent()).putExtra("palettes",serializePalettes())
					.putExtra("soloPalette",true);
				setResult(RESULT_OK,resultIntent);
			}
		}
		else {

			AlertDialog.Builder dialog=null;
			// The typed name reaches ActionClickListener together with the field;
			// AppUtils.reportInputFilters limits what can be entered.
			if(view.getId()==R.id.btnAdd) {
				EditText textfield=new MyEditText(this);
				textfield.setFilters(AppUtils.reportInputFilters);

				dialog=new AlertDialog.Builder(this)
					.setTitle(R.string.add_set)
					.setMessage(R.string.set_insert_name)
					.setView(textfield)
					.setPositiveButton(R.string.ok,new ActionClickListener(this,textfield))
					.setNegativeButton(R.string.cancel,null);
				dialog.show();
				return;
			}
			else if(view.getId()==R.id.btnDefault) {
				(resultIntent=new Intent())
					.putExtra("coloreBackCC",AppUtils.colorBackCC)
					.putExtra("coloreBackAB",AppUtils.colorDark)
					.putExtra("coloreBackTB",AppUtils.colorLight)
					.putExtra("coloreBackR1",AppUtils.colorMuted)
					.putExtra("coloreBackR2",AppUtils.colorHighlight)
					.putExtra("coloreBackPP",AppUtils.colorAccent)
					.putExtra("coloreFrontCC",AppUtils.colorFrontCC)
					.putExtra("coloreFrontAB",AppUtils.colorBackground)
					.putExtra("coloreFrontTB",AppUtils.colorText)
					.putExtra("coloreFrontR1",AppUtils.colorShadow)
					.putExtra("coloreFrontR2",AppUtils.colorFrontR2)
					.putExtra("coloreFrontPP",AppUtils.colorTint)
					.putExtra("palettes",serializePalettes());
			}
			else if(view.getId()==R.id.btnDefaultPalettes) {
				// setCancelable(false) means the dialog closes only through yes or no; the yes
				// action is handled by DialogClickHandler, which is given this activity.
				dialog=new AlertDialog.Builder(this)
					.setMessage(R.string.confirm_restore_palettes)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),new DialogClickHandler(this))
					.setNegativeButton(getString(R.string.no),CancelClickListener.INSTANCE);
				dialog.create().show();
				return;
			}
			else if("DELETE_BUTTON".equals(view.getTag())) {
				// Row buttons are direct children of their TableRow, so getParent() yields the
				// palette row itself.
				selectedRow=(TableRow) view.getParent();
				dialog=new AlertDialog.Builder(this)
					.setMessage(R.string.confirm_delete_item)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),new ClickHandler(this))
					.setNegativeButton(getString(R.string.no),new DialogButtonListener(this));
				dialog.create().show();
				return;
			}
			else if("EDIT_BUTTON".equals(view.getTag())) {
				selectedRow=(TableRow) view.getParent();
				EditText textfield=new MyEditText(this);
				// Child 0 is the palette label added by addPaletteRow; its trimmed text prefills
				// the rename field.
				MyLabel labelSet=(MyLabel) selectedRow.getChildAt(0);
				textfield.setText(AppUtils.getTextViewTrimmed(labelSet));
				textfield.setFilters(AppUtils.reportInputFilters);

				dialog=new AlertDialog.Builder(this)
					.setTitle(R.string.edit_set)
					.setMessage(R.string.set_insert_name)
					.setView(textfield)
					.setPositiveButton(R.string.ok,new DialogClickListener(this,textfield))
					.setNegativeButton(R.string.cancel,null);
				dialog.show();
				return;
			}
			else if("USE_BUTTON".equals(view.getTag())) {
				TableRow clickedRow=(TableRow) view.getParent();
				ColorsView cv=(ColorsView) clickedRow.getChildAt(1);
				// The array needs at least 12 entries. Indices 0 to 4 map to the AB, TB, R1, R2
				// and PP backgrounds and 5 to the CC background, then 6 to 11 map to the
				// foregrounds in the same order.
				int[] indici=cv.colori;
				(resultIntent=new Intent())
					.putExtra("coloreBackAB",indici[0])
					.putExtra("coloreBackTB",indici[1])
					.putExtra("coloreBackR1",indici[2])
					.putExtra("coloreBackR2",indici[3])
					.putExtra("coloreBackPP",indici[4])
					.putExtra("coloreBackCC",indici[5])
					.putExtra("coloreFrontAB",indici[6])
					.putExtra("coloreFrontTB",indici[7])
					.putExtra("coloreFrontR1",indici[8])
					.putExtra("coloreFrontR2",indici[9])
					.putExtra("coloreFrontPP",indici[10])
					.putExtra("coloreFrontCC",indici[11])
					// Aggiungo sempre e comunque tutte le palettes
					.putExtra("palettes",serializePalettes());
			}
			else
				return;
			// Reached only by the btnDefault branch, which returns the AppUtils default colours,
			// and by the USE_BUTTON branch; both also carry the palette string.
			setResult(RESULT_OK,resultIntent);
		}
		finish();
	}

	/**
	 * Rebuilds the palette string from the current table rows rather than from the incoming extra,
	 * so rows added, renamed or removed on this screen are included.
	 */
	public final String serializePalettes() {
		ArrayList<KeyedIndices> listaIndici=new ArrayList<>();

		// Includo palette correnti, evito la prima riga che e' l' header
		for(int iRiga=1;iRiga<table.getChildCount();iRiga++) {
			// The trimmed text of child 0 becomes the key, and the colori array of the child 1
			// ColorsView becomes the indices.
			TableRow clickedRow=(TableRow) table.getChildAt(iRiga);
			KeyedIndices elem=new KeyedIndices(
				AppUtils.getTextViewTrimmed((MyLabel) clickedRow.getChildAt(0)),
				((ColorsView) clickedRow.getChildAt(1)).colori);

			listaIndici.add(elem);
		}

		// Assemblo stringa con tutte le palettes
		StringBuffer buffer=new StringBuffer();
		String out="";
		try {
			for(KeyedIndices p : listaIndici)
				buffer.append('#').append(p.key).append(':').append(PaletteUtils.formatIntPairs(p.indices));

			// Each palette is prefixed with '#', so keys A and B give "#A:<pairs>#B:<pairs>", and
			// substring(1) drops the leading '#'. With no palette rows the buffer is empty,
			// substring(1) throws, the empty catch swallows it, and the empty string is returned.
			out=buffer.toString().substring(1);
		} catch(Exception e) {}
		return out;
	}
}
