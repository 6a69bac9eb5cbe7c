/*
 * Exercises the collection database behind the static Database.db. Countries (Book2), their flags
 * (CachedImages), items (Verse) and wanted entries (DefaultPage) are written through the DAOs and
 * read back, and BitmapLoader and CoinRepository are checked on top of them. Every test opens the
 * same file through openWithCountry, which first stores Italia under the code "IT". The @After
 * closes Database.db so that the next test opens it afresh. Items and wanted entries are built
 * from the country object, and that is how they get their country code.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.CoinRepository;
import app.images.BitmapLoader;
import app.model.Book;
import app.model.Book2;
import app.model.CachedImages;
import app.model.DefaultPage;
import app.model.Verse;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

@RunWith(RobolectricTestRunner.class)
public class CollectionDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        if (Database.db != null) Database.db.close();
    }

    @Test
    public void collectionDatabaseStoresCountryFlagItemAndWanted() {
        Book2 italy = openWithCountry();
        PocketCollectionDatabase db = Database.db;
        CachedImages flag = new CachedImages();
        // The flag's key is its title: getItemByKey("IT") below finds it by this value.
        flag.title = "IT";
        flag.imageData = new byte[] {1, 2, 3};
        flag.imageLoaded = true;
        db.getIssuerDao().insertItems(flag);

        Verse coin = new Verse(italy);
        coin.label = "100 Lire";
        coin.yearFrom = 1955;
        coin.price = 2.5;
        coin.anomala = true;
        // insertTemplate returns the new row id, which the item read back must carry as rowId.
        long id = db.getDenominationDao().insertTemplate(coin);
        DefaultPage wanted = new DefaultPage(italy);
        wanted.label = "500 Lire";
        db.getSourceDao().insertTag(wanted);

        assertEquals("Italia", db.getIssuerDao().getAllSections().get(0).title);
        CachedImages storedFlag = db.getIssuerDao().getItemByKey("IT");
        assertArrayEquals(new byte[] {1, 2, 3}, storedFlag.imageData);
        // Only imageData was set, so fullData comes back null.
        assertNull(storedFlag.fullData);
        // Items are looked up by country code, which is the sortKey given in openWithCountry.
        List<Verse> items = db.getDenominationDao().getItemsByCountryCode("IT");
        assertEquals(1, items.size());
        assertEquals(id, items.get(0).rowId);
        assertEquals("100 Lire", items.get(0).label);
        assertEquals(1955, items.get(0).yearFrom);
        assertEquals(2.5, items.get(0).price, 0);
        assertTrue(items.get(0).anomala);
        assertEquals("500 Lire", db.getSourceDao().getAllTags().get(0).label);

        // Removing the country takes its items and wanted entries with it (ON DELETE CASCADE).
        db.getIssuerDao().insertKey("IT");
        assertTrue(db.getDenominationDao().getItemsByCountryCode("IT").isEmpty());
        assertTrue(db.getSourceDao().getAllTags().isEmpty());
    }

    /**
     * Opens MyCollection.db and stores Italia with the code "IT". Callers pass the returned object
     * to the item and wanted constructors, so those belong to it.
     */
    private Book2 openWithCountry() {
        Database.open(context, "MyCollection.db");
        Book2 italy = new Book2();
        italy.sortKey = "IT";
        italy.title = "Italia";
        Database.db.getIssuerDao().insertSection(italy);
        return italy;
    }

    @Test
    public void albumWhosePagesWereAllMovedAwayIsReadBackWithOneEmptyPage() {
        openWithCountry();
        // deleteAll clears the albums first, so get(0) below is the album inserted here.
        Database.db.getCollectionDao().deleteAll();
        // The album is saved with an empty sections list. Reading it back yields a single section
        // with empty text rather than none.
        Database.db.getCollectionDao().insertAll(new Book(1, "Europa", 0, 0, new ArrayList<>()));
        Book stored = Database.db.getCollectionDao().getAll().get(0);
        assertEquals(1, stored.sections.size());
        assertEquals("", stored.sections.get(0).text);
    }

    @Test
    public void pictureOfAnItemIsStoredReplacedAndCopiedForAnotherItem() {
        Book2 italy = openWithCountry();
        Verse coin = new Verse(italy);
        coin.rowId = Database.db.getDenominationDao().insertTemplate(coin);
        // attach stores the bytes for the item and returns the picture id that loadBytes reads.
        Long id = BitmapLoader.attach(coin, new byte[] {1, 2, 3}, false);
        assertArrayEquals(new byte[] {1, 2, 3}, BitmapLoader.loadBytes(id, false));
        // a new picture for the same item replaces its own picture
        assertEquals(id, BitmapLoader.attach(coin, new byte[] {4, 5}, false));
        assertArrayEquals(new byte[] {4, 5}, BitmapLoader.loadBytes(id, false));
        // a copy still naming the first item's picture gets a picture of its own
        Verse copy = new Verse(italy);
        // The copy starts with its parentId on the first item's picture, so attach must not
        // overwrite that picture when the copy gets one.
        copy.parentId = id;
        copy.rowId = Database.db.getDenominationDao().insertTemplate(copy);
        Long copyId = BitmapLoader.attach(copy, BitmapLoader.loadBytes(copy.parentId, false), false);
        assertNotEquals(id, copyId);
        assertArrayEquals(new byte[] {4, 5}, BitmapLoader.loadBytes(copyId, false));
        // get(1) is the copy, the second item inserted; its stored parentId is now its own
        // picture.
        assertEquals(copyId, Database.db.getDenominationDao().getItemsByCountryCode("IT").get(1).parentId);
        // A null picture id yields null bytes, not an error.
        assertNull(BitmapLoader.loadBytes(null, false));
    }

    @Test
    public void wantedItemIsSavedUpdatedAndLoadedWithItsCountry() {
        Book2 italy = openWithCountry();
        DefaultPage wanted = new DefaultPage(italy);
        wanted.label = "500 Lire";
        // The first save inserts; the second save of the same object updates it, as the single
        // entry below proves.
        CoinRepository.save(wanted, false);
        wanted.label = "1000 Lire";
        wanted.price = 7.25;
        wanted.price2 = 8.5;
        wanted.yearFrom = 1950;
        wanted.yearTo = 1955;
        CoinRepository.save(wanted, false);
        // loadWanted links each entry to the object in the given list that has the matching
        // country code, hence assertSame.
        List<DefaultPage> list = CoinRepository.loadWanted(Database.db, List.of(italy));
        assertEquals(1, list.size());
        assertEquals("1000 Lire", list.get(0).label);
        assertSame(italy, list.get(0).project);
        // the wanted list screen shows copies of the entries: prices and years come along
        AppState.app.wantedList = list;
        // applyFilter(null) fills the static filteredWantedList from AppState.app.wantedList,
        // which was set just above.
        MascheraWantedList.applyFilter(null);
        DefaultPage shown = MascheraWantedList.filteredWantedList.get(0);
        assertEquals(7.25, shown.price, 0);
        assertEquals(8.5, shown.price2, 0);
        assertEquals(1950, shown.yearFrom);
        assertEquals(1955, shown.yearTo);
        // a wanted item whose country is not among the loaded ones has none
        assertNull(CoinRepository.loadWanted(Database.db, List.of()).get(0).project);
    }
}
