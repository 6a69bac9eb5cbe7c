/*
 * Implements ItemDao over three tables. groupset holds Bookmark rows, while groupItem and
 * groupWanted hold link rows (uid, idSet, idCoin) that map to PositionRangeA and PositionRangeB.
 * The constructor prepares the insert, update and delete statements against the RoomDatabase. Each
 * write checks the thread, opens a transaction, marks it successful only after the statement has
 * run, and always ends it, so a failure rolls back. Each read acquires a pooled RoomSQLiteQuery,
 * maps cursor rows field by field, and closes the cursor and releases the query in finally.
 * Bookmark tags are stored as text in the countries column through SignalStringCodec.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.core.SignalStringCodec;

import app.model.Bookmark;
import app.model.PositionRangeA;
import app.model.PositionRangeB;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GroupDaoImpl implements ItemDao {
    /**
     * Every adapter and statement below is created against this instance and runs on it.
     */
    public final RoomDatabase database;
    /**
     * Uses INSERT OR ABORT, so inserting a Bookmark whose uid already exists throws instead of
     * replacing the existing row.
     */
    public final EntityInsertionAdapter<Bookmark> groupInsertionAdapter;
    /**
     * Writes groupItem link rows; nullif turns an index of 0 into NULL before it reaches uid.
     */
    public final EntityInsertionAdapter<PositionRangeA> groupItemInsertionAdapter;
    /**
     * Writes groupWanted link rows, using the same nullif handling of a zero index as the
     * groupItem adapter.
     */
    public final EntityInsertionAdapter<PositionRangeB> groupWantedInsertionAdapter;
    /**
     * Rewrites every groupset column of the row whose uid equals the Bookmark's id.
     */
    public final EntityDeletionOrUpdateAdapter<Bookmark> groupUpdateAdapter;
    /**
     * These compiled DELETE statements are reused across calls. Each method acquires one, binds
     * its argument and releases it, so the next caller can rebind it.
     */
    public final SharedSQLiteStatement deleteGroupAdapter;
    public final SharedSQLiteStatement deleteAllGroupsAdapter;
    public final SharedSQLiteStatement deleteItemsAdapter;
    public final SharedSQLiteStatement deleteWantedAdapter;

    /**
     * Empties groupset in one transaction and leaves groupItem and groupWanted untouched. A
     * throwable ends the transaction uncommitted, releases the statement and is rethrown.
     */
    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllGroupsAdapter.acquire();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteAllGroupsAdapter.release(statement);
            throw e;
        }
        database.endTransaction();
        // Frees the shared statement for reuse
        deleteAllGroupsAdapter.release(statement);

    }

    /**
     * Deletes the groupset row with uid = id; an id with no row deletes nothing and raises no
     * error. The finally block ends the transaction and releases the statement whether or not the
     * delete threw.
     */
    @Override
    public void deleteItemById(long id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteGroupAdapter.acquire();
        statement.bindLong(1, id);
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Frees the shared statement for reuse
            deleteGroupAdapter.release(statement);
        }

    }

    /**
     * Updates the groupset row that matches bookmark.id. The affected-row count from handle is
     * discarded, so an id with no row changes nothing and the caller gets no signal.
     */
    @Override
    public void saveItem(Bookmark bookmark) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            groupUpdateAdapter.handle(bookmark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts the bookmark and returns the rowid of the new row. If the insert throws, the
     * exception leaves the method after endTransaction, and nothing is returned.
     */
    @Override
    public long insertItem(Bookmark bookmark) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        // Declared outside the try so that the id is still available after the finally block has
        // ended the transaction.
        long longValue;
        try {
            longValue = groupInsertionAdapter.insertAndReturnId(bookmark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return longValue;
    }

    /**
     * The argument is compared with the idCoin column of groupWanted, so every link row for that
     * idCoin is removed at once.
     */
    @Override
    public void deleteNote(long uid) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteWantedAdapter.acquire();
        statement.bindLong(1, uid);

        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Frees the shared statement for reuse
            deleteWantedAdapter.release(statement);
        }

    }

    /**
     * Inserts one groupItem link row. Under INSERT OR ABORT, an existing uid makes insert throw,
     * and the transaction rolls back.
     */
    @Override
    public void saveTag(PositionRangeA tag) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            groupItemInsertionAdapter.insert(tag);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Returns the groupset row with uid = id, or null when there is none; only the first cursor
     * row is read.
     */
    @Override
    public Bookmark getItem(long id) {
        // groupSet and groupset name the same table, because SQLite table names are
        // case-insensitive.
        String sql = "SELECT * FROM groupSet WHERE uid=?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, id);

        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        Cursor cursor = DBUtil.query(db, query, false, null);

        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int pictureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
            // countries holds the Bookmark tags as serialized text, and value holds the rating.
            int catalogsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countries");
            int ratingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            Bookmark result = null;

            // moveToFirst is false for an empty result, which leaves result null.
            if (cursor.moveToFirst()) {
                Bookmark bookmark = new Bookmark(1);

                // Each nullable column is checked with isNull first, so SQL NULL becomes a Java
                // null rather than whatever the typed getter returns.
                if (cursor.isNull(uidIndex)) {
                    bookmark.id = null;
                } else {
                    bookmark.id = cursor.getLong(uidIndex);
                }

                if (cursor.isNull(nameIndex)) {
                    bookmark.name = null;
                } else {
                    bookmark.name = cursor.getString(nameIndex);
                }

                if (cursor.isNull(notesIndex)) {
                    bookmark.description = null;
                } else {
                    bookmark.description = cursor.getString(notesIndex);
                }

                if (cursor.isNull(pictureIndex)) {
                    bookmark.thumbnail = null;
                } else {
                    bookmark.thumbnail = cursor.getBlob(pictureIndex);
                }

                // A NULL column is passed to parseWords as null, so the codec decides what tags
                // becomes in that case.
                String catalogsValue = cursor.isNull(catalogsIndex) ? null : cursor.getString(catalogsIndex);
                bookmark.tags = SignalStringCodec.parseWords(catalogsValue);

                bookmark.rating = cursor.getDouble(ratingIndex);
                bookmark.type = cursor.getInt(typeIndex);

                result = bookmark;
            }

            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Lists the bookmarks linked to idCoin through groupItem: the subquery collects the idSet
     * values of matching link rows, and the outer query returns those groupset rows. Example: the
     * links (idSet 3, idCoin 7) and (idSet 5, idCoin 7) make getItemsForTag(7) return bookmarks 3
     * and 5. Duplicate idSet values still yield each bookmark only once, because IN only tests
     * membership.
     */
    @Override
    public List<Bookmark> getItemsForTag(long idCoin) {
        String sql = "SELECT * FROM groupset WHERE uid IN (SELECT idSet FROM groupItem WHERE idCoin=?)";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, idCoin);

        database.assertNotSuspendingTransaction();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Get column indices
            int colUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int colName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int colDescription = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int colThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
            int colTags = CursorUtil.getColumnIndexOrThrow(cursor, "countries");
            int colRating = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int colKind = CursorUtil.getColumnIndexOrThrow(cursor, "type");

            int rowCount = cursor.getCount();
            // Presized to the row count; an idCoin with no links yields an empty list.
            List<Bookmark> results = new ArrayList<>(rowCount);

            while (cursor.moveToNext()) {
                Bookmark item = new Bookmark(1);

                if (cursor.isNull(colUid)) {
                    item.id = null;
                } else {
                    item.id = cursor.getLong(colUid);
                }

                if (cursor.isNull(colName)) {
                    item.name = null;
                } else {
                    item.name = cursor.getString(colName);
                }

                if (cursor.isNull(colDescription)) {
                    item.description = null;
                } else {
                    item.description = cursor.getString(colDescription);
                }

                if (cursor.isNull(colThumbnail)) {
                    item.thumbnail = null;
                } else {
                    item.thumbnail = cursor.getBlob(colThumbnail);
                }

                // Tags are decoded by the same codec that serializeWords writes with in the insert
                // and update adapters.
                String tagsValue = cursor.isNull(colTags) ? null : cursor.getString(colTags);
                item.tags = SignalStringCodec.parseWords(tagsValue);

                item.rating = cursor.getDouble(colRating);
                item.type = cursor.getInt(colKind);

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Inserts one groupWanted link row. A zero index becomes NULL through nullif, and a conflict
     * aborts the insert and rolls back the transaction.
     */
    @Override
    public void saveNote(PositionRangeB note) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            groupWantedInsertionAdapter.insert(note);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs the same query and mapping as getItem and returns the first matching row as a Bookmark,
     * or null when no uid matches.
     */
    @Override
    public Bookmark findItem(long numericId) {
        String sql = "SELECT * FROM groupset where uid=?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, numericId);

        database.assertNotSuspendingTransaction();

        RoomDatabase db = database;
        Cursor cursor = DBUtil.query(db, query, false, null);

        try {
            int uidCol = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int nameCol = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int notesCol = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int thumbCol = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
            int tagsCol = CursorUtil.getColumnIndexOrThrow(cursor, "countries");
            int ratingCol = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int kindCol = CursorUtil.getColumnIndexOrThrow(cursor, "type");

            Bookmark result = null;

            if (cursor.moveToFirst()) {
                result = new Bookmark(1);

                if (cursor.isNull(uidCol)) {
                    result.id = null;
                } else {
                    result.id = cursor.getLong(uidCol);
                }

                if (cursor.isNull(nameCol)) {
                    result.name = null;
                } else {
                    result.name = cursor.getString(nameCol);
                }

                if (cursor.isNull(notesCol)) {
                    result.description = null;
                } else {
                    result.description = cursor.getString(notesCol);
                }

                if (cursor.isNull(thumbCol)) {
                    result.thumbnail = null;
                } else {
                    result.thumbnail = cursor.getBlob(thumbCol);
                }

                String tagsStr = cursor.isNull(tagsCol) ? null : cursor.getString(tagsCol);
                result.tags = SignalStringCodec.parseWords(tagsStr);

                result.rating = cursor.getDouble(ratingCol);
                result.type = cursor.getInt(kindCol);
            }

            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Deletes every groupItem link row for the given idCoin in one transaction; the groupset rows
     * those links pointed at remain.
     */
    @Override
    public void deleteTag(long idCoin) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteItemsAdapter.acquire();
        statement.bindLong(1, idCoin);

        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Frees the shared statement for reuse
            deleteItemsAdapter.release(statement);
        }

    }

    /**
     * Returns every bookmark in ascending name order; rows with a NULL name come first, because
     * SQLite sorts NULL before any text.
     */
    @Override
    public List<Bookmark> getAllItems() {
        String sql = "SELECT * FROM groupset ORDER BY name";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);

        database.assertNotSuspendingTransaction();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Get column indexes once
            int idxUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int idxName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int idxDesc = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int idxThumb = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
            int idxTags = CursorUtil.getColumnIndexOrThrow(cursor, "countries");
            int idxRating = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int idxType = CursorUtil.getColumnIndexOrThrow(cursor, "type");

            // Presized from getCount, so an empty table returns an empty list.
            List<Bookmark> results = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Bookmark item = new Bookmark(1);

                if (cursor.isNull(idxUid)) {
                    item.id = null;
                } else {
                    item.id = cursor.getLong(idxUid);
                }

                if (cursor.isNull(idxName)) {
                    item.name = null;
                } else {
                    item.name = cursor.getString(idxName);
                }

                if (cursor.isNull(idxDesc)) {
                    item.description = null;
                } else {
                    item.description = cursor.getString(idxDesc);
                }

                if (cursor.isNull(idxThumb)) {
                    item.thumbnail = null;
                } else {
                    item.thumbnail = cursor.getBlob(idxThumb);
                }

                String tagsStr = cursor.isNull(idxTags) ? null : cursor.getString(idxTags);
                item.tags = SignalStringCodec.parseWords(tagsStr);

                item.rating = cursor.getDouble(idxRating);
                item.type = cursor.getInt(idxType);

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Works like getItemsForTag but follows groupWanted links: it returns the groupset rows whose
     * uid appears as idSet in groupWanted rows with the given idCoin.
     */
    @Override
    public List<Bookmark> getItemsForNote(long noteId) {
        String sql = "SELECT * FROM groupset WHERE uid IN (SELECT idSet FROM groupWanted WHERE idCoin=?)";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, noteId);

        database.assertNotSuspendingTransaction();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Cache column indices
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int notesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            int pictureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
            int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countries");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");

            List<Bookmark> results = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Bookmark item = new Bookmark(1);

                if (cursor.isNull(uidIndex)) {
                    item.id = null;
                } else {
                    item.id = cursor.getLong(uidIndex);
                }

                if (cursor.isNull(nameIndex)) {
                    item.name = null;
                } else {
                    item.name = cursor.getString(nameIndex);
                }

                if (cursor.isNull(notesIndex)) {
                    item.description = null;
                } else {
                    item.description = cursor.getString(notesIndex);
                }

                if (cursor.isNull(pictureIndex)) {
                    item.thumbnail = null;
                } else {
                    item.thumbnail = cursor.getBlob(pictureIndex);
                }

                String tagsRaw = cursor.isNull(tagsIndex) ? null : cursor.getString(tagsIndex);
                item.tags = SignalStringCodec.parseWords(tagsRaw);

                item.rating = cursor.getDouble(valueIndex);
                item.type = cursor.getInt(typeIndex);

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Only builds the statement objects; no SQL runs here. Each createQuery string is compiled
     * when its adapter is first acquired.
     */
    public GroupDaoImpl(RoomDatabase database) {
        this.database = database;

        this.groupInsertionAdapter = new EntityInsertionAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                // Seven placeholders in column order; bind must fill positions 1 to 7 in that same
                // order.
                return "INSERT OR ABORT INTO `groupset` (`uid`,`name`,`notes`,`picture`,`countries`,`value`,`type`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Bookmark entityObj) {
                Bookmark entity = (Bookmark) entityObj;

                if (entity.id == null) stmt.bindNull(1);
                else stmt.bindLong(1, entity.id);

                if (entity.name == null) stmt.bindNull(2);
                else stmt.bindString(2, entity.name);

                if (entity.description == null) stmt.bindNull(3);
                else stmt.bindString(3, entity.description);

                if (entity.thumbnail == null) stmt.bindNull(4);
                else stmt.bindBlob(4, entity.thumbnail);

                // Tags are stored as one string produced by the codec; a null result is stored as
                // SQL NULL.
                String tagsSerialized = SignalStringCodec.serializeWords(entity.tags);
                if (tagsSerialized == null) stmt.bindNull(5);
                else stmt.bindString(5, tagsSerialized);

                stmt.bindDouble(6, entity.rating);
                stmt.bindLong(7, entity.type);
            }
        };

        this.groupItemInsertionAdapter = new EntityInsertionAdapter<PositionRangeA>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) yields NULL when the bound index is 0, so a link row with index 0
                // writes NULL into uid rather than 0.
                return "INSERT OR ABORT INTO `groupItem` (`uid`,`idSet`,`idCoin`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PositionRangeA entityObj) {
                PositionRangeA entity = (PositionRangeA) entityObj;
                // index goes to uid, startPos to idSet and endPos to idCoin; getTagsFor and
                // getAllTags read them back the same way.
                stmt.bindLong(1, entity.index);
                stmt.bindLong(2, entity.startPos);
                stmt.bindLong(3, entity.endPos);
            }
        };

        this.groupWantedInsertionAdapter = new EntityInsertionAdapter<PositionRangeB>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `groupWanted` (`uid`,`idSet`,`idCoin`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PositionRangeB entityObj) {
                PositionRangeB entity = (PositionRangeB) entityObj;
                // index, begin and end map to uid, idSet and idCoin, which matches how getNotesFor
                // and getAllNotes read them.
                stmt.bindLong(1, entity.index);
                stmt.bindLong(2, entity.begin);
                stmt.bindLong(3, entity.end);
            }
        };

        this.groupUpdateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
            @Override
            public String createQuery() {
                // Placeholder 8 is the WHERE uid. Binding it to the same id as placeholder 1 keeps
                // the key unchanged while every other column is rewritten.
                return "UPDATE OR ABORT `groupset` SET `uid` = ?,`name` = ?,`notes` = ?,`picture` = ?,`countries` = ?,`value` = ?,`type` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Bookmark entityObj) {
                Bookmark entity = (Bookmark) entityObj;

                if (entity.id == null) stmt.bindNull(1);
                else stmt.bindLong(1, entity.id);

                if (entity.name == null) stmt.bindNull(2);
                else stmt.bindString(2, entity.name);

                if (entity.description == null) stmt.bindNull(3);
                else stmt.bindString(3, entity.description);

                if (entity.thumbnail == null) stmt.bindNull(4);
                else stmt.bindBlob(4, entity.thumbnail);

                String tagsSerialized = SignalStringCodec.serializeWords(entity.tags);
                if (tagsSerialized == null) stmt.bindNull(5);
                else stmt.bindString(5, tagsSerialized);

                stmt.bindDouble(6, entity.rating);
                stmt.bindLong(7, entity.type);

                // With a null id the condition becomes uid = NULL, which matches no row, so the
                // update changes nothing.
                if (entity.id == null) stmt.bindNull(8);
                else stmt.bindLong(8, entity.id);
            }
        };

        this.deleteGroupAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM groupset where uid=?";
            }
        };

        this.deleteAllGroupsAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM groupset";
            }
        };

        this.deleteItemsAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM groupItem where idCoin=?";
            }
        };

        this.deleteWantedAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM groupWanted where idCoin=?";
            }
        };
    }

    @Override
    public List<PositionRangeB> getNotesFor(long idGroup) {
        // Lists the groupWanted link rows whose idSet is idGroup, which is the reverse direction
        // of getItemsForNote.
        String sql = "SELECT * FROM groupWanted WHERE idSet=?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, idGroup);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Get column indexes
            int idxUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int idxIdSet = CursorUtil.getColumnIndexOrThrow(cursor, "idSet");
            int idxIdCoin = CursorUtil.getColumnIndexOrThrow(cursor, "idCoin");

            int count = cursor.getCount();
            List<PositionRangeB> result = new ArrayList<>(count);

            while (cursor.moveToNext()) {
                PositionRangeB entity = new PositionRangeB();
                // uid, idSet and idCoin are read with getLong and no null check, so each one lands
                // in a long field of the entity.
                entity.index = cursor.getLong(idxUid);
                entity.begin = cursor.getLong(idxIdSet);
                entity.end = cursor.getLong(idxIdCoin);
                result.add(entity);
            }

            return result;

        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<PositionRangeA> getTagsFor(long idGroup) {
        // Same as getNotesFor, but over groupItem, returning PositionRangeA rows for one idSet.
        String sql = "SELECT * FROM groupItem WHERE idSet=?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, idGroup);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Get column indexes once
            int idxUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int idxIdSet = CursorUtil.getColumnIndexOrThrow(cursor, "idSet");
            int idxIdCoin = CursorUtil.getColumnIndexOrThrow(cursor, "idCoin");

            int rowCount = cursor.getCount();
            List<PositionRangeA> result = new ArrayList<>(rowCount);

            while (cursor.moveToNext()) {
                PositionRangeA item = new PositionRangeA();
                item.index = cursor.getLong(idxUid);
                item.startPos = cursor.getLong(idxIdSet);
                item.endPos = cursor.getLong(idxIdCoin);
                result.add(item);
            }

            return result;

        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<PositionRangeB> getAllNotes() {
        // Reads the whole groupWanted table with no filter, which is why the query has 0 bind
        // arguments.
        String sql = "SELECT * FROM groupWanted";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Get column indexes once
            int uidIdx = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int groupIdx = CursorUtil.getColumnIndexOrThrow(cursor, "idSet");
            int coinIdx = CursorUtil.getColumnIndexOrThrow(cursor, "idCoin");

            int rowCount = cursor.getCount();
            List<PositionRangeB> result = new ArrayList<>(rowCount);

            while (cursor.moveToNext()) {
                PositionRangeB entity = new PositionRangeB();
                entity.index = cursor.getLong(uidIdx);
                entity.begin = cursor.getLong(groupIdx);
                entity.end = cursor.getLong(coinIdx);
                result.add(entity);
            }

            return result;

        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<PositionRangeA> getAllTags() {
        // Reads the whole groupItem table unfiltered and maps each row in the same field order as
        // getTagsFor.
        String sql = "SELECT * FROM groupItem";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Cache column indices
            int idxUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int idxIdSet = CursorUtil.getColumnIndexOrThrow(cursor, "idSet");
            int idxIdCoin = CursorUtil.getColumnIndexOrThrow(cursor, "idCoin");

            int rowCount = cursor.getCount();
            // An empty table gives an empty list; the list is never null.
            List<PositionRangeA> result = new ArrayList<>(rowCount);

            while (cursor.moveToNext()) {
                PositionRangeA item = new PositionRangeA();
                item.index = cursor.getLong(idxUid);
                item.startPos = cursor.getLong(idxIdSet);
                item.endPos = cursor.getLong(idxIdCoin);
                result.add(item);
            }

            return result;

        } finally {
            cursor.close();
            statement.release();
        }
    }
}
