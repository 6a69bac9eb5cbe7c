/*
 * Turns lists of scores, fields, tokens, ids, counts, words and aliases into compact delimited
 * strings and back, and reads offline-signal statistics from SQLite. Groups are joined by '#',
 * with '|' between primary and secondary scores and spaces between label:score pairs. Fields and
 * ids use '|', tokens and counts use ',', words use spaces and aliases use brackets. Most
 * serializers have a matching parser, and most parsers return an empty list for null or blank
 * input. queryStatistic turns a statistic number into a row lookup that readStatistic and
 * readLastSuccessTime read from.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ads.network.AdsLog;
import app.fields.Alias;
import app.fields.CoinField;
import app.fields.Count;
import app.fields.CountryRef;
import app.fields.Identifier;
import app.grid.Label;
import app.grid.Score;
import app.grid.ScoreSet;
import app.grid.Token;
import app.util.AppUtils;
import app.util.FieldRegistry;

public class SignalStringCodec {
    /**
     * Writes each non-null group as space-separated label:score pairs, with scores formatted by
     * AppUtils.priceFormat, and adds '|' and the secondary pairs only when there are some. If
     * priceFormat prints plain numbers, primary a:1 and b:2 with secondary c:3 give "a:1 b:2
     * |c:3".
     */
    public static String serializeGroups(List<ScoreSet> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            for (ScoreSet group : list) {
                if (group != null) {
                    // Every group gets a leading '#', and substring(1) drops the first one at the
                    // end, so '#' is left only between groups; with no non-null groups the result
                    // is "".
                    sb.append('#');
                    List<Score> primary = group.primaryScores;
                    List<Score> secondary = group.secondaryScores;
                    StringBuilder groupText = new StringBuilder();
                    StringBuilder secondaryText = new StringBuilder();
                    for (Score entry : primary) {
                        groupText.append(entry.label);
                        groupText.append(':');
                        groupText.append(AppUtils.priceFormat.format(entry.score));
                        groupText.append(" ");
                    }
                    for (Score entry : secondary) {
                        secondaryText.append(entry.label);
                        secondaryText.append(':');
                        secondaryText.append(AppUtils.priceFormat.format(entry.score));
                        secondaryText.append(" ");
                    }
                    if (secondaryText.length() > 0) {
                        groupText.append('|');
                        groupText.append(secondaryText);
                    }
                    // trim removes the trailing space of the last pair, but a space stays before
                    // '|'; parsePairs skips that empty last piece when reading back.
                    sb.append(groupText.toString().trim().trim());
                }
            }
        }
        if (sb.length() > 0) {
            return sb.substring(1);
        }
        return "";
    }

    /**
     * Splits at the first ':' into a label and a score and accepts ',' as the decimal separator,
     * so "x:1,5" gives 1.5. Text without ':' becomes a score of 0. If the number fails to parse,
     * the error is logged and nothing is added, so the list ends up one entry shorter.
     */
    public static void parseAndAddPair(String str, List<Score> list) {
        try {
            int colon = str.indexOf(':');
            if (colon > -1) {
                list.add(new Score(str.substring(0, colon), Double.parseDouble(str.substring(colon + 1).replace(',', '.'))));
            } else {
                list.add(new Score(str, 0.0d));
            }
        } catch (Exception e) {
            AppUtils.logError("Error in getMaterialeDaString", e);
        }
    }

    // Single digit: 0-9, then letters from 'A' for 10 and above.
    public static String toHexDigit(int value) {
        // 55 is 'A' minus 10, so 10 maps to 'A' and 15 to 'F'; 35 maps to 'Z'.
        return value < 10 ? String.valueOf(value) : String.valueOf((char) (value + 55));
    }

    /**
     * Pads the passed list in place with empty fields up to FieldRegistry.customFieldCount. It
     * then writes exactly that many values, each followed by '|', so "x" and "y" with a count of 3
     * give "x|y||". List entries past the count are not written.
     */
    public static String serializeStrings(List<CoinField> list) {
        StringBuilder sb = new StringBuilder();
        while (list.size() < FieldRegistry.customFieldCount) {
            list.add(new CoinField(""));
        }
        for (int i = 0; i < FieldRegistry.customFieldCount; i++) {
            sb.append(list.get(i).value);
            sb.append("|");
        }
        return sb.toString();
    }

    /**
     * Writes each token as its start and end, one character each from toHexDigit, followed by its
     * text, with ',' between tokens. For example, start 1, end 12 and text "ab" give "1Cab".
     */
    public static String serializeQuads(List<Token> list) {
        StringBuilder sb = new StringBuilder();
        for (Token token : list) {
            sb.append(toHexDigit(token.start));
            sb.append(toHexDigit(token.end));
            sb.append(token.text);
            sb.append(',');
        }
        // Drops the final ','; an empty list stays "".
        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    /**
     * Joins identifier keys with '|' and leaves no trailing separator, so "a" and "b" give "a|b";
     * parseIds reads this back.
     */
    public static String serializeIds(List<Identifier> list) {
        StringBuilder sb = new StringBuilder();
        for (Identifier identifier : list) {
            sb.append(identifier.key);
            sb.append("|");
        }
        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    /**
     * Joins each Count's page with ','. The first element is read without a length check, so the
     * array needs at least one entry. The five-entry array from parseCounts with pages 3,0,0,0,0
     * gives "3,0,0,0,0".
     */
    public static String serializeCounts(Count[] counts) {
        StringBuilder sb = new StringBuilder(String.valueOf(counts[0].page));
        for (int i = 1; i < counts.length; i++) {
            sb.append(",");
            sb.append(counts[i].page);
        }
        return sb.toString();
    }

    /**
     * Joins names with single spaces and trims the result, which also strips leading and trailing
     * spaces from the first and last names; a null list gives "".
     */
    public static String serializeWords(List<CountryRef> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (CountryRef word : list) {
                sb.append(word.name);
                sb.append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Wraps each name as [name] with nothing between, so "a" and "b" give "[a][b]"; parseBrackets
     * reads this back.
     */
    public static String serializeBrackets(List<Alias> list) {
        StringBuilder sb = new StringBuilder();
        for (Alias alias : list) {
            sb.append('[');
            sb.append(alias.name);
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Appends each Label's toString with no separator between items.
     */
    public static String serializeItems(List<Label> list) {
        StringBuilder sb = new StringBuilder();
        for (Label label : list) {
            sb.append(label.toString());
        }
        return sb.toString();
    }

    /**
     * Splits at the first '|' into primary and secondary pairs; without '|' the secondary list is
     * empty, not null. "a:1 b:2 |c:3" gives primary a and b and secondary c.
     */
    public static ScoreSet parseGroup(String str) {
        int bar = str.indexOf('|');
        ScoreSet group = new ScoreSet();
        if (bar == -1) {
            group.primaryScores = parsePairs(str);
            group.secondaryScores = new ArrayList<>();
        } else {
            group.primaryScores = parsePairs(str.substring(0, bar));
            group.secondaryScores = parsePairs(str.substring(bar + 1));
        }
        return group;
    }

    /**
     * Splits on single spaces and hands each piece to parseAndAddPair, skipping the last piece
     * only when it is empty. Two adjacent spaces make an empty piece, which becomes a score with
     * label "" and value 0.
     */
    public static List<Score> parsePairs(String str) {
        ArrayList<Score> arrayList = new ArrayList<>();
        if (str != null && str.trim().length() > 0) {
            int start = 0;
            while (true) {
                int end = str.indexOf(' ', start);
                if (end < 0) {
                    break;
                }
                parseAndAddPair(str.substring(start, end), arrayList);
                start = end + 1;
            }
            if (str.substring(start).length() > 0) {
                parseAndAddPair(str.substring(start), arrayList);
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Splits on '#' and parses each piece with parseGroup. A trailing empty piece is skipped, but
     * an empty piece before a '#' still becomes a group with two empty lists. Null or empty input
     * gives an empty list.
     */
    public static List<ScoreSet> parseGroups(String str) {
        ArrayList<ScoreSet> arrayList = new ArrayList<>();
        if (str != null && str.length() != 0) {
            int start = 0;
            while (true) {
                int end = str.indexOf('#', start);
                if (end < 0) {
                    break;
                }
                arrayList.add(parseGroup(str.substring(start, end)));
                start = end + 1;
            }
            if (str.substring(start).length() > 0) {
                arrayList.add(parseGroup(str.substring(start)));
            }
            if (arrayList.size() == 0) {
                arrayList.add(new ScoreSet());
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Splits on '|' and then pads with empty fields, or truncates, to exactly
     * FieldRegistry.customFieldCount. With a count of 3, "x|y|" gives x, y and "". Null or blank
     * input gives an empty list, not a padded one.
     */
    public static List<CoinField> parseStrings(String str) {
        ArrayList<CoinField> arrayList = new ArrayList<>();
        if (str != null && str.trim().length() != 0) {
            int start = 0;
            while (true) {
                int end = str.indexOf('|', start);
                if (end < 0) {
                    break;
                }
                arrayList.add(new CoinField(str.substring(start, end)));
                start = end + 1;
            }
            if (str.substring(start).length() > 0) {
                arrayList.add(new CoinField(str.substring(start)));
            }
            while (arrayList.size() < FieldRegistry.customFieldCount) {
                arrayList.add(new CoinField(""));
            }
            while (arrayList.size() > FieldRegistry.customFieldCount) {
                arrayList.remove(arrayList.size() - 1);
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Reads the comma-separated tokens written by serializeQuads back into Token objects.
     */
    public static List<Token> parseQuads(String str) {
        ArrayList<Token> arrayList = new ArrayList<>();
        for (String item : str.split(",")) {
            // An empty list is serialized as "", which splits into one empty item.
            if (item.isEmpty()) {
                continue;
            }
            // The first two characters are single digits as written by toHexDigit.
            int start = item.charAt(0);
            // Characters above '@' (64) are taken as letters counting from 'A' and the rest as
            // digits, which reverses toHexDigit; 'C' gives 12.
            if (start > 64) {
                start = (start - 'A') + 10;
            } else {
                start = start - '0';
            }
            int end = item.charAt(1);
            if (end > 64) {
                end = (end - 'A') + 10;
            } else {
                end = end - '0';
            }
            // The text is whatever follows the two digit characters, or "" for an item of exactly
            // two characters.
            arrayList.add(new Token(item.length() > 2 ? item.substring(2) : "", start, end));
        }
        // When no tokens were read, the result is one empty token at 0,0, so the returned list has
        // at least one entry.
        if (arrayList.size() == 0) {
            arrayList.add(new Token("", 0, 0));
        }
        return arrayList;
    }

    /**
     * Splits on '|' to reverse serializeIds. A trailing empty piece is dropped, but empty pieces
     * between separators become empty identifiers. Null or blank input gives an empty list.
     */
    public static List<Identifier> parseIds(String str) {
        ArrayList<Identifier> arrayList = new ArrayList<>();
        if (str != null && str.trim().length() > 0) {
            int start = 0;
            while (true) {
                int end = str.indexOf('|', start);
                if (end < 0) {
                    break;
                }
                arrayList.add(new Identifier(str.substring(start, end)));
                start = end + 1;
            }
            if (str.substring(start).length() > 0) {
                arrayList.add(new Identifier(str.substring(start)));
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Returns an array of five Counts, filled in order from comma-separated integers and left at 0
     * where no value is given, so "4,7" gives 4,7,0,0,0. It expects at most five values. A piece
     * that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static Count[] parseCounts(String str) {
        Count[] counts = new Count[5];
        counts[0] = new Count(0);
        counts[1] = new Count(0);
        counts[2] = new Count(0);
        counts[3] = new Count(0);
        counts[4] = new Count(0);
        int start = 0;
        int index = 0;
        while (true) {
            int end = str.indexOf(',', start);
            if (end < 0) {
                break;
            }
            counts[index] = new Count(Integer.parseInt(str.substring(start, end)));
            start = end + 1;
            index++;
        }
        if (str.substring(start).length() > 0) {
            counts[index] = new Count(Integer.parseInt(str.substring(start)));
        }
        return counts;
    }

    /**
     * Reverses serializeWords: each space-separated piece becomes a CountryRef, and adjacent
     * spaces yield empty names.
     */
    public static List<CountryRef> parseWords(String str) {
        ArrayList<CountryRef> arrayList = new ArrayList<>();
        if (str != null && str.trim().length() > 0) {
            int start = 0;
            while (true) {
                int end = str.indexOf(' ', start);
                if (end < 0) {
                    break;
                }
                arrayList.add(new CountryRef(str.substring(start, end)));
                start = end + 1;
            }
            if (str.substring(start).length() > 0) {
                arrayList.add(new CountryRef(str.substring(start)));
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Takes the text between the first character and the first ']' as a name, then carries on
     * after that ']' while any '[' remains, so "[a][b]" gives a and then b. substring(1, …)
     * assumes each remaining piece starts with '['.
     */
    public static List<Alias> parseBrackets(String str) {
        ArrayList<Alias> arrayList = new ArrayList<>();
        if (str != null && str.trim().length() != 0) {
            while (str.indexOf('[') != -1) {
                int close = str.indexOf(']');
                arrayList.add(new Alias(str.substring(1, close)));
                str = str.substring(close + 1);
            }
        }
        return arrayList;
    }

  /* Out of the build: Google Mobile Ads offline-signal store internals (no app code calls them); they stay in the tree as they were.
    public static ArrayList<OfflineSignal> readOfflineSignals(SQLiteDatabase sQLiteDatabase) {
        ArrayList<OfflineSignal> arrayList = new ArrayList<>();
        Cursor query = sQLiteDatabase.query("offline_signal_contents", new String[]{"serialized_proto_data"}, null, null, null, null, null);
        while (query.moveToNext()) {
            byte[] blob = query.getBlob(query.getColumnIndexOrThrow("serialized_proto_data"));
            try {
                if (false) {
                    throw (InvalidMessageException) null;
                }
                arrayList.add(OfflineSignal.parseFrom(blob));
            } catch (InvalidMessageException e2) {
                AdsLog.logError("Unable to deserialize proto from offline signals database:");
                AdsLog.logError(e2.getMessage());
            }
        }
        query.close();
        return arrayList;
    }
  */

    // ASCII case-insensitive match of the second argument against "content-length"; the first is unused.
    public static boolean isContentLengthHeader(CharSequence charSequence, CharSequence charSequence2) {
        // Identity check first: passing the same constant string instance matches without the
        // character loop.
        if (charSequence2 == "content-length") {
            return true;
        }
        if (14 == charSequence2.length()) {
            for (int i2 = 0; i2 < 14; i2++) {
                char charAt = "content-length".charAt(i2);
                char charAt2 = charSequence2.charAt(i2);
                if (charAt != charAt2) {
                    // OR with ' ' (0x20) lowercases an ASCII letter, and subtracting 'a' then
                    // gives 0 to 25 only for letters. A mismatch is therefore allowed only when
                    // the expected character is a letter and both fold to the same one, as 'C'
                    // against 'c'; '-' must match exactly.
                    char c2 = (char) ((charAt | ' ') - 'a');
                    if (c2 >= 26 || c2 != ((char) ((charAt2 | ' ') - 'a'))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the integer value of the row that queryStatistic selects, or 0 when no row exists.
     * Only the first row is used, and the cursor is closed before returning.
     */
    public static int readStatistic(SQLiteDatabase sQLiteDatabase, int i2) {
        int i3;
        Cursor queryStatistic = queryStatistic(sQLiteDatabase, i2);
        if (queryStatistic.getCount() > 0) {
            queryStatistic.moveToNext();
            i3 = queryStatistic.getInt(queryStatistic.getColumnIndexOrThrow("value"));
        } else {
            i3 = 0;
        }
        queryStatistic.close();
        return i3;
    }

    /**
     * Works like readStatistic for code 2, the last successful request time, but reads the value
     * as a long rather than an int.
     */
    public static long readLastSuccessTime(SQLiteDatabase sQLiteDatabase) {
        long j2;
        Cursor queryStatistic = queryStatistic(sQLiteDatabase, 2);
        if (queryStatistic.getCount() > 0) {
            queryStatistic.moveToNext();
            j2 = queryStatistic.getLong(queryStatistic.getColumnIndexOrThrow("value"));
        } else {
            j2 = 0;
        }
        queryStatistic.close();
        return j2;
    }

    // 0: failed requests, 1: total requests, anything else: last successful request time.
    public static Cursor queryStatistic(SQLiteDatabase sQLiteDatabase, int i2) {
        String[] strArr = {"value"};
        String[] strArr2 = new String[1];
        if (i2 != 0) {
            if (i2 != 1) {
                strArr2[0] = "last_successful_request_time";
            } else {
                strArr2[0] = "total_requests";
            }
        } else {
            strArr2[0] = "failed_requests";
        }
        // Returns an open cursor over offline_signal_statistics; the caller must close it, as both
        // readers do.
        return sQLiteDatabase.query("offline_signal_statistics", strArr, "statistic_name = ?", strArr2, null, null, null);
    }
}
