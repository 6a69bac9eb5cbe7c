/*
 * Checks that CoinLookup.forName creates a collection that CoinLookup.getDefault then returns, on
 * a fresh CacheRegistry whose database is closed after each test.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.CacheRegistry;
import entity.PocketCollectionEntity;

@RunWith(RobolectricTestRunner.class)
public class CoinLookupTest {

    @After
    public void close() {
        if (CacheRegistry.db != null) CacheRegistry.db.close();
    }

    @Test
    public void aNewCollectionBecomesTheCurrentOne() {
        // A new CacheRegistry built from the Robolectric application starts with no collection,
        // which the null default below relies on.
        CacheRegistry.instance = new CacheRegistry(RuntimeEnvironment.getApplication());
        assertNull(CoinLookup.getDefault());
        PocketCollectionEntity created = CoinLookup.forName("MyCollection");
        PocketCollectionEntity current = CoinLookup.getDefault();
        assertEquals("MyCollection", current.name);
        assertEquals(created.id, current.id);
        // Exactly one name is stored, so forName added the collection only once.
        assertEquals(1, CacheRegistry.db.pocketCollectionDao().getNames().size());
    }
}
