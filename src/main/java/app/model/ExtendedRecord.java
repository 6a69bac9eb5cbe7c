/*
 * Data record subclass that adds no members of its own.
 */
package app.model;

public class ExtendedRecord extends DataRecord {
}
