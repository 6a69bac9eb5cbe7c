/*
 * Declares bulk insert, delete-all and read-all for Category rows.
 */
package app.country;

import java.util.List;

import app.model.Category;

public interface TypologicDao {

    // INSERT

    void insertAll(Category... tags);

    // DELETE

    void deleteAll();

    List<Category> getAll();
}
