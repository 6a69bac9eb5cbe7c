/*
 * Tests of TableFixHeaders using Grid, an adapter with a fixed size and row -1 and column -1 as
 * the headers. The table is measured at 400x300 and positions of the built cells are checked
 * before and after scrolling, after the adapter notifies a change, and in the order cells are
 * built and added. The last two tests check the tables of the materials, sets and download screens
 * by counting children.
 */
package it.dv.pocket.engine.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.grid.Candidate;
import app.grid.MaterialHolder;
import app.model.Bookmark;
import app.model.Verse;
import app.ui.base.TableAdapter;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.R;
import it.dv.pocket.notes.demo.ProgramStartTest;

@RunWith(RobolectricTestRunner.class)
public class TableFixHeadersTest {

    /** 10 columns of 100 px, rows of 50 px; each cell shows "row,column". */
    static class Grid implements TableAdapter {
        final Context context;
        /**
         * The table registers its observer here, and refresh() notifies it so the table rebuilds.
         */
        final DataSetObservable observable = new DataSetObservable();
        /**
         * Not final, so a test can shrink the row count before calling refresh().
         */
        int rows = 20;
        /**
         * Records 'F' for each fixed cell (a negative row or column) and 'B' for each body cell,
         * in the order getView is called.
         */
        final StringBuilder built = new StringBuilder();

        Grid(Context context) {
            this.context = context;
        }

        public int getRowCount() { return rows; }
        public int getColumnCount() { return 10; }
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            // A convert view is reused as it comes, and setting its text each time keeps a
            // recycled cell from showing its old position.
            TextView view = convertView != null ? (TextView) convertView : new TextView(context);
            view.setText(row + "," + column);
            built.append(row < 0 || column < 0 ? 'F' : 'B');
            return view;
        }
        public int getViewTypeCount() { return 2; }
        /**
         * Only the header row (row -1) is type 0. The first column's cells share type 1 with the
         * body.
         */
        public int getItemViewType(int row, int column) { return row == -1 ? 0 : 1; }
        public int getRowHeight(int row) { return 50; }
        public int getColumnWidth(int column) { return 100; }
        public void registerDataSetObserver(DataSetObserver observer) { observable.registerObserver(observer); }
        public void unregisterDataSetObserver(DataSetObserver observer) { observable.unregisterObserver(observer); }
        public void refresh() { observable.notifyChanged(); }
    }

    /**
     * 400x300 exactly. With a 100 px fixed column and a 50 px fixed row, that leaves 300 px for
     * three 100 px body columns and 250 px for five 50 px body rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    private static View cell(ViewGroup table, String text) {
        // Linear search by text, returning null when the cell was not built. It assumes every
        // child is a TextView.
        for (int i = 0; i < table.getChildCount(); i++)
            if (((TextView) table.getChildAt(i)).getText().toString().equals(text)) return table.getChildAt(i);
        return null;
    }

    private static void assertAt(ViewGroup table, String text, int left, int top) {
        View v = cell(table, text);
        assertEquals(text + " left", left, v.getLeft());
        assertEquals(text + " top", top, v.getTop());
    }

    @Test
    public void headerRowAndFirstColumnStayWhileTheBodyScrolls() {
        TableFixHeaders table = new TableFixHeaders(RuntimeEnvironment.getApplication());
        table.setAdapter(new Grid(RuntimeEnvironment.getApplication()));
        layout(table);
        // Corner at 0,0; header cells start right of the 100 px first column, and first-column
        // cells start below the 50 px header row.
        assertAt(table, "-1,-1", 0, 0);
        assertAt(table, "-1,0", 100, 0);
        assertAt(table, "0,-1", 0, 50);
        assertAt(table, "0,0", 100, 50);
        // Column 3 would begin at 100 + 3 * 100 = 400, the right edge, so it is not built.
        assertNull("only visible cells are built", cell(table, "-1,3"));

        // Scrolling by 150 px across puts column 1 at 100 + 100 - 150 = 50. Scrolling by 120 px
        // down puts row 2 at 50 + 2 * 50 - 120 = 30. The fixed row and column stay where they
        // were.
        table.scrollTo(150, 120);
        assertAt(table, "-1,-1", 0, 0);
        assertAt(table, "-1,1", 50, 0);
        assertAt(table, "2,-1", 0, 30);
        assertAt(table, "2,1", 50, 30);
        // Column 0 now spans -50 to 50, entirely under the fixed first column, so it is not kept.
        assertNull("scrolled under the first column", cell(table, "2,0"));
    }

    @Test
    public void rebuildsWhenTheAdapterNotifies() {
        TableFixHeaders table = new TableFixHeaders(RuntimeEnvironment.getApplication());
        Grid grid = new Grid(RuntimeEnvironment.getApplication());
        table.setAdapter(grid);
        layout(table);
        // Row 3 sits at 50 + 3 * 50 = 200.
        assertAt(table, "3,0", 100, 200);
        grid.rows = 2;
        // Notifying through the observable rebuilds the table on the next layout, without setting
        // the adapter again.
        grid.refresh();
        layout(table);
        assertNull(cell(table, "3,0"));
        // With two rows, row 3 is gone and row 1 sits at 50 + 50 = 100.
        assertAt(table, "1,0", 100, 100);
    }

    @Test
    public void headerRowAndFirstColumnAreBuiltFirstAndDrawnOverTheBody() {
        TableFixHeaders table = new TableFixHeaders(RuntimeEnvironment.getApplication());
        Grid grid = new Grid(RuntimeEnvironment.getApplication());
        table.setAdapter(grid);
        layout(table);
        // 3 header cells, 5 first-column cells and the corner, then the 15 body cells
        assertEquals("FFFFFFFFFBBBBBBBBBBBBBBB", grid.built.toString());
        // The corner is added last, so it is drawn over everything else.
        assertEquals("-1,-1", ((TextView) table.getChildAt(table.getChildCount() - 1)).getText().toString());
        // Body cells come first, row by row: child 0 is 0,0 and child 14, the fifteenth, is 4,2 (5
        // rows of 3 columns).
        assertEquals("body cells in their order, under the fixed ones", "0,0 4,2",
                ((TextView) table.getChildAt(0)).getText() + " " + ((TextView) table.getChildAt(14)).getText());
    }

    @Test
    public void materialsAndSetsDialogsShowTheirRowsWithTheFirstColumnFixed() {
        // The static map supplies the single material row, while the extra carries an empty
        // holder.
        AppConfig.materialsByCode = new HashMap<>();
        AppConfig.materialsByCode.put("AG", new Candidate("AG", "Argento", 0));
        MascheraDialogMateriali materials = Robolectric.buildActivity(MascheraDialogMateriali.class,
                new Intent().putExtra("materiali", new MaterialHolder(new ArrayList<>()))).setup().get();
        layout(materials.innerTable);
        assertEquals("header row and one material, tick column included", 2 * 5, materials.innerTable.getChildCount());

        Bookmark set = new Bookmark(1);
        set.name = "Euro 2002";
        // One set in the app state's catalog sets gives the sets dialog its single row.
        AppState.app.catalogSets = new ArrayList<>(List.of(set));
        MascheraDialogSet sets = Robolectric.buildActivity(MascheraDialogSet.class, new Intent().putExtra("groupType", 1)).setup().get();
        layout(sets.table);
        assertEquals("header row and one set, tick column included", 2 * 3, sets.table.getChildCount());
    }

    @Test
    public void downloadScreenTableLaysOutItsItems() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProgramStartTest.waitForStartedActivity(splash);
        MascheraDownload screen = Robolectric.buildActivity(MascheraDownload.class, new Intent().putExtra("helpRes", R.string.help_ext_list)).setup().get();
        Verse item = new Verse();
        item.projectName = "IT";
        item.label = "100 Lire";
        AppConfig.downloadCoinsTable.values[7] = 80; // the Quantity column given a width in the column dialog
        // Fills the table with one item; it is laid out below at 720 px wide.
        screen.populateTable(new ArrayList<>(List.of(item)), null, 0);
        screen.tableView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        screen.tableView.layout(0, 0, 720, 300);
        // header and one item in the 6 columns shown; the hidden count column (width 0) is not built
        assertEquals(2 * 6, screen.tableView.getChildCount());
    }
}
