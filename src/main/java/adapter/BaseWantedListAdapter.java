/*
 * Renders the shared, filtered wanted list as a table. Each cell is a header button, a text cell,
 * a checkbox or an image, chosen per column from configuration arrays held in static fields. The
 * constructor copies layout and sizing from AppConfig.wantedListTable into those statics, so a new
 * adapter replaces them for every instance. getView binds the page at each row to a cell according
 * to the field type of its column. onClick hands checkbox taps to the shared executor, sorts or
 * reverses the list on header taps, or opens quick actions for a row.
 */
package adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.geometry2.ImageUtils;
import app.model.Book2;
import app.model.DefaultPage;
import app.ui.base.AbstractTableAdapter;
import app.ui.tasks.AppState;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinImportTools;
import app.util.GridUtils;

/**
 * Base adapter laying out the wanted list as a table.
 */
public abstract class BaseWantedListAdapter implements app.ui.base.TableAdapter, View.OnClickListener {

    public final MascheraWantedList activity;
    /**
     * Column widths in dp, indexed by display column plus one. They are filled from
     * wantedListTable.values and scaled by density in getColumnWidth and when sizing images.
     */
    public static int[] columnTypesStatic;
    /**
     * Maps a field type to the sort key stored on its header button. It is filled from the layout
     * passed to the constructor.
     */
    public static int[] columnOrderStatic;
    /**
     * Maps a display column plus one to the field type shown there. It is filled from
     * wantedListTable.order, so it decides each cell's view type and content.
     */
    public static int[] widthsStatic;

    /**
     * Base text size in pixels, shared by header and body cells. Whichever view is bound first
     * sets it, and each kind then adds its own offset from the configured version.
     */
    public static float cachedTextSize = -1;
    public final DataSetObservable observable = new DataSetObservable();
    public final float scale;
    public final String[] headers;
    public final int headerHeight;
    public final int rowHeight;
    public int sortColumn = 0;
    /**
     * Not a row index. It is set lazily to the body row height and used as the square size of the
     * cover drawn in field-type 1 cells.
     */
    public int selectedRow = -1;

    public BaseWantedListAdapter(
            MascheraWantedList activity,
            int columnToSort,
            int[] layout) {

        this.activity = activity;
        this.sortColumn = columnToSort;

        // Density converts the dp widths into pixels.
        scale = activity.getResources().getDisplayMetrics().density;
        headers = AppState.app.getSetNames(activity.getBaseContext());
        columnTypesStatic = AppConfig.wantedListTable.values;
        columnOrderStatic = layout;
        widthsStatic = AppConfig.wantedListTable.order;
        // pageSize is added to the dimension in dp. A pageSize of 20 leaves the height unchanged,
        // and 24 adds 4 dp.
        headerHeight = (int) (activity.getResources().getDimension(R.dimen.table_header_row_height)
                + AppUtils.dpToFloat(activity, AppConfig.wantedListTable.pageSize - 20));
        rowHeight = (int) (activity.getResources().getDimension(R.dimen.table_body_row_height)
                + AppUtils.dpToFloat(activity, AppConfig.wantedListTable.pageSize - 20));
    }

    @Override
    public View getView(int row, int column, View view, ViewGroup parent) {
        int type = getItemViewType(row, column);
        Button headerButton;
        RowHolder holder;
        boolean isSortedByColumn;
        if (type == 0) {
            if (view == null) {
                view = AbstractTableAdapter.inflateHeader(activity, parent);
                headerButton = view.findViewById(R.id.buttonHeader);
                view.setTag(headerButton);
            } else {
                headerButton = (Button) view.getTag();
            }
            int headerColumn = column + 1;
            // Example: for column 2, headerColumn is 3. If widthsStatic[3] is 6 and
            // columnOrderStatic[6] is 4, the button sorts by key 4 and gets a star when sortColumn
            // is 4. Columns beyond widthsStatic, or a null layout, fall back to key 0.
            int headerSortKey = columnOrderStatic == null || headerColumn >= widthsStatic.length ? 0 : columnOrderStatic[widthsStatic[headerColumn]];
            if (headerColumn < widthsStatic.length) {
                isSortedByColumn = headerSortKey == sortColumn;
                String star = isSortedByColumn ? " *" : "";
                headerButton.setText(activity.getString(
                        R.string.param_param,
                        headers[widthsStatic[headerColumn]].toUpperCase(Locale.getDefault()),
                        star
                ));
            }
            headerButton.setTag(headerSortKey);
            headerButton.setOnClickListener(this);
            if (cachedTextSize < 0) {
                cachedTextSize = headerButton.getTextSize();
            }
            // Header text is the cached base plus version minus 25 pixels, and body text is the
            // base plus version minus 20. So with version 27 and a 40 px base, headers get 42 px
            // and body cells 47 px.
            headerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize + (AppConfig.wantedListTable.version - 25));
            if (headerColumn < widthsStatic.length) {
                headerButton.setContentDescription(headers[widthsStatic[headerColumn]]);
            }
            return view;
        } else if (view == null) {
            holder = new RowHolder();
            if (type == 1) {
                view = activity.getLayoutInflater().inflate(R.layout.item_table, parent, false);
                holder.cellView = view.findViewById(R.id.textField);

                ((TextView) holder.cellView).setCompoundDrawablePadding(10);

                if (cachedTextSize < 0) {
                    cachedTextSize = ((TextView) holder.cellView).getTextSize();
                }
                ((TextView) holder.cellView).setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize + (AppConfig.wantedListTable.version - 20));
            } else if (type == 2) {
                view = activity.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
                holder.cellView = view.findViewById(android.R.id.checkbox);
                // Checkbox taps come back to onClick, which tells them apart from row taps by
                // their class.
                holder.cellView.setOnClickListener(this);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.item_image_table, parent, false);
                holder.cellView = view.findViewById(android.R.id.icon);
            }

            view.setTag(holder);

        }

        AbstractTableAdapter.styleRow(view, row);
        view.setOnClickListener(this);
        holder = (RowHolder) view.getTag();
        // The holder is rebound to the current page on every call, because a recycled view may
        // have shown another row.
        holder.book = MascheraWantedList.filteredWantedList.get(row);

        if (selectedRow == -1) {
            // getRowHeight(0) returns the body row height, since only -1 means the header.
            selectedRow = getRowHeight(0);
        }

        // Columns with no field type in widthsStatic are left as they were inflated or last bound.
        if (column + 1 < widthsStatic.length) {
            int columnType = widthsStatic[column + 1];
            switch (columnType) {
                case 0:
                    ((CheckBox) holder.cellView).setChecked(holder.book.pinned);
                    ((CheckBox) holder.cellView).setGravity(Gravity.CENTER);
                    // The page is stored in the checkbox tag so that the task run on a tap can
                    // reach it.
                    holder.cellView.setTag(holder.book);
                    break;
                case 1:
                    // Set flag and cell number
                    setCellText(
                            holder.cellView,
                            AppState.fontStore.getWantedFieldText(activity, columnType, holder.book),
                            AppUtils.isLeftToRight() ? Gravity.START : Gravity.END);
                    // setCellText has just cleared any start drawable. A recycled cell therefore
                    // shows a cover only when a book among the countries matches the page's
                    // project title.
                    Book2 verseBook = GridUtils.findRoomByCode(holder.book.project.title, AppState.app.countries);
                    if (verseBook != null) {
                        AppUtils.setStartDrawable(
                                (TextView) holder.cellView,
                                new BitmapDrawable(
                                        activity.getResources(),
                                        verseBook.scaledCover(
                                                null,
                                                selectedRow,
                                                selectedRow))
                        );
                    }
                    break;
                case 3:
                case 6:
                case 8:
                case 14:
                    setCellText(
                            holder.cellView,
                            AppState.fontStore.getWantedFieldText(activity, columnType, holder.book),
                            Gravity.CENTER);
                    break;
                case 4:
                case 5:
                case 9:
                case 10:
                case 11:
                case 16:
                    setCellText(
                            holder.cellView,
                            AppState.fontStore.getWantedFieldText(activity, columnType, holder.book),
                            Gravity.END
                    );
                    break;
                case 7:
                    // The image request is sized to the column width in pixels by the body row
                    // height, since row is never -1 here. Any exception sets the placeholder
                    // instead.
                    try {
                        ImageUtils.buildImageRequest(
                                activity,
                                true,
                                holder.book.parentId,
                                holder.book.linkId,
                                AppUtils.placeholderDrawable)
                                .apply(new RequestOptions()
                                        .override(
                                                Math.round(columnTypesStatic[column + 1] * scale),
                                                row == -1 ? headerHeight : rowHeight
                                        ))
                                .into((ImageView) holder.cellView);
                    } catch (Exception ex) {
                        ((ImageView) holder.cellView).setImageDrawable(AppUtils.placeholderDrawable);
                    }
                    break;
                case 12:
                    setCellText(
                            holder.cellView,
                            AppState.fontStore.getWantedFieldText(activity, columnType, holder.book),
                            Gravity.CENTER_HORIZONTAL);
                    break;
                default:
                    setCellText(
                            holder.cellView,
                            AppState.fontStore.getWantedFieldText(activity, columnType, holder.book),
                            AppUtils.isLeftToRight() ? Gravity.START : Gravity.END);
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Checkbox changes run on the shared thread pool, off the UI thread, through a runnable
        // given this adapter and the tapped box.
        if (view instanceof CheckBox) {
            ((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(this, view));
        } else if (view instanceof  Button) {
            int oldValue = sortColumn;
            sortColumn = (Integer) view.getTag();
            // Tapping the header that is already sorted reverses the shared list. Any other header
            // sorts it by the new key through the activity.
            if (sortColumn == oldValue) {
                Collections.reverse(MascheraWantedList.filteredWantedList);
            } else {
                MascheraWantedList.applySort(sortColumn);
            }
            observable.notifyChanged();
        } else {
            RowHolder holder = (RowHolder) view.getTag();
            // Body taps read the page from the row holder and show a quick-action popup anchored
            // on the tapped view.
            CoinImportTools.buildQuickActions(
                    activity,
                    holder.book,
                    MascheraWantedList.searchCriteria,
                    this.activity.resultLauncher).show(view);
        }
    }

    @Override
    public int getRowCount() {
        return MascheraWantedList.filteredWantedList.size();
    }

    @Override
    public int getColumnCount() {
        // The first header entry has no column, which matches the plus-one offset used for every
        // column index.
        return headers.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerHeight : rowHeight;
    }

    @Override
    public int getColumnWidth(int column) {
        return Math.round(columnTypesStatic[column + 1] * scale);
    }

    @Override
    public void refresh() {
        // Reverses the shared list in place without notifying observers.
        Collections.reverse(MascheraWantedList.filteredWantedList);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Example: a body cell whose field type is 0 is type 2 (checkbox). One equal to
        // AppState.imageColumnType is type 3 (image), and any other is type 1 (text). Every header
        // cell is type 0.
        return row == -1 ? 0 : (widthsStatic[column + 1] == 0 ? 2 : (widthsStatic[column + 1] == AppState.imageColumnType ? 3 : 1));
    }

    public void setCellText(View view, String text, int gravity) {
        TextView textView = (TextView) view;
        textView.setText(text);
        // Vertical centring is always added to the given horizontal gravity. The start drawable is
        // cleared so only field-type 1 cells, which set it again afterwards, show a cover.
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        AppUtils.setStartDrawable(textView, null);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static class RowHolder {
        public View cellView;
        public DefaultPage book;
    }
}
