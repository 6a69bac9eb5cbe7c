/*
 * Starts the app, inserts one country into the cache database, then opens the currencies screen.
 * It waits for the country spinner to fill and checks that the first row's view shows the
 * country's name, not its code.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import app.cache.CacheRegistry;
import app.model.CountryItem;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The currencies screen lists the countries of the currency tables by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraValuteTest {

    @Test
    public void countryListShowsNames() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        CountryItem italy = new CountryItem();
        italy.codice = "IT";
        italy.nome = "Italia";
        // The row is inserted before the screen is built, so the screen's load finds it.
        CacheRegistry.db.itemDao().insertItems(italy);
        Spinner countries = Robolectric.buildActivity(MascheraValute.class, new Intent(splash, MascheraValute.class)).setup().get().countrySpinner;
        // Polls at most 40 times at 50 ms, about 2 seconds, until the spinner has entries; the
        // list is filled through the main looper.
        for (int i = 0; i < 40 && countries.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The view text must be "Italia", the name, and not the code "IT".
        assertEquals("Italia", ((TextView) countries.getAdapter().getView(0, null, countries)).getText().toString());
    }
}
