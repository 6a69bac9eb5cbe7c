/*
 * When a suggestion is clicked, closes the activity's positions dialog if it is showing and copies
 * the text of the clicked list entry into the mint field.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class AutoCompleteItemClickListener implements
		AdapterView.OnItemClickListener {
	public final CoinEditActivity dialog;
	public final ListView listView;

	public AutoCompleteItemClickListener(CoinEditActivity dialog,
			ListView listView) {
		this.dialog = dialog;
		this.listView = listView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dialog.positionsDialog.isShowing())
			dialog.positionsDialog.dismiss();
		dialog.mintEditText.setText(listView
				.getItemAtPosition(position).toString());
	}
}
