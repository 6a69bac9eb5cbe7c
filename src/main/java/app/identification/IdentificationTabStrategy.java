package app.identification;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.util.AppUtils;
import it.dv.pocket.engine.R;

/**
 * Titles the tabs of the identification pager by the kind of each page, in the order
 * MascheraIdentificazione.PagerAdapter.getItemViewType gives them: page 1 is always an image grid,
 * page 0 is the other grid when grids come first and the text table otherwise, page 2 the rest.
 */
public final class IdentificationTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public static final IdentificationTabStrategy INSTANCE = new IdentificationTabStrategy();

    private IdentificationTabStrategy() {
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        boolean grid = position == 1 || (position == 0) == AppUtils.isGridFirst();
        tab.setText(grid ? R.string.grid : R.string.table_subtitle);
    }
}
