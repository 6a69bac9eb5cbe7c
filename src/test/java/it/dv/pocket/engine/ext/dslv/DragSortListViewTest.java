/*
 * Drives a DragSortListView with real touch events and the config page's own remove and drop
 * listeners. The page activity is built but not set up. It gets a disabled save button, the shown
 * adapter as its remove list and an empty adapter as its add list. The list is measured and laid
 * out at 600 × 1200 so its rows have positions. touch sends the synthetic events and middleOf
 * finds each row's target height. The test drags one row, then swipes another, and checks both
 * adapters and the save button.
 */
package it.dv.pocket.engine.ext.dslv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import android.widget.ArrayAdapter;

import org.robolectric.Robolectric;

import app.actions.ConfigPageDragListener;
import app.actions.ConfigPageRemoveListener;
import app.util.TintedListAdapter;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    /**
     * Down time and event time are both now and meta state is 0; the event is recycled once it has
     * been dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * row is an adapter position, so the first visible position is subtracted to get the child
     * index. A child with top 48 and bottom 96 gives 72.
     */
    private static float middleOf(DragSortListView list, int row) {
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        return (child.getTop() + child.getBottom()) / 2f;
    }

    @Test
    public void dragReportsTheDropAndSwipeTheRemoval() {
        // the config page's own listeners, wired as MascheraDialogConfigPage wires its front lists
        MascheraDialogConfigPage page = Robolectric.buildActivity(MascheraDialogConfigPage.class).get();
        // Starting disabled means an enabled button at the end can only have been turned on by the
        // listeners.
        page.saveButton = new MyButton(page);
        page.saveButton.setEnabled(false);
        TintedListAdapter<String> shown = new TintedListAdapter<>(page, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("name", "year", "value", "weight")));
        TintedListAdapter<String> other = new TintedListAdapter<>(page, android.R.layout.simple_list_item_1, new ArrayList<>());
        // A row swiped off the shown list is expected to move into other.
        page.frontRemoveAdapter = shown;
        page.frontAddAdapter = other;
        DragSortListView list = new DragSortListView(page);
        list.setAdapter(shown);
        list.setRemoveListener(new ConfigPageRemoveListener(page, true, false, 0));
        list.setDropListener(new ConfigPageDragListener(page, true, false, 0));
        // Without exact measuring and layout the list has no children, and middleOf would get
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);

        // long press on "name", drag it down to the third row and let go
        touch(list, MotionEvent.ACTION_DOWN, 50, middleOf(list, 0));
        // Advances the clock 50 ms past the long-press timeout, so that the press becomes a drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
        float target = middleOf(list, 2);
        touch(list, MotionEvent.ACTION_MOVE, 50, target);
        touch(list, MotionEvent.ACTION_UP, 50, target);
        // "name" is dropped at position 2, and the rows between move up.
        assertEquals(Arrays.asList("year", "value", "name", "weight"), items(shown));

        // relayout for the new order, then swipe "value" away sideways
        list.layout(0, 0, 600, 1200);
        float row = middleOf(list, 1);
        touch(list, MotionEvent.ACTION_DOWN, 50, row);
        // Two moves, to 200 px and then to 450 px across the 600 px width, make a sideways swipe
        // rather than a tap.
        touch(list, MotionEvent.ACTION_MOVE, 200, row);
        touch(list, MotionEvent.ACTION_MOVE, 450, row);
        touch(list, MotionEvent.ACTION_UP, 450, row);
        assertEquals(Arrays.asList("year", "name", "weight"), items(shown));
        // The removed "value" lands in the add list.
        assertEquals(Arrays.asList("value"), items(other));
        assertTrue(page.saveButton.isEnabled());
    }

    private static java.util.List<String> items(ArrayAdapter<String> adapter) {
        java.util.List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i));
        return out;
    }
}
