package app.actions;

import android.graphics.Bitmap;

import app.db.Database;
import app.images.BitmapLoader;
import app.model.DataRecord;
import app.model.ExtendedRecord;
import app.model.Picture;
import app.model.Verse;
import app.util.AppUtils;

import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;

/**
 * Loads, on the executor, the picture row that holds a coin's graphic notes (a wanted item's from
 * pictureWanted, a collection item's from picture, by the coin's picture id, or by its item id
 * when it has no picture) into the screen's noteHolder, then shows the picture and the saved
 * strokes (the row's name) in the drawing view on the main thread. Kind 0 is the only kind.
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
            Verse coin = screen.coin;
            // An item without a picture keeps its notes in a row of its own (no picture bytes, not
            // linked as the item's picture), found by the item id and added on the first opening.
            DataRecord found = coin.parentId != null
                    ? (screen.forWanted ? Database.db.getSourceDao().getRecordByKey(coin.parentId) : Database.db.getDenominationDao().getPictureById(coin.parentId))
                    : (screen.forWanted ? Database.db.getSourceDao().getRecordById(coin.rowId) : Database.db.getDenominationDao().getProjectById(coin.rowId));
            if (found == null && coin.parentId == null) {
                found = screen.forWanted ? new ExtendedRecord() : new Picture();
                found.length = coin.rowId;
                found.offset = screen.forWanted ? Database.db.getSourceDao().insertRecord((ExtendedRecord) found)
                        : Database.db.getDenominationDao().insertProject((Picture) found);
            }
            final DataRecord record = found;
            final Bitmap picture = record == null ? null : BitmapLoader.decode(record.data);
            // The view's post runs once it is attached and laid out, when load has its buffer.
            screen.fingerView.post(() -> {
                screen.noteHolder = record;
                screen.fingerView.load(picture, record == null ? null : record.name, screen);
            });
        } catch (Exception e) {
            AppUtils.logError("CoinInfoLoader.run - Error", e);
        }
    }
}
