package app.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * A numbering system of the numbers tool (MascheraNumerazioni): its name and help texts, the
 * native digits (each entry: {value, glyph}) and, for calendars counted in eras or cycles, the
 * list of units (eras) in the order they are added.
 */
public class CalendarSystem {
    public final int nameResId;
    public final int helpResId;
    /** the calendar's year is the Gregorian year minus offset (see UnitValue) */
    public final int offset;
    /** lunar years: converted on the scaled count of UnitValue instead of by offset */
    public final boolean scaled;
    public final String[][] digits;
    /** eras or cycle units; null until the first one is added */
    public List<UnitValue> units;

    /** converts years the same way as an era of this calendar */
    private final UnitValue conversion;

    public CalendarSystem(int nameResId, int helpResId, int offset, boolean scaled, String[][] digits) {
        this.nameResId = nameResId;
        this.helpResId = helpResId;
        this.offset = offset;
        this.scaled = scaled;
        this.digits = digits;
        this.conversion = new UnitValue(null, 0, null, offset, scaled);
    }

    /** The Gregorian year of a year of this calendar. */
    public String toDisplay(int year) {
        return conversion.toDisplay(year);
    }

    /** The year of this calendar of a Gregorian year. */
    public String fromDisplay(int year) {
        return conversion.fromDisplay(year);
    }

    /**
     * Adds an era that starts in the Gregorian year startYear; its symbol is the glyph of
     * digits[digitIndex], and a Gregorian year is shown in it as year - offset (or on the scaled
     * lunar count when scaled is set, see UnitValue).
     */
    public void addEra(String name, int startYear, int digitIndex, int offset, boolean scaled) {
        addUnit(new UnitValue(name, startYear, digits[digitIndex][1], offset, scaled));
    }

    public void addUnit(UnitValue unit) {
        if (units == null) {
            units = new ArrayList<>();
        }
        units.add(unit);
    }
}
