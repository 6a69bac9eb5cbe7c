/*
 * Robolectric tests that start the app through its splash screen, then open the screens that
 * handle an item's pictures and check what they store or show. Items are inserted straight into
 * Database.db under one country section per test, optionally with a picture, and each screen is
 * opened with the item as its "moneta" extra. Work the screens post to the main looper only runs
 * when the test idles it, so await polls a condition while pumping the looper. The edit and
 * identify tests close and reinitialise the database to read back what survives a restart.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inspector.WindowInspector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.db.Database;
import app.images.BitmapLoader;
import app.map.SvgMapView;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.EcoGalleryAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.notes.demo.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pictures of an item from the program's start: picking, the camera, graphic notes, 3D, maps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * Runs at most 400 rounds of idling the main looper and sleeping 25 ms, so it gives up after
     * about 10 seconds without failing. The assertion that follows in the caller is what reports a
     * timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds skips the
        // loop and gets only the final idle.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs anything posted after the condition turned true, so the caller sees a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity desktop() throws InterruptedException {
        // The splash is launched with ACTION_MAIN, as a launcher would start it.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent the splash started once it is
        // non-null.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The desktop is built from the splash's own intent, so it gets whatever extras the splash
        // put there.
        return Robolectric.buildActivity(MascheraDesktop.class, next[0]).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Verse coin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With a null item the screen starts with no "moneta" extra, as the photo screen and the
        // game are opened here.
        if (coin != null) intent.putExtra("moneta", coin);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The section is created lazily by the first item() call and reused by later calls. JUnit
     * makes a new test instance per test, so each test inserts its own section and its items share
     * that one country.
     */
    private Book2 italy;

    private Verse item(Bitmap picture) {
        if (italy == null) {
            italy = new Book2();
            italy.sortKey = "IT";
            italy.title = "Italia";
            Database.db.getIssuerDao().insertSection(italy);
        }
        Verse coin = new Verse(italy);
        coin.label = "1000 Lire";
        // The row id returned by the insert is kept on the item; the identify test compares items
        // by it.
        coin.rowId = Database.db.getDenominationDao().insertTemplate(coin);
        // The picture is attached only after the row exists; a null picture leaves the item
        // without one.
        if (picture != null) BitmapLoader.attach(coin, BitmapLoader.toBytes(picture), false);
        return coin;
    }

    /**
     * Builds a 60x30 bitmap of one colour and encodes it as PNG, whose encoder ignores the quality
     * value of 100. The result is the content of the picked file.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A PNG picked for the front, cropped on the crop screen, lands in the front slot; the camera
     * button starts a capture into a content URI of the app's FileProvider.
     */
    @Test
    public void pickedFrontPictureGoesToTheFrontAndTheCameraStarts() throws Exception {
        desktop();
        MascheraAcquisizioneFoto photo = open(MascheraAcquisizioneFoto.class, null);
        // The URI is only a key: registering a stream for it makes the content resolver return the
        // red PNG when the screen opens it.
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(Color.RED)));
        // The browse button starts a picker for a result, and the test answers it with the picked
        // URI as the system would.
        photo.findViewById(R.id.btnBrowseFronte).performClick();
        IntentForResult browse = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // Receiving the picked URI makes the photo screen start the crop screen. The test builds
        // that activity from the same intent.
        IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        MascheraCropImage cropScreen = Robolectric.buildActivity(MascheraCropImage.class, crop.intent).setup().get();
        // The crop view loads its bitmap asynchronously, so saving before it is set would have
        // nothing to crop.
        await(() -> cropScreen.cropView.getImageBitmap() != null);
        cropScreen.findViewById(R.id.save).performClick();
        // The crop screen's result code and intent are passed back to the photo screen, as the
        // system does when the crop screen finishes.
        shadowOf(photo).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        assertNotNull(photo.frontBitmap);
        assertNull(photo.backBitmap);

        // With a camera feature reported and the CAMERA permission granted, the camera button
        // takes the path that starts a capture.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        photo.findViewById(R.id.btnCameraFronte).performClick();
        Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the scheme and authority are compared, which leaves the file path inside the
        // provider open.
        assertEquals("content://it.dv.pocket.notes.demo.provider", output.getScheme() + "://" + output.getAuthority());
    }

    /** A picture edited in MascheraFoto (brighter) and saved with Yes keeps its stored size, also after a restart. */
    @Test
    public void editedPictureKeepsItsStoredSizeAfterARestart() throws Exception {
        // Waits for the splash to start its next activity without building the desktop, which is
        // enough to have the database ready.
        ProgramStartTest.waitForStartedActivity(Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        // A grey of 100 per channel at 800x240: brightening must push red above 110, and the size
        // must come back unchanged.
        Bitmap picture = Bitmap.createBitmap(800, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 100, 100));
        Verse coin = item(picture);
        MascheraFoto photo = open(MascheraFoto.class, coin);
        // Entering edit mode loads the picture into the crop view asynchronously.
        photo.findViewById(R.id.btnEditImage).performClick();
        await(() -> photo.cropView.getImageBitmap() != null);
        photo.findViewById(R.id.btnBrightUp).performClick();
        // Idling lets the brightness change be applied before saving.
        shadowOf(Looper.getMainLooper()).idle();
        photo.findViewById(R.id.btnSalva).performClick();
        // Save asks for confirmation, and the positive button of the latest dialog is Yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored picture is read under the item's parentId and is ready only when its red
        // value exceeds 110, that is, when the brighter version has been written.
        await(() -> Color.red(BitmapLoader.decode(BitmapLoader.loadBytes(coin.parentId, false)).getPixel(5, 5)) > 110);

        // Closing the database and initialising the application again stands for a restart, so the
        // next read comes from a fresh connection.
        Database.db.close();
        AppState.app.initialize(AppState.app);
        // This test inserted a single template, so the first one returned is the edited item.
        Bitmap stored = BitmapLoader.decode(BitmapLoader.loadBytes(Database.db.getDenominationDao().getAllTemplates().get(0).parentId, false));
        assertTrue(Color.red(stored.getPixel(5, 5)) > 110);
        assertEquals("800x240", stored.getWidth() + "x" + stored.getHeight());
    }

    /** A graphic note saved on an item with a picture and on one without reopens with its strokes. */
    @Test
    public void graphicNotesReopenWithTheirStrokes() throws Exception {
        desktop();
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // The two items share the test's country section; the note is checked on both.
        for (Verse coin : new Verse[]{item(picture), item(null)}) {
            MascheraAppuntiGrafici notes = open(MascheraAppuntiGrafici.class, coin);
            // The note holder is set asynchronously when the screen loads the item's note.
            await(() -> notes.noteHolder != null);
            // One stroke: down at (20,30), a move to (60,70) and up at the same point, all with
            // the same down time.
            long t = SystemClock.uptimeMillis();
            notes.fingerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
            notes.fingerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 70, 0));
            notes.fingerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 70, 0));
            notes.findViewById(R.id.btnCommit).performClick();
            // Commit finishes the screen once the note is saved; waiting for isFinishing avoids
            // reading the name too early.
            await(notes::isFinishing);
            String saved = notes.noteHolder.name;

            MascheraAppuntiGrafici reopened = open(MascheraAppuntiGrafici.class, coin);
            await(() -> reopened.noteHolder != null);
            assertEquals(saved, reopened.noteHolder.name);
            // The stroke reopens as 5 commands. The command at index 1 holds the down point's x in
            // the view's scaled units, so multiplying it by scaleX gives 20 within half a pixel.
            assertEquals(5, reopened.fingerView.commands.size());
            assertEquals(20f, reopened.fingerView.commands.get(1).values[0] * reopened.fingerView.scaleX, 0.5f);
        }
    }

    /** "Guess the country" answered with the other item tells the item's country and, on the next line, the item. */
    @Test
    public void identifyGameTellsAWrongAnswerOnTwoLines() throws Exception {
        desktop();
        // Two items of the same country, one with a blank 80x40 picture and one without, give the
        // game a wrong answer to choose.
        item(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        item(null);
        Database.db.close(); // a restart lists the country with its items
        AppState.app.initialize(AppState.app);
        MascheraGiocoIdentify game = open(MascheraGiocoIdentify.class, null);
        // The game picks the item to guess asynchronously.
        await(() -> game.coin != null);
        // If position 0 of the spinner is the game's own item, position 1 is selected, else
        // position 0. With the two items inserted here, that is always the other item.
        game.coinSpinner.setSelection(((Verse) game.coinSpinner.getItemAtPosition(0)).rowId == game.coin.rowId ? 1 : 0);
        game.findViewById(R.id.btnConfermaIdentify).performClick();
        ArrayList<View> shown = new ArrayList<>();
        await(() -> {
            // Every window is searched, dialogs included, for a view whose text is the country, a
            // newline, then the item. Matches accumulate in shown across polls.
            WindowInspector.getGlobalWindowViews().forEach(v -> v.findViewsWithText(shown, "Italia\n1000 Lire", View.FIND_VIEWS_WITH_TEXT));
            return !shown.isEmpty();
        });
        assertFalse(shown.isEmpty());
    }

    /** Maschera3D builds its model for an item without a picture, with the placeholder texture. */
    @Test
    public void threeDimensionalViewOpensOnAnItemWithoutAPicture() throws Exception {
        desktop();
        Maschera3D view3d = open(Maschera3D.class, item(null));
        // The surface view and its renderer are created asynchronously, and the drawable is
        // checked only once both exist.
        await(() -> view3d.surfaceView != null && view3d.surfaceView.renderer != null);
        assertNotNull(view3d.surfaceView.renderer.drawable);
    }

    /** A map of the slideshow's gallery, outside the map screen, draws (a map not yet downloaded: its message). */
    @Test
    public void slideshowMapDrawsOutsideTheMapScreen() throws Exception {
        // The gallery adapter is built on the desktop activity, and its first item is the map
        // view.
        SvgMapView map = (SvgMapView) new EcoGalleryAdapter(desktop()).getItem(0);
        Bitmap frame = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(frame));
        // A blank bitmap of the same size differs from the frame as soon as the map draws any
        // pixel.
        assertFalse(frame.sameAs(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
    }
}
