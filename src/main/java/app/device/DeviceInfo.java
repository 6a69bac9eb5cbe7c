package app.device;

import app.cache.CacheRegistry;
import entity.VersionEntity;

/**
 * The device id list last received from the server, kept in the global database's version table under
 * "IDS". AppUtils.checkVersions compares it with the server's "ids" line.
 */
public class DeviceInfo {

    /** Null until an id list has been stored. */
    public static String getDeviceIds() {
        VersionEntity row = CacheRegistry.db.versionDao().findByCode("IDS");
        return row == null ? null : row.version;
    }
}
