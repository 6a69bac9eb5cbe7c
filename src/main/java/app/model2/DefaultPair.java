/*
 * Builds a StringPair from the two given strings, unchanged.
 */
package app.model2;

public class DefaultPair extends StringPair {
    public DefaultPair(String first, String second) {
        super(first, second);
    }
}
