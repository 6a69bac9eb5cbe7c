/*
 * Runnable that rebuilds the owner's collection table; every kind value, 0 or any other, takes the
 * same branch, so kind changes nothing.
 */
package app.bookconfig;

public final class CollectionRefreshTask implements Runnable {

    public final CollectionConfigTable owner;
    public final int kind;

    public CollectionRefreshTask(CollectionConfigTable owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            default:
                owner.rebuildTable();
                break;
        }
    }
}
