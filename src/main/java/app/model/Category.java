/*
 * Holds a titled category with a count, rank and selection flag. Categories order by title, and
 * any category sorts after null.
 */
package app.model;

import java.io.Serializable;

public class Category implements Serializable, Comparable {

    public String title;
    public String summary;
    /**
     * Starts at zero unless set through the four-argument constructor.
     */
    public int count = 0;
    public int rank;
    public boolean selected;

    @Override
    public int compareTo(Object other) {
        Category that = (Category) other;
        return that == null ? 1 : title.compareTo(that.title);
    }

    public Category() { }

    public Category(String title, String summary, int count, int rank) {
        this.title   = title;
        this.summary = summary;
        this.count   = count;
        this.rank    = rank;
    }

    @Override
    public String toString() {
        return title;
    }
}
