package compare;


import app.stamp.StampHelper;
import app.tasks2.DispatchRunnable;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;

/**
 * Prepares a round of the compare game off the main thread: draws the criterion (the game's
 * criterion i is StampHelper.pickRandomItem mode i: 0 price, 1 weight, 2 diameter, 3 year) and two
 * pictured coins that differ in it, then shows them (DispatchRunnable of the game). Without
 * pickTwoCoins the coins already on the screen (restored state) are shown again.
 */
public final class CompareTask implements Runnable {
    /** number of criteria of the game */
    public static final int CRITERIA = 4;

    public final MascheraGiocoCompare game;
    public final boolean pickTwoCoins;

    public CompareTask(MascheraGiocoCompare game, boolean pickTwoCoins) {
        this.game = game;
        this.pickTwoCoins = pickTwoCoins;
    }

    @Override
    public void run() {
        if (pickTwoCoins) {
            try {
                int criterion = game.random.nextInt(CRITERIA);
                game.criterion = criterion;
                game.coin1 = StampHelper.pickRandomItem(criterion, null);
                game.coin2 = game.coin1 == null ? null : StampHelper.pickRandomItem(criterion, game.coin1);
            } catch (Exception e) {
                AppUtils.logError("CompareTask.run - Error", e);
                game.coin1 = null;
                game.coin2 = null;
            }
        }
        AppState.lock.handler.post(new DispatchRunnable(game));
    }
}
