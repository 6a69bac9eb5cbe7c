/*
 * Reads the collection XML of a legacy backup with a SAX parser, then writes what it read to the
 * database. parseXml clears the task's lists and maps and streams the file through startElement.
 * startElement turns each known element into a model object: countries go into task.countries,
 * coins and periods attach to the most recent country through the static currentCountry, sets go
 * into task.sets, and photo names map to row ids. importCountries, saveFlags and importSets run
 * later to persist those lists, and importCountries and importSets record per-record failures in
 * task.errors instead of stopping.
 */
package app.legacy.migration;

import android.content.Context;

import it.dv.pocket.engine.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import app.ui.tasks.AppState;
import app.db.Database;
import app.core.ImageCacheHelper;
import app.core.SignalStringCodec;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Category;
import app.model.PositionRangeA;
import app.model.PositionRangeB;
import app.model.Reference2;
import app.model.Verse;
import app.xml.XmlAttributes;
import androidx.documentfile.provider.DocumentFile;
import app.stamp.StampHelper;
import app.core2.CountryUpdater;
import app.util.AppUtils;
import app.util.CoinDetailRenderer;

/**
 * Gestione del file XML della collezione.
 * Il documento contiene diversi elementi, ognuno associato a un tipo di oggetto.
 *
 * <ul>
 *     <li>NAZIONE</li>
 *     <li>MONETA</li>
 *     <li>SET</li>
 *     <li>PERIODO</li>
 *     <li>COLNECT</li>
 *     <li>TYPOLOGICAL</li>
 * </ul>
 */
public class CollectionXmlHandler extends DefaultHandler {
    /**
     * Country that receives the following MONETA and PERIODO elements. Each NAZIONE element sets
     * it, and because it is static it is shared by every handler instance, so those elements must
     * follow a NAZIONE element in the document.
     */
    public static Book2 currentCountry;
    /**
     * Migration task whose lists, maps and error list this handler fills and reads.
     */
    public final MigrationTask task;

    /**
     * Modelli della collezione presenti nell'XML.
     *
     * @param data Dati dell'attività di migrazione.
     */
    public CollectionXmlHandler(MigrationTask data) {
        task = data;
    }

    /**
     * Esegue il parsing dell'XML.
     *
     * @param dir Directory del gruppo di file da migrare.
     * @throws Exception Errori di accesso ai dati.
     */
    public void parseXml(DocumentFile dir) throws Exception {
        // Clears only the collections this parser fills, so a second parse does not append to the
        // first; setsByPhoto is cleared by MigrationTask.migrate instead.
        task.flags.clear();
        task.countries.clear();
        task.sets.clear();
        task.itemsByPhoto.clear();
        task.extraPhotos.clear();
        // The entry name depends on AppState.initialized: stamps.xml when it is false, notes.xml
        // when it is true.
        String fileName = "stamps"; if (AppState.initialized) fileName = "notes";
        XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xmlReader.setContentHandler(this);
        InputStream is = XmlAttributes.openEntry(fileName + ".xml", dir);
        // A missing entry gives null and becomes an exception carrying the localized directory
        // error, ending the call before any element is read.
        if (is == null) throw new Exception(AppState.app.getString(R.string.migration_error_directory));
        try {
            xmlReader.parse(new InputSource(is));
        } finally {
            // Closed in finally so the stream is released even when the parser throws on malformed
            // XML or on an exception raised inside startElement.
            is.close();
        }
    }

    /**
     * Dispatches on the element's local name. Names not in the switch, and TYPOLOGICAL, are
     * skipped, and only attributes are read, since element text is not handled.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        switch (localName) {
            case "NAZIONE": // record a Book
                // The new country is added to the task and made current, so every later MONETA and
                // PERIODO attaches to it until the next NAZIONE.
                task.countries.add(currentCountry = new Book2());
                currentCountry.title = XmlAttributes.getOptionalString(attributes.getValue("NOME"));
                currentCountry.rating = XmlAttributes.getDecimal(attributes.getValue("CAMBIO"));
                currentCountry.author = attributes.getValue("DATA");
                currentCountry.sortKey = XmlAttributes.getOptionalString(attributes.getValue("SIGLA"));
                currentCountry.coverPath = XmlAttributes.getOptionalString(attributes.getValue("CODVALUTA"));
                currentCountry.links = Book2.parseLinks(XmlAttributes.getOptionalString(attributes.getValue("SUBNAZIONI")));
                currentCountry.description = XmlAttributes.getOptionalString(attributes.getValue("WCGNAME"));
                // A missing WCGNAME becomes an empty string, so description is never null.
                if (currentCountry.description == null) currentCountry.description = "";
                currentCountry.isbn = XmlAttributes.getOptionalString(attributes.getValue("IMGWEBLINK"));
                currentCountry.counters = SignalStringCodec.parseCounts(attributes.getValue("SCPAGE"));
                currentCountry.highlights = SignalStringCodec.parseIds(attributes.getValue("CCPAGE"));
                currentCountry.attributes = SignalStringCodec.parseBrackets(attributes.getValue("HISTORICALS"));
                currentCountry.publisher = XmlAttributes.getOptionalString(attributes.getValue("COLNECT"));
                // Falls back to the country title when COLNECT is absent or empty.
                if (currentCountry.publisher == null || currentCountry.publisher.length() == 0) currentCountry.publisher = currentCountry.title;
                break;

            case "MONETA": // record an Item subordinated to the current Book
                Verse number = new Verse(currentCountry);
                // Each coin copies its country's sortKey as projectName and joins that country's
                // pages, which importCountries later saves one by one.
                number.projectName = currentCountry.sortKey;
                currentCountry.pages.add(number);
                number.label = XmlAttributes.getText(attributes.getValue("VALORE"));
                number.remark = XmlAttributes.getText(attributes.getValue("NOTE"));
                number.rowId = XmlAttributes.getInteger(attributes.getValue("ID"));
                number.chapterNumber = XmlAttributes.getInteger(attributes.getValue("ANNO"));
                number.majorCode = XmlAttributes.getInteger(attributes.getValue("VOLUME"));
                number.minorCode = XmlAttributes.getInteger(attributes.getValue("PAGINA"));
                number.subCode = XmlAttributes.getInteger(attributes.getValue("RIGA"));
                number.variantCode = XmlAttributes.getInteger(attributes.getValue("COLONNA"));
                number.price = XmlAttributes.getDecimal(attributes.getValue("PREZZO"));
                // FUORICORSO, ANOMALA and VSOPP are true only for the exact value "1", whereas
                // AUTENTICA is true unless it is exactly "0", so a missing AUTENTICA leaves the
                // coin enabled.
                number.flagged = "1".equals(attributes.getValue("FUORICORSO"));
                number.anomala = "1".equals(attributes.getValue("ANOMALA"));
                number.enabled = !"0".equals(attributes.getValue("AUTENTICA"));
                number.monthNumber = XmlAttributes.getInteger(attributes.getValue("MESE"));
                number.dayNumber = XmlAttributes.getInteger(attributes.getValue("GIORNO"));
                number.code = XmlAttributes.getOptionalString(attributes.getValue("VALUTA"));
                number.materials = SignalStringCodec.parseGroups(attributes.getValue("MATERIALE"));
                number.description = XmlAttributes.getOptionalString(attributes.getValue("KM"));
                number.location = attributes.getValue("DATAINS");
                number.descriptionId = XmlAttributes.getInteger(attributes.getValue("PERIODO"));
                // The bound passed here is the number of grade columns; RARITA uses the length of
                // the rarity_coin_list string array, and INBOX uses the fixed bound 3.
                number.gradeCode = XmlAttributes.getBoundedInteger(attributes.getValue("GRADO"), CoinDetailRenderer.columns.length);
                number.rarity = XmlAttributes.getBoundedInteger(attributes.getValue("RARITA"), AppState.app.getResources().getStringArray(R.array.rarity_coin_list).length);
                number.summary = XmlAttributes.getOptionalString(attributes.getValue("ZECCA"));
                number.keyword = XmlAttributes.getOptionalString(attributes.getValue("MAPCODE"));
                number.valuation = XmlAttributes.getDecimal(attributes.getValue("VALUTAZIONE"));
                number.issueIndex = XmlAttributes.getInteger(attributes.getValue("COPIE"));
                String mintage = attributes.getValue("MINTAGE");
                // An absent or empty MINTAGE gives 0. Any other value goes through Long.parseLong,
                // which throws NumberFormatException on non-digits, and that exception leaves
                // startElement and stops the whole parse.
                number.mintage = (mintage == null || mintage.length() <= 0) ? 0L : Long.parseLong(mintage);
                number.title = XmlAttributes.getOptionalString(attributes.getValue("VARIANT"));
                number.purchasePrice = XmlAttributes.getDecimal(attributes.getValue("PREZZOACQUISTO"));
                StringBuilder sb = new StringBuilder();
                // Reads C1, C2 and so on until the first missing attribute, joining them with "|",
                // so C3 is never read when C2 is absent. For C1="a" and C2="b" the builder holds
                // "a|b|".
                for (int c = 1; attributes.getValue("C" + c) != null; c++) sb.append(XmlAttributes.getOptionalString(attributes.getValue("C" + c))).append("|");
                // Drops the trailing separator, turning "a|b|" into "a|b"; with no C1 the string
                // stays empty.
                String slots = sb.toString(); if (slots.length() > 0) slots = slots.substring(0, slots.length() - 1);
                number.slots = SignalStringCodec.parseStrings(slots);
                String mark = XmlAttributes.getOptionalString(attributes.getValue("BOOKMARK"));
                // Only a non-blank value starting with "C" is rewritten. It must contain ':' after
                // the column number, or substring or parseInt throws and the parse stops.
                if (mark != null && mark.trim().length() > 0 && mark.startsWith("C")) {
                    // shift the column index of the bookmark
                    int nextSepPos = mark.indexOf(':');
                    int index = Integer.parseInt(mark.substring(+1, nextSepPos));
                    // The column number grows by 2 when AppState.initialized is true and is kept
                    // otherwise, so "C3:x" becomes "C5:x", with everything from the colon on
                    // unchanged.
                    mark = "C" + (index + (AppState.initialized ? +2 : 0)) + mark.substring(nextSepPos);
                }
                number.reference = mark;
                number.alignment = "1".equals(attributes.getValue("VSOPP"));
                number.weight = XmlAttributes.getDecimal(attributes.getValue("PESO"));
                number.diameter = XmlAttributes.getDecimal(attributes.getValue("DIAMETRO"));
                number.thickness = XmlAttributes.getDecimal(attributes.getValue("SPESSORE"));
                number.shapeA = XmlAttributes.getInteger(attributes.getValue("FORMA"));
                number.shapeB = XmlAttributes.getInteger(attributes.getValue("BORDO"));
                number.orientation = XmlAttributes.getInteger(attributes.getValue("ORIENV"));
                number.yearFrom = XmlAttributes.getInteger(attributes.getValue("ANNODA"));
                number.yearTo = XmlAttributes.getInteger(attributes.getValue("ANNOA"));
                number.sealed = XmlAttributes.getBoundedInteger(attributes.getValue("INBOX"), 3);
                number.source = XmlAttributes.getText(attributes.getValue("BORDERTEXT"));
                number.category = XmlAttributes.getOptionalString(attributes.getValue("SERIALNUM"));
                String photoId = XmlAttributes.getOptionalString(attributes.getValue("IDFOTO"));
                // Several coins can share one photo, so the map keeps a list of row ids per photo
                // name, lowercased so later lookups ignore case.
                if (!"".equals(photoId)) {
                    List<Long> itemList = task.itemsByPhoto.get(photoId.toLowerCase());
                    // Gets or creates the list and appends this coin's rowId; the put below is
                    // what stores a newly created list.
                    if (itemList == null) itemList = new ArrayList<>(); itemList.add(Long.valueOf(number.rowId));
                    task.itemsByPhoto.put(photoId.toLowerCase(), itemList);
                }
                // EXTRAFOTO is a comma-separated list of file names, each mapped to this coin's
                // rowId, overwriting a name mapped by an earlier coin. For "A.jpg,b.JPG" the keys
                // are "a.jpg" and "b.jpg".
                String extra = attributes.getValue("EXTRAFOTO");
                if (extra != null && extra.length() > 0) {
                    int pos = 0, nextPos;
                    while ((nextPos = extra.indexOf(',', pos)) >= 0) {
                        task.extraPhotos.put(extra.substring(pos, nextPos).toLowerCase(), number.rowId);
                        pos = nextPos + 1;
                    }
                    // The text after the last comma is stored only when non-empty, so a trailing
                    // comma adds no empty key.
                    if (extra.substring(pos).length() > 0)
                        task.extraPhotos.put(extra.substring(pos).toLowerCase(), number.rowId);
                } break;

            case "TYPOLOGICAL": // typological code
                break; // ignore

            case "SET":
                // record a Bookmark list
                Bookmark list = new Bookmark(1); task.sets.add(list);
                list.name = attributes.getValue("NAME");
                // A missing or non-numeric TYPE falls back to 1.
                try { list.type = Integer.parseInt(attributes.getValue("TYPE"), 10); } catch (Exception ignored) { list.type = 1;}
                list.tags = SignalStringCodec.parseWords(attributes.getValue("COUNTRY"));
                list.description = attributes.getValue("NOTE") != null ? attributes.getValue("NOTE") : "";
                String setPhotoId = attributes.getValue("IDFOTO");
                // A blank IDFOTO registers nothing; otherwise the lowercased name maps to this
                // set, and a later set with the same photo replaces it.
                if (setPhotoId != null && setPhotoId.trim().length() > 0) task.setsByPhoto.put(setPhotoId.toLowerCase(), list);
                try {
                    // convert rating
                    String s = attributes.getValue("VALUE");
                    // A comma decimal separator is accepted, so "3,5" becomes 3.5; absent, empty
                    // or unparsable values give 0.
                    list.rating = (s != null && s.length() > 0) ? Double.parseDouble(s.replace(',', '.')) : 0;
                } catch (Exception ignored) { list.rating = 0; }
                // IDS fills favorites and ABS fills hidden, both comma-separated ids, so "12,34"
                // gives 12 and 34. A missing attribute or non-numeric entry stops reading both
                // lists and adds one error naming the set, while ids parsed before it stay.
                try {
                    // read list items
                    String ids = attributes.getValue("IDS");
                    int pos = 0, nextPos;
                    while ((nextPos = ids.indexOf(',', pos)) >= 0) {
                        list.favorites.add(Long.parseLong(ids.substring(pos, nextPos), 10)); pos = nextPos + 1;
                    }
                    if (ids.substring(pos).length() > 0) list.favorites.add(Long.parseLong(ids.substring(pos), 10));
                    ids = attributes.getValue("ABS");
                    // pos is reset because the second list reuses the same cursor variables.
                    pos = 0;
                    while ((nextPos = ids.indexOf(',', pos)) >= 0) {
                        list.hidden.add(Long.parseLong(ids.substring(pos, nextPos), 10)); pos = nextPos + 1;
                    }
                    if (ids.substring(pos).length() > 0) list.hidden.add(Long.parseLong(ids.substring(pos), 10));
                } catch (Exception e) {
                     task.errors.add(String.format(AppState.app.getString(R.string.migration_error_set), list.name));
                } break;

            case "PERIODO":
                // record a time period of the current Book
                Reference2 ply = new Reference2();
                ply.volume = XmlAttributes.getInteger(attributes.getValue("ORDINE"));
                ply.text = XmlAttributes.getText(attributes.getValue("DESCRIZIONE"));
                ply.chapter = XmlAttributes.getInteger(attributes.getValue("ANNODA"));
                ply.pageNumber = XmlAttributes.getInteger(attributes.getValue("ANNOA"));
                ply.note = XmlAttributes.getOptionalString(attributes.getValue("VALUTA")); // currency code
                currentCountry.bookmarks.add(ply); // add the record to the Book's metadata
                break;

            case "COLNECT":
                // record Colnect credentials
                task.colnectSettings.put("COLN_ACCOUNT", attributes.getValue("ACCOUNT") == null ? "" : attributes.getValue("ACCOUNT"));
                task.colnectSettings.put("COLN_KEY", attributes.getValue("KEY") == null ? "" : attributes.getValue("KEY"));
                break;
        }
    }

    /**
     * Importa le nazioni e i relativi elementi.
     */
    public void importCountries() {
        // One more than the country count: one update is posted after clearing the table and one
        // after each country, countries.size() + 1 posts in total.
        task.progress.itemsBar.setMax(task.countries.size() + 1);
        Context context = AppState.app;
        // Clears the denomination data before any country is written, so the imported countries
        // replace what was there.
        Database.instance.getDenominationDao().clearAll();
        MigrationProgressDialog.postBarUpdate(task.progress.itemsBar);
        for (Book2 book : task.countries) {
            try {
                // record Book
                CountryUpdater.update(book, true);

                // Each coin is saved in its own try, so a failing coin adds an error with its
                // label, chapterNumber and country title while the others continue. If
                // CountryUpdater.update throws, none of that country's coins are saved and one
                // country error is recorded.
                for (Verse coin : book.pages) try {
                    // record an Item
                    StampHelper.persistItem(coin, false);
                } catch (Exception e) {
                    task.errors.add(AppUtils.resolveAppStrings(context, String.format(context.getString(R.string.migration_error_item), coin.label, "" + coin.chapterNumber, book.title)));
                }
            } catch (Exception e) {
                task.errors.add(AppUtils.resolveAppStrings(context, String.format(context.getString(R.string.migration_error_country), book.sortKey, book.title)));
            } MigrationProgressDialog.postBarUpdate(task.progress.itemsBar);
        }
    }

    /**
     * Importa le bandiere.
     */
    public void saveFlags() {
        // record Flags
        if (task.flags != null && !task.flags.isEmpty()) {
            // Existing condition rows are replaced only when flags holds at least one entry; an
            // empty or null list leaves the table untouched.
            Database.instance.getConditionDao().deleteAll();
            Database.instance.getConditionDao().insertAll(task.flags.toArray(new Category[0]));
        }
    }

    /**
     * Importa gli elenchi di Bookmark.
     */
    public void importSets() {
        // Same progress scheme as importCountries: sets.size() + 1 posts, one after clearing and
        // one per set.
        task.progress.setsBar.setMax(task.sets.size() + 1);
        Context context = AppState.app;
        // Deletes all mint rows first, so only the sets from this migration remain.
        Database.instance.getMintDao().deleteAll();
        MigrationProgressDialog.postBarUpdate(task.progress.setsBar);
        for (Bookmark list : task.sets) {
            // prepareSet runs before list.id is read for the rows below.
            ImageCacheHelper.prepareSet(list);
            for (Long id : list.favorites) {
                try {
                    // Each favorite id is saved as a PositionRangeA pairing list.id with the id,
                    // and each hidden id as a PositionRangeB. A failing row records an error
                    // naming the id and set without stopping the remaining rows.
                    Database.instance.getMintDao().saveTag(new PositionRangeA(list.id, id));
                } catch (Exception e) {
                    task.errors.add(AppUtils.resolveAppStrings(context, String.format(context.getString(R.string.migration_error_item_set), "" + id, list.name)));
                }
            }
            for (Long id : list.hidden) {
                try {
                    Database.instance.getMintDao().saveNote(new PositionRangeB(list.id, id));
                } catch (Exception e) {
                    task.errors.add(AppUtils.resolveAppStrings(context, String.format(context.getString(R.string.migration_error_wanted_set), "" + id, list.name)));
                }
            } MigrationProgressDialog.postBarUpdate(task.progress.setsBar);
        }
    }
}
