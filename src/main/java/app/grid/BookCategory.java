package app.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.Book;

/**
 * Tag of a volume row in the settings: remembers the volume's original number and, one entry per
 * original page, how its pages were edited in MascheraDialogBook (' ' page kept, 'I' page
 * inserted, 'D' page deleted), so that BookConfigPanel can move the coins of the later pages.
 */
public class BookCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int bookNumber;
    public final List<Character> tags;

    public BookCategory(Book book) {
        this.bookNumber = book.bookNumber;
        int pages = book.sections == null ? 0 : book.sections.size();
        this.tags = new ArrayList<>(pages);
        for (int i = 0; i < pages; i++) {
            tags.add(' ');
        }
    }
}
