/*
 * Each test starts the program with one country through ProgramStartTest.startWithCountry, adds
 * items to that country's pages in memory, opens the statistics screen and changes its spinners.
 * After each selection, idle() runs the queued main-looper work and then sleeps, so the screen's
 * response, a new chart object or a new total line, is in place before the assertion reads it. The
 * first test checks the class of the chart built for each chart kind. The second test checks the
 * total line of the month chart for the current year.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.model.Book2;
import app.model.Verse;
import it.dv.pocket.engine.R;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The chart kinds of the statistics screen draw what their labels name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraGraficiTest {

    @Test
    public void chartKindsDrawWhatTheirLabelsName() throws Exception {
        Book2 malta = ProgramStartTest.startWithCountry("MT", "Malta");
        Verse item = new Verse(malta);
        item.label = "10 Liri";
        malta.pages.add(item);

        MascheraGrafici screen = Robolectric.buildActivity(MascheraGrafici.class).setup().get();
        // The chart kinds are looked up by their labels in the resource array rather than by fixed
        // positions, so the spinner positions follow the array's order.
        List<String> kinds = Arrays.asList(screen.getResources().getStringArray(R.array.graphics_type_list));
        screen.chartTypeSpinner.setSelection(kinds.indexOf("Points"));
        idle();
        // Choosing a kind replaces the screen's chart field with a chart of the matching class, so
        // the class alone shows which kind was drawn.
        assertTrue(screen.chart instanceof ScatterChart);
        screen.chartTypeSpinner.setSelection(kinds.indexOf("Combined"));
        idle();
        assertTrue(screen.chart instanceof CombinedChart);
    }

    @Test
    public void monthChartOfAYearCountsItemsDatedOnlyByThatYear() throws Exception {
        Book2 malta = ProgramStartTest.startWithCountry("MT", "Malta");
        // the screen opens on the current year; one item has a full date in March, one the year only
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // For a year Y, the location "Y0315" is a full date in March and the plain "Y" carries the
        // year only. Both items therefore fall in the year the screen opens on.
        for (String location : new String[] {year + "0315", year}) {
            Verse item = new Verse(malta);
            item.label = "10 Liri";
            item.location = location;
            malta.pages.add(item);
        }

        MascheraGrafici screen = Robolectric.buildActivity(MascheraGrafici.class).setup().get();
        // The test treats position 3 of the graph type spinner as the month-by-month chart of one
        // year.
        screen.graphTypeSpinner.setSelection(3);
        idle();
        assertEquals(year, screen.yearSpinner.getSelectedItem());
        // The total and average labels are joined with no separator, so for two items the expected
        // text begins with the total label, then "1", then the average label: only one of the two
        // items is counted.
        assertTrue(((TextView) screen.findViewById(R.id.txtGraphTotal)).getText().toString()
                .startsWith(screen.getString(R.string.total) + "1" + screen.getString(R.string.average)));
    }

    /**
     * Running the main looper completes the posted UI work, and the sleep gives background work
     * time to post its own results.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
