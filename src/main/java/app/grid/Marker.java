/*
 * Pairs a Verse with the icon and title shown for it; all three references are fixed at
 * construction.
 */
package app.grid;

import android.graphics.drawable.Drawable;

import app.model.Verse;

public class Marker {
    public final Drawable icon;
    public final String title;
    public final Verse item;

    public Marker(Drawable icon, String title, Verse item) {
        this.icon = icon;
        this.title = title;
        this.item = item;
    }
}
