package app.entity;

/**
 * SVG map file (table Mappa).
 */
public class CacheEntry {
    public String fileName;
    public Long date;
    public byte[] svg;
    public int standard;
}
