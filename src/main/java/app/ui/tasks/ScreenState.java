/*
 * ViewModel keeping one screen's task across configuration changes, initially null.
 */
package app.ui.tasks;

import androidx.lifecycle.ViewModel;
import app.util.AbstractDownloadTask;

public class ScreenState extends ViewModel {
    public AbstractDownloadTask screenLayout = null;
}
