/*
 * Reads custom field definitions and hidden standard field ids from '#'-separated strings in
 * AppConfig.settings, and builds the table configurations stored in AppConfig. initConfigTables
 * counts the custom fields first, sizes each default array as the standard fields plus that count,
 * and pairs it with the names from buildFieldNames. Custom titles take the last name slots, so
 * standard and custom fields share one index space. hideStandardFields hides the views named in
 * the hidden-field set.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.model.Category;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FieldRegistry {
    /**
     * customFieldCount must be set before the arrays below are sized, and AppConfig.settings must
     * already be loaded because it is read here without a null check; for example, 10 standard and
     * 2 custom fields give 12-entry arrays.
     */
    public static void initConfigTables(Context context) {
        customFieldCount = getCustomFieldDefs().length;

        // tabella campi di ident
        int[] widthsArr = new int[AppState.defaultOrder.length + FieldRegistry.customFieldCount];
        // Custom-field slots keep 90 while the leading entries are copied from
        // AppState.defaultOrder; the same array instance goes to both constructors below.
        Arrays.fill(widthsArr, 90);
        System.arraycopy(AppState.defaultOrder, 0, widthsArr, 0, AppState.defaultOrder.length);
        AppConfig.nonIdentTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_NON_IDENT"), widthsArr, buildFieldNames(context), "CONFIG_TABLE_NON_IDENT");
        AppConfig.allTable = new TableConfig(AppConfig.settings.get("CONFIG_TABLE_TUTTE"), widthsArr, buildFieldNames(context), "CONFIG_TABLE_TUTTE");

        // tabella per pagine frontespizio
        widthsArr = new int[AppState.defaultOrder.length + FieldRegistry.customFieldCount];
        // Here custom-field slots default to 0, and the copy needs AppState.defaultFront to be no
        // longer than this array.
        Arrays.fill(widthsArr, 0);
        System.arraycopy(AppState.defaultFront, 0, widthsArr, 0, AppState.defaultFront.length);
        AppConfig.pageFrontTable = new TableConfig(AppConfig.settings.get("CONFIG_PAGE_FRONT"), widthsArr, buildFieldNames(context), "CONFIG_PAGE_FRONT");

        // tabella per pagine retro del frontespizio
        widthsArr = new int[AppState.defaultOrder.length + FieldRegistry.customFieldCount];
        Arrays.fill(widthsArr, 0);
        System.arraycopy(AppState.defaultRear, 0, widthsArr, 0, AppState.defaultRear.length);
        AppConfig.pageRearTable = new TableConfig(AppConfig.settings.get("CONFIG_PAGE_REAR"), widthsArr, buildFieldNames(context), "CONFIG_PAGE_REAR");

        // tabella per pdf
        AppState.defaultPdf = new int[AppState.defaultOrder.length + FieldRegistry.customFieldCount];
        Arrays.fill(AppState.defaultPdf, 90);
        for (int i = AppState.defaultPdf.length - 1; i >= 0; i--) AppState.defaultPdf[i] = 1;
        AppConfig.pdfTable = new TableConfig(AppConfig.settings.get("CONFIG_PDF_EXPORT"), AppState.defaultPdf, buildFieldNames(context), "CONFIG_PDF_EXPORT");

    }

    public static Category[] getCustomFieldDefs() {
        String param = AppConfig.settings == null ? null : AppConfig.settings.get("CUSTOM_FIELDS");
        return parseFieldDefs(param);
    }

    /**
     * The last character of each entry is its rank digit and the title drops the final two
     * characters, so "Color 2" gives title "Color" and rank 2; a non-digit last character yields a
     * rank outside 0 to 9. Only trailing rank-0 entries are dropped, so a rank-0 entry before a
     * ranked one stays. Null or empty input gives an empty array.
     */
    public static Category[] parseFieldDefs(String param) {
        if (param == null) return new Category[0];

        // separare per '#'
        String[] raw = param.split("#");

        // l'ultimo carattere è il rank del campo
        ArrayList<Category> list = new ArrayList<Category>();
        for (int i = 0; i < raw.length; i++) {
            Category cat = new Category("", null, 0, 0);
            list.add(cat);

            try {
                cat.title = raw[i].substring(0, raw[i].length() - 2);
                cat.rank = raw[i].charAt((raw[i].length() - 1)) - '0';
            } catch (Exception e) {
                // Entries too short to split keep rank 0 and get a numbered default label from
                // their 1-based position.
                cat.title = AppState.app.getString(R.string.param_param_param, AppState.app.getString(R.string.custom_label), " ", "" + (i + 1));
            }
        }

        // cancellare i successivi con rank 0
        for (int i = list.size() - 1; i >= 0 && list.get(i).rank == 0; i--)
            list.remove(i);

        // copiare in array
        Category[] cats = new Category[list.size()];
        for (int i = list.size() - 1; i >= 0; i--) cats[i] = list.get(i);
        return cats;
    }

    public static String[] buildFieldNames(android.content.Context context) {
        String[] names = AppState.app.getStyleNames(context);
        Category[] customDefs = getCustomFieldDefs();
        for (int i = 0; i < customDefs.length; i++) {
            // Titles fill the names array from its end, last definition in the last slot, so the
            // style names must be at least as many as the definitions.
            names[names.length - 1 - i] = customDefs[customDefs.length - 1 - i].title;
        }
        return names;
    }

    public static Set<String> getStandardHiddenFields() {
        HashSet<String> result = new HashSet<String>();

        String param = AppConfig.settings == null ? null : AppConfig.settings.get("STANDARD_HIDDEN_FIELDS");
        if (param != null && param.trim().length() > 0) {
            String[] raw = param.split("#");
            // Blank entries are skipped. Others are trimmed, and duplicates collapse in the
            // set.
            for (String value : raw) {
                if (value != null && value.trim().length() > 0) result.add(value.trim());
            }
        }
        return result;
    }

    public static void hideStandardFields(Activity activity) {
        // nascondere i campi configurati come nascosti
        for (String id : getStandardHiddenFields()) {
            // Ids are resolved by resource name at runtime; the companion view with the "_1"
            // suffix is hidden too, but only when the base view was found.
            View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            if (view != null) {
                view.setVisibility(View.GONE);
                if ((view = activity.findViewById(activity.getResources().getIdentifier(id + "_1", "id", activity.getPackageName()))) != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Number of custom field definitions, set by initConfigTables and 0 until it runs.
     */
    public static int customFieldCount;
}
