/*
 * Input filter that accepts an edit only when the resulting text parses as a number within an
 * inclusive range.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeFilter implements InputFilter {
    public final int max;
    public final int min;

    public NumberRangeFilter(int min, int max) {
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String str = dest.toString();
            // Rebuilds the would-be text by dropping the replaced span and inserting source: with
            // range 0 to 100, typing "5" after "1" gives "15" and passes, while text left empty
            // fails parsing and is rejected.
            str = str.substring(0, dstart) + str.substring(dend);
            str = str.substring(0, dstart) + source.toString() + str.substring(dstart);

            double value = Double.parseDouble(str.replace(',', '.'));
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException e) {
            AppUtils.logError("NumberTextFilter - Error", e);
        }
        return "";
    }
}
