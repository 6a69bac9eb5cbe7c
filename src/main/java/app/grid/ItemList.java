/*
 * Wraps a Verse list as one Serializable value; the list is stored as given, not copied.
 */
package app.grid;

import app.model.Verse;

import java.io.Serializable;
import java.util.List;

public class ItemList implements Serializable {
    public final List<Verse> items;

    public ItemList(List<Verse> items) {
        this.items = items;
    }
}
