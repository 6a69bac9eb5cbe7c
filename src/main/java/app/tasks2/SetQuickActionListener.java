package app.tasks2;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import adapter.TableAdapter3;
import app.core.WireReader;
import app.grid.SearchFilter;
import app.model.Bookmark;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Item clicks of two quick-action menus: the main menu of every screen (kind 0: consultation,
 * charts, map, games, tools, help) and the menu of a set, shown by the slideshow (kind 1: picture,
 * modify, slideshow, table, grid) and by the sets table (kind 2: picture, modify, table, grid,
 * slideshow; the set is named).
 */
public final class SetQuickActionListener implements QuickAction.OnActionItemClickListener {
    public final int kind;
    public final BasicMenuActivity screen;
    public final Object argument;

    public SetQuickActionListener(BasicMenuActivity screen, View anchor) {
        this.kind = 0;
        this.screen = screen;
        this.argument = anchor;
    }

    public SetQuickActionListener(MascheraSlideShow screen, Bookmark set) {
        this.kind = 1;
        this.screen = screen;
        this.argument = set;
    }

    public SetQuickActionListener(TableAdapter3 adapter, String setName) {
        this.kind = 2;
        this.screen = adapter.screen;
        this.argument = setName;
    }

    @Override
    public void onItemClick(ActionItem item) {
        if (kind == 0) {
            View anchor = (View) argument;
            switch (item.actionId) {
                case 1: screen.openConsultationMenu(anchor); break;
                case 2: screen.openSection(R.string.graph_view_title); break;
                case 3: screen.openSection(R.string.map_view_title); break;
                case 4: screen.openGamesMenu(anchor); break;
                case 5: screen.openUtilitiesMenu(anchor); break;
                case 6: screen.openSection(R.string.help); break;
                default: break;
            }
            return;
        }
        Bookmark set = kind == 1 ? (Bookmark) argument : findSet((String) argument);
        if (set == null) {
            return;
        }
        // the slideshow menu lists slideshow before table and grid, the table menu after them
        int action = item.actionId;
        if (kind == 1 && action >= 3) {
            action = action == 3 ? 5 : action - 1;
        }
        switch (action) {
            case 1:
                MascheraFoto.start(screen, null, false, null, set);
                break;
            case 2:
                MascheraSet.open(screen, kind == 1 ? ((MascheraSlideShow) screen).resultLauncher
                        : ((MascheraTabelle) screen).setTableResultLauncher, set, null);
                break;
            case 3:
                openFiltered(MascheraTabelle.class, set);
                break;
            case 4:
                openFiltered(MascheraGriglia.class, set);
                break;
            case 5:
                openFiltered(MascheraSlideShow.class, set);
                break;
            default:
                break;
        }
    }

    /** Opens a list screen showing only the items of the set. */
    private void openFiltered(Class<?> target, Bookmark set) {
        List<String> sets = new ArrayList<>();
        sets.add(set.name);
        Bundle bundle = new Bundle();
        bundle.putParcelable("criterioRicerca", SearchFilter.withName(null, false, sets, 0));
        WireReader.startActivityWithZoom(target, bundle, screen);
    }

    private static Bookmark findSet(String name) {
        for (Bookmark set : AppState.app.catalogSets) {
            if (set.name.equals(name)) {
                return set;
            }
        }
        return null;
    }
}
