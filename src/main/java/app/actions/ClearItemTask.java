/*
 * Finds the first material rule whose bookNumber equals itemId, clears its icon and saves that
 * book through AdsLog.saveBooks. If no rule matches, nothing happens.
 */
package app.actions;

import ads.network.AdsLog;
import app.model.Book;
import app.util.AppConfig;

public final class ClearItemTask implements Runnable {
    public final int itemId;

    @Override
    public final void run() {
        for (Book book : AppConfig.materialRules) {
            if (book.bookNumber == itemId) {
                book.icon = null;
                AdsLog.saveBooks(book);
                return;
            }
        }
    }

    public ClearItemTask(int itemId) {
        this.itemId = itemId;
    }
}
