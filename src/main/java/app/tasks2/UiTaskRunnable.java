package app.tasks2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.util.List;

import app.bookconfig.CollectionConfigTable;
import app.bookconfig.CollectionRefreshTask;
import app.bookconfig.NameExistsOrRefreshTask;
import app.cache.CacheRegistry;
import app.currency.ConversionDao;
import app.model.Lookup;
import app.model.Picture;
import app.util.TintedListAdapter;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import app.tasks.PostedTask;
import entity.PocketCollectionEntity;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;

import ads.network.CurrencyRepository;
import app.util.TintedListAdapter;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import app.actions.CoinEditorBase;
import app.core.WireReader;
import app.core2.CountryUpdater;
import app.db.Database;
import app.images.BitmapLoader;
import app.legacy.migration.MigrationTask;
import app.model.Book;
import app.model.Book2;
import app.model.CachedImages;
import app.model.DefaultPage;
import app.model.Verse;
import app.stamp.StampHelper;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.TableConfig;
import app.util.TransferState;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina3D;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

/**
 * Runs one follow-up step of a screen, chosen by the constructor (same pattern as
 * UiActionRunnable): some steps are queued on the executor and do database or file work, the
 * others are posted to the main thread and update views.
 */
public final class UiTaskRunnable implements Runnable {
    /** ruler zoom without a stored calibration (as MascheraMisurazioni uses it) */
    public static final int UNCALIBRATED_ZOOM = 1000;

    public final int kind;
    public final Object target;
    public final Object argument;

    /** main thread: keeps the result of the version check (app, codes, maps, identifiers) */
    public UiTaskRunnable(PocketApplication app, boolean[] updates) {
        this(0, app, updates);
    }

    /** main thread: reports the end of an export */
    public UiTaskRunnable(TransferState state, Activity activity) {
        this(1, state, activity);
    }

    /** main thread: shows a loaded drawable */
    public UiTaskRunnable(ImageView view, Drawable drawable) {
        this(2, view, drawable);
    }

    /** main thread: opens the 3D view of the book once its scene is prepared */
    public UiTaskRunnable(Book book, Activity activity) {
        this(3, book, activity);
    }

    /** main thread: ends the migration of the old collection and lists its errors */
    public UiTaskRunnable(MascheraDesktop desktop, MigrationTask task) {
        this(4, desktop, task);
    }

    /** executor: stores a flag picture the user picked for the country (request 204, 205, 206) */
    public UiTaskRunnable(MascheraNazione screen, Intent data) {
        this(5, screen, data);
    }

    /** main thread: shows the picture of a set */
    public UiTaskRunnable(MascheraSet screen, byte[] picture) {
        this(6, screen, picture);
    }

    /** executor: stores the country whose web address was bookmarked */
    public UiTaskRunnable(MascheraFotoByWebview screen, Book2 country) {
        this(7, screen, country);
    }

    /** main thread: shows the answer to the debug log that was sent */
    public UiTaskRunnable(MascheraConfig screen, String answer) {
        this(8, screen, answer);
    }

    /** executor: loads the picture of the wanted item that is being entered in the collection */
    public UiTaskRunnable(CoinEditorBase editor, DefaultPage wanted) {
        this(9, editor, wanted);
    }

    /** main thread: closes the dialog after the wanted list was emptied and shows the list */
    public UiTaskRunnable(MascheraWantedList screen, DialogInterface dialog) {
        this(10, screen, dialog);
    }

    /** executor: deletes a coin that was removed from the editor's country, then shows the next */
    public UiTaskRunnable(CoinEditorBase editor, Verse coin) {
        this(11, editor, coin);
    }

    /** executor: registers a new collection with the given name, unless the name is taken */
    public UiTaskRunnable(CollectionConfigTable table, String name) {
        this(12, table, name);
    }

    /** executor: loads the extra pictures of the screen's coin into its gallery */
    public UiTaskRunnable(MascheraFotoAggiuntive screen, GalleryForContent gallery) {
        this(13, screen, gallery);
    }

    /** main thread: lists the country's cards again and shows the one just added */
    public UiTaskRunnable(MascheraSchede screen, Lookup added) {
        this(14, screen, added);
    }

    /**
     * main thread: ends the ruler's calibration once it was registered (btnRegistra) or reset;
     * a reset ruler goes back to the zoom used when no calibration is stored
     */
    public UiTaskRunnable(MascheraMisurazioni screen, View button) {
        this(15, screen, button);
    }

    /** main thread: after a coin was moved to another country, shows it there */
    public UiTaskRunnable(CoinEditorBase editor, Book2 country) {
        this(16, editor, country);
    }

    /** executor: loads the groups of the codes screen, then selects the saved or given one */
    public UiTaskRunnable(MascheraCodici screen, Bundle savedInstanceState) {
        this(40, screen, savedInstanceState);
    }

    /** executor: loads the countries of the flag game, then asks the saved or a new question */
    public UiTaskRunnable(MascheraGiocoFlags screen, Bundle savedInstanceState) {
        this(41, screen, savedInstanceState);
    }

    /** main thread: shows how to write feedback, next to the action bar, to a new user */
    public UiTaskRunnable(MascheraFeedback screen, ActionBar actionbar) {
        this(42, screen, actionbar);
    }

    /** executor: loads the identification texts into the table page of the pager */
    public UiTaskRunnable(MascheraIdentificazione.PagerAdapter pager, MascheraIdentificazione.PageViewHolder holder) {
        this(43, pager, holder);
    }

    /**
     * executor: stores the page settings of the dialog (btnSave) or puts back their defaults
     * (btnDefault), then closes the dialog with the tables reloaded
     */
    public UiTaskRunnable(MascheraDialogConfigPage page, View button) {
        this(44, page, button);
    }

    /**
     * executor: puts the coin picked for comparison beside the 3D coin, or takes the compared
     * coin away when none was picked
     */
    public UiTaskRunnable(Maschera3D screen, Verse compared) {
        this(17, screen, compared);
    }

    /**
     * executor: swaps the two sides of the coin's picture (front and back lie side by side in one
     * picture) and stores it; the new picture timestamp makes the screens load it again
     */
    public UiTaskRunnable(Verse coin, BasicMenuActivity screen) {
        this(18, coin, screen);
    }

    private UiTaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PocketApplication app = (PocketApplication) target;
                boolean[] updates = (boolean[]) argument;
                app.ready = updates[0];
                app.loading = updates[1];
                app.paused = updates[2];
                app.configured = updates[3];
                break;
            }
            case 1: {
                TransferState state = (TransferState) target;
                Activity activity = (Activity) argument;
                if (state == null || state.fileUri == null) {
                    TooltipUtility.showTooltip(activity, AppUtils.resolveAppStrings(activity, activity.getString(R.string.errorWritingCoinsFile)), 5000L);
                } else {
                    TooltipUtility.showTooltip(activity, activity.getString(R.string.export_completed, state.path), 5000L);
                }
                break;
            }
            case 2:
                ((ImageView) target).setImageDrawable((Drawable) argument);
                break;
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putString("bookInfoName", ((Book) target).title);
                WireReader.startActivityWithZoom(MascheraPagina3D.class, bundle, (Activity) argument);
                break;
            }
            case 4: {
                MascheraDesktop desktop = (MascheraDesktop) target;
                MigrationTask task = (MigrationTask) argument;
                task.progress.dialog.cancel();
                if (!task.errors.isEmpty()) {
                    new AlertDialog.Builder(desktop).setTitle(R.string.migration_errors)
                            .setMessage(TextUtils.join("\n", task.errors))
                            .setPositiveButton(R.string.ok, null).show();
                }
                break;
            }
            case 5:
                storeFlag((MascheraNazione) target, (Intent) argument);
                break;
            case 6:
                ((MascheraSet) target).photoView.setImageBitmap(BitmapLoader.decode((byte[]) argument));
                break;
            case 7:
                try {
                    CountryUpdater.update((Book2) argument, false);
                } catch (Exception e) {
                    AppUtils.logError("UiTaskRunnable.run - Error saving the web address", e);
                }
                break;
            case 8: {
                MascheraConfig screen = (MascheraConfig) target;
                TooltipUtility.showTooltip(screen, (String) argument, 5000L);
                break;
            }
            case 9: {
                DefaultPage wanted = (DefaultPage) argument;
                ((CoinEditorBase) target).photoData = BitmapLoader.loadBytes(wanted.parentId, true);
                break;
            }
            case 10:
                ((DialogInterface) argument).dismiss();
                ((MascheraWantedList) target).refreshList(true);
                break;
            case 11: {
                final CoinEditorBase editor = (CoinEditorBase) target;
                StampHelper.deleteItem((Verse) argument);
                AppState.lock.handler.post(() -> {
                    int left = editor.currentCountry.pages.size();
                    editor.selectCoin(left == 0 ? -1 : Math.min(editor.coinIndex, left - 1), true);
                });
                break;
            }
            case 12: {
                CollectionConfigTable table = (CollectionConfigTable) target;
                String name = (String) argument;
                ConversionDao collections = CacheRegistry.db.pocketCollectionDao();
                if (collections.findByKey(name) != null) {
                    AppState.lock.handler.post(new NameExistsOrRefreshTask(table, 0));
                    break;
                }
                // the collection's database file is made when it is first opened
                PocketCollectionEntity collection = new PocketCollectionEntity();
                collection.name = name;
                collection.date = System.currentTimeMillis();
                collection.id = collections.insert(collection);
                AppState.collections = collections.getAll();
                AppState.lock.handler.post(new CollectionRefreshTask(table, 0));
                break;
            }
            case 13: {
                MascheraFotoAggiuntive screen = (MascheraFotoAggiuntive) target;
                List<Picture> pictures = Database.db.getDenominationDao().getItemsByProject(screen.coin.rowId);
                AppState.lock.handler.post(new PostedTask(screen, (GalleryForContent) argument, (List) pictures));
                break;
            }
            case 14: {
                MascheraSchede screen = (MascheraSchede) target;
                Lookup added = (Lookup) argument;
                screen.fileSpinner.setAdapter(new TintedListAdapter(screen, R.layout.spinner_big_layout, screen.files));
                for (int i = 0; i < screen.files.size(); i++) {
                    if (screen.files.get(i).key == added.key) {
                        screen.fileSpinner.setSelection(i);
                        screen.selectFile(screen.files.get(i));
                        break;
                    }
                }
                break;
            }
            case 15: {
                MascheraMisurazioni screen = (MascheraMisurazioni) target;
                if (((View) argument).getId() != R.id.btnRegistra) {
                    screen.righello.setZoom(UNCALIBRATED_ZOOM);
                }
                screen.setCalibrationMode(false);
                break;
            }
            case 16: {
                CoinEditorBase editor = (CoinEditorBase) target;
                long moved = editor.currentCoin.rowId;
                editor.selectCountryByName(((Book2) argument).title);
                editor.selectCoinById(moved);
                break;
            }
            case 40: {
                MascheraCodici screen = (MascheraCodici) target;
                TintedListAdapter groups = new TintedListAdapter<>(screen, R.layout.spinner_big_layout, CurrencyRepository.listGroups());
                AppState.lock.handler.post(new PostedTask(screen, groups, (Bundle) argument));
                break;
            }
            case 41: {
                MascheraGiocoFlags screen = (MascheraGiocoFlags) target;
                screen.flags = CurrencyRepository.queryCurrencies(null, null, null).toArray();
                AppState.lock.handler.post(new LoadPhotoTask(screen, (Bundle) argument));
                break;
            }
            case 42: {
                MascheraFeedback screen = (MascheraFeedback) target;
                TooltipUtility.showViewTooltip(screen, (ActionBar) argument, screen.getText(R.string.help_feedback));
                break;
            }
            case 43: {
                List texts = CacheRegistry.db.identificatoreDao().getAllTexts();
                AppState.lock.handler.post(new PostedTask((MascheraIdentificazione.PagerAdapter) target,
                        (MascheraIdentificazione.PageViewHolder) argument, texts));
                break;
            }
            case 44: {
                MascheraDialogConfigPage page = (MascheraDialogConfigPage) target;
                if (((View) argument).getId() == R.id.btnDefault) {
                    // the defaults loadDefaults starts from
                    AppConfig.putSetting("CHECKPAGINEMODIFICABILI", "1");
                    AppConfig.putSetting("CHECKFOTOPAGINE", "1");
                    AppConfig.putSetting("MAX_RIGHE_TABELLA", "100");
                    AppConfig.putSetting("CONFIG_BOOKCOVER", "3|5|20|20");
                    AppConfig.putSetting("THUMBNAILS_PORTRAIT", "200NVYUPa");
                    AppConfig.putSetting("THUMBNAILS_LANDSCAPE", "200NVYUPa");
                    AppConfig.putSetting("CONFIG_PAGE_FRONT", TableConfig.defaultConfig(AppState.defaultFront, AppState.app.getStyleNames(page)));
                    AppConfig.putSetting("CONFIG_PAGE_REAR", TableConfig.defaultConfig(AppState.defaultRear, AppState.app.getStyleNames(page)));
                    AppConfig.putSetting("CONFIG_PAGE_WANTED_FRONT", TableConfig.defaultConfig(AppState.wantedFrontColumns, AppState.app.getSetNames(page)));
                    AppConfig.putSetting("CONFIG_PAGE_WANTED_REAR", TableConfig.defaultConfig(AppState.wantedRearColumns, AppState.app.getSetNames(page)));
                } else {
                    AppConfig.putSetting("CHECKPAGINEMODIFICABILI", page.editPageView.isChecked() ? "1" : "0");
                    AppConfig.putSetting("CHECKFOTOPAGINE", page.fotoPageView.isChecked() ? "1" : "0");
                    AppConfig.putSetting("MAX_RIGHE_TABELLA", AppUtils.getTextViewTrimmed(page.maxRowsText));
                    // the cover bars exist only when CONFIG_BOOKCOVER was set (see onCreate)
                    if (page.coverColumnsPortrait != null) {
                        AppConfig.putSetting("CONFIG_BOOKCOVER", page.coverColumnsPortrait.getProgress() + "|" + page.coverColumnsLandscape.getProgress()
                                + "|" + page.coverFontPortrait.getProgress() + "|" + page.coverFontLandscape.getProgress());
                    }
                    AppConfig.putSetting("THUMBNAILS_PORTRAIT", thumbnails(page.fontPortrait.getProgress(), page.picturePortraitSpinner.getSelectedItemPosition(),
                            page.pageNameP, page.pageValueP, page.pageYearsP, page.pageNIP, page.pageODP, page.pageCountriesP, page.flagsP));
                    AppConfig.putSetting("THUMBNAILS_LANDSCAPE", thumbnails(page.fontLandscape.getProgress(), page.pictureLandscapeSpinner.getSelectedItemPosition(),
                            page.pageNameL, page.pageValueL, page.pageYearsL, page.pageNIL, page.pageODL, page.pageCountriesL, page.flagsL));
                    page.syncListsToSettings(true, false);
                    page.syncListsToSettings(false, false);
                    page.syncListsToSettings(true, true);
                    page.syncListsToSettings(false, true);
                    for (TableConfig table : new TableConfig[]{AppConfig.pageFrontTable, AppConfig.pageRearTable, AppConfig.wantedFrontTable, AppConfig.wantedRearTable}) {
                        AppConfig.putSetting(table.title, table.toConfigString());
                    }
                }
                AppState.lock.handler.post(new DispatchRunnable(page));
                break;
            }
            case 17: {
                TouchSurfaceView view = ((Maschera3D) target).surfaceView;
                Verse compared = (Verse) argument;
                if (compared != null && view.renderer != null) {
                    view.renderer.secondDrawable = view.renderer.creaDrawable(compared, view.mode, compared instanceof DefaultPage, false);
                    view.secondModel = compared;
                } else {
                    view.secondModel = null;
                }
                view.requestRender();
                break;
            }
            case 18: {
                Verse coin = (Verse) target;
                boolean wanted = coin instanceof DefaultPage;
                Bitmap picture = BitmapLoader.decode(BitmapLoader.loadBytes(coin.parentId, wanted));
                if (picture != null) {
                    BitmapLoader.attach(coin, BitmapLoader.toBytes(swapHalves(picture)), wanted);
                }
                break;
            }
            default:
                break;
        }
    }

    /** The picture with its left and right halves exchanged. */
    private static Bitmap swapHalves(Bitmap picture) {
        int half = picture.getWidth() / 2;
        Bitmap left = Bitmap.createBitmap(picture, 0, 0, half, picture.getHeight());
        Bitmap right = Bitmap.createBitmap(picture, half, 0, picture.getWidth() - half, picture.getHeight());
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(right, 0, 0, null);
        canvas.drawBitmap(left, right.getWidth(), 0, null);
        return result;
    }

    /**
     * The THUMBNAILS_* layout MascheraDialogConfigPage reads: the font size in two characters, the
     * picture type as one digit, then one letter per ticked box in the order N, V, Y, U, O, C, F.
     */
    private static String thumbnails(int font, int pictureType, CheckBox... boxes) {
        StringBuilder s = new StringBuilder(String.format(java.util.Locale.ROOT, "%2d", font)).append(pictureType);
        String letters = "NVYUOCF";
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isChecked()) {
                s.append(letters.charAt(i));
            }
        }
        return s.toString();
    }

    /**
     * Flag kinds by request: 204 the square flag, 205 the button flag (the one lists show), 206
     * the animated one. The picked file replaces the country's flag of that kind, marked as the
     * user's own, and the screen shows it.
     */
    private static void storeFlag(MascheraNazione screen, Intent data) {
        try {
            byte[] picture;
            try (InputStream in = screen.getContentResolver().openInputStream(data.getData())) {
                picture = AppUtils.readAllBytes(in);
            }
            String code = AppUtils.getTextViewTrimmed(screen.codeEdit).toUpperCase();
            CachedImages flag = Database.db.getIssuerDao().getItemByKey(code);
            if (flag == null) {
                flag = new CachedImages();
                flag.title = code;
            }
            int type = screen.savedState - 204;
            if (type == 0) {
                flag.imageData = picture;
                flag.imageLoaded = true;
            } else if (type == 1) {
                flag.previewData = picture;
                flag.previewLoaded = true;
            } else {
                flag.fullData = picture;
                flag.fullLoaded = true;
            }
            flag.lastModified = System.currentTimeMillis();
            Database.db.getIssuerDao().insertItems(flag);
            PocketApplication.cacheFlag(type, flag);
            AppState.lock.handler.post(new DispatchRunnable(screen));
        } catch (Exception e) {
            AppUtils.logError("UiTaskRunnable.storeFlag - Error", e);
        }
    }
}
