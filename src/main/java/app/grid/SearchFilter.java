/*
 * Holds one set of criteria for picking Verse items and tests items against it. The constructor
 * lowercases the text criteria and turns sentinel inputs (null strings, 0 for most numbers,
 * -100000 for a few) into unset or any flags. matches reads those flags, so each disabled
 * criterion passes at once. withName builds a filter that sets little beyond tags, ids, flagged
 * and match mode; filterByIds picks the folders named in ids; and hasCriteria reports whether
 * anything is set. writeToParcel and the Parcel constructor must move the same fields in the same
 * order.
 */
package app.grid;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Bookmark;
import app.model.Verse;
import app.util.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SearchFilter implements Parcelable, Comparable {

    /**
     * Only hasCriteria and the parcel code read tags, and any non-empty list counts as a
     * criterion.
     */
    public final List<String> tags;
    /**
     * The main constructor leaves this null, and compareTo calls compareTo on it, so name must be
     * assigned before filters are sorted.
     */
    public String name;
    public final String path;
    public int target;
    /**
     * The boolean flags below are worked out once from the raw values in the constructor, then
     * read by matches and hasCriteria instead of being recomputed.
     */
    public final boolean pathEmpty;
    public final boolean minUnset;
    public final boolean maxUnset;
    public final boolean modeAny;
    public final boolean kindAny;
    public final boolean subtypeAny;
    public final boolean variantAny;
    public final boolean titleEmpty;
    public final boolean authorEmpty;
    public final boolean keywordEmpty;
    public final boolean sourceEmpty;
    public final String titlePrefix;
    public final String authorPrefix;
    public final String keyword;
    public final String sourcePrefix;
    /**
     * Taken from AppConfig when the filter is built and carried through the parcel, so a restored
     * filter keeps the pattern it was built with.
     */
    public final Pattern pattern;
    public int matchMode;
    public boolean targetUnset;
    public int minLevel;
    public int maxLevel;
    public boolean minScoreUnset;
    public boolean minLevelAny;
    public boolean maxLevelAny;
    public boolean matchModeAny;
    public double minScore;
    public final double maxScore;
    public final double maxRatio;
    public final int modeFilter;
    public final int kindFilter;
    public final int subtypeFilter;
    public final int variantFilter;
    public final int minLimit;
    public final int maxLimit;
    public int targetMode;
    public int scoreMode;
    public final String pathPrefix;
    public List<String> ids;
    public boolean idsEmpty;
    public final int ratingFilter;
    public final int levelFilter;
    public final int groupFilter;
    public final int classFilter;
    public final int rankFilter;
    public final int yearFilter;
    public final int depthFilter;
    public final boolean ratingAny;
    public final boolean levelAny;
    public final boolean groupAny;
    public final boolean classAny;
    public final boolean rankAny;
    public final boolean yearAny;
    public final boolean depthAny;
    public final boolean textEmpty;
    public final boolean ranksEmpty;
    public final String textFilter;
    public final List<Integer> ranks;
    public final int countFilter;
    public final boolean countAny;
    public boolean flagged;
    public int levelFilter2;
    public int levelFilter3;
    public boolean lowerUnset;
    public boolean upperUnset;

    /**
     * actionFilter is stored as kindFilter, and keyword, subtypeFilter and variantFilter come
     * last. Many arguments share a type, so callers must keep exactly this positional order.
     */
    public SearchFilter(List<String> tags, int targetMode, int target, String path, int scoreMode, double minScore, int minLimit, double maxScore, int maxLimit, double maxRatio, int minLevel, int maxLevel, int matchMode, int modeFilter, int actionFilter, String titlePrefix, String authorPrefix, String sourcePrefix, int ratingFilter, int levelFilter, int groupFilter, int classFilter, int depthFilter, List<String> ids, String textFilter, List<Integer> ranks, int countFilter, boolean flagged, int rankFilter, int yearFilter, int levelFilter2, int levelFilter3, String keyword, int subtypeFilter, int variantFilter) {
        this.name = null;
        this.tags = tags;
        this.target = target;
        this.path = path;
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.maxRatio = maxRatio;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.matchMode = matchMode;
        this.modeFilter = modeFilter;
        kindFilter = actionFilter;
        this.subtypeFilter = subtypeFilter;
        this.variantFilter = variantFilter;
        // Prefixes are lowercased with the default locale so matches can compare them with verse
        // text lowercased the same way; null stays null and means the criterion is off.
        this.titlePrefix = titlePrefix == null ? null : titlePrefix.toLowerCase(Locale.getDefault());
        this.authorPrefix = authorPrefix == null ? null : authorPrefix.toLowerCase(Locale.getDefault());
        this.sourcePrefix = sourcePrefix == null ? null : sourcePrefix.toLowerCase(Locale.getDefault());
        this.pattern = AppConfig.getSubcollectionPattern();
        // -100000 marks an unset value
        targetUnset = target == -100000;
        this.pathEmpty = path == null;
        titleEmpty = this.titlePrefix == null;
        authorEmpty = this.authorPrefix == null;
        minScoreUnset = minScore == -100000.0;
        // A limit of exactly 0 turns the weight and diameter checks off, so these two criteria
        // cannot ask for a value equal to 0.
        minUnset = maxScore == 0;
        maxUnset = maxRatio == 0;
        // Zero means any for the int filters here and below. For example, minLevel 0 skips the
        // parentId check, so parentId 0 cannot be selected.
        minLevelAny = minLevel == 0;
        maxLevelAny = maxLevel == 0;
        kindAny = actionFilter == 0;
        subtypeAny = subtypeFilter == 0;
        variantAny = variantFilter == 0;
        matchModeAny = matchMode == 0;
        modeAny = modeFilter == 0;
        sourceEmpty = sourcePrefix == null;
        this.targetMode = targetMode;
        this.scoreMode = scoreMode;
        this.minLimit = minLimit;
        this.maxLimit = maxLimit;
        // Every slash is removed, so a path of "/a/b" gives "ab", which matches compares against
        // the start of verse.location.
        this.pathPrefix = this.pathEmpty ? null : path.replace("/", "");
        this.ids = ids;
        // A null list and an empty list both switch the folder check off.
        idsEmpty = ids == null || ids.isEmpty();
        this.ratingFilter = ratingFilter;
        this.levelFilter = levelFilter;
        this.groupFilter = groupFilter;
        this.classFilter = classFilter;
        this.rankFilter = rankFilter;
        this.yearFilter = yearFilter;
        this.depthFilter = depthFilter;
        ratingAny = ratingFilter == 0;
        levelAny = levelFilter == 0;
        groupAny = groupFilter == 0;
        classAny = classFilter == 0;
        rankAny = rankFilter == 0;
        yearAny = yearFilter == 0;
        this.depthAny = depthFilter == 0;
        this.textFilter = textFilter == null ? null : textFilter.toLowerCase(Locale.getDefault());
        // Whitespace-only text such as "  " counts as empty and disables the remark check.
        textEmpty = this.textFilter == null || this.textFilter.trim().length() == 0;
        this.ranks = ranks;
        ranksEmpty = ranks == null || ranks.isEmpty();
        this.countFilter = countFilter;
        countAny = countFilter == 0;
        this.flagged = flagged;
        this.levelFilter2 = levelFilter2;
        this.levelFilter3 = levelFilter3;
        // These two use -100000 rather than 0 as unset, so 0 is a usable majorCode or minorCode
        // criterion.
        lowerUnset = levelFilter2 == -100000;
        upperUnset = levelFilter3 == -100000;
        this.keyword = keyword == null ? null : keyword.toLowerCase(Locale.getDefault());
        // Blankness is tested on the raw keyword; lowercasing does not change whitespace, so the
        // result is the same.
        keywordEmpty = keyword == null || keyword.trim().length() == 0;
    }

    /**
     * Puts name into tags, not into the name field, which stays null; a null name leaves tags
     * empty. Every other criterion gets its unset or any value, so only the tag, ids, flagged and
     * matchMode differ from the defaults.
     */
    public static SearchFilter withName(String name, boolean flagged, List<String> ids, int matchMode) {
        ArrayList<String> names = new ArrayList<>();
        if (name != null) {
            names.add(name);
        }
        SearchFilter searchFilter =
                new SearchFilter(names, 0, -100000, null, 0, -100000.0, 0, 0.0d, 0, 0.0d, 0,
                                0, matchMode, 0, 0, null, null, null, 0, 0, 0, 0, 0, ids, null, null, 0, flagged, 0, 0,
                                -100000, -100000, null, 0, 0);
        return searchFilter;
    }

    /**
     * Any failure, including null or text such as "abc", yields 0.0, which is also the value that
     * turns off the weight and diameter limits in the constructor.
     */
    public static double toDoubleOrZero(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0.0d;
        }
    }

    /**
     * Parses in base 10. Null, blank, "1.5" or out-of-range text all yield 0, the any value for
     * most int filters.
     */
    public static int toIntOrZero(String s) {
        try {
            return Integer.parseInt(s, 10);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Checks run in order and the first failure returns false: folder membership, rank list,
     * pattern mode, then one chained condition. folders is iterated without a null check, so it
     * must be non-null whenever ids is non-empty; the ids themselves are not read here.
     */
    public boolean matches(Verse verse, List<Bookmark> folders) {
        if (!this.idsEmpty) {
            boolean found = false;
            Iterator<Bookmark> folderIterator = folders.iterator();
            while (folderIterator.hasNext()) {
                // The verse passes if its rowId appears in the favorites of any folder. break ends
                // only the inner scan, but found stays true for all later folders.
                Iterator<Long> idIterator = folderIterator.next().favorites.iterator();
                while (true) {
                    if (idIterator.hasNext()) {
                        if (idIterator.next().equals(verse.rowId)) {
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        // The verse's rank must equal one of the listed ranks; the scan stops at the first hit.
        if (!this.ranksEmpty) {
            Iterator<Integer> rankIterator = this.ranks.iterator();
            boolean rankFound = false;
            while (true) {
                if (!rankIterator.hasNext()) {
                    break;
                } else if (rankIterator.next().equals(verse.rank)) {
                    rankFound = true;
                    break;
                }
            }
            if (!rankFound) {
                return false;
            }
        }
        // matchMode 1 needs the pattern to be found in verse.code, and 2 needs it absent. Any
        // other non-zero mode makes both clauses true, so every verse is rejected.
        if (!this.matchModeAny && ((this.matchMode != 1 || !this.pattern.matcher(verse.code).find()) && (this.matchMode != 2 || this.pattern.matcher(verse.code).find()))) {
            return false;
        }
        // Each term passes when its flag says unset or any. modeFilter 1 wants isIncomplete and 2
        // the opposite. description and summary are matched by prefix, and label, code and remark
        // by substring, all lowercased. Three-state filters use 1 for true and 2 for false on
        // alignment, anomala, marked, enabled and flagged. yearFilter 1, 2 and 3 match sealed 1, 2
        // and 0; classFilter 1, 2 and 3 match orientation 1, 0 and 2. minorCode is compared with
        // levelFilter3 minus 1, so levelFilter3 5 matches minorCode 4.
        return (this.modeAny || (this.modeFilter == 1 && verse.isIncomplete()) || (this.modeFilter == 2 && !verse.isIncomplete())) && compareRange(this.targetUnset, (double) verse.chapterNumber, (double) this.target, this.targetMode) && (this.pathEmpty || verse.location.startsWith(this.pathPrefix)) && ((this.titleEmpty || verse.description.toLowerCase(Locale.getDefault()).startsWith(this.titlePrefix)) && ((this.authorEmpty || verse.label.toLowerCase(Locale.getDefault()).contains(this.authorPrefix)) && (this.keywordEmpty || verse.code.toLowerCase(Locale.getDefault()).contains(this.keyword)) && (this.sourceEmpty || verse.summary.toLowerCase(Locale.getDefault()).startsWith(this.sourcePrefix)) && compareRange(this.minScoreUnset, verse.price, this.minScore, this.scoreMode) && compareRange(this.minUnset, verse.weight, this.maxScore, this.minLimit) && compareRange(this.maxUnset, verse.diameter, this.maxRatio, this.maxLimit) && (this.kindAny || verse.rarity == this.kindFilter) && (this.subtypeAny || verse.priority == this.subtypeFilter) && (this.variantAny || verse.variety == this.variantFilter) && ((this.minLevelAny || verse.parentId == this.minLevel) && (this.maxLevelAny || verse.linkId == this.maxLevel) && (this.ratingAny || (verse.alignment && this.ratingFilter == 1) || (!verse.alignment && this.ratingFilter == 2)) && ((this.levelAny || (verse.anomala && this.levelFilter == 1) || (!verse.anomala && this.levelFilter == 2)) && ((this.depthAny || (verse.marked && this.depthFilter == 1) || (!verse.marked && this.depthFilter == 2)) && ((this.rankAny || (verse.enabled && this.rankFilter == 1) || (!verse.enabled && this.rankFilter == 2)) && ((this.groupAny || (verse.flagged && this.groupFilter == 1) || (!verse.flagged && this.groupFilter == 2)) && ((this.yearAny || (verse.sealed == 1 && this.yearFilter == 1) || ((verse.sealed == 2 && this.yearFilter == 2) || (verse.sealed == 0 && this.yearFilter == 3))) && ((this.classAny || (verse.orientation == 1 && this.classFilter == 1) || ((verse.orientation == 0 && this.classFilter == 2) || (verse.orientation == 2 && this.classFilter == 3))) && ((this.textEmpty || verse.remark.toLowerCase(Locale.getDefault()).contains(this.textFilter)) && (this.countAny || verse.descriptionId == this.countFilter) && ((this.lowerUnset || verse.majorCode == this.levelFilter2) && (this.upperUnset || verse.minorCode == this.levelFilter3 - 1))))))))))));
    }

    // mode 0: equal, 1: less than, 2: greater than
    public final boolean compareRange(boolean unset, double value, double limit, int mode) {
        // unset wins before any comparison. With value 3 and limit 5, mode 1 gives true while
        // modes 0 and 2 give false; a mode outside 0 to 2 always fails, and equality is exact.
        // matches uses this for chapterNumber against target with targetMode, price against
        // minScore with scoreMode, weight against maxScore with minLimit, and diameter against
        // maxRatio with maxLimit.
        return unset || (mode == 0 && value == limit) || ((mode == 1 && value < limit) || (mode == 2 && value > limit));
    }

    public String toString() {
        // May be null, since the main constructor leaves name unset.
        return this.name;
    }

    public int compareTo(Object o) {
        // Orders filters by name using String.compareTo, which is case-sensitive.
        return this.name.compareTo(((SearchFilter) o).name);
    }

    /**
     * Returns null, not an empty list, when no ids are set. Otherwise the result follows the order
     * of ids and takes the first folder with each name. Names with no folder are skipped, and a
     * repeated name adds its folder again.
     */
    public List<Bookmark> filterByIds(List<Bookmark> folders) {
        if (this.idsEmpty) {
            return null;
        }
        ArrayList<Bookmark> result = new ArrayList<>();
        for (String folderName : this.ids) {
            for (Bookmark folder : folders) {
                if (folder.name.equals(folderName)) {
                    result.add(folder);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or moving a write without the matching read shifts every later value.
     * Derived flags are written as 1 or 0 rather than recomputed on read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.titlePrefix);
        dest.writeString(this.authorPrefix);
        dest.writeString(this.keyword);
        dest.writeString(this.sourcePrefix);
        dest.writeString(this.pathPrefix);
        dest.writeString(this.textFilter);
        dest.writeInt(this.kindFilter);
        dest.writeInt(this.subtypeFilter);
        dest.writeInt(this.variantFilter);
        dest.writeInt(this.modeFilter);
        dest.writeInt(this.levelFilter);
        dest.writeInt(this.ratingFilter);
        dest.writeInt(this.groupFilter);
        dest.writeInt(this.classFilter);
        dest.writeInt(this.rankFilter);
        dest.writeInt(this.yearFilter);
        dest.writeInt(this.depthFilter);
        dest.writeInt(this.countFilter);
        dest.writeInt(this.target);
        dest.writeInt(this.minLevel);
        dest.writeInt(this.maxLevel);
        dest.writeInt(this.matchMode);
        dest.writeInt(this.levelFilter2);
        dest.writeInt(this.levelFilter3);
        dest.writeDouble(this.minScore);
        dest.writeDouble(this.maxScore);
        dest.writeDouble(this.maxRatio);
        // The compiled Pattern goes through Java serialization.
        dest.writeSerializable(this.pattern);
        dest.writeInt(this.pathEmpty ? 1 : 0);
        dest.writeInt(this.minUnset ? 1 : 0);
        dest.writeInt(this.maxUnset ? 1 : 0);
        dest.writeInt(this.textEmpty ? 1 : 0);
        dest.writeInt(this.modeAny ? 1 : 0);
        dest.writeInt(this.kindAny ? 1 : 0);
        dest.writeInt(this.subtypeAny ? 1 : 0);
        dest.writeInt(this.variantAny ? 1 : 0);
        dest.writeInt(this.titleEmpty ? 1 : 0);
        dest.writeInt(this.authorEmpty ? 1 : 0);
        dest.writeInt(this.keywordEmpty ? 1 : 0);
        dest.writeInt(this.sourceEmpty ? 1 : 0);
        dest.writeInt(this.ratingAny ? 1 : 0);
        dest.writeInt(this.levelAny ? 1 : 0);
        dest.writeInt(this.groupAny ? 1 : 0);
        dest.writeInt(this.classAny ? 1 : 0);
        dest.writeInt(this.rankAny ? 1 : 0);
        dest.writeInt(this.yearAny ? 1 : 0);
        dest.writeInt(this.depthAny ? 1 : 0);
        dest.writeInt(this.ranksEmpty ? 1 : 0);
        dest.writeInt(this.countAny ? 1 : 0);
        dest.writeInt(this.targetUnset ? 1 : 0);
        dest.writeInt(this.minScoreUnset ? 1 : 0);
        dest.writeInt(this.minLevelAny ? 1 : 0);
        dest.writeInt(this.maxLevelAny ? 1 : 0);
        dest.writeInt(this.matchModeAny ? 1 : 0);
        dest.writeInt(this.idsEmpty ? 1 : 0);
        dest.writeInt(this.lowerUnset ? 1 : 0);
        dest.writeInt(this.upperUnset ? 1 : 0);
        dest.writeInt(this.minLimit);
        dest.writeInt(this.maxLimit);
        dest.writeInt(this.targetMode);
        dest.writeInt(this.scoreMode);
        dest.writeStringList(this.ids);
        dest.writeList(this.ranks);
        dest.writeInt(this.flagged ? 1 : 0);
        dest.writeStringList(this.tags);
    }

    /**
     * Reads exactly in the order writeToParcel writes. The flags come from the parcel, not from
     * the raw values, and ranks is always a new list filled by readList.
     */
    public SearchFilter(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.titlePrefix = in.readString();
        this.authorPrefix = in.readString();
        this.keyword = in.readString();
        this.sourcePrefix = in.readString();
        this.pathPrefix = in.readString();
        this.textFilter = in.readString();
        this.kindFilter = in.readInt();
        this.subtypeFilter = in.readInt();
        this.variantFilter = in.readInt();
        this.modeFilter = in.readInt();
        this.levelFilter = in.readInt();
        this.ratingFilter = in.readInt();
        this.groupFilter = in.readInt();
        this.classFilter = in.readInt();
        this.rankFilter = in.readInt();
        this.yearFilter = in.readInt();
        this.depthFilter = in.readInt();
        this.countFilter = in.readInt();
        this.target = in.readInt();
        this.minLevel = in.readInt();
        this.maxLevel = in.readInt();
        this.matchMode = in.readInt();
        this.levelFilter2 = in.readInt();
        this.levelFilter3 = in.readInt();
        this.minScore = in.readDouble();
        this.maxScore = in.readDouble();
        this.maxRatio = in.readDouble();
        this.pattern = (Pattern) in.readSerializable();
        this.pathEmpty = in.readInt() == 1;
        this.minUnset = in.readInt() == 1;
        this.maxUnset = in.readInt() == 1;
        this.textEmpty = in.readInt() == 1;
        this.modeAny = in.readInt() == 1;
        this.kindAny = in.readInt() == 1;
        this.subtypeAny = in.readInt() == 1;
        this.variantAny = in.readInt() == 1;
        this.titleEmpty = in.readInt() == 1;
        this.authorEmpty = in.readInt() == 1;
        this.keywordEmpty = in.readInt() == 1;
        this.sourceEmpty = in.readInt() == 1;
        this.ratingAny = in.readInt() == 1;
        this.levelAny = in.readInt() == 1;
        this.groupAny = in.readInt() == 1;
        this.classAny = in.readInt() == 1;
        this.rankAny = in.readInt() == 1;
        this.yearAny = in.readInt() == 1;
        this.depthAny = in.readInt() == 1;
        this.ranksEmpty = in.readInt() == 1;
        this.countAny = in.readInt() == 1;
        this.targetUnset = in.readInt() == 1;
        this.minScoreUnset = in.readInt() == 1;
        this.minLevelAny = in.readInt() == 1;
        this.maxLevelAny = in.readInt() == 1;
        this.matchModeAny = in.readInt() == 1;
        this.idsEmpty = in.readInt() == 1;
        this.lowerUnset = in.readInt() == 1;
        this.upperUnset = in.readInt() == 1;
        this.minLimit = in.readInt();
        this.maxLimit = in.readInt();
        this.targetMode = in.readInt();
        this.scoreMode = in.readInt();
        this.ids = in.createStringArrayList();
        this.ranks = new ArrayList<>();
        in.readList(this.ranks, Integer.class.getClassLoader());
        this.flagged = in.readInt() == 1;
        this.tags = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild filters from a Parcel, for example when they are passed in a
     * Bundle or Intent.
     */
    public static final Parcelable.Creator<SearchFilter> CREATOR = new Parcelable.Creator<SearchFilter>() {
        public SearchFilter createFromParcel(Parcel in) {
            return new SearchFilter(in);
        }

        public SearchFilter[] newArray(int size) {
            return new SearchFilter[size];
        }
    };

    /**
     * Any non-empty tags list counts as a criterion. Otherwise the result is false only when every
     * listed flag says unset or any; flagged and name are not considered. For example,
     * withName(null, true, null, 0) gives false, while withName("x", true, null, 0) gives true.
     */
    public boolean hasCriteria() {
        boolean result = true;
        if (this.tags == null || this.tags.size() == 0) {
            if (targetUnset && pathEmpty && minScoreUnset && minUnset && maxUnset && minLevelAny && maxLevelAny && matchModeAny && modeAny && kindAny && subtypeAny && variantAny && titleEmpty && authorEmpty && keywordEmpty && sourceEmpty && idsEmpty && ratingAny && levelAny && rankAny && groupAny && classAny && yearAny && depthAny && textEmpty && ranksEmpty && countAny && lowerUnset && upperUnset) {
                result = false;
            }
            return result;
        }
        return true;
    }
}
