/*
 * Adds the UI start event name and type on top of a_2's time and correlation id entries.
 */
package h9;

public class c_2 extends a_2 {

    public c_2() {
        g("Microsoft.MSAL.event_name", "ui_start_event");
        g("Microsoft.MSAL.event_type", "Microsoft.MSAL.ui_event");
    }
}
