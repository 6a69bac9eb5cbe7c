package app.actions;

import android.view.View;
import android.widget.AdapterView;

public final class CatalogItemClickListener implements AdapterView.OnItemClickListener {

    public final CoinEditorBase.ItemOwner owner;

    public CatalogItemClickListener(CoinEditorBase.ItemOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int selectIndex, long rowId) {
        // The editor is read through the owner wrapper each time a row is clicked, not once when
        // the listener is built.
        CoinEditorBase owner = this.owner.editor;
        // Dismiss only while showing, then pass the tapped position straight through as the
        // country index.
        if (owner.listDialog.isShowing()) owner.listDialog.dismiss();
        owner.selectCountry(selectIndex, true);
    }

}
