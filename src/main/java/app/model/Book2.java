package app.model;

import android.graphics.Bitmap;

import app.grid.Label;
import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.fields.Alias;
import app.fields.Identifier;
import app.fields.Count;

/**
 * Container for a series of related pages.
 */
public class Book2 implements Comparable<Book2>, Serializable {

    /**
     * Boolean switch to select the sorting mode.
     *
     * If true (the default), sorting is executed by the book title. Otherwise sorting order is
     * based on the book's sort key.
     */
    public static boolean useTitleForSort = true;

    /**
     * Every field has a non-null default, so compareTo and toString do not need null checks as
     * long as callers never assign null.
     */
    public String title = "";
    public String author = "";
    public double rating = 0d;
    public String sortKey = "";
    public String coverPath = "";
    public List<Label> links = new ArrayList<>();
    public List<Verse> pages = new ArrayList<>(100);
    public List<Reference2> bookmarks = new ArrayList<>(10);
    public List<Alias> attributes = new ArrayList<>();
    public final List<Reference2> marks = new ArrayList<>();
    public Book2 parent = null;

    public String description = "";
    public String publisher = "";
    public String isbn = "";
    public Count[] counters = new Count[] {
            new Count(0),
            new Count(0),
            new Count(0),
            new Count(0),
            new Count(0)
    };

    public List<Identifier> highlights = new ArrayList<>();

    public Long lastOpened = null;

    /**
     * Extracts the cross-reference links encoded in a string.
     *
     * <p>The returned list contains the link objects in the exact order in which they are found.
     *
     * @param joined String containing the encoded links.
     * @return List containing the extracted references.
     */
    public static List<Label> parseLinks(String joined) {
        List<Label> refs = new ArrayList<>();
        // Null or blank input gives an empty list, never null.
        if (joined == null || joined.trim().length() == 0) {
            return refs;
        }
        // Each entry must start at the first character of the remaining text. The name runs from
        // after that character to the first ',' and the value runs up to the first ']'. For
        // example, "[a,b][c,d]" gives ("a","b") and then ("c","d").
        while (joined.indexOf('[') != -1) {
            int comma = joined.indexOf(',');
            int brack = joined.indexOf(']');
            refs.add(new Label(
                    joined.substring(1, comma),
                    joined.substring(comma + 1, brack)
            ));
            // Everything after the ']' becomes the input for the next entry.
            joined = joined.substring(brack + 1);
        }
        return refs;
    }

    /**
     * The book implements <code>Comparable</code> so it can support sorting through the
     * <code>Collections.sort()</code> methods. While the class field <code>useTitleForSort</code>
     * is <code>true</code> (the default), sorting is executed using the book title. Otherwise
     * ordering is based on the <code>sortKey</code> property.
     *
     * @param other other instance of this class.
     * @return <code>int</code>.
     */
    @Override
    public int compareTo(Book2 other) {
        // A null argument ranks below this book.
        if (other == null) {
            return 1;
        } else {
            // The flag is static, so changing it affects every Book2 comparison, including any
            // sort already running.
            return useTitleForSort
                    ? title.compareTo(other.title)
                    : sortKey.compareTo(other.sortKey);
        }
    }

    /**
     * Serializes the cross-references to a string by concatenating their string forms.
     *
     * @return String.
     */
    public String joinLinks() {
        StringBuilder sb = new StringBuilder();
        // Entries are appended with no separator between them.
        for (Label ref : links) {
            sb.append(ref.toString());
        }
        return sb.toString();
    }

    /**
     * Creates a scaled copy of the cover image.
     *
     * Resizing is executed with filtering to improve the result quality.
     *
     * @param fileName  the complete path of the cover image.
     * @param desiredW  the desired width.
     * @param desiredH  the desired height.
     * @return bitmap.
     */
    public Bitmap scaledCover(String fileName, int desiredW, int desiredH) {
        Bitmap bitmap = loadCover(fileName);
        // If no cover is found, the result is null and no scaling is attempted. The final true
        // requests filtered scaling.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, desiredW, desiredH, true);
    }

    /**
     * Loads the cover image using the provided file name.
     *
     * If the file name is null or empty, the sort key is used instead.
     *
     * @param fileName   the complete path of the cover image or the key for a default image.
     * @return bitmap.
     */
    public Bitmap loadCover(final String fileName) {
        // A null or empty name falls back to sortKey, so sortKey acts as the key for the default
        // image.
        String coverName = fileName == null || fileName.length() == 0 ? sortKey : fileName;
        return AppUtils.getFlagBitmap(coverName);
    }

    /**
     * Returns the string representation for this object.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // List views that show this object display the title.
        return title;
    }
}
