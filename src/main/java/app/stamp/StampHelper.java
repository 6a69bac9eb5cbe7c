/*
 * Looks up and caches PDF character maps by collection name, and reads and writes Verse items
 * through the app database. Random selection builds one SQL string from the mode and the current
 * item, then maps a single row. Saving stores missing bookmarks, writes the item, replaces its
 * picture rows, and may write it a second time. Shared state is the static map fields,
 * Database.instance and AppState.app.catalogSets, which persistItem reads to rebuild tag links.
 */
package app.stamp;

import android.database.sqlite.SQLiteConstraintException;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.io.IOException;
import java.util.List;

import app.db.Database;

import com.itextpdf.text.pdf.fonts.cmaps.AbstractCMap;
import com.itextpdf.text.pdf.fonts.cmaps.CMapCache;
import com.itextpdf.text.pdf.fonts.cmaps.CMapToUnicode;

import app.model.Bookmark;
import app.model.PositionRangeA;
import app.model.Picture;
import app.model.Verse;

import app.ui.tasks.AppState;

public class StampHelper {
    /**
     * Each map starts null and is filled on its first request by getCMap, then reused for later
     * calls.
     */
    public static AbstractCMap cns1CMap;
    public static AbstractCMap japan1CMap;
    public static AbstractCMap korea1CMap;
    public static AbstractCMap gb1CMap;
    public static AbstractCMap identityCMap;

    /**
     * name must be non-null because equals is called on it. Any name other than the five handled
     * ones returns null without loading anything.
     */
    public static AbstractCMap getCMap(String name) throws IOException {
        if (name.equals("CNS1")) {
            if (cns1CMap == null) {
                cns1CMap = CMapCache.getCachedCMapUniCid("UniCNS-UTF16-H");
            }
            return cns1CMap;
        }
        if (name.equals("Japan1")) {
            if (japan1CMap == null) {
                japan1CMap = CMapCache.getCachedCMapUniCid("UniJIS-UTF16-H");
            }
            return japan1CMap;
        }
        if (name.equals("Korea1")) {
            if (korea1CMap == null) {
                korea1CMap = CMapCache.getCachedCMapUniCid("UniKS-UTF16-H");
            }
            return korea1CMap;
        }
        if (name.equals("GB1")) {
            if (gb1CMap == null) {
                gb1CMap = CMapCache.getCachedCMapUniCid("UniGB-UTF16-H");
            }
            return gb1CMap;
        }
        if (name.equals("Identity")) {
            if (identityCMap == null) {
                identityCMap = CMapToUnicode.getIdentity();
            }
            return identityCMap;
        }
        return null;
    }


    public static void deleteItem(Verse item) {
        Database.instance.getDenominationDao().deleteSection(item.rowId);
    }

    /**
     * Only items with a positive pictureId and a matching country row can be chosen, and price is
     * converted by the country exchange factor. A mode outside 0 to 3 adds no extra filter.
     */
    public static Verse pickRandomItem(int mode, Verse currentItem) {

        String sql = "SELECT A.id, A.outOfDate, A.value, A.year, A.shape, A.thickness, A.materials, " +
                "A.alignment, A.price*B.exchange AS price, A.weight, A.diameter, A.yearFrom, " +
                "A.yearTo, A.pictureId, A.pictureTimestamp, B.name AS note " +
                "FROM item AS A, country AS B " +
                "WHERE A.countryCode=B.code AND A.pictureId IS NOT NULL AND A.pictureId>0";

        if (currentItem != null) {
            sql += " AND A.id!=" + currentItem.rowId;
        }

        // For example, mode 1 with a current weight of 5.0 appends "AND A.weight>=0.0001 AND
        // ABS(A.weight-5.0)>=0.0001", so items with a zero weight or the same weight are skipped.
        switch (mode) {
            case 0: // price differs from the current item
                sql += " AND A.outOfDate=0 AND A.price*B.exchange>=0.0001";
                if (currentItem != null) {
                    sql += " AND ABS(A.price*B.exchange-" + currentItem.price + ")>=0.0001";
                }
                break;
            case 1: // weight differs from the current item
                sql += " AND A.weight>=0.0001";
                if (currentItem != null) {
                    sql += " AND ABS(A.weight-" + currentItem.weight + ")>=0.0001";
                }
                break;
            case 2: // diameter differs from the current item
                sql += " AND A.diameter>=0.0001";
                if (currentItem != null) {
                    sql += " AND ABS(A.diameter-" + currentItem.diameter + ")>=0.0001";
                }
                break;
            case 3: // year differs from the current item
                sql += " AND A.yearFrom>0";
                if (currentItem != null) {
                    sql += " AND A.yearFrom!=" + currentItem.yearFrom;
                }
                break;
        }

        // Random ordering with a limit of one leaves at most one row for mapTemplate.
        sql += " ORDER BY RANDOM() LIMIT 1";

        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new String[0]);
        Verse item = Database.instance.getDenominationDao().mapTemplate(query);

        return item;
    }

    /**
     * Bookmarks are inserted only when findItem returns null for their id, and each new one is
     * also added to catalogSets before the item is persisted.
     */
    public static void saveItem(Verse item, List<Picture> pictures, List<Bookmark> bookmarks) {
        Long parentId = item.parentId; // keep the parent id
        // The first write runs without the parent link, and with tag rebuilding enabled.
        item.parentId = null; // stored first without the parent link
        for (Bookmark bm : bookmarks) {
            if (Database.instance.getMintDao().findItem(bm.id) == null) {
                Database.instance.getMintDao().insertItem(bm);
                AppState.app.catalogSets.add(bm);
            }
        }
        persistItem(item, true);
        // Existing picture rows for the item are removed before the given list is inserted, so the
        // list replaces them.
        Database.instance.getDenominationDao().deleteProject(item.rowId);
        if (pictures != null) {
            for (Picture pic : pictures) {
                Database.instance.getDenominationDao().insertProject(pic);
            }
            // The second write, with the restored parent id, happens only when pictures is
            // non-null, and it skips tag rebuilding.
            if (parentId != null) {
                item.parentId = parentId; // restore the parent id
                persistItem(item, false);
            }
        }
    }

    /**
     * item.project must be non-null. On a constraint failure the row is updated instead, and rowId
     * keeps its previous value.
     */
    public static void persistItem(Verse item, boolean parentDetermined) {
        item.projectName = item.project.sortKey;
        try {
            item.rowId = Database.instance.getDenominationDao().insertTemplate(item);
        } catch (SQLiteConstraintException e) {
            // already stored: update instead
            Database.instance.getDenominationDao().updateTemplate(item);
        }
        // When rebuilding, all tag rows for the item are deleted first. One link is then saved for
        // each catalog set whose favorites contain the item's rowId.
        if (parentDetermined) {
            Database.instance.getMintDao().deleteTag(item.rowId);
            if (AppState.app.catalogSets != null) {
                for (Bookmark bm : AppState.app.catalogSets) {
                    if (bm.favorites.contains(item.rowId)) {
                        Database.instance.getMintDao().saveTag(new PositionRangeA(bm.id, item.rowId));
                    }
                }
            }
        }
    }

    /**
     * Cloning a float array gives a new array, so changes to the copy leave the argument
     * unchanged.
     */
    public static final float[] cloneMatrix(float[] matrix) {
        return matrix.clone();
    }
}
