package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.Reference;

import app.tasks2.EntityInsertionAdapter;
import app.tasks2.RoomDatabase;
import app.tasks2.RoomSQLiteQuery;
import app.tasks2.SharedSQLiteStatement;

import app.dbutil.CursorUtil;
import app.dbutil.DBUtil;
import app.sqlite.SupportSQLiteStatement;

/**
 * Reference.text holds the config name and Reference.label holds its value, both when writing and
 * in getAllConfigs.
 */
public final class ConfigDaoImpl implements ConfigDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Reference> configInsertionAdapter;
    public final SharedSQLiteStatement deleteConfigByNameAdapter;
    public final SharedSQLiteStatement deleteAllConfigAdapter;

    @Override
    public void clearConfig() {
        database.b();
        SupportSQLiteStatement statement = deleteAllConfigAdapter.a();
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            statement.h();
            database.m();
        } catch (Throwable e) {
            // On failure the statement is handed back through release before the exception is
            // rethrown.
            database.i();
            deleteAllConfigAdapter.release(statement);
            throw e;
        }
        database.i();
        // Frees the shared statement for reuse
        if (statement == deleteAllConfigAdapter.c) {
            deleteAllConfigAdapter.a.set(false);
        }

    }

    @Override
    public void deleteConfig(String name) {
        database.b();
        SupportSQLiteStatement statement = deleteConfigByNameAdapter.a();
        // A null name binds NULL. Since "name = NULL" matches no row in SQL, deleteConfig(null)
        // removes nothing.
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }

        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            statement.h();
            database.m();
        } catch (Throwable e) {
            database.i();
            deleteConfigByNameAdapter.release(statement);
            throw e;
        }
        database.i();
        // Frees the shared statement for reuse
        if (statement == deleteConfigByNameAdapter.c) {
            deleteConfigByNameAdapter.a.set(false);
        }

    }

    /**
     * Every passed config goes through a single g() call on the insertion adapter.
     */
    @Override
    public void insertConfigs(Reference... configs) {
        database.b();
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            configInsertionAdapter.g(configs);
            database.m();
        } finally {
            database.i();
        }
    }

    public ConfigDaoImpl(RoomDatabase database) {
        this.database = database;

        // Because the SQL is INSERT OR REPLACE, a config that conflicts on a unique key replaces
        // the stored row instead of failing.
        this.configInsertionAdapter = new EntityInsertionAdapter<Reference>(database) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `config` (`name`,`value`) VALUES (?,?)";
            }

            @Override
            public void e(SupportSQLiteStatement statement, Object entityObj) {
                Reference entity = (Reference) entityObj;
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
            public String c() {
                return "DELETE FROM config where name=?";
            }
        };

        this.deleteAllConfigAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM config";
            }
        };
    }

    /**
     * Returns an empty list, never null, when the table has no rows. There is no ORDER BY.
     */
    @Override
    public List<Reference> getAllConfigs() {
        String sql = "SELECT * FROM config";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);

        database.b();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            int nameIndex = CursorUtil.a(cursor, "name");
            int valueIndex = CursorUtil.a(cursor, "value");

            int rowCount = cursor.getCount();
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
            query.x();
        }
    }
}
