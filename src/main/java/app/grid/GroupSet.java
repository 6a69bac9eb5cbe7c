/*
 * Holds two SortItem lists, primaries and alternates, both null until callers assign them.
 */
package app.grid;

import java.io.Serializable;
import java.util.List;

public class GroupSet implements Serializable {
    public List<SortItem> primaries;
    public List<SortItem> alternates;
}
