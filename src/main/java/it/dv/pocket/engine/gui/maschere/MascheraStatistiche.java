/*
 * Computes and shows collection statistics for the items in AppState.app, filtered by the optional
 * searchCriteria. computeStatistics walks the filtered items once, building totals, per-label
 * missing-field counts, per-year counts and ranked item lists, and writes them into HTML views,
 * list adapters, a fixed-header table and two pie charts. onCreate wires the buttons, runs a first
 * computation, fills tabs (the area tab only when the DIMN field is not hidden) and shows the
 * totals tab. The sub-collection check changes searchCriteria and recomputes, while the table
 * buttons open MascheraTabelle with a numeric table type. Rankings are stored in topCoinsByType:
 * computeStatistics resets them, insertTopCoin fills them and buildTopCoinList reads them.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.actions.SearchFilterActivity;
import app.core.WireReader;
import app.grid.Marker;
import app.grid.SearchFilter;
import app.grid.SortItem;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ResultHandler;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.FieldRegistry;
import app.util.StatsListAdapter;

import adapter.TableAdapter2;

/**
 * Activity that is its own click listener, so onClick tells every wired button apart by view id.
 */
public class MascheraStatistiche extends BasicMenuActivity implements View.OnClickListener {

	/**
	 * Pixel size of the square icons in the ranked lists, set in onCreate to 80% of the table row
	 * height; buildTopCoinList scales covers to it.
	 */
	public int iconSize;

    /**
     * Whole-number pattern used by the pie chart labels, so a float value such as 12.0 is shown as
     * 12.
     */
    public static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("#0");

    /**
     * Null means no filter; the filter screen and the sub-collection check are the two ways it
     * gets set.
     */
    public SearchFilter searchCriteria = null;
    /**
     * Created at the end of onCreate and handed to SearchFilterActivity.launchSearch when the
     * filter button is pressed.
     */
    public ActivityResultLauncher<Intent> filterLauncher;

    /**
     * Its checked state sets searchCriteria's match mode and is forwarded as flgSubColl to the
     * tables screen.
     */
    public MyCheckButton subCollectionCheck;

    /**
     * Creazione dell'activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Receives the layout resource, so it has to run before any findViewById call below.
        setupActivity(savedInstanceState, R.string.help_statistics, R.layout.maschera_statistiche, true);

        // Example: a row height of 50 px gives an icon size of (int) 40.0 = 40 px.
        iconSize = (int) (getResources().getDimension(R.dimen.table_body_row_height) * 0.8f);

        findViewById(R.id.btnFiltro).setOnClickListener(this);

        subCollectionCheck = findViewById(R.id.chkSubColl);
        subCollectionCheck.setOnClickListener(this);

        final int totalsButtonId = R.id.btnStatTotals;
        final int valueButtonId = R.id.btnStatValue;
        final int yearButtonId = R.id.btnStatYear;
        final int notIdentifiedButtonId = R.id.btnStatNI;

        findViewById(totalsButtonId).setOnClickListener(this);
        findViewById(valueButtonId).setOnClickListener(this);
        findViewById(yearButtonId).setOnClickListener(this);
        findViewById(notIdentifiedButtonId).setOnClickListener(this);

        findViewById(R.id.stBtnTabNazioni).setOnClickListener(this);
        findViewById(R.id.stBtnTabMonete).setOnClickListener(this);
        findViewById(R.id.stBtnTabValore).setOnClickListener(this);
        findViewById(R.id.stBtnTabAnno).setOnClickListener(this);
        findViewById(R.id.stBtnTabNonIdent).setOnClickListener(this);

        // Runs before tabs is filled; computeStatistics only writes into views and does not read
        // tabs.
        computeStatistics();

        TextView statColl = (TextView) findViewById(R.id.stFC);
        statColl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        statColl = (TextView) findViewById(R.id.stAnomalie);
        statColl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        statColl = (TextView) findViewById(R.id.stDoppie);
        statColl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        statColl = (TextView) findViewById(R.id.stMedia);
        statColl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // These tab buttons start hidden; of the four, only the area button can be shown again,
        // below.
        findViewById(R.id.btnStatWeight).setVisibility( View.GONE );
        findViewById(R.id.btnStatArea).setVisibility( View.GONE );
        findViewById(R.id.btnStatShape).setVisibility( View.GONE );
        findViewById(R.id.btnStatTypos).setVisibility( View.GONE );

        // Each entry is {title string id, layout id, button id}; showTab and onClick match tabs by
        // the title.
        tabs.add(new int[] { R.string.totals, R.id.layStatTotale, totalsButtonId });

        // The area tab, its button and its listener exist only when DIMN is not among the standard
        // hidden fields.
        boolean hideArea = FieldRegistry.getStandardHiddenFields().contains( "DIMN" );

        if( !hideArea ) {
            findViewById(R.id.btnStatArea).setVisibility( View.VISIBLE );
            tabs.add(new int[] { R.string.area, R.id.layStatArea, R.id.btnStatArea });
            findViewById(R.id.btnStatArea).setOnClickListener(this);
        }

        tabs.add(new int[] { R.string.valuations, R.id.layStatValore, valueButtonId });
        tabs.add(new int[] { R.string.year, R.id.layStatAnno, yearButtonId });
        tabs.add(new int[] { R.string.notIdentified, R.id.layStatNonIdent, notIdentifiedButtonId });

        // Must follow the tabs.add calls, because showTab only toggles layouts and buttons listed
        // in tabs.
        showTab(R.string.totals);

        // Registered during onCreate; ResultHandler receives the search screen's result.
        filterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));

    }

    /**
     * Scans from the end, so with duplicate labels the last matching index wins; -1 means the
     * localized string is absent from the table.
     */
    public final int indexOfString(final int stringId, String[] table) {
        for (int n = table.length - 1; n >= 0; n--) {
            if ( table[n].equals(getString(stringId)) ) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Reads a counter, treating the -1 "label not found" index as a count of 0 instead of indexing
     * out of range.
     */
    public final int countAt(final int index, final int[] counts) {
        return ( index == -1 ? 0 : counts[index] );
    }

    /**
     * Ignores the -1 index, so a statistic whose label is missing from the palette is simply not
     * counted.
     */
    public final void incrementCount(final int index, final int[] counts) {
        if ( index != -1 ) {
            counts[index]++;
        }
    }

    /**
     * Fills the PieChart with one slice per item of table, labelled with the item name and sized
     * by its votes, and shows centerText in the middle.
     */
    public final void drawPieChart( final List<SortItem> table, final int chartId, final String centerText) {

        PieChart chart = findViewById(chartId);

        chart.getDescription().setText("");

        int n = 0;
        List<PieEntry> values = new ArrayList<>();

        for ( SortItem sortItem: table ) {
            // Items with zero or negative votes get no slice.
            if ( sortItem.votes > 0 ) {
                values.add(new PieEntry( sortItem.votes, sortItem.name ));
            }
            n++;

            // For the not-identified chart the last item is left out: with 3 items, index 1 raises
            // n to 2 = size - 1 and the loop stops before index 2. A single-item table is still
            // drawn, since n reaches 1 and size - 1 is 0.
            if ( chartId == R.id.chartNI && n == table.size() - 1 ) {
                break;
            }
        }

        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setSliceSpace(3f);

        dataSet.setSelectionShift(5f);
        dataSet.setValueTextSize( getResources().getDimension(R.dimen.small_textsize) );

        ArrayList<Integer> colors = new ArrayList<>();

        // Slice colours come from the library's VORDIPLOM template plus one extra blue.
        for( int color : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS ) {
            colors.add(color);
        }

        colors.add(Color.rgb(51, 181, 229));
        dataSet.setColors(colors);

        PieData dd = new PieData(dataSet);

        chart.setEntryLabelColor(Color.BLACK);
        dd.setValueTextColor(Color.BLACK);

        // Values are printed through INTEGER_FORMAT, so slice labels show whole counts.
        dd.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return INTEGER_FORMAT.format(value);
            }
        });

        chart.setData(dd);
        dataSet.setSliceSpace(0f);

        chart.setCenterText(centerText);

        chart.animateXY(1500, 1500);

        chart.getLegend().setEnabled(false);

        // The not-identified chart is always visible; the other chart is shown only when the
        // device is not in portrait.
        chart.setVisibility( chartId == R.id.chartNI || !AppUtils.isPortrait(this) ? View.VISIBLE : View.GONE );

    }

    /**
     * Handles three groups of clicks: the table buttons that open MascheraTabelle, the filter and
     * sub-collection controls, and finally the tab buttons.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.stBtnTabNazioni || v.getId() == R.id.stBtnTabMonete ||
                v.getId() == R.id.stBtnTabValore || v.getId() == R.id.stBtnTabAnno || v.getId() == R.id.stBtnTabNonIdent) {

            Bundle adExtras = new Bundle();

            boolean flgSubColl = subCollectionCheck.checked;

            adExtras.putBoolean( "flgSubColl", flgSubColl );

            // tipoTabella codes sent to MascheraTabelle: year 1, value 2, not identified 4, items
            // 5, countries (the else branch) 0.
            if ( v.getId() == R.id.stBtnTabAnno ) {
                adExtras.putInt( "tipoTabella", 1 );
            } else if ( v.getId() == R.id.stBtnTabValore ) {
                adExtras.putInt( "tipoTabella", 2 );
            } else if ( v.getId() == R.id.stBtnTabNonIdent ) {
                adExtras.putInt( "tipoTabella", 4 );
                adExtras.putInt( "nonIdentTabella", 0 );
            } else if ( v.getId() == R.id.stBtnTabMonete ) {
                adExtras.putInt( "tipoTabella", 5 );
                // Only the items table receives the current filter, and only when one exists.
                if( searchCriteria != null ) {
                    adExtras.putParcelable("criterioRicerca", searchCriteria );
                }
            }
            else {
                adExtras.putInt( "tipoTabella", 0 );
            }

            WireReader.startActivityWithZoom( MascheraTabelle.class, adExtras, this);

        } else if (v.getId() == R.id.btnFiltro ) {
            // The third argument is passed as false, along with the current criteria.
            SearchFilterActivity.launchSearch(this, filterLauncher, false, searchCriteria);
        } else if (v.getId() == R.id.chkSubColl ) {
            // With existing criteria, checked sets matchMode 1 and unchecked 0, and matchModeAny
            // is true only for mode 0. Without criteria a new filter with mode 1 is created,
            // whatever the check state.
            if( searchCriteria != null ) {
                searchCriteria.matchMode = subCollectionCheck.checked ? 1 : 0;
                searchCriteria.matchModeAny = searchCriteria.matchMode == 0;
            } else {
                searchCriteria = SearchFilter.withName(null, false, null, 1 );
            }
            // Every change of the check recomputes all statistics with the updated criteria.
            computeStatistics();
        } else {
            // Remaining clicks are tab buttons; their content description must equal the localized
            // title stored in a tabs entry, or nothing happens.
            final String checkedTab = v.getContentDescription().toString();
            for ( final int[] tab : tabs ) {
                if ( getString(tab[0]).equals(checkedTab) ) {
                    showTab( tab[0] );
                }
            }
        }

    }

    /**
     * Keys of topCoinsByType and the selector for how items are compared in insertTopCoin and
     * labelled in buildTopCoinList.
     */
    public enum StatisticType { TIPO_ARRIVO, TIPO_PESO, TIPO_AREA, TIPO_VALORE, TIPO_ANNO }

    /**
     * Filled in onCreate in display order; the area entry is present only when DIMN is not hidden.
     */
    public final List<int[]> tabs = new ArrayList<>();

    /**
     * Turns the ranked array for type into list rows: an icon, " label - value" as text, and the
     * item itself, plus one or two header rows built from the given string ids.
     */
    public final List<Marker> buildTopCoinList(StatisticType type, int title1str, int title2str) {

        Verse[] topCoins = (Verse[]) topCoinsByType.get(type);

        List<Marker> rv = new ArrayList<>();
        boolean isMmq = "1".equals(AppConfig.getSetting("UNITAMISURA"));

        // Empty ranking slots are null and produce no row.
        if ( topCoins != null ) for( Verse topCoin : topCoins ) {
            String title;
            if (topCoin != null) {
                // When no scaled cover is returned, a pixel drawable keeps the row's icon slot
                // filled.
                Bitmap bitmap = topCoin.project.scaledCover(null, iconSize, iconSize);
                title = " " + topCoin.label + " - ";

                switch (type) {
                    case TIPO_ARRIVO:
                        title += AppUtils.formatDate(topCoin.location);
                        break;
                    case TIPO_ANNO:
                        title += topCoin.chapterNumber;
                        break;
                    case TIPO_VALORE:
                        title += AppUtils.priceFormat.format( GridUtils.seatAmount(topCoin)) + ' ' + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO");
                        break;
                    case TIPO_PESO:
                        // A zero weight prints as "?".
                        title += (topCoin.weight == 0 ? "?" : AppUtils.priceFormat.format(topCoin.weight) ) + " " + getResources().getString(R.string.uom_weight);
                        break;
                    case TIPO_AREA:
                        // The unit label is cm² when UNITAMISURA is "1", otherwise mm².
                        title += AppUtils.priceFormat.format( AppUtils.convertUnitPercent( topCoin.diameter * topCoin.weight ) ) + " " + getResources().getString(isMmq ? R.string.uom_area_cm2 : R.string.uom_area_mm2);
                        break;
                }

                rv.add(new Marker( bitmap != null ? new BitmapDrawable(getResources(), bitmap) : AppUtils.getDrawableRes(R.drawable.pixel), title, topCoin));
            }
        }

        Verse t1;
        Verse t2;

        // The header row carries a placeholder Verse whose sequenceIndex depends on type; the
        // second header uses the negated value.
        switch( type ) {
            case TIPO_ARRIVO:
                t1 = new Verse(null);
                t1.sequenceIndex = -16;
                break;
            case TIPO_ANNO:
                t1 = new Verse(null);
                t1.sequenceIndex = 3;
                break;
            case TIPO_VALORE:
                t1 = new Verse(null);
                t1.sequenceIndex = -17;
                break;
            case TIPO_PESO:
                t1 = new Verse(null);
                t1.sequenceIndex = -7;
                break;
            case TIPO_AREA:
                t1 = new Verse(null);
                t1.sequenceIndex = -8;
                break;
            default:
                t1 = new Verse(null);
        }

        // The first header always goes at the top.
        rv.add(0, new Marker(null, getString(title1str), t1 ));

        if ( title2str > -1 ) {

            t2 = new Verse( null );
            t2.sequenceIndex = -t1.sequenceIndex;

            // With all 10 slots filled the list has 11 rows, and (11 + 1) / 2 = 6 puts the second
            // header after the first header and slots 0-4, so it introduces slots 5-9. A title2str
            // of -1 skips it, as for the arrival list.
            rv.add( (rv.size() + 1) / 2, new Marker(null, getString(title2str), t2));
        }

        return rv;
    }

    /**
     * Shows the layout and checks the button of the tab whose title equals title, hiding and
     * unchecking all others.
     */
    public final void showTab( int title ) {
        // These three table buttons appear only on their own tab; the countries and items buttons
        // are not toggled here.
        findViewById(R.id.stBtnTabValore).setVisibility( title == R.string.valuations ? View.VISIBLE : View.GONE );
        findViewById(R.id.stBtnTabAnno).setVisibility( title == R.string.year ? View.VISIBLE : View.GONE );
        findViewById(R.id.stBtnTabNonIdent).setVisibility( title == R.string.notIdentified ? View.VISIBLE : View.GONE );

        for ( final int[] tab : tabs ) {
            findViewById(tab[1]).setVisibility( title == tab[0] ? View.VISIBLE : View.GONE );
            ( (MyTabButton) findViewById( tab[2] )).setChecked( title == tab[0] );
        }
    }

    /**
     * Recomputes every statistic from scratch: resets rankings, walks the filtered items once,
     * then refreshes every view the statistics screen shows.
     */
    public final void computeStatistics() {

        // Palette names are the labels of the not-identified statistics; statCoins[n] counts items
        // missing the property named by statLabels[n].
        String[] statLabels = AppState.app.getPaletteNames(getBaseContext());
        int[] statCoins = new int[statLabels.length];

        for ( int n = statLabels.length - 1; n >= 0; n-- ) {
            statCoins[n] = 0;
        }

        // Each index is -1 when the localized label is not in the palette, and then that counter
        // is skipped.
        int tmpImpNumero = indexOfString(R.string.total, statLabels);
        int tmpImpPrezzo = indexOfString(R.string.price, statLabels);
        int tmpImpPeso = indexOfString(R.string.weight, statLabels);
        int tmpImpAnno = indexOfString(R.string.year, statLabels);
        int tmpImpValore = indexOfString(R.string.value, statLabels);
        int tmpImpRaff = indexOfString(R.string.picture, statLabels);
        int tmpImpDiam = indexOfString(R.string.diameter, statLabels);
        int tmpImpMaterial = indexOfString(R.string.material, statLabels);
        int tmpImpKM = indexOfString(R.string.km, statLabels);
        int tmpImpReference = indexOfString(R.string.period, statLabels);
        int tmpImpConserv = indexOfString(R.string.grading, statLabels);
        int tmpImpPosizione = indexOfString(R.string.position, statLabels);
        int tmpImpShape = indexOfString(R.string.shape, statLabels);
        int tmpImpBorder = indexOfString(R.string.border, statLabels);
        int tmpImpWm = indexOfString(R.string.watermark, statLabels);

        for ( StatisticType type : StatisticType.values() ) {
            // Arrival keeps 5 slots because it is only ranked one way; the other types keep 10,
            // slots 0-4 and 5-9 for the two opposite rankings.
            Verse[] topCoins = new Verse[ (type == StatisticType.TIPO_ARRIVO ? 5 : 10) ];
            for ( int n = topCoins.length - 1; n >= 0; n-- ) {
                topCoins[n] = null;
            }
            topCoinsByType.put( type, topCoins );
        }

        int monete = 0, doppie = 0, FC = 0, anomalie = 0, nazioni = 0;
        double valore = 0, acquisto = 0, areaTot = 0;

        int nMonete = 0, nDiam = 0, nMedia = 0;

        String country = null;

        List<SortItem> tableYears = new ArrayList<>();

        int tmp2;

        // With no criteria there is no filter and no id set; otherwise the filter also supplies
        // the ids matched from AppState.app.catalogSets.
        for ( Verse coin: GridUtils.filterSeats(AppState.app.countries, searchCriteria, searchCriteria == null ? null : searchCriteria.filterByIds(AppState.app.catalogSets)) ) {

            monete++;

            // Counts changes of sortKey between consecutive items, so it equals the number of
            // countries only when items of one country are adjacent; the first item always counts.
            if ( !coin.project.sortKey.equals(country) ) {
                country = coin.project.sortKey;
                nazioni++;
            }

            if ( coin.flagged ) {
                FC++;
            }

            valore += GridUtils.seatAmount(coin);
            acquisto += coin.purchasePrice;

            // An item counts as missing a price when its code is empty or its price is 0.
            if ( coin.code.equals("") || coin.price == 0 ) {
                incrementCount(tmpImpPrezzo, statCoins);
            }

            if ( coin.anomala ) {
                anomalie++;
            }

            // The duplicates total adds up issueIndex of every item rather than counting items.
            doppie += coin.issueIndex;

            if ( coin.weight <= 0 ) {
                incrementCount(tmpImpPeso, statCoins);
            }

            // Every item is offered to both rankings of each type, except arrival, which only uses
            // slots 0-4.
            for ( StatisticType type : StatisticType.values() ) {
                insertTopCoin( (Verse[]) topCoinsByType.get(type), coin, type, true );
                if ( type != StatisticType.TIPO_ARRIVO ) {
                    insertTopCoin( (Verse[]) topCoinsByType.get(type), coin, type, false );
                }
            }

            // Only items with both a positive diameter and a positive weight add to the area total
            // and to nDiam, the divisor of the average area.
            boolean idDiam = coin.diameter > 0 && coin.weight > 0;

            if ( idDiam ) {
                nDiam++;
                areaTot += AppUtils.getCoinArea( coin );
            }

            // Items without a year (chapterNumber 0) share one entry keyed by the empty string;
            // every other year has its own entry whose votes count its items.
            SortItem sortItem = GridUtils.findEntryIgnoreCase( tableYears, String.valueOf(coin.chapterNumber == 0 ? "" : coin.chapterNumber) );

            if ( sortItem == null ) {
                tableYears.add( new SortItem(coin.chapterNumber == 0 ? "" : String.valueOf(coin.chapterNumber), 1, 0.0, 0, 0, 0, 0.0, "" ));
            }
            else {
                sortItem.votes ++;
            }

            if ( coin.chapterNumber == 0 ) {
                incrementCount(tmpImpAnno, statCoins);
            }

            if ( coin.label.length() == 0 ) {
                incrementCount(tmpImpValore, statCoins);
            }

            if ( coin.parentId == null || coin.parentId == 0 ) {
                incrementCount(tmpImpRaff, statCoins);
            }

            if ( coin.diameter == 0 ) {
                incrementCount(tmpImpDiam, statCoins);
            }

            if ( coin.materials.size() == 0 ) {
                incrementCount(tmpImpMaterial, statCoins);
            }

            if ( coin.description.equals("") ) {
                incrementCount(tmpImpKM, statCoins);
            }

            if ( coin.descriptionId == 0 ) {
                incrementCount(tmpImpReference, statCoins);
            }

            if ( coin.gradeCode == 0 ) {
                incrementCount(tmpImpConserv, statCoins);
            }

            if ( coin.majorCode == 0 ) {
                incrementCount(tmpImpPosizione, statCoins);
            }

            if ( coin.isIncomplete() ) {
                incrementCount(tmpImpNumero, statCoins);
            }

            if ( coin.valuation == 0 ) {
                nMedia++;
            }

        }

        // The sort mode is a static flag on SortItem, so it is set only for this sort and put back
        // to 0 right after.
        SortItem.primarySortMode = 1;
        Collections.sort( tableYears );
        SortItem.primarySortMode = 0;

        final int nAnniComuni = 3;
        StringBuilder tmStr = new StringBuilder();
        tmp2 = tableYears.size();

        // The last three entries of the sorted year list become "name(votes)" lines; with fewer
        // than three entries the missing lines stay empty but still get a <br>.
        for( int n = 0; n < nAnniComuni; n++ ) {
            tmStr.append( tmp2 > n ? tableYears.get( tmp2 - n - 1 ).name + "(" + tableYears.get( tmp2 - n - 1).votes + ")" : "" );
            tmStr.append("<br>");
        }

        // the empty year entry is not counted as a year
        nMonete = tmp2 - (countAt(tmpImpAnno, statCoins) > 0 ? 1 : 0);

        List<SortItem> order_table = new ArrayList<>();
        // Text sort mode stays 1 until after the table adapter below is built, and is reset at the
        // end.
        SortItem.textSortMode = 1;

        String stText,sRisp;

        for( int i = 0; i < statLabels.length; i++ ) {
            // Each row holds a label, its count and its share of all items: 4 of 20 items gives 4
            // * 100 / 20 = 20.0; with no items the share is 0.
            order_table.add( new SortItem(statLabels[i], statCoins[i],monete == 0 ? 0.0 : (double)statCoins[i] * 100.0 / (double)monete, 0, 0,2 , 0.0, "") );
        }

        // Sorted and then reversed, so the order is the opposite of SortItem's natural order in
        // this mode.
        Collections.sort(order_table);
        Collections.reverse(order_table);

        ((TextView)findViewById(R.id.stBtnTabNazioni)).setText(String.valueOf(nazioni));
        ((TextView)findViewById(R.id.stBtnTabMonete)).setText(String.valueOf(monete));
        ((TextView)findViewById(R.id.stFC)).setText(String.valueOf(FC));
        ((TextView)findViewById(R.id.stAnomalie)).setText(String.valueOf(anomalie));
        ((TextView)findViewById(R.id.stDoppie)).setText(String.valueOf(doppie));

        ((TextView)findViewById(R.id.stMedia)).setText(
                getString(R.string.param_param_param,
                nazioni == 0 ? "0" : AppUtils.priceFormat.format((double) monete / nazioni), " ",
                getString(R.string.coinsOncountries )
        ));

        int i = countAt(tmpImpPrezzo, statCoins);

        // Abbreviations take the first three characters of the localized words, which therefore
        // need at least three characters.
        final String itemAbbr = getString(R.string.item).substring(0,3) + ".";
        sRisp =  getString(R.string.country).substring(0,3) + ".";

        stText = "<table><tr><td>"
                + getString(R.string.total)
                + "</td><td align='right'><b>" + AppUtils.priceFormat.format(valore) + "</b></td><td><b>"
                + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO")
                + "</b></td></tr><tr><td>"
                + getString(R.string.average)
                + "</td><td align='right'><b>" + AppUtils.priceFormat.format( monete > 0 ? valore / (double) monete : 0) + "</b></td><td><b>"
                + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO") + "/" + itemAbbr
                + "</b></td>";

        // The per-country column is added only when the country count is not 1; with 0 countries
        // it shows 0.
        if ( nazioni != 1 ) {
            stText += "<td align='right'><b>"
                    + AppUtils.priceFormat.format( nazioni > 0 ? valore / (double)nazioni : 0)
                    + "</b></td><td><b>"
                    + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO") + "/" + sRisp + "</b></td>";
        }

        stText += "</tr><tr><td>"
                + getString(R.string.total_purchased)
                + "</td><td align='right'><b>" + AppUtils.priceFormat.format(acquisto) + "</b></td><td><b>"
                + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO")
                + "</b></td></tr><tr><td>"
                + getString(R.string.average_purchased)
                + "</td><td align='right'><b>" + AppUtils.priceFormat.format( monete > 0 ? acquisto / (double) monete : 0) + "</b></td><td><b>"
                + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO") + "/" + itemAbbr
                + "</b></td>";

        if ( nazioni != 1 ) {
            stText += "<td align='right'><b>"
                    + AppUtils.priceFormat.format( nazioni > 0 ? acquisto / (double)nazioni : 0)
                    + "</b></td><td><b>"
                    + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO") + "/" + sRisp + "</b></td>";
        }

        // The not-identified value here is the missing-price count read above.
        stText = stText +"</tr><tr><td>"
                + getString(R.string.notIdentified)
                + "</td><td align='right'><b>"
                + i + "</b></td><td><b>"
                + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO") + "</b></td></tr><tr><td>"
                + getString(R.string.withoutEvaluation)
                + "</td><td align='right'><b>"
                + nMedia + "</b></td><td><b>"
                + AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO")
                + "</b></td></tr>";

        ((MyWebView)findViewById(R.id.layStatValoreStr)).setHtml(stText);

        stText = tmStr.toString();

        // The year table lists items without a year, the number of distinct years and the
        // common-year lines built earlier.
        i = countAt(tmpImpAnno, statCoins);
        stText =  "<table><tr><td>" + getString(R.string.notIdentified)
                + "</td><td align='right'><b>" + i + "</b></td></tr><tr><td>"
                + getString(R.string.yearsTotal)
                + "</td><td align='right'><b>" + nMonete + "</b></td></tr><tr><td>"
                + getString(R.string.commonYears)
                + "</td><td align='right'><b>" + stText + "</b></td></tr>";

        ((MyWebView)findViewById(R.id.layStatAnniStr)).setHtml(stText);

        // Items lacking area data are estimated as the larger of the missing-weight and
        // missing-diameter counts: 3 and 5 give 5.
        i = Math.max(countAt(tmpImpPeso, statCoins), countAt(tmpImpDiam, statCoins));
        boolean isMmq = "1".equals(AppConfig.getSetting("UNITAMISURA"));

        stText = "<table><tr><td>"
                + getString(R.string.totalArea)
                + "</td><td align='right'><b>" + AppUtils.priceFormat.format( AppUtils.convertUnitPercent(areaTot) ) + "</b></td><td><b>"
                + getString(isMmq ? R.string.uom_area_cm2 : R.string.uom_area_mm2)
                + "</b></td></tr><tr><td>"
                + getString(R.string.averageArea)
                + "</td><td align='right'><b>" + AppUtils.priceFormat.format( AppUtils.convertUnitPercent(nDiam > 0 ? areaTot / (double)nDiam : 0.0 ) ) + "</b></td><td><b>"
                + getString(isMmq ? R.string.uom_area_cm2 : R.string.uom_area_mm2)
                + "</b></td></tr><tr><td>"
                + getString(R.string.notIdentified)
                + "</td><td align='right'><b>"
                + i + "</b></td><td>&nbsp;</td></tr></table>";

        ((MyWebView)findViewById(R.id.layStatAreaStr)).setHtml(stText);

        ListView listView = findViewById(R.id.moneteUltime);

        // Arrival has no second ranking, so -1 suppresses the second header.
        List<Marker> listTopCoin = buildTopCoinList(StatisticType.TIPO_ARRIVO, R.string.lastCoins, -1);
        listView.setAdapter( new StatsListAdapter( this, listTopCoin ));

        listView = findViewById(R.id.monetePiuCostose);

        // Value, year and area lists each pass two titles, one for slots 0-4 and one for slots
        // 5-9.
        listTopCoin = buildTopCoinList(StatisticType.TIPO_VALORE, R.string.expensiveCoins, R.string.cheaperCoins);
        listView.setAdapter( new StatsListAdapter( this, listTopCoin ));

        listView = findViewById(R.id.monetePiuVecchie);
        listTopCoin = buildTopCoinList(StatisticType.TIPO_ANNO, R.string.oldCoins, R.string.recentCoins);
        listView.setAdapter( new StatsListAdapter( this, listTopCoin ));

        listView = findViewById(R.id.monetePiuGrandi);
        listTopCoin = buildTopCoinList(StatisticType.TIPO_AREA, R.string.biggerCoins, R.string.smallerCoins);
        listView.setAdapter( new StatsListAdapter( this, listTopCoin ));

        TableFixHeaders tabL = findViewById(R.id.stTabellaNI);

        tabL.setAdapter(new TableAdapter2(this, R.string.property, order_table, false, true, R.string.app_name));

        SortItem.textSortMode=0;
        // The not-identified chart's center text is the votes of the last table row, the same row
        // drawPieChart leaves out of the slices; with an empty table it is "0".
        sRisp = order_table.isEmpty() ? "0" : "" + order_table.get(order_table.size() - 1).votes;

        drawPieChart( order_table, R.id.chartNI, sRisp);

        // The year chart's center text is the number of year entries, including the empty-year
        // entry when one exists.
        sRisp = tableYears.isEmpty() ? "0" : "" + tableYears.size();

        drawPieChart( tableYears, R.id.chartYears, sRisp);

    }

    /**
     * Ranked items per statistic type; computeStatistics replaces every array before ranking, so
     * lists never carry items from a previous computation.
     */
    public final Map<StatisticType, Verse[]> topCoinsByType = new HashMap<>();

    /**
     * Places topCoin into one 5-slot half of topCoins: slots 0-4 when minimum is true, slots 5-9
     * otherwise. It stops at the first slot that is empty or that the new item should precede,
     * shifts the rest of that half right by one, dropping its last item, and leaves the array
     * unchanged if no slot qualifies.
     */
    public final void insertTopCoin(final Verse[] topCoins, Verse topCoin, StatisticType type, boolean minimum ) {

        // slots 0-4 hold one ranking, slots 5-9 the opposite one
        int startIndex = minimum ? 0 : 5;
        boolean insert;

        // Slots are filled from the front, so an empty slot ends the ranked part of the half and
        // always takes the item.
        for( int i = 0, n = startIndex + 0; i < 5; i++, n++ ) {

            insert = true;

            if ( topCoins[n] == null ) {

            } else {
                switch ( type ) {
                    case TIPO_ARRIVO:
                        // Larger rowId ranks first; on equal rowId the existing item keeps its
                        // place.
                        insert = topCoins[n].rowId - topCoin.rowId < 0;
                        break;
                    case TIPO_ANNO:
                        // Year: minimum ranks ascending years and never places an item with a year
                        // of 0 or below ahead of a dated one; the other half ranks descending
                        // years. A stored item with year 0 is always displaced. Example: [1900,
                        // 1950] plus 1920 with minimum gives [1900, 1920, 1950].
                        if (topCoins[n].chapterNumber != 0 && (minimum ?
                                topCoins[n].chapterNumber <= topCoin.chapterNumber || topCoin.chapterNumber <= 0 :
                                topCoins[n].chapterNumber >= topCoin.chapterNumber)) {
                            insert = false;
                        }
                        break;
                    case TIPO_VALORE:
                        double oldValore  =  GridUtils.seatAmount( topCoins[n]);
                        double newValore = GridUtils.seatAmount( topCoin);

                        // Value: a stored value of 0 is always displaced; minimum ranks the
                        // highest values first, the other half the lowest values above 0 first.
                        if ( oldValore != 0.0 && ( minimum ? oldValore >= newValore : ( oldValore <= newValore || newValore <= 0.0 ) ) ) {
                            insert = false;
                        }
                        break;
                    case TIPO_PESO:
                        // Weight: a stored weight of 0 is always displaced; minimum ranks heavier
                        // items first, the other half lighter items with weight above 0 first.
                        insert = topCoins[n].weight == 0 || (minimum ? topCoins[n].weight < topCoin.weight : topCoins[n].weight > topCoin.weight && topCoin.weight > 0);
                        break;
                    case TIPO_AREA:
                        double oldArea =  AppUtils.getCoinArea( topCoins[n]);
                        double newArea = AppUtils.getCoinArea( topCoin);

                        // Minimum true lists the largest areas first; otherwise the smallest
                        // positive areas come first, and an entry with area 0 is replaced.
                        insert = minimum ? oldArea < newArea : newArea > 0 && ( oldArea > newArea || oldArea == 0 );
                        break;
                }
            }

            if ( insert ) {
                // Moves the 4 - i items from slot n onward one place right; with i = 0 and n = 5,
                // slots 5-8 go to 6-9 and the old slot 9 is dropped, so the copy stays inside the
                // half.
                System.arraycopy(topCoins, n, topCoins, n + 1, 4 - i);
                topCoins[n] = topCoin;
                return;
            }
        }

    }

}
