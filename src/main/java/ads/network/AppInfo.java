package ads.network;

import app.cache.CacheRegistry;
import entity.VersionEntity;

/**
 * The version of the downloaded map files, kept in the global database's version table under "MAPPE" (as
 * CurrencyRepository keeps the currency values' version under "VALUTE"). AppUtils.checkVersions
 * compares it with the server's "mappe" line.
 */
public class AppInfo {

    /** Null until a map version has been stored. */
    public static String getMapVersion() {
        VersionEntity row = CacheRegistry.db.versionDao().findByCode("MAPPE");
        return row == null ? null : row.version;
    }
}
