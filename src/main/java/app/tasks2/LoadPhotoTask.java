/*
 * Packs many unrelated deferred actions into one Runnable. Each constructor stores a taskId plus a
 * target and an argument, and run() casts both back and executes the branch for that id. The
 * branches export the wanted list or collection through ExportUtility, hand image bytes to a Glide
 * data callback, switch the open collection database, and deliver results to screens. Many
 * branches do their work on whatever thread runs the task, then post a follow-up Runnable on
 * AppState.lock.handler. The casts in run() only succeed because each constructor pairs its id
 * with the matching target and argument types.
 */
package app.tasks2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.BookmarkUpdateTask;
import app.actions.CoinEditActivity;
import app.actions.CoinEditorBase;
import app.actions.ConfigDialogClickListener;
import app.bookconfig.CollectionConfigTable;
import app.bookconfig.MapsConfigTable;
import app.bookconfig.MapsRefreshTask;
import app.cloud.CloudAdapter;
import app.core.CoinRepository;
import app.core.ImageCacheHelper;
import app.geometry2.LocalByteBufferFetcher;
import app.grid.Material;
import app.legacy.migration.MigrationTask;
import app.map.LoadingDialogController;
import app.model.Book2;
import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.Picture;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CountryFlagAdapter;
import app.util.ExportUtility;
import app.util.TransferState;
import app.core2.CountryUpdater;
import adapter.WorldValuesAdapter;

import app.images.BitmapLoader;
import app.db.Database;
import app.cache.CacheRegistry;
import app.entity.CacheEntry;
import entity.PocketCollectionEntity;
import app.model.CountryItem;
import lists.SynchListAdapter;
import androidx.activity.result.ActivityResult;

/**
 * Each instance carries exactly one job. The constructor's parameter types decide the taskId, so
 * callers pick the job by choosing an overload.
 */
public final class LoadPhotoTask implements Runnable {
    /**
     * Selects the switch branch in run(). The constructors set 1 to 22; id 22 is handled by the
     * default branch.
     */
    public final int taskId;
    /**
     * The object the job acts on, usually a screen. run() casts it to the type that the
     * constructor accepted for this taskId.
     */
    public final Object target;
    /**
     * Payload for the job. Its runtime type must match what the branch casts it to, or run()
     * throws ClassCastException.
     */
    public final Object argument;
    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                DbTransactionTask task = (DbTransactionTask) target;
                String argument = (String) this.argument;
                // Room passes the SQL text and its bind arguments to onQuery; here the bind list
                // is always a new empty ArrayList.
                task.registry.onQuery(argument, new ArrayList(0));
            }
            break;
            case 1: {
                CloudAdapter adapter = (CloudAdapter) target;
                Activity ctx = (Activity) argument;
                TransferState trans = null;
                try {
                    int i;
                    // Reads the chosen format, the grouping flag and the file name from the dialog
                    // that ExportUtility keeps open.
                    MySpinner dest = (MySpinner) ExportUtility.dialog.findViewById(R.id.cboFormato);
                    CheckBox groupByCountry = (CheckBox) ExportUtility.dialog.findViewById(R.id.chkGroupByCountry);
                    MyEditText name = (MyEditText) ExportUtility.dialog.findViewById(R.id.txtNomeFile);
                    // Spinner positions above 1 take the column-based path, which fills ids and
                    // values; positions 0 and 1 take a summary or full export with fixed layout.
                    boolean isCSV = dest.getSelectedItemPosition() > 1;
                    if (ExportUtility.wantedMode) {
                        int[] ids = null;
                        String[] values = null;
                        if (isCSV) {
                            int colCount = 0;
                            // Counts the columns the user has enabled (values[i] > 0) to size the
                            // header array.
                            for (i = 0; i < AppConfig.pdfWantedTable.order.length; i++) {
                                if (AppConfig.pdfWantedTable.values[i] > 0)
                                    colCount++;
                            }
                            String[] columns = new String[colCount];
                            // Each enabled column is placed at order[i], so the order values of
                            // enabled columns must fall within 0..colCount-1. For example, values
                            // {1,0,1} and order {1,x,0} give columns[1] = name0 and columns[0] =
                            // name2.
                            for (i = 0; i < AppConfig.pdfWantedTable.order.length; i++) {
                                if (AppConfig.pdfWantedTable.values[i] > 0)
                                    columns[AppConfig.pdfWantedTable.order[i]] = AppConfig.pdfWantedTable.columnNames[i];
                            }
                            trans = ExportUtility.createExport(
                                    dest.getSelectedItemPosition(),
                                    groupByCountry.isChecked(),
                                    true,
                                    false,
                                    columns,
                                    AppUtils.getTextViewTrimmed(name));
                            // ids follow the same visible-column order. values is reused as the
                            // per-row buffer, so each row overwrites the previous one.
                            ids = AppConfig.pdfWantedTable.getSortedVisibleIds();
                            values = new String[ids.length];
                        } else {
                            trans = ExportUtility.createSummaryExport(
                                    AppState.app.getApplicationContext(),
                                    dest.getSelectedItemPosition(),
                                    groupByCountry.isChecked(),
                                    AppUtils.getTextViewTrimmed(name));
                        }
                        if (MascheraWantedList.filteredWantedList != null) {
                            // When trans.done is set, the list is first sorted with activeSortMode
                            // forced to 0. The user's mode is restored right away, so the sort
                            // afterwards returns the list to the order shown on screen.
                            if (trans.done) {
                                int tmp = Verse.activeSortMode;
                                Verse.activeSortMode = 0;
                                Collections.sort(MascheraWantedList.filteredWantedList);
                                Verse.activeSortMode = tmp;
                            }
                            // Position 5 needs two passes. The first pass only widens columns to
                            // fit every row, and the header is written after widths are final. The
                            // ids null check skips width measuring when the non-column path is
                            // used, but the header is still written.
                            if (dest.getSelectedItemPosition() == 5) {
                                for (Verse coin : MascheraWantedList.filteredWantedList) {
                                    if (ids != null) {
                                        for (i = ids.length - 1; i >= 0; i--)
                                            values[i] = AppState.fontStore.getWantedFieldText(AppState.app.getApplicationContext(), ids[i], coin);
                                        ExportUtility.updateColumnWidths(trans, values);
                                    }
                                }
                                ExportUtility.writeHeader(trans);
                            }
                            for (Verse coin : MascheraWantedList.filteredWantedList) {
                                if (isCSV) {
                                    // ids and values are non-null here because they are set
                                    // exactly when isCSV is true. The loop runs in reverse, but
                                    // each slot is independent, so the direction does not change
                                    // the result.
                                    for (i = ids.length - 1; i >= 0; i--)
                                        values[i] = AppState.fontStore.getWantedFieldText(AppState.app.getApplicationContext(), ids[i], coin);
                                    // label and message are set per row from the coin's project
                                    // title and sort key before writeRow consumes trans.
                                    trans.label = coin.project.title;
                                    trans.message = coin.project.sortKey;
                                    ExportUtility.writeRow(true, false, coin, trans, values);
                                } else {
                                    // Collects the names of every catalog set whose hidden list
                                    // contains this coin's rowId, each followed by '|'. A coin
                                    // listed in sets A and C yields "A|C|"; a coin in no set
                                    // yields "".
                                    StringBuilder collezioni = new StringBuilder();
                                    for (Bookmark set : AppState.app.catalogSets) {
                                        for (Long id : set.hidden) {
                                            if (id == coin.rowId)
                                                collezioni.append(set.name).append('|');
                                        }
                                    }
                                    ExportUtility.writeSummaryRow(trans, coin, collezioni.toString());
                                }
                            }
                            // Restores the list to the user's active sort mode after rows were
                            // written in mode-0 order.
                            if (trans.done)
                                Collections.sort(MascheraWantedList.filteredWantedList);
                        }
                    } else {
                        // The collection export mirrors the wanted-list path. It uses pdfTable
                        // instead of pdfWantedTable and passes false where the wanted path passed
                        // true.
                        int[] ids = null;
                        String[] values = null;
                        if (isCSV) {
                            int colCount = 0;
                            for (i = 0; i < AppConfig.pdfTable.order.length; i++) {
                                if (AppConfig.pdfTable.values[i] > 0)
                                    colCount++;
                            }
                            String[] columns = new String[colCount];
                            for (i = 0; i < AppConfig.pdfTable.order.length; i++) {
                                if (AppConfig.pdfTable.values[i] > 0)
                                    columns[AppConfig.pdfTable.order[i]] = AppConfig.pdfTable.columnNames[i];
                            }
                            trans = ExportUtility.createExport(
                                    dest.getSelectedItemPosition(),
                                    groupByCountry.isChecked(),
                                    false,
                                    false,
                                    columns,
                                    AppUtils.getTextViewTrimmed(name));
                            ids = AppConfig.pdfTable.getSortedVisibleIds();
                            values = new String[ids.length];
                        } else {
                            trans = ExportUtility.buildFullExport(
                                    AppState.app.getApplicationContext(),
                                    dest.getSelectedItemPosition(),
                                    groupByCountry.isChecked(),
                                    AppUtils.getTextViewTrimmed(name));
                        }
                        // The books source takes precedence over coins. Books are written in their
                        // existing order with no mode-0 sort, and every book's pages are walked.
                        if (ExportUtility.books != null) {
                            if (dest.getSelectedItemPosition() == 5) {
                                // Width pre-pass for position 5, covering every page of every book
                                // before the header is written.
                                for (Book2 book : ExportUtility.books) {
                                    for (Verse coin : book.pages) {
                                        if (ids != null) {
                                            for (i = ids.length - 1; i >= 0; i--)
                                                values[i] = AppState.fontStore.getFieldText(AppState.app.getApplicationContext(), ids[i], coin, true);
                                            ExportUtility.updateColumnWidths(trans, values);
                                        }
                                    }
                                }
                                ExportUtility.writeHeader(trans);
                            }
                            for (Book2 book : ExportUtility.books) {
                                for (Verse coin : book.pages) {
                                    if (isCSV) {
                                        for (i = ids.length - 1; i >= 0; i--)
                                            values[i] = AppState.fontStore.getFieldText(AppState.app.getApplicationContext(), ids[i], coin, true);
                                        trans.label = coin.project.title;
                                        trans.message = coin.project.sortKey;
                                        ExportUtility.writeRow(false, false, coin, trans, values);
                                    } else {
                                        // The full row receives the enclosing book, whereas the
                                        // coins branch below passes the coin's own project.
                                        ExportUtility.writeFullRow(trans, coin, book);
                                    }
                                }
                            }
                        } else if (ExportUtility.coins != null) {
                            // Same temporary mode-0 sort and later restore as the wanted-list
                            // path.
                            if (trans.done) {
                                int tmp = Verse.activeSortMode;
                                Verse.activeSortMode = 0;
                                Collections.sort(ExportUtility.coins);
                                Verse.activeSortMode = tmp;
                            }
                            for (Verse coin : ExportUtility.coins) {
                                if (isCSV) {
                                    for (i = ids.length - 1; i >= 0; i--)
                                        values[i] = AppState.fontStore.getFieldText(AppState.app.getApplicationContext(), ids[i], coin, true);
                                    trans.label = coin.project.title;
                                    trans.message = coin.project.sortKey;
                                    ExportUtility.writeRow(false, false, coin, trans, values);
                                } else {
                                    ExportUtility.writeFullRow(trans, coin, coin.project);
                                }
                            }
                            if (trans.done)
                                Collections.sort(ExportUtility.coins);
                        }
                    }
                    // Finishes the export through the cloud adapter passed as target.
                    ExportUtility.closeStream(trans, adapter);
                } catch (Throwable t) {
                    // Any failure in creating or writing the export posts a DispatchRunnable for
                    // the activity. The UiActionRunnable below is posted in both cases, carrying
                    // trans as far as it was assigned, which is null if creation threw.
                    AppState.lock.handler.post(new DispatchRunnable(ctx));
                }
                AppState.lock.handler.post(new UiActionRunnable(ctx, trans));
            }
            break;
            case 2: {
                LocalByteBufferFetcher fetcher = (LocalByteBufferFetcher) target;
                byte[] img = null;
                // callback gets the data when an image was found. Otherwise it is told the load failed.
                com.bumptech.glide.load.data.DataFetcher.DataCallback callback = (com.bumptech.glide.load.data.DataFetcher.DataCallback) argument;
                try {
                    // Drops the first three characters of the path, then reads a kind letter, a
                    // flag letter, and an id ending at ';'. For example, a remainder "MW42;x"
                    // loads a wanted thumbnail with id 42, and "SX7;x" loads a cached cover with
                    // id 7.
                    String s = fetcher.path.substring(3);
                    boolean isMiniPhoto = s.charAt(0) == 'M';
                    boolean isSetCover = s.charAt(0) == 'S';
                    boolean isWanted = s.charAt(1) == 'W';
                    // A missing ';' or a non-numeric id throws a RuntimeException, which the catch
                    // turns into onLoadFailed.
                    long id = Long.parseLong(s.substring(2, s.indexOf(';')));
                    // Any other kind letter leaves img null, which reports "Image not found"
                    // below.
                    if (isMiniPhoto)
                        img = BitmapLoader.loadThumbnail(id, isWanted);
                    else if (isSetCover)
                        img = ImageCacheHelper.load(id);
                } catch (RuntimeException e) {
                    callback.onLoadFailed(e);
                    // The break leaves the switch so the callback is not notified a second time by
                    // the null check below.
                    break;
                }
                // Wraps the bytes without copying them into a new buffer, and a null result
                // becomes a load failure.
                if (img != null)
                    callback.onDataReady(ByteBuffer.wrap(img));
                else
                    callback.onLoadFailed(new Exception("Image not found"));
            }
            break;
            case 3: {
                MascheraSynch screen = (MascheraSynch) target;
                Material argument = (Material) this.argument;
                List<Material> data = ((SynchListAdapter) screen.table.getAdapter()).items;
                // Removes the first list item with the same id as the argument. The break is
                // needed because removing during a for-each and then continuing would throw
                // ConcurrentModificationException.
                for (Material my : data) {
                    if (my.id == argument.id) {
                        data.remove(my);
                        break;
                    }
                }
                // The screen itself is the Runnable, scheduled on the table view 100 ms later.
                screen.table.postDelayed(screen, 100);
            }
            break;
            case 4: {
                LoadingDialogController controller = (LoadingDialogController) target;
                MascheraMappa mask = (MascheraMappa) argument;
                // Layers are loaded on the thread running this task, and only afterwards is the
                // follow-up posted to the handler.
                mask.mapView.loadLayers(controller);
                AppState.lock.handler.post(new UiActionRunnable(controller, mask));
            }
            break;
            case 5: {
                final DefaultPage dest = (DefaultPage) target;
                Bundle argument = (Bundle) this.argument;
                // The page is saved before its picture is attached. The picture bytes come from
                // the bundle key "WANTED_PICTURE" and may be absent.
                CoinRepository.save(dest, true);
                BitmapLoader.attach(dest, argument.getByteArray("WANTED_PICTURE"), true);
            }
            break;
            case 6: {
                CoinEditorBase tab = (CoinEditorBase) target;
                DialogInterface dialog = (DialogInterface) argument;
                // Rebuilds the flag gallery adapter, reselects the previous country index
                // (countryIndex - 1) and then closes the dialog.
                tab.countryGallery.setAdapter(new CountryFlagAdapter(tab));
                tab.selectCountry(tab.countryIndex - 1, true);
                dialog.cancel();
            }
            break;
            case 7: {
                Activity screen = (CoinEditActivity) target;
                Bundle data = (Bundle) argument;
                Intent intent = new Intent();
                // Every entry of the bundle becomes an extra of the OK result returned to the
                // caller.
                intent.putExtras(data);
                screen.setResult(Activity.RESULT_OK, intent);
                screen.finish();
            }
            break;
            case 8: {
                MascheraAddMultiNazione screen = (MascheraAddMultiNazione) target;
                List values = (List) argument;
                // With a non-empty selection the screen stays open and a filter of kind 5 is built
                // from the values. With an empty selection it returns RESULT_OK with no extras and
                // closes.
                if (values.size() > 0) {
                    screen.downloadRequested = false;
                    screen.nations.filter = AppState.app.createFilter(screen, 5, false, values);
                } else {
                    screen.setResult(Activity.RESULT_OK, new Intent());
                    screen.finish();
                }
            }
            break;
            case 9: {
                MascheraConfig config = (MascheraConfig) target;
                MigrationTask task = (MigrationTask) argument;
                // The progress dialog is closed before either outcome is shown.
                task.progress.dialog.cancel();
                if (!task.errors.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    // Joins the errors with newlines. The substring below drops only the trailing
                    // one, so errors "a" and "b" show as "a\nb".
                    for (String errore : task.errors)
                        sb.append(errore).append("\n");
                    new AlertDialog.Builder(config).setTitle(R.string.migration_errors)
                            .setMessage(sb.substring(0, sb.length() - 1))
                            .setPositiveButton(R.string.ok, new ConfigDialogClickListener(config, 2))
                            .create().show();
                } else {
                    config.finish();
                }
            }
            break;
            case 10: {
                MascheraDownload screen = (MascheraDownload) target;
                Book2 book = (Book2) argument;
                // Country data for the book is updated on this thread before the screen's
                // follow-up is posted.
                CountryUpdater.update(book, false);
                AppState.lock.handler.post(new DispatchRunnable(screen));
            }
            break;
            case 11: {
                MascheraFotoAggiuntive screen = (MascheraFotoAggiuntive) target;
                ActivityResult result = (ActivityResult) argument;
                // The photo bytes come from the "foto" extra of the returned intent. A result with
                // no data or extras throws here.
                byte[] bytes = result.getData().getExtras().getByteArray("foto");
                // Builds the picture with first argument 0 and links it to the screen's coin
                // rowId. It is appended to the adapter list before the refresh runnable is posted.
                Picture picture = (Picture) BitmapLoader.createPicture(0, screen.coin.rowId, bytes, false);
                screen.photoAdapter.photos.add(picture);
                AppState.lock.handler.post(new DispatchRunnable(screen));
            }
            break;
            case 12: {
                MascheraMappa mascheraMappa = (MascheraMappa) target;
                String value = (String) argument;
                // Only a null value triggers the follow-up, posted on the map-config button's
                // view. Any non-null value does nothing.
                if (value == null)
                    mascheraMappa.findViewById(R.id.btnConfigMap).post(new DispatchRunnable(mascheraMappa));
            }
            break;
            case 13: {
                Activity screen = (MascheraNazione) target;
                String filter = (String) argument;
                // Stores the filter where other code reads AppUtils.currentQuery, then closes the
                // screen.
                AppUtils.currentQuery = filter;
                screen.finish();
            }
            break;
            case 14: {
                MascheraSchede screen = (MascheraSchede) target;
                Book2 book = (Book2) argument;
                // Same country update as the download branch, followed by a BookmarkUpdateTask
                // with code 1.
                CountryUpdater.update(book, false);
                AppState.lock.handler.post(new BookmarkUpdateTask(screen, 1));
            }
            break;
            case 15: {
                MascheraSet screen = (MascheraSet) target;
                Bookmark set = (Bookmark) argument;
                // Loads the set's cached cover by set id. The screen is updated only when bytes
                // were found.
                byte[] i = ImageCacheHelper.load(set.id);
                if (i != null)
                    AppState.lock.handler.post(new UiTaskRunnable(screen, i));
            }
            break;
            case 16: {
                MascheraWantedList screen = (MascheraWantedList) target;
                Bundle data = (Bundle) argument;
                // A page comes back from the detail screen under "WANTED_FOR_DETAIL"; if it is
                // null, nothing is saved but the list is still refreshed.
                DefaultPage page = (DefaultPage) data.getSerializable("WANTED_FOR_DETAIL");
                if (page != null) {
                    // rowId 0 marks a new entry, which is appended. A non-zero rowId replaces the
                    // entry with the same rowId at the same index, so its position is kept. If no
                    // entry matches, the list is left unchanged but the page is still saved.
                    if (page.rowId != 0) {
                        for (int i = 0; i < AppState.app.wantedList.size(); i++) {
                            if (AppState.app.wantedList.get(i).rowId == page.rowId) {
                                AppState.app.wantedList.remove(AppState.app.wantedList.get(i));
                                AppState.app.wantedList.add(i, page);
                                break;
                            }
                        }
                    } else {
                        AppState.app.wantedList.add(page);
                    }
                    CoinRepository.save(page, true);
                    BitmapLoader.attach(page, data.getByteArray("WANTED_PICTURE"), true);
                }
                AppState.lock.handler.post(new RefreshUiTask(screen));
            }
            break;
            case 17: {
                MascheraWantedList screen = (MascheraWantedList) target;
                int[] items = (int[]) argument;
                String messaggio;
                // items[0] and items[1] are two import counts shown in the message. If both are 0,
                // the list is not refreshed and a no-import message is shown instead.
                if (items[0] + items[1] > 0) {
                    screen.refreshList(true);
                    messaggio = AppUtils.resolveAppStrings(
                            screen,
                            screen.getString(R.string.import_wanted_list_completed,
                                    items[0] + "",
                                    items[1] + ""));
                } else {
                    messaggio = AppUtils.resolveAppStrings(screen, screen.getString(R.string.import_no_coins_imported));
                }
                // The tooltip stays for 5000 ms, and the progress dialog is dismissed after it is
                // shown.
                TooltipUtility.showTooltip(screen, messaggio, 5000);
                screen.progressDialog.dismiss();
            }
            break;
            case 18: {
                CollectionConfigTable table = (CollectionConfigTable) target;
                PocketCollectionEntity result = (PocketCollectionEntity) argument;
                PocketApplication app = AppState.app;
                // The base context is taken before the database switch and used afterwards to
                // reload configuration.
                Context baseContext = table.config.getBaseContext();
                // switch to the chosen collection's database file
                AppState.currentCollection = result;
                // The old database is closed before the new file named name + ".db" is created and
                // opened; for example, a collection "euro" uses "euro.db".
                AppState.database.close();
                Database.create(app, result.name + ".db");
                AppState.database = Database.open(app, AppState.currentCollection.name + ".db");
                // The collection table is cleared before the chosen entry is inserted with current
                // = 1.
                CacheRegistry.db.pocketCollectionDao().clear();
                result.current = 1;
                CacheRegistry.db.pocketCollectionDao().insert(result);
                // Configuration is reloaded only after the new database is open and the collection
                // record is written.
                app.loadConfiguration(baseContext);
                AppState.lock.handler.post(new DispatchRunnable2(table.config));
            }
            break;
            case 19: {
                MapsConfigTable screen = (MapsConfigTable) target;
                ArrayList result = (ArrayList) argument;
                // All cached maps are read on the thread running this task and handed, with the
                // names list, to MapsRefreshTask with code 0.
                List<CacheEntry> cache = CacheRegistry.db.mapDao().getAllMaps();
                AppState.lock.handler.post(new MapsRefreshTask(screen, cache, result, 0));
            }
            break;
            case 20: {
                MascheraGiocoFlags screen = (MascheraGiocoFlags) target;
                Bundle data = (Bundle) argument;
                CountryItem argument = null;
                // A null bundle is allowed and passes a null country to nextQuestion.
                if (data != null)
                    argument = (CountryItem) data.getSerializable("nazione");
                screen.nextQuestion(argument);
            }
            break;
            case 21: {
                MascheraFeedback screen = (MascheraFeedback) target;
                String msg = (String) argument;
                screen.progressDialog.dismiss();
                // Only a message starting with "OK" counts as success, which shows a tooltip and
                // closes the screen. Any other text is shown inside the error tooltip and the
                // screen stays open.
                if (msg.startsWith("OK")) {
                    TooltipUtility.showTooltip(screen, screen.getText(R.string.ok_feedback_send), 5000);
                    screen.finish();
                } else {
                    TooltipUtility.showTooltip(screen, screen.getString(R.string.error_feedback_send, msg), 5000);
                }
            }
            break;
            default: {
                // Reached for taskId 22. The new adapter is kept in currencyFile and also set on
                // the currency table.
                MascheraValute screen = (MascheraValute) target;
                List contenuto = (List) argument;
                WorldValuesAdapter adapter = new WorldValuesAdapter(screen, contenuto);
                screen.currencyFile = adapter;
                screen.currencyTable.setAdapter(adapter);
            }
        }
    }

    /**
     * Each constructor below stores its two parameters as target and argument and fixes the taskId
     * that run() dispatches on.
     */
    public LoadPhotoTask(LoadingDialogController controller, MascheraMappa mask) {
        taskId = 4;
        this.target = controller;
        this.argument = mask;
    }

    public LoadPhotoTask(MascheraSynch screen, Material argument) {
        taskId = 3;
        this.target = screen;
        this.argument = argument;
    }

    public LoadPhotoTask(MascheraAddMultiNazione screen, List argument) {
        taskId = 8;
        this.target = screen;
        this.argument = argument;
    }

    public LoadPhotoTask(MascheraConfig screen, MigrationTask argument) {
        taskId = 9;
        this.target = screen;
        this.argument = argument;
    }

    public LoadPhotoTask(MascheraDownload screen, Book2 argument) {
        taskId = 10;
        this.target = screen;
        this.argument = argument;
    }

    public LoadPhotoTask(MascheraFotoAggiuntive screen, ActivityResult argument) {
        taskId = 11;
        this.target = screen;
        this.argument = argument;
    }

    /**
     * Taken when target is the map screen and the argument is a String; the other map overload has
     * the map screen as its argument instead.
     */
    public LoadPhotoTask(MascheraMappa mascheraMappa, String value) {
        taskId = 12;
        this.target = mascheraMappa;
        this.argument = value;
    }

    public LoadPhotoTask(MascheraNazione screen, String filter) {
        taskId = 13;
        this.target = screen;
        this.argument = filter;
    }

    public LoadPhotoTask(MascheraSchede screen, Book2 argument) {
        taskId = 14;
        this.target = screen;
        this.argument = argument;
    }

    public LoadPhotoTask(MascheraSet screen, Bookmark argument) {
        taskId = 15;
        this.target = screen;
        this.argument = argument;
    }

    /**
     * The bundle overload and the int[] overload for the wanted-list screen select different
     * branches: 16 saves a returned page, while 17 reports import counts.
     */
    public LoadPhotoTask(MascheraWantedList screen, Bundle data) {
        taskId = 16;
        this.target = screen;
        this.argument = data;
    }

    public LoadPhotoTask(MascheraWantedList screen, int[] items) {
        taskId = 17;
        this.target = screen;
        this.argument = items;
    }

    public LoadPhotoTask(MascheraGiocoFlags screen, Bundle data) {
        taskId = 20;
        this.target = screen;
        this.argument = data;
    }

    public LoadPhotoTask(MascheraFeedback screen, String msg) {
        taskId = 21;
        this.target = screen;
        this.argument = msg;
    }

    /**
     * Uses id 22, which run() handles in its default branch.
     */
    public LoadPhotoTask(MascheraValute screen, List contenuto) {
        taskId = 22;
        this.target = screen;
        this.argument = contenuto;
    }

    /**
     * Note the parameter names: the CloudAdapter becomes the target and the Activity becomes the
     * argument, matching the casts in branch 1.
     */
    public LoadPhotoTask(CloudAdapter ctx, Activity adpt) {
        taskId = 1;
        this.target = ctx;
        this.argument = adpt;
    }

    public LoadPhotoTask(CoinEditorBase tab, DialogInterface dialog) {
        taskId = 6;
        this.target = tab;
        this.argument = dialog;
    }

    public LoadPhotoTask(CoinEditActivity screen, Bundle argument) {
        taskId = 7;
        this.target = screen;
        this.argument = argument;
    }

    public LoadPhotoTask(CollectionConfigTable table, PocketCollectionEntity entry) {
        taskId = 18;
        this.target = table;
        this.argument = entry;
    }

    public LoadPhotoTask(MapsConfigTable task, ArrayList names) {
        taskId = 19;
        this.target = task;
        this.argument = names;
    }

    public LoadPhotoTask(DefaultPage page, Bundle argument) {
        taskId = 5;
        this.target = page;
        this.argument = argument;
    }

    /**
     * The fetcher supplies the path to parse, and the callback receives either a ByteBuffer or a
     * failure.
     */
    public LoadPhotoTask(LocalByteBufferFetcher data, com.bumptech.glide.load.data.DataFetcher.DataCallback callback) {
        taskId = 2;
        this.target = data;
        this.argument = callback;
    }
}
