/*
 * Declares reading, inserting and deleting of stored books, one by id or all at once.
 */
package app.country;

import app.model.Book;

import java.util.List;

public
interface BookDao {
    List<Book> getAll();

    void deleteById(int id);

    void deleteAll();

    void insertAll(Book... items);
}
