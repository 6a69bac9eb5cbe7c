package app.fields;

import java.io.Serializable;

/** Another (historical) name of a country, kept in Book2.attributes and stored as "[name]". */
public class Alias implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the name as written between the brackets */
    public final String value;

    public Alias(String value) {
        this.value = value;
    }
}
