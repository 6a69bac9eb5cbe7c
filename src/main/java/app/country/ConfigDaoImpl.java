/*
 * Implements the config operations on a `config` table with `name` and `value` columns, writing
 * each Reference's text to name and its label to value. The constructor builds one insertion
 * adapter and two reusable delete statements, all tied to the given RoomDatabase. Each write runs
 * inside its own transaction, which commits only if setTransactionSuccessful is reached before
 * endTransaction. The read acquires a pooled query and copies the cursor rows into a new list,
 * then closes the cursor and releases the query in a finally block.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.Reference;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ConfigDaoImpl implements ConfigDao {
    /**
     * Shared by all operations; each write first checks that it is off the main thread and not
     * inside a suspending transaction, and only then opens its own transaction.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Reference> configInsertionAdapter;
    public final SharedSQLiteStatement deleteConfigByNameAdapter;
    public final SharedSQLiteStatement deleteAllConfigAdapter;

    /**
     * Removes every config row in one transaction. On any throwable the transaction ends without
     * being marked successful, so the delete rolls back; the statement is released and the error
     * is rethrown.
     */
    @Override
    public void clearConfig() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllConfigAdapter.acquire();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteAllConfigAdapter.release(statement);
            throw e;
        }
        database.endTransaction();
        // Frees the shared statement for reuse
        deleteAllConfigAdapter.release(statement);

    }

    /**
     * Deletes rows whose name equals the argument. A null name is bound as SQL NULL, and because
     * name = NULL is never true in SQL, such a call deletes nothing.
     */
    @Override
    public void deleteConfig(String name) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteConfigByNameAdapter.acquire();
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }

        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteConfigByNameAdapter.release(statement);
            throw e;
        }
        database.endTransaction();
        // Frees the shared statement for reuse
        deleteConfigByNameAdapter.release(statement);

    }

    /**
     * Inserts all given entries in one transaction, so if any insert throws, none of them is kept.
     */
    @Override
    public void insertConfigs(Reference... configs) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            configInsertionAdapter.insert(configs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public ConfigDaoImpl(RoomDatabase database) {
        this.database = database;

        this.configInsertionAdapter = new EntityInsertionAdapter<Reference>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an entry that conflicts with an existing row on a unique key
                // replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `config` (`name`,`value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reference entityObj) {
                Reference entity = (Reference) entityObj;
                // Parameter 1 is name and parameter 2 is value, in the column order of the INSERT;
                // null fields must go through bindNull.
                if (entity.text == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.text);
                }

                if (entity.label == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.label);
                }
            }
        };

        this.deleteConfigByNameAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM config where name=?";
            }
        };

        this.deleteAllConfigAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM config";
            }
        };
    }

    @Override
    public List<Reference> getAllConfigs() {
        String sql = "SELECT * FROM config";
        // The 0 is the number of bind arguments. The query object comes from a shared pool and has
        // to be released after use, which the finally block does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);

        database.assertNotSuspendingTransaction();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Throws if the table lacks the column, instead of returning -1 and later reading the
            // wrong data.
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");

            int rowCount = cursor.getCount();
            // Presized to the row count; an empty table yields an empty list, not null.
            List<Reference> results = new ArrayList<>(rowCount);

            while (cursor.moveToNext()) {
                Reference item = new Reference();

                if (cursor.isNull(nameIndex)) {
                    item.text = null;
                } else {
                    item.text = cursor.getString(nameIndex);
                }

                if (cursor.isNull(valueIndex)) {
                    item.label = null;
                } else {
                    item.label = cursor.getString(valueIndex);
                }

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.release();
        }
    }
}
