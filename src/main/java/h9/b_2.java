/*
 * Adds the UI end event name and type after a_2's entries; h() adds a user-cancel flag and returns
 * this for chaining.
 */
package h9;

public class b_2 extends a_2 {

    public b_2() {
        g("Microsoft.MSAL.event_name", "ui_end_event");
        g("Microsoft.MSAL.event_type", "Microsoft.MSAL.ui_event");
    }

    public b_2 h() {
        g("Microsoft.MSAL.user_cancel", Boolean.TRUE.toString());
        return this;
    }
}
