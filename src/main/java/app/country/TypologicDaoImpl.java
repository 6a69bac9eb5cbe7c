/*
 * Implements TypologicDao for the `typologic` table, mapping Category fields to columns: rank→id,
 * count→type, title→name, summary→value, and selected→def, stored as 1 or 0. The constructor
 * prepares one insertion adapter and two shared delete statements, all bound to the same
 * RoomDatabase. insertAll and deleteAll each run inside a transaction that commits only when their
 * statement succeeds. getAll reads every row in id order and rebuilds Category objects, converting
 * def back to a boolean.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.Category;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TypologicDaoImpl implements TypologicDao {
    // Shared by the insertion adapter, the delete statements and the query in getAll.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Category> __insertionAdapterOfEntity;

    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TypologicDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEntity = new EntityInsertionAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that collides on a unique key overwrites the stored row
                // instead of failing. Unlike the period insert, id is bound as-is, so a rank of 0
                // is stored as 0.
                return "INSERT OR REPLACE INTO `typologic` (`id`,`type`,`name`,`value`,`def`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
                stmt.bindLong(1, value.rank);
                stmt.bindLong(2, value.count);
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.summary == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.summary);
                }
                // SQLite has no boolean type, so selected is written as 1 or 0; getAll turns it
                // back with != 0.
                final int _tmp;
                _tmp = value.selected ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM typologic WHERE id=? AND type=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM typologic";
                return _query;
            }
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public void insertAll(final Category... tags) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole array is written in one transaction, so a failure on any element rolls
            // back the batch.
            __insertionAdapterOfEntity.insert(tags);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block only after
        // endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();

        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<Category> getAll() {
        // Rows come back in ascending id order.
        final String _sql = "SELECT * FROM typologic ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfDef = CursorUtil.getColumnIndexOrThrow(_cursor, "def");
            final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Category _item;
                _item = new Category();
                _item.rank = _cursor.getInt(_cursorIndexOfId);
                _item.count = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _item.summary = null;
                } else {
                    _item.summary = _cursor.getString(_cursorIndexOfValue);
                }
                // Any nonzero stored value reads as true; for example, def 2 gives selected ==
                // true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDef);
                _item.selected = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
