/*
 * Models a named, typed bookmark with a rating, a thumbnail, favorite and hidden id sets, and
 * country tags. Static filters look up names in AppState.app.catalogSets and keep or drop them by
 * type. Instances sort by name and can be copied with their own collections.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.fields.CountryRef;

import app.ui.tasks.AppState;

public class Bookmark implements Serializable, Comparable {
    public Long id;
    public String name = "";
    public String description = "";
    public byte[] thumbnail = null;
    public int type;
    public double rating = 0;
    public final Set<Long> favorites = new HashSet<Long>();
    public final Set<Long> hidden = new HashSet<Long>();
    public List<CountryRef> tags = new ArrayList<CountryRef>();

    public Bookmark() {
        this(1);
    }

    public Bookmark(int type) {
        super();
        this.type = type;
    }

    public static ArrayList<String> filterByType(List<String> source, int type) {
        ArrayList<String> result = new ArrayList<String>();

        if (source == null || source.isEmpty()) return result;

        // Each name is checked against the first catalog set with that name. Names with no
        // matching set are dropped, and order and duplicates follow source.
        for (String s : source) {
            for (Bookmark m : AppState.app.catalogSets)
                if (m.name.equals(s)) {
                    if (m.type == type) result.add(s);
                    break;
                }
        }

        return result;
    }

    public static List<String> filterNotOfType(List<String> source, int type, List<String> aux) {
        List<String> result = new ArrayList<String>();

        if (source != null && !source.isEmpty()) {
            for (String s : source) {
                for (Bookmark m : AppState.app.catalogSets)
                    if (m.name.equals(s)) {
                        if (m.type != type) result.add(s);
                        break;
                    }
            }
        }

        // aux names are appended without any type check.
        if (aux != null && !aux.isEmpty()) result.addAll(aux);

        // An empty outcome is returned as null, not as an empty list.
        return result.isEmpty() ? null : result;
    }

    @Override
    public int compareTo(Object obj) {
        Bookmark b = (Bookmark) obj;
        // A null argument yields 1, placing this bookmark after it.
        return b == null ? 1 : name.compareTo(b.name);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The tag list and both id sets are new collections, but the tag entries and the thumbnail
     * array are shared with the original.
     */
    public Bookmark copy() {
        Bookmark c = new Bookmark(type);
        c.id = id;
        c.name = name;
        c.description = description;
        c.rating = rating;
        c.thumbnail = thumbnail;
        c.tags = new ArrayList<CountryRef>(tags.size());
        c.tags.addAll(tags);
        c.favorites.addAll(favorites);
        c.hidden.addAll(hidden);
        return c;
    }

    public boolean hasTag(String s) {
        // A null query or an empty tag list counts as a match, so untagged bookmarks pass any tag
        // filter.
        if (s == null || tags == null || tags.isEmpty()) return true;

        for (CountryRef r : tags) if (r.name.equals(s)) return true;

        return false;
    }
}
