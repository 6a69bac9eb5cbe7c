/*
 * Stores and reads two kinds of rows on top of a RoomDatabase: entries in the item table, held as
 * Verse objects, and images in the picture table, held as Picture objects. The constructor builds
 * one insert adapter and one update adapter per entity, plus seven shared single-statement
 * writers. Each writer that uses a shared statement follows the same order: check the calling
 * thread, acquire and bind the statement, run it in its own transaction, then end the transaction
 * and release the statement. The entity writers wrap a single adapter call in a transaction the
 * same way. Read methods walk a cursor and copy each column by name onto a field whose name often
 * differs from the column's; for example the Verse field label lives in the value column, and
 * Picture.offset lives in id.
 */
package app.country;

import android.database.Cursor;

import app.core.SignalStringCodec;
import app.model.Picture;
import app.model.Verse;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public write opens and ends its own transaction, so a caller that needs several writes to
 * succeed or fail together must open an outer transaction itself. Reads run without a transaction
 * of their own.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDaoImpl implements AppDao {
  // The database every adapter, shared statement and query runs against. Its beginTransaction,
  // setTransactionSuccessful and endTransaction calls bracket each write method.
  public final RoomDatabase __db;

  // Its INSERT lists the 51 item columns in exactly the order bind fills them. A new column
  // therefore has to go in at the same position in the SQL, in this bind, in the update adapter,
  // and in all three Verse readers.
  public final EntityInsertionAdapter<Verse> __insertionAdapterOfItem;

  // Writes the six picture columns. An offset of 0 becomes a NULL id through nullif.
  public final EntityInsertionAdapter<Picture> __insertionAdapterOfPicture;

  // Rewrites a whole item row, using the Verse's rowId both as the new id and as the WHERE key.
  public final EntityDeletionOrUpdateAdapter<Verse> __updateAdapterOfItem;

  // Rewrites a whole picture row, using offset both as the new id and as the WHERE key.
  public final EntityDeletionOrUpdateAdapter<Picture> __updateAdapterOfPicture;

  // Deletes one item row by id. Only deleteSection uses it, and picture rows are untouched.
  public final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  // Sets book, page, row and column to NULL on every item whose book equals the bound value.
  // deleteItem uses it.
  public final SharedSQLiteStatement __preparedStmtOfClearItemBook;

  // Deletes a picture by id, but only when its extra flag is 1. deleteTemplate uses it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteExtraPicture;

  // Deletes every picture row whose itemId matches, whatever its extra flag. deleteProject uses
  // it.
  public final SharedSQLiteStatement __preparedStmtOfDeletePicturesByItem;

  // Sets the pictureId and pictureTimestamp columns of one item row, either of them possibly NULL.
  // updateLinks uses it.
  public final SharedSQLiteStatement __preparedStmtOfUpdatePictureId;

  // Sets only the notes column of one picture row, chosen by id. updateName uses it.
  public final SharedSQLiteStatement __preparedStmtOfUpdatePictureNotes;

  // Deletes every item row without a condition. clearAll uses it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

  // Only SQL text is supplied here, through each createQuery. The Room base classes compile that
  // text when a statement is first acquired, so building this object runs no database work.
  public ItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Verse>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict undoes this one statement and surfaces as an
        // exception, so the enclosing transaction is never marked successful. nullif(?, 0) turns
        // an id of 0 into NULL. A Verse whose rowId is still 0 is therefore inserted without an
        // explicit key, while a rowId of 42 is written as 42.
        return "INSERT OR ABORT INTO `item` (`id`,`countryCode`,`value`,`note`,`currency`,`km`,`insertDate`,`mint`,`mapCode`,`variant`,`bookmark`,`borderText`,`year`,`yearFrom`,`yearTo`,`book`,`page`,`row`,`column`,`period`,`shape`,`border`,`grading`,`rarity`,`copies`,`orientation`,`month`,`day`,`sealed`,`mintage`,`price`,`weight`,`diameter`,`thickness`,`change`,`valuation`,`price2`,`price3`,`purchasePrice`,`outOfDate`,`anomala`,`alignment`,`authentic`,`magnetic`,`materials`,`customAttributes`,`pictureId`,`pictureTimestamp`,`serial`,`idForTemplate`,`itemType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills positions 1 to 51 in the column order of the INSERT. Field names do not match the
      // columns: projectName goes to countryCode, chapterNumber to year, majorCode to book and
      // priority to itemType. Nullable String and Long fields bind NULL when null. Primitive
      // fields are bound as they are, so their columns never receive NULL from this adapter.
      @Override
      public void bind(SupportSQLiteStatement stmt, Verse value) {
        // rowId is bound unguarded as a primitive long. The nullif in the SQL decides whether it
        // becomes the key or NULL.
        stmt.bindLong(1, value.rowId);
        if (value.projectName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.projectName);
        }
        if (value.label == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.label);
        }
        if (value.remark == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.remark);
        }
        if (value.code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.code);
        }
        if (value.description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.description);
        }
        if (value.location == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.location);
        }
        if (value.summary == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.summary);
        }
        if (value.keyword == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.keyword);
        }
        if (value.title == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.title);
        }
        if (value.reference == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.reference);
        }
        if (value.source == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.source);
        }
        // Positions 13 to 30 are integer fields bound as longs. Positions 16 to 19 (majorCode,
        // minorCode, subCode, variantCode) land in book, page, row and column, the same four
        // columns the book-clearing statement sets to NULL.
        stmt.bindLong(13, value.chapterNumber);
        stmt.bindLong(14, value.yearFrom);
        stmt.bindLong(15, value.yearTo);
        stmt.bindLong(16, value.majorCode);
        stmt.bindLong(17, value.minorCode);
        stmt.bindLong(18, value.subCode);
        stmt.bindLong(19, value.variantCode);
        stmt.bindLong(20, value.descriptionId);
        stmt.bindLong(21, value.shapeA);
        stmt.bindLong(22, value.shapeB);
        stmt.bindLong(23, value.gradeCode);
        stmt.bindLong(24, value.rarity);
        stmt.bindLong(25, value.issueIndex);
        stmt.bindLong(26, value.orientation);
        stmt.bindLong(27, value.monthNumber);
        stmt.bindLong(28, value.dayNumber);
        // sealed is an integer field, not a boolean, so it is stored as its value rather than
        // folded to 0 or 1.
        stmt.bindLong(29, value.sealed);
        stmt.bindLong(30, value.mintage);
        // Positions 31 to 39 are double fields stored as REAL values. A field never assigned in
        // the object stores 0.0, not NULL.
        stmt.bindDouble(31, value.price);
        stmt.bindDouble(32, value.weight);
        stmt.bindDouble(33, value.diameter);
        stmt.bindDouble(34, value.thickness);
        stmt.bindDouble(35, value.change);
        stmt.bindDouble(36, value.valuation);
        stmt.bindDouble(37, value.price2);
        stmt.bindDouble(38, value.price3);
        stmt.bindDouble(39, value.purchasePrice);
        // Booleans are stored as 1 for true and 0 for false. The readers treat any nonzero as
        // true, so a 2 written by other code would also read back as true.
        final int _tmp = value.flagged ? 1 : 0;
        stmt.bindLong(40, _tmp);
        final int _tmp_1 = value.anomala ? 1 : 0;
        stmt.bindLong(41, _tmp_1);
        final int _tmp_2 = value.alignment ? 1 : 0;
        stmt.bindLong(42, _tmp_2);
        final int _tmp_3 = value.enabled ? 1 : 0;
        stmt.bindLong(43, _tmp_3);
        final int _tmp_4 = value.marked ? 1 : 0;
        stmt.bindLong(44, _tmp_4);
        // SignalStringCodec flattens materials into one string. If it returns null, the column
        // gets NULL; how an empty or null value is encoded is decided by the codec.
        final String _tmp_5 = SignalStringCodec.serializeGroups(value.materials);
        if (_tmp_5 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_5);
        }
        // slots is stored in the customAttributes column, using the codec's string-list form
        // rather than its group form.
        final String _tmp_6 = SignalStringCodec.serializeStrings(value.slots);
        if (_tmp_6 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, _tmp_6);
        }
        // parentId and linkId are boxed Longs, so null stays NULL in pictureId and
        // pictureTimestamp instead of turning into 0. These are the two columns updateLinks
        // rewrites.
        if (value.parentId == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.parentId);
        }
        if (value.linkId == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindLong(48, value.linkId);
        }
        if (value.category == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.category);
        }
        if (value.extraInfo == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.extraInfo);
        }
        // priority is a primitive, so itemType always receives a number.
        stmt.bindLong(51, value.priority);
      }
    };
    this.__insertionAdapterOfPicture = new EntityInsertionAdapter<Picture>(__db) {
      @Override
      public String createQuery() {
        // Follows the same nullif rule as the item insert: a Picture whose offset is 0 is inserted
        // with a NULL id, and any other offset is written as the id.
        return "INSERT OR ABORT INTO `picture` (`id`,`itemId`,`picture`,`extra`,`notes`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Picture value) {
        // Fields map to columns as follows: offset to id, length to itemId, data to picture,
        // deleted to extra, name to notes and version to timestamp. The picture readers use the
        // same pairing.
        stmt.bindLong(1, value.offset);
        stmt.bindLong(2, value.length);
        // A null byte array binds NULL; otherwise the array is bound as a blob.
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.data);
        }
        final int _tmp = value.deleted ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        // version is a boxed Long, so null stays NULL in timestamp.
        if (value.version == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.version);
        }
      }
    };
    this.__updateAdapterOfItem = new EntityDeletionOrUpdateAdapter<Verse>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites every column including id, and the WHERE clause finds the row by
        // id. Both come from rowId, so the key does not change. If no row has that id, nothing
        // changes and no error is raised. OR ABORT makes a constraint conflict throw.
        return "UPDATE OR ABORT `item` SET `id` = ?,`countryCode` = ?,`value` = ?,`note` = ?,`currency` = ?,`km` = ?,`insertDate` = ?,`mint` = ?,`mapCode` = ?,`variant` = ?,`bookmark` = ?,`borderText` = ?,`year` = ?,`yearFrom` = ?,`yearTo` = ?,`book` = ?,`page` = ?,`row` = ?,`column` = ?,`period` = ?,`shape` = ?,`border` = ?,`grading` = ?,`rarity` = ?,`copies` = ?,`orientation` = ?,`month` = ?,`day` = ?,`sealed` = ?,`mintage` = ?,`price` = ?,`weight` = ?,`diameter` = ?,`thickness` = ?,`change` = ?,`valuation` = ?,`price2` = ?,`price3` = ?,`purchasePrice` = ?,`outOfDate` = ?,`anomala` = ?,`alignment` = ?,`authentic` = ?,`magnetic` = ?,`materials` = ?,`customAttributes` = ?,`pictureId` = ?,`pictureTimestamp` = ?,`serial` = ?,`idForTemplate` = ?,`itemType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verse value) {
        // Positions 1 to 51 mirror the insert bind one for one. The two must be kept in step when
        // a field is added or moved.
        stmt.bindLong(1, value.rowId);
        if (value.projectName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.projectName);
        }
        if (value.label == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.label);
        }
        if (value.remark == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.remark);
        }
        if (value.code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.code);
        }
        if (value.description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.description);
        }
        if (value.location == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.location);
        }
        if (value.summary == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.summary);
        }
        if (value.keyword == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.keyword);
        }
        if (value.title == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.title);
        }
        if (value.reference == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.reference);
        }
        if (value.source == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.source);
        }
        stmt.bindLong(13, value.chapterNumber);
        stmt.bindLong(14, value.yearFrom);
        stmt.bindLong(15, value.yearTo);
        stmt.bindLong(16, value.majorCode);
        stmt.bindLong(17, value.minorCode);
        stmt.bindLong(18, value.subCode);
        stmt.bindLong(19, value.variantCode);
        stmt.bindLong(20, value.descriptionId);
        stmt.bindLong(21, value.shapeA);
        stmt.bindLong(22, value.shapeB);
        stmt.bindLong(23, value.gradeCode);
        stmt.bindLong(24, value.rarity);
        stmt.bindLong(25, value.issueIndex);
        stmt.bindLong(26, value.orientation);
        stmt.bindLong(27, value.monthNumber);
        stmt.bindLong(28, value.dayNumber);
        stmt.bindLong(29, value.sealed);
        stmt.bindLong(30, value.mintage);
        stmt.bindDouble(31, value.price);
        stmt.bindDouble(32, value.weight);
        stmt.bindDouble(33, value.diameter);
        stmt.bindDouble(34, value.thickness);
        stmt.bindDouble(35, value.change);
        stmt.bindDouble(36, value.valuation);
        stmt.bindDouble(37, value.price2);
        stmt.bindDouble(38, value.price3);
        stmt.bindDouble(39, value.purchasePrice);
        final int _tmp = value.flagged ? 1 : 0;
        stmt.bindLong(40, _tmp);
        final int _tmp_1 = value.anomala ? 1 : 0;
        stmt.bindLong(41, _tmp_1);
        final int _tmp_2 = value.alignment ? 1 : 0;
        stmt.bindLong(42, _tmp_2);
        final int _tmp_3 = value.enabled ? 1 : 0;
        stmt.bindLong(43, _tmp_3);
        final int _tmp_4 = value.marked ? 1 : 0;
        stmt.bindLong(44, _tmp_4);
        final String _tmp_5 = SignalStringCodec.serializeGroups(value.materials);
        if (_tmp_5 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_5);
        }
        final String _tmp_6 = SignalStringCodec.serializeStrings(value.slots);
        if (_tmp_6 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, _tmp_6);
        }
        if (value.parentId == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.parentId);
        }
        if (value.linkId == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindLong(48, value.linkId);
        }
        if (value.category == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.category);
        }
        if (value.extraInfo == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.extraInfo);
        }
        stmt.bindLong(51, value.priority);
        // Position 52 fills WHERE id=?. With rowId 7, row 7 is rewritten and its id is set to 7
        // again.
        stmt.bindLong(52, value.rowId);
      }
    };
    this.__updateAdapterOfPicture = new EntityDeletionOrUpdateAdapter<Picture>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all six picture columns on the row whose id matches. The blob is rewritten too,
        // even when only the notes differ.
        return "UPDATE OR ABORT `picture` SET `id` = ?,`itemId` = ?,`picture` = ?,`extra` = ?,`notes` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Picture value) {
        // Uses the same six bindings as the picture insert, in the same order.
        stmt.bindLong(1, value.offset);
        stmt.bindLong(2, value.length);
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.data);
        }
        final int _tmp = value.deleted ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.version == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.version);
        }
        // Position 7 is the WHERE key, taken from offset because offset is the field mapped to id.
        stmt.bindLong(7, value.offset);
      }
    };
    // Each shared statement below only returns fixed SQL. Binding happens in the method that
    // acquires it.
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM item WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearItemBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Square brackets quote row and column so SQLite reads them as column names rather than
        // keywords.
        final String _query = "UPDATE item SET book=null, page=null, [row]=null, [column]=null WHERE book=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExtraPicture = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row with extra=0 matches nothing here, so passing its id deletes nothing and raises no
        // error.
        final String _query = "DELETE FROM Picture WHERE id=? AND extra=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePicturesByItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both extra=0 and extra=1 pictures of the item are removed.
        final String _query = "DELETE FROM Picture WHERE itemId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePictureId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding NULL to both placeholders detaches an item from its picture without touching the
        // picture row.
        final String _query = "UPDATE item SET pictureId=?, pictureTimestamp=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePictureNotes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only notes changes; the blob, itemId, extra and timestamp stay as they were.
        final String _query = "UPDATE Picture SET notes=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every item row is deleted, while picture rows keep their itemId
        // values.
        final String _query = "DELETE FROM item";
        return _query;
      }
    };
  }

  // Runs the book-clearing statement with the argument bound as book, and deletes no row. For
  // example, an argument of 3 sets book, page, row and column to NULL on every item with book=3.
  // Those items' majorCode, minorCode, subCode and variantCode then read back as 0.
  @Override
  public void deleteItem(final long itemId) {
    // This is Room's guard against running this blocking call inside a transaction opened by a
    // suspending caller; in that case it throws instead of proceeding.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. It is released in the
    // finally block after endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearItemBook.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, itemId);
    // Room throws here when called on the main thread, unless the database was built to allow
    // main-thread queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so zero matching rows ends normally.
      _stmt.executeUpdateDelete();
      // This is reached only if execution did not throw. Without it, endTransaction would roll the
      // change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearItemBook.release(_stmt);
    }
  }

  // Deletes the item row whose id equals the argument. Pictures whose itemId points at it stay;
  // deleteProject removes those.
  @Override
  public void deleteSection(final long itemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, itemId);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItem.release(_stmt);
    }
  }

  // Deletes every picture row whose itemId equals the argument, extra 0 and extra 1 alike. The
  // item row itself stays.
  @Override
  public void deleteProject(final long itemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePicturesByItem.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, itemId);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePicturesByItem.release(_stmt);
    }
  }

  // Deletes the picture with this id only when its extra flag is 1. With id 12 and extra 0, the
  // row stays and the call still returns normally.
  @Override
  public void deleteTemplate(final long pictureId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExtraPicture.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pictureId);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExtraPicture.release(_stmt);
    }
  }

  // Empties the item table in a single transaction. The statement has no parameters, so nothing is
  // bound. Picture rows remain.
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
    // a() and h() open the transaction, m() marks it successful and i() ends it
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // hand the shared statement back
      __preparedStmtOfDeleteAllItems.release(_stmt);
    }
  }

  // Points one item at a picture by writing pictureId and pictureTimestamp. Binding follows the
  // SQL's placeholder order: pictureId at 1, timestamp at 2 and the item id at 3. A null for
  // either value stores NULL, and readers then see parentId or linkId as null.
  @Override
  public void updateLinks(final long itemId, final Long pictureId, final Long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePictureId.acquire();
    int _argIndex = 1;
    // The boxed parameter is tested before binding. Passing null to bindLong would have to unbox
    // it and throw, so bindNull is used instead.
    if (pictureId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, pictureId);
    }
    // Positions are set explicitly because they follow the SQL, not the parameter list, in which
    // itemId comes first.
    _argIndex = 2;
    if (timestamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, timestamp);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, itemId);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePictureId.release(_stmt);
    }
  }

  // Writes notes onto the picture whose id equals the first argument. A null notes clears the
  // column. A null first argument binds NULL as the id, which matches no row because id = NULL is
  // never true in SQL.
  @Override
  public void updateName(final Long pictureTimestamp, final String notes) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePictureNotes.acquire();
    int _argIndex = 1;
    // notes fills position 1 and the id position 2, the reverse of the parameter order.
    if (notes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notes);
    }
    _argIndex = 2;
    if (pictureTimestamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, pictureTimestamp);
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Zero matched rows is not an error; the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePictureNotes.release(_stmt);
    }
  }

  // Loads every item row into a new Verse, in whatever order SQLite returns them, since there is
  // no ORDER BY. An empty table yields an empty list, never null.
  @Override
  public List<Verse> getAllTemplates() {
    final String _sql = "SELECT * FROM item";
    // Takes a pooled query with zero argument slots. It is released in the finally block together
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask Room for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when a name is missing, so a table lacking any of these 51
      // columns fails before any row is read.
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
      // From here the column and field names diverge: authentic feeds enabled, magnetic feeds
      // marked, customAttributes feeds slots, pictureId feeds parentId, pictureTimestamp feeds
      // linkId, serial feeds category, idForTemplate feeds extraInfo and itemType feeds priority.
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "authentic");
      final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "magnetic");
      final int _cursorIndexOfMaterials = CursorUtil.getColumnIndexOrThrow(_cursor, "materials");
      final int _cursorIndexOfSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "customAttributes");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureId");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTimestamp");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "idForTemplate");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      // The list is sized from getCount, so it does not have to grow during the loop.
      final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Verse _item;
        // Each row gets its own Verse, so no two list entries share an object.
        _item = new Verse(null);
        // id is read with no NULL check and copied straight into rowId.
        _item.rowId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProjectName;
        // Text columns are read null-safely: a NULL column leaves the field null rather than
        // holding an empty string.
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.projectName = _tmpProjectName;
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfValue);
        }
        _item.label = _tmpLabel;
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfNote);
        }
        _item.remark = _tmpRemark;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCurrency);
        }
        _item.code = _tmpCode;
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfKm)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfKm);
        }
        _item.description = _tmpDescription;
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfInsertDate)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfInsertDate);
        }
        _item.location = _tmpLocation;
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfMint)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfMint);
        }
        _item.summary = _tmpSummary;
        final String _tmpKeyword;
        if (_cursor.isNull(_cursorIndexOfMapCode)) {
          _tmpKeyword = null;
        } else {
          _tmpKeyword = _cursor.getString(_cursorIndexOfMapCode);
        }
        _item.keyword = _tmpKeyword;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfVariant)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfVariant);
        }
        _item.title = _tmpTitle;
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfBookmark)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfBookmark);
        }
        _item.reference = _tmpReference;
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfBorderText)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfBorderText);
        }
        _item.source = _tmpSource;
        // Integer columns are read with getInt and no NULL check. On Android's SQLite cursor a
        // NULL reads as 0, so an item cleared by deleteItem shows 0 in majorCode, minorCode,
        // subCode and variantCode.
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
        // mintage is read with getLong, so values beyond the int range come back intact.
        _item.mintage = _cursor.getLong(_cursorIndexOfMintage);
        _item.price = _cursor.getDouble(_cursorIndexOfPrice);
        _item.weight = _cursor.getDouble(_cursorIndexOfWeight);
        _item.diameter = _cursor.getDouble(_cursorIndexOfDiameter);
        _item.thickness = _cursor.getDouble(_cursorIndexOfThickness);
        _item.change = _cursor.getDouble(_cursorIndexOfChange);
        _item.valuation = _cursor.getDouble(_cursorIndexOfValuation);
        _item.price2 = _cursor.getDouble(_cursorIndexOfPrice2);
        _item.price3 = _cursor.getDouble(_cursorIndexOfPrice3);
        _item.purchasePrice = _cursor.getDouble(_cursorIndexOfPurchasePrice);
        // Any nonzero value becomes true; 0, and NULL read as 0, become false.
        _item.flagged = _cursor.getInt(_cursorIndexOfOutOfDate) != 0;
        _item.anomala = _cursor.getInt(_cursorIndexOfAnomala) != 0;
        _item.alignment = _cursor.getInt(_cursorIndexOfAlignment) != 0;
        _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _item.marked = _cursor.getInt(_cursorIndexOfMarked) != 0;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaterials)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMaterials);
        }
        // The codec turns the stored string back into materials. A NULL column passes null to
        // parseGroups, and what that yields is up to the codec.
        _item.materials = SignalStringCodec.parseGroups(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSlots)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSlots);
        }
        _item.slots = SignalStringCodec.parseStrings(_tmp_2);
        // pictureId and pictureTimestamp are checked for NULL so that an unset link stays null in
        // the boxed fields instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _item.parentId = null;
        } else {
          _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        if (_cursor.isNull(_cursorIndexOfLinkId)) {
          _item.linkId = null;
        } else {
          _item.linkId = _cursor.getLong(_cursorIndexOfLinkId);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.category = _tmpCategory;
        final String _tmpExtraInfo;
        if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
          _tmpExtraInfo = null;
        } else {
          _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        }
        _item.extraInfo = _tmpExtraInfo;
        // itemType is read as an int with no NULL check, unlike the two link columns above it.
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      // The finally block closes the cursor and returns the pooled query even when mapping throws.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the items whose countryCode equals the argument exactly. A null argument binds NULL,
  // and countryCode = NULL is never true in SQL. It therefore returns an empty list, not the rows
  // without a code.
  @Override
  public List<Verse> getItemsByCountryCode(final String countryCode) {
    final String _sql = "SELECT * FROM item WHERE countryCode=?";
    // One argument slot, filled at position 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (countryCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryCode);
    }
    __db.assertNotSuspendingTransaction();
    // From here the mapping repeats getAllTemplates column for column. Any change to the item
    // columns must be made in both places and in __cursorToItem.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "authentic");
      final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "magnetic");
      final int _cursorIndexOfMaterials = CursorUtil.getColumnIndexOrThrow(_cursor, "materials");
      final int _cursorIndexOfSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "customAttributes");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureId");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTimestamp");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "idForTemplate");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      // As above, an empty result gives an empty list rather than null.
      final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Verse _item;
        _item = new Verse(null);
        _item.rowId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.projectName = _tmpProjectName;
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfValue);
        }
        _item.label = _tmpLabel;
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfNote);
        }
        _item.remark = _tmpRemark;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCurrency);
        }
        _item.code = _tmpCode;
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfKm)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfKm);
        }
        _item.description = _tmpDescription;
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfInsertDate)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfInsertDate);
        }
        _item.location = _tmpLocation;
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfMint)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfMint);
        }
        _item.summary = _tmpSummary;
        final String _tmpKeyword;
        if (_cursor.isNull(_cursorIndexOfMapCode)) {
          _tmpKeyword = null;
        } else {
          _tmpKeyword = _cursor.getString(_cursorIndexOfMapCode);
        }
        _item.keyword = _tmpKeyword;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfVariant)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfVariant);
        }
        _item.title = _tmpTitle;
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfBookmark)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfBookmark);
        }
        _item.reference = _tmpReference;
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfBorderText)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfBorderText);
        }
        _item.source = _tmpSource;
        // These integer columns share the getInt NULL-as-0 behaviour described for
        // getAllTemplates.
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
        _item.mintage = _cursor.getLong(_cursorIndexOfMintage);
        _item.price = _cursor.getDouble(_cursorIndexOfPrice);
        _item.weight = _cursor.getDouble(_cursorIndexOfWeight);
        _item.diameter = _cursor.getDouble(_cursorIndexOfDiameter);
        _item.thickness = _cursor.getDouble(_cursorIndexOfThickness);
        _item.change = _cursor.getDouble(_cursorIndexOfChange);
        _item.valuation = _cursor.getDouble(_cursorIndexOfValuation);
        _item.price2 = _cursor.getDouble(_cursorIndexOfPrice2);
        _item.price3 = _cursor.getDouble(_cursorIndexOfPrice3);
        _item.purchasePrice = _cursor.getDouble(_cursorIndexOfPurchasePrice);
        // The flag columns are folded to booleans with != 0, the inverse of the 1 or 0 written by
        // the adapters.
        _item.flagged = _cursor.getInt(_cursorIndexOfOutOfDate) != 0;
        _item.anomala = _cursor.getInt(_cursorIndexOfAnomala) != 0;
        _item.alignment = _cursor.getInt(_cursorIndexOfAlignment) != 0;
        _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _item.marked = _cursor.getInt(_cursorIndexOfMarked) != 0;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMaterials)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfMaterials);
        }
        // The same codec round trip as in the insert bind, here in the read direction.
        _item.materials = SignalStringCodec.parseGroups(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSlots)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSlots);
        }
        _item.slots = SignalStringCodec.parseStrings(_tmp_2);
        // A NULL pictureId or pictureTimestamp stays null; only present values are copied as
        // longs.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _item.parentId = null;
        } else {
          _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        if (_cursor.isNull(_cursorIndexOfLinkId)) {
          _item.linkId = null;
        } else {
          _item.linkId = _cursor.getLong(_cursorIndexOfLinkId);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.category = _tmpCategory;
        final String _tmpExtraInfo;
        if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
          _tmpExtraInfo = null;
        } else {
          _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        }
        _item.extraInfo = _tmpExtraInfo;
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Inserts one Verse in its own transaction and returns the row id SQLite reports. With rowId 0,
  // the nullif rule lets the table choose that id. This method does not write the id back into
  // item, so callers who need the key must use the return value.
  @Override
  public long insertTemplate(final Verse item) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // A constraint conflict throws out of this call. setTransactionSuccessful is then skipped,
      // and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the item row whose id equals item.rowId with every field of the object. The
  // changed-row count from handle is discarded, so an unknown id passes silently.
  @Override
  public void updateTemplate(final Verse item) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one Picture and returns its row id. An offset of 0 lets the table choose the id
  // through nullif; the returned id is not stored back into picture.
  @Override
  public long insertProject(final Picture picture) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPicture.insertAndReturnId(picture);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites all six columns of the picture whose id equals picture.offset. If nothing matches,
  // nothing changes and nothing is raised.
  @Override
  public void updateProject(final Picture picture) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfPicture.handle(picture);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Loads every picture row with its blob, so all image data is held in memory at once. An empty
  // table gives an empty list.
  @Override
  public List<Picture> getAllProjects() {
    final String _sql = "SELECT * FROM Picture";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is sized from getCount before the loop, as in the item readers.
      final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Picture _item;
        _item = new Picture();
        // offset comes from id and length from itemId, matching the pairing used by the picture
        // adapters.
        _item.offset = _cursor.getLong(_cursorIndexOfId);
        _item.length = _cursor.getLong(_cursorIndexOfItemId);
        // A NULL blob column leaves data null; otherwise the bytes are read into a new array.
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        // extra is read as an int and stored in deleted as true for any nonzero value.
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _item.deleted = _tmp != 0;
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

  // Returns one picture of the given item whose extra flag is 0, or null when there is none. LIMIT
  // 1 has no ORDER BY, so if several rows qualify, which one is returned is left to SQLite.
  @Override
  public Picture getProjectById(final long itemId) {
    final String _sql = "SELECT * FROM Picture WHERE itemId=? AND extra=0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Picture _result;
      // When moveToFirst returns false there is no matching row, and the method returns null
      // below.
      if(_cursor.moveToFirst()) {
        _result = new Picture();
        _result.offset = _cursor.getLong(_cursorIndexOfId);
        _result.length = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.data = null;
        } else {
          _result.data = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _result.deleted = _tmp != 0;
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

  // Looks up one picture by id and returns it, or null when no row has that id. Only the first
  // cursor row is read.
  @Override
  public Picture getPictureById(final long id) {
    final String _sql = "SELECT * FROM Picture WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Picture _result;
      if(_cursor.moveToFirst()) {
        _result = new Picture();
        _result.offset = _cursor.getLong(_cursorIndexOfId);
        _result.length = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.data = null;
        } else {
          _result.data = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _result.deleted = _tmp != 0;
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

  @Override
  public byte[] getDataByName(final String code) {
    // Follows an item's pictureId to its picture and returns the blob when the item's
    // idForTemplate equals code. Item and Picture name the same tables as item and picture,
    // because SQLite compares table names without regard to case. The result is null when code is
    // null, no item matches, the item has no pictureId, or the blob is NULL, and callers cannot
    // tell these cases apart.
    final String _sql = "SELECT picture FROM Picture p INNER JOIN Item i ON i.pictureId=p.id WHERE i.idForTemplate=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column, picture.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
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

  @Override
  public byte[] getDefaultData() {
    // Picks one picture blob at random. Pictures with either extra value are candidates, and
    // RANDOM() is evaluated per row. The result is null when the table is empty or the chosen
    // row's blob is NULL.
    final String _sql = "SELECT picture FROM Picture ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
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

  @Override
  public List<Picture> getSectionsByProject(final long itemId) {
    // Returns every picture of one item, extra 0 and 1 alike. When there are none, it returns an
    // empty list.
    final String _sql = "SELECT * FROM Picture WHERE itemId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Picture _item;
        _item = new Picture();
        _item.offset = _cursor.getLong(_cursorIndexOfId);
        _item.length = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _item.deleted = _tmp != 0;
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

  @Override
  public List<Picture> getItemsByProject(final long itemId) {
    // Returns only the item's pictures with extra=1, the same rows deleteTemplate may delete. For
    // each returned Picture, deleted always reads true.
    final String _sql = "SELECT * FROM Picture WHERE extra=1 AND itemId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Picture _item;
        _item = new Picture();
        _item.offset = _cursor.getLong(_cursorIndexOfId);
        _item.length = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _item.deleted = _tmp != 0;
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

  // Runs a query supplied by the caller and maps its first row through __cursorToItem, returning
  // null when there are no rows. Only the cursor is closed here; the caller's query object is not
  // released by this method. A query that selects only some columns still works, since the mapper
  // skips missing ones.
  @Override
  public Verse mapTemplate(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      final Verse _result;
      // Any rows after the first are ignored.
      if(_cursor.moveToFirst()) {
        _result = __cursorToItem(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reads only the columns present in the cursor; absent ones keep the entity's defaults
  public final Verse __cursorToItem(final Cursor _cursor) {
    // getColumnIndex returns -1 for a missing column instead of throwing, and every != -1 test
    // below checks for that. For example, a query selecting only id and value fills rowId and
    // label.
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfCountryCode = _cursor.getColumnIndex("countryCode");
    final int _cursorIndexOfValue = _cursor.getColumnIndex("value");
    final int _cursorIndexOfNote = _cursor.getColumnIndex("note");
    final int _cursorIndexOfCurrency = _cursor.getColumnIndex("currency");
    final int _cursorIndexOfKm = _cursor.getColumnIndex("km");
    final int _cursorIndexOfInsertDate = _cursor.getColumnIndex("insertDate");
    final int _cursorIndexOfMint = _cursor.getColumnIndex("mint");
    final int _cursorIndexOfMapCode = _cursor.getColumnIndex("mapCode");
    final int _cursorIndexOfVariant = _cursor.getColumnIndex("variant");
    final int _cursorIndexOfBookmark = _cursor.getColumnIndex("bookmark");
    final int _cursorIndexOfBorderText = _cursor.getColumnIndex("borderText");
    final int _cursorIndexOfYear = _cursor.getColumnIndex("year");
    final int _cursorIndexOfYearFrom = _cursor.getColumnIndex("yearFrom");
    final int _cursorIndexOfYearTo = _cursor.getColumnIndex("yearTo");
    final int _cursorIndexOfBook = _cursor.getColumnIndex("book");
    final int _cursorIndexOfPage = _cursor.getColumnIndex("page");
    final int _cursorIndexOfRow = _cursor.getColumnIndex("row");
    final int _cursorIndexOfColumn = _cursor.getColumnIndex("column");
    final int _cursorIndexOfPeriod = _cursor.getColumnIndex("period");
    final int _cursorIndexOfShape = _cursor.getColumnIndex("shape");
    final int _cursorIndexOfBorder = _cursor.getColumnIndex("border");
    final int _cursorIndexOfGrading = _cursor.getColumnIndex("grading");
    final int _cursorIndexOfRarity = _cursor.getColumnIndex("rarity");
    final int _cursorIndexOfCopies = _cursor.getColumnIndex("copies");
    final int _cursorIndexOfOrientation = _cursor.getColumnIndex("orientation");
    final int _cursorIndexOfMonth = _cursor.getColumnIndex("month");
    final int _cursorIndexOfDay = _cursor.getColumnIndex("day");
    final int _cursorIndexOfSealed = _cursor.getColumnIndex("sealed");
    final int _cursorIndexOfMintage = _cursor.getColumnIndex("mintage");
    final int _cursorIndexOfPrice = _cursor.getColumnIndex("price");
    final int _cursorIndexOfWeight = _cursor.getColumnIndex("weight");
    final int _cursorIndexOfDiameter = _cursor.getColumnIndex("diameter");
    final int _cursorIndexOfThickness = _cursor.getColumnIndex("thickness");
    final int _cursorIndexOfChange = _cursor.getColumnIndex("change");
    final int _cursorIndexOfValuation = _cursor.getColumnIndex("valuation");
    final int _cursorIndexOfPrice2 = _cursor.getColumnIndex("price2");
    final int _cursorIndexOfPrice3 = _cursor.getColumnIndex("price3");
    final int _cursorIndexOfPurchasePrice = _cursor.getColumnIndex("purchasePrice");
    final int _cursorIndexOfOutOfDate = _cursor.getColumnIndex("outOfDate");
    final int _cursorIndexOfAnomala = _cursor.getColumnIndex("anomala");
    final int _cursorIndexOfAlignment = _cursor.getColumnIndex("alignment");
    final int _cursorIndexOfEnabled = _cursor.getColumnIndex("authentic");
    final int _cursorIndexOfMarked = _cursor.getColumnIndex("magnetic");
    final int _cursorIndexOfMaterials = _cursor.getColumnIndex("materials");
    final int _cursorIndexOfSlots = _cursor.getColumnIndex("customAttributes");
    final int _cursorIndexOfParentId = _cursor.getColumnIndex("pictureId");
    final int _cursorIndexOfLinkId = _cursor.getColumnIndex("pictureTimestamp");
    final int _cursorIndexOfCategory = _cursor.getColumnIndex("serial");
    final int _cursorIndexOfExtraInfo = _cursor.getColumnIndex("idForTemplate");
    final int _cursorIndexOfPriority = _cursor.getColumnIndex("itemType");
    final Verse _item;
    _item = new Verse(null);
    if (_cursorIndexOfId != -1) {
      _item.rowId = _cursor.getLong(_cursorIndexOfId);
    }
    if (_cursorIndexOfCountryCode != -1) {
      final String _tmpProjectName;
      if (_cursor.isNull(_cursorIndexOfCountryCode)) {
        _tmpProjectName = null;
      } else {
        _tmpProjectName = _cursor.getString(_cursorIndexOfCountryCode);
      }
      _item.projectName = _tmpProjectName;
    }
    if (_cursorIndexOfValue != -1) {
      final String _tmpLabel;
      if (_cursor.isNull(_cursorIndexOfValue)) {
        _tmpLabel = null;
      } else {
        _tmpLabel = _cursor.getString(_cursorIndexOfValue);
      }
      _item.label = _tmpLabel;
    }
    if (_cursorIndexOfNote != -1) {
      final String _tmpRemark;
      if (_cursor.isNull(_cursorIndexOfNote)) {
        _tmpRemark = null;
      } else {
        _tmpRemark = _cursor.getString(_cursorIndexOfNote);
      }
      _item.remark = _tmpRemark;
    }
    if (_cursorIndexOfCurrency != -1) {
      final String _tmpCode;
      if (_cursor.isNull(_cursorIndexOfCurrency)) {
        _tmpCode = null;
      } else {
        _tmpCode = _cursor.getString(_cursorIndexOfCurrency);
      }
      _item.code = _tmpCode;
    }
    if (_cursorIndexOfKm != -1) {
      final String _tmpDescription;
      if (_cursor.isNull(_cursorIndexOfKm)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = _cursor.getString(_cursorIndexOfKm);
      }
      _item.description = _tmpDescription;
    }
    if (_cursorIndexOfInsertDate != -1) {
      final String _tmpLocation;
      if (_cursor.isNull(_cursorIndexOfInsertDate)) {
        _tmpLocation = null;
      } else {
        _tmpLocation = _cursor.getString(_cursorIndexOfInsertDate);
      }
      _item.location = _tmpLocation;
    }
    if (_cursorIndexOfMint != -1) {
      final String _tmpSummary;
      if (_cursor.isNull(_cursorIndexOfMint)) {
        _tmpSummary = null;
      } else {
        _tmpSummary = _cursor.getString(_cursorIndexOfMint);
      }
      _item.summary = _tmpSummary;
    }
    if (_cursorIndexOfMapCode != -1) {
      final String _tmpKeyword;
      if (_cursor.isNull(_cursorIndexOfMapCode)) {
        _tmpKeyword = null;
      } else {
        _tmpKeyword = _cursor.getString(_cursorIndexOfMapCode);
      }
      _item.keyword = _tmpKeyword;
    }
    if (_cursorIndexOfVariant != -1) {
      final String _tmpTitle;
      if (_cursor.isNull(_cursorIndexOfVariant)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = _cursor.getString(_cursorIndexOfVariant);
      }
      _item.title = _tmpTitle;
    }
    if (_cursorIndexOfBookmark != -1) {
      final String _tmpReference;
      if (_cursor.isNull(_cursorIndexOfBookmark)) {
        _tmpReference = null;
      } else {
        _tmpReference = _cursor.getString(_cursorIndexOfBookmark);
      }
      _item.reference = _tmpReference;
    }
    if (_cursorIndexOfBorderText != -1) {
      final String _tmpSource;
      if (_cursor.isNull(_cursorIndexOfBorderText)) {
        _tmpSource = null;
      } else {
        _tmpSource = _cursor.getString(_cursorIndexOfBorderText);
      }
      _item.source = _tmpSource;
    }
    // A present but NULL integer column is still read, and getInt gives 0 for it.
    if (_cursorIndexOfYear != -1) {
      _item.chapterNumber = _cursor.getInt(_cursorIndexOfYear);
    }
    if (_cursorIndexOfYearFrom != -1) {
      _item.yearFrom = _cursor.getInt(_cursorIndexOfYearFrom);
    }
    if (_cursorIndexOfYearTo != -1) {
      _item.yearTo = _cursor.getInt(_cursorIndexOfYearTo);
    }
    if (_cursorIndexOfBook != -1) {
      _item.majorCode = _cursor.getInt(_cursorIndexOfBook);
    }
    if (_cursorIndexOfPage != -1) {
      _item.minorCode = _cursor.getInt(_cursorIndexOfPage);
    }
    if (_cursorIndexOfRow != -1) {
      _item.subCode = _cursor.getInt(_cursorIndexOfRow);
    }
    if (_cursorIndexOfColumn != -1) {
      _item.variantCode = _cursor.getInt(_cursorIndexOfColumn);
    }
    if (_cursorIndexOfPeriod != -1) {
      _item.descriptionId = _cursor.getInt(_cursorIndexOfPeriod);
    }
    if (_cursorIndexOfShape != -1) {
      _item.shapeA = _cursor.getInt(_cursorIndexOfShape);
    }
    if (_cursorIndexOfBorder != -1) {
      _item.shapeB = _cursor.getInt(_cursorIndexOfBorder);
    }
    if (_cursorIndexOfGrading != -1) {
      _item.gradeCode = _cursor.getInt(_cursorIndexOfGrading);
    }
    if (_cursorIndexOfRarity != -1) {
      _item.rarity = _cursor.getInt(_cursorIndexOfRarity);
    }
    if (_cursorIndexOfCopies != -1) {
      _item.issueIndex = _cursor.getInt(_cursorIndexOfCopies);
    }
    if (_cursorIndexOfOrientation != -1) {
      _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
    }
    if (_cursorIndexOfMonth != -1) {
      _item.monthNumber = _cursor.getInt(_cursorIndexOfMonth);
    }
    if (_cursorIndexOfDay != -1) {
      _item.dayNumber = _cursor.getInt(_cursorIndexOfDay);
    }
    if (_cursorIndexOfSealed != -1) {
      _item.sealed = _cursor.getInt(_cursorIndexOfSealed);
    }
    if (_cursorIndexOfMintage != -1) {
      _item.mintage = _cursor.getLong(_cursorIndexOfMintage);
    }
    if (_cursorIndexOfPrice != -1) {
      _item.price = _cursor.getDouble(_cursorIndexOfPrice);
    }
    if (_cursorIndexOfWeight != -1) {
      _item.weight = _cursor.getDouble(_cursorIndexOfWeight);
    }
    if (_cursorIndexOfDiameter != -1) {
      _item.diameter = _cursor.getDouble(_cursorIndexOfDiameter);
    }
    if (_cursorIndexOfThickness != -1) {
      _item.thickness = _cursor.getDouble(_cursorIndexOfThickness);
    }
    if (_cursorIndexOfChange != -1) {
      _item.change = _cursor.getDouble(_cursorIndexOfChange);
    }
    if (_cursorIndexOfValuation != -1) {
      _item.valuation = _cursor.getDouble(_cursorIndexOfValuation);
    }
    if (_cursorIndexOfPrice2 != -1) {
      _item.price2 = _cursor.getDouble(_cursorIndexOfPrice2);
    }
    if (_cursorIndexOfPrice3 != -1) {
      _item.price3 = _cursor.getDouble(_cursorIndexOfPrice3);
    }
    if (_cursorIndexOfPurchasePrice != -1) {
      _item.purchasePrice = _cursor.getDouble(_cursorIndexOfPurchasePrice);
    }
    if (_cursorIndexOfOutOfDate != -1) {
      _item.flagged = _cursor.getInt(_cursorIndexOfOutOfDate) != 0;
    }
    if (_cursorIndexOfAnomala != -1) {
      _item.anomala = _cursor.getInt(_cursorIndexOfAnomala) != 0;
    }
    if (_cursorIndexOfAlignment != -1) {
      _item.alignment = _cursor.getInt(_cursorIndexOfAlignment) != 0;
    }
    if (_cursorIndexOfEnabled != -1) {
      _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
    }
    if (_cursorIndexOfMarked != -1) {
      _item.marked = _cursor.getInt(_cursorIndexOfMarked) != 0;
    }
    // When materials is present but NULL, parseGroups still runs and receives null.
    if (_cursorIndexOfMaterials != -1) {
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfMaterials)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfMaterials);
      }
      _item.materials = SignalStringCodec.parseGroups(_tmp);
    }
    if (_cursorIndexOfSlots != -1) {
      final String _tmp_1;
      if (_cursor.isNull(_cursorIndexOfSlots)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfSlots);
      }
      _item.slots = SignalStringCodec.parseStrings(_tmp_1);
    }
    // The boxed link fields separate three cases: a present value is copied, a present NULL gives
    // null, and an absent column is not touched.
    if (_cursorIndexOfParentId != -1) {
      if (_cursor.isNull(_cursorIndexOfParentId)) {
        _item.parentId = null;
      } else {
        _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
      }
    }
    if (_cursorIndexOfLinkId != -1) {
      if (_cursor.isNull(_cursorIndexOfLinkId)) {
        _item.linkId = null;
      } else {
        _item.linkId = _cursor.getLong(_cursorIndexOfLinkId);
      }
    }
    if (_cursorIndexOfCategory != -1) {
      final String _tmpCategory;
      if (_cursor.isNull(_cursorIndexOfCategory)) {
        _tmpCategory = null;
      } else {
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
      }
      _item.category = _tmpCategory;
    }
    if (_cursorIndexOfExtraInfo != -1) {
      final String _tmpExtraInfo;
      if (_cursor.isNull(_cursorIndexOfExtraInfo)) {
        _tmpExtraInfo = null;
      } else {
        _tmpExtraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
      }
      _item.extraInfo = _tmpExtraInfo;
    }
    if (_cursorIndexOfPriority != -1) {
      _item.priority = _cursor.getInt(_cursorIndexOfPriority);
    }
    // The cursor position is never moved here, so the caller must place it on a row first;
    // mapTemplate does this with moveToFirst.
    return _item;
  }
}
