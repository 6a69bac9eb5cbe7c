/*
 * Bundles a Verse with the list position, column and View it appears in, so the four can be handed
 * on as one object fixed at construction.
 */
package app.grid;

import android.view.View;

import app.model.Verse;

import java.io.Serializable;

public class RowHolder implements Serializable {
    public final int column;
    public final Verse item;
    public final int position;
    public final View view;

    public RowHolder(Verse item, int position, View view, int column) {
        this.item = item;
        this.position = position;
        this.view = view;
        this.column = column;
    }
}
