package app.tasks2;

/**
 * The table-invalidation state that DispatchRunnable kind 0 resets: whether the tracker is set up,
 * and one trigger state per observed table plus the flag asking for a new sync.
 */
public final class TableChangeTracker {
    public boolean initialized;
    public final ObservedTables observedTables;

    public TableChangeTracker(int tableCount) {
        observedTables = new ObservedTables(tableCount);
    }

    public static final class ObservedTables {
        public final boolean[] states;
        public boolean needsSync;

        public ObservedTables(int tableCount) {
            states = new boolean[tableCount];
        }
    }
}
