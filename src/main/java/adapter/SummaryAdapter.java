/*
 * Builds one summary row per major code by counting the pages of every country book, starting with
 * one empty row per material rule. The constructor hides configured columns, tallies counts,
 * totals and chapter ranges, works out the pages still missing per rule, and sorts the rows.
 * Header taps sort again through the static RankedItem.sortField or reverse the list. Row taps
 * open an action menu for the row's code. Headers, sorting and cell contents all go through
 * columnOrderStatic2, which maps a display column to a field.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import app.grid.RankedItem;
import app.grid.Token;
import app.model.Book;
import app.model.Book2;
import app.model.Verse;
import app.ui.base.AbstractTableAdapter;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.FieldRegistry;

/**
 * Table adapter summarising the pages of all books grouped by their major code.
 */
public class SummaryAdapter extends AbstractTableAdapter implements View.OnClickListener {

    /**
     * Maps a field index from the column order to a RankedItem sort field. For example, field 8
     * sorts by 11 and field 10 sorts by 8.
     */
    public static final int[] sortOrderTable = new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 11, 12, 8, 10, 9
    };

    public final List<RankedItem> summaries;
    public final boolean showMatchesOnly;
    public final int headerHeight3;
    public final int rowHeight3;

    /**
     * Static, so each new adapter replaces the column order for all instances.
     */
    public static int[] columnOrderStatic2;

    /**
     * Padding of the text view, captured before the name cell first widens it, so that plain cells
     * can restore it on recycled views.
     */
    private int[] bodyPadding;

    /**
     * Public constructor.
     * Computes all "ranks" of collected volumes, sorts them and prepares
     * the table adapter.
     *
     * @param activity1         reference to parent activity.
     * @param showUnmatched     whether only pages matching the subcollection pattern are counted.
     * @param columnToSort      column passed to the base adapter.
     */
    public SummaryAdapter(
            Activity activity1,
            boolean showUnmatched,
            int columnToSort) {

        super(activity1, columnToSort);

        headers = AppConfig.volumeTable.columnNames;
        showMatchesOnly = showUnmatched;
        // Cloned so that hiding columns below zeroes widths here without changing the configured
        // array.
        columnWidths = AppConfig.volumeTable.values.clone();
        columnOrderStatic2 = AppConfig.volumeTable.order;

        Set<String> standardHiddenFields = FieldRegistry.getStandardHiddenFields();

        List<Integer> hiddenFields = new ArrayList<>();

        if (standardHiddenFields.contains("DIMN")) {
            hiddenFields.add(R.string.weight);
            hiddenFields.add(R.string.area);
        }

        // Finds the header index whose name equals the hidden string, then zeroes the width of the
        // last display column showing that index. Example: if weight is header 4 and
        // columnOrderStatic2 is {0, 4, 1}, columnWidths[1] becomes 0. A name that matches no
        // header changes nothing.
        for (Integer id : hiddenFields) {
            int columnToHide = 0;
            for (String columnName : headers) {
                if (columnName.equals(activity3.getString(id))) {
                    for (int i = columnOrderStatic2.length; --i >= 0;) {
                        if (columnOrderStatic2[i] == columnToHide) {
                            columnWidths[i] = 0;
                            break;
                        }
                    }
                    break;
                }
                ++columnToHide;
            }
        }

        headerHeight3 = (int) (activity1.getResources().getDimension(R.dimen.table_header_row_height)
                + AppUtils.dpToFloat(activity1, AppConfig.volumeTable.pageSize - 20));

        rowHeight3 = (int) (activity1.getResources().getDimension(R.dimen.table_body_row_height)
                + AppUtils.dpToFloat(activity1, AppConfig.volumeTable.pageSize - 20));

        List<RankedItem> contestants = new ArrayList<>();

        Pattern pattern = AppConfig.getSubcollectionPattern();

        for (Book book : AppConfig.materialRules) {
            // Each material rule starts as a row with zero counts and its section count, so rules
            // without any pages still appear.
            contestants.add(new RankedItem(book.bookNumber, 0, 0,0, 0.0, 0.0, 0.0, book.sections.size(), book.icon, 0, "", 0.0, AppConfig.materialRules));
        }

        for (Book2 coinBook : AppState.app.countries) {
            for (Verse verse : coinBook.pages) {

                // Filter out all Verse objects which don't belong to the collection
                if (showUnmatched) {
                    // With showUnmatched set, a null pattern skips every page. Otherwise only
                    // pages whose code contains a match are counted.
                    if (pattern == null || !pattern.matcher(verse.code).find()) {
                        continue;
                    }
                }

                int countryId = verse.majorCode;

                RankedItem item = null;
                // Searches the rows in order, and the first row whose id matches this major code
                // wins.
                for (RankedItem ranked : contestants) {
                    if (ranked.id == countryId) {
                        item = ranked;
                        break;
                    }
                }

                if (item == null) {
                    // The first page of a code not seeded from the rules creates its row, with
                    // counts of one or zero and that page's own totals.
                    item = new RankedItem(verse.majorCode, 1, verse.flagged ? 1 : 0, verse.isIncomplete() ? 1 : 0, GridUtils.seatAmount(verse), verse.price, AppUtils.getCoinArea(verse), 0, null, 0, "", 0.0, AppConfig.materialRules);
                    contestants.add(item);
                } else {
                    // For an existing row, points counts pages, goals counts flagged pages and
                    // assists counts incomplete pages. The three scores add up seat amount, price
                    // and area.
                    ++item.points;
                    if (verse.flagged) {
                        ++item.goals;
                    }
                    item.averageScore += GridUtils.seatAmount(verse);
                    if (verse.isIncomplete()) {
                        ++item.assists;
                    }
                    item.bestScore += verse.price;
                    item.worstScore += AppUtils.getCoinArea(verse);
                }

                item.members.add(coinBook);

                item.tags.add(String.valueOf(verse.chapterNumber));

                // cards keeps the lowest positive chapter and shots the highest. Chapter 0 is
                // skipped here but still added to tags. Example: chapters 3, 1 and 5 give cards 1
                // and shots 5.
                if (verse.chapterNumber > 0) {
                    item.cards = (item.cards == 0 || verse.chapterNumber < item.cards)
                            ? verse.chapterNumber : item.cards;
                    item.shots = verse.chapterNumber > item.shots
                            ? verse.chapterNumber : item.shots;
                }
            }
        }

        for (RankedItem item : contestants) {
            int missing = 0;

            int section = item.id;
            if (AppConfig.materialRules != null && !AppConfig.materialRules.isEmpty()) {
                for (Book group : AppConfig.materialRules) {
                    if (group.bookNumber == section) {
                        for (Token section3 : group.sections) {
                            // Example: a rule with sections of 2 by 5 and 1 by 3 expects 13 pages,
                            // so 10 points leave 3 saves. Rows without a matching rule expect 0,
                            // and saves never drop below 0.
                            missing += section3.start * section3.end;
                        }
                        break;
                    }
                }
            }

            item.saves = Math.max(missing - item.points, 0);
        }

        // The first sort uses whatever sortField is current. The second applies the field for the
        // chosen column.
        Collections.sort(contestants);
        summaries = contestants;
        RankedItem.sortField = sortOrderTable[columnOrderStatic2[sortColumn3]];
        Collections.sort(summaries);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, int column, View convertView, ViewGroup parent) {

        int type = getItemViewType(position, column);
        View view;
        Button headerButton;

        if (type == 0) {
            if (convertView == null) {
                view = inflateHeader(activity3, parent);
                headerButton = view.findViewById(R.id.buttonHeader);
                view.setTag(headerButton);
            } else {
                view = convertView;
                headerButton = (Button) convertView.getTag();
            }

            // The header tag holds the display column plus one. onClick maps it through the column
            // order to a sort field.
            int columnToSort = column + 1;
            if (columnToSort < columnOrderStatic2.length) {
                headerButton.setText(activity3.getString(
                        R.string.param_param,
                        headers[columnOrderStatic2[columnToSort]].toUpperCase(Locale.getDefault()),
                        columnToSort == sortColumn3 ? " *" : ""
                ));
            }
            headerButton.setTag(columnToSort);
            headerButton.setOnClickListener(this);

            if (headerTextSize < 0) {
                headerTextSize = headerButton.getTextSize();
            }
            headerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize + (AppConfig.volumeTable.version - 25));
            headerButton.setContentDescription(headers[columnOrderStatic2[columnToSort]]);
            return view;
        }

        view = getBodyView(position, convertView, parent);
        if (headerTextSize < 0) {
            // Headers and body cells share one base size. Body text adds version minus 20, where
            // headers add version minus 25.
            headerTextSize = ((RowViewHolder) view.getTag()).textView.getTextSize();
        }
        ((RowViewHolder) view.getTag()).textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize + (AppConfig.volumeTable.version - 20));
        view.setOnClickListener(this);

        RowViewHolder holder = (RowViewHolder) view.getTag();
        RankedItem item = summaries.get(position);
        // The row's code and page count are kept on the holder for the action menu opened on tap.
        holder.text = String.valueOf(item.id);
        holder.position = item.points;

        if (column + 1 < columnOrderStatic2.length) {
            switch (columnOrderStatic2[column + 1]) {
                case 0:

                    if (bodyPadding == null) {
                        bodyPadding = new int[] {holder.textView.getPaddingLeft(), holder.textView.getPaddingTop(), holder.textView.getPaddingRight(), holder.textView.getPaddingBottom()};
                    }
                    // The name cell gets a drawable built from wins and losses, white text and 25
                    // dp side padding. setTextCell undoes the background and padding for other
                    // columns.
                    holder.textView.setBackground(AppUtils.getSpinnerDrawable(item.wins, item.losses));
                    holder.textView.setTextColor(Color.WHITE);
                    holder.textView.setText(item.name);
                    holder.textView.setGravity((AppUtils.isLeftToRight() ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
                    holder.textView.setPadding((int) AppUtils.dpToFloat(activity3, 25f), 0, (int) AppUtils.dpToFloat(activity3, 25f), 0);

                    break;

                case 1:

                    setIntCell(holder.textView, item.points);
                    break;

                case 2:

                    setIntCell(holder.textView, item.goals);
                    break;

                case 3:

                    setIntCell(holder.textView, item.assists);
                    break;

                case 4:

                    setIntCell(holder.textView, item.members.size());
                    break;

                case 5:

                    setIntCell(holder.textView, item.tags.size());
                    break;

                case 6:

                    // A chapter bound of 0 means no positive chapter was seen, so the cell is left
                    // blank.
                    setTextCell(holder.textView, item.cards > 0 ? String.valueOf(item.cards) : "");
                    break;

                case 7:

                    setTextCell(holder.textView, item.shots > 0 ? String.valueOf(item.shots) : "");
                    break;

                case 8:

                    setIntCell(holder.textView, item.fouls);
                    break;

                case 9:

                    setIntCell(holder.textView, item.saves);
                    break;

                case 10:

                    setTextCell(holder.textView, AppUtils.priceFormat.format(item.averageScore));
                    break;

                case 11:

                    // The area total is shown after unit conversion. Any field not listed, such as
                    // 12, shows the price total.
                    setTextCell(holder.textView,  AppUtils.priceFormat.format(AppUtils.convertUnitPercent(item.worstScore)));
                    break;

                default:

                    setTextCell(holder.textView,  AppUtils.priceFormat.format(item.bestScore));
            }
        }

        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        if (view instanceof Button) {
            int oldValue = sortColumn3;
            // Tapping the starred column reverses the rows. Any other column sets the sort field
            // through sortOrderTable and sorts. Example: if columnOrderStatic2[3] is 8, tapping
            // column 3 sorts by field 11.
            sortColumn3 = (Integer) view.getTag();
            if (sortColumn3 == oldValue) {
                Collections.reverse(summaries);
            } else {
                RankedItem.sortField = sortOrderTable[columnOrderStatic2[sortColumn3]];
                Collections.sort(summaries);
            }
            dataSetObservable.notifyChanged();
        } else {
            RowViewHolder holder = (RowViewHolder) view.getTag();
            // Opens the volume menu in mode 3 for the tapped row's code and page count, passing
            // whether only matching pages were counted.
            AppUtils.showActionMenu('V', holder.text, String.valueOf(holder.position), showMatchesOnly, activity3, null, 3, view, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getRowCount() {
        return summaries.size();
    }

    /** {@inheritDoc} */
    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerHeight3 : rowHeight3;
    }

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        // Reverses in place without notifying observers.
        Collections.reverse(summaries);
    }

    public void setIntCell(TextView cell, int value) {
        setTextCell(cell, String.valueOf(value));
    }

    public void setTextCell(TextView cell, String value) {
        // Resets the background and restores the saved padding, since a recycled view may last
        // have shown the styled name cell.
        cell.setBackgroundResource(R.drawable.pixel);
        if (bodyPadding != null) {
            cell.setPadding(bodyPadding[0], bodyPadding[1], bodyPadding[2], bodyPadding[3]);
        }
        cell.setText(value);
        cell.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }
}
