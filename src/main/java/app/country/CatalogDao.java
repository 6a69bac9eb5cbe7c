/*
 * Declares reading, inserting and deleting of catalog entries, keyed by an integer index.
 */
package app.country;

import app.model.CatalogEntry;

import java.util.List;

public interface CatalogDao {
    List<CatalogEntry> getAll();

    void deleteById(int index);

    void deleteAll();

    void insertAll(CatalogEntry... items);
}
