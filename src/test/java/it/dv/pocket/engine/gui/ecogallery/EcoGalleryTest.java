/*
 * Builds an EcoGallery over a three-item adapter with listeners that record positions. It then
 * taps and long-presses the children of the gallery's first child, which is its item strip. It
 * checks the selection, that a repeat tap is not reported again, that a long press is passed on,
 * and that the strip grows when the adapter does.
 */
package it.dv.pocket.engine.gui.ecogallery;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EcoGalleryTest {

    @Test
    public void tapSelectsAndReportsLongPressIsPassedOn() {
        EcoGallery gallery = new EcoGallery(RuntimeEnvironment.getApplication(), null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c")));
        gallery.setAdapter(adapter);
        // selected[0] holds the last reported position and selected[1] counts reports; arrays let
        // the lambdas write to them.
        int[] selected = {-1, 0}, longPressed = {-1};
        gallery.setOnItemClickListener((parent, position) -> {
            selected[0] = position;
            selected[1]++;
        });
        gallery.setOnItemLongClickListener((parent, view, position) -> {
            longPressed[0] = position;
            return true;
        });
        // The strip has one child view for each adapter item.
        ViewGroup strip = (ViewGroup) gallery.getChildAt(0);
        assertEquals(3, strip.getChildCount());

        strip.getChildAt(2).performClick();
        assertEquals(2, selected[0]);
        assertEquals(2, gallery.selectedPosition);
        strip.getChildAt(2).performClick();
        // The count stays at 1 after the second tap.
        assertEquals("the selected item is not reported again", 1, selected[1]);

        strip.getChildAt(1).performLongClick();
        assertEquals(1, longPressed[0]);

        adapter.add("d");
        assertEquals("the gallery follows the adapter", 4, strip.getChildCount());
    }
}
