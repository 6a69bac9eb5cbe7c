/*
 * Timer task that, each time the timer fires, wraps itself in a DispatchRunnable and passes that
 * to the slide show's UI thread through runOnUiThread.
 */
package app.actions;

import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.TimerTask;

import app.tasks2.DispatchRunnable;

public class SlideShowTimerTask extends TimerTask {

    public final MascheraSlideShow holder;

    public SlideShowTimerTask(MascheraSlideShow holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.runOnUiThread(new DispatchRunnable(this));
    }

}
