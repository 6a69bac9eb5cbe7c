/*
 * Declares listing, inserting with a returned id, deletion by name or id, clearing, and name
 * lookup for Lookup tags.
 */
package app.country;

import java.util.List;

import app.model.Lookup;

public interface TagDao {

    List<Lookup> getAllTags();

    long insertTag(Lookup tag);

    void deleteTagByName(String description);

    void deleteTag(long id);

    void clearTags();

    List<Lookup> getTagsByName(String description);
}
