/*
 * Runs the legacy import end to end. A notes.xml is written into a temporary directory, together
 * with a wanted list and a Flags folder in the second test. CollectionXmlHandler, ConfigXmlHandler
 * and MigrationWorker read it through DocumentFile and store it, and the results are checked after
 * Database.db is closed and opened again. Both tests report through a MigrationTask whose errors
 * list must stay empty.
 */
package app.legacy.migration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import app.core2.MigrationWorker;
import app.db.Database;
import app.model.DefaultPage;
import app.model.Verse;
import app.ui.tasks.AppState;
import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The items of a legacy collection (notes.xml) are stored under their country's code. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {

    /** Android's SAX parser reports local names by default; the JVM's one does when namespace aware. */
    public static class AndroidSaxParserFactory extends SAXParserFactory {
        /**
         * newDefaultInstance ignores the javax.xml.parsers.SAXParserFactory property, so the
         * wrapper does not end up creating itself.
         */
        private final SAXParserFactory parsers = SAXParserFactory.newDefaultInstance();
        /**
         * A public no-argument constructor is required because SAXParserFactory.newInstance
         * creates the class named by the property reflectively.
         */
        public AndroidSaxParserFactory() { parsers.setNamespaceAware(true); }
        /**
         * Only the abstract methods are forwarded; the parsers come from the wrapped,
         * namespace-aware factory.
         */
        @Override public SAXParser newSAXParser() throws ParserConfigurationException, SAXException { return parsers.newSAXParser(); }
        @Override public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException { parsers.setFeature(name, value); }
        @Override public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException { return parsers.getFeature(name); }
    }

    @Test
    public void legacyItemsAreStoredAndFoundAfterARestart() throws Exception {
        // Set before any parsing, so that later SAXParserFactory.newInstance calls return the
        // wrapper.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        // A started Activity is needed for the MigrationProgressDialog built on it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Database.open(AppState.app, "MyCollection.db");
        File dir = Files.createTempDirectory("legacy").toFile();
        // ANNO and ANNODA differ, so the checks below show that yearFrom comes from ANNODA.
        Files.writeString(new File(dir, "notes.xml").toPath(), "<COLLEZIONE><NAZIONE NOME=\"Italia\" SIGLA=\"IT\" CAMBIO=\"1\" SCPAGE=\"1,0\">"
                + "<MONETA ID=\"7\" VALORE=\"100 Lire\" ANNO=\"1955\" ANNODA=\"1950\" ANNOA=\"1955\" PREZZO=\"7.25\" IDFOTO=\"\"/></NAZIONE></COLLEZIONE>");
        MigrationTask task = new MigrationTask(new MigrationProgressDialog(screen, R.string.config_restore), null, AppState.app);
        CollectionXmlHandler collection = new CollectionXmlHandler(task);
        collection.parseXml(DocumentFile.fromFile(dir));
        // importCountries stores what parseXml read from the folder, so the two calls go in this
        // order.
        collection.importCountries();
        assertEquals(List.of(), task.errors);

        // Closing and reopening the same file shows that the items were stored, not just held in
        // memory.
        Database.db.close();
        Database.open(AppState.app, "MyCollection.db");
        List<Verse> items = Database.db.getDenominationDao().getItemsByCountryCode("IT");
        assertEquals(1, items.size());
        assertEquals("100 Lire", items.get(0).label);
        assertEquals(1950, items.get(0).yearFrom);
        assertEquals(7.25, items.get(0).price, 0);
    }

    @Test
    public void wantedItemWithoutMarkedAndFlagBesideAFileWithoutExtensionAreMigrated() throws Exception {
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.database = Database.open(AppState.app, "MyCollection.db");
        File dir = Files.createTempDirectory("legacy").toFile();
        Files.writeString(new File(dir, "notes.xml").toPath(), "<COLLEZIONE><NAZIONE NOME=\"Spagna\" SIGLA=\"ES\" CAMBIO=\"1\" SCPAGE=\"1,0\"/></COLLEZIONE>");
        // The COIN names its country as COUNTRY="ES", the country imported from notes.xml just
        // above.
        Files.writeString(new File(dir, "wantedlistNotes.xml").toPath(), "<WANTEDLIST><COIN ID=\"3\" COUNTRY=\"ES\" VALUE=\"5 Pesetas\"/></WANTEDLIST>");
        File flags = new File(dir, "Flags");
        flags.mkdir();
        Files.write(new File(flags, "ES.png").toPath(), new byte[] {1, 2, 3});
        // A file with no extension beside the flag, which the migration must pass by without
        // adding an error.
        Files.writeString(new File(flags, "README").toPath(), "flags");
        MigrationTask task = new MigrationTask(new MigrationProgressDialog(screen, R.string.config_restore), null, AppState.app);
        CollectionXmlHandler collection = new CollectionXmlHandler(task);
        collection.parseXml(DocumentFile.fromFile(dir));
        collection.importCountries();
        // Loads the wanted list from the same folder, then stores it with saveItems.
        ConfigXmlHandler wanted = new ConfigXmlHandler(task, 1);
        wanted.loadWantedList(DocumentFile.fromFile(dir));
        wanted.saveItems();
        // The flag is found later under "ES", the name of ES.png without its extension.
        new MigrationWorker(task).migrateFlags(DocumentFile.fromFile(dir));
        assertEquals(List.of(), task.errors);

        Database.db.close();
        Database.open(AppState.app, "MyCollection.db");
        List<DefaultPage> items = Database.db.getSourceDao().getAllTags();
        assertEquals(1, items.size());
        assertEquals("5 Pesetas", items.get(0).label);
        // The three bytes of ES.png are stored unchanged.
        assertEquals(3, Database.db.getIssuerDao().getItemByKey("ES").imageData.length);
    }
}
