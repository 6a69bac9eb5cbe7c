package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import ads.network.CurrencyRepository;
import app.cache.CacheRegistry;
import app.core.CoinRepository;
import app.currency.IdentificatoreDao;
import app.db.Database;
import app.entity.CacheEntry;
import app.entity.CountryEntry;
import app.entity.ImageEntry;
import app.grid.Annotation;
import app.grid.Candidate;
import app.images.BitmapLoader;
import app.model.Book2;
import app.model.CachedImages;
import app.model.CountryItem;
import app.model.DefaultPage;
import app.model.DownloadItem;
import app.model.ImportedPeriod;
import app.model.NazioneValutaGruppo;
import app.model.NazioneValutaSubcountry;
import app.model.Verse;
import app.stamp.StampHelper;
import app.tasks2.DispatchRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;
import entity.VersionEntity;
import it.dv.pocket.engine.R;

/**
 * A download that a screen starts and keeps in its ScreenState: creating it shows the shared
 * progress dialog and runs the command on the app's executor. The site-specific work (country
 * list, items of a country, pictures) is done by the subclass (AppState.app.createFilter builds
 * it). When the command is done the owner's clearConsultation() runs on the main thread, where
 * the screen reads the results from the static fields (currentItems, loadedBitmap ...).
 * <p>
 * Commands of the catalogue site (the subclass reads it; 10 to 13, 15 and 16 are the Colnect
 * side, which AppState.dbHandler, a CatalogAdapter, reads): 3 and 10 load the country list into
 * AppState.app.catalogItems / favoriteItems (downloadCountries), 7 and 11 the items of the country
 * whose key is the first parameter (downloadCoins; 11 with the Colnect filter's values), 9 and 13
 * the picture of an item into loadedBitmap (loadItemBitmap), 12 and 14 an item's detail into
 * AppState.app.selectedItem (fillItem, buildBitmap), 8 and 15 import the ticked items into the
 * wanted list, 16 and 17 into the collection's country whose key is the second parameter
 * (downloadPicture).
 * Commands of the app's service, one document each (README.md describes them): 1 the exchange
 * rates of the collection's countries, 2 the identifiers, 4 the maps, 5 the flags of the
 * countries whose codes are the parameters (all the collection's without), 6 the codes and
 * currencies, 18 the exchange rates for MascheraExchange, 19 one flag, 20 the sample files.
 * A command that fails shows the owner an error instead of its results.
 */
public abstract class AbstractDownloadTask implements Runnable {
    /** true while a download runs; screens re-show the progress dialog on re-creation meanwhile */
    public static boolean running;
    /** the one progress dialog of the running download */
    public static ProgressDialog progressDialog;
    /** picture loaded by the last picture command */
    public static Bitmap loadedBitmap;
    /** items loaded by the last item command */
    public static List<Verse> currentItems = new ArrayList<>();
    /** exchange rates and their date, for MascheraExchange */
    public static ArrayList<Candidate> exchangeRates;
    public static String exchangeDate;
    /** sort order and free positions for the import of items (MascheraDownload.startDownload) */
    public static int sortMode;
    public static boolean sortDirection;
    public static ArrayList<int[]> blanks;

    public final BasicMenuActivity owner;
    public final int command;
    public final boolean flag;
    public final List<String> parameters;
    /** 1 done, 0 failed, -1 host unreachable, -2 the reference currency isn't in the rates */
    public int result;

    public AbstractDownloadTask(BasicMenuActivity owner, int command, boolean flag, List<String> parameters) {
        this.owner = owner;
        this.command = command;
        this.flag = flag;
        this.parameters = parameters;
        running = true;
        showProgressDialog(owner);
        ((ThreadPoolExecutor) AppState.executor.value).execute(this);
    }

    /** Shows the shared progress dialog on the given screen, replacing one shown on another. */
    public void showProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.download));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void run() {
        try {
            switch (command) {
                case 1:
                    result = updateCountryRates();
                    break;
                case 2:
                    result = downloadIdentifiers();
                    break;
                case 3:
                    result = downloadCountries();
                    break;
                case 10:
                    result = catalog().downloadCountries(this);
                    break;
                case 4:
                    result = downloadMaps();
                    break;
                case 5:
                    result = downloadFlags();
                    break;
                case 6:
                    result = downloadCodes();
                    break;
                case 7:
                    result = downloadCoins(parameters.get(0));
                    break;
                case 11:
                    result = catalog().downloadCoins(this, parameters);
                    break;
                case 8:
                case 15:
                    result = importItems(parameters.get(1), true);
                    break;
                case 9:
                    result = loadItemBitmap(parameters.get(0));
                    break;
                case 13:
                    result = catalog().loadItemBitmap(this, parameters.get(0));
                    break;
                case 12:
                    result = catalog().loadItemDetail(this, parameters.get(0));
                    break;
                case 14:
                    result = loadItemDetail(parameters.get(0));
                    break;
                case 16:
                case 17:
                    result = importItems(parameters.get(1), false);
                    break;
                case 18:
                    result = downloadExchangeRates(parameters.get(0), parameters.get(1));
                    break;
                case 19:
                    setMax2(1);
                    storeFlag(parameters.get(0), Integer.parseInt(parameters.get(1)));
                    result = 1;
                    break;
                case 20:
                    result = downloadSamples();
                    break;
                default:
                    AppUtils.logDebug("AbstractDownloadTask: unknown command " + command);
                    result = 0;
            }
            postProcess();
        } catch (IOException e) {
            AppUtils.logError("AbstractDownloadTask.run - host unreachable", e);
            result = -1;
        } catch (Exception e) {
            AppUtils.logError("AbstractDownloadTask.run - Error", e);
            result = 0;
        }
        if (result != 1) {
            AppUtils.logDebug("AbstractDownloadTask: command " + command + (result == -1 ? " host unreachable" : " failed"));
        }
        final Handler handler = AppState.lock.handler;
        handler.post(() -> {
            running = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != 1) {
                owner.viewModel.screenLayout = null;
                TooltipUtility.showTooltip(owner, owner.getString(result == -2 ? R.string.verify_ref_value : R.string.download_errorInternet), 5000L);
            }
        });
        // the owner reads the results once the dialog is gone
        if (result == 1) {
            handler.post(new DispatchRunnable(this));
        }
    }

    /** Address of the app's service (documents of the commands 1, 2, 4, 6, 18, 20), ending with '/'. */
    public static String serviceAddress() {
        return System.getProperty("service.app", "https://app-service.example/");
    }

    /** Address of the service's assets (the flags game's flags), ending with '/'. */
    public static String assetsAddress() {
        return System.getProperty("service.assets", "http://assets.example/");
    }

    /** Address of the flags (commands 5 and 19, the codes' flags), ending with '/'. */
    public static String flagsAddress() {
        return System.getProperty("service.flags", "http://flags.example/");
    }

    /** Address of the catalogue site (InternetAdapter, NoteFieldAdapter), ending with '/'. */
    public static String catalogueAddress() {
        return System.getProperty("service.catalogue", "http://worldbanknotegallery.com/");
    }

    /** The Colnect side's handler (commands 10 to 13, 15 and 16). */
    private static CatalogAdapter catalog() {
        return (CatalogAdapter) AppState.dbHandler;
    }

    /** Reads the JSON document at an address. */
    public <T> T readDocument(String url, Class<T> type) throws IOException {
        return new Gson().fromJson(new String(downloadItemImage(url), StandardCharsets.UTF_8), type);
    }

    /** rates/DATE.json (DATE yyyy-MM-dd or latest): units of each currency for one unit of the base. */
    public static class RatesDocument {
        public String date;
        public List<Rate> rates;
    }

    public static class Rate {
        public String code;
        public String name;
        public double rate;
    }

    /** identifiers.json: the texts and the pictures (files under identifiers/) of the identification. */
    public static class IdentifiersDocument {
        public String version;
        public List<CountryEntry> texts;
        public List<ImageEntry> images;
    }

    /** maps.json: the SVG maps (files under maps/). */
    public static class MapsDocument {
        public String version;
        public List<String> maps;
    }

    /** codes.json: the rows of the currency catalogue's five tables. */
    public static class CodesDocument {
        public String version;
        public List<CountryItem> countries;
        public List<ImportedPeriod> currencies;
        public List<NazioneValutaSubcountry> subcountries;
        public List<NazioneValutaGruppo> groups;
        public List<DownloadItem> groupCountries;
    }

    /** samples.json: the names of the sample files (under samples/) for the report folder. */
    public static class SamplesDocument {
        public List<String> files;
    }

    /** Reads a rates document; dd/MM/yyyy date and code to rate into the arguments. */
    private Map<String, Rate> readRates(String date, String[] shownDate) throws IOException {
        RatesDocument document = readDocument(serviceAddress() + "rates/" + date + ".json", RatesDocument.class);
        Map<String, Rate> rates = new HashMap<>();
        for (Rate rate : document.rates) {
            rates.put(rate.code, rate);
        }
        // yyyy-MM-dd as the date field shows it
        shownDate[0] = document.date.substring(8) + "/" + document.date.substring(5, 7) + "/" + document.date.substring(0, 4);
        return rates;
    }

    /** 1: the value of one unit of each country's currency in the reference currency, and its date. */
    private int updateCountryRates() throws IOException {
        String[] date = new String[1];
        Map<String, Rate> rates = readRates("latest", date);
        Rate reference = rates.get(AppConfig.getSetting("VALUTA_RIFERIMENTO"));
        if (reference == null) {
            return -2;
        }
        for (Book2 country : AppState.app.countries) {
            Rate rate = rates.get(country.coverPath);
            if (rate != null && rate.rate > 0) {
                country.rating = reference.rate / rate.rate;
                country.author = date[0];
                Database.instance.getIssuerDao().updateSection(country);
            }
        }
        return 1;
    }

    /** 18: how much of each currency one unit of the reference buys on the date. */
    private int downloadExchangeRates(String referenceCode, String date) throws IOException {
        String[] shownDate = new String[1];
        Map<String, Rate> rates = readRates(date, shownDate);
        Rate reference = rates.get(referenceCode);
        if (reference == null || reference.rate <= 0) {
            return -2;
        }
        ArrayList<Candidate> list = new ArrayList<>();
        for (Rate rate : rates.values()) {
            if (rate != reference) {
                list.add(new Candidate(rate.code, rate.name, rate.rate / reference.rate));
            }
        }
        Collections.sort(list);
        exchangeRates = list;
        exchangeDate = shownDate[0];
        return 1;
    }

    private static void storeVersion(String code, String version) {
        VersionEntity row = new VersionEntity();
        row.code = code;
        row.version = version;
        CacheRegistry.db.versionDao().insertAll(row);
    }

    /** 2: replaces the service's identification texts and pictures; stores their version (IDS). */
    private int downloadIdentifiers() throws IOException {
        IdentifiersDocument document = readDocument(serviceAddress() + "identifiers.json", IdentifiersDocument.class);
        setMax2(document.images.size());
        long now = System.currentTimeMillis();
        for (ImageEntry image : document.images) {
            image.photo = downloadItemImage(serviceAddress() + "identifiers/" + image.fileName);
            image.date = now;
            image.standard = 1;
            updateProgress();
        }
        for (CountryEntry text : document.texts) {
            text.standard = 1;
        }
        IdentificatoreDao dao = CacheRegistry.db.identificatoreDao();
        dao.clearImages();
        dao.insertImages(document.images.toArray(new ImageEntry[0]));
        dao.clearTexts();
        dao.insertTexts(document.texts.toArray(new CountryEntry[0]));
        storeVersion("IDS", document.version);
        return 1;
    }

    /** 4: replaces the service's maps; stores their version (MAPPE). */
    private int downloadMaps() throws IOException {
        MapsDocument document = readDocument(serviceAddress() + "maps.json", MapsDocument.class);
        setMax2(document.maps.size());
        List<CacheEntry> maps = new ArrayList<>();
        for (String name : document.maps) {
            CacheEntry map = new CacheEntry();
            map.fileName = name;
            map.date = System.currentTimeMillis();
            map.svg = downloadItemImage(serviceAddress() + "maps/" + name);
            map.standard = 1;
            maps.add(map);
            updateProgress();
        }
        CacheRegistry.db.mapDao().clearMaps();
        CacheRegistry.db.mapDao().insertMaps(maps.toArray(new CacheEntry[0]));
        storeVersion("MAPPE", document.version);
        return 1;
    }

    /** 6: replaces the currency catalogue; stores its version (VALUTE). */
    private int downloadCodes() throws IOException {
        setMax2(1);
        CodesDocument document = readDocument(serviceAddress() + "codes.json", CodesDocument.class);
        CacheRegistry.db.runInTransaction(() -> {
            CacheRegistry.db.itemDao().clearItems();
            CacheRegistry.db.itemDao().clearRecords();
            for (String table : new String[]{"Valuta", "NazioneValutaSubcountry", "NazioneValutaGruppoNazione"}) {
                CacheRegistry.db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
            }
            CacheRegistry.db.itemDao().insertItems(document.countries.toArray(new CountryItem[0]));
            CacheRegistry.db.itemDao().insertTags(document.currencies.toArray(new ImportedPeriod[0]));
            CacheRegistry.db.itemDao().insertRecords(document.subcountries.toArray(new NazioneValutaSubcountry[0]));
            CacheRegistry.db.itemDao().insertBars(document.groups.toArray(new NazioneValutaGruppo[0]));
            CacheRegistry.db.itemDao().insertDownloads(document.groupCountries.toArray(new DownloadItem[0]));
        });
        CurrencyRepository.postValuteEvent(document.version);
        updateProgress();
        return 1;
    }

    /** The flag kinds as the flag table holds them: square, button (the lists'), animated. */
    private static final String[] FLAG_FILES = {"statics/%s.png", "buttons/%s.png", "animated/%s.gif"};

    /** 5: the flags of the given countries, or of all the collection's; flag: replace the user's own too. */
    private int downloadFlags() throws IOException {
        List<String> codes = parameters;
        if (codes == null) {
            codes = new ArrayList<>();
            for (Book2 country : AppState.app.countries) {
                if (country.sortKey.length() > 0) {
                    codes.add(country.sortKey);
                }
            }
        }
        setMax2(codes.size());
        for (String code : codes) {
            for (int kind = 0; kind < FLAG_FILES.length; kind++) {
                storeFlag(code, kind);
            }
            updateProgress();
        }
        return 1;
    }

    /**
     * Stores one kind of a country's flag; one the user set stays unless flag (overwrite) is on,
     * and a kind that the service lacks is left as it is.
     */
    private void storeFlag(String code, int kind) throws IOException {
        CachedImages stored = Database.instance.getIssuerDao().getItemByKey(code);
        if (stored == null) {
            stored = new CachedImages();
            stored.title = code;
        }
        boolean own = kind == 0 ? stored.imageLoaded : kind == 1 ? stored.previewLoaded : stored.fullLoaded;
        if (own && !flag) {
            return;
        }
        byte[] picture;
        try {
            picture = downloadItemImage(flagsAddress() + "resources/flags/" + String.format(FLAG_FILES[kind], code));
        } catch (FileNotFoundException e) {
            return;
        }
        if (kind == 0) {
            stored.imageData = picture;
            stored.imageLoaded = false;
        } else if (kind == 1) {
            stored.previewData = picture;
            stored.previewLoaded = false;
        } else {
            stored.fullData = picture;
            stored.fullLoaded = false;
        }
        stored.lastModified = System.currentTimeMillis();
        Database.instance.getIssuerDao().insertItems(stored);
        PocketApplication.cacheFlag(kind, stored);
    }

    /** 20: writes the sample files into the report folder. */
    private int downloadSamples() throws IOException {
        SamplesDocument document = readDocument(serviceAddress() + "samples.json", SamplesDocument.class);
        setMax2(document.files.size());
        for (String name : document.files) {
            byte[] data = downloadItemImage(serviceAddress() + "samples/" + name);
            try (OutputStream out = AppUtils.openReportOutputStream(URLConnection.guessContentTypeFromName(name), name)) {
                out.write(data);
            }
            updateProgress();
        }
        return 1;
    }

    /**
     * 14: the detail of the listed item with the given picture ids, from its row at items/ID.json
     * of the catalogue site: a JSON array of the columns fillItem and buildBitmap read.
     */
    private int loadItemDetail(String id) throws IOException {
        Verse item = null;
        for (Verse listed : currentItems) {
            if (id.equals(listed.extraInfo)) {
                item = listed;
                break;
            }
        }
        if (item == null) {
            return 0;
        }
        setMax2(2);
        String[] row = readDocument(catalogueAddress() + "items/" + URLEncoder.encode(id, "UTF-8") + ".json", String[].class);
        fillItem(item, row);
        AppState.app.logoBitmap = buildBitmap(row);
        AppState.app.selectedItem = Verse.copyOf(item, Verse.class);
        return 1;
    }

    /**
     * 8, 15 (wanted list) and 16, 17 (collection): stores the ticked items in the country with
     * the given key, with their pictures, in the free positions (blanks) when given, in the
     * chosen order (sortMode: 3 price, 5 year, others name).
     */
    private int importItems(String countryKey, boolean wanted) {
        Book2 country = GridUtils.findRoomByName(countryKey, AppState.app.countries);
        if (country == null) {
            return 0;
        }
        List<Verse> ticked = new ArrayList<>();
        for (Verse item : currentItems) {
            if (item.pinned) {
                ticked.add(item);
            }
        }
        if (blanks != null) {
            Comparator<Verse> order = sortMode == 3 ? Comparator.comparingDouble(v -> v.price)
                    : sortMode == 5 ? Comparator.comparingInt(v -> v.yearFrom) : Comparator.comparing(v -> v.label);
            ticked.sort(sortDirection ? order : order.reversed());
        }
        setMax2(ticked.size());
        for (int i = 0; i < ticked.size(); i++) {
            Verse listed = ticked.get(i);
            byte[] picture;
            try {
                picture = command == 15 || command == 16 ? catalog().downloadPicture(this, listed.extraInfo) : downloadPicture(listed.extraInfo);
            } catch (Exception e) {
                AppUtils.logError("AbstractDownloadTask.importItems - no picture for " + listed.label, e);
                picture = null;
            }
            // A collection item with rows on the copies screen is stored once a row, at the row's
            // position, as the clone screen stores its rows; any other item once.
            List<Annotation> copies = wanted || listed.annotations == null || listed.annotations.isEmpty() ? Collections.singletonList(null) : listed.annotations;
            for (Annotation copy : copies) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Verse item = Verse.copyOf(listed, (Class) (wanted ? DefaultPage.class : Verse.class));
                item.project = country;
                item.rowId = 0;
                item.pinned = false;
                item.issueIndex = copy != null ? 1 : Math.max(listed.issueIndex, 1);
                item.extraInfo = listed.extraInfo;
                if (copy != null) {
                    copy.copyTo(item);
                } else if (blanks != null && i < blanks.size()) {
                    int[] position = blanks.get(i);
                    item.majorCode = position[0];
                    item.minorCode = position[1];
                    item.subCode = position[2];
                    item.variantCode = position[3];
                }
                if (wanted) {
                    CoinRepository.save((DefaultPage) item, false);
                    AppState.app.wantedList.add((DefaultPage) item);
                } else {
                    StampHelper.persistItem(item, true);
                    country.pages.add(item);
                    Collections.sort(country.pages);
                }
                BitmapLoader.attach(item, picture, wanted);
            }
            updateProgress();
        }
        return 1;
    }

    /** Starts the progress bar again with max steps. */
    public void setMax2(final int max) {
        AppState.lock.handler.post(() -> {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.setMax(max);
            }
        });
    }

    /** Advances the progress bar by one step. */
    public static void updateProgress() {
        AppState.lock.handler.post(RefreshRunnable.INSTANCE);
    }

    /** Reads the bytes at an address (a picture, a document of the service). */
    public byte[] downloadItemImage(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return AppUtils.readAllBytes(in);
        }
    }

    /** Copies the fields of one row of a downloaded list into an item. */
    public abstract void fillItem(Verse item, String[] row);

    /** Runs after every command, on the download thread. */
    public abstract void postProcess();

    /** Loads the picture with the given id into loadedBitmap; returns 1, 0 or -1 like run. */
    public abstract int loadItemBitmap(String id);

    /** Returns the picture bytes with the given id. */
    public abstract byte[] downloadPicture(String id) throws IOException;

    /** Loads the items of a country into currentItems; returns 1, 0 or -1. */
    public abstract int downloadCoins(String country);

    /** Builds the picture of one row of a downloaded list. */
    public abstract Bitmap buildBitmap(String[] row);

    /** Loads the list of countries; returns 1, 0 or -1. */
    public abstract int downloadCountries();
}
