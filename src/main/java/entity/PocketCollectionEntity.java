package entity;

/**
 * One collection (database file) of the list (table PocketCollection).
 */
public class PocketCollectionEntity {
    public Long id;
    public String name;
    public Long date;
    public String type;
    public int current;
}
