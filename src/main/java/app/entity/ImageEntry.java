/*
 * A plain row holder with public fields and no behaviour.
 */
package app.entity;

/**
 * Identification image (table IdentificatoreImg).
 */
public class ImageEntry {
    public String fileName;
    public String countryCode;
    public Long date;
    public byte[] photo;
    public int standard;
}
