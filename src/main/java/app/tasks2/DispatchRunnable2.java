/*
 * A single Runnable carries an integer tag and one target object, and runs one short action
 * against that target. Each constructor picks the tag from the target's static type, and run()
 * switches on that tag and casts the target back. The actions include writing settings, saving
 * records, rebuilding adapters, preparing a puzzle bitmap, showing tooltips and finishing dialogs.
 * Several actions do their work here and then post a follow-up runnable to AppState.lock.handler.
 * Both fields are final and set once, so the tag and the target type stay paired for the life of
 * the object, and run()'s casts rely on that pairing.
 */
package app.tasks2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import adapter.BaseWantedListAdapter;
import adapter.CodiciLoader;

import app.actions.CoinEditorBase;
import app.actions.WantedSlideShowTimerTask;
import app.bookconfig.CollectionConfigTable;
import app.core.CoinRepository;
import app.core.ImageCacheHelper;
import app.model.DefaultPage;
import app.stamp.StampHelper;
import app.tasks.PostedTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.TableConfig;
import app.grid.Label;
import ads.network.AppInfo;
import ads.network.CurrencyRepository;
import app.model.ImportedPeriod;
import app.model.NazioneValutaGruppo;
import app.images.BitmapLoader;
import app.db.Database;
import app.synch.SynchTaskHelper;
import com.bumptech.glide.Glide;

public final class DispatchRunnable2 implements Runnable {

    /**
     * Tag chosen by the constructor and read only by run(). The constructors assign 1 to 25, and
     * tag 25 has no case of its own, so it is handled by the default branch. The tag must match
     * the target's type, because each case casts the target without a check.
     */
    public final int kind;
    /**
     * The object the selected action works on. Its runtime type must be the one the tag's case
     * casts to.
     */
    public final Object target;

    /**
     * The string is stored later under the "EXTRA" setting.
     */
    public DispatchRunnable2(String key) { this.kind = 1; this.target = key; }
    /**
     * run() chooses the concrete action by checking the activity's subtype.
     */
    public DispatchRunnable2(BasicMenuActivity activity) { this.kind = 2; this.target = activity; }
    public DispatchRunnable2(MascheraSynch target) { this.kind = 3; this.target = target; }
    public DispatchRunnable2(CoinEditorBase target) { this.kind = 4; this.target = target; }
    public DispatchRunnable2(MascheraAddMultiNazione target) { this.kind = 5; this.target = target; }
    public DispatchRunnable2(MascheraDialogConfigGraph target) { this.kind = 6; this.target = target; }
    public DispatchRunnable2(MascheraDialogConfigTable target) { this.kind = 7; this.target = target; }

    public DispatchRunnable2(MascheraDialogPropertyChooser target) {
        this.kind = 8;
        this.target = target;
    }

    public DispatchRunnable2(MascheraFoto target) {
        this.kind = 9;
        this.target = target;
    }

    public DispatchRunnable2(MascheraFotoAggiuntive target) {
        this.kind = 10;
        this.target = target;
    }

    public DispatchRunnable2(MascheraFotoByWebview target) {
        this.kind = 11;
        this.target = target;
    }

    public DispatchRunnable2(MascheraMappa target) {
        this.kind = 12;
        this.target = target;
    }

    public DispatchRunnable2(MascheraNazione target) {
        this.kind = 13;
        this.target = target;
    }

    public DispatchRunnable2(MascheraPagina target) {
        this.kind = 14;
        this.target = target;
    }

    public DispatchRunnable2(MascheraWantedListSlideShow target) {
        this.kind = 15;
        this.target = target;
    }

    public DispatchRunnable2(WantedSlideShowTimerTask target) {
        this.kind = 16;
        this.target = target;
    }

    public DispatchRunnable2(MascheraConfig target) {
        this.kind = 17;
        this.target = target;
    }

    public DispatchRunnable2(CollectionConfigTable target) {
        this.kind = 18;
        this.target = target;
    }

    public DispatchRunnable2(MascheraGioco15 target) {
        this.kind = 19;
        this.target = target;
    }

    public DispatchRunnable2(MascheraGiocoIdentify target) {
        this.kind = 20;
        this.target = target;
    }

    public DispatchRunnable2(MascheraGiocoMemory target) {
        this.kind = 21;
        this.target = target;
    }

    public DispatchRunnable2(MascheraCodici target) {
        this.kind = 22;
        this.target = target;
    }

    public DispatchRunnable2(MascheraIdentificazione target) {
        this.kind = 23;
        this.target = target;
    }

    public DispatchRunnable2(MascheraMisurazioni target) {
        this.kind = 24;
        this.target = target;
    }

    /**
     * Tag 25 matches no explicit case and is handled by the default branch. Any other unhandled
     * tag would also reach that branch and its cast to Wheel.
     */
    public DispatchRunnable2(Wheel target) {
        this.kind = 25;
        this.target = target;
    }

    // Runs the action selected by the constructor that was used, on the stored target.
    @Override
    public final void run() {
        switch (this.kind) {
            // Sends a BEGIN EXCLUSIVE TRANSACTION statement, with an empty argument list, through
            // the target's registry.
            case 0:
                ((DbTransactionTask) this.target).registry.onQuery("BEGIN EXCLUSIVE TRANSACTION", Collections.emptyList());
                return;
            case 1:
                // Writes the constructor's string as the value of the "EXTRA" setting.
                AppConfig.putSetting("EXTRA", (String) this.target);
                return;
            case 2:
                BasicMenuActivity basicMenuActivity = (BasicMenuActivity) this.target;
                // The subtype checks run in order: MascheraPagina first, then MascheraGriglia. Any
                // other activity must be a MascheraSlideShow, because the final branch casts
                // without a check.
                if (basicMenuActivity instanceof MascheraPagina) {
                    MascheraPagina mascheraPagina = (MascheraPagina) basicMenuActivity;
                    // The page's current position is copied into the shared AppUtils.selectedTable
                    // before switchView(false) runs.
                    AppUtils.selectedTable = mascheraPagina.getCurrentPosition();
                    mascheraPagina.switchView(false);
                } else if (basicMenuActivity instanceof MascheraGriglia) {
                    ((MascheraGriglia) basicMenuActivity).reload();
                } else {
                    MascheraSlideShow mascheraSlideShow = (MascheraSlideShow) basicMenuActivity;
                    // Redisplays the slide the show is already on, using its own position field.
                    mascheraSlideShow.showPosition(mascheraSlideShow.position);
                }
                return;
            case 3:
                MascheraSynch mascheraSynch = (MascheraSynch) this.target;
                Objects.requireNonNull(mascheraSynch);
                // Opens a database named "temp.db" with the screen as context and keeps it on the
                // screen. The helper is then built over that same instance and posted with the
                // screen.
                mascheraSynch.database = Database.create(mascheraSynch, "temp.db");
                SynchTaskHelper synchTaskHelper = new SynchTaskHelper(mascheraSynch, mascheraSynch.database);
                AppState.lock.handler.post(new UiActionRunnable(mascheraSynch, synchTaskHelper));
                return;
            case 4:
                CoinEditorBase coinEditorBase = (CoinEditorBase) this.target;
                // The first-insert tutorial tooltip is anchored on the menu button and appears
                // only when tooltips are enabled. Otherwise the case does nothing.
                if (coinEditorBase.tooltipsEnabled) {
                    TooltipUtility.showViewTooltip(coinEditorBase, coinEditorBase.menuButton, AppUtils.resolveAppStrings(coinEditorBase, coinEditorBase.getString(R.string.tutorial_first_insert)));
                    return;
                }
                return;
            case 5:
                MascheraAddMultiNazione mascheraAddMultiNazione = (MascheraAddMultiNazione) this.target;
                // The adapter is attached first. The total label then shows the size of the
                // nations' country list, for example "12" for twelve entries.
                mascheraAddMultiNazione.table.setAdapter(mascheraAddMultiNazione.nations);
                ((TextView) mascheraAddMultiNazione.findViewById(R.id.txtTotTabella)).setText(String.valueOf(mascheraAddMultiNazione.nations.countries.size()));
                return;
            case 6:
                Activity activity = (MascheraDialogConfigGraph) this.target;
                Objects.requireNonNull(activity);
                // The dialog reports RESULT_OK with an empty Intent before it closes.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
                return;
            case 7:
                Activity tableDialog = (MascheraDialogConfigTable) this.target;
                // The tables are reinitialised from the dialog's base context before the OK result
                // is set and the dialog finishes.
                AppConfig.initTables(tableDialog.getBaseContext());
                tableDialog.setResult(Activity.RESULT_OK, new Intent());
                tableDialog.finish();
                return;
            case 8:
                MascheraDialogPropertyChooser mascheraDialogPropertyChooser = (MascheraDialogPropertyChooser) this.target;
                TableConfig tableConfig = mascheraDialogPropertyChooser.config;
                // The edited config is serialised and stored under a setting whose key is the
                // config's own title. initTables runs after this write, and the UI refresh is
                // posted last.
                AppConfig.putSetting(tableConfig.title, tableConfig.toConfigString());
                AppConfig.initTables(mascheraDialogPropertyChooser.getBaseContext());
                AppState.lock.handler.post(new RefreshUiTask(mascheraDialogPropertyChooser));
                return;
            case 9:
                ImageCacheHelper.release(((MascheraFoto) this.target).coinSet);
                // The cached images for the screen's coin set are released first, then Glide's
                // disk cache is cleared. Glide requires clearDiskCache to run off the main thread.
                Glide.get(AppState.app).clearDiskCache();
                return;
            case 10:
                MascheraFotoAggiuntive mascheraFotoAggiuntive = (MascheraFotoAggiuntive) this.target;
                // The database id comes from the offset field of the selected photo. The row is
                // deleted first, and the same selectedIndex then removes the list entry, so the
                // index must be valid for both steps.
                long photoId = mascheraFotoAggiuntive.photoAdapter.photos.get(mascheraFotoAggiuntive.selectedIndex).offset;
                Objects.requireNonNull(AppState.database);
                Database.instance.getDenominationDao().deleteTemplate(photoId);
                mascheraFotoAggiuntive.photoAdapter.photos.remove(mascheraFotoAggiuntive.selectedIndex);
                // A refresh task is posted after the list changes, so the screen can redraw
                // without the removed photo.
                AppState.lock.handler.post(new RefreshUiTask(mascheraFotoAggiuntive));
                return;
            case 11:
                Context context = (MascheraFotoByWebview) this.target;
                Objects.requireNonNull(context);
                // Shows the save-bookmark confirmation text as a tooltip, passing 5000L as the
                // third argument.
                TooltipUtility.showTooltip(context, context.getText(R.string.confirm_save_bookmark), 5000L);
                return;
            case 12:
                MascheraMappa mascheraMappa = (MascheraMappa) this.target;
                Objects.requireNonNull(mascheraMappa);
                // Posts a photo-loading task that carries the map version read from AppInfo.
                AppState.lock.handler.post(new LoadPhotoTask(mascheraMappa, AppInfo.getMapVersion()));
                return;
            case 13:
                MascheraNazione mascheraNazione = (MascheraNazione) this.target;
                // The currency code is read from the code field's text. Rates and items are
                // fetched for that same code, and both results are then posted with the screen in
                // a PostedTask.
                List<ImportedPeriod> currencyRates = CurrencyRepository.getCurrencyRates(mascheraNazione.codeEdit.getText().toString());
                List<Label> currencyItems = CurrencyRepository.getCurrencyItems(mascheraNazione.codeEdit.getText().toString());
                AppState.lock.handler.post(new PostedTask(mascheraNazione, currencyRates, currencyItems));
                return;
            case 14:
                MascheraPagina mascheraPagina = (MascheraPagina) this.target;
                // A pendingIndex of -1 selects the CoinRepository path, with the current coin cast
                // to DefaultPage. Any other value saves the item through StampHelper. Both calls
                // pass false, and the follow-up is posted whichever path ran.
                if (mascheraPagina.pendingIndex == -1) {
                    CoinRepository.save((DefaultPage) mascheraPagina.currentCoin, false);
                } else {
                    StampHelper.persistItem(mascheraPagina.currentCoin, false);
                }
                AppState.lock.handler.post(new DispatchRunnable(mascheraPagina));
                return;
            case 15:
                MascheraWantedListSlideShow mascheraWantedListSlideShow = (MascheraWantedListSlideShow) this.target;
                Objects.requireNonNull(mascheraWantedListSlideShow);
                try {
                    // The chosen column is resolved in two steps. For example, spinner position 2
                    // reads widthsStatic[2]; if that value is 5, sortOrder becomes
                    // columnOrderStatic[5]. When columnOrderStatic is null, sortOrder falls back
                    // to 0.
                    int selectedItemPosition = mascheraWantedListSlideShow.columnSpinner.getSelectedItemPosition();
                    int[] columnOrder = BaseWantedListAdapter.columnOrderStatic;
                    MascheraWantedList.sortOrder = columnOrder != null ? columnOrder[BaseWantedListAdapter.widthsStatic[selectedItemPosition]] : 0;
                    // The filter is applied first, and the filtered list is reversed only
                    // afterwards when the reverse box is checked. Any exception in this sequence
                    // is logged, and no refresh is posted.
                    MascheraWantedList.applyFilter(mascheraWantedListSlideShow.searchCriteria);
                    if (mascheraWantedListSlideShow.sortReverseCheck.checked) {
                        Collections.reverse(MascheraWantedList.filteredWantedList);
                    }
                    AppState.lock.handler.post(new RefreshUiTask(mascheraWantedListSlideShow));
                    return;
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraWantedListSlideShow.updateList", e);
                    return;
                }
            case 16:
                WantedSlideShowTimerTask wantedSlideShowTimerTask = (WantedSlideShowTimerTask) this.target;
                MascheraWantedListSlideShow slideShow = wantedSlideShowTimerTask.slideShow;
                // Advances the slide show and wraps at the end. For example, with 3 filtered
                // items, position 2 becomes 3, which is not below 3, so it resets to 0. With an
                // empty list the position is also set to 0 before showItem is called.
                int nextPosition = slideShow.position + 1;
                slideShow.position = nextPosition;
                if (nextPosition >= MascheraWantedList.filteredWantedList.size()) {
                    wantedSlideShowTimerTask.slideShow.position = 0;
                }
                slideShow.showItem(slideShow.position);
                return;
            case 17:
                ((MascheraConfig) this.target).finish();
                return;
            case 18:
                // Shows the set-name-exists message as a short toast, using the table's config as
                // context.
                AppUtils.showShortToast(((CollectionConfigTable) this.target).config, R.string.set_name_exists);
                return;
            case 19:
                MascheraGioco15 mascheraGioco15 = (MascheraGioco15) this.target;
                Objects.requireNonNull(mascheraGioco15);
                // Tile size is the display width minus the side menu width, divided by the grid
                // size, using integer division. For example, (1080 − 120) / 4 gives 240. In
                // landscape the result is halved, to 120 in this example.
                mascheraGioco15.tileSize = (AppUtils.getDisplaySize(mascheraGioco15).x - mascheraGioco15.getSideMenuWidth()) / mascheraGioco15.gridSize;
                if (!AppUtils.isPortrait(mascheraGioco15)) {
                    mascheraGioco15.tileSize /= 2;
                }
                boolean twoPages = AppState.pageCount == 2;
                int gridSize = mascheraGioco15.gridSize;
                int tileSize = mascheraGioco15.tileSize;
                Objects.requireNonNull(AppState.database);
                // The default image bytes from the denomination DAO are decoded and scaled to a
                // square of gridSize × tileSize pixels, for example 960 × 960.
                byte[] bytes = Database.instance.getDenominationDao().getDefaultData();
                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Bitmap puzzleImage = Bitmap.createScaledBitmap(decoded, gridSize * tileSize, gridSize * tileSize, false);
                // With two pages, the left half of the square is cropped, for example 480 × 960.
                // The matrix scales it by 960/480 = 2 horizontally and 960/960 = 1 vertically, so
                // the result is a 960 × 960 square again.
                if (twoPages) {
                    int width = puzzleImage.getWidth() / 2;
                    int height = puzzleImage.getHeight();
                    // The matrix is a shared static, so it is reset before use to drop any earlier
                    // transforms.
                    Matrix matrix = BitmapLoader.matrix;
                    matrix.reset();
                    float side = (float) gridSize * tileSize;
                    matrix.postScale(side / ((float) width), side / ((float) height));
                    puzzleImage = Bitmap.createBitmap(puzzleImage, 0, 0, width, height, matrix, true);
                }
                // The finished puzzle bitmap is handed to a UI action posted with the game screen.
                AppState.lock.handler.post(new UiActionRunnable(mascheraGioco15, puzzleImage));
                return;
            case 20:
                MascheraGiocoIdentify mascheraGiocoIdentify = (MascheraGiocoIdentify) this.target;
                // A random item is picked only when no coin is already set, passing -1 and null.
                if (mascheraGiocoIdentify.coin == null) {
                    mascheraGiocoIdentify.coin = StampHelper.pickRandomItem(-1, null);
                }
                try {
                    // A failure to display the coin is logged, and the follow-up dispatch is still
                    // posted.
                    mascheraGiocoIdentify.photoView.setDocument(mascheraGiocoIdentify.coin, false, AppState.screenWidth, false);
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraGiocoIdentify.selezionaMonetaDaIdentificare", e);
                }
                AppState.lock.handler.post(new DispatchRunnable(mascheraGiocoIdentify));
                return;
            case 21:
                MascheraGiocoMemory mascheraGiocoMemory = (MascheraGiocoMemory) this.target;
                // A fresh tile adapter replaces the old one, and the grid column count is
                // reapplied. The score, matched-pair count, first and second indexes and pick
                // state are then reset for a new game.
                MascheraGiocoMemory.TileAdapter tileAdapter = mascheraGiocoMemory.new TileAdapter(mascheraGiocoMemory);
                mascheraGiocoMemory.adapter = tileAdapter;
                mascheraGiocoMemory.grid.setAdapter(tileAdapter);
                mascheraGiocoMemory.grid.setNumColumns(mascheraGiocoMemory.columns);
                mascheraGiocoMemory.score = 0;
                mascheraGiocoMemory.matchedPairs = 0;
                mascheraGiocoMemory.firstPickPending = true;
                mascheraGiocoMemory.firstIndex = -1;
                mascheraGiocoMemory.secondIndex = -1;
                ((TextView) mascheraGiocoMemory.findViewById(R.id.txtPunteggioMemory)).setText("  0");
                return;
            case 22:
                MascheraCodici mascheraCodici = (MascheraCodici) this.target;
                Objects.requireNonNull(mascheraCodici);
                try {
                    // The loader mode is 1 when forInsert is set, otherwise 2 when forMapCode is
                    // set, otherwise 0. The loader is stored in the static sharedHelper before the
                    // follow-up is posted. If building the loader fails, the error is logged and
                    // nothing is posted.
                    MascheraCodici.sharedHelper = new CodiciLoader(mascheraCodici, AppUtils.getTextViewTrimmed(mascheraCodici.codeField), AppUtils.getTextViewTrimmed(mascheraCodici.nameField), (NazioneValutaGruppo) mascheraCodici.groupSpinner.getSelectedItem(), mascheraCodici.forInsert ? 1 : mascheraCodici.forMapCode ? 2 : 0);
                    AppState.lock.handler.post(new DispatchRunnable(mascheraCodici));
                    return;
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraCodici.load", e);
                    return;
                }
            case 23:
                Activity identifyScreen = (MascheraIdentificazione) this.target;
                // Anchors the download-identifiers hint on the update button.
                TooltipUtility.showViewTooltip(identifyScreen, identifyScreen.findViewById(R.id.btnUpdateIdentif), identifyScreen.getString(R.string.download_first_identifiers));
                return;
            case 24:
                Activity measureScreen = (MascheraMisurazioni) this.target;
                // Anchors the do-calibration alert on the record button.
                TooltipUtility.showViewTooltip(measureScreen, measureScreen.findViewById(R.id.btnRegistra), measureScreen.getString(R.string.alert_do_calibration));
                return;
            default:
                // Vibrates for 10 milliseconds. Android throws SecurityException when the vibrate
                // permission is missing, and that exception is logged here instead of propagating.
                Wheel wheel = (Wheel) this.target;
                Objects.requireNonNull(wheel);
                try {
                    wheel.vibrator.vibrate(10L);
                    return;
                } catch (SecurityException e) {
                    AppUtils.logError("VibrationHandler.handleMessage - Error", e);
                    return;
                }
        }
    }
}
