package app.currency;

import java.util.List;

import app.model.Item;

/**
 * findByKeyAndTime and deleteOlderThan take time as a long, so callers and implementations must
 * agree on its unit.
 */
public interface ConversionDao {

    List<Item> getAll();

    Item getLatest();

    String findByKey(String chiave);

    String findByKeyAndTime(String chiave, long time);

    String getLastKey();

    long insert(Item conversion);

    void clear();

    void deleteOlderThan(long time);

}
