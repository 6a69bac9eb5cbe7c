/*
 * Concrete page whose book is left null by the no-argument constructor.
 */
package app.model;

public class DefaultPage extends Verse {

    public DefaultPage() {
        super(null);
    }

    public DefaultPage(final Book2 book) {
        super(book);
    }
}
