/*
 * Holds a title, a last-modified time and three image byte arrays, each with a loaded flag.
 */
package app.model;

public class CachedImages {
    public Long lastModified;
    public String title = "";
    public boolean imageLoaded;
    public byte[] imageData;
    public boolean fullLoaded;
    public byte[] fullData;
    public boolean previewLoaded;
    public byte[] previewData;
}
