package app.tasks2;

import java.util.List;

/** Holds a listener and the arguments it is called with. */
public final class CallbackHolder2 {

    /** Label */
    public String label;

    /** Listener */
    public androidx.room.RoomDatabase.QueryCallback listener;

    /** Items */
    public List<Object> items;
}
