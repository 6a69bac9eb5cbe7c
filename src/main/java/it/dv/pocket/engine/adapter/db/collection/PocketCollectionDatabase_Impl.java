/*
 * Declares the Room database of a coin-style collection: fifteen tables (config, country, item,
 * period, groupset, groupItem, groupWanted, wanted, typologic, book, catalog, flag, picture,
 * pictureWanted, countryFile) and ten lazily built DAOs. createOpenHelper hands the framework a
 * delegate that creates, drops and checks schema version 4, and turns on foreign keys each time a
 * connection opens. clearAllTables empties every table in one transaction, and
 * createInvalidationTracker registers the same tables for change tracking. The fifteen table names
 * appear in five places (create, drop, validate, clear, tracker), and the identity hash in two, so
 * a schema change must touch all of them. State shared with the base class is mCallbacks,
 * mDatabase and its transaction methods; the DAO fields are shared by all threads.
 */
package it.dv.pocket.engine.adapter.db.collection;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.country.BookDao;
import app.country.BookDaoImpl;
import app.country.CatalogDao;
import app.country.CatalogDaoImpl;
import app.country.ConfigDao;
import app.country.ConfigDaoImpl;
import app.country.CountryFileDaoImpl;
import app.country.CountryFlagDao;
import app.country.AppDao;
import app.country.GroupDaoImpl;
import app.country.ItemDao;
import app.country.ItemDaoImpl;
import app.country.PeriodDaoImpl;
import app.country.RecordDao;
import app.country.RecordDao2;
import app.country.SettingsDao;
import app.country.TagDao;
import app.country.TypologicDao;
import app.country.TypologicDaoImpl;
import app.country.WantedDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.util.SqlUtil;

/**
 * Overrides PocketCollectionDatabase. The base class supplies mCallbacks, mDatabase, the
 * transaction calls and getOpenHelper used below. Every DAO built here receives this instance, so
 * all of them work through the one open helper and its transaction state.
 */
public
final class PocketCollectionDatabase_Impl extends PocketCollectionDatabase {
  /**
   * Each DAO field stays null until its getter below fills it, and it is filled at most once.
   * Volatile means a thread that reads a non-null value without taking the lock also sees a fully
   * built object. The class stored in a field is chosen only by its getter, and it can carry a
   * different name from the field's type.
   */
  public volatile ConfigDao _configDao;
  public volatile SettingsDao _settingsDao;
  public volatile AppDao _appDao;
  public volatile RecordDao _recordDao;
  public volatile ItemDao _itemDao;
  public volatile RecordDao2 _recordDao2;
  public volatile TypologicDao _typologicDao;
  public volatile BookDao _bookDao;
  public volatile CatalogDao _catalogDao;
  public volatile TagDao _tagDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version. The open helper compares it with the version stored in the file to
    // choose between creating, migrating and simply opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // config and country have no foreign keys. item points at country with ON DELETE CASCADE
        // and at picture with ON DELETE SET NULL. Deleting country 'XY' therefore removes every
        // item whose countryCode is 'XY', while deleting picture 3 only sets pictureId to NULL on
        // items that pointed at 3.
        SqlUtil.execAll(db, "CREATE TABLE IF NOT EXISTS `config` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))",
            "CREATE TABLE IF NOT EXISTS `country` (`code` TEXT NOT NULL, `name` TEXT, `date` TEXT, `currencyCode` TEXT, `wcgLink` TEXT, `colnectName` TEXT, `defaultDoc` INTEGER, `webLink` TEXT DEFAULT '', `exchange` REAL NOT NULL, `subcountries` TEXT, `historicalCountries` TEXT, `standardPages` TEXT, `customPages` TEXT, PRIMARY KEY(`code`))",
            "CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryCode` TEXT, `value` TEXT, `note` TEXT, `currency` TEXT, `km` TEXT, `insertDate` TEXT, `mint` TEXT, `mapCode` TEXT, `variant` TEXT, `bookmark` TEXT, `borderText` TEXT, `year` INTEGER NOT NULL, `yearFrom` INTEGER NOT NULL, `yearTo` INTEGER NOT NULL, `book` INTEGER NOT NULL, `page` INTEGER NOT NULL, `row` INTEGER NOT NULL, `column` INTEGER NOT NULL, `period` INTEGER NOT NULL, `shape` INTEGER NOT NULL, `border` INTEGER NOT NULL, `grading` INTEGER NOT NULL, `rarity` INTEGER NOT NULL, `copies` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `sealed` INTEGER NOT NULL, `mintage` INTEGER NOT NULL, `price` REAL NOT NULL, `weight` REAL NOT NULL, `diameter` REAL NOT NULL, `thickness` REAL NOT NULL, `change` REAL NOT NULL, `valuation` REAL NOT NULL, `price2` REAL NOT NULL, `price3` REAL NOT NULL, `purchasePrice` REAL NOT NULL, `outOfDate` INTEGER NOT NULL, `anomala` INTEGER NOT NULL, `alignment` INTEGER NOT NULL, `authentic` INTEGER NOT NULL, `magnetic` INTEGER NOT NULL, `materials` TEXT, `customAttributes` TEXT, `pictureId` INTEGER, `pictureTimestamp` INTEGER, `serial` TEXT, `idForTemplate` TEXT, `itemType` INTEGER NOT NULL, FOREIGN KEY(`countryCode`) REFERENCES `country`(`code`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`pictureId`) REFERENCES `picture`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )",
            "CREATE INDEX IF NOT EXISTS `index_item_countryCode` ON `item` (`countryCode`)");
        // period rows also cascade away with their country. Each foreign-key column gets its own
        // non-unique index, such as index_item_pictureId, and onValidateSchema expects these exact
        // index names.
        SqlUtil.execAll(db, "CREATE INDEX IF NOT EXISTS `index_item_pictureId` ON `item` (`pictureId`)",
            "CREATE INDEX IF NOT EXISTS `index_item_idForTemplate` ON `item` (`idForTemplate`)",
            "CREATE TABLE IF NOT EXISTS `period` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `yearFrom` INTEGER NOT NULL, `yearTo` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `description` TEXT, `currency` TEXT, `countryCode` TEXT, FOREIGN KEY(`countryCode`) REFERENCES `country`(`code`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX IF NOT EXISTS `index_period_countryCode` ON `period` (`countryCode`)");
        // groupset's uid lacks NOT NULL, unlike the other AUTOINCREMENT keys, and the validator
        // expects it nullable. groupItem is a link table: each row joins one groupset uid to one
        // item id and disappears when either side is deleted. Removing groupset 5 drops all of its
        // membership rows but leaves the items themselves.
        SqlUtil.execAll(db, "CREATE TABLE IF NOT EXISTS `groupset` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `notes` TEXT, `picture` BLOB, `countries` TEXT, `value` REAL NOT NULL, `type` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `groupItem` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idSet` INTEGER NOT NULL, `idCoin` INTEGER NOT NULL, FOREIGN KEY(`idCoin`) REFERENCES `item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idSet`) REFERENCES `groupset`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX IF NOT EXISTS `index_groupItem_idSet` ON `groupItem` (`idSet`)",
            "CREATE INDEX IF NOT EXISTS `index_groupItem_idCoin` ON `groupItem` (`idCoin`)");
        // groupWanted mirrors groupItem but links sets to wanted rows. wanted has the same 51
        // columns as item, but its pictureId refers to pictureWanted, so the two picture stores
        // never mix.
        SqlUtil.execAll(db, "CREATE TABLE IF NOT EXISTS `groupWanted` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idSet` INTEGER NOT NULL, `idCoin` INTEGER NOT NULL, FOREIGN KEY(`idCoin`) REFERENCES `wanted`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idSet`) REFERENCES `groupset`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX IF NOT EXISTS `index_groupWanted_idSet` ON `groupWanted` (`idSet`)",
            "CREATE INDEX IF NOT EXISTS `index_groupWanted_idCoin` ON `groupWanted` (`idCoin`)",
            "CREATE TABLE IF NOT EXISTS `wanted` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryCode` TEXT, `value` TEXT, `note` TEXT, `currency` TEXT, `km` TEXT, `insertDate` TEXT, `mint` TEXT, `mapCode` TEXT, `variant` TEXT, `bookmark` TEXT, `borderText` TEXT, `year` INTEGER NOT NULL, `yearFrom` INTEGER NOT NULL, `yearTo` INTEGER NOT NULL, `book` INTEGER NOT NULL, `page` INTEGER NOT NULL, `row` INTEGER NOT NULL, `column` INTEGER NOT NULL, `period` INTEGER NOT NULL, `shape` INTEGER NOT NULL, `border` INTEGER NOT NULL, `grading` INTEGER NOT NULL, `rarity` INTEGER NOT NULL, `copies` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `sealed` INTEGER NOT NULL, `mintage` INTEGER NOT NULL, `price` REAL NOT NULL, `weight` REAL NOT NULL, `diameter` REAL NOT NULL, `thickness` REAL NOT NULL, `change` REAL NOT NULL, `valuation` REAL NOT NULL, `price2` REAL NOT NULL, `price3` REAL NOT NULL, `purchasePrice` REAL NOT NULL, `outOfDate` INTEGER NOT NULL, `anomala` INTEGER NOT NULL, `alignment` INTEGER NOT NULL, `authentic` INTEGER NOT NULL, `magnetic` INTEGER NOT NULL, `materials` TEXT, `customAttributes` TEXT, `pictureId` INTEGER, `pictureTimestamp` INTEGER, `serial` TEXT, `idForTemplate` TEXT, `itemType` INTEGER NOT NULL, FOREIGN KEY(`countryCode`) REFERENCES `country`(`code`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`pictureId`) REFERENCES `pictureWanted`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        // typologic is keyed on the pair (id, type), so rows (3, 1) and (3, 2) can coexist; a
        // second row (3, 1) would break the primary key.
        SqlUtil.execAll(db, "CREATE INDEX IF NOT EXISTS `index_wanted_countryCode` ON `wanted` (`countryCode`)",
            "CREATE INDEX IF NOT EXISTS `index_wanted_pictureId` ON `wanted` (`pictureId`)",
            "CREATE INDEX IF NOT EXISTS `index_wanted_idForTemplate` ON `wanted` (`idForTemplate`)",
            "CREATE TABLE IF NOT EXISTS `typologic` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `value` TEXT, `def` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))");
        // book and catalog use plain INTEGER keys without AUTOINCREMENT, and flag is keyed by its
        // text code. catalog stores a countryCode but declares no foreign key, so catalog rows are
        // not removed with their country. picture rows cascade when their item is deleted, which
        // completes the cycle with item.pictureId.
        SqlUtil.execAll(db, "CREATE TABLE IF NOT EXISTS `book` (`id` INTEGER NOT NULL, `name` TEXT, `pages` TEXT, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `picture` BLOB, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `catalog` (`idx` INTEGER NOT NULL, `uri` TEXT, `name` TEXT, `yearFrom` INTEGER NOT NULL, `yearTo` INTEGER NOT NULL, `standard` INTEGER NOT NULL, `countryCode` TEXT, PRIMARY KEY(`idx`))",
            "CREATE TABLE IF NOT EXISTS `flag` (`code` TEXT NOT NULL, `square` BLOB, `squareCust` INTEGER NOT NULL, `button` BLOB, `buttonCust` INTEGER NOT NULL, `animated` BLOB, `animatedCust` INTEGER NOT NULL, `date` INTEGER, PRIMARY KEY(`code`))",
            "CREATE TABLE IF NOT EXISTS `picture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` INTEGER NOT NULL, `picture` BLOB, `extra` INTEGER NOT NULL, `notes` TEXT, `timestamp` INTEGER, FOREIGN KEY(`itemId`) REFERENCES `item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // pictureWanted cascades with its wanted row, and countryFile cascades with its country.
        // Deleting one country thus reaches item, wanted, period and countryFile, and through item
        // and wanted it also reaches picture, pictureWanted, groupItem and groupWanted.
        SqlUtil.execAll(db, "CREATE INDEX IF NOT EXISTS `index_picture_itemId` ON `picture` (`itemId`)",
            "CREATE TABLE IF NOT EXISTS `pictureWanted` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` INTEGER NOT NULL, `picture` BLOB, `extra` INTEGER NOT NULL, `notes` TEXT, `timestamp` INTEGER, FOREIGN KEY(`itemId`) REFERENCES `wanted`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX IF NOT EXISTS `index_pictureWanted_itemId` ON `pictureWanted` (`itemId`)",
            "CREATE TABLE IF NOT EXISTS `countryFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryCode` TEXT, `fileName` TEXT, `content` BLOB, `pcUid` INTEGER, FOREIGN KEY(`countryCode`) REFERENCES `country`(`code`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_countryFile_countryCode` ON `countryFile` (`countryCode`)");
        // room_master_table keeps a single fixed row whose identity_hash must equal the first hash
        // string passed to RoomOpenHelper at the end of this delegate. If the two differ, the
        // helper treats the file as holding a different schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets this statement run again on a file that already holds the row: it
        // overwrites the row instead of failing on the duplicate id.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2411c03cd0224ab32a6032ddfa98290')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Each DROP says IF EXISTS, so a file missing some of these tables still drops the rest
        // without an error.
        SqlUtil.execAll(db, "DROP TABLE IF EXISTS `config`", "DROP TABLE IF EXISTS `country`",
            "DROP TABLE IF EXISTS `item`", "DROP TABLE IF EXISTS `period`");
        SqlUtil.execAll(db, "DROP TABLE IF EXISTS `groupset`", "DROP TABLE IF EXISTS `groupItem`",
            "DROP TABLE IF EXISTS `groupWanted`", "DROP TABLE IF EXISTS `wanted`");
        SqlUtil.execAll(db, "DROP TABLE IF EXISTS `typologic`", "DROP TABLE IF EXISTS `book`",
            "DROP TABLE IF EXISTS `catalog`", "DROP TABLE IF EXISTS `flag`");
        db.execSQL("DROP TABLE IF EXISTS `picture`");
        db.execSQL("DROP TABLE IF EXISTS `pictureWanted`");
        db.execSQL("DROP TABLE IF EXISTS `countryFile`");
        // The callback list is read once into a local. It is null when no callbacks were
        // registered, and in that case nobody is notified.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // each registered callback is told about the destructive migration
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs only when the file is first created, after createAllTables. Any seeding is left to
      // the registered callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // each registered callback gets its create hook
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so writes to the fifteen tracked
        // tables can reach observers before any callback touches them.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        // Callbacks are notified only after enforcement and tracking are active, so whatever they
        // write is already checked and tracked.
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Before migrations rewrite tables, DBUtil removes any FTS content-sync triggers, so they
        // cannot fire against half-migrated tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsConfig = new HashMap<String, TableInfo.Column>(2);
        // TableInfo.Column arguments are, in order: name, type affinity, notNull, position in the
        // primary key (0 means not part of it), default value as SQL text, and where the
        // definition came from. Here name is TEXT NOT NULL and is the sole key column, at position
        // 1.
        _columnsConfig.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConfig.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean config must have no foreign keys and no indices in the live file either;
        // an extra index there would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfig = new TableInfo("config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
        // TableInfo.read takes the table definition from the open database as it stands now,
        // whatever created it.
        final TableInfo _existingConfig = TableInfo.read(db, "config");
        // Any difference in columns, keys or indices returns at once, so tables later in the order
        // are not examined in that run.
        if (!_infoConfig.equals(_existingConfig)) {
          // The message names the table, then the entity class in parentheses, then the Expected
          // and Found descriptions, so a mismatch can be read column by column.
          return new RoomOpenHelper.ValidationResult(false, "config(it.dv.pocket.engine.adapter.db.collection.entities.Config).\n"
                  + " Expected:\n" + _infoConfig + "\n"
                  + " Found:\n" + _existingConfig);
        }
        // country has 13 columns. code is the text primary key, exchange is the only NOT NULL
        // column besides it, and every other column may hold NULL.
        final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<String, TableInfo.Column>(13);
        _columnsCountry.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("wcgLink", new TableInfo.Column("wcgLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("colnectName", new TableInfo.Column("colnectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("defaultDoc", new TableInfo.Column("defaultDoc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as SQL text: the value must be two single quotes, matching
        // DEFAULT '' in the CREATE statement. Any other default in the live file fails the check.
        _columnsCountry.put("webLink", new TableInfo.Column("webLink", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("exchange", new TableInfo.Column("exchange", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("subcountries", new TableInfo.Column("subcountries", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("historicalCountries", new TableInfo.Column("historicalCountries", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("standardPages", new TableInfo.Column("standardPages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("customPages", new TableInfo.Column("customPages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountry = new TableInfo("country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final TableInfo _existingCountry = TableInfo.read(db, "country");
        if (!_infoCountry.equals(_existingCountry)) {
          return new RoomOpenHelper.ValidationResult(false, "country(it.dv.pocket.engine.adapter.db.collection.entities.Nazione).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        // item expects 51 columns. Every INTEGER and REAL column is NOT NULL except pictureId and
        // pictureTimestamp, which stay nullable so SET NULL from picture can clear pictureId.
        final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(51);
        _columnsItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("km", new TableInfo.Column("km", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("insertDate", new TableInfo.Column("insertDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("mint", new TableInfo.Column("mint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("mapCode", new TableInfo.Column("mapCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("variant", new TableInfo.Column("variant", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("bookmark", new TableInfo.Column("bookmark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("borderText", new TableInfo.Column("borderText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("yearFrom", new TableInfo.Column("yearFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("yearTo", new TableInfo.Column("yearTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("book", new TableInfo.Column("book", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("row", new TableInfo.Column("row", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("column", new TableInfo.Column("column", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("period", new TableInfo.Column("period", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("shape", new TableInfo.Column("shape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("border", new TableInfo.Column("border", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("grading", new TableInfo.Column("grading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("rarity", new TableInfo.Column("rarity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("copies", new TableInfo.Column("copies", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("sealed", new TableInfo.Column("sealed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("mintage", new TableInfo.Column("mintage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("diameter", new TableInfo.Column("diameter", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("thickness", new TableInfo.Column("thickness", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("change", new TableInfo.Column("change", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("valuation", new TableInfo.Column("valuation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("price2", new TableInfo.Column("price2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("price3", new TableInfo.Column("price3", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("purchasePrice", new TableInfo.Column("purchasePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("outOfDate", new TableInfo.Column("outOfDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("anomala", new TableInfo.Column("anomala", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("alignment", new TableInfo.Column("alignment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("authentic", new TableInfo.Column("authentic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("magnetic", new TableInfo.Column("magnetic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("materials", new TableInfo.Column("materials", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("customAttributes", new TableInfo.Column("customAttributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("pictureId", new TableInfo.Column("pictureId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("pictureTimestamp", new TableInfo.Column("pictureTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("idForTemplate", new TableInfo.Column("idForTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. For example, pictureId refers to
        // picture.id with SET NULL on delete.
        final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysItem.add(new TableInfo.ForeignKey("country", "CASCADE", "NO ACTION", Arrays.asList("countryCode"), Arrays.asList("code")));
        _foreignKeysItem.add(new TableInfo.ForeignKey("picture", "SET NULL", "NO ACTION", Arrays.asList("pictureId"), Arrays.asList("id")));
        // false marks each index as non-unique, so many items may share a countryCode, pictureId
        // or idForTemplate.
        final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(3);
        _indicesItem.add(new TableInfo.Index("index_item_countryCode", false, Arrays.asList("countryCode")));
        _indicesItem.add(new TableInfo.Index("index_item_pictureId", false, Arrays.asList("pictureId")));
        _indicesItem.add(new TableInfo.Index("index_item_idForTemplate", false, Arrays.asList("idForTemplate")));
        final TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
        final TableInfo _existingItem = TableInfo.read(db, "item");
        if (!_infoItem.equals(_existingItem)) {
          return new RoomOpenHelper.ValidationResult(false, "item(it.dv.pocket.engine.adapter.db.collection.entities.Moneta).\n"
                  + " Expected:\n" + _infoItem + "\n"
                  + " Found:\n" + _existingItem);
        }
        // period has 7 columns, with yearFrom, yearTo and sort required. Its only foreign key
        // cascades from country, and its only index is on countryCode.
        final HashMap<String, TableInfo.Column> _columnsPeriod = new HashMap<String, TableInfo.Column>(7);
        _columnsPeriod.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriod.put("yearFrom", new TableInfo.Column("yearFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriod.put("yearTo", new TableInfo.Column("yearTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriod.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriod.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriod.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeriod.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeriod = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPeriod.add(new TableInfo.ForeignKey("country", "CASCADE", "NO ACTION", Arrays.asList("countryCode"), Arrays.asList("code")));
        final HashSet<TableInfo.Index> _indicesPeriod = new HashSet<TableInfo.Index>(1);
        _indicesPeriod.add(new TableInfo.Index("index_period_countryCode", false, Arrays.asList("countryCode")));
        final TableInfo _infoPeriod = new TableInfo("period", _columnsPeriod, _foreignKeysPeriod, _indicesPeriod);
        final TableInfo _existingPeriod = TableInfo.read(db, "period");
        if (!_infoPeriod.equals(_existingPeriod)) {
          return new RoomOpenHelper.ValidationResult(false, "period(it.dv.pocket.engine.adapter.db.collection.entities.Periodo).\n"
                  + " Expected:\n" + _infoPeriod + "\n"
                  + " Found:\n" + _existingPeriod);
        }
        // uid is expected with notNull false and key position 1, matching the CREATE statement
        // that omits NOT NULL on this AUTOINCREMENT key.
        final HashMap<String, TableInfo.Column> _columnsGroupset = new HashMap<String, TableInfo.Column>(7);
        _columnsGroupset.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupset.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupset.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupset.put("picture", new TableInfo.Column("picture", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupset.put("countries", new TableInfo.Column("countries", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupset.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupset.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupset = new TableInfo("groupset", _columnsGroupset, _foreignKeysGroupset, _indicesGroupset);
        final TableInfo _existingGroupset = TableInfo.read(db, "groupset");
        if (!_infoGroupset.equals(_existingGroupset)) {
          return new RoomOpenHelper.ValidationResult(false, "groupset(it.dv.pocket.engine.adapter.db.collection.entities.CoinSet).\n"
                  + " Expected:\n" + _infoGroupset + "\n"
                  + " Found:\n" + _existingGroupset);
        }
        // groupItem expects all three columns NOT NULL, plus two cascading foreign keys: idCoin to
        // item.id and idSet to groupset.uid, each with its own index.
        final HashMap<String, TableInfo.Column> _columnsGroupItem = new HashMap<String, TableInfo.Column>(3);
        _columnsGroupItem.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupItem.put("idSet", new TableInfo.Column("idSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupItem.put("idCoin", new TableInfo.Column("idCoin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupItem = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysGroupItem.add(new TableInfo.ForeignKey("item", "CASCADE", "NO ACTION", Arrays.asList("idCoin"), Arrays.asList("id")));
        _foreignKeysGroupItem.add(new TableInfo.ForeignKey("groupset", "CASCADE", "NO ACTION", Arrays.asList("idSet"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesGroupItem = new HashSet<TableInfo.Index>(2);
        _indicesGroupItem.add(new TableInfo.Index("index_groupItem_idSet", false, Arrays.asList("idSet")));
        _indicesGroupItem.add(new TableInfo.Index("index_groupItem_idCoin", false, Arrays.asList("idCoin")));
        final TableInfo _infoGroupItem = new TableInfo("groupItem", _columnsGroupItem, _foreignKeysGroupItem, _indicesGroupItem);
        final TableInfo _existingGroupItem = TableInfo.read(db, "groupItem");
        if (!_infoGroupItem.equals(_existingGroupItem)) {
          return new RoomOpenHelper.ValidationResult(false, "groupItem(it.dv.pocket.engine.adapter.db.collection.entities.CoinSetCoin).\n"
                  + " Expected:\n" + _infoGroupItem + "\n"
                  + " Found:\n" + _existingGroupItem);
        }
        // groupWanted expects the same shape as groupItem, but idCoin must refer to wanted.id
        // instead of item.id.
        final HashMap<String, TableInfo.Column> _columnsGroupWanted = new HashMap<String, TableInfo.Column>(3);
        _columnsGroupWanted.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupWanted.put("idSet", new TableInfo.Column("idSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupWanted.put("idCoin", new TableInfo.Column("idCoin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupWanted = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysGroupWanted.add(new TableInfo.ForeignKey("wanted", "CASCADE", "NO ACTION", Arrays.asList("idCoin"), Arrays.asList("id")));
        _foreignKeysGroupWanted.add(new TableInfo.ForeignKey("groupset", "CASCADE", "NO ACTION", Arrays.asList("idSet"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesGroupWanted = new HashSet<TableInfo.Index>(2);
        _indicesGroupWanted.add(new TableInfo.Index("index_groupWanted_idSet", false, Arrays.asList("idSet")));
        _indicesGroupWanted.add(new TableInfo.Index("index_groupWanted_idCoin", false, Arrays.asList("idCoin")));
        final TableInfo _infoGroupWanted = new TableInfo("groupWanted", _columnsGroupWanted, _foreignKeysGroupWanted, _indicesGroupWanted);
        final TableInfo _existingGroupWanted = TableInfo.read(db, "groupWanted");
        if (!_infoGroupWanted.equals(_existingGroupWanted)) {
          return new RoomOpenHelper.ValidationResult(false, "groupWanted(it.dv.pocket.engine.adapter.db.collection.entities.CoinSetWanted).\n"
                  + " Expected:\n" + _infoGroupWanted + "\n"
                  + " Found:\n" + _existingGroupWanted);
        }
        // wanted matches item column for column. Only the second foreign key (pictureWanted
        // instead of picture) and the index names differ, so an edit to one column list usually
        // belongs in both.
        final HashMap<String, TableInfo.Column> _columnsWanted = new HashMap<String, TableInfo.Column>(51);
        _columnsWanted.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("km", new TableInfo.Column("km", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("insertDate", new TableInfo.Column("insertDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("mint", new TableInfo.Column("mint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("mapCode", new TableInfo.Column("mapCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("variant", new TableInfo.Column("variant", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("bookmark", new TableInfo.Column("bookmark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("borderText", new TableInfo.Column("borderText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("yearFrom", new TableInfo.Column("yearFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("yearTo", new TableInfo.Column("yearTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("book", new TableInfo.Column("book", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("row", new TableInfo.Column("row", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("column", new TableInfo.Column("column", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("period", new TableInfo.Column("period", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("shape", new TableInfo.Column("shape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("border", new TableInfo.Column("border", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("grading", new TableInfo.Column("grading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("rarity", new TableInfo.Column("rarity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("copies", new TableInfo.Column("copies", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("sealed", new TableInfo.Column("sealed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("mintage", new TableInfo.Column("mintage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("diameter", new TableInfo.Column("diameter", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("thickness", new TableInfo.Column("thickness", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("change", new TableInfo.Column("change", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("valuation", new TableInfo.Column("valuation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("price2", new TableInfo.Column("price2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("price3", new TableInfo.Column("price3", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("purchasePrice", new TableInfo.Column("purchasePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("outOfDate", new TableInfo.Column("outOfDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("anomala", new TableInfo.Column("anomala", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("alignment", new TableInfo.Column("alignment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("authentic", new TableInfo.Column("authentic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("magnetic", new TableInfo.Column("magnetic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("materials", new TableInfo.Column("materials", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("customAttributes", new TableInfo.Column("customAttributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("pictureId", new TableInfo.Column("pictureId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("pictureTimestamp", new TableInfo.Column("pictureTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("idForTemplate", new TableInfo.Column("idForTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWanted.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWanted = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysWanted.add(new TableInfo.ForeignKey("country", "CASCADE", "NO ACTION", Arrays.asList("countryCode"), Arrays.asList("code")));
        _foreignKeysWanted.add(new TableInfo.ForeignKey("pictureWanted", "SET NULL", "NO ACTION", Arrays.asList("pictureId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWanted = new HashSet<TableInfo.Index>(3);
        _indicesWanted.add(new TableInfo.Index("index_wanted_countryCode", false, Arrays.asList("countryCode")));
        _indicesWanted.add(new TableInfo.Index("index_wanted_pictureId", false, Arrays.asList("pictureId")));
        _indicesWanted.add(new TableInfo.Index("index_wanted_idForTemplate", false, Arrays.asList("idForTemplate")));
        final TableInfo _infoWanted = new TableInfo("wanted", _columnsWanted, _foreignKeysWanted, _indicesWanted);
        final TableInfo _existingWanted = TableInfo.read(db, "wanted");
        if (!_infoWanted.equals(_existingWanted)) {
          return new RoomOpenHelper.ValidationResult(false, "wanted(it.dv.pocket.engine.adapter.db.collection.entities.Wanted).\n"
                  + " Expected:\n" + _infoWanted + "\n"
                  + " Found:\n" + _existingWanted);
        }
        // The key positions 1 and 2 encode PRIMARY KEY(id, type) in that order. A live table keyed
        // as (type, id) would fail this comparison.
        final HashMap<String, TableInfo.Column> _columnsTypologic = new HashMap<String, TableInfo.Column>(5);
        _columnsTypologic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTypologic.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTypologic.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTypologic.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTypologic.put("def", new TableInfo.Column("def", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTypologic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTypologic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTypologic = new TableInfo("typologic", _columnsTypologic, _foreignKeysTypologic, _indicesTypologic);
        final TableInfo _existingTypologic = TableInfo.read(db, "typologic");
        if (!_infoTypologic.equals(_existingTypologic)) {
          return new RoomOpenHelper.ValidationResult(false, "typologic(it.dv.pocket.engine.adapter.db.collection.entities.Tipologica).\n"
                  + " Expected:\n" + _infoTypologic + "\n"
                  + " Found:\n" + _existingTypologic);
        }
        // book expects id as its sole key. type and color are required integers, and name, pages
        // and picture may be NULL.
        final HashMap<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(6);
        _columnsBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("pages", new TableInfo.Column("pages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("picture", new TableInfo.Column("picture", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBook = new TableInfo("book", _columnsBook, _foreignKeysBook, _indicesBook);
        final TableInfo _existingBook = TableInfo.read(db, "book");
        if (!_infoBook.equals(_existingBook)) {
          return new RoomOpenHelper.ValidationResult(false, "book(it.dv.pocket.engine.adapter.db.collection.entities.BookInfo).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook);
        }
        // catalog is keyed on idx; yearFrom, yearTo and standard are required.
        final HashMap<String, TableInfo.Column> _columnsCatalog = new HashMap<String, TableInfo.Column>(7);
        _columnsCatalog.put("idx", new TableInfo.Column("idx", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("yearFrom", new TableInfo.Column("yearFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("yearTo", new TableInfo.Column("yearTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("standard", new TableInfo.Column("standard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets match the CREATE statement, which gives countryCode no
        // reference and no index.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatalog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatalog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatalog = new TableInfo("catalog", _columnsCatalog, _foreignKeysCatalog, _indicesCatalog);
        final TableInfo _existingCatalog = TableInfo.read(db, "catalog");
        if (!_infoCatalog.equals(_existingCatalog)) {
          return new RoomOpenHelper.ValidationResult(false, "catalog(it.dv.pocket.engine.adapter.db.collection.entities.CatalogoPdf).\n"
                  + " Expected:\n" + _infoCatalog + "\n"
                  + " Found:\n" + _existingCatalog);
        }
        // flag holds three BLOB image columns (square, button, animated), each paired with a
        // required INTEGER column of the same name plus Cust; date may be NULL.
        final HashMap<String, TableInfo.Column> _columnsFlag = new HashMap<String, TableInfo.Column>(8);
        _columnsFlag.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("square", new TableInfo.Column("square", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("squareCust", new TableInfo.Column("squareCust", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("button", new TableInfo.Column("button", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("buttonCust", new TableInfo.Column("buttonCust", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("animated", new TableInfo.Column("animated", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("animatedCust", new TableInfo.Column("animatedCust", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlag.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlag = new TableInfo("flag", _columnsFlag, _foreignKeysFlag, _indicesFlag);
        final TableInfo _existingFlag = TableInfo.read(db, "flag");
        if (!_infoFlag.equals(_existingFlag)) {
          return new RoomOpenHelper.ValidationResult(false, "flag(it.dv.pocket.engine.adapter.db.collection.entities.Flag).\n"
                  + " Expected:\n" + _infoFlag + "\n"
                  + " Found:\n" + _existingFlag);
        }
        // picture expects itemId NOT NULL with a cascading reference to item.id, so every picture
        // row belongs to exactly one item.
        final HashMap<String, TableInfo.Column> _columnsPicture = new HashMap<String, TableInfo.Column>(6);
        _columnsPicture.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicture.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicture.put("picture", new TableInfo.Column("picture", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicture.put("extra", new TableInfo.Column("extra", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicture.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPicture.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPicture = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPicture.add(new TableInfo.ForeignKey("item", "CASCADE", "NO ACTION", Arrays.asList("itemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPicture = new HashSet<TableInfo.Index>(1);
        _indicesPicture.add(new TableInfo.Index("index_picture_itemId", false, Arrays.asList("itemId")));
        final TableInfo _infoPicture = new TableInfo("picture", _columnsPicture, _foreignKeysPicture, _indicesPicture);
        final TableInfo _existingPicture = TableInfo.read(db, "picture");
        if (!_infoPicture.equals(_existingPicture)) {
          return new RoomOpenHelper.ValidationResult(false, "picture(it.dv.pocket.engine.adapter.db.collection.entities.PictureHave).\n"
                  + " Expected:\n" + _infoPicture + "\n"
                  + " Found:\n" + _existingPicture);
        }
        // pictureWanted is shaped like picture, but its itemId must refer to wanted.id.
        final HashMap<String, TableInfo.Column> _columnsPictureWanted = new HashMap<String, TableInfo.Column>(6);
        _columnsPictureWanted.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureWanted.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureWanted.put("picture", new TableInfo.Column("picture", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureWanted.put("extra", new TableInfo.Column("extra", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureWanted.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureWanted.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPictureWanted = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPictureWanted.add(new TableInfo.ForeignKey("wanted", "CASCADE", "NO ACTION", Arrays.asList("itemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPictureWanted = new HashSet<TableInfo.Index>(1);
        _indicesPictureWanted.add(new TableInfo.Index("index_pictureWanted_itemId", false, Arrays.asList("itemId")));
        final TableInfo _infoPictureWanted = new TableInfo("pictureWanted", _columnsPictureWanted, _foreignKeysPictureWanted, _indicesPictureWanted);
        final TableInfo _existingPictureWanted = TableInfo.read(db, "pictureWanted");
        if (!_infoPictureWanted.equals(_existingPictureWanted)) {
          return new RoomOpenHelper.ValidationResult(false, "pictureWanted(it.dv.pocket.engine.adapter.db.collection.entities.PictureWanted).\n"
                  + " Expected:\n" + _infoPictureWanted + "\n"
                  + " Found:\n" + _existingPictureWanted);
        }
        // countryFile expects id as its key and every other column nullable, including pcUid and
        // the BLOB content.
        final HashMap<String, TableInfo.Column> _columnsCountryFile = new HashMap<String, TableInfo.Column>(5);
        _columnsCountryFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryFile.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryFile.put("content", new TableInfo.Column("content", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryFile.put("pcUid", new TableInfo.Column("pcUid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryFile = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCountryFile.add(new TableInfo.ForeignKey("country", "CASCADE", "NO ACTION", Arrays.asList("countryCode"), Arrays.asList("code")));
        final HashSet<TableInfo.Index> _indicesCountryFile = new HashSet<TableInfo.Index>(1);
        // This index name must match the CREATE INDEX statement in createAllTables exactly.
        _indicesCountryFile.add(new TableInfo.Index("index_countryFile_countryCode", false, Arrays.asList("countryCode")));
        final TableInfo _infoCountryFile = new TableInfo("countryFile", _columnsCountryFile, _foreignKeysCountryFile, _indicesCountryFile);
        final TableInfo _existingCountryFile = TableInfo.read(db, "countryFile");
        if (!_infoCountryFile.equals(_existingCountryFile)) {
          return new RoomOpenHelper.ValidationResult(false, "countryFile(it.dv.pocket.engine.adapter.db.collection.entities.CountryFile).\n"
                  + " Expected:\n" + _infoCountryFile + "\n"
                  + " Found:\n" + _existingCountryFile);
        }
        // Reached only when all fifteen tables match. A successful result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a2411c03cd0224ab32a6032ddfa98290", "8eedef504894db06c8e9569030d3c342");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A missing context stops construction with IllegalArgumentException. The name is passed on as
    // is, even when null.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The configuration ties the context and file name to the callback built above, which is how
    // the delegate hooks get called at open time.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory from the Room configuration decides which concrete helper is used; the file
    // still stays unopened until a database is requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, unless the configuration allows
    // main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which runs the delegate hooks above
    // first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key violation checks are postponed until commit, so the deletes can run in the
      // fixed order below even though parents such as country are emptied before some of their
      // children. By commit every table is empty, so no violation remains.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `config`");
      _db.execSQL("DELETE FROM `country`");
      _db.execSQL("DELETE FROM `item`");
      _db.execSQL("DELETE FROM `period`");
      _db.execSQL("DELETE FROM `groupset`");
      _db.execSQL("DELETE FROM `groupItem`");
      _db.execSQL("DELETE FROM `groupWanted`");
      _db.execSQL("DELETE FROM `wanted`");
      _db.execSQL("DELETE FROM `typologic`");
      _db.execSQL("DELETE FROM `book`");
      _db.execSQL("DELETE FROM `catalog`");
      _db.execSQL("DELETE FROM `flag`");
      _db.execSQL("DELETE FROM `picture`");
      _db.execSQL("DELETE FROM `pictureWanted`");
      _db.execSQL("DELETE FROM `countryFile`");
      // Reached only when every delete succeeded. If an exception skips it, endTransaction rolls
      // all the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is always closed before the file is
      // checkpointed.
      super.endTransaction();
      // A FULL checkpoint copies pending write-ahead-log content into the main file. The cursor is
      // closed straight away because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When this method is called within an outer
      // transaction, endTransaction only closes the inner level, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "config","country","item","period","groupset","groupItem","groupWanted","wanted","typologic","book","catalog","flag","picture","pictureWanted","countryFile");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ConfigDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SettingsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AppDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecordDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ItemDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecordDao2.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TypologicDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BookDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CatalogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TagDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public BookDao getCollectionDao() {
    // Fast path without locking; the volatile read guarantees a non-null value is fully
    // constructed.
    if (_bookDao != null) {
      return _bookDao;
    } else {
      // All ten getters lock on this same database object, so building one DAO briefly blocks the
      // first creation of any other.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and acquiring the monitor.
        if(_bookDao == null) {
          _bookDao = new BookDaoImpl(this);
        }
        return _bookDao;
      }
    }
  }

  @Override
  public CatalogDao getPieceDao() {
    if (_catalogDao != null) {
      return _catalogDao;
    } else {
      synchronized(this) {
        if(_catalogDao == null) {
          _catalogDao = new CatalogDaoImpl(this);
        }
        return _catalogDao;
      }
    }
  }

  @Override
  public ItemDao getMintDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new GroupDaoImpl(this);
        }
        return _itemDao;
      }
    }
  }

  @Override
  public ConfigDao getAlloyDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new ConfigDaoImpl(this);
        }
        return _configDao;
      }
    }
  }

  @Override
  public TagDao getCountryDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new CountryFileDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  @Override
  public AppDao getDenominationDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new ItemDaoImpl(this);
        }
        return _appDao;
      }
    }
  }

  @Override
  public SettingsDao getIssuerDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new CountryFlagDao(this);
        }
        return _settingsDao;
      }
    }
  }

  @Override
  public RecordDao getVarietyDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new PeriodDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }

  @Override
  public TypologicDao getConditionDao() {
    if (_typologicDao != null) {
      return _typologicDao;
    } else {
      synchronized(this) {
        if(_typologicDao == null) {
          _typologicDao = new TypologicDaoImpl(this);
        }
        return _typologicDao;
      }
    }
  }

  @Override
  public RecordDao2 getSourceDao() {
    if (_recordDao2 != null) {
      return _recordDao2;
    } else {
      synchronized(this) {
        if(_recordDao2 == null) {
          _recordDao2 = new WantedDaoImpl(this);
        }
        return _recordDao2;
      }
    }
  }
}
