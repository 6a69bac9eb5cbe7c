package app.fields;

import java.io.Serializable;

/** Another (historical) name of a country, kept in Book2.attributes and stored as "[name]". */
public class Alias implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the name as written between the brackets */
    public final String name;

    public Alias(String value) {
        this.name = value;
    }
}
