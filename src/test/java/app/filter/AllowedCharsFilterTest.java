/*
 * Checks AllowedCharsFilter as an EditText input filter, with " -_" as the extra allowed
 * characters and "_" as forbidden: text is either kept whole or refused whole.
 */
package app.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllowedCharsFilterTest {
    private String typed(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // setText runs the filters, so the field's text shows what the filter let through.
        field.setFilters(new InputFilter[]{new AllowedCharsFilter(" -_", "_")});
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void nameFieldKeepsLettersDigitsAndAllowedCharsButDropsForbiddenOrUnlisted() {
        assertEquals("Euro 2002-A", typed("Euro 2002-A"));
        assertEquals("", typed("Euro_2002"));
        assertEquals("", typed("Euro/2002"));
    }
}
