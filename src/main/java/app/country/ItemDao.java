/*
 * Declares storage for Bookmark items and two range types, PositionRangeA and PositionRangeB,
 * which getTagsFor and getNotesFor look up by item id. Items can also be listed by note or tag id,
 * and insertItem returns a long.
 */
package app.country;

import app.model.Bookmark;
import app.model.PositionRangeA;
import app.model.PositionRangeB;

import java.util.List;

public interface ItemDao {
    List<Bookmark> getAllItems();

    List<Bookmark> getItemsForNote(long noteId);

    List<Bookmark> getItemsForTag(long tagId);

    Bookmark findItem(long id);

    Bookmark getItem(long id);

    List<PositionRangeA> getTagsFor(long itemId);

    long insertItem(Bookmark item);

    void deleteItemById(long id);

    void deleteAll();

    void saveItem(Bookmark item);

    void saveTag(PositionRangeA tag);

    void saveNote(PositionRangeB note);

    List<PositionRangeB> getAllNotes();

    List<PositionRangeB> getNotesFor(long itemId);

    void deleteNote(long id);

    void deleteTag(long id);

    List<PositionRangeA> getAllTags();
}
