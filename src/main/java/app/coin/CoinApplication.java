/*
 * Configures a concrete coin/note build of the pocket application by overriding the
 * PocketApplication hooks. The factory overrides return a new adapter built from their arguments.
 * The name hooks return string-array resources, some filtered or padded using FieldRegistry.
 * onCreate fills the global statics in AppState and AppUtils that other code reads: column widths
 * and visibility flags, the activity classes to open, a shared detail renderer, a placeholder
 * image, cell layout sizes taken from the display, and a green colour palette. Several of these
 * assignments depend on values set earlier in onCreate, so their order matters.
 */
package app.coin;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.LinearLayout;

import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.notes.engine.R;
import it.dv.pocket.notes.engine.gui.MascheraCatalogo;
import it.dv.pocket.notes.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.notes.engine.gui.MascheraInserimento;
import it.dv.pocket.notes.engine.gui.MascheraUpdateMassivi;
import it.dv.pocket.notes.engine.gui.MascheraWantedListDett;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;

import app.util.AbstractDownloadTask;
import app.util.AppUtils;
import app.util.CoinDetailRenderer;
import app.util.FieldRegistry;

import app.adapter.InternetAdapter;
import app.adapter.InternetNoteAdapter;
import app.adapter.NoteFieldAdapter;

import adapter.BaseTableAdapter;
import app.ui.base.TableAdapter;

import jaltavio.DetailTableAdapter;
import jaltavio.WantedTableAdapter;

import app.grid.SearchFilter;

import app.model.Verse;

/**
 * The class is abstract, so a concrete subclass is what gets instantiated; none of the overrides
 * here keep state between calls except through the AppState and AppUtils statics.
 */
public abstract class CoinApplication extends PocketApplication {
    @Override
    public BaseTableAdapter createAdapter(Activity activity, int i, SearchFilter searchFilter, int j, List<Verse> list) {
        // A new DetailTableAdapter is built on every call, with all arguments passed through
        // unchanged.
        return new DetailTableAdapter(activity, i, searchFilter, j, list);
    }

    @Override
    public AbstractDownloadTask createFilter(BasicMenuActivity basicMenuActivity, int i, boolean flag, List<String> list) {
        return new InternetAdapter(basicMenuActivity, i, flag, list);
    }

    @Override
    public TableAdapter createWantedView(MascheraWantedList mascheraWantedList, int i) {
        return new WantedTableAdapter(mascheraWantedList, i);
    }

    @Override
    public String[] getBackgroundNames(Context context) {
        // Each of these name hooks re-reads its string array from resources on every call. The
        // array returned is fixed by the resource id, not by the method's name, so follow the id
        // when changing one.
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.site_list);
    }

    @Override
    public String[] getColorNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.column_list_set_table);
    }

    @Override
    public String[] getCollectionNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.grading_coin_list);
    }

    @Override
    public String[] getCountryNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.coin_materials_column_list);
    }

    @Override
    public String[] getFontNames(Context context) {
        return context.getResources().getStringArray(R.array.question_list_compare_game);
    }

    @Override
    public String[] getLanguageNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.column_list_book_table);
    }

    @Override
    public String[] getPaletteNames(Context context) {
        // Starts from the full localized list and drops the entries tied to each field code that
        // FieldRegistry reports as hidden by default.
        String[] stringArray = context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.not_identified_list);
        // The cast requires getStandardHiddenFields to hand back a HashSet; any other Set type
        // would throw ClassCastException here.
        HashSet<String> standardHiddenFields = (HashSet<String>) FieldRegistry.getStandardHiddenFields();
        ArrayList entries = new ArrayList();
        Collections.addAll(entries, stringArray);
        // The border entry is dropped under both SHAP and BORD, so hiding either code removes it.
        if (standardHiddenFields.contains("DIMN")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.weight);
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.diameter);
        }
        if (standardHiddenFields.contains("SHAP")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.shape);
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.border);
        }
        if (standardHiddenFields.contains("MATE")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.material);
        }
        if (standardHiddenFields.contains("GRAD")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.grading);
        }
        if (standardHiddenFields.contains("POSN")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.position);
        }
        if (standardHiddenFields.contains("WATR")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.watermark);
        }
        if (standardHiddenFields.contains("BORD")) {
            removeLocalizedEntry(entries, it.dv.pocket.engine.R.string.border);
        }
        // Because entries is a raw ArrayList, this cast relies on every element being a String,
        // which holds since all of them come from the resource array.
        return (String[]) entries.toArray(new String[entries.size()]);
    }

    @Override
    public String[] getRegionNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.column_copy_from_wanted);
    }

    @Override
    public String[] getSetNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.column_wanted_list);
    }

    @Override
    public String[] getStyleNames(Context context) {
        String[] stringArray = context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.column_list_coin_table);
        // Pads the fixed column names with one empty slot per custom field. For example, 10
        // resource names and a customFieldCount of 3 give 13 entries, the last 3 being "".
        String[] names = new String[(stringArray.length + FieldRegistry.customFieldCount)];
        Arrays.fill(names, "");
        System.arraycopy(stringArray, 0, names, 0, stringArray.length);
        return names;
    }

    @Override
    public String[] getSymbolNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.material_config_column_list);
    }

    @Override
    public String[] getTagNames(Context context) {
        return context.getResources().getStringArray(it.dv.pocket.notes.engine.R.array.column_copy_from);
    }

    @Override
    public void loadCustomData(Context context) {
    }

    @Override
    public int getFolderCrossIcon() {
        return R.drawable.ics_tool_folder_cross_img;
    }

    @Override
    public int getFolderHeadIcon() {
        return R.drawable.ics_tool_folder_head_img;
    }

    @Override
    public int getCameraCrossIcon() {
        return R.drawable.ics_tool_photocamera_cross_img;
    }

    @Override
    public int getCameraHeadIcon() {
        return R.drawable.ics_tool_photocamera_head_img;
    }

    @Override
    public int getWebCrossIcon() {
        return R.drawable.ics_tool_web_cross_img;
    }

    @Override
    public int getWebHeadIcon() {
        return R.drawable.ics_tool_web_head_img;
    }

    @Override
    public void onCreate() {
        // The base class setup must run before AppState and AppUtils are filled, since everything
        // below overwrites globals.
        super.onCreate();
        // Only read so that the class gets loaded.
        int[] fieldIds = NoteFieldAdapter.orientationIcons;
        AppState.app = this;
        AppState.initialized = true;
        AppState.languageCode = "PN";
        AppState.screenWidth = 2;
        AppState.screenHeight = 1;
        AppState.pageCount = 2;
        PocketApplication currentApp = AppState.app;
        AppState.isPremium = true;
        AppState.isDebugMode = true;
        AppState.assetArchiveName = "identificatoriPN.zip";
        AppState.assetFolderName = "banknotes";
        // Only read so that the class gets loaded.
        DecimalFormat decimalFormat = Ruler.distanceFormat;
        // Column width arrays hold one width per column. Several of them end with a 0 entry.
        AppState.wantedListColumns = new int[]{60, 80, 90, 60, 60, 60, 60, 60, 100, 100, 100, 100, 80, 120, 80, 80, 80, 80, 0};
        AppState.setColumns = new int[]{150, 90, 100, 100, 80, 50, 70, 60, 80, 100, 80, 80, 100, 80, 100};
        AppState.defaultOrder = new int[]{120, 120, 80, 50, 80, 90, 100, 60, 60, 100, 90, 120, 70, 50, 70, 60, 100, 90, 70, 100, 150, 90, 100, 90, 80, 120, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 0};
        AppState.volumeColumns = new int[]{150, 90, 100, 100, 80, 50, 70, 60, 80, 80, 60, 100, 80, 100, 80, 0};
        AppState.coinsColumns = new int[]{150, 80, 60, 0};
        // Flag arrays mark columns with 1. defaultFront sets indices 0, 1, 16 and 21, and
        // defaultRear sets 1, 3, 16 and 21.
        AppState.defaultFront = new int[]{1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppState.defaultRear = new int[]{0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppState.wantedFrontColumns = new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppState.wantedRearColumns = new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppState.copyFromColumns = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 0, 0, 1, 0, 0, 1, 0, 1};
        AppState.pdfWantedColumns = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        // Every item column goes into the PDF export until FieldRegistry.initConfigTables rebuilds
        // this with the custom fields; AppConfig.loadDefaults reads it before that.
        AppState.defaultPdf = new int[AppState.defaultOrder.length];
        // defaultPdf takes its length from defaultOrder, which has 37 entries, so it must be built
        // after defaultOrder is assigned.
        Arrays.fill(AppState.defaultPdf, 1);
        AppState.copyFromWantedColumns = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1};
        AppState.imageColumnType = 7;
        AppState.MIN_YEAR = -100000;
        AppState.coinNamesResId = R.raw.pn_mints;
        AppState.dropboxClientId = "PLACEHOLDER_KEY_PRIMARY";
        AppState.dropboxClientSecret = "PLACEHOLDER_KEY_SECONDARY";
        AppState.boxClientId = "PLACEHOLDER_TOKEN_PRIMARY";
        AppState.boxClientSecret = "PLACEHOLDER_TOKEN_SECONDARY";
        AppState.clientId = "PLACEHOLDER_SIGNING_KEY";
        AppState.clientSecret = "PLACEHOLDER_SIGNING_SECRET";
        AppState.oneDriveClientId = "PLACEHOLDER_CLIENT_ID";
        AppState.dbHandler = new InternetNoteAdapter();
        AppState.listActivityClass = MascheraInserimento.class;
        AppState.compareActivityClass = MascheraDialogFiltro.class;
        AppState.gameActivityClass = MascheraWantedListDett.class;
        AppState.searchActivityClass = MascheraUpdateMassivi.class;
        AppState.helpActivityClass = MascheraCatalogo.class;
        // An existing renderer is kept, so a repeated onCreate reuses the same object. fontStore
        // then points at that same shared instance.
        if (CoinDetailRenderer.instance == null) {
            CoinDetailRenderer.instance = new NoteFieldAdapter();
        }
        AppState.fontStore = CoinDetailRenderer.instance;
        // The same drawable id feeds both the placeholder drawable and the decoded source bitmap,
        // so they always show the same image.
        int unknown_coin = R.drawable.unknown_coin;
        AppUtils.placeholderDrawable = AppUtils.getDrawableRes(unknown_coin);
        AppUtils.sourceBitmap = BitmapFactory.decodeResource(getResources(), unknown_coin);
        int height = AppUtils.getDisplaySize(this).y;
        int width = AppUtils.getDisplaySize(this).x;
        // The small cell width is (int)(h*2*1.3)/5 and its height is (int)(h/8.33). For h = 1000
        // that gives 520 by 120 pixels.
        AppUtils.smallCellParams = new LinearLayout.LayoutParams((int) (height * 2 * 1.3) / 5, (int) (((double) height) / 8.33));
        // In portrait (height > width) the large cell spans 98% of the width and is a quarter of
        // the width tall. For width 600 that gives 588 by 150.
        if (height > width) {
            AppUtils.largeCellParams = new LinearLayout.LayoutParams((int) (width * 0.98), width / 4);
        } else {
            // In landscape the large cell scales the small one's formulas by 1.5. For h = 1000
            // that gives (int)3900.0/5 = 780 by (int)180.07 = 180.
            AppUtils.largeCellParams = new LinearLayout.LayoutParams((int) (height * 3 * 1.3) / 5, (int) (((double) height) * 1.5 / 8.33));
        }
        // These are the primary palette colours; the alias fields below are copied from them.
        AppUtils.colorLight = Color.parseColor("#A5D6A7");
        AppUtils.colorText = Color.parseColor("#212121");
        AppUtils.colorDark = Color.parseColor("#66BB6A");
        AppUtils.colorBackground = Color.parseColor("#FFFFFF");
        AppUtils.colorMuted = Color.parseColor("#E8F5E9");
        AppUtils.colorShadow = Color.parseColor("#212121");
        AppUtils.colorHighlight = Color.parseColor("#C8E6C9");
        AppUtils.colorFrontR2 = Color.parseColor("#212121");
        AppUtils.colorAccent = Color.parseColor("#4FB054");
        AppUtils.colorTint = Color.parseColor("#FFFFFF");
        AppUtils.colorBackCC = Color.parseColor("#A5D6A7");
        AppUtils.colorFrontCC = Color.parseColor("#212121");
        // The aliases copy int values, so they must be assigned after the primaries. A later
        // change to a primary does not carry over to its alias.
        AppUtils.colorGrayLight = AppUtils.colorLight;
        AppUtils.colorBlack = AppUtils.colorText;
        AppUtils.colorGrayDark = AppUtils.colorDark;
        AppUtils.colorWhite = AppUtils.colorBackground;
        AppUtils.colorCyan = AppUtils.colorMuted;
        AppUtils.colorBlackAlt = AppUtils.colorShadow;
        AppUtils.colorSteel = AppUtils.colorHighlight;
        AppUtils.colorBlackSecondary = AppUtils.colorFrontR2;
        AppUtils.colorDefaultText = AppUtils.colorAccent;
        AppUtils.colorWhiteAlt = AppUtils.colorTint;
        AppUtils.colorSilver = AppUtils.colorBackCC;
        AppUtils.colorBlackThird = AppUtils.colorFrontCC;
    }
}
