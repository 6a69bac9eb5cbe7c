package app.fields;

import java.io.Serializable;

/** The value of one user-defined field of an item (Verse.slots, one per custom field). */
public class CoinField implements Serializable {
    private static final long serialVersionUID = 1L;

    public String value;

    public CoinField(String value) {
        this.value = value;
    }
}
