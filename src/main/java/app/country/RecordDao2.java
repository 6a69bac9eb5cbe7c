/*
 * Declares data access for ExtendedRecord rows and DefaultPage tag rows. Inserts return a long;
 * there are also updates, deletes by id, lookups by id, key or tag, a blob fetch by name and a tag
 * rename.
 */
package app.country;

import java.util.List;

import app.model.DefaultPage;
import app.model.ExtendedRecord;

public interface RecordDao2 {
    // INSERT

    long insertRecord(ExtendedRecord record);

    long insertTag(DefaultPage definition);

    // UPDATE

    void updateRecord(ExtendedRecord record);

    void updateTag(DefaultPage definition);

    // DELETE

    void deleteRecord(long uid);

    void deleteTagsByRecord(long id);

    void deleteTag(long id);

    List<DefaultPage> getAllTags();

    ExtendedRecord getRecordById(long uid);

    List<ExtendedRecord> getAllRecords();

    void deleteAll();

    ExtendedRecord getRecordByKey(long uid);

    List<ExtendedRecord> getRecordsByTagId(long id);

    void updateRecordValues(long uid, Long value1, Long value2);

    byte[] getBlobByName(String name);

    void setTagName(Long id, String name);

}
