/*
 * Implements VersionDao on Room. The constructor builds an INSERT OR REPLACE adapter for the
 * Versione table. insertAll writes all the given entities in one transaction, and findByCode reads
 * the first row whose codice matches the pattern and maps it to a VersionEntity.
 */
package app.currency;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.VersionEntity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class VersionDaoImpl implements VersionDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<VersionEntity> __insertionAdapterOfVersionEntity;

  public VersionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersionEntity = new EntityInsertionAdapter<VersionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the existing row on a key conflict instead of failing.
        return "INSERT OR REPLACE INTO `Versione` (`codice`,`versione`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VersionEntity value) {
        if (value.code == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.code);
        }
        if (value.version == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.version);
        }
      }
    };
  }

  @Override
  public void insertAll(final VersionEntity... version) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // All entities go through one transaction, so if one insert fails none are kept.
      __insertionAdapterOfVersionEntity.insert(version);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VersionEntity findByCode(final String code) {
    // LIKE treats % and _ in code as wildcards and matches ASCII letters case-insensitively;
    // SQLite also matches table names case-insensitively, so versione names the table that the
    // adapter writes as Versione.
    final String _sql = "SELECT * FROM versione WHERE codice LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, code);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "codice");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "versione");
      final VersionEntity _result;
      // Only the first matching row is mapped; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new VersionEntity();
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _result.code = null;
        } else {
          _result.code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _result.version = null;
        } else {
          _result.version = _cursor.getString(_cursorIndexOfVersion);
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
}
