/*
 * Describes one entry of a comparison list: a name, subtitle, size and list of SynchDifference,
 * plus an icon drawn from a cover Book2 when that succeeds. Each typed constructor chains to the
 * base constructor and then fills the fields that match its argument types, leaving unrelated
 * fields null; the Verse form also sets primary and secondary. Every instance takes a sequence
 * number from a shared static counter.
 */
package app.grid;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.CatalogEntry;
import app.model.Category;
import app.model.Verse;

import java.io.Serializable;
import java.util.List;

public class Material implements Serializable {

    /**
     * Static, so it is shared by all instances, is not part of the serialized form, and starts at
     * 0 whenever the class is loaded.
     */
    public static int instanceCount = 0;

    public final String name;
    public final String subtitle;
    public Drawable icon;
    public final List<SynchDifference> items;
    public final int size;
    /**
     * The initializer runs as each object is built, so the first Material gets 1, the next gets 2,
     * and so on.
     */
    public final int id = ++instanceCount;
    public Book endTag;
    public Book startTag;
    public CatalogEntry startBound;
    public CatalogEntry endBound;
    public Verse firstEntry;
    public Verse secondEntry;
    public Bookmark secondOption;
    public Bookmark firstOption;
    public Book2 primary;
    public Book2 secondary;
    public Category groups;

    public Material(String name, String subtitle, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        this.endTag = null;
        this.startTag = null;
        this.firstEntry = null;
        this.secondEntry = null;
        this.secondOption = null;
        this.firstOption = null;
        this.primary = null;
        this.secondary = null;
        this.groups = null;
        this.name = name;
        this.subtitle = subtitle;
        this.size = size;
        this.items = items;
        // The cover is scaled to cd by cd pixels. Any exception, including one caused by a null
        // cover or context, leaves the icon null instead of failing construction.
        Drawable d = null;
        try {
            d = new BitmapDrawable(context.getResources(), cover.scaledCover(null, cd, cd));
        } catch (Exception e) {
            // no icon when the cover cannot be drawn
        }
        this.icon = d;
    }

    public Material(String name, String subtitle, Book endTag, Book startTag, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        // Passing null as the cover makes the scaling call throw, so Material objects built this
        // way have no icon; the same holds for the CatalogEntry, Bookmark and Category forms.
        this(name, subtitle, size, items, null, context, cd);
        this.endTag = endTag;
        this.startTag = startTag;
    }

    public Material(String name, String subtitle, CatalogEntry startBound, CatalogEntry endBound, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        this(name, subtitle, size, items, null, context, cd);
        this.startBound = startBound;
        this.endBound = endBound;
    }

    public Material(String name, String subtitle, Bookmark folderA, Bookmark folderB, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        this(name, subtitle, size, items, null, context, cd);
        this.secondOption = folderA;
        this.firstOption = folderB;
    }

    public Material(String name, String subtitle, Verse entryA, Verse entryB, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        this(name, subtitle, size, items, cover, context, cd);
        this.firstEntry = entryB;
        this.secondEntry = entryA;
        // primary and secondary refer to the same new Book2, so the title set through primary is
        // also seen through secondary. cover must be non-null here because its title is read
        // directly.
        this.secondary = new Book2();
        this.primary = this.secondary;
        this.primary.title = cover.title;
    }

    public Material(String name, String subtitle, Book2 bookA, Book2 bookB, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        this(name, subtitle, size, items, cover, context, cd);
        this.secondary = bookA;
        this.primary = bookB;
    }

    public Material(String name, String subtitle, Category groupA, Category groupB, int size, List<SynchDifference> items, Book2 cover, Context context, int cd) {
        this(name, subtitle, size, items, null, context, cd);
        this.groups = groupB;
    }
}
