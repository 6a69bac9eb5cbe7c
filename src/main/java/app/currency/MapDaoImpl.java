package app.currency;

import android.database.Cursor;

import app.entity.CacheEntry;

import b1.b_2;
import b1.c_2;

import d1.e_2;

import java.util.ArrayList;
import java.util.List;

import app.tasks2.h_2;
import app.tasks2.v_2;
import app.tasks2.x_2;
import app.tasks2.z_2;

/**
 * Maps rows of the Mappa table to CacheEntry. SQLite table names are case-insensitive, so `Mappa`
 * and mappa name the same table.
 */
public final class MapDaoImpl implements MapDao {
    public final v_2 database;
    public final h_2<CacheEntry> insertion;
    public final z_2 clearStatement;

    @Override
    public void clearMaps() {
        database.b();
        e_2 stmt = clearStatement.a();
        v_2 db = database;
        db.a();
        db.h();
        try {
            stmt.h();
            database.m();
        } finally {
            database.i();
            clearStatement.d(stmt);
        }
    }

    @Override
    public void insertMaps(CacheEntry... maps) {
        database.b();
        v_2 db = database;
        db.a();
        db.h();
        try {
            insertion.g(maps);
            database.m();
        } finally {
            database.i();
        }
    }

    public MapDaoImpl(v_2 database) {
        this.database = database;
        this.insertion = new h_2<CacheEntry>(database) {
            @Override
            public void e(e_2 stmt, CacheEntry entity) {
                // Bind indices follow the column order nomeFile, data, svg, standard, and null
                // fields are bound as SQL NULL.
                String fileName = entity.fileName;
                if (fileName == null) {
                    stmt.j(1);
                } else {
                    stmt.g(1, fileName);
                }
                Long date = entity.date;
                if (date == null) {
                    stmt.j(2);
                } else {
                    stmt.o(2, date);
                }
                byte[] svg = entity.svg;
                if (svg == null) {
                    stmt.j(3);
                } else {
                    stmt.s(3, svg);
                }
                stmt.o(4, entity.standard);
            }

            @Override
            public String c() {
                return "INSERT OR ABORT INTO `Mappa` (`nomeFile`,`data`,`svg`,`standard`) VALUES (?,?,?,?)";
            }
        };
        this.clearStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM mappa WHERE standard=1";
            }
        };
    }

    @Override
    public List<CacheEntry> getAllMaps() {
        // Rows are sorted by nomeFile. Column indices are looked up by name since SELECT * fixes
        // no order.
        x_2 query = x_2.a("SELECT * FROM mappa ORDER BY nomeFile", 0);
        database.b();
        Cursor cursor = c_2.c(database, query, false, null);
        try {
            int fileNameIndex = b_2.a(cursor, "nomeFile");
            int dateIndex = b_2.a(cursor, "data");
            int svgIndex = b_2.a(cursor, "svg");
            int standardIndex = b_2.a(cursor, "standard");
            // An empty table yields an empty list, never null.
            List<CacheEntry> entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                if (cursor.isNull(fileNameIndex)) {
                    entry.fileName = null;
                } else {
                    entry.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    entry.date = null;
                } else {
                    entry.date = cursor.getLong(dateIndex);
                }
                if (cursor.isNull(svgIndex)) {
                    entry.svg = null;
                } else {
                    entry.svg = cursor.getBlob(svgIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
                entries.add(entry);
            }
            return entries;
        } finally {
            // The cursor is closed before query.x() on every path.
            cursor.close();
            query.x();
        }
    }

    @Override
    public CacheEntry findMap(String fileName) {
        // A null fileName binds NULL, which matches no row, so findMap then returns null.
        x_2 query = x_2.a("SELECT * FROM mappa WHERE nomeFile = ? LIMIT 1", 1);
        if (fileName == null) {
            query.j(1);
        } else {
            query.g(1, fileName);
        }
        database.b();
        Cursor cursor = c_2.c(database, query, false, null);
        try {
            int fileNameIndex = b_2.a(cursor, "nomeFile");
            int dateIndex = b_2.a(cursor, "data");
            int svgIndex = b_2.a(cursor, "svg");
            int standardIndex = b_2.a(cursor, "standard");
            // Null unless a row matches, and only the first row is read.
            CacheEntry entry = null;
            if (cursor.moveToFirst()) {
                entry = new CacheEntry();
                if (cursor.isNull(fileNameIndex)) {
                    entry.fileName = null;
                } else {
                    entry.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    entry.date = null;
                } else {
                    entry.date = cursor.getLong(dateIndex);
                }
                if (cursor.isNull(svgIndex)) {
                    entry.svg = null;
                } else {
                    entry.svg = cursor.getBlob(svgIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
            }
            return entry;
        } finally {
            cursor.close();
            query.x();
        }
    }
}
