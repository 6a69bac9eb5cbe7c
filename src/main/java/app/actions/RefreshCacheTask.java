/*
 * Reloads every pocket collection from the cache registry's database into AppState.collections. It
 * throws NullPointerException when AppState.cacheRegistry is not yet set.
 */
package app.actions;


import java.util.Objects;

import app.cache.CacheRegistry;
import app.ui.tasks.AppState;

public final class RefreshCacheTask implements Runnable {
    public static final RefreshCacheTask INSTANCE = new RefreshCacheTask();

    @Override
    public final void run() {
        Objects.requireNonNull(AppState.cacheRegistry);
        AppState.collections = CacheRegistry.db.pocketCollectionDao().getAll();
    }
}
