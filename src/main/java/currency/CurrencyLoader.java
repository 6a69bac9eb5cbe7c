package currency;


import java.util.List;

import ads.network.CurrencyRepository;
import app.model.CountryItem;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import app.util.UiUpdateTask;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

/**
 * Reads the countries of the currency catalogue off the main thread and hands them to the
 * currencies screen (UiUpdateTask fills its country list; tutorial shows the hints).
 */
public final class CurrencyLoader implements Runnable {
    public final MascheraValute screen;
    public final boolean tutorial;

    public CurrencyLoader(MascheraValute screen, boolean tutorial) {
        this.screen = screen;
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        try {
            List<CountryItem> countries = CurrencyRepository.queryCurrencies(null, null, null);
            AppState.lock.handler.post(new UiUpdateTask(screen, countries, tutorial));
        } catch (Exception e) {
            AppUtils.logError("CurrencyLoader.run - Error", e);
        }
    }
}
