package app.actions;

import android.graphics.Bitmap;

import app.db.Database;
import app.images.BitmapLoader;
import app.model.DataRecord;
import app.ui.tasks.AppState;
import app.util.AppUtils;

import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;

/**
 * Loads, on the executor, the picture row that holds a coin's graphic notes (a wanted item's from
 * pictureWanted, a collection item's from picture, both by the coin's picture id) into the
 * screen's noteHolder, then shows the picture and the saved strokes (the row's name) in the
 * drawing view on the main thread. Kind 0 is the only kind.
 */
public class CoinInfoLoader implements Runnable {
    public final MascheraAppuntiGrafici screen;
    public final int kind;

    public CoinInfoLoader(MascheraAppuntiGrafici screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            final DataRecord record = screen.forWanted
                    ? Database.db.getSourceDao().getRecordByKey(screen.coin.parentId)
                    : Database.db.getDenominationDao().getPictureById(screen.coin.parentId);
            final Bitmap picture = record == null ? null : BitmapLoader.decode(record.data);
            AppState.lock.handler.post(() -> {
                screen.noteHolder = record;
                screen.fingerView.load(picture, record == null ? null : record.name, screen);
            });
        } catch (Exception e) {
            AppUtils.logError("CoinInfoLoader.run - Error", e);
        }
    }
}
