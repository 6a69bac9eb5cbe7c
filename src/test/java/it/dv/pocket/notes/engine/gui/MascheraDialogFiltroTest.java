/*
 * Robolectric test that saves a search on MascheraDialogFiltro under a name, then closes the
 * database and runs the application's initialize again, as a restart within one process. It then
 * checks that the first reloaded search criterion matches an item carrying the saved keyword. The
 * save has to reach the RICERCHE setting before the restart, which is why the test polls for it.
 */
package it.dv.pocket.notes.engine.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.db.Database;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A search saved on the filter screen still finds its items after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraDialogFiltroTest {

    @Test
    public void savedSearchFindsItsItemsAfterARestart() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        // opened as SearchFilterActivity.launchSearch opens it, with no search to start from
        MascheraDialogFiltro screen = Robolectric.buildActivity(MascheraDialogFiltro.class,
                new Intent().putExtra("forWanted", false)).setup().get();
        screen.keywordField.setText("KM 9");
        screen.findViewById(R.id.btnSalva).performClick();
        AlertDialog askName = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(askName).getView()).setText("Lire");
        askName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save can complete after the click returns. The loop waits up to 100 x 50 ms for the
        // RICERCHE setting to become non-empty before the database is closed.
        for (int i = 0; i < 100 && AppConfig.getSetting("RICERCHE").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Closing and initializing again makes searchCriteria come from what was stored, not from
        // the state the screen left in memory.
        Database.db.close();
        AppState.app.initialize(AppState.app);
        Verse item = new Verse();
        item.code = "KM 9";
        item.rank = 2;
        assertTrue(AppConfig.searchCriteria.get(0).matches(item, AppState.app.catalogSets));
    }
}
