/*
 * Click handler that shows or hides a side panel and resizes the owner's side grid, padding the
 * container's parent on the left when expanded is true and on the right otherwise. Kind 0 flips
 * between shown and hidden; any other kind always hides the panel and widens the grid.
 */
package app.ui.tasks;

import android.view.View;
import android.view.ViewGroup;

/* ------------------------------------------------------------------ */
/*  Panel visibility toggle handlers                                   */
/* ------------------------------------------------------------------ */

public final class PanelToggleListener implements View.OnClickListener {
    /** 0 toggles the panel; any other value hides it and widens the side grid. */
    public final int kind;
    public final BasicMenuActivity owner;
    public final View panel;
    public final View container;
    public final boolean expanded;

    /** @param expanded {@code true} to pad the container on the left, {@code false} to pad it on the right */
    public PanelToggleListener(BasicMenuActivity owner, View panel, View container, boolean expanded, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.panel = panel;
        this.container = container;
        this.expanded = expanded;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // Only GONE counts as hidden, so an INVISIBLE panel takes the hide path.
                if (panel.getVisibility() == View.GONE) {
                    panel.setVisibility(View.VISIBLE);
                    owner.sideGrid.getLayoutParams().width = owner.getSideMenuWidth();
                    ((ViewGroup) container.getParent()).setPadding(expanded ? owner.getSideMenuWidth() : 0, 0, !expanded ? owner.getSideMenuWidth() : 0, 0);
                } else {
                    ((ViewGroup) container.getParent()).setPadding(0, 0, 0, 0);
                    // The hide path clears the padding, hides sideGrid and sideMenu without
                    // setting the panel's own visibility, then calls onBeforeLoad.
                    owner.sideGrid.setVisibility(View.GONE);
                    owner.sideMenu.setVisibility(View.GONE);
                    owner.onBeforeLoad();
                }
                return;
            default:
                panel.setVisibility(View.GONE);
                // Adds sideMenuWidth cut to int onto getSideMenuWidth(): 200 and 150.7 give 350,
                // used both as the grid width and as the padding.
                int width = owner.getSideMenuWidth() + (int) owner.sideMenuWidth;
                owner.sideGrid.getLayoutParams().width = width;
                ((ViewGroup) container.getParent()).setPadding(expanded ? width : 0, 0, expanded ? 0 : width, 0);
                return;
        }
    }
}
