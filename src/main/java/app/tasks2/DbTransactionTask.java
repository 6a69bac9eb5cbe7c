/*
 * Holds a Room QueryCallback that LoadPhotoTask invokes with a query string and no bind arguments.
 */
package app.tasks2;

import androidx.room.RoomDatabase.QueryCallback;

public final class DbTransactionTask {
    public QueryCallback registry;
}
