/*
 * Plain holder for a named data block with offset, length and version.
 */
package app.model;

public class DataRecord {
    public long offset;
    public long length;
    public byte[] data;
    public String name;
    public boolean deleted;
    public Long version;
}
