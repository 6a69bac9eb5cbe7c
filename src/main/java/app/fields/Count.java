package app.fields;

import java.io.Serializable;

/** The last page read in one PDF catalogue of a country (Book2.counters, one per catalogue). */
public class Count implements Serializable {
    private static final long serialVersionUID = 1L;

    public int page;

    public Count(int value) {
        this.page = value;
    }
}
