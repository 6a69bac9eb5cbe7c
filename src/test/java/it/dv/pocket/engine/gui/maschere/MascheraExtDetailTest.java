/*
 * Starts the program through the splash screen, then puts a hand-built item with its project into
 * the shared app state as the selected item and opens the detail screen. The test checks that the
 * HTML the screen loaded into its WebView names the item's label and its chapter number.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.R;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The downloaded item's detail screen shows the item's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraExtDetailTest {

    @Test
    public void showsTheSelectedItemsDetails() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        Verse note = new Verse();
        note.project = new Book2();
        note.project.title = "Italia";
        note.project.sortKey = "IT";
        note.label = "1000 Lire";
        note.chapterNumber = 1969;
        // The detail screen is built with an intent that carries no item, so it can only find the
        // item through AppState.app.selectedItem; this assignment must come before the screen is
        // built.
        AppState.app.selectedItem = note;
        MascheraExtDetail screen = Robolectric.buildActivity(MascheraExtDetail.class, new Intent(splash, MascheraExtDetail.class)).setup().get();
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data is
        // the HTML string that was passed.
        String html = shadowOf((WebView) screen.findViewById(R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        // Passing the HTML as the assertion message prints the whole page when either text is
        // missing.
        assertTrue(html, html.contains("1000 Lire") && html.contains("1969"));
    }
}
