package app.ui.tasks;

import app.core2.MigrationWorker;
import app.util.CoinDetailRenderer;
import app.util.Defaults;

import app.handlers.AppHandlerHolder;

import java.util.List;

import app.cache.CacheRegistry;
import app.db.Database;
import app.items.ItemRecord;

/**
 * Static state for the whole process. Every screen reads and writes the same values.
 */
public class AppState {

    public static int screenHeight;
    public static int[] cellSizes;

    public static Class<?> compareActivityClass;
    public static Class<?> searchActivityClass;
    public static Class<?> helpActivityClass;
    public static boolean isPremium;
    public static boolean isDebugMode;
    public static String languageCode;
    public static int[] coverSizes;
    public static int[] flagIds;
    public static int[] groupIds;
    public static int[] setIds;
    public static int[] countryIds;
    public static int[] yearIds;
    public static int[] valueIds;
    public static int[] tagIds;
    public static Class<?> listActivityClass;

    public static ItemRecord itemRecord;
    public static List<ItemRecord> itemRecords;

    public static Defaults dbHandler;

    public static int screenWidth;
    public static int gridColumns;
    public static int gridSpacing;
    public static int gridRows;

    public static int[] nameIds;
    public static int[] symbolIds;

    public static String exportPath;
    public static String backupPath;
    public static String restorePath;
    /**
     * BasicMenuActivity uses this without a null check during setup, so it must be set before any
     * screen is created.
     */
    public static PocketApplication app;
    public static int pageCount;
    public static Class<?> gameActivityClass;
    public static boolean initialized = false;

    public static String lastSearchText;
    public static int[] pageOffsets;
    public static int[] pageIndices;
    public static String currentRegion;

    public static String importPath;

    public static Database database;
    public static String lastCountry;
    public static CacheRegistry cacheRegistry;
    public static final AppHandlerHolder lock = new AppHandlerHolder(12);
    /**
     * openSection casts this executor's threadPool to ThreadPoolExecutor to run game tasks.
     */
    public static final MigrationWorker executor = new MigrationWorker(8);
    public static String previousName;
    public static CoinDetailRenderer fontStore;
    public static String currentLanguage;
    public static String currentName;
}
