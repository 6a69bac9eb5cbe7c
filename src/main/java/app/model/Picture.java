package app.model;

/**
 * One row of the picture table: a picture of an item (the DataRecord of the item pictures, as
 * ExtendedRecord is that of the wanted-list pictures; the graphic notes screen saves either). The
 * columns are id = offset, itemId = length, picture = data, extra = deleted (true for an
 * additional picture, false for the item's main picture), notes = name, timestamp = version.
 */
public class Picture extends DataRecord {
}
