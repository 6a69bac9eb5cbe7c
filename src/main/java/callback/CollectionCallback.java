package callback;

import it.dv.pocket.notes.demo.PocketCollection;

import u4.b_2;
import u4.c_2;

/**
 * A stateless callback shared through INSTANCE. Its handler ignores the collection it receives.
 */
public final class CollectionCallback implements c_2 {
    public static final CollectionCallback INSTANCE = new CollectionCallback();

    @Override
    public final void a(b_2 collection) {
        // only reads the flag; the value is not used
        int flag = PocketCollection.FLAG_SET;
    }
}
