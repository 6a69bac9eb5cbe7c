package app.currency;

import android.database.Cursor;

import app.entity.CountryEntry;
import app.entity.ImageEntry;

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
 * Maps IdentificatoreImg and IdentificatoreTxt rows to ImageEntry and CountryEntry. Every bind
 * index and column name below must match the SQL strings in the constructor.
 */
public final class IdentificatoreDaoImpl implements IdentificatoreDao {
    public final v_2 database;
    public final h_2<ImageEntry> imageInsertion;
    public final h_2<CountryEntry> textInsertion;
    public final z_2 clearImagesStatement;
    public final z_2 clearTextsStatement;

    @Override
    public void clearImages() {
        database.b();
        e_2 stmt = clearImagesStatement.a();
        v_2 db = database;
        db.a();
        db.h();
        try {
            stmt.h();
            database.m();
        } finally {
            database.i();
            clearImagesStatement.d(stmt);
        }
    }

    @Override
    public void insertImages(ImageEntry... images) {
        database.b();
        v_2 db = database;
        db.a();
        db.h();
        try {
            imageInsertion.g(images);
            database.m();
        } finally {
            database.i();
        }
    }

    @Override
    public void clearTexts() {
        database.b();
        e_2 stmt = clearTextsStatement.a();
        v_2 db = database;
        db.a();
        db.h();
        try {
            stmt.h();
            database.m();
        } finally {
            database.i();
            clearTextsStatement.d(stmt);
        }
    }

    @Override
    public void insertTexts(CountryEntry... texts) {
        database.b();
        v_2 db = database;
        db.a();
        db.h();
        try {
            textInsertion.g(texts);
            database.m();
        } finally {
            database.i();
        }
    }

    public IdentificatoreDaoImpl(v_2 database) {
        this.database = database;
        this.imageInsertion = new h_2<ImageEntry>(database) {
            @Override
            public void e(e_2 stmt, ImageEntry entity) {
                // Bind indices are 1-based and follow the column list in c(): nomeFile,
                // codiceNazione, data, foto, standard. Null fields are bound as SQL NULL instead
                // of being passed to g(), o() or s().
                String fileName = entity.fileName;
                if (fileName == null) {
                    stmt.j(1);
                } else {
                    stmt.g(1, fileName);
                }
                String countryCode = entity.countryCode;
                if (countryCode == null) {
                    stmt.j(2);
                } else {
                    stmt.g(2, countryCode);
                }
                Long date = entity.date;
                if (date == null) {
                    stmt.j(3);
                } else {
                    stmt.o(3, date);
                }
                byte[] photo = entity.photo;
                if (photo == null) {
                    stmt.j(4);
                } else {
                    stmt.s(4, photo);
                }
                // standard is bound without a null check, so it always has a value.
                stmt.o(5, entity.standard);
            }

            @Override
            public String c() {
                return "INSERT OR ABORT INTO `IdentificatoreImg` (`nomeFile`,`codiceNazione`,`data`,`foto`,`standard`) VALUES (?,?,?,?,?)";
            }
        };
        this.textInsertion = new h_2<CountryEntry>(database) {
            @Override
            public void e(e_2 stmt, CountryEntry entity) {
                // An id of 0 reaches SQLite as NULL through nullif(?, 0); any other id is inserted
                // as given.
                stmt.o(1, entity.id);
                String text = entity.text;
                if (text == null) {
                    stmt.j(2);
                } else {
                    stmt.g(2, text);
                }
                String nation = entity.nation;
                if (nation == null) {
                    stmt.j(3);
                } else {
                    stmt.g(3, nation);
                }
                stmt.o(4, entity.standard);
            }

            @Override
            public String c() {
                return "INSERT OR ABORT INTO `IdentificatoreTxt` (`id`,`testo`,`nazione`,`standard`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.clearImagesStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM IdentificatoreImg WHERE standard=1";
            }
        };
        this.clearTextsStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM IdentificatoreTxt WHERE standard=1";
            }
        };
    }

    @Override
    public List<CountryEntry> getAllTexts() {
        // Rows come back sorted by testo, and under SQLite ordering NULL texts come first.
        x_2 query = x_2.a("SELECT * FROM IdentificatoreTxt ORDER BY testo", 0);
        database.b();
        Cursor cursor = c_2.c(database, query, false, null);
        try {
            // Column indices are looked up by name because SELECT * fixes no column order.
            int idIndex = b_2.a(cursor, "id");
            int textIndex = b_2.a(cursor, "testo");
            int nationIndex = b_2.a(cursor, "nazione");
            int standardIndex = b_2.a(cursor, "standard");
            // getCount() only sizes the list. An empty table yields an empty list, never null.
            List<CountryEntry> entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CountryEntry entry = new CountryEntry();
                // Only text and nation are checked with isNull; id and standard are read directly
                // as ints.
                entry.id = cursor.getInt(idIndex);
                if (cursor.isNull(textIndex)) {
                    entry.text = null;
                } else {
                    entry.text = cursor.getString(textIndex);
                }
                if (cursor.isNull(nationIndex)) {
                    entry.nation = null;
                } else {
                    entry.nation = cursor.getString(nationIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
                entries.add(entry);
            }
            return entries;
        } finally {
            // The cursor is closed before query.x() on both the normal and the exception path.
            cursor.close();
            query.x();
        }
    }

    @Override
    public ImageEntry findImage(String fileName) {
        // A null fileName binds NULL, and nomeFile = NULL matches no row, so the method then
        // returns null.
        x_2 query = x_2.a("SELECT * FROM IdentificatoreImg WHERE nomeFile = ? LIMIT 1", 1);
        if (fileName == null) {
            query.j(1);
        } else {
            query.g(1, fileName);
        }
        database.b();
        Cursor cursor = c_2.c(database, query, false, null);
        try {
            int fileNameIndex = b_2.a(cursor, "nomeFile");
            int countryCodeIndex = b_2.a(cursor, "codiceNazione");
            int dateIndex = b_2.a(cursor, "data");
            int photoIndex = b_2.a(cursor, "foto");
            int standardIndex = b_2.a(cursor, "standard");
            // Stays null when no row matches. LIMIT 1 means only the first match is read.
            ImageEntry entry = null;
            if (cursor.moveToFirst()) {
                entry = new ImageEntry();
                if (cursor.isNull(fileNameIndex)) {
                    entry.fileName = null;
                } else {
                    entry.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(countryCodeIndex)) {
                    entry.countryCode = null;
                } else {
                    entry.countryCode = cursor.getString(countryCodeIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    entry.date = null;
                } else {
                    entry.date = cursor.getLong(dateIndex);
                }
                if (cursor.isNull(photoIndex)) {
                    entry.photo = null;
                } else {
                    entry.photo = cursor.getBlob(photoIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
            }
            return entry;
        } finally {
            cursor.close();
            query.x();
        }
    }

    @Override
    public List<String> findImageNames(String query) {
        // The argument is used as the LIKE pattern unchanged, so callers add % or _ themselves.
        // SQLite LIKE ignores ASCII case by default, and a null pattern matches nothing.
        x_2 sqliteQuery = x_2.a("SELECT nomeFile FROM IdentificatoreImg WHERE nomeFile LIKE ? ORDER BY nomeFile", 1);
        if (query == null) {
            sqliteQuery.j(1);
        } else {
            sqliteQuery.g(1, query);
        }
        database.b();
        Cursor cursor = c_2.c(database, sqliteQuery, false, null);
        try {
            List<String> names = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only nomeFile is selected, so it is column 0.
                String name = cursor.isNull(0) ? null : cursor.getString(0);
                names.add(name);
            }
            return names;
        } finally {
            cursor.close();
            sqliteQuery.x();
        }
    }
}
