/*
 * Bundles many small screen and background actions into one Runnable. Each public constructor
 * stores the target object and a numeric kind. run() switches on that kind, casts target back to
 * the matching type and calls one private handler. Several handlers do slow work, such as database
 * writes, an HTTP post or building a table adapter, and then post a follow-up task (RefreshUiTask,
 * LoadPhotoTask, BookmarkUpdateTask or UiTask) to AppState.lock.handler so view updates run on
 * that handler's thread. Others change views directly, which Android allows only on the thread
 * that owns them. Shared state lives in static fields of AppState, AppUtils, AppConfig, Database
 * and the screens, not in this object.
 */
package app.tasks2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import app.actions.BasePdfActivity;
import app.actions.BookmarkUpdateTask;
import app.actions.CoinEditorBase;
import app.actions.SlideShowTimerTask;
import app.actions.SlideShowUpdateTask;
import app.cache.CacheRegistry;
import app.model.CountryItem;
import app.model.ImportedPeriod;
import app.core.CoinRepository;
import app.core2.CountryUpdater;
import app.db.Database;
import ads.network.CurrencyRepository;
import app.filter.GroupingTextWatcher;
import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.DataRecord;
import app.model.DefaultPage;
import app.model.Picture;
import app.model.Reference2;
import app.model.Reference;
import app.model.Verse;
import app.images.BitmapLoader;
import app.grid.SearchFilter;
import app.stamp.StampHelper;
import app.ui.base.TableAdapter;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiTask;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.HttpRequest;
import app.util.FieldRegistry;
import adapter.BaseTableAdapter;
import adapter.CollectionTableAdapter;
import adapter.TableAdapter3;
import adapter.SortableTableAdapter;
import adapter.SummaryAdapter;
import app.geometry2.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class DispatchRunnable implements Runnable {
    // Selects which task run() performs on target
    public final int taskKind;
    /**
     * Typed as Object and cast in run() according to taskKind, so a target whose type does not
     * match its kind fails with a ClassCastException only when the Runnable runs.
     */
    public final Object target;

    /**
     * Resets the tracker so its observed tables are treated as unknown. It clears the initialized
     * flag, sets every table state to false and raises needsSync.
     */
    private void run2(TableChangeTracker tracker) {
        // The tracker lock is taken first and the observedTables lock inside it; any other code
        // that takes both locks must use the same order, or the two threads can deadlock.
        synchronized (tracker) {
            tracker.initialized = false;
            TableChangeTracker.ObservedTables observedTables = tracker.observedTables;
            synchronized (observedTables) {
                // Every entry is cleared whatever the array length; an empty array just leaves
                // nothing to clear.
                Arrays.fill(observedTables.states, false);
                observedTables.needsSync = true;
            }
        }
    }

    /**
     * Hands the fixed statement text to the registry's onQuery listener with an immutable empty
     * argument list.
     */
    private void run7(DbTransactionTask callbackHolder) {
        callbackHolder.registry.onQuery("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
    }

    /**
     * Forwards the holder's stored label and items unchanged to its listener.
     */
    private void runCallback(CallbackHolder2 callbackHolder) {
        callbackHolder.listener.onQuery(callbackHolder.label, callbackHolder.items);
    }

    /**
     * Any exception from clearConsultation is logged here and never escapes run(), so the thread
     * running this task keeps going.
     */
    private void run3(AbstractDownloadTask abstractDownloadTask) {
        try {
            abstractDownloadTask.owner.clearConsultation();
        } catch (Exception e) {
            AppUtils.logError("AbstractAdapter.runOnUiThread - Error", e);
        }
    }

    public DispatchRunnable(AbstractDownloadTask abstractDownloadTask) {
        this.taskKind = 3;
        this.target = abstractDownloadTask;
    }

    private void run4(Activity activity) {
        // The message is resolved through the application context rather than the activity, and
        // the tooltip stays for 5000 ms.
        TooltipUtility.showTooltip(activity, AppUtils.getLocalizedString(AppState.app.getApplicationContext(), R.string.errorWritingCoinsFile), 5000L);
    }

    public DispatchRunnable(Activity activity) {
        this.taskKind = 4;
        this.target = activity;
    }

    /**
     * Reloads the current collection after a sync. The steps run in order: open its database,
     * store the REPORT_PATH setting in it, reload the configuration, then post a UI refresh.
     */
    private void run5(MascheraSynch mascheraSynch) {
        // The file name is the collection name plus ".db", so a collection named "Euro" opens
        // "Euro.db". It is opened before the DAO call below.
        Database.open(AppState.app, AppState.currentCollection.name + ".db");
        // Copies the REPORT_PATH value from AppConfig into the database's config rows under the
        // same key.
        Database.instance.getAlloyDao().insertConfigs(new Reference("REPORT_PATH", AppConfig.getSetting("REPORT_PATH")));
        AppState.app.loadConfiguration(mascheraSynch.getBaseContext());
        // The refresh is posted only after the configuration has reloaded, so the UI redraws with
        // the new settings.
        AppState.lock.handler.post(new RefreshUiTask(mascheraSynch));
    }

    public DispatchRunnable(MascheraSynch mascheraSynch) {
        this.taskKind = 5;
        this.target = mascheraSynch;
    }

    private void run6(EcoGallery ecoGallery) {
        ecoGallery.updateSelection();
    }

    public DispatchRunnable(EcoGallery ecoGallery) {
        this.taskKind = 6;
        this.target = ecoGallery;
    }

    /**
     * Adds every checked country that is not yet in AppState.app.countries. For each one it builds
     * a Book2 with its currency periods and links, then stores it through CountryUpdater.
     * Afterwards it re-sorts and re-links the whole list and posts LoadPhotoTask with the codes
     * that were added.
     */
    private void run9(MascheraAddMultiNazione mascheraAddMultiNazione) {
        ArrayList<String> added = new ArrayList<>();
        for (CountryItem item : mascheraAddMultiNazione.nations.countries) {
            // A country whose code findRoomByName already finds in the list is skipped, so an
            // existing entry is never replaced.
            if (item.selected && GridUtils.findRoomByName(item.codice, AppState.app.countries) == null) {
                added.add(item.codice);
                Book2 country = new Book2();
                // The new object is in the shared list before its fields are filled; the fields
                // set below change that same entry.
                AppState.app.countries.add(country);
                country.title = item.nome;
                country.sortKey = item.codice;
                country.bookmarks = new ArrayList<>();
                // Periods and links are filled only when the cache database knows the code;
                // otherwise the country is stored with an empty bookmark list.
                CountryItem stored = CacheRegistry.db.itemDao().findByName(item.codice);
                if (stored != null) {
                    // Periods are numbered from 1 in load order, so three loaded periods get
                    // volumes 1, 2 and 3.
                    int index = 1;
                    for (ImportedPeriod period : CurrencyRepository.getCurrencyRates(stored.codice)) {
                        Reference2 reference = new Reference2();
                        country.bookmarks.add(reference);
                        reference.volume = index;
                        index++;
                        reference.text = period.periodo;
                        // The currency code goes both into note and into the local used for the
                        // current-period check in periodYear.
                        String code = reference.note = period.codValuta;
                        // periodYear may also set country.coverPath to this period's currency when
                        // the period has no usable year.
                        reference.pageNumber = periodYear(country, period.i1, period.f1, code);
                        reference.chapter = period.i1;
                    }
                    // The sort runs after numbering, so volume keeps the load order even when the
                    // sorted order differs.
                    Collections.sort(country.bookmarks);
                    country.links = CurrencyRepository.getCurrencyItems(stored.codice);
                }
                CountryUpdater.update(country, true);
            }
        }
        // The whole list is sorted once after all additions, and rooms are linked on that sorted
        // order.
        Collections.sort(AppState.app.countries);
        GridUtils.linkRooms(AppState.app.countries);
        // Posted even when nothing was added; the task then receives an empty list.
        AppState.lock.handler.post(new LoadPhotoTask(mascheraAddMultiNazione, added));
    }

    /**
     * The year of a period of the country, stored as its end year. Falls back to the start year
     * when the end year is 0 or negative. With end 0 and start 1990 the year is 1990. With both 0
     * the year stays 0. A year still 0 after the fallback marks the current period, whose currency
     * becomes the country's. If several periods qualify, the last one loaded wins.
     */
    public static int periodYear(Book2 country, int start, int end, String code) {
        int year = end;
        if (year <= 0) {
            year = start;
        }
        // The check comes after the fallback, so end -5 with start 0 gives year 0 and sets
        // coverPath. End 0 with start -3 returns -3 and leaves coverPath unchanged.
        if (year == 0) {
            country.coverPath = code;
        }
        return year;
    }

    public DispatchRunnable(MascheraAddMultiNazione mascheraAddMultiNazione) {
        this.taskKind = 9;
        this.target = mascheraAddMultiNazione;
    }

    /**
     * A null spinner selection would throw here, because the item is cast and dereferenced.
     */
    private void run10(MascheraClonazione mascheraClonazione) {
        Intent intent = new Intent();
        // The destination is returned as the title of the Book2 chosen in the spinner, under the
        // key "nazioneDest".
        intent.putExtra("nazioneDest", ((Book2) mascheraClonazione.destSpinner.getSelectedItem()).title);
        // The result must be set before finish() for the calling activity to receive RESULT_OK and
        // the extra.
        mascheraClonazione.setResult(Activity.RESULT_OK, intent);
        mascheraClonazione.finish();
    }

    public DispatchRunnable(MascheraClonazione mascheraClonazione) {
        this.taskKind = 10;
        this.target = mascheraClonazione;
    }

    /**
     * Rebuilds the configuration tables from the screen's base context, then closes the dialog
     * with RESULT_OK and an intent that carries no extras.
     */
    private void run11(MascheraDialogConfigPage mascheraDialogConfigPage) {
        AppConfig.initTables(mascheraDialogConfigPage.getBaseContext());
        mascheraDialogConfigPage.setResult(Activity.RESULT_OK, new Intent());
        mascheraDialogConfigPage.finish();
    }

    public DispatchRunnable(MascheraDialogConfigPage mascheraDialogConfigPage) {
        this.taskKind = 11;
        this.target = mascheraDialogConfigPage;
    }

    private void run12(MascheraDownload mascheraDownload) {
        int messageId = R.string.confirm_save_bookmark;
        // Shows the bookmark-saved confirmation for 5000 ms.
        TooltipUtility.showTooltip(mascheraDownload, mascheraDownload.getText(messageId), 5000L);
    }

    public DispatchRunnable(MascheraDownload mascheraDownload) {
        this.taskKind = 12;
        this.target = mascheraDownload;
    }

    private void run13(MascheraFotoAggiuntive mascheraFotoAggiuntive) {
        // Tells the photo adapter that its data changed, so the list views are rebuilt from it.
        mascheraFotoAggiuntive.photoAdapter.notifyDataSetChanged();
    }

    public DispatchRunnable(MascheraFotoAggiuntive mascheraFotoAggiuntive) {
        this.taskKind = 13;
        this.target = mascheraFotoAggiuntive;
    }

    /**
     * Shows the grid once loading is done. With no filter, or a filter with no criteria, it uses
     * the photo adapter and flagGrid's column count. Otherwise it uses the verso adapter and
     * gridSettings' column count, and the layout flag follows the same choice.
     */
    private void run14(MascheraGriglia mascheraGriglia) {
        SearchFilter searchCriteria = mascheraGriglia.searchCriteria;
        if (searchCriteria == null || !searchCriteria.hasCriteria()) {
            mascheraGriglia.gridView.setAdapter(mascheraGriglia.fotoAdapter);
            mascheraGriglia.gridView.setNumColumns(mascheraGriglia.flagGrid.cols);
            mascheraGriglia.applyLayoutParams(mascheraGriglia.gridView, false);
        } else {
            mascheraGriglia.gridView.setAdapter(mascheraGriglia.versoAdapter);
            mascheraGriglia.gridView.setNumColumns(mascheraGriglia.gridSettings.cols);
            mascheraGriglia.applyLayoutParams(mascheraGriglia.gridView, true);
        }
        ((TextView) mascheraGriglia.findViewById(R.id.txtContatore)).setText(mascheraGriglia.lastQuery);
        ((TextView) mascheraGriglia.findViewById(R.id.txtContatore)).setGravity(AppUtils.getGravityStart());
        // The progress bar is removed and the table shown.
        // The toolbar is re-enabled only after that.
        mascheraGriglia.findViewById(R.id.progressBar).setVisibility(View.GONE);
        mascheraGriglia.findViewById(R.id.scrollTabella).setVisibility(View.VISIBLE);
        // Enables each child of the toolbar again.
        AppUtils.setChildrenEnabled((ViewGroup) mascheraGriglia.findViewById(R.id.toolbar), true);
    }

    public DispatchRunnable(MascheraGriglia mascheraGriglia) {
        this.taskKind = 14;
        this.target = mascheraGriglia;
    }

    private void run15(MascheraMappa mascheraMappa) {
        // The hint is anchored to the map configuration button, so it points at where maps are set
        // up.
        TooltipUtility.showViewTooltip(mascheraMappa, mascheraMappa.findViewById(R.id.btnConfigMap), mascheraMappa.getString(R.string.download_first_maps));
    }

    public DispatchRunnable(MascheraMappa mascheraMappa) {
        this.taskKind = 15;
        this.target = mascheraMappa;
    }

    private void run16(MascheraNazione mascheraNazione) {
        // Delegates entirely to the screen's own refresh.
        mascheraNazione.refresh();
    }

    public DispatchRunnable(MascheraNazione mascheraNazione) {
        this.taskKind = 16;
        this.target = mascheraNazione;
    }

    /**
     * Makes the current coin's grid and table the global selection, then selects the matching
     * volume and switches view.
     */
    private void run17(MascheraPagina mascheraPagina) {
        Verse verse = mascheraPagina.currentCoin;
        // These static fields are global, so other screens that read AppUtils.selectedGrid and
        // selectedTable see this coin's codes.
        AppUtils.selectedGrid = verse.majorCode;
        AppUtils.selectedTable = verse.minorCode;
        // The scan runs from the last spinner position to the first and stops at the first hit. If
        // several books share the number, the highest position wins; if none match, the selection
        // is left as it was.
        for (int count = mascheraPagina.volumeSpinner.getCount() - 1; count >= 0; count--) {
            if (((Book) mascheraPagina.volumeSpinner.getItemAtPosition(count)).bookNumber == AppUtils.selectedGrid) {
                mascheraPagina.volumeSpinner.setSelection(count);
                break;
            }
        }
        // Called whether or not a volume matched.
        mascheraPagina.switchView(false);
    }

    public DispatchRunnable(MascheraPagina mascheraPagina) {
        this.taskKind = 17;
        this.target = mascheraPagina;
    }

    /**
     * Deletes the selected card, clears the country's last-opened marker if it pointed at that
     * card, reloads the card list and posts a bookmark update.
     */
    private void run18(MascheraSchede mascheraSchede) {
        long cardId = mascheraSchede.selected.key;
        Database.instance.getCountryDao().deleteTag(cardId);
        Long lastOpened = mascheraSchede.nation.lastOpened;
        // The null check comes first because lastOpened is a Long and would fail to unbox when
        // null.
        if (lastOpened != null && lastOpened.longValue() == mascheraSchede.selected.key) {
            // The change is made on the entry found in AppState.app.countries by sort key, and
            // that entry is what CountryUpdater stores.
            Book2 country = GridUtils.findRoomByName(mascheraSchede.nation.sortKey, AppState.app.countries);
            country.lastOpened = null;
            CountryUpdater.update(country, false);
        }
        // Selection is cleared before the list is reloaded, so no removed card stays selected.
        mascheraSchede.selected = null;
        mascheraSchede.files = Database.instance.getCountryDao().getTagsByName(mascheraSchede.nation.sortKey);
        // The update task gets mode 2 and runs on the handler after the file list has been
        // replaced.
        AppState.lock.handler.post(new BookmarkUpdateTask(mascheraSchede, 2));
    }

    public DispatchRunnable(MascheraSchede mascheraSchede) {
        this.taskKind = 18;
        this.target = mascheraSchede;
    }

    private void run19(MascheraSlideShow mascheraSlideShow) {
        // View.post queues the update on the combo box's message queue, so it runs on the main
        // thread once that view can process messages.
        mascheraSlideShow.findViewById(R.id.cboSlideMode).post(new SlideShowUpdateTask(mascheraSlideShow, 2));
    }

    public DispatchRunnable(MascheraSlideShow mascheraSlideShow) {
        this.taskKind = 19;
        this.target = mascheraSlideShow;
    }

    /**
     * Builds the table adapter that matches the chosen table type and sub-collection checkbox. It
     * publishes the adapter as MascheraTabelle.exportSink, saves the choices in static AppUtils
     * fields and posts a UI refresh.
     */
    private void run21(MascheraTabelle mascheraTabelle) {
        TableAdapter summaryAdapter;
        try {
            boolean subCollection = mascheraTabelle.chkSubColl.checked;
            int selectedItemPosition = mascheraTabelle.cboTipoTabella.getSelectedItemPosition();
            // Positions 0 to 2 use CollectionTableAdapter with modes 1, 2 and 3. Only mode 1
            // receives the selected nation; the others get null.
            if (selectedItemPosition == 0) {
                summaryAdapter = new CollectionTableAdapter(mascheraTabelle, subCollection, mascheraTabelle.criterioOrdinamento, 1, mascheraTabelle.nazioneSelezionata, AppState.app.countries);
            } else if (selectedItemPosition == 1) {
                summaryAdapter = new CollectionTableAdapter(mascheraTabelle, subCollection, mascheraTabelle.criterioOrdinamento, 2, null, AppState.app.countries);
            } else if (selectedItemPosition == 2) {
                summaryAdapter = new CollectionTableAdapter(mascheraTabelle, subCollection, mascheraTabelle.criterioOrdinamento, 3, null, AppState.app.countries);
            } else if (selectedItemPosition == 3) {
                summaryAdapter = new SummaryAdapter(mascheraTabelle, subCollection, mascheraTabelle.criterioOrdinamento);
            } else if (selectedItemPosition == 4 || selectedItemPosition == 5) {
                // With the sub-collection box checked the search filter is forced into match mode
                // 1 with flagged off. It is created through SearchFilter.withName when none exists
                // and changed in place otherwise.
                if (subCollection) {
                    SearchFilter searchCriteria = mascheraTabelle.criterioRicerca;
                    if (searchCriteria == null) {
                        mascheraTabelle.criterioRicerca = SearchFilter.withName(null, false, null, 1);
                    } else {
                        searchCriteria.matchMode = 1;
                        searchCriteria.flagged = false;
                    }
                }
                summaryAdapter = AppState.app.createAdapter(mascheraTabelle, mascheraTabelle.criterioOrdinamento, mascheraTabelle.criterioRicerca, selectedItemPosition == 4 ? mascheraTabelle.cboNonIdent.getSelectedItemPosition() : -1, null);
            } else if (selectedItemPosition == 6 || selectedItemPosition == 7) {
                // Position 6 passes 1 and position 7 passes 2 to TableAdapter3.
                summaryAdapter = new TableAdapter3(mascheraTabelle, subCollection, mascheraTabelle.criterioOrdinamento, selectedItemPosition == 6 ? 1 : 2);
            } else {
                // Every other position is treated as a typed search. The spinner's text is the
                // type, and the scope is the SUBCOLLECTION setting when the box is checked or "*"
                // otherwise.
                summaryAdapter = new SortableTableAdapter(mascheraTabelle, mascheraTabelle.criterioOrdinamento, GridUtils.searchByType((String) mascheraTabelle.cboTipoTabella.getSelectedItem(), subCollection ? AppConfig.getSetting("SUBCOLLECTION") : "*", AppState.app.countries, mascheraTabelle.criterioRicerca));
            }
            // Kept in a static field, so the adapter outlives this screen instance and is
            // reachable without it.
            MascheraTabelle.exportSink = summaryAdapter;
            // The checkbox and both spinner positions are stored globally.
            AppUtils.flagChecked = mascheraTabelle.chkSubColl.checked;
            AppUtils.selectedIndex = mascheraTabelle.cboTipoTabella.getSelectedItemPosition();
            AppUtils.selectedPage = mascheraTabelle.cboNonIdent.getSelectedItemPosition();
            // The flag is one-shot: it is cleared before the refresh, so a later rebuild does not
            // refresh again unless the flag is raised anew.
            if (mascheraTabelle.flgDiscendente) {
                mascheraTabelle.flgDiscendente = false;
                MascheraTabelle.exportSink.refresh();
                ((BaseTableAdapter) MascheraTabelle.exportSink).observable.notifyChanged();
            }
            // Reached only when nothing above threw; after an exception the error is logged and no
            // refresh is posted.
            AppState.lock.handler.post(new RefreshUiTask(mascheraTabelle));
        } catch (Exception e) {
            AppUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
        }
    }

    public DispatchRunnable(MascheraTabelle mascheraTabelle) {
        this.taskKind = 21;
        this.target = mascheraTabelle;
    }

    /**
     * Runs application start-up with the splash screen's base context and posts the refresh that
     * follows it.
     */
    private void run22(SplashScreen splashScreen) {
        try {
            AppState.app.initialize(splashScreen.getBaseContext());
            AppState.lock.handler.post(new RefreshUiTask(splashScreen));
        } catch (Exception e) {
            // On any start-up failure the error is logged and the process is ended through
            // System.exit(0).
            AppUtils.logError("Error in SplashScreen", e);
            System.exit(0);
            splashScreen.finish();
        }
    }

    public DispatchRunnable(SplashScreen splashScreen) {
        this.taskKind = 22;
        this.target = splashScreen;
    }

    private void run23(MascheraGiocoCompare mascheraGiocoCompare) {
        ((TextView) mascheraGiocoCompare.findViewById(R.id.txtDomandaCompare)).setText(AppState.app.getFontNames(mascheraGiocoCompare.getBaseContext())[mascheraGiocoCompare.criterion]);
        // Both photos get the placeholder when either coin is missing. For example, with coin1 set
        // and coin2 null, both show the placeholder, the left photo is enabled, the right one is
        // disabled and the reload button is disabled.
        if (mascheraGiocoCompare.coin1 == null || mascheraGiocoCompare.coin2 == null) {
            Glide.with(mascheraGiocoCompare).asBitmap().load(AppUtils.placeholderDrawable).apply(new RequestOptions().override(-1, 250)).into(mascheraGiocoCompare.leftPhoto);
            Glide.with(mascheraGiocoCompare).asBitmap().load(AppUtils.placeholderDrawable).apply(new RequestOptions().override(-1, 250)).into(mascheraGiocoCompare.rightPhoto);
        } else {
            // Each real image is requested by the coin's parentId and linkId, with the placeholder
            // shown until it loads. Both images use the same size override as the placeholder
            // case.
            ImageUtils.buildImageRequest(mascheraGiocoCompare, false, mascheraGiocoCompare.coin1.parentId, mascheraGiocoCompare.coin1.linkId, AppUtils.placeholderDrawable).apply(new RequestOptions().override(-1, 250)).into(mascheraGiocoCompare.leftPhoto);
            ImageUtils.buildImageRequest(mascheraGiocoCompare, false, mascheraGiocoCompare.coin2.parentId, mascheraGiocoCompare.coin2.linkId, AppUtils.placeholderDrawable).apply(new RequestOptions().override(-1, 250)).into(mascheraGiocoCompare.rightPhoto);
        }
        mascheraGiocoCompare.leftPhoto.setEnabled(mascheraGiocoCompare.coin1 != null);
        mascheraGiocoCompare.rightPhoto.setEnabled(mascheraGiocoCompare.coin2 != null);
        // Reload is enabled only while there is no first coin.
        mascheraGiocoCompare.findViewById(R.id.btnRicarica).setEnabled(mascheraGiocoCompare.coin1 == null);
    }

    public DispatchRunnable(MascheraGiocoCompare mascheraGiocoCompare) {
        this.taskKind = 23;
        this.target = mascheraGiocoCompare;
    }

    private void run24(MascheraGiocoIdentify mascheraGiocoIdentify) {
        // The spinner goes back to its first entry before updateCoinSpinner runs, so the update
        // starts from that position.
        mascheraGiocoIdentify.coinSpinner.setSelection(0);
        mascheraGiocoIdentify.updateCoinSpinner();
    }

    public DispatchRunnable(MascheraGiocoIdentify mascheraGiocoIdentify) {
        this.taskKind = 24;
        this.target = mascheraGiocoIdentify;
    }

    private void run25(MascheraGiocoMine mascheraGiocoMine) {
        // The new adapter is assigned before the refresh is posted, so the posted task finds it in
        // place.
        mascheraGiocoMine.adapter = mascheraGiocoMine.new TileAdapter(mascheraGiocoMine);
        AppState.lock.handler.post(new RefreshUiTask(mascheraGiocoMine));
    }

    public DispatchRunnable(MascheraGiocoMine mascheraGiocoMine) {
        this.taskKind = 25;
        this.target = mascheraGiocoMine;
    }

    private void run26(MascheraCodici mascheraCodici) {
        // The table uses the one static helper shared by the class, and the total shown is that
        // helper's row count.
        mascheraCodici.table.setAdapter(MascheraCodici.sharedHelper);
        ((TextView) mascheraCodici.findViewById(R.id.txtTotTabella)).setText(String.valueOf(MascheraCodici.sharedHelper.getRowCount()));
        // The progress bar is hidden in the same pass that shows the table.
        mascheraCodici.findViewById(R.id.progressBar).setVisibility(View.GONE);
        mascheraCodici.findViewById(R.id.tabella).setVisibility(View.VISIBLE);
    }

    public DispatchRunnable(MascheraCodici mascheraCodici) {
        this.taskKind = 26;
        this.target = mascheraCodici;
    }

    /**
     * Posts the feedback form over HTTP and hands the response to LoadPhotoTask on the handler.
     */
    private void run27(MascheraFeedback mascheraFeedback) {
        try {
            // The base address comes from the service.feedback system property when it is set,
            // with a built-in default otherwise, and "tipService.php" is appended.
            HttpRequest request = new HttpRequest(System.getProperty("service.feedback", "http://feedback.example/") + "tipService.php");
            HashMap<String, String> map = new HashMap<>();
            // Five values are joined with "|" in fixed order: install id, app version name,
            // default locale country, device name and OS version.
            map.put("accountInfo", AppState.installId + "|" + mascheraFeedback.getPackageManager().getPackageInfo(mascheraFeedback.getPackageName(), 0).versionName + "|" + Locale.getDefault().getCountry() + "|" + AppUtils.getDeviceName(false) + "|" + AppUtils.getOsVersion());
            // E-mail (may be empty) and message are joined with "#" into a single field.
            map.put("commento", AppUtils.getTextViewTrimmed(mascheraFeedback.emailField) + "#" + AppUtils.getTextViewTrimmed(mascheraFeedback.messageField));
            // The method and both direction flags are set before getOutputStream, because
            // HttpURLConnection connects at that call and rejects those settings afterwards.
            request.connection = (HttpURLConnection) request.url.openConnection();
            request.connection.setRequestMethod("POST");
            request.connection.setDoOutput(true);
            request.connection.setDoInput(true);
            request.output = request.connection.getOutputStream();
            // The body is written first and the response read afterwards; readResponse is what
            // waits for the server.
            request.writeParams(map);
            String response = request.readResponse();
            AppState.lock.handler.post(new LoadPhotoTask(mascheraFeedback, response));
        } catch (Exception e) {
            AppUtils.logError("Error in MascheraFeedback.sendMessage", e);
            // LoadPhotoTask is posted after a failure too, then with an empty string in place of
            // the response.
            AppState.lock.handler.post(new LoadPhotoTask(mascheraFeedback, ""));
        }
    }

    public DispatchRunnable(MascheraFeedback mascheraFeedback) {
        this.taskKind = 27;
        this.target = mascheraFeedback;
    }

    /**
     * Saves the two checkboxes as one setting. Each is "1" when checked and "0" otherwise, joined
     * with "#", so sound on and vibrate off store "1#0".
     */
    private void run28(MascheraMetalDetector mascheraMetalDetector) {
        String sound;
        String vibrate;
        Object[] parts = new Object[2];
        if (mascheraMetalDetector.soundCheck.checked) {
            sound = "1";
        } else {
            sound = "0";
        }
        parts[0] = sound;
        if (mascheraMetalDetector.vibrateCheck.checked) {
            vibrate = "1";
        } else {
            vibrate = "0";
        }
        parts[1] = vibrate;
        // The Object array fills the format's two %s slots in order.
        AppConfig.putSetting("METAL_DETECTOR", String.format("%s#%s", parts));
    }

    public DispatchRunnable(MascheraMetalDetector mascheraMetalDetector) {
        this.taskKind = 28;
        this.target = mascheraMetalDetector;
    }

    private void run29(MascheraMisurazioni mascheraMisurazioni) {
        // postInvalidate queues a redraw of the ruler view and may be called from a thread other
        // than the main one.
        mascheraMisurazioni.righello.postInvalidate();
    }

    public DispatchRunnable(MascheraMisurazioni mascheraMisurazioni) {
        this.taskKind = 29;
        this.target = mascheraMisurazioni;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Each case casts target to the type its constructor took and returns right after the
        // call.
        switch (this.taskKind) {
            case 0:
                run2((TableChangeTracker) this.target);
                return;
            case 1:
                run7((DbTransactionTask) this.target);
                return;
            case 2:
                runCallback((CallbackHolder2) this.target);
                return;
            case 3:
                run3((AbstractDownloadTask) this.target);
                return;
            case 4:
                run4((Activity) this.target);
                return;
            case 5:
                run5((MascheraSynch) this.target);
                return;
            case 6:
                run6((EcoGallery) this.target);
                return;
            case 7:
                run((BasePdfActivity) this.target);
                return;
            case 8:
                run8((CoinEditorBase) this.target);
                return;
            case 9:
                run9((MascheraAddMultiNazione) this.target);
                return;
            case 10:
                run10((MascheraClonazione) this.target);
                return;
            case 11:
                run11((MascheraDialogConfigPage) this.target);
                return;
            case 12:
                run12((MascheraDownload) this.target);
                return;
            case 13:
                run13((MascheraFotoAggiuntive) this.target);
                return;
            case 14:
                run14((MascheraGriglia) this.target);
                return;
            case 15:
                run15((MascheraMappa) this.target);
                return;
            case 16:
                run16((MascheraNazione) this.target);
                return;
            case 17:
                run17((MascheraPagina) this.target);
                return;
            case 18:
                run18((MascheraSchede) this.target);
                return;
            case 19:
                run19((MascheraSlideShow) this.target);
                return;
            case 20:
                run20((SlideShowTimerTask) this.target);
                return;
            case 21:
                run21((MascheraTabelle) this.target);
                return;
            case 22:
                run22((SplashScreen) this.target);
                return;
            case 23:
                run23((MascheraGiocoCompare) this.target);
                return;
            case 24:
                run24((MascheraGiocoIdentify) this.target);
                return;
            case 25:
                run25((MascheraGiocoMine) this.target);
                return;
            case 26:
                run26((MascheraCodici) this.target);
                return;
            case 27:
                run27((MascheraFeedback) this.target);
                return;
            case 28:
                run28((MascheraMetalDetector) this.target);
                return;
            // Kind 29 and any other value not listed above all land here and treat target as
            // MascheraMisurazioni.
            default:
                run29((MascheraMisurazioni) this.target);
                return;
        }
    }

    /**
     * Advances the slide show by exactly one: from position 4 it stores and shows 5.
     */
    private void run20(SlideShowTimerTask slideShowTimerTask) {
        MascheraSlideShow mascheraSlideShow = slideShowTimerTask.holder;
        int next = mascheraSlideShow.position + 1;
        mascheraSlideShow.position = next;
        mascheraSlideShow.showPosition(next);
    }

    public DispatchRunnable(SlideShowTimerTask slideShowTimerTask) {
        this.taskKind = 20;
        this.target = slideShowTimerTask;
    }

    private void run(BasePdfActivity basePdfActivity) {
        int messageId = R.string.error_opening_pdf;
        // This error stays 10000 ms, twice the 5000 ms used by the other tooltips here.
        TooltipUtility.showTooltip(basePdfActivity, basePdfActivity.getText(messageId), 10000L);
    }

    public DispatchRunnable(BasePdfActivity basePdfActivity) {
        this.taskKind = 7;
        this.target = basePdfActivity;
    }

    /**
     * Copies every editor field into currentCoin and saves it. It stores a new coin's row and
     * updates bookmark sets and the wanted list, attaches a picture and posts UiTask. Each numeric
     * field that fails to parse falls back to 0.
     */
    private void run8(CoinEditorBase coinEditorBase) {
        coinEditorBase.currentCoin.parseNumber(AppUtils.getTextViewTrimmed(coinEditorBase.yearField));
        try {
            // The trimmed text of diameterField becomes price; an empty or non-numeric entry gives
            // 0.0.
            coinEditorBase.currentCoin.price = Double.parseDouble(AppUtils.getTextViewTrimmed(coinEditorBase.diameterField));
        } catch (Exception e) {
            coinEditorBase.currentCoin.price = 0.0d;
        }
        try {
            coinEditorBase.currentCoin.purchasePrice = Double.parseDouble(AppUtils.getTextViewTrimmed(coinEditorBase.thicknessField));
        } catch (Exception e) {
            coinEditorBase.currentCoin.purchasePrice = 0.0d;
        }
        Verse verse = coinEditorBase.currentCoin;
        verse.anomala = coinEditorBase.anomalaCheck.checked;
        verse.flagged = coinEditorBase.fcCheck.checked;
        verse.enabled = coinEditorBase.authenticCheck.checked;
        verse.remark = AppUtils.getTextViewTrimmed(coinEditorBase.notesField);
        coinEditorBase.currentCoin.code = (String) coinEditorBase.seriesSpinner.getSelectedItem();
        // The period stored is the volume number of the selected Reference2, which is the
        // load-order index given in run9.
        coinEditorBase.currentCoin.descriptionId = ((Reference2) coinEditorBase.periodSpinner.getSelectedItem()).volume;
        coinEditorBase.currentCoin.gradeCode = coinEditorBase.gradeSpinner.getSelectedItemPosition();
        coinEditorBase.currentCoin.rarity = coinEditorBase.raritySpinner.getSelectedItemPosition();
        coinEditorBase.currentCoin.priority = coinEditorBase.typeSpinner.getSelectedItemPosition();
        coinEditorBase.currentCoin.description = AppUtils.getTextViewTrimmed(coinEditorBase.descriptionField);
        coinEditorBase.currentCoin.summary = AppUtils.getTextViewTrimmed(coinEditorBase.mintInput);
        coinEditorBase.currentCoin.title = AppUtils.getTextViewTrimmed(coinEditorBase.weightField);
        coinEditorBase.currentCoin.extraInfo = AppUtils.getTextViewTrimmed(coinEditorBase.extraInfoField);
        // Exactly customFieldCount slots are filled, one per translation field, starting from
        // index 0.
        for (int i = 0; i < FieldRegistry.customFieldCount; i++) {
            coinEditorBase.currentCoin.slots.get(i).value = AppUtils.getTextViewTrimmed(coinEditorBase.translationFields[i]);
        }
        coinEditorBase.currentCoin.keyword = AppUtils.getButtonTrimmed(coinEditorBase.mintButton);
        try {
            coinEditorBase.currentCoin.valuation = Double.parseDouble(AppUtils.getTextViewTrimmed(coinEditorBase.quantityField));
        } catch (Exception e) {
            coinEditorBase.currentCoin.valuation = 0.0d;
        }
        try {
            coinEditorBase.currentCoin.issueIndex = Integer.parseInt(AppUtils.getTextViewTrimmed(coinEditorBase.numberField));
        } catch (Exception e) {
            coinEditorBase.currentCoin.issueIndex = 0;
        }
        try {
            // Grouping characters are stripped before parsing, so input with separators between
            // digit groups still parses as a whole number.
            coinEditorBase.currentCoin.mintage = Long.parseLong(GroupingTextWatcher.digitsOnly(AppUtils.getTextViewTrimmed(coinEditorBase.valueField)));
        } catch (Exception e) {
            coinEditorBase.currentCoin.mintage = 0L;
        }
        try {
            // A null date is turned into an exception so the same fallback applies: today's date
            // in the compact format.
            Date date = coinEditorBase.dateField.getDate();
            if (date == null) {
                throw new Exception();
            }
            coinEditorBase.currentCoin.location = AppUtils.dateFormatCompact.format(date);
        } catch (Exception e) {
            coinEditorBase.currentCoin.location = AppUtils.dateFormatCompact.format(new Date());
        }
        coinEditorBase.currentCoin.reference = coinEditorBase.pendingText;
        coinEditorBase.refreshLayout();
        // Row id 0 means the coin has never been stored.
        boolean isNew = coinEditorBase.currentCoin.rowId == 0;
        // This row id marks a coin built from the shared logo bitmap
        boolean isPlaceholder = coinEditorBase.currentCoin.rowId == 9223372036854775806L;
        if (isNew || isPlaceholder) {
            Verse coin = coinEditorBase.currentCoin;
            // A placeholder's row id is reset to 0 before the first persist, so it is saved as a
            // new row like a fresh coin.
            coin.rowId = 0L;
            StampHelper.persistItem(coin, false);
            coinEditorBase.currentCountry.pages.add(coinEditorBase.currentCoin);
            List<Bookmark> list = AppState.app.catalogSets;
            if (list != null) {
                for (Bookmark bookmark : list) {
                    // A bookmark set that holds 0 as a pending entry gets it replaced by the
                    // coin's rowId as read after the first persist.
                    if (bookmark.favorites.contains(0L)) {
                        bookmark.favorites.remove(0L);
                        bookmark.favorites.add(Long.valueOf(coinEditorBase.currentCoin.rowId));
                    }
                }
            }
        }
        // The static sort mode is reset before the country's pages are re-sorted with the new or
        // changed coin.
        Verse.activeSortMode = -1;
        Collections.sort(coinEditorBase.currentCountry.pages);
        // -1 means no wanted coin. Otherwise its id joins selectedIds, for removal from the wanted
        // list below, and is removed from every bookmark set's hidden entries.
        if (coinEditorBase.wantedCoinId != -1) {
            AppState.app.selectedIds.add(Long.valueOf(coinEditorBase.wantedCoinId));
            List<Bookmark> list2 = AppState.app.catalogSets;
            if (list2 != null) {
                for (Bookmark bookmark2 : list2) {
                    bookmark2.hidden.remove(Long.valueOf(coinEditorBase.wantedCoinId));
                }
            }
        }
        // Every save ends with this second persist, flag true, before any picture is attached.
        StampHelper.persistItem(coinEditorBase.currentCoin, true);
        // The picture comes from the first available source in order: the shared logo for a
        // placeholder, then freshly captured photoData, then the bytes stored under
        // selectedCoinKey. With none of them, nothing is attached.
        if (isPlaceholder) {
            BitmapLoader.attach(coinEditorBase.currentCoin, BitmapLoader.toBytes(AppState.app.logoBitmap), false);
            AppState.app.selectedItem = null;
        } else {
            byte[] photoData = coinEditorBase.photoData;
            if (photoData != null) {
                BitmapLoader.attach(coinEditorBase.currentCoin, photoData, false);
            } else {
                Long coinKey = coinEditorBase.selectedCoinKey;
                if (coinKey != null) {
                    BitmapLoader.attach(coinEditorBase.currentCoin, BitmapLoader.loadBytes(coinKey, false), false);
                }
            }
        }
        if (coinEditorBase.wantedCoinId != -1) {
            Verse coin = coinEditorBase.currentCoin;
            DataRecord record = Database.instance.getSourceDao().getRecordById(coinEditorBase.wantedCoinId);
            if (record != null) {
                // The link id is the current time in milliseconds. It is stored both on the coin
                // and through updateLinks, together with the new picture's id and the coin's row
                // id.
                coin.linkId = System.currentTimeMillis();
                Picture picture = new Picture();
                picture.data = record.data;
                picture.length = coin.rowId;
                picture.version = Calendar.getInstance().getTimeInMillis();
                long pictureId = Database.instance.getDenominationDao().insertProject(picture);
                Database.instance.getDenominationDao().updateLinks(coin.rowId, pictureId, coin.linkId);
            }
        }
        // Reset so a later save through the same editor does not repeat the wanted-coin handling.
        coinEditorBase.wantedCoinId = -1L;
        PocketApplication application = AppState.app;
        if (application.selectedIds != null && application.wantedList != null) {
            for (Long selectedId : application.selectedIds) {
                long longValue = selectedId.longValue();
                // The break leaves the inner loop right after remove(), so iteration never
                // continues over the changed list. Only the first entry with a matching rowId is
                // removed.
                for (DefaultPage defaultPage : AppState.app.wantedList) {
                    if (defaultPage.rowId == longValue) {
                        AppState.app.wantedList.remove(defaultPage);
                        CoinRepository.delete(defaultPage);
                        break;
                    }
                }
            }
            // Cleared only when both lists exist; otherwise selectedIds is left as it is.
            AppState.app.selectedIds.clear();
        }
        // The button label is built from the country title and, as text, the number of pages now
        // in that country.
        coinEditorBase.countryLabelButton.setText(coinEditorBase.getString(R.string.param_param_parentesi, coinEditorBase.currentCountry.title, "" + coinEditorBase.currentCountry.pages.size()));
        // UiTask gets 2 after a coin was added as new or replaced a placeholder, and 1 after an
        // existing coin was edited.
        AppState.lock.handler.post(new UiTask(coinEditorBase, (isNew || isPlaceholder) ? 2 : 1));
    }

    public DispatchRunnable(CoinEditorBase coinEditorBase) {
        this.taskKind = 8;
        this.target = coinEditorBase;
    }
}
