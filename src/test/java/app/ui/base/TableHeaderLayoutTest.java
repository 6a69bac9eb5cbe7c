/*
 * Checks the default look of the table header cell that AbstractTableAdapter.inflateHeader builds
 * when no Theme is in effect.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.filter.Theme;
import app.util.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyStdButtonForHeader;

/** The header cell of every table is a header button, styled by Theme when it is inflated. */
@RunWith(RobolectricTestRunner.class)
public class TableHeaderLayoutTest {

    @Test
    public void headerCellWithoutThemeIsDarkGrayWithWhiteText() {
        // Theme.current is static, so it is cleared to make the default colours apply whatever
        // test ran before.
        Theme.current = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The started Activity supplies the context for inflating; no parent view is given.
        View header = AbstractTableAdapter.inflateHeader(activity, null);
        MyStdButtonForHeader button = header.findViewById(R.id.buttonHeader);
        assertEquals(AppUtils.colorGrayDark, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(AppUtils.colorWhite, button.getCurrentTextColor());
    }
}
