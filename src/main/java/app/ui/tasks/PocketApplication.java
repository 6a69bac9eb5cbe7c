/*
 * Base Application for the app's pocket screens: it installs MultiDex on platforms below API 21,
 * then builds process-wide state in a fixed order. initialize creates the shared cache registry
 * and install id, loads default bitmaps and a font, picks the current collection and opens its
 * database, and then calls loadConfiguration. loadConfiguration reads settings, rebuilds the
 * static image caches from stored rows, applies custom colors and a theme, loads the data lists
 * and finally hands control to the subclass through loadCustomData. Subclasses supply name arrays,
 * icons, adapters and screen hooks through the abstract methods.
 */
package app.ui.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.ads.factory.PaletteUtils;
import app.core.CatalogLoader;
import app.core.CoinRepository;
import app.core2.CoinLookup;
import app.filter.Theme;
import app.grid.SearchFilter;
import app.model.Bookmark;
import app.model.Book2;
import app.model.CachedImages;
import app.model.DefaultPage;
import app.model.Verse;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinImporter;
import app.util.Defaults;

import adapter.BaseTableAdapter;
import app.ui.base.TableAdapter;

import app.images.ImageConfig;
import app.cache.CacheRegistry;
import app.db.Database;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import pl.droidsonroids.gif.GifDrawable;

public abstract class PocketApplication extends Application {

    public static boolean extraEnabled;

    /**
     * Static image caches keyed by CachedImages.title and shared across the process;
     * loadConfiguration clears all three and refills them, and a later row with the same title
     * replaces an earlier one.
     */
    public static final Map<String, Bitmap> bitmapCache = new HashMap<>();

    public static final Map<String, BitmapDrawable> bitmapDrawableCache = new HashMap<>();

    public static final Map<String, Drawable> gifDrawableCache = new HashMap<>();
    public String[] originalLabels;
    public List<DefaultPage> wantedList;
    /**
     * Replaced with a new empty set on each loadConfiguration run.
     */
    public Set<Long> selectedIds;
    public Verse selectedItem;
    public Bitmap logoBitmap;
    /**
     * Starts empty and is replaced in loadConfiguration before wantedList, which is built from it.
     */
    public List<Book2> countries = new ArrayList<>();
    public String[] originalValues = null;
    public List<Book2> catalogItems;
    public List<Bookmark> catalogSets;
    public List<Book2> favoriteItems;

    // type 0: static drawable, 1: bitmap, anything else: animated gif
    public static void cacheFlag(int type, CachedImages des) {
        // Each type reads its own byte array: imageData, previewData or fullData. The array must
        // be non-null, which loadConfiguration checks before calling, and an empty array adds
        // nothing.
        switch (type) {
            case 0 -> {
                if (des.imageData.length > 0) {
                    bitmapDrawableCache.put(des.title, new BitmapDrawable(AppState.app.getResources(), BitmapFactory.decodeByteArray(des.imageData, 0, des.imageData.length)));
                }
            }
            case 1 -> {
                if (des.previewData.length > 0) {
                    // Preview bitmaps are decoded with the shared ImageConfig.decodeOptions,
                    // unlike the drawable case, which uses default decoding.
                    bitmapCache.put(des.title, BitmapFactory.decodeByteArray(des.previewData, 0, des.previewData.length, ImageConfig.decodeOptions));
                }
            }
            default -> {
                if (des.fullData.length > 0) {
                    // A GIF that fails to decode is only logged, so one bad row doesn't stop the
                    // loading loop; its title simply stays out of the map.
                    try {
                        gifDrawableCache.put(des.title, new GifDrawable(des.fullData));
                    } catch (Exception e) {
                        AppUtils.logDebug("Error during loading animated flag for " + des.title);
                    }
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("MultiDex", "Installing application");
        String status;
        if (android.os.Build.VERSION.SDK_INT >= 21) { // ART: the VM loads secondary dex files itself
            status = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            // Below API 21, MultiDex.install is called here, early in the application's start.
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // Without ApplicationInfo the method returns early, so the final status line is
                // not logged.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                androidx.multidex.MultiDex.install(this);
                status = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any install failure is fatal; it is rethrown unchecked with only the cause's
                // message, so the full stack trace appears only in the log line above.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", status);
    }

    public void initialize(Context context) {
        CacheRegistry registry;
        // Creates the shared CacheRegistry lazily under the class lock, so concurrent callers all
        // get the same instance.
        synchronized (CacheRegistry.class) {
            if (CacheRegistry.instance == null) {
                CacheRegistry.instance = new CacheRegistry(this);
            }
            registry = CacheRegistry.instance;
        }
        AppState.cacheRegistry = registry;
        // One id per installation, made at the first start and kept in the app's preferences.
        SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);
        AppState.installId = preferences.getString("id", null);
        if (AppState.installId == null) {
            AppState.installId = UUID.randomUUID().toString();
            preferences.edit().putString("id", AppState.installId).apply();
        }
        // One counter per page name, all starting at 1; AppState.pageNames must already be set, or
        // the length read fails.
        AppState.selectionCounts = new int[AppState.pageNames.length];
        Arrays.fill(AppState.selectionCounts, 1);
        AppUtils.thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.game_coin);
        AppUtils.cachedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.game_coin_flag);
        AppUtils.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/numeri.ttf");
        // Both paddings are truncated to whole pixels by the int cast.
        AppUtils.paddingHorizontal = (int) AppUtils.dpToFloat(getBaseContext(), 5.0f);
        AppUtils.paddingVertical = (int) AppUtils.dpToFloat(getBaseContext(), 1.0f);
        AppState.collections = CacheRegistry.db.pocketCollectionDao().getAll();
        // With no stored collection names the collection named MyCollection is used; otherwise
        // CoinLookup's default collection is used.
        AppState.currentCollection = CacheRegistry.db.pocketCollectionDao().getNames().isEmpty() ? CoinLookup.forName("MyCollection") : CoinLookup.getDefault();
        // Each collection has its own database file named after it, e.g. MyCollection.db.
        AppState.database = Database.open(this,AppState.currentCollection.name+".db");
        // Configuration loading runs only after the collection and its database are chosen. The
        // UiActionRunnable is queued after it returns, and the executor must be a
        // ThreadPoolExecutor or the cast throws.
        loadConfiguration(context);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(this,this));
    }

    public void loadConfiguration(Context context) {
        try {
            // lastTag is the writable storage path with a trailing slash; the folder below it is
            // named after CoinLookup's default collection, which is not necessarily the current
            // one.
            AppUtils.lastTag = AppUtils.getWritableStorageDir().getAbsolutePath() + "/";
            AppUtils.lastKey = AppUtils.lastTag+"temp";
            File dir = new File(AppUtils.lastTag + CoinLookup.getDefault().name);

            // A folder that can't be created is only logged, and debugDir is still set to its
            // path.
            if (!dir.exists() && !dir.mkdirs()) {
                AppUtils.logDebug("Cannot prepare app local folder");
            }

            AppUtils.debugDir = dir.getAbsolutePath() + "/";
        } catch (Exception e) {
            // A failure here is shown to the user for 5000 ms and loading continues with the rest
            // of the configuration.
            AppUtils.logError("**Errore A: ", e);
            TooltipUtility.showTooltip(this, "Error: " + e.getMessage(), 5000L);
        }
        AppConfig.loadDefaults(context);

        AppUtils.logDebug("** config finished");
        String parameterValue = AppConfig.getSetting("COLN_ACCOUNT");
        // Missing account and key settings become empty strings, so these fields hold "" rather
        // than null.
        Defaults.currentValue = (parameterValue == null) ? "" : parameterValue;
        parameterValue = AppConfig.getSetting("COLN_KEY");
        Defaults.currentKey = (parameterValue == null) ? "" : parameterValue;
        AppUtils.logDebug("** custom adapter finished");
        AppUtils.logDebug("** typos finished");
        List<CachedImages> cachedImages = Database.db.getIssuerDao().getAllItems();
        // All three caches are emptied first, so entries from a previously loaded collection don't
        // remain after a reload.
        bitmapCache.clear();
        bitmapDrawableCache.clear();
        gifDrawableCache.clear();

        // One row can fill all three caches under its title, one for each non-null array; type 2
        // falls to the animated-GIF branch.
        for (CachedImages des : cachedImages) {
            if (des.previewData != null) {
                cacheFlag(1, des);
            }

            if (des.imageData != null) {
                cacheFlag(0, des);
            }
            if (des.fullData != null) {
                cacheFlag(2, des);
            }
        }
        AppUtils.logDebug("** flags finished");
        AppConfig.wantedRules = CatalogLoader.load();
        AppUtils.logDebug("** catalogs finished");
        try {
            // The parsed array needs at least twelve entries: indices 0 to 5 and 6 to 11 are
            // assigned in pairs, e.g. v[0] with v[6]. A shorter array throws at the first missing
            // index; the catch below logs it, keeps the colors already assigned and leaves
            // Theme.current unchanged.
            int[] v = PaletteUtils.parseIntPairs(AppConfig.getSetting("CUSTOM_COLORS"));

            if (v != null) {
                AppUtils.colorGrayDark = v[0];
                AppUtils.colorWhite = v[6];
                AppUtils.colorGrayLight = v[1];
                AppUtils.colorBlack = v[7];
                AppUtils.colorCyan = v[2];
                AppUtils.colorBlackAlt = v[8];
                AppUtils.colorSteel = v[3];
                AppUtils.colorBlackSecondary = v[9];
                AppUtils.colorDefaultText = v[4];
                AppUtils.colorWhiteAlt = v[10];
                AppUtils.colorSilver = v[5];
                AppUtils.colorBlackThird = v[11];

                parameterValue = AppConfig.getSetting("STILE_APP");
                // The theme is read only when custom colors parsed; a missing STILE_APP sets
                // Theme.current to null, and a non-numeric value throws into the catch below.
                Theme.current = (parameterValue != null) ? Theme.getThemeById(Integer.parseInt(parameterValue)) : null;
            }

        } catch (Exception e) {
            AppUtils.logError("IPocketApplication.loadCollezione - Error", e);
        }

        parameterValue = AppConfig.settings.get("EXTRA");
        // Only the first character counts: "1" gives 1 ('1' - 48), so it is enabled, and a missing
        // value is also enabled. Any other first character disables it, and an empty string
        // counts as missing.
        extraEnabled = (((parameterValue != null && !parameterValue.isEmpty()) ? parameterValue.charAt(0) - 48 : 1) == 1);
        AppUtils.logDebug("** support finished");
        // Countries load before the wanted list because CoinRepository.loadWanted takes them as
        // input.
        countries = CoinImporter.loadCountries(Database.db);
        AppUtils.logDebug("** countries finished");
        catalogSets = CoinImporter.loadAlbums(Database.db);
        AppUtils.logDebug("** set finished");
        wantedList = CoinRepository.loadWanted(Database.db, countries);
        AppUtils.logDebug("** wanted finished");
        this.selectedIds = new HashSet<>();
        // The subclass hook runs last, after every list above is in place.
        loadCustomData(this);
        AppUtils.logDebug("** custom finished");
        AppUtils.logDebug("** Load finished");
    }


    /**
     * Of the abstract methods, only loadCustomData is called in this class, at the end of
     * loadConfiguration.
     */
    public abstract String[] getCountryNames(Context context);


    public abstract String[] getTagNames(Context context);

    public abstract String[] getColorNames(Context context);

    public abstract String[] getSetNames(Context context);

    /**
     * Removes only the first entry equal to the string resource, and no match leaves the list
     * unchanged. The break right after remove keeps the for-each iterator from advancing over the
     * changed list, which would throw ConcurrentModificationException. The list must be
     * modifiable.
     */
    public final void removeLocalizedEntry(List<String> source, int resId) {
        final String value = this.getString(resId);

        for (String currentValue : source) {
            if (currentValue.equals(value)) {
                source.remove(currentValue);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Language settings are reapplied on every configuration change, such as a rotation or a
        // system locale change.
        AppConfig.applyLanguage(this, true);
    }

    public abstract String[] getLanguageNames(Context context);

    public abstract String[] getRegionNames(Context context);

    public abstract String[] getStyleNames(Context context);

    public abstract String[] getFontNames(Context context);

    public abstract String[] getPaletteNames(Context context);

    public abstract String[] getSymbolNames(Context context);

    public abstract String[] getCollectionNames(Context context);

    public abstract int getFolderHeadIcon();

    public abstract int getFolderCrossIcon();

    public abstract int getCameraHeadIcon();

    public abstract int getCameraCrossIcon();

    public abstract int getWebHeadIcon();

    public abstract int getWebCrossIcon();

    public abstract BaseTableAdapter createAdapter(Activity activity, int style, SearchFilter defaultFilter, int columnCount, List<Verse> items);

    public abstract AbstractDownloadTask createFilter(BasicMenuActivity activity, int DefaultPageID, boolean useColors, List<String> names);

    public abstract TableAdapter createWantedView(MascheraWantedList activity, int pageID);

    public abstract void onScreenReady(Activity screen);

    public abstract String[] getBackgroundNames(Context context);

    public abstract void loadCustomData(Context context);
    /**
     * Read from AppState.instance in the field initializer, so that instance must exist before
     * this object is constructed.
     */
    public final SettingsNotifier resultLoader = AppState.instance.observable;
    public boolean loading, configured;
    public boolean paused, ready = false;

    public BasicMenuActivity currentScreen = null;
    public final Map<String, List<Verse>> itemsByName = new HashMap<>();
    public final Map<String, List<Verse>> itemsByCode = new HashMap<>();
}
