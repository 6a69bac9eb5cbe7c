package it.dv.pocket.engine.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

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

    /** Each label array has one entry per index its reader uses. */
    @Test
    public void labelArraysHaveOneEntryPerIndexTheCodeReads() {
        Resources res = context.getResources();
        // NoteFieldAdapter.getFieldText: fixed keys 0-34, key 35 is the first custom field (appended after the names)
        assertEquals(35, res.getStringArray(R.array.column_list_coin_table).length);
        assertEquals(res.getString(R.string.position), res.getStringArray(R.array.column_list_coin_table)[2]);
        // NoteFieldAdapter.getWantedFieldText: 0 select ... 16 mintage, 17 (default) template id
        assertEquals(18, res.getStringArray(R.array.column_wanted_list).length);
        assertEquals(res.getString(R.string.select), res.getStringArray(R.array.column_wanted_list)[0]);
        // CollectionTableAdapter cases 0-5; table 2 (grouped by year) reads the value table's names
        assertEquals(6, res.getStringArray(R.array.column_list_value_table).length);
        assertEquals(res.getString(R.string.year), res.getStringArray(R.array.column_list_value_table)[0]);
        assertEquals(6, res.getStringArray(R.array.column_list_year_table).length);
        // ... and columns 1-5 from the same SortItem fields in the country table
        assertEquals(Arrays.asList(res.getStringArray(R.array.column_list_value_table)).subList(1, 6),
                Arrays.asList(res.getStringArray(R.array.column_list_country_table)).subList(1, 6));
        // SummaryAdapter.getView kinds 0-12; the hidden-field check finds the area column by its label
        assertEquals(13, res.getStringArray(R.array.column_list_book_table).length);
        assertEquals(res.getString(R.string.area), res.getStringArray(R.array.column_list_book_table)[11]);
        // MascheraGrafici.refreshChart cases 0-5 (later entries are custom fields); WorldValuesAdapter widths
        assertEquals(6, res.getStringArray(R.array.graphics_list).length);
        assertEquals(14, res.getStringArray(R.array.world_values_column_list).length);
        assertEquals(res.getString(R.string.year_from), res.getStringArray(R.array.world_values_column_list)[1]);
        // MascheraGiocoCompare criteria 0-3; MascheraNumerazioni names glyphs 1..n
        assertEquals(4, res.getStringArray(R.array.question_list_compare_game).length);
        assertEquals(MascheraNumerazioni.elementNames.length - 1, res.getStringArray(R.array.chinese_elements).length);
        assertEquals(MascheraNumerazioni.animalNames.length - 1, res.getStringArray(R.array.chinese_animals).length);
    }

    /** PageFragment.reloadPage hands the grid's grandparent to the loading task, which reads the page's ViewHolder tag from it. */
    @Test
    public void pageGridSitsTwoLevelsBelowThePageRoot() {
        View page = LayoutInflater.from(context).inflate(R.layout.comp_page, null);
        assertSame(page, page.findViewById(R.id.grigliaPagina).getParent().getParent());
    }

    /** AppUtils compares the installed versionName with the server's as a number. */
    @Test
    public void versionNameIsANumber() throws Exception {
        Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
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

    /** MyCheckButton.setChecked shows imgSelected or imgUnselected: without them the icon is gone. */
    @Test
    public void everyCheckButtonHasBothImages() throws Exception {
        for (File file : new File("src/main/res/layout").listFiles()) {
            if (new String(Files.readAllBytes(file.toPath())).contains("MyCheckButton")) {
                String name = file.getName().replace(".xml", "");
                assertCheckButtonsHaveImages(name, LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(
                        context.getResources().getIdentifier(name, "layout", context.getPackageName()), null));
            }
        }
    }

    private static void assertCheckButtonsHaveImages(String layout, View view) {
        if (view instanceof MyCheckButton) {
            assertTrue(layout, ((MyCheckButton) view).selectedImage != null && ((MyCheckButton) view).unselectedImage != null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertCheckButtonsHaveImages(layout, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
