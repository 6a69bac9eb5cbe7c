package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableRow;

import java.util.List;

import app.db.Database;
import app.model.Reference2;
import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The country screen stores a new country and its periods in the collection database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraNazioneTest {

    @Test
    public void newCountryIsSavedWithItsPeriod() throws Exception {
        // the start path (splash) opens the collection database
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 600 && shadowOf(splash).getNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        MascheraNazione screen = Robolectric.buildActivity(MascheraNazione.class,
                new Intent(splash, MascheraNazione.class).putExtra("codice", (String) null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.codeEdit.setText("it");
        screen.name.setText("Italia");
        screen.findViewById(R.id.btnNazioneAdd).performClick();
        TableRow row = (TableRow) screen.periodsTable.getChildAt(screen.periodsTable.getChildCount() - 1);
        String[] values = {"1946", "2001", "Repubblica", "ITL"};
        for (int i = 0; i < values.length; i++) ((EditText) row.getChildAt(i)).setText(values[i]);
        screen.findViewById(R.id.btnSaveNazione).performClick();

        List<Reference2> periods = List.of();
        for (int i = 0; i < 100 && periods.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            periods = Database.db.getVarietyDao().getRecords("IT");
        }
        assertEquals("Italia", Database.db.getIssuerDao().getAllSections().get(0).title);
        assertEquals(1, periods.size());
        Reference2 period = periods.get(0);
        assertEquals("01 1946-2001:Repubblica", period.toString());
        assertEquals("ITL", period.note);
    }
}
