/*
 * Reads a semicolon-separated wanted-list export and turns each data row into a DefaultPage. Each
 * accepted row is added to AppState.app.wantedList, or replaces the entry with the same row id, is
 * entered in matching AppState.app.catalogSets, and is saved through CoinRepository. Row problems
 * become messages in the returned list, which starts with the added and updated counts and is also
 * written to a text report. buildQuickActions assembles one coin's popup menu, choosing items by
 * the host activity and passing clicks to CoinActionListener.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.piruin.quickaction.ActionItem;
import app.core.CoinRepository;
import app.grid.SearchFilter;
import androidx.activity.result.ActivityResultLauncher;
import app.model.Bookmark;
import app.model.Book2;
import app.model.DefaultPage;
import app.model.Verse;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;

public final class CoinImportTools {

        /**
         * Column positions depend on AppState.initialized: when false, the description, end-year,
         * month and day columns are not read, so each later field comes from an earlier column.
         * Missing or unparsable fields fall back to empty or zero instead of dropping the row;
         * only a missing or unknown nation or an empty description drops it.
         */
        public static List<String> importFromCsv(Context ctx, InputStream is) {
        List<String> results = new ArrayList<>();
        int added = 0, updated = 0;
        try {

            String sep = ";";
            BufferedReader input = new BufferedReader(new InputStreamReader(is));
            String line = null;
            int lineCount = -1;
            // Computed once, so every coin from this import gets the same location value.
            String dateAdded = AppUtils.dateFormatCompact.format(new Date());
            String[] row, categs;
            DefaultPage coin;
            Verse.activeSortMode = -1;

            while ((line = input.readLine()) != null) {
                lineCount++;
                // first line is the header
                if (lineCount == 0) {
                    continue;
                }

                // String.split drops trailing empty fields, so a short row makes later reads throw
                // ArrayIndexOutOfBoundsException, which each field's catch turns into a default; a
                // line such as ";;;" yields an empty array.
                row = line.split(sep);

                String nation;
                String warnings = "";
                int index = 0;

                // An empty row array has no nation, so the row is reported with its line number
                // and skipped.
                if (row.length > index) {
                    nation = row[index++].toUpperCase(Locale.US).trim();
                } else {
                    nation = null;
                }
                if (nation == null) {
                    results.add(ctx.getString(R.string.error_import_empty_country, String.valueOf(lineCount)));
                    continue;
                }

                Book2 room;
                // The upper-cased, trimmed name must match a country the app already has;
                // unmatched rows are reported, never created.
                if ((room = GridUtils.findRoomByName(nation, AppState.app.countries)) == null) {
                    results.add(String.format(ctx.getString(R.string.error_import_new_country), lineCount + "(" + nation + ")"));
                    continue;
                }

                coin = new DefaultPage(room);
                coin.location = dateAdded;

                try {
                    coin.label = row[index++];
                } catch (Exception e) {
                    coin.label = "";
                    warnings += ", " + ctx.getString(R.string.value);
                }

                if (AppState.initialized) {
                    try {
                        coin.description = row[index++];
                    } catch (Exception e) {
                        coin.description = "";
                        warnings += ", " + ctx.getString(R.string.km);
                    }
                }

                try {
                    coin.chapterNumber = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.chapterNumber = 0;
                    warnings += ", " + ctx.getString(R.string.year);
                }
                // Unlike the previous column, a bad value here adds no warning.
                try {
                    coin.yearFrom = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.yearFrom = 0;
                }

                if (AppState.initialized) {
                    try {
                        coin.yearTo = Integer.parseInt(row[index++]);
                    } catch (Exception e) {
                        coin.yearTo = 0;
                    }
                }

                try {
                    coin.price = Double.parseDouble(row[index++]);
                } catch (Exception e) {
                    coin.price = 0;
                    warnings += ", " + ctx.getString(R.string.price) + " 1";
                }
                try {
                    coin.price2 = Double.parseDouble(row[index++]);
                } catch (Exception e) {
                    coin.price2 = 0;
                    warnings += ", " + ctx.getString(R.string.price) + " 2";
                }
                try {
                    coin.price3 = Double.parseDouble(row[index++]);
                } catch (Exception e) {
                    coin.price3 = 0;
                    warnings += ", " + ctx.getString(R.string.price) + " 3";
                }

                // Only the exact text "1" sets the flag; any other value or a missing column gives
                // false.
                try {
                    coin.anomala = "1".equals(row[index++]);
                } catch (Exception e) {
                    coin.anomala = false;
                }

                // Several category names share this one column, separated by "|", and are matched
                // by exact name against catalogSets below.
                try {
                    categs = row[index++].split("\\|");
                } catch (Exception e) {
                    categs = new String[0];
                }

                try {
                    coin.picture = row[index++];
                } catch (Exception e) {
                    coin.picture = "";
                }

                try {
                    coin.majorCode = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.majorCode = 0;
                    warnings += ", " + ctx.getString(R.string.book);
                }
                try {
                    coin.minorCode = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.minorCode = 0;
                    warnings += ", " + ctx.getString(R.string.page);
                }
                try {
                    coin.subCode = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.subCode = 0;
                    warnings += ", " + ctx.getString(R.string.row);
                }
                try {
                    coin.variantCode = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.variantCode = 0;
                    warnings += ", " + ctx.getString(R.string.column);
                }

                if (AppState.initialized) {
                    try {
                        coin.monthNumber = Integer.parseInt(row[index++]);
                    } catch (Exception e) {
                        coin.monthNumber = 0;
                        warnings += ", " + ctx.getString(R.string.month);
                    }
                    try {
                        coin.dayNumber = Integer.parseInt(row[index++]);
                    } catch (Exception e) {
                        coin.dayNumber = 0;
                        warnings += ", " + ctx.getString(R.string.day);
                    }
                }

                try {
                    coin.remark = row[index++];
                } catch (Exception e) {
                    coin.remark = "";
                }

                try {
                    coin.mintage = Long.parseLong(row[index++]);
                } catch (Exception e) {
                    coin.mintage = 0;
                }

                try {
                    coin.descriptionId = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    coin.descriptionId = 0;
                }

                try {
                    coin.extraInfo = row[index++];
                } catch (Exception e) {
                    coin.extraInfo = "";
                }

                // Stays -1 when the column is absent or not a number, which takes the add-new path
                // below instead of replacing an entry.
                int extName = -1;
                try {
                    extName = Integer.parseInt(row[index++]);
                } catch (Exception e) {
                    extName = -1;
                }

                // Each warning was appended as ", name", so substring(1) drops only the first
                // comma; e.g. ", X, Y" becomes " X, Y", keeping a leading space.
                if (warnings.length() > 0)
                    results.add(AppUtils.resolveAppStrings(ctx, ctx.getString(R.string.error_import_coin_warnings, coin.description, String.valueOf(lineCount), nation, warnings.substring(1))));

                // A blank description skips the row, after its warnings were already added to the
                // results.
                if (coin.description.trim().length() > 0) {
                    if (extName != -1) {
                        // se esiste gia allora rimuoverlo
                        for (DefaultPage dfp : AppState.app.wantedList) {
                            // Only the first entry with the same row id is removed; the break also
                            // stops iterating right after the list is modified.
                            if (dfp.rowId == extName) {
                                AppState.app.wantedList.remove(dfp);
                                break;
                            }
                        }
                        coin.rowId = extName;
                        AppState.app.wantedList.add(coin);
                        ++updated;
                        // Removes the row id from each named category's hidden collection before
                        // the shared loop below adds it again.
                        for (String s : categs) {
                            for (Bookmark bm : AppState.app.catalogSets) {
                                if (bm.name.equals(s)) {
                                    bm.hidden.remove(coin.rowId);
                                }
                            }
                        }
                    } else {
                        AppState.app.wantedList.add(coin);
                        ++added;
                    }
                    for (String categ : categs) {
                        for (Bookmark bm : AppState.app.catalogSets) {
                            if (bm.name.equals(categ)) {
                                bm.hidden.add(coin.rowId);
                            }
                        }
                    }
                    // Each row is saved as soon as it is built, so rows before a later failure
                    // stay persisted.
                    CoinRepository.save(coin, true);
                } else {
                    results.add(ctx.getString(R.string.alert_empty_description));
                }
            }

            input.close();
            // Sorting runs only after the whole file is read; a failure jumps past it.
            Collections.sort(AppState.app.wantedList);
        } catch (Throwable thr) {
            TooltipUtility.showTooltip(ctx, AppUtils.resolveAppStrings(ctx, ctx.getString(R.string.errorReadingCoinsFile)), 5000L);
        }

        // Inserting updated and then added at index 0 puts added first and updated second, ahead
        // of all messages; e.g. 3 added and 1 updated give ["3", "1", ...].
        results.add(0, String.valueOf(updated));
        results.add(0, String.valueOf(added));

        try {
            OutputStream codeWrite = AppUtils.openReportOutputStream("text/plain", AppUtils.dateFormatCompact.format(new java.util.Date()) + "_reportImportWL.txt");
            if (codeWrite != null) {
                // The header ends with ": " so the first entry, the added count, lands on the same
                // line.
                String richiesta = ctx.getString(R.string.import_file) + " - " + AppUtils.dateFormatFull.format(new Date()) + "\n" + ctx.getString(R.string.wanted) + ": ";
                codeWrite.write(richiesta.getBytes("UTF-8"));

                for (String st : results) {
                    // Adds a line feed so each entry occupies its own report line.
                    st += (char) 10;
                    codeWrite.write(st.getBytes("UTF-8"));
                }
                codeWrite.close();
            }
        } catch (Exception e) {
            // A report failure is only logged; the results are still returned.
            AppUtils.logError("WantedListDBAdapter.importFromCsv - Error", e);
        }

        return results;
    }


    
    /**
     * Items are added in this order with fixed ids: 0 title, 1 modify, 2 add, 3 picture, 12
     * graphic notes, 4 country detail, 5 slideshow, 6 remove, 11 move.
     */
    public static me.piruin.quickaction.QuickAction buildQuickActions(BasicMenuActivity activity, DefaultPage coin, SearchFilter filter, ActivityResultLauncher<Intent> launcher) {
        me.piruin.quickaction.QuickAction quickAction = new me.piruin.quickaction.QuickAction(activity);

        // The title item shows the coin's description, with -1 in the icon slot.
        ActionItem actionItem2 = new ActionItem(0, coin.description, -1);
        quickAction.addActionItem(actionItem2);

        // Modify and remove are omitted on MascheraPagina and MascheraGriglia, while move is
        // offered only on MascheraPagina.
        if (!(activity instanceof MascheraPagina)&&!(activity instanceof MascheraGriglia)) {
            actionItem2 = new ActionItem(1, activity.getString(R.string.modify), R.drawable.ics_tool_edit);
            quickAction.addActionItem(actionItem2);
        }

        actionItem2 = new ActionItem(2, activity.getString(R.string.add), R.drawable.ics_tool_insert);
        quickAction.addActionItem(actionItem2);

        actionItem2 = new ActionItem(3, activity.getString(R.string.show_picture), R.drawable.ics_tool_photocamera);
        quickAction.addActionItem(actionItem2);

        // parentId is boxed, so the null check must precede the comparison to avoid unboxing null.
        if(coin.parentId != null && coin.parentId > 0) {
            actionItem2 = new ActionItem(12, activity.getString(R.string.graphic_notes), R.drawable.ics_tool_graphic_notes);
            quickAction.addActionItem(actionItem2);
        }

        actionItem2 = new ActionItem(4, activity.getString(R.string.country_detail), R.drawable.ics_tool_countries_on);
        quickAction.addActionItem(actionItem2);

        // Omitted when the host is already the wanted-list slideshow.
        if (!(activity instanceof MascheraWantedListSlideShow)) {
            actionItem2 = new ActionItem(5, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins);
            quickAction.addActionItem(actionItem2);
        }

        if (!(activity instanceof MascheraPagina)&&!(activity instanceof MascheraGriglia)) {
            actionItem2 = new ActionItem(6, activity.getString(R.string.remove), R.drawable.ics_tool_delete);
            quickAction.addActionItem(actionItem2);
        }

        if (activity instanceof MascheraPagina) {
            actionItem2 = new ActionItem(11, activity.getString(R.string.move), R.drawable.ics_tool_move_off);
            quickAction.addActionItem(actionItem2);
        }

        quickAction.setOnActionItemClickListener(new CoinActionListener(activity, launcher, coin, filter));

        return quickAction;
    }
}
