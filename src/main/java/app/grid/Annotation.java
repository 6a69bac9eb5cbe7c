package app.grid;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import app.model.Verse;

/**
 * One row of the clone table (MascheraClonazione): a copy of a coin to be made, with its number,
 * the position it goes to (volume, page, row, column as in "nuovaPosizione"; 0 = not set), its
 * date ("yyyy", "yyyy/MM" or "yyyy/MM/dd", as MascheraDialogUltimiArrivi returns it) and the
 * choice made in the row's list. Downloaded items keep their rows in Verse.annotations.
 */
public class Annotation implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    /** tells the rows apart while they are edited; unique within the process */
    public final long id = lastId.incrementAndGet();
    /** 1-based number of the row */
    public int rowNumber;
    public String summary;
    public String title;
    public int posRow;
    public int posCol;
    public int posLevel;
    public int posSlot;
    public int year;
    public int month;
    public int day;
    /** position picked in the row's list of choices */
    public int selectedIndex;

    /** The row starts with the date of the coin the copy is made of (Verse.numberLabel()). */
    public void setNumberLabel(String numberLabel) {
        setDate(numberLabel);
    }

    /** The row's caption: its number, as in "#2". */
    public String getLabel() {
        return "#" + rowNumber;
    }

    /** Reads "yyyy[/MM[/dd]]"; an empty text clears the date. */
    public void setDate(String date) {
        year = month = day = 0;
        if (date == null || date.trim().length() == 0) {
            return;
        }
        String[] parts = date.trim().split("/");
        year = Integer.parseInt(parts[0]);
        if (parts.length > 1) {
            month = Integer.parseInt(parts[1]);
        }
        if (parts.length > 2) {
            day = Integer.parseInt(parts[2]);
        }
    }

    /** Gives the copy made from this row the row's position, date, grading and texts. */
    public void copyTo(Verse copy) {
        copy.majorCode = posRow;
        copy.minorCode = posCol;
        copy.subCode = posLevel;
        copy.variantCode = posSlot;
        copy.chapterNumber = year;
        copy.monthNumber = month;
        copy.dayNumber = day;
        copy.gradeCode = selectedIndex;
        copy.title = title;
        copy.summary = summary;
    }

    /** True when a position field is still 0. */
    public boolean hasBlankPosition() {
        return posRow == 0 || posCol == 0 || posLevel == 0 || posSlot == 0;
    }
}
