package app.model;

/**
 * One row of the picture table (and of pictureWanted, which has the same columns): an extra
 * picture of an item. ItemDaoImpl binds and reads these fields by column.
 */
public class Picture {
    /** primary key; 0 lets SQLite choose it (nullif(?, 0) in the insert) */
    public long id;
    /** id of the item (or wanted item) the picture belongs to */
    public long itemId;
    /** the picture bytes (JPEG) */
    public byte[] picture;
    /** true for an additional picture, false for the item's main picture */
    public boolean extra;
    public String notes;
    /** time the picture was stored, in milliseconds; may be null */
    public Long timestamp;
}
