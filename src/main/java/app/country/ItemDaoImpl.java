package app.country;

import android.database.Cursor;

import app.core.SignalStringCodec;
import app.model.Picture;
import app.model.Verse;
import b1.b_2;
import b1.c_2;
import d1.d_2;
import d1.e_2;
import app.tasks2.g_2;
import app.tasks2.h_2;
import app.tasks2.v_2;
import app.tasks2.x_2;
import app.tasks2.z_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the item and Picture tables. Every write runs in its own transaction and every
 * read closes its cursor in a finally block. Entity fields map to columns whose names often
 * differ: projectName is stored in countryCode, majorCode in book, parentId in pictureId, linkId
 * in pictureTimestamp, enabled in authentic, marked in magnetic, slots in customAttributes,
 * category in serial, extraInfo in idForTemplate and priority in itemType.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDaoImpl implements AppDao {
  public final v_2 __db;

  public final h_2<Verse> __insertionAdapterOfItem;

  public final h_2<Picture> __insertionAdapterOfPicture;

  public final g_2<Verse> __updateAdapterOfItem;

  public final g_2<Picture> __updateAdapterOfPicture;

  public final z_2 __preparedStmtOfDeleteItem;

  public final z_2 __preparedStmtOfClearItemBook;

  public final z_2 __preparedStmtOfDeleteExtraPicture;

  public final z_2 __preparedStmtOfDeletePicturesByItem;

  public final z_2 __preparedStmtOfUpdatePictureId;

  public final z_2 __preparedStmtOfUpdatePictureNotes;

  public final z_2 __preparedStmtOfDeleteAllItems;

  public ItemDaoImpl(v_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new h_2<Verse>(__db) {
      @Override
      public String c() {
        // The 51 columns listed here are bound by position in e() below. Adding, removing or
        // reordering a column means shifting every later index there and in the update adapter.
        // nullif(?, 0) turns an id of 0 into NULL, so a Verse with rowId 0 never inserts a literal
        // id of 0. Any other rowId is inserted as given, and OR ABORT stops the statement on a
        // constraint conflict.
        return "INSERT OR ABORT INTO `item` (`id`,`countryCode`,`value`,`note`,`currency`,`km`,`insertDate`,`mint`,`mapCode`,`variant`,`bookmark`,`borderText`,`year`,`yearFrom`,`yearTo`,`book`,`page`,`row`,`column`,`period`,`shape`,`border`,`grading`,`rarity`,`copies`,`orientation`,`month`,`day`,`sealed`,`mintage`,`price`,`weight`,`diameter`,`thickness`,`change`,`valuation`,`price2`,`price3`,`purchasePrice`,`outOfDate`,`anomala`,`alignment`,`authentic`,`magnetic`,`materials`,`customAttributes`,`pictureId`,`pictureTimestamp`,`serial`,`idForTemplate`,`itemType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void e(e_2 stmt, Verse value) {
        stmt.o(1, value.rowId);
        if (value.projectName == null) {
          stmt.j(2);
        } else {
          stmt.g(2, value.projectName);
        }
        if (value.label == null) {
          stmt.j(3);
        } else {
          stmt.g(3, value.label);
        }
        if (value.remark == null) {
          stmt.j(4);
        } else {
          stmt.g(4, value.remark);
        }
        if (value.code == null) {
          stmt.j(5);
        } else {
          stmt.g(5, value.code);
        }
        if (value.description == null) {
          stmt.j(6);
        } else {
          stmt.g(6, value.description);
        }
        if (value.location == null) {
          stmt.j(7);
        } else {
          stmt.g(7, value.location);
        }
        if (value.summary == null) {
          stmt.j(8);
        } else {
          stmt.g(8, value.summary);
        }
        if (value.keyword == null) {
          stmt.j(9);
        } else {
          stmt.g(9, value.keyword);
        }
        if (value.title == null) {
          stmt.j(10);
        } else {
          stmt.g(10, value.title);
        }
        if (value.reference == null) {
          stmt.j(11);
        } else {
          stmt.g(11, value.reference);
        }
        if (value.source == null) {
          stmt.j(12);
        } else {
          stmt.g(12, value.source);
        }
        // Positions 13 to 30 are primitive fields (mintage is a long) with no null branch. These
        // columns always receive a number from this entity, never NULL.
        stmt.o(13, value.chapterNumber);
        stmt.o(14, value.yearFrom);
        stmt.o(15, value.yearTo);
        // majorCode is stored in book, the column deleteItem matches and clears.
        stmt.o(16, value.majorCode);
        stmt.o(17, value.page);
        stmt.o(18, value.row);
        stmt.o(19, value.column);
        stmt.o(20, value.period);
        stmt.o(21, value.shape);
        stmt.o(22, value.border);
        stmt.o(23, value.grading);
        stmt.o(24, value.rarity);
        stmt.o(25, value.copies);
        stmt.o(26, value.orientation);
        stmt.o(27, value.month);
        stmt.o(28, value.day);
        stmt.o(29, value.sealed);
        stmt.o(30, value.mintage);
        // Positions 31 to 39 are the double fields, price through purchasePrice, in column order.
        stmt.k(31, value.price);
        stmt.k(32, value.weight);
        stmt.k(33, value.diameter);
        stmt.k(34, value.thickness);
        stmt.k(35, value.change);
        stmt.k(36, value.valuation);
        stmt.k(37, value.price2);
        stmt.k(38, value.price3);
        stmt.k(39, value.purchasePrice);
        // outOfDate through magnetic are stored as exactly 1 or 0. The readers turn any nonzero
        // value back into true.
        final int _tmp = value.outOfDate ? 1 : 0;
        stmt.o(40, _tmp);
        final int _tmp_1 = value.anomala ? 1 : 0;
        stmt.o(41, _tmp_1);
        final int _tmp_2 = value.alignment ? 1 : 0;
        stmt.o(42, _tmp_2);
        // enabled goes to the column named authentic, and marked to magnetic.
        final int _tmp_3 = value.enabled ? 1 : 0;
        stmt.o(43, _tmp_3);
        final int _tmp_4 = value.marked ? 1 : 0;
        stmt.o(44, _tmp_4);
        // materials and slots go through SignalStringCodec, and the readers use parseGroups and
        // parseStrings on the same columns, so each serializer must stay paired with its parser.
        // When a serializer returns null, the read side later hands null to the matching parser.
        final String _tmp_5 = SignalStringCodec.serializeGroups(value.materials);
        if (_tmp_5 == null) {
          stmt.j(45);
        } else {
          stmt.g(45, _tmp_5);
        }
        final String _tmp_6 = SignalStringCodec.serializeStrings(value.slots);
        if (_tmp_6 == null) {
          stmt.j(46);
        } else {
          stmt.g(46, _tmp_6);
        }
        // parentId and linkId are stored in pictureId and pictureTimestamp, the same columns
        // updateLinks writes.
        if (value.parentId == null) {
          stmt.j(47);
        } else {
          stmt.o(47, value.parentId);
        }
        if (value.linkId == null) {
          stmt.j(48);
        } else {
          stmt.o(48, value.linkId);
        }
        // category goes to serial and extraInfo to idForTemplate; getDataByName finds pictures
        // through idForTemplate.
        if (value.category == null) {
          stmt.j(49);
        } else {
          stmt.g(49, value.category);
        }
        if (value.extraInfo == null) {
          stmt.j(50);
        } else {
          stmt.g(50, value.extraInfo);
        }
        // priority fills the last column, itemType.
        stmt.o(51, value.priority);
      }
    };
    this.__insertionAdapterOfPicture = new h_2<Picture>(__db) {
      @Override
      public String c() {
        // Six columns are bound in order by e() below. As with items, nullif turns an id of 0 into
        // NULL.
        return "INSERT OR ABORT INTO `picture` (`id`,`itemId`,`picture`,`extra`,`notes`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void e(e_2 stmt, Picture value) {
        stmt.o(1, value.id);
        // itemId is a primitive long, so every picture carries some item id. Nothing here checks
        // that the item exists.
        stmt.o(2, value.itemId);
        if (value.picture == null) {
          stmt.j(3);
        } else {
          stmt.s(3, value.picture);
        }
        // extra must be stored as exactly 1 or 0. getProjectById filters on extra=0, while
        // getItemsByProject and deleteTemplate filter on extra=1. Any other nonzero value would
        // read back as true but match none of those queries.
        final int _tmp = value.extra ? 1 : 0;
        stmt.o(4, _tmp);
        if (value.notes == null) {
          stmt.j(5);
        } else {
          stmt.g(5, value.notes);
        }
        if (value.timestamp == null) {
          stmt.j(6);
        } else {
          stmt.o(6, value.timestamp);
        }
      }
    };
    this.__updateAdapterOfItem = new g_2<Verse>(__db) {
      @Override
      public String c() {
        // Rewrites every column of the row from the entity, id included. Positions 1 to 51 match
        // the insert and position 52 is the WHERE id. A field left null or at a default overwrites
        // whatever was stored. That includes entities built by __cursorToItem from a cursor that
        // lacked some columns, whose missing fields keep the values new Verse(null) gave them.
        return "UPDATE OR ABORT `item` SET `id` = ?,`countryCode` = ?,`value` = ?,`note` = ?,`currency` = ?,`km` = ?,`insertDate` = ?,`mint` = ?,`mapCode` = ?,`variant` = ?,`bookmark` = ?,`borderText` = ?,`year` = ?,`yearFrom` = ?,`yearTo` = ?,`book` = ?,`page` = ?,`row` = ?,`column` = ?,`period` = ?,`shape` = ?,`border` = ?,`grading` = ?,`rarity` = ?,`copies` = ?,`orientation` = ?,`month` = ?,`day` = ?,`sealed` = ?,`mintage` = ?,`price` = ?,`weight` = ?,`diameter` = ?,`thickness` = ?,`change` = ?,`valuation` = ?,`price2` = ?,`price3` = ?,`purchasePrice` = ?,`outOfDate` = ?,`anomala` = ?,`alignment` = ?,`authentic` = ?,`magnetic` = ?,`materials` = ?,`customAttributes` = ?,`pictureId` = ?,`pictureTimestamp` = ?,`serial` = ?,`idForTemplate` = ?,`itemType` = ? WHERE `id` = ?";
      }

      @Override
      public void e(e_2 stmt, Verse value) {
        // Position 1 sets id to the same rowId that position 52 uses in the WHERE. This update
        // therefore never moves a row to a different id; an entity whose rowId matches no row
        // updates nothing.
        stmt.o(1, value.rowId);
        if (value.projectName == null) {
          stmt.j(2);
        } else {
          stmt.g(2, value.projectName);
        }
        if (value.label == null) {
          stmt.j(3);
        } else {
          stmt.g(3, value.label);
        }
        if (value.remark == null) {
          stmt.j(4);
        } else {
          stmt.g(4, value.remark);
        }
        if (value.code == null) {
          stmt.j(5);
        } else {
          stmt.g(5, value.code);
        }
        if (value.description == null) {
          stmt.j(6);
        } else {
          stmt.g(6, value.description);
        }
        if (value.location == null) {
          stmt.j(7);
        } else {
          stmt.g(7, value.location);
        }
        if (value.summary == null) {
          stmt.j(8);
        } else {
          stmt.g(8, value.summary);
        }
        if (value.keyword == null) {
          stmt.j(9);
        } else {
          stmt.g(9, value.keyword);
        }
        if (value.title == null) {
          stmt.j(10);
        } else {
          stmt.g(10, value.title);
        }
        if (value.reference == null) {
          stmt.j(11);
        } else {
          stmt.g(11, value.reference);
        }
        if (value.source == null) {
          stmt.j(12);
        } else {
          stmt.g(12, value.source);
        }
        stmt.o(13, value.chapterNumber);
        stmt.o(14, value.yearFrom);
        stmt.o(15, value.yearTo);
        stmt.o(16, value.majorCode);
        stmt.o(17, value.page);
        stmt.o(18, value.row);
        stmt.o(19, value.column);
        stmt.o(20, value.period);
        stmt.o(21, value.shape);
        stmt.o(22, value.border);
        stmt.o(23, value.grading);
        stmt.o(24, value.rarity);
        stmt.o(25, value.copies);
        stmt.o(26, value.orientation);
        stmt.o(27, value.month);
        stmt.o(28, value.day);
        stmt.o(29, value.sealed);
        stmt.o(30, value.mintage);
        stmt.k(31, value.price);
        stmt.k(32, value.weight);
        stmt.k(33, value.diameter);
        stmt.k(34, value.thickness);
        stmt.k(35, value.change);
        stmt.k(36, value.valuation);
        stmt.k(37, value.price2);
        stmt.k(38, value.price3);
        stmt.k(39, value.purchasePrice);
        final int _tmp = value.outOfDate ? 1 : 0;
        stmt.o(40, _tmp);
        final int _tmp_1 = value.anomala ? 1 : 0;
        stmt.o(41, _tmp_1);
        final int _tmp_2 = value.alignment ? 1 : 0;
        stmt.o(42, _tmp_2);
        final int _tmp_3 = value.enabled ? 1 : 0;
        stmt.o(43, _tmp_3);
        final int _tmp_4 = value.marked ? 1 : 0;
        stmt.o(44, _tmp_4);
        final String _tmp_5 = SignalStringCodec.serializeGroups(value.materials);
        if (_tmp_5 == null) {
          stmt.j(45);
        } else {
          stmt.g(45, _tmp_5);
        }
        final String _tmp_6 = SignalStringCodec.serializeStrings(value.slots);
        if (_tmp_6 == null) {
          stmt.j(46);
        } else {
          stmt.g(46, _tmp_6);
        }
        if (value.parentId == null) {
          stmt.j(47);
        } else {
          stmt.o(47, value.parentId);
        }
        if (value.linkId == null) {
          stmt.j(48);
        } else {
          stmt.o(48, value.linkId);
        }
        if (value.category == null) {
          stmt.j(49);
        } else {
          stmt.g(49, value.category);
        }
        if (value.extraInfo == null) {
          stmt.j(50);
        } else {
          stmt.g(50, value.extraInfo);
        }
        stmt.o(51, value.priority);
        stmt.o(52, value.rowId);
      }
    };
    this.__updateAdapterOfPicture = new g_2<Picture>(__db) {
      @Override
      public String c() {
        // Same pattern as the item update: all six columns are rewritten, and position 7 is the
        // WHERE id, bound from the same id as position 1.
        return "UPDATE OR ABORT `picture` SET `id` = ?,`itemId` = ?,`picture` = ?,`extra` = ?,`notes` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void e(e_2 stmt, Picture value) {
        stmt.o(1, value.id);
        stmt.o(2, value.itemId);
        if (value.picture == null) {
          stmt.j(3);
        } else {
          stmt.s(3, value.picture);
        }
        final int _tmp = value.extra ? 1 : 0;
        stmt.o(4, _tmp);
        if (value.notes == null) {
          stmt.j(5);
        } else {
          stmt.g(5, value.notes);
        }
        if (value.timestamp == null) {
          stmt.j(6);
        } else {
          stmt.o(6, value.timestamp);
        }
        stmt.o(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteItem = new z_2(__db) {
      @Override
      public String c() {
        // Removes only the item row; this statement does not touch Picture rows that carry this
        // itemId.
        final String _query = "DELETE FROM item WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearItemBook = new z_2(__db) {
      @Override
      public String c() {
        // row and column are quoted with brackets here and with backticks in the insert and
        // update, because COLUMN is an SQL keyword; keep the quoting if this text changes. All
        // four placement columns are set to NULL on every item whose book matches, which may be
        // many rows.
        final String _query = "UPDATE item SET book=null, page=null, [row]=null, [column]=null WHERE book=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExtraPicture = new z_2(__db) {
      @Override
      public String c() {
        // Because of extra=1, a picture with extra=0 survives even when its id matches.
        final String _query = "DELETE FROM Picture WHERE id=? AND extra=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePicturesByItem = new z_2(__db) {
      @Override
      public String c() {
        // Removes pictures of both kinds for the item.
        final String _query = "DELETE FROM Picture WHERE itemId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePictureId = new z_2(__db) {
      @Override
      public String c() {
        final String _query = "UPDATE item SET pictureId=?, pictureTimestamp=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePictureNotes = new z_2(__db) {
      @Override
      public String c() {
        final String _query = "UPDATE Picture SET notes=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllItems = new z_2(__db) {
      @Override
      public String c() {
        // Empties the item table only.
        final String _query = "DELETE FROM item";
        return _query;
      }
    };
  }

  @Override
  public void deleteItem(final long itemId) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfClearItemBook.a();
    int _argIndex = 1;
    _stmt.o(_argIndex, itemId);
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      // As in clearAll, the statement is handed back inside finally and after the transaction
      // ends. It is therefore released even when the update throws.
      if (_stmt == __preparedStmtOfClearItemBook.c) {
        __preparedStmtOfClearItemBook.a.set(false);
      }
    }
  }

  @Override
  public void deleteSection(final long itemId) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfDeleteItem.a();
    int _argIndex = 1;
    _stmt.o(_argIndex, itemId);
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      if (_stmt == __preparedStmtOfDeleteItem.c) {
        __preparedStmtOfDeleteItem.a.set(false);
      }
    }
  }

  @Override
  public void deleteProject(final long itemId) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfDeletePicturesByItem.a();
    int _argIndex = 1;
    _stmt.o(_argIndex, itemId);
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      if (_stmt == __preparedStmtOfDeletePicturesByItem.c) {
        __preparedStmtOfDeletePicturesByItem.a.set(false);
      }
    }
  }

  @Override
  public void deleteTemplate(final long pictureId) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfDeleteExtraPicture.a();
    int _argIndex = 1;
    _stmt.o(_argIndex, pictureId);
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      if (_stmt == __preparedStmtOfDeleteExtraPicture.c) {
        __preparedStmtOfDeleteExtraPicture.a.set(false);
      }
    }
  }

  @Override
  public void clearAll() {
    __db.b();
    final e_2 _stmt = __preparedStmtOfDeleteAllItems.a();
    // a() and h() open the transaction, m() marks it successful and i() ends it
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      // hand the shared statement back
      if (_stmt == __preparedStmtOfDeleteAllItems.c) {
        __preparedStmtOfDeleteAllItems.a.set(false);
      }
    }
  }

  @Override
  public void updateLinks(final long itemId, final Long pictureId, final Long timestamp) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfUpdatePictureId.a();
    int _argIndex = 1;
    if (pictureId == null) {
      _stmt.j(_argIndex);
    } else {
      _stmt.o(_argIndex, pictureId);
    }
    _argIndex = 2;
    if (timestamp == null) {
      _stmt.j(_argIndex);
    } else {
      _stmt.o(_argIndex, timestamp);
    }
    _argIndex = 3;
    _stmt.o(_argIndex, itemId);
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      if (_stmt == __preparedStmtOfUpdatePictureId.c) {
        __preparedStmtOfUpdatePictureId.a.set(false);
      }
    }
  }

  @Override
  public void updateName(final Long pictureTimestamp, final String notes) {
    __db.b();
    final e_2 _stmt = __preparedStmtOfUpdatePictureNotes.a();
    int _argIndex = 1;
    if (notes == null) {
      _stmt.j(_argIndex);
    } else {
      _stmt.g(_argIndex, notes);
    }
    _argIndex = 2;
    if (pictureTimestamp == null) {
      _stmt.j(_argIndex);
    } else {
      _stmt.o(_argIndex, pictureTimestamp);
    }
    __db.a();
    __db.h();
    try {
      _stmt.h();
      __db.m();
    } finally {
      __db.i();
      if (_stmt == __preparedStmtOfUpdatePictureNotes.c) {
        __preparedStmtOfUpdatePictureNotes.a.set(false);
      }
    }
  }

  @Override
  public List<Verse> getAllTemplates() {
    final String _sql = "SELECT * FROM item";
    final x_2 _statement = x_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfCountryCode = b_2.a(_cursor, "countryCode");
      final int _cursorIndexOfValue = b_2.a(_cursor, "value");
      final int _cursorIndexOfNote = b_2.a(_cursor, "note");
      final int _cursorIndexOfCurrency = b_2.a(_cursor, "currency");
      final int _cursorIndexOfKm = b_2.a(_cursor, "km");
      final int _cursorIndexOfInsertDate = b_2.a(_cursor, "insertDate");
      final int _cursorIndexOfMint = b_2.a(_cursor, "mint");
      final int _cursorIndexOfMapCode = b_2.a(_cursor, "mapCode");
      final int _cursorIndexOfVariant = b_2.a(_cursor, "variant");
      final int _cursorIndexOfBookmark = b_2.a(_cursor, "bookmark");
      final int _cursorIndexOfBorderText = b_2.a(_cursor, "borderText");
      final int _cursorIndexOfYear = b_2.a(_cursor, "year");
      final int _cursorIndexOfYearFrom = b_2.a(_cursor, "yearFrom");
      final int _cursorIndexOfYearTo = b_2.a(_cursor, "yearTo");
      final int _cursorIndexOfBook = b_2.a(_cursor, "book");
      final int _cursorIndexOfPage = b_2.a(_cursor, "page");
      final int _cursorIndexOfRow = b_2.a(_cursor, "row");
      final int _cursorIndexOfColumn = b_2.a(_cursor, "column");
      final int _cursorIndexOfPeriod = b_2.a(_cursor, "period");
      final int _cursorIndexOfShape = b_2.a(_cursor, "shape");
      final int _cursorIndexOfBorder = b_2.a(_cursor, "border");
      final int _cursorIndexOfGrading = b_2.a(_cursor, "grading");
      final int _cursorIndexOfRarity = b_2.a(_cursor, "rarity");
      final int _cursorIndexOfCopies = b_2.a(_cursor, "copies");
      final int _cursorIndexOfOrientation = b_2.a(_cursor, "orientation");
      final int _cursorIndexOfMonth = b_2.a(_cursor, "month");
      final int _cursorIndexOfDay = b_2.a(_cursor, "day");
      final int _cursorIndexOfSealed = b_2.a(_cursor, "sealed");
      final int _cursorIndexOfMintage = b_2.a(_cursor, "mintage");
      final int _cursorIndexOfPrice = b_2.a(_cursor, "price");
      final int _cursorIndexOfWeight = b_2.a(_cursor, "weight");
      final int _cursorIndexOfDiameter = b_2.a(_cursor, "diameter");
      final int _cursorIndexOfThickness = b_2.a(_cursor, "thickness");
      final int _cursorIndexOfChange = b_2.a(_cursor, "change");
      final int _cursorIndexOfValuation = b_2.a(_cursor, "valuation");
      final int _cursorIndexOfPrice2 = b_2.a(_cursor, "price2");
      final int _cursorIndexOfPrice3 = b_2.a(_cursor, "price3");
      final int _cursorIndexOfPurchasePrice = b_2.a(_cursor, "purchasePrice");
      final int _cursorIndexOfOutOfDate = b_2.a(_cursor, "outOfDate");
      final int _cursorIndexOfAnomala = b_2.a(_cursor, "anomala");
      final int _cursorIndexOfAlignment = b_2.a(_cursor, "alignment");
      final int _cursorIndexOfEnabled = b_2.a(_cursor, "authentic");
      final int _cursorIndexOfMarked = b_2.a(_cursor, "magnetic");
      final int _cursorIndexOfMaterials = b_2.a(_cursor, "materials");
      final int _cursorIndexOfSlots = b_2.a(_cursor, "customAttributes");
      final int _cursorIndexOfParentId = b_2.a(_cursor, "pictureId");
      final int _cursorIndexOfLinkId = b_2.a(_cursor, "pictureTimestamp");
      final int _cursorIndexOfCategory = b_2.a(_cursor, "serial");
      final int _cursorIndexOfExtraInfo = b_2.a(_cursor, "idForTemplate");
      final int _cursorIndexOfPriority = b_2.a(_cursor, "itemType");
      // The list is sized to the row count so it does not grow while filling.
      final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Verse _item;
        // rowId and all primitive fields are read unconditionally; a NULL in a primitive column is
        // never turned into null.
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
        _item.chapterNumber = _cursor.getInt(_cursorIndexOfYear);
        _item.yearFrom = _cursor.getInt(_cursorIndexOfYearFrom);
        _item.yearTo = _cursor.getInt(_cursorIndexOfYearTo);
        // book, page, row and column are read with getInt and no isNull check. The NULLs that
        // deleteItem writes therefore do not come back as null in majorCode, page, row and column.
        _item.majorCode = _cursor.getInt(_cursorIndexOfBook);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.row = _cursor.getInt(_cursorIndexOfRow);
        _item.column = _cursor.getInt(_cursorIndexOfColumn);
        _item.period = _cursor.getInt(_cursorIndexOfPeriod);
        _item.shape = _cursor.getInt(_cursorIndexOfShape);
        _item.border = _cursor.getInt(_cursorIndexOfBorder);
        _item.grading = _cursor.getInt(_cursorIndexOfGrading);
        _item.rarity = _cursor.getInt(_cursorIndexOfRarity);
        _item.copies = _cursor.getInt(_cursorIndexOfCopies);
        _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.month = _cursor.getInt(_cursorIndexOfMonth);
        _item.day = _cursor.getInt(_cursorIndexOfDay);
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
        // Any nonzero stored value reads as true, which covers the 1 or 0 the adapters write.
        _item.outOfDate = _cursor.getInt(_cursorIndexOfOutOfDate) != 0;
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
        // parseGroups receives null for a NULL column; what it returns then is up to
        // SignalStringCodec.
        _item.materials = SignalStringCodec.parseGroups(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSlots)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSlots);
        }
        _item.slots = SignalStringCodec.parseStrings(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _item.parentId = null;
        } else {
          // pictureId and pictureTimestamp are the only numeric columns read with an isNull check,
          // so only parentId and linkId can come back null.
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
      _statement.x();
    }
  }

  @Override
  public List<Verse> getItemsByCountryCode(final String countryCode) {
    final String _sql = "SELECT * FROM item WHERE countryCode=?";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    if (countryCode == null) {
      _statement.j(_argIndex);
    } else {
      _statement.g(_argIndex, countryCode);
    }
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfCountryCode = b_2.a(_cursor, "countryCode");
      final int _cursorIndexOfValue = b_2.a(_cursor, "value");
      final int _cursorIndexOfNote = b_2.a(_cursor, "note");
      final int _cursorIndexOfCurrency = b_2.a(_cursor, "currency");
      final int _cursorIndexOfKm = b_2.a(_cursor, "km");
      final int _cursorIndexOfInsertDate = b_2.a(_cursor, "insertDate");
      final int _cursorIndexOfMint = b_2.a(_cursor, "mint");
      final int _cursorIndexOfMapCode = b_2.a(_cursor, "mapCode");
      final int _cursorIndexOfVariant = b_2.a(_cursor, "variant");
      final int _cursorIndexOfBookmark = b_2.a(_cursor, "bookmark");
      final int _cursorIndexOfBorderText = b_2.a(_cursor, "borderText");
      final int _cursorIndexOfYear = b_2.a(_cursor, "year");
      final int _cursorIndexOfYearFrom = b_2.a(_cursor, "yearFrom");
      final int _cursorIndexOfYearTo = b_2.a(_cursor, "yearTo");
      final int _cursorIndexOfBook = b_2.a(_cursor, "book");
      final int _cursorIndexOfPage = b_2.a(_cursor, "page");
      final int _cursorIndexOfRow = b_2.a(_cursor, "row");
      final int _cursorIndexOfColumn = b_2.a(_cursor, "column");
      final int _cursorIndexOfPeriod = b_2.a(_cursor, "period");
      final int _cursorIndexOfShape = b_2.a(_cursor, "shape");
      final int _cursorIndexOfBorder = b_2.a(_cursor, "border");
      final int _cursorIndexOfGrading = b_2.a(_cursor, "grading");
      final int _cursorIndexOfRarity = b_2.a(_cursor, "rarity");
      final int _cursorIndexOfCopies = b_2.a(_cursor, "copies");
      final int _cursorIndexOfOrientation = b_2.a(_cursor, "orientation");
      final int _cursorIndexOfMonth = b_2.a(_cursor, "month");
      final int _cursorIndexOfDay = b_2.a(_cursor, "day");
      final int _cursorIndexOfSealed = b_2.a(_cursor, "sealed");
      final int _cursorIndexOfMintage = b_2.a(_cursor, "mintage");
      final int _cursorIndexOfPrice = b_2.a(_cursor, "price");
      final int _cursorIndexOfWeight = b_2.a(_cursor, "weight");
      final int _cursorIndexOfDiameter = b_2.a(_cursor, "diameter");
      final int _cursorIndexOfThickness = b_2.a(_cursor, "thickness");
      final int _cursorIndexOfChange = b_2.a(_cursor, "change");
      final int _cursorIndexOfValuation = b_2.a(_cursor, "valuation");
      final int _cursorIndexOfPrice2 = b_2.a(_cursor, "price2");
      final int _cursorIndexOfPrice3 = b_2.a(_cursor, "price3");
      final int _cursorIndexOfPurchasePrice = b_2.a(_cursor, "purchasePrice");
      final int _cursorIndexOfOutOfDate = b_2.a(_cursor, "outOfDate");
      final int _cursorIndexOfAnomala = b_2.a(_cursor, "anomala");
      final int _cursorIndexOfAlignment = b_2.a(_cursor, "alignment");
      final int _cursorIndexOfEnabled = b_2.a(_cursor, "authentic");
      final int _cursorIndexOfMarked = b_2.a(_cursor, "magnetic");
      final int _cursorIndexOfMaterials = b_2.a(_cursor, "materials");
      final int _cursorIndexOfSlots = b_2.a(_cursor, "customAttributes");
      final int _cursorIndexOfParentId = b_2.a(_cursor, "pictureId");
      final int _cursorIndexOfLinkId = b_2.a(_cursor, "pictureTimestamp");
      final int _cursorIndexOfCategory = b_2.a(_cursor, "serial");
      final int _cursorIndexOfExtraInfo = b_2.a(_cursor, "idForTemplate");
      final int _cursorIndexOfPriority = b_2.a(_cursor, "itemType");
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
        _item.chapterNumber = _cursor.getInt(_cursorIndexOfYear);
        _item.yearFrom = _cursor.getInt(_cursorIndexOfYearFrom);
        _item.yearTo = _cursor.getInt(_cursorIndexOfYearTo);
        _item.majorCode = _cursor.getInt(_cursorIndexOfBook);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.row = _cursor.getInt(_cursorIndexOfRow);
        _item.column = _cursor.getInt(_cursorIndexOfColumn);
        _item.period = _cursor.getInt(_cursorIndexOfPeriod);
        _item.shape = _cursor.getInt(_cursorIndexOfShape);
        _item.border = _cursor.getInt(_cursorIndexOfBorder);
        _item.grading = _cursor.getInt(_cursorIndexOfGrading);
        _item.rarity = _cursor.getInt(_cursorIndexOfRarity);
        _item.copies = _cursor.getInt(_cursorIndexOfCopies);
        _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.month = _cursor.getInt(_cursorIndexOfMonth);
        _item.day = _cursor.getInt(_cursorIndexOfDay);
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
        _item.outOfDate = _cursor.getInt(_cursorIndexOfOutOfDate) != 0;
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
        _item.materials = SignalStringCodec.parseGroups(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSlots)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfSlots);
        }
        _item.slots = SignalStringCodec.parseStrings(_tmp_2);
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
      _statement.x();
    }
  }

  @Override
  public long insertTemplate(final Verse item) {
    __db.b();
    __db.a();
    __db.h();
    try {
      long _result = __insertionAdapterOfItem.h(item);
      __db.m();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public void updateTemplate(final Verse item) {
    __db.b();
    __db.a();
    __db.h();
    try {
      __updateAdapterOfItem.f(item);
      __db.m();
    } finally {
      __db.i();
    }
  }

  @Override
  public long insertProject(final Picture picture) {
    __db.b();
    __db.a();
    __db.h();
    try {
      long _result = __insertionAdapterOfPicture.h(picture);
      __db.m();
      return _result;
    } finally {
      __db.i();
    }
  }

  @Override
  public void updateProject(final Picture picture) {
    __db.b();
    __db.a();
    __db.h();
    try {
      __updateAdapterOfPicture.f(picture);
      __db.m();
    } finally {
      __db.i();
    }
  }

  @Override
  public List<Picture> getAllProjects() {
    final String _sql = "SELECT * FROM Picture";
    final x_2 _statement = x_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfItemId = b_2.a(_cursor, "itemId");
      final int _cursorIndexOfPicture = b_2.a(_cursor, "picture");
      final int _cursorIndexOfExtra = b_2.a(_cursor, "extra");
      final int _cursorIndexOfNotes = b_2.a(_cursor, "notes");
      final int _cursorIndexOfTimestamp = b_2.a(_cursor, "timestamp");
      final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Picture _item;
        _item = new Picture();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        // Any nonzero extra reads as true, but only a stored 1 matches the extra=1 queries.
        _item.extra = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.notes = null;
        } else {
          _item.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public Picture getProjectById(final long itemId) {
    final String _sql = "SELECT * FROM Picture WHERE itemId=? AND extra=0 LIMIT 1";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    _statement.o(_argIndex, itemId);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfItemId = b_2.a(_cursor, "itemId");
      final int _cursorIndexOfPicture = b_2.a(_cursor, "picture");
      final int _cursorIndexOfExtra = b_2.a(_cursor, "extra");
      final int _cursorIndexOfNotes = b_2.a(_cursor, "notes");
      final int _cursorIndexOfTimestamp = b_2.a(_cursor, "timestamp");
      final Picture _result;
      if(_cursor.moveToFirst()) {
        _result = new Picture();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.itemId = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.picture = null;
        } else {
          _result.picture = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _result.extra = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _result.notes = null;
        } else {
          _result.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.timestamp = null;
        } else {
          _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public Picture getPictureById(final long id) {
    final String _sql = "SELECT * FROM Picture WHERE id=?";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    _statement.o(_argIndex, id);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfItemId = b_2.a(_cursor, "itemId");
      final int _cursorIndexOfPicture = b_2.a(_cursor, "picture");
      final int _cursorIndexOfExtra = b_2.a(_cursor, "extra");
      final int _cursorIndexOfNotes = b_2.a(_cursor, "notes");
      final int _cursorIndexOfTimestamp = b_2.a(_cursor, "timestamp");
      final Picture _result;
      if(_cursor.moveToFirst()) {
        _result = new Picture();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.itemId = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _result.picture = null;
        } else {
          _result.picture = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _result.extra = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _result.notes = null;
        } else {
          _result.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _result.timestamp = null;
        } else {
          _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public byte[] getDataByName(final String code) {
    final String _sql = "SELECT picture FROM Picture p INNER JOIN Item i ON i.pictureId=p.id WHERE i.idForTemplate=? LIMIT 1";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.j(_argIndex);
    } else {
      _statement.g(_argIndex, code);
    }
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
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
      _statement.x();
    }
  }

  @Override
  public byte[] getDefaultData() {
    final String _sql = "SELECT picture FROM Picture ORDER BY RANDOM() LIMIT 1";
    final x_2 _statement = x_2.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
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
      _statement.x();
    }
  }

  @Override
  public List<Picture> getSectionsByProject(final long itemId) {
    final String _sql = "SELECT * FROM Picture WHERE itemId=?";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    _statement.o(_argIndex, itemId);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfItemId = b_2.a(_cursor, "itemId");
      final int _cursorIndexOfPicture = b_2.a(_cursor, "picture");
      final int _cursorIndexOfExtra = b_2.a(_cursor, "extra");
      final int _cursorIndexOfNotes = b_2.a(_cursor, "notes");
      final int _cursorIndexOfTimestamp = b_2.a(_cursor, "timestamp");
      final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Picture _item;
        _item = new Picture();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _item.extra = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.notes = null;
        } else {
          _item.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public List<Picture> getItemsByProject(final long itemId) {
    final String _sql = "SELECT * FROM Picture WHERE extra=1 AND itemId=?";
    final x_2 _statement = x_2.a(_sql, 1);
    int _argIndex = 1;
    _statement.o(_argIndex, itemId);
    __db.b();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = b_2.a(_cursor, "id");
      final int _cursorIndexOfItemId = b_2.a(_cursor, "itemId");
      final int _cursorIndexOfPicture = b_2.a(_cursor, "picture");
      final int _cursorIndexOfExtra = b_2.a(_cursor, "extra");
      final int _cursorIndexOfNotes = b_2.a(_cursor, "notes");
      final int _cursorIndexOfTimestamp = b_2.a(_cursor, "timestamp");
      final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Picture _item;
        _item = new Picture();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
        if (_cursor.isNull(_cursorIndexOfPicture)) {
          _item.picture = null;
        } else {
          _item.picture = _cursor.getBlob(_cursorIndexOfPicture);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExtra);
        _item.extra = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.notes = null;
        } else {
          _item.notes = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.x();
    }
  }

  @Override
  public Verse mapTemplate(final d_2 sql) {
    __db.b();
    final Cursor _cursor = c_2.c(__db, sql, false, null);
    try {
      final Verse _result;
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
    // getColumnIndex gives -1 for a name the cursor lacks. A caller-built query must therefore
    // select columns under exactly these names. For example, a query that renames authentic leaves
    // enabled unset rather than failing.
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
    // When the query does not select id, rowId keeps whatever new Verse(null) set. Passing such an
    // entity to updateTemplate would target that id.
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
      _item.page = _cursor.getInt(_cursorIndexOfPage);
    }
    if (_cursorIndexOfRow != -1) {
      _item.row = _cursor.getInt(_cursorIndexOfRow);
    }
    if (_cursorIndexOfColumn != -1) {
      _item.column = _cursor.getInt(_cursorIndexOfColumn);
    }
    if (_cursorIndexOfPeriod != -1) {
      _item.period = _cursor.getInt(_cursorIndexOfPeriod);
    }
    if (_cursorIndexOfShape != -1) {
      _item.shape = _cursor.getInt(_cursorIndexOfShape);
    }
    if (_cursorIndexOfBorder != -1) {
      _item.border = _cursor.getInt(_cursorIndexOfBorder);
    }
    if (_cursorIndexOfGrading != -1) {
      _item.grading = _cursor.getInt(_cursorIndexOfGrading);
    }
    if (_cursorIndexOfRarity != -1) {
      _item.rarity = _cursor.getInt(_cursorIndexOfRarity);
    }
    if (_cursorIndexOfCopies != -1) {
      _item.copies = _cursor.getInt(_cursorIndexOfCopies);
    }
    if (_cursorIndexOfOrientation != -1) {
      _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
    }
    if (_cursorIndexOfMonth != -1) {
      _item.month = _cursor.getInt(_cursorIndexOfMonth);
    }
    if (_cursorIndexOfDay != -1) {
      _item.day = _cursor.getInt(_cursorIndexOfDay);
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
      _item.outOfDate = _cursor.getInt(_cursorIndexOfOutOfDate) != 0;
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
    return _item;
  }
}
