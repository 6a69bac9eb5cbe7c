/*
 * Converts a year between a Gregorian field and a field in one of many native numbering systems,
 * and shows the native year as symbol glyphs drawn with a custom typeface. A static registry of
 * calendars, keyed by name string resource id, is filled once. It drives the calendar spinner, the
 * digit table, the keypad grid and the overview table of numbers. Text watchers, spinner
 * selections and keypad clicks call updateOriental, updateGregorian and parseConverted, which
 * rewrite the other fields; the shared updating flag stops those writes from firing the watchers
 * again. formatNumber and parseConverted hold the per-system rules for writing and reading glyph
 * numbers.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.ui.tasks.BasicMenuActivity;
import app.ui.base.AbstractTableAdapter;
import app.ui.base.TableAdapter;
import app.util.AppUtils;
import util.SymbolGridAdapter;
import app.util.SymbolSpinnerAdapter;
import app.util.TintedListAdapter;
import app.grid.CalendarSystem;
import app.grid.SortItem;
import app.grid.UnitValue;
import app.core.WireReader;

/**
 * Serves as click listener for keypad cells and table buttons, selection listener for all four
 * spinners, and touch listener so a spinner can flag a user press before its selection event
 * arrives.
 */
public class MascheraNumerazioni extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, MySpinner.OnTouchDownListener {
	
	/**
	 * Slot 0 and slots 1 to 12 are all filled by initCalendars; a spinner position p above 0 pairs
	 * with entry p − 1 of R.array.chinese_animals, and position 0 shows an empty label.
	 */
	public static final String[] animalNames = new String[13];
	/**
	 * Filled by initCalendars like animalNames: slots 1 to 10 pair with entries 0 to 9 of
	 * R.array.chinese_elements.
	 */
	public static final String[] elementNames = new String[11];
	/**
	 * Parallel to eraStartYears: entry i of both becomes one Greek unit in initCalendars, which
	 * loops over this array's length, so both arrays must keep the same 25 entries in the same
	 * order.
	 */
	public static final String[] eraNames = { "Alexandria Troas", "Anazarbos-Kaicareia", "Antioch", "Arados", "Askalon", "Berytos", "Caesarian", "Capitolias", "Chalcis", "Claudia Leukas", "Dora", "Eleutheropolis", "Gaza", "Laodicea", "Leucas", "Mithradatic War", "Neopolis", "Philadelphia", "Pompeian", "Pontos & Bithynia", "Provincial Arabia", "Seleucid", "Seleukeia", "Tripolis", "Tyre" };
	public static final int[] eraStartYears = { -300, -19, -49, -259, -104, -81, -48, 97, 92, -38, -64, 200, -61, -48, -37, -88, 72, -63, -64, -297, 106, -312, -109, -112, -126 };
	/**
	 * A permutation of 0 to 27: row r of the abtt table takes the glyph at offset digitOrder[r]
	 * from the code point where abjd's glyphs start, so abtt has the same 28 values as abjd with
	 * the glyphs reassigned.
	 */
	public static final int[] digitOrder = { 0, 1, 21, 22, 2, 7, 23, 3, 24, 19, 6, 14, 20, 17, 25, 8, 26, 15, 27, 16, 18, 10, 11, 12, 13, 5, 4, 9 };
	/**
	 * Seven {glyph code, value} pairs from 1000 down to 1, built at the end of initCalendars from
	 * the Roman digit rows; both Roman formatting and Roman parsing depend on this descending
	 * order.
	 */
	public static int[][] romanTable;
	
	/**
	 * Set while an update method writes into the year fields, so the text watchers skip the
	 * reverse conversion and the two update methods do not call each other endlessly.
	 */
	public boolean updating = false;
	/**
	 * Raised by onTouchDown on a user press of the era spinner, or by an era key in onClick, and
	 * cleared by updateGregorian; an era selection converts back only while it is set, so
	 * selections made by updateOriental do nothing.
	 */
	public boolean eraTouched = false;
	/**
	 * Same role for the animal and element spinners; onItemSelected clears each flag when it
	 * handles the selection.
	 */
	public boolean animalTouched = false;
	public boolean elementTouched = false;
	/**
	 * Gregorian year as plain decimal text.
	 */
	public EditText editCristiana;
	/**
	 * Native year as plain decimal text; French and Haitian keys write into it directly.
	 */
	public EditText editOrientale;
	/**
	 * Visible only for calendars with units; the selected unit gives the era prefix of the glyph
	 * field and the era used for conversion.
	 */
	public MySpinner cboEra;
	/**
	 * Native year in glyphs, optionally preceded by an era symbol and a space; the keypad edits
	 * this field and parseConverted reads it back.
	 */
	public EditText editConvertita;
	public MySpinner cboNumerazioni;
	/**
	 * Two-row table of each digit row's value and glyph, rebuilt on every calendar selection.
	 */
	public TableLayout tabAlfabeto;
	/**
	 * Keypad grid of glyph keys and command keys, rebuilt on every calendar selection.
	 */
	public GridView griglia;
	public MySpinner cboAnimale;
	public TextView txtAnimale;
	public MySpinner cboElemento;
	public TextView txtElemento;
	/**
	 * One entry per registered calendar; the calendar spinner and the overview table both read it,
	 * and the table maps its row index straight into this list.
	 */
	public List<SortItem> righe;
	
	// Calendari
	public static final TableLayout.LayoutParams trlp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Keyed by each calendar's name string resource id; being static, it is filled once per
	 * process and reused by later instances of the activity.
	 */
	public static final SparseArray<CalendarSystem> calendari = new SparseArray<CalendarSystem>(25);
	
	@Override
	public void onCreate(Bundle icicle) {
		setupActivity(icicle, R.string.help_numbers, R.layout.maschera_numerazioni, true);

		// initCalendars also fills animalNames, elementNames and romanTable, so it has to run
		// before the spinner adapters below read those arrays.
		if (calendari.size()==0) {
			initCalendars();
		}
		
		// Recupero funzionalita
		tabAlfabeto = (TableLayout) this.findViewById(R.id.tabAlfabeto);
		editCristiana = (EditText) this.findViewById(R.id.txtDataCristiana);
		// Typing a Gregorian year recomputes the native year, unless the change came from one of
		// the update methods.
		editCristiana.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable editable) {
				if (!updating) {
					updateOriental();
				}
			}
		});
		
		editOrientale = (EditText) this.findViewById(R.id.txtDataOrientale);
		// Typing a native decimal year recomputes the Gregorian year and, with forced set, redraws
		// the glyph field.
		editOrientale.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable editable) {
				if (!updating) {
					updateGregorian(true);
				}
			}
		});
		cboEra = (MySpinner)this.findViewById(R.id.cboEra);
		cboEra.setOnItemSelectedListener(this);
		// The era spinner gets both touch hooks: onTouchDown raises eraTouched and onTouch
		// forwards a click on release.
		cboEra.setOnTouchListener(this);
		cboEra.setOnTouchDownListener(this);
		editConvertita = (EditText) this.findViewById(R.id.txtDataConvertita);
		// The converted field holds glyphs, so it needs the symbol typeface.
		editConvertita.setTypeface(AppUtils.customTypeface);
		cboNumerazioni = (MySpinner)this.findViewById(R.id.cboNumerazioni);
		// No touch flag here: every selection of the calendar spinner, including the initial one,
		// rebuilds the screen.
		cboNumerazioni.setOnItemSelectedListener(this);
		
		// Carico la lista dei calendari
		righe = new ArrayList<SortItem>();
		CalendarSystem tmp = null;
		// SparseArray iteration goes in ascending key order; the sort below sets the final order.
		for (int i = 0; i< calendari.size(); i++) {
			tmp = calendari.get(calendari.keyAt(i));
			// Later code reads the item's votes field as the calendari key for this row.
			righe.add(new SortItem(getString(tmp.nameResId), tmp.nameResId, 0, tmp.helpResId, 0, 0, 0, ""));
		}
		// Sorted once here; the spinner positions and the overview table rows share this order.
		Collections.sort(righe);
		cboNumerazioni.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, righe));
		griglia = (GridView) this.findViewById(R.id.grigliaNumeri);
		TableFixHeaders tableF3 = (TableFixHeaders)this.findViewById(R.id.tabNumbers);
		// Overview table with one row per calendar, showing the numbers of each column in that
		// calendar's glyphs.
		tableF3.setAdapter(new NumerazioniTableAdapter());
		this.findViewById(R.id.btnCloseTabNumbers).setOnClickListener(this);

		cboAnimale = (MySpinner)this.findViewById(R.id.cboAnimale);
		cboAnimale.setOnItemSelectedListener(this);
		cboAnimale.setOnTouchListener(this);
		cboAnimale.setOnTouchDownListener(this);
		// The adapter receives the static array built by initCalendars; choosing position 0 later
		// clears the label text.
		cboAnimale.setAdapter(new SymbolSpinnerAdapter(this, animalNames));
		
		cboElemento = (MySpinner)this.findViewById(R.id.cboElemento);
		cboElemento.setOnItemSelectedListener(this);
		cboElemento.setOnTouchListener(this);
		cboElemento.setOnTouchDownListener(this);
		cboElemento.setAdapter(new SymbolSpinnerAdapter(this, elementNames));

		txtAnimale = (TextView) this.findViewById(R.id.txtAnimale);
		txtElemento = (TextView) this.findViewById(R.id.txtElemento);
		
		// Recupero la data dal bundle
		String sigla = null;
		// getExtras returns null when the intent carries no extras, which leaves sigla null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sigla = extras.getString("sigla");
		}

		// Seleziono un calendario se la nazionalita è supportata
		int preferito = -1, predefinito = 0;
		// Scans positions from last to first and stops at the first calendar tied to the country
		// code; predefinito remembers the Arabic entry for when nothing matches. With sigla null,
		// equalsIgnoreCase is false for every code and Arabic is chosen; "jp" picks the Japanese
		// entry. Several codes share one calendar, such as KR and KP, or LK, MY, MU and SG.
		for (int i = cboNumerazioni.getCount()-1; i >= 0; i--) {
			CalendarSystem voce = calendari.get(((SortItem)cboNumerazioni.getItemAtPosition(i)).votes);
			if (voce.nameResId==R.string.cal_arab) {
				predefinito = i;
			} else if ("BD".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_beng
					|| ("KR".equalsIgnoreCase(sigla) || "KP".equalsIgnoreCase(sigla)) && voce.nameResId==R.string.cal_kore
					|| "IL".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_jews
					|| "ET".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_ethp
					|| "GE".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_geor
					|| "GR".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_grek
					|| "RU".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_russ
					|| "JP".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_japn
					|| "PK".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_gurm
					|| "IR".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_iran
					|| "ID".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_java
					|| "IN".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_kann
					|| "KH".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_khmr
					|| "LA".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_laos
					|| "BT".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_limb
					|| "MN".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_mong
					|| "NP".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_nepl
					|| "VA".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_roma
					|| "CN".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_chin
					|| "FR".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_fren
					|| "HT".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_hait
					|| ("LK".equalsIgnoreCase(sigla) || "MY".equalsIgnoreCase(sigla) 
							|| "MU".equalsIgnoreCase(sigla) || "SG".equalsIgnoreCase(sigla)) 
						&& voce.nameResId==R.string.cal_tami
					|| "TH".equalsIgnoreCase(sigla) && voce.nameResId==R.string.cal_thai) {
				preferito = i;
				break;
			}
		}
		// This selection fires onItemSelected, which builds the digit table and keypad for the
		// chosen calendar.
		cboNumerazioni.setSelection(preferito!= -1 ? preferito : predefinito);
		// Keeps the soft keyboard hidden when the window gains focus; glyph input comes from the
		// keypad grid.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/** Carica i calendari. */
	public static void initCalendars() {
		// Arabic
		registerCalendar(R.string.cal_arab, R.string.help_numbers_arabian, 0, true, new String[][]{
				{"0", "…"},{"1", "‹"},{"2", "›"},{"3", String.valueOf((char)8260)},{"4", String.valueOf((char)8355)},
				{"5", String.valueOf((char)8356)},{"6", String.valueOf((char)8359)},{"7", "€"},{"8", String.valueOf((char)8470)},
				{"9", "™"}});
		// Iranian
		registerCalendar(R.string.cal_iran, R.string.help_numbers_iranian, 0, false, new String[][]{
				{"0", "…"},{"1", "‹"},{"2", "›"},{"3", String.valueOf((char)8260)},{"4", "è"},
				{"5", "é"},{"6", "ê"},{"7", "€"},{"8", String.valueOf((char)8470)},{"9", "™"},
				{"Anno Hegirae", "È"}, {"Solar Hegirae", "É"}, {"Monarchial System", "Ê"}, {"Solar Hegirae", "É"}});
		// Jews
		registerCalendar(R.string.cal_jews, R.string.help_numbers_jewish, -3760, false, new String[][]{
				{"1", "b"},{"2", "c"},{"3", "d"},{"4", "e"},{"5", "f"},{"6", "g"},{"7", "h"},{"8", "i"},{"9", "j"},
				{"10", "k"}, {"20", "l\nm"}, {"30", "n"}, {"40", "o\np"}, {"50", "q\nr"}, {"60", "s"},
				{"70", "t\nu"}, {"80", "v\nw"}, {"90", "x"}, {"100", "y"}, {"200", "z"}, {"300", "{"}, {"400", "|"}});
		// Japanese
		registerCalendar(R.string.cal_japn, R.string.help_numbers_japanese, 0, false, new String[][]{
				{"0", "!"},{"1", "\""},{"2", "#"},{"3", "$"},{"4", "%"},{"5", "&"},{"6", "'"},{"7", "("},{"8" , ")"},
				{"9", "*"},{"10", "+"},{"100", ","},{"1000", "-"},{"10000", "."},{"100000000", "/"},
				{"Era Meiji", "¿"}, {"Era Taisho", "À"}, {"Era Showa", "Á"}, {"Era Heisei", "Â"},
				{"Era Reiwa", String.valueOf('\ud561')}});
		// Thai
		registerCalendar(R.string.cal_thai, R.string.help_numbers_thai, 0, false, new String[][]{
				{"0", "N"},{"1", "O"},{"2", "P"},{"3", "Q"},{"4", "R"},{"5", "S"},{"6", "T"},{"7", "U"},{"8", "V"},{"9", "W"},
				{"Era Ratanakosindsok", "Æ"}, {"Era Chula-Sakarat", "Å"}, {"Era Buddhist", "Ç"}});
		// Korean
		registerCalendar(R.string.cal_kore, R.string.help_numbers_korean, -2333, false, new String[][]{
				{"0", "Ð"},{"1", "Ñ"},{"2", "Ò"},{"3", "Ó"},{"4", "Ô"},{"5", "Õ"},{"6", "Ö"},{"7", "×"},{"8", "Ø"},{"9", "Ù"},
				{"10", "Ú"}, {"100", "Û"}, {"1000", "Ü"}, {"10000", "Ý"}});
		// Nepali
		registerCalendar(R.string.cal_nepl, R.string.help_numbers_nepali, 0, false, new String[][]{
				{"0", "X"},{"1", "Y"},{"2", "Z"},{"3", "["},{"4", "\\"},{"5", "]"},{"6", "^"},{"7", "_"},{"8", "`"},{"9", "a"},
				{"Era Saka", "Ã"}, {"Era Bikram Samvat", "Ä"}});
		// Roman
		registerCalendar(R.string.cal_roma, R.string.help_numbers_roman, 0, false, new String[][]{
				{"1", "ß"},{"2", "ßß"}, {"3", "ßßß"}, {"4", "ßà"}, {"5", "à"}, {"6", "àß"}, {"7", "àßß"}, {"8", "àßßß"}, 
				{"9", "ßá"}, {"10", "á"}, {"50", "ã"}, {"100", "â"}, {"500", "ä"}, {"1000", "å"}});
		// Khmer
		registerCalendar(R.string.cal_khmr, R.string.help_numbers_khmer, 0, false, new String[][]{
				{"0", String.valueOf((char)8706)},{"1", String.valueOf((char)8710)},{"2", String.valueOf((char)8719)},
				{"3", String.valueOf((char)8721)},{"4", String.valueOf((char)8722)},{"5", String.valueOf((char)8730)},
				{"6", String.valueOf((char)8734)},{"7", String.valueOf((char)8747)},{"8", String.valueOf((char)8776)},
				{"9", String.valueOf((char)8804)}, {"Era Saka", "Ã"}, {"Era Buddhist", "Ç"}});
		// Malayalam
		registerCalendar(R.string.cal_mala, R.string.help_numbers_malayalam, 824, false, new String[][]{
				{"0", "ÿ"},{"1", "ˆ"},{"2", "–"},{"3", "—"},{"4", "‘"},{"5", "’"},{"6", "‚"},{"7", "“"},{"8", "”"},{"9", "„"},
				{"10", "†"}, {"100", "‡"}, {"1000", "•"} });

		// Altri sistemi con decine
		String[][] ethp = new String[20][2];
		// Each table is sized to its row count: ten rows for positional systems, more for systems
		// with separate tens, hundreds and thousands glyphs, or with extra era rows, as for Lao
		// and Javanese.
		String[][] beng = new String[10][2];
		String[][] tibt = new String[10][2];
		String[][] limb = new String[10][2];
		String[][] tami = new String[10][2];
		String[][] orya = new String[10][2];
		String[][] guja = new String[10][2];
		String[][] gurm = new String[10][2];
		String[][] kann = new String[10][2];
		String[][] laos = new String[13][2];
		String[][] mong = new String[10][2];
		String[][] telu = new String[10][2];
		String[][] geor = new String[37][2];
		String[][] burm = new String[10][2];
		String[][] java = new String[12][2];
		String[][] assa = new String[10][2];
		String[][] kutc = new String[10][2];
		String[][] russ = new String[28][2];
		String[][] greek = new String[26][2];
		String[][] bith = new String[27][2];
		String[][] fren = new String[10][2];
		String[][] armn = new String[36][2];
		String[][] abjd = new String[28][2];
		String[][] abtt = new String[28][2];
		String[][] urdu = new String[10][2];
		String[][] hait = new String[10][2];
		// One pass of i from 0 to 9 fills every table. In letter-value tables rows i, i + 9 and i
		// + 18 hold i + 1, (i + 1)·10 and (i + 1)·100, so at i = 9 a write lands on the first row
		// of the next group with the same value and glyph: abjd row 9 gets 10 with code 54587 + 9
		// at i = 9 and 10 with code 54596 + 0 at i = 0.
		for (int i = 0; i<10; i++) {
			ethp[i][0] = String.valueOf(i+1);
			// Ethiopian rows 0 to 8 hold 1 to 9 and rows 9 to 17 hold 10 to 90; row 18 ends up as
			// 100 from the i = 9 tens write, and row 19 is set after the loop.
			ethp[i][1] = String.valueOf((char)(58+i));
			ethp[i+9][0] = String.valueOf((i+1)*10);
			ethp[i+9][1] = String.valueOf((char)(67+i));
			beng[i][0] = String.valueOf(i);
			beng[i][1] = String.valueOf((char)(235+i));
			tibt[i][0] = String.valueOf(i);
			tibt[i][1] = String.valueOf((char)(245+i));
			limb[i][0] = String.valueOf(i);
			limb[i][1] = String.valueOf((char)(54400+i));
			tami[i][0] = String.valueOf(i);
			// Tamil digit rows hold the decimal digit itself as their glyph text.
			tami[i][1] = String.valueOf(i);
			orya[i][0] = String.valueOf(i);
			orya[i][1] = String.valueOf((char)(54272+i));
			guja[i][0] = String.valueOf(i);
			guja[i][1] = String.valueOf((char)(54282+i));
			gurm[i][0] = String.valueOf(i);
			gurm[i][1] = String.valueOf((char)(54292+i));
			kann[i][0] = String.valueOf(i);
			kann[i][1] = String.valueOf((char)(54302+i));
			laos[i][0] = String.valueOf(i);
			laos[i][1] = String.valueOf((char)(54312+i));
			mong[i][0] = String.valueOf(i);
			mong[i][1] = String.valueOf((char)(54322+i));
			telu[i][0] = String.valueOf(i);
			telu[i][1] = String.valueOf((char)(54332+i));
			// Georgian has four groups, rows 0 to 8 units, 9 to 17 tens, 18 to 26 hundreds and 27
			// to 35 thousands, plus row 36, written here as 10000 and given its own glyph after
			// the loop.
			geor[i][0] = String.valueOf(i+1);
			geor[i][1] = String.valueOf((char)(54342+i));
			geor[i+9][0] = String.valueOf((i+1)*10);
			geor[i+9][1] = String.valueOf((char)(54351+i));
			geor[i+18][0] = String.valueOf((i+1)*100);
			// From 500 upward the hundreds skip one code point, so 400 uses base + 3 and 500 uses
			// base + 5.
			geor[i+18][1] = String.valueOf((char)(54360+((i>3)?(i+1):i)));
			geor[i+27][0] = String.valueOf((i+1)*1000);
			geor[i+27][1] = String.valueOf((char)(54370+i));
			armn[i][0] = String.valueOf(i+1);
			armn[i][1] = String.valueOf((char)(54551+i));
			armn[i+9][0] = String.valueOf((i+1)*10);
			armn[i+9][1] = String.valueOf((char)(54560+i));
			armn[i+18][0] = String.valueOf((i+1)*100);
			armn[i+18][1] = String.valueOf((char)(54569+i));
			// Keeps the thousands in rows 27 to 35; row 27 also gets 1000 from the i = 9 hundreds
			// write, with the same glyph.
			if (i < 9) {
				armn[i+27][0] = String.valueOf((i+1)*1000);
				armn[i+27][1] = String.valueOf((char)(54578+i));
			}
			abjd[i][0] = String.valueOf(i+1);
			abjd[i][1] = String.valueOf((char)(54587+i));
			abjd[i+9][0] = String.valueOf((i+1)*10);
			abjd[i+9][1] = String.valueOf((char)(54596+i));
			abjd[i+18][0] = String.valueOf((i+1)*100);
			abjd[i+18][1] = String.valueOf((char)(54605+i));
			// Same values as abjd in the same rows; only the glyph offsets go through digitOrder.
			abtt[i][0] = String.valueOf(i+1);
			abtt[i][1] = String.valueOf((char)(54587+digitOrder[i]));
			abtt[i+9][0] = String.valueOf((i+1)*10);
			abtt[i+9][1] = String.valueOf((char)(54587+digitOrder[i+9]));
			abtt[i+18][0] = String.valueOf((i+1)*100);
			abtt[i+18][1] = String.valueOf((char)(54587+digitOrder[i+18]));
			burm[i][0] = String.valueOf(i);
			burm[i][1] = String.valueOf((char)(54380+i));
			java[i][0] = String.valueOf(i);
			java[i][1] = String.valueOf((char)(54390+i));
			assa[i][0] = String.valueOf(i);
			assa[i][1] = String.valueOf((char)(54411+i));
			kutc[i][0] = String.valueOf(i);
			kutc[i][1] = String.valueOf((char)(54421+i));
			// Slots 1 to 10 of elementNames are filled here by the same loop.
			elementNames[1+i] = String.valueOf((char)(54432+i));
			russ[i][0] = String.valueOf(i+1);
			russ[i][1] = String.valueOf((char)(54456+i));
			russ[i+9][0] = String.valueOf((i+1)*10);
			russ[i+9][1] = String.valueOf((char)(54465+i));
			russ[i+18][0] = String.valueOf((i+1)*100);
			russ[i+18][1] = String.valueOf((char)(54474+i));
			greek[i][0] = String.valueOf(i+1);
			greek[i][1] = String.valueOf((char)(54491+i));
			greek[i+9][0] = String.valueOf((i+1)*10);
			greek[i+9][1] = String.valueOf((char)(54500+i));
			// Only 100 to 800 get rows, 18 to 25, so Greek has 26 rows; bith copies them and adds
			// 900 as row 26.
			if (i < 8) {
				greek[i+18][0] = String.valueOf((i+1)*100);
				greek[i+18][1] = String.valueOf((char)(54509+i));
			}
			// French and Haitian share one glyph range; onClick subtracts the 54538 base from a
			// key's code to get the digit.
			fren[i][0] = String.valueOf(i);
			fren[i][1] = String.valueOf((char)(54538+i));
			hait[i][0] = String.valueOf(i);
			hait[i][1] = String.valueOf((char)(54538+i));
			urdu[i][0] = String.valueOf(i);
			urdu[i][1] = String.valueOf((char)(54615+i));
		}
		for (int i = 0; i<12; i++) {
			// Slots 1 to 12 of animalNames take consecutive codes starting at 54442.
			animalNames[i+1] = String.valueOf((char)(54442+i));
		}
		// Slot 0 of both spinner arrays holds the same glyph.
		elementNames[0] = String.valueOf('\ud49f');
		animalNames[0] = String.valueOf('\ud49f');
		
		// Ethiopian
		ethp[19][0] = "1000";
		// Row 19 completes the Ethiopian table; formatNumber and the parser use rows 18 and 19 as
		// the two place-value markers.
		ethp[19][1] = "M";
		// Lao
		laos[10][0] = "Era Ratanakosindsok";
		// The three era rows follow the ten digit rows, so the rows that encodeDigits indexes by
		// digit stay at 0 to 9.
		laos[10][1] = "Æ";
		laos[11][0] = "Era Chula-Sakarat";
		laos[11][1] = "Å";
		laos[12][0] = "Era Buddhist";
		laos[12][1] = "Ç";
		// Georgian
		geor[36][0] = "10000";
		geor[36][1] = String.valueOf('\ud46b');
		// The 400 row gains a second glyph on its own line; writing and reading numbers use only
		// the first character, and the keypad uses only the first line.
		geor[21][1] += "\n\ud45c";
		// Javanese
		java[10][0] = "Era Saka";
		java[10][1] = "Ã";
		java[11][0] = "Era Javanese";
		java[11][1] = "Ë";
		// Russian
		russ[0][1] += "\n\ud4d4";
		russ[4][1] += "\n\ud4d5";
		russ[5][1] += "\n\ud4d6";
		russ[6][1] += "\n\ud4d7";
		russ[9][1] += "\n\ud4d8";
		russ[24][1] += "\n\ud4d9";
		russ[25][1] += "\n\ud4da";
		// Bithynian
		for (int i = 0; i<26; i++) {
			// Copies references to immutable strings, so the lines appended below change bith
			// only, not greek.
			bith[i][0] = greek[i][0];
			bith[i][1] = greek[i][1];
		}
		bith[0][1] += "\n\ud4f6";
		bith[3][1] += "\n\ud4f7";
		bith[4][1] += "\n\ud4f8\n\ud4f9";
		// Rows 5 and 17 are replaced, not extended, so their first character, the one matched when
		// parsing, differs from Greek's.
		bith[5][1] = "\ud4fa\n\ud4fb\n\ud4fc\n\ud4fd";
		bith[9][1] += "\n\ud4fe";
		bith[11][1] += "\n\ud4ff";
		bith[12][1] += "\n\ud500";
		bith[14][1] += "\n\ud501\n\ud502";
		bith[16][1] += "\n\ud503";
		bith[17][1] = "\ud504\n\ud505";
		bith[21][1] += "\n\ud506";
		bith[22][1] += "\n\ud507\n\ud508";
		bith[25][1] += "\n\ud509";
		// Adds 900 as row 26, so Bithynian writes 900 with one glyph where Greek has none.
		bith[26][0] = "900";
		bith[26][1] = String.valueOf('\ud4f5');
		
		// Creo i calendari
		registerCalendar(R.string.cal_ethp, R.string.help_numbers_ethiopian, 8, false, ethp);
		// The third argument is each calendar's year offset; the update methods convert most
		// calendars through CalendarSystem's toDisplay and fromDisplay, and handle Bithynian, the
		// 60-year cycles, Chinese, French and Haitian themselves.
		registerCalendar(R.string.cal_beng, R.string.help_numbers_bengali, 593, false, beng);
		registerCalendar(R.string.cal_tibt, R.string.help_numbers_tibetan, 0, false, tibt);
		registerCalendar(R.string.cal_limb, R.string.help_numbers_limbu, 0, false, limb);
		registerCalendar(R.string.cal_tami, R.string.help_numbers_tamil, 0, false, tami);
		registerCalendar(R.string.cal_orya, R.string.help_numbers_oriya, 78, false, orya);
		registerCalendar(R.string.cal_guja, R.string.help_numbers_gujarati, -57, false, guja);
		registerCalendar(R.string.cal_gurm, R.string.help_numbers_gurmukhi, 1469, false, gurm);
		registerCalendar(R.string.cal_kann, R.string.help_numbers_kannada, -57, false, kann);
		registerCalendar(R.string.cal_laos, R.string.help_numbers_lao, 0, false, laos);
		registerCalendar(R.string.cal_mong, R.string.help_numbers_mongolian, 0, false, mong);
		registerCalendar(R.string.cal_telu, R.string.help_numbers_telugu, -57, false, telu);
		registerCalendar(R.string.cal_geor, R.string.help_numbers_georgian, 0, false, geor);
		registerCalendar(R.string.cal_burm, R.string.help_numbers_burmese, 638, false, burm);
		registerCalendar(R.string.cal_java, R.string.help_numbers_javanese, 0, false, java);
		registerCalendar(R.string.cal_assa, R.string.help_numbers_assam, 78, false, assa);
		registerCalendar(R.string.cal_kutc, R.string.help_numbers_kutch, -57, false, kutc);
		// Chinese
		registerCalendar(R.string.cal_chin, R.string.help_numbers_chinese, 0, false, new String[][] { 
				{"0", ""},{"1", "\""},{"2", "#"},{"3", "$"},{"4" , "%"},{"5", "&"},{"6", "'"},{"7", "("},{"8", ")"},{"9", "*"},
				{"10", "+"} });
		// Russian
		registerCalendar(R.string.cal_russ, R.string.help_numbers_russian, 0, false, russ);
		// Greek
		registerCalendar(R.string.cal_grek, R.string.help_numbers_greek, 0, false, greek);
		// Bithynian
		registerCalendar(R.string.cal_bith, R.string.help_numbers_bithynian, -298, false, bith);
		// French Revolutionary
		registerCalendar(R.string.cal_fren, R.string.help_numbers_french, 0, true, fren);
		// Armenian
		registerCalendar(R.string.cal_armn, R.string.help_numbers_armenian, 552, false, armn);
		// Abjad
		registerCalendar(R.string.cal_abjd, R.string.help_numbers_abjad, 0, true, abjd);
		// Abtath
		registerCalendar(R.string.cal_abtt, R.string.help_numbers_abtath, 571, false, abtt);
		// Urdu
		registerCalendar(R.string.cal_urdu, R.string.help_numbers_urdu, -57, false, urdu);
		// Haitian
		registerCalendar(R.string.cal_hait, R.string.help_numbers_haitian, 0, true, hait);
		
		// Iranian
		calendari.get(R.string.cal_iran).addEra("Solar Hegirae", 1979, 13, 621, false);
		// Each calendar's eras are added in descending order of the second argument;
		// updateOriental scans the units in list order and takes the first whose id the Gregorian
		// year reaches, or the last one.
		calendari.get(R.string.cal_iran).addEra("Monarchial System", 1977, 12, -559, false);
		calendari.get(R.string.cal_iran).addEra("Solar Hegirae", 1976, 11, 621, false);
		calendari.get(R.string.cal_iran).addEra("Anno Hegirae", 1924, 10, 0, true);
		// Japanese
		calendari.get(R.string.cal_japn).addEra("Reiwa", 2019, 19, 2018, false);
		calendari.get(R.string.cal_japn).addEra("Heisei", 1989, 18, 1988, false);
		calendari.get(R.string.cal_japn).addEra("Showa", 1926, 17, 1925, false);
		calendari.get(R.string.cal_japn).addEra("Taisho", 1912, 16, 1911, false);
		calendari.get(R.string.cal_japn).addEra("Meiji", 1867, 15, 1866, false);
		// Nepali
		calendari.get(R.string.cal_nepl).addEra("Bikram Samvat", 1888, 11, -57, false);
		calendari.get(R.string.cal_nepl).addEra("Saka", 0, 10, 78, false);
		// Thai
		calendari.get(R.string.cal_thai).addEra("Buddhist", 1913, 12, -543, false);
		calendari.get(R.string.cal_thai).addEra("Ratanakosindsok", 1880, 11, 1781, false);
		calendari.get(R.string.cal_thai).addEra("Chula-Sakarat", 1870, 10, 638, false);
		// Lao
		calendari.get(R.string.cal_laos).addEra("Buddhist", 1913, 12, -543, false);
		calendari.get(R.string.cal_laos).addEra("Ratanakosindsok", 1880, 11, 1781, false);
		calendari.get(R.string.cal_laos).addEra("Chula-Sakarat", 1870, 10, 638, false);
		// Khmer
		calendari.get(R.string.cal_khmr).addEra("Buddhist", 1913, 11, -543, false);
		calendari.get(R.string.cal_khmr).addEra("Saka", 0, 10, 78, false);
		// Javanese
		calendari.get(R.string.cal_java).addEra("Javanese", 1633, 11, 78, false);
		calendari.get(R.string.cal_java).addEra("Saka", 0, 10, 78, false);
		
		// Cicli di 60 anni di tibetano, limbu e tamil
		for (int i = 1; i<61; i++) {
			// Tibetan, Limbu and Tamil get 60 units, one per year of a 60-year cycle, each
			// labelled with its number in that system's digits; updateOriental picks the unit from
			// the Gregorian year and updateGregorian reads its offset back.
			calendari.get(R.string.cal_tibt).addUnit(new UnitValue(String.valueOf(i), 0, encodeDigits(i, calendari.get(R.string.cal_tibt).digits), i, false));
			calendari.get(R.string.cal_limb).addUnit(new UnitValue(String.valueOf(i), 0, encodeDigits(i, calendari.get(R.string.cal_limb).digits), i, false));
			calendari.get(R.string.cal_tami).addUnit(new UnitValue(String.valueOf(i), 0, encodeDigits(i, calendari.get(R.string.cal_tami).digits), i, false));
		}
		
		// Greek
		for (int i = 0; i<eraNames.length; i++) {
			// Greek gets one unit per named era from the two parallel arrays; they fill the era
			// spinner but are left off the keypad.
			calendari.get(R.string.cal_grek).addUnit(new UnitValue(eraNames[i], 0, "", eraStartYears[i], false));
		}
		
		// Tabella dei valori dei caratteri romani speciali
		int[] chars = new int[7];
		// The Roman rows whose value column is 1000, 500, 100, 50, 10, 5 and 1 are rows 13, 12,
		// 11, 10, 9, 4 and 0; only their first characters are kept, so multi-glyph rows such as 2
		// or 8 play no part.
		String[][] tmprom = calendari.get(R.string.cal_roma).digits;
		chars[0] = tmprom[13][1].charAt(0);
		chars[1] = tmprom[12][1].charAt(0);
		chars[2] = tmprom[11][1].charAt(0);
		chars[3] = tmprom[10][1].charAt(0);
		chars[4] = tmprom[9][1].charAt(0);
		chars[5] = tmprom[4][1].charAt(0);
		chars[6] = tmprom[0][1].charAt(0);
		
		romanTable = new int[][] { /* M */ { chars[0], 1000 }, /* D */ { chars[1], 500 }, /* C */ { chars[2], 100 }, 
				 /* L */ { chars[3], 50 }, /* X */ { chars[4], 10 }, /* V */ { chars[5], 5 }, /* I */ { chars[6], 1 }};
	}
	
	/** Carica un calendario in memoria.
	 * @param nameResId Id della risorsa del nome
	 * @param helpResId Id della risorsa dell'help
	 * @param hegira Scostamento dell'anno.
	 * @param leap Flag del calendario.
	 * @param digits Digit necessari per il calendario
	 */
	public static void registerCalendar(int nameResId, int helpResId, int hegira, boolean leap, String[][] digits) {		
		// SparseArray.put replaces an earlier calendar registered under the same name id.
		calendari.put(nameResId, new CalendarSystem(nameResId, helpResId, hegira, leap, digits));
	}
	/** Codifica i singoli numeri di un numero nei relativi digits.
	 * @param val Valore da codificare.
	 * @param digitsNativi Valori.
	 * @return Numero codificato.
	 */
	public static String encodeDigits(final int val, final String[][] digitsNativi)
	{
		StringBuilder res = new StringBuilder();
		int valore;
		// Maps each decimal digit of val, left to right, to the glyph in the row of that digit, so
		// rows 0 to 9 must hold digits 0 to 9 in order; 593 with the Bengali table gives the
		// glyphs of rows 5, 9 and 3. val must be non-negative, since the minus character has no
		// row.
		for (char c : String.valueOf(val).toCharArray())
		{
			valore = (c=='0') ? 0 : (c-0x30);
			res.append(digitsNativi[valore][1]);
		}
		
		return res.toString();
	}
	
	/** Crea una cella della tabella dell'alfabeto.
	 * @param testo Testo della cella.
	 * @param intestazione Se falso usa il carattere dei simboli.
	 * @return Cella creata.
	 */
	public MyLabel createCell(String testo, boolean intestazione) {
		MyLabel label = new MyLabel(this);
		label.setText(testo);
		label.setPadding(AppUtils.paddingHorizontal, 0, AppUtils.paddingHorizontal, 0);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(25.0F);
		// Header cells keep the default typeface so values read as ordinary numbers; glyph cells
		// need the symbol typeface.
		if (!intestazione) {
			label.setTypeface(AppUtils.customTypeface);
		}
		return label;
	}
	
	/** Custom adapter para la tabella numeri. */
	public class NumerazioniTableAdapter implements TableAdapter {
		private final DataSetObservable changes = new DataSetObservable();
		/**
		 * Widths in dp for columns −1 to 11, looked up as widths[column + 1]; the 100 belongs to
		 * the calendar name column.
		 */
		private final int[] widths = {100, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 0};
		private final float density = getResources().getDisplayMetrics().density;
				
		@Override
		public int getRowCount() {
			return righe.size();
		}

		@Override
		public int getColumnCount() {
			// Columns 0 to 11 show the column number written in the row's calendar; the fixed
			// header column −1 holds the name.
			return 13 - 1;
		}

		@Override
		public View getView(int row, int column, View convertView, ViewGroup parent) {
			// View type 0 is the header row, 1 the name column and 2 a glyph cell; the table
			// recycles views per type.
			final int vt = getItemViewType(row, column);
			View view;
			TextView text;
			Button btn = null;
			if (vt == 0) {
				if (convertView == null) {
					// The header button is stored in the view's tag, so a recycled view skips
					// findViewById.
					view = AbstractTableAdapter.inflateHeader(MascheraNumerazioni.this, parent);
					btn = (Button) view.findViewById(R.id.buttonHeader);
					view.setTag(btn);
				} else {
					view = convertView;
					btn = (Button) convertView.getTag();
				}
				// The corner cell shows the upper-cased calendar label, other header cells their
				// column number.
				btn.setText(column == -1 ? getString(R.string.calendar).toUpperCase(Locale.getDefault()) : String.valueOf(column));
			} else {
				if (convertView == null) {
					view = getLayoutInflater().inflate(R.layout.item_table, parent, false);
					text = (TextView) view.findViewById(R.id.textField);
					view.setTag(text);
					// Only glyph cells get the symbol typeface; because recycling is per type, a
					// reused view already has the right one.
					if (vt == 2) {
						text.setTypeface(AppUtils.customTypeface);
					}
				} else {
					view = convertView;
					text = (TextView) convertView.getTag();
				}
				
				AbstractTableAdapter.styleRow(view, row);
				SortItem item = righe.get(row);
				CalendarSystem calendar = calendari.get(item.votes); 
				text.setText(column == -1 ? item.name : formatNumber(column, calendar, ""));
				text.setGravity(Gravity.CENTER);
			}
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		@Override
		public int getItemViewType(int row, int column) {
			// 0 valore esplicativo.
			// 1 valore normale
			// 2 valore grigio
			return row == -1 ? 0 : column == -1 ? 1 : 2;
		}

		@Override
		public int getRowHeight(int row) {
			// Header and body rows take their heights from separate dimension resources.
			return (int) getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
		}

		@Override
		public int getColumnWidth(int column) {
			// Converts the dp width to pixels with the screen density read once at construction.
			return Math.round(widths[column+1]*density);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			changes.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			changes.unregisterObserver(observer);
		}

		@Override
		public void refresh() {
			// Reverses the righe list in place, flipping the row order.
			Collections.reverse(righe);
		}
	}	
	
	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		if (parentView.getId() == R.id.cboNumerazioni) {
			// The selected item's votes field is the key into calendari.
			CalendarSystem calendario = calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes);
			
			if (calendario.units != null) {
				cboEra.setVisibility(View.VISIBLE);
				// Fewer than ten units use the large spinner row layout; longer lists, such as the
				// 60-unit cycles or the 25 Greek eras, use the compact platform layout.
				cboEra.setAdapter(new TintedListAdapter(this, (calendario.units.size() < 10 ? R.layout.spinner_big_layout : android.R.layout.simple_spinner_item), calendario.units));
			} else {
				cboEra.setVisibility(View.INVISIBLE);
			}
			// French and Haitian hide the digit table; their keys append plain digits to the
			// native decimal field in onClick.
			tabAlfabeto.setVisibility((calendario.nameResId == R.string.cal_fren || calendario.nameResId == R.string.cal_hait) ? View.GONE : View.VISIBLE);
			
			// Svuoto la tabella
			tabAlfabeto.removeAllViews();
			
			// Creo le righe e le colonne della tabella 
			TableRow tableRow = new TableRow(this);
			// Row one will hold the values and row two the glyphs, column by column.
			tableRow.setBackgroundResource(R.drawable.stati_righe_tabella);
			tableRow.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingVertical, AppUtils.paddingHorizontal, AppUtils.paddingVertical);
			TableRow tableRow2 = new TableRow(this);
			tableRow2.setBackgroundResource(R.drawable.stati_righe_tabella);
			tableRow2.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingVertical, AppUtils.paddingHorizontal, AppUtils.paddingVertical);
	
			tabAlfabeto.addView(tableRow, trlp);
			tabAlfabeto.addView(tableRow2, trlp);
			
			for (String[] digits : calendario.digits) {
				// The value gets a trailing space as a separator; the glyph text is shown whole,
				// so alternate forms appear as extra lines.
				tableRow.addView(createCell(digits[0] + " ", true));
				
				tableRow2.addView(createCell(digits[1], false));
				
			}
	
			// Each entry is {text shown, label}, or null for an empty cell; text starting with #
			// marks a command key handled by the switch in onClick.
			ArrayList<String[]> simboli = new ArrayList<String[]>(28);
			// Separo i dati speciali del cinese cinese con i loro caratteri unicode
			if (calendario.nameResId == R.string.cal_chin) {
				// The Chinese keypad offers the twelve animal and ten element glyphs instead of
				// digits, labelled with names from the string arrays.
				String[] animali = getResources().getStringArray(R.array.chinese_animals);
				String[] elementi = getResources().getStringArray(R.array.chinese_elements);
				for (int i = 1; i<animalNames.length; i++) {
					simboli.add(new String[] { animalNames[i], "" + animali[i-1] });
				}
				for (int i = 1; i<elementNames.length; i++) {
					simboli.add(new String[] { elementNames[i], "" + elementi[i-1] });
				}
			} else {
				for (String[] digit : calendario.digits) {
					// Only the first line of a multi-line glyph becomes a key, so each key types
					// the character the parser matches.
					simboli.add(new String[] { digit[1].indexOf('\n')!=-1 ? digit[1].substring(0, digit[1].indexOf('\n')) : digit[1], digit[0] });
				}				
			}
			
			// Rifaccio il riempimento
			while (simboli.size() < 22) {
				simboli.add(null);
			}
			// The inserts at 6, 13 and 20 land in the last column of the first three rows: clear
			// (0xBC), then sign toggle or +60 years, then backspace or −60 years, the latter two
			// for Chinese.
			simboli.add(6, new String[] { "#¼", null });
			simboli.add(13, new String[] { "#" + String.valueOf((char)(calendario.nameResId == R.string.cal_chin ? 0xD4B6 : 0xDE)), null });
			simboli.add(20, new String[] { "#" + String.valueOf((char)(calendario.nameResId == R.string.cal_chin ? 0xD4B7 : 0xBE)), null });
			
			// Aggiungo operatori
			simboli.add(new String[] { "#º", null });
			simboli.add(new String[] { "#½", null });
			simboli.add(new String[] { "#»", null });

			// Aggiungo le descrizioni delle eventuali ere
			List<UnitValue> era = calendario.units;
			// These four calendars keep their units on the era spinner only; no era keys are
			// placed for them.
			if (era != null && calendario.nameResId != R.string.cal_tibt &&
					calendario.nameResId != R.string.cal_tami && calendario.nameResId != R.string.cal_limb &&
					calendario.nameResId != R.string.cal_grek) {
				// Unit i goes to index 24 − i, filling backward from just before the operator
				// keys. A fifth unit goes to index 19, so the backspace key at index 20 stays.
				// If the same symbol also appears as a digit key, that copy is hidden.
				for (int i = era.size()-1; i >= 0; i--) {
					String simbolo = calendario.units.get(i).unit;
					// An era key's text is # plus the unit, so a press reaches the default branch
					// of onClick, which writes that unit as the prefix.
					simboli.set(i < 4 ? 24-i : 23-i, new String[] { "#" + simbolo, calendario.units.get(i).label });
					// Controllo se è già in elenco, nel caso glielo nascondo
					for (int j = simboli.size()-1; j >= 0; j--) {
						if (simboli.get(j) != null && simbolo.equals(simboli.get(j)[0])) {
							simboli.set(j, null);
							break;
						}
					}
				}
			}
			griglia.setAdapter(new SymbolGridAdapter(this, simboli, this));
			// Seven columns match the row layout built above.
			griglia.setNumColumns(7);
			
			// Nascondo la sezione apposita
			if (calendario.nameResId == R.string.cal_chin) {
				// The Chinese calendar swaps the standard sections for its animal and element
				// sections.
				findViewById(R.id.idSezioneCinese1).setVisibility(View.VISIBLE);
				findViewById(R.id.idSezioneCinese2).setVisibility(View.VISIBLE);
				findViewById(R.id.idSezioneCinese3).setVisibility(View.VISIBLE);
				findViewById(R.id.idSezioneStd1).setVisibility(View.GONE);
				findViewById(R.id.idSezioneStd2).setVisibility(View.GONE);
			} else {
				findViewById(R.id.idSezioneCinese1).setVisibility(View.GONE);
				findViewById(R.id.idSezioneCinese2).setVisibility(View.GONE);
				findViewById(R.id.idSezioneCinese3).setVisibility(View.GONE);
				findViewById(R.id.idSezioneStd1).setVisibility(View.VISIBLE);
				findViewById(R.id.idSezioneStd2).setVisibility(View.VISIBLE);
			}

			// Recomputes from the field the user is in: a focused native field keeps its number
			// and yields a new Gregorian year; otherwise the Gregorian year stays and the native
			// side is rebuilt.
			if (editOrientale.hasFocus()) {
				updateGregorian(true);
			} else {
				updateOriental();
			}
		} else {
			// Only a user-made era choice converts back; the initial selection after a new
			// adapter, or one made by updateOriental, is ignored.
			if (parentView.getId() == R.id.cboEra && eraTouched) {
				updateGregorian(true);
			}
			if (parentView.getId() == R.id.cboAnimale) {
				if (animalTouched) {
					animalTouched = false;
					// Position p shows entry p − 1 of the name array; position 0 shows nothing.
					txtAnimale.setText(cboAnimale.getSelectedItemPosition()==0 ? 
							"" : getResources().getStringArray(R.array.chinese_animals)[cboAnimale.getSelectedItemPosition()-1]);
					// Not forced, so the glyph field stays as it is and only the Gregorian year
					// changes.
					updateGregorian(false);
				}
			} else if (parentView.getId() == R.id.cboElemento) {
				if (elementTouched) {
					elementTouched = false;
					txtElemento.setText(cboElemento.getSelectedItemPosition()==0 ? 
							"" : getResources().getStringArray(R.array.chinese_elements)[cboElemento.getSelectedItemPosition()-1]);
					updateGregorian(false);
				}
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		// Nessuna operazione necessaria
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns false so the spinner still handles the event and opens normally.
		if (event.getAction() == MotionEvent.ACTION_UP)
			view.performClick();
		return false;
	}
	@Override
	public void onTouchDown(View spinner) {
		// Runs on press, before the selection event; raising the flag marks the next selection of
		// that spinner as made by the user.
		if (spinner.getId() == R.id.cboEra)
			eraTouched = true;
		else if (spinner.getId() == R.id.cboAnimale)
			animalTouched = true;
		else if (spinner.getId() == R.id.cboElemento)
			elementTouched = true;
	}

	/** Aggiorna il campo della data orientale in base a quella gregoriana. */
	public void updateOriental() {
		// Held for the whole method, so the setText calls below do not fire updateGregorian
		// through the native field's watcher.
		updating = true;
		CalendarSystem calendar = calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes);
		String orientale = null;
		
		if (AppUtils.getTextViewTrimmed(editCristiana).length() != 0) {
			int cristiana = 0;
			// Unparsable text leaves cristiana at 0 instead of failing.
			try { cristiana = Integer.parseInt(AppUtils.getTextViewTrimmed(editCristiana)); } catch (Exception e) {}
			// Gestisco esplicitamente i calendari con ere
			if (calendar.nameResId == R.string.cal_nepl || calendar.nameResId == R.string.cal_japn 
					|| calendar.nameResId == R.string.cal_thai || calendar.nameResId == R.string.cal_laos 
					|| calendar.nameResId == R.string.cal_iran || calendar.nameResId == R.string.cal_khmr
					|| calendar.nameResId == R.string.cal_java || calendar.nameResId == R.string.cal_grek) { 
				orientale = "";

				// Takes the first unit in list order whose id the year reaches, or the last unit
				// if none does; since eraTouched is false, moving the era spinner here does not
				// convert back.
				for (int i = 0; i<calendar.units.size(); i++) {
					if (cristiana >= calendar.units.get(i).id || i == calendar.units.size()-1) {
						cboEra.setSelection(i, true);
						orientale = calendar.units.get(i).fromDisplay(cristiana);
						break;
					}
				}
			} else if (calendar.nameResId == R.string.cal_tibt || calendar.nameResId == R.string.cal_limb 
					|| calendar.nameResId == R.string.cal_tami) {
				// The cycle count starts after 1027: for 2024, 2024 − 1027 = 997 gives spinner
				// position 997 % 60 = 37 and native year 997 / 60 + 1 = 17. updateGregorian
				// reverses this as (17 − 1) × 60 + 1026 plus the selected unit's offset. Years
				// before 1027 pin the spinner to position 0.
				cristiana -= 1027;
				cboEra.setSelection(Math.max(cristiana, 0) % 60, true);
				orientale = String.valueOf(cristiana / 60 + 1);
			} else if (calendar.nameResId == R.string.cal_chin) {
				// Matematica pura
				int ciclo = cristiana % 60 - 3;
				if (ciclo < 0) {
					ciclo += 60;
				}
				int animale = ciclo % 12;
				int elemento = ciclo % 10;
				cboAnimale.setSelection((animale == 0) ? 12 : animale);
				cboElemento.setSelection((elemento == 0) ? 10 : elemento);
				txtAnimale.setText(cboAnimale.getSelectedItemPosition() == 0 ? "" : getResources().getStringArray(R.array.chinese_animals)[cboAnimale.getSelectedItemPosition()-1]);				
				txtElemento.setText(cboElemento.getSelectedItemPosition() == 0 ? "" : getResources().getStringArray(R.array.chinese_elements)[cboElemento.getSelectedItemPosition()-1]);				
				// Chinese has no decimal native year, so the native field ends up cleared.
				orientale = "";
			} else if (calendar.nameResId == R.string.cal_bith) {
				// No year zero: with an offset of −298, 2024 gives 2024 + 298 − 1 = 2321, and
				// updateGregorian turns 2321 back into 2321 − 298 + 1 = 2024. A Gregorian 0 yields
				// no native year.
				orientale = cristiana!=0 ? String.valueOf(cristiana - calendar.offset - (cristiana>0 ? 1 : 0)) : "";
			} else if (calendar.nameResId != R.string.cal_fren && calendar.nameResId != R.string.cal_hait) {
				// French and Haitian are left out here because their result goes only to the glyph
				// field, handled below.
				orientale = calendar.fromDisplay(cristiana);
			}
		}

		if (orientale == null)
			orientale = "";
		
		// An empty result, or one starting with the error character 1, clears the native field and
		// leaves only the era prefix in the glyph field.
		if (orientale.length() == 0 || orientale.charAt(0) == 1) {
			editOrientale.setText("");
			clearConverted();
			// Gestisco esplicitamente i calendari francesi
			if (calendar.nameResId == R.string.cal_fren || calendar.nameResId == R.string.cal_hait) {
				if (AppUtils.getTextViewTrimmed(editCristiana).length() == 0) {
					editConvertita.setText("");
				} else {
					int cristiana = 0;
					try { cristiana = Integer.parseInt(AppUtils.getTextViewTrimmed(editCristiana)); } catch (Exception e) {}
					// The French glyph field shows two native years joined by Þ: for 1800 they are
					// 1800 − 1792 = 8 and 1800 − 1791 = 9. Haitian subtracts 1803 for both and
					// shows only the first, so 2024 gives 221.
					int ag1 = (calendar.nameResId == R.string.cal_fren) ? 1792 : 1803;
					int ag2 = (calendar.nameResId == R.string.cal_fren) ? 1791 : 1803;
					CharSequence d1 = formatNumber(Integer.parseInt(new StringBuilder().append(cristiana - ag1).toString()), calendari.get(calendar.nameResId), "");
					CharSequence d2 = formatNumber(Integer.parseInt(new StringBuilder().append(cristiana - ag2).toString()), calendari.get(calendar.nameResId), "");
					editConvertita.setText(calendar.nameResId == R.string.cal_fren ? d1 + " Þ " + d2 : d1);
				}
			}
		} else { 
			editOrientale.setText(orientale);
			// Aggiorno il campo convertito automaticamente
			try {
				// Redraws the glyph field from the new native year, prefixed by the selected unit
				// and a space when the era spinner is visible; parseConverted later strips
				// everything up to that space. Non-numeric text from fromDisplay lands in the
				// catch and clears the field.
				editConvertita.setText(formatNumber(Integer.parseInt(orientale), calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes),
						(cboEra.getVisibility()==View.VISIBLE) ? ((UnitValue)cboEra.getSelectedItem()).unit + " " : "") );
			} catch (Exception e) {
				editConvertita.setText("");
			}
		}
		// Reset only after every setText above has run.
		updating = false;
	}
	
	/** Cancella il campo della data convertita. */
	public void clearConverted() {
		// With era units the field keeps just the selected unit and a space, so later keypad input
		// goes after the prefix.
		editConvertita.setText(calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes).units == null ? 
				"" : getString(R.string.param_param, ((UnitValue)cboEra.getSelectedItem()).unit, " "));
	}
	/** Gestisce i tasti della griglia dei simboli. */
	@Override
	public void onClick(View view) {
		// Leggo la tipologia di tasto premuto
		String nota = (String)view.getTag();
		// The view's tag is the key text: a # followed by a character marks a command, anything
		// else is a glyph to add.
		String data = AppUtils.getTextViewTrimmed(editConvertita);
		CalendarSystem calendario = calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes);

		if (nota.startsWith("#") && nota.length() > 1) {
			switch (nota.charAt(1)) {
				case 'X':
					// Collapses scrollNumbers to zero size and gives layNumerazioni the full
					// space; case 0xBA does the reverse.
					findViewById(R.id.scrollNumbers).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					findViewById(R.id.layNumerazioni).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					findViewById(R.id.scrollNumbers).setVisibility(View.INVISIBLE);
					findViewById(R.id.layNumerazioni).setVisibility(View.VISIBLE);
					return;
				case 0xDE:
					// For French and Haitian the sign becomes a minus in the native decimal field,
					// and that field's watcher recomputes the Gregorian year.
					if (calendario.nameResId == R.string.cal_fren || calendario.nameResId == R.string.cal_hait) {
						editOrientale.setText(AppUtils.getTextViewTrimmed(editOrientale).indexOf('-')!=-1 ? 
								AppUtils.getTextViewTrimmed(editOrientale).replaceFirst("-", "") : 
								getString(R.string.numerazioni_negativo, AppUtils.getTextViewTrimmed(editOrientale)));
						return;
					} else {
						// Other calendars toggle the 0xDE glyph just after any era prefix; the
						// break then reparses the glyph field, where a leading 0xDE reads as a
						// minus.
						if (data.indexOf(String.valueOf((char)0xDE))!=-1) {
							editConvertita.setText(data.replaceFirst(String.valueOf((char)0xDE), ""));
						} else if (data.indexOf(' ')!=-1) {
							editConvertita.setText(getString(R.string.param_param_param, data.substring(0, data.indexOf(' ')+1), 
									(char)0xDE, data.substring(data.indexOf(' ')+1)));
						} else {
							editConvertita.setText(getString(R.string.param_param, (char)0xDE, data));
						}
					}
					break;
				case 0xBB:
					// Parses with forced set, so updateGregorian also rewrites the glyph field in
					// normal form.
					parseConverted(true);
					return;
				case 0xBC:
					clearConverted();
					// Se è cinese resetto gli spinner
					if (calendario.nameResId == R.string.cal_chin) {
						cboAnimale.setSelection(0);
						cboElemento.setSelection(0);
					}						
					// Clearing the native field fires its watcher, which then recomputes from an
					// empty native year.
					editOrientale.setText("");
					return;
				case 0xBD:
					Bundle bundle = new Bundle();
					// The help activity receives the calendar's help text resource and the current
					// title.
					bundle.putInt("resHelp", calendario.helpResId);
					bundle.putString("helpTitle", getTitle().toString());
					WireReader.startActivityWithZoom(MascheraDialogHelp.class, bundle, this);
					return;
				case 0xBE:
					// Cancella l'ultimo carattere se non è uno spazio
					if (data.length() > 0 && data.charAt(data.length()-1) != ' ') {
						// Backspace never removes the space, so the era prefix survives; the break
						// continues to parseConverted(false).
						editConvertita.setText(data.substring(0, data.length()-1));
						break;
					}
					return;
				case 0xBA:
					findViewById(R.id.scrollNumbers).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					findViewById(R.id.layNumerazioni).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					findViewById(R.id.scrollNumbers).setVisibility(View.VISIBLE);
					findViewById(R.id.layNumerazioni).setVisibility(View.INVISIBLE);
					return;
				case 0xD4B6:
				case 0xD4B7:
					// The Chinese cycle keys move the Gregorian year by a full 60-year cycle,
					// which keeps the animal and element; the Gregorian watcher then rebuilds the
					// Chinese side. Unparsable text is cleared.
					if (AppUtils.getTextViewTrimmed(editCristiana).length() > 0) {
						try {
							// Aggiungo o tolgo 60 anni
							editCristiana.setText(String.valueOf(Integer.parseInt(AppUtils.getTextViewTrimmed(editCristiana)) + (nota.charAt(1) == 0xD4B6 ? 60 : -60)));
						} catch (Exception e) {
							editCristiana.setText("");
						}
					}
					return;
				default:
					// Any other command is an era key: its character replaces the text before the
					// first space. With no space yet, the first character of the current text is
					// dropped and the era and a space go in front, so "ab" with era E becomes "E
					// b". The matching unit is then selected with eraTouched raised, so its
					// selection event runs updateGregorian.
					int spazio = data.indexOf(' ');
					data = nota.charAt(1) + (spazio != -1 ? data.substring(spazio) : " " + (data.length() > 0 ? data.substring(1) : ""));
					editConvertita.setText(data);
					List<UnitValue> units = calendario.units; 
					if (units != null) {
						for (int i = units.size()-1; i >= 0; i--) {
							if (calendario.units.get(i).unit.equals(data.substring(0, data.indexOf(' ')))) {
								eraTouched = true;
								cboEra.setSelection(i, true);
								return;
							}
						}
					}
					return;
			}
		} else {
			// Cinese
			if (calendario.nameResId == R.string.cal_chin) {
				// Element codes run from 54432 to 54441 and animal codes start at 54442, which is
				// 0xD4AA, so subtracting 54431 or 54441 gives spinner positions 1 to 10 or 1 to
				// 12.
				if (nota.charAt(0) < 0xD4AA) {
					cboElemento.setSelection(nota.charAt(0) - 54431);
					txtElemento.setText(cboElemento.getSelectedItemPosition() == 0 ? "" : getResources().getStringArray(R.array.chinese_elements)[cboElemento.getSelectedItemPosition()-1]);
				} else {
					cboAnimale.setSelection(nota.charAt(0) - 54441);
					txtAnimale.setText(cboAnimale.getSelectedItemPosition() == 0 ? "" : getResources().getStringArray(R.array.chinese_animals)[cboAnimale.getSelectedItemPosition()-1]);
				}
				updateGregorian(false);
				return;
			}
			// Gestisco esplicitamente i calendari francesi
			if (calendario.nameResId == R.string.cal_fren || calendario.nameResId == R.string.cal_hait) {
				// The key code minus the 54538 base of the French and Haitian digit rows gives the
				// plain digit, combined with the native field through R.string.param_param.
				editOrientale.setText(getString(R.string.param_param, AppUtils.getTextViewTrimmed(editOrientale), String.valueOf(nota.charAt(0)-54538)));
				return;
			} else {
				// Other calendars add the glyph to the glyph field, then parse without forcing, so
				// the text the user typed stays as typed.
				editConvertita.setText(getString(R.string.param_param, data, nota));
			}
		}
		parseConverted(false);
	}

	/** Converte il numero nei simboli nativi nel corrispondente valore arabo. */
	public void parseConverted(boolean forced) {
		// Held so writing the native field does not fire its watcher; on success updateGregorian
		// clears the flag, which is why that path returns early.
		updating = true;
		String data = AppUtils.getTextViewTrimmed(editConvertita);
		String convertita;
		CalendarSystem calendario = calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes);
		
		// Text up to the first space is the era prefix, not part of the number.
		if (data.indexOf(' ')!=-1) {
			data = data.substring(data.indexOf(' ')+1);
		}
		if (data.length() == 0) {
			convertita = "";
		} else {
			// 222 is 0xDE, the glyph formatNumber puts before negative numbers.
			String negativo = (data.charAt(0) == 222) ? "-" : "";
			if (data.charAt(0) == 222) {
				data = data.substring(1);
			}
			try {
				char[] dataC = data.toCharArray();
				int tot = 0;
				// Characters matching no row, such as the "}" formatNumber inserts, add nothing
				// and leave prec unchanged.
				if (calendario.nameResId == R.string.cal_jews) {
					boolean mille = false;
					int prec = 0;
					for (char c : dataC) {
						for (String[] k : calendario.digits) {
							if (k[1].charAt(0) == c) {
								int q = Integer.parseInt(k[0]);
								if (q < prec) {
									mille = true;
								}
								tot += mille ? (1000*q) : q;
								prec = q;
								break;
							}
						}
					}
				} else if (calendario.nameResId == R.string.cal_geor || 
						calendario.nameResId == R.string.cal_armn || 
						calendario.nameResId == R.string.cal_grek ||
						calendario.nameResId == R.string.cal_bith ||
						calendario.nameResId == R.string.cal_abjd ||
						calendario.nameResId == R.string.cal_abtt) {
					// Values simply add up in any order, so both prepended and appended output
					// from formatNumber read back alike; Georgian glyphs for 2000, 20 and 4 give
					// 2024.
					for (char c : dataC) {
						for (String[] k : calendario.digits) {
							if (k[1].charAt(0) == c) {
								tot += Integer.parseInt(k[0]);
								break;
							}
						}
					}
				} else if (calendario.nameResId == R.string.cal_russ) {
					// Characters matching no row are skipped and leave a pending thousands marker
					// in force.
					boolean mille = false;
					for (char c : dataC) {
						for (String[] k : calendario.digits) {
							if (k[1].charAt(0) == c) {
								int q = Integer.parseInt(k[0]);
								if (q == 1000) {
									mille = true;
								} else {
									tot += mille ? 1000*q : q;
									mille = false;
								}
								break;
							}
						}
					}
				} else if (calendario.nameResId == R.string.cal_ethp) {
					// Reads right to left: rows 0–8 are units and rows 9–17 tens at the current
					// scale, and the row-18 and row-19 markers raise unita and fold it into
					// moltiplicatore for glyphs to their left. For 2017, written 20, row-18
					// marker, 10, 7: 7 gives 7, 10 gives 17, the marker adds 0 and 20 counts 2 ×
					// 10 × 100, total 2017. An unknown glyph throws and yields the error
					// character.
					long moltiplicatore = 1, unita = 1;
					boolean cento = false;
					for (int i = (dataC.length - 1); i >= 0; i--) {
						int cifra;
						if (dataC[i] >= calendario.digits[0][1].charAt(0) && dataC[i] <= calendario.digits[8][1].charAt(0)) {
							// Glyph rows are consecutive code points, so the offset from row 0
							// plus 1 is the digit.
							cifra = dataC[i] - calendario.digits[0][1].charAt(0) + 1;
							moltiplicatore *= unita;
							unita = 1;
						} else if (dataC[i] >= calendario.digits[9][1].charAt(0) && dataC[i] <= calendario.digits[17][1].charAt(0)) {
							cifra = dataC[i] - calendario.digits[9][1].charAt(0) + 1;
							if (unita >= 10) {
								moltiplicatore *= unita;
							}
							unita = 10;
						} else if (dataC[i] == calendario.digits[18][1].charAt(0)) {
							// A marker that is the first glyph stands for one of itself, so a lone
							// row-18 glyph reads as 100.
							cifra = (i==0) ? 1 : 0; 
							if (unita >= 100) {
								moltiplicatore *= unita;
							}
							unita = 100;
							cento = true;
						} else if (dataC[i] == calendario.digits[19][1].charAt(0)) {
							cifra = (i==0) ? 1 : 0;
							if (unita >= 10000) {
								moltiplicatore *= unita;
							}
							// cento records a row-18 marker met since the last row-19 one; when
							// set, this marker scales by 100 instead of 10000.
							unita = cento ? 100 : 10000;
							cento = false;
						} else {
							throw new Exception();
						}
						tot = (int) (unita * moltiplicatore * cifra + tot);
					}
				} else if (calendario.nameResId == R.string.cal_japn || calendario.nameResId == R.string.cal_kore ||
						calendario.nameResId == R.string.cal_chin) {
					// Reads right to left: a glyph worth 10 or more sets the multiplier for the
					// digit on its left, and a digit adds digit × multiplier, then resets it to 1.
					// For 2, 1000, 0, 2, 10, 4, as toDigits writes 2024, the sum is 4 + 20 + 0 +
					// 2000 = 2024. A multiplier glyph with no digit on its left adds nothing.
					int nel = 1;
					for (int i = (dataC.length - 1); i >= 0; i--) {
						for (String[] k : calendario.digits) {
							if (k[1].charAt(0) == dataC[i]) {
								int q = Integer.parseInt(k[0]);
								if (q < 10) {
									tot += (q * nel);
									nel = 1;
								} else {
									nel = q;
								}
								break;
							}
						}
					}
				} else if (calendario.nameResId == R.string.cal_roma) {
					// Right to left, a value at least as large as the largest seen so far is added
					// and becomes the new largest, a smaller one is subtracted: for M C M X C I V
					// this gives 5, 4, 104, 94, 1094, 994, 1994. Unmatched characters are ignored.
					long ln = 0;
					for (int i = (dataC.length - 1); i >= 0; i--) {
						for (int[] k : romanTable) {
							if ((char)k[0] == dataC[i]) {
								if (k[1] >= ln) {
									tot += (ln = k[1]);
								} else {
									tot -= k[1];
								}
							}
						}
					}
				} else {
					// A character's position from the right sets its power of ten, and every
					// character counts, so Bengali glyphs for 5, 9, 3 read 3 + 9·10 + 5·100 = 593.
					for (int i = (dataC.length - 1); i >= 0; i--) {
						for (String[] k : calendario.digits) {
							if (k[1].charAt(0) == dataC[i]) {
								// Algoritmo di conversione standard
								tot += (Integer.parseInt(k[0])) * ((int)Math.pow(10, dataC.length - 1 - i));
								break;
							}
						}
					}
				}
				// A leading 0xDE becomes a minus in the text, which updateGregorian's parseInt
				// accepts.
				convertita = negativo + tot;
			} catch (Exception e) {
				// Character 1 is the error marker, checked below and by both update methods.
				convertita = String.valueOf((char)1);
			}
		}
		
		// Both decimal fields are cleared while updating is held, so neither watcher fires.
		if (convertita.length() == 0 || convertita.charAt(0) == 1) {
			editCristiana.setText("");
			editOrientale.setText("");
		} else {
			// Shows the parsed number, then converts it to Gregorian; updateGregorian resets
			// updating.
			editOrientale.setText(convertita);
			updateGregorian(forced);
			return;
		}
		updating = false;
	}

	/** Formatta una data in digits.
	 * @param num Numero da formattare.
	 * @param calendario Calendario da utilizzare.
	 * @param era Prefisso.
	 * @return dataFormattata
	 */
	public Spanned formatNumber(int num, CalendarSystem calendario, String era) {
		try {
			// A negative number gets the 0xDE glyph in front and is then written as its absolute
			// value; parseConverted turns that glyph back into a minus.
			StringBuilder tmp = new StringBuilder(num<0 ? String.valueOf((char)0xDE) : "");
			num = Math.abs(num);
			if (calendario.nameResId == R.string.cal_jews) {
				// Above 400000 the thousands count exceeds 400, the largest row value, so the
				// error marker is returned.
				if (num > 400000) {
					return AppUtils.fromHtmlText(String.valueOf((char)1));	// Errore
				}
				// Hebrew numerals are split into thousands and a remainder below 1000. The
				// remainder is built greedily from the largest row down, with each glyph inserted
				// at the front. The thousands are appended once, but only if they equal a row
				// value exactly. For 5784 the result is 4, 80, 300, 400, 5. The parser sums these
				// and scales by 1000 from the first glyph smaller than the one before it.
				int mille = num / 1000;
				int cento = num % 1000;
				for (int i = calendario.digits.length-1; i >= 0 && cento > 0; i--) {
					while ((cento-Integer.parseInt(calendario.digits[i][0]))>=0) {
						tmp = tmp.insert(0, calendario.digits[i][1].charAt(0));
						cento -= Integer.parseInt(calendario.digits[i][0]);
						// When the remainder left is 15 or 16, the output uses rows 5 and 8 (6 +
						// 9) or rows 6 and 8 (7 + 9) instead of a 10 followed by 5 or 6. In that
						// case the remainder is complete and only the thousands are still added.
						if (cento == 15) {
							tmp.insert(0, String.valueOf(calendario.digits[5][1].charAt(0)) + calendario.digits[8][1].charAt(0));
							cento = 0;
						} else if (cento == 16) {
							tmp.insert(0, String.valueOf(calendario.digits[6][1].charAt(0)) + calendario.digits[8][1].charAt(0));
							cento = 0;
						}
					}
				}
				for (int i = calendario.digits.length - 1; i >= 0; i--) {
					if (mille == Integer.parseInt(calendario.digits[i][0])) {
						tmp.append(calendario.digits[i][1]);
						break;
					}
				}

				// A fixed "}" goes after the first character; the Hebrew parser skips it because
				// no row starts with it.
				return AppUtils.fromHtmlText(tmp.toString().length() > 0 ? (tmp.charAt(0) + "}" + tmp.substring(1)) : tmp.toString());
			} else if (calendario.nameResId == R.string.cal_geor || 
					calendario.nameResId == R.string.cal_grek || 
					calendario.nameResId == R.string.cal_bith ||
					calendario.nameResId == R.string.cal_armn ||
					calendario.nameResId == R.string.cal_abjd ||
					calendario.nameResId == R.string.cal_abtt) {
				// Armenian writes the ten-thousands part with the same glyphs, each worth its row
				// value × 10000, inside <u>…</u> so fromHtmlText underlines it; 12024 gives an
				// underlined 1 followed by 2000, 20 and 4.
				if (calendario.nameResId == R.string.cal_armn && num >= 10000) {
					 tmp.append("<u>");
					for (int i = calendario.digits.length - 1; i >= 0 && num >= 10000; i--) {
						while ((num - Integer.parseInt(calendario.digits[i][0])*10000)>=0) {
							tmp.append(calendario.digits[i][1].charAt(0));
							num -= Integer.parseInt(calendario.digits[i][0])*10000;
						}
					}
					tmp.append("</u>");
				}
				if (num >= 20000) {
					return AppUtils.fromHtmlText(String.valueOf((char)1));	// Errore
				}
				// Greedy from the largest row: each row value is taken as often as it still fits.
				// Bithynian, Abjad and Abtath put each glyph in front, so their largest value ends
				// up last; the others append, largest first, so Georgian 2024 gives 2000, 20, 4.
				for (int i = calendario.digits.length - 1; i >= 0 && num > 0; i--) {
					while ((num - Integer.parseInt(calendario.digits[i][0]))>=0) {
						if (calendario.nameResId == R.string.cal_bith || calendario.nameResId == R.string.cal_abjd || calendario.nameResId == R.string.cal_abtt) {
							tmp = tmp.insert(0, calendario.digits[i][1].charAt(0));
						} else {
							tmp.append(calendario.digits[i][1].charAt(0));
						}
						num -= Integer.parseInt(calendario.digits[i][0]);
					}
				}
				return AppUtils.fromHtmlText(tmp.toString());
			} else if (calendario.nameResId == R.string.cal_russ) {
				// Above 899999 no thousands glyph fits, so the error marker is returned.
				if (num >= 900000) {
					return AppUtils.fromHtmlText(String.valueOf((char)1));	// Errore					
				}
				// Each thousands glyph is written after its own row-27 marker, and its value is
				// multiplied by 1000. For 1999 the output is the marker, 1, 900, 90, 9. The parser
				// scales only the single glyph right after the marker.
				if (num >= 1000) {
					// Each thousands value is subtracted greedily from the largest row, with the
					// row-27 glyph written before every glyph taken here.
					for (int i = calendario.digits.length - 1; i >= 0 && num >= 1000; i--) {
						while ((num - Integer.parseInt(calendario.digits[i][0])*1000)>=0) {
							tmp.append(calendario.digits[27][1].charAt(0));
							tmp.append(calendario.digits[i][1].charAt(0));
							num -= Integer.parseInt(calendario.digits[i][0])*1000;
						}
					}
				}
				for (int i = calendario.digits.length - 1; i >= 0 && num > 0; i--) {
					while ((num - Integer.parseInt(calendario.digits[i][0]))>=0) {
						tmp.append(calendario.digits[i][1].charAt(0));
						num -= Integer.parseInt(calendario.digits[i][0]);
					}
				}
				return AppUtils.fromHtmlText(tmp.toString());
			} else if (calendario.nameResId == R.string.cal_ethp) {
				// c10, c20, c30 and c40 are the glyphs of rows 0 (1), 9 (10), 18 and 19 (the two
				// markers).
				char c10 = calendario.digits[0][1].charAt(0);
				char c20 = calendario.digits[9][1].charAt(0);
				char c30 = calendario.digits[18][1].charAt(0);
				char c40 = calendario.digits[19][1].charAt(0);
				String t = String.valueOf(num);
				int l = t.length()-1;
				// Digits are handled in pairs from the left, so an odd-length number gets a
				// leading 0: 100 becomes 0100.
				if ((l%2)==0) {
					t = "0" + t;
					l++;
				}
				tmp = new StringBuilder(tmp.toString());
				char decina, unita, ch1, ch2, ch3;
				for (int i = l; i >= 0; i--) {
					decina = t.charAt(l-i);
					i--;
					unita = t.charAt(l-i);
					// Because '1' is 49, c10 − 49 + digit is the row glyph for that digit, so 1
					// gives c10; tens work the same from c20.
					ch1 = (unita != '0') ? (char)((c10-49) + unita) : 0;
					ch2 = (decina != '0') ? (char)((c20-49) + decina) : 0;
					// After each pair, i is the count of digits still to its right: a pair
					// followed by 4 or 8 digits always gets the row-19 marker, and one followed by
					// 2 or 6 digits gets the row-18 marker only when the pair is not zero. For
					// 2017 the pairs 20 and 17 give 20, row-18 marker, 10, 7.
					if (i != 0) {
						ch3 = ((i%4)/2) == 0 ? c40 : ((ch1 != 0 || ch2 != 0) ? c30 : 0);
					} else {
						ch3 = 0;
					}
					// A lone 1 is dropped when a row-18 marker follows it or when it is the
					// leading pair of a number of three or more digits, so 100 is written as the
					// row-18 marker alone.
					if (ch1 == c10 && ch2 == 0 && l > 1 && (ch3 == c30 || (i+1) == l)) {
						ch1 = 0;
					}
					if (ch2 != 0) {
						tmp.append(ch2);
					}
					if (ch1 != 0) {
						tmp.append(ch1);
					}
					if (ch3 != 0) {
						tmp.append(ch3);
					}
				}
				
				return AppUtils.fromHtmlText(tmp.toString());
			} else if (calendario.nameResId == R.string.cal_japn || calendario.nameResId == R.string.cal_kore ||
					calendario.nameResId == R.string.cal_chin) {
				// The caller's era prefix comes first, then any sign glyph, then the multiplier
				// form built by toDigits.
				return AppUtils.fromHtmlText(era + tmp + toDigits(num, calendario.digits));
			} else if (calendario.nameResId == R.string.cal_roma) {
				if (num > 3999) {
					return AppUtils.fromHtmlText(String.valueOf((char)1));	// Errore
				}
				// Greedy with subtractive pairs: for 1994, M leaves 994; D fits, and 1000 − 100 =
				// 900 ≤ 994 writes C M, leaving 94; then X C leaves 4 and I V leaves 0. j is i + i
				// % 2, so after D, L or V the subtracted unit is the next power of ten, C, X or I.
				// Above 3999 the error marker is returned.
				while (num > 0) {
					for (int i = 0; i < romanTable.length; i++) {
						if (romanTable[i][1] <= num) {
							int j = i + (i%2);
							if (i > 0 && j < romanTable.length && (romanTable[i-1][1]-romanTable[j][1]) <= num) {
								tmp.append((char)romanTable[j][0]);
								tmp.append((char)romanTable[i-1][0]);
								num = num - romanTable[i-1][1] + romanTable[j][1];
							} else {
								tmp.append((char)romanTable[i][0]);
								num -= romanTable[i][1];
							}
							// Setting i to −1 restarts the scan from the largest value after each
							// write.
							i = -1;
						}
					}
				}
				return AppUtils.fromHtmlText(tmp.toString());
			} else {
				// Positional systems get era prefix, sign glyph and one glyph per decimal digit.
				return AppUtils.fromHtmlText(era + tmp + encodeDigits(num, calendario.digits));
			}
		} catch (Exception e) {
			// Any runtime failure, such as a row value that is not a number, returns the error
			// marker instead of throwing.
			return AppUtils.fromHtmlText(String.valueOf((char)1));	// Errore
		}
	}

	/** Converte un numero composto di più digits nei corrispettivi.
	 * @param num Numero da convertire.
	 * @param digits Digits da utilizzare.
	 * @return daConvertita
	 */
	public final String toDigits(int num, String[][] digits) { 
		String toInsert = String.valueOf(num);
		// Tolgo eventuali 0 davanti
		while (toInsert.length() > 0 && toInsert.charAt(0) == '0') {
			// For num 0 the only character is stripped and the result is empty.
			toInsert = toInsert.substring(1);
		}
		char[] numC = toInsert.toCharArray();
		StringBuilder numero = new StringBuilder();
		// Walks digits from the right with k as the position: a non-zero digit gets its row glyph
		// plus, from the tens up, the glyph in row k + 9 (10, 100, 1000, …), so 2024 gives 2,
		// 1000, 0, 2, 10, 4. A zero adds the zero glyph only if the result does not already start
		// with it, so 2004 gets one zero glyph, not two.
		for(int i = numC.length - 1, k = 0; i >= 0; i--, k++) {
			if (numC[i] != 0x30) {
				numero = numero.insert(0, (digits[numC[i]-0x30][1]) + (k==0 ? "" : digits[k + 9][1]));
			} else {
				// Controllo se lo zero c'è già nel numero 
				if (!numero.toString().startsWith(digits[0][1])) {
					numero = numero.insert(0, digits[0][1]);
				}
			}
		}
		return numero.toString();
	}
	/** Converte da orientale a gregoriano. */
	public void updateGregorian(final boolean forced) {
		// Clears eraTouched first, so an era selection made while this runs is not handled as a
		// user choice.
		updating = true;
		eraTouched = false;
		CalendarSystem calendario = calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes);
		String cristiana = null;
		UnitValue era;
		
		// Chinese is handled even with an empty native field, because its year comes from the two
		// spinners.
		if (AppUtils.getTextViewTrimmed(editOrientale).length() != 0 || calendario.nameResId == R.string.cal_chin) {
			int orientale = 0;
			try { orientale = Integer.parseInt(AppUtils.getTextViewTrimmed(editOrientale)); } catch (Exception e) {}
			// Gestisco esplicitamente i calendari con ere
			if (calendario.nameResId == R.string.cal_nepl || calendario.nameResId == R.string.cal_japn 
					|| calendario.nameResId == R.string.cal_thai || calendario.nameResId == R.string.cal_laos 
					|| calendario.nameResId == R.string.cal_iran || calendario.nameResId == R.string.cal_khmr
					|| calendario.nameResId == R.string.cal_java || calendario.nameResId == R.string.cal_grek)
			{
				// The selected era unit does the conversion, so the same native year gives a
				// different Gregorian year for each era.
				era = (UnitValue) cboEra.getSelectedItem();
				cristiana = era.toDisplay(orientale);
			} else if (calendario.nameResId == R.string.cal_tibt || calendario.nameResId == R.string.cal_limb 
					|| calendario.nameResId == R.string.cal_tami) {
				era = (UnitValue) cboEra.getSelectedItem();
				// Inverse of the cycle arithmetic in updateOriental: full cycles of 60 plus the
				// selected unit's offset, counted from 1026.
				cristiana = String.valueOf((orientale-1) * 60 + era.offset + 1026);
			} else if (calendario.nameResId == R.string.cal_chin) {
				cristiana = "";
				int elementVal = cboElemento.getSelectedItemPosition();
				int animalVal = cboAnimale.getSelectedItemPosition();
				
				if (((elementVal % 2) == 1) && ((animalVal % 2) == 1)) {
					// Only same-parity pairs occur in the 60-year cycle, since 12 and 10 are both
					// even; mixed parity leaves the result empty. Animal 5 and element 1, the pair
					// updateOriental gives for 2024, yield 1863 + ((5 + 0 + 60) − 24) % 60 = 1904;
					// the ±60 keys move between cycles.
					cristiana = new StringBuilder().append(1863 + ((animalVal + 6 * (elementVal - 1) + 60) - (6 * (animalVal - 1)))%60).toString();
				} else if (((elementVal % 2) == 0) && ((animalVal % 2) == 0)) {
					cristiana = new StringBuilder().append(1863 + ((animalVal + 6 * (elementVal - 2) + 60) - (6 * (animalVal - 2)))%60).toString();
				}
			} else if (calendario.nameResId == R.string.cal_bith) {
				int anno = orientale + calendario.offset;
				cristiana = String.valueOf(anno - (anno<0 ? 0 : -1));
			} else if (calendario.nameResId != R.string.cal_fren && calendario.nameResId != R.string.cal_hait) {
				cristiana = calendario.toDisplay(orientale);
			}
		}

		if (cristiana == null) {
			cristiana = "";
		}
		
		if (cristiana.length() == 0 || cristiana.charAt(0) == 1) {
			editCristiana.setText("");
			clearConverted();
			// Gestisco esplicitamente i calendari francesi
			if (calendario.nameResId == R.string.cal_fren || calendario.nameResId == R.string.cal_hait) {
				if (AppUtils.getTextViewTrimmed(editOrientale).length() == 0) {
					editConvertita.setText("");
				} else {
					int orientale = 0;
					try { orientale = Integer.parseInt(AppUtils.getTextViewTrimmed(editOrientale)); } catch (Exception e) {}
					// From native year n the French field shows the two Gregorian years n + 1791
					// and n + 1792 in glyphs, so 8 gives 1799 Þ 1800; Haitian shows n + 1803 once.
					int ag1 = (calendario.nameResId == R.string.cal_fren) ? 1791 : 1803;
					int ag2 = (calendario.nameResId == R.string.cal_fren) ? 1792 : 1803;
					CharSequence d1 = formatNumber(Integer.parseInt(new StringBuilder().append(ag1 + orientale).toString()), calendari.get(calendario.nameResId), "");
					CharSequence d2 = formatNumber(Integer.parseInt(new StringBuilder().append(orientale + ag2).toString()), calendari.get(calendario.nameResId), "");
					editConvertita.setText(calendario.nameResId == R.string.cal_fren ? d1 + " Þ " + d2 : d1);
				}
			}
		} else {
			int orientale = 0;
			// Text that fails to parse leaves the native year at 0.
			try { orientale = Integer.parseInt(AppUtils.getTextViewTrimmed(editOrientale)); } catch (Exception e) {}
			editCristiana.setText(cristiana);
			
			// Only forced calls redraw the glyph field; keypad input and the Chinese spinners call
			// with false, so glyphs being composed are left alone.
			if (forced)
			{
				editConvertita.setText(formatNumber(orientale,
						calendari.get(((SortItem)cboNumerazioni.getSelectedItem()).votes),
						(cboEra.getVisibility()==View.VISIBLE && cboEra.getSelectedItem()!=null) ? ((UnitValue)cboEra.getSelectedItem()).unit + " " : ""));
			}
		}
		updating = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gestisco la pressione del tasto Indietro nella tabella numeri
		if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.scrollNumbers).getVisibility() == View.VISIBLE) {
			// While scrollNumbers is visible, back clicks btnCloseTabNumbers instead of leaving
			// the activity.
			findViewById(R.id.btnCloseTabNumbers).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
