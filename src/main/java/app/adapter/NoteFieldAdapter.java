/*
 * Turns a Verse into display text by numeric field key, for two sets of keys. getFieldText serves
 * keys 0 to 34 and maps higher keys onto the note's custom slots, while getWantedFieldText serves
 * keys 0 to 16 and falls back to extraInfo. getTitle concatenates padded fields into one key
 * string, and getLabel builds the image address under the catalogue's countries folder. The
 * constructor fills the inherited columns array.
 */
package app.adapter;

import android.content.Context;

import app.filter.GroupingTextWatcher;

import it.dv.pocket.notes.engine.R;

import java.util.Locale;

import app.model.Verse;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinDetailRenderer;


/**
 * Data adapter for note fields.
 */
public class NoteFieldAdapter extends CoinDetailRenderer {

    /**
     * Icons for the orientation values.
     */
    public static final int[] orientationIcons = new int[]{R.drawable.ics_tool_orientamento_o, R.drawable.ics_tool_orientamento_v, R.drawable.ics_tool_orientamento_m};

    /**
     * Text labels for the orientation values.
     */
    public static final int[] orientationLabels = new int[]{R.string.orientation_hor, R.string.orientation_ver, R.string.orientation_mix};

    public NoteFieldAdapter()
    {
        super();
        // Position 0 holds 0 instead of a drawable, so index n from 1 to 7 selects gradn.
        columns = new int[]{0, R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4, R.drawable.grad5, R.drawable.grad6, R.drawable.grad7};
    }

    @Override
    public String getFieldText(Context context, int sortingKey, Verse verse, boolean isForPrint)
    {
        // Keys 0 to 34 are fixed fields; from 35 on, the key indexes slots, so key 35 reads
        // slots.get(0) and key 37 reads slots.get(2).
        switch (sortingKey) {
            case 0:
                return verse.project.title;
            case 1:
                return verse.label;
            case 2:
                return verse.codesString();
            case 3:
                return verse.numberLabel();
            case 4:
                return AppUtils.priceFormat.format(verse.price);
            case 5:
                return verse.code;
            case 6:
                return context.getString(verse.hasImage ? R.string.yes : R.string.no);
            case 7:
                // Width and height go through convertUnitUp before formatting, while the price
                // fields are formatted directly.
                return AppUtils.priceFormat.format(AppUtils.convertUnitUp(verse.width));
            case 8:
                return AppUtils.priceFormat.format(AppUtils.convertUnitUp(verse.height));
            case 9:
                return AppConfig.formatMaterials(verse.materials);
            case 10:
                return context.getString(verse.pinned ? R.string.yes : R.string.no);
            case 11:
                return verse.remark;
            case 12:
                return String.valueOf(verse.parentId);
            case 13:
                return verse.description;
            case 14:
                return String.valueOf(verse.yearFrom);
            case 15:
                return String.valueOf(verse.yearTo);
            case 16:
                return AppUtils.formatDate(verse.location);
            case 17:
                return AppUtils.priceFormat.format(verse.purchasePrice);
            case 18:
                return String.valueOf(verse.priority);
            case 19:
                return context.getString(verse.favorite ? R.string.yes : R.string.no);
            case 20:
                // gradeCode here, rarity in case 25 and priority in case 33 are used directly as
                // array indexes, so each must lie within its string array. Case 33 reads the same
                // priority that case 18 shows as a number.
                return context.getResources().getStringArray(R.array.grading_coin_list)[verse.gradeCode];
            case 21:
                return verse.summary;
            case 22:
                return AppUtils.priceFormat.format(verse.salePrice);
            case 23:
                return verse.keyword;
            case 24:
                return String.valueOf(verse.issueIndex);
            case 25:
                return context.getResources().getStringArray(R.array.rarity_coin_list)[verse.rarity];
            case 26:
                {
                    int orientation = verse.orientation;
                    // 0 shows horizontal, 1 vertical and any other value mixed, the same order as
                    // orientationLabels.
                    return context.getString(orientation == 0 ? R.string.orientation_hor
                            : orientation == 1 ? R.string.orientation_ver : R.string.orientation_mix);
                }
            case 27:
                // mintage is made into a string first and then grouped by GroupingTextWatcher.
                return GroupingTextWatcher.formatGrouped(String.valueOf(verse.mintage));
            case 28:
                return verse.title;
            case 29:
                return AppUtils.priceFormat.format(verse.valuation);
            case 30:
                return verse.category;
            case 31:
                return context.getString(verse.confirmed ? R.string.yes : R.string.no);
            case 32:
                return verse.reference;
            case 33:
                return context.getResources().getStringArray(R.array.type_list)[verse.priority];
            case 34:
                return verse.extraInfo;
            default:
                return verse.slots.get(sortingKey - 35).value;
        }
    }

    @Override
    public String getWantedFieldText(Context context, int sortingKey, Verse verse)
    {
        // Keys 0 to 16 are fixed; every other key, including negative ones, returns extraInfo.
        switch (sortingKey) {
            case 0:
                return context.getString(verse.pinned ? R.string.yes : R.string.no);
            case 1:
                return verse.project.sortKey;
            case 2:
                return verse.label;
            case 3:
                return verse.numberLabel();
            case 4:
                return String.valueOf(verse.yearFrom);
            case 5:
                return String.valueOf(verse.yearTo);
            case 6:
                return verse.description;
            case 7:
                return String.valueOf(verse.parentId);
            case 8:
                return AppUtils.formatDate(verse.location);
            case 9:
                return AppUtils.priceFormat.format(verse.price);
            case 10:
                return AppUtils.priceFormat.format(verse.price2);
            case 11:
                return AppUtils.priceFormat.format(verse.price3);
            case 12:
                return verse.codesString();
            case 13:
                return verse.remark;
            case 14:
                return String.valueOf(verse.priority);
            case 15:
                return verse.summary;
            case 16:
                return GroupingTextWatcher.formatGrouped(String.valueOf(verse.mintage));
            default:
                return verse.extraInfo;
        }
    }

    @Override
    public String getTitle(Verse verse)
    {
        // Joins, in order, priority, code, price in preciseFormat, chapterNumber, monthNumber,
        // dayNumber, yearFrom and summary, each through padLeftZeros with widths 2, 4, 15, 5, 2,
        // 2, 4 and 10. It then appends title, gradeCode, title, prefix, series, signature and
        // rowId unpadded.
        return AppUtils.padLeftZeros(String.valueOf(verse.priority), 2)
                + AppUtils.padLeftZeros(verse.code + "", 4)
                + AppUtils.padLeftZeros(AppUtils.preciseFormat.format(verse.price), 15)
                + AppUtils.padLeftZeros(verse.chapterNumber + "", 5)
                + AppUtils.padLeftZeros(verse.monthNumber + "", 2)
                + AppUtils.padLeftZeros(verse.dayNumber + "", 2)
                + AppUtils.padLeftZeros(String.valueOf(verse.yearFrom), 4)
                + AppUtils.padLeftZeros(verse.summary, 10)
                + verse.title
                + verse.gradeCode
                + verse.title
                + verse.prefix
                + verse.series
                + verse.signature
                + verse.rowId;
    }

    @Override
    public String getLabel(String label)
    {
        String extension = ".jpg";
        // The extension test ignores case, so "Italy.JPG" is kept as is while "italy" becomes
        // "italy.jpg" after catalogueAddress() plus countries/.
        if (!label.toLowerCase(Locale.getDefault()).endsWith(extension)) {
            label = label + extension;
        }
        return AbstractDownloadTask.catalogueAddress() + "countries/" + label;
    }

}
