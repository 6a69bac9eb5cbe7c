package app.tasks2;

import java.util.List;

/** Holds a listener and the arguments it is called with. */
public final class CallbackHolder2 implements d1.e_2 {

    /** Label */
    public String label;

    /** Listener */
    public v_2.d_2 listener;

    /** Items */
    public List<Object> items;
}
