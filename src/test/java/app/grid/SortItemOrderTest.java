package app.grid;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The table rows (SortItem) sort by the mode held in the shared static state: with the date mode
 * the "dd/mm/yyyy" codes order by year, month and day, and codes too short for a date come first.
 */
@RunWith(RobolectricTestRunner.class)
public class SortItemOrderTest {

    private final int savedMode = SortItem.primarySortMode;

    @After
    public void restoreMode() {
        SortItem.primarySortMode = savedMode;
    }

    @Test
    public void dateModeOrdersCodesByYearMonthDay() {
        SortItem.primarySortMode = 6;
        List<SortItem> rows = new ArrayList<>(Arrays.asList(
                new SortItem("march 2021", 0, 0, 0, 0, 0, 0, "05/03/2021"),
                new SortItem("december 2020", 0, 0, 0, 0, 0, 0, "31/12/2020"),
                new SortItem("no date", 0, 0, 0, 0, 0, 0, "-")));
        Collections.sort(rows);
        List<String> names = new ArrayList<>();
        for (SortItem row : rows) names.add(row.name);
        assertEquals(Arrays.asList("no date", "december 2020", "march 2021"), names);
    }

    @Test
    public void nameModeIgnoresTheDates() {
        SortItem.primarySortMode = 0;
        SortItem a = new SortItem("b", 0, 0, 0, 0, 0, 0, "01/01/2000");
        SortItem b = new SortItem("a", 0, 0, 0, 0, 0, 0, "01/01/2030");
        assertEquals(1, Integer.signum(a.compareTo(b)));
    }
}
