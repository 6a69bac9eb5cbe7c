/*
 * Tests of the numbering screen, opened after the app has started with the "sigla" extra naming
 * the country (CN, JP or IL). The keypad is a GridView whose adapter items are String arrays; a
 * key is found by its first element and its view is built through the adapter, then clicked. The
 * checks cover year conversion, the labels for a Chinese year and the effect of a few keys on the
 * screen's fields.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The numbering tool opened for a Chinese note: the year's animal and element, and the numbers table key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraNumerazioniTest {

    @Test
    public void chineseYearShowsAnimalAndElementAndTheTableKeyOpensAndClosesTheTable() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        MascheraNumerazioni screen = Robolectric.buildActivity(MascheraNumerazioni.class,
                new Intent(splash, MascheraNumerazioni.class).putExtra("sigla", "CN")).setup().get();
        // Idling runs the setup the screen posts, so the fields are ready before the year is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.txtDataCristiana)).setText("2025");
        // The assertions follow setText with no idle, so the animal and element are updated
        // synchronously from the text change: 2025 gives Snake and Yin Wood.
        assertEquals("Snake", ((TextView) screen.findViewById(R.id.txtAnimale)).getText().toString());
        assertEquals("Yin Wood", ((TextView) screen.findViewById(R.id.txtElemento)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.idSezioneStd1).getVisibility());

        GridView keys = screen.findViewById(R.id.grigliaNumeri);
        ListAdapter adapter = keys.getAdapter();
        // Every matching key is clicked. Each view is built fresh by the adapter with no convert
        // view, not taken from the grid's children.
        for (int i = 0; i < adapter.getCount(); i++) {
            String[] symbol = (String[]) adapter.getItem(i);
            if (symbol != null && "#\u00ba".equals(symbol[0])) {
                TextView key = (TextView) adapter.getView(i, null, keys);
                // the key shows its glyph as it is, not upper-cased
                assertNull(key.getTransformationMethod());
                key.performClick();
            }
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollNumbers).getVisibility());
        screen.findViewById(R.id.btnCloseTabNumbers).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layNumerazioni).getVisibility());
        // Closing the numbers table makes it INVISIBLE, not GONE, and shows the numbering layout
        // again.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.scrollNumbers).getVisibility());
    }

    @Test
    public void japaneseEraKeyAfterClearingSetsTheEraAndKeepsBackspace() throws Exception {
        MascheraNumerazioni screen = open("JP");
        GridView keys = screen.findViewById(R.id.grigliaNumeri);
        assertNotNull("backspace key", key(keys, "#\u00be"));
        // The first key clears the converted field; the second then moves the era selector to
        // position 1 and leaves that key's glyph followed by a space.
        key(keys, "#\u00bc").performClick();
        key(keys, "#\u00c2").performClick();
        assertEquals(1, screen.cboEra.getSelectedItemPosition());
        assertEquals("\u00c2 ", screen.editConvertita.getText().toString());
    }

    @Test
    public void hebrewYearEndingIn15KeepsItsThousandsWhenReadBack() throws Exception {
        MascheraNumerazioni screen = open("IL");
        // 1955 plus 3760 gives the Hebrew year 5715, which ends in 15.
        screen.editCristiana.setText("1955");
        assertEquals("5715", screen.editOrientale.getText().toString());
        // After the key, reading the year back must keep its thousands digit: 5715 stays 5715 and
        // maps back to 1955.
        key(screen.findViewById(R.id.grigliaNumeri), "#\u00bb").performClick();
        assertEquals("5715", screen.editOrientale.getText().toString());
        assertEquals("1955", screen.editCristiana.getText().toString());
    }

    /**
     * Shared setup: start the splash, wait for its next activity, then open the screen for the
     * country and idle the looper once.
     */
    private static MascheraNumerazioni open(String countryCode) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        MascheraNumerazioni screen = Robolectric.buildActivity(MascheraNumerazioni.class,
                new Intent(splash, MascheraNumerazioni.class).putExtra("sigla", countryCode)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The key whose tag is symbol, as the grid shows it, or null. */
    private static View key(GridView keys, String symbol) {
        ListAdapter adapter = keys.getAdapter();
        // Returns a new view built by the adapter for the first matching item, not a view attached
        // to the grid; null when no item matches.
        for (int i = 0; i < adapter.getCount(); i++) {
            String[] item = (String[]) adapter.getItem(i);
            if (item != null && symbol.equals(item[0])) {
                return adapter.getView(i, null, keys);
            }
        }
        return null;
    }
}
