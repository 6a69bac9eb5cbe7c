package app.core2;

import java.util.List;

import app.db.Database;
import app.model.Book2;
import app.model.Reference2;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * Stores a country (Book2) in the collection database: its row of the country table and its
 * periods (Book2.bookmarks), which replace the periods stored before. Runs off the main thread.
 */
public final class CountryUpdater {
    private CountryUpdater() {
    }

    /** Inserts (isNew) or updates the country's row, then stores its periods. */
    public static void update(Book2 country, boolean isNew) {
        PocketCollectionDatabase db = Database.db;
        db.runInTransaction(() -> {
            if (isNew) {
                db.getIssuerDao().insertSection(country);
            } else {
                db.getIssuerDao().updateSection(country);
            }
            db.getVarietyDao().deleteRecord(country.sortKey);
            List<Reference2> periods = country.bookmarks;
            for (Reference2 period : periods) {
                period.extra = country.sortKey;
            }
            db.getVarietyDao().insertRecords(periods.toArray(new Reference2[0]));
        });
    }
}
