package app.ui.tasks;

import app.core2.MigrationWorker;
import app.util.CoinDetailRenderer;
import app.util.Defaults;

import app.handlers.AppHandlerHolder;

import java.util.List;

import app.cache.CacheRegistry;
import entity.PocketCollectionEntity;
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

    /**
     * OAuth client ids and secrets of the cloud providers (clientId/clientSecret are Yandex's).
     * The application sets them from its configuration before a cloud button is used.
     */
    public static String dropboxClientId;
    public static String dropboxClientSecret;
    public static String boxClientId;
    public static String boxClientSecret;
    public static String clientId;
    public static String clientSecret;
    public static String oneDriveClientId;
    public static String oneDriveClientSecret;

    /**
     * The shared instance that the themed widgets reach the settings notifier through
     * (AppState.instance.observable); PocketApplication.resultLoader is the same notifier.
     */
    public static final AppState instance = new AppState();

    /** Notified after the theme colours change (SettingsNotifier.applySettings). */
    public final SettingsNotifier observable = new SettingsNotifier();

    /**
     * The collection rows of the global database, read at every start (empty on the first run, when
     * the desktop offers the migration from the old version) and reloaded after a collection is
     * added or removed.
     */
    public static List<PocketCollectionEntity> collections;

    /** The collection whose database is open ("name.db"). */
    public static PocketCollectionEntity currentCollection;

    /**
     * Default column widths and visibility flags of the tables, set by the application class:
     * defaultOrder (widths of the item tables), defaultFront/defaultRear (fields shown on the front
     * and rear of a page cell), the other arrays by their table. defaultPdf is built from
     * defaultOrder by FieldRegistry.initConfigTables.
     */
    public static int[] defaultOrder;
    public static int[] defaultFront;
    public static int[] defaultRear;
    public static int[] defaultPdf;
    public static int[] wantedListColumns;
    public static int[] wantedFrontColumns;
    public static int[] wantedRearColumns;
    public static int[] pdfWantedColumns;
    public static int[] copyFromColumns;
    public static int[] copyFromWantedColumns;
    public static int[] volumeColumns;
    public static int[] setColumns;
    public static int[] coinsColumns;

    /** Names of the pages that keep a selection counter (one entry of selectionCounts each). */
    public static String[] pageNames;
    public static int[] selectionCounts;

    /** Lowest year accepted for an item; the "unset" marker -100000 disables the check. */
    public static int MIN_YEAR;
    /** Raw resource with the coin names that the name spinners offer (0 = none). */
    public static int coinNamesResId;
    /** Archive and asset folder of this edition's identification pictures. */
    public static String assetArchiveName;
    public static String assetFolderName;
    /** Identifier of this installation, sent with the feedback. */
    public static String installId;

    /** Edition options: grid view mode, mirrored front/back check, small/half-height pictures. */
    public static int viewMode;
    public static boolean flipInverted;
    public static boolean useSmallImages;
    public static boolean halfHeightImages;
    /** Whether the first two PDF catalogue rows are the built-in catalogues. */
    public static boolean catalogsEnabled;
    /** Column kind of the picture column in the wanted-list table. */
    public static int imageColumnType;
}
