package app.core;

import java.util.List;

import app.db.Database;
import app.model.CatalogEntry;

/** Reads the PDF catalogue entries of the open collection (catalog table, by index). */
public final class CatalogLoader {
    private CatalogLoader() {
    }

    public static List<CatalogEntry> load() {
        return Database.db.getPieceDao().getAll();
    }
}
