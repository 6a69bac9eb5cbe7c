/*
 * Serializable keyed record with a value, display name, payload and optional parent key; toString
 * shows displayName.
 */
package app.model;

import java.io.Serializable;

public class Lookup implements Serializable {
    public long key;
    
    public String value;
    public String displayName;
    public byte[] payload;

    public Long parentKey;
    
    public Lookup() {
    }

    public String toString() {
        return displayName;
    }
}
