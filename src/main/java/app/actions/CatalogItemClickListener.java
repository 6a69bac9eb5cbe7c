/*
 * Handles a tap on an entry of the owner's list dialog: it closes the dialog if it is still open,
 * then selects the tapped position through selectCountry, passing true.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;

public final class CatalogItemClickListener implements AdapterView.OnItemClickListener {

    public final CoinEditorBase owner;

    public CatalogItemClickListener(CoinEditorBase owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int selectIndex, long rowId) {
        if (owner.listDialog.isShowing()) owner.listDialog.dismiss();
        owner.selectCountry(selectIndex, true);
    }

}
