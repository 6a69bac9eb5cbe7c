package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/**
 * OK of the dialog that shows the downloaded picture: the picture stays in
 * AbstractDownloadTask.loadedBitmap, where the calling screen reads it, and the screen closes
 * with RESULT_OK.
 */
public final class DownloadOkListener implements View.OnClickListener {
    public final MascheraDownload screen;

    public DownloadOkListener(MascheraDownload screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        screen.pictureDialog.dismiss();
        screen.setResult(Activity.RESULT_OK, new Intent());
        screen.finish();
    }
}
