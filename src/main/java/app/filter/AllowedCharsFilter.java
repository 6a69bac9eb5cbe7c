/*
 * Input filter that rejects a whole insertion if any inserted character is neither a letter nor a
 * digit and is either missing from allowed or present in forbidden. Letters and digits pass even
 * when listed in forbidden.
 */
package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

/** Ammette lettere, cifre o i caratteri elencati in 'allowed' e non contenuti nella stringa 'forbidden' */
public class AllowedCharsFilter implements InputFilter {
    public final String allowed;
    public final String forbidden;
    public AllowedCharsFilter(String allowed, String forbidden) {
        this.allowed = allowed;
        this.forbidden = forbidden;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            if (!Character.isLetterOrDigit(ch) &&
                    (allowed.indexOf(ch) == -1 || forbidden.indexOf(ch) != -1)) {
                // An empty result drops the entire inserted range, not only the offending
                // character.
                return "";
            }
        }
        return null;
    }
}
