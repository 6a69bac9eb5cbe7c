/*
 * Turns database rows and CSV lines into the in-memory collection model. loadCountries reads every
 * country (Book2), attaches its coins, pads each coin's custom field slots, attaches its bookmarks
 * and back-links, and then hands the whole list to GridUtils.linkRooms. loadAlbums fills each
 * album's favorites and hidden lists from two DAO queries. importCoin maps fixed CSV column
 * positions onto a new Verse, falling back to a default on any missing or unparsable column and
 * naming some of them in a warning. It then validates the position and either adds the coin as new
 * or replaces the coin with the same row id, while problems go into the caller's warns list.
 */
package app.util;

import android.content.Context;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.SignalStringCodec;
import app.fields.CoinField;
import app.grid.ScoreSet;
import app.images.BitmapLoader;
import app.model.Book2;
import app.model.Bookmark;
import app.model.PositionRangeA;
import app.model.PositionRangeB;
import app.model.Reference2;
import app.model.Verse;
import app.cache.CacheRegistry;
import app.stamp.StampHelper;
import app.ui.tasks.AppState;

/**
 * Utility for importing collection items into the DB.
 */
public abstract class CoinImporter {

    /**
     * Returns the countries
     */
    public static List<Book2> loadCountries(PocketCollectionDatabase db) {
        List<Book2> paesi = null;

        // When the shared CacheRegistry database has no latest collection record, the busy flag is
        // set and the process ends with System.exit(0), so nothing below runs.
        if (CacheRegistry.db.pocketCollectionDao().getLatest()==null) {
            AppUtils.isBusy = true;
            System.exit(0);
        }

        paesi = db.getIssuerDao().getAllSections();

        for (Book2 p : paesi) {
            // After this, every country has a non-empty publisher whenever its title is non-empty.
            if (p.publisher == null || p.publisher.length() == 0) {
                p.publisher = p.title;
            }
            // Monete
            p.pages = db.getDenominationDao().getItemsByCountryCode(p.sortKey);
            // Associa i campi personalizzati alle rispettive label (create dall'utente)
            for (Verse coin : p.pages) {
                // Possono essere in numero inferiori a quelli specificati
                // dall'utente
                while (coin.slots.size() < FieldRegistry.customFieldCount) {
                    // Pads each coin's slots with empty fields up to
                    // FieldRegistry.customFieldCount so later access by custom field index stays
                    // in range; e.g. 2 slots with a count of 5 get 3 empty fields, and longer
                    // lists are left as they are.
                    coin.slots.add(new CoinField(""));
                }
            }

            // Liste d'attesa
            p.bookmarks = db.getVarietyDao().getRecords(p.sortKey);
            for (Reference2 l : p.bookmarks) {
                // Each bookmark records its country's sortKey.
                l.extra = p.sortKey;
            }

            // Inietta il riferimento alla nazione
            for (Verse moneta : p.pages) {
                // Each coin gets a reference back to the country that holds it.
                moneta.project = p;
            }
        }

        // Called only after every country is filled, since it receives the complete list.
        GridUtils.linkRooms(paesi);

        return paesi;
    }// loadCountries()

    /**
     * Returns the albums
     */
    public static List<Bookmark> loadAlbums(PocketCollectionDatabase db) {
        List<Bookmark> albums = db.getMintDao().getAllItems();

        for (Bookmark a : albums) {
            // Each album's favorites get the endPos of its tags and its hidden list gets the end
            // of its notes, appended to the lists already on the album.
            List<PositionRangeA> list = db.getMintDao().getTagsFor(a.id);
            for (PositionRangeA vi : list) {
                a.favorites.add(vi.endPos);
            }
            List<PositionRangeB> vl = db.getMintDao().getNotesFor(a.id);
            for (PositionRangeB vl_ : vl) {
                a.hidden.add(vl_.end);
            }
        }

        return albums;
    }// loadAlbums()

    /**
     * Imports the coin read from the CSV line as an array of String
     *
     * @param defaults  book, page, row and column used when the line gives no position
     * @return 1 if a new coin was added, -1 if an existing coin was replaced, 0 otherwise
     */

    public static int importCoin(Context ctx, String[] fields, List<String> warns, int countryIndex, int[] defaults) {
        int res = 0;

        // Upper-casing with Locale.US keeps the lookup key independent of the device language. The
        // value is null only when the row has no columns at all; an empty first column still goes
        // to the lookup.
        final String countryName = fields.length>0 ? fields[0].toUpperCase(Locale.US).trim() : null;

        // Cerca una nazione che abbia per chiave primaria il nome della nazione
        if (countryName==null) {
            // An empty row produces only a warning with countryIndex, and importCoin returns 0.
            String errMsg = String.format(ctx.getString(R.string.error_import_empty_country),"" + countryIndex);

            warns.add(errMsg);

        } else {
            // The coin can only join a country that is already loaded; an unknown name produces a
            // warning and no coin is created.
            Book2 book = GridUtils.findRoomByName(countryName,
                    AppState.app.countries);

            if (book ==null) {
                String errMsg = String.format(ctx.getString(R.string.error_import_new_country),countryIndex + "(" + countryName + ")");
                warns.add(errMsg);
            } else {
                Verse coin = new Verse(book);
                // The import time, formatted with AppUtils.dateFormatCompact, is stored in
                // location.
                coin.location = AppUtils.dateFormatCompact.format(new Date());

                int num;
                long date;
                double dou;
                String err = "";
                // Stays 0 unless the row carries a row id after the custom fields, and 0 means the
                // coin is added as new.
                long posWLCp = 0;

                // @formatter:off

                try {coin.label = fields[1]; } catch (Exception ex) { coin.label = ""; err += ", "+ctx.getString(R.string.value);}
                try {num = Integer.parseInt(fields[2]); coin.chapterNumber = num; } catch (Exception ex) { coin.chapterNumber = 0; err += ", " +
                        ""+ctx.getString(R.string.year); }
                try {coin.description = fields[3]; } catch (Exception ex) { coin.description = ""; err += ", "+ctx.getString(R.string.km); }
                // Unlike the year, years from and to fall back to 0 without a warning.
                try {num = Integer.parseInt(fields[4]); coin.yearFrom = num; } catch (Exception ex) { coin.yearFrom = 0; }
                try {num = Integer.parseInt(fields[5]); coin.yearTo = num; } catch (Exception ex) { coin.yearTo = 0; }
                try {dou = Double.parseDouble(fields[6]); coin.price = dou; } catch (Exception ex) { coin.price = 0.0; err += ", "+ctx.getString(R.string.price);}
                try {coin.code = fields[7]; } catch (Exception ex) { coin.code = "";err += ", "+ctx.getString(R.string.currency);}
                try {num = Integer.parseInt(fields[8]);coin.majorCode = num;} catch (Exception ex) { coin.majorCode = 0;  err += ", "+ctx.getString(R.string.book); }
                try {num = Integer.parseInt(fields[9]); coin.minorCode = num; } catch (Exception ex) { coin.minorCode = 0; err += ", "+ctx.getString(R.string.page);}
                try {num = Integer.parseInt(fields[10]); coin.subCode = num; } catch (Exception ex) { coin.subCode = 0; err += ", "+ctx.getString(R.string.row);}
                try {num = Integer.parseInt(fields[11]); coin.variantCode = num;} catch (Exception ex) { coin.variantCode = 0; err += ", "+ctx.getString(R.string.column);}

                // Se non ha inserito per niente i dati relativi alla posizione, applica la stessa dell'assistente
                if(coin.majorCode == 0 && coin.minorCode == 0 && coin.subCode == 0 && coin.variantCode == 0) {
                    // Runs only when all four position parts are 0, e.g. defaults {2,5,1,3} give
                    // book 2, page 5, row 1, column 3. A row that sets only the page keeps 0 for
                    // the other three.
                    coin.majorCode = defaults[0];
                    coin.minorCode = defaults[1];
                    coin.subCode = defaults[2];
                    coin.variantCode = defaults[3];
                }

                // Only the exact text "1" counts as true; "true", "yes" or a missing column give
                // false.
                try {coin.flagged = "1".equals(fields[12]); } catch (Exception ex) { coin.flagged = false; }
                try {coin.anomala = "1".equals(fields[13]); } catch (Exception ex) { coin.anomala = false; }

                try {dou = Double.parseDouble(fields[14]); coin.weight = dou; } catch (Exception ex) { coin.weight = 0.0; err += ", "+ctx.getString(R.string.weight);}
                try {dou = Double.parseDouble(fields[15]); coin.diameter = dou; } catch (Exception ex) { coin.diameter = 0.0; err += ", "+ctx.getString(R
                        .string.diameter);}
                try {num = Integer.parseInt(fields[16]); coin.shapeA = num; } catch (Exception ex) { coin.shapeA = 0; }
                try {num = Integer.parseInt(fields[17]); coin.shapeB = num; } catch (Exception ex) { coin.shapeB = 0; }
                try {num = Integer.parseInt(fields[18]); coin.descriptionId = num; } catch (Exception ex) { coin.descriptionId = 0; }
                try {num = Integer.parseInt(fields[19]); coin.gradeCode = num; } catch (Exception ex) { coin.gradeCode = 0; }

                // A missing or non-numeric external image id leaves parentId null, so no image is
                // attached later.
                try {coin.parentId = Long.parseLong(fields[20]);  } catch (Exception ex) { coin.parentId = null; }

                try {coin.remark = fields[21]; } catch (Exception ex) { coin.remark = ""; }
                // When parsing fails, materials still gets one empty ScoreSet, so the list is
                // never empty.
                try {coin.materials = SignalStringCodec.parseGroups(fields[22]); } catch (Exception ex) { coin.materials = new ArrayList<>(); coin
                        .materials.add(new ScoreSet()); }
                try {coin.summary = fields[23]; } catch (Exception ex) { coin.summary = ""; }
                try {dou = Double.parseDouble(fields[24]); coin.valuation = dou; } catch (Exception ex) { coin.valuation = 0.0; }
                try {coin.keyword = fields[25]; } catch (Exception ex) { coin.keyword = ""; }
                try {num = Integer.parseInt(fields[26]); coin.issueIndex = num; } catch (Exception ex) { coin.issueIndex = 0; }
                try {num = Integer.parseInt(fields[27]); coin.rarity = num; } catch (Exception ex) { coin.rarity = 0; }
                try {date = Long.parseLong(fields[28]); coin.mintage = date; } catch (Exception ex) { coin.mintage = 0L; }
                try {num = Integer.parseInt(fields[29]); coin.monthNumber = num; } catch (Exception ex) { coin.monthNumber = 0; }
                try {num = Integer.parseInt(fields[30]); coin.dayNumber = num; } catch (Exception ex) { coin.dayNumber = 0; }
                try {coin.title = fields[31]; } catch (Exception ex) { coin.title = ""; }
                try {dou = Double.parseDouble(fields[32]); coin.purchasePrice = dou; } catch (Exception ex) { coin.purchasePrice = 0.0; err += ", "+ctx
                        .getString(R.string.purchase_price);}
                // A missing column keeps the coin enabled, but any present value other than "1"
                // disables it.
                try {coin.enabled = "1".equals(fields[33]); } catch (Exception ex) { coin.enabled = true; }
                try {coin.reference = fields[34]; } catch (Exception ex) { coin.reference = ""; }
                try {coin.extraInfo = fields[35]; } catch (Exception ex) { coin.extraInfo = ""; }

                // The position of the custom fields depends on AppState.initialized: when true,
                // columns 36 and 37 hold alignment and orientation, 38 holds category and custom
                // fields start at 39; otherwise they start at 36.
                int cnt = 36;
                if (AppState.initialized) {
                    try {coin.alignment = "1".equals(fields[cnt]); } catch (Exception ex) { coin.alignment = false; }
                    try {num = Integer.parseInt(fields[cnt + 1]);coin.orientation = num;} catch (Exception ex) { coin.orientation = 0; }
                    cnt += 2;
                }

                if (AppState.initialized) {
                    try {coin.category = fields[cnt]; } catch (Exception ex) { coin.category = ""; }
                    cnt++;
                }
                // cnt advances in both branches so every later column keeps its fixed offset; e.g.
                // with 2 custom fields and initialized set, they are read from columns 39 and 40
                // and the row id from 41.
                for (int i=0; i<FieldRegistry.customFieldCount; i++) {
                    try {coin.slots.get(i).value = fields[cnt]; cnt++; } catch (Exception ex) {
                        coin.slots.get(i).value = ""; cnt++;}
                }
                try { posWLCp = Integer.parseInt(fields[cnt]); }catch(Exception ex){ }
                // @formatter:on

                // Se nel CSV c'erano errori li comunico all'utente
                if (err.length() > 0) {
                    String errMsg = String.format(ctx.getString(R.string.error_import_coin_warnings),coin.label,
                            "" + countryIndex,countryName,err.substring(1));

                    warns.add(AppUtils.resolveAppStrings(ctx, AppUtils.resolveAppStrings(ctx, errMsg)));
                }

                // Verifica la posizione; se valida inserisce la moneta
                String msgVerifica = GridUtils
                        .validatePositionMessage(ctx,
                        posWLCp, coin.majorCode, coin.minorCode, coin.subCode, coin.variantCode, coin.label,
                        book.title);

                // A null message means the position passed GridUtils.validatePositionMessage.
                // Otherwise the coin is neither stored nor added, and importCoin returns 0.
                if (msgVerifica == null) {
                    // La moneta non ha il PK
                    if (posWLCp==0) {
                        coin.projectName = book.sortKey;
                        book.pages.add(coin);
                        // Sorting after every add keeps book.pages in the Verse natural order.
                        Collections.sort(book.pages);
                        // Salvataggio shotId
                        Long externalParentId_ = coin.parentId;
                        // parentId is cleared before saving so the stored coin does not keep the
                        // CSV id; the saved value is used right after saving to load and attach
                        // that image.
                        coin.parentId = null;

                        StampHelper.persistItem(coin,true);
                        if (externalParentId_!=null && externalParentId_>0) {
                            BitmapLoader.attach(coin,BitmapLoader.loadBytes(externalParentId_,false),false);
                        }
                        // res goes from 0 to 1, marking a newly added coin.
                        res++;
                    } else {
                        // Si, possiede il suo PK. Rimuovi la moneta dalla vecchia
                        // nazione e riposizionala tra le monete di quella corrente
                        for (Book2 billBooks : AppState.app.countries) {
                            // Every country is searched, so a coin can move from another country
                            // into this one.
                            for (Verse vCoin : billBooks.pages) {
                                if (vCoin.rowId == posWLCp) {
                                    // da escluderla
                                    billBooks.pages.remove(vCoin);
                                    StampHelper.deleteItem(coin);

                                    // break leaves the inner loop right after the removal, which a
                                    // for-each loop needs once its list has been changed; the
                                    // outer loop continues with the other countries.
                                    break;
                                }
                            }
                        }

                        // Se si possiede il rowId deve perdere e riacquistare
                        // il legame con il nodo relativo del DB
                        coin.rowId = posWLCp;
                        // Persistere
                        coin.projectName = book.sortKey;
                        // The coin takes the old row id and is then added and saved under the
                        // current country, and sorting here comes after saving.
                        book.pages.add(coin);
                        StampHelper.persistItem(coin,true);
                        Collections.sort(book.pages);
                        // -1 tells the caller that an existing coin was replaced rather than
                        // added.
                        res = -1;
                    }
                } else {
                    // Newlines are turned into spaces so each warning stays on one line.
                    msgVerifica = msgVerifica.replace('\n', ' ');
                    warns.add(msgVerifica);
                }
            }
        }

        return res;
    }// importCoin()

}// class CoinImporter
