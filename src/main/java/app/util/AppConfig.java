/*
 * Holds the app's settings as a static string table and turns parts of it into ready-made objects:
 * a material lookup, a sorted list of saved search filters and one TableConfig per table or page
 * layout. loadDefaults is the entry point and must run before the other methods: it fills the
 * defaults, then either writes them to the database on first use or overlays the stored rows.
 * After that it applies the locale, parses MATERIALI and RICERCHE, and builds the TableConfig
 * fields through initTables. putSetting, saveSearchCriteria and setExtraCode write back, the last
 * two by handing a string to a task on AppState's executor. The getters read the shared settings
 * table, and only getSetting tolerates it being null.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;

import app.ads.factory.PaletteUtils;
import app.db.Database;
import app.grid.Candidate;
import app.grid.ScoreSet;
import app.grid.Score;
import app.grid.SearchFilter;
import app.grid.Token;
import app.model.Book;
import app.model.CatalogEntry;
import app.model.Reference;
import app.tasks2.DispatchRunnable2;
import app.tasks2.RefreshUiTask;
import app.text.StringUtils;
import app.ui.tasks.AppState;
import app.zoom.ChartColors;
import ads.network.AdsLog;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

public final class AppConfig {

    /**
     * Live key/value settings, replaced as a whole by loadDefaults. Hashtable rejects null keys
     * and values, so every put into it needs non-null arguments.
     */
    public static Hashtable<String, String> settings;
    /**
     * Rule books filled by loadDefaults from AdsLog.getBookList; getRuleLabels searches them by
     * book number.
     */
    public static List<Book> materialRules;
    /**
     * Material lookup keyed by the text before ':' in each MATERIALI entry; formatMaterials reads
     * it without a null check, so loadDefaults must have run first.
     */
    public static Map<String, Candidate> materialsByCode;
    /**
     * Saved search filters parsed from RICERCHE, kept sorted by both loadDefaults and
     * saveSearchCriteria.
     */
    public static List<SearchFilter> searchCriteria;
    public static List<CatalogEntry> wantedRules;

    /**
     * Nine '#'-separated integers that getChartConfig uses as fallbacks: 20, four palette entries
     * in reverse order, one default colour, white, 0 and 1.
     */
    public static final String CHART_DEFAULT = "20#" +
            ChartColors.palette[3] + "#" +
            ChartColors.palette[2] + "#" +
            ChartColors.palette[1] + "#" +
            ChartColors.palette[0] + "#" +
            ChartColors.defaults[2] + "#" +
            Color.WHITE + "#0#1";

    /**
     * Lingua principale dell'App (it, en, ...)
     */
    public static Locale locale;

    /**
     * Wanted list table configuration
     */
    public static TableConfig wantedListTable = null;
    /**
     * Country table configuration
     */
    public static TableConfig countryTable = null;
    /**
     * Year table configuration
     */
    public static TableConfig yearTable = null;
    /**
     * Custom table configuration
     */
    public static TableConfig customTable = null;
    /**
     * Value table configuration
     */
    public static TableConfig valueTable = null;
    /**
     * Volume table configuration
     */
    public static TableConfig volumeTable = null;
    /**
     * PDF table configuration
     */
    public static TableConfig pdfTable = null;
    /**
     * Page configuration
     */
    public static TableConfig pageFrontTable = null;
    /**
     * Set table configuration
     */
    public static TableConfig setTable = null;
    /**
     * Coins materials table configuration
     */
    public static TableConfig coinsMaterialsTable = null;
    /**
     * Download coins table configuration
     */
    public static TableConfig downloadCoinsTable = null;

    /**
     * Clone table configuration
     */
    public static TableConfig cloneTable = null;
    /**
     * Non Ident table configuration
     */
    public static TableConfig nonIdentTable = null;
    /**
     * Page configuration
     */
    public static TableConfig pageRearTable = null;
    /**
     * All items table configuration
     */
    public static TableConfig allTable = null;
    /**
     * Page configuration
     */
    public static TableConfig wantedFrontTable = null;
    /**
     * Page configuration
     */
    public static TableConfig wantedRearTable = null;
    /**
     * Copy From configuration
     */
    public static TableConfig copyFromTable = null;
    /**
     * Copy From Wanted configuration
     */
    public static TableConfig copyFromWantedTable = null;
    /**
     * Wanted PDF table configuration
     */
    public static TableConfig pdfWantedTable = null;

    /**
     * Applies the LOCALE setting to the default locale and the resources, and returns the context
     * to use from now on. On API 24 and later that is a new configuration context; on older
     * versions the application resources are updated in place and the same context comes back.
     */
    public static Context applyLanguage(Context context, boolean refresh) {
        try {
            Configuration myConfiguration = context.getResources().getConfiguration();
            String langCode = AppUtils.getLanguageCode(false);
            Hashtable<String, String> config = AppConfig.settings;

            // Nothing changes unless settings are loaded, a language code is available and a
            // LOCALE entry exists. loadDefaults puts no LOCALE among its defaults, so only a
            // stored row can supply it.
            if (config != null && langCode != null) {
                final String localeString = config.get("LOCALE");
                if (localeString != null) {
                    Locale locale = new Locale(localeString);
                    AppConfig.locale = locale;

                    Locale.setDefault(locale);
                    // createConfigurationContext leaves the passed context untouched, so callers
                    // must use the returned one for the new locale to show.
                    if (Build.VERSION.SDK_INT >= 24) {
                        myConfiguration.setLocale(locale);
                        context = context.createConfigurationContext(myConfiguration);
                    } else {
                        myConfiguration.locale = locale;
                        context.getApplicationContext().getResources().updateConfiguration(myConfiguration, context.getResources().getDisplayMetrics());
                    }

                    // With refresh set, the shared list adapter is invalidated so rows already on
                    // screen redraw in the new language.
                    if (refresh && AppUtils.listAdapter != null) {
                        AppUtils.listAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        } catch (Exception e) {
            // A failure whose message starts with "Only the original thread", the text Android
            // uses when a view is touched off its UI thread, is dropped silently; any other
            // exception is logged and the current context is still returned.
            if (e.getMessage() != null && e.getMessage().startsWith("Only the original thread")) {
                //ignore
            } else {
                AppUtils.logError("Errore in applyLanguage ", e);
            }
        }
        return context;
    }

    /**
     * Builds one display string from a list of material sets. Within a set, the primary scores are
     * named first and the secondary ones are wrapped in the plated template. The set's position
     * chooses the wrapper: none for index 0, the ring template for index 1 and the third template
     * for any later index. A null list or sets with no scores give "".
     */
    public static String formatMaterials(List<ScoreSet> ruleList) {
        if (ruleList == null) {
            return "";
        }
        Context context = AppState.app.getApplicationContext();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0, size = ruleList.size(); idx < size; idx++) {
            ScoreSet rule = ruleList.get(idx);
            // Once the app is initialised, each set's score lists are sorted in place, so the
            // caller's lists are reordered as a side effect.
            if (AppState.initialized) {
                if (rule.primaryScores != null) {
                    Collections.sort(rule.primaryScores);
                }
                if (rule.secondaryScores != null) {
                    Collections.sort(rule.secondaryScores);
                }
            }
            List<Score> ruleScoreList = rule.primaryScores;
            List<Score> metalliSecondariScoreList = rule.secondaryScores;
            StringBuilder bufferMetalliPrimari = new StringBuilder();
            if (ruleScoreList != null) {
                for (Score score : ruleScoreList) {
                    if (score != null) {
                        // A code missing from materialsByCode is written as "???" rather than
                        // skipped, so the number of entries still matches the scores.
                        Candidate candidate = materialsByCode.get(score.label);
                        if (candidate != null) {
                            bufferMetalliPrimari.append(candidate.name);
                            // A zero score prints the name alone. Any other score adds a space,
                            // the value formatted by priceFormat and a '%' sign.
                            if (score.score != 0) {
                                bufferMetalliPrimari.append(' ');
                                bufferMetalliPrimari.append(AppUtils.priceFormat.format(score.score));
                                bufferMetalliPrimari.append('%');
                            }
                        } else {
                            bufferMetalliPrimari.append("???");
                        }
                        bufferMetalliPrimari.append(' ');
                    }
                }
            }
            StringBuilder bufferMetalliSecondari = new StringBuilder();
            if (metalliSecondariScoreList != null) {
                for (Score score : metalliSecondariScoreList) {
                    if (score != null) {
                        Candidate candidate = materialsByCode.get(score.label);
                        if (candidate != null) {
                            bufferMetalliSecondari.append(candidate.name);
                            if (score.score != 0) {
                                bufferMetalliSecondari.append(' ');
                                bufferMetalliSecondari.append(AppUtils.priceFormat.format(score.score));
                                bufferMetalliSecondari.append('%');
                            }
                        } else {
                            bufferMetalliSecondari.append("???");
                        }
                        bufferMetalliSecondari.append(' ');
                    }
                }
            }
            // Every entry is followed by a space, so the plated text starts after a space and trim
            // removes the trailing one.
            String metalliSecondari = bufferMetalliSecondari.toString().trim();
            if (metalliSecondari.length() > 0) {
                bufferMetalliPrimari.append(context.getString(R.string.material_plated, metalliSecondari));
            }
            String msg = bufferMetalliPrimari.toString().trim();
            if (msg.length() > 0) {
                // When set 0 produced nothing, the first non-empty later set still needs the
                // leading '/' that the final substring removes. For example, an empty set 0 and a
                // set 1 of "X" build "/" plus the ring text, and the method returns only the ring
                // text.
                if (idx > 0 && builder.length() == 0) {
                    builder.append('/');
                }
                switch (idx) {
                    case 0:
                        // The first non-empty set gets a leading '/', which the final substring(1)
                        // drops; later sets are appended without a separator.
                        builder.append('/');
                        break;
                    case 1:
                        msg = context.getString(R.string.material_ring, msg);
                        break;
                    default:
                        msg = context.getString(R.string.material_third, msg);
                }
                builder.append(msg);
            }
        }
        // Drops the leading '/', which is always present once anything has been appended.
        return builder.length() > 0 ? builder.substring(1) : "";
    }

    /**
     * Loads all settings and derived state in a fixed order. Defaults come first, then the
     * database rows, then the locale, rules, materials, search criteria and tables. Each later
     * step reads settings, so settings is assigned before the database is touched.
     */
    public static void loadDefaults(Context context) {
        // The defaults are built in a local table and published in one assignment, so readers
        // never see a half-filled table.
        final Hashtable<String, String> configurazioneTemporanea = new Hashtable<>(20);
        //Configura le system properties di default prima del caricamento
        configurazioneTemporanea.put("CHECKPAGINEMODIFICABILI", "1");
        configurazioneTemporanea.put("MATERIALI", context.getString(R.string.conf_def_materials));
        configurazioneTemporanea.put("RICERCHE", "");
        configurazioneTemporanea.put("CHECKVINCOLI", "1");
        configurazioneTemporanea.put("CHECKANIMAZIONE", "0");
        configurazioneTemporanea.put("UNITAMISURA", "1");
        configurazioneTemporanea.put("CHECKREADONLY", "0");
        configurazioneTemporanea.put("CHECKSOUND", "1");
        configurazioneTemporanea.put("CHECKSIDEMENU", "0");
        configurazioneTemporanea.put("CHECKBORDERS", "1");
        configurazioneTemporanea.put("MAX_RIGHE_TABELLA", "100");
        configurazioneTemporanea.put("CONFIG_BOOKCOVER", "3|5|20|20");
        configurazioneTemporanea.put("CHECKFOTOPAGINE", "1");
        configurazioneTemporanea.put("VALUTA_RIFERIMENTO", "EUR");
        configurazioneTemporanea.put("SIMBOLO_VALUTA_RIFERIMENTO", "€");
        configurazioneTemporanea.put("SUBCOLLECTION", "EUR");
        configurazioneTemporanea.put("MAPPE", "worldmap.svg:*:1:0:0:0|euromap.svg:EUR:1:0:0:0|usamap.svg:[US]:1:0:0:0");
        configurazioneTemporanea.put("CALIBRAZIONE", String.valueOf(1000));
        configurazioneTemporanea.put("ODONTOMETER", "20");
        configurazioneTemporanea.put("EXTRA", "1A");
        configurazioneTemporanea.put("JPEG_QUALITY", "30");
        configurazioneTemporanea.put("FONT_SCALE", "1");
        configurazioneTemporanea.put("ICON_SCALE", "15");
        configurazioneTemporanea.put("ZOOM_3D", "0");
        configurazioneTemporanea.put("DEFAULT_COUNTRY", "");
        configurazioneTemporanea.put("METAL_DETECTOR", "1#1");
        configurazioneTemporanea.put("BOOKS_SORT", "0");
        configurazioneTemporanea.put("VERSION", "0");
        configurazioneTemporanea.put("CUSTOM_COLORS", PaletteUtils.formatIntPairs(new int[]{
                AppUtils.colorDark,
                AppUtils.colorLight,
                AppUtils.colorMuted,
                AppUtils.colorHighlight,
                AppUtils.colorAccent,
                AppUtils.colorBackCC,
                AppUtils.colorBackground,
                AppUtils.colorText,
                AppUtils.colorShadow,
                AppUtils.colorFrontR2,
                AppUtils.colorTint,
                AppUtils.colorFrontCC
        }));
        configurazioneTemporanea.put("CUSTOM_PALETTES", PaletteUtils.buildPaletteString(context));
        configurazioneTemporanea.put("DESK_FILTER", "0");
        configurazioneTemporanea.put("STILE_APP", "0");
        configurazioneTemporanea.put("BUTTON_SUBTITLES", "0");
        configurazioneTemporanea.put("THUMBNAILS_PORTRAIT", "200NVYUPa");
        configurazioneTemporanea.put("THUMBNAILS_LANDSCAPE", "200NVYUPa");
        configurazioneTemporanea.put("CHART_CONFIG", CHART_DEFAULT);

        configurazioneTemporanea.put("CONFIG_DEBUG", "0");
        // Each table default is built by TableConfig.defaultConfig from a width array and column
        // names. initTables passes the same arrays when it parses, so both places must change
        // together.
        configurazioneTemporanea.put("CONFIG_TABLE_WANTEDLIST", TableConfig.defaultConfig(AppState.wantedListColumns, AppState.app.getSetNames(context)));
        configurazioneTemporanea.put("CONFIG_TABLE_NAZIONI", TableConfig.defaultConfig(new int[]{180, 80, 80, 100, 100, 100, 100, 0}, context.getResources().getStringArray(R.array.column_list_country_table)));
        configurazioneTemporanea.put("CONFIG_TABLE_ANNI", TableConfig.defaultConfig(new int[]{80, 80, 80, 100, 100, 0}, context.getResources().getStringArray(R.array.column_list_year_table)));
        configurazioneTemporanea.put("CONFIG_TABLE_CUSTOM", TableConfig.defaultConfig(new int[]{100, 80, 80, 100, 100, 0}, context.getResources().getStringArray(R.array.sort_type_list)));
        configurazioneTemporanea.put("CONFIG_TABLE_PREZZI", TableConfig.defaultConfig(new int[]{80, 80, 80, 100, 100, 0}, context.getResources().getStringArray(R.array.column_list_value_table)));
        configurazioneTemporanea.put("CONFIG_TABLE_VOLUMI", TableConfig.defaultConfig(AppState.volumeColumns, AppState.app.getLanguageNames(context)));
        configurazioneTemporanea.put("CONFIG_TABLE_NON_IDENT", TableConfig.defaultConfig(AppState.defaultOrder, AppState.app.getStyleNames(context)));
        configurazioneTemporanea.put("CONFIG_TABLE_TUTTE", TableConfig.defaultConfig(AppState.defaultOrder, AppState.app.getStyleNames(context)));
        configurazioneTemporanea.put("CONFIG_TABLE_CLONE", TableConfig.defaultConfig(new int[]{50, 70, 70, 140, 70, 50, 0}, context.getResources().getStringArray(R.array.column_list_clonation)));
        configurazioneTemporanea.put("CONFIG_PAGE_FRONT", TableConfig.defaultConfig(AppState.defaultFront, AppState.app.getStyleNames(context)));
        configurazioneTemporanea.put("CONFIG_PAGE_REAR", TableConfig.defaultConfig(AppState.defaultRear, AppState.app.getStyleNames(context)));
        configurazioneTemporanea.put("CONFIG_PAGE_WANTED_FRONT", TableConfig.defaultConfig(AppState.wantedFrontColumns, AppState.app.getSetNames(context)));
        configurazioneTemporanea.put("CONFIG_PAGE_WANTED_REAR", TableConfig.defaultConfig(AppState.wantedRearColumns, AppState.app.getSetNames(context)));
        configurazioneTemporanea.put("CONFIG_COPY_FROM", TableConfig.defaultConfig(AppState.copyFromColumns, AppState.app.getTagNames(context)));
        configurazioneTemporanea.put("CONFIG_COPY_FROM_WANTED", TableConfig.defaultConfig(AppState.copyFromWantedColumns, AppState.app.getRegionNames(context)));
        configurazioneTemporanea.put("CONFIG_PDF_EXPORT", TableConfig.defaultConfig(AppState.defaultPdf, AppState.app.getStyleNames(context)));
        configurazioneTemporanea.put("CONFIG_PDFWANTED_EXPORT", TableConfig.defaultConfig(AppState.pdfWantedColumns, AppState.app.getSetNames(context)));
        configurazioneTemporanea.put("CONFIG_TABLE_SET", TableConfig.defaultConfig(AppState.setColumns, AppState.app.getColorNames(context)));
        configurazioneTemporanea.put("CONFIG_TABLE_DOWNLOAD_COINS", TableConfig.defaultConfig(new int[]{70, 70, 120, 120, 200, 70, 100, 0}, context.getResources().getStringArray(R.array.download_coins_list)));
        // From here on the shared table holds the defaults, and stored rows are merged into that
        // same object.
        AppConfig.settings = configurazioneTemporanea;

        // An empty config table is treated as first use: every default is inserted as its own row.
        // Otherwise each stored row overrides or adds a key, using its text as the key and its
        // label as the value. Rows with a null label are skipped.
        List<Reference> properties = Database.instance.getAlloyDao().getAllConfigs();
        if (properties.isEmpty()) {
            for (String key : AppConfig.settings.keySet()) {
                Database.instance.getAlloyDao().insertConfigs(new Reference(key, AppConfig.settings.get(key)));
            }
        } else {
            for (Reference systemProperty : properties) {

                if (systemProperty.label != null) {
                    AppConfig.settings.put(systemProperty.text, systemProperty.label);
                }
            }

        }
        // Runs after the database merge so a stored LOCALE takes effect. With refresh set, the
        // list adapter is invalidated if one exists.
        applyLanguage(context, true);
        materialRules = AdsLog.getBookList();
        // An empty or blank MATERIALI gives an empty map rather than null, so formatMaterials can
        // always look codes up.
        String temporaryMaterials = settings.get("MATERIALI");
        if (temporaryMaterials == null || temporaryMaterials.trim().length() == 0) {
            materialsByCode = new HashMap<>();
        } else {
            materialsByCode = parseMaterials(temporaryMaterials);
        }

        // RICERCHE holds '|'-separated filters, each with '#'-separated positional fields. Fields
        // 0 to 18 are required. Later fields are optional and take defaults when missing: 0, null,
        // false, or -100000 for positions 31 and 32.
        String criteri = settings.get("RICERCHE");
        if (criteri != null && criteri.trim().length() != 0) {
            String[] splitCriteria = criteri.split("\\|");
            List<SearchFilter> temporaryCriteria = new ArrayList<>();
            for (String criterio : splitCriteria) {
                SearchFilter singlePadding;
                try {
                    // String.split drops trailing empty fields. Without the "=" field that
                    // saveSearchCriteria appends after position 35, a filter ending in empty
                    // fields would come back shorter and fall to the defaults.
                    String[] tmp = criterio.split("#");
                    List<Integer> canonicalSets = null;
                    // Position 26 is a ':'-separated integer list. Both branches parse it the same
                    // way; any entry that is not a number is logged and left out, and empty tokens
                    // are ignored.
                    if (tmp.length >= 28) {
                        StringTokenizer st = new StringTokenizer(tmp[26], ":");
                        canonicalSets = new ArrayList<>();
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            if (token.trim().length() > 0) {

                                try {
                                    canonicalSets.add(Integer.parseInt(token, 10));
                                } catch (Exception e) {
                                    AppUtils.logError("Error in CriterioRicerca.parseString", e);
                                }
                            }
                        }
                    } else {
                        if (tmp.length >= 27) {
                            StringTokenizer st = new StringTokenizer(tmp[26], ":");
                            canonicalSets = new ArrayList<>();
                            while (st.hasMoreTokens()) {
                                String token = st.nextToken();
                                if (token.trim().length() > 0) {

                                    try {
                                        canonicalSets.add(Integer.parseInt(token, 10));
                                    } catch (Exception e) {
                                        AppUtils.logError("Error in CriterioRicerca.parseString", e);
                                    }
                                }
                            }
                        }
                    }
                    // Position 24 is a ':'-separated string list. It stays null when the filter
                    // has fewer than 25 fields, and becomes an empty list when the field exists
                    // but is blank.
                    List<String> tagMatchers = null;
                    if (tmp.length >= 25) {
                        StringTokenizer st = new StringTokenizer(tmp[24], ":");
                        tagMatchers = new ArrayList<>();
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            if (token.trim().length() > 0) {
                                tagMatchers.add(token);
                            }
                        }
                    }
                    // Positions 1 to 35 map in order to the constructor arguments, and position 1
                    // is split on ','. Fewer than 19 fields makes tmp[18] throw, and the catch
                    // below then drops that filter.
                    singlePadding = new SearchFilter(
                            Arrays.asList(tmp[1].split(",")),
                            SearchFilter.toIntOrZero(tmp[2]),
                            SearchFilter.toIntOrZero(tmp[3]),
                            tmp[4],
                            SearchFilter.toIntOrZero(tmp[5]),
                            SearchFilter.toDoubleOrZero(tmp[6]),
                            SearchFilter.toIntOrZero(tmp[7]),
                            SearchFilter.toDoubleOrZero(tmp[8]),
                            SearchFilter.toIntOrZero(tmp[9]),
                            SearchFilter.toDoubleOrZero(tmp[10]),
                            SearchFilter.toIntOrZero(tmp[11]),
                            SearchFilter.toIntOrZero(tmp[12]),
                            SearchFilter.toIntOrZero(tmp[13]),
                            SearchFilter.toIntOrZero(tmp[14]),
                            SearchFilter.toIntOrZero(tmp[15]),
                            tmp[16],
                            tmp[17],
                            tmp[18],
                            (tmp.length < 20 ? 0 : SearchFilter.toIntOrZero(tmp[19])),
                            (tmp.length < 21 ? 0 : SearchFilter.toIntOrZero(tmp[20])),
                            (tmp.length < 22 ? 0 : SearchFilter.toIntOrZero(tmp[21])),
                            (tmp.length < 23 ? 0 : SearchFilter.toIntOrZero(tmp[22])),
                            (tmp.length < 24 ? 0 : SearchFilter.toIntOrZero(tmp[23])),
                            tagMatchers,
                            tmp.length < 26 ? null : tmp[25],
                            canonicalSets,
                            (tmp.length < 28 ? 0 : SearchFilter.toIntOrZero(tmp[27])),
                            tmp.length >= 29 && "1".equals(tmp[28]),
                            (tmp.length < 30 ? 0 : SearchFilter.toIntOrZero(tmp[29])),
                            (tmp.length < 31 ? 0 : SearchFilter.toIntOrZero(tmp[30])),
                            (tmp.length < 32 ? -100000 : SearchFilter.toIntOrZero(tmp[31])),
                            (tmp.length < 33 ? -100000 : SearchFilter.toIntOrZero(tmp[32])),
                            tmp.length < 34 ? null : tmp[33],
                            (tmp.length < 35 ? 0 : SearchFilter.toIntOrZero(tmp[34])),
                            (tmp.length < 36 ? 0 : SearchFilter.toIntOrZero(tmp[35]))
                    );
                    singlePadding.name = tmp[0];
                } catch (Throwable throwable) {
                    // Any failure while parsing, including a constructor error, discards only this
                    // filter; the remaining filters are still loaded.
                    singlePadding = null;
                }
                if (singlePadding != null) {
                    temporaryCriteria.add(singlePadding);
                }
            }
            // Sorted by SearchFilter's natural order, which saveSearchCriteria also applies before
            // writing.
            Collections.sort(temporaryCriteria);
            searchCriteria = temporaryCriteria;
        } else {
            //Se sono vuote...
            searchCriteria = new ArrayList<>();
        }

        //Inizializza le tabelle
        AppConfig.initTables(context);
    }

    /**
     * Parses '|'-separated entries of the form code:percentage-score into Candidate objects keyed
     * by code, and skips entries without both ':' and '-'. A comma in the score is read as a
     * decimal point, and a missing or unparseable score becomes 0.0. For example, "ab:cd-2,5" maps
     * "ab" to a Candidate built from "ab", "cd" and 2.5.
     */
    public static Map<String, Candidate> parseMaterials(String text) {
        Map<String, Candidate> map = new HashMap<>();
        String[] valori = text.split("\\|");
        for (String valore : valori) {
            int start = valore.indexOf(':');
            int end = valore.indexOf('-');
            if (start != -1 && end != -1) {
                // Both code and name come from the text before ':', so the Candidate's name equals
                // its key.
                String code = valore.substring(0, start);
                String name = valore.substring(0, start);
                // Only the first '-' splits the percentage from the score, so any later '-'
                // becomes part of the score text.
                String percentage = valore.substring(start + 1, end);
                String score = valore.substring(end + 1);
                double scoreValue = 0.0;
                if (score != null) {
                    try {
                        if (score.length() > 0) {
                            scoreValue = Double.parseDouble(score.replace(',', '.'));
                        }
                    } catch (Exception ignored) {
                    }
                }
                // A repeated code replaces the earlier entry, so the last entry for a code wins.
                map.put(code, new Candidate(name, percentage, scoreValue));
            }
        }
        return map;
    }

    /**
     * Serialises searchCriteria into the '|' and '#' layout that loadDefaults parses, with the
     * same 36 positions in the same order plus a trailing "=". This method does not write
     * settings; it passes the string to a RefreshUiTask on the shared executor.
     */
    public static void saveSearchCriteria() {
        Collections.sort(searchCriteria);
        StringBuilder builder = new StringBuilder();
        for (SearchFilter cl : searchCriteria) {
            // Tags are joined with a leading ',' on each, and the first one is then cut off,
            // giving "a,b" from tags a and b and "" from none.
            StringBuilder tmpTags = new StringBuilder();
            if (cl.tags != null && cl.tags.size() > 0) {
                for (String tag : cl.tags) {
                    tmpTags.append(",");
                    tmpTags.append(tag);
                }
            }
            String strTags = tmpTags.toString();
            if (strTags.length() > 0) {
                strTags = strTags.substring(1);
            }
            StringBuilder singleSaved = new StringBuilder();
            singleSaved.append(cl.name);
            singleSaved.append('#');
            singleSaved.append(strTags);
            singleSaved.append('#');
            singleSaved.append(cl.targetMode);
            singleSaved.append('#');
            singleSaved.append(cl.target);
            singleSaved.append('#');
            singleSaved.append((cl.path == null ? "" : cl.path));
            singleSaved.append('#');
            singleSaved.append(cl.scoreMode);
            singleSaved.append('#');
            singleSaved.append(cl.minScore);
            singleSaved.append('#');
            singleSaved.append(cl.minLimit);
            singleSaved.append('#');
            singleSaved.append(cl.maxScore);
            singleSaved.append('#');
            singleSaved.append(cl.maxLimit);
            singleSaved.append('#');
            singleSaved.append(cl.maxRatio);
            singleSaved.append('#');
            singleSaved.append(cl.minLevel);
            singleSaved.append('#');
            singleSaved.append(cl.maxLevel);
            singleSaved.append('#');
            singleSaved.append(cl.matchMode);
            singleSaved.append('#');
            singleSaved.append(cl.modeFilter);
            singleSaved.append('#');
            singleSaved.append(cl.kindFilter);
            singleSaved.append('#');
            singleSaved.append((cl.titlePrefix == null ? "" : cl.titlePrefix));
            singleSaved.append('#');
            singleSaved.append((cl.authorPrefix == null ? "" : cl.authorPrefix));
            singleSaved.append('#');
            singleSaved.append((cl.sourcePrefix == null ? "" : cl.sourcePrefix));
            singleSaved.append('#');
            singleSaved.append(cl.ratingFilter);
            singleSaved.append('#');
            singleSaved.append(cl.levelFilter);
            singleSaved.append('#');
            singleSaved.append(cl.groupFilter);
            singleSaved.append('#');
            singleSaved.append(cl.classFilter);
            singleSaved.append('#');
            singleSaved.append(cl.depthFilter);
            singleSaved.append('#');
            // Ids and ranks are each followed by ':', including the last one. The parser ignores
            // the resulting empty token, so "1:2:" reads back as 1 and 2.
            if (!cl.idsEmpty) {
                for (String id : cl.ids) {
                    singleSaved.append(id);
                    singleSaved.append(':');
                }
            }
            singleSaved.append('#');
            singleSaved.append((cl.textFilter == null ? "" : cl.textFilter));
            singleSaved.append('#');
            if (!cl.ranksEmpty) {
                for (Integer set : cl.ranks) {
                    singleSaved.append(set);
                    singleSaved.append(':');
                }
            }
            singleSaved.append('#');
            singleSaved.append(cl.countFilter);
            singleSaved.append('#');
            singleSaved.append(cl.flagged ? '1' : '0');
            singleSaved.append('#');
            singleSaved.append(cl.rankFilter);
            singleSaved.append('#');
            singleSaved.append(cl.yearFilter);
            singleSaved.append('#');
            singleSaved.append(cl.levelFilter2);
            singleSaved.append('#');
            singleSaved.append(cl.levelFilter3);
            singleSaved.append('#');
            singleSaved.append((cl.keyword == null ? "" : cl.keyword));
            singleSaved.append('#');
            singleSaved.append(cl.subtypeFilter);
            singleSaved.append('#');
            singleSaved.append(cl.variantFilter);
            // The closing "=" keeps any empty fields before it when the string is split again on
            // '#'.
            singleSaved.append("#=#");
            builder.append(singleSaved.toString());
            builder.append("|");
        }
        // Each filter is followed by '|'. The trimmed string is passed through
        // StringUtils.trimChars before it is queued, and an empty list queues "".
        String fullCriteria = builder.toString().trim();
        if (fullCriteria.length() > 0) {
            fullCriteria = StringUtils.trimChars(fullCriteria, 1, 0);
        }
        ((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(fullCriteria));
    }

    /**
     * @param key Key
     * @param s   Valore
     */
    public static void putSetting(String key, String s) {
        // Updates memory first and then writes a database row, so getSetting sees the value at
        // once. A null value makes Hashtable throw before anything is persisted.
        AppConfig.settings.put(key, s);
        Database.instance.getAlloyDao().insertConfigs(new Reference(key, s));
    }

    /**
     * @param operation Operazione eseguita
     */
    public static void setExtraCode(int operation) {
        // Builds a two-character code of the operation digit and a letter. Operation 1 moves the
        // letter one step past the stored EXTRA counter; any other operation uses 'A'.
        char code = 'A';
        if (operation == 1) {
            int value = getExtraCode() + 1;
            // The counter runs from 0 to 10, letters 'A' to 'K'. For example, a stored "1K" gives
            // 10 + 1 = 11, which wraps to 0 and yields "1A", while "1C" gives 3 and "1D".
            if (value > 10) {
                value = 0;
            }
            // The new code is not stored in settings here; it goes only to DispatchRunnable2 on
            // the shared executor.
            code += value;
        }
        ((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(operation + String.valueOf(code)));
    }

    /**
     * Init tabelle
     *
     * @param context Contesto
     */
    public static void initTables(Context context) {
        // Rebuilds each table layout from its stored string, with the same default widths, column
        // names and key as loadDefaults, and with the key passed to TableConfig as well.
        wantedListTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_WANTEDLIST"), AppState.wantedListColumns, AppState.app.getSetNames(context), "CONFIG_TABLE_WANTEDLIST");
        countryTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_NAZIONI"), new int[]{180, 80, 80, 100, 100, 100, 100, 0}, context.getResources().getStringArray(R.array.column_list_country_table), "CONFIG_TABLE_NAZIONI");
        yearTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_ANNI"), new int[]{80, 80, 80, 100, 100, 0}, context.getResources().getStringArray(R.array.column_list_year_table), "CONFIG_TABLE_ANNI");
        customTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_CUSTOM"), new int[]{100, 80, 80, 100, 100, 0}, context.getResources().getStringArray(R.array.sort_type_list), "CONFIG_TABLE_CUSTOM");
        valueTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_PREZZI"), new int[]{80, 80, 80, 100, 100, 0}, context.getResources().getStringArray(R.array.column_list_value_table), "CONFIG_TABLE_PREZZI");
        volumeTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_VOLUMI"), AppState.volumeColumns, AppState.app.getLanguageNames(context), "CONFIG_TABLE_VOLUMI");
        FieldRegistry.initConfigTables(context);
        wantedFrontTable = new TableConfig(AppConfig.settings.get("CONFIG_PAGE_WANTED_FRONT"), AppState.wantedFrontColumns, AppState.app.getSetNames(context), "CONFIG_PAGE_WANTED_FRONT");
        wantedRearTable = new TableConfig(AppConfig.settings.get("CONFIG_PAGE_WANTED_REAR"), AppState.wantedRearColumns, AppState.app.getSetNames(context), "CONFIG_PAGE_WANTED_REAR");
        copyFromTable = new TableConfig(AppConfig.settings.get("CONFIG_COPY_FROM"), AppState.copyFromColumns, AppState.app.getTagNames(context), "CONFIG_COPY_FROM");
        copyFromWantedTable = new TableConfig(AppConfig.settings.get("CONFIG_COPY_FROM_WANTED"), AppState.copyFromWantedColumns, AppState.app.getRegionNames(context), "CONFIG_COPY_FROM_WANTED");
        pdfWantedTable = new TableConfig(AppConfig.settings.get("CONFIG_PDFWANTED_EXPORT"), AppState.pdfWantedColumns, AppState.app.getSetNames(context), "CONFIG_PDFWANTED_EXPORT");
        setTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_SET"), AppState.setColumns, AppState.app.getColorNames(context), "CONFIG_TABLE_SET");
        cloneTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_CLONE"), new int[]{50, 70, 70, 140, 70, 50, 0}, context.getResources().getStringArray(R.array.column_list_clonation), "CONFIG_TABLE_CLONE");
        // CONFIG_TABLE_COINS_MATERIALS has no default in loadDefaults, so TableConfig receives
        // null here unless a stored row supplies it.
        coinsMaterialsTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_COINS_MATERIALS"), AppState.coinsColumns, AppState.app.getCountryNames(context), "CONFIG_TABLE_COINS_MATERIALS");
        downloadCoinsTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_DOWNLOAD_COINS"), new int[]{70, 70, 120, 120, 200, 70, 100, 0}, context.getResources().getStringArray(R.array.download_coins_list), "CONFIG_TABLE_DOWNLOAD_COINS");
    }

    /**
     * Reads the counter from the second character of EXTRA, so the default "1A" gives 0. A value
     * shorter than two characters gives 0, and settings must already be loaded.
     */
    public static int getExtraCode() {
        String temp = settings.get("EXTRA");
        if (temp != null && temp.length() > 1) {
            return temp.charAt(1) - 'A';
        }
        return 0;
    }

    /**
     * @return la configurazione del grafico
     */
    public static int[] getChartConfig() {
        // Starts from eight zeros and a final 1, so a stored value with fewer fields keeps those
        // values. For example, "5#6" gives 5, 6, 0, 0, 0, 0, 0, 0, 1 without using the defaults.
        int[] result = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1};
        try {
            String buff = AppConfig.getSetting("CHART_CONFIG");
            // A missing setting is sent to the fallback by throwing. More than nine fields or a
            // non-numeric field also end there.
            if (buff == null) throw new Exception();
            String[] tmp = buff.split("#");
            // Fields parsed before a failure are kept. In the fallback, only entries still 0 take
            // CHART_DEFAULT's values, so "30#x" gives 30 followed by defaults two to nine.
            for (int cnt = 0; cnt < tmp.length; cnt++)
                result[cnt] = Integer.parseInt(tmp[cnt], 10);
        } catch (Exception ignored) {
            String[] defaults = CHART_DEFAULT.split("#");
            for (int cnt = 0; cnt < 9; cnt++)
                if (result[cnt] == 0) result[cnt] = Integer.parseInt(defaults[cnt], 10);
        }
        return result;
    }

    /**
     * @param catalogCode Catalogo
     * @return -gli elementi della datagrid
     */
    public static String[] getRuleLabels(int catalogCode) {
        // Returns the sections of the rule book whose number matches, as 1-based "n:label"
        // strings. If there are no books or none match, the result is a single empty string.
        String[] result;
        if (AppConfig.materialRules == null || AppConfig.materialRules.isEmpty()) {
            result = new String[]{""};
        } else {
            for (Book rule : AppConfig.materialRules) {
                if (rule.bookNumber == catalogCode) {
                    result = new String[rule.sections.size()];
                    for (int tmp = 0; tmp < rule.sections.size(); tmp++) {
                        Token token = rule.sections.get(tmp);
                        String label;
                        if (token.text != null && token.text.trim().length() > 0) {
                            label = token.text;
                        } else {
                            // A blank section text falls back to start and end joined with nothing
                            // between them, so start 3 and end 7 make "37" and the entry "2:37" at
                            // index 1.
                            label = "" + token.start + token.end;
                        }
                        result[tmp] = (1 + tmp) + ":" + label;
                    }
                    return result;
                }
            }
            result = new String[]{""};
        }
        return result;
    }

    /**
     * @param full Se true restituisce solo i primi due campi di ogni mappa
     * @return -la lista delle mappe visibili
     */
    public static List<String> getMappeList(boolean full) {
        // Returns the map entries from MAPPE whose third ':' field is "1" and that have more than
        // three fields. With full set, only the first two fields are kept, so
        // "worldmap.svg:*:1:0:0:0" becomes "worldmap.svg:*".
        List<String> maps = new ArrayList<>();
        String buff = AppConfig.getSetting("MAPPE");
        if (buff != null && buff.trim().length() != 0) {
            String[] tmp = buff.split("\\|");
            String newTmp = "";
            for (String m : tmp) {
                if (m == null) continue;
                // A piece with fewer than three ':' fields is not reset, so the next piece is
                // joined to it with '|'. For example, "a:b|c:1:x" is read as the fields a, "b|c",
                // 1 and x, and is kept.
                if (newTmp.length() > 0) newTmp = newTmp + '|' + m;
                else newTmp = m;
                String[] otmp = newTmp.split(":");
                if (otmp.length < 3) continue;
                // Entries with exactly three fields are dropped even when the third field is "1",
                // and they reset the joined text.
                if (otmp.length > 3 && otmp[2].equals("1")) {
                    if (full) newTmp = otmp[0] + ":" + otmp[1];
                    maps.add(newTmp);
                }
                newTmp = "";
            }
        }
        return maps;
    }

    /**
     * @param key Chiave della properites
     * @return Valore della properties o null
     */
    public static String getSetting(String key) {
        // The only getter here that returns null instead of failing when settings have not been
        // loaded.
        return AppConfig.settings == null ? null : AppConfig.settings.get(key);
    }

    /**
     * Compiles the raw SUBCOLLECTION value as a regular expression, so "EUR" matches only that
     * literal text. An invalid pattern throws PatternSyntaxException, and settings must be loaded
     * first.
     */
    public static Pattern getSubcollectionPattern() {
        String sub_collection = settings.get("SUBCOLLECTION");
        return sub_collection == null ? null : Pattern.compile(sub_collection);
    }

    /**
     * Only the exact value "1" counts as read-only; a missing key or any other text gives false.
     */
    public static boolean isReadOnly() {
        return "1".equals(getSetting("CHECKREADONLY"));
    }
}
