package app.actions;

import android.view.View;
import android.widget.AdapterView;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {

    public final CoinEditorBase.FilterOwner owner;

    public FilterItemClickListener(CoinEditorBase.FilterOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int selectIndex, long rowId) {
        CoinEditorBase owner = this.owner.editor;
        // Dismiss only while showing, then pass the tapped position straight through as the coin
        // index.
        if (owner.listDialog.isShowing()) owner.listDialog.dismiss();
        owner.selectCoin(selectIndex, true);
    }

}
