/*
 * Wraps one target object and a numeric kind so that a single Runnable class can carry many small
 * screen jobs. Each constructor fixes the kind from its argument's type, and run switches on that
 * kind and casts target back to the matching type. Several branches first do the slow part of the
 * job, such as reading a setting, a database row or a network stream. They then post a follow-up
 * runnable to AppState.lock.handler, so that follow-up runs on that handler's thread. Other
 * branches change views or finish activities directly. Some branches read or replace static lists
 * shared with the screens, such as MascheraGriglia.exportRows and
 * MascheraWantedList.filteredWantedList.
 */
package app.tasks2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.actions.CoinEditActivity;
import app.actions.CoinEditorBase;
import app.db.Database;
import app.images.ImageConfig;
import app.grid.FlagGrid;
import app.grid.TileGrid;
import app.model.CountryItem;
import app.model.NazioneValutaGruppo;
import app.model.ImportedPeriod;
import app.model.Picture;
import app.model.Book2;
import app.model.DataRecord;
import app.model.DefaultPage;
import app.model.ExtendedRecord;
import app.model.Lookup;
import app.model.Verse;
import app.model.Bookmark;
import app.geometry2.ImageUtils;
import app.core.WireReader;
import app.stamp.StampHelper;
import app.tasks.PageAdapter;
import app.ui.tasks.AppState;
import app.device.DeviceInfo;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGalleryAdapter;
import app.util.CoinGridAdapter;
import app.util.GridAdapter;
import app.util.GridUtils;
import app.util.TintedListAdapter;

import adapter.NationModel;

import ads.network.CurrencyRepository;

/** Runs one of several screen tasks, chosen by {@link #kind}. */
public final class RefreshUiTask implements Runnable {

    /** Object the task works on */
    public final Object target;

    /** Which task to run */
    public final int kind;

    /**
     * Kind 28 has no case label in run, so a currency screen is served by the default branch.
     */
    public RefreshUiTask(MascheraValute maschera) {
        target = maschera;
        kind = 28;
    }

    public RefreshUiTask(MascheraTabelle maschera) {
        target = maschera;
        kind = 18;
    }

    public RefreshUiTask(MascheraDialogPosizione maschera) {
        target = maschera;
        kind = 10;
    }

    public RefreshUiTask(SplashScreen maschera) {
        target = maschera;
        kind = 21;
    }

    /**
     * The string target is stored unchanged as the RICERCHE setting by case 1.
     */
    public RefreshUiTask(String label) {
        target = label;
        kind = 1;
    }

    /**
     * Each run of a task built here advances the bar by exactly one step, so one task is posted
     * per unit of progress.
     */
    public RefreshUiTask(ProgressBar progressBar) {
        target = progressBar;
        kind = 3;
    }

    public RefreshUiTask(MascheraSynch maschera) {
        target = maschera;
        kind = 4;
    }

    public RefreshUiTask(MascheraGriglia maschera) {
        target = maschera;
        kind = 14;
    }

    public RefreshUiTask(MascheraNazione maschera) {
        target = maschera;
        kind = 15;
    }

    public RefreshUiTask(MascheraSet maschera) {
        target = maschera;
        kind = 17;
    }

    public RefreshUiTask(MascheraSchede maschera) {
        target = maschera;
        kind = 16;
    }

    public RefreshUiTask(MascheraWantedListSlideShow maschera) {
        target = maschera;
        kind = 20;
    }

    public RefreshUiTask(MascheraWantedList maschera) {
        target = maschera;
        kind = 19;
    }

    public RefreshUiTask(MascheraFotoAggiuntive maschera) {
        target = maschera;
        kind = 13;
    }

    public RefreshUiTask(MascheraGiocoMine maschera) {
        target = maschera;
        kind = 24;
    }

    public RefreshUiTask(MascheraGiocoMemory maschera) {
        target = maschera;
        kind = 23;
    }

    public RefreshUiTask(MascheraGiocoFlags maschera) {
        target = maschera;
        kind = 22;
    }

    public RefreshUiTask(MascheraDialogSpostaPagina maschera) {
        target = maschera;
        kind = 12;
    }

    public RefreshUiTask(MascheraDialogConfigTable maschera) {
        target = maschera;
        kind = 9;
    }

    public RefreshUiTask(MascheraAddMultiNazione maschera) {
        target = maschera;
        kind = 7;
    }

    public RefreshUiTask(MascheraAppuntiGrafici maschera) {
        target = maschera;
        kind = 8;
    }

    /**
     * The country's sortKey, not the object itself, is what case 2 keeps in the DEFAULT_COUNTRY
     * setting.
     */
    public RefreshUiTask(Book2 defaultCountry) {
        target = defaultCountry;
        kind = 2;
    }

    public RefreshUiTask(MascheraMisurazioni maschera) {
        target = maschera;
        kind = 27;
    }

    public RefreshUiTask(MascheraIdentificazione maschera) {
        target = maschera;
        kind = 26;
    }

    public RefreshUiTask(MascheraExchange maschera) {
        target = maschera;
        kind = 25;
    }

    /**
     * The editor's gallery adapter is rebuilt from scratch by case 5 each time this task runs.
     */
    public RefreshUiTask(CoinEditorBase listener) {
        this.target = listener;
        this.kind = 5;
    }

    public RefreshUiTask(CoinEditActivity activity) {
        this.target = activity;
        this.kind = 6;
    }

    public RefreshUiTask(MascheraDialogPropertyChooser activity) {
        this.target = activity;
        this.kind = 11;
    }

    /**
     * The kind set by the constructor decides the branch, and the cast in that branch must match
     * the type that constructor took. A kind with no case label falls to the default branch, which
     * casts to MascheraValute and fails with a ClassCastException for any other target.
     */
    @Override
    public void run() {
        switch (kind) {
            default: {
                // Reached for kind 28. Rates are fetched only when a country is selected; with no
                // selection nothing is posted and the screen keeps its old data.
                MascheraValute mascheraValute = (MascheraValute) target;
                final CountryItem countryItem = (CountryItem) mascheraValute.countrySpinner.getSelectedItem();
                if (countryItem != null) {
                    final List<ImportedPeriod> list = CurrencyRepository.getCurrencyRates(countryItem.codice);
                    final LoadPhotoTask uiTaskRunnable = new LoadPhotoTask(mascheraValute, list);
                    // The fetched list is handed to LoadPhotoTask through the handler rather than
                    // shown here, so the lookup and the display can run on different threads.
                    AppState.lock.handler.post(uiTaskRunnable);
                }
                break;
            }
            case 27: {
                final MascheraMisurazioni mascheraMisurazioni = (MascheraMisurazioni) target;
                // The ruler's tick spacing is saved as text before the follow-up is posted, so the
                // setting is already stored when that follow-up runs.
                AppConfig.putSetting("ODONTOMETER", String.valueOf(mascheraMisurazioni.righello.tickSpacing));
                final DispatchRunnable dispatchRunnable = new DispatchRunnable(mascheraMisurazioni);
                AppState.lock.handler.post(dispatchRunnable);
                break;
            }
            case 26: {
                final MascheraIdentificazione mascheraIdentificazione = (MascheraIdentificazione) target;
                // The device id string is read here and passed into the posted runnable, which
                // receives it as a ready value.
                final String deviceId = DeviceInfo.getDeviceIds();
                final UiActionRunnable uiActionRunnable = new UiActionRunnable(mascheraIdentificazione, deviceId);
                AppState.lock.handler.post(uiActionRunnable);
                break;
            }
            case 25: {
                final MascheraExchange mascheraExchange = (MascheraExchange) target;
                // The screen's own fetchRates does all the work, and true is passed through
                // unchanged.
                mascheraExchange.fetchRates(true);
                break;
            }
            case 24: {
                final MascheraGiocoMine mascheraGiocoMine = (MascheraGiocoMine) this.target;
                // The adapter is attached before the column count is set, and the revealed counter
                // is reset to zero, so a new game starts with no safe tiles counted.
                mascheraGiocoMine.grid.setAdapter(mascheraGiocoMine.adapter);
                mascheraGiocoMine.grid.setNumColumns(mascheraGiocoMine.columns);
                mascheraGiocoMine.safeRevealed = 0;
                ((TextView) mascheraGiocoMine.findViewById(R.id.txtNumTessere)).setText(String.valueOf(mascheraGiocoMine.tileCount));
                ((TextView) mascheraGiocoMine.findViewById(R.id.txtNumMine)).setText(String.valueOf(mascheraGiocoMine.mineCount));
                break;
            }
            case 23: {
                final MascheraGiocoMemory mascheraGiocoMemory = (MascheraGiocoMemory) target;
                // Each card is created twice so that every pair has a match
                for (int i = 0; i < mascheraGiocoMemory.tileCount; i += 2) {
                    // Each even slot gets a fresh random item and a random true/false flag, and
                    // the next slot gets a copy with the same data and flag. With tileCount 4,
                    // slots 0 and 1 hold one card and slots 2 and 3 hold another. An odd tileCount
                    // would make the last pass write tiles[tileCount], so the count is expected to
                    // be even.
                    mascheraGiocoMemory.tiles[i] = mascheraGiocoMemory.new Tile(StampHelper.pickRandomItem(-1, null), mascheraGiocoMemory.random.nextInt(2) == 0);
                    mascheraGiocoMemory.tiles[i + 1] = mascheraGiocoMemory.new Tile(mascheraGiocoMemory.tiles[i].data, mascheraGiocoMemory.tiles[i].flag);
                }
                // Shuffle by swapping random pairs
                for (int j = 0; j < 1000; ++j) {
                    // Both indexes range over the whole board and may be equal, in which case the
                    // swap leaves the array unchanged. Pairs stay complete because tiles only
                    // change places.
                    final int nextInt = mascheraGiocoMemory.random.nextInt(mascheraGiocoMemory.tileCount);
                    final int nextInt2 = mascheraGiocoMemory.random.nextInt(mascheraGiocoMemory.tileCount);
                    final MascheraGiocoMemory.Tile tile = mascheraGiocoMemory.tiles[nextInt];
                    mascheraGiocoMemory.tiles[nextInt] = mascheraGiocoMemory.tiles[nextInt2];
                    mascheraGiocoMemory.tiles[nextInt2] = tile;
                }
                final DispatchRunnable2 dispatchRunnable2 = new DispatchRunnable2(mascheraGiocoMemory);
                // The board is filled and shuffled before the follow-up is posted, so that
                // runnable sees the final layout.
                AppState.lock.handler.post(dispatchRunnable2);
                break;
            }
            case 22: {
                final MascheraGiocoFlags mascheraGiocoFlags = (MascheraGiocoFlags) target;
                try {
                    final Drawable a;
                    // A stored flag image is used when present; otherwise the PNG named by the
                    // country code is downloaded from the assets address. The try-with-resources
                    // closes the stream even if decoding fails.
                    if (ImageConfig.hasFlag(mascheraGiocoFlags.current.codice, 0)) {
                        a = ImageConfig.loadFlag(mascheraGiocoFlags.current.codice, 0);
                    }
                    else {
                        try (InputStream flagStream = new URL(AbstractDownloadTask.assetsAddress() + "resources/flags/statics/" + mascheraGiocoFlags.current.codice + ".png").openStream()) {
                            a = Drawable.createFromStream(flagStream, "src name");
                        }
                    }
                    // A stream that cannot be decoded gives a null Drawable. Throwing here sends
                    // that case to the same catch as a download error.
                    if (a == null) {
                        throw new Exception();
                    }
                    final UiActionRunnable uiActionRunnable = new UiActionRunnable(mascheraGiocoFlags, a);
                    AppState.lock.handler.post(uiActionRunnable);
                    // The break inside try, and the one in catch, both end the switch. Without
                    // them control would fall through into case 21 and open the desktop screen.
                    break;
                }
                catch (Exception ex) {
                    // On any failure the current country is cleared and nothing is posted, so no
                    // image is shown for it.
                    mascheraGiocoFlags.current = null;
                    break;
                }
            }
            case 21: {
                final SplashScreen splashScreen = (SplashScreen) target;
                final Bundle bundle = new Bundle();
                // The bundle asks the desktop screen to load its table adapters. The splash
                // activity is finished after the start so Back does not return to it.
                bundle.putBoolean("loadTableAdapters", true);
                final Class<MascheraDesktop> clazz = MascheraDesktop.class;
                WireReader.startActivityWithZoom(clazz, bundle, splashScreen);
                splashScreen.finish();
                break;
            }
            case 20: {
                final MascheraWantedListSlideShow mascheraWantedListSlideShow = (MascheraWantedListSlideShow) target;
                // The spinner is hidden before the gallery is shown. The adapter is built only on
                // the first run and reused afterwards.
                mascheraWantedListSlideShow.findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (mascheraWantedListSlideShow.adapter == null) {
                    mascheraWantedListSlideShow.adapter = new CoinGalleryAdapter<>(mascheraWantedListSlideShow, MascheraWantedList.filteredWantedList, AppUtils.largeCellParams, true);
                    mascheraWantedListSlideShow.gallery.setAdapter(mascheraWantedListSlideShow.adapter);
                }
                // Each run copies the current display mode and the current filtered list into the
                // adapter, then notifies through the gallery's adapter so the shown items are
                // redrawn.
                mascheraWantedListSlideShow.adapter.displayMode = mascheraWantedListSlideShow.frontRearMode;
                mascheraWantedListSlideShow.adapter.items = MascheraWantedList.filteredWantedList;
                ((BaseAdapter) mascheraWantedListSlideShow.gallery.getAdapter()).notifyDataSetChanged();
                mascheraWantedListSlideShow.gallery.setVisibility(View.VISIBLE);
                // The toolbar is re-enabled and the total updated from the same filtered list. The
                // slideshow then jumps back to its saved position.
                AppUtils.setChildrenEnabled((ViewGroup) mascheraWantedListSlideShow.findViewById(R.id.toolbar), true);
                ((TextView) mascheraWantedListSlideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(MascheraWantedList.filteredWantedList.size()));
                mascheraWantedListSlideShow.showItem(mascheraWantedListSlideShow.position);
                break;
            }
            case 19: {
                final MascheraWantedList mascheraWantedList = (MascheraWantedList) target;
                // Reloading is left to the screen's refreshList, and true is passed through
                // unchanged.
                mascheraWantedList.refreshList(true);
                break;
            }
            case 18: {
                final MascheraTabelle mascheraTabelle = (MascheraTabelle) target;
                // The table shows the shared static exportSink, and the total is its row count.
                // Progress is hidden and the table shown only after the adapter is set.
                mascheraTabelle.tabella.setAdapter(MascheraTabelle.exportSink);
                ((TextView) mascheraTabelle.findViewById(R.id.txtTotTabella)).setText(String.valueOf(MascheraTabelle.exportSink.getRowCount()));
                mascheraTabelle.findViewById(R.id.progressBar).setVisibility(View.GONE);
                mascheraTabelle.findViewById(R.id.tabella).setVisibility(View.VISIBLE);
                AppUtils.setChildrenEnabled((ViewGroup) mascheraTabelle.findViewById(R.id.toolbar), true);
                break;
            }
            case 17:
                ((MascheraSet) target).finish();
                break;
            case 16: {
                final MascheraSchede mascheraSchede = (MascheraSchede) target;
                // Finds the index of the file whose key equals nation.lastOpened. For keys 5, 8, 9
                // and lastOpened 8 the loop stops at n3 = 1; with no match or a null lastOpened it
                // runs out and n3 becomes 0.
                Iterator<Lookup> iterator = mascheraSchede.files.iterator();
                // Position of the file already chosen for the nation, 0 if none matches
                int n3 = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        n3 = 0;
                        break;
                    }
                    final Lookup s = iterator.next();
                    final Long q = mascheraSchede.nation.lastOpened;
                    if (q != null && s.key == q.longValue()) {
                        break;
                    }
                    n3++;
                }
                // The spinner is bound before the selection is set, because setSelection and
                // getSelectedItemPosition act on the adapter's items.
                mascheraSchede.fileSpinner.setAdapter(new TintedListAdapter(mascheraSchede, R.layout.spinner_big_layout, mascheraSchede.files));
                if (mascheraSchede.files.size() > 0) {
                    mascheraSchede.fileSpinner.setSelection(mascheraSchede.nation.lastOpened != null ? n3 : 0);
                    // The file is opened from the spinner's selected position, which is the
                    // matched index or 0.
                    mascheraSchede.selectFile(mascheraSchede.files.get(mascheraSchede.fileSpinner.getSelectedItemPosition()));
                }
                else {
                    // With no files a styled "no file available" page is shown in the HTML view
                    // and the HTML bar is hidden.
                    mascheraSchede.htmlView.loadDataWithBaseURL("file:///android_res/drawable/", MascheraDialogHelp.buildHtmlStyle() + mascheraSchede.getString(R.string.noFileAvailable), "text/html", "utf-8", (String) null);
                    mascheraSchede.htmlView.setVisibility(View.VISIBLE);
                    mascheraSchede.htmlBar.setVisibility(View.GONE);
                }
                break;
            }
            case 15: {
                final MascheraNazione mascheraNazione = (MascheraNazione) target;

                if (((MascheraNazione) mascheraNazione).tutorialMode) {
                    // The info button's tooltip appears only in tutorial mode; otherwise this kind
                    // does nothing.
                    TooltipUtility.showViewTooltip(mascheraNazione, mascheraNazione.infoButton, mascheraNazione.infoButton.getContentDescription());
                }
                break;
            }
            case 14: {
                MascheraGriglia mascheraGriglia = (MascheraGriglia) target;
                final List<Verse> list = MascheraGriglia.exportRows;
                try {
                    // With active search criteria the grid shows a page of matching rows;
                    // otherwise it shows a grid of countries.
                    if (mascheraGriglia.searchCriteria != null && mascheraGriglia.searchCriteria.hasCriteria()) {
                        final List<Bookmark> entries = mascheraGriglia.searchCriteria.filterByIds(AppState.app.catalogSets);
                        // exportRows is replaced by the filtered result. When wanted items are
                        // requested, the wanted list is filtered with the same criteria and
                        // appended.
                        MascheraGriglia.exportRows = GridUtils.filterSeats(AppState.app.countries, mascheraGriglia.searchCriteria, entries);
                        if (mascheraGriglia.showWanted) {
                            MascheraWantedList.applyFilter(mascheraGriglia.searchCriteria);
                            MascheraGriglia.exportRows.addAll(MascheraWantedList.filteredWantedList);
                        }
                        final int mode = Verse.activeSortMode;
                        // The static sort mode is set to the spinner's choice only for this sort,
                        // then restored. The sort order follows that mode, and other code still
                        // sees the old value afterwards.
                        Verse.activeSortMode = mascheraGriglia.sortSpinner.getSelectedItemPosition();
                        Collections.sort(MascheraGriglia.exportRows);
                        Verse.activeSortMode = mode;
                        if (mascheraGriglia.sortVersoCheck.checked) {
                            // The descending box reverses the already sorted list instead of
                            // sorting again.
                            Collections.reverse(MascheraGriglia.exportRows);
                        }
                        final String maxRowsSetting = AppConfig.getSetting("MAX_RIGHE_TABELLA");
                        int multiSelectPage2;
                        // With no MAX_RIGHE_TABELLA setting a page holds one row. A setting that
                        // is not a number makes parseInt throw, which the catch below logs.
                        if (maxRowsSetting == null) {
                            multiSelectPage2 = 1;
                        }
                        else {
                            multiSelectPage2 = Integer.parseInt(maxRowsSetting);
                        }
                        // remaining counts rows from startPointer to the end. With 23 rows,
                        // startPointer 20, a page size of 10 and 4 columns, remaining is 3, min(3,
                        // 10) is 3, and ceil(3 / 4) gives one grid row.
                        final int remaining = MascheraGriglia.exportRows.size() - mascheraGriglia.startPointer;
                        int perspective;
                        // Outside view mode 3 the perspective is 1 when the verso box is checked,
                        // or 2 when it is not. flipInverted swaps that choice.
                        if (AppState.viewMode != 3) {
                            perspective = (AppState.flipInverted ? !mascheraGriglia.versoCheck.checked : mascheraGriglia.versoCheck.checked) ? 1 : 2;
                        }
                        else {
                            perspective = 3;
                        }
                        mascheraGriglia.gridSettings = new TileGrid((int) Math.ceil((float) Math.min(remaining, multiSelectPage2) / mascheraGriglia.columns), mascheraGriglia.columns, perspective);
                        int n5;
                        for (n5 = 0; n5 < remaining && n5 < multiSelectPage2; ++n5) {
                            final Verse p3 = MascheraGriglia.exportRows.get(mascheraGriglia.startPointer + n5);
                            // Row n5 goes to cell [n5 / columns][n5 % columns]. With 4 columns, n5
                            // = 6 lands in row 1, column 2.
                            mascheraGriglia.gridSettings.tiles[n5 / mascheraGriglia.columns][n5 % mascheraGriglia.columns] = p3;
                            final TileGrid gridSettings = mascheraGriglia.gridSettings;
                            byte b;
                            if (p3 instanceof DefaultPage) {
                                // A DefaultPage is marked -1 in loadedFlags and any other row 1.
                                // The row's sequenceIndex is kept beside it in tileIndex.
                                b = -1;
                            }
                            else {
                                b = 1;
                            }
                            gridSettings.loadedFlags[n5 / mascheraGriglia.columns][n5 % mascheraGriglia.columns] = b;
                            mascheraGriglia.gridSettings.tileIndex[n5 / mascheraGriglia.columns][n5 % mascheraGriglia.columns] = p3.sequenceIndex;
                        }
                        PageAdapter.fillPageText(mascheraGriglia, mascheraGriglia.gridSettings);
                        // A next page exists only when the loop stopped at the page size and rows
                        // remain. With 50 rows, startPointer 0 and a page size of 20,
                        // startNextPage becomes 20; otherwise it is -1.
                        if (n5 == multiSelectPage2 && mascheraGriglia.startPointer + n5 < MascheraGriglia.exportRows.size()) {
                            mascheraGriglia.startNextPage = n5 + mascheraGriglia.startPointer;
                        }
                        else {
                            mascheraGriglia.startNextPage = -1;
                        }
                        mascheraGriglia.gridSettings.updateAllLoaded();
                        // The adapter is built once, with the display width less the cover offset.
                        // Later runs only swap in the new grid and call adjustCellSize(0).
                        if (mascheraGriglia.versoAdapter == null) {
                            mascheraGriglia.versoAdapter = new CoinGridAdapter(mascheraGriglia, mascheraGriglia.gridSettings, AppUtils.getDisplaySize(mascheraGriglia).x - (int) mascheraGriglia.getResources().getDimension(R.dimen.offsetx_page_cover_view), 0);
                        }
                        else {
                            mascheraGriglia.versoAdapter.grid = mascheraGriglia.gridSettings;
                            mascheraGriglia.versoAdapter.adjustCellSize(0);
                        }
                        // lastQuery holds the number of matching rows, as text.
                        mascheraGriglia.lastQuery = String.valueOf(MascheraGriglia.exportRows.size());
                    }
                    else {
                        final ArrayList<Book2> list2 = new ArrayList<>();
                        final String setting = AppConfig.getSetting("VALUTA_RIFERIMENTO");
                        for (final Book2 book1 : AppState.app.countries) {
                            // With no criteria every country is kept. With matchMode 1 only
                            // countries whose coverPath equals the VALUTA_RIFERIMENTO setting are
                            // kept, and with matchMode 2 only those that differ. Any other mode
                            // keeps none.
                            if (mascheraGriglia.searchCriteria == null || ((mascheraGriglia.searchCriteria.matchMode == 1 && book1.coverPath.equals(setting)) || (mascheraGriglia.searchCriteria.matchMode == 2 && !book1.coverPath.equals(setting)))) {
                                list2.add(book1);
                            }
                        }
                        // Rows are ceil(count / columns). Ten countries in 4 columns give 3 rows
                        // and 12 cells.
                        mascheraGriglia.flagGrid = new FlagGrid((int) Math.ceil(list2.size() / (float) mascheraGriglia.columns), mascheraGriglia.columns, mascheraGriglia.versoCheck.checked);
                        int n3;
                        int n4;
                        Book2 book2;
                        FlagGrid r = null;
                        for (n3 = (n4 = 0); n4 < list2.size(); ++n4, n3++) {
                            book2 = list2.get(n4);
                            mascheraGriglia.flagGrid.cells[n3 / mascheraGriglia.columns][n3 % mascheraGriglia.columns] = book2;
                        }
                        // Fill the remaining cells of the last row with empty entries
                        for (; n3 < mascheraGriglia.flagGrid.rows * mascheraGriglia.flagGrid.cols; ++n3) {
                            r = mascheraGriglia.flagGrid;
                            // In that example cells 10 and 11 get empty Book2 entries, so every
                            // cell of the last row holds an object.
                            r.cells[n3 / mascheraGriglia.columns][n3 % mascheraGriglia.columns] = new Book2();
                        }
                        if (mascheraGriglia.fotoCheck.checked) {
                            // Flag bitmaps are loaded only when the photo box is checked.
                            mascheraGriglia.flagGrid.loadBitmaps();
                        }
                        if (mascheraGriglia.fotoAdapter == null) {
                            // The adapter is created once and afterwards only given the new grid.
                            mascheraGriglia.fotoAdapter = new GridAdapter(mascheraGriglia, mascheraGriglia.flagGrid, mascheraGriglia.getSideMenuWidth() + 20);
                        }
                        else {
                            mascheraGriglia.fotoAdapter.grid = mascheraGriglia.flagGrid;
                        }
                        mascheraGriglia.lastQuery = String.valueOf(list2.size());
                    }
                    // The follow-up is posted only after the grid and adapter are ready. If any
                    // step throws, the error is logged and nothing is posted.
                    AppState.lock.handler.post(new DispatchRunnable(mascheraGriglia));
                }
                catch (Exception ex3) {
                    AppUtils.logError("Error in MascheraGriglia.load", ex3);
                }
                break;
            }
            case 13: {
                final MascheraFotoAggiuntive mascheraFotoAggiuntive = (MascheraFotoAggiuntive) target;
                // The list is redrawn and the selection cleared to -1 before updateButtons, so the
                // buttons reflect the state with no selection.
                mascheraFotoAggiuntive.photoAdapter.notifyDataSetChanged();
                ((MascheraFotoAggiuntive) target).selectedIndex = -1;
                mascheraFotoAggiuntive.updateButtons();
                break;
            }
            case 12: {
                final MascheraDialogSpostaPagina mascheraDialogSpostaPagina = (MascheraDialogSpostaPagina) target;
                // RESULT_OK is set before finish so it reaches the calling activity; the Intent
                // carries no extras.
                mascheraDialogSpostaPagina.setResult(Activity.RESULT_OK, new Intent());
                mascheraDialogSpostaPagina.finish();
                break;
            }
            case 11: {
                final Activity activity = (MascheraDialogPropertyChooser) target;
                // RESULT_OK is set before finish so it reaches the calling activity; no data goes
                // back in the Intent.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
                break;
            }
            case 10: {
                final MascheraDialogPosizione p4 = (MascheraDialogPosizione) target;
                // The tooltip is shown on the volume spinner with the tutorial's position hint.
                TooltipUtility.showViewTooltip(p4, p4.volumeSpinner, p4.getString(R.string.tutorial_choose_position));
                break;
            }
            case 9: {
                final MascheraDialogConfigTable mascheraDialogConfigTable = (MascheraDialogConfigTable) target;
                // The table configuration is saved under its own title as key before the follow-up
                // is posted.
                AppConfig.putSetting(mascheraDialogConfigTable.config.title, mascheraDialogConfigTable.config.toConfigString());
                final DispatchRunnable2 dispatchRunnable2 = new DispatchRunnable2(mascheraDialogConfigTable);
                AppState.lock.handler.post(dispatchRunnable2);
                break;
            }
            case 8: {
                final MascheraAppuntiGrafici mascheraAppuntiGrafici = (MascheraAppuntiGrafici) target;
                final DataRecord noteHolder = mascheraAppuntiGrafici.noteHolder;
                // The modification time is stamped before saving. noteHolder must be an
                // ExtendedRecord or a Picture, because anything else fails the cast in the
                // else branch.
                noteHolder.version = Calendar.getInstance().getTimeInMillis();
                if (noteHolder instanceof ExtendedRecord) {
                    Database.instance.getSourceDao().updateRecord((ExtendedRecord) noteHolder);
                }
                else {
                    Database.instance.getDenominationDao().updateProject((Picture) noteHolder);
                }
                // The activity closes only after the database update call returns.
                mascheraAppuntiGrafici.finish();
                break;
            }
            case 7: {
                final MascheraAddMultiNazione mascheraAddMultiNazione = (MascheraAddMultiNazione) target;
                final String textViewTrimmed = AppUtils.getTextViewTrimmed(mascheraAddMultiNazione.codeInput);
                // The new NationModel is built from the trimmed code, the trimmed name and the
                // selected group. It is stored on the screen before the posted follow-up runs.
                mascheraAddMultiNazione.nations = new NationModel(mascheraAddMultiNazione, textViewTrimmed, AppUtils.getTextViewTrimmed(mascheraAddMultiNazione.nameInput), (NazioneValutaGruppo) mascheraAddMultiNazione.groupSpinner.getSelectedItem());
                final DispatchRunnable2 dispatchRunnable2 = new DispatchRunnable2(mascheraAddMultiNazione);
                AppState.lock.handler.post(dispatchRunnable2);
                break;
            }
            case 6: {
                final CoinEditActivity coinEditActivity = (CoinEditActivity) target;
                // The stored photo bytes are loaded into the wanted-list image view of the editor.
                ImageUtils.loadImage((ImageView) coinEditActivity.findViewById(R.id.imgFotoWL), coinEditActivity, coinEditActivity.photoBytes);
                break;
            }
            case 5: {
                final CoinEditorBase coinEditorBase = (CoinEditorBase) target;
                // The expanded layout is used when expandState is 1, and the compact one
                // otherwise. The new adapter is stored on the editor and set on the gallery.
                coinEditorBase.coinGallery.setAdapter(coinEditorBase.coinAdapter = new CoinGalleryAdapter<>(coinEditorBase, coinEditorBase.currentCountry.pages, (coinEditorBase.expandState != 1) ? coinEditorBase.compactLayout : coinEditorBase.expandedLayout, false));
                // coinIndex is passed less one, and the label then shows the country title with
                // its page count.
                coinEditorBase.selectCoin(coinEditorBase.coinIndex - 1, true);
                coinEditorBase.countryLabelButton.setText(coinEditorBase.getString(R.string.param_param_parentesi, coinEditorBase.currentCountry.title, String.valueOf(coinEditorBase.currentCountry.pages.size())));
                break;
            }
            case 4: {
                final MascheraSynch mascheraSynch = (MascheraSynch) target;
                // The progress dialog is dismissed before the activity finishes.
                mascheraSynch.progressDialog.dismiss();
                mascheraSynch.finish();
                break;
            }
            case 3:
                ((ProgressBar) target).incrementProgressBy(1);
                break;
            case 2: {
                final Book2 defaultCountry = (Book2) target;
                // The country's sortKey becomes the DEFAULT_COUNTRY setting.
                AppConfig.putSetting("DEFAULT_COUNTRY", defaultCountry.sortKey);
                break;
            }
            case 1:
                AppConfig.putSetting("RICERCHE", (String) target);
                break;
            case 0: {
                final CallbackHolder2 holder = (CallbackHolder2) target;
                // The holder's label and items are passed as they are to its query callback.
                holder.listener.onQuery(holder.label, holder.items);
                break;
            }
        }
    }
}
