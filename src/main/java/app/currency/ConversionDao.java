/*
 * Declares storage operations for collection entities: reading all of them, their names or the
 * latest one, looking up strings by key with or without a time, inserting, clearing and deleting.
 */
package app.currency;

import java.util.List;

import entity.PocketCollectionEntity;

public interface ConversionDao {

    List<PocketCollectionEntity> getAll();

    /** Names of all collections, sorted. */
    List<String> getNames();

    PocketCollectionEntity getLatest();

    String findByKey(String chiave);

    String findByKeyAndTime(String chiave, long time);

    String getLastKey();

    long insert(PocketCollectionEntity conversion);

    void clear();

    void delete(long id);

}
