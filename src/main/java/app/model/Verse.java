/*
 * Models one collection item with many typed columns, a list of custom-field slots and material
 * score sets, linked to its owning Book2 project. The constructor gives each column a zero or
 * empty default. The parse methods turn number and code text back into fields, while numberLabel
 * and codesString produce the matching text. Ordering goes through the static activeSortMode,
 * which every compareTo reads, so callers set it before sorting. copyOf builds a detached copy
 * into a given subclass, rebuilding materials and recomputing totalValue from the project rating.
 */
package app.model;

import it.dv.pocket.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.grid.Annotation;
import app.grid.Score;
import app.grid.ScoreSet;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FieldRegistry;
import app.util.GridUtils;

import app.fields.CoinField;

import app.ui.tasks.AppState;

public class Verse implements Serializable, Comparable {

    public Verse() {
        this(null);
    }

    /**
     * project may be null, as the no-arg constructor passes, and projectName is then left null.
     * Text columns start empty and numbers at zero, while enabled starts true.
     */
    public Verse(Book2 project) {
        // The slots field initializer has already run, so this adds one empty CoinField per
        // registered custom field.
        for (int i = 0; i < FieldRegistry.customFieldCount; i++) slots.add(new CoinField(""));
        materials = new ArrayList<ScoreSet>();
        chapterNumber = majorCode = minorCode = subCode = variantCode = 0;
        weight = 0.0;
        flagged = pinned = false;
        year = 0;
        rowId = 0;
        remark = "";
        width = height = diameter = 0;
        code = "";

        this.project = project;
        description = "";
        descriptionId = 0;
        totalValue = 0;
        locked = false;
        gradeCode = variety = 0;
        summary = keyword = reference = "";
        estimate = 0;
        issueIndex = 0;
        sizeCode = 0;
        mintage = 0;
        minValue = maxValue = 0;
        category = "";
        unitWeight = 0;
        monthNumber = dayNumber = 0;
        title = "";
        enabled = true;
        marked = false;
        source = "";

        parentId = linkId = null;
        extraInfo = "";
        priority = 0;

        // location records the creation time as text from AppUtils.dateFormatCompact; copyOf
        // overwrites it with the original's value.
        location = AppUtils.dateFormatCompact.format(new Date());

        if (project != null) projectName = project.sortKey;
    }

    /**
     * Sized to FieldRegistry.customFieldCount when built; sort modes from 45 and copyOf index into
     * it by position.
     */
    public List<CoinField> slots = new ArrayList<CoinField>(FieldRegistry.customFieldCount);
    public List<ScoreSet> materials;
    /**
     * Left null by the constructor.
     */
    public List<Annotation> annotations;
    /** Whether annotations has rows, kept for the download table. */
    public boolean hasAnnotations;
    public String extraInfo;
    public String note;
    /** Columns of the item and wanted tables, named as the DAOs bind them. */
    public int yearFrom, yearTo, rarity, orientation, sealed;
    public double price, thickness, change, valuation, price2, price3, purchasePrice;
    public boolean anomala, alignment;

    public String label = "";
    public Book2 project;
    public double totalValue;
    public int chapterNumber;
    public int monthNumber;
    public int dayNumber;
    public int majorCode;
    public int minorCode;
    public int subCode;
    public int variantCode;
    public double weight;
    public double unitWeight;
    public boolean flagged;
    public boolean pinned;
    public boolean locked;
    public int year;
    public long mintage;
    public long rowId;
    public String remark;
    public int shapeA, shapeB;
    public int gradeCode;
    public int variety;
    public String description, summary, keyword;
    public String reference;
    public double estimate;
    public int rank;
    public int orderIndex;
    public int priority;
    public int issueIndex;
    public String location;
    public int descriptionId;
    public double width, height, diameter;
    public double maxValue;
    public double minValue;
    public String code;
    /**
     * Both are null by default; isIncomplete treats a null or 0 parentId as missing.
     */
    public Long parentId, linkId;
    public boolean marked;
    public boolean enabled;
    public int sizeCode;
    public String title, category;
    public String projectName;
    public String source;
    public int sequenceIndex;
    /** Whether a downloaded catalogue row comes with a picture (InternetAdapter; shown yes/no). */
    public boolean hasImage;
    /** Banknote fields that NoteFieldAdapter shows and sorts by, and the picture column of a wanted-list import. */
    public boolean favorite, confirmed;
    public double salePrice;
    public String prefix, series, signature, picture;
    /**
     * Shared by every Verse: compareTo reads it on each call, so it must be set before sorting. -1
     * orders by AppState.fontStore titles, 0 by project, 1 to 44 by single columns, and 45 and up
     * by custom slots.
     */
    static public int activeSortMode = -1;

    /**
     * Scans the project's bookmarks for the first non-null entry whose volume equals descriptionId
     * and returns its text. An id below 1, no project, no bookmarks or no match all give an empty
     * string.
     */
    public String findDescription() {
        if (descriptionId >= 1 && project != null && project.bookmarks != null) {
            for (Reference2 r : project.bookmarks) {
                if (r != null && r.volume == descriptionId) return r.text;
            }
        }
        return "";
    }

    /**
     * Joins chapter, month and day after AppUtils.padLeftZeros with widths 5, 2 and 2, giving a
     * fixed-layout key that sort mode 3 compares as text.
     */
    public final String sortableNumber() {
        return AppUtils.padLeftZeros(new StringBuilder("").append(chapterNumber).toString(), 5) + AppUtils.padLeftZeros("" + monthNumber, 2) + AppUtils.padLeftZeros("" + dayNumber, 2);
    }

    /**
     * Creates materials and a first empty ScoreSet when missing, so get(0) always has an entry.
     * The returned list is the first set's own primaryScores, so adding to it edits this item.
     */
    public List<Score> getFirstItems() {
        if (materials == null) materials = new ArrayList<ScoreSet>();
        if (materials.size() == 0) {
            materials.add(new ScoreSet());
        }
        return materials.get(0).primaryScores;
    }

    /**
     * Writes the four codes space-separated, e.g. 1, 2, 3 and 4 as "1 2 3 4", the form parseCodes
     * reads back.
     */
    public String codesString() {
        return String.valueOf(majorCode) + " " + minorCode + " " + subCode + " " + variantCode;
    }

    /**
     * Reports a missing required column. Label, chapter, parentId, code, weight, description,
     * descriptionId and majorCode always count. Dimensions, shape, materials and grade count only
     * when FieldRegistry.getStandardHiddenFields contains DIMN, SHAP, MATE or GRAD. description
     * must be non-null, as its length is read.
     */
    public boolean isIncomplete() {
        Set<String> fields = FieldRegistry.getStandardHiddenFields();

        if (label == null || label.length() == 0 || chapterNumber == 0 || parentId == null || parentId == 0 || code == null || code.length() == 0) return true;
        if (weight == 0.0 || description.length() == 0 || descriptionId == 0) return true;
        if (majorCode == 0) return true;
        if (fields.contains("DIMN") && (width == 0 || height == 0)) return true;
        if (fields.contains("SHAP") && (shapeA == 0 || shapeB == 0)) return true;
        // Materials count as missing when there is no first set or its primary list is null or
        // empty; later sets are not checked.
        if (fields.contains("MATE") && (materials == null || materials.isEmpty() || materials.get(0).primaryScores == null || materials.get(0).primaryScores.isEmpty())) return true;
        if (fields.contains("GRAD") && gradeCode == 0) return true;

        return false;
    }

    /**
     * value must be non-null, since split runs outside the try blocks. Each part is parsed on its
     * own and falls back to 0. For example, "12/3" gives chapter 12, month 3 and day 0 because the
     * third part is absent, and "x/4" gives chapter 0 and month 4.
     */
    public void parseNumber(String value) {
        String[] ar = value.split("/");

        try {
            chapterNumber = Integer.parseInt(ar[0], 10);
        } catch (Exception ex) {
            chapterNumber = 0;
        }

        try {
            monthNumber = Integer.parseInt(ar[1], 10);
        } catch (Exception ex) {
            monthNumber = 0;
        }

        try {
            dayNumber = Integer.parseInt(ar[2], 10);
        } catch (Exception ex) {
            dayNumber = 0;
        }
    }

    /**
     * Parsing is all or nothing: any failure, including a null value, resets all four codes to 0.
     * "1 2 3" fails on the fourth part, and "1  2 3 4" yields an empty second part, so both also
     * clear codes already parsed. Parts beyond the fourth are ignored.
     */
    public void parseCodes(String value) {
        try {
            String[] ar = value.split(" ");
            majorCode = Integer.parseInt(ar[0]);
            minorCode = Integer.parseInt(ar[1]);
            subCode = Integer.parseInt(ar[2]);
            variantCode = Integer.parseInt(ar[3]);
        } catch (Exception ex) {
            majorCode = 0;
            minorCode = 0;
            subCode = 0;
            variantCode = 0;
        }
    }

    public int compareTo(Object obj) {
        final Verse v = (Verse) obj;
        // A null argument yields 1, placing this item after it.
        if (v == null) return 1;

        int r = 0;

        // Any exception here, such as a null project or a null field, leaves the result at 0.
        try {
            switch (activeSortMode) {
                case -2: return Double.compare(GridUtils.seatAmount(this), GridUtils.seatAmount(v));
                case -1: return AppState.fontStore.getTitle(this).compareTo(AppState.fontStore.getTitle(v));
                case 0: return project.compareTo(v.project);
                case 1: return label.compareTo(v.label);
                // Builds a text key from the four codes padded to widths 3, 2, 2 and 2, so codes
                // compare in field order.
                case 2: return (AppUtils.padLeftZeros(String.valueOf(majorCode), 3) + AppUtils.padLeftZeros(String.valueOf(minorCode), 2)
                        + AppUtils.padLeftZeros(String.valueOf(subCode), 2) + AppUtils.padLeftZeros(String.valueOf(variantCode), 2))
                        .compareTo(AppUtils.padLeftZeros(String.valueOf(v.majorCode), 3) + AppUtils.padLeftZeros(String.valueOf(v.minorCode), 2)
                                + AppUtils.padLeftZeros(String.valueOf(v.subCode), 2) + AppUtils.padLeftZeros(String.valueOf(v.variantCode), 2));
                case 3: return sortableNumber().compareTo(v.sortableNumber());
                case 4: return Double.compare(weight, v.weight);
                // Mixed modes append the project title or project text to the column, so equal
                // column values fall back to that text.
                case 5: return (code + project.title).compareTo(v.code + v.project.title);
                // Modes 6, 12, 21, 37 and 42 prefix "0" for true and "1" for false, so items with
                // the flag set sort first.
                case 6: return ((flagged ? "0" : "1") + project.title).compareTo((v.flagged ? "0" : "1") + v.project.title);
                case 7: return Double.compare(width, v.width);
                case 8: return Double.compare(height, v.height);
                case 9: return (shapeA + " " + project).compareTo(v.shapeA + " " + v.project);
                case 10: return (shapeB + " " + project).compareTo(v.shapeB + " " + v.project);
                case 11: return (AppConfig.formatMaterials(materials) + " " + project).compareTo(AppConfig.formatMaterials(v.materials) + " " + v.project);
                case 12: return ((pinned ? "0" : "1") + project).compareTo((v.pinned ? "0" : "1") + v.project);
                case 13: return (remark + " " + project).compareTo(v.remark + " " + v.project);
                case 14: return (parentId + " " + project).compareTo(v.parentId + " " + v.project);
                case 15: return description.compareTo(v.description);
                case 16: return rank - v.rank;
                case 17: return orderIndex - v.orderIndex;
                case 18: return location.compareTo(v.location);
                case 19: return Double.compare(totalValue, v.totalValue);
                case 20: return descriptionId - v.descriptionId;
                case 21: return ((locked ? "0" : "1") + project.title).compareTo((v.locked ? "0" : "1") + v.project.title);
                case 22: return gradeCode - v.gradeCode;
                case 23: return summary.compareTo(v.summary);
                case 24: return Double.compare(estimate, v.estimate);
                case 25: return keyword.compareTo(v.keyword);
                case 26: return issueIndex - v.issueIndex;
                case 27: return variety - v.variety;
                case 28: return sizeCode - v.sizeCode;
                case 29: return Long.compare(mintage, v.mintage);
                case 30: return (int) (rowId - v.rowId);
                case 31: return Double.compare(minValue, v.minValue);
                case 32: return Double.compare(maxValue, v.maxValue);
                case 33: return title.compareTo(v.title);
                case 34: return Double.compare(unitWeight, v.unitWeight);
                case 35: return category.compareTo(v.category);
                case 36: return Double.compare(diameter, v.diameter);
                case 37: return ((enabled ? "0" : "1") + project).compareTo((v.enabled ? "0" : "1") + v.project);
                case 38: return (year + project.title).compareTo(v.year + v.project.title);
                case 40: return reference.compareTo(v.reference);
                case 41: return source.compareTo(v.source);
                case 42: return ((marked ? "0" : "1") + project).compareTo((v.marked ? "0" : "1") + v.project);
                case 43: return extraInfo.compareTo(v.extraInfo);
                case 44: return priority - v.priority;
                // Modes from 45 compare custom slot values at index activeSortMode - 45; for
                // example, 47 compares slot 2. Any other unlisted mode also reaches this branch.
                default: // custom field columns start at 45
                    return slots.get(activeSortMode - 45).value.compareTo(v.slots.get(activeSortMode - 45).value);
            }
        } catch (Exception ex) {
        }
        // r is reached only when a case throws, so such pairs compare as equal.
        return r;
    }

    @Override
    public String toString() {
        // Without a chapter only the label is shown, even when a description exists. Otherwise,
        // label "Lira", chapter 5 and description "Rome" give "Lira 5 " followed by the
        // R.string.km text, ": " and "Rome".
        if (chapterNumber == 0) return label;

        StringBuilder sb = new StringBuilder(label);

        if (chapterNumber != 0) sb.append(' ').append(chapterNumber);
        if (description != null && description.trim().length() > 0) sb.append(' ').append(AppState.app.getResources().getString(R.string.km)).append(": ").append(description);

        return sb.toString();
    }

    /**
     * The month appears only after a nonzero chapter, and the day only after a nonzero chapter and
     * month. For example, chapter 12, month 0 and day 7 give "12", and chapter 0 gives an empty
     * string.
     */
    public String numberLabel() {
        StringBuilder sb = new StringBuilder();
        if (chapterNumber != 0) sb.append(chapterNumber);
        if (chapterNumber != 0 && monthNumber != 0) sb.append('/').append(AppUtils.padLeftZeros("" + monthNumber, 2));
        if (chapterNumber != 0 && monthNumber != 0 && dayNumber != 0) sb.append('/').append(AppUtils.padLeftZeros("" + dayNumber, 2));
        return sb.toString();
    }

    /**
     * type needs an accessible no-arg constructor; if instantiation fails, the result is null.
     * annotations (with hasAnnotations), note and sequenceIndex keep the new
     * instance's defaults.
     */
    static public <T extends Verse> T copyOf(T original, Class<T> type) {
        if (original == null) return null;

        final T v;
        try {
            // Runs the no-arg constructor of type; the assignments below then overwrite its
            // values.
            v = type.newInstance();
        } catch (Exception ex) {
            return null;
        }

        v.project = original.project;
        // original.project must be non-null, since its sortKey is read here and its rating below.
        // projectName is overwritten later with the original's own value.
        v.projectName = v.project.sortKey;
        v.rowId = original.rowId;
        v.label = original.label;
        v.chapterNumber = original.chapterNumber;
        v.weight = original.weight;
        v.price = original.price;
        v.price2 = original.price2;
        v.price3 = original.price3;
        v.purchasePrice = original.purchasePrice;
        v.salePrice = original.salePrice;
        v.valuation = original.valuation;
        v.change = original.change;
        v.flagged = original.flagged;
        v.year = original.year;
        v.yearFrom = original.yearFrom;
        v.yearTo = original.yearTo;
        v.pinned = original.pinned;
        v.anomala = original.anomala;
        v.alignment = original.alignment;
        v.sealed = original.sealed;
        v.favorite = original.favorite;
        v.confirmed = original.confirmed;
        v.hasImage = original.hasImage;
        v.remark = original.remark;
        v.width = original.width;
        v.height = original.height;
        v.diameter = original.diameter;
        v.thickness = original.thickness;
        v.orientation = original.orientation;
        v.shapeA = original.shapeA;
        v.shapeB = original.shapeB;
        v.code = original.code;

        // Materials are rebuilt rather than shared. Each non-null set becomes a new ScoreSet with
        // new Score entries, so editing the copy's materials leaves the original's unchanged.
        v.materials = new ArrayList<ScoreSet>();
        if (original.materials != null) {
            for (ScoreSet m : original.materials) {
                if (m == null) continue;
                ScoreSet m1 = new ScoreSet();
                for (Score i : m.primaryScores) m1.primaryScores.add(new Score(i.label, i.score));
                for (Score i : m.secondaryScores) m1.secondaryScores.add(new Score(i.label, i.score));
                v.materials.add(m1);
            }
        }

        v.description = original.description;
        v.rank = original.rank;
        v.orderIndex = original.orderIndex;
        v.location = original.location;
        // totalValue is recomputed from the flagged and weight values copied above: 0 for flagged
        // items, else weight times the project rating. For example, weight 2.5 and rating 4 give
        // 10.0.
        v.totalValue = v.flagged ? 0.0 : v.weight * v.project.rating;
        v.descriptionId = original.descriptionId;
        v.majorCode = original.majorCode;
        v.minorCode = original.minorCode;
        v.subCode = original.subCode;
        v.variantCode = original.variantCode;
        v.locked = original.locked;
        v.gradeCode = original.gradeCode;
        v.summary = original.summary;
        v.estimate = original.estimate;
        v.keyword = original.keyword;
        v.issueIndex = original.issueIndex;
        v.variety = original.variety;
        v.rarity = original.rarity;
        v.sizeCode = original.sizeCode;
        v.mintage = original.mintage;
        v.minValue = original.minValue;
        v.maxValue = original.maxValue;
        v.category = original.category;
        v.unitWeight = original.unitWeight;
        v.reference = original.reference;
        v.title = original.title;
        v.monthNumber = original.monthNumber;
        v.dayNumber = original.dayNumber;
        v.source = original.source;
        v.prefix = original.prefix;
        v.series = original.series;
        v.signature = original.signature;
        v.picture = original.picture;

        // Copies slot values by position, up to the smaller of customFieldCount and the original's
        // slot count. Any slots beyond that keep the values the constructor gave them.
        for (int i = 0; i < FieldRegistry.customFieldCount && i < original.slots.size(); i++)
            v.slots.get(i).value = original.slots.get(i).value;

        v.enabled = original.enabled;

        v.marked = original.marked;

        v.projectName = original.projectName;
        v.parentId = original.parentId;
        v.linkId = original.linkId;

        v.extraInfo = original.extraInfo;

        v.priority = original.priority;
        return v;
    }

}
