package app.country;

import android.database.Cursor;

import app.model.CatalogEntry;

import b1.b_2;
import b1.c_2;

import d1.e_2;

import java.util.ArrayList;
import java.util.List;

import app.tasks2.h_2;
import app.tasks2.v_2;
import app.tasks2.x_2;
import app.tasks2.z_2;

public final
class CatalogDaoImpl implements CatalogDao {
    public final v_2 database;

    public final h_2<CatalogEntry> insertionAdapter;

    public final z_2 deleteAllStatement;

    public final z_2 deleteByIdStatement;

    public CatalogDaoImpl(final v_2 database) {
        this.database = database;
        this.insertionAdapter = new h_2<CatalogEntry>(database) {
            @Override
            public String c() {
                // SQLite's OR REPLACE deletes a row that conflicts on a unique key and inserts
                // this one instead of failing.
                return "INSERT OR REPLACE INTO `catalog` (`idx`,`uri`,`name`,`yearFrom`,`yearTo`,`standard`,`countryCode`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void e(final e_2 statement, final CatalogEntry entity) {
                // Bind indexes 1 to 7 must follow the column list in the INSERT above. The index
                // field is written to the idx column.
                statement.o(1, entity.index);
                if (entity.uri == null) {
                    statement.j(2);
                } else {
                    statement.g(2, entity.uri);
                }
                if (entity.name == null) {
                    statement.j(3);
                } else {
                    statement.g(3, entity.name);
                }
                statement.o(4, entity.yearFrom);
                statement.o(5, entity.yearTo);
                final int _tmp;
                // SQLite has no boolean type, so standard is stored as 1 for true and 0 for false.
                // getAll reads any nonzero value as true.
                _tmp = (entity.standard ? 1 : 0);
                statement.o(6, _tmp);
                if (entity.countryCode == null) {
                    statement.j(7);
                } else {
                    statement.g(7, entity.countryCode);
                }
            }
        };
        this.deleteAllStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM catalog";
            }
        };
        this.deleteByIdStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM catalog WHERE idx=?";
            }
        };
    }

    @Override
    public void insertAll(final CatalogEntry... items) {
        this.database.b();
        this.database.a();
        this.database.h();
        try {
            this.insertionAdapter.g(items);
            this.database.m();
        } finally {
            this.database.i();
        }
    }

    @Override
    public void deleteById(final int index) {
        this.database.b();
        // The shared statement is fetched and the index bound before the transaction calls.
        final e_2 _stmt = this.deleteByIdStatement.a();
        int _argIndex = 1;
        _stmt.o(_argIndex, index);
        this.database.a();
        this.database.h();
        try {
            _stmt.h();
            this.database.m();
        } finally {
            this.database.i();
            // Hands the shared statement back for reuse.
            if (_stmt == this.deleteByIdStatement.c) {
                this.deleteByIdStatement.a.set(false);
            }
        }
    }

    @Override
    public void deleteAll() {
        this.database.b();
        final e_2 _stmt = this.deleteAllStatement.a();
        this.database.a();
        this.database.h();
        try {
            _stmt.h();
            this.database.m();
        } catch (final Throwable error) {
            this.database.i();
            this.deleteAllStatement.d(_stmt);
            throw error;
        }
        this.database.i();
        // Hands the shared statement back for reuse.
        if (_stmt == this.deleteAllStatement.c) {
            this.deleteAllStatement.a.set(false);
        }
    }

    @Override
    public List<CatalogEntry> getAll() {
        // ORDER BY idx makes the returned list ascending by index.
        final String _sql = "SELECT * FROM catalog ORDER BY idx";
        final x_2 _statement = x_2.a(_sql, 0);
        this.database.b();
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
            final int _cursorIndexOfIndex = b_2.a(_cursor, "idx");
            final int _cursorIndexOfUri = b_2.a(_cursor, "uri");
            final int _cursorIndexOfName = b_2.a(_cursor, "name");
            final int _cursorIndexOfYearFrom = b_2.a(_cursor, "yearFrom");
            final int _cursorIndexOfYearTo = b_2.a(_cursor, "yearTo");
            final int _cursorIndexOfStandard = b_2.a(_cursor, "standard");
            final int _cursorIndexOfCountryCode = b_2.a(_cursor, "countryCode");
            // The list is presized to the row count, and an empty table gives an empty list, never
            // null.
            final List<CatalogEntry> _result = new ArrayList<CatalogEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CatalogEntry _item;
                _item = new CatalogEntry();
                _item.index = _cursor.getInt(_cursorIndexOfIndex);
                if (_cursor.isNull(_cursorIndexOfUri)) {
                    _item.uri = null;
                } else {
                    _item.uri = _cursor.getString(_cursorIndexOfUri);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                // yearFrom, yearTo and standard are read without an isNull check, unlike the text
                // columns.
                _item.yearFrom = _cursor.getInt(_cursorIndexOfYearFrom);
                _item.yearTo = _cursor.getInt(_cursorIndexOfYearTo);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStandard);
                _item.standard = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                    _item.countryCode = null;
                } else {
                    _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping a row throws.
            _cursor.close();
            _statement.x();
        }
    }
}
