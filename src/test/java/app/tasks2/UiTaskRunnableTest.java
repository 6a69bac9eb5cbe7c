/*
 * Checks that UiTaskRunnable, run on an item with a stored picture and no activity, rewrites that
 * picture with its left and right halves exchanged. The picture goes in and out through
 * BitmapLoader, and the @After closes Database.db.
 */
package app.tasks2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.db.Database;
import app.images.BitmapLoader;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.BasicMenuActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiTaskRunnableTest {

    @After
    public void close() {
        if (Database.db != null) Database.db.close();
    }

    /** The coin action "swap sides" stores the picture with its front and back exchanged. */
    @Test
    public void swappingSidesExchangesTheHalvesOfTheStoredPicture() {
        Database.open(RuntimeEnvironment.getApplication(), "MyCollection.db");
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        // The country is stored first, and the item is then inserted for it under the code "IT".
        Database.db.getIssuerDao().insertSection(italy);
        Verse coin = new Verse(italy);
        coin.rowId = Database.db.getDenominationDao().insertTemplate(coin);
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // A 40x20 picture, red for x 0 to 19 and blue for x 20 to 39.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.BLUE);
        BitmapLoader.attach(coin, BitmapLoader.toBytes(picture), false);

        new UiTaskRunnable(coin, (BasicMenuActivity) null).run();

        // The rewritten picture is found again through the item's parentId.
        Bitmap swapped = BitmapLoader.decode(BitmapLoader.loadBytes(coin.parentId, false));
        assertEquals(40, swapped.getWidth());
        assertEquals(Color.BLUE, dominant(swapped.getPixel(5, 10)));
        assertEquals(Color.RED, dominant(swapped.getPixel(35, 10)));
    }

    /**
     * Reduces a pixel to whichever of red or blue is stronger, so the checks survive small colour
     * shifts from encoding and decoding.
     */
    private static int dominant(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
