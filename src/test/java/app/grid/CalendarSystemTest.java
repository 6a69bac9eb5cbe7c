/*
 * Checks CalendarSystem's year conversions: a fixed offset, lunar scaling, and eras added with
 * their own offsets, whose symbols are taken from the table row named after the era.
 */
package app.grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarSystemTest {

    private static final String[][] JAPANESE = {{"0", "!"}, {"1", "\""}, {"Era Meiji", "¿"}, {"Era Reiwa", "Ã"}};

    @Test
    public void eraTakesItsSymbolFromTheDigitsAndConvertsByOffset() {
        CalendarSystem japan = new CalendarSystem(1, 2, 0, false, JAPANESE);
        // The fourth argument is the era's offset, so 2024 shows in Reiwa as 2024 - 2018 = 6.
        japan.addEra("Reiwa", 2019, 3, 2018, false);
        japan.addEra("Meiji", 1867, 2, 1866, false);
        assertEquals(2, japan.units.size());
        UnitValue reiwa = japan.units.get(0);
        assertEquals("Ã", reiwa.unit);
        assertEquals(2019, reiwa.id);
        assertEquals("6", reiwa.fromDisplay(2024));
        assertEquals("¿", japan.units.get(1).unit);
    }

    @Test
    public void calendarYearsConvertBothWays() {
        CalendarSystem jewish = new CalendarSystem(1, 2, -3760, false, JAPANESE);
        // With offset -3760, 2024 - (-3760) = 5784, and toDisplay adds the offset back.
        assertEquals("5784", jewish.fromDisplay(2024));
        assertEquals("2024", jewish.toDisplay(5784));
        // lunar years are converted on the scaled count
        CalendarSystem hijri = new CalendarSystem(1, 2, 0, true, JAPANESE);
        // With the lunar flag and offset 0, 1446 maps to 2024 and back, and year 0 pairs with 621.
        assertEquals("2024", hijri.toDisplay(1446));
        assertEquals("1446", hijri.fromDisplay(2024));
    }

    @Test
    public void lunarYearBeforeTheFirstConvertsBack() {
        CalendarSystem hijri = new CalendarSystem(1, 2, 0, true, JAPANESE);
        assertEquals("621", hijri.toDisplay(0));
        assertEquals("0", hijri.fromDisplay(621));
    }
}
