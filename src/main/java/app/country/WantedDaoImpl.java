/*
 * Stores and reads two related tables through Room: `wanted`, which holds DefaultPage rows, and
 * `pictureWanted`, which holds ExtendedRecord rows that point back to a `wanted` id through their
 * `itemId` column. Whole-object inserts and updates go through four entity adapters. Single-column
 * changes and deletes go through six SharedSQLiteStatement objects, each acquired, bound, run and
 * released inside one call. Every write opens a transaction on the shared RoomDatabase, marks it
 * successful only after a normal return, and ends it in finally. Reads run one query without a
 * transaction and copy each cursor row into a new model object. The adapters' bind order and the
 * readers' column lookups must stay in step with the column lists in the SQL strings.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.core.SignalStringCodec;

import app.model.DefaultPage;
import app.model.ExtendedRecord;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Implements RecordDao2 over the `wanted` and `pictureWanted` tables. Java field names on the
 * models differ from the column names, so each column is tied to a field only by its position in a
 * bind method or its name in a reader.
 */
public final class WantedDaoImpl implements RecordDao2 {

    /**
     * The database that every adapter and shared statement below is built on. Each method uses it
     * to run its transaction or query.
     */
    public final RoomDatabase db;

    /**
     * Turns one DefaultPage into an INSERT on `wanted`. insertTag uses it.
     */
    public final EntityInsertionAdapter<DefaultPage> wantedInsertionAdapter;

    /**
     * Turns one ExtendedRecord into an INSERT on `pictureWanted`. insertRecord uses it.
     */
    public final EntityInsertionAdapter<ExtendedRecord> pictureInsertionAdapter;

    /**
     * Rewrites a whole `wanted` row, found by the entity's rowId. updateTag uses it.
     */
    public final EntityDeletionOrUpdateAdapter<DefaultPage> wantedUpdateAdapter;

    /**
     * Rewrites a whole `pictureWanted` row, found by the entity's offset. updateRecord uses it.
     */
    public final EntityDeletionOrUpdateAdapter<ExtendedRecord> pictureUpdateAdapter;

    /**
     * Deletes one `wanted` row by id. deleteTag uses it.
     */
    public final SharedSQLiteStatement deleteWantedStatement;

    /**
     * Empties `wanted` with no WHERE clause. deleteAll uses it.
     */
    public final SharedSQLiteStatement deleteAllWantedStatement;

    /**
     * Clears the placement columns of every `wanted` row in one book. deleteTagsByRecord uses it.
     */
    public final SharedSQLiteStatement clearBookStatement;

    /**
     * Sets the two picture columns of one `wanted` row. updateRecordValues uses it.
     */
    public final SharedSQLiteStatement setPictureStatement;

    /**
     * Changes the notes of one `pictureWanted` row. setTagName uses it.
     */
    public final SharedSQLiteStatement updateNotesStatement;

    /**
     * Deletes every `pictureWanted` row for one item. deleteRecord uses it.
     */
    public final SharedSQLiteStatement deletePicturesStatement;

    /**
     * Builds all ten helpers against the one database. Each holds only its SQL text and, for the
     * adapters, its bind logic, so the constructor runs no SQL itself.
     */
    public WantedDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.wantedInsertionAdapter = new EntityInsertionAdapter<DefaultPage>(__db) {
            @Override
            public String createQuery() {
                // Lists 51 columns and 51 placeholders. Placeholder n takes the value bound at
                // index n in bind below, so adding or moving a column means changing this list and
                // the bind order together. `nullif(?, 0)` turns an id of 0 into NULL, so an entity
                // whose rowId was never set is not stored with id 0. OR ABORT makes a constraint
                // conflict throw instead of replacing the existing row.
                return "INSERT OR ABORT INTO `wanted` (`id`,`countryCode`,`value`,`note`,`currency`,`km`,`insertDate`,`mint`,`mapCode`,`variant`,`bookmark`,`borderText`,`year`,`yearFrom`,`yearTo`,`book`,`page`,`row`,`column`,`period`,`shape`,`border`,`grading`,`rarity`,`copies`,`orientation`,`month`,`day`,`sealed`,`mintage`,`price`,`weight`,`diameter`,`thickness`,`change`,`valuation`,`price2`,`price3`,`purchasePrice`,`outOfDate`,`anomala`,`alignment`,`authentic`,`magnetic`,`materials`,`customAttributes`,`pictureId`,`pictureTimestamp`,`serial`,`idForTemplate`,`itemType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final DefaultPage entity) {
                // Index 1 is the id and the only placeholder wrapped in nullif. A rowId of 0
                // therefore reaches SQLite as NULL, and insertAndReturnId reports the id the row
                // actually got.
                statement.bindLong(1, entity.rowId);
                // Indexes 2 to 12 carry nullable strings, and fields map to columns by position:
                // projectName to countryCode, label to value, remark to note, code to currency,
                // description to km, location to insertDate, summary to mint, keyword to mapCode,
                // title to variant, reference to bookmark, source to borderText. A null field
                // binds SQL NULL rather than an empty string.
                if (entity.projectName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.projectName);
                }
                if (entity.label == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.label);
                }
                if (entity.remark == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.remark);
                }
                if (entity.code == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.code);
                }
                if (entity.description == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.description);
                }
                if (entity.location == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.location);
                }
                if (entity.summary == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.summary);
                }
                if (entity.keyword == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.keyword);
                }
                if (entity.title == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.title);
                }
                if (entity.reference == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.reference);
                }
                if (entity.source == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.source);
                }
                // Indexes 13 to 30 are primitive ints and a long, so they are bound with no null
                // check. The mapping continues: chapterNumber to year, majorCode to book,
                // minorCode to page, subCode to row, variantCode to column, descriptionId to
                // period, shapeA to shape, shapeB to border, gradeCode to grading and issueIndex
                // to copies. The remaining fields keep their column names.
                statement.bindLong(13, entity.chapterNumber);
                statement.bindLong(14, entity.yearFrom);
                statement.bindLong(15, entity.yearTo);
                statement.bindLong(16, entity.majorCode);
                statement.bindLong(17, entity.minorCode);
                statement.bindLong(18, entity.subCode);
                statement.bindLong(19, entity.variantCode);
                statement.bindLong(20, entity.descriptionId);
                statement.bindLong(21, entity.shapeA);
                statement.bindLong(22, entity.shapeB);
                statement.bindLong(23, entity.gradeCode);
                statement.bindLong(24, entity.rarity);
                statement.bindLong(25, entity.issueIndex);
                statement.bindLong(26, entity.orientation);
                statement.bindLong(27, entity.monthNumber);
                statement.bindLong(28, entity.dayNumber);
                statement.bindLong(29, entity.sealed);
                statement.bindLong(30, entity.mintage);
                // Indexes 31 to 39 carry the nine double columns in the same order that getAllTags
                // reads them back.
                statement.bindDouble(31, entity.price);
                statement.bindDouble(32, entity.weight);
                statement.bindDouble(33, entity.diameter);
                statement.bindDouble(34, entity.thickness);
                statement.bindDouble(35, entity.change);
                statement.bindDouble(36, entity.valuation);
                statement.bindDouble(37, entity.price2);
                statement.bindDouble(38, entity.price3);
                statement.bindDouble(39, entity.purchasePrice);
                // Indexes 40 to 44 store booleans as 1 or 0. flagged goes to outOfDate, enabled to
                // authentic and marked to magnetic. The reader turns any nonzero value back into
                // true.
                final int _tmp = entity.flagged ? 1 : 0;
                statement.bindLong(40, _tmp);
                final int _tmp_1 = entity.anomala ? 1 : 0;
                statement.bindLong(41, _tmp_1);
                final int _tmp_2 = entity.alignment ? 1 : 0;
                statement.bindLong(42, _tmp_2);
                final int _tmp_3 = entity.enabled ? 1 : 0;
                statement.bindLong(43, _tmp_3);
                final int _tmp_4 = entity.marked ? 1 : 0;
                statement.bindLong(44, _tmp_4);
                // The materials collection is flattened to one string by
                // SignalStringCodec.serializeGroups. If that returns null, the column gets SQL
                // NULL. getAllTags reverses this with parseGroups, so the two codec methods must
                // agree on the format.
                final String _tmp_5 = SignalStringCodec.serializeGroups(entity.materials);
                if (_tmp_5 == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, _tmp_5);
                }
                // slots is flattened with serializeStrings into customAttributes and read back
                // with parseStrings.
                final String _tmp_6 = SignalStringCodec.serializeStrings(entity.slots);
                if (_tmp_6 == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, _tmp_6);
                }
                // parentId and linkId are boxed Longs bound to pictureId and pictureTimestamp. A
                // null field stays NULL in the column instead of becoming 0.
                if (entity.parentId == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindLong(47, entity.parentId);
                }
                if (entity.linkId == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindLong(48, entity.linkId);
                }
                // category goes to serial and extraInfo to idForTemplate. getBlobByName matches on
                // idForTemplate.
                if (entity.category == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.category);
                }
                if (entity.extraInfo == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.extraInfo);
                }
                // The final placeholder, 51, takes priority into itemType.
                statement.bindLong(51, entity.priority);
            }
        };
        // Writes one ExtendedRecord into `pictureWanted`. Its six bind indexes follow the column
        // list in createQuery.
        this.pictureInsertionAdapter = new EntityInsertionAdapter<ExtendedRecord>(__db) {
            @Override
            public String createQuery() {
                // As with `wanted`, `nullif(?, 0)` on the id lets an unset offset of 0 reach
                // SQLite as NULL. OR ABORT throws on a conflict.
                return "INSERT OR ABORT INTO `pictureWanted` (`id`,`itemId`,`picture`,`extra`,`notes`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ExtendedRecord entity) {
                // offset is the row's id and length is its itemId, the `wanted` row it belongs to.
                // For example, offset 0 with length 7 inserts a new picture row attached to item
                // 7.
                statement.bindLong(1, entity.offset);
                statement.bindLong(2, entity.length);
                // data goes to the picture BLOB column, and a null array becomes NULL.
                if (entity.data == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, entity.data);
                }
                // deleted is stored in extra as 1 or 0. getRecordById skips rows where extra is
                // not 0.
                final int _tmp = entity.deleted ? 1 : 0;
                statement.bindLong(4, _tmp);
                // name goes to notes and version to timestamp. version is a boxed Long, so null
                // stays NULL.
                if (entity.name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.name);
                }
                if (entity.version == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.version);
                }
            }
        };
        // Updates a `wanted` row in place. Bind indexes 1 to 51 repeat the insert's mapping, and
        // index 52 selects the row.
        this.wantedUpdateAdapter = new EntityDeletionOrUpdateAdapter<DefaultPage>(__db) {
            @Override
            public String createQuery() {
                // Has 52 placeholders: 51 in SET, then the id in WHERE. SET also writes id, with
                // the same value as the WHERE clause, so the row keeps its id. OR ABORT throws on
                // a constraint conflict.
                return "UPDATE OR ABORT `wanted` SET `id` = ?,`countryCode` = ?,`value` = ?,`note` = ?,`currency` = ?,`km` = ?,`insertDate` = ?,`mint` = ?,`mapCode` = ?,`variant` = ?,`bookmark` = ?,`borderText` = ?,`year` = ?,`yearFrom` = ?,`yearTo` = ?,`book` = ?,`page` = ?,`row` = ?,`column` = ?,`period` = ?,`shape` = ?,`border` = ?,`grading` = ?,`rarity` = ?,`copies` = ?,`orientation` = ?,`month` = ?,`day` = ?,`sealed` = ?,`mintage` = ?,`price` = ?,`weight` = ?,`diameter` = ?,`thickness` = ?,`change` = ?,`valuation` = ?,`price2` = ?,`price3` = ?,`purchasePrice` = ?,`outOfDate` = ?,`anomala` = ?,`alignment` = ?,`authentic` = ?,`magnetic` = ?,`materials` = ?,`customAttributes` = ?,`pictureId` = ?,`pictureTimestamp` = ?,`serial` = ?,`idForTemplate` = ?,`itemType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final DefaultPage entity) {
                // Unlike the insert, the id here is bound as is, with no nullif. An entity with
                // rowId 0 matches only a row whose id is 0.
                statement.bindLong(1, entity.rowId);
                if (entity.projectName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.projectName);
                }
                if (entity.label == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.label);
                }
                if (entity.remark == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.remark);
                }
                if (entity.code == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.code);
                }
                if (entity.description == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.description);
                }
                if (entity.location == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.location);
                }
                if (entity.summary == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.summary);
                }
                if (entity.keyword == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.keyword);
                }
                if (entity.title == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.title);
                }
                if (entity.reference == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.reference);
                }
                if (entity.source == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.source);
                }
                statement.bindLong(13, entity.chapterNumber);
                statement.bindLong(14, entity.yearFrom);
                statement.bindLong(15, entity.yearTo);
                statement.bindLong(16, entity.majorCode);
                statement.bindLong(17, entity.minorCode);
                statement.bindLong(18, entity.subCode);
                statement.bindLong(19, entity.variantCode);
                statement.bindLong(20, entity.descriptionId);
                statement.bindLong(21, entity.shapeA);
                statement.bindLong(22, entity.shapeB);
                statement.bindLong(23, entity.gradeCode);
                statement.bindLong(24, entity.rarity);
                statement.bindLong(25, entity.issueIndex);
                statement.bindLong(26, entity.orientation);
                statement.bindLong(27, entity.monthNumber);
                statement.bindLong(28, entity.dayNumber);
                statement.bindLong(29, entity.sealed);
                statement.bindLong(30, entity.mintage);
                statement.bindDouble(31, entity.price);
                statement.bindDouble(32, entity.weight);
                statement.bindDouble(33, entity.diameter);
                statement.bindDouble(34, entity.thickness);
                statement.bindDouble(35, entity.change);
                statement.bindDouble(36, entity.valuation);
                statement.bindDouble(37, entity.price2);
                statement.bindDouble(38, entity.price3);
                statement.bindDouble(39, entity.purchasePrice);
                final int _tmp = entity.flagged ? 1 : 0;
                statement.bindLong(40, _tmp);
                final int _tmp_1 = entity.anomala ? 1 : 0;
                statement.bindLong(41, _tmp_1);
                final int _tmp_2 = entity.alignment ? 1 : 0;
                statement.bindLong(42, _tmp_2);
                final int _tmp_3 = entity.enabled ? 1 : 0;
                statement.bindLong(43, _tmp_3);
                final int _tmp_4 = entity.marked ? 1 : 0;
                statement.bindLong(44, _tmp_4);
                final String _tmp_5 = SignalStringCodec.serializeGroups(entity.materials);
                if (_tmp_5 == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, _tmp_5);
                }
                final String _tmp_6 = SignalStringCodec.serializeStrings(entity.slots);
                if (_tmp_6 == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, _tmp_6);
                }
                if (entity.parentId == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindLong(47, entity.parentId);
                }
                if (entity.linkId == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindLong(48, entity.linkId);
                }
                if (entity.category == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.category);
                }
                if (entity.extraInfo == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.extraInfo);
                }
                statement.bindLong(51, entity.priority);
                // Index 52 is the WHERE id and reuses rowId. If no row has that id, nothing
                // changes and no exception is thrown.
                statement.bindLong(52, entity.rowId);
            }
        };
        // Updates a `pictureWanted` row in place. Seven placeholders: six SET values in insert
        // order plus the WHERE id.
        this.pictureUpdateAdapter = new EntityDeletionOrUpdateAdapter<ExtendedRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `pictureWanted` SET `id` = ?,`itemId` = ?,`picture` = ?,`extra` = ?,`notes` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final ExtendedRecord entity) {
                statement.bindLong(1, entity.offset);
                statement.bindLong(2, entity.length);
                if (entity.data == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, entity.data);
                }
                final int _tmp = entity.deleted ? 1 : 0;
                statement.bindLong(4, _tmp);
                if (entity.name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.name);
                }
                if (entity.version == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.version);
                }
                // Index 7 is the WHERE id and reuses offset, so the row whose id equals offset is
                // rewritten.
                statement.bindLong(7, entity.offset);
            }
        };
        // Deletes the `wanted` row whose id is bound at index 1. `pictureWanted` rows are not
        // touched.
        this.deleteWantedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM wanted WHERE id=?";
            }
        };
        this.deleteAllWantedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every `wanted` row is removed.
                return "DELETE FROM wanted";
            }
        };
        this.clearBookStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets book, page, row and column to NULL on every row whose book equals the bound
                // value. The brackets quote row and column as identifiers. All other columns are
                // left unchanged.
                return "UPDATE wanted SET book=null, page=null, [row]=null, [column]=null WHERE book=?";
            }
        };
        this.setPictureStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Index 1 goes to pictureId, index 2 to pictureTimestamp, and index 3 picks the
                // `wanted` row by id.
                return "UPDATE wanted SET pictureId=?, pictureTimestamp=? WHERE id=?";
            }
        };
        this.updateNotesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Index 1 is the new notes text and index 2 the `pictureWanted` id.
                return "UPDATE pictureWanted SET notes=? WHERE id=?";
            }
        };
        this.deletePicturesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every `pictureWanted` row whose itemId matches. That may be zero, one or
                // many rows.
                return "DELETE FROM pictureWanted WHERE itemId=?";
            }
        };
    }

    /**
     * Inserts one picture row and returns the id insertAndReturnId reports for it.
     * assertNotMainThread rejects the call on the main thread unless the database was built to
     * allow main-thread queries.
     */
    @Override
    public long insertRecord(final ExtendedRecord record) {
        // db.setTransactionSuccessful() is reached only when the write returns normally, while db.endTransaction() runs on both paths.
        // An exception from h() therefore still passes db.endTransaction() before it reaches the caller.
        this.db.assertNotSuspendingTransaction();
        this.db.assertNotMainThread();
        // Runs the single insert inside its own transaction. When the caller already holds one,
        // this nests inside it.
        this.db.beginTransaction();
        try {
            // Under OR ABORT, a constraint conflict fails the statement with an exception, so
            // db.setTransactionSuccessful() is skipped and the finally block still runs.
            final long _result = this.pictureInsertionAdapter.insertAndReturnId(record);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Inserts one `wanted` row and returns its id. Passing rowId 0 yields the id SQLite assigns
     * instead of 0.
     */
    @Override
    public long insertTag(final DefaultPage tag) {
        this.db.assertNotSuspendingTransaction();
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            // Same shape as insertRecord: db.setTransactionSuccessful() only after a normal return, db.endTransaction() always.
            final long _result = this.wantedInsertionAdapter.insertAndReturnId(tag);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Rewrites the `pictureWanted` row whose id equals record.offset. The affected-row count from
     * handle is not returned, so an unmatched offset looks the same to the caller as a successful
     * update.
     */
    @Override
    public void updateRecord(final ExtendedRecord record) {
        this.db.assertNotSuspendingTransaction();
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            this.pictureUpdateAdapter.handle(record);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Rewrites the `wanted` row whose id equals tag.rowId. As with updateRecord, a missing row is
     * silent.
     */
    @Override
    public void updateTag(final DefaultPage tag) {
        this.db.assertNotSuspendingTransaction();
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            this.wantedUpdateAdapter.handle(tag);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes a single `wanted` row. Picture rows whose itemId names it stay until deleteRecord is
     * called with the same id.
     */
    @Override
    public void deleteTag(final long id) {
        this.db.assertNotSuspendingTransaction();
        // The statement is taken and bound before the db calls. It is passed back to
        // deleteWantedStatement in finally, after db.endTransaction(), whether or not _stmt.executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = this.deleteWantedStatement.acquire();
        _stmt.bindLong(1, id);
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteWantedStatement.release(_stmt);
        }
    }

    /**
     * The argument is bound to clearBookStatement, so it is compared with the book column, not
     * with any id. Every `wanted` row in that book keeps its data but loses book, page, row and
     * column. For example, 3 clears placement on all rows whose book is 3.
     */
    @Override
    public void deleteTagsByRecord(final long itemId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.clearBookStatement.acquire();
        _stmt.bindLong(1, itemId);
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.clearBookStatement.release(_stmt);
        }
    }

    /**
     * The second argument goes to pictureId, the third to pictureTimestamp and the first selects
     * the row. For example, (5, 12L, null) sets pictureId to 12 and pictureTimestamp to NULL on
     * `wanted` row 5. A null Long clears its column.
     */
    @Override
    public void updateRecordValues(final long itemId, final Long idForTemplate,
            final Long serial) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.setPictureStatement.acquire();
        if (idForTemplate == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, idForTemplate);
        }
        if (serial == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, serial);
        }
        _stmt.bindLong(3, itemId);
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.setPictureStatement.release(_stmt);
        }
    }

    /**
     * Writes notes onto the `pictureWanted` row whose id is pictureId. A null notes clears the
     * column. A null pictureId binds NULL, and `id=NULL` is never true in SQL, so no row changes.
     */
    @Override
    public void setTagName(final Long pictureId, final String notes) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateNotesStatement.acquire();
        if (notes == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, notes);
        }
        if (pictureId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, pictureId);
        }
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateNotesStatement.release(_stmt);
        }
    }

    /**
     * Removes all picture rows attached to one item, through the itemId column. The `wanted` row
     * itself stays. deleteTag removes that separately.
     */
    @Override
    public void deleteRecord(final long itemId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deletePicturesStatement.acquire();
        _stmt.bindLong(1, itemId);
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deletePicturesStatement.release(_stmt);
        }
    }

    /**
     * Clears `wanted` only. Any `pictureWanted` rows remain, with itemId values that may no longer
     * match a `wanted` row.
     */
    @Override
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllWantedStatement.acquire();
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteAllWantedStatement.release(_stmt);
        }
    }

    /**
     * Reads the whole `pictureWanted` table into new ExtendedRecord objects. No transaction is
     * opened, and an empty table gives an empty list, not null.
     */
    @Override
    public List<ExtendedRecord> getAllRecords() {
        final String _sql = "SELECT * FROM pictureWanted";
        // The second argument to acquire is the number of bind arguments. It is 0 here because the
        // SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        // false asks DBUtil.query to return the cursor without copying it. null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Each column index is looked up once by name before the loop. A missing column throws
            // here, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // The list is presized to the cursor's row count, so it does not grow while filling.
            final List<ExtendedRecord> _result = new ArrayList<ExtendedRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ExtendedRecord _item;
                _item = new ExtendedRecord();
                final long _tmpOffset;
                // Reverses the adapter's mapping: id goes to offset and itemId to length.
                _tmpOffset = _cursor.getLong(_cursorIndexOfId);
                _item.offset = _tmpOffset;
                final long _tmpLength;
                _tmpLength = _cursor.getLong(_cursorIndexOfItemId);
                _item.length = _tmpLength;
                // A NULL picture stays a null array rather than an empty one.
                if (_cursor.isNull(_cursorIndexOfPicture)) {
                    _item.data = null;
                } else {
                    _item.data = _cursor.getBlob(_cursorIndexOfPicture);
                }
                final boolean _tmpDeleted;
                final int _tmp;
                // extra is read as an int, and any nonzero value, for example 2, becomes deleted =
                // true.
                _tmp = _cursor.getInt(_cursorIndexOfExtra);
                _tmpDeleted = _tmp != 0;
                _item.deleted = _tmpDeleted;
                if (_cursor.isNull(_cursorIndexOfNotes)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfNotes);
                }
                // timestamp keeps NULL as a null version, which the boxed Long allows.
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.version = null;
                } else {
                    _item.version = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before _statement.release() on both paths.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ExtendedRecord getRecordById(final long itemId) {
        // Finds at most one picture row for the item, and only among rows whose extra is 0, that
        // is, not marked deleted. There is no ORDER BY, so when several rows qualify the query
        // does not fix which one is returned. Returns null when none match.
        final String _sql = "SELECT * FROM pictureWanted WHERE itemId=? AND extra=0 LIMIT 1";
        // Declares one bind argument for the single placeholder, which is filled on the next line.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, itemId);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final ExtendedRecord _result;
            // moveToFirst is false on an empty result, which sends control to the null branch
            // below.
            if (_cursor.moveToFirst()) {
                _result = new ExtendedRecord();
                final long _tmpOffset;
                _tmpOffset = _cursor.getLong(_cursorIndexOfId);
                _result.offset = _tmpOffset;
                final long _tmpLength;
                _tmpLength = _cursor.getLong(_cursorIndexOfItemId);
                _result.length = _tmpLength;
                if (_cursor.isNull(_cursorIndexOfPicture)) {
                    _result.data = null;
                } else {
                    _result.data = _cursor.getBlob(_cursorIndexOfPicture);
                }
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfExtra);
                _tmpDeleted = _tmp != 0;
                _result.deleted = _tmpDeleted;
                if (_cursor.isNull(_cursorIndexOfNotes)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfNotes);
                }
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _result.version = null;
                } else {
                    _result.version = _cursor.getLong(_cursorIndexOfTimestamp);
                }
            } else {
                // A null return means the query found no row. Callers must check for it before
                // use.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Follows the link from a `wanted` row to its picture: finds the `wanted` row whose
     * idForTemplate equals the argument, then the `pictureWanted` row whose id equals that row's
     * pictureId, and returns the picture bytes.
     */
    @Override
    public byte[] getBlobByName(final String idForTemplate) {
        final String _sql = "SELECT picture FROM pictureWanted p INNER JOIN Wanted i ON i.pictureId=p.id WHERE i.idForTemplate=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null argument binds NULL, and `idForTemplate=NULL` never matches, so the method
        // returns null.
        if (idForTemplate == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, idForTemplate);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final byte[] _result;
            if (_cursor.moveToFirst()) {
                // Index 0 is picture, the only selected column, so no name lookup is needed.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getBlob(0);
                }
            } else {
                // Null comes back both when no row joins and when the matched picture column is
                // NULL. The return value alone does not tell the two cases apart.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one `pictureWanted` row by its id. The SQL has no LIMIT, but only the first cursor
     * row is read. Returns null when nothing matches, and the extra flag is not filtered.
     */
    @Override
    public ExtendedRecord getRecordByKey(final long id) {
        final String _sql = "SELECT * FROM pictureWanted WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final ExtendedRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new ExtendedRecord();
                final long _tmpOffset;
                _tmpOffset = _cursor.getLong(_cursorIndexOfId);
                _result.offset = _tmpOffset;
                final long _tmpLength;
                _tmpLength = _cursor.getLong(_cursorIndexOfItemId);
                _result.length = _tmpLength;
                if (_cursor.isNull(_cursorIndexOfPicture)) {
                    _result.data = null;
                } else {
                    _result.data = _cursor.getBlob(_cursorIndexOfPicture);
                }
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfExtra);
                _tmpDeleted = _tmp != 0;
                _result.deleted = _tmpDeleted;
                if (_cursor.isNull(_cursorIndexOfNotes)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfNotes);
                }
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _result.version = null;
                } else {
                    _result.version = _cursor.getLong(_cursorIndexOfTimestamp);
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

    /**
     * Returns every picture row for one item, including those with extra set, unlike
     * getRecordById. An item with no pictures gives an empty list.
     */
    @Override
    public List<ExtendedRecord> getRecordsByTagId(final long itemId) {
        final String _sql = "SELECT * FROM pictureWanted WHERE itemId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, itemId);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<ExtendedRecord> _result = new ArrayList<ExtendedRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ExtendedRecord _item;
                _item = new ExtendedRecord();
                final long _tmpOffset;
                _tmpOffset = _cursor.getLong(_cursorIndexOfId);
                _item.offset = _tmpOffset;
                final long _tmpLength;
                _tmpLength = _cursor.getLong(_cursorIndexOfItemId);
                _item.length = _tmpLength;
                if (_cursor.isNull(_cursorIndexOfPicture)) {
                    _item.data = null;
                } else {
                    _item.data = _cursor.getBlob(_cursorIndexOfPicture);
                }
                final boolean _tmpDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfExtra);
                _tmpDeleted = _tmp != 0;
                _item.deleted = _tmpDeleted;
                if (_cursor.isNull(_cursorIndexOfNotes)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfNotes);
                }
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _item.version = null;
                } else {
                    _item.version = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every `wanted` row into a new DefaultPage, using the same column-to-field mapping that
     * the insert and update adapters bind.
     */
    @Override
    public List<DefaultPage> getAllTags() {
        final String _sql = "SELECT * FROM wanted";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // All 51 indexes are looked up by name, so reading does not depend on the column order
            // of `SELECT *`.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            final int _cursorIndexOfKm = CursorUtil.getColumnIndexOrThrow(_cursor, "km");
            final int _cursorIndexOfInsertDate = CursorUtil.getColumnIndexOrThrow(_cursor, "insertDate");
            final int _cursorIndexOfMint = CursorUtil.getColumnIndexOrThrow(_cursor, "mint");
            final int _cursorIndexOfMapCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mapCode");
            final int _cursorIndexOfVariant = CursorUtil.getColumnIndexOrThrow(_cursor, "variant");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfBorderText = CursorUtil.getColumnIndexOrThrow(_cursor, "borderText");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfYearFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "yearFrom");
            final int _cursorIndexOfYearTo = CursorUtil.getColumnIndexOrThrow(_cursor, "yearTo");
            final int _cursorIndexOfBook = CursorUtil.getColumnIndexOrThrow(_cursor, "book");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            final int _cursorIndexOfRow = CursorUtil.getColumnIndexOrThrow(_cursor, "row");
            final int _cursorIndexOfColumn = CursorUtil.getColumnIndexOrThrow(_cursor, "column");
            final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
            final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "shape");
            final int _cursorIndexOfBorder = CursorUtil.getColumnIndexOrThrow(_cursor, "border");
            final int _cursorIndexOfGrading = CursorUtil.getColumnIndexOrThrow(_cursor, "grading");
            final int _cursorIndexOfRarity = CursorUtil.getColumnIndexOrThrow(_cursor, "rarity");
            final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
            final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfSealed = CursorUtil.getColumnIndexOrThrow(_cursor, "sealed");
            final int _cursorIndexOfMintage = CursorUtil.getColumnIndexOrThrow(_cursor, "mintage");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfDiameter = CursorUtil.getColumnIndexOrThrow(_cursor, "diameter");
            final int _cursorIndexOfThickness = CursorUtil.getColumnIndexOrThrow(_cursor, "thickness");
            final int _cursorIndexOfChange = CursorUtil.getColumnIndexOrThrow(_cursor, "change");
            final int _cursorIndexOfValuation = CursorUtil.getColumnIndexOrThrow(_cursor, "valuation");
            final int _cursorIndexOfPrice2 = CursorUtil.getColumnIndexOrThrow(_cursor, "price2");
            final int _cursorIndexOfPrice3 = CursorUtil.getColumnIndexOrThrow(_cursor, "price3");
            final int _cursorIndexOfPurchasePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasePrice");
            final int _cursorIndexOfOutOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "outOfDate");
            final int _cursorIndexOfAnomala = CursorUtil.getColumnIndexOrThrow(_cursor, "anomala");
            final int _cursorIndexOfAlignment = CursorUtil.getColumnIndexOrThrow(_cursor, "alignment");
            final int _cursorIndexOfAuthentic = CursorUtil.getColumnIndexOrThrow(_cursor, "authentic");
            final int _cursorIndexOfMagnetic = CursorUtil.getColumnIndexOrThrow(_cursor, "magnetic");
            final int _cursorIndexOfMaterials = CursorUtil.getColumnIndexOrThrow(_cursor, "materials");
            final int _cursorIndexOfCustomAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "customAttributes");
            final int _cursorIndexOfPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureId");
            final int _cursorIndexOfPictureTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTimestamp");
            final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
            final int _cursorIndexOfIdForTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "idForTemplate");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
            final List<DefaultPage> _result = new ArrayList<DefaultPage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DefaultPage _item;
                _item = new DefaultPage();
                final long _tmpRowId;
                // id goes back to rowId. Since a row's id is not NULL, the code reads it without
                // an isNull check.
                _tmpRowId = _cursor.getLong(_cursorIndexOfId);
                _item.rowId = _tmpRowId;
                // The eleven nullable text columns are each checked with isNull, so a NULL column
                // becomes a null field, not an empty string.
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                    _item.projectName = null;
                } else {
                    _item.projectName = _cursor.getString(_cursorIndexOfCountryCode);
                }
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _item.label = null;
                } else {
                    _item.label = _cursor.getString(_cursorIndexOfValue);
                }
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _item.remark = null;
                } else {
                    _item.remark = _cursor.getString(_cursorIndexOfNote);
                }
                if (_cursor.isNull(_cursorIndexOfCurrency)) {
                    _item.code = null;
                } else {
                    _item.code = _cursor.getString(_cursorIndexOfCurrency);
                }
                if (_cursor.isNull(_cursorIndexOfKm)) {
                    _item.description = null;
                } else {
                    _item.description = _cursor.getString(_cursorIndexOfKm);
                }
                if (_cursor.isNull(_cursorIndexOfInsertDate)) {
                    _item.location = null;
                } else {
                    _item.location = _cursor.getString(_cursorIndexOfInsertDate);
                }
                if (_cursor.isNull(_cursorIndexOfMint)) {
                    _item.summary = null;
                } else {
                    _item.summary = _cursor.getString(_cursorIndexOfMint);
                }
                if (_cursor.isNull(_cursorIndexOfMapCode)) {
                    _item.keyword = null;
                } else {
                    _item.keyword = _cursor.getString(_cursorIndexOfMapCode);
                }
                if (_cursor.isNull(_cursorIndexOfVariant)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfVariant);
                }
                if (_cursor.isNull(_cursorIndexOfBookmark)) {
                    _item.reference = null;
                } else {
                    _item.reference = _cursor.getString(_cursorIndexOfBookmark);
                }
                if (_cursor.isNull(_cursorIndexOfBorderText)) {
                    _item.source = null;
                } else {
                    _item.source = _cursor.getString(_cursorIndexOfBorderText);
                }
                // These columns are read with getInt and no isNull check into primitive fields. A
                // NULL left by clearBookStatement in book, page, row or column therefore cannot
                // come back as a Java null.
                _item.chapterNumber = _cursor.getInt(_cursorIndexOfYear);
                _item.yearFrom = _cursor.getInt(_cursorIndexOfYearFrom);
                _item.yearTo = _cursor.getInt(_cursorIndexOfYearTo);
                _item.majorCode = _cursor.getInt(_cursorIndexOfBook);
                _item.minorCode = _cursor.getInt(_cursorIndexOfPage);
                _item.subCode = _cursor.getInt(_cursorIndexOfRow);
                _item.variantCode = _cursor.getInt(_cursorIndexOfColumn);
                _item.descriptionId = _cursor.getInt(_cursorIndexOfPeriod);
                _item.shapeA = _cursor.getInt(_cursorIndexOfShape);
                _item.shapeB = _cursor.getInt(_cursorIndexOfBorder);
                _item.gradeCode = _cursor.getInt(_cursorIndexOfGrading);
                _item.rarity = _cursor.getInt(_cursorIndexOfRarity);
                _item.issueIndex = _cursor.getInt(_cursorIndexOfCopies);
                _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.monthNumber = _cursor.getInt(_cursorIndexOfMonth);
                _item.dayNumber = _cursor.getInt(_cursorIndexOfDay);
                _item.sealed = _cursor.getInt(_cursorIndexOfSealed);
                // mintage is the one integer column read with getLong, matching the bindLong it
                // was written with and the wider field.
                _item.mintage = _cursor.getLong(_cursorIndexOfMintage);
                // The nine double columns come back in the order they were bound, 31 to 39.
                _item.price = _cursor.getDouble(_cursorIndexOfPrice);
                _item.weight = _cursor.getDouble(_cursorIndexOfWeight);
                _item.diameter = _cursor.getDouble(_cursorIndexOfDiameter);
                _item.thickness = _cursor.getDouble(_cursorIndexOfThickness);
                _item.change = _cursor.getDouble(_cursorIndexOfChange);
                _item.valuation = _cursor.getDouble(_cursorIndexOfValuation);
                _item.price2 = _cursor.getDouble(_cursorIndexOfPrice2);
                _item.price3 = _cursor.getDouble(_cursorIndexOfPrice3);
                _item.purchasePrice = _cursor.getDouble(_cursorIndexOfPurchasePrice);
                // outOfDate, authentic and magnetic come back as flagged, enabled and marked. Any
                // nonzero stored value reads as true.
                final boolean _tmpOutOfDate;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfOutOfDate);
                _tmpOutOfDate = _tmp != 0;
                _item.flagged = _tmpOutOfDate;
                final boolean _tmpAnomala;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAnomala);
                _tmpAnomala = _tmp_1 != 0;
                _item.anomala = _tmpAnomala;
                final boolean _tmpAlignment;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAlignment);
                _tmpAlignment = _tmp_2 != 0;
                _item.alignment = _tmpAlignment;
                final boolean _tmpEnabled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAuthentic);
                _tmpEnabled = _tmp_3 != 0;
                _item.enabled = _tmpEnabled;
                final boolean _tmpMarked;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMagnetic);
                _tmpMarked = _tmp_4 != 0;
                _item.marked = _tmpMarked;
                // A NULL materials column is passed to parseGroups as null, and the parsed result
                // is stored whatever it is.
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfMaterials)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfMaterials);
                }
                _item.materials = SignalStringCodec.parseGroups(_tmp_5);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCustomAttributes)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCustomAttributes);
                }
                // customAttributes is decoded with parseStrings, the counterpart of
                // serializeStrings in the adapters.
                _item.slots = SignalStringCodec.parseStrings(_tmp_6);
                // pictureId and pictureTimestamp are read into the boxed parentId and linkId, so
                // NULL survives as null, unlike the primitive columns above.
                if (_cursor.isNull(_cursorIndexOfPictureId)) {
                    _item.parentId = null;
                } else {
                    _item.parentId = _cursor.getLong(_cursorIndexOfPictureId);
                }
                if (_cursor.isNull(_cursorIndexOfPictureTimestamp)) {
                    _item.linkId = null;
                } else {
                    _item.linkId = _cursor.getLong(_cursorIndexOfPictureTimestamp);
                }
                if (_cursor.isNull(_cursorIndexOfSerial)) {
                    _item.category = null;
                } else {
                    _item.category = _cursor.getString(_cursorIndexOfSerial);
                }
                // idForTemplate becomes extraInfo. It is the value getBlobByName matches against.
                if (_cursor.isNull(_cursorIndexOfIdForTemplate)) {
                    _item.extraInfo = null;
                } else {
                    _item.extraInfo = _cursor.getString(_cursorIndexOfIdForTemplate);
                }
                // itemType comes back into priority with getInt, so a NULL there has no null to
                // become.
                _item.priority = _cursor.getInt(_cursorIndexOfItemType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the query object are released on both the return path and the
            // exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
