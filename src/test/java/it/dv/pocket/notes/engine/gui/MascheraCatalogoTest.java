package it.dv.pocket.notes.engine.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.model.Book2;
import app.model.CatalogEntry;
import app.util.AppConfig;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The catalogue screen lists the volumes covering the note's country and year. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraCatalogoTest {

    private static Activity start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        // no files: the screen opens no PDF
        AppConfig.wantedRules = List.of(
                new CatalogEntry(0, null, "World 1901-1950", 1901, 1950, true, null),
                new CatalogEntry(1, null, "World 1951-", 1951, 0, true, null),
                new CatalogEntry(7, null, "Italia", 0, 0, false, "IT"),
                new CatalogEntry(8, null, "France", 0, 0, false, "FR"));
        return splash;
    }

    @Test
    public void showsGeneralAndOwnCountryVolumesOfTheYearAndOpensTheBookmarkedOne() throws Exception {
        Activity splash = start();
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        Intent intent = new Intent(splash, MascheraCatalogo.class)
                .putExtra("nazione", italy).putExtra("anno", 1960).putExtra("bookmarkForCoin", "S7:0");
        MascheraCatalogo screen = Robolectric.buildActivity(MascheraCatalogo.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        for (CatalogEntry entry : screen.volumes) names.add(entry.name);
        assertEquals(List.of("World 1951-", "Italia"), names);
        assertEquals(1, screen.volumeIndex);
    }

    /** The general volumes (the first rows of the PDF settings) keep their page in the country's five counters; the country's own volume, numbered by its row, does not. */
    @Test
    public void nextVolumeOpensTheCountrysOwnVolume() throws Exception {
        Activity splash = start();
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        MascheraCatalogo screen = Robolectric.buildActivity(MascheraCatalogo.class,
                new Intent(splash, MascheraCatalogo.class).putExtra("nazione", italy).putExtra("anno", 1960)).setup().get();
        screen.findViewById(R.id.btnPdfNextVol).performClick();
        assertEquals("Italia", screen.volumes.get(screen.volumeIndex).name);
    }
}
