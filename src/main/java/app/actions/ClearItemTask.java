package app.actions;

import ads.network.AdsLog;
import app.model.Book;
import app.util.AppConfig;

/**
 * Clears the icon of the first material rule with this id and saves that rule. If no rule matches,
 * nothing happens.
 */
public final class ClearItemTask implements Runnable {
    public final int itemId;

    @Override
    public final void run() {
        int id = this.itemId;
        for (Book book : AppConfig.materialRules) {
            if (book.bookNumber == id) {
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
