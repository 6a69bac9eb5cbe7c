/*
 * Builds and shows a statistics chart over the collection's pages and saves it as a PNG. onCreate
 * makes this activity the listener of every spinner and check button. onStart fills the year
 * spinner from page locations. Each selection change, and most clicks, end in refreshChart.
 * refreshChart loads the chart settings, picks a record source from the graph type, sorts and
 * totals the records, builds one of seven chart kinds from them, and puts that chart into the
 * container. It shares filter, chart and settings with the other methods, and getColorForLabel
 * reads settings only after refreshChart has loaded them.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.scatter.ChevronDownShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.ChevronUpShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.CircleShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.CrossShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.SquareShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.TriangleShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.XShapeRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GraphTypeAdapter;
import app.util.GridUtils;
import app.util.FieldRegistry;
import app.util.TintedListAdapter;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;

import app.model.Book2;
import app.model.Category;
import app.model.Verse;

import app.grid.SearchFilter;
import app.grid.SortItem;

import chart.FlagRadarChart;
import chart.FlagXAxisRenderer;
import chart.HorizontalXAxisRenderer;

import app.actions.SearchFilterActivity;

import app.core.WireReader;

import app.tasks2.CallbackDispatcher;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * As an item-selected listener it redraws on any spinner change. As a click listener it routes
 * every button and check box through onClick. The value-selected callback is registered on each
 * new chart.
 */
public class MascheraGrafici extends BasicMenuActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener,OnChartValueSelectedListener{
	public MySpinner graphTypeSpinner;
	public MySpinner chartTypeSpinner;
	public MySpinner sortTypeSpinner;
	public MySpinner yearSpinner;	
	public MyCheckButton reverseSortButton;
	public MyCheckButton subCollectionButton;
	public MyCheckButton fullScreenButton;
	public MyCheckButton pitchZoomButton;
	public MyCheckButton legendButton;
	public MyCheckButton outOfDateButton;
	public MyCheckButton notIdentifiedButton;
	public MyCheckButton valuationsButton;
	public ViewGroup chartContainer;
	public ImageButton nextYearButton;
	public ImageButton previousYearButton;
	public ActivityResultLauncher<Intent> intentLauncher;
	/**
	 * The abbreviated month names become the labels of the twelve month records. The locale is
	 * read once, when the class loads.
	 */
	public static final SimpleDateFormat monthFormat=new SimpleDateFormat("MMM",AppUtils.getCurrentLocale());
	/**
	 * The pattern has no fraction digits, so formatted values are rounded to whole numbers, for
	 * example 3.6 prints as "4".
	 */
	public static final DecimalFormat integerFormat=new DecimalFormat("#0");
	/**
	 * Stays null until a chart is built, and is set back to null when there are no records. The
	 * save button does nothing while it is null.
	 */
	public Chart chart=null;
	/**
	 * Null means no search filter. refreshChart creates one when the sub-collection box is
	 * checked, so after that it stays non-null.
	 */
	public SearchFilter filter=null;
	/**
	 * Loaded from AppConfig at the start of each refreshChart. Index 0 adjusts the value text
	 * size, 1 to 5 are series colours, 6 is the chart background, 7 turns flags on when it is 1,
	 * and 8 turns animation on when it is 1.
	 */
	public int[] settings;

	/**
	 * Formats chart values as whole numbers and blanks out zeros, or shows them as "0" when
	 * showZero is true, so empty bars and points carry no clutter.
	 */
	public static class ZeroAwareValueFormatter extends ValueFormatter{
		public final boolean showZero;
		public ZeroAwareValueFormatter(boolean b){
			showZero=b;
		}
		@Override
		public String getFormattedValue(float value) {
			// For example, 0 gives "" when showZero is false and "0" when it is true, while 7.4
			// gives "7".
			return value==0 ? (showZero ? "0" : "") : integerFormat.format(value);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the layout and help text. It must run before any findViewById call below,
		// because those views come from this layout.
		setupActivity(savedInstanceState,R.string.help_graphics,R.layout.maschera_grafici,true); 
		subCollectionButton=findViewById(R.id.chkGraficoSubColl);
		subCollectionButton.setOnClickListener(this);
		subCollectionButton.setChecked(false);
		legendButton=findViewById(R.id.chkGraficoLegend);
		legendButton.setOnClickListener(this);	
		graphTypeSpinner=findViewById(R.id.cboGrafico);
		graphTypeSpinner.setOnItemSelectedListener(this);
		// The fixed graph names come first. Custom fields of rank 2 are appended after them, so
		// their positions land in the default branch of refreshChart, which searches by the
		// selected title.
		ArrayList<String> graphicsList=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.graphics_list)));
		Category[] customDefs=FieldRegistry.getCustomFieldDefs();
		for(Category d : customDefs)if(d.rank==2)graphicsList.add(d.title);
		graphTypeSpinner.setAdapter(new TintedListAdapter(this,R.layout.spinner_big_layout,graphicsList));
		chartTypeSpinner=findViewById(R.id.cboTipoGrafico);
		chartTypeSpinner.setOnItemSelectedListener(this);
		chartTypeSpinner.setAdapter(new GraphTypeAdapter(this));
		sortTypeSpinner=findViewById(R.id.cboTipoOrdinamento);
		sortTypeSpinner.setOnItemSelectedListener(this);
		sortTypeSpinner.setAdapter(new TintedListAdapter(this,R.layout.spinner_big_layout,getResources().getStringArray(R.array.sort_type_list)));
		reverseSortButton=findViewById(R.id.chkVersoOrdinamento);
		reverseSortButton.setOnClickListener(this);
		yearSpinner=findViewById(R.id.cboCurAnno);
		yearSpinner.setOnItemSelectedListener(this);
		previousYearButton=findViewById(R.id.btnPrevAnno);
		previousYearButton.setOnClickListener(this);
		nextYearButton=findViewById(R.id.btnNextAnno);
		nextYearButton.setOnClickListener(this);
		chartContainer=findViewById(R.id.cntGrafico);
		fullScreenButton=findViewById(R.id.chkGraficoFullScreen);
		fullScreenButton.setOnClickListener(this);
		pitchZoomButton=findViewById(R.id.chkPitchZoom);
		pitchZoomButton.setOnClickListener(this);
		findViewById(R.id.btnFiltro).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		outOfDateButton=findViewById(R.id.chkOD);
		outOfDateButton.setOnClickListener(this);
		notIdentifiedButton=findViewById(R.id.chkNI);
		notIdentifiedButton.setOnClickListener(this);
		valuationsButton=findViewById(R.id.chkPR);
		valuationsButton.setOnClickListener(this);
		findViewById(R.id.btnConfig).setOnClickListener(this);
		// The launcher is registered here because AndroidX requires result launchers to be
		// registered before the activity starts. The filter search and the config dialog both use
		// it.
		intentLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new CallbackDispatcher(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// A set keeps each four-character year prefix once, taken from every page location longer
		// than four characters.
		HashSet<String> yearList=new HashSet<>();
		for(Book2 b : AppState.app.countries)for(Verse s : b.pages)if(s.location.length()>4)yearList.add(s.location.substring(0,4));
		List<String> yearListSorted=new ArrayList<>();
		// The blank first entry stands for all years. At position 0, refreshChart uses the yearly
		// search instead of the twelve month records.
		yearListSorted.add("");
		yearListSorted.addAll(yearList);
		// Plain string order is also numeric order for four-digit years, and the blank entry sorts
		// first.
		Collections.sort(yearListSorted);
		yearSpinner.setAdapter(new TintedListAdapter(this,R.layout.spinner_big_layout,yearListSorted));
		yearSpinner.setSelection(0);
		// If the current year is among the entries, the spinner is set to it. Otherwise it stays
		// on the blank entry. Changing the selection reaches onItemSelected, which redraws.
		String searchText=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		for(int pos=(yearSpinner.getCount()-1); pos>=0; pos--)if(yearSpinner.getItemAtPosition(pos).equals(searchText))yearSpinner.setSelection(pos);
	}

	/**
	 * Adds one page to the month record it belongs to, if its location falls in graphYear. votes
	 * counts pages, year counts flagged pages, rating sums the seat amounts and rank counts
	 * incomplete pages. The chart code below reads these fields with those meanings. For example,
	 * the location "202403…" with year "2024" updates records.get(2), which is March. records must
	 * hold twelve items.
	 */
	public final void accumulateRecord(Verse page,String graphYear,List<SortItem> records){
		if(page.location.length()>=6&&page.location.startsWith(String.valueOf(graphYear))){
			// A counted page of the chosen year has a location that starts with four year
			// characters followed by a two-digit month from 01 to 12. Month 01 maps to index 0.
			final SortItem record=records.get(Integer.parseInt(page.location.substring(4,6))-1);
			record.votes++;
			if(page.flagged)record.year++;
			record.rating+=GridUtils.seatAmount(page);
			if(page.isIncomplete())record.rank++;
		}
	}
	
	/**
	 * Returns twelve records for the selected year, January first, in calendar order.
	 */
	public final List<SortItem> buildMonthRecords(){
		String graphYear=(String)yearSpinner.getSelectedItem();
		List<SortItem> output=new ArrayList<>();
		Calendar cal=Calendar.getInstance();
		// Setting day 1 first keeps the later month changes from rolling over. On 31 January, for
		// example, moving to February would otherwise land in March.
		cal.set(Calendar.DAY_OF_MONTH,1);
		for(int position=0; position<12; position++){
			cal.set(Calendar.MONTH,position);
			output.add(new SortItem(monthFormat.format(cal.getTime()),0,0,0,0,1,0,""));
		}
		// With a filter, only the pages that the filter lets through are counted. Without one,
		// every page is counted, or only the pages whose code matches the sub-collection pattern.
		// If that pattern is null, no page is counted.
		if(filter!=null){
			PocketApplication app=AppState.app;
			List<Verse> temp=GridUtils.filterSeats(app.countries,filter,filter.filterByIds(app.catalogSets));
			for(Verse s : temp)accumulateRecord(s,graphYear,output);
		}else{
			boolean subCollection=subCollectionButton.isChecked();
			Pattern p=AppConfig.getSubcollectionPattern();
			for(Book2 b : AppState.app.countries)
				for(Verse s : b.pages)
					if(!subCollection||(p!=null&&p.matcher(s.code).find()))accumulateRecord(s,graphYear,output);
		}
		return output;
	}
	
	/**
	 * The colour comes from getColorForLabel, so settings must already be loaded. When filled, the
	 * area under the line takes the line's own colour.
	 */
	public final LineDataSet createLineDataSet(List<Entry> entries,int labelResource,boolean enableFill){
		final LineDataSet output=new LineDataSet(entries,getString(labelResource));
		output.setColor(getColorForLabel(labelResource));
		if(enableFill){
			output.setDrawFilled(true);
			output.setFillColor(output.getColor());
		}
		return output;
	}

	/**
	 * A fill alpha of 130 out of 255 leaves the fill about half transparent, so overlapping radar
	 * areas stay visible.
	 */
	public final RadarDataSet createRadarDataSet(List<RadarEntry> entries,int labelResource,boolean enableFill){
		final RadarDataSet output=new RadarDataSet(entries,getString(labelResource));
		output.setColor(getColorForLabel(labelResource));
		if(enableFill){
			output.setDrawFilled(true);
			output.setFillColor(getColorForLabel(labelResource));
			output.setFillAlpha(130);
		}
		return output;
	}

	/**
	 * Maps the requested shape to its renderer, at a fixed size of 12. Shapes not listed get a
	 * null renderer.
	 */
	public final ScatterDataSet createScatterDataSet(List<Entry> entries,int labelResource,ScatterChart.ScatterShape shape){
		final ScatterDataSet output=new ScatterDataSet(entries,getString(labelResource));
		output.setColor(getColorForLabel(labelResource));
		IShapeRenderer renderer;
		switch(shape){
			case SQUARE: renderer=new SquareShapeRenderer(); break;
			case CIRCLE: renderer=new CircleShapeRenderer(); break;
			case TRIANGLE: renderer=new TriangleShapeRenderer(); break;
			case CROSS: renderer=new CrossShapeRenderer(); break;
			case X: renderer=new XShapeRenderer(); break;
			case CHEVRON_UP: renderer=new ChevronUpShapeRenderer(); break;
			case CHEVRON_DOWN: renderer=new ChevronDownShapeRenderer(); break;
			default: renderer=null; break;
		}
		output.setShapeRenderer(renderer);
		output.setScatterShapeSize(12);
		return output;
	}

	public final BubbleDataSet createBubbleDataSet(List<BubbleEntry> entries,int labelResource){
		final BubbleDataSet output=new BubbleDataSet(entries,getString(labelResource));
		output.setColor(getColorForLabel(labelResource));
		return output;
	}

	/**
	 * Picks a series colour from settings by label. Total, not identified and out of date each
	 * have their own slot, value and valuations share index 4, and any other label, such as
	 * average, uses index 5.
	 */
	public final int getColorForLabel(int labelResource){
		if(labelResource==R.string.total)return settings[1];
		if(labelResource==R.string.notIdentified)return settings[2];
		if(labelResource==R.string.out_of_date)return settings[3];
		if(labelResource==R.string.value||labelResource==R.string.valuations)return settings[4];
		return settings[5];
	}

	/**
	 * Redraws everything from the current control state, in this order: settings, filter mode,
	 * record source, sort, totals, chart build, axis and value formatting, and finally the
	 * container swap.
	 */
	public void refreshChart(){
		// Reloaded on every redraw, so changes made in the config dialog show up the next time
		// refreshChart runs.
		settings=AppConfig.getChartConfig();
		findViewById(R.id.layGraphTipo).setVisibility(fullScreenButton.isChecked() ? View.GONE : View.VISIBLE);
		boolean subCollection=subCollectionButton.isChecked();
		// A checked sub-collection box forces the filter into match mode 1 with match-any off, and
		// creates a filter if none exists. onClick switches the mode back when the box is cleared.
		if(subCollection){
			if(filter==null)
				filter=SearchFilter.withName(null,false,null,1);
			else{
				filter.matchMode=1;
				filter.matchModeAny=false;
			}
		}
		int typeOfGraphic=graphTypeSpinner.getSelectedItemPosition();
		int typeOfChart=chartTypeSpinner.getSelectedItemPosition();
		// The out-of-date, not-identified and valuation toggles only matter for chart kinds 0, 3,
		// 4, 5 and 6, which draw several series. Pie (2) and bar (1) hide them.
		outOfDateButton.setVisibility((typeOfChart==0||typeOfChart==3||typeOfChart==4||typeOfChart==5||typeOfChart==6) ? View.VISIBLE : View.GONE);
		notIdentifiedButton.setVisibility(outOfDateButton.getVisibility());
		valuationsButton.setVisibility(outOfDateButton.getVisibility());
		List<SortItem> records;
		// Graph positions 0 to 5 call fixed GridUtils searches with their own mode numbers. Each
		// passes the sub-collection setting, or "*" when the box is unchecked.
		switch(typeOfGraphic){
		case 0:
			records=GridUtils.searchSeats(subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",0,AppState.app.countries,filter);
			break;
		case 1:
			records=GridUtils.searchSeats(subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",2,AppState.app.countries,filter);
			break;
		case 2:
			records=GridUtils.searchSeats(subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",3,AppState.app.countries,filter);
			break;
		case 3:
			final int yearIndex=yearSpinner.getSelectedItemPosition();
			// Year position 0, the blank entry, means all years and uses the search with mode 4.
			// Any real year builds the twelve month records instead.
			records=yearIndex>0 ? buildMonthRecords() : GridUtils.searchSeats(subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",4,AppState.app.countries,filter);
			// The previous-year button is enabled only when a real year is selected, and the
			// next-year button only when there is a later entry.
			AppUtils.setImageButtonEnabled(previousYearButton,yearIndex>0);
			AppUtils.setImageButtonEnabled(nextYearButton,yearIndex<(yearSpinner.getCount()-1));
			break;
		case 4:
			records=GridUtils.findResults(5,subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",AppState.app.countries,filter);
			break;
		case 5:
			records=GridUtils.findResults(6,subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",AppState.app.countries,filter);
			break;
		default:
			records=GridUtils.searchByType((String)graphTypeSpinner.getSelectedItem(),subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*",AppState.app.countries,filter);
		}
		
		// With no records the chart is dropped and hidden, and the summary shows a total and an
		// average of 0.
		if(records.isEmpty()){
			chart=null;
			chartContainer.setVisibility(View.GONE);
			((TextView)findViewById(R.id.txtGraphTotal)).setText(getString(R.string.four_params_space,getString(R.string.total),"0",getString(R.string.average),"0"));
			return;
		}
		chartContainer.setVisibility(View.VISIBLE);
		int orderMode;
		boolean inverseOrder=false;
		// Only the year view, graph 3, swaps the sort controls for year navigation. It always uses
		// order mode 0 and never reverses.
		if(typeOfGraphic!=3){
			reverseSortButton.setVisibility(View.VISIBLE);
			previousYearButton.setVisibility(View.GONE);
			yearSpinner.setVisibility(View.GONE);
			nextYearButton.setVisibility(View.GONE);
			sortTypeSpinner.setVisibility(View.VISIBLE);
			orderMode=sortTypeSpinner.getSelectedItemPosition();
			inverseOrder=reverseSortButton.isChecked();
		}else{
			reverseSortButton.setVisibility(View.GONE);
			previousYearButton.setVisibility(View.VISIBLE);
			yearSpinner.setVisibility(View.VISIBLE);
			nextYearButton.setVisibility(View.VISIBLE);
			sortTypeSpinner.setVisibility(View.GONE);
			orderMode=0;
		}
		// Sorting is skipped for a chosen year so the months stay January to December. The
		// comparator reads static sort modes on SortItem, so they are saved, overwritten with
		// orderMode for the sort, and then restored, which keeps the sort order of other screens
		// unchanged.
		if(typeOfGraphic!=3||yearSpinner.getSelectedItemPosition()==0){
			// Sort with the chosen mode, then restore the global sort modes
			int primaryOrder=SortItem.primarySortMode;
			int secondaryOrder=SortItem.secondarySortMode;
			int numericOrder=SortItem.numericSortMode;
			int[] customOrders=new int[FieldRegistry.customFieldCount];
			System.arraycopy(SortItem.customSortModes,0,customOrders,0,FieldRegistry.customFieldCount);
			SortItem.primarySortMode=orderMode;
			SortItem.secondarySortMode=orderMode;
			SortItem.numericSortMode=orderMode;		
			Arrays.fill(SortItem.customSortModes,orderMode);		
			Collections.sort(records);
			if(inverseOrder)Collections.reverse(records);
			SortItem.primarySortMode=primaryOrder;
			SortItem.secondarySortMode=secondaryOrder;
			SortItem.numericSortMode=numericOrder;	
			System.arraycopy(customOrders,0,SortItem.customSortModes,0,FieldRegistry.customFieldCount);
		}
		
		// maxAx keeps the highest vote count, which the combined chart later uses to lift its
		// bubble and scatter rows above the bars.
		int total=0;
		int recordsSize=records.size();
		int maxAx=0;
		for(SortItem item : records){
			if(item.votes>maxAx)maxAx=item.votes;
			// Unnamed or empty items are not counted for the average
			if(item.name.equals("") || (item.votes==0 && typeOfGraphic!=3)){
				recordsSize--;
				if(item.name.equals(""))item.name=getString(R.string.notIdent2);
			}
			try{
				// Formatting and then parsing with the price format rounds rating to the precision
				// that is shown. A null result or a parse error sets it to 0.
				Number number=AppUtils.priceFormat.parse(AppUtils.priceFormat.format(item.rating));
				if (number==null)
					throw new Exception();
				item.rating=number.doubleValue();
			}catch(Exception e){item.rating=0;}
			total+=item.votes;
		}
		((TextView)findViewById(R.id.txtGraphTotal)).setText(getString(R.string.four_params_space,getString(R.string.total),String.valueOf(total),getString(R.string.average),AppUtils.priceFormat.format(recordsSize==0 ? 0 :((double)total/(double)recordsSize))));
		final ChartData dataSet;
		// Flags are drawn only for the first graph type, and only when settings[7] is 1.
		final boolean displayFlags=(graphTypeSpinner.getSelectedItemPosition()==0 && settings[7]==1);
		// Chart kinds by position: 0 is combined, 1 is stacked bar, 2 is pie, 3 is line, 4 is
		// scatter, 5 is bubble, and every other position is radar.
		switch(typeOfChart){
			case 2: {
				ArrayList<PieEntry> entries=new ArrayList<>();
				// Items with no votes are left out, so the pie has no empty slices.
				for(SortItem item : records)
					if(item.votes>0)
						if(displayFlags){
							float val=item.votes;
							String label=item.name;
							Resources r=getResources();
							Bitmap b=AppUtils.getFlagBitmap(label);
							int sx=(int)getResources().getDimension(R.dimen.table_header_row_height);
							int sy=(int)getResources().getDimension(R.dimen.table_header_row_height);
							// The flag is scaled to a square of the table header row height. A
							// missing flag leaves the drawable without a bitmap.
							if(b!=null)b=Bitmap.createScaledBitmap(b,sx,sy,true);
							BitmapDrawable drawable=new BitmapDrawable(r,b);
							entries.add(new PieEntry(val,drawable,label));
						}else
							entries.add(new PieEntry(item.votes,item.name));
				final PieDataSet pieDataSet=new PieDataSet(entries,"");
				pieDataSet.setSliceSpace(0);
				// Several palettes are joined into one long colour list, so many slices can have
				// distinct colours before the list cycles.
				ArrayList<Integer> colors=new ArrayList<>();
				for(int c : ColorTemplate.VORDIPLOM_COLORS)colors.add(c);
				for(int c : ColorTemplate.JOYFUL_COLORS)colors.add(c);
				for(int c : ColorTemplate.COLORFUL_COLORS)colors.add(c);
				for(int c : ColorTemplate.LIBERTY_COLORS)colors.add(c);
				for(int c : ColorTemplate.PASTEL_COLORS)colors.add(c);
				for(int c : ColorTemplate.MATERIAL_COLORS)colors.add(c);
				colors.add(Color.rgb(51,181,229));
				pieDataSet.setColors(colors);
				// Names and values sit outside the slices, each joined to its slice by a short
				// leader line.
				pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
				pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
				pieDataSet.setValueLinePart1Length(.5f);
				pieDataSet.setValueLinePart2Length(0);
				pieDataSet.setValueLineColor(Color.LTGRAY);
				dataSet=new PieData(pieDataSet);
				dataSet.setValueTextColor(Color.BLACK);				
				chart=new PieChart(this);
				((PieChart)chart).setEntryLabelColor(Color.BLACK);
				break;
			}
			case 1:{
				// The bar label follows orderMode: 2 gives value, other modes except -1, 0, 1 and
				// 3 give not identified, and everything else gives out of date.
				final int descResource;
				if(orderMode!=-1&&orderMode!=0&&orderMode!=1){
					if(orderMode==2)
						descResource=R.string.value;
					else if(orderMode!=3)
						descResource=R.string.notIdentified;
					else
						descResource=R.string.out_of_date;
				}else
					descResource=R.string.out_of_date;
				ArrayList<BarEntry> entries=new ArrayList<>();
				boolean isReverse=!AppUtils.isLeftToRight() && AppUtils.isPortrait(this);
				int pos=0;
				for(SortItem item : records){
					float[] data;
					// Each bar is either the single rounded rating, or a stack of two segments
					// that add up to votes. For example, 10 votes with 3 flagged gives {3, 7}.
					if(orderMode==2)
						data=new float[]{(float)item.rating};
					else if(orderMode!=-1&&orderMode!=0&&orderMode!=1&&orderMode!=3)
						data=new float[]{item.rank,item.votes-item.rank};
					else
						data=new float[]{item.year,item.votes-item.year};
					// In right-to-left portrait layouts the values are negated, so the horizontal
					// bars extend toward the other side.
					if(isReverse){
						// Right-to-left portrait: bars grow the other way
						for(int i=0; i<data.length; i++)data[i]=-data[i];
					}
					// The x position is the item's index, and its name is kept in the entry's data
					// so the axis formatter can show it.
					final BarEntry val=new BarEntry(pos++,data);
					val.setData(item.name);
					entries.add(val);
				}
				final BarDataSet barDataSet;
				// Portrait mode uses horizontal bars, with an axis renderer that can draw flags.
				// Landscape uses vertical bars.
				if(AppUtils.isPortrait(this)){
					chart=new HorizontalBarChart(this);	
					((HorizontalBarChart)chart).setXAxisRenderer(new HorizontalXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis(),((HorizontalBarChart)chart).getTransformer(YAxis.AxisDependency.LEFT),displayFlags));
				}
				else{
					chart=new BarChart(this);
					((BarChart)chart).setXAxisRenderer(new FlagXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis(),((BarChart)chart).getTransformer(YAxis.AxisDependency.LEFT),displayFlags));
				}
				// The data-set label is set only for the single-value rating bar. Stacked bars
				// name their two parts through the stack labels.
				barDataSet=new BarDataSet(entries,orderMode==2 ? getString(descResource) : "");
				barDataSet.setColors(orderMode==2 ? new int[]{getColorForLabel(R.string.value)} : new int[]{getColorForLabel(R.string.out_of_date),getColorForLabel(R.string.total)});
				barDataSet.setStackLabels(orderMode==2 ? new String[]{getString(descResource)} : new String[]{getString(descResource),getString(R.string.total)});
				ArrayList<IBarDataSet> dataSets=new ArrayList<>();
				dataSets.add(barDataSet);
				barDataSet.setBarBorderWidth(1f);
				dataSet=new BarData(dataSets);
				break;
			}
			case 5:{
				// Each series sits on a fixed row (80, 60, 40 and 20), and the value drives only
				// the bubble size. So the y values mean nothing and their axis labels are hidden
				// below.
				ArrayList<BubbleEntry> entries1=new ArrayList<>();
				ArrayList<BubbleEntry> entries2=new ArrayList<>();
				ArrayList<BubbleEntry> entries3=new ArrayList<>();
				ArrayList<BubbleEntry> entries4=new ArrayList<>();
				int pos=0;
				for(SortItem item : records){
					entries1.add(new BubbleEntry(pos,80,item.votes,item.name));
					entries2.add(new BubbleEntry(pos,60,item.year,item.name));
					entries3.add(new BubbleEntry(pos,40,(float)item.rating,item.name));
					entries4.add(new BubbleEntry(pos,20,item.rank,item.name));
					pos++;
				}
				BubbleDataSet bubbleDataSet;
				ArrayList<IBubbleDataSet> dataSets=new ArrayList<>();
				bubbleDataSet=createBubbleDataSet(entries1,R.string.total);
					dataSets.add(bubbleDataSet);
				// A checked toggle hides its series. The total series is always drawn.
				if(!outOfDateButton.isChecked()){
					bubbleDataSet=createBubbleDataSet(entries2,R.string.out_of_date);
					dataSets.add(bubbleDataSet);
				}
				if(!valuationsButton.isChecked()){
					bubbleDataSet=createBubbleDataSet(entries3,R.string.valuations);				
					dataSets.add(bubbleDataSet);
				}
				if(!notIdentifiedButton.isChecked()){
					bubbleDataSet=createBubbleDataSet(entries4,R.string.notIdentified);				
					dataSets.add(bubbleDataSet);
				}				
				dataSet=new BubbleData(dataSets);
				chart=new BubbleChart(this);
				((BubbleChart)chart).getAxisLeft().setDrawLabels(false);
				((BubbleChart)chart).getAxisRight().setDrawLabels(false);
				((BubbleChart)chart).setXAxisRenderer(new FlagXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis(),((BubbleChart)chart).getTransformer(YAxis.AxisDependency.LEFT),displayFlags));
				break;
			}
			case 3:{
				ArrayList<Entry> entries1=new ArrayList<>();
				ArrayList<Entry> entries2=new ArrayList<>();
				ArrayList<Entry> entries3=new ArrayList<>();
				ArrayList<Entry> entries4=new ArrayList<>();
				int pos=0;
				for(SortItem item : records){
					entries1.add(new Entry(pos,item.votes,item.name));
					entries2.add(new Entry(pos,item.year,item.name));
					entries3.add(new Entry(pos,(float)item.rating,item.name));
					entries4.add(new Entry(pos,item.rank,item.name));
					pos++;
				}
				LineDataSet lineDataSet;
				ArrayList<ILineDataSet> dataSets=new ArrayList<>();
				lineDataSet=createLineDataSet(entries1,R.string.total,true);
					dataSets.add(lineDataSet);
				if(!outOfDateButton.isChecked()){
					lineDataSet=createLineDataSet(entries2,R.string.out_of_date,true);				
					dataSets.add(lineDataSet);
				}
				if(!valuationsButton.isChecked()){
					lineDataSet=createLineDataSet(entries3,R.string.valuations,false);
					dataSets.add(lineDataSet);
				}
				if(!notIdentifiedButton.isChecked()){
					lineDataSet=createLineDataSet(entries4,R.string.notIdentified,false);
					// The dashes are 10 units on, 5 off, which sets the not-identified line apart
					// from the others.
					lineDataSet.enableDashedLine(10,5,0);
					dataSets.add(lineDataSet);
				}				
				dataSet=new LineData(dataSets);
				chart=new LineChart(this);			
				((LineChart)chart).setXAxisRenderer(new FlagXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis(),((LineChart)chart).getTransformer(YAxis.AxisDependency.LEFT),displayFlags));
				break;
			}
			case 4:{
				ArrayList<Entry> entries1=new ArrayList<>();
				ArrayList<Entry> entries2=new ArrayList<>();		
				ArrayList<Entry> entries3=new ArrayList<>();
				ArrayList<Entry> entries4=new ArrayList<>();
				int pos=0;
				for(SortItem item : records){
					entries1.add(new Entry(pos,item.votes,item.name));
					entries2.add(new Entry(pos,item.year,item.name));
					entries3.add(new Entry(pos,(float)item.rating,item.name));
					entries4.add(new Entry(pos,item.rank,item.name));
					pos++;
				}
				ScatterDataSet scatterDataSet;
				ArrayList<IScatterDataSet> dataSets=new ArrayList<>();
				scatterDataSet=createScatterDataSet(entries1,R.string.total,ScatterChart.ScatterShape.CIRCLE);
					dataSets.add(scatterDataSet);
				if(!outOfDateButton.isChecked()){
					scatterDataSet=createScatterDataSet(entries2,R.string.out_of_date,ScatterChart.ScatterShape.SQUARE);				
					dataSets.add(scatterDataSet);
				}
				if(!valuationsButton.isChecked()){
					scatterDataSet=createScatterDataSet(entries3,R.string.valuations,ScatterChart.ScatterShape.TRIANGLE);
					dataSets.add(scatterDataSet);
				}
				if(!notIdentifiedButton.isChecked()){
					scatterDataSet=createScatterDataSet(entries4,R.string.notIdentified,ScatterChart.ScatterShape.X);
					dataSets.add(scatterDataSet);
				}				
				dataSet=new ScatterData(dataSets);
				chart=new ScatterChart(this);			
				((ScatterChart)chart).setXAxisRenderer(new FlagXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis(),((ScatterChart)chart).getTransformer(YAxis.AxisDependency.LEFT),displayFlags));
				break;
			}
			default:{
				ArrayList<RadarEntry> entries1=new ArrayList<>();
				ArrayList<RadarEntry> entries2=new ArrayList<>();
				ArrayList<RadarEntry> entries3=new ArrayList<>();
				ArrayList<RadarEntry> entries4=new ArrayList<>();
				// Radar entries carry no x value, so each item takes the spoke that matches its
				// position in the list.
				for(SortItem item : records){
					entries1.add(new RadarEntry(item.votes,item.name));
					entries2.add(new RadarEntry(item.year,item.name));
					entries3.add(new RadarEntry((float)item.rating,item.name));
					entries4.add(new RadarEntry(item.rank,item.name));
				}
				ArrayList<IRadarDataSet> dataSets=new ArrayList<>();
				dataSets.add(createRadarDataSet(entries1,R.string.total,true));
				if(!outOfDateButton.isChecked())
					dataSets.add(createRadarDataSet(entries2,R.string.out_of_date,false));
				if(!valuationsButton.isChecked())
					dataSets.add(createRadarDataSet(entries3,R.string.valuations,false));
				if(!notIdentifiedButton.isChecked())
					dataSets.add(createRadarDataSet(entries4,R.string.notIdentified,false));
				dataSet=new RadarData(dataSets);
				dataSet.setValueTextColor(Color.BLACK);
				// Flags are drawn on the spokes only when displayFlags is true.
				chart=new FlagRadarChart(this);
				((FlagRadarChart)chart).setShowFlags(displayFlags);
				break;
			}
			case 0:{
				ArrayList<BarEntry> entries1=new ArrayList<>();
				ArrayList<Entry> entries2=new ArrayList<>();
				ArrayList<BubbleEntry> entries3=new ArrayList<>();
				ArrayList<Entry> entries4=new ArrayList<>();
				ArrayList<CandleEntry> entries5=new ArrayList<>();
				int pos=0;
				for(SortItem item : records){
					entries1.add(new BarEntry(pos,item.votes,item.name));
					// A line at the same height on every x draws the average computed above across
					// the chart.
					entries2.add(new Entry(pos,recordsSize==0 ? 0 : (float)total/recordsSize,item.name));
					// Bubbles float at 1.16 times the largest vote count, above every bar, and
					// their size is the rating.
					entries3.add(new BubbleEntry(pos,1.16f*maxAx,(float)item.rating,item.name));
					// Scatter values are shifted above the bars; the formatter below removes the shift
					entries4.add(new Entry(pos,item.rank+1.32f*maxAx,item.name));
					// The candle runs from year down to 0, with open at year and close at 0.
					// Because it closes lower, it is a decreasing candle, which is why only the
					// decreasing colour is set below.
					entries5.add(new CandleEntry(pos,item.year,0,item.year,0,item.name));
					pos++;
				}
				chart=new CombinedChart(this);
				((CombinedChart)chart).setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR,CombinedChart.DrawOrder.CANDLE,CombinedChart.DrawOrder.BUBBLE,CombinedChart.DrawOrder.LINE,CombinedChart.DrawOrder.SCATTER});
				((CombinedChart)chart).setXAxisRenderer(new FlagXAxisRenderer(chart.getViewPortHandler(),chart.getXAxis(),((CombinedChart)chart).getTransformer(YAxis.AxisDependency.LEFT),displayFlags));
				CombinedData data=new CombinedData();
				BarData barData=new BarData();
				BarDataSet barDataSet=new BarDataSet(entries1,getString(R.string.total));
				barDataSet.setColor(getColorForLabel(R.string.total));
				barData.addDataSet(barDataSet);
				barDataSet.setValueFormatter(new ZeroAwareValueFormatter(false));
				LineData lineData=new LineData();
				LineDataSet lineDataSet=createLineDataSet(entries2,R.string.average,false);
				lineDataSet.setDrawValues(false);
				lineDataSet.setDrawCircles(false);
				lineData.addDataSet(lineDataSet);
				BubbleData bubbleData=new BubbleData();
				bubbleData.addDataSet(createBubbleDataSet(entries3,R.string.valuations));
				ScatterData scatterData=new ScatterData();
				scatterData.addDataSet(createScatterDataSet(entries4,R.string.notIdentified,ScatterChart.ScatterShape.CIRCLE));
				// For example, with maxAx 10 a rank of 2 is plotted at 15.2, and this formatter
				// subtracts 13.2 to print "2" again.
				float dif=1.32f*maxAx;
				scatterData.setValueFormatter(new ValueFormatter(){
					@Override
					public String getFormattedValue(float value){
						return integerFormat.format(value-dif);
					}
				});
				CandleData candleData=new CandleData();
				CandleDataSet candleDataSet=new CandleDataSet(entries5,getString(R.string.out_of_date));
				candleDataSet.setDecreasingColor(getColorForLabel(R.string.out_of_date));
				candleDataSet.setValueFormatter(new ZeroAwareValueFormatter(false));
				candleData.addDataSet(candleDataSet);
				// Bars and the average line always appear. Bubbles, scatter and candles follow the
				// same hide toggles as the other chart kinds.
				data.setData(barData);
				data.setData(lineData);
				if(!valuationsButton.isChecked()){
					data.setData(bubbleData);
				}
				if(!notIdentifiedButton.isChecked()){
					data.setData(scatterData);
				}
				if(!outOfDateButton.isChecked()){
					data.setData(candleData);
				}
				dataSet=data;
			}
		}
		// Value text size is the small text dimension plus settings[0], minus 20. For example, 36
		// plus 4 gives a size of 20.
		float fontDif=(getResources().getDimension(R.dimen.small_textsize)+(float)settings[0])-20F;
		Iterator<IDataSet> it=dataSet.getDataSets().iterator();
		while(it.hasNext()){
			IDataSet obj=it.next();
			obj.setValueTextSize(fontDif);
		}
		if(chart!=null){
			chart.setOnChartValueSelectedListener(this);
			// Pinch zoom applies only to bar and line style charts, so its button is hidden for
			// pie and radar.
			if(chart instanceof BarLineChartBase)((BarLineChartBase)chart).setPinchZoom(pitchZoomButton.isChecked());
			pitchZoomButton.setVisibility(chart instanceof BarLineChartBase ? View.VISIBLE : View.GONE);
			chart.setBackgroundColor(settings[6]);
			// The pie chart has no x axis, so it skips the axis setup.
			if(typeOfChart!=2){
				XAxis xAxis=chart.getXAxis();
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				xAxis.setGranularity(1f); 
				// Labels are rotated unless flags are drawn. Radar (6) uses -45 degrees and every
				// other kind uses -90.
				if(!displayFlags)xAxis.setLabelRotationAngle(typeOfChart==6 ? -45 : -90);
				xAxis.setLabelCount(25);
				final ChartData ds1=dataSet;
				// Turns an x position into the name stored in the first data set's entry at that
				// index. A position with no entry, or an entry without data, throws and gives an
				// empty label.
				ValueFormatter formatter=new ValueFormatter(){
					private ChartData chartData=ds1;
					@Override
					public String getFormattedValue(float value){
						try{return chartData.getDataSetByIndex(0).getEntryForIndex((int)value).getData().toString();}
						catch(Exception e){return "";}
					}
				};
				xAxis.setValueFormatter(formatter);	
				// Half a unit of padding on each side keeps the first and last points off the
				// edges. For example, 5 records span -0.5 to 4.5.
				if(typeOfChart==0 || typeOfChart==3 || typeOfChart==4 || typeOfChart==5){
					xAxis.setAxisMinimum(-.5f);
					xAxis.setAxisMaximum(records.size()-.5f);
				}
				// Horizontal bars draw the x axis along the side, so its position is flipped for
				// right-to-left layouts.
				if(chart instanceof HorizontalBarChart)xAxis.setPosition(AppUtils.isLeftToRight() ? XAxis.XAxisPosition.BOTTOM : XAxis.XAxisPosition.TOP);
			}
			// Pie, line, scatter, bubble and radar get the zero-aware formatter on all their
			// values, and only bubbles print zeros as "0". Bars and the combined chart keep the
			// formatters they already set.
			if(typeOfChart>1)dataSet.setValueFormatter(new ZeroAwareValueFormatter(typeOfChart==5));		
			chart.setData(dataSet);
			chart.setDescription(null);
			chart.getLegend().setEnabled(legendButton.isChecked());
			// When settings[8] is 1, the chart animates along both axes for 1500 ms each.
			if(settings[8]==1)chart.animateXY(1500,1500);
			chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			chart.setExtraBottomOffset(10);
			// The old chart is removed first, so the container only ever holds the newest chart.
			chartContainer.removeAllViews();
			chartContainer.addView(chart);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent){refreshChart();}

	@Override
	public void onItemSelected(AdapterView<?> parent,View view,int position,long id){refreshChart();}

	@Override
	public void onClick(View view){
		// The sub-collection box switches the filter between match mode 1 and mode 0. Mode 0 also
		// turns match-any on. The chart is then redrawn at the end.
		if(view.getId()==R.id.chkGraficoSubColl){
			if(filter!=null){
				filter.matchMode=subCollectionButton.isChecked() ? 1 : 0;
				filter.matchModeAny=filter.matchMode==0;
			}
		}else if(!(view.getId()==R.id.chkVersoOrdinamento || view.getId()==R.id.chkPitchZoom || view.getId()==R.id.chkGraficoLegend || view.getId()==R.id.chkOD || view.getId()==R.id.chkNI || view.getId()==R.id.chkPR))
			if(view.getId()==R.id.btnPrevAnno){
				int rigaScelta=yearSpinner.getSelectedItemPosition();
				if(rigaScelta>0)yearSpinner.setSelection(rigaScelta-1);
			}else if(view.getId()==R.id.btnNextAnno){
				int rigaScelta=yearSpinner.getSelectedItemPosition();
				if(rigaScelta<(yearSpinner.getCount()-1))yearSpinner.setSelection(rigaScelta+1);
			}else if(view.getId()==R.id.chkGraficoFullScreen){
				// Full screen only hides or shows the controls panel. The chart stays as it is, so
				// there is no redraw.
				findViewById(R.id.layGraphTipo).setVisibility(fullScreenButton.isChecked() ? View.GONE : View.VISIBLE);
				return;
			}else if(view.getId()==R.id.btnFiltro){
				// Opens the filter search with the current filter. The result comes back through
				// the launcher registered in onCreate.
				SearchFilterActivity.launchSearch(this,intentLauncher,false,filter);
				return;
			}else if(view.getId()==R.id.btnSave){
				if(chart==null)return;
				// The file name is the graph title plus a compact timestamp, ending in .png.
				String blankedActivityTitle=getString(R.string.graph_view_title)+"_"+AppUtils.dateFormatCompact.format(Calendar.getInstance().getTime())+".png";
				OutputStream out;
				try{
					// A null stream means the report location is not usable, so the user is told
					// to check the report path.
					if((out=AppUtils.openReportOutputStream("image/png",blankedActivityTitle))==null){TooltipUtility.showTooltip(this,getText(R.string.verify_report_path),5000);return;}
					// PNG compression is lossless, so the quality value of 40 has no effect on the
					// image.
					chart.getChartBitmap().compress(Bitmap.CompressFormat.PNG,40,out);
					out.close();
					TooltipUtility.showTooltip(this,String.format(getString(R.string.export_completed),blankedActivityTitle),5000);
				}catch(Exception ex){TooltipUtility.showTooltip(this,getString(R.string.cannot_save_picture),5000);}		
				return;
			}else{
				// The config dialog opens with request code 135 through the shared launcher. Other
				// buttons that reach this branch do nothing.
				if(view.getId()==R.id.btnConfig)
					WireReader.startActivityForResultWithZoom(MascheraDialogConfigGraph.class,null,this,intentLauncher,135);
				return;
			}
		// Reached by the sub-collection box, the toggles and the year buttons. The branches that
		// return above skip it.
		refreshChart();
	}
}
