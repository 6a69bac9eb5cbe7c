/*
 * One item-click listener serves two pick lists, chosen by the constructor. Kind 0 closes the coin
 * editor's list dialog if it is open and copies the clicked item's text into the mint field. Kind
 * 1 closes the clone table's popup, shows the chosen label, and stores the clicked position as
 * selectedIndex on the row whose id matches the bound annotation.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Iterator;

import adapter.CloneTableAdapter;
import app.grid.Annotation;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object owner;
    public final Object anchor;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                CoinEditorBase coinEditorBase = (CoinEditorBase) this.owner;
                ListView listView = (ListView) this.anchor;
                if (coinEditorBase.listDialog.isShowing()) {
                    coinEditorBase.listDialog.dismiss();
                }
                // Uses the item's toString, so the field gets whatever text the list shows for
                // that entry.
                coinEditorBase.mintInput.setText(listView.getItemAtPosition(position).toString());
                return;
            case 1:
                CloneTableAdapter cloneTableAdapter = (CloneTableAdapter) this.owner;
                Annotation annotation = (Annotation) this.anchor;
                if (cloneTableAdapter.popup.isShowing()) {
                    cloneTableAdapter.popup.dismiss();
                }
                // The position indexes choiceLabels directly, so the popup's list entries must
                // line up with that array.
                cloneTableAdapter.selectedLabel.setText(cloneTableAdapter.choiceLabels[position]);
                Iterator it = cloneTableAdapter.rows.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        return;
                    }
                    // Matches by id, not by reference. With rows of ids [3, 7], annotation id 7
                    // and a click at position 2, the row with id 7 gets selectedIndex 2. Only the
                    // first match is updated.
                    Annotation row = (Annotation) it.next();
                    if (row.id == annotation.id) {
                        row.selectedIndex = position;
                        return;
                    }
                }
            default:
                return;
        }
    }

    public ListItemClickListener(CoinEditorBase coinEditorBase, ListView listView) {
        this.kind = 0;
        this.owner = coinEditorBase;
        this.anchor = listView;
    }

    public ListItemClickListener(CloneTableAdapter cloneTableAdapter, Annotation annotation) {
        this.kind = 1;
        this.owner = cloneTableAdapter;
        this.anchor = annotation;
    }
}
