package app.actions;

import android.view.View;

import adapter.CodiciLoader;

/**
 * Closes the dialog of a code table (CodiciLoader.host) that shows a flag when the flag is tapped.
 */
public final class CodeClickListener implements View.OnClickListener {

    public final CodiciLoader loader;

    public CodeClickListener(CodiciLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (loader.host != null && loader.host.isShowing()) {
            loader.host.dismiss();
        }
    }
}
