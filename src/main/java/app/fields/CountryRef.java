package app.fields;

import java.io.Serializable;

/** A country named by its code, as kept in the country list of a set (Bookmark.tags). */
public class CountryRef implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the country code */
    public final String name;

    public CountryRef(String name) {
        this.name = name;
    }
}
