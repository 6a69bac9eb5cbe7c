/*
 * Background loader for the slideshow screen. Mode 0 reloads the coin list and the set lists the
 * selected view needs, then posts SlideShowRefreshTask mode 0 to the AppState.lock handler. Mode 1
 * posts either a DispatchRunnable, when AppInfo has no map version, or SlideShowRefreshTask mode 1
 * after making sure valueAdapter exists. Any other mode shows a "download maps first" tooltip on
 * the mode spinner.
 */
package app.actions;


import it.dv.pocket.engine.R;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import ads.network.AppInfo;
import app.model.Bookmark;
import app.tasks2.DispatchRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.EcoGalleryAdapter;

public final class SlideShowUpdateTask implements Runnable {
    public final int mode;
    public final MascheraSlideShow screen;

    @Override
    public final void run() {
        Runnable dispatchRunnable;
        int mode = this.mode;
        if (mode == 0) {
            Objects.requireNonNull(screen);
            try {
                int selectedMode = screen.modeSpinner.getSelectedItemPosition();
                // only the coin and set views need their lists reloaded
                if (selectedMode == 0 || selectedMode == 1 || selectedMode == 2) {
                    if (selectedMode == 0) {
                        // Only the rows of the built adapter are kept as the coin list, ordered by
                        // the sort spinner's position.
                        List items = AppState.app.createAdapter(screen, screen.sortSpinner.getSelectedItemPosition(), screen.searchCriteria, -1, null).rows;
                        screen.coins = items;
                        // The list is reversed in place after being assigned, so screen.coins is
                        // the reversed list too.
                        if (screen.sortToggle.checked) {
                            Collections.reverse(items);
                        }
                    }
                    // Position 1 collects type 1 bookmarks. Positions 0 and 2 both collect type 2.
                    boolean firstKind = screen.modeSpinner.getSelectedItemPosition() == 1;
                    ArrayList arrayList = new ArrayList();
                    for (Bookmark bookmark : AppState.app.catalogSets) {
                        if (bookmark.type == (firstKind ? 1 : 2)) {
                            arrayList.add(bookmark);
                        }
                    }
                    // Sorting and reversing happen after assignment, on the same list object, so
                    // screen.sets sees the final order. Collections.sort relies on Bookmark's
                    // natural ordering.
                    screen.sets = arrayList;
                    Collections.sort(arrayList);
                    if (screen.sortToggle.checked) {
                        Collections.reverse(screen.sets);
                    }
                }
                // Posted for every position, including 3 and above where nothing was reloaded, so
                // the gallery is always rebuilt.
                AppState.lock.handler.post(new SlideShowRefreshTask(screen, 0));
            } catch (Exception e) {
                // On failure the error is logged, and no refresh is posted.
                AppUtils.logError("Error in MascheraSlideshow.updateList", e);
            }
        } else if (mode != 1) {
            TooltipUtility.showViewTooltip(screen, screen.findViewById(R.id.cboSlideMode), screen.getString(R.string.download_first_maps));
        } else {
            Objects.requireNonNull(screen);
            // Without a map version the DispatchRunnable is posted instead of the maps gallery
            // refresh.
            if (AppInfo.getMapVersion() == null) {
                dispatchRunnable = new DispatchRunnable(screen);
            } else {
                // Created here before posting, because SlideShowRefreshTask mode 1 attaches
                // valueAdapter without checking it.
                if (screen.valueAdapter == null) {
                    screen.valueAdapter = new EcoGalleryAdapter(screen);
                }
                dispatchRunnable = new SlideShowRefreshTask(screen, 1);
            }
            AppState.lock.handler.post(dispatchRunnable);
        }
    }

    public SlideShowUpdateTask(MascheraSlideShow mascheraSlideShow, int mode) {
        this.mode = mode;
        this.screen = mascheraSlideShow;
    }
}
