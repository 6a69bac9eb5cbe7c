/*
 * Holds a numbered, titled book with chapter and verse counts, token sections, an icon and a
 * category. Ordering follows the BOOKS_SORT setting, which is read on each comparison.
 */
package app.model;

import it.dv.pocket.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.AppConfig;

import app.grid.Token;

import app.grid.BookCategory;

import app.ui.tasks.AppState;

public class Book implements Serializable, Comparable {

    /**
     * Leaves bookNumber at 0, so toString returns an empty string, and leaves sections and
     * category null.
     */
    public Book() {
        title = "";
        chapterCount = 0;
        verseCount = 0;
        icon = null;
    }

    public Book(int bookNumber, String title, int chapterCount, int verseCount, List<Token> sections) {
        this.bookNumber = bookNumber;
        this.title = title;
        this.chapterCount = chapterCount;
        this.verseCount = verseCount;
        // A null list becomes one token with empty text and zeros, so sections is never null after
        // this constructor.
        if (sections == null) {
            this.sections = new ArrayList<Token>();
            this.sections.add(new Token("", 0, 0));
        } else {
            this.sections = sections;
        }
    }

    public int bookNumber;
    public String title;
    public int chapterCount;
    public int verseCount;
    public List<Token> sections;
    public byte[] icon;
    public BookCategory category;

    /**
     * Builds a new list on each call, so callers may change it without affecting later defaults.
     */
    static public List<Token> defaultSections() {
        List<Token> book;
        book = new ArrayList<Token>();
        book.add(new Token("", 6, 4));
        book.add(new Token("", 7, 5));
        book.add(new Token("", 6, 4));
        book.add(new Token("", 7, 5));
        return book;
    }

    /**
     * Below 10 the digit is returned. From 10 the character code is 55 + bookNum, so 10 gives 'A'
     * and 11 gives 'B'.
     */
    public static String toAlphaLabel(int bookNum) {
        if (bookNum < 10) return String.valueOf(bookNum);
        return new StringBuilder("").append((char) (55 + bookNum)).toString();
    }


    public static String formatFourValues(int first, int second, int third, int fourth) {
        // Each int is turned into a string before filling the four_params_space resource.
        return AppState.app.getString(R.string.four_params_space, first + "", second + "", third + "", fourth + "");
    }

    public int compareTo(Object obj) {
        Book b = (Book) obj;

        // A missing or non-numeric setting keeps mode 0, which orders by bookNumber. Any other
        // number orders by title, lowercased in Locale.US.
        int sortMode = 0;
        try {
            String b_sort = AppConfig.getSetting("BOOKS_SORT");
            if (b_sort == null) throw new Exception();
            sortMode = Integer.parseInt(b_sort);
        } catch (Exception ex) {
        }

        int result;
        switch (sortMode) {
            case 0:
                result = bookNumber - b.bookNumber;
                break;
            default:
                result = title.toLowerCase(Locale.US).compareTo(b.title.toLowerCase(Locale.US));
        }

        return result;
    }

    @Override
    public String toString() {
        // Book 0 prints as empty. Otherwise number and title are joined, e.g. 3 and "Intro" give
        // "3:Intro".
        return bookNumber == 0 ? "" : bookNumber + ":" + title;
    }
}
