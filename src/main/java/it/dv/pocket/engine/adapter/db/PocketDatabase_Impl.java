/*
 * Builds and opens the on-device SQLite store for this package through Room, declaring ten tables
 * at schema version 2. createOpenHelper wires a RoomOpenHelper delegate that creates or drops the
 * tables, enables foreign keys on each open and compares every table's live layout with the
 * expected layout before use. clearAllTables empties all ten tables in one transaction and then
 * compacts the file. Five DAO accessors build their DAO lazily on first call, passing this
 * database, and cache it in a volatile field so later calls from any thread share that one
 * instance.
 */
package it.dv.pocket.engine.adapter.db;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.currency.ConversionDao;
import app.currency.CurrencyDao;
import app.currency.IdentificatoreDao;
import app.currency.IdentificatoreDaoImpl;
import app.currency.ItemDao;
import app.currency.MapDao;
import app.currency.MapDaoImpl;
import app.currency.PocketCollectionDao;
import app.currency.VersionDao;
import app.currency.VersionDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomDatabase;

import app.util.SqlUtil;

/**
 * Concrete database whose open helper, invalidation tracker and DAOs all refer to the same ten
 * table names; a table added to the schema must be added consistently in createAllTables,
 * dropAllTables, onValidateSchema, clearAllTables and createInvalidationTracker.
 */
public final class PocketDatabase_Impl extends PocketDatabase {
    /**
     * Cached ItemDao, filled with a CurrencyDao on the first itemDao call; volatile so a thread
     * that reads it without the lock sees a fully built object.
     */
    public volatile ItemDao _nazioneValutaDao;

    public volatile VersionDao _versioneDao;

    /**
     * Cached IdentificatoreDao built by identificatoreDao; null until first requested.
     */
    public volatile IdentificatoreDao _identificatoreDao;

    /**
     * Cached MapDao built by mapDao; null until first requested.
     */
    public volatile MapDao _mappaDao;

    /**
     * Holds the ConversionDao that pocketCollectionDao builds as a PocketCollectionDao; null until
     * first requested.
     */
    public volatile ConversionDao _pocketCollectionDao;

    /**
     * Builds the SupportSQLiteOpenHelper Room uses for every connection; the delegate below
     * decides what happens on create, open, migration and schema check.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to the delegate is the schema version; SQLite compares it with the stored
        // user version to decide between create, migrate or plain open.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            // Runs once for a new database file, so each statement uses IF NOT EXISTS and the
            // child tables declare their foreign keys to NazioneValuta and NazioneValutaGruppo
            // with ON DELETE CASCADE.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Parent tables NazioneValuta and NazioneValutaGruppo are created before
                // NazioneValutaGruppoNazione, which references both of them.
                SqlUtil.execAll(_db, "CREATE TABLE IF NOT EXISTS `NazioneValuta` (`codice` TEXT NOT NULL, `nome` TEXT, `conValute` INTEGER NOT NULL, PRIMARY KEY(`codice`))",
                        "CREATE TABLE IF NOT EXISTS `NazioneValutaGruppo` (`id` INTEGER NOT NULL, `nome` TEXT, PRIMARY KEY(`id`))",
                        "CREATE TABLE IF NOT EXISTS `NazioneValutaGruppoNazione` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idGruppo` INTEGER NOT NULL, `codiceNazione` TEXT, FOREIGN KEY(`codiceNazione`) REFERENCES `NazioneValuta`(`codice`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`idGruppo`) REFERENCES `NazioneValutaGruppo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE INDEX IF NOT EXISTS `index_NazioneValutaGruppoNazione_codiceNazione` ON `NazioneValutaGruppoNazione` (`codiceNazione`)");
                // Every foreign-key column here gets an index, matching the Index entries that
                // onValidateSchema expects; dropping one index would fail validation on the next
                // open.
                SqlUtil.execAll(_db, "CREATE INDEX IF NOT EXISTS `index_NazioneValutaGruppoNazione_idGruppo` ON `NazioneValutaGruppoNazione` (`idGruppo`)",
                        "CREATE TABLE IF NOT EXISTS `NazioneValutaSubcountry` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `codicePadre` TEXT, `codice` TEXT, `nome` TEXT, FOREIGN KEY(`codicePadre`) REFERENCES `NazioneValuta`(`codice`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE INDEX IF NOT EXISTS `index_NazioneValutaSubcountry_codicePadre` ON `NazioneValutaSubcountry` (`codicePadre`)",
                        "CREATE TABLE IF NOT EXISTS `Valuta` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `codiceNazione` TEXT, `nazione` TEXT, `cod3` TEXT, `sovereign` TEXT, `codValuta` TEXT, `numericCode` TEXT, `nomeValuta` TEXT, `periodo` TEXT, `conversione` TEXT, `divisioni` TEXT, `i1` INTEGER NOT NULL, `f1` INTEGER NOT NULL, `i2` INTEGER NOT NULL, `f2` INTEGER NOT NULL, FOREIGN KEY(`codiceNazione`) REFERENCES `NazioneValuta`(`codice`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // IdentificatoreImg, IdentificatoreTxt and Mappa have no foreign keys, so their
                // rows are not removed by cascades from NazioneValuta.
                SqlUtil.execAll(_db, "CREATE INDEX IF NOT EXISTS `index_Valuta_codiceNazione` ON `Valuta` (`codiceNazione`)",
                        "CREATE TABLE IF NOT EXISTS `IdentificatoreImg` (`nomeFile` TEXT NOT NULL, `codiceNazione` TEXT, `data` INTEGER, `foto` BLOB, `standard` INTEGER NOT NULL, PRIMARY KEY(`nomeFile`))",
                        "CREATE TABLE IF NOT EXISTS `IdentificatoreTxt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `testo` TEXT, `nazione` TEXT, `standard` INTEGER NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `Mappa` (`nomeFile` TEXT NOT NULL, `data` INTEGER, `svg` BLOB, `standard` INTEGER NOT NULL, PRIMARY KEY(`nomeFile`))");
                // The identity string inserted into room_master_table with id 42 is the same
                // literal passed as the first hash to RoomOpenHelper below; Room compares the two
                // on open, so they must change together.
                SqlUtil.execAll(_db, "CREATE TABLE IF NOT EXISTS `PocketCollection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `date` INTEGER, `type` TEXT, `current` INTEGER NOT NULL)",
                        "CREATE TABLE IF NOT EXISTS `Versione` (`codice` TEXT NOT NULL, `versione` TEXT, PRIMARY KEY(`codice`))",
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b1228a7eabd3dba87b42a2b45db97e1')");
            }

            // Drops every table so a destructive migration can rebuild the schema through
            // createAllTables; room_master_table is left in place.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Each DROP uses IF EXISTS so a partial or empty schema does not raise an error.
                SqlUtil.execAll(_db, "DROP TABLE IF EXISTS `NazioneValuta`", "DROP TABLE IF EXISTS `NazioneValutaGruppo`",
                        "DROP TABLE IF EXISTS `NazioneValutaGruppoNazione`",
                        "DROP TABLE IF EXISTS `NazioneValutaSubcountry`");
                SqlUtil.execAll(_db, "DROP TABLE IF EXISTS `Valuta`", "DROP TABLE IF EXISTS `IdentificatoreImg`",
                        "DROP TABLE IF EXISTS `IdentificatoreTxt`", "DROP TABLE IF EXISTS `Mappa`");
                _db.execSQL("DROP TABLE IF EXISTS `PocketCollection`");
                _db.execSQL("DROP TABLE IF EXISTS `Versione`");
                // Snapshot of the callback list read once, so the loop works on one list even if
                // the field changes.
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // registered callbacks must be non-null
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            // Called after createAllTables on a brand new database; the loop only checks each
            // registered callback for null.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // registered callbacks must be non-null
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            // Runs on every open, after create or migration, and must finish before any DAO query
            // uses the connection.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection in the shared mDatabase field that the base class
                // reads for later work.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the invalidation tracker on this connection so observers of the ten
                // tables are notified of writes.
                PocketDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // Callbacks get onOpen only after foreign keys and the tracker are in place, so
                // any query they run sees the same rules as the DAOs.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing needs preparing before migrations run for this schema.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // nothing to do here
            }

            // Removes Room's FTS content-sync triggers after a migration so they can be rebuilt
            // for the new schema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each of the ten tables, in creation order, against its expected TableInfo
            // and returns a failure on the first mismatch, whose message shows both layouts;
            // tables after that one are not checked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, type affinity, not-null flag, primary-key position (1
                // for the first key column, 0 when not in the key), default value and origin.
                final HashMap<String, TableInfo.Column> _columnsNazioneValuta = new HashMap<String, TableInfo.Column>(3);
                // codice is NOT NULL and key position 1, matching PRIMARY KEY(`codice`) in
                // createAllTables.
                _columnsNazioneValuta.put("codice", new TableInfo.Column("codice", "TEXT", true, 1, null, 1));
                _columnsNazioneValuta.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, 1));
                _columnsNazioneValuta.put("conValute", new TableInfo.Column("conValute", "INTEGER", true, 0, null, 1));
                // Empty foreign-key and index sets mean the live table must also have none; an
                // extra index would count as a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNazioneValuta = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNazioneValuta = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNazioneValuta = new TableInfo("NazioneValuta", _columnsNazioneValuta, _foreignKeysNazioneValuta, _indicesNazioneValuta);
                final TableInfo _existingNazioneValuta = TableInfo.read(_db, "NazioneValuta");
                // TableInfo equality covers name, columns, foreign keys and indices, so one
                // differing column type or index name fails the whole check.
                if (! _infoNazioneValuta.equals(_existingNazioneValuta)) {
                    // A false result makes the open fail with this message instead of letting DAOs
                    // run against a different layout.
                    return new RoomOpenHelper.ValidationResult(false, "NazioneValuta(it.dv.pocket.engine.adapter.db.entities.NazioneValuta).\n"
                            + " Expected:\n" + _infoNazioneValuta + "\n"
                            + " Found:\n" + _existingNazioneValuta);
                }
                final HashMap<String, TableInfo.Column> _columnsNazioneValutaGruppo = new HashMap<String, TableInfo.Column>(2);
                _columnsNazioneValutaGruppo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNazioneValutaGruppo.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNazioneValutaGruppo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNazioneValutaGruppo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNazioneValutaGruppo = new TableInfo("NazioneValutaGruppo", _columnsNazioneValutaGruppo, _foreignKeysNazioneValutaGruppo, _indicesNazioneValutaGruppo);
                final TableInfo _existingNazioneValutaGruppo = TableInfo.read(_db, "NazioneValutaGruppo");
                if (! _infoNazioneValutaGruppo.equals(_existingNazioneValutaGruppo)) {
                    return new RoomOpenHelper.ValidationResult(false, "NazioneValutaGruppo(it.dv.pocket.engine.adapter.db.entities.NazioneValutaGruppo).\n"
                            + " Expected:\n" + _infoNazioneValutaGruppo + "\n"
                            + " Found:\n" + _existingNazioneValutaGruppo);
                }
                // uid is marked NOT NULL because createAllTables declares it INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsNazioneValutaGruppoNazione = new HashMap<String, TableInfo.Column>(3);
                _columnsNazioneValutaGruppoNazione.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsNazioneValutaGruppoNazione.put("idGruppo", new TableInfo.Column("idGruppo", "INTEGER", true, 0, null, 1));
                _columnsNazioneValutaGruppoNazione.put("codiceNazione", new TableInfo.Column("codiceNazione", "TEXT", false, 0, null, 1));
                // Two foreign keys are expected, one to NazioneValuta through codiceNazione and
                // one to NazioneValutaGruppo through idGruppo.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNazioneValutaGruppoNazione = new HashSet<TableInfo.ForeignKey>(2);
                // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action,
                // local columns and referenced columns, matching ON DELETE CASCADE and ON UPDATE
                // NO ACTION in the CREATE statement.
                _foreignKeysNazioneValutaGruppoNazione.add(new TableInfo.ForeignKey("NazioneValuta", "CASCADE", "NO ACTION", Arrays.asList("codiceNazione"), Arrays.asList("codice")));
                _foreignKeysNazioneValutaGruppoNazione.add(new TableInfo.ForeignKey("NazioneValutaGruppo", "CASCADE", "NO ACTION", Arrays.asList("idGruppo"), Arrays.asList("id")));
                // Index arguments are name, unique flag and columns; both indices are non-unique,
                // so repeated group or nation codes are allowed.
                final HashSet<TableInfo.Index> _indicesNazioneValutaGruppoNazione = new HashSet<TableInfo.Index>(2);
                _indicesNazioneValutaGruppoNazione.add(new TableInfo.Index("index_NazioneValutaGruppoNazione_codiceNazione", false, Arrays.asList("codiceNazione")));
                _indicesNazioneValutaGruppoNazione.add(new TableInfo.Index("index_NazioneValutaGruppoNazione_idGruppo", false, Arrays.asList("idGruppo")));
                final TableInfo _infoNazioneValutaGruppoNazione = new TableInfo("NazioneValutaGruppoNazione", _columnsNazioneValutaGruppoNazione, _foreignKeysNazioneValutaGruppoNazione, _indicesNazioneValutaGruppoNazione);
                final TableInfo _existingNazioneValutaGruppoNazione = TableInfo.read(_db, "NazioneValutaGruppoNazione");
                if (! _infoNazioneValutaGruppoNazione.equals(_existingNazioneValutaGruppoNazione)) {
                    return new RoomOpenHelper.ValidationResult(false, "NazioneValutaGruppoNazione(it.dv.pocket.engine.adapter.db.entities.NazioneValutaGruppoNazione).\n"
                            + " Expected:\n" + _infoNazioneValutaGruppoNazione + "\n"
                            + " Found:\n" + _existingNazioneValutaGruppoNazione);
                }
                final HashMap<String, TableInfo.Column> _columnsNazioneValutaSubcountry = new HashMap<String, TableInfo.Column>(4);
                _columnsNazioneValutaSubcountry.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsNazioneValutaSubcountry.put("codicePadre", new TableInfo.Column("codicePadre", "TEXT", false, 0, null, 1));
                _columnsNazioneValutaSubcountry.put("codice", new TableInfo.Column("codice", "TEXT", false, 0, null, 1));
                _columnsNazioneValutaSubcountry.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNazioneValutaSubcountry = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysNazioneValutaSubcountry.add(new TableInfo.ForeignKey("NazioneValuta", "CASCADE", "NO ACTION", Arrays.asList("codicePadre"), Arrays.asList("codice")));
                final HashSet<TableInfo.Index> _indicesNazioneValutaSubcountry = new HashSet<TableInfo.Index>(1);
                _indicesNazioneValutaSubcountry.add(new TableInfo.Index("index_NazioneValutaSubcountry_codicePadre", false, Arrays.asList("codicePadre")));
                final TableInfo _infoNazioneValutaSubcountry = new TableInfo("NazioneValutaSubcountry", _columnsNazioneValutaSubcountry, _foreignKeysNazioneValutaSubcountry, _indicesNazioneValutaSubcountry);
                final TableInfo _existingNazioneValutaSubcountry = TableInfo.read(_db, "NazioneValutaSubcountry");
                if (! _infoNazioneValutaSubcountry.equals(_existingNazioneValutaSubcountry)) {
                    return new RoomOpenHelper.ValidationResult(false, "NazioneValutaSubcountry(it.dv.pocket.engine.adapter.db.entities.NazioneValutaSubcountry).\n"
                            + " Expected:\n" + _infoNazioneValutaSubcountry + "\n"
                            + " Found:\n" + _existingNazioneValutaSubcountry);
                }
                // Valuta is the widest table with 15 columns: eleven nullable TEXT or key columns
                // plus four INTEGER columns that must be NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsValuta = new HashMap<String, TableInfo.Column>(15);
                _columnsValuta.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsValuta.put("codiceNazione", new TableInfo.Column("codiceNazione", "TEXT", false, 0, null, 1));
                _columnsValuta.put("nazione", new TableInfo.Column("nazione", "TEXT", false, 0, null, 1));
                _columnsValuta.put("cod3", new TableInfo.Column("cod3", "TEXT", false, 0, null, 1));
                _columnsValuta.put("sovereign", new TableInfo.Column("sovereign", "TEXT", false, 0, null, 1));
                _columnsValuta.put("codValuta", new TableInfo.Column("codValuta", "TEXT", false, 0, null, 1));
                _columnsValuta.put("numericCode", new TableInfo.Column("numericCode", "TEXT", false, 0, null, 1));
                _columnsValuta.put("nomeValuta", new TableInfo.Column("nomeValuta", "TEXT", false, 0, null, 1));
                _columnsValuta.put("periodo", new TableInfo.Column("periodo", "TEXT", false, 0, null, 1));
                _columnsValuta.put("conversione", new TableInfo.Column("conversione", "TEXT", false, 0, null, 1));
                _columnsValuta.put("divisioni", new TableInfo.Column("divisioni", "TEXT", false, 0, null, 1));
                // i1, f1, i2 and f2 are expected NOT NULL INTEGER columns, matching their CREATE
                // definitions.
                _columnsValuta.put("i1", new TableInfo.Column("i1", "INTEGER", true, 0, null, 1));
                _columnsValuta.put("f1", new TableInfo.Column("f1", "INTEGER", true, 0, null, 1));
                _columnsValuta.put("i2", new TableInfo.Column("i2", "INTEGER", true, 0, null, 1));
                _columnsValuta.put("f2", new TableInfo.Column("f2", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysValuta = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysValuta.add(new TableInfo.ForeignKey("NazioneValuta", "CASCADE", "NO ACTION", Arrays.asList("codiceNazione"), Arrays.asList("codice")));
                final HashSet<TableInfo.Index> _indicesValuta = new HashSet<TableInfo.Index>(1);
                _indicesValuta.add(new TableInfo.Index("index_Valuta_codiceNazione", false, Arrays.asList("codiceNazione")));
                final TableInfo _infoValuta = new TableInfo("Valuta", _columnsValuta, _foreignKeysValuta, _indicesValuta);
                final TableInfo _existingValuta = TableInfo.read(_db, "Valuta");
                if (! _infoValuta.equals(_existingValuta)) {
                    return new RoomOpenHelper.ValidationResult(false, "Valuta(it.dv.pocket.engine.adapter.db.entities.Valuta).\n"
                            + " Expected:\n" + _infoValuta + "\n"
                            + " Found:\n" + _existingValuta);
                }
                // foto is a nullable BLOB column and nomeFile is the text primary key, so one row
                // exists per file name.
                final HashMap<String, TableInfo.Column> _columnsIdentificatoreImg = new HashMap<String, TableInfo.Column>(5);
                _columnsIdentificatoreImg.put("nomeFile", new TableInfo.Column("nomeFile", "TEXT", true, 1, null, 1));
                _columnsIdentificatoreImg.put("codiceNazione", new TableInfo.Column("codiceNazione", "TEXT", false, 0, null, 1));
                _columnsIdentificatoreImg.put("data", new TableInfo.Column("data", "INTEGER", false, 0, null, 1));
                _columnsIdentificatoreImg.put("foto", new TableInfo.Column("foto", "BLOB", false, 0, null, 1));
                _columnsIdentificatoreImg.put("standard", new TableInfo.Column("standard", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIdentificatoreImg = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIdentificatoreImg = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIdentificatoreImg = new TableInfo("IdentificatoreImg", _columnsIdentificatoreImg, _foreignKeysIdentificatoreImg, _indicesIdentificatoreImg);
                final TableInfo _existingIdentificatoreImg = TableInfo.read(_db, "IdentificatoreImg");
                if (! _infoIdentificatoreImg.equals(_existingIdentificatoreImg)) {
                    return new RoomOpenHelper.ValidationResult(false, "IdentificatoreImg(it.dv.pocket.engine.adapter.db.entities.IdentificatoreImg).\n"
                            + " Expected:\n" + _infoIdentificatoreImg + "\n"
                            + " Found:\n" + _existingIdentificatoreImg);
                }
                final HashMap<String, TableInfo.Column> _columnsIdentificatoreTxt = new HashMap<String, TableInfo.Column>(4);
                _columnsIdentificatoreTxt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsIdentificatoreTxt.put("testo", new TableInfo.Column("testo", "TEXT", false, 0, null, 1));
                _columnsIdentificatoreTxt.put("nazione", new TableInfo.Column("nazione", "TEXT", false, 0, null, 1));
                _columnsIdentificatoreTxt.put("standard", new TableInfo.Column("standard", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIdentificatoreTxt = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIdentificatoreTxt = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIdentificatoreTxt = new TableInfo("IdentificatoreTxt", _columnsIdentificatoreTxt, _foreignKeysIdentificatoreTxt, _indicesIdentificatoreTxt);
                final TableInfo _existingIdentificatoreTxt = TableInfo.read(_db, "IdentificatoreTxt");
                if (! _infoIdentificatoreTxt.equals(_existingIdentificatoreTxt)) {
                    return new RoomOpenHelper.ValidationResult(false, "IdentificatoreTxt(it.dv.pocket.engine.adapter.db.entities.IdentificatoreTxt).\n"
                            + " Expected:\n" + _infoIdentificatoreTxt + "\n"
                            + " Found:\n" + _existingIdentificatoreTxt);
                }
                final HashMap<String, TableInfo.Column> _columnsMappa = new HashMap<String, TableInfo.Column>(4);
                _columnsMappa.put("nomeFile", new TableInfo.Column("nomeFile", "TEXT", true, 1, null, 1));
                _columnsMappa.put("data", new TableInfo.Column("data", "INTEGER", false, 0, null, 1));
                _columnsMappa.put("svg", new TableInfo.Column("svg", "BLOB", false, 0, null, 1));
                _columnsMappa.put("standard", new TableInfo.Column("standard", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMappa = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMappa = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMappa = new TableInfo("Mappa", _columnsMappa, _foreignKeysMappa, _indicesMappa);
                final TableInfo _existingMappa = TableInfo.read(_db, "Mappa");
                if (! _infoMappa.equals(_existingMappa)) {
                    return new RoomOpenHelper.ValidationResult(false, "Mappa(it.dv.pocket.engine.adapter.db.entities.Mappa).\n"
                            + " Expected:\n" + _infoMappa + "\n"
                            + " Found:\n" + _existingMappa);
                }
                // PocketCollection differs from the other autoincrement tables: its id has no NOT
                // NULL in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsPocketCollection = new HashMap<String, TableInfo.Column>(5);
                // The not-null flag is false here, yet key position is 1; for example, adding NOT
                // NULL to the CREATE statement alone would make the live table differ and
                // validation would fail.
                _columnsPocketCollection.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsPocketCollection.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsPocketCollection.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
                _columnsPocketCollection.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsPocketCollection.put("current", new TableInfo.Column("current", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPocketCollection = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPocketCollection = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPocketCollection = new TableInfo("PocketCollection", _columnsPocketCollection, _foreignKeysPocketCollection, _indicesPocketCollection);
                final TableInfo _existingPocketCollection = TableInfo.read(_db, "PocketCollection");
                if (! _infoPocketCollection.equals(_existingPocketCollection)) {
                    return new RoomOpenHelper.ValidationResult(false, "PocketCollection(it.dv.pocket.engine.adapter.db.entities.PocketCollection).\n"
                            + " Expected:\n" + _infoPocketCollection + "\n"
                            + " Found:\n" + _existingPocketCollection);
                }
                // Versione is keyed by a NOT NULL text codice with a nullable versione value.
                final HashMap<String, TableInfo.Column> _columnsVersione = new HashMap<String, TableInfo.Column>(2);
                _columnsVersione.put("codice", new TableInfo.Column("codice", "TEXT", true, 1, null, 1));
                _columnsVersione.put("versione", new TableInfo.Column("versione", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVersione = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVersione = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVersione = new TableInfo("Versione", _columnsVersione, _foreignKeysVersione, _indicesVersione);
                final TableInfo _existingVersione = TableInfo.read(_db, "Versione");
                if (! _infoVersione.equals(_existingVersione)) {
                    return new RoomOpenHelper.ValidationResult(false, "Versione(it.dv.pocket.engine.adapter.db.entities.Versione).\n"
                            + " Expected:\n" + _infoVersione + "\n"
                            + " Found:\n" + _existingVersione);
                }
                // Reached only when all ten tables match, which lets the open complete.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0b1228a7eabd3dba87b42a2b45db97e1", "24568f8fa1c688555fe208568cc41be4");
        // The context is required to build the SQLite configuration; the name comes from the Room
        // configuration and may be null.
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // Fails early with a clear message instead of failing later inside the SQLite helper
        // builder.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The RoomOpenHelper is installed as the SQLite callback, so create, upgrade and open
        // events from SQLite all route into the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(openHelper).build();
        // The factory from the configuration decides which SQLite implementation backs the helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Tells Room which type converters each DAO needs before handing it out.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Every one of the five DAOs maps to an empty list, so none of them requires a converter
        // to be supplied.
        _typeConvertersMap.put(ItemDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(VersionDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(IdentificatoreDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MapDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ConversionDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    /**
     * Deletes all rows from the ten tables but keeps the tables, then checkpoints and compacts the
     * file.
     */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the deletes and VACUUM block.
        super.assertNotMainThread();
        // Opening the writable database here may run creation or migration first if the database
        // is not yet open.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so a failure in any of them leaves every table
            // unchanged.
            super.beginTransaction();
            // Defers foreign-key checks until commit, so deleting parent tables before their child
            // tables does not fail part-way through the sequence.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Because ON DELETE CASCADE is active, this delete also clears matching rows in the
            // three child tables before their own DELETE statements run.
            _db.execSQL("DELETE FROM `NazioneValuta`");
            _db.execSQL("DELETE FROM `NazioneValutaGruppo`");
            _db.execSQL("DELETE FROM `NazioneValutaGruppoNazione`");
            _db.execSQL("DELETE FROM `NazioneValutaSubcountry`");
            _db.execSQL("DELETE FROM `Valuta`");
            _db.execSQL("DELETE FROM `IdentificatoreImg`");
            _db.execSQL("DELETE FROM `IdentificatoreTxt`");
            _db.execSQL("DELETE FROM `Mappa`");
            _db.execSQL("DELETE FROM `PocketCollection`");
            _db.execSQL("DELETE FROM `Versione`");
            // Marks success; if any delete throws, this is skipped and endTransaction rolls
            // everything back.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction even after an exception, committing only when
            // setTransactionSuccessful was reached.
            super.endTransaction();
            // Forces the write-ahead log into the main file; the returned cursor is closed at once
            // so it does not hold the connection.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Registers the ten tables the tracker watches so observers are notified when writes change
     * them.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist in this schema, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Table names must match those in createAllTables exactly, or writes to an unlisted table
        // would not notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NazioneValuta","NazioneValutaGruppo","NazioneValutaGruppoNazione","NazioneValutaSubcountry","Valuta","IdentificatoreImg","IdentificatoreTxt","Mappa","PocketCollection","Versione");
    }

    /**
     * Double-checked lazy creation: the first read skips the lock once the DAO exists, and the
     * second check inside the lock keeps two racing threads from each building one.
     */
    @Override
    public ItemDao itemDao() {
        if (_nazioneValutaDao != null) {
            return _nazioneValutaDao;
        } else {
            // Locks on this database instance, which all five accessors share, so only one DAO is
            // built at a time.
            synchronized(this) {
                if(_nazioneValutaDao == null) {
                    _nazioneValutaDao = new CurrencyDao(this);
                }
                return _nazioneValutaDao;
            }
        }
    }

    /**
     * Same lazy pattern as itemDao, producing a VersionDaoImpl bound to this database.
     */
    @Override
    public VersionDao versionDao() {
        if (_versioneDao != null) {
            return _versioneDao;
        } else {
            synchronized(this) {
                if(_versioneDao == null) {
                    _versioneDao = new VersionDaoImpl(this);
                }
                return _versioneDao;
            }
        }
    }

    /**
     * Same lazy pattern, producing an IdentificatoreDaoImpl bound to this database.
     */
    @Override
    public IdentificatoreDao identificatoreDao() {
        if (_identificatoreDao != null) {
            return _identificatoreDao;
        } else {
            synchronized(this) {
                if(_identificatoreDao == null) {
                    _identificatoreDao = new IdentificatoreDaoImpl(this);
                }
                return _identificatoreDao;
            }
        }
    }

    /**
     * Same lazy pattern, producing a MapDaoImpl bound to this database.
     */
    @Override
    public MapDao mapDao() {
        if (_mappaDao != null) {
            return _mappaDao;
        } else {
            synchronized(this) {
                if(_mappaDao == null) {
                    _mappaDao = new MapDaoImpl(this);
                }
                return _mappaDao;
            }
        }
    }

    /**
     * Returns the ConversionDao interface type while building a PocketCollectionDao, using the
     * same lazy, locked creation as the other accessors.
     */
    @Override
    public ConversionDao pocketCollectionDao() {
        if (_pocketCollectionDao != null) {
            return _pocketCollectionDao;
        } else {
            synchronized(this) {
                if(_pocketCollectionDao == null) {
                    _pocketCollectionDao = new PocketCollectionDao(this);
                }
                return _pocketCollectionDao;
            }
        }
    }
}
