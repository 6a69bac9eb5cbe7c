package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import app.db.Database;
import app.ui.tasks.AppState;
import app.util.AbstractDownloadTaskTest;
import app.util.AppConfig;
import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings saved in the config screen are read back when the program starts again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraConfigTest {

    @Test
    public void savedSettingsComeBackAfterARestart() throws Exception {
        start();
        MascheraConfig screen = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        boolean sound = !screen.soundCheck.isChecked();
        screen.soundCheck.setChecked(sound);
        screen.refValueText.setText("ITL");
        screen.refSymbolText.setText("L.");
        screen.jpegQualityBar.setProgress(55);
        screen.pdfSection.addRow("1951", "", "World 1951-.pdf", false, "", "content://docs/world.pdf");
        screen.findViewById(R.id.btnSalvaConf).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        if (warning != null) warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !"L.".equals(stored("SIMBOLO_VALUTA_RIFERIMENTO")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Thread.sleep(200);
        // without a restart, the config screen opened again lists the volume (a second save keeps it)
        MascheraConfig again = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        assertEquals("World 1951-.pdf", again.pdfSection.readPdfs().get(0).name);
        // that save needs no relaunch, and its message names no bookmark: other jobs show it too
        again.findViewById(R.id.btnSalvaConf).performClick();
        for (int i = 0; i < 200 && !AbstractDownloadTaskTest.shown("Done."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(AbstractDownloadTaskTest.shown("Done."));

        // second start, with the collection the first one made: the screen shows the stored values
        Database.db.close();
        AppConfig.settings = null;
        AppState.collections = null;
        start();
        assertEquals("ITL", Robolectric.buildActivity(MascheraConfig.class).setup().get().refValueText.getText().toString());
        assertEquals("ITL", AppConfig.getSetting("VALUTA_RIFERIMENTO"));
        assertEquals("L.", AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO"));
        assertEquals("55", AppConfig.getSetting("JPEG_QUALITY"));
        assertEquals(sound ? "1" : "0", AppConfig.getSetting("CHECKSOUND"));
        assertEquals("content://docs/world.pdf", AppConfig.wantedRules.get(0).uri);
    }

    /** The start path: the splash opens the collection database and loads the settings, then the main screen opens. */
    private static void start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = null;
        for (int i = 0; i < 600 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Robolectric.buildActivity(MascheraDesktop.class, next).setup();
        for (int i = 0; i < 100 && (AppState.collections == null || AppState.collections.isEmpty()); i++) Thread.sleep(25);
    }

    private static String stored(String key) {
        return AppConfig.settings == null ? null : AppConfig.settings.get(key);
    }
}
