/*
 * Robolectric tests of the cache database, which CacheRegistry creates with the application
 * context. The first test stores a country and one of its currencies through ItemDao and reads
 * them back. The second test checks that a currency whose country is not stored is refused. After
 * each test the shared database is closed so the next test opens a fresh one.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.currency.ItemDao;
import app.model.CountryItem;
import app.model.ImportedPeriod;

@RunWith(RobolectricTestRunner.class)
public class GlobalDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        // Skipped when no database was opened, for example when the constructor threw before it
        // set one.
        if (CacheRegistry.db != null) CacheRegistry.db.close();
    }

    @Test
    public void globalDatabaseStoresCountriesAndTheirCurrencies() {
        // The registry is also set as the static instance; the DAO is then taken from the static
        // database field.
        CacheRegistry.instance = new CacheRegistry(context);
        ItemDao currencies = CacheRegistry.database.itemDao();
        CountryItem italy = new CountryItem();
        italy.codice = "IT";
        italy.nome = "Italia";
        italy.conValute = 1;
        // The country is inserted first, because the currency row below points at it by its code.
        currencies.insertItems(italy);
        ImportedPeriod lira = new ImportedPeriod();
        lira.codiceNazione = "IT";
        lira.nomeValuta = "Lira";
        lira.i1 = 1861;
        lira.f1 = 2001;
        currencies.insertTags(lira);

        List<ImportedPeriod> periods = currencies.findTags("IT");
        assertEquals(1, periods.size());
        assertEquals("Lira", periods.get(0).nomeValuta);
        assertEquals(2001, periods.get(0).f1);
        // The id was never set here, so a positive value shows the database generated it on
        // insert.
        assertTrue(periods.get(0).uid > 0);
        // The lookup is given lower-case "it", and the country stored under code "IT" must still
        // be returned.
        assertEquals("Italia", currencies.findByName("it").nome);
    }

    @Test
    public void currencyOfUnknownCountryIsRefused() {
        // Only the constructor's side effect is needed: the statements below rely on it to set
        // CacheRegistry.database.
        new CacheRegistry(context);
        ImportedPeriod orphan = new ImportedPeriod();
        orphan.codiceNazione = "XX";
        try {
            CacheRegistry.database.itemDao().insertTags(orphan);
            fail("the foreign key on Valuta.codiceNazione must refuse it");
        } catch (SQLiteConstraintException expected) {
            // Besides the thrown exception, the refused row must not be stored at all.
            assertTrue(CacheRegistry.database.itemDao().findTags("XX").isEmpty());
        }
    }
}
