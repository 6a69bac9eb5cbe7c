/*
 * Checks how Annotation parses a year/month/day picker text into its fields, and how it tests for
 * an incomplete four-part position.
 */
package app.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnnotationTest {

    @Test
    public void dateIsReadFromThePickerText() {
        Annotation row = new Annotation();
        row.setDate("2021/07/04");
        assertEquals(2021, row.year);
        assertEquals(7, row.month);
        assertEquals(4, row.day);
        // A year alone leaves month at 0, and empty text resets year to 0.
        row.setDate("1999");
        assertEquals(1999, row.year);
        assertEquals(0, row.month);
        row.setDate("");
        assertEquals(0, row.year);
    }

    @Test
    public void aPositionIsCompleteOnlyWithAllFourParts() {
        Annotation row = new Annotation();
        row.posRow = 1;
        row.posCol = 2;
        row.posLevel = 3;
        // With three parts set and posSlot still 0, the position counts as blank.
        assertTrue(row.hasBlankPosition());
        row.posSlot = 4;
        assertFalse(row.hasBlankPosition());
    }
}
