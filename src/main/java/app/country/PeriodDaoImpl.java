/*
 * Implements RecordDao for the `period` table, mapping Reference2 fields to columns by position:
 * position→id, chapter→yearFrom, pageNumber→yearTo, volume→sort, text→description, note→currency,
 * extra→countryCode. The constructor builds one insertion adapter and two reusable delete
 * statements over the shared RoomDatabase. Each write method wraps its statement in a transaction
 * that commits only if no exception escapes. Each read method binds a pooled query, walks the
 * cursor into new Reference2 objects, and closes the cursor and releases the query in a finally
 * block.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.Reference2;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PeriodDaoImpl implements RecordDao {
  // Every adapter, statement and query in this class runs against this one database.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Reference2> __insertionAdapterOfReference2;

  public final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  public PeriodDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused by insertRecords for every batch.
    this.__insertionAdapterOfReference2 = new EntityInsertionAdapter<Reference2>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a position of 0 into NULL for id, which lets SQLite assign the key
        // when id is an integer primary key. OR ABORT makes a conflicting row throw, so the
        // transaction in insertRecords rolls back the whole batch.
        return "INSERT OR ABORT INTO `period` (`id`,`yearFrom`,`yearTo`,`sort`,`description`,`currency`,`countryCode`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reference2 value) {
        // Bind indexes 1–7 must follow the column order in the INSERT above; reordering either
        // side silently shifts values into the wrong columns.
        stmt.bindLong(1, value.position);
        stmt.bindLong(2, value.chapter);
        stmt.bindLong(3, value.pageNumber);
        stmt.bindLong(4, value.volume);
        // Null strings are bound with bindNull so the column gets SQL NULL instead of a text
        // value.
        if (value.text == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.text);
        }
        if (value.note == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.note);
        }
        if (value.extra == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.extra);
        }
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and lends it out through acquire, so every
    // acquire must be paired with a release.
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM period WHERE countryCode=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM period";
        return _query;
      }
    };
  }

  @Override
  @SuppressWarnings("deprecation")
  public void insertRecords(final Reference2... records) {
    // Room check that fails fast if this blocking call is made inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole varargs batch shares one transaction, so it commits all or nothing; an empty
      // array commits an empty transaction.
      __insertionAdapterOfReference2.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public void deleteRecord(final String uid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and the finally block
    // releases it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
    // A null uid binds NULL, and `countryCode=NULL` is never true in SQL, so a null uid deletes no
    // rows.
    if (uid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uid);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned by the call but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecord.release(_stmt);
    }
  }

  @Override
  public List<Reference2> getAllRecords() {
    final String _sql = "SELECT * FROM period";
    // The second argument is the number of bind parameters, zero here; the pooled query object is
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws here
      // rather than inside the row loop.
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "yearFrom");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "yearTo");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      // Presized to the row count; an empty table returns an empty list, not null.
      final List<Reference2> _result = new ArrayList<Reference2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reference2 _item;
        _item = new Reference2();
        // Integer columns are read without a null check, while the three text columns below keep
        // SQL NULL as Java null.
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.chapter = _cursor.getInt(_cursorIndexOfChapter);
        _item.pageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _item.volume = _cursor.getInt(_cursorIndexOfVolume);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _item.note = null;
        } else {
          _item.note = _cursor.getString(_cursorIndexOfNote);
        }
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _item.extra = null;
        } else {
          _item.extra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reference2> getRecords(final String countryCode) {
    // Rows are ordered by sort first, then yearFrom, yearTo and description as tie-breakers; for
    // example, two rows with sort 1 and yearFrom 1900 and 1850 come back with 1850 first.
    final String _sql = "SELECT * FROM period WHERE countryCode=? ORDER BY sort, yearFrom, yearTo, description";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null countryCode binds NULL, and since `countryCode=NULL` never matches, the result is an
    // empty list.
    if (countryCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, countryCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column-to-field mapping is identical to getAllRecords, so a change to one reader must be
      // mirrored in the other.
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "yearFrom");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "yearTo");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final List<Reference2> _result = new ArrayList<Reference2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reference2 _item;
        _item = new Reference2();
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.chapter = _cursor.getInt(_cursorIndexOfChapter);
        _item.pageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _item.volume = _cursor.getInt(_cursorIndexOfVolume);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _item.note = null;
        } else {
          _item.note = _cursor.getString(_cursorIndexOfNote);
        }
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _item.extra = null;
        } else {
          _item.extra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public void deleteAllRecords() {
    // Removes every row but leaves the table in place; uses the same acquire, transaction and
    // release pattern as deleteRecord.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }
}
