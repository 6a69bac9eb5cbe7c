package app.items;

import java.io.Serializable;

/**
 * A record of the item list that AppState keeps (AppState.itemRecord, the current one, and
 * AppState.itemRecords). No caller reads or writes a member of it, so it carries none.
 */
public class ItemRecord implements Serializable {
    private static final long serialVersionUID = 1L;
}
