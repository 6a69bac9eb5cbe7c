package app.actions;

import android.app.Activity;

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

/**
 * Mode 0 reloads the coin and set lists and posts a refresh. Mode 1 prepares the name gallery.
 * Other modes show a tooltip asking for the maps to be downloaded first.
 */
public final class SlideShowUpdateTask implements Runnable {
    public final int mode;
    public final MascheraSlideShow screen;

    @Override
    public final void run() {
        Runnable dispatchRunnable;
        int mode = this.mode;
        if (mode == 0) {
            MascheraSlideShow mascheraSlideShow = this.screen;
            int[] toolIcons = MascheraSlideShow.toolIcons;
            Objects.requireNonNull(mascheraSlideShow);
            try {
                int selectedMode = mascheraSlideShow.modeSpinner.getSelectedItemPosition();
                // only the coin and set views need their lists reloaded
                if (selectedMode == 0 || selectedMode == 1 || selectedMode == 2) {
                    if (selectedMode == 0) {
                        // The coin list is replaced by a fresh search in the selected sort order,
                        // then reversed in place when descending.
                        List items = AppState.app.createAdapter(mascheraSlideShow, mascheraSlideShow.sortSpinner.getSelectedItemPosition(), mascheraSlideShow.searchCriteria, -1, null).rows;
                        mascheraSlideShow.coins = items;
                        if (mascheraSlideShow.sortToggle.checked) {
                            Collections.reverse(items);
                        }
                    }
                    // Position 1 keeps bookmarks of kind 1, and every other position keeps kind 2.
                    boolean firstKind = mascheraSlideShow.modeSpinner.getSelectedItemPosition() == 1;
                    ArrayList arrayList = new ArrayList();
                    for (Bookmark bookmark : AppState.app.catalogSets) {
                        if (bookmark.type == (firstKind ? 1 : 2)) {
                            arrayList.add(bookmark);
                        }
                    }
                    mascheraSlideShow.sets = arrayList;
                    // Sets use their natural order, then are reversed when descending.
                    Collections.sort(arrayList);
                    if (mascheraSlideShow.sortToggle.checked) {
                        Collections.reverse(mascheraSlideShow.sets);
                    }
                }
                AppState.lock.handler.post(new SlideShowRefreshTask(mascheraSlideShow, 0));
            } catch (Exception e) {
                // On error the refresh is not posted, so the gallery keeps its previous state.
                AppUtils.logError("Error in MascheraSlideshow.updateList", e);
            }
        } else if (mode != 1) {
            Activity activity = this.screen;
            TooltipUtility.showViewTooltip(activity, activity.findViewById(R.id.cboSlideMode), activity.getString(R.string.download_first_maps));
        } else {
            MascheraSlideShow mascheraSlideShow2 = this.screen;
            Objects.requireNonNull(mascheraSlideShow2);
            // Without an account, DispatchRunnable is posted instead of the name gallery.
            if (AppInfo.getMapVersion() == null) {
                dispatchRunnable = new DispatchRunnable(mascheraSlideShow2);
            } else {
                // Created here before posting, because SlideShowRefreshTask mode 1 attaches
                // valueAdapter without checking it.
                if (mascheraSlideShow2.valueAdapter == null) {
                    mascheraSlideShow2.valueAdapter = new EcoGalleryAdapter(mascheraSlideShow2);
                }
                dispatchRunnable = new SlideShowRefreshTask(mascheraSlideShow2, 1);
            }
            AppState.lock.handler.post(dispatchRunnable);
        }
    }

    public SlideShowUpdateTask(MascheraSlideShow mascheraSlideShow, int mode) {
        this.mode = mode;
        this.screen = mascheraSlideShow;
    }
}
