/*
 * With the "land" qualifier and the LOCALE setting set to "iw" after start-up, opens the tools
 * screen and reads its grid adapter. In the last row of three columns, the view built at position
 * 6 carries the tag of item 7 and the view at position 7 carries the tag of item 6, so a row is
 * laid out in mirrored order.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.util.AppConfig;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tools screen in landscape with the Hebrew language: each row's tools are mirrored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class MascheraStrumentiTest {

    @Test
    public void hebrewLandscapeMirrorsTheShortLastRow() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        // The setting is written after the splash has started and before the tools screen is
        // built, so the screen reads it when it is created.
        AppConfig.putSetting("LOCALE", "iw");
        MascheraStrumenti tools = Robolectric.buildActivity(MascheraStrumenti.class).setup().get();
        // Idling runs the work the screen posts, so the grid's adapter is in place.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = tools.findViewById(R.id.griglia);
        ListAdapter adapter = grid.getAdapter();
        // three columns: the last row holds tools 6 and 7, shown swapped
        assertEquals(adapter.getItem(7), adapter.getView(6, null, grid).getTag());
        assertEquals(adapter.getItem(6), adapter.getView(7, null, grid).getTag());
    }
}
