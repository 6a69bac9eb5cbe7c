package app.bookconfig;


import java.util.ArrayList;
import java.util.List;

import app.cache.CacheRegistry;
import app.entity.CacheEntry;
import app.ui.tasks.AppState;

/**
 * Reads the map files of the cache off the main thread and hands them with the known map names to
 * MapsRefreshTask kind 1, which adds the new .svg files to the map lists of the settings screen.
 */
public final class MapFilesRefreshTask implements Runnable {

    public final MapsConfigTable owner;
    public final List<String> names;

    public MapFilesRefreshTask(MapsConfigTable owner, List<String> names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public final void run() {
        List<CacheEntry> cache = CacheRegistry.db.mapDao().getAllMaps();
        AppState.lock.handler.post(new MapsRefreshTask(owner, cache, new ArrayList<>(names), 1));
    }
}
