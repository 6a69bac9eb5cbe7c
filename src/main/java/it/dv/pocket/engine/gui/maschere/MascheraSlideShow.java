/*
 * An Android activity that shows a horizontal gallery of items and, under it, a detail panel or
 * table for the selected item, with six modes picked by modeSpinner: 0 reads coins, 1 and 2 read
 * sets, 3 reads AppState.app.countries, 4 reads AppConfig.getMappeList(true) and 5 reads
 * AppConfig.materialRules. loadItems shows a progress bar, disables the toolbar and hands the
 * reload to a SlideShowUpdateTask on AppState.executor. Gallery selection, long clicks and swipe
 * paging all go through showPosition, which clamps position and fills the panel for the current
 * mode. The fields position, mode, sortField, sortOrder and searchCriteria are shared across these
 * paths, written by onSaveInstanceState and read back in onCreate.
 */
package it.dv.pocket.engine.gui.maschere;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.EcoGalleryAdapterView;
import it.dv.pocket.engine.gui.table.TableFixHeaders;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.ConfigItemListener;
import app.actions.SearchFilterActivity;
import app.actions.SlideShowTask;
import app.actions.SlideShowTimerTask;
import app.actions.SlideShowUpdateTask;
import app.geometry2.ImageUtils;
import app.grid.SearchFilter;
import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Verse;
import app.tasks2.CallbackDispatcher;
import app.tasks2.SetQuickActionListener;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGalleryAdapter;
import app.util.CoinGalleryAdapter2;
import app.util.CountryFlagAdapter;
import app.util.EcoGalleryAdapter;
import app.util.ExportUtility;
import app.util.GridUtils;
import app.util.IconTextAdapter;
import app.util.ImageGalleryAdapter;
import app.util.TintedListAdapter;

import app.gesture.PageNavigator;
import app.gesture.TouchHandler;

import me.piruin.quickaction.QuickAction;
import me.piruin.quickaction.ActionItem;
import app.fields.CountryRef;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

/**
 * Maschera per la visualizzazione delle monete in slideshow
 */
public class MascheraSlideShow extends BasicMenuActivity implements EcoGalleryAdapterView.NavigationListener,
        EcoGalleryAdapterView.SelectionListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
        PageNavigator {

    // controlli
    public MyButton setButton;
    public MyButton filterButton;
    public MyButton exportButton;
    public MyButton frontRearButton;
    public MyButton groupButton;
    public MySpinner sortSpinner;
    public MySpinner modeSpinner;
    public MyCheckButton sortToggle;
    public ScrollView coinContextLayout;
    public ScrollView setContextLayout;
    public TableFixHeaders table;
    public EcoGallery gallery;
    /**
     * Created when chkAnimazione is checked and cancelled and set to null when it is unchecked or
     * in onDestroy, so both are null whenever no animation is running.
     */
    public TimerTask animationTask;
    public Timer animationTimer;

    // variabili
    public List<Verse> coins;
    /**
     * Used by modes 1 and 2; showPosition reads its size in those modes, so it must not be null
     * when one of them is active.
     */
    public List<Bookmark> sets;

    /**
     * These three are set by showPosition for modes 0, 1/2 and 3 and read by the long-click menus,
     * so they describe the last shown item.
     */
    public Verse currentCoin;
    public Bookmark currentSet;
    public Book2 currentGroup;

    /**
     * May be null when neither the intent nor saved state carries one; the set and group buttons
     * test for null before reading ids and tags.
     */
    public SearchFilter searchCriteria;
    public int sortOrder = 2;

    // adapters
    public CoinGalleryAdapter<Verse> coinAdapter = null;
    /**
     * Each adapter's selected index is written by showPosition for its mode, so the adapter for
     * the active mode must be assigned before a position is shown.
     */
    public CoinGalleryAdapter2 groupAdapter = null;
    public CountryFlagAdapter nameAdapter = null;
    public EcoGalleryAdapter valueAdapter = null;

    public ImageGalleryAdapter toolIconsAdapter = null;
    /**
     * Indexed by frontRearIndex, which cycles through 0, 1 and 2 and so always stays within these
     * three entries.
     */
    public static final int[] toolIcons = { R.drawable.ics_tool_fronte_retro,
            R.drawable.ics_tool_cross,
            R.drawable.ics_tool_head
    };

    // variabili
    public int position = 0;
    public int sortField = 0;
    /**
     * Mirrors the mode spinner for saving state, while showPosition and the long-click menus read
     * the spinner directly.
     */
    public int mode = 0;
    public int frontRearIndex = 0;

    /**
     * Gets this activity as its PageNavigator callback in onCreate and is fed touches by
     * dispatchTouchEvent.
     */
    public final TouchHandler touchHandler = new TouchHandler();
    /**
     * Registered at the end of onCreate and shared by the filter, set and group launches in
     * onClick.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public boolean onItemLongClick(EcoGalleryAdapterView<?> a , View v, int position) {
        // Showing the pressed item first makes currentCoin, currentSet, currentGroup and position
        // refer to it before a menu is built, with the same clamp to 0 showPosition applies.
        showPosition(position);
        switch (modeSpinner.getSelectedItemPosition()) {
        case 1:
        case 2:
            // Action ids 0 to 5 identify the entries for SetQuickActionListener; id 0 shows the
            // set name with icon -1 as the title row.
            Bookmark s1 = currentSet;
            if (s1 != null) {
                QuickAction quickAction = new QuickAction(this);
                quickAction.addActionItem(new ActionItem(0, s1.name, -1));
                quickAction.addActionItem(new ActionItem(1, getString(R.string.show_picture),
                        R.drawable.ics_tool_photocamera));
                quickAction.addActionItem(new ActionItem(2, getString(R.string.modify),
                        R.drawable.ics_tool_edit));
                quickAction.addActionItem(new ActionItem(3, getString(R.string.slideshow),
                        R.drawable.ics_tool_slideshow_coins));
                quickAction.addActionItem(new ActionItem(4, getString(R.string.table_subtitle),
                        R.drawable.ics_tool_tables));
                quickAction.addActionItem(new ActionItem(5, getString(R.string.grid_subtitle),
                        R.drawable.ics_tool_grid));
                quickAction.setOnActionItemClickListener(new SetQuickActionListener(this, s1));
                quickAction.show(v);
            }
            break;

        // Mode 3 shows the menu for the country group just picked by showPosition.
        case 3:
            AppUtils.showCountryMenu(this, currentGroup, false, v);
            break;

        // Sits before case 0 but still only catches modes other than 0 to 3, which means modes 4
        // and 5 here.
        default:
            QuickAction quickAction = new QuickAction(this);
            if (modeSpinner.getSelectedItemPosition() == 4) {
                // Mode 4 reads the map list with this.position, the value after showPosition's
                // clamp.
                String material = AppConfig.getMappeList(true).get(this.position);
                quickAction.addActionItem(new ActionItem(0, material, -1));
                quickAction.addActionItem(new ActionItem(1, getString(R.string.map_subtitle),
                        R.drawable.ics_tool_map));
            } else {
                // Other modes take the title from materialRules using the position argument as
                // passed in.
                String material = AppConfig.materialRules.get(position).title;
                quickAction.addActionItem(new ActionItem(0, material, -1));
                quickAction.addActionItem(new ActionItem(2, getString(R.string.page_subtitle),
                        R.drawable.ics_tool_book));
                quickAction.addActionItem(new ActionItem(3, getString(R.string.slideshow),
                        R.drawable.ics_tool_slideshow_coins));
                quickAction.addActionItem(new ActionItem(4, getString(R.string.grid),
                        R.drawable.ics_tool_grid));
                quickAction.addActionItem(new ActionItem(5, getString(R.string.table_subtitle),
                        R.drawable.ics_tool_tables));
            }
            // The listener is given the position so the chosen action applies to the same entry
            // the title was read from.
            quickAction.setOnActionItemClickListener(new ConfigItemListener(this, position));
            quickAction.show(v);
            break;

        case 0:
            AppUtils.showCoinMenu(this, currentCoin, v, true, -1, null);
        }

        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    public final void showPosition(int posizione) {

        // Stored before the empty check, so position keeps the requested value even when nothing
        // is shown.
        position = posizione;

        // controlla se c'è qualcosa da valorizzare
        if ((modeSpinner.getSelectedItemPosition() == 0 && coins.size() == 0)
                || (modeSpinner.getSelectedItemPosition() == 1 && sets.size() == 0)
                || (modeSpinner.getSelectedItemPosition() == 2 && sets.size() == 0)
                || (modeSpinner.getSelectedItemPosition() == 3 && AppState.app.countries.size() == 0)
                || (modeSpinner.getSelectedItemPosition() == 4 && AppConfig.getMappeList(true).size() == 0)
                || (modeSpinner.getSelectedItemPosition() == 5 && AppConfig.materialRules.size() == 0)) {
            // With an empty list for the current mode all three panels are hidden and the gallery
            // selection is left as it was.
            coinContextLayout.setVisibility(View.GONE);
            setContextLayout.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            return;
        }

        // in base a cosa c'è nel pager corrente valorizza la maschera
        switch (modeSpinner.getSelectedItemPosition()) {

        case 0:
            coinContextLayout.setVisibility(View.VISIBLE);

            // Out-of-range positions wrap to the start: with 5 coins, position 5 becomes 0 rather
            // than failing in coins.get.
            if (position >= coins.size()) {
                position = 0;
            }

            gallery.setSelection(position);
            // The chained assignment records the shown coin in currentCoin for the long-click
            // menu.
            Verse mon = currentCoin = coins.get(this.position);
            AppState.fontStore.showCoinDetails(mon, this);

            // aggiorno anche l'adapter
            coinAdapter.selectedPosition = position;
            // Redraws the gallery so the highlight follows selectedPosition.
            coinAdapter.notifyDataSetChanged();
            break;

        case 1:
        case 2:
            setContextLayout.setVisibility(View.VISIBLE);

            if (position >= sets.size()) {
                position = 0;
            }

            gallery.setSelection(position);
            Bookmark s1 = sets.get(position);
            // Counts only favourites that are found among the loaded country pages, so ids with no
            // match add nothing.
            int zecchini = 0;
            currentSet = s1;
            String descrizione = currentSet.description;

            final Set<Verse> uniqueCountries = new HashSet<>();
            final Set<Verse> uniqueYears = new HashSet<>();
            double valore = 0.0;
            int annoMin = 0, annoMax = 0;
            // Each favourite id is looked up by a linear scan over every page of every country,
            // stopping at the first rowId match.
            for (long id : s1.favorites) {
                Verse item = null;
                for (Book2 g1 : AppState.app.countries) {
                    for (Verse m1 : g1.pages) {
                        if (m1.rowId == id) {
                            item = m1;
                            break;
                        }
                    }

                    // The inner break only leaves the page loop; this second break stops scanning
                    // the remaining countries once a match is found.
                    if (item != null) {
                        break;
                    }
                }

                if (item != null) {
                    zecchini++;
                    // The set total is the sum of GridUtils.seatAmount over the found members
                    // only.
                    valore += GridUtils.seatAmount(item);
                    // Zero or negative chapter numbers are skipped, and annoMin of 0 means no
                    // value yet: chapters 1995, 0 and 1990 give annoMin 1990 and annoMax 1995.
                    // With no positive values both stay 0.
                    if (item.chapterNumber > 0) {
                        if (annoMin == 0 || item.chapterNumber < annoMin) {
                            annoMin = item.chapterNumber;
                        }

                        if (item.chapterNumber > annoMax) {
                            annoMax = item.chapterNumber;
                        }
                    }
                }
            }

            // The name label shows the set name; the description is shown further down in the
            // notes label.
            descrizione = currentSet.name;
            ((MyLabel) findViewById(R.id.txtNomeSet)).setText(descrizione);
            ((MyLabel) findViewById(R.id.txtQuantitaSet)).setText(String.valueOf(zecchini));
            // One flag bitmap per set tag, in tag order.
            ArrayList<Bitmap> nations = new ArrayList<>();
            for (CountryRef pn : currentSet.tags) {
                Bitmap bmp = AppUtils.getFlagBitmap(pn.name);
                nations.add(bmp);
            }

            ((MyFlagButton) findViewById(R.id.txtNazioniSet)).setFlags(nations);
            // Equal bounds show one value, so 1990 and 1990 give "1990". Otherwise annoMax is
            // appended after "-".
            String annoDesc = String.valueOf(annoMin);
            if (annoMin != annoMax) {
                annoDesc += "-" + annoMax;
            }

            ((MyLabel) findViewById(R.id.txtAnniSet)).setText(annoDesc);
            ((MyLabel) findViewById(R.id.txtValoreSet)).setText(AppUtils.priceFormat.format(currentSet.rating));
            ((MyLabel) findViewById(R.id.txtValoreSomma)).setText(AppUtils.priceFormat.format(valore));
            ((MyLabel) findViewById(R.id.txtNoteSet)).setText(currentSet.description);

            // Loads the set thumbnail into the picture view of the set panel.
            ImageUtils.loadImage((ImageView) findViewById(R.id.imgFotoSet), this, currentSet.thumbnail);

            // aggiorno l'adapter
            groupAdapter.selectedIndex = position;
            // Moves the gallery highlight to the shown set.
            groupAdapter.notifyDataSetChanged();

            break;

        case 3:
            // Modes 3, 4 and 5 show the table instead of a detail panel.
            table.setVisibility(View.VISIBLE);

            if (position >= AppState.app.countries.size()) {
                position = 0;
            }

            gallery.setSelection(position);
            // The table is then rebuilt from a filter made with this group's sortKey.
            currentGroup = AppState.app.countries.get(position);

            // aggiorno l'adapter
            nameAdapter.selectedPosition = position;
            nameAdapter.notifyDataSetChanged();

            ((TableFixHeaders) findViewById(R.id.tabella)).setAdapter(AppState.app.createAdapter(this, 2,
                    SearchFilter.withName(currentGroup.sortKey, false, null, 0),
                    -1, null));
            break;

        case 4:
            table.setVisibility(View.VISIBLE);

            if (position >= AppConfig.getMappeList(true).size()) {
                position = 0;
            }

            gallery.setSelection(position);
            String material = AppConfig.getMappeList(true).get(this.position);
            valueAdapter.selectedIndex = position;
            valueAdapter.notifyDataSetChanged();
            // The empty list and the map entry are handed to a SlideShowTask on the executor, so
            // showPosition returns before that work is done.
            ArrayList<Verse> coins_1 = new ArrayList<>();

            ((ThreadPoolExecutor) AppState.executor.value).execute(new SlideShowTask(this, coins_1, material, 0));
            break;

        default:
            // Mode 5, or any other value, builds its table from the material rule at position.
            table.setVisibility(View.VISIBLE);

            if (position >= AppConfig.materialRules.size()) {
                position = 0;
            }

            gallery.setSelection(position);
            Book currentRuler = AppConfig.materialRules.get(position);

            // aggiorno l'adapter
            toolIconsAdapter.selectedIndex = position;
            toolIconsAdapter.notifyDataSetChanged();

            // Every argument except currentRuler.bookNumber is a literal, so only that value
            // changes between entries.
            SearchFilter sf = new SearchFilter(null,
                    0, -100000,
                    null,
                    0, -100000.0,
                    0, 0.0,
                    0, 0.0,
                    0, 0, 0, 0, 0,
                    null, null, null,
                    0, 0,
                    0, 0, 0,
                    null,
                    null, null, 0, false, 0, 0,
                    currentRuler.bookNumber, -100000, null, 0, 0);

            ((TableFixHeaders) findViewById(R.id.tabella)).setAdapter(AppState.app.createAdapter(this, 2,
                    sf,
                    -1, null));
        }
    }

    /**
     * Called from onCreate, a spinner change, the sort toggle and the front/rear button; nothing
     * here undoes the hidden gallery, progress bar or disabled toolbar.
     */
    public final void loadItems() {
        // INVISIBLE rather than GONE keeps the gallery's space in the layout while it reloads.
        gallery.setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        AppUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new SlideShowUpdateTask(this, 0));
    }

    @Override
    public void onClick(View v) {
        // risposta all'eventi dei controlli
        int id = v.getId();
        // The view id picks the action; ids with no branch are ignored.
        if (id == R.id.btnFiltra) {
            // Opens the filter screen with the current criteria through resultLauncher, so its
            // result reaches CallbackDispatcher.
            SearchFilterActivity.launchSearch(this, resultLauncher, false, searchCriteria);

        } else if (id == R.id.btnExportCsv) {
            // Exports the current coins list.
            ExportUtility.start(this, null, coins);

        } else if (id == R.id.btnSet) {
            // Sets of type 1 are picked from the criteria ids; with no criteria the dialog gets a
            // null list.
            ArrayList setList = searchCriteria != null ? Bookmark.filterByType(searchCriteria.ids, 1) : null;
            String nation = null;
            // A nation is passed only when the criteria hold exactly one tag.
            if (searchCriteria != null && searchCriteria.tags != null
                    && searchCriteria.tags.size() == 1) {
                nation = searchCriteria.tags.get(0);
            }
            // Type 1 with request code 111; the group button below uses type 2 with 137.
            MascheraDialogSet.openDialog(this, resultLauncher, setList, nation, null, 1, 111);

        } else if (id == R.id.btnGroup) {
            ArrayList setList = searchCriteria != null ? Bookmark.filterByType(searchCriteria.ids, 2) : null;
            String nation = null;
            if (searchCriteria != null && searchCriteria.tags != null
                    && searchCriteria.tags.size() == 1) {
                nation = searchCriteria.tags.get(0);
            }
            MascheraDialogSet.openDialog(this, resultLauncher, setList, nation, null, 2, 137);

        } else if (id == R.id.chkVersoOrdinamento) {
            // Toggling the sort direction reloads the items.
            loadItems();

        } else if (id == R.id.chkAnimazione) {
            if (((MyCheckButton) v).checked) {
                // The timer runs the task at once and then every 2000 ms on the timer's own
                // thread.
                animationTimer = new Timer();
                animationTask = new SlideShowTimerTask(this);
                animationTimer.schedule(animationTask, 0, 2000);
            } else {
                // Cancelling both the task and the timer stops the repeats and ends the timer
                // thread.
                animationTask.cancel();
                animationTimer.cancel();
                animationTask = null;
                animationTimer = null;
            }

        } else if (id == R.id.btnFrontRear) {
            // Cycles 0, 1, 2, 0: pressing at 2 gives 3, which is reset to 0.
            frontRearIndex++;
            if (frontRearIndex == 3) {
                frontRearIndex = 0;
            }

            // The button icon shows the new choice before the items are reloaded with it.
            frontRearButton.setImageDrawable(AppUtils.getDrawableRes(toolIcons[frontRearIndex]));
            loadItems();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the layout first, since every findViewById below depends on it.
        setupActivity(savedInstanceState, R.string.help_slideshow, R.layout.maschera_slideshow, true);

        coinContextLayout = findViewById(R.id.layContextSlideShowMoneta);
        setContextLayout = findViewById(R.id.layContextSlideShowSet);
        table = findViewById(R.id.tabella);
        gallery = findViewById(R.id.galleryShow);
        gallery.setOnItemClickListener(this);
        gallery.setLongClickable(true);
        gallery.setOnItemLongClickListener(this);

        // collega i controlli
        filterButton = findViewById(R.id.btnFiltra);
        filterButton.setOnClickListener(this);
        frontRearButton = findViewById(R.id.btnFrontRear);
        frontRearButton.setOnClickListener(this);
        setButton = findViewById(R.id.btnSet);
        setButton.setOnClickListener(this);
        groupButton = findViewById(R.id.btnGroup);
        groupButton.setOnClickListener(this);
        exportButton = findViewById(R.id.btnExportCsv);
        exportButton.setOnClickListener(this);
        sortToggle = findViewById(R.id.chkVersoOrdinamento);
        sortToggle.setOnClickListener(this);
        sortSpinner = findViewById(R.id.cboColonnaOrdinamento);
        sortSpinner.setOnItemSelectedListener(this);
        sortSpinner.setAdapter(new TintedListAdapter(this,
                R.layout.spinner_big_layout, AppState.app.getStyleNames(getBaseContext())));
        findViewById(R.id.chkAnimazione).setOnClickListener(this);
        modeSpinner = findViewById(R.id.cboSlideMode);
        modeSpinner.setOnItemSelectedListener(this);
        modeSpinner.setAdapter(new IconTextAdapter(this));

        // Saved state wins over intent extras; a fresh start uses sortField 0, sortOrder 2 and
        // mode 0, and position stays 0 unless the extras carry pos_moneta.
        SearchFilter dummy = null;
        int pos = 0;
        if (savedInstanceState != null) {
            dummy = savedInstanceState.getParcelable("criterioRicerca");
            pos = savedInstanceState.getInt("posizione");
            sortField = savedInstanceState.getInt("campoOrd");
            sortOrder = savedInstanceState.getInt("ordinamento");
            mode = savedInstanceState.getInt("mode");
        } else {
            sortField = 0;
            sortOrder = 2;
            mode = 0;
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                dummy = extra.getParcelable("criterioRicerca");
                if (extra.containsKey("pos_moneta")) {
                    pos = extra.getInt("pos_moneta");
                }
            }
        }

        // Puts the spinners on the stored entries so their selection matches sortField and mode.
        sortSpinner.setSelection(sortField);
        modeSpinner.setSelection(mode);
        // Set before loadItems so the reload starts from the restored or requested position.
        position = pos;
        searchCriteria = dummy;
        loadItems();
        // Lets touchHandler call back into previousPage and nextPage.
        touchHandler.callback = this;
        // Registered in onCreate, which Android requires before the activity is started;
        // CallbackDispatcher receives every result.
        resultLauncher = registerForActivityResult(new StartActivityForResult(), new CallbackDispatcher(this));
    }

    @Override
    public void previousPage() {

        // Steps back only in modes 0 and 1 and only when not already at the first item.
        if (modeSpinner.getSelectedItemPosition() < 2 && position > 0) {
            showPosition(--position);
        }

    }

    @Override
    public void nextPage() {

        // Steps forward in modes 0, 1 and 2 only while position is below the last index of the
        // list in use.
        if ((modeSpinner.getSelectedItemPosition() == 0 && position < coins.size() - 1)
                || ((modeSpinner.getSelectedItemPosition() == 1 || modeSpinner.getSelectedItemPosition() == 2)
                        && position < sets.size() - 1)) {
            showPosition(++position);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touches below the gallery's top edge reach touchHandler; all touches still go on to
        // super, so views get them too.
        if (event.getY() > gallery.getY()) {
            touchHandler.handleEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The gallery changed its own selection, so only the panel needs updating.
     */
    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> galleryView, int position) {

        // era la galleria ad essere cambiata, seguo il cambio solamente
        showPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Called for both spinners: the mode spinner updates mode, the sort spinner updates sortField.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View container, int position, long id) {
        if (spinner == modeSpinner) {
            mode = position;
        } else if (spinner == sortSpinner) {
            sortField = position;
        }
        // When the picked row belongs to the mode spinner, all panels are hidden so the old mode's
        // panel is not left visible during the reload.
        if (container != null) {
            ViewParent parent = container.getParent();
            // ho cambiato la modalità, dev'essere ricalcolato
            if (parent instanceof MySpinner) {
                if (((MySpinner) parent).getId() == R.id.cboSlideMode) {
                    // nasconde tutti i contesti
                    coinContextLayout.setVisibility(View.GONE);
                    setContextLayout.setVisibility(View.GONE);
                    table.setVisibility(View.GONE);
                }
            }
        }

        // Every spinner change reloads the items.
        loadItems();
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here keeps it from firing after the activity is destroyed.
        if (animationTask != null) {
            animationTask.cancel();
            animationTask = null;
        }
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are the ones onCreate reads back; the starting position from the intent uses
        // pos_moneta instead of posizione.
        outState.putParcelable("criterioRicerca", searchCriteria);
        outState.putInt("posizione", position);
        outState.putInt("campoOrd", sortField);
        outState.putInt("ordinamento", sortOrder);
        outState.putInt("mode", mode);
    }

}
