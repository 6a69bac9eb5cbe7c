/*
 * Holds one table's column layout and paging options and converts them to and from the string
 * version#header#footer#order:value,...#pageSize#sortMode#sortOrder. The constructor and reset
 * both go through parse, which falls back to defaultConfig when the string is empty, and
 * toConfigString writes the same format back. getSortedVisibleIds turns the parsed order and
 * values arrays into the list of columns to show. Both arrays are indexed by column position and
 * must hold at least columnNames.length entries.
 */
package app.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableConfig implements Serializable {
    public final int[] defaults;
    public final String[] columnNames;
    public final String title;
    public int version;
    public int[] order, values;
    public int pageSize, sortMode, sortOrder;
    public boolean showHeader, showFooter;

    public TableConfig(String config, int[] defaults, String[] columnNames, String title) {
        this.defaults = defaults;
        this.columnNames = columnNames;
        this.title = title;
        parse(config, defaults);
    }

    /**
     * Gives version 20, header and footer off, column i at order weight i with value table[i] (0
     * past the end of table), page size 20, and sort mode and order 0. For example, table {1} with
     * two names gives "20#0#0#0:1,1:0#20#0#0"; the substring drops the trailing comma.
     */
    public static String defaultConfig(int[] table, String[] names) {
        String s = "20#0#0#";
        for (int i = 0; i < names.length; i++)
            s += (i + ":" + (i < table.length ? table[i] : 0) + ",");
        return s.substring(0, s.length() - 1) + "#" + 20 + "#0#0";
    }

    /**
     * Keeps the columns whose value is positive and sorts them by ascending order weight, with
     * Collections.sort keeping equal weights in column order. For example, order {2,0,1} and
     * values {1,0,1} give entries (0,2) and (2,1), hence ids {2,0}.
     */
    public int[] getSortedVisibleIds() {
        List<SortEntry> list = new ArrayList<>();
        for (int ix = 0; ix < columnNames.length; ++ix) {
            if (values[ix] > 0)
                list.add(new SortEntry(ix, order[ix]));
        }
        Collections.sort(list);
        int[] ids = new int[list.size()];
        for (int ix = list.size() - 1; ix >= 0; --ix) {
            ids[ix] = list.get(ix).columnIndex;
        }
        return ids;
    }

    public void parse(String showColumns, int[] rowValues) {
        if (showColumns == null || showColumns.length() == 0)
            showColumns = defaultConfig(rowValues, this.columnNames);
        // order starts as the identity and values as a copy of rowValues, so rowValues must hold
        // at least columnNames.length entries.
        order = new int[columnNames.length];
        values = new int[columnNames.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
            values[i] = rowValues[i];
        }
        // sortMode and sortOrder are not reset here, so a string lacking the paging section keeps
        // their earlier values.
        pageSize = 20;
        try {
            int start = showColumns.indexOf('#');
            version = Integer.parseInt(showColumns.substring(0, start), 10);
            String txt = showColumns.substring(start + 1);
            start = txt.indexOf('#');
            if (start != -1) {
                showHeader = "1".equals(txt.substring(0, start));
                txt = txt.substring(start + 1);
            } else showHeader = false;
            start = txt.indexOf('#');
            if (start != -1) {
                showFooter = "1".equals(txt.substring(0, start));
                txt = txt.substring(start + 1);
            } else showFooter = false;
            start = txt.indexOf('#');
            // After header and footer, the text before the next '#' is the column list and the
            // rest is pageSize followed by an optional sortMode and sortOrder; any of the two left
            // out becomes 0.
            if (start != -1) {
                String head = txt.substring(0, start);
                String tail = txt.substring(start + 1);
                start = tail.indexOf('#');
                if (start != -1) {
                    pageSize = Integer.parseInt(tail.substring(0, start), 10);
                    tail = tail.substring(start + 1);
                    start = tail.indexOf('#');
                    if (start != -1) {
                        sortMode = Integer.parseInt(tail.substring(0, start), 10);
                        sortOrder = Integer.parseInt(tail.substring(start + 1));
                    } else {
                        sortMode = Integer.parseInt(tail, 10);
                        sortOrder = 0;
                    }
                } else {
                    pageSize = Integer.parseInt(tail, 10);
                    sortMode = 0;
                    sortOrder = 0;
                }
                txt = head;
            }
            String[] col = txt.split(",");
            for (int ix = 0; ix < col.length; ++ix) {
                if (ix < order.length) {
                    // Entry ix sets the weight and value of column ix by position, and the number
                    // before ':' is a weight, not a column id; entries beyond the column count are
                    // ignored.
                    order[ix] = Integer.parseInt(col[ix].substring(0, col[ix].indexOf(':')), 10);
                    values[ix] = Integer.parseInt(col[ix].substring(col[ix].indexOf(':') + 1), 10);
                }
            }
        } catch (Exception e) {
            // A parse error is logged and stops parsing, so the fields read before it keep their
            // new values and the rest keep the values set above or their earlier ones.
            AppUtils.logError("TableConfigAdapter.parse - Error", e);
        }
    }

    public void reset() {
        // Re-parses the default string, turning header and footer off and setting page size back
        // to 20.
        parse(null, defaults);
    }

    public void setAll(int[] order, int[] values, int version, int pageSize, boolean showHeader, boolean showFooter, int sortMode, int sortOrder) {
        // The arrays are kept as passed, and getSortedVisibleIds reads them for every column
        // index, so both need columnNames.length entries.
        this.order = order;
        this.values = values;
        this.version = version;
        this.pageSize = pageSize;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.sortMode = sortMode;
        this.sortOrder = sortOrder;
    }

    public String toConfigString() {
        // Writes the layout that parse reads, so parsing this string restores order, values and
        // every option.
        String s = version + "#" + (showHeader ? "1" : "0") + "#" + (showFooter ? "1" : "0") + "#";
        for (int i = 0; i < order.length; i++)
            s += (order[i] + ":" + values[i] + ",");
        return s.substring(0, s.length() - 1) + "#" + pageSize + "#" + sortMode + "#" + sortOrder;
    }

    public static class SortEntry implements Comparable {
        public final int columnIndex;
        public final int weight;

        public SortEntry(int column, int weight) {
            this.columnIndex = column;
            this.weight = weight;
        }

        @Override
        public int compareTo(Object other) {
            SortEntry o = (SortEntry) other;
            return weight - o.weight;
        }
    }
}
