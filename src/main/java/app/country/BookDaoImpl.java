/*
 * Stores and loads Book rows in the book table through a Room database. The constructor builds one
 * insertion adapter and two shared delete statements tied to that database, and the methods reuse
 * them instead of compiling SQL on each call. Each write asserts it is off the main thread and not
 * in a suspending transaction, then runs in a transaction that commits only if
 * setTransactionSuccessful is reached. getAll maps each cursor row back into a Book, turning the
 * text pages column into sections through SignalStringCodec, the reverse of what the adapter does
 * on insert.
 */
package app.country;

import android.database.Cursor;

import app.core.SignalStringCodec;
import app.model.Book;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final
class BookDaoImpl implements BookDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Book> insertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByIdStatement;

    public BookDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Book>(database) {
            @Override
            public String createQuery() {
                // On a duplicate id, OR REPLACE overwrites the existing row instead of failing the
                // insert.
                return "INSERT OR REPLACE INTO `book` (`id`,`name`,`pages`,`type`,`color`,`picture`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Book entity) {
                // Positions follow the column list in the query: id from bookNumber, name from
                // title, pages from sections, type from chapterCount, color from verseCount and
                // picture from icon. Changing one side without the other stores values in the
                // wrong columns.
                statement.bindLong(1, entity.bookNumber);
                if (entity.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.title);
                }
                final String _tmp;
                // The sections are stored as one serialized string, and a null result is written
                // as SQL NULL.
                _tmp = SignalStringCodec.serializeQuads(entity.sections);
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                statement.bindLong(4, entity.chapterCount);
                statement.bindLong(5, entity.verseCount);
                if (entity.icon == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindBlob(6, entity.icon);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM book";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM book WHERE id=?";
            }
        };
    }

    @Override
    public void insertAll(final Book... items) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // All items share one transaction, so if any insert throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back the rows already written.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(final int id) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        // The id is bound before the transaction starts, and because the statement is shared
        // across calls, each call rebinds it.
        _stmt.bindLong(_argIndex, id);
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Hands the shared statement back for reuse.
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (final Throwable error) {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
            throw error;
        }
        this.database.endTransaction();
        // Hands the shared statement back for reuse.
        this.deleteAllStatement.release(_stmt);
    }

    @Override
    public List<Book> getAll() {
        final String _sql = "SELECT * FROM book";
        // The query has no placeholders, hence zero bound arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once before the loop, so a missing column
            // throws here instead of giving wrong reads.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "pages");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            // The list is sized to the row count, and an empty table yields an empty list.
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
                // A NULL pages column passes null to parseQuads.
                if (_cursor.isNull(_cursorIndexOfPages)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfPages);
                }
                _item.sections = SignalStringCodec.parseQuads(_tmp);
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
            // The cursor is closed and the query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
