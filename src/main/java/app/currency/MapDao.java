/*
 * Declares clearing, batch insert and lookup by file name for cached map entries.
 */
package app.currency;

import app.entity.CacheEntry;

import java.util.List;

public interface MapDao {
    void clearMaps();

    void insertMaps(CacheEntry... maps);

    List<CacheEntry> getAllMaps();

    CacheEntry findMap(String fileName);
}
