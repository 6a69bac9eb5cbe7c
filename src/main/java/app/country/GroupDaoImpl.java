package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.core.SignalStringCodec;

import app.model.Bookmark;
import app.model.PositionRangeA;
import app.model.PositionRangeB;

import app.tasks2.EntityDeletionOrUpdateAdapter;
import app.tasks2.EntityInsertionAdapter;
import app.tasks2.RoomDatabase;
import app.tasks2.RoomSQLiteQuery;
import app.tasks2.SharedSQLiteStatement;

import app.dbutil.CursorUtil;
import app.dbutil.DBUtil;
import app.sqlite.SupportSQLiteStatement;

/**
 * Data access for the groupset table and its two link tables, groupItem and groupWanted. Each SQL
 * string fixes the column order, and the cursor reads map the same columns back. A column rename
 * has to be made in the bind code and in every read.
 */
public final class GroupDaoImpl implements ItemDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Bookmark> groupInsertionAdapter;
    public final EntityInsertionAdapter<PositionRangeA> groupItemInsertionAdapter;
    public final EntityInsertionAdapter<PositionRangeB> groupWantedInsertionAdapter;
    public final EntityDeletionOrUpdateAdapter<Bookmark> groupUpdateAdapter;
    public final SharedSQLiteStatement deleteGroupAdapter;
    public final SharedSQLiteStatement deleteAllGroupsAdapter;
    public final SharedSQLiteStatement deleteItemsAdapter;
    public final SharedSQLiteStatement deleteWantedAdapter;

    /**
     * Removes every groupset row. The groupItem and groupWanted tables are not touched by this
     * statement.
     */
    @Override
    public void deleteAll() {
        database.b();
        SupportSQLiteStatement statement = deleteAllGroupsAdapter.a();
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            statement.h();
            database.m();
        } catch (Throwable e) {
            // On failure the statement is handed back through release before the exception is
            // rethrown, so the caller still sees the original error.
            database.i();
            deleteAllGroupsAdapter.release(statement);
            throw e;
        }
        // Reached only when the delete did not throw. The failure path has already returned the
        // statement above.
        database.i();
        // Frees the shared statement for reuse
        if (statement == deleteAllGroupsAdapter.c) {
            deleteAllGroupsAdapter.a.set(false);
        }

    }

    @Override
    public void deleteItemById(long id) {
        database.b();
        SupportSQLiteStatement statement = deleteGroupAdapter.a();
        // The id fills the single placeholder of the groupset delete. An id with no matching row
        // deletes nothing and raises no error.
        statement.bindLong(1, id);
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            statement.h();
            database.m();
        } finally {
            // The finally block also runs when the delete throws, so the statement check below
            // happens on both paths.
            database.i();
            // Frees the shared statement for reuse
            if (statement == deleteGroupAdapter.c) {
                deleteGroupAdapter.a.set(false);
            }
        }

    }

    /**
     * Updates the row whose uid equals bookmark.numericId. See the update adapter for what a null
     * id does.
     */
    @Override
    public void saveItem(Bookmark bookmark) {
        database.b();
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            groupUpdateAdapter.f(bookmark);
            database.m();
        } finally {
            database.i();
        }
    }

    /**
     * Returns the value produced by the insertion adapter. Because the SQL is INSERT OR ABORT, a
     * uid that conflicts with a unique key makes the insert fail instead of overwriting the row.
     */
    @Override
    public long insertItem(Bookmark bookmark) {
        database.b();
        RoomDatabase db = database;
        db.a();
        db.h();

        long longValue;
        try {
            longValue = groupInsertionAdapter.h(bookmark);
            database.m();
        } finally {
            database.i();
        }

        // Reached only if the try completed, so a failed insert throws instead of returning a
        // value.
        return longValue;
    }

    /**
     * The argument is matched against groupWanted.idCoin, so every link row with that idCoin is
     * removed, not one row by uid.
     */
    @Override
    public void deleteNote(long uid) {
        database.b();
        SupportSQLiteStatement statement = deleteWantedAdapter.a();
        statement.bindLong(1, uid);

        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            statement.h();
            database.m();
        } finally {
            database.i();
            // Frees the shared statement for reuse
            if (statement == deleteWantedAdapter.c) {
                deleteWantedAdapter.a.set(false);
            }
        }

    }

    /**
     * Inserts one groupItem link row. An index of 0 is stored as NULL through the nullif in the
     * adapter's SQL.
     */
    @Override
    public void saveTag(PositionRangeA tag) {
        database.b();
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            groupItemInsertionAdapter.f(tag);
            database.m();
        } finally {
            database.i();
        }

    }

    /**
     * Returns null when no row has this uid, and only the first row is read. The table is spelled
     * groupSet here and groupset elsewhere. SQLite table names are case-insensitive, so both refer
     * to the same table.
     */
    @Override
    public Bookmark getItem(long id) {
        String sql = "SELECT * FROM groupSet WHERE uid=?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, id);

        database.b();
        RoomDatabase db = database;
        Cursor cursor = DBUtil.query(db, query, false, null);

        try {
            int uidIndex = CursorUtil.a(cursor, "uid");
            int nameIndex = CursorUtil.a(cursor, "name");
            int notesIndex = CursorUtil.a(cursor, "notes");
            int pictureIndex = CursorUtil.a(cursor, "picture");
            int catalogsIndex = CursorUtil.a(cursor, "countries");
            int ratingIndex = CursorUtil.a(cursor, "value");
            int typeIndex = CursorUtil.a(cursor, "type");
            Bookmark result = null;

            if (cursor.moveToFirst()) {
                Bookmark bookmark = new Bookmark(1);

                if (cursor.isNull(uidIndex)) {
                    bookmark.numericId = null;
                } else {
                    bookmark.numericId = cursor.getLong(uidIndex);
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

                // The countries column holds the serialized tags. A NULL column is passed to
                // parseWords as null rather than skipped.
                String catalogsValue = cursor.isNull(catalogsIndex) ? null : cursor.getString(catalogsIndex);
                bookmark.tags = SignalStringCodec.parseWords(catalogsValue);

                // Unlike the columns above, rating and kind are read with no null check.
                bookmark.rating = cursor.getDouble(ratingIndex);
                bookmark.kind = cursor.getInt(typeIndex);

                result = bookmark;
            }

            return result;
        } finally {
            cursor.close();
            query.x();
        }
    }

    /**
     * Groups linked to idCoin through groupItem. The IN subquery filters groupset rows, so a group
     * linked several times to the same coin still appears once. There is no ORDER BY, so row order
     * is whatever SQLite returns.
     */
    @Override
    public List<Bookmark> getItemsFor(long idCoin) {
        String sql = "SELECT * FROM groupset WHERE uid IN (SELECT idSet FROM groupItem WHERE idCoin=?)";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, idCoin);

        database.b();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Get column indices
            int colUid = CursorUtil.a(cursor, "uid");
            int colName = CursorUtil.a(cursor, "name");
            int colDescription = CursorUtil.a(cursor, "notes");
            int colThumbnail = CursorUtil.a(cursor, "picture");
            int colTags = CursorUtil.a(cursor, "countries");
            int colRating = CursorUtil.a(cursor, "value");
            int colKind = CursorUtil.a(cursor, "type");

            // Sizing the list to the row count avoids regrowing it. An empty result gives an empty
            // list, never null.
            int rowCount = cursor.getCount();
            List<Bookmark> results = new ArrayList<>(rowCount);

            while (cursor.moveToNext()) {
                Bookmark item = new Bookmark(1);

                if (cursor.isNull(colUid)) {
                    item.numericId = null;
                } else {
                    item.numericId = cursor.getLong(colUid);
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

                String tagsValue = cursor.isNull(colTags) ? null : cursor.getString(colTags);
                item.tags = SignalStringCodec.parseWords(tagsValue);

                item.rating = cursor.getDouble(colRating);
                item.kind = cursor.getInt(colKind);

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.x();
        }
    }

    /**
     * Inserts one groupWanted link row. An index of 0 becomes NULL through nullif.
     */
    @Override
    public void saveNote(PositionRangeB note) {
        database.b();
        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            groupWantedInsertionAdapter.f(note);
            database.m();
        } finally {
            database.i();
        }
    }

    /**
     * Same lookup and mapping as getItem. Returns null when no row matches.
     */
    @Override
    public Bookmark findItem(long numericId) {
        String sql = "SELECT * FROM groupset where uid=?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, numericId);

        database.b();

        RoomDatabase db = database;
        Cursor cursor = DBUtil.query(db, query, false, null);

        try {
            int uidCol = CursorUtil.a(cursor, "uid");
            int nameCol = CursorUtil.a(cursor, "name");
            int notesCol = CursorUtil.a(cursor, "notes");
            int thumbCol = CursorUtil.a(cursor, "picture");
            int tagsCol = CursorUtil.a(cursor, "countries");
            int ratingCol = CursorUtil.a(cursor, "value");
            int kindCol = CursorUtil.a(cursor, "type");

            Bookmark result = null;

            if (cursor.moveToFirst()) {
                result = new Bookmark(1);

                if (cursor.isNull(uidCol)) {
                    result.numericId = null;
                } else {
                    result.numericId = cursor.getLong(uidCol);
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
                result.kind = cursor.getInt(kindCol);
            }

            return result;
        } finally {
            cursor.close();
            query.x();
        }
    }

    /**
     * Removes every groupItem row whose idCoin equals the argument, not one row by uid.
     */
    @Override
    public void deleteTag(long idCoin) {
        database.b();
        SupportSQLiteStatement statement = deleteItemsAdapter.a();
        statement.bindLong(1, idCoin);

        RoomDatabase db = database;
        db.a();
        db.h();

        try {
            statement.h();
            database.m();
        } finally {
            database.i();
            // Frees the shared statement for reuse
            if (statement == deleteItemsAdapter.c) {
                deleteItemsAdapter.a.set(false);
            }
        }

    }

    /**
     * Sorted by name in SQLite's default ascending order, where NULL names come before any text.
     */
    @Override
    public List<Bookmark> getAllItems() {
        String sql = "SELECT * FROM groupset ORDER BY name";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);

        database.b();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Get column indexes once
            int idxUid = CursorUtil.a(cursor, "uid");
            int idxName = CursorUtil.a(cursor, "name");
            int idxDesc = CursorUtil.a(cursor, "notes");
            int idxThumb = CursorUtil.a(cursor, "picture");
            int idxTags = CursorUtil.a(cursor, "countries");
            int idxRating = CursorUtil.a(cursor, "value");
            int idxType = CursorUtil.a(cursor, "type");

            List<Bookmark> results = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Bookmark item = new Bookmark(1);

                if (cursor.isNull(idxUid)) {
                    item.numericId = null;
                } else {
                    item.numericId = cursor.getLong(idxUid);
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
                item.kind = cursor.getInt(idxType);

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.x();
        }
    }

    /**
     * Like getItemsFor, but follows groupWanted instead of groupItem. noteId is matched against
     * idCoin.
     */
    @Override
    public List<Bookmark> getItemsForNote(long noteId) {
        String sql = "SELECT * FROM groupset WHERE uid IN (SELECT idSet FROM groupWanted WHERE idCoin=?)";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, noteId);

        database.b();

        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Cache column indices
            int uidIndex = CursorUtil.a(cursor, "uid");
            int nameIndex = CursorUtil.a(cursor, "name");
            int notesIndex = CursorUtil.a(cursor, "notes");
            int pictureIndex = CursorUtil.a(cursor, "picture");
            int tagsIndex = CursorUtil.a(cursor, "countries");
            int valueIndex = CursorUtil.a(cursor, "value");
            int typeIndex = CursorUtil.a(cursor, "type");

            List<Bookmark> results = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                Bookmark item = new Bookmark(1);

                if (cursor.isNull(uidIndex)) {
                    item.numericId = null;
                } else {
                    item.numericId = cursor.getLong(uidIndex);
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
                item.kind = cursor.getInt(typeIndex);

                results.add(item);
            }

            return results;

        } finally {
            cursor.close();
            query.x();
        }
    }

    public GroupDaoImpl(RoomDatabase database) {
        this.database = database;

        // Inserts all seven groupset columns. Placeholders 1 to 7 are bound in column order: uid,
        // name, notes, picture, countries, value, type.
        this.groupInsertionAdapter = new EntityInsertionAdapter<Bookmark>(database) {
            @Override
            public String c() {
                return "INSERT OR ABORT INTO `groupset` (`uid`,`name`,`notes`,`picture`,`countries`,`value`,`type`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void e(SupportSQLiteStatement stmt, Object entityObj) {
                Bookmark entity = (Bookmark) entityObj;

                // A null numericId binds NULL for uid.
                if (entity.numericId == null) stmt.bindNull(1);
                else stmt.bindLong(1, entity.numericId);

                if (entity.name == null) stmt.bindNull(2);
                else stmt.bindString(2, entity.name);

                if (entity.description == null) stmt.bindNull(3);
                else stmt.bindString(3, entity.description);

                if (entity.thumbnail == null) stmt.bindNull(4);
                else stmt.bindBlob(4, entity.thumbnail);

                // Tags are stored in the countries column through serializeWords. Every read
                // decodes them with parseWords, so the two must stay paired.
                String tagsSerialized = SignalStringCodec.serializeWords(entity.tags);
                if (tagsSerialized == null) stmt.bindNull(5);
                else stmt.bindString(5, tagsSerialized);

                stmt.bindDouble(6, entity.rating);
                stmt.bindLong(7, entity.kind);
            }
        };

        // nullif(?, 0) turns a bound 0 into NULL. For example, index 0, startPos 5 and endPos 9
        // insert (NULL, 5, 9).
        this.groupItemInsertionAdapter = new EntityInsertionAdapter<PositionRangeA>(database) {
            @Override
            public String c() {
                return "INSERT OR ABORT INTO `groupItem` (`uid`,`idSet`,`idCoin`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void e(SupportSQLiteStatement stmt, Object entityObj) {
                PositionRangeA entity = (PositionRangeA) entityObj;
                // index goes to uid, startPos to idSet, and endPos to idCoin. getTagsFor and
                // getAllTags read them back in the same pairing.
                stmt.bindLong(1, entity.index);
                stmt.bindLong(2, entity.startPos);
                stmt.bindLong(3, entity.endPos);
            }
        };

        this.groupWantedInsertionAdapter = new EntityInsertionAdapter<PositionRangeB>(database) {
            @Override
            public String c() {
                return "INSERT OR ABORT INTO `groupWanted` (`uid`,`idSet`,`idCoin`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void e(SupportSQLiteStatement stmt, Object entityObj) {
                PositionRangeB entity = (PositionRangeB) entityObj;
                // index goes to uid, begin to idSet, and end to idCoin, matching the reads in
                // getNotesFor and getAllNotes.
                stmt.bindLong(1, entity.index);
                stmt.bindLong(2, entity.begin);
                stmt.bindLong(3, entity.end);
            }
        };

        // Rewrites every column, including uid, and is keyed on uid. numericId fills both
        // placeholder 1 and placeholder 8, so uid is set to the value it already had.
        this.groupUpdateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
            @Override
            public String c() {
                return "UPDATE OR ABORT `groupset` SET `uid` = ?,`name` = ?,`notes` = ?,`picture` = ?,`countries` = ?,`value` = ?,`type` = ? WHERE `uid` = ?";
            }

            @Override
            public void e(SupportSQLiteStatement stmt, Object entityObj) {
                Bookmark entity = (Bookmark) entityObj;

                if (entity.numericId == null) stmt.bindNull(1);
                else stmt.bindLong(1, entity.numericId);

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
                stmt.bindLong(7, entity.kind);

                // With a null numericId, placeholder 8 is NULL. Since "uid = NULL" is never true
                // in SQL, the update changes no row and raises no error.
                if (entity.numericId == null) stmt.bindNull(8);
                else stmt.bindLong(8, entity.numericId);
            }
        };

        this.deleteGroupAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM groupset where uid=?";
            }
        };

        this.deleteAllGroupsAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM groupset";
            }
        };

        // Both link-table deletes filter on idCoin, so they clear links by coin, not by group.
        this.deleteItemsAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM groupItem where idCoin=?";
            }
        };

        this.deleteWantedAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM groupWanted where idCoin=?";
            }
        };
    }

    /**
     * Links in groupWanted for one group, matched on idSet. uid, idSet and idCoin are read with
     * getLong and no null check.
     */
    @Override
    public List<PositionRangeB> getNotesFor(long idGroup) {
        String sql = "SELECT * FROM groupWanted WHERE idSet=?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, idGroup);

        database.b();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Get column indexes
            int idxUid = CursorUtil.a(cursor, "uid");
            int idxIdSet = CursorUtil.a(cursor, "idSet");
            int idxIdCoin = CursorUtil.a(cursor, "idCoin");

            int count = cursor.getCount();
            List<PositionRangeB> result = new ArrayList<>(count);

            while (cursor.moveToNext()) {
                PositionRangeB entity = new PositionRangeB();
                entity.index = cursor.getLong(idxUid);
                entity.begin = cursor.getLong(idxIdSet);
                entity.end = cursor.getLong(idxIdCoin);
                result.add(entity);
            }

            return result;

        } finally {
            cursor.close();
            statement.x();
        }
    }

    /**
     * Same as getNotesFor, but reads groupItem.
     */
    @Override
    public List<PositionRangeA> getTagsFor(long idGroup) {
        String sql = "SELECT * FROM groupItem WHERE idSet=?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        statement.bindLong(1, idGroup);

        database.b();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Get column indexes once
            int idxUid = CursorUtil.a(cursor, "uid");
            int idxIdSet = CursorUtil.a(cursor, "idSet");
            int idxIdCoin = CursorUtil.a(cursor, "idCoin");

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
            statement.x();
        }
    }

    /**
     * Every groupWanted row, with no ordering.
     */
    @Override
    public List<PositionRangeB> getAllNotes() {
        String sql = "SELECT * FROM groupWanted";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        database.b();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Get column indexes once
            int uidIdx = CursorUtil.a(cursor, "uid");
            int groupIdx = CursorUtil.a(cursor, "idSet");
            int coinIdx = CursorUtil.a(cursor, "idCoin");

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
            statement.x();
        }
    }

    /**
     * Every groupItem row, with no ordering.
     */
    @Override
    public List<PositionRangeA> getAllTags() {
        String sql = "SELECT * FROM groupItem";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);

        database.b();
        Cursor cursor = DBUtil.query(database, statement, false, null);

        try {
            // Cache column indices
            int idxUid = CursorUtil.a(cursor, "uid");
            int idxIdSet = CursorUtil.a(cursor, "idSet");
            int idxIdCoin = CursorUtil.a(cursor, "idCoin");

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
            statement.x();
        }
    }
}
