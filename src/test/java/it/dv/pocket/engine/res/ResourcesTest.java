package it.dv.pocket.engine.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import it.dv.pocket.engine.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources under src/main/res, as the code reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsTakeTheArgumentsTheCodePasses() {
        assertEquals("Italy (3)", context.getString(R.string.param_param_parentesi, "Italy", "3"));
        assertEquals("Camera problem: busy", context.getString(R.string.camera_problem, "busy"));
    }

    /** PaletteUtils pairs names and colours by index; PocketApplication reads 12 values (6 pairs) of a palette. */
    @Test
    public void everyPaletteHasSixColourPairs() {
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.palette_color_names);
        String[] colours = res.getStringArray(R.array.palette_colors);
        assertEquals(names.length, colours.length);
        for (String palette : colours) {
            String[] pairs = palette.split(",");
            assertEquals(palette, 6, pairs.length);
            for (String pair : pairs) {
                String[] values = pair.split("\\|");
                Integer.parseInt(values[0]);
                Integer.parseInt(values[1]);
            }
        }
    }

    /** TableConfig copies one default width per column name, so no list may outgrow its widths (AppConfig). */
    @Test
    public void columnListsFitTheirDefaultWidths() {
        Resources res = context.getResources();
        assertEquals(7, res.getStringArray(R.array.column_list_clonation).length);
        assertEquals(8, res.getStringArray(R.array.column_list_country_table).length);
        assertEquals(8, res.getStringArray(R.array.download_coins_list).length);
    }

    @Test
    public void pairedArraysHaveOneEntryEach() {
        Resources res = context.getResources();
        assertEquals(res.getStringArray(R.array.config_languages).length, res.getStringArray(R.array.config_languages_locale).length);
        assertEquals(res.getStringArray(R.array.camera_filters).length, res.getStringArray(R.array.camera_filters_classes).length);
    }

    /** AppUtils reads the mints list as CODE=name1,name2 lines; a line without '=' ends the loading. */
    @Test
    public void mintsListHasCodeAndNamesOnEveryLine() throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.pn_mints)))) {
            String line;
            int lines = 0;
            while ((line = reader.readLine()) != null) {
                assertTrue(line, line.indexOf('=') > 0 && line.length() > line.indexOf('=') + 1);
                lines++;
            }
            assertTrue(lines > 0);
        }
    }
}
