package app.core2;

import entity.PocketCollectionEntity;

import app.cache.CacheRegistry;

/**
 * Finds the user's collections in the global database (PocketCollection table). The current
 * collection is the one marked current; each collection has its own database file named after it.
 */
public final class CoinLookup {
    private CoinLookup() {
    }

    /** The current collection, or null when none is stored. */
    public static PocketCollectionEntity getDefault() {
        return CacheRegistry.db.pocketCollectionDao().getLatest();
    }

    /** Creates and stores a collection with the given name and makes it the current one. */
    public static PocketCollectionEntity forName(String name) {
        PocketCollectionEntity collection = new PocketCollectionEntity();
        collection.name = name;
        collection.date = System.currentTimeMillis();
        collection.current = 1;
        collection.id = CacheRegistry.db.pocketCollectionDao().insert(collection);
        return collection;
    }
}
