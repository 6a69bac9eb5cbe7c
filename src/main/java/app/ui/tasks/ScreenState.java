package app.ui.tasks;

import app.core2.BaseState;
import app.util.AbstractDownloadTask;

/**
 * Screen state that carries a layout task, null until one is assigned.
 */
public class ScreenState extends BaseState {
    public AbstractDownloadTask screenLayout = null;
}
