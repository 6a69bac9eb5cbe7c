/*
 * Reads and writes rows of the PocketCollection table through the Room database passed to the
 * constructor. The constructor builds one insert adapter and two reusable statements once. Write
 * methods run those inside a transaction and refuse the main thread. Read methods run a fresh
 * query, map cursor columns to PocketCollectionEntity fields or strings, and always close the
 * cursor and release the query. The current column works as a flag: clear sets it to 0 on every
 * row, and getLatest returns one row where it is 1.
 */
package app.currency;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.PocketCollectionEntity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class PocketCollectionDao implements ConversionDao {
  /**
   * Database that every statement and query here runs against; it also opens and ends the
   * transactions.
   */
  public final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE used by insert.
   */
  public final EntityInsertionAdapter<PocketCollectionEntity> __insertionAdapterOfPocketCollectionEntity;

  /**
   * Reusable UPDATE that resets current on every row; it is acquired and released around each
   * clear call.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearCurrent;

  /**
   * Reusable DELETE by id used by delete; its single parameter is rebound on each call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public PocketCollectionDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPocketCollectionEntity = new EntityInsertionAdapter<PocketCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that hits a uniqueness conflict overwrite the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `PocketCollection` (`id`,`name`,`date`,`type`,`current`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PocketCollectionEntity value) {
        // Parameters are 1-based and follow the column order in the query; each nullable field
        // binds NULL instead of being unboxed.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.date);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        // current is bound without a null check, unlike the other four columns.
        stmt.bindLong(5, value.current);
      }
    };
    this.__preparedStmtOfClearCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row's current becomes 0.
        final String _query = "UPDATE PocketCollection set current=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on id equality only, so it removes just the rows whose id equals the bound
        // value.
        final String _query = "DELETE FROM PocketCollection where id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PocketCollectionEntity collection) {
    // Room rejects this call inside a suspending transaction and on the main thread; the insert
    // then runs in its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPocketCollectionEntity.insertAndReturnId(collection);
      // If the insert throws, this is skipped and endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction, so every exit path below must
    // release it for later callers to reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCurrent.acquire();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable e) {
      __db.endTransaction();
      __preparedStmtOfClearCurrent.release(_stmt);
      throw e;
    }
    // Reached only on success; ending after setTransactionSuccessful commits the reset.
    __db.endTransaction();
    // hand the shared statement back for reuse
    __preparedStmtOfClearCurrent.release(_stmt);
  }

  @Override
  public void delete(final long delTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    // delTime is compared with id, e.g. delete(42) removes the row whose id is 42.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, delTime);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // On every path this ends the transaction, rolling back if the update threw, and then the
      // statement is released.
      __db.endTransaction();
      // hand the shared statement back for reuse
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  @Override
  public List<PocketCollectionEntity> getAll() {
    // SQLite sorts NULL before other values, so rows with a NULL name come first.
    final String _sql = "SELECT * FROM PocketCollection ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      // The list is sized to the row count; an empty table gives an empty list, never null.
      final List<PocketCollectionEntity> _result = new ArrayList<PocketCollectionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PocketCollectionEntity _item;
        _item = new PocketCollectionEntity();
        // Each nullable column is checked with isNull so that NULL stays null rather than being
        // read as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _item.date = null;
        } else {
          _item.date = _cursor.getLong(_cursorIndexOfDate);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        // current is read with getInt and no isNull check.
        _item.current = _cursor.getInt(_cursorIndexOfCurrent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PocketCollectionEntity getLatest() {
    // With no ORDER BY, if several rows have current=1 the one returned is whichever SQLite yields
    // first.
    final String _sql = "SELECT * FROM PocketCollection WHERE current=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final PocketCollectionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new PocketCollectionEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getLong(_cursorIndexOfDate);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        _result.current = _cursor.getInt(_cursorIndexOfCurrent);
      } else {
        // No flagged row gives null, so callers must handle a missing current collection.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findByKey(final String name) {
    // Works as an existence check: a match returns the stored name, which equals the argument, and
    // no match returns null.
    final String _sql = "SELECT name FROM PocketCollection where name=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and name=NULL is never true in SQL, so findByKey(null) always
    // returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findByKeyAndTime(final String name, final long currentTime) {
    // Finds the same name on a row other than the one whose id equals currentTime, e.g. name "A"
    // with currentTime 7 matches an "A" row with id 3 but not the row with id 7.
    final String _sql = "SELECT name FROM PocketCollection where name=? AND id!=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getLastKey() {
    // No WHERE or ORDER BY: returns the type of whichever row the cursor yields first, or null for
    // an empty table or a NULL type.
    final String _sql = "SELECT type FROM PocketCollection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getNames() {
    final String _sql = "SELECT name FROM PocketCollection ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // NULL names are kept as null entries rather than skipped, so the list size equals the row
        // count.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
