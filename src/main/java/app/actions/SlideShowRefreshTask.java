/*
 * Rebuilds the slideshow gallery after a reload. Mode 0 clears the loading state and picks the
 * view from the mode spinner's position. Position 0 shows coins, 1 and 2 show sets, 3 shows
 * countries, and 4 hands off to SlideShowUpdateTask mode 1. Any other position shows material rule
 * icons. Each adapter is created once, kept on the screen and reused, and only its data is
 * replaced on later refreshes. Each view also sets which toolbar buttons are visible and writes
 * its item count into txtTotale.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGalleryAdapter;
import app.util.CoinGalleryAdapter2;
import app.util.CountryFlagAdapter;
import app.util.ImageGalleryAdapter;

/**
 * Mode 0 rebuilds the gallery for the selected view after SlideShowUpdateTask has reloaded the
 * lists. Any other mode shows the name gallery.
 */
public final class SlideShowRefreshTask implements Runnable {
    /**
     * 0 rebuilds from the selected position, and any other value shows the maps gallery.
     */
    public final int mode;
    public final MascheraSlideShow screen;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MascheraSlideShow mascheraSlideShow = this.screen;
                // Undoes the loading state: hides the progress bar, shows the gallery and
                // re-enables the toolbar's children.
                mascheraSlideShow.findViewById(R.id.progressBar).setVisibility(View.GONE);
                mascheraSlideShow.gallery.setVisibility(View.VISIBLE);
                AppUtils.setChildrenEnabled((ViewGroup) mascheraSlideShow.findViewById(R.id.toolbar), true);
                switch (mascheraSlideShow.modeSpinner.getSelectedItemPosition()) {
                    case 1:
                    case 2:
                        // Positions 1 and 2 share one adapter. Its coins are replaced with the
                        // reloaded sets, and notifyDataSetChanged makes the reused adapter show
                        // them.
                        if (mascheraSlideShow.groupAdapter == null) {
                            mascheraSlideShow.groupAdapter = new CoinGalleryAdapter2(mascheraSlideShow, mascheraSlideShow.sets, AppUtils.largeCellParams);
                        }
                        mascheraSlideShow.gallery.setAdapter(mascheraSlideShow.groupAdapter);
                        mascheraSlideShow.groupAdapter.coins = mascheraSlideShow.sets;
                        ((CoinGalleryAdapter2) mascheraSlideShow.gallery.getAdapter()).notifyDataSetChanged();
                        ((TextView) mascheraSlideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(mascheraSlideShow.sets.size()));
                        // Set views hide filter, export, front/rear and sort spinner, and keep the
                        // set, group and sort-order buttons.
                        mascheraSlideShow.filterButton.setVisibility(View.GONE);
                        mascheraSlideShow.exportButton.setVisibility(View.GONE);
                        mascheraSlideShow.frontRearButton.setVisibility(View.GONE);
                        mascheraSlideShow.sortSpinner.setVisibility(View.GONE);
                        mascheraSlideShow.setButton.setVisibility(View.VISIBLE);
                        mascheraSlideShow.groupButton.setVisibility(View.VISIBLE);
                        mascheraSlideShow.sortToggle.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // The country view's count comes from AppState.app.countries, and it hides
                        // every toolbar button.
                        if (mascheraSlideShow.nameAdapter == null) {
                            mascheraSlideShow.nameAdapter = new CountryFlagAdapter(mascheraSlideShow);
                        }
                        mascheraSlideShow.gallery.setAdapter(mascheraSlideShow.nameAdapter);
                        ((TextView) mascheraSlideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(AppState.app.countries.size()));
                        mascheraSlideShow.filterButton.setVisibility(View.GONE);
                        mascheraSlideShow.exportButton.setVisibility(View.GONE);
                        mascheraSlideShow.frontRearButton.setVisibility(View.GONE);
                        mascheraSlideShow.sortSpinner.setVisibility(View.GONE);
                        mascheraSlideShow.setButton.setVisibility(View.GONE);
                        mascheraSlideShow.groupButton.setVisibility(View.GONE);
                        mascheraSlideShow.sortToggle.setVisibility(View.GONE);
                        break;
                    // Position 4 loads off the UI thread. SlideShowUpdateTask mode 1 then posts
                    // either a DispatchRunnable or mode 1 of this task.
                    case 4:
                        ((ThreadPoolExecutor) AppState.executor.value).execute(new SlideShowUpdateTask(mascheraSlideShow, 1));
                        break;
                    case 0:
                        if (mascheraSlideShow.coinAdapter == null) {
                            mascheraSlideShow.coinAdapter = new CoinGalleryAdapter(mascheraSlideShow, mascheraSlideShow.coins, AppUtils.largeCellParams, false);
                        }
                        // displayMode is copied each refresh because the adapter is reused across
                        // front/rear switches.
                        mascheraSlideShow.coinAdapter.displayMode = mascheraSlideShow.frontRearIndex;
                        mascheraSlideShow.gallery.setAdapter(mascheraSlideShow.coinAdapter);
                        mascheraSlideShow.coinAdapter.items = mascheraSlideShow.coins;
                        ((BaseAdapter) mascheraSlideShow.gallery.getAdapter()).notifyDataSetChanged();
                        ((TextView) mascheraSlideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(mascheraSlideShow.coins.size()));
                        mascheraSlideShow.filterButton.setVisibility(View.VISIBLE);
                        mascheraSlideShow.exportButton.setVisibility(View.VISIBLE);
                        // The front/rear toggle appears only when AppState.pageCount is 2.
                        mascheraSlideShow.frontRearButton.setVisibility(AppState.pageCount == 2 ? View.VISIBLE : View.GONE);
                        mascheraSlideShow.sortSpinner.setVisibility(View.VISIBLE);
                        mascheraSlideShow.setButton.setVisibility(View.VISIBLE);
                        mascheraSlideShow.groupButton.setVisibility(View.VISIBLE);
                        mascheraSlideShow.sortToggle.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Any position outside 0 to 4 shows the material rules' icons, with the
                        // count taken from AppConfig.materialRules.
                        if (mascheraSlideShow.toolIconsAdapter == null) {
                            mascheraSlideShow.toolIconsAdapter = new ImageGalleryAdapter(mascheraSlideShow, AppConfig.materialRules, AppUtils.largeCellParams);
                        }
                        mascheraSlideShow.gallery.setAdapter(mascheraSlideShow.toolIconsAdapter);
                        ((TextView) mascheraSlideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(AppConfig.materialRules.size()));
                        mascheraSlideShow.filterButton.setVisibility(View.GONE);
                        mascheraSlideShow.exportButton.setVisibility(View.GONE);
                        mascheraSlideShow.frontRearButton.setVisibility(View.GONE);
                        mascheraSlideShow.sortSpinner.setVisibility(View.GONE);
                        mascheraSlideShow.setButton.setVisibility(View.GONE);
                        mascheraSlideShow.groupButton.setVisibility(View.GONE);
                        mascheraSlideShow.sortToggle.setVisibility(View.GONE);
                        break;
                }
                // Skipped for position 4 because mode 1 of this task calls showPosition itself
                // once the maps gallery is attached.
                if (mascheraSlideShow.modeSpinner.getSelectedItemPosition() != 4) {
                    mascheraSlideShow.showPosition(mascheraSlideShow.position);
                }
                return;
            default:
                // Mode 1 expects valueAdapter to be set already; SlideShowUpdateTask mode 1 creates
                // it before posting.
                screen.gallery.setAdapter(screen.valueAdapter);
                ((TextView) screen.findViewById(R.id.txtTotale)).setText(String.valueOf(((ArrayList) AppConfig.getMappeList(true)).size()));
                // The maps view hides every toolbar button, as the country and material views do.
                screen.filterButton.setVisibility(View.GONE);
                screen.exportButton.setVisibility(View.GONE);
                screen.frontRearButton.setVisibility(View.GONE);
                screen.sortSpinner.setVisibility(View.GONE);
                screen.setButton.setVisibility(View.GONE);
                screen.groupButton.setVisibility(View.GONE);
                screen.sortToggle.setVisibility(View.GONE);
                screen.showPosition(screen.position);
                return;
        }
    }

    public SlideShowRefreshTask(MascheraSlideShow mascheraSlideShow, int mode) {
        this.mode = mode;
        this.screen = mascheraSlideShow;
    }
}
