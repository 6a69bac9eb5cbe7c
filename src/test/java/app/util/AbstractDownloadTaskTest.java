/*
 * Drives the app's download screens end to end. Each test writes into the ServiceStandIn's folder
 * the files a screen will fetch, points the "service.*" system properties at its url and presses
 * the screen's buttons. It then checks what reached Database.db, CacheRegistry.db, the static
 * AppState and the screens. Setup starts the program through SplashScreen and MascheraDesktop and
 * stores Italia as the only country. waitFor keeps each test in step with the downloads by running
 * the main looper until the screen's layout work and AbstractDownloadTask.running have cleared.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import adapter.CodiciLoader;
import adapter.DownloadTableAdapter;
import ads.network.CurrencyRepository;
import app.cache.CacheRegistry;
import app.db.Database;
import app.grid.Annotation;
import app.device.DeviceInfo;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Verse;
import app.service.ServiceStandIn;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraExtDetail;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import it.dv.pocket.notes.demo.ProgramStartTest;
import it.dv.pocket.notes.engine.gui.MascheraInserimento;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The downloads of the screens, against the service's stand-in serving data made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbstractDownloadTaskTest {
    private ServiceStandIn service;
    /**
     * The started desktop, used as the parent context of every screen Intent.
     */
    private Activity desktop;
    /**
     * The collection's one country, stored in setup; several checks compare against this same
     * object.
     */
    private Book2 italy;

    @Before
    public void startTheProgramWithTheSettingsOnTheStandIn() throws Exception {
        // A fresh temporary folder per test, so files served by one test are not seen by the next.
        service = new ServiceStandIn(Files.createTempDirectory("service").toFile(), 0);
        // All four settings share one url, so a single folder serves app data, flags, assets and
        // the catalogue, told apart by path.
        for (String setting : new String[]{"service.app", "service.flags", "service.assets", "service.catalogue"}) {
            System.setProperty(setting, service.url());
        }
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The desktop is built from the Intent that the splash screen starts, as on a real launch.
        desktop = Robolectric.buildActivity(MascheraDesktop.class, ProgramStartTest.waitForStartedActivity(splash)).setup().get();
        // setup returns before AppState.collections is filled, so this waits for it, at most 100 x
        // 50 ms = 5 s.
        for (int i = 0; i < 100 && AppState.collections == null; i++) {
            Thread.sleep(50);
        }
        italy = new Book2();
        italy.sortKey = "IT";
        italy.title = "Italia";
        // coverPath holds the country's currency code; command 1 turns the rate of ITL into
        // Italia's rating.
        italy.coverPath = "ITL";
        italy.description = "italia";
        Database.db.getIssuerDao().insertSection(italy);
        // The program's country list now holds just Italia.
        AppState.app.countries = new ArrayList<>(List.of(italy));
    }

    @After
    public void stopTheStandIn() {
        service.close();
    }

    private void serve(String path, byte[] data) throws Exception {
        // Files are found by their path under the service folder, so url() + path returns these
        // bytes.
        File file = new File(service.folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private void serve(String path, String text) throws Exception {
        serve(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An 8x4 picture of one colour. A front and a back side by side make the 16-pixel widths
     * checked in the detail tests.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Clicks a button of the screen and waits for its download to end. */
    private static void download(BasicMenuActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        waitFor(screen);
    }

    private static void waitFor(BasicMenuActivity screen) throws Exception {
        // The first idle runs the click's posted work, which starts the download.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 200 x 50 ms = 10 s for the screen's layout job and the running task to
        // end.
        for (int i = 0; i < 200 && (screen.viewModel.screenLayout != null || AbstractDownloadTask.running); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A download that has ended, even with an error, must have closed its progress dialog.
        assertFalse(AbstractDownloadTask.progressDialog.isShowing());
    }

    private static Intent openFlagsGame(BasicMenuActivity screen) throws Exception {
        // Earlier launches are cleared so that only an Activity started by this tap is returned.
        shadowOf(screen).clearNextStartedActivities();
        screen.openSection(R.string.identify_flag_game);
        Intent started = null;
        // Polls for up to 2 s; null means the game did not open, as when its data is missing.
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(screen).getNextStartedActivity();
        }
        return started;
    }

    /** Commands 1, 2, 4, 5 and 6 (MascheraConfig's update buttons), 18 (MascheraExchange), the games' check. */
    @Test
    public void updateButtonsStoreTheServiceDataThatTheToolsAndGamesUse() throws Exception {
        // The configuration screen, whose update buttons start the downloads.
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class, new Intent(desktop, MascheraConfig.class)).setup().get();
        // a host that doesn't answer: the screen is told, nothing is stored, the flags game stays shut
        ServiceStandIn gone = new ServiceStandIn(service.folder, 0);
        // A second ServiceStandIn on the same folder, closed at once, gives a url where nothing
        // answers; only service.app is moved to it.
        gone.close();
        System.setProperty("service.app", gone.url());
        // The codes update against the dead url must show the no-connection message, leave the
        // rates empty and keep the flags game shut.
        download(config, R.id.btnUpdateCodes);
        assertTrue(shown(config.getString(R.string.download_errorInternet)));
        assertNull(CurrencyRepository.getLastValuteValue());
        assertNull(openFlagsGame(config));
        // Back to the live url for the updates below.
        System.setProperty("service.app", service.url());

        // Three rates with EUR at 1; ITL is Italia's coverPath.
        serve("rates/latest.json", "{\"date\":\"2026-12-01\",\"rates\":[{\"code\":\"EUR\",\"name\":\"Euro\",\"rate\":1},"
                + "{\"code\":\"ITL\",\"name\":\"Lira\",\"rate\":1936.27},{\"code\":\"USD\",\"name\":\"US dollar\",\"rate\":1.08}]}");
        // The identifiers' version "7" is read back later through DeviceInfo.getDeviceIds().
        serve("identifiers.json", "{\"version\":\"7\",\"texts\":[{\"text\":\"Lira: a head of the Republic\",\"nation\":\"IT\"}],"
                + "\"images\":[{\"fileName\":\"b_it1.png\",\"countryCode\":\"IT\"}]}");
        serve("identifiers/b_it1.png", png(Color.RED));
        serve("maps.json", "{\"version\":\"3\",\"maps\":[\"worldmap.svg\"]}");
        serve("maps/worldmap.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"><path id=\"IT\" d=\"M0 0L1 1\"/></svg>");
        serve("resources/flags/buttons/IT.png", png(Color.GREEN));
        // The codes data: one country, one currency period for it, and group 4 holding IT.
        serve("codes.json", "{\"version\":\"2026.1\",\"countries\":[{\"codice\":\"IT\",\"nome\":\"Italia\",\"conValute\":1}],"
                + "\"currencies\":[{\"codiceNazione\":\"IT\",\"nazione\":\"Italia\",\"codValuta\":\"ITL\",\"nomeValuta\":\"Lira\",\"i1\":1861,\"f1\":2001}],"
                + "\"subcountries\":[],\"groups\":[{\"id\":4,\"nome\":\"Europa\"}],\"groupCountries\":[{\"idGruppo\":4,\"codiceNazione\":\"IT\"}]}");
        // Each button runs its own download and waits for it, so the five updates run one after
        // another.
        download(config, R.id.btnUpdateCambi);
        download(config, R.id.btnUpdateIdentifiers);
        download(config, R.id.btnUpdateMaps);
        download(config, R.id.btnUpdateFlags);
        download(config, R.id.btnUpdateCodes);

        // The country's rating is the inverse of its currency's rate: 1 / 1936.27.
        assertEquals(1 / 1936.27, italy.rating, 1e-9);
        // The stored author field holds the rates file's date, rewritten as day/month/year.
        assertEquals("01/12/2026", Database.db.getIssuerDao().getAllSections().get(0).author);
        assertEquals("7", DeviceInfo.getDeviceIds());
        assertEquals("IT", CacheRegistry.db.identificatoreDao().findImage("b_it1.png").countryCode);
        assertEquals("Lira: a head of the Republic", CacheRegistry.db.identificatoreDao().getAllTexts().get(0).text);
        assertTrue(new String(CacheRegistry.db.mapDao().findMap("worldmap.svg").svg, StandardCharsets.UTF_8).contains("id=\"IT\""));
        // The button flag served in green is what getFlagBitmap returns.
        assertEquals(Color.GREEN, AppUtils.getFlagBitmap("IT").getPixel(1, 1));
        // The country's own flag in the issuer table stays unset after these updates.
        assertNull(Database.db.getIssuerDao().getItemByKey("IT").imageData);
        // The codes data is now readable: the country's name, its currency periods and the group
        // entry.
        assertEquals("Italia", CurrencyRepository.getCurrencyName("IT"));
        assertEquals("Lira", CurrencyRepository.getCurrencyRates("IT").get(0).nomeValuta);
        assertEquals("IT", CacheRegistry.db.itemDao().findDownloadsByType(4).get(0).codiceNazione);
        // After the updates the flags game opens, where before it did not.
        assertEquals(MascheraGiocoFlags.class.getName(), openFlagsGame(config).getComponent().getClassName());

        // a flag that the service lacks: the codes' flag tap says so on the screen
        MascheraCodici.sharedHelper = null;
        // sharedHelper is static and was cleared just above, so the loop below uses the helper of
        // this new screen.
        MascheraCodici codes = Robolectric.buildActivity(MascheraCodici.class, new Intent(desktop, MascheraCodici.class)).setup().get();
        View flagCell = new View(codes);
        // The cell carries the tags a table cell has: -1 as its plain tag, and the country's codes
        // entry under btnSu.
        flagCell.setTag(-1);
        flagCell.setTag(R.id.btnSu, CacheRegistry.db.itemDao().findByName("IT"));
        // Waits up to 5 s for the error. The tap is made once, on the 20th round after about 1 s,
        // and the "" argument leaves just the message's fixed start for the prefix match.
        for (int i = 0; i < 100 && !shown(codes.getString(R.string.error_jpg_file, "")); i++) {
            if (i == 20) ((CodiciLoader) MascheraCodici.sharedHelper).onClick(flagCell);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown(codes.getString(R.string.error_jpg_file, "")));

        MascheraValute valute = Robolectric.buildActivity(MascheraValute.class, new Intent(desktop, MascheraValute.class)).setup().get();
        // The currency table's adapter is set once its data has loaded; this waits up to 5 s.
        for (int i = 0; i < 100 && valute.currencyTable.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One currency period was served for Italia, so there is one row.
        assertEquals(1, valute.currencyTable.getAdapter().getRowCount());

        MascheraExchange exchange = Robolectric.buildActivity(MascheraExchange.class, new Intent(desktop, MascheraExchange.class)).setup().get();
        waitFor(exchange);
        assertEquals(View.VISIBLE, exchange.table.getVisibility());
        assertEquals("01/12/2026", exchange.dateField.getText().toString());
        // Of the three served rates the table shows two rows, ITL first with its rate unchanged.
        assertEquals(2, exchange.table.getAdapter().getRowCount());
        assertEquals("ITL", AbstractDownloadTask.exchangeRates.get(0).key);
        assertEquals(1936.27, AbstractDownloadTask.exchangeRates.get(0).weight, 1e-9);
    }

    /**
     * Command 6, then the country screen's way in to MascheraAddMultiNazione: the two ticked
     * countries join the insert screen's list with their periods and current currency (the period
     * without years), which command 1 prices.
     */
    @Test
    public void severalCountriesAddedFromTheCountryScreenComeWithTheirPeriodsAndCurrentCurrency() throws Exception {
        // FR has a dated period (Franco) and an undated one (Euro); DE and CH have one currency
        // each.
        serve("codes.json", "{\"version\":\"2026.2\",\"countries\":[{\"codice\":\"FR\",\"nome\":\"Francia\",\"conValute\":1},"
                + "{\"codice\":\"DE\",\"nome\":\"Germania\",\"conValute\":1},{\"codice\":\"CH\",\"nome\":\"Svizzera\",\"conValute\":1}],"
                + "\"currencies\":[{\"codiceNazione\":\"FR\",\"codValuta\":\"FRF\",\"periodo\":\"Franco\",\"i1\":1960,\"f1\":2001},"
                + "{\"codiceNazione\":\"FR\",\"codValuta\":\"EUR\",\"periodo\":\"Euro\"},{\"codiceNazione\":\"DE\",\"codValuta\":\"EUR\"},"
                + "{\"codiceNazione\":\"CH\",\"codValuta\":\"CHF\",\"periodo\":\"Franco svizzero\"}],"
                + "\"subcountries\":[],\"groups\":[],\"groupCountries\":[]}");
        // Svizzera's rating comes from CHF at 0.94.
        serve("rates/latest.json", "{\"date\":\"2026-12-02\",\"rates\":[{\"code\":\"EUR\",\"rate\":1},{\"code\":\"CHF\",\"rate\":0.94}]}");
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class, new Intent(desktop, MascheraConfig.class)).setup().get();
        download(config, R.id.btnUpdateCodes);

        MascheraNazione country = Robolectric.buildActivity(MascheraNazione.class, new Intent(desktop, MascheraNazione.class)
                .putExtra("codice", "IT")).setup().get();
        // The multiple-add button starts MascheraAddMultiNazione for a result; its Intent is taken
        // from the shadow to build that screen.
        country.findViewById(R.id.btnMultipleAdd).performClick();
        IntentForResult request = shadowOf(country).getNextStartedActivityForResult();
        MascheraAddMultiNazione add = Robolectric.buildActivity(MascheraAddMultiNazione.class, request.intent).setup().get();
        // The country table is filled after loading, so this polls up to 5 s for its adapter.
        for (int i = 0; i < 100 && add.table.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // by name: Francia, Germania, Svizzera; the first and the last are ticked
        add.nations.getView(0, -1, null, add.table).findViewById(android.R.id.checkbox).performClick();
        add.nations.getView(2, -1, null, add.table).findViewById(android.R.id.checkbox).performClick();
        add.findViewById(R.id.btnOk).performClick();
        // Storing the ticked countries ends with the screen finishing, awaited here for up to 10
        // s.
        for (int i = 0; i < 200 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does not pass results between separately built activities, so the result is
        // handed back by hand, and the country screen then finishes.
        shadowOf(country).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(country.isFinishing());

        AppConfig.settings.put("CHECKSOUND", "0"); // the JVM plays no sounds
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        insert.findViewById(R.id.btnCountryList).performClick();
        // The country list dialog's adapter items are the countries the insert screen offers.
        List<Book2> listed = ((CountryListAdapter) ((ListView) shadowOf(insert.listDialog).getView()).getAdapter()).items;
        // Sorted by title, the two added countries stand on either side of Italia.
        assertEquals("[Francia, Italia, Svizzera]", listed.stream().map(c -> c.title).toList().toString());
        // Francia's current currency EUR comes from its period without years, and both its periods
        // come along as bookmarks.
        assertEquals("EUR", listed.get(0).coverPath);
        assertEquals(2, listed.get(0).bookmarks.size());
        assertEquals("CHF", listed.get(2).coverPath);
        // Command 1 after the add gives the stored Svizzera the inverse of CHF's rate, 1 / 0.94.
        download(config, R.id.btnUpdateCambi);
        // Index 2 is Svizzera, the third stored country.
        Book2 stored = Database.db.getIssuerDao().getAllSections().get(2);
        assertEquals("CHF", stored.coverPath);
        assertEquals(1 / 0.94, stored.rating, 1e-9);
    }

    /**
     * Items typed in the editor, read after a restart in the country and set tables' VALUE columns:
     * the one with a valuation counts it, the one without its price at the country's rate (command 1).
     */
    @Test
    public void valueColumnCountsTheValuationElseThePriceAtTheCountrysRate() throws Exception {
        // Italia's prices are converted at ITL's rate of 0.5.
        serve("rates/latest.json", "{\"date\":\"2026-12-03\",\"rates\":[{\"code\":\"EUR\",\"rate\":1},{\"code\":\"ITL\",\"rate\":0.5}]}");
        download(Robolectric.buildActivity(MascheraConfig.class, new Intent(desktop, MascheraConfig.class)).setup().get(), R.id.btnUpdateCambi);
        AppConfig.settings.put("CHECKSOUND", "0"); // the JVM plays no sounds
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        // Each row holds a name, a four-part position, a price and a valuation; the second item
        // has no valuation.
        for (String[] item : new String[][]{{"1000 Lire", "1 1 1 1", "10", "7"}, {"500 Lire", "1 1 1 2", "10", ""}}) {
            // Each item starts as a new entry and is saved. Saving is done once the save button is
            // disabled again, which is polled for up to 5 s.
            insert.findViewById(R.id.btnNewMoneta).performClick();
            insert.nameField.setText(item[0]);
            insert.positionField.setText(item[1]);
            insert.diameterField.setText(item[2]); // the price
            insert.quantityField.setText(item[3]); // the valuation
            insert.findViewById(R.id.btnSaveMoneta).performClick();
            for (int i = 0; i < 200 && insert.isSaveEnabled(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
        // Closing the database and initializing the app again reads everything back, as after a
        // restart.
        Database.db.close();
        AppState.app.initialize(AppState.app);
        Bookmark set = new Bookmark(1); // both items in a set: the set table (6) has VALUE as its 13th column
        // Every stored item goes into the set, so the set table shows both.
        for (Verse item : Database.db.getDenominationDao().getAllTemplates()) set.favorites.add(item.rowId);
        AppState.app.catalogSets.add(set);

        // Pairs of table type and the index of its VALUE column. Row 0 sums the first item's
        // valuation 7 and the second's price 10 at rate 0.5, 10 / 0.5 = 20, giving 27.
        for (int[] table : new int[][]{{0, 1}, {6, 11}}) {
            MascheraTabelle tables = Robolectric.buildActivity(MascheraTabelle.class, new Intent(desktop, MascheraTabelle.class).putExtra("tipoTabella", table[0])).setup().get();
            for (int i = 0; i < 100 && tables.tabella.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Row -1 asks the adapter for that column's header cell.
            View header = tables.tabella.getAdapter().getView(-1, table[1], null, tables.tabella);
            assertEquals("VALUE", ((TextView) header.findViewById(R.id.buttonHeader)).getText().toString());
            // 7 + 10 x 2
            assertEquals(AppUtils.priceFormat.format(27), ((TextView) tables.tabella.getAdapter().getView(0, table[1], null, tables.tabella).findViewById(R.id.textField)).getText().toString());
        }
    }

    /** Commands 3 and 7 (MascheraDownload's lists), 14 (a row tap) and 17 (the import of the ticked items). */
    @Test
    public void catalogueSiteListsCountriesAndItemsShowsADetailAndImportsTheTickedItems() throws Exception {
        serveCatalogue();
        // The detail document is served under both picture names joined by '|'; index 7 is the
        // title and index 13 the price checked below.
        serve("items/it80a|it80a-r.json", "[\"1000 Lire\",\"\",\"\",\"P-80\",\"1947\",\"\",\"5000000\",\"Repubblica\",\""
                + service.url() + "countries/it80a.jpg\",\"" + service.url() + "countries/it80a-r.jpg\",\"\",\"\",\"\",\"12.5\",\"140\",\"70\"]");

        // The screen opens on Italia's list from the catalogue site.
        MascheraDownload screen = catalogue(R.string.help_ext_list);
        assertEquals(3, AppState.app.catalogItems.size());
        // Listing from the site leaves the program's country list as it was.
        assertEquals(List.of(italy), AppState.app.countries);
        assertEquals("Italia", ((Book2) screen.cboNazioneExt.getSelectedItem()).title);
        DownloadTableAdapter table = (DownloadTableAdapter) screen.tableView.getAdapter();
        // Italia's page has two rows, 1000 and 2000 Lire.
        assertEquals(2, table.getRowCount());
        // the headers name what their columns show; a tap on the tick's header puts the ticked row first
        assertEquals("CATALOGUE NUMBER", ((TextView) table.getView(-1, 3, null, screen.tableView).findViewById(R.id.buttonHeader)).getText().toString());
        // Column -1 is the tick column: row 1, 2000 Lire, is ticked, and then its header is
        // tapped.
        table.getView(1, -1, null, screen.tableView).findViewById(android.R.id.checkbox).performClick();
        table.getView(-1, -1, null, screen.tableView).findViewById(R.id.buttonHeader).performClick();
        assertEquals("2000 Lire", table.rows.get(0).label);

        // a row tap opens the item's detail
        int row = table.rows.get(0).label.equals("1000 Lire") ? 0 : 1;
        // The sort moved the rows, so the 1000 Lire row was looked up again. performClick returns
        // true only where a click listener ran, so this loop stops at the row's first clickable
        // cell.
        for (int column = 0; !table.getView(row, column, null, screen.tableView).performClick(); column++) ;
        waitFor(screen);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraExtDetail.class.getName(), opened.getComponent().getClassName());
        Verse detail = AppState.app.selectedItem;
        assertEquals("Repubblica", detail.title);
        assertEquals(12.5, detail.price, 0);
        // the editor gets a copy: the listed row stays as it is
        assertNotSame(table.rows.get(row), detail);
        MascheraExtDetail shown = Robolectric.buildActivity(MascheraExtDetail.class, opened).setup().get();
        // The two 8-pixel pictures, front and back, side by side give the width 16.
        assertEquals(16, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imgFoto)).getDrawable()).getBitmap().getWidth());

        // the ticked items go into the collection's country with their pictures
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        // Selection mode, then every row ticked, then the import; the alert is answered with its
        // negative button.
        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen);
        assertTrue(screen.isFinishing());
        List<Verse> stored = Database.db.getDenominationDao().getAllTemplates();
        assertEquals(2, stored.size());
        // The imported items are also added to the in-memory country.
        assertEquals(2, italy.pages.size());
        for (Verse item : stored) {
            assertNotNull(app.images.BitmapLoader.loadBytes(item.parentId, false));
        }
    }

    /** Command 17 after the copies screen: a ticked item with two rows there is stored twice, at the rows' positions. */
    @Test
    public void copiesGivenOnTheCopiesScreenAreImportedAtTheirPositions() throws Exception {
        serveCatalogue();
        MascheraDownload screen = catalogue(R.string.help_ext_list);
        // Selection mode comes first, before the row is ticked.
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        DownloadTableAdapter table = (DownloadTableAdapter) screen.tableView.getAdapter();
        int row = table.rows.get(0).label.equals("1000 Lire") ? 0 : 1;
        // The 1000 Lire row is ticked; its copies cell is the first one with view type 3.
        table.getView(row, -1, null, screen.tableView).findViewById(android.R.id.checkbox).performClick();
        int copies = 0;
        while (table.getItemViewType(row, copies) != 3) copies++;
        // Tapping the copies cell starts MascheraClonazione, which is then built from the started
        // Intent.
        table.getView(row, copies, null, screen.tableView).findViewById(R.id.textField).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        MascheraClonazione clone = Robolectric.buildActivity(MascheraClonazione.class, opened).setup().get();
        // Adding one row makes two copies, which get the positions 1 1 1 3 and 1 1 1 4.
        clone.findViewById(R.id.btnAdd).performClick();
        for (int i = 0; i < 2; i++) {
            Annotation copy = clone.rowAdapter.rows.get(i);
            copy.posRow = copy.posCol = copy.posLevel = 1;
            copy.posSlot = 3 + i;
        }
        clone.findViewById(R.id.btnOk).performClick();
        // The result is handed back by hand, and the refreshed adapter shows 2 in the copies cell.
        shadowOf(screen).receiveResult(opened, shadowOf(clone).getResultCode(), shadowOf(clone).getResultIntent());
        table = (DownloadTableAdapter) screen.tableView.getAdapter();
        assertEquals("2", ((TextView) table.getView(row, copies, null, screen.tableView).findViewById(R.id.textField)).getText().toString());

        screen.findViewById(R.id.btnDownload).performClick();
        waitFor(screen);
        assertTrue(screen.isFinishing());
        Database.db.close();
        AppState.app.initialize(AppState.app);
        List<Verse> stored = Database.db.getDenominationDao().getAllTemplates();
        // The four position parts come back as majorCode, minorCode, subCode and variantCode;
        // sorting keeps the check independent of storage order.
        assertEquals(List.of("1000 Lire 1 1 1 3", "1000 Lire 1 1 1 4"), stored.stream().map(item -> item.label + " " + item.majorCode
                + " " + item.minorCode + " " + item.subCode + " " + item.variantCode).sorted().collect(Collectors.toList()));
    }

    /** Commands 19 (MascheraNazione's flag tap) and 20 (MascheraSchede's samples). */
    @Test
    public void countryScreensGetAFlagAndTheSampleFiles() throws Exception {
        serve("resources/flags/buttons/IT.png", png(Color.GREEN));
        serve("samples.json", "{\"files\":[\"scheda.html\"]}");
        serve("samples/scheda.html", "<html><body>Scheda {NAZIONE}</body></html>");
        // Reports go through a content provider over a temporary folder, so the written sample can
        // be read from that folder.
        CoinsImportTest.ReportFolder.dir = Files.createTempDirectory("report").toFile();
        Robolectric.setupContentProvider(CoinsImportTest.ReportFolder.class, "reports");
        // REPORT_PATH points the screens at that provider's tree.
        AppConfig.putSetting("REPORT_PATH", "content://reports/tree/root");

        MascheraNazione country = Robolectric.buildActivity(MascheraNazione.class, new Intent(desktop, MascheraNazione.class)
                .putExtra("codice", "IT")).setup().get();
        // Lets the country screen finish its posted setup before the flag is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The flag tap asks first, and the dialog's positive button starts the download.
        country.findViewById(R.id.imgFlag1).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(country);
        assertEquals(Color.GREEN, AppUtils.getFlagBitmap("IT").getPixel(1, 1));

        MascheraSchede files = Robolectric.buildActivity(MascheraSchede.class, new Intent(desktop, MascheraSchede.class)
                .putExtra("nazione", italy)).setup().get();
        // The samples button fetches samples.json and writes each listed file to the report
        // folder.
        download(files, R.id.btnSamples);
        File[] written = CoinsImportTest.ReportFolder.dir.listFiles();
        assertEquals(1, written.length);
        // The file is written as served, with the {NAZIONE} mark left as it is.
        assertEquals("<html><body>Scheda {NAZIONE}</body></html>", new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8));
    }

    /** Commands 9 (a row tap when picking a picture) and 8 (the wanted list's import). */
    @Test
    public void catalogueSiteGivesAPictureAndFillsTheWantedList() throws Exception {
        serveCatalogue();
        // In picture mode a row tap loads that row's pictures into pictureDialog.
        MascheraDownload picker = catalogue(R.string.help_download_picture);
        DownloadTableAdapter table = (DownloadTableAdapter) picker.tableView.getAdapter();
        for (int column = 0; !table.getView(0, column, null, picker.tableView).performClick(); column++) ;
        waitFor(picker);
        assertTrue(picker.pictureDialog.isShowing());
        // x = 12 falls in the right-hand 8-pixel picture of the 16-wide bitmap.
        assertEquals(Color.BLUE, AbstractDownloadTask.loadedBitmap.getPixel(12, 2));

        // The wanted-list mode is opened without a country.
        MascheraDownload wanted = Robolectric.buildActivity(MascheraDownload.class, new Intent(desktop, MascheraDownload.class)
                .putExtra("helpRes", R.string.help_wantedlist_download)).setup().get();
        waitFor(wanted);
        // onTouchDown marks the coming selection as the user's. Index 2 is Italia, after the
        // "Choose a country" entry and Algerie in the site's list.
        wanted.onTouchDown(wanted.cboNazioneExt);
        wanted.cboNazioneExt.setSelection(2, false);
        waitFor(wanted);
        // In this mode the collection's country picker is hidden.
        assertEquals(View.GONE, wanted.cboNazione.getVisibility());
        wanted.findViewById(R.id.btnSelectAll).performClick();
        wanted.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(wanted);
        assertTrue(wanted.isFinishing());
        // Both items are stored as wanted entries and listed in AppState with their country's
        // code.
        assertEquals(2, Database.db.getSourceDao().getAllTags().size());
        assertEquals(2, AppState.app.wantedList.size());
        assertEquals("IT", AppState.app.wantedList.get(0).projectName);
    }

    /**
     * The Colnect side: 10 and 11 (the lists, with thumbnails and the filter), 12 (a row's detail),
     * 16 (the import into the collection), 13 (a picture), 15 (the wanted list's import); the feedback.
     */
    @Test
    public void colnectListsFiltersShowsDetailAndPictureAndImportsTheTickedItems() throws Exception {
        // The second site and its thumbnails are served from the same folder, with the thumbnails
        // under t/.
        System.setProperty("service.colnect", service.url());
        System.setProperty("service.colnect.thumbnails", service.url() + "t/");
        // The country's publisher is set to the name it has in countries.json.
        italy.publisher = "Italia";
        serveCatalogue();
        serve("countries.json", "[{\"id\":\"17\",\"name\":\"Algerie\"},{\"id\":\"110\",\"name\":\"Italia\"}]");
        // Four rows: 4711 from 1947, 4712 of 500 Lire, 4713 from 1969 and 4714 from 1968.
        serve("countries/110.json", "[" + colnectRow("4711", "1000 Lire", "1947", "11111", "Repubblica") + "," + colnectRow("4712", "500 Lire", "1966", "22222", "")
                + "," + colnectRow("4713", "1000 Lire", "1969", "33333", "") + "," + colnectRow("4714", "1000 Lire", "1968", "44444", "") + "]");
        // The detail of 4713 carries the title "Verdi" that the detail check expects.
        serve("items/4713.json", colnectRow("4713", "1000 Lire", "1969", "33333", "Verdi"));
        // The account's have list names three of the four ids.
        serve("users/mario/have.json", "[\"4711\",\"4712\",\"4713\"]");
        Defaults.currentValue = "mario";
        // Each row has a front picture p and a back picture p + 1, as colnectRow writes them.
        for (String picture : new String[]{"11111", "11112", "22222", "22223", "33333", "33334", "44444", "44445"}) {
            serve("pictures/" + picture + ".jpg", png(Color.BLUE));
        }
        serve("t/11/111/xx.jpg", png(Color.GREEN));

        MascheraDownload screen = colnect(R.string.help_ext_list);
        // The have list arrives with the first list: three ids.
        assertEquals(3, AppState.app.favoriteItems.size());
        DownloadTableAdapter table = (DownloadTableAdapter) screen.tableView.getAdapter();
        assertEquals(4, table.getRowCount());
        // The thumbnail column is the first with view type 4, and the 4711 row is found by its id.
        int thumbnails = 0;
        while (table.getItemViewType(0, thumbnails) != 4) thumbnails++;
        int row = 0;
        while (table.rows.get(row).rowId != 4711) row++;
        table.getView(-1, thumbnails, null, screen.tableView);
        ImageView thumbnail = (ImageView) ((DownloadTableAdapter.ViewHolder) table.getView(row, thumbnails, null, screen.tableView).getTag()).cell;
        // The thumbnail loads after the cell is drawn; this waits up to 5 s.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());

        // from 1950 to 1970, value 1000, in the account's have list
        screen.findViewById(R.id.btnLogin).performClick();
        screen.txtAnnoDa.setText("1950");
        screen.txtAnnoA.setText("1970");
        screen.txtValore.setText("1000");
        // Of the four rows only 4713 passes: 4711 is from 1947, 4712 is worth 500, and 4714 is not
        // in the have list.
        download(screen, R.id.btnFiltro);
        table = (DownloadTableAdapter) screen.tableView.getAdapter();
        assertEquals(1, table.getRowCount());
        assertEquals(4713, table.rows.get(0).rowId);

        for (int column = 0; !table.getView(0, column, null, screen.tableView).performClick(); column++) ;
        waitFor(screen);
        assertEquals(MascheraExtDetail.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Verdi", AppState.app.selectedItem.title);
        // 16 is the width of 4713's two 8-pixel pictures side by side.
        assertEquals(16, AppState.app.logoBitmap.getWidth());

        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen);
        assertTrue(screen.isFinishing());

        // Picture mode on the second site, as it was on the catalogue site.
        MascheraDownload picker = colnect(R.string.help_download_picture);
        table = (DownloadTableAdapter) picker.tableView.getAdapter();
        for (int column = 0; !table.getView(0, column, null, picker.tableView).performClick(); column++) ;
        waitFor(picker);
        assertTrue(picker.pictureDialog.isShowing());
        assertEquals(Color.BLUE, AbstractDownloadTask.loadedBitmap.getPixel(12, 2));

        // Then its wanted-list mode, with the same country pick.
        MascheraDownload wanted = colnect(R.string.help_wantedlist_download);
        wanted.onTouchDown(wanted.cboNazioneExt);
        wanted.cboNazioneExt.setSelection(2, false);
        waitFor(wanted);
        wanted.findViewById(R.id.btnSelectAll).performClick();
        wanted.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(wanted);
        assertTrue(wanted.isFinishing());

        // restart: the stored items and their pictures; the feedback's installation id is read back
        String installId = AppState.installId;
        assertNotNull(installId);
        // Clearing the id shows that initialize reads it back from storage rather than keeping the
        // old value.
        AppState.installId = null;
        Database.db.close();
        AppState.app.initialize(AppState.app);
        assertEquals(installId, AppState.installId);
        List<Verse> stored = Database.db.getDenominationDao().getAllTemplates();
        // One item was imported, the filtered 4713, with its year 1969.
        assertEquals(1, stored.size());
        assertEquals(1969, stored.get(0).yearFrom);
        assertNotNull(app.images.BitmapLoader.loadBytes(stored.get(0).parentId, false));
        // The wanted import stored all four rows.
        assertEquals(4, Database.db.getSourceDao().getAllTags().size());
        assertNotNull(app.images.BitmapLoader.loadBytes(Database.db.getSourceDao().getAllTags().get(0).parentId, true));

        // a host that doesn't answer
        ServiceStandIn gone = new ServiceStandIn(service.folder, 0);
        // As before, a closed ServiceStandIn on the same folder gives a url where nothing answers.
        gone.close();
        System.setProperty("service.colnect", gone.url());
        AppState.app.favoriteItems = null;
        colnect(R.string.help_ext_list);
        // The error is looked for in any window; screen is used only to get the message text.
        assertTrue(shown(screen.getString(R.string.download_errorInternet)));

        // the feedback
        System.setProperty("service.feedback", service.url());
        // tipService.php answers "OK", after which the feedback screen shows its success message.
        serve("tipService.php", "OK");
        MascheraFeedback feedback = Robolectric.buildActivity(MascheraFeedback.class, new Intent(desktop, MascheraFeedback.class)).setup().get();
        feedback.emailField.setText("mario@example.it");
        feedback.messageField.setText("Ciao");
        feedback.findViewById(R.id.btnSend).performClick();
        // Sending finishes the screen; this waits up to 5 s.
        for (int i = 0; i < 100 && !feedback.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown(feedback.getString(R.string.ok_feedback_send)));
    }

    /** A MascheraDownload in the given mode for Italia, once its first list is there. */
    private MascheraDownload catalogue(int mode) throws Exception {
        MascheraDownload screen = Robolectric.buildActivity(MascheraDownload.class, new Intent(desktop, MascheraDownload.class)
                .putExtra("helpRes", mode).putExtra("nazione", italy)).setup().get();
        waitFor(screen);
        return screen;
    }

    /** A MascheraDownload in the given mode for Italia, switched to the Colnect site. */
    private MascheraDownload colnect(int mode) throws Exception {
        MascheraDownload screen = catalogue(mode);
        // setSelection(int, false) tells the screen once, as a pick does; the host's setSelection(int) tells it twice (two downloads at once)
        screen.onTouchDown(screen.cboSito);
        screen.cboSito.setSelection(1, false);
        waitFor(screen);
        return screen;
    }

    /** One item of a Colnect document: fillItem's columns, 1 the id, 8 and 9 its pictures' ids. */
    private static String colnectRow(String id, String value, String year, String picture, String title) {
        // 22 columns, all empty except the value, id, year, title and the two picture ids.
        String[] row = new String[22];
        Arrays.fill(row, "");
        row[0] = value;
        row[1] = id;
        row[4] = year;
        row[7] = title;
        row[8] = picture;
        // The back picture's id is the front's plus one, so "11111" gives "11112".
        row[9] = String.valueOf(Long.parseLong(picture) + 1);
        return new com.google.gson.Gson().toJson(row);
    }

    /** The site's country list, Italia's page of two items and their pictures. */
    private void serveCatalogue() throws Exception {
        // The country options carry the address without its scheme, so the Italia page is served
        // at "europe/italia".
        String site = service.url().substring("http://".length());
        serve("index.php", "<SELECT name=c><OPTION VALUE=\"\">Choose a country\n<OPTION VALUE=\"" + site
                + "africa/algerie\">Algerie\n<OPTION VALUE=\"" + site + "europe/italia\">Italia\n</SELECT>");
        serve("europe/italia", "<table>" + row(1, "P-80", "it80a", "1000 Lire") + row(2, "P-81", "it81a", "2000 Lire") + "</table>");
        for (String picture : new String[]{"it80a", "it80a-r", "it81a", "it81a-r"}) {
            serve("countries/" + picture + ".jpg", png(Color.BLUE));
        }
    }

    /** Whether a window on the screen shows a text that starts so. */
    public static boolean shown(String text) throws Exception {
        // WindowManagerGlobal.mViews holds the root view of every window on the screen, dialogs
        // included, and is read by reflection.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // A copy of the list is walked, so a window that opens or closes meanwhile does not
        // disturb the loop.
        for (View root : new ArrayList<>((List<View>) views.get(windows))) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any text containing the words, ignoring case, so the
            // prefix is checked again.
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().startsWith(text)) return true;
            }
        }
        return false;
    }

    /** One row of the site's country page, as InternetAdapter.scrapeNotes reads it. */
    private static String row(int number, String catalogueNumber, String picture, String value) {
        // The tick box is named notes[sN], and the catalogue number sits before a Tip link holding
        // the front and back pictures. The value is in the last cell.
        return "<tr><td><input type=checkbox name='notes[s" + number + "]'></td><td align=center> " + catalogueNumber
                + "<a onmouseover=\"Tip('<img src=\\'" + picture + "\\'><br><img src=\\'" + picture + "-r\\'>')\">o</a></td><td>"
                + value + "</td></tr>\n";
    }

    /** A reference currency that the rates lack, on MascheraExchange (18) and for command 1, is told as such, not as a lost connection. */
    @Test
    public void aReferenceThatTheRatesLackIsToldToCheckTheReference() throws Exception {
        serve("rates/latest.json", "{\"date\":\"2026-12-04\",\"rates\":[{\"code\":\"EUR\",\"name\":\"Euro\",\"rate\":1},{\"code\":\"ITL\",\"name\":\"Lira\",\"rate\":1936.27}]}");
        // XYZ is not among the served rates.
        AppConfig.settings.put("VALUTA_RIFERIMENTO", "XYZ");
        MascheraExchange exchange = Robolectric.buildActivity(MascheraExchange.class, new Intent(desktop, MascheraExchange.class)).setup().get();
        waitFor(exchange);
        assertTrue(shown(exchange.getString(R.string.verify_ref_value)));
        assertFalse(shown(exchange.getString(R.string.download_errorInternet)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6)); // the tooltip goes

        // The MascheraExchange message has gone by now, so the checks below see only the config
        // screen's own message.
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class, new Intent(desktop, MascheraConfig.class)).setup().get();
        // Command 1 with the same reference must give the same message.
        download(config, R.id.btnUpdateCambi);
        assertTrue(shown(config.getString(R.string.verify_ref_value)));
        assertFalse(shown(config.getString(R.string.download_errorInternet)));
    }
}
