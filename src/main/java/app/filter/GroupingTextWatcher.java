/*
 * TextWatcher that rewrites an EditText as a locale-grouped whole number after each edit. It
 * detaches itself while it rewrites the text and reattaches afterwards. The static helpers strip
 * non-digits and do the formatting.
 */
package app.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

import app.util.AppUtils;

// Raggruppa le cifre a ogni modifica del testo
public class GroupingTextWatcher implements TextWatcher {
    public final EditText editText;

    public GroupingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Earlier separators are stripped before parsing. For example, "12,345" plus a typed 6 becomes
     * 123456, then "123,456" in an English locale. Empty input, or more digits than a long holds,
     * fails parsing, leaves 0 and yields an empty string.
     */
    public static String formatGrouped(String val) {
        val = val.replaceAll("[^\\d]", ""); // solo cifre
        long i = 0;
        try {
            i = Long.parseLong(val);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        val = NumberFormat.getInstance(Locale.getDefault()).format(i);
        return val.equals("0") ? "" : val;
    }

    public static String digitsOnly(String val) {
        return val.replaceAll("[^\\d]", ""); // solo cifre
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Removing the watcher first stops the setText calls below from calling this method
            // again.
            editText.removeTextChangedListener(this);
            String val = AppUtils.getTextViewTrimmed(editText);
            if (!val.equals("")) {
                // Se '0' iniziale, cancella tutto
                if (val.startsWith("0"))
                    editText.setText("");
                editText.setText(GroupingTextWatcher.formatGrouped(AppUtils.getTextViewTrimmed(editText)));
                editText.setSelection(AppUtils.getTextViewTrimmed(editText).length());
            }
            editText.addTextChangedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The watcher is reattached on failure too, so formatting continues on later edits.
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
