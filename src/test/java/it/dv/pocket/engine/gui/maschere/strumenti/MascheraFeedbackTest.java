/*
 * Two tests of feedback sending. The first starts the app, points the "service.feedback" system
 * property at an address where nothing answers, sends a filled-in form, and checks that the wait
 * dialog closes and the screen does not finish. The second writes form parameters into a buffer
 * through HttpRequest and checks the URL-encoded body.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import app.util.HttpRequest;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Feedback that cannot be sent is reported on the feedback screen, which stays open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MascheraFeedbackTest {

    @Test
    public void feedbackWithTheServiceDownEndsTheWaitAndKeepsTheScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        // nothing listens on port 1
        System.setProperty("service.feedback", "http://127.0.0.1:1/");
        // The property is cleared in finally, so later tests in the same JVM are not sent to this
        // address even when an assertion fails.
        try {
            MascheraFeedback screen = Robolectric.buildActivity(MascheraFeedback.class).setup().get();
            screen.emailField.setText("anna@example.org");
            screen.messageField.setText("The album pages are great");
            screen.findViewById(R.id.btnSend).performClick();
            // Polls at most 100 times at 50 ms, about 5 seconds, while the dialog shows. The
            // failure reaches the screen through the main looper, so each pass idles it.
            for (int i = 0; i < 100 && screen.progressDialog.isShowing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(screen.progressDialog.isShowing());
            // A failed send leaves the screen open so the text can be sent again.
            assertFalse(screen.isFinishing());
        } finally {
            System.clearProperty("service.feedback");
        }
    }

    @Test
    public void feedbackFormBodyIsUrlEncoded() throws Exception {
        // Nothing is ever sent to this URL: writeParams writes to whatever stream the output field
        // holds, here an in-memory buffer.
        HttpRequest request = new HttpRequest("http://127.0.0.1:1/tipService.php");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.output = body;
        // The value mixes '@', '#', a non-ASCII 'ù', spaces, '&' and '=' to check each escape. The
        // expected body shows @ as %40, # as %23, ù as its UTF-8 bytes %C3%B9, space as '+', & as
        // %26 and = as %3D.
        request.writeParams(Map.of("commento", "anna@example.org#Più pagine & a=b"));
        assertEquals("commento=anna%40example.org%23Pi%C3%B9+pagine+%26+a%3Db", body.toString("UTF-8"));
    }
}
