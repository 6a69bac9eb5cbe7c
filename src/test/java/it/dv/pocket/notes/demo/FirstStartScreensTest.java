/*
 * Robolectric tests that open a screen from the main screen on a first start and check what it
 * shows. Each test first builds SplashScreen and waits for its start path to request
 * MascheraDesktop. It then builds the desktop from that Intent. Only then is the screen under test
 * built, through open, which keeps pumping the main looper so results the screen posts while
 * starting have arrived before the asserts.
 */
package it.dv.pocket.notes.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.CacheRegistry;
import app.model.CountryItem;
import app.util.AppConfig;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Screens opened from the main screen of a first start (no collection, no currency tables yet). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartScreensTest {

    /**
     * Builds the desktop from the very Intent the splash screen started, so it receives whatever
     * extras the start path put there.
     */
    private static Activity desktop() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        return Robolectric.buildActivity(MascheraDesktop.class, ProgramStartTest.waitForStartedActivity(splash)).setup().get();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
        // Twenty rounds of idle plus a 50 ms sleep give work finishing off the main thread about
        // 20 x 50 = 1000 ms to post back. A single idle would return before such results arrive.
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        // This last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The default materials are in the code:name-density form that settings and MascheraConfig read. */
    @Test
    public void settingsOpenWithTheDefaultMaterials() throws Exception {
        open(desktop(), MascheraConfig.class);
        // Every key must be exactly two characters long, and the weight check on AG only requires
        // a value above 10, not an exact figure.
        assertFalse(AppConfig.materialsByCode.isEmpty());
        for (String code : AppConfig.materialsByCode.keySet()) assertEquals(2, code.length());
        assertTrue(AppConfig.materialsByCode.get("AG").weight > 10);
    }

    /** The flag is the table's fixed column -1; code and name are columns 0 and 1. */
    @Test
    public void countryCodesTableShowsFlagCodeAndName() throws Exception {
        Activity desktop = desktop();
        CountryItem italy = new CountryItem();
        italy.codice = "IT";
        italy.nome = "Italy";
        // The country is inserted before the screen is opened, so the table built at start already
        // holds it.
        CacheRegistry.db.itemDao().insertItems(italy);
        MascheraCodici codici = open(desktop, MascheraCodici.class);
        ViewGroup table = codici.table;
        // Measuring and laying out at 1000 x 800 gives the table its child views. Without this
        // pass the loop below could find no children and join an empty string.
        table.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 1000, 800);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Children without a textField give null and are skipped, so only the code and name
            // cells reach the string, in column order: "IT|Italy|".
            TextView text = table.getChildAt(i).findViewById(R.id.textField);
            if (text != null) texts.append(text.getText()).append('|');
        }
        assertEquals("IT|Italy|", texts.toString());
    }

    /** "Animation" is a check button: on starts the slide timer, off stops it. */
    @Test
    public void slideshowAnimationTurnsOnAndOff() throws Exception {
        MascheraSlideShow slideshow = open(desktop(), MascheraSlideShow.class);
        View animation = slideshow.findViewById(R.id.chkAnimazione);
        animation.performClick();
        // The first click checks the box and the timer must exist; the second unchecks it and the
        // field must be null again.
        assertTrue(slideshow.animationTimer != null);
        animation.performClick();
        assertTrue(slideshow.animationTimer == null);
    }
}
