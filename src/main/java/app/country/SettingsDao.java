/*
 * Declares settings access keyed by strings: reading a string or byte array by key or name,
 * inserting and deleting keys, storing and updating Book2 sections and CachedImages items, and
 * clearing both groups.
 */
package app.country;

import java.util.List;

import app.model.Book2;
import app.model.CachedImages;

public interface SettingsDao {

    String getValueByKey(String key);

    void insertKey(String key);

    void deleteByKey(String key);

    String getStringByKey(String key);

    byte[] getBlobValue(String key);

    byte[] getBlobByKey(String Key);

    String getNameByKey(String Key);

    byte[] getBlobByName(String name);

    void insertSection(Book2 book);

    void insertItems(CachedImages... items);

    List<Book2> getAllSections();

    CachedImages getItemByKey(String key);

    List<CachedImages> getAllItems();

    void updateSection(Book2 book);

    void clearSettings();

    void clearItems();
}
