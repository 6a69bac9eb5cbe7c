package app.core;

import java.util.List;

import app.country.CatalogDao;
import app.db.Database;
import app.model.CatalogEntry;
import app.util.AppConfig;

/**
 * Stores the PDF catalogues of the configuration screen (table catalog of the collection
 * database).
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * Replaces the stored catalogues, and the list the screens read (AppConfig.wantedRules), with
     * the given list; null leaves them as they are.
     */
    public static void saveMaps(List<CatalogEntry> catalogs) {
        if (catalogs == null) {
            return;
        }
        CatalogDao dao = Database.instance.getPieceDao();
        dao.deleteAll();
        dao.insertAll(catalogs.toArray(new CatalogEntry[0]));
        AppConfig.wantedRules = catalogs;
    }
}
