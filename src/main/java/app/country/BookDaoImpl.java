package app.country;

import android.database.Cursor;

import app.core.SignalStringCodec;
import app.model.Book;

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
class BookDaoImpl implements BookDao {
    public final v_2 database;

    public final h_2<Book> insertionAdapter;

    public final z_2 deleteAllStatement;

    public final z_2 deleteByIdStatement;

    public BookDaoImpl(final v_2 database) {
        this.database = database;
        this.insertionAdapter = new h_2<Book>(database) {
            @Override
            public String c() {
                // SQLite's OR REPLACE deletes a row that conflicts on a unique key and inserts
                // this one instead of failing.
                return "INSERT OR REPLACE INTO `book` (`id`,`name`,`pages`,`type`,`color`,`picture`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void e(final e_2 statement, final Book entity) {
                // Bind indexes 1 to 6 must follow the column list in the INSERT above. Fields map
                // to columns by position, not by name: sections to pages, chapterCount to type,
                // verseCount to color, icon to picture.
                statement.o(1, entity.bookNumber);
                if (entity.title == null) {
                    statement.j(2);
                } else {
                    statement.g(2, entity.title);
                }
                final String _tmp;
                // sections is stored as one string. getAll turns it back with parseQuads, so the
                // two codec methods must stay inverses. A null result is written as SQL NULL.
                _tmp = SignalStringCodec.serializeQuads(entity.sections);
                if (_tmp == null) {
                    statement.j(3);
                } else {
                    statement.g(3, _tmp);
                }
                statement.o(4, entity.chapterCount);
                statement.o(5, entity.verseCount);
                if (entity.icon == null) {
                    statement.j(6);
                } else {
                    statement.s(6, entity.icon);
                }
            }
        };
        this.deleteAllStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM book";
            }
        };
        this.deleteByIdStatement = new z_2(database) {
            @Override
            public String c() {
                return "DELETE FROM book WHERE id=?";
            }
        };
    }

    @Override
    public void insertAll(final Book... items) {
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
    public void deleteById(final int id) {
        this.database.b();
        // The shared statement is fetched and the id bound before the transaction calls.
        final e_2 _stmt = this.deleteByIdStatement.a();
        int _argIndex = 1;
        _stmt.o(_argIndex, id);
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
    public List<Book> getAll() {
        final String _sql = "SELECT * FROM book";
        final x_2 _statement = x_2.a(_sql, 0);
        this.database.b();
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.a(_cursor, "id");
            final int _cursorIndexOfName = b_2.a(_cursor, "name");
            final int _cursorIndexOfPages = b_2.a(_cursor, "pages");
            final int _cursorIndexOfType = b_2.a(_cursor, "type");
            final int _cursorIndexOfColor = b_2.a(_cursor, "color");
            final int _cursorIndexOfPicture = b_2.a(_cursor, "picture");
            // The list is presized to the row count, and an empty table gives an empty list, never
            // null.
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Book _item;
                _item = new Book();
                _item.bookNumber = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmp;
                // parseQuads receives null whenever the pages column is NULL.
                if (_cursor.isNull(_cursorIndexOfPages)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfPages);
                }
                _item.sections = SignalStringCodec.parseQuads(_tmp);
                // The int columns are read without an isNull check, unlike the text and blob
                // columns.
                _item.chapterCount = _cursor.getInt(_cursorIndexOfType);
                _item.verseCount = _cursor.getInt(_cursorIndexOfColor);
                if (_cursor.isNull(_cursorIndexOfPicture)) {
                    _item.icon = null;
                } else {
                    _item.icon = _cursor.getBlob(_cursorIndexOfPicture);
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
