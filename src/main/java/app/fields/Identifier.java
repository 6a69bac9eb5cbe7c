package app.fields;

import java.io.Serializable;

/**
 * A saved catalogue page of a country (Book2.highlights), "catalogueIndex:page", stored
 * '|'-separated.
 */
public class Identifier implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String key;

    public Identifier(String value) {
        this.key = value;
    }
}
