/*
 * Stores and reads two SQLite tables through Room: `country` rows are mapped to `Book2` and `flag`
 * rows are mapped to `CachedImages`. The constructor builds one prepared insert, update or delete
 * object per operation, all tied to the same `RoomDatabase`. Each write method runs exactly one of
 * them inside its own transaction and marks it successful only after the statement returns, so a
 * thrown error rolls the write back. Reads acquire a `RoomSQLiteQuery`, run it through
 * `DBUtil.query`, copy cursor columns into fields by column name, and close the cursor and release
 * the query in `finally`. On write, four composite `Book2` fields are turned into strings by
 * `SignalStringCodec`; on read, three go back through `SignalStringCodec` and `links` is parsed
 * inline.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.core.SignalStringCodec;

import app.grid.Label;

import app.model.Book2;
import app.model.CachedImages;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements `SettingsDao`. Every method first calls `assertNotSuspendingTransaction`; write
 * methods also call `assertNotMainThread` before opening their transaction.
 */
public final class CountryFlagDao implements SettingsDao {
  /**
   * Shared by every adapter and statement below, so the transaction a method begins here covers
   * whichever statement that method executes.
   */
  public final RoomDatabase database;

  /**
   * Inserts with OR ABORT, so a new row that collides with an existing key raises a constraint
   * error instead of overwriting it.
   */
  public final EntityInsertionAdapter<Book2> countryInsertAdapter;

  /**
   * Inserts with OR REPLACE, so writing an existing key swaps in the whole new row. Any blob that
   * is null on the new object is stored as NULL, even if the old row had data there.
   */
  public final EntityInsertionAdapter<CachedImages> flagInsertAdapter;

  /**
   * Rewrites every column of the `country` row whose `code` matches the entity's `sortKey`.
   */
  public final EntityDeletionOrUpdateAdapter<Book2> countryUpdateAdapter;

  /**
   * Deletes one `country` row by `code`; `insertKey` executes it.
   */
  public final SharedSQLiteStatement countryDeleteAdapter;

  /**
   * Removes all `country` rows; run by `clearSettings`.
   */
  public final SharedSQLiteStatement countryDeleteAllStatement;

  /**
   * Removes all `flag` rows; run by `clearItems`.
   */
  public final SharedSQLiteStatement flagDeleteAllStatement;

  /**
   * Deletes one `flag` row by `code`; run by `deleteByKey`.
   */
  public final SharedSQLiteStatement flagDeleteStatement;

  /**
   * Only creates the statement objects. Their SQL strings are compiled when an adapter or
   * statement is first used, not here.
   */
  public CountryFlagDao(final RoomDatabase database) {
    this.database = database;
    this.countryInsertAdapter = new EntityInsertionAdapter<Book2>(database) {
      @Override
      public String createQuery() {
        // The 13 placeholders follow this column order exactly, and `bind` below fills them by
        // position.
        return "INSERT OR ABORT INTO `country` (`code`,`name`,`date`,`currencyCode`,`wcgLink`,`colnectName`,`defaultDoc`,`webLink`,`exchange`,`subcountries`,`historicalCountries`,`standardPages`,`customPages`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Book2 entity) {
        if (entity.sortKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.sortKey);
        }
        if (entity.title == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.title);
        }
        if (entity.author == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.author);
        }
        if (entity.coverPath == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.coverPath);
        }
        if (entity.description == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.description);
        }
        if (entity.publisher == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.publisher);
        }
        if (entity.lastOpened == null) {
          statement.bindNull(7);
        } else {
          // `lastOpened` is a boxed long, so it is stored as an integer; `getAllSections` reads it
          // back with `getLong`.
          statement.bindLong(7, entity.lastOpened);
        }
        if (entity.isbn == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.isbn);
        }
        // `rating` is a primitive double, so this path always binds a number and never NULL.
        statement.bindDouble(9, entity.rating);
        // Each composite field is flattened to one string by `SignalStringCodec`. A null string
        // from the codec is stored as NULL rather than as text.
        final String _tmp = SignalStringCodec.serializeItems(entity.links);
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        final String _tmp_1 = SignalStringCodec.serializeBrackets(entity.attributes);
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_1);
        }
        final String _tmp_2 = SignalStringCodec.serializeCounts(entity.counters);
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_2);
        }
        final String _tmp_3 = SignalStringCodec.serializeIds(entity.highlights);
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_3);
        }
      }
    };
    this.flagInsertAdapter = new EntityInsertionAdapter<CachedImages>(database) {
      @Override
      public String createQuery() {
        // Eight placeholders in this order; `bind` below fills them by position.
        return "INSERT OR REPLACE INTO `flag` (`code`,`square`,`squareCust`,`button`,`buttonCust`,`animated`,`animatedCust`,`date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CachedImages entity) {
        if (entity.title == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.title);
        }
        if (entity.imageData == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, entity.imageData);
        }
        // Booleans are stored as 1 or 0 in an integer column. The readers treat any non-zero value
        // as true.
        final int _tmp = entity.imageLoaded ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.previewData == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, entity.previewData);
        }
        final int _tmp_1 = entity.previewLoaded ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        if (entity.fullData == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.fullData);
        }
        final int _tmp_2 = entity.fullLoaded ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        if (entity.lastModified == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.lastModified);
        }
      }
    };
    this.countryUpdateAdapter = new EntityDeletionOrUpdateAdapter<Book2>(database) {
      @Override
      public String createQuery() {
        // Placeholders 1–13 fill the SET list and placeholder 14 is the WHERE key. If no row has
        // that code, the statement changes nothing and raises no error.
        return "UPDATE OR ABORT `country` SET `code` = ?,`name` = ?,`date` = ?,`currencyCode` = ?,`wcgLink` = ?,`colnectName` = ?,`defaultDoc` = ?,`webLink` = ?,`exchange` = ?,`subcountries` = ?,`historicalCountries` = ?,`standardPages` = ?,`customPages` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Book2 entity) {
        if (entity.sortKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.sortKey);
        }
        if (entity.title == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.title);
        }
        if (entity.author == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.author);
        }
        if (entity.coverPath == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.coverPath);
        }
        if (entity.description == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.description);
        }
        if (entity.publisher == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.publisher);
        }
        if (entity.lastOpened == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.lastOpened);
        }
        if (entity.isbn == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.isbn);
        }
        statement.bindDouble(9, entity.rating);
        final String _tmp = SignalStringCodec.serializeItems(entity.links);
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        final String _tmp_1 = SignalStringCodec.serializeBrackets(entity.attributes);
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_1);
        }
        final String _tmp_2 = SignalStringCodec.serializeCounts(entity.counters);
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_2);
        }
        final String _tmp_3 = SignalStringCodec.serializeIds(entity.highlights);
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_3);
        }
        // Placeholder 14 repeats `sortKey` from placeholder 1. The row is matched on the code it
        // is also set to, so an update can change every other column but never moves a row to a
        // different code.
        if (entity.sortKey == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.sortKey);
        }
      }
    };
    this.countryDeleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The single placeholder is bound by the caller after `acquire` and before execution.
        return "DELETE FROM country WHERE code=?";
      }
    };
    this.countryDeleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every `country` row is removed in one statement.
        return "DELETE FROM country";
      }
    };
    this.flagDeleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every `flag` row is removed; `country` is not touched.
        return "DELETE FROM flag";
      }
    };
    this.flagDeleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Same pattern as the `country` delete, applied to `flag`.
        return "DELETE FROM flag WHERE code=?";
      }
    };
  }

  /**
   * Inserts one country row. The write sits in a try block whose finally always runs database.endTransaction(),
   * whether or not the insert throws.
   */
  @Override
  public void insertSection(final Book2 section) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      // Under OR ABORT a duplicate code throws here. That skips `setTransactionSuccessful`, so
      // `endTransaction` rolls the insert back.
      this.countryInsertAdapter.insert(section);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateSection(final Book2 section) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      // `handle` runs the UPDATE for this one entity. An entity whose `sortKey` matches no row
      // updates nothing.
      this.countryUpdateAdapter.handle(section);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertKey(final String code) {
    this.database.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It must be handed back with `release`, which `finally`
    // does after the transaction ends.
    final SupportSQLiteStatement stmt = this.countryDeleteAdapter.acquire();
    if (code == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, code);
    }
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Release comes after `endTransaction` so the statement returns to its holder for the next
      // call even when the delete throws.
      this.countryDeleteAdapter.release(stmt);
    }
  }

  @Override
  public void clearSettings() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.countryDeleteAllStatement.acquire();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.countryDeleteAllStatement.release(stmt);
    }
  }

  @Override
  public List<Book2> getAllSections() {
    // Rows are ordered by the `name` column, which fills `title`.
    final String _sql = "SELECT * FROM country ORDER BY name";
    // The 0 is the placeholder count. The query object is released back to Room in `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // Runs the SELECT with no cancellation signal and returns the cursor read below.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up once per query, not per row. If a column is missing from
      // `SELECT *`, this throws before any row is read.
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyCode");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "wcgLink");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "colnectName");
      final int _cursorIndexOfLastOpened = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultDoc");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "webLink");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange");
      final int _cursorIndexOfLinksRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "subcountries");
      final int _cursorIndexOfAttributesRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "historicalCountries");
      final int _cursorIndexOfCountersRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "standardPages");
      final int _cursorIndexOfHighlightsRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "customPages");
      // Pre-sized to the row count so the list does not grow while it fills.
      final List<Book2> rows = new ArrayList<Book2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Book2 _item = new Book2();
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _item.sortKey = null;
        } else {
          _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _item.author = null;
        } else {
          _item.author = _cursor.getString(_cursorIndexOfAuthor);
        }
        if (_cursor.isNull(_cursorIndexOfCoverPath)) {
          _item.coverPath = null;
        } else {
          _item.coverPath = _cursor.getString(_cursorIndexOfCoverPath);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfPublisher)) {
          _item.publisher = null;
        } else {
          _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        }
        if (_cursor.isNull(_cursorIndexOfLastOpened)) {
          _item.lastOpened = null;
        } else {
          _item.lastOpened = _cursor.getLong(_cursorIndexOfLastOpened);
        }
        if (_cursor.isNull(_cursorIndexOfIsbn)) {
          _item.isbn = null;
        } else {
          _item.isbn = _cursor.getString(_cursorIndexOfIsbn);
        }
        // `exchange` is read into the primitive `rating` with `getDouble`.
        _item.rating = _cursor.getDouble(_cursorIndexOfRating);
        // `links` is parsed directly here instead of through `SignalStringCodec`. A NULL or blank
        // column gives an empty list, so `links` is never null after loading.
        final String _tmp = _cursor.isNull(_cursorIndexOfLinksRaw) ? null : _cursor.getString(_cursorIndexOfLinksRaw);
        ArrayList<Label> _result = new ArrayList<Label>();
        if (_tmp != null && (_tmp.trim().length() != 0)) {
          // Entries are stored as consecutive "[first,second]" groups
          String remainder = _tmp;
          // Example with "[a,b][c,d]": first pass, comma=2 and end=4 give Label("a","b") and
          // remainder "[c,d]". Second pass gives Label("c","d") and remainder "". With no '['
          // left, the loop stops.
          while (remainder.indexOf('[') != -1) {
            int comma = remainder.indexOf(',');
            int end = remainder.indexOf(']');
            // `substring(1, comma)` skips one leading bracket, so each group is expected to start
            // at the head of `remainder`.
            _result.add(new Label(remainder.substring(1, comma), remainder.substring(comma + 1, end)));
            remainder = remainder.substring(end + 1);
          }
        }
        _item.links = _result;
        final String _tmp_1 = _cursor.isNull(_cursorIndexOfAttributesRaw) ? null : _cursor.getString(_cursorIndexOfAttributesRaw);
        // The other composite columns go to `SignalStringCodec`'s parse methods. A NULL column is
        // passed in as null, and what that yields is up to the codec.
        _item.attributes = SignalStringCodec.parseBrackets(_tmp_1);
        final String _tmp_2 = _cursor.isNull(_cursorIndexOfCountersRaw) ? null : _cursor.getString(_cursorIndexOfCountersRaw);
        _item.counters = SignalStringCodec.parseCounts(_tmp_2);
        final String _tmp_3 = _cursor.isNull(_cursorIndexOfHighlightsRaw) ? null : _cursor.getString(_cursorIndexOfHighlightsRaw);
        _item.highlights = SignalStringCodec.parseIds(_tmp_3);
        rows.add(_item);
      }
      return rows;
    } finally {
      // Cursor close and query release run even if a getter throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByKey(final String code) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.flagDeleteStatement.acquire();
    if (code == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, code);
    }
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.flagDeleteStatement.release(stmt);
    }
  }

  @Override
  public void insertItems(final CachedImages... charCacheInfos) {
    this.database.assertNotSuspendingTransaction();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      // The array overload inserts each element in order using the same compiled statement.
      this.flagInsertAdapter.insert(charCacheInfos);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void clearItems() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.flagDeleteAllStatement.acquire();
    this.database.assertNotMainThread();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.flagDeleteAllStatement.release(stmt);
    }
  }

  @Override
  public byte[] getBlobByKey(final String title) {
    final String _sql = "SELECT animated FROM flag WHERE code=?";
    // The 1 is the number of placeholders in `_sql` and must match the single binding below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final byte[] _result;
      // Only the first row is read. Index 0 is the one selected column.
      if (_cursor.moveToFirst()) {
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
  public List<CachedImages> getAllItems() {
    final String _sql = "SELECT * FROM flag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Same column mapping as `flagInsertAdapter`, looked up by name so column order in the table
      // does not matter.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "square");
      final int _cursorIndexOfImageLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "squareCust");
      final int _cursorIndexOfPreviewData = CursorUtil.getColumnIndexOrThrow(_cursor, "button");
      final int _cursorIndexOfPreviewLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonCust");
      final int _cursorIndexOfFullData = CursorUtil.getColumnIndexOrThrow(_cursor, "animated");
      final int _cursorIndexOfFullLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedCust");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<CachedImages> rows = new ArrayList<CachedImages>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CachedImages _item = new CachedImages();
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfImageData)) {
          _item.imageData = null;
        } else {
          _item.imageData = _cursor.getBlob(_cursorIndexOfImageData);
        }
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false.
        final int _tmp = _cursor.getInt(_cursorIndexOfImageLoaded);
        _item.imageLoaded = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfPreviewData)) {
          _item.previewData = null;
        } else {
          _item.previewData = _cursor.getBlob(_cursorIndexOfPreviewData);
        }
        final int _tmp_1 = _cursor.getInt(_cursorIndexOfPreviewLoaded);
        _item.previewLoaded = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfFullData)) {
          _item.fullData = null;
        } else {
          _item.fullData = _cursor.getBlob(_cursorIndexOfFullData);
        }
        final int _tmp_2 = _cursor.getInt(_cursorIndexOfFullLoaded);
        _item.fullLoaded = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _item.lastModified = null;
        } else {
          _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        }
        rows.add(_item);
      }
      return rows;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CachedImages getItemByKey(final String title) {
    final String _sql = "SELECT * FROM flag WHERE code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "square");
      final int _cursorIndexOfImageLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "squareCust");
      final int _cursorIndexOfPreviewData = CursorUtil.getColumnIndexOrThrow(_cursor, "button");
      final int _cursorIndexOfPreviewLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonCust");
      final int _cursorIndexOfFullData = CursorUtil.getColumnIndexOrThrow(_cursor, "animated");
      final int _cursorIndexOfFullLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "animatedCust");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final CachedImages _result;
      // A false result from `moveToFirst` means the query returned no rows.
      if (_cursor.moveToFirst()) {
        _result = new CachedImages();
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfImageData)) {
          _result.imageData = null;
        } else {
          _result.imageData = _cursor.getBlob(_cursorIndexOfImageData);
        }
        final int _tmp = _cursor.getInt(_cursorIndexOfImageLoaded);
        _result.imageLoaded = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfPreviewData)) {
          _result.previewData = null;
        } else {
          _result.previewData = _cursor.getBlob(_cursorIndexOfPreviewData);
        }
        final int _tmp_1 = _cursor.getInt(_cursorIndexOfPreviewLoaded);
        _result.previewLoaded = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfFullData)) {
          _result.fullData = null;
        } else {
          _result.fullData = _cursor.getBlob(_cursorIndexOfFullData);
        }
        final int _tmp_2 = _cursor.getInt(_cursorIndexOfFullLoaded);
        _result.fullLoaded = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _result.lastModified = null;
        } else {
          _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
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
  public String getStringByKey(final String title) {
    final String _sql = "SELECT code FROM flag WHERE code=? AND animated IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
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
  public byte[] getBlobValue(final String title) {
    final String _sql = "SELECT square FROM flag WHERE code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final byte[] _result;
      if (_cursor.moveToFirst()) {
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
  public String getValueByKey(final String title) {
    final String _sql = "SELECT code FROM flag WHERE code=? AND button IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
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
  public String getNameByKey(final String title) {
    final String _sql = "SELECT code FROM flag WHERE code=? AND square IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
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
  public byte[] getBlobByName(final String title) {
    final String _sql = "SELECT button FROM flag WHERE code=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final byte[] _result;
      if (_cursor.moveToFirst()) {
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
}
