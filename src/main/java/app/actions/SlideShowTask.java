/*
 * Builds the table of currencies found on the map shown at the slide show's current position. Mode
 * 0 reads the id counts of that map's current layer, turns each code into a SortItem named after
 * its currency, and posts mode 1 with the same list. Mode 1 sorts the list, groups it by the title
 * and sets the result as the table's adapter.
 */
package app.actions;


import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogNazioniMappa;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import adapter.OutlineAdapter;
import ads.network.CurrencyRepository;
import app.grid.GroupSet;
import app.grid.SortItem;
import app.map.SvgMapView;
import app.ui.tasks.AppState;

import java.util.Collections;
import java.util.List;

public final class SlideShowTask implements Runnable {

    public final int mode;
    public final MascheraSlideShow holder;
    public final List bookName;
    public final String title;

    public SlideShowTask(MascheraSlideShow holder, List bookName, String title, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.bookName = bookName;
        this.title = title;
    }

    // mode 0 collects the entries in the background, any other mode shows them in the table
    @Override
    public void run() {
        switch (mode) {
            case 0: {
                for (String code : ((SvgMapView) holder.valueAdapter.getItem(holder.position)).currentLayer.style.idCounts.keySet()) {
                    SortItem sortItem = new SortItem(CurrencyRepository.getCurrencyName(code), 0, 0.0, 1, 0, 0, 0.0, code);
                    // Codes whose currency name is blank after trimming are left out of the list.
                    if (sortItem.name.trim().length() > 0) {
                        bookName.add(sortItem);
                    }
                }
                AppState.lock.handler.post(new SlideShowTask(holder, bookName, title, 1));
                return;
            }
            default: {
                // primarySortMode is static and shared by every SortItem, and it is set to 0 here
                // before the sort that follows.
                SortItem.primarySortMode = 0;
                Collections.sort(bookName);
                GroupSet groups = MascheraDialogNazioniMappa.filterCountries(title, bookName);
                ((TableFixHeaders) holder.findViewById(R.id.tabella)).setAdapter(new OutlineAdapter(holder, groups.primaries, title, title));
                return;
            }
        }
    }

}
