/*
 * Sets up a screen that applies the same chosen values to many records at once. onCreate wires the
 * shared insert layout, builds one row per custom field, calls initDetailControls for the extra
 * detail controls, and reads the record list passed in the intent extras under "listaMonete". It
 * calls runInBackground only when that list is non-empty. reloadData clears the detail fields and
 * resets the two cycling state buttons. applyItem then writes onto a record only the values the
 * user actually filled in or switched away from index 0, so untouched fields keep their values.
 */
package it.dv.pocket.notes.engine.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import app.actions.AbstractFilterActivity;
import app.filter.DialogTouchHandler;
import app.grid.ItemList;
import app.grid.ScoreSet;
import app.model.Category;
import app.model.Verse;
import app.tasks2.ResultRouter;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinDetailRenderer;
import app.util.CoinGradingAdapter;
import app.util.FieldRegistry;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import androidx.activity.result.contract.ActivityResultContracts;

/*
 * Serve per aggiornare tutti i valori prescelti per i record selezionati
 */
public class MascheraUpdateMassivi extends AbstractFilterActivity {
	// Controlli esterni
	public EditText serialNumber;
	/**
	 * Assigned in initDetailControls; applyItem copies each one to the record only when its
	 * trimmed text is non-empty.
	 */
	public EditText yearFrom;
	public EditText yearTo;
	public EditText weight;
	public EditText diameter;
	public EditText material;

	// Liste
	public ArrayList<ScoreSet> materials;
	
	// Stato
	public int versionIndex;
	/**
	 * versionIndex cycles 0, 1, 2 and indexes alignIcons; 0 leaves the alignment unchanged, 1 sets
	 * it true and 2 sets it false.
	 */
	public MyCheckButton versionButton;
	/**
	 * orientationIndex cycles 0 to 3 and indexes orientationIcons; 0 leaves the orientation
	 * unchanged, otherwise the record gets index minus one, so 3 stores 2.
	 */
	public int orientationIndex;
	public MyButton orientationButton;

	// Icone dei pulsanti a stato
	public static final int[] alignIcons = {it.dv.pocket.notes.engine.R.drawable.ics_tool_align_x, it.dv.pocket.notes.engine.R.drawable.ics_tool_align_on, it.dv.pocket.notes.engine.R.drawable.ics_tool_align_off};
	/**
	 * The array lengths must match the wrap points in onClick: alignIcons has 3 entries (wrap at
	 * 3), orientationIcons has 4 (wrap at 4).
	 */
	public static final int[] orientationIcons = {it.dv.pocket.notes.engine.R.drawable.ics_tool_orientamento_x, it.dv.pocket.notes.engine.R.drawable.ics_tool_orientamento_v, it.dv.pocket.notes.engine.R.drawable.ics_tool_orientamento_o, it.dv.pocket.notes.engine.R.drawable.ics_tool_orientamento_m};

	@Override
    public void onCreate(Bundle bi) {
		// Standard setup del layout
    	setupActivity(bi, R.string.help_massive_updates, R.layout.maschera_update_massivi, false);

		// Filtro
		findViewById(R.id.btnFiltra).setOnClickListener(this);
	
		// Bottoni
		updateButton = (MyButton) findViewById(R.id.btnAggiorna);
		updateButton.setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		clearButton = (MyButton) findViewById(R.id.btnDelete);
		clearButton.setOnClickListener(this);
	
		// Tabella; svuota il body e vi aggiunge il layout di inserimento
		table = (TableFixHeaders) findViewById(R.id.stTabella);
		// The scroll view's own children are replaced by the full insert table so custom-field
		// rows can be appended to tableContent below; the view itself is hidden a few steps later.
		scrollView = (ScrollView) findViewById(R.id.layInsertBody);
		scrollView.removeAllViews();
        TableLayout tableContent = (TableLayout) getLayoutInflater().inflate(it.dv.pocket.notes.engine.R.layout.fragment_insert_full, null);
		scrollView.addView(tableContent);
		
		// Nasconde le parti visibili solo in maschera inserimento
		findViewById(R.id.galleryMonete).setVisibility(View.GONE);
		findViewById(R.id.inserttoolbuttons).setVisibility(View.GONE);
		findViewById(R.id.txtPosizione).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnPosizione).setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.GONE);
		
		// Etichette ComboBox
		firstSpinner = (MySpinner) findViewById(R.id.cboPeriodo);
		firstSpinner.setOnItemSelectedListener(this);
		firstSpinner.setOnTouchListener(this);
		
		secondSpinner = (MySpinner) findViewById(R.id.cboValuta);
		secondSpinner.setOnItemSelectedListener(this);
		secondSpinner.setOnTouchListener(this);
		
		thirdSpinner = (MySpinner) findViewById(R.id.cboGrado);
		thirdSpinner.setOnItemSelectedListener(this);
		thirdSpinner.setOnTouchListener(this);
		// The three grading spinners share CoinDetailRenderer.columns and differ only by the index
		// passed as the second argument: 0, 1 and 2.
		thirdSpinner.setAdapter(new CoinGradingAdapter(this, 0, CoinDetailRenderer.columns, false));
		fourthSpinner = (MySpinner) findViewById(R.id.cboRarita);
		fourthSpinner.setOnItemSelectedListener(this);
		fourthSpinner.setOnTouchListener(this);
		fourthSpinner.setAdapter(new CoinGradingAdapter(this, 1, CoinDetailRenderer.columns, false));
		fifthSpinner = (MySpinner) findViewById(R.id.cboType);
		fifthSpinner.setOnItemSelectedListener(this);
		fifthSpinner.setOnTouchListener(this);
		fifthSpinner.setAdapter(new CoinGradingAdapter(this, 2, CoinDetailRenderer.columns, false));
		
		// Campi osservati per le modifiche
		firstTextField = (MyEditText) findViewById(R.id.txtValore);
		firstTextField.addTextChangedListener(this);
		// No text listener is added to the year field; its launcher is assigned at the end of
		// onCreate.
		yearField = (MyYearEditText)findViewById(R.id.txtAnno);
		
		// Campi di testo osservati per le modifiche
		secondTextField = (MyEditText) findViewById(R.id.txtKm);
		secondTextField.addTextChangedListener(this);
		thirdTextField = (MyEditText) findViewById(R.id.txtPrezzo);
		thirdTextField.addTextChangedListener(this);
		fourthTextField = (MyEditText) findViewById(R.id.txtPrezzoAcquisto);
		fourthTextField.addTextChangedListener(this);
		
		// Campi di testo
		noteField = (MyEditText) findViewById(R.id.txtNote);
		noteField.setSingleLine(false);
		noteField.addTextChangedListener(this);
		noteField.setOnTouchListener(new DialogTouchHandler(this));
		autoCompleteField = (AutoCompleteTextView) findViewById(R.id.txtZecca);
		autoCompleteField.addTextChangedListener(this);
		fifthTextField = (MyEditText) findViewById(R.id.txtValutazione);
		fifthTextField.addTextChangedListener(this);
		sixthTextField = (MyEditText) findViewById(R.id.txtVariante);
		sixthTextField.addTextChangedListener(this);
		ninthTextField = (MyEditText) findViewById(R.id.txtIdForTemplate);
		ninthTextField.addTextChangedListener(this);
		seventhTextField = (MyEditText) findViewById(R.id.txtCopie);
		seventhTextField.addTextChangedListener(this);
		eighthTextField = (MyEditText) findViewById(R.id.txtMintage);
		eighthTextField.addTextChangedListener(this);

		// Campi personalizzati
		int customFiedsCount = FieldRegistry.customFieldCount;
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		textFields = new MyEditText[customFiedsCount];
		Category[] custom = FieldRegistry.getCustomFieldDefs();
		// Each custom field definition inflates one row, whose edit box reports changes to this
		// activity.
		for(int conta=0; conta<custom.length; conta++) {
			LinearLayout customLayout = (LinearLayout) mInflater.inflate(R.layout.fragment_custom_for_insert, tableContent, false);
			textFields[conta] = (MyEditText)customLayout.findViewById(R.id.txtCustomEdit);
			textFields[conta].addTextChangedListener(this);
			((MyLabel)customLayout.findViewById(R.id.lblCustomEdit)).setText(custom[conta].title);
			tableContent.addView(customLayout);
			// A row is shown only when its definition's rank is above 0; otherwise it is GONE and
			// takes no space.
			customLayout.setVisibility(custom[conta].rank>0 ? View.VISIBLE : View.GONE);
		}

		// Campo data ottenuto dal picker
		dateField = (MyDateEditText) findViewById(R.id.txtDataIns);
		dateField.setDateListener(this);

		// Bottoni
		findViewById(R.id.btnDlgAnno).setOnClickListener(this);
		findViewById(R.id.btnNote).setOnClickListener(this);
		anomalaCheck = (MyCheckButton) findViewById(R.id.chkAnomala);
		anomalaCheck.setOnClickListener(this);
		fcCheck = (MyCheckButton) findViewById(R.id.chkFC);
		fcCheck.setOnClickListener(this);
		authenticCheck = (MyCheckButton) findViewById(R.id.chkAutentica);
		authenticCheck.setOnClickListener(this);

		// Controlli di catalogazione avanzata
        mapCodeButton = (MyTextButton) findViewById(R.id.txtMapCode);
		mapCodeButton.setOnClickListener(this);
		findViewById(R.id.btnSet).setOnClickListener(this);
		// Assigns the detail fields, the materials list and resultLauncher that reloadData,
		// applyItem and onClick later read.
		initDetailControls();
		
		// Nasconde i campi standard
		FieldRegistry.hideStandardFields(this);
		
		// Tiene sempre nascosta la tastiera virtuale all'avvio
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// All'avvio disabilita aggiorna ed elimina
		AppUtils.setImageButtonEnabled(updateButton, false);
		AppUtils.setImageButtonEnabled(clearButton, false);
		
		// Si occupa di leggere la lista della parent
		Bundle extras = getIntent().getExtras();
		// filteredItems stays null when there are no extras, no list, or an empty list; for
		// example, an empty ItemList is reset to null and runInBackground is not called.
		filteredItems = null;
		if(extras!=null) {
			ItemList lista = (ItemList)extras.getSerializable("listaMonete");
			filteredItems = lista!=null ? lista.items : null;
		}
		if(filteredItems==null || filteredItems.isEmpty()) {
			// Nessun elemento da aggiornare
			filteredItems = null;
		} else {
			// Lo avvia
			runInBackground();
		}

		// Launcher usato dal campo anno
		mapCodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter((AbstractFilterActivity) this));
		// The year field opens its activity through the same launcher, so its result also goes
		// through ResultRouter.
		yearField.launcher = mapCodeLauncher;
	}
	
	/**
	 * Every detail value is returned to its "no change" state: empty text, an empty materials
	 * list, and both indices set to 0 with their icons matched to that index.
	 */
	@Override
	public void reloadData() {
		// Svuota i campi
		yearFrom.setText("");
		yearTo.setText("");
		weight.setText("");
		diameter.setText("");
		serialNumber.setText("");
		
		// Materiali
		material.setText("");
		materials = new ArrayList<>();
		
		// Stato
		versionIndex = 0;
		versionButton.setImageDrawable(AppUtils.getDrawableRes(alignIcons[versionIndex]));
		orientationIndex = 0;
		orientationButton.setImageDrawable(AppUtils.getDrawableRes(orientationIcons[orientationIndex]));
	}
	
	/**
	 * Each value is applied only when filled in. A field whose text does not parse stores 0
	 * instead of being skipped; for example, "abc" in yearFrom sets yearFrom to 0.
	 */
	@Override
	public void applyItem(Verse coin) {
		// Assegna i valori compilati
		if(AppUtils.getTextViewTrimmed(yearFrom).length()>0) {
			try {
				coin.yearFrom = Integer.parseInt(AppUtils.getTextViewTrimmed(yearFrom));
			} catch (Exception e) {
				coin.yearFrom = 0;
			}
		}
		if(AppUtils.getTextViewTrimmed(yearTo).length()>0) {
			try {
				coin.yearTo = Integer.parseInt(AppUtils.getTextViewTrimmed(yearTo));
			} catch (Exception e) {
				coin.yearTo = 0;
			}
		}
		if(AppUtils.getTextViewTrimmed(weight).length()>0) {
			try {
				// The parsed number is passed through convertUnitDown before it is stored; for
				// example, "12.5" is parsed to 12.5 and then converted.
				coin.weight = AppUtils.convertUnitDown(Double.parseDouble(AppUtils.getTextViewTrimmed(weight)));
			} catch (Exception e) {
				coin.weight = 0;
			}
		}
		if(AppUtils.getTextViewTrimmed(diameter).length()>0) {
			try {
				coin.diameter = AppUtils.convertUnitDown(Double.parseDouble(AppUtils.getTextViewTrimmed(diameter)));
			} catch (Exception e) {
				coin.diameter = 0;
			}
		}
		if(AppUtils.getTextViewTrimmed(serialNumber).length()>0) {
			// The serial-number field is stored in the record's category field.
			coin.category = AppUtils.getTextViewTrimmed(serialNumber);
		}
		if(!materials.isEmpty()) {
			// Each record gets its own new list holding the same elements, so later changes to the
			// activity's materials list do not reach records that were already updated.
			coin.materials = new ArrayList<>();
			coin.materials.addAll(materials);
		}
		if(versionIndex!=0) {
			// versionIndex 1 stores true and 2 stores false.
			coin.alignment = versionIndex==1;
		}
		if(orientationIndex!=0) {
			// orientationIndex 1, 2 and 3 map to stored orientations 0, 1 and 2.
			coin.orientation = orientationIndex - 1;
		}
	}
		
	public void initDetailControls() {
		// Campi di testo
		yearFrom = (EditText) findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoDa);
		yearFrom.addTextChangedListener(this);
		yearTo = (EditText) findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoA);
		yearTo.addTextChangedListener(this);
		weight = (EditText) findViewById(it.dv.pocket.notes.engine.R.id.txtPeso);
		weight.addTextChangedListener(this);
		diameter = (EditText) findViewById(it.dv.pocket.notes.engine.R.id.txtDiametro);
		diameter.addTextChangedListener(this);
		
		// Materiale
		material = (EditText) findViewById(it.dv.pocket.notes.engine.R.id.txtMateriale);
		// Tapping the material text shows a tooltip pointing at the material button; the list
		// itself is edited only through the button's dialog.
		material.setOnClickListener(this);
		findViewById(it.dv.pocket.notes.engine.R.id.btnMateriale).setOnClickListener(this);
		
		// Serial number
		serialNumber = (EditText) findViewById(it.dv.pocket.notes.engine.R.id.txtSerialNumber);
		serialNumber.addTextChangedListener(this);

		// Elenco di materiali
		materials = new ArrayList<>();
				
		// Bottoni con stato
		versionButton = (MyCheckButton)findViewById(it.dv.pocket.notes.engine.R.id.chkVersi);
		versionButton.setOnClickListener(this);
		orientationButton = (MyButton)findViewById(it.dv.pocket.notes.engine.R.id.chkOrientamento);
		orientationButton.setOnClickListener(this);
		
		// UoM
		boolean britishMarket = "1".equals(AppConfig.getSetting("UNITAMISURA"));
		((MyLabel) findViewById(it.dv.pocket.notes.engine.R.id.lblUoM1)).setText(britishMarket ? it.dv.pocket.notes.engine.R.string.uom_cm : it.dv.pocket.notes.engine.R.string.uom_mm);
		((MyLabel) findViewById(it.dv.pocket.notes.engine.R.id.lblUoM2)).setText(britishMarket ? it.dv.pocket.notes.engine.R.string.uom_cm : it.dv.pocket.notes.engine.R.string.uom_mm);

		// Launcher per il dialog dei materiali
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
	}
	
	@Override
	public void onClick(View view) {
		// Material and state-button clicks are handled here; any other id goes to the base
		// listener.
		if (view.getId()==it.dv.pocket.notes.engine.R.id.txtMateriale) {
			TooltipUtility.showViewTooltip(this, findViewById(it.dv.pocket.notes.engine.R.id.btnMateriale), getString(it.dv.pocket.notes.engine.R.string.tutorial_ins_coin_material));
		} else if (view.getId()==it.dv.pocket.notes.engine.R.id.btnMateriale) {
			MascheraDialogMateriali.launch(this, resultLauncher, materials);
		} else if (view.getId()==it.dv.pocket.notes.engine.R.id.chkVersi) {
			// Wraps back to 0 after the last state; for example, 2 becomes 3, which is reset to 0.
			versionIndex++;
			if(versionIndex==3) {
				versionIndex = 0;
			}
			versionButton.setImageDrawable(AppUtils.getDrawableRes(alignIcons[versionIndex]));
			// A state change counts as an edit, so the update button is enabled.
			AppUtils.setImageButtonEnabled(updateButton, true);
		} else if (view.getId()==it.dv.pocket.notes.engine.R.id.chkOrientamento) {
			orientationIndex++;
			// Wraps at 4, so after index 3 the next click returns to 0.
			if(orientationIndex==4) {
				orientationIndex = 0;
			}
			orientationButton.setImageDrawable(AppUtils.getDrawableRes(orientationIcons[orientationIndex]));
			AppUtils.setImageButtonEnabled(updateButton, true);
		} else {
			// Passa al listener generale
			super.onClick(view);
		}
	}
	
	/**
	 * Passes the selection straight to the base class.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		super.onItemSelected(parent, view, position, id);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The click is fired first, then the base handler runs; returning false leaves the touch
		// unconsumed, so the view still handles it normally.
		view.performClick();
		super.onTouch(view, event);
		return false;
	}
}
