/*
 * Builds the search-filter screen: onCreate binds the layout's widgets, and the other methods
 * read, restore, clear and test the subclass's own controls. buildCriteria packs every control
 * into one SearchFilter, using -100000 or null for unset values. onCriteriaApplied pushes a
 * filter's pesoText/diametroText values, operator positions and the alignment and orientation
 * indexes back into the widgets. onFieldsCleared resets those same controls to position 0 or
 * empty, and isCriteriaEmpty tests the inherited and subclass controls for that state. Two
 * pending-focus flags are shared by onOtherTouch and onSpinnerSelected, so a touched operator
 * spinner hands focus to its text field once a selection arrives.
 */
package it.dv.pocket.notes.engine.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.actions.SearchFilterActivity;
import app.grid.SearchFilter;
import app.grid.SortItem;
import app.model.Book;
import app.model.Reference2;
import app.ui.tasks.ResultHandler;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.CoinDetailRenderer;
import app.util.CoinGradingAdapter;
import app.util.FieldRegistry;
import app.util.TintedListAdapter;

import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.notes.engine.R;

import java.util.ArrayList;
import java.util.List;
import androidx.activity.result.contract.ActivityResultContracts;

public class MascheraDialogFiltro extends SearchFilterActivity {

	/**
	 * Indexed by alignmentIndex (0 to 2) and kept parallel to ALIGNMENT_LABELS; the wrap value 3
	 * in customOnClick must equal this length.
	 */
	public static final int[] ALIGNMENT_ICONS={ R.drawable.ics_tool_align_x, R.drawable.ics_tool_align_on, R.drawable.ics_tool_align_off };
	/**
	 * Indexed by orientIndex (0 to 3) and parallel to ORIENTATION_LABELS; its length must match
	 * the wrap value 4 in customOnClick.
	 */
	public static final int[] ORIENTATION_ICONS={ R.drawable.ics_tool_orientamento_x, R.drawable.ics_tool_orientamento_v, R.drawable.ics_tool_orientamento_o, R.drawable.ics_tool_orientamento_m };
	public static final int[] ALIGNMENT_LABELS={ R.string.donot_filter_by_alignment, R.string.filter_only_coin_alignment, R.string.filter_only_medal_alignment };
	public static final int[] ORIENTATION_LABELS={ R.string.donot_filter_by_orientation, R.string.filter_only_vertical_orientation, R.string.filter_only_horizontal_orientation, R.string.filter_only_mixed_orientation };

	public EditText pesoText, diametroText;
	public MySpinner pesoOperatorSpinner, diametroOperatorSpinner;
	public MyButton alignmentButton;
	public MyButton orientButton;
	/**
	 * Index 0 is the "do not filter" state; isCriteriaEmpty and onFieldsCleared both rely on 0
	 * meaning unset.
	 */
	public int alignmentIndex, orientIndex;
	/**
	 * Set by onOtherTouch when the matching operator spinner is touched and consumed by the next
	 * onSpinnerSelected for that spinner.
	 */
	public boolean pesoFocusPending=false;
    public boolean diametroFocusPending=false;

	@Override
	public void customOnClick(View v) {
		// Holds the string resource of the label for the new state, shown as a tooltip after the
		// branch.
		int n;
		if ( v.getId() == R.id.btnAlignment )  {
			// Cycles through the three states, 0 to 1 to 2 and back to 0; the icon and label come
			// from the same index.
			alignmentIndex++;
			if ( alignmentIndex == 3 ) alignmentIndex=0;
			alignmentButton.setImageDrawable(AppUtils.getDrawableRes(ALIGNMENT_ICONS[alignmentIndex]));
			n=ALIGNMENT_LABELS[alignmentIndex];
		} else if ( v.getId() == R.id.btnOrient )  {
			// Cycles through four states: from 3 the increment gives 4, which wraps to 0.
			orientIndex++;
			if ( orientIndex == 4 ) orientIndex=0;
			orientButton.setImageDrawable(AppUtils.getDrawableRes(ORIENTATION_ICONS[orientIndex]));
			n=ORIENTATION_LABELS[orientIndex];
		} else return;
		// The label passes through resolveAppStrings before display and stays up for 1500 ms.
		TooltipUtility.showTooltip(this, AppUtils.resolveAppStrings(this, getString(n)),1500L);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, it.dv.pocket.engine.R.string.help_dialog_filter, R.layout.maschera_dialog_filtro, false);
		
		// forWanted is true only when extras exist and carry a true "forWanted" flag; missing
		// extras give false.
		forWanted=getIntent().getExtras() != null && getIntent().getExtras().getBoolean("forWanted");
		
		savedSearchSpinner = findViewById(it.dv.pocket.engine.R.id.cboRicerche);
		savedSearchSpinner.setOnItemSelectedListener(this);
		savedSearchSpinner.setOnTouchListener(this);

		flagsButton = findViewById(it.dv.pocket.engine.R.id.cboNazione);
		flagsButton.setOnClickListener(this);
		
		rarityFilterSpinner = findViewById(it.dv.pocket.engine.R.id.cboGrado);
		rarityFilterSpinner.setAdapter(new CoinGradingAdapter(this, 0, CoinDetailRenderer.columns, false));
		
		validityFilterSpinner = findViewById(it.dv.pocket.engine.R.id.cboType);
		validityFilterSpinner.setAdapter(new CoinGradingAdapter(this, 2, CoinDetailRenderer.columns,  false));

		authenticityFilterSpinner = findViewById(it.dv.pocket.engine.R.id.cboRarita);
		authenticityFilterSpinner.setAdapter(new CoinGradingAdapter(this, 1, CoinDetailRenderer.columns,  false));
		
		sortSpinnerA = findViewById(it.dv.pocket.engine.R.id.cboOpPrezzo);
		sortSpinnerA.setOnItemSelectedListener(this);
		sortSpinnerA.setAdapter(new TintedListAdapter(this, it.dv.pocket.engine.R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.engine.R.array.filter_operators)));
        sortSpinnerA.setOnTouchListener(this);

		sortSpinnerB = findViewById(it.dv.pocket.engine.R.id.cboOpAnno);
		sortSpinnerB.setOnItemSelectedListener(this);
		sortSpinnerB.setAdapter(new TintedListAdapter(this, it.dv.pocket.engine.R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.engine.R.array.filter_operators)));
        sortSpinnerB.setOnTouchListener(this);

		criteriaNameButton = findViewById(it.dv.pocket.engine.R.id.txtLastCoins);
		criteriaNameButton.setOnClickListener(this);

		includeNotListedCheck = findViewById(it.dv.pocket.engine.R.id.chkNazioniStoriche);
		
		findViewById(it.dv.pocket.engine.R.id.btnSet).setOnClickListener(this);
		findViewById(it.dv.pocket.engine.R.id.btnGroup).setOnClickListener(this);
		findViewById(it.dv.pocket.engine.R.id.btnAnnulla).setOnClickListener(this);
		findViewById(it.dv.pocket.engine.R.id.btnOK).setOnClickListener(this);
		findViewById(it.dv.pocket.engine.R.id.btnClear).setOnClickListener(this);
		findViewById(it.dv.pocket.engine.R.id.btnSalva).setOnClickListener(this);
		countryButton=findViewById(it.dv.pocket.engine.R.id.btnElimina);
		countryButton.setOnClickListener(this);
		
		minPriceField = findViewById(it.dv.pocket.engine.R.id.txtValore);
		keywordField = findViewById(it.dv.pocket.engine.R.id.txtValuta);
		yearOperatorSpinner=findViewById(it.dv.pocket.engine.R.id.cboAnno);
		priceOperatorSpinner=findViewById(it.dv.pocket.engine.R.id.cboPrezzo);

		// A single Reference2 is added so the spinner always has a position 0 to select;
		// buildCriteria casts the selected item and reads its volume, and isCriteriaEmpty treats
		// position 0 as unset.
		List<Reference2> volumeList=new ArrayList<>();
		volumeList.add(new Reference2());
		countrySpinner=findViewById(it.dv.pocket.engine.R.id.cboPeriodo);
		countrySpinner.setAdapter(new TintedListAdapter(this, it.dv.pocket.engine.R.layout.spinner_big_layout, volumeList));
		
		nameField = findViewById(it.dv.pocket.engine.R.id.txtKm);
		notesField = findViewById(it.dv.pocket.engine.R.id.txtZecca);

		yearField = findViewById(it.dv.pocket.engine.R.id.txtNote);
		yearField.setFilters(nameFilter);
		
		identifiedButton=findViewById(it.dv.pocket.engine.R.id.btnNI);
		identifiedButton.setOnClickListener(this);
		subcollButton=findViewById(it.dv.pocket.engine.R.id.btnSC);
		subcollButton.setOnClickListener(this);
		validButton=findViewById(it.dv.pocket.engine.R.id.btnOD);
		validButton.setOnClickListener(this);
		anomalyButton=findViewById(it.dv.pocket.engine.R.id.btnAnomala);
		anomalyButton.setOnClickListener(this);
		authenticButton=findViewById(it.dv.pocket.engine.R.id.btnAutentica);
		authenticButton.setOnClickListener(this);
		
		volumeSpinner =  findViewById(it.dv.pocket.engine.R.id.cboVolume);
		volumeSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnTouchListener(this);
		seriesSpinner =  findViewById(it.dv.pocket.engine.R.id.cboPagina);
		seriesSpinner.setOnItemSelectedListener(this);
		
		// The Activity Result API requires this registration during creation, before the activity
		// is started, so it cannot be moved to a later callback.
		resultLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));

		pesoOperatorSpinner=findViewById(R.id.cboOpPeso);
		pesoOperatorSpinner.setOnItemSelectedListener(this);
		// These two operator spinners take their layout and operator array from this module's
		// resources, not the engine's.
		pesoOperatorSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.notes.engine.R.array.filter_operators)));

		diametroOperatorSpinner=findViewById(R.id.cboOpDiametro);
		diametroOperatorSpinner.setOnItemSelectedListener(this);
		diametroOperatorSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.notes.engine.R.array.filter_operators)));

		// Touches on these spinners set the pending-focus flags checked by id in onOtherTouch.
		pesoOperatorSpinner.setOnTouchListener(this);
		diametroOperatorSpinner.setOnTouchListener(this);

		pesoText=findViewById(R.id.txtPeso);
		diametroText=findViewById(R.id.txtDiametro);

		alignmentButton=findViewById(R.id.btnAlignment);
		alignmentButton.setOnClickListener(this);
		orientButton=findViewById(R.id.btnOrient);
		orientButton.setOnClickListener(this);
	
		// Rows are hidden when extras are missing or forWanted is set; with no extras, forWanted
		// at the top is false, yet the rows are still hidden.
		if ( getIntent().getExtras() == null || getIntent().getExtras().getBoolean("forWanted") ) {
			findViewById(R.id.rowNazioniStoriche).setVisibility(View.GONE);
			findViewById(R.id.rowPrezzo).setVisibility(View.GONE);
			findViewById(R.id.PERD).setVisibility(View.GONE);
			findViewById(R.id.MINT).setVisibility(View.GONE);
			findViewById(R.id.POSN).setVisibility(View.GONE);
			findViewById(R.id.POSN_1).setVisibility(View.GONE);
			findViewById(R.id.GRAD).setVisibility(View.GONE);
			findViewById(R.id.TYPI).setVisibility(View.GONE);
			findViewById(R.id.RARY).setVisibility(View.GONE);
			findViewById(R.id.DIMN).setVisibility(View.GONE);
			findViewById(R.id.DIMN_1).setVisibility(View.GONE);
			findViewById(R.id.rowCheckboxes).setVisibility(View.GONE);
		}
	
		// Runs after the conditional hiding above, so the rows stay hidden whichever rule removes
		// them.
		FieldRegistry.hideStandardFields(this);
	}
	
	/**
	 * Unset values become -100000 for numbers and null for trimmed-empty text. The year and price
	 * spinners parse the selected SortItem's name unless position 0 is chosen. The series value is
	 * position plus one, so position 2 gives 3, while position 0 gives -100000. pesoText and
	 * diametroText go through parseNumber and convertUnitDown. yearField is passed trimmed but
	 * never turned into null, so an empty field yields an empty string.
	 */
	@Override
    public SearchFilter buildCriteria() {
        // -100000 marks a value left unset
        SearchFilter searchFilter=new SearchFilter(
                this.CountriesList,
                this.sortSpinnerB.getSelectedItemPosition(),
                this.yearOperatorSpinner.getSelectedItemPosition() == 0 ? -100000 : Integer.parseInt(((SortItem) this.yearOperatorSpinner.getSelectedItem()).name),
                AppUtils.getTextViewTrimmed(this.criteriaNameButton).length() == 0 ? null : AppUtils.getTextViewTrimmed(this.criteriaNameButton),
                this.sortSpinnerA.getSelectedItemPosition(),
                this.priceOperatorSpinner.getSelectedItemPosition() == 0 ? -100000.0 : Double.parseDouble(((SortItem) this.priceOperatorSpinner.getSelectedItem()).name),
                this.pesoOperatorSpinner.getSelectedItemPosition(),
                AppUtils.convertUnitDown(parseNumber(pesoText).doubleValue()),
                this.diametroOperatorSpinner.getSelectedItemPosition(),
                AppUtils.convertUnitDown(parseNumber(diametroText).doubleValue()),
                0,
                0,
                this.subcollIndex,
                this.identifiedIndex,
                this.rarityFilterSpinner.getSelectedItemPosition(),
                AppUtils.getTextViewTrimmed(this.nameField).length() == 0 ? null : AppUtils.getTextViewTrimmed(this.nameField),
                AppUtils.getTextViewTrimmed(this.minPriceField).length() == 0 ? null : AppUtils.getTextViewTrimmed(this.minPriceField),
                AppUtils.getTextViewTrimmed(this.notesField).length() == 0 ? null : AppUtils.getTextViewTrimmed(this.notesField),
                this.alignmentIndex,
                this.anomalyIndex,
                this.validIndex,
                this.orientIndex,
                0,
                this.getSelectedNames(),
                AppUtils.getTextViewTrimmed(this.yearField),
                null,
                ((Reference2) this.countrySpinner.getSelectedItem()).volume,
                this.includeNotListedCheck.isChecked(),
                this.authenticIndex,
                0,
                this.volumeSpinner.getSelectedItemPosition() == 0 ? -100000 : ((Book) this.volumeSpinner.getSelectedItem()).bookNumber,
                this.seriesSpinner.getSelectedItemPosition() == 0 ? -100000 : this.seriesSpinner.getSelectedItemPosition() + 1,
                AppUtils.getTextViewTrimmed(this.keywordField).length() == 0 ? null : AppUtils.getTextViewTrimmed(this.keywordField),
                this.validityFilterSpinner.getSelectedItemPosition(),
                this.authenticityFilterSpinner.getSelectedItemPosition());
		return searchFilter; 
	}

	@Override
	public void onCriteriaApplied(SearchFilter c) {
		// maxLevel and maxRatio hold the values stored from pesoText and diametroText; 0 is shown
		// as an empty field and anything else is converted back with convertUnitUp. minLimit
		// restores the peso operator and maxLimit the diametro operator.
		pesoText.setText(c.maxLevel == 0 ? "" : String.valueOf(AppUtils.convertUnitUp(c.maxLevel)));
		diametroText.setText(c.maxRatio == 0 ? "" :  String.valueOf(AppUtils.convertUnitUp(c.maxRatio)));
		diametroOperatorSpinner.setSelection(c.maxLimit);
		pesoOperatorSpinner.setSelection(c.minLimit);

		// ratingFilter and classFilter index the icon arrays directly, so a stored value above 2
		// or 3 respectively would fall outside the arrays.
		alignmentIndex=c.ratingFilter;
		alignmentButton.setImageDrawable(AppUtils.getDrawableRes(ALIGNMENT_ICONS[alignmentIndex]));
		orientIndex=c.classFilter;
		orientButton.setImageDrawable(AppUtils.getDrawableRes(ORIENTATION_ICONS[orientIndex]));
	}

	@Override
	public void onSpinnerSelected(AdapterView<?> a) {
        // A touch on the peso operator sets pesoFocusPending, and the selection that follows moves
        // focus to pesoText. A setSelection call with no prior touch, as in onCriteriaApplied,
        // leaves focus alone. The flag is cleared either way.
        if ( a.getId() == R.id.cboOpPeso ) {
            if ( pesoFocusPending )
                pesoText.requestFocus();
            pesoFocusPending=false;
        } else if ( a.getId() == R.id.cboOpDiametro ) {
            if ( diametroFocusPending )
                diametroText.requestFocus();
            diametroFocusPending=false;
        }
	}

	@Override
	public void onOtherTouch(View v) {
		// Only the two subclass operator spinners are handled; touches on other views leave both
		// flags unchanged.
		if ( v.getId() == R.id.cboOpDiametro )
			diametroFocusPending=true;
		else if ( v.getId() == R.id.cboOpPeso )
			pesoFocusPending=true;
	}

	@Override
	public void onFieldsCleared() {
		// Resets exactly the controls that onCriteriaApplied restores, to the state that
		// isCriteriaEmpty treats as unset.
		pesoText.setText("");
		diametroText.setText("");
		diametroOperatorSpinner.setSelection(0);
		pesoOperatorSpinner.setSelection(0);

		alignmentIndex=0;
		// The icons are reset along with the indexes so the buttons keep showing state 0.
		alignmentButton.setImageDrawable(AppUtils.getDrawableRes(ALIGNMENT_ICONS[0]));
		orientIndex=0;
		orientButton.setImageDrawable(AppUtils.getDrawableRes(ORIENTATION_ICONS[0]));
	}

	@Override
	public boolean isCriteriaEmpty() {
		// True only when every listed control is at position 0 or trimmed-empty. The peso and
		// diametro operator spinners and the two sort spinners are not checked, so changing an
		// operator alone still counts as empty, while any text in pesoText or diametroText does
		// not.
		return CountriesList.size() == 0
                && yearOperatorSpinner.getSelectedItemPosition() == 0
                && AppUtils.getTextViewTrimmed(criteriaNameButton).length() == 0
                && priceOperatorSpinner.getSelectedItemPosition() == 0
                && AppUtils.getTextViewTrimmed(pesoText).length() == 0
                && AppUtils.getTextViewTrimmed(diametroText).length() == 0
                && subcollIndex == 0
                && identifiedIndex == 0
                && rarityFilterSpinner.getSelectedItemPosition() == 0
                && validityFilterSpinner.getSelectedItemPosition() == 0
                && authenticityFilterSpinner.getSelectedItemPosition() == 0
                && AppUtils.getTextViewTrimmed(nameField).length() == 0
                && AppUtils.getTextViewTrimmed(minPriceField).length() == 0
                && AppUtils.getTextViewTrimmed(keywordField).length() == 0
                && AppUtils.getTextViewTrimmed(notesField).length() == 0
                && getSelectedNames().isEmpty()
                && alignmentIndex == 0
                && anomalyIndex == 0
                && validIndex == 0
                && authenticIndex == 0
                && orientIndex == 0
                && AppUtils.getTextViewTrimmed(yearField).length() == 0
                && countrySpinner.getSelectedItemPosition() == 0
                && volumeSpinner.getSelectedItemPosition() == 0
                && seriesSpinner.getSelectedItemPosition() == 0;
	}
}
