/*
 * Persists the configuration screen in one run. It can replace the stored material rules, saves
 * maps and every setting read from the screen's widgets, rebuilds the field tables, and resizes
 * each verse's custom slots to the new field count. It then resets custom sort modes, sets
 * AppUtils.isRunning, and posts a ConfigSaveTask to the AppState.lock handler. The string fields
 * from reportPath onward are not used here and are handed on to that task.
 */
package app.actions;


import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.ads.factory.PaletteUtils;
import app.core.ListUtils;
import app.db.Database;
import app.fields.CoinField;
import app.grid.SortItem;
import app.model.Book;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FieldRegistry;

public final class SaveConfigTask implements Runnable {
    public final MascheraConfig config;
    /**
     * Null means the material rules were not edited. The stored rows and AppConfig.materialRules
     * are then left as they are.
     */
    public final List items;
    public final List maps;
    public final String materials;
    public final String mapFiles;
    public final String customFields;
    public final String standardHiddenFields;
    public final String reportPath;
    public final String serverUrl;
    public final String userName;
    public final String userKey;
    public final String language;
    public final String theme;
    public final String currency;
    public final String currencySymbol;

    @Override
    public final void run() {
        boolean debugChecked = false;
        boolean debugEnabled = true;
        Objects.requireNonNull(config);
        if (items != null) {
            Objects.requireNonNull(AppState.database);
            // Deletes all rows before inserting, so the table ends up holding exactly the given
            // list and no leftover rules.
            Database.instance.getCollectionDao().deleteAll();
            Objects.requireNonNull(AppState.database);
            Database.instance.getCollectionDao().insertAll((Book[]) items.toArray(new Book[0]));
            AppConfig.materialRules = items;
        }
        ListUtils.saveMaps(maps);
        AppConfig.putSetting("MATERIALI", materials);
        AppConfig.putSetting("MAPPE", mapFiles);
        // Checkbox states are stored as "1" or "0", and spinner choices as their index written as
        // a decimal string.
        AppConfig.putSetting("CHECKVINCOLI", config.vincoliCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("CHECKANIMAZIONE", config.animationCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("UNITAMISURA", String.valueOf(config.unitSpinner.getSelectedItemPosition()));
        AppConfig.putSetting("DESK_FILTER", String.valueOf(config.deskFilterSpinner.getSelectedItemPosition()));
        AppConfig.putSetting("STILE_APP", String.valueOf(config.styleSpinner.getSelectedItemPosition()));
        AppConfig.putSetting("CHECKREADONLY", config.readOnlyCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("CHECKSOUND", config.soundCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("CHECKSIDEMENU", config.sideMenuCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("CHECKBORDERS", config.bordersCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("BUTTON_SUBTITLES", config.buttonSubtitlesCheck.isChecked() ? "1" : "0");
        AppConfig.putSetting("VALUTA_RIFERIMENTO", AppUtils.getTextViewTrimmed(config.refValueText));
        AppConfig.putSetting("SIMBOLO_VALUTA_RIFERIMENTO", AppUtils.getTextViewTrimmed(config.refSymbolText));
        AppConfig.putSetting("SUBCOLLECTION", AppUtils.getTextViewTrimmed(config.subCollectionText));
        AppConfig.putSetting("JPEG_QUALITY", String.valueOf(config.jpegQualityBar.getProgress()));
        // The bar's progress maps to a scale in tenths starting at 0.5. Progress 0 gives 0.5, 5
        // gives 1.0, and 10 gives 1.5.
        AppConfig.putSetting("FONT_SCALE", String.valueOf(((float) (config.fontScaleBar.getProgress() + 5)) / 10.0f));
        AppConfig.putSetting("ICON_SCALE", String.valueOf(config.iconScaleBar.getProgress()));
        // The language spinner's position indexes the locale array, so both must list languages in
        // the same order.
        AppConfig.putSetting("LOCALE", config.getResources().getStringArray(R.array.config_languages_locale)[config.languageSpinner.getSelectedItemPosition()]);
        AppConfig.putSetting("CUSTOM_FIELDS", customFields);
        AppConfig.putSetting("STANDARD_HIDDEN_FIELDS", standardHiddenFields);
        // Twelve colours in a fixed order: six back colours (AB, TB, R1, R2, PP, CC), then the
        // matching six front colours.
        AppConfig.putSetting("CUSTOM_COLORS", PaletteUtils.formatIntPairs(new int[]{config.backABColor, config.backTBColor, config.backR1Color, config.backR2Color, config.backPPColor, config.backCCColor, config.frontABColor, config.frontTBColor, config.frontR1Color, config.frontR2Color, config.frontPPColor, config.frontCCColor}));
        AppConfig.putSetting("CUSTOM_PALETTES", config.customPalettes);
        // debugEnabled ends up equal to the debug checkbox state and is stored as "1" or "0".
        String debugKey = "CONFIG_DEBUG";
        if (config.debugCheck.isChecked()) {
            debugChecked = true;
        }
        if (!debugChecked) {
            debugEnabled = false;
        }
        AppConfig.putSetting(debugKey, debugEnabled ? "1" : "0");
        AppConfig.putSetting("REPORT_PATH", AppUtils.getTextViewTrimmed(config.reportPathText));
        // Runs before the slot loop below, which reads FieldRegistry.customFieldCount after this
        // call.
        FieldRegistry.initConfigTables(config.getBaseContext());
        for (Book2 book2 : AppState.app.countries) {
            for (Verse verse : book2.pages) {
                // Pads each verse with empty fields up to the count, or trims from the end. With a
                // count of 4, a verse with 2 slots gains 2 empty fields, and one with 6 loses its
                // last 2.
                while (verse.slots.size() < FieldRegistry.customFieldCount) {
                    verse.slots.add(new CoinField(""));
                }
                while (verse.slots.size() > FieldRegistry.customFieldCount) {
                    List<CoinField> list = verse.slots;
                    list.remove(list.size() - 1);
                }
            }
        }
        // A fresh array sized to the current custom field count, with every mode set to 0.
        SortItem.customSortModes = new int[FieldRegistry.customFieldCount];
        Arrays.fill(SortItem.customSortModes, 0);
        AppUtils.isRunning = true;
        // The remaining strings go to ConfigSaveTask, posted to the AppState.lock handler.
        AppState.lock.handler.post(new ConfigSaveTask(config, reportPath, serverUrl, userName, userKey, language, theme, currency, currencySymbol));
    }

    public SaveConfigTask(MascheraConfig config, List items, List maps, String materials, String mapFiles, String customFields, String standardHiddenFields, String reportPath, String serverUrl, String userName, String userKey, String language, String theme, String currency, String currencySymbol) {
        this.config = config;
        this.items = items;
        this.maps = maps;
        this.materials = materials;
        this.mapFiles = mapFiles;
        this.customFields = customFields;
        this.standardHiddenFields = standardHiddenFields;
        this.reportPath = reportPath;
        this.serverUrl = serverUrl;
        this.userName = userName;
        this.userKey = userKey;
        this.language = language;
        this.theme = theme;
        this.currency = currency;
        this.currencySymbol = currencySymbol;
    }
}
