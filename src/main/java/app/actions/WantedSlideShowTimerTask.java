/*
 * Timer task for the wanted-list slide show: each time the timer fires, it wraps itself in a
 * DispatchRunnable2 and posts that to the slide show's UI thread through runOnUiThread.
 */
package app.actions;

import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import java.util.TimerTask;

import app.tasks2.DispatchRunnable2;

public class WantedSlideShowTimerTask extends TimerTask {

    public final MascheraWantedListSlideShow slideShow;

    public WantedSlideShowTimerTask(MascheraWantedListSlideShow slideShow) {
        this.slideShow = slideShow;
    }

    @Override
    public void run() {
        slideShow.runOnUiThread(new DispatchRunnable2(this));
    }

}
