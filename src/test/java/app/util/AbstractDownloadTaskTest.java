package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbstractDownloadTaskTest {

    /** A download shows the progress dialog while it runs; at its end the dialog goes and the screen is told. */
    @Test
    public void downloadEndsWithTheDialogGoneAndTheScreenCleared() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 600 && shadowOf(splash).getNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        MascheraValute screen = Robolectric.buildActivity(MascheraValute.class, new Intent(splash, MascheraValute.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the currency download of this app has no site to load from (PlaceholderItem)
        screen.findViewById(R.id.btnDownloadCurrencies).performClick();
        assertTrue(AbstractDownloadTask.progressDialog.isShowing());
        for (int i = 0; i < 100 && screen.viewModel.screenLayout != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(screen.viewModel.screenLayout);
        assertFalse(AbstractDownloadTask.running);
        assertFalse(AbstractDownloadTask.progressDialog.isShowing());
    }
}
