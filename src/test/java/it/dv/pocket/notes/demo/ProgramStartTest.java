package it.dv.pocket.notes.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.db.Database;
import app.model.Book2;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program as Android would: the manifest's Application, then the launcher activity
 * (SplashScreen), whose start path opens MascheraDesktop. This is also the README's start
 * command: with -Dscreen=NAME it then opens that activity from the main screen. The screen reached
 * is saved as a picture under target/screens/ and its path printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {
    private static final String[] SCREEN_PACKAGES = {"it.dv.pocket.engine.gui.maschere.",
            "it.dv.pocket.engine.gui.maschere.strumenti.", "it.dv.pocket.engine.gui.maschere.giochi.",
            "it.dv.pocket.notes.engine.gui.", "it.dv.pocket.engine.adapter.synch.", ""};

    @Test
    public void launcherReachesTheMainScreenWithTheDatabasesOpen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PocketCollection);
        // a screen opened here (the LAN sync's discovery) talks to this machine only
        System.setProperty("sync.discovery.address", "127.0.0.1");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = waitForStartedActivity(splash);
        assertEquals(MascheraDesktop.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(AppState.database);
        Activity desktop = Robolectric.buildActivity(MascheraDesktop.class, next).setup().get();
        assertNotNull(desktop.findViewById(R.id.actionbar));
        // a first start has no collection yet: the main screen offers to migrate an old one
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Activity shown = desktop;
        String screen = System.getProperty("screen");
        if (screen != null && !screen.isEmpty()) {
            shown = Robolectric.buildActivity(screenClass(screen).asSubclass(Activity.class),
                    new Intent(desktop, screenClass(screen))).setup().get();
        }
        save(shown);
    }

    private static Class<?> screenClass(String name) throws ClassNotFoundException {
        for (String pkg : SCREEN_PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Runs the main looper until the start path (on the app's executor) starts the next screen. */
    public static Intent waitForStartedActivity(Activity from) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the start path did not open the next screen");
    }

    /** Starts the program as its launcher does and stores a country with no items. */
    public static Book2 startWithCountry(String code, String title) throws InterruptedException {
        waitForStartedActivity(Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        Book2 country = new Book2();
        country.sortKey = code;
        country.title = title;
        Database.db.getIssuerDao().insertSection(country);
        AppState.app.countries.add(country);
        return country;
    }

    private static void save(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
