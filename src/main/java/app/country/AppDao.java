/*
 * Declares the data-access calls for Picture and Verse records: lookups by id, project or country
 * code, inserts that return a long id, updates, deletes by id, mapping a raw SupportSQLiteQuery to
 * one Verse, and byte-array reads by name or default.
 */
package app.country;

import java.util.List;

import app.model.Picture;
import app.model.Verse;
import androidx.sqlite.db.SupportSQLiteQuery;

public interface AppDao {

    List<Picture> getItemsByProject(long projectId);


    Picture getProjectById(long id);


    List<Verse> getAllTemplates();

    long insertTemplate(Verse verse);

    void updateTemplate(Verse verse);

    void deleteTemplate(long id);

    Verse mapTemplate(SupportSQLiteQuery query);

    void deleteItem(long id);

    Picture getPictureById(long id);

    List<Verse> getItemsByCountryCode(String countryCode);

    long insertProject(Picture picture);

    void updateProject(Picture picture);

    void deleteProject(long id);

    void deleteSection(long id);

    List<Picture> getAllProjects();

    /**
     * Both link arguments are boxed Long, so callers may pass null for either one, while the
     * target id is a primitive.
     */
    void updateLinks(long id, Long itemId, Long subitemId);

    List<Picture> getSectionsByProject(long projectId);

    byte[] getDataByName(String name);

    byte[] getDefaultData();

    void clearAll();

    void updateName(Long key, String name);
}
