/*
 * Reads and writes a Room database through ItemDao. Five insertion adapters and two shared delete
 * statements are built once in the constructor over the same RoomDatabase and reused by the write
 * methods, each of which wraps its work in one transaction. Read methods acquire a pooled
 * RoomSQLiteQuery, bind any argument, walk the cursor into new model objects, and close the cursor
 * and release the query in a finally block. findItemsByDate instead runs a query built by the
 * caller and maps its rows through cursorToCountry, which tolerates absent columns.
 */
package app.currency;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.CountryItem;
import app.model.DownloadItem;
import app.model.ImportedPeriod;
import app.model.NazioneValutaGruppo;
import app.model.NazioneValutaSubcountry;

public final class CurrencyDao implements ItemDao {
    /**
     * Shared by every adapter and statement below; its transaction calls give each write method
     * all-or-nothing behaviour.
     */
    public final RoomDatabase database;

    /**
     * Inserts CountryItem rows into NazioneValuta, binding codice, nome and conValute in that
     * order; used by insertItems.
     */
    public final EntityInsertionAdapter<CountryItem> countryInsert;

    /**
     * Inserts ImportedPeriod rows into the Valuta table; it is the adapter behind insertTags.
     */
    public final EntityInsertionAdapter<ImportedPeriod> valutaInsert;

    /**
     * Inserts NazioneValutaSubcountry rows; used by insertRecords.
     */
    public final EntityInsertionAdapter<NazioneValutaSubcountry> subcountryInsert;

    /**
     * Inserts NazioneValutaGruppo rows with their id bound as given; used by insertBars.
     */
    public final EntityInsertionAdapter<NazioneValutaGruppo> groupInsert;

    /**
     * Inserts DownloadItem rows into NazioneValutaGruppoNazione, pairing a group id with a country
     * code; used by insertDownloads.
     */
    public final EntityInsertionAdapter<DownloadItem> groupCountryInsert;

    /**
     * Compiled once and reused, it empties nazioneValuta, which SQLite treats as the same table as
     * `NazioneValuta` because table names are case-insensitive.
     */
    public final SharedSQLiteStatement deleteCountriesStatement;

    /**
     * Empties nazioneValutaGruppo; used by clearRecords.
     */
    public final SharedSQLiteStatement deleteGroupsStatement;

    /**
     * Deletes every country row in one transaction, touching only that table, so rows in Valuta,
     * the subcountry table and the group tables stay. The statement is taken from the shared pool
     * before the transaction and handed back in the finally block even if the delete throws, so
     * the next call can reuse it.
     */
    @Override
    public void clearItems() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteCountriesStatement.acquire();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // On an empty table this deletes nothing and the transaction still commits.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls the delete back.
            database.endTransaction();
            deleteCountriesStatement.release(_stmt);
        }
    }

    /**
     * Same sequence as clearItems, but it empties nazioneValutaGruppo; membership rows in
     * NazioneValutaGruppoNazione are left in place.
     */
    @Override
    public void clearRecords() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteGroupsStatement.acquire();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteGroupsStatement.release(_stmt);
        }
    }

    /**
     * Inserts all given items in one transaction. With INSERT OR ABORT, a constraint failure on
     * any item throws before setTransactionSuccessful, so endTransaction undoes the rows this call
     * already inserted. An empty array commits an empty transaction.
     */
    @Override
    public void insertDownloads(DownloadItem... items) {
        database.assertNotSuspendingTransaction();
        // Room throws here when called on the main thread unless the database was built to allow
        // main-thread queries.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            groupCountryInsert.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes ImportedPeriod items into Valuta with the same all-or-nothing transaction as
     * insertDownloads.
     */
    @Override
    public void insertTags(ImportedPeriod... items) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            valutaInsert.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes group rows with the same transaction pattern; because the id is bound as given, an id
     * of 0 is stored as 0 rather than NULL.
     */
    @Override
    public void insertBars(NazioneValutaGruppo... items) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            groupInsert.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes subcountry rows in one transaction, which is rolled back as a whole if any insert
     * aborts.
     */
    @Override
    public void insertRecords(NazioneValutaSubcountry... items) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            subcountryInsert.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes country rows in one transaction; they are committed only after every item in the
     * array has been inserted.
     */
    @Override
    public void insertItems(CountryItem... items) {
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            countryInsert.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds each adapter and shared statement once against the given database. Each createQuery
     * supplies the SQL and each bind fills its 1-based placeholders in the same order as the
     * column list, so adding or reordering a column means changing both together or values land in
     * the wrong columns.
     */
    public CurrencyDao(RoomDatabase __db) {
        database = __db;
        countryInsert = new EntityInsertionAdapter<CountryItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `NazioneValuta` (`codice`,`nome`,`conValute`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CountryItem value) {
                // A null string field is written as SQL NULL through bindNull rather than passed
                // to bindString; the same pattern repeats for every nullable string below.
                if (value.codice == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.codice);
                }
                if (value.nome == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.nome);
                }
                stmt.bindLong(3, value.conValute);
            }
        };
        valutaInsert = new EntityInsertionAdapter<ImportedPeriod>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL. An item with uid 0 is inserted with a
                // NULL uid, which lets SQLite choose the key if uid is an integer primary key,
                // while a uid of 42 is stored as 42.
                return "INSERT OR ABORT INTO `Valuta` (`uid`,`codiceNazione`,`nazione`,`cod3`,`sovereign`,`codValuta`,`numericCode`,`nomeValuta`,`periodo`,`conversione`,`divisioni`,`i1`,`f1`,`i2`,`f2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImportedPeriod p) {
                stmt.bindLong(1, p.uid);
                if (p.codiceNazione == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, p.codiceNazione);
                }
                if (p.nazione == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, p.nazione);
                }
                if (p.cod3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, p.cod3);
                }
                if (p.sovereign == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, p.sovereign);
                }
                if (p.codValuta == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, p.codValuta);
                }
                if (p.numericCode == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, p.numericCode);
                }
                if (p.nomeValuta == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, p.nomeValuta);
                }
                if (p.periodo == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, p.periodo);
                }
                if (p.conversione == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, p.conversione);
                }
                if (p.divisioni == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, p.divisioni);
                }
                // The four numeric fields are always bound as integers, so these columns never
                // receive NULL from this adapter.
                stmt.bindLong(12, p.i1);
                stmt.bindLong(13, p.f1);
                stmt.bindLong(14, p.i2);
                stmt.bindLong(15, p.f2);
            }
        };
        subcountryInsert = new EntityInsertionAdapter<NazioneValutaSubcountry>(__db) {
            @Override
            public String createQuery() {
                // uid follows the same nullif rule as Valuta: 0 becomes NULL and any other value
                // is kept.
                return "INSERT OR ABORT INTO `NazioneValutaSubcountry` (`uid`,`codicePadre`,`codice`,`nome`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NazioneValutaSubcountry value) {
                stmt.bindLong(1, value.uid);
                if (value.codicePadre == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.codicePadre);
                }
                if (value.codice == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.codice);
                }
                if (value.nome == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.nome);
                }
            }
        };
        groupInsert = new EntityInsertionAdapter<NazioneValutaGruppo>(__db) {
            @Override
            public String createQuery() {
                // Unlike the uid adapters there is no nullif here, so the caller's id is written
                // exactly as given.
                return "INSERT OR ABORT INTO `NazioneValutaGruppo` (`id`,`nome`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NazioneValutaGruppo value) {
                stmt.bindLong(1, value.id);
                if (value.nome == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.nome);
                }
            }
        };
        groupCountryInsert = new EntityInsertionAdapter<DownloadItem>(__db) {
            @Override
            public String createQuery() {
                // Only uid goes through nullif; idGruppo is bound directly, so an idGruppo of 0 is
                // stored as 0.
                return "INSERT OR ABORT INTO `NazioneValutaGruppoNazione` (`uid`,`idGruppo`,`codiceNazione`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                stmt.bindLong(1, value.uid);
                stmt.bindLong(2, value.idGruppo);
                if (value.codiceNazione == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.codiceNazione);
                }
            }
        };
        deleteCountriesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM nazioneValuta";
            }
        };
        deleteGroupsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM nazioneValutaGruppo";
            }
        };
    }

    /**
     * Looks up one country by its codice column, not by nome, using LIKE. SQLite's LIKE ignores
     * ASCII case, so "it" matches a stored "IT", and % or _ in the argument act as wildcards.
     * LIMIT 1 with no ORDER BY returns whichever matching row SQLite yields first. With no match,
     * or a null code (LIKE NULL matches nothing), the result is null.
     */
    @Override
    public CountryItem findByName(String code) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nazioneValuta WHERE codice LIKE ? LIMIT 1", 1);
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        database.assertNotSuspendingTransaction();
        CountryItem _result = null;
        // false tells DBUtil.query not to copy the cursor's rows, and null means there is no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow fails at once if the result lacks an expected column, unlike
            // cursorToCountry, which skips missing ones.
            int _columnIndexOfCodice = CursorUtil.getColumnIndexOrThrow(_cursor, "codice");
            int _columnIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            int _columnIndexOfConValute = CursorUtil.getColumnIndexOrThrow(_cursor, "conValute");
            // moveToFirst is false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                CountryItem _result1;
                _result1 = new CountryItem();
                if (_cursor.isNull(_columnIndexOfCodice)) {
                    _result1.codice = null;
                } else {
                    _result1.codice = _cursor.getString(_columnIndexOfCodice);
                }
                if (_cursor.isNull(_columnIndexOfNome)) {
                    _result1.nome = null;
                } else {
                    _result1.nome = _cursor.getString(_columnIndexOfNome);
                }
                _result1.conValute = _cursor.getInt(_columnIndexOfConValute);
                _result = _result1;
            }
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws; the
            // query must not be used after release.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns every country ordered by nome; an empty table gives an empty list, never null.
     */
    @Override
    public List<CountryItem> getAllItems() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nazioneValuta ORDER BY nome", 0);
        database.assertNotSuspendingTransaction();
        List<CountryItem> _result;
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _columnIndexOfCodice = CursorUtil.getColumnIndexOrThrow(_cursor, "codice");
            int _columnIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            int _columnIndexOfConValute = CursorUtil.getColumnIndexOrThrow(_cursor, "conValute");
            // getCount sizes the list up front to the number of rows in the result.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CountryItem _item;
                _item = new CountryItem();
                if (_cursor.isNull(_columnIndexOfCodice)) {
                    _item.codice = null;
                } else {
                    _item.codice = _cursor.getString(_columnIndexOfCodice);
                }
                if (_cursor.isNull(_columnIndexOfNome)) {
                    _item.nome = null;
                } else {
                    _item.nome = _cursor.getString(_columnIndexOfNome);
                }
                _item.conValute = _cursor.getInt(_columnIndexOfConValute);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Same mapping as getAllItems, but it keeps only rows whose conValute equals 1, so a row with
     * 0 or 2 is left out.
     */
    @Override
    public List<CountryItem> getAllRecords() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nazioneValuta WHERE conValute=1 ORDER BY nome", 0);
        database.assertNotSuspendingTransaction();
        List<CountryItem> _result;
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _columnIndexOfCodice = CursorUtil.getColumnIndexOrThrow(_cursor, "codice");
            int _columnIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            int _columnIndexOfConValute = CursorUtil.getColumnIndexOrThrow(_cursor, "conValute");
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CountryItem _item;
                _item = new CountryItem();
                if (_cursor.isNull(_columnIndexOfCodice)) {
                    _item.codice = null;
                } else {
                    _item.codice = _cursor.getString(_columnIndexOfCodice);
                }
                if (_cursor.isNull(_columnIndexOfNome)) {
                    _item.nome = null;
                } else {
                    _item.nome = _cursor.getString(_columnIndexOfNome);
                }
                _item.conValute = _cursor.getInt(_columnIndexOfConValute);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns the subcountry rows whose codicePadre matches code through LIKE, with the same case
     * and wildcard rules as findByName, rather than rows matched on their own codice. A null code
     * or no match gives an empty list, and with no ORDER BY the rows come back in whatever order
     * SQLite yields.
     */
    @Override
    public List<NazioneValutaSubcountry> findRecordsByName(String code) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nazioneValutaSubcountry WHERE codicePadre LIKE ?", 1);
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        database.assertNotSuspendingTransaction();
        List<NazioneValutaSubcountry> _result;
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _columnIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _columnIndexOfCodicePadre = CursorUtil.getColumnIndexOrThrow(_cursor, "codicePadre");
            int _columnIndexOfCodice = CursorUtil.getColumnIndexOrThrow(_cursor, "codice");
            int _columnIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NazioneValutaSubcountry _item;
                _item = new NazioneValutaSubcountry();
                _item.uid = _cursor.getInt(_columnIndexOfUid);
                if (_cursor.isNull(_columnIndexOfCodicePadre)) {
                    _item.codicePadre = null;
                } else {
                    _item.codicePadre = _cursor.getString(_columnIndexOfCodicePadre);
                }
                if (_cursor.isNull(_columnIndexOfCodice)) {
                    _item.codice = null;
                } else {
                    _item.codice = _cursor.getString(_columnIndexOfCodice);
                }
                if (_cursor.isNull(_columnIndexOfNome)) {
                    _item.nome = null;
                } else {
                    _item.nome = _cursor.getString(_columnIndexOfNome);
                }
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns the Valuta rows whose codiceNazione matches through LIKE, sorted ascending by i1, so
     * rows with i1 values 5, 1 and 3 come back as 1, 3, 5. A null codice gives an empty list.
     */
    @Override
    public List<ImportedPeriod> findTags(String codice) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM valuta WHERE codiceNazione LIKE ? ORDER BY i1", 1);
        if (codice == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, codice);
        }
        database.assertNotSuspendingTransaction();
        List<ImportedPeriod> _result;
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _columnIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _columnIndexOfCodiceNazione = CursorUtil.getColumnIndexOrThrow(_cursor, "codiceNazione");
            int _columnIndexOfNazione = CursorUtil.getColumnIndexOrThrow(_cursor, "nazione");
            int _columnIndexOfCod3 = CursorUtil.getColumnIndexOrThrow(_cursor, "cod3");
            int _columnIndexOfSovereign = CursorUtil.getColumnIndexOrThrow(_cursor, "sovereign");
            int _columnIndexOfCodValuta = CursorUtil.getColumnIndexOrThrow(_cursor, "codValuta");
            int _columnIndexOfNumericCode = CursorUtil.getColumnIndexOrThrow(_cursor, "numericCode");
            int _columnIndexOfNomeValuta = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeValuta");
            int _columnIndexOfPeriodo = CursorUtil.getColumnIndexOrThrow(_cursor, "periodo");
            int _columnIndexOfConversione = CursorUtil.getColumnIndexOrThrow(_cursor, "conversione");
            int _columnIndexOfDivisioni = CursorUtil.getColumnIndexOrThrow(_cursor, "divisioni");
            int _columnIndexOfI1 = CursorUtil.getColumnIndexOrThrow(_cursor, "i1");
            int _columnIndexOfF1 = CursorUtil.getColumnIndexOrThrow(_cursor, "f1");
            int _columnIndexOfI2 = CursorUtil.getColumnIndexOrThrow(_cursor, "i2");
            int _columnIndexOfF2 = CursorUtil.getColumnIndexOrThrow(_cursor, "f2");
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ImportedPeriod _item;
                _item = new ImportedPeriod();
                _item.uid = _cursor.getInt(_columnIndexOfUid);
                if (_cursor.isNull(_columnIndexOfCodiceNazione)) {
                    _item.codiceNazione = null;
                } else {
                    _item.codiceNazione = _cursor.getString(_columnIndexOfCodiceNazione);
                }
                if (_cursor.isNull(_columnIndexOfNazione)) {
                    _item.nazione = null;
                } else {
                    _item.nazione = _cursor.getString(_columnIndexOfNazione);
                }
                if (_cursor.isNull(_columnIndexOfCod3)) {
                    _item.cod3 = null;
                } else {
                    _item.cod3 = _cursor.getString(_columnIndexOfCod3);
                }
                if (_cursor.isNull(_columnIndexOfSovereign)) {
                    _item.sovereign = null;
                } else {
                    _item.sovereign = _cursor.getString(_columnIndexOfSovereign);
                }
                if (_cursor.isNull(_columnIndexOfCodValuta)) {
                    _item.codValuta = null;
                } else {
                    _item.codValuta = _cursor.getString(_columnIndexOfCodValuta);
                }
                if (_cursor.isNull(_columnIndexOfNumericCode)) {
                    _item.numericCode = null;
                } else {
                    _item.numericCode = _cursor.getString(_columnIndexOfNumericCode);
                }
                if (_cursor.isNull(_columnIndexOfNomeValuta)) {
                    _item.nomeValuta = null;
                } else {
                    _item.nomeValuta = _cursor.getString(_columnIndexOfNomeValuta);
                }
                if (_cursor.isNull(_columnIndexOfPeriodo)) {
                    _item.periodo = null;
                } else {
                    _item.periodo = _cursor.getString(_columnIndexOfPeriodo);
                }
                if (_cursor.isNull(_columnIndexOfConversione)) {
                    _item.conversione = null;
                } else {
                    _item.conversione = _cursor.getString(_columnIndexOfConversione);
                }
                if (_cursor.isNull(_columnIndexOfDivisioni)) {
                    _item.divisioni = null;
                } else {
                    _item.divisioni = _cursor.getString(_columnIndexOfDivisioni);
                }
                _item.i1 = _cursor.getInt(_columnIndexOfI1);
                _item.f1 = _cursor.getInt(_columnIndexOfF1);
                _item.i2 = _cursor.getInt(_columnIndexOfI2);
                _item.f2 = _cursor.getInt(_columnIndexOfF2);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Runs a query built by the caller instead of a fixed statement and maps each row through
     * cursorToCountry. The caller keeps ownership of the query, so only the cursor is closed here.
     * Because the query may select any subset of columns, absent ones are left at the defaults of
     * a new CountryItem.
     */
    @Override
    public List<CountryItem> findItemsByDate(SupportSQLiteQuery _temp) {
        database.assertNotSuspendingTransaction();
        List<CountryItem> _result;
        Cursor _cursor = DBUtil.query(database, _temp, false, null);
        try {
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(cursorToCountry(_cursor));
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }

    /**
     * Returns all groups ordered by nome, or an empty list when the table is empty.
     */
    @Override
    public List<NazioneValutaGruppo> getAllBars() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nazioneValutaGruppo ORDER BY nome", 0);
        database.assertNotSuspendingTransaction();
        List<NazioneValutaGruppo> _result;
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _columnIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NazioneValutaGruppo _item;
                _item = new NazioneValutaGruppo();
                _item.id = _cursor.getInt(_columnIndexOfId);
                if (_cursor.isNull(_columnIndexOfNome)) {
                    _item.nome = null;
                } else {
                    _item.nome = _cursor.getString(_columnIndexOfNome);
                }
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns the membership rows whose idGruppo equals typeId exactly, sorted by codiceNazione;
     * unlike the LIKE lookups, this is a plain integer comparison.
     */
    @Override
    public List<DownloadItem> findDownloadsByType(int typeId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nazioneValutaGruppoNazione WHERE idGruppo = ? ORDER BY codiceNazione", 1);
        _statement.bindLong(1, typeId);
        database.assertNotSuspendingTransaction();
        List<DownloadItem> _result;
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _columnIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _columnIndexOfIdGruppo = CursorUtil.getColumnIndexOrThrow(_cursor, "idGruppo");
            int _columnIndexOfCodiceNazione = CursorUtil.getColumnIndexOrThrow(_cursor, "codiceNazione");
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                DownloadItem _item;
                _item = new DownloadItem();
                _item.uid = _cursor.getInt(_columnIndexOfUid);
                _item.idGruppo = _cursor.getInt(_columnIndexOfIdGruppo);
                if (_cursor.isNull(_columnIndexOfCodiceNazione)) {
                    _item.codiceNazione = null;
                } else {
                    _item.codiceNazione = _cursor.getString(_columnIndexOfCodiceNazione);
                }
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Maps the current cursor row to a CountryItem without moving the cursor. getColumnIndex
     * returns -1 for a column missing from the result, and that field then keeps the value the new
     * CountryItem gave it: for a query selecting only codice, nome and conValute are left at their
     * defaults.
     */
    public final CountryItem cursorToCountry(Cursor cursor){
        int codeIndex = cursor.getColumnIndex("codice");
        int nameIndex = cursor.getColumnIndex("nome");
        int conversionsIndex = cursor.getColumnIndex("conValute");
        CountryItem country = new CountryItem();
        if (codeIndex != -1) {
            if (cursor.isNull(codeIndex)) {
                country.codice = null;
            } else {
                country.codice = cursor.getString(codeIndex);
            }
        }
        if (nameIndex != -1) {
            if (cursor.isNull(nameIndex)) {
                country.nome = null;
            } else {
                country.nome = cursor.getString(nameIndex);
            }
        }
        if (conversionsIndex != -1) {
            country.conValute = cursor.getInt(conversionsIndex);
        }
        return country;
    }
}
