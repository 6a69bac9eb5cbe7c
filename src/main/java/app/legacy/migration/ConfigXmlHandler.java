/*
 * Reads a legacy configuration XML and a wanted-list XML into the collections of a shared
 * MigrationTask, then writes them to the Database while advancing the task's progress bars. The
 * handler is its own SAX content handler, and its mode field, not the file being parsed, decides
 * what startElement collects: mode 0 stores PARAM attributes as settings, any other mode turns
 * COIN elements into DefaultPage items. loadConfig also decodes the album setting into Book
 * objects and builds catalog entries from PDF settings. Call loadConfig before saveParameters and
 * saveBooks, and call saveParameters before saveBooks, because it empties the collection table
 * that saveBooks fills. task.countries must be filled before loadWantedList, and saveItems comes
 * after it. Most bad input is added to task.errors rather than stopping the run.
 */
package app.legacy.migration;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;
import app.xml.XmlAttributes;

import it.dv.pocket.engine.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.ui.tasks.PocketApplication;
import app.ui.tasks.AppState;

import app.util.AppUtils;
import app.util.FieldRegistry;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import app.core.ListUtils;
import app.core.CoinRepository;
import app.core.SignalStringCodec;

import app.model.Book;
import app.model.Book2;
import app.model.CatalogEntry;
import app.model.DefaultPage;
import app.model.Reference;

import app.grid.Token;

import app.db.Database;

public class ConfigXmlHandler extends DefaultHandler {

    /**
     * Fixed at construction: 0 collects PARAM settings, and every other value collects COIN wanted
     * items.
     */
    public final int mode;
    /**
     * Shared state: parsing fills its maps and lists, the save methods read them back, and
     * problems accumulate in task.errors.
     */
    public final MigrationTask task;

    public ConfigXmlHandler(MigrationTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    /**
     * Adds one entry to task.catalogEntries; a code of "-" means no file is given.
     */
    public void addCatalogItem(String code, DocumentFile directory, int catalogNumber, int catalogStart, int catalogEnd, boolean isVariantIncluded, String notes) {
        if (!"-".equals(code)) {
            // The code is used as a file name inside the catalog folder; if no such file exists,
            // nothing is added and no error is recorded.
            DocumentFile pdf = directory.findFile(code);
            if (pdf != null) {
                task.catalogEntries.add(new CatalogEntry(catalogNumber, pdf.getUri().toString(), code, catalogStart, catalogEnd, isVariantIncluded, notes));
            }
        } else if (isVariantIncluded) {
            // With no file but isVariantIncluded set, a placeholder is stored with empty URI and
            // code, range 0 to 0, and no notes.
            task.catalogEntries.add(new CatalogEntry(catalogNumber, "", "", 0, 0, true, null));
        }
    }

    public void saveParameters() {

        // The bar gets one step per setting plus three fixed steps (clearConfig, deleteAll,
        // saveMaps), e.g. 10 settings give a max of 13 and exactly 13 updates.
        task.progress.configBar.setMax(task.colnectSettings.keySet().size() + 3);

        // delete all parameters and albums, as we're overwriting them
        Database.instance.getAlloyDao().clearConfig();
        MigrationProgressDialog.postBarUpdate(task.progress.configBar);
        // This also empties the collection table, so running it after saveBooks would wipe the
        // books just inserted.
        Database.instance.getCollectionDao().deleteAll();
        MigrationProgressDialog.postBarUpdate(task.progress.configBar);

        for (String key : task.colnectSettings.keySet()) {
            // Only the keys left after loadConfig's removals are stored, one Reference row per
            // key.
            Database.instance.getAlloyDao().insertConfigs(new Reference(key, task.colnectSettings.get(key)));
            MigrationProgressDialog.postBarUpdate(task.progress.configBar);
        }

        // Stores the catalog entries that loadConfig built from the PDF settings.
        ListUtils.saveMaps(task.catalogEntries);
        MigrationProgressDialog.postBarUpdate(task.progress.configBar);
    }

    public void saveBooks() {
        // One bar step per album, posted even when the insert fails, so the bar always reaches its
        // max.
        task.progress.booksBar.setMax(task.albums.size());

        for (Book album : task.albums) {
            try {
                Database.instance.getCollectionDao().insertAll(album);
            } catch (Exception e) {
                // A failing album is reported with its title and the exception message, and the
                // loop goes on with the next album.
                task.errors.add(String.format(AppState.app.getString(R.string.migration_error_book), album.title, e.getMessage()));
            }
            MigrationProgressDialog.postBarUpdate(task.progress.booksBar);
        }
    }

    public void saveItems() {
        // The extra step is for the deleteAll below, so e.g. 20 items give a max of 21.
        task.progress.wantedBar.setMax(task.periods.size() + 1);
        Context app = AppState.app;
        // delete all items
        Database.instance.getSourceDao().deleteAll();
        MigrationProgressDialog.postBarUpdate(task.progress.wantedBar);
        for (DefaultPage page : task.periods) {
            try {
                CoinRepository.save(page, false);
            } catch (Exception e) {
                // A failing item is reported by label and country name, and the remaining items
                // are still saved.
                task.errors.add(AppUtils.resolveAppStrings(app, String.format(app.getString(R.string.migration_error_wanted), page.label, page.projectName)));
            }
            MigrationProgressDialog.postBarUpdate(task.progress.wantedBar);
        }
    }

    /**
     * Must run on a handler built with mode 0, or the PARAM elements are ignored and the settings
     * stay empty.
     */
    public void loadConfig(DocumentFile directory, DocumentFile parentDirectory) throws Exception {
        // Clearing first means a repeated call replaces earlier results instead of appending
        // duplicates.
        task.colnectSettings.clear();
        task.albums.clear();
        task.catalogEntries.clear();
        // AppState.initialized selects the file name here, and below it also selects whether
        // catalog slots 3 and 4 are read.
        String migrationAppMode = AppState.initialized ? "Notes" : "Stamps";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();

        // Parse events come back to startElement on this same object, which fills
        // task.colnectSettings.
        reader.setContentHandler(this);
        // external entities are never loaded
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // A missing file stops the whole migration with a directory error, unlike a missing wanted
        // list, which is silently skipped.
        InputStream stream = XmlAttributes.openEntry("config" + migrationAppMode + ".xml", directory);
        if (stream != null) {
            try {
                InputSource inputSource = new InputSource(stream);
                reader.parse(inputSource);
            } finally {
                // Closed in finally, so the stream is released even when parsing throws.
                stream.close();
            }
        } else {
            throw new Exception(AppState.app.getString(R.string.migration_error_directory));
        }

        // Removed so that saveParameters never stores it as a plain setting.
        String books = task.colnectSettings.remove("VOLUMI");

        // Empty by default, so a missing or blank setting yields no albums; the split pattern
        // escapes '|' because split takes a regex.
        String[] albumsStr = new String[0];
        if (books != null) {
            if (books.trim().length() > 0)
                albumsStr = books.split("\\|");
        }
        int id; // contains the ID of the book
        String book; // contains the name of the book
        int bookType; // contains the type of the book
        int bookNumber; // number between the type prefix and '#', 0 if absent
        int takeShort;
        String bmString; // contains the album's entry string

        for (String album : albumsStr) {
            if (album != null) {
                if (album.trim().length() > 0)
                    try {
                        /* An "album string" looks like ID:ENTRY-BOOKMARKS, with no bookmarks when it ends with '-'.
                         * ENTRY is either a plain name or PREFIX#NAME: a prefix starting with 'C' marks a catalog,
                         * otherwise a name starting with 'V' marks a period page.
                         * Digits after the first prefix character give the book number.
                         */
                        id = Integer.parseInt(album.substring(0, album.indexOf(':')));
                        // Worked case: "12:C3#Europe-xyz" gives id 12 and entry "C3#Europe", with
                        // type 1 since the prefix starts with 'C', number 3 and name "Europe";
                        // then "xyz" is passed to parseQuads. The first '-' after ':' ends the
                        // entry. A missing ':' or '-' makes substring throw, and the string is
                        // reported below.
                        takeShort = album.indexOf('-', album.indexOf(':'));
                        bmString = album.substring(album.indexOf(':') + 1, takeShort);
                        if (bmString.indexOf('#') == -1) {
                            bookType = 0;
                            book = bmString;
                            bookNumber = 0;
                        } else {
                            book = bmString.substring(bmString.indexOf('#') + 1);
                            // The catalog test looks at the prefix, while the period test looks at
                            // the first character of the name after '#'.
                            if (bmString.charAt(0) == 'C')
                                bookType = 1;
                            else if (book.charAt(0) == 'V')
                                bookType = 2;
                            else
                                bookType = 0;

                            // With '#' at index 0, substring(1, 0) throws, so such entries end up
                            // in task.errors.
                            if (bmString.charAt(1) != '#')
                                bookNumber = Integer.parseInt(bmString.substring(1, bmString.indexOf('#')), 10);
                            else
                                bookNumber = 0;
                        }
                        // Stays null when the string ends with '-', meaning the album has no
                        // bookmarks.
                        List<Token> bmS = null;
                        if (!album.endsWith("-"))
                            bmS = SignalStringCodec.parseQuads(album.substring(takeShort + 1));
                        Book currentAlbum = new Book(id, book, bookType, bookNumber, bmS);
                        task.albums.add(currentAlbum);
                    } catch (Exception e) {
                        // The raw album string is reported, and parsing continues with the next
                        // one.
                        task.errors.add(String.format(AppState.app.getString(R.string.migration_error_book), album, e.getMessage()));
                    }
            }
        }

        // These keys are dropped so that saveParameters does not carry them over.
        task.colnectSettings.remove("FOLDER_IMPORT_JPG");
        task.colnectSettings.remove("FOLDER_IMPORT_CSV");
        task.colnectSettings.remove("CONFIG_TABLE_EBAY_ORDERS");
        task.colnectSettings.remove("CONFIG_TABLE_EBAY_ITEMS");
        task.colnectSettings.remove("CONFIG_TABLE_TUTTE");
        task.colnectSettings.remove("CONFIG_TABLE_NON_IDENT");

        Hashtable<String, String> settings = task.colnectSettings;
        // Any value other than exactly "0", a missing key included, becomes "1"; e.g. "2" gives
        // "1" and "0" stays "0".
        settings.put("CHECKANIMAZIONE", !"0".equals(settings.get("CHECKANIMAZIONE")) ? "1" : "0");

        // Sets a global counter from the number of custom field definitions found in the
        // CUSTOM_FIELDS setting.
        FieldRegistry.customFieldCount = FieldRegistry.parseFieldDefs(task.colnectSettings.get("CUSTOM_FIELDS")).length;

        // All three are removed both to read them and to keep them out of the stored settings.
        String pdfPath = task.colnectSettings.remove("PDF_PATH");
        String pdfSites = task.colnectSettings.remove("PDF_CATALOGS");
        String pdfArticles = task.colnectSettings.remove("PDF_CUSTOMS");
        // The path string is only checked for its ending; the folder actually used is the
        // "Catalogs" child of parentDirectory. If either check fails, one error is recorded and no
        // catalog entries are built.
        if (pdfPath == null || !pdfPath.endsWith("Resources/Catalogs/")) {
            task.errors.add(AppState.app.getString(R.string.migration_error_catalogs));
        } else {
            DocumentFile documentFile = null;
            if (parentDirectory != null)
                documentFile = parentDirectory.findFile("Catalogs");
            if (documentFile == null) {
                task.errors.add(AppState.app.getString(R.string.migration_error_catalogs));
            } else {
                // Only positions 3 and 4 of the split list are read, each with fixed start and end
                // values and the variant flag set, so a "-" there still yields a placeholder.
                if (AppState.initialized && pdfSites != null) {
                    String[] pdfSitesArr = pdfSites.split("\\|");
                    if (pdfSitesArr.length > 3) {
                        addCatalogItem(pdfSitesArr[3], documentFile, 3, 1368, 1960,
                                true, null);
                    }
                    if (pdfSitesArr.length > 4)
                        addCatalogItem(pdfSitesArr[4], documentFile, 4, 1961, 0, true, null);
                }
                if (pdfArticles != null) {
                    // Custom catalogs are numbered from 5, after the fixed slots 3 and 4.
                    int customFieldIndex = 5;
                    String[] pdfArtArr = pdfArticles.split("\\|");
                    for (String custom : pdfArtArr) {
                        String[] customArr = custom.split("#");
                        // Worked case: "a.pdf#10#20#note|x|b.pdf#5" gives a.pdf number 5 with
                        // range 10 to 20 and notes "note". "x" has fewer than two parts, so it is
                        // skipped without using a number. b.pdf gets number 6 with start 5; the
                        // missing third part throws and leaves the end at 0.
                        if (customArr.length >= 2) {
                            int catalogStart = 0;
                            try {
                                catalogStart = Integer.parseInt(customArr[1]);
                            } catch (Exception ignored) {}
                            int catalogEnd = 0;
                            try {
                                catalogEnd = Integer.parseInt(customArr[2]);
                            } catch (Exception ignored) {}
                            addCatalogItem(customArr[0], documentFile, customFieldIndex,
                                    catalogStart, catalogEnd, false, customArr.length > 3 ? customArr[3] : null);
                            // The number advances even when addCatalogItem finds no file, so later
                            // catalogs keep their positions.
                            customFieldIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run on a handler with a nonzero mode; when the file is absent it returns normally with
     * both collections left empty.
     */
    public void loadWantedList(DocumentFile directory) throws IOException, ParserConfigurationException, SAXException {
        // load wanted items
        task.periods.clear();
        // Cleared together with the periods because it holds row ids of those items.
        task.wantedByPhoto.clear();
        String migrationAppMode = AppState.initialized ? "Notes" : "Stamps";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        reader.setContentHandler(this);
        // external entities are never loaded
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        InputStream stream = XmlAttributes.openEntry("wantedlist" + migrationAppMode + ".xml", directory);
        if (stream != null) {
            try {
                InputSource inputSource = new InputSource(stream);
                reader.parse(inputSource);
            } finally {
                stream.close();
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
        // Branches on the constructor's mode, and element names that do not match the chosen
        // branch are ignored.
        switch (mode) {
            case 0:
                try {
                    if (localName.equals("PARAM"))
                        task.colnectSettings.put(attributes.getLocalName(0), attributes.getValue(attributes.getLocalName(0)));
                } catch (Exception e) {
                    task.errors.add(String.format(AppState.app.getString(R.string.migration_error_parameter), attributes.getLocalName(0), e.getMessage()));
                }
                break;
            default:
                // This branch has no try/catch, so an exception here, such as a non-numeric
                // MINTAGE, propagates out of the parse after the item has been added.
                if (localName.equals("COIN")) {
                    String catName = attributes.getValue("COUNTRY");
                    Book2 cat = null;
                    // The first country whose sortKey equals the COUNTRY attribute wins; a missing
                    // attribute matches none and leads to the error branch.
                    for (Book2 cat2 : task.countries) {
                        if (cat2.sortKey.equals(catName)) {
                            cat = cat2;
                            break;
                        }
                    }
                    if (cat != null) {
                        DefaultPage item = new DefaultPage(cat);
                        // The item is added to the list before its fields are filled in.
                        task.periods.add(item);
                        item.projectName = catName;
                        item.rowId = XmlAttributes.getInteger(attributes.getValue("ID"));
                        item.label = XmlAttributes.getText(attributes.getValue("VALUE"));
                        item.chapterNumber = XmlAttributes.getInteger(attributes.getValue("YEAR"));
                        item.monthNumber = XmlAttributes.getInteger(attributes.getValue("MONTH"));
                        item.dayNumber = XmlAttributes.getInteger(attributes.getValue("DAY"));
                        // The year range is read only in the initialized mode and is otherwise
                        // left untouched.
                        if (AppState.initialized) {
                            item.yearFrom = XmlAttributes.getInteger(attributes.getValue("YEARFROM"));
                            item.yearTo = XmlAttributes.getInteger(attributes.getValue("YEARTO"));
                        }
                        item.description = XmlAttributes.normalize(attributes.getValue("KM"));
                        item.location = (attributes.getValue("INSERTDATE"));
                        item.marked = "1".equals(attributes.getValue("MARKED"));
                        item.price = XmlAttributes.getDecimal(attributes.getValue("PREZZO1"));
                        item.price2 = XmlAttributes.getDecimal(attributes.getValue("PREZZO2"));
                        item.price3 = XmlAttributes.getDecimal(attributes.getValue("PREZZO3"));
                        item.remark = XmlAttributes.getText(attributes.getValue("NOTE"));
                        item.majorCode = XmlAttributes.getInteger(attributes.getValue("VOLUME"));
                        item.minorCode = XmlAttributes.getInteger(attributes.getValue("PAGINA"));
                        item.subCode = XmlAttributes.getInteger(attributes.getValue("RIGA"));
                        item.variantCode = XmlAttributes.getInteger(attributes.getValue("COLONNA"));
                        item.summary = XmlAttributes.normalize(attributes.getValue("ZECCA"));
                        // The summary is never left null, because a null from normalize becomes an
                        // empty string.
                        if (item.summary == null)
                            item.summary = "";
                        String mintageVal = attributes.getValue("MINTAGE");
                        // Missing or empty MINTAGE gives 0; any other value goes through
                        // Long.parseLong.
                        item.mintage = mintageVal == null || mintageVal.length() <= 0 ? 0 : Long.parseLong(mintageVal);
                        // The fallback passed is the country's bookmark count plus one, e.g. 5 for
                        // a country with 4 bookmarks.
                        item.descriptionId = XmlAttributes.parseOrDefault(attributes.getValue("PERIODO"), cat.bookmarks.size() + 1);
                        String pId = XmlAttributes.normalize(attributes.getValue("PICTUREID"));
                        if (!"".equals(pId)) {
                            // Photo ids are lowercased, so items whose ids differ only in case
                            // share one list of row ids.
                            List<Long> photoAssigned = task.wantedByPhoto.get(pId.toLowerCase());
                            if (photoAssigned == null)
                                photoAssigned = new ArrayList<>();
                            photoAssigned.add(item.rowId);
                            // The put is needed for a newly created list and harmlessly re-stores
                            // an existing one.
                            task.wantedByPhoto.put(pId.toLowerCase(), photoAssigned);
                        }
                    } else {
                        // No item is created, and the error names the item's VALUE and the
                        // unmatched country.
                        task.errors.add(String.format(AppState.app.getString(R.string.migration_error_wanted_country),
                                XmlAttributes.getText(attributes.getValue("VALUE")), catName));
                    }
                }
                break;
        }
    }
}
