/*
 * A StringPair whose two strings are both null.
 */
package app.model2;

public class EmptyPair extends StringPair {
    protected EmptyPair() {
        super(null, null);
    }
}
