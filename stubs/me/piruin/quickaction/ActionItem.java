/*
 * Stand-in for me.piruin.quickaction.ActionItem (QuickAction library, not served by any registry):
 * one entry of a quick-action menu, with the id reported to the listener, a title and an icon.
 */
package me.piruin.quickaction;

public class ActionItem {

    /** Id reported back to the listener when the item is picked. */
    public final int actionId;
    public final String title;
    /** Drawable resource id, or -1 for a title-only item. */
    public final int icon;

    public ActionItem(int actionId, String title, int icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
