/*
 * Runs one of 24 screen actions from a single Runnable. Each constructor fixes a distinct kind
 * code from 0 to 23 and stores the matching target and argument, and run switches on that code and
 * casts both back to the types that constructor took. Most branches first do storage, image or
 * settings work and then post a follow-up runnable to AppState.lock.handler carrying the same
 * objects, so the refresh is queued only after the data change has returned. The other branches
 * update views directly. The branches share static state in AppState, AppConfig and AppUtils, and
 * several read fields that the target screen must have filled before the runnable is built.
 */
package app.ui.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import lists.SynchListAdapter;

import app.synch.SynchTaskHelper;

import entity.PocketCollectionEntity;

import app.cache.CacheRegistry;

import app.images.BitmapLoader;

import app.db.Database;

import app.actions.CoinEditActivity;
import app.actions.CoinEditorBase;
import adapter.AdapterRefreshTask;
import app.ui.base.TableAdapter;
import app.bookconfig.CollectionConfigTable;
import app.bookconfig.CollectionRefreshTask;
import app.core.BookmarkRepository;
import app.core.CoinRepository;
import app.grid.Annotation;
import app.map.LoadingDialogController;
import app.model.Book2;
import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.Lookup;
import app.model.Verse;
import app.stamp.StampHelper;
import app.tasks2.DispatchRunnable;
import app.tasks2.DispatchRunnable2;
import app.tasks2.RefreshUiTask;
import app.tasks2.UiTaskRunnable;
import app.tasks2.LoadPhotoTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ExportUtility;
import app.util.TransferState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 *
 * Esegue una qualsiasi azione che comporti modifiche sulla grafica dell'applicazione
 */
public final class UiActionRunnable implements Runnable {
    /** oggetto su cui viene eseguita l'azione */
    public final Object target;
    /** numero identificativo dell'azione da eseguire */
    public final int kind;
    /** argomento utilizzato dall'azione */
    public final Object argument;

    /**
     * Kind 0: aArgument is the Context used both for Glide and for the version check, and aTarget
     * receives the posted flags.
     */
    public UiActionRunnable(final PocketApplication aTarget, final Context aArgument) {
        super();
        kind = 0;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 1: run cancels any open ExportUtility.dialog and then passes aArgument to a
     * UiTaskRunnable on aTarget's UI thread.
     */
    public UiActionRunnable(final Activity aTarget, final TransferState aArgument) {
        super();
        kind = 1;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 2: aArgument.result must already hold the List that becomes the synch table's rows, and
     * aTarget.progressDialog must be non-null.
     */
    public UiActionRunnable(final MascheraSynch aTarget, final SynchTaskHelper aArgument) {
        super();
        kind = 2;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 3: the loading dialog on aTarget is dismissed before aArgument's map is refreshed.
     */
    public UiActionRunnable(final LoadingDialogController aTarget, final MascheraMappa aArgument) {
        super();
        kind = 3;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 4: run persists aTarget.currentCoin before posting the follow-up. aArgument only
     * travels on to that task.
     */
    public UiActionRunnable(final CoinEditorBase aTarget, final Book2 aArgument) {
        super();
        kind = 4;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 5: only aArgument.parentId is read, as the key for the photo bytes that are loaded.
     */
    public UiActionRunnable(final CoinEditorBase aTarget, final Verse aArgument) {
        super();
        kind = 5;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 6: run reads aTarget.photoBytes, which kind 7 fills. If this runs before a kind 7
     * runnable has finished, the bundle goes on without the picture.
     */
    public UiActionRunnable(final CoinEditActivity aTarget, final Bundle aArgument) {
        super();
        kind = 6;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final CoinEditActivity aTarget, final Verse aArgument) {
        super();
        kind = 7;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final MascheraClonazione aTarget, final Book2 aArgument) {
        super();
        kind = 8;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 9: aArgument needs at least four entries. Run reads indices 0 to 3 and throws
     * ArrayIndexOutOfBoundsException on a shorter array.
     */
    public UiActionRunnable(final MascheraConfig aTarget, final boolean[] aArgument) {
        super();
        kind = 9;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 10: only aArgument's id matters. R.id.btnDefault selects the default chart setting, and
     * any other view builds the setting from aTarget's controls.
     */
    public UiActionRunnable(final MascheraDialogConfigGraph aTarget, final View aArgument) {
        super();
        kind = 10;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 11: aArgument is encoded with BitmapLoader.toBytes, and aTarget.photoId decides between
     * attaching and replacing.
     */
    public UiActionRunnable(final MascheraFoto aTarget, final Bitmap aArgument) {
        super();
        kind = 11;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final MascheraPagina aTarget, final Verse aArgument) {
        super();
        kind = 12;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 13: aArgument is inserted and receives its key before the screen's list is reloaded.
     */
    public UiActionRunnable(final MascheraSchede aTarget, final Lookup aArgument) {
        super();
        kind = 13;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final MascheraSet aTarget, final Bookmark aArgument) {
        super();
        kind = 14;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final MascheraWantedList aTarget, final DialogInterface aArgument) {
        super();
        kind = 15;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final MascheraWantedListSlideShow aTarget, final DefaultPage aArgument) {
        super();
        kind = 16;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 17: aArgument.name, with ".db" appended, names the database file, and aArgument.id is
     * the row removed.
     */
    public UiActionRunnable(final CollectionConfigTable aTarget, final PocketCollectionEntity aArgument) {
        super();
        kind = 17;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 18: aArgument is the picture from which the new tile adapter is built.
     */
    public UiActionRunnable(final MascheraGioco15 aTarget, final Bitmap aArgument) {
        super();
        kind = 18;

        target = aTarget;
        argument = aArgument;
    }

    public UiActionRunnable(final MascheraGiocoFlags aTarget, final Drawable aArgument) {
        super();
        kind = 19;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 20: aArgument must not be null, since run calls trim on it. A blank string removes the
     * setting.
     */
    public UiActionRunnable(final MascheraExchange aTarget, final String aArgument) {
        super();
        kind = 20;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 21: run acts only when aArgument is null. Any non-null string leaves this case with no
     * effect.
     */
    public UiActionRunnable(final MascheraIdentificazione aTarget, final String aArgument) {
        super();
        kind = 21;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 22: aArgument's id decides whether the ruler zoom is stored or reset to "0".
     */
    public UiActionRunnable(final MascheraMisurazioni aTarget, final View aArgument) {
        super();
        kind = 22;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Kind 23: aArgument must be a CheckBox whose tag is a Verse; any other view fails the casts
     * in run.
     */
    public UiActionRunnable(final TableAdapter aTarget, final View aArgument) {
        super();
        kind = 23;

        target = aTarget;
        argument = aArgument;
    }

    /**
     * Every case casts target and argument to the types its own constructor accepted. This holds
     * only because each kind is set by exactly one constructor and the fields are final.
     */
    @Override
    public void run() {
        switch (kind) {
            case 0:
                final PocketApplication aPocketApplication = (PocketApplication) target;
                final Context aContext = (Context) argument;

                // Any Throwable from the cache clear or the version check is logged and swallowed,
                // so the application gets no posted result in that case.
                try {
                    // Glide's clearDiskCache must not be called on the main thread, so this kind
                    // has to be run on a background thread. Kind 11 has the same need.
                    Glide.get(aContext).clearDiskCache();
                    // The language code is lower-cased with the default locale before the check,
                    // and the returned flags are handed to the posted task unchanged.
                    final boolean[] lVersioning = AppUtils.checkVersions(aContext,
                            AppState.languageCode.toLowerCase(Locale.getDefault()));
                    AppState.lock.handler.post(new UiTaskRunnable(aPocketApplication, lVersioning));
                } catch (Throwable lEx) {
                    AppUtils.logError("IPocketApplication.checkVersion", lEx);
                }
                break;

            case 1:
                final Activity aActivity = (Activity) target;
                final TransferState aState = (TransferState) argument;
                final Dialog lItem = ExportUtility.dialog;
                // A null dialog is skipped. The cancel is issued before the UI-thread task is
                // queued.
                if (lItem != null) lItem.cancel();
                aActivity.runOnUiThread(new UiTaskRunnable(aState, aActivity));
                break;

            case 2:
                final MascheraSynch aMaschImportaCntr = (MascheraSynch) target;
                final SynchTaskHelper aImportTask = (SynchTaskHelper) argument;
                // The dialog closes before the adapter is set. The result goes through a raw List
                // cast, so its element type is not checked here.
                aMaschImportaCntr.progressDialog.dismiss();
                aMaschImportaCntr.table.setAdapter(new SynchListAdapter(aMaschImportaCntr, (List) aImportTask.result));
                break;

            case 3:
                final LoadingDialogController aTask = (LoadingDialogController) target;
                final MascheraMappa aMapForm = (MascheraMappa) argument;
                aTask.progressDialog.dismiss();
                // A failing refresh is only logged, and the dialog has already been dismissed
                // above, so it does not stay open after a failure.
                try {
                    aMapForm.refreshMap();
                } catch (Exception lEx) {
                    AppUtils.logError("Error in MapLoader.run", lEx);
                }
                break;

            case 4:
                final CoinEditorBase aForm = (CoinEditorBase) target;
                final Book2 aParentColl = (Book2) argument;
                // The coin is saved with the false flag, and only after that call returns is the
                // follow-up posted.
                StampHelper.persistItem(aForm.currentCoin, false);
                AppState.lock.handler.post(new UiTaskRunnable(aForm, aParentColl));
                break;

            case 5:
                ((CoinEditorBase) target).photoData = BitmapLoader.loadBytes(((Verse) argument).parentId, false);
                break;

            case 6:
                final CoinEditActivity aScheda = (CoinEditActivity) target;
                final Bundle aData = (Bundle) argument;
                // The picture goes into the bundle under WANTED_PICTURE only when photoBytes is
                // non-null. Otherwise LoadPhotoTask gets the bundle without it.
                if (aScheda.photoBytes != null) {
                    aData.putByteArray("WANTED_PICTURE", aScheda.photoBytes);
                }
                AppState.lock.handler.post(new LoadPhotoTask(aScheda, aData));
                break;

            case 7:
                ((CoinEditActivity) target).photoBytes = BitmapLoader.loadBytes(((Verse) argument).parentId, true);
                break;

            case 8:
                final MascheraClonazione aCloneForm = (MascheraClonazione) target;
                final Book2 aTargetColl = (Book2) argument;
                // Each row in the clone screen's adapter yields one new coin in the target
                // collection. The source coin supplies only the fields whose flag is set.
                final Verse aParentCoin = aCloneForm.coin;
                for (final Annotation c : aCloneForm.rowAdapter.rows) {
                    final Verse aNewCoin = new Verse(aTargetColl);
                    aNewCoin.projectName = aTargetColl.sortKey;
                    // The row's values are copied in first, so any flag set below overwrites what
                    // the row wrote to the same field.
                    c.copyTo(aNewCoin);

                    // copia dalla moneta di origine i campi abilitati nella configurazione
                    final int[] lFlags = AppConfig.copyFromTable.values;
                    // The flags are the copy-from choice, in the order of column_copy_from (as
                    // MascheraInserimento.bindCoin reads them); each flag greater than zero copies
                    // one field from the source coin. Year (1), mint (14) and position (18) come
                    // from the row instead.
                    if (lFlags[0] > 0) aNewCoin.label = aParentCoin.label;
                    if (lFlags[2] > 0) aNewCoin.price = aParentCoin.price;
                    if (lFlags[12] > 0) aNewCoin.descriptionId = aParentCoin.descriptionId;
                    if (lFlags[3] > 0) aNewCoin.code = aParentCoin.code;
                    if (lFlags[4] > 0) aNewCoin.anomala = aParentCoin.anomala;
                    if (lFlags[5] > 0) aNewCoin.weight = aParentCoin.weight;
                    if (lFlags[6] > 0) aNewCoin.diameter = aParentCoin.diameter;
                    // Materials go into a new list, so later changes to the clone's list leave the
                    // source coin's list untouched.
                    if (lFlags[7] > 0) aNewCoin.materials = new ArrayList<>(aParentCoin.materials);
                    // Copying parentId also decides whether a photo is attached further down.
                    if (lFlags[8] > 0) aNewCoin.parentId = aParentCoin.parentId;
                    if (lFlags[9] > 0) aNewCoin.description = aParentCoin.description;
                    if (lFlags[10] > 0) aNewCoin.yearFrom = aParentCoin.yearFrom;
                    if (lFlags[11] > 0) aNewCoin.yearTo = aParentCoin.yearTo;
                    if (lFlags[13] > 0) aNewCoin.alignment = aParentCoin.alignment;
                    if (lFlags[15] > 0) aNewCoin.rarity = aParentCoin.rarity;
                    if (lFlags[16] > 0) aNewCoin.orientation = aParentCoin.orientation;
                    if (lFlags[17] > 0) aNewCoin.mintage = aParentCoin.mintage;
                    // Sets are matched by the source coin's rowId, and each set in catalogSets
                    // that holds it also gains the clone's new row id.
                    if (lFlags[19] > 0) {
                        // la nuova moneta entra negli stessi set della moneta di origine
                        StampHelper.persistItem(aNewCoin, false); // stored first, for its row id
                        for (final Bookmark lSet : AppState.app.catalogSets) {
                            if (lSet.favorites.contains(aParentCoin.rowId)) {
                                lSet.favorites.add(aNewCoin.rowId);
                            }
                        }
                    }
                    if (lFlags[20] > 0) aNewCoin.reference = aParentCoin.reference;
                    if (lFlags[21] > 0) aNewCoin.priority = aParentCoin.priority;

                    // The clone joins the in-memory page list and is then saved with the true
                    // flag. When flag 19 is set, this is its second save, after the one that
                    // produced its row id.
                    aTargetColl.pages.add(aNewCoin);
                    StampHelper.persistItem(aNewCoin, true);
                    // parentId is the key that loadBytes reads, as in kinds 5 and 7. The bytes are
                    // attached to the clone only when it has a parentId, whether copied by flag 8
                    // or set by the row.
                    if (aNewCoin.parentId != null)
                        BitmapLoader.attach(aNewCoin, BitmapLoader.loadBytes(aNewCoin.parentId, false), false);
                }
                // ordina la raccolta
                Verse.activeSortMode = -1;
                // The sort runs once, after all rows are added. Collections.sort needs Verse to be
                // Comparable, and the order comes from its compareTo.
                Collections.sort(aTargetColl.pages);
                // The clone screen is notified only after every clone is stored and the collection
                // is sorted.
                AppState.lock.handler.post(new DispatchRunnable(aCloneForm));
                break;

            case 9:
                final Activity c = (MascheraConfig) target;
                final boolean[] lUpdates = (boolean[]) argument;
                final PocketApplication lApp = AppState.app;
                // Index i drives both the i-th application field and the i-th label below. For
                // example, lUpdates[2] true sets paused and makes lblUpdMaps visible.
                lApp.ready = lUpdates[0];
                lApp.loading = lUpdates[1];
                lApp.paused = lUpdates[2];
                lApp.configured = lUpdates[3];

                // GONE is used rather than INVISIBLE, so a hidden label frees its space in the
                // layout.
                c.findViewById(R.id.lblUpdApp).setVisibility(lUpdates[0] ? View.VISIBLE : View.GONE);
                c.findViewById(R.id.lblUpdCodes).setVisibility(lUpdates[1] ? View.VISIBLE : View.GONE);
                c.findViewById(R.id.lblUpdMaps).setVisibility(lUpdates[2] ? View.VISIBLE : View.GONE);
                c.findViewById(R.id.lblUpdIds).setVisibility(lUpdates[3] ? View.VISIBLE : View.GONE);
                break;

            case 10:
                final MascheraDialogConfigGraph dp = (MascheraDialogConfigGraph) target;

                final String lConfig;

                if (((View) argument).getId() == R.id.btnDefault) {
                    lConfig = AppConfig.CHART_DEFAULT;
                } else {
                    // The builder produces nine '#'-separated fields: the seekbar progress passed
                    // through padLeftZeros with width 2, six colour values, then the two check
                    // boxes as 1 or 0. With both boxes checked, the string ends in #1#1.
                    final StringBuilder aFormat = new StringBuilder();
                    aFormat.append(AppUtils.padLeftZeros(dp.fontSeekBar.getProgress() + "", 2)).append("#");
                    aFormat.append(dp.colorCr).append("#");
                    aFormat.append(dp.colorNi).append("#");
                    aFormat.append(dp.colorOd).append("#");
                    aFormat.append(dp.colorPr).append("#");
                    aFormat.append(dp.colorAv).append("#");
                    aFormat.append(dp.colorBk).append("#");
                    aFormat.append(dp.showFlagsCheck.isChecked() ? "1" : "0").append("#");
                    aFormat.append(dp.showAnimationCheck.isChecked() ? "1" : "0");

                    lConfig = aFormat.toString();
                }

                // The default and the custom string are stored under the same key, so choosing the
                // default replaces any custom layout.
                AppConfig.putSetting("CHART_CONFIG", lConfig);

                AppState.lock.handler.post(new DispatchRunnable2(dp));
                break;

            case 11:
                final MascheraFoto aPhotoForm = (MascheraFoto) target;
                final Bitmap aMaxImage = (Bitmap) argument;

                // With no photoId, the bytes are attached as a new image for the coin. With a
                // photoId, the image under that id is replaced for the coin's rowId. forWanted is
                // passed through in both cases.
                if (aPhotoForm.photoId == null) {
                    BitmapLoader.attach(aPhotoForm.coin, BitmapLoader.toBytes(aMaxImage), aPhotoForm.forWanted);
                } else {
                    BitmapLoader.replaceImage(aPhotoForm.photoId, aPhotoForm.coin.rowId, BitmapLoader.toBytes(aMaxImage), aPhotoForm.forWanted);
                }
                // The disk cache is cleared after the write, so later Glide loads cannot use a
                // disk copy made before the change.
                Glide.get(AppState.app).clearDiskCache();
                break;


            case 12:
                final MascheraPagina aGridForm = (MascheraPagina) target;
                final Verse aSourceCoin = (Verse) argument;

                // The source coin's two codes become the static grid and table selection before
                // the pager is refreshed and the view is switched.
                AppUtils.selectedGrid = aSourceCoin.majorCode;
                AppUtils.selectedTable = aSourceCoin.minorCode;

                aGridForm.pagerAdapter.notifyDataSetChanged();
                aGridForm.switchView(false);
                break;

            case 13:
                final MascheraSchede aAuctionForm = (MascheraSchede) target;
                final Lookup anAuctionInfo = (Lookup) argument;
                // The generated key is written back onto the Lookup that the follow-up task
                // receives. The screen's list is then reloaded by the nation's sortKey.
                anAuctionInfo.key = Database.instance.getCountryDao().insertTag(anAuctionInfo);

                aAuctionForm.files = Database.instance.getCountryDao().getTagsByName(aAuctionForm.nation.sortKey);
                AppState.lock.handler.post(new UiTaskRunnable(aAuctionForm, anAuctionInfo));
                break;

            case 14:
                // The set is saved before RefreshUiTask is posted for the screen.
                BookmarkRepository.save((Bookmark) argument);
                AppState.lock.handler.post(new RefreshUiTask((MascheraSet) target));
                break;

            case 15:
                final MascheraWantedList aWantedForm = (MascheraWantedList) target;
                final DialogInterface aItem = (DialogInterface) argument;
                // The in-memory wanted list is cleared, then every stored row goes through
                // deleteAll. The dialog is passed on to the posted task.
                AppState.app.wantedList.clear();
                Database.instance.getSourceDao().deleteAll();
                AppState.lock.handler.post(new UiTaskRunnable(aWantedForm, aItem));
                break;

            case 16:
                MascheraWantedListSlideShow aSlideShowForm = (MascheraWantedListSlideShow) target;
                DefaultPage aWantedCoin = (DefaultPage) argument;
                // The adapter is refreshed before the screen jumps to the item's sequenceIndex.
                aSlideShowForm.adapter.notifyDataSetChanged();
                aSlideShowForm.showItem(aWantedCoin.sequenceIndex);
                break;

            case 17:
                CollectionConfigTable aConfigTable = (CollectionConfigTable) target;
                PocketCollectionEntity aDataset = (PocketCollectionEntity) argument;
                // The collection's row is removed only when its database file was actually
                // deleted. If delete returns false, the row stays and is still in the reloaded
                // list.
                if (AppState.app.getDatabasePath(aDataset.name + ".db").delete()) {
                    CacheRegistry.db.pocketCollectionDao().delete(aDataset.id);
                }
                // AppState.collections is reloaded in both cases before CollectionRefreshTask is
                // posted with 1.
                AppState.collections = CacheRegistry.db.pocketCollectionDao().getAll();
                AppState.lock.handler.post(new CollectionRefreshTask(aConfigTable, 1));
                break;

            case 18:
                final MascheraGioco15 aPuzzleForm = (MascheraGioco15) target;
                final Bitmap aMem = (Bitmap) argument;
                // The solved flag, the move count and the score label are reset before the new
                // board is built.
                aPuzzleForm.solved = false;
                aPuzzleForm.moves = 0;
                final TextView cx = (TextView) aPuzzleForm.findViewById(R.id.txtPunteggioMemory);
                cx.setText("  0");

                // The tile array holds gridSize squared slots; a 4-by-4 grid gives 16.
                aPuzzleForm.tiles = new MascheraGioco15.Tile[aPuzzleForm.gridSize * aPuzzleForm.gridSize];
                // TileAdapter is an inner class, so it is created through the screen instance.
                aPuzzleForm.adapter = aPuzzleForm.new TileAdapter(aPuzzleForm, aMem);
                aPuzzleForm.grid.setAdapter(aPuzzleForm.adapter);
                aPuzzleForm.grid.setNumColumns(aPuzzleForm.gridSize);
                // The grid is sized to whole tiles: gridSize 4 with tileSize 120 gives 480 by 480
                // in the layout params' units.
                aPuzzleForm.grid.getLayoutParams().width = aPuzzleForm.gridSize * aPuzzleForm.tileSize;
                aPuzzleForm.grid.getLayoutParams().height = aPuzzleForm.gridSize * aPuzzleForm.tileSize;
                break;

            case 19:
                final MascheraGiocoFlags aFlagsForm = (MascheraGiocoFlags) target;
                final Drawable aFlag = (Drawable) argument;
                // The flag image is set and scaled before setupOptions runs.
                aFlagsForm.flagImage.setImageDrawable(aFlag);
                aFlagsForm.flagImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                aFlagsForm.setupOptions();
                break;

            case 20:
                final MascheraExchange aServerTask = (MascheraExchange) target;
                final String aExchangeConfig = (String) argument;
                // The trimmed string serves as both the emptiness test and the stored value. So "
                // abc " is saved as "abc", and "   " removes the key from AppConfig.settings and
                // through deleteConfig.
                if (aExchangeConfig.trim().length() != 0) {
                    AppConfig.putSetting("EXCHANGE_CONFIG", aExchangeConfig.trim());
                } else {
                    AppConfig.settings.remove("EXCHANGE_CONFIG");
                    Database.instance.getAlloyDao().deleteConfig("EXCHANGE_CONFIG");
                }
                AppState.lock.handler.post(new RefreshUiTask(aServerTask));
                break;

            case 21:
                final MascheraIdentificazione aInfo = (MascheraIdentificazione) target;
                final String aPluginsList = (String) argument;
                // The update runs through the button's own post only when no list came back.
                if (aPluginsList == null) {
                    final View aUpdateButton = aInfo.findViewById(R.id.btnUpdateIdentif);
                    aUpdateButton.post(new DispatchRunnable2(aInfo));
                }
                break;

            case 22:
                final MascheraMisurazioni aMeasureForm = (MascheraMisurazioni) target;
                final View aView = (View) argument;
                // Recording stores String.valueOf of the ruler's current zoomValue. Any other
                // button stores "0", and both cases then post the follow-up.
                AppConfig.putSetting("CALIBRAZIONE", aView.getId() == R.id.btnRegistra ? String.valueOf(
                        aMeasureForm.righello.zoomValue) : "0");
                AppState.lock.handler.post(new UiTaskRunnable(aMeasureForm, aView));
                break;

            case 23:
                final TableAdapter aTableAdapter = (TableAdapter) target;
                final View aObservable = (View) argument;
                // The coin is matched by the rowId of the Verse in the check box tag. The first
                // match takes the new pinned state and is saved, and the search stops there.
                for (final DefaultPage aWantedCoin1 : AppState.app.wantedList) {
                    if (aWantedCoin1.rowId == ((Verse) aObservable.getTag()).rowId) {
                        aWantedCoin1.pinned = ((CheckBox) aObservable).isChecked();
                        CoinRepository.save(aWantedCoin1, false);
                        break;
                    }
                }
                // The filtered list gets the same pinned change, so both lists agree, but nothing
                // is saved a second time.
                for (final DefaultPage aWantedCoin2 : MascheraWantedList.filteredWantedList) {
                    if (aWantedCoin2.rowId == ((Verse) aObservable.getTag()).rowId) {
                        aWantedCoin2.pinned = ((CheckBox) aObservable).isChecked();
                        break;
                    }
                }
                // The adapter refresh is posted only after both lists are updated.
                AppState.lock.handler.post(new AdapterRefreshTask(aTableAdapter));
                break;
        }
    }
}
