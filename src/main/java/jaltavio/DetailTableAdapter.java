/*
 * Builds and renders a scrollable table of Verse rows for an activity. The constructor fixes
 * per-table settings, header titles, column widths and row heights, then collects, filters and
 * sorts the rows. getView and getItemViewType read those fields to draw the header buttons and
 * body cells. Data column x is always read through columnTypes[x + 1], and header clicks and cell
 * clicks go to this adapter.
 */
package jaltavio;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.model.Category;
import app.model.Verse;

import app.grid.SearchFilter;

import app.geometry2.ImageUtils;

import app.ui.base.AbstractTableAdapter;
import adapter.BaseTableAdapter;

import app.ui.tasks.AppState;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.FieldRegistry;

public class DetailTableAdapter extends BaseTableAdapter {

  /**
   * Constructor
   *
   * @param activity   the activity for the grid
   * @param sortMode   the column the rows are sorted by
   * @param query      the search query
   * @param sortColumn the palette whose rows that already hold its data are left out, or -1
   * @param entries    the table rows (may be null)
   */
  public DetailTableAdapter(final Activity activity, final int sortMode,
      final SearchFilter query, final int sortColumn, final List<Verse> entries) {
    activity2 = activity;
    sortColumn2 = sortMode;
    scale2 = activity.getResources().getDisplayMetrics().density;
    // Shows every column when sortColumn is -1; otherwise uses the non-ident table layout.
    settings = sortColumn == -1 ? AppConfig.allTable : AppConfig.nonIdentTable;
    headers2 = settings.columnNames.clone();
    widths = settings.values.clone();
    // The configured page size shifts the base row height: 20 adds nothing, 24 adds 4 before the
    // dp conversion.
    headerHeight2 = (int) AppUtils.dpToFloat(activity,
        activity.getResources().getDimension(R.dimen.table_header_row_height)
            + (settings.pageSize - 20));
    rowHeight2 = (int) AppUtils.dpToFloat(activity,
        activity.getResources().getDimension(R.dimen.table_body_row_height)
            + (settings.pageSize - 20));
    // Maps a column index to the id compared with sortColumn2 and set as the header button tag.
    // The first 35 ids are fixed; custom field i maps to 45 + i, so with 3 custom fields the array
    // has 38 entries ending 45, 46, 47.
    columnOrder = new int[35 + FieldRegistry.customFieldCount];
    System.arraycopy(new int[] {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 14, 15, 16, 17, 18, 19,
        20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 33, 34, 35, 37, 40, 44,
        43 }, 0, columnOrder, 0, 35);
    for (int i = 0; i < FieldRegistry.customFieldCount; i++) {
      columnOrder[35 + i] = i + 45;
    }
    columnTypes = settings.order;
    final Category[] defs = FieldRegistry.getCustomFieldDefs();
    // Custom field titles fill the header array from its end, with the last definition going to
    // the last header.
    for (int i = 0; i < defs.length; i++) {
      headers2[headers2.length - 1 - i] = defs[defs.length - 1 - i].title;
    }
    this.query = query;
    this.sortMode = sortColumn;
    // When entries is non-null, rows is that same list, so the removals below also change the
    // caller's list. A null query passes null for the id filter.
    rows = entries != null ? entries : GridUtils.filterSeats(
        AppState.app.countries, query,
        query == null ? null : query.filterByIds(AppState.app.catalogSets));
    // Each hidden field group code adds the string resources of the header titles that belong to
    // it; the matching columns get zero width below.
    final Set<String> hidden = FieldRegistry.getStandardHiddenFields();
    final ArrayList<Integer> toBeNulled = new ArrayList<>();
    if (hidden.contains("POSN")) {
      toBeNulled.add(R.string.position);
      toBeNulled.add(R.string.map_code);
      toBeNulled.add(R.string.bookmark);
    }
    if (hidden.contains("CURR")) {
      toBeNulled.add(R.string.currency);
      toBeNulled.add(R.string.price);
      toBeNulled.add(R.string.exchange);
    }
    if (hidden.contains("DIMN")) {
      toBeNulled.add(R.string.weight);
      toBeNulled.add(R.string.diameter);
      toBeNulled.add(R.string.thickness);
    }
    if (hidden.contains("SHAP")) {
      toBeNulled.add(R.string.shape);
      toBeNulled.add(R.string.border);
      toBeNulled.add(R.string.text_border);
    }
    if (hidden.contains("MATE")) {
      toBeNulled.add(R.string.material);
    }
    if (hidden.contains("NOTE")) {
      toBeNulled.add(R.string.notes);
    }
    if (hidden.contains("FRTO"))
    {
      toBeNulled.add(R.string.year_from);
      toBeNulled.add(R.string.year_to);
    }
    if (hidden.contains("VALN")) {
      toBeNulled.add(R.string.valuations);
      toBeNulled.add(R.string.ins_date);
    }
    if (hidden.contains("PERD")) {
      toBeNulled.add(R.string.period);
    }
    if (hidden.contains("TYPI")) {
      toBeNulled.add(R.string.type);
    }
    if (hidden.contains("GRAD")) {
      toBeNulled.add(R.string.grading);
    }
    if (hidden.contains("MINT"))
    {
      toBeNulled.add(R.string.mint);
    }
    if (hidden.contains("MNTG")) {
      toBeNulled.add(R.string.mintage);
      toBeNulled.add(R.string.copies);
    }
    if (hidden.contains("RARY")) {
      toBeNulled.add(R.string.rarity);
    }
    if (hidden.contains("VARN")) {
      toBeNulled.add(R.string.variant);
    }
    if (hidden.contains("PURP")) {
      toBeNulled.add(R.string.purchase_price);
    }
    if (hidden.contains("WATR")) {
      toBeNulled.add(R.string.watermark);
    }
    if (hidden.contains("BORD")) {
      toBeNulled.add(R.string.border);
    }
    if (hidden.contains("TYPE")) {
      toBeNulled.add(R.string.postal_service);
    }
    if (hidden.contains("PRNT")) {
      toBeNulled.add(R.string.print_type);
    }
    if (hidden.contains("SERN")) {
      toBeNulled.add(R.string.serial_number);
    }
    if (hidden.contains("IDTP")) {
      toBeNulled.add(R.string.id_for_template);
    }
    // Finds the header whose text equals the resource string, then zeroes the width of the last
    // position in columnTypes showing that header. A title not found leaves widths unchanged; a
    // resource listed twice, such as border, just zeroes the same width again.
    for (final int res : toBeNulled) {
      int column = 0;
      for (String s : headers2) {
        if (s.equals(activity2.getString(res))) {
          for (int i = columnTypes.length - 1; i >= 0; i--) {
            if (columnTypes[i] == column) {
              widths[i] = 0;
              break;
            }
          }
          break;
        }
        column++;
      }
    }

    // With a palette selected, rows that already hold the data that palette shows are dropped, so
    // only rows still missing it remain.
    if (sortColumn != -1) {
      final String activePalette = AppState.app.getPaletteNames(
          activity.getBaseContext())[sortColumn];
      final boolean total = activePalette.equals(activity
          .getString(R.string.total));
      final boolean value = activePalette.equals(activity
          .getString(R.string.value));
      final boolean weight = activePalette.equals(activity
          .getString(R.string.weight));
      final boolean year = activePalette.equals(activity
          .getString(R.string.year));
      final boolean diameter = activePalette.equals(activity
          .getString(R.string.diameter));
      final boolean picture = activePalette.equals(activity
          .getString(R.string.picture));
      final boolean shape = activePalette.equals(activity
          .getString(R.string.shape));
      final boolean nominal = activePalette.equals(activity
          .getString(R.string.nominal));
      final boolean border = activePalette.equals(activity
          .getString(R.string.border));
      final boolean material = activePalette.equals(activity
          .getString(R.string.material));
      final boolean km = activePalette.equals(activity
          .getString(R.string.km));
      final boolean period = activePalette.equals(activity
          .getString(R.string.period));
      final boolean grading = activePalette.equals(activity
          .getString(R.string.grading));
      final boolean position = activePalette.equals(activity
          .getString(R.string.position));
      // Walks backwards so that removing row i never shifts a row that has not been checked yet.
      for (int i = rows.size() - 1; i >= 0; i--) {
        final Verse par = rows.get(i);
        if (total && !par.isIncomplete() || value && par.label.length() > 0
            || weight && par.weight > 0 || year && par.chapterNumber > 0
            || diameter && par.diameter > 0
            || picture && par.parentId != null && par.parentId > 0
            || shape && par.shapeA > 0
            || nominal && par.price > 0 && par.code.length() > 0
            || border && par.shapeB > 0
            || material && par.getFirstItems().size() > 0
            || km && par.description.length() > 0
            || period && par.descriptionId > 0 || grading && par.gradeCode > 0
            || position && par.majorCode > 0) {
          rows.remove(i);
        }
      }
    }
    // The sort mode is set only around this sort and reset to -1 right after.
    Verse.activeSortMode = sortColumn2;
    Collections.sort(rows);
    Verse.activeSortMode = -1;
  }

  @Override
  public View getView(final int y, final int x, final View convertView0,
      final ViewGroup viewGroup) {
    View convertView = convertView0;
    ViewHolder holder;
    // Header cells (type 0) are buttons; all other types are body cells held through a ViewHolder.
    final int itemType = getItemViewType(y, x);
    if (itemType == 0) {
      Button button;
      if (convertView == null) {
        convertView = AbstractTableAdapter.inflateHeader(activity2, viewGroup);
        button = (Button) convertView.findViewById(R.id.buttonHeader);
        convertView.setTag(button);
      } else {
        button = (Button) convertView.getTag();
      }
      final int xN = x + 1;
      // The header tag carries this column id, which is compared with sortColumn2 to add the " *"
      // marker.
      final int column = columnOrder[columnTypes[xN]];
      if (xN < columnTypes.length) {
        button.setText(activity2.getString(R.string.param_param,
                headers2[columnTypes[xN]].toUpperCase(Locale.getDefault()),
                column == sortColumn2 ? " *" : ""));
      }
      button.setTag(column);
      button.setOnClickListener(this);
      // The first inflated cell's text size is cached in a static field, so every later size is
      // offset from that base rather than from an already changed size.
      if (BaseTableAdapter.cachedTextSize2 < 0) {
        BaseTableAdapter.cachedTextSize2 = button.getTextSize();
      }
      // Header text is offset by settings.version - 25 px, while body text below uses
      // settings.version - 20.
      button.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize2 + (settings.version - 25));
      button.setContentDescription(headers2[columnTypes[xN]]);
    } else {
      int layout;
      if (convertView == null) {
        if (itemType == 4) {
          layout = it.dv.pocket.notes.engine.R.layout.item_image_table;
        } else {
          layout = it.dv.pocket.notes.engine.R.layout.item_table;
        }
        convertView = activity2.getLayoutInflater().inflate(layout,
            viewGroup, false);
        holder = new ViewHolder();
        // Image cells keep the icon view and text cells keep the text field, so later casts must
        // match the item type.
        holder.cellView = convertView.findViewById(itemType == 4
            ? android.R.id.icon : it.dv.pocket.notes.engine.R.id.textField);
        convertView.setTag(holder);
        convertView.setOnClickListener(this);
        // Type 1 is aligned to the start side, which is the right edge in right-to-left layouts.
        if (itemType == 1) {
          final int gravity = AppUtils.isLeftToRight() ? Gravity.START : Gravity.END;
          ((TextView) holder.cellView).setGravity(gravity | Gravity.CENTER_VERTICAL);
        } else if (itemType == 2) {
          ((TextView) holder.cellView).setGravity(Gravity.CENTER);
        } else if (itemType == 3) {
          ((TextView) holder.cellView).setGravity(Gravity.CENTER_VERTICAL
              | Gravity.END);
        }
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Styling runs on every bind, including recycled views, so the row look follows the current
      // y.
      AbstractTableAdapter.styleRow(convertView, y);
      if (itemType != 4) {
        if (BaseTableAdapter.cachedTextSize2 < 0) {
          BaseTableAdapter.cachedTextSize2 = ((TextView) ((ViewHolder) convertView.getTag()).cellView).getTextSize();
        }
        ((TextView) ((ViewHolder) convertView.getTag()).cellView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
            cachedTextSize2 + (settings.version - 20));
      }

      final Verse par = rows.get(y);
      // Stores the row title and position in the holder for the click handler.
      holder.key = par.project.title;
      holder.count = y;

      final int xN = x + 1;
      if (xN < columnTypes.length) {
        // column 12 shows the picture
        if (columnTypes[xN] == 12) {
          if (par.parentId != null) {
            final ImageView imageView = (ImageView) holder.cellView;
            try {
              // The image is sized to the column width in pixels (widths[13] times the density)
              // and the header or body row height; any exception shows the placeholder instead.
              ImageUtils.buildImageRequest(activity2, false, par.parentId, par.linkId,
                  AppUtils.placeholderDrawable).apply(
                  new RequestOptions().override(
                      Math.round(widths[13] * scale2),
                      y == -1 ? headerHeight2 : rowHeight2)).into(imageView);
            } catch (final Exception e) {
              imageView.setImageDrawable(AppUtils.placeholderDrawable);
            }
          } else {
            // Clearing is needed because a recycled image cell could still show another row's
            // picture.
            Glide.with(activity2).clear(holder.cellView);
          }
        } else {
          // Every non-picture column gets its text from the font store by column type.
          final CharSequence text = AppState.fontStore.getFieldText(activity2,
              columnTypes[xN], par, false);
          ((TextView) holder.cellView).setText(text);
        }
      }
    }
    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // One count for each type returned by getItemViewType, 0 through 4.
    return 5;
  }

  @Override
  public int getItemViewType(final int y, final int x) {
    if (y == -1) {
      return 0; // header row
    }
    final int xN = x + 1;
    // For example, a column type of 3 gets right-aligned text, 12 gets the image layout, and any
    // type not listed is left-aligned.
    switch (columnTypes[xN]) {
      case 2:
      case 5:
      case 6:
      case 9:
      case 10:
      case 13:
      case 16:
      case 19:
      case 20:
      case 21:
      case 23:
      case 25:
      case 26:
      case 30:
      case 31:
      case 32:
      case 33:
        return 2; // align text center
      case 3:
      case 4:
      case 7:
      case 8:
      case 14:
      case 15:
      case 17:
      case 18:
      case 22:
      case 24:
      case 27:
      case 29:
        return 3; // align text right
      case 12:
        return 4; // design image
      default:
        return 1; // align text left
    }
  }
}
