package app.currency;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import b1.b_2;
import b1.c_2;
import d1.e_2;
import entity.PocketCollectionEntity;
import app.tasks2.h_2;
import app.tasks2.v_2;
import app.tasks2.x_2;
import app.tasks2.z_2;

/**
 * Data access for the PocketCollection table, whose rows carry id, name, date, type and a current
 * flag. Every query method closes its cursor and then its statement in finally, so both are
 * released on return and on exception.
 */
public final class PocketCollectionDao implements ConversionDao {
  public final v_2 __db;

  public final h_2<PocketCollectionEntity> __insertionAdapterOfPocketCollectionEntity;

  public final z_2 __preparedStmtOfClearCurrent;

  public final z_2 __preparedStmtOfDeleteOlderThan;

  public PocketCollectionDao(v_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfPocketCollectionEntity = new h_2<PocketCollectionEntity>(__db) {
      @Override
      public String c() {
        // OR REPLACE means a row that clashes on a unique or primary key is deleted and the new
        // one inserted, so the insert does not fail.
        return "INSERT OR REPLACE INTO `PocketCollection` (`id`,`name`,`date`,`type`,`current`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void e(e_2 stmt, PocketCollectionEntity value) {
        // id, name, date and type each take a separate path when null. current, at position 5, has
        // no null path.
        if (value.id == null) {
          stmt.j(1);
        } else {
          stmt.o(1, value.id);
        }
        if (value.name == null) {
          stmt.j(2);
        } else {
          stmt.g(2, value.name);
        }
        if (value.date == null) {
          stmt.j(3);
        } else {
          stmt.o(3, value.date);
        }
        if (value.type == null) {
          stmt.j(4);
        } else {
          stmt.g(4, value.type);
        }
        stmt.o(5, value.current);
      }
    };
    this.__preparedStmtOfClearCurrent = new z_2(__db) {
      @Override
      public String c() {
        // Resets current to 0 on every row. No rows are removed.
        final String _query = "UPDATE PocketCollection set current=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new z_2(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM PocketCollection where id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PocketCollectionEntity collection) {
    __db.b();
    __db.a();
    __db.h();
    try {
      long _result = __insertionAdapterOfPocketCollectionEntity.h(collection);
      __db.m();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public void clear() {
    __db.b();
    final e_2 _stmt = __preparedStmtOfClearCurrent.a();
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } catch (Throwable e) {
      __db.i();
      __preparedStmtOfClearCurrent.d(_stmt);
      throw e;
    }
    __db.i();
    // hand the shared statement back for reuse
    if (_stmt == __preparedStmtOfClearCurrent.c) {
      __preparedStmtOfClearCurrent.a.set(false);
    }
  }

  @Override
  public void deleteOlderThan(final long delTime) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfDeleteOlderThan.a();
    int _argIndex = 1;
    _stmt.o(_argIndex, delTime);
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      // i() and the release sit in finally, so they also run when h() throws.
      __db.i();
      // hand the shared statement back for reuse
      if (_stmt == __preparedStmtOfDeleteOlderThan.c) {
        __preparedStmtOfDeleteOlderThan.a.set(false);
      }
    }
  }

  @Override
  public List<PocketCollectionEntity> getAll() {
    // Sorted by name. In SQLite's ascending order, rows with a NULL name come first.
    final String _sql = "SELECT * FROM PocketCollection ORDER BY name";
    final x_2 _statement = x_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfName = b_2.a(_cursor, "name");
      final int _cursorIndexOfDate = b_2.a(_cursor, "date");
      final int _cursorIndexOfType = b_2.a(_cursor, "type");
      final int _cursorIndexOfCurrent = b_2.a(_cursor, "current");
      // The list is sized to the row count. An empty table gives an empty list, never null.
      final List<PocketCollectionEntity> _result = new ArrayList<PocketCollectionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PocketCollectionEntity _item;
        _item = new PocketCollectionEntity();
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
        _item.current = _cursor.getInt(_cursorIndexOfCurrent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public PocketCollectionEntity getLatest() {
    // LIMIT 1 has no ORDER BY, so when several rows have current=1 the row returned is not
    // defined. Returns null when no row has current=1.
    final String _sql = "SELECT * FROM PocketCollection WHERE current=1 LIMIT 1";
    final x_2 _statement = x_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfName = b_2.a(_cursor, "name");
      final int _cursorIndexOfDate = b_2.a(_cursor, "date");
      final int _cursorIndexOfType = b_2.a(_cursor, "type");
      final int _cursorIndexOfCurrent = b_2.a(_cursor, "current");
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public String findByKey(final String name) {
    // Returns the stored name itself. A non-null result means a row with that name exists, and
    // null means none matched.
    final String _sql = "SELECT name FROM PocketCollection where name=? LIMIT 1";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.j(_argIndex);
    } else {
      _statement.g(_argIndex, name);
    }
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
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
      _statement.x();
    }
  }

  @Override
  public String findByKeyAndTime(final String name, final long currentTime) {
    // The same lookup as findByKey, except that the row whose id equals currentTime is never
    // matched.
    final String _sql = "SELECT name FROM PocketCollection where name=? AND id!=? LIMIT 1";
    final x_2 _statement = x_2.a(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.j(_argIndex);
    } else {
      _statement.g(_argIndex, name);
    }
    _argIndex = 2;
    _statement.o(_argIndex, currentTime);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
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
      _statement.x();
    }
  }

  @Override
  public String getLastKey() {
    // There is no WHERE or ORDER BY, so this returns the type of whichever row SQLite yields
    // first. The result is null when the table is empty or that row's type is NULL.
    final String _sql = "SELECT type FROM PocketCollection";
    final x_2 _statement = x_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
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
      _statement.x();
    }
  }
}
