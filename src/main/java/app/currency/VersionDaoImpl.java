package app.currency;

import android.database.Cursor;

import b1.b_2;
import b1.c_2;
import d1.e_2;
import entity.VersionEntity;
import app.tasks2.h_2;
import app.tasks2.v_2;
import app.tasks2.x_2;

/**
 * Data access for the Versione table, which has the columns codice and versione.
 */
public final class VersionDaoImpl implements VersionDao {
  public final v_2 __db;

  public final h_2<VersionEntity> __insertionAdapterOfVersionEntity;

  public VersionDaoImpl(v_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersionEntity = new h_2<VersionEntity>(__db) {
      @Override
      public String c() {
        // OR REPLACE: a row clashing on a unique or primary key replaces the stored one.
        return "INSERT OR REPLACE INTO `Versione` (`codice`,`versione`) VALUES (?,?)";
      }

      @Override
      public void e(e_2 stmt, VersionEntity value) {
        if (value.code == null) {
          stmt.j(1);
        } else {
          stmt.g(1, value.code);
        }
        if (value.version == null) {
          stmt.j(2);
        } else {
          stmt.g(2, value.version);
        }
      }
    };
  }

  @Override
  public void insertAll(final VersionEntity... version) {
    __db.b();
    __db.a();
    __db.h();
    try {
      // The whole array goes through a single g() call, ahead of m().
      __insertionAdapterOfVersionEntity.g(version);
      __db.m();
    } finally {
      __db.i();
    }
  }

  @Override
  public VersionEntity findByCode(final String code) {
    // Lowercase versione names the same table as `Versione`, because SQLite table names ignore
    // case. LIKE treats % and _ in code as wildcards and by default ignores ASCII case. Only the
    // first match is returned, or null if none.
    final String _sql = "SELECT * FROM versione WHERE codice LIKE ?";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    _statement.g(_argIndex, code);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = b_2.a(_cursor, "codice");
      final int _cursorIndexOfVersion = b_2.a(_cursor, "versione");
      final VersionEntity _result;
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
      _statement.x();
    }
  }
}
