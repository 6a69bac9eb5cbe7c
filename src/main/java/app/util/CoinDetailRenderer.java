/*
 * Renders one Verse record into a detail screen, a summary screen, or a multi-line spanned text
 * built from table columns. showCoinDetails and showCoinSummary each build an HTML table in a
 * StringBuilder and escape free text through htmlText. They load the table into the MyWebView with
 * id htmlContent, then set the nation, flag and photo views by id. buildFieldSpans walks the
 * visible columns of a TableConfig in their configured order and asks the subclass's abstract
 * field-text methods for each line. The activity's layout must contain every view id looked up
 * before the try blocks, since those lookups are not guarded.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.maschere.MascheraExtDetail;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import app.model.Book;
import app.model.Category;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.geometry2.ImageUtils;

import java.util.Set;

public abstract class CoinDetailRenderer {
    public static int[] columns;
    public static CoinDetailRenderer instance;

    public abstract String getLabel(String key);

    public abstract String getTitle(Verse verse);

    /**
     * Subclasses supply the text of column index for a verse; buildFieldSpans always calls this
     * with forDisplay set to false.
     */
    public abstract String getFieldText(Context baseContext, int index, Verse verse, boolean forDisplay);

    /**
     * Called by buildFieldSpans instead of getFieldText when its own forDisplay flag is true.
     */
    public abstract String getWantedFieldText(Context baseContext, int index, Verse verse);

    /**
     * Escapes HTML special characters in user text so it cannot break the table markup; a null
     * text stays null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Builds a four-column table in which labels sit in the first cell and most values span the
     * other three, while the year row packs two label/value pairs into 25% cells. Each optional
     * row is skipped when its four-letter key is in the standard hidden-field set, or when its
     * value is zero or empty.
     */
    public void showCoinDetails(Verse verse, Activity activity)
    {
        // Keys such as "FRTO" or "MINT" in this set suppress the matching row; some keys gate more
        // than one row, as noted below.
        Set<String> disabledProperties = FieldRegistry.getStandardHiddenFields();

        //region HTML Page 
        StringBuilder html = new StringBuilder("<table style='width:100%'>");
        // VALUE
        html.append("<tr><td>");
        // The trailing argument is the markup placed after the label, closing its cell and opening
        // the value cell.
        StringAppender.appendResourceString(activity, R.string.value, html, "</td><td colspan='3'>");
        html.append(htmlText(verse.label));
        html.append("</td></tr>");
        // YEAR
        html.append("<tr><td style='width:25%'>");
        html.append(activity.getString(R.string.year));
        html.append("</td><td style='width:25%'>");
        html.append(verse.numberLabel());
        html.append("</td><td style='width:25%'>");
        StringAppender.appendResourceString(activity, R.string.km, html, "</td><td style='width:25%'>");
        html.append(htmlText(verse.description));
        html.append("</td></tr>");
        // YEAR FROM/TO
        if (!disabledProperties.contains("FRTO") && AppState.initialized && (verse.yearFrom > 0 || verse.yearTo > 0)) {
            // Reached only when AppState.initialized and at least one bound is positive; a
            // yearFrom of 1950 with yearTo 0 still prints 0 in the second cell.
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.year_from, html, "</td><td>");
            html.append(verse.yearFrom);
            html.append("</td><td>");
            StringAppender.appendResourceString(activity, R.string.year_to, html, "</td><td>");
            html.append(verse.yearTo);
            html.append("</td></tr>");
        }
        // PERIOD
        if (!disabledProperties.contains("PERD")) {
            html.append("<tr><td>");
            html.append(activity.getString(R.string.period));
            html.append("</td><td colspan='3'>");
            html.append(verse.findDescription());
            html.append("</td></tr>");
        }
        // FACE VALUE
        if (verse.price > 0 || verse.code.length() > 0) {
            // Shown when the price is positive or the code is non-empty; the price goes through
            // preciseFormat, the code is escaped, and the two are joined by a space through the
            // three-placeholder string.
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.nominal, html, "</td><td colspan='3'>");
            html.append(activity.getString(R.string.param_param_param, AppUtils.preciseFormat.format(verse.price), " ", htmlText(verse.code)));
            html.append("</td></tr>");
        }
        // POSITION
        if (!disabledProperties.contains("POSN") && verse.majorCode > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.position, html, "</td><td colspan='3'>");
            html.append(Book.formatFourValues(verse.majorCode, verse.minorCode, verse.subCode, verse.variantCode));
            html.append("</td></tr>");
        }
        // MINT
        if (!disabledProperties.contains("MINT") && verse.summary.length() > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.mint, html, "</td><td colspan='3'>");
            html.append(htmlText(verse.summary));
            html.append("</td></tr>");
        }
        // MINTAGE
        if (!disabledProperties.contains("MNTG") && verse.mintage > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.mintage, html, "</td><td colspan='3'>");
            html.append(verse.mintage);
            html.append("</td></tr>");
        }
        // COPIES
        if (!disabledProperties.contains("MNTG") && verse.issueIndex > 0) {
            // Copies is gated by the "MNTG" key as well, so hiding mintage also hides this row.
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.copies, html, "</td><td colspan='3'>");
            html.append(verse.issueIndex);
            html.append("</td></tr>");
        }
        // RARITY
        if (AppState.initialized && !disabledProperties.contains("RARY") && verse.rarity > 0) {
            // verse.rarity indexes R.array.rarity_coin_list directly, so it must be below the
            // array's length; index 0 is never shown because of the > 0 test.
            html.append("<tr><td>");
            html.append(activity.getString(R.string.rarity));
            html.append("</td><td colspan='3'>");
            html.append(activity.getResources().getStringArray(R.array.rarity_coin_list)[verse.rarity]);
            html.append("</td></tr>");
        }
        // GRADING
        if (!disabledProperties.contains("GRAD") && verse.gradeCode > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.grading, html, "</td><td colspan='3'>");
            // gradeCode indexes the names from AppState.app.getCollectionNames, with the same
            // range rule as rarity.
            html.append(AppState.app.getCollectionNames(activity.getBaseContext())[verse.gradeCode]);
            html.append("</td></tr>");
        }
        // VALUATION
        if (!disabledProperties.contains("VALN") && verse.valuation > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.valuations, html, "</td><td colspan='3'>");
            // Valuation uses priceFormat, while face value and purchase price use preciseFormat;
            // the currency symbol comes from the SIMBOLO_VALUTA_RIFERIMENTO setting.
            html.append(activity.getString(R.string.param_param_param, AppUtils.priceFormat.format(verse.valuation), " ", AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO")));
            html.append("</td></tr>");
        }
        // INSERT_DATE
        if (!disabledProperties.contains("VALN")) {
            // Insert date is gated by the "VALN" key rather than a key of its own and has no value
            // test, so it appears whenever valuation is not hidden.
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.insert_date, html, "</td><td colspan='3'>");
            html.append(AppUtils.formatDate(verse.location));
            html.append("</td></tr>");
        }
        // VARIANT
        if (!disabledProperties.contains("VARN") && verse.title.length() > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.variant, html, "</td><td colspan='3'>");
            html.append(htmlText(verse.title));
            html.append("</td></tr>");
        }
        // PURCHASE_PRICE
        if (!disabledProperties.contains("PURP") && verse.purchasePrice > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.purchase_price, html, "</td><td colspan='3'>");
            html.append(activity.getString(R.string.param_param_param, AppUtils.preciseFormat.format(verse.purchasePrice), " ", AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO")));
            html.append("</td></tr>");
        }
        // SERIAL_NUMBER
        if (AppState.initialized && verse.category.length() > 0 && !disabledProperties.contains("SERN")) {
            // Serial number also depends on AppState.initialized, like the year range, rarity,
            // alignment and orientation parts.
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.serial_number, html, "</td><td colspan='3'>");
            html.append(htmlText(verse.category));
            html.append("</td></tr>");
        }
        // TYPE
        if (!disabledProperties.contains("TYPI") && verse.priority > 0) {
            html.append("<tr><td>");
            html.append(activity.getString(R.string.type));
            html.append("</td><td colspan='3'>");
            // verse.priority indexes R.array.type_list directly, with the same range rule as
            // rarity.
            html.append(activity.getResources().getStringArray(R.array.type_list)[verse.priority]);
            html.append("</td></tr>");
        }
        // ID_FOR_TEMPLATE
        if (!disabledProperties.contains("IDTP") && verse.extraInfo.length() > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.id_for_template, html, "</td><td colspan='3'>");
            html.append(htmlText(verse.extraInfo));
            html.append("</td></tr>");
        }
        // NOTES
        if (!disabledProperties.contains("NOTE") && verse.remark.length() > 0) {
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.notes, html, "</td><td colspan='3'>");
            html.append(htmlText(verse.remark));
            html.append("</td></tr>");
        }
        // CUSTOM FIELDS
        Category[] categories = FieldRegistry.getCustomFieldDefs();
        // Custom definitions and verse.slots are matched by position, with slot ix holding the
        // value for definition ix, so slots needs at least as many entries as there are
        // definitions; empty values are skipped.
        for (int ix = 0; ix < categories.length; ++ix) {
            if (verse.slots.get(ix).value.length() > 0) {
                html.append("<tr><td>");
                html.append(htmlText(categories[ix].title));
                html.append("</td><td colspan='3'>");
                html.append(htmlText(verse.slots.get(ix).value));
                html.append("</td></tr>");
            }
        }
        // MATERIALS
        String matrs = "";
        // The materials row has no value test: it is written whenever "MATE" is not hidden, with
        // text from AppConfig.formatMaterials.
        if (!disabledProperties.contains("MATE")) {
            StringBuilder material = new StringBuilder(matrs).append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.material, material, "</td><td colspan='3'>");
            material.append(AppConfig.formatMaterials(verse.materials));
            material.append("</td></tr>");
            matrs = material.toString();
        }
        // WEIGHT, DIMENSION
        if (!disabledProperties.contains("DIMN") && (verse.weight > 0 || verse.diameter > 0)) {
            // A UNITAMISURA setting of "1" selects the cm label for both weight and diameter, and
            // any other value or none selects mm; the numbers pass through AppUtils.convertUnitUp
            // before priceFormat.
            boolean cms = "1".equals(AppConfig.getSetting("UNITAMISURA"));
            matrs += ("<tr>");
            // Each present measure fills a two-column cell, so with only one of them the row uses
            // two of the four columns.
            if (verse.weight > 0) {
                matrs += ("<td colspan='2'><img src='ics_tool_weight.png'/>");
                matrs += (activity.getString(R.string.param_param_param, AppUtils.priceFormat.format(AppUtils.convertUnitUp(verse.weight)), " ", activity.getString(cms ? R.string.uom_cm : R.string.uom_mm)));
                matrs += ("</td>");
            }
            if (verse.diameter > 0) {
                matrs += ("<td colspan='2'><img src='ics_tool_dimension.png'/>");
                matrs += (activity.getString(R.string.param_param_param, AppUtils.priceFormat.format(AppUtils.convertUnitUp(verse.diameter)), " ", activity.getString(cms ? R.string.uom_cm : R.string.uom_mm)));
                matrs += ("</td>");
            }
            matrs += ("</tr>");
        }
        html.append(matrs);
        // SUSPECT
        html.append("<tr><td colspan='4'><img src='ics_tool_valid_");
        html.append((verse.flagged ? "off" : "on"));
        html.append(".png'/>");
        // ANOMALOUS
        html.append("<img src='ics_tool_");
        // A true anomala gives the anomala_on icon, otherwise the commit icon.
        html.append((verse.anomala ? "anomala_on" : "commit"));
        html.append(".png'/>");
        if (AppState.initialized) {
            // ALIGNED
            html.append("<img src='ics_tool_align_");
            html.append((verse.alignment ? "on" : "off"));
            html.append(".png'/>");
            // ORIENTATION
            html.append("<img src='ics_tool_orientamento_");
            // Orientation 0 maps to "o", 1 to "v" and any other value to "m", so 2 gives
            // ics_tool_orientamento_m.png.
            html.append((verse.orientation == 0 ? "o" : verse.orientation == 1 ? "v" : "m"));
            html.append(".png'/>");
        }
        // AUTHENTIC
        html.append("<img src='ics_tool_authentic_");
        html.append((verse.enabled ? "on" : "off"));
        html.append(".png'/>");
        html.append("</td></tr></table>");
        MyWebView content = (MyWebView) activity.findViewById(R.id.htmlContent);
        // The second argument is a stylesheet string sent with the markup: collapsed borders and
        // 40px rows with a grey bottom rule.
        content.loadHtml(html.toString(), "table{border-collapse: collapse;} tr {border-bottom:1px solid #555; height: 40px}");
        //endregion

        //region Display IMAGE, FLAG, COIN
        try {
            // The class is compared with equals, so subclasses take the later branches. The slide
            // show shows the nation name and flag and hides the photo, MascheraExtDetail leaves
            // both rows as they are, and every other activity hides the nation row and loads the
            // photo.
            if (activity.getClass().equals(MascheraSlideShow.class)) {
                activity.findViewById(R.id.rowNazione).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.rowFoto).setVisibility(View.GONE);
                ((TextView)   activity.findViewById(R.id.lblNazione)).setText(verse.project.title);
                ((ImageView)  activity.findViewById(R.id.lblFlgNazione)).setImageBitmap(AppUtils.getFlagBitmap(verse.project.sortKey));
            } else if (!activity.getClass().equals(MascheraExtDetail.class)) {
                activity.findViewById(R.id.rowNazione).setVisibility(View.GONE);
                activity.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
                // Passes false as the third argument, where showCoinSummary passes true.
                ImageUtils.loadTimestampedImage((ImageView) activity.findViewById(R.id.imgFoto), activity, false, verse.parentId, verse.linkId);
            }
        } catch (Exception e) {
            // A failure while setting the nation, flag or photo views is logged and swallowed, so
            // the HTML already loaded stays on screen.
            AppUtils.logError("IUtility.loadMoneta - Error", e);
        }
        //endregion
    }

    /**
     * A lighter view than showCoinDetails that ignores the hidden-field set. It shows the year
     * range whenever AppState.initialized, even when both years are zero, always shows period and
     * insert date, and writes the three price tiers as raw numbers without formatting. A null
     * verse instead clears the nation text, photo and flag and leaves the photo row visible.
     */
    public void showCoinSummary(Verse verse, Activity activity, boolean showPhoto)
    {
        if (verse != null) {
            ((TextView)activity.findViewById(R.id.lblNazione)).setText(verse.project.title);
            StringBuilder html = new StringBuilder("<table style='width:100%'>");
            // The value row is omitted when label is empty, whereas showCoinDetails always writes
            // it.
            if (verse.label.length() > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.value, html, "</td><td colspan='3'>");
                html.append(htmlText(verse.label));
                html.append("</td></tr>");
            }
            html.append("<tr><td style='width:25%'>");
            html.append(activity.getString(R.string.year));
            html.append("</td><td style='width:25%'>");
            html.append(verse.numberLabel());
            html.append("</td><td style='width:25%'>");
            StringAppender.appendResourceString(activity, R.string.km, html, "</td><td style='width:25%'>");
            html.append(htmlText(verse.description));
            html.append("</td></tr>");
            if (AppState.initialized) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.year_from, html, "</td><td>");
                html.append(verse.yearFrom);
                html.append("</td><td>");
                StringAppender.appendResourceString(activity, R.string.year_to, html, "</td><td>");
                html.append(verse.yearTo);
                html.append("</td></tr>");
            }
            html.append("<tr><td>");
            html.append(activity.getString(R.string.period));
            html.append("</td><td colspan='3'>");
            html.append(verse.findDescription());
            html.append("</td></tr>");
            if (verse.majorCode > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.position, html, "</td><td colspan='3'>");
                html.append(Book.formatFourValues(verse.majorCode, verse.minorCode, verse.subCode, verse.variantCode));
                html.append("</td></tr>");
            }
            html.append("<tr><td>");
            StringAppender.appendResourceString(activity, R.string.insert_date, html, "</td><td colspan='3'>");
            html.append(AppUtils.formatDate(verse.location));
            html.append("</td></tr>");
            if (verse.summary.length() > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.mint, html, "</td><td colspan='3'>");
                html.append(htmlText(verse.summary));
                html.append("</td></tr>");
            }
            if (verse.mintage > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.mintage, html, "</td><td colspan='3'>");
                html.append(verse.mintage);
                html.append("</td></tr>");
            }
            if (verse.price > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.price_new, html, "</td><td colspan='3'>");
                html.append(verse.price);
                html.append("</td></tr>");
            }
            if (verse.price2 > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.price_good, html, "</td><td colspan='3'>");
                html.append(verse.price2);
                html.append("</td></tr>");
            }
            if (verse.price3 > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.price_used, html, "</td><td colspan='3'>");
                html.append(verse.price3);
                html.append("</td></tr>");
            }
            if (verse.remark.length() > 0) {
                html.append("<tr><td>");
                StringAppender.appendResourceString(activity, R.string.notes, html, "</td><td colspan='3'>");
                html.append(htmlText(verse.remark));
                html.append("</td></tr>");
            }
            html.append("</table>");
            MyWebView content = (MyWebView) activity.findViewById(R.id.htmlContent);
            content.loadHtml(html.toString(), "table{border-collapse: collapse;} tr {border-bottom:1px solid #555; height: 40px}");
            try {
                // With showPhoto the image is loaded and its row shown; without it the bitmap is
                // cleared so no earlier image lingers, and the row is hidden.
                if (showPhoto) {
                    ImageUtils.loadTimestampedImage((ImageView) activity.findViewById(R.id.imgFoto), activity, true, verse.parentId, verse.linkId);
                    activity.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) activity.findViewById(R.id.imgFoto)).setImageBitmap(null);
                    activity.findViewById(R.id.rowFoto).setVisibility(View.GONE);
                }
                ((ImageView) activity.findViewById(R.id.lblFlgNazione)).setImageBitmap(AppUtils.getFlagBitmap(verse.project.sortKey));
            } catch (Exception e) {
                // The flag is set after the photo inside the same try, so a photo failure is
                // logged and also leaves the flag unchanged.
                AppUtils.logError("IUtility.loadMonetaWanted - Error", e);
            }
        } else {
            ((TextView) activity.findViewById(R.id.lblNazione)).setText("");
            ((ImageView) activity.findViewById(R.id.imgFoto)).setImageBitmap(null);
            ((ImageView) activity.findViewById(R.id.lblFlgNazione)).setImageBitmap(null);
            activity.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one line per visible column, each ending in a newline, in the order given by
     * tableConfig.getSortedVisibleIds. forDisplay selects getWantedFieldText; otherwise
     * getFieldText is called with its own forDisplay argument set to false.
     */
    public SpannableStringBuilder buildFieldSpans(Context context, Verse verse, TableConfig tableConfig, boolean forDisplay) {
        int[] _ids = tableConfig.getSortedVisibleIds();
        SpannableStringBuilder txt = new SpannableStringBuilder();
        for (int index : _ids) {
            ScaledTypefaceSpan span;
            // start marks where this column's text begins, so the span set below covers exactly
            // that line including its newline.
            int start = txt.length();
            txt.append(forDisplay ? getWantedFieldText(context, index, verse) : getFieldText(context, index, verse, false)).append("\n");
            // Columns 9 and 10 get ScaledTypefaceSpan(true) only on the non-display path; every
            // other line, and every line when forDisplay is set, gets ScaledTypefaceSpan(false).
            if (!forDisplay && (index == 9 || index == 10))
                span = new ScaledTypefaceSpan(true);
            else span = new ScaledTypefaceSpan(false);
            txt.setSpan(span, start, txt.length(), Spanned.SPAN_COMPOSING);
        }
        return txt;
    }
}
