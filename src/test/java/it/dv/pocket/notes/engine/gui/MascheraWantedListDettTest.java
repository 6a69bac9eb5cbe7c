/*
 * Drives the wanted-entry detail screen under Robolectric. It sets up a country, opens the screen
 * and clicks its copy button. It then hands back a picked Verse as the result of the activity that
 * click started. The picked item has no picture. The test checks that the item's label, price and
 * year range land in the screen's text fields once the main looper has run its pending work.
 */
package it.dv.pocket.notes.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.model.Book2;
import app.model.Verse;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A wanted entry copies the fields of an item picked in the copy-from list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraWantedListDettTest {

    @Test
    public void pickedItemWithoutPictureFillsPriceAndYears() throws Exception {
        Book2 italy = ProgramStartTest.startWithCountry("IT", "Italia");
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class).setup().get();
        screen.findViewById(R.id.btnWLCopy).performClick();
        // The click only starts an activity for a result. The started intent is taken here so that
        // receiveResult below answers that same request.
        Intent copyFrom = shadowOf(screen).getNextStartedActivityForResult().intent;

        Verse picked = new Verse(italy);
        picked.label = "100 Lire";
        picked.price = 7.25;
        picked.yearFrom = 1950;
        picked.yearTo = 1955;
        // The picked item comes back under the "moneta" extra, as if the copy-from list had
        // returned it with RESULT_OK.
        shadowOf(screen).receiveResult(copyFrom, Activity.RESULT_OK, new Intent().putExtra("moneta", picked));
        // The fields are filled by work that is still waiting on the main looper. Idling it first
        // keeps the assertions from seeing the empty fields.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100 Lire", AppUtils.getTextViewTrimmed(screen.valueEditText));
        // The double 7.25 is expected back as the plain text "7.25", trimmed, in the first price
        // field.
        assertEquals("7.25", AppUtils.getTextViewTrimmed(screen.price1EditText));
        assertEquals("1950", AppUtils.getTextViewTrimmed(screen.annoDaEdit));
        assertEquals("1955", AppUtils.getTextViewTrimmed(screen.annoAEdit));
    }
}
