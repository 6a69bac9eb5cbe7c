/*
 * This runnable finishes setting up the file chooser once cloud file names are ready. It
 * re-enables the close button, warns when no file was found, fills the list view, and disables the
 * button of the cloud service now in use while enabling the others. Any error in that part is
 * printed and swallowed. The progress view is then always hidden, and the container and action bar
 * re-enabled.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;

import app.cloud.CloudAdapter;
import app.cloud.DropboxCloudAdapter;
import app.cloud.YandexStorage;
import app.cloud.BoxCloudAdapter;
import app.cloud.OneDriveStorage;
import app.cloud.AmazonCloudAdapter;

import app.ui.tasks.TooltipUtility;

import app.util.AppUtils;
import app.util.TintedListAdapter;

import java.util.List;

public final class FileChooserSetupTask implements Runnable {

    public final MascheraFileChooser chooser;
    public final List cloudFiles;
    public final View progressView;
    public final ViewGroup container;
    public final ActionBar actionBar;

    public FileChooserSetupTask(MascheraFileChooser chooser, List cloudFiles, View progressView, ViewGroup container, ActionBar actionBar) {
        this.chooser = chooser;
        this.cloudFiles = cloudFiles;
        this.progressView = progressView;
        this.container = container;
        this.actionBar = actionBar;
    }

    @Override
    public final void run() {
        try {
            AppUtils.setImageButtonEnabled((ImageButton) chooser.findViewById(R.id.btn_close), true);
            if (cloudFiles.size() == 0) {
                TooltipUtility.showTooltip(chooser, chooser.getText(R.string.no_file_on_cloud), 10000L);
            }
            // The adapter shows chooser.fileNames. The files list passed in only drives the empty
            // check above.
            chooser.fileListView.setAdapter(new TintedListAdapter(chooser, R.layout.spinner_big_layout, chooser.fileNames));
            // Each service button is disabled exactly when CloudAdapter.current is that service's
            // adapter. While a OneDriveStorage is current, btn_onedrive is off and the other four
            // are on. When current is null, instanceof is false, so all five are enabled.
            AppUtils.setImageButtonEnabled((ImageButton) chooser.findViewById(R.id.btn_dropbox), !((CloudAdapter.current instanceof DropboxCloudAdapter)));
            AppUtils.setImageButtonEnabled((ImageButton) chooser.findViewById(R.id.btn_yandex), !((CloudAdapter.current instanceof YandexStorage)));
            AppUtils.setImageButtonEnabled((ImageButton) chooser.findViewById(R.id.btn_box), !((CloudAdapter.current instanceof BoxCloudAdapter)));
            AppUtils.setImageButtonEnabled((ImageButton) chooser.findViewById(R.id.btn_onedrive), !((CloudAdapter.current instanceof OneDriveStorage)));
            AppUtils.setImageButtonEnabled((ImageButton) chooser.findViewById(R.id.btn_amazon), !((CloudAdapter.current instanceof AmazonCloudAdapter)));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Only progressView may be null here. The container and action bar are used unchecked, so
        // they must be set.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        AppUtils.setChildrenEnabled(container, true);
        actionBar.setActionsEnabled(true);
    }
}
