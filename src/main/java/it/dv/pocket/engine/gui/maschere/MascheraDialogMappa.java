/*
 * Shows what is known about the place picked on a map: its flag, a text with item counts, and
 * buttons that open the table, grid, slideshow or menu for the matching collections. onCreate only
 * binds the buttons. onStart reads the "siglaNazione" and "tipoMappa" extras, resolves the country
 * and any collection that contains it, fills searchCodes and the counts, and in some cases queues
 * a UiTask with a count. onClick turns the collected state into a search filter, a menu, a
 * download list or an activity launch. clearConsultation redraws the flag and the flag download
 * button.
 */
package it.dv.pocket.engine.gui.maschere;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.ScreenState;
import app.ui.tasks.UiTask;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.PlaceholderItem;

import app.cache.CacheRegistry;

import app.core.WireReader;

import app.model.Book2;
import app.model.Bookmark;
import app.model.Verse;

import app.text.StringUtils;

import app.model.DownloadItem;

import app.grid.SearchFilter;
import app.grid.Label;

/**
 * Maschera con le informazioni sulla nazione selezionata sulla mappa e la relativa bandiera.
 */
public class MascheraDialogMappa extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Eventuale coin rappresentativa della mappa.
     */
    public Verse coin;

    /**
     * La nazione selezionata.
     */
    public Book2 country = null;

    /**
     * La collezione che contiene la nazione selezionata.
     */
    public Book2 parentCollection = null;

    /**
     * La sigla della nazione selezionata.
     */
    public String countryCode;

    /**
     * Il codice della mappa selezionata.
     */
    public String mapCode;

    /**
     * Il nome della nazione associata alla selezione corrente.
     */
    public String countryName;

    /**
     * Elenco dei codici di ricerca per mostrare le tabelle.
     */
    public List<String> searchCodes;

    /**
     * Il bottone per visualizzare la tabella.
     */
    public MyButton tableButton;

    /**
     * Il bottone per visualizzare la griglia.
     */
    public MyButton gridButton;

    /**
     * Il bottone per visualizzare lo slide show.
     */
    public MyButton slideshowButton;

    /**
     * Il bottone per visualizzare il menu.
     */
    public MyButton menuButton;

    /**
     * Il bottone per la bandiera.
     */
    public ImageButton flagButton;


    /**
     * Reloads the flag for countryCode after the base class clears its state. The download button
     * shows only for the codes US, RU and DE, and only while no flag bitmap is available; unlike
     * onStart, this test uses countryCode rather than the matched country's sortKey.
     */
    @Override
    public void clearConsultation() {
        super.clearConsultation();

        final Bitmap flagBitmap = AppUtils.getFlagBitmap(countryCode);
        flagButton.setImageBitmap(flagBitmap);
        findViewById(R.id.btnDownloadFlag).setVisibility(
                (countryCode.equals("US") || countryCode.equals("RU") || countryCode.equals("DE")) && (flagBitmap == null) ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Rebuilt on every start, so codes from an earlier start do not accumulate.
        searchCodes = new ArrayList<>();

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            countryCode = extras.getString("siglaNazione");
            if (countryCode != null) {
                // Trimmed and uppercased with a fixed locale, so the result does not depend on the
                // device language.
                countryCode = countryCode.trim().toUpperCase(Locale.US);
            }

            final String mapId = extras.getString("tipoMappa");
            // Only the part after the first ':' is used; with no ':' indexOf returns -1 and the
            // whole string is kept.
            final String key = mapId.substring(mapId.indexOf(':') + 1);

            // Reset on every start so that an item found on an earlier start is not reused.
            coin = null;
            boolean downloadVisible = false;
            // A classifyValue result of 1 takes the map-code path; any other result treats
            // countryCode as a country or as a member of a collection.
            if (AppUtils.classifyValue(key) == 1) {

                mapCode = StringUtils.trimChars(key, 1, 1);
                // Stays 0 when no country matches, and is handed to the UiTask either way.
                int count = 0;

                country = GridUtils.findRoomByName(mapCode, AppState.app.countries);
                if (country != null) {
                    searchCodes.add(mapCode);
                    countryName = country.title;

                    // conteggio coin disponibili
                    for (final Verse coin : country.pages) {
                        // Counts the items whose keyword equals countryCode, ignoring case, and
                        // keeps the first match as the representative item; the loop variable
                        // shadows the field, hence this.coin.
                        if (coin.keyword.equalsIgnoreCase(countryCode)) {
                            count++;
                            if (this.coin == null) {
                                this.coin = coin;
                            }
                        }
                    }
                }
                ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTask(this, count));

                Bitmap bmp = AppUtils.getFlagBitmap(countryCode);
                // When no flag exists for countryCode, the map code RRM falls back to a flag of
                // its own.
                if ((bmp == null) && mapCode.equals("RRM")) {
                    bmp = AppUtils.getFlagBitmap("RRM");
                }
                flagButton.setImageBitmap(bmp);
                // Only the sortKeys US, RU and DE can offer a flag download, and only while no
                // bitmap was found.
                downloadVisible = (country != null && (country.sortKey.equals("US") || country.sortKey.equals("RU") || country.sortKey.equals("DE")) && (bmp == null));
                // The flag button opens a list only when a country matched.
                flagButton.setEnabled(country != null);
            } else {
                String siglaNazCat = "";
                String desc = "";
                // Scans every entry without stopping, so a later exact match or containing link
                // overwrites country or parentCollection, while every hit adds a code to
                // searchCodes.
                for (final Book2 countryCat : AppState.app.countries) {
                    if (countryCat.sortKey.equals(countryCode)) {
                        // la nazione di riferimento
                        country = countryCat;
                        searchCodes.add(countryCat.sortKey);
                    }
                    for (final Label label : countryCat.links) {
                        if (label.id.equals(countryCode)) {
                            // la raccolta che contiene la nazione
                            parentCollection = countryCat;
                            siglaNazCat = label.prefix;
                            searchCodes.add(countryCat.sortKey);
                        }
                    }
                }

                // A null pattern skips the subcollection counts below.
                final Pattern pattern = AppConfig.getSubcollectionPattern();

                if ((country != null) || (parentCollection != null)) {

                    if (country != null) {
                        // desc is still empty here, so the text starts with a newline, and the
                        // collection block below appends to whatever this block produced.
                        final String header = desc + "\n" + getString(R.string.items) + ' ' + country.title + ": ";

                        // A key written as -name- counts the items of the catalog set called name
                        // instead of all pages; for example, "-Wishes-" looks up the set Wishes.
                        if (key.startsWith("-") && key.endsWith("-")) {
                            final String srcKey = key.substring(1, key.length() - 1);
                            desc = header + countMatchingCoins(country, srcKey);
                        } else {
                            desc = header + country.pages.size();

                            // The subcollection count is added only when the collection's
                            // coverPath matches the pattern, and it counts the pages whose code
                            // matches the pattern.
                            if ((pattern != null) && pattern.matcher(country.coverPath).find()) {
                                int subcollectionCount = 0;
                                for (final Verse coin : country.pages) {
                                    if (pattern.matcher(coin.code).find()) {
                                        subcollectionCount++;
                                    }
                                }
                                desc = desc + "  " + AppConfig.getSetting("SUBCOLLECTION") + ": " + subcollectionCount;
                            }
                        }
                        countryName = country.title;
                    }

                    if (parentCollection != null) {
                        // When both a country and a containing collection were found, this block
                        // is appended after the first, so the text shows both counts.
                        final String header = desc + "\n" + getString(R.string.items) + ' ' + siglaNazCat + " ("
                                + parentCollection.title + "): ";

                        if (key.startsWith("-") && key.endsWith("-")) {
                            final String srcKey2 = key.substring(1, key.length() - 1);
                            desc = header + "  " + countMatchingCoins(parentCollection, srcKey2);
                        } else {
                            desc = header + parentCollection.pages.size();

                            if ((pattern != null) && pattern.matcher(parentCollection.coverPath).find()) {
                                int subcollectionCount = 0;
                                for (final Verse coin : parentCollection.pages) {
                                    if (pattern.matcher(coin.code).find()) {
                                        subcollectionCount++;
                                    }
                                }
                                desc = desc + "  " + AppConfig.getSetting("SUBCOLLECTION") + ": " + subcollectionCount;
                            }
                        }
                        // When both were found, countryName ends as the collection title, because
                        // this assignment runs last.
                        countryName = parentCollection.title;
                    }

                    final Bitmap bmp = AppUtils.getFlagBitmap(countryCode);
                    flagButton.setImageBitmap(bmp);

                    desc = desc + "   "; // cosmesi
                    final TextView mapInfo = findViewById(R.id.txtInfoNazione);
                    mapInfo.setText(desc);
                } else {
                    // Nothing matched, so there is no name and no flag, and the UiTask gets -1.
                    countryName = null;
                    flagButton.setImageBitmap(null);

                    ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTask(this, -1));
                }

                // Enabled only when a name was resolved.
                flagButton.setEnabled(countryName != null);
            }

            // On the non-map-code path downloadVisible is never set, so the button stays hidden
            // there.
            findViewById(R.id.btnDownloadFlag).setVisibility(downloadVisible ? View.VISIBLE : View.GONE);
        }
        // An empty searchCodes hides all four navigation buttons, because they would have nothing
        // to search.
        tableButton.setVisibility(searchCodes.isEmpty() ? View.GONE : View.VISIBLE);
        gridButton.setVisibility(searchCodes.isEmpty() ? View.GONE : View.VISIBLE);
        slideshowButton.setVisibility(searchCodes.isEmpty() ? View.GONE : View.VISIBLE);
        menuButton.setVisibility(searchCodes.isEmpty() ? View.GONE : View.VISIBLE);
    }


    /**
     * Conteggio delle coin di una lista che appartengono a una raccolta.
     *
     * @param collection la raccolta
     * @param wantedList nome della lista di riferimento
     * @return numero di coin della lista contenute nella raccolta
     */
    public final int countMatchingCoins(Book2 collection, String wantedList) {

        // Uses only the first catalog set whose name equals wantedList, and returns 0 when there
        // is none. Each id is resolved with findSeatById, ids that resolve to null are skipped,
        // and an item counts when its project's sortKey equals the collection's, ignoring case.
        // Example: a set holding three ids, one unknown and one in the collection, gives 1.
        int count = 0;

        for (final Bookmark list : AppState.app.catalogSets) {
            if (list.name.equals(wantedList)) {
                for (final Long coinId : list.favorites) {
                    final Verse coin = GridUtils.findSeatById(coinId);
                    if ((coin != null) && (coin.project.sortKey.equalsIgnoreCase(collection.sortKey))) {
                        count++;
                    }
                }
                break;
            }
        }
        return count;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.string.help_dialog_map,
                R.layout.maschera_dialog_mappa, false);

        // Buttons are bound once here; onStart, which runs after onCreate, sets their images,
        // visibility and enabled state.
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        findViewById(R.id.btnDownloadFlag).setOnClickListener(this);
        tableButton = findViewById(R.id.btnTabella);
        tableButton.setOnClickListener(this);
        gridButton = findViewById(R.id.btnGriglia);
        gridButton.setOnClickListener(this);
        slideshowButton = findViewById(R.id.btnSlideshow);
        slideshowButton.setOnClickListener(this);
        menuButton = findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(this);
        flagButton = findViewById(R.id.bandieraNazione);
        flagButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        Bundle extras;
        Class<?> target;

        if (view.getId() == R.id.bandieraNazione) {

            extras = new Bundle();
            // Prefers the title of the entry whose sortKey equals countryCode exactly, falling
            // back to the countryName from onStart, which may be a collection title.
            String countryName = null;
            for (final Book2 country : AppState.app.countries) {
                if (country.sortKey.equals(countryCode)) {
                    countryName = country.title;
                    break;
                }
            }
            extras.putString("nome_nazione", countryName == null ? this.countryName : countryName);
            // coin is null when no item matched in onStart.
            extras.putSerializable("moneta", coin);

            // finish() runs before the launch, so this dialog closes instead of staying under the
            // list.
            finish();
            target = AppState.listActivityClass;
        } else if (view.getId() == R.id.btnDownloadFlag) {
            final ScreenState state = viewModel;
            // The download list is keyed by the id derived from mapCode and collects the
            // codiceNazione of each download.
            final int countryId = AppUtils.countryCodeToId(mapCode);
            Objects.requireNonNull(AppState.cacheRegistry);
            final List<DownloadItem> items = CacheRegistry.db.itemDao().findDownloadsByType(countryId);
            final ArrayList<String> fileNames = new ArrayList<>();
            for (final DownloadItem item : items) {
                fileNames.add(item.codiceNazione);
            }
            // Setting screenLayout on the view model is the whole action, and the method returns
            // without launching an activity.
            state.screenLayout = new PlaceholderItem(this, 5, false, fileNames);
            return;
        } else {
            if (view.getId() == R.id.btnAnnulla) {
                finish();
                return;
            } else {
                if (view.getId() == R.id.btnMenu) {
                    // The menu targets the matched country, or the containing collection when only
                    // that was found.
                    AppUtils.showCountryMenu(this, country != null ? country : parentCollection, false, menuButton);
                    return;
                } else {
                    extras = new Bundle();
                    // The filter is built before the button is known to be the table, grid or
                    // slideshow button; any other id returns without using it.
                    extras.putParcelable("criterioRicerca", new SearchFilter(searchCodes, 0, -100000, null, 0, -100000.0, 0,
                            0.0, 0, 0.0, 0, 0, 0, 0, 0, null, null, null, 0, 0, 0, 0, 0, null, null, null, 0, true, 0, 0,
                            -100000, -100000, null, 0, 0));

                    if (view.getId() == R.id.btnTabella) {
                        target = MascheraTabelle.class;
                    } else if (view.getId() == R.id.btnGriglia) {
                        target = MascheraGriglia.class;
                    } else if (view.getId() == R.id.btnSlideshow) {
                        target = MascheraSlideShow.class;
                    } else {
                        return;
                    }
                }
            }
        }
        // Reached from the flag, table, grid and slideshow paths, each of which has set target and
        // extras.
        WireReader.startActivityWithZoom(target, extras, this);
    }
}
