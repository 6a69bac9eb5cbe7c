/*
 * Presents MascheraWantedList.filteredWantedList as a gallery with one selected entry, whose
 * summary is drawn by AppState.fontStore. The sort spinner, reverse checkbox and front/rear button
 * call reloadGallery. reloadGallery hides the gallery, shows a progress bar, disables the toolbar
 * and runs DispatchRunnable2 on the shared executor. Swipes below the gallery's top edge move
 * position through previousPage and nextPage. A checked animation box schedules
 * WantedSlideShowTimerTask every 2000 ms. Filter, position and sort state survive recreation
 * through the saved Bundle.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.EcoGalleryAdapterView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import app.util.AppUtils;
import app.util.CoinGalleryAdapter;
import app.util.CoinImportTools;
import app.util.TintedListAdapter;

import app.actions.SearchFilterActivity;
import app.actions.WantedSlideShowTimerTask;

import app.model.Bookmark;
import app.model.DefaultPage;

import app.tasks2.CallbackDispatcher;
import app.tasks2.DispatchRunnable2;

import app.grid.SearchFilter;

import app.gesture.PageNavigator;
import app.gesture.TouchHandler;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

public class MascheraWantedListSlideShow extends BasicMenuActivity implements
	  View.OnClickListener, AdapterView.OnItemSelectedListener,
	  PageNavigator, EcoGalleryAdapterView.NavigationListener, EcoGalleryAdapterView.SelectionListener {
	/**
	 * Indexed by frontRearMode, which cycles through 0, 1 and 2.
	 */
	public static final int[] frontRearIcons = {
		R.drawable.ics_tool_fronte_retro,
		R.drawable.ics_tool_cross,
		R.drawable.ics_tool_head
	};

    //riferimento alla galleria monete
    public EcoGallery gallery;
    //stato
    public int position = 0;
    /**
     * sortField is the spinner index. sortOrder starts at 2 and is reset to 2 on a launch that
     * carries extras.
     */
    public int sortField = 0;
	public int sortOrder = 2;
    public SearchFilter searchCriteria;

    // Item correntemente selezionato
	public DefaultPage currentItem;

    /**
     * The timer and task are non-null only while animation is on. They are cancelled and cleared
     * on uncheck or in onDestroy.
     */
    public Timer slideshowTimer;
	public TimerTask slideshowTask;

    /**
     * per gli slide della galleria
     */
	public MyCheckButton sortReverseCheck;
	public MySpinner columnSpinner;
	public MyButton frontRearButton;

	/**
	 * showItem writes through this field, so it must be non-null before showItem runs.
	 */
	public CoinGalleryAdapter<DefaultPage> adapter = null;
	// indice dell'icona fronte/retro corrente
	public int frontRearMode = 0;

	//gestione form deferiti
	public ActivityResultLauncher<Intent> resultLauncher;

	/**
	 * Selezione Spinner
	 */
	  @Override
	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		  // Any spinner selection rebuilds the gallery with the new sort column.
		  this.reloadGallery();
	  }

	  /* (non-Javadoc)
	   * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	   */
	  @Override
	  public void onNothingSelected(AdapterView<?> parent) {
	  }

	/**
	 * Listener Pulsanti della maschera
	 */
	@Override
	public void onClick(View v) {

        if (v.getId() == R.id.btnFiltra) {
            SearchFilterActivity.launchSearch(this, resultLauncher, true, searchCriteria);
        } else if (v.getId() == R.id.btnSet) {
			// The set dialog gets the type-1 ids, the tag only when exactly one is selected, type
			// 1 and request code 111. The group branch uses 2 and 137.
			MascheraDialogSet.openDialog(
				this,
				resultLauncher,
				searchCriteria != null ? Bookmark.filterByType(searchCriteria.ids, 1) : null,
				searchCriteria != null && searchCriteria.tags != null && searchCriteria.tags.size() == 1 ? searchCriteria.tags.get(0) : null,
				null,
				1,
				111
			);
		} else if (v.getId() == R.id.btnGroup) {
			MascheraDialogSet.openDialog(
				this,
				resultLauncher,
				searchCriteria != null ? Bookmark.filterByType(searchCriteria.ids, 2) : null,
				searchCriteria != null && searchCriteria.tags != null && searchCriteria.tags.size() == 1 ? searchCriteria.tags.get(0) : null,
				null,
				2,
				137
			);
		}
			//cambio ordinamento o ordinamento inverso
		else if ((v.getId() == R.id.chkVersoOrdinamento)  || (v.getId() == R.id.btnFrontRear)) {
			if (v.getId() == R.id.btnFrontRear) {
				// Wraps after the last icon: from mode 2 a click gives 3, which is reset to 0.
				frontRearMode++;
				if (frontRearMode == 3)
					frontRearMode = 0;
				frontRearButton.setImageDrawable(AppUtils.getDrawableRes(frontRearIcons[frontRearMode]));
			}
			// Both the reverse checkbox and the front/rear button lead to a full reload.
			reloadGallery();
        } else if (v.getId() == R.id.chkAnimazione) {
			MyCheckButton b = (MyCheckButton) v;
			// A check creates a new Timer, whose first run is immediate (delay 0) and then every
			// 2000 ms. An uncheck cancels and clears both objects.
			if (b.checked) {
				slideshowTimer = new Timer();
				slideshowTimer.schedule(slideshowTask = new WantedSlideShowTimerTask(this), 0L, 2000L);
			} else {
				slideshowTask.cancel();
				slideshowTimer.cancel();
				slideshowTask = null;
				slideshowTimer = null;
			}
		}
	}

	/**
	 * Rilegge l'elenco per applicare gli eventuali filtri o ordinamenti
	 */
	public final void reloadGallery() {
		// Toolbar controls stay disabled here so no new reload is requested while
		// DispatchRunnable2 runs on the executor.
		this.gallery.setVisibility(View.INVISIBLE);
		
		//barra di monitoring, lo attivo perche' si ricalcola la lista delle righe...
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		//disabilita controlli
		AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);

		((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(this));
	}
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setupActivity(savedInstanceState, R.string.help_wantedlist_slideshow,
			R.layout.maschera_wantedlist_slideshow, true);

		// Entering without the list screen having filtered builds an unfiltered list, so the
		// gallery has data.
		if (MascheraWantedList.filteredWantedList == null) {
			MascheraWantedList.applyFilter(null);
        }

		
		// build the new gallery
        this.gallery = (EcoGallery) findViewById(R.id.galleryShow);
		this.gallery.setAdapter(new CoinGalleryAdapter<>(
			this,
			MascheraWantedList.filteredWantedList,
			AppUtils.largeCellParams,
			true
		));
		// The activity handles both item clicks and long clicks; long clicks open the quick
		// actions.
		this.gallery.setOnItemClickListener(this);
		this.gallery.setOnItemLongClickListener(this);
		this.gallery.setLongClickable(true);
		this.gallery.postInvalidate();
		
		//pulsanti
		findViewById(R.id.btnFiltra).setOnClickListener(this);
		findViewById(R.id.btnSet).setOnClickListener(this);
		findViewById(R.id.btnGroup).setOnClickListener(this);
		frontRearButton = (MyButton) findViewById(R.id.btnFrontRear);
		frontRearButton.setOnClickListener(this);
		//check box
		sortReverseCheck = (MyCheckButton) findViewById(R.id.chkVersoOrdinamento);
		sortReverseCheck.setOnClickListener(this);
		//spinner
		columnSpinner = (MySpinner) findViewById(R.id.cboColonnaOrdinamento);
		columnSpinner.setOnItemSelectedListener(this);
		//imposta l'adapter
		columnSpinner.setAdapter(new TintedListAdapter(
			this,
			R.layout.spinner_big_layout,
			AppState.app.getSetNames(getBaseContext())
		));
		//pulsanti animazione
		findViewById(R.id.chkAnimazione).setOnClickListener(this);

		// check if the instance when destroyed, saved the parameters
		if (savedInstanceState != null) {
			// Saved state takes priority over intent extras. With neither, the field defaults
			// apply: position 0, sortField 0, sortOrder 2.
			this.searchCriteria = savedInstanceState.getParcelable("criterioRicerca");
			this.position = savedInstanceState.getInt("posizione");
			this.sortField = savedInstanceState.getInt("campoOrd");
			this.sortOrder = savedInstanceState.getInt("ordinamento");
		} else {
			//quindi prova a recuperare il valore passato come parametro nellintet
			Bundle b = getIntent().getExtras();
			if (b != null) {
				this.searchCriteria = b.getParcelable("criterioRicerca");
				// ripristina la posizione iniziale
				this.position = b.containsKey("pos_moneta") ? b.getInt("pos_moneta" ) : 0;
				this.sortField = 0;
				this.sortOrder = 2;
			}
		}
		//setta il valore
		this.columnSpinner.setSelection(this.sortField);
		//se si dispone di due facce, mostra il pulsante che imposta quale mostrare
		frontRearButton.setVisibility(
			AppState.pageCount != 2 ? View.GONE : View.VISIBLE
		);

		// altri settaggi
		findViewById(R.id.imgFoto).setVisibility(View.GONE);
		//refresh gallery
		this.reloadGallery();
		//swipe detector
		swipeDetector.callback = this;

		// Registered during onCreate, as AndroidX requires before the activity starts.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
	}

	  /**
	   * Salva l'indice della moneta corrente
	   */
	  @Override
	  public void onSaveInstanceState(Bundle savedInstanceState) {
		  super.onSaveInstanceState(savedInstanceState);
		  //salva il criterio di ricerca
		  savedInstanceState.putParcelable("criterioRicerca", searchCriteria);
		  //salva la posizione della moneta corrente
		  savedInstanceState.putInt("posizione", this.position);
		  //salva la posizione dei campi di ordinamento
		  savedInstanceState.putInt("campoOrd",this.sortField);
		  savedInstanceState.putInt("ordinamento", this.sortOrder);
		}

	@Override
	public void onDestroy() {
		// Null checks are needed because the animation may never have been started.
		if (slideshowTask != null) {
			slideshowTask.cancel();
			slideshowTask = null;
		}
		if (slideshowTimer != null) {
			slideshowTimer.cancel();
			slideshowTimer = null;
		}
		super.onDestroy();
	}
	  

	/**
	 * Initialised at construction, so it exists before onCreate sets its callback.
	 */
	public final TouchHandler swipeDetector = new TouchHandler();

	/**
	 * TOUCH DISPATCHER
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent mot){
		// Only touches below the gallery's top edge feed the swipe detector. Every event still
		// goes to super, so the gallery receives it too.
		if(mot.getY()> this.gallery.getY()) {
			this.swipeDetector.handleEvent(mot);
		}
		return super.dispatchTouchEvent(mot);
	}

	@Override
	public void previousPage(){
        // Stops at the first entry; at position 0 a swipe does nothing.
        if(this.position > 0){
            this.position--;
            this.showItem(position);
        }
	}
    
    @Override
    public void nextPage(){
        // Stops at the last index; with 5 entries, position 4 does not advance.
        if(this.position < MascheraWantedList.filteredWantedList.size() - 1)
        	this.showItem(++this.position );
    }

	@Override
	public void onItemSelected(EcoGalleryAdapterView<?> parent, int position) {
		this.showItem(position);
	}

	@Override
	public boolean onItemLongClick(EcoGalleryAdapterView<?> parent, View view, int position) {
		// Showing the item first makes currentItem the pressed entry before the quick actions
		// open. Returning false reports the long click as not consumed.
		this.showItem(position);

		CoinImportTools.buildQuickActions(this, currentItem, searchCriteria, resultLauncher).show(view);

		return false;
	}

	/**
	 * Mostra la moneta alla posizione indicata
	 * @param position posizione nell'elenco filtrato
	 */
	public final void showItem(int position) {
		//se la lista e' vuota
		if (MascheraWantedList.filteredWantedList.size() <= 0) {
			// Imposta l'immagie con un immagine non valida (la resetta)
			AppState.fontStore.showCoinSummary(null, this, false);
		} else {
			// Reached only for a non-empty list; an empty list resets the summary with null
			// instead. An index past the end wraps to 0, so with 3 entries position 3 shows entry
			// 0.
			if (position >= MascheraWantedList.filteredWantedList.size())
				position = 0;

			((GalleryForContent) this.findViewById(R.id.galleryShow)).setSelection(position);
			// The parameter shadows the field, so this.position is not changed here. The adapter
			// is still told the selected index, even when the list is empty.
			currentItem = MascheraWantedList.filteredWantedList.get(position);
			//imposta l'immagine
			AppState.fontStore.showCoinSummary(currentItem,this,  false);
		}
		
		//comunica la posizione corrente
		this.adapter.selectedPosition = position;
		//riapplica i settaggi
		this.adapter.notifyDataSetChanged();
	}
}
