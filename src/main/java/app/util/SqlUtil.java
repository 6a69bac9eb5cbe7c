package app.util;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Runs a batch of schema statements in the order given (used by the generated database classes).
 */
public final class SqlUtil {

    private SqlUtil() {
    }

    public static void execAll(SupportSQLiteDatabase db, String... statements) {
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }
}
