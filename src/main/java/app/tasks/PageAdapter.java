/*
 * Feeds a ViewPager2 with one PageFragment per page of one book, and builds, mirrors and captions
 * the tile grid each page shows. init picks the book from AppConfig.materialRules by number, and
 * createFragment hands this adapter to each fragment, which takes host and book from it.
 * buildLayout turns a pager position into a page number, asks GridUtils for the grid, reverses
 * each row for right-to-left text, then fills captions and indexes. Pinch state, zoomState and
 * pinchScale, lives on the adapter rather than on a grid, and long presses store the chosen verse
 * on host before a menu opens.
 */
package app.tasks;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.grid.SearchFilter;
import app.grid.TileGrid;
import app.model.Book;
import app.model.DefaultPage;
import app.model.Verse;
import androidx.viewpager2.adapter.FragmentViewHolder;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.CoinGridAdapter;
import app.util.CoinImportTools;
import app.util.GridUtils;

import it.dv.pocket.engine.gui.maschere.MascheraPagina;

import java.io.Serializable;
import java.util.List;

/**
 * Pager adapter for a book's pages. It also handles long presses and pinch zoom on the page grids,
 * and is Serializable.
 */
public class PageAdapter extends FragmentStateAdapter implements AdapterView.OnItemLongClickListener, View.OnTouchListener, Serializable {

    public final MascheraPagina host;
    public Book book;
    public boolean fitWidth;
    public boolean mirrored;
    /**
     * Pinch state: onTouch sets 2 when a second finger goes down more than 5 pixels from the
     * first, and sets 0 on a lift or any unhandled action; no other value is ever set.
     */
    public int zoomState = 0;
    /**
     * Finger distance taken when the second finger went down; every move divides the current
     * distance by it, so zoom is measured against the start of the gesture.
     */
    public float pinchScale = 1.0F;
    /**
     * One LayoutParams instance that resizeGrid gives to every cell view, so all cells of a grid
     * share one width and height.
     */
    public final AbsListView.LayoutParams refLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

    public SearchFilter pageSettings;

    public PageAdapter(MascheraPagina host, int bookId, boolean zoomAdj, boolean fitWidth) {
        super(host);
        this.host = host;

        init(bookId, zoomAdj, fitWidth);

    }

    /**
     * Can run again on a live adapter. book is not cleared before the search, so an unmatched id
     * keeps the earlier book; a fresh adapter with no match gets an empty Book, never null.
     */
    public void init(int bookId, boolean zoomAdj, boolean fitWidth) {
        this.fitWidth = fitWidth;
        this.mirrored = zoomAdj;

        pageSettings = AppUtils.currentCountry;

        // fetch the Book description..
        for (Book b : AppConfig.materialRules) {
            // The first book with a matching number wins if several share it.
            if (b.bookNumber == bookId) {
                book = b;
                break;
            }
        }
        if(book == null) book = new Book();
    }


    // Returns the number of pages
    @Override
    public int getItemCount() {
        // One page more than there are sections: 4 sections give positions 0 to 4, which
        // buildLayout maps to pages 1 to 5 in either text direction.
        return book.sections.size() + 1;
    }

    @Override
    public void onBindViewHolder(FragmentViewHolder holder, int position, List<Object> payloads) {

        // Looks up the fragment by the tag "f" plus the item id. An existing fragment only
        // reloads; otherwise the two-argument onBindViewHolder creates it.
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag("f" + holder.getItemId());
        if (fragment != null) {
            ((PageFragment) fragment).reloadPage();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Each page is a PageFragment that reads its position from its arguments and is handed this
     * adapter by its field, as the adapter with its host activity cannot be saved in a bundle.
     */
    @Override
    public Fragment createFragment(int position) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        fragment.setArguments(args);
        fragment.pageAdapter = this;
        return fragment;
    }

    public void resizeGrid(GridView grid) {
        // The grid's tag must hold its CoinGridAdapter, whose cellSize and grid drive every size
        // below.
        CoinGridAdapter adapter = ((CoinGridAdapter) grid.getTag());

        ViewGroup.LayoutParams refParams = grid.getLayoutParams();
        refParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        // Every row takes cellSize plus 6 pixels, doubled when allLoaded is set: cellSize 100 and
        // 3 rows give 318, or 636 with allLoaded.
        refParams.height = (adapter.cellSize + 6)
                * adapter.grid.rows
                * (adapter.grid.allLoaded ? 2 : 1);

        // Cells are one size wide and two tall with allLoaded, two wide and one tall otherwise:
        // cellSize 100 gives 100 by 200 or 200 by 100.
        refLayoutParams.width = adapter.cellSize * (adapter.grid.allLoaded ? 1 : 2);
        refLayoutParams.height = adapter.cellSize * (adapter.grid.allLoaded ? 2 : 1);

        ViewGroup vg = grid;
        // Only children present now get the shared params; views added later are not touched here.
        for (int j = vg.getChildCount() - 1; j >= 0; j--) {
            vg.getChildAt(j).setLayoutParams(refLayoutParams);
        }
    }

    /**
     * Straight-line distance between the first two pointers, so the event must carry at least two;
     * fingers at (0,0) and (30,40) give 50.
     */
    public final float pinchDistance(MotionEvent event) {
        float a = event.getX(0) - event.getX(1);
        float b = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(a * a + b * b);
    }


    /**
     * The edge page is position 0 for left-to-right text and the last position, equal to the
     * section count, for right-to-left.
     */
    public static boolean isEdgePage(int position, Book book) {
        return (position == 0 && AppUtils.isLeftToRight())
                || (position == book.sections.size() && !AppUtils.isLeftToRight());
    }

    /**
     * Creates the layout of the page
     */
    public static TileGrid buildLayout(Context ctx, Book book, SearchFilter settings, boolean fitWidth, int position) {
        // Right to left, positions run backwards: with 4 sections position 0 is page 5 and
        // position 4 is page 1; left to right, position 0 is page 1. buildGrid then gets the
        // zero-based index.
        int pnum = (AppUtils.isLeftToRight()) ? position + 1 : (book.sections.size() + 1) - position ;
        TileGrid pageGrid;

        try {
            pageGrid = GridUtils.buildGrid(book.bookNumber,
                    pnum - 1,
                    settings,
                    (AppState.screenHeight == 3) ? 3 : ((fitWidth) ? 1 : 2)
            );

        } catch (Exception e) {
            // Any failure while building yields an empty 0 by 0 grid, so the steps below still run
            // and the page shows no tiles instead of failing.
            pageGrid = new TileGrid(0, 0,
                    (AppState.screenHeight == 3) ? 3 : 1);
        }

        // Mirroring comes before captions and indexes are computed, so both follow the column
        // order shown on screen.
        if(!AppUtils.isLeftToRight()) {

            // right-to-left writing case: mirror each row
            for (int i = pageGrid.rows - 1; i >= 0; i--) {
                // j runs from the middle column down, swapping j with its mirror cols-j-1: 4
                // columns swap 1 with 2 and 0 with 3; with 5, middle column 2 swaps with itself.
                for (int j = (pageGrid.cols - 1) / 2; j >= 0; j--) {
                    Verse tmpVerse = pageGrid.tiles[i][j];
                    pageGrid.tiles[i][j] = pageGrid.tiles[i][pageGrid.cols - j - 1]; // swap
                    pageGrid.tiles[i][pageGrid.cols - j - 1] = tmpVerse;

                    // Flags are swapped together with tiles so each loaded flag stays with its
                    // verse when fillPageText reads them.
                    int tmp = pageGrid.loadedFlags[i][j];
                    pageGrid.loadedFlags[i][j] = pageGrid.loadedFlags[i][pageGrid.cols - j - 1];
                    pageGrid.loadedFlags[i][pageGrid.cols - j - 1] = tmp;
                }
            }
        }

        // build the caption texts of each cell
        fillPageText(ctx, pageGrid);

        // precompute variable
        pageGrid.updateAllLoaded();

        // precompute grid index
        for(int i = 0; i < pageGrid.rows; i++){
            for(int j = 0; j < pageGrid.cols; j++) {
                // Only cells holding a verse get an index; cells with rowId 0 keep whatever
                // tileIndex already held.
                if (pageGrid.tiles[i][j].rowId != 0)
                    pageGrid.tileIndex[i][j] = pageGrid.tiles[i][j].sequenceIndex;
            }
        }

        return pageGrid;
    }


    /**
     * Fills two captions per cell, stored flat at i*cols+j, so row 1, column 2 of a 3-column grid
     * is slot 5; [0] is the front side and [1] the rear.
     */
    public static void fillPageText(Context ctx, TileGrid grid) {
        final int rows = grid.rows;
        final int cols = grid.cols;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                Verse item = grid.tiles[i][j];

                // 0 rowid: empty captions
                if (item == null || item.rowId == 0) {
                    // Empty or missing cells still get two fresh empty builders, so every slot is
                    // filled once the loop ends.
                    grid.captions[i * cols + j][0] = new SpannableStringBuilder();
                    grid.captions[i * cols + j][1] = new SpannableStringBuilder();
                    continue;
                }

                // *******************
                // front side content

                grid.captions[i * cols + j][0] = AppState.fontStore.buildFieldSpans(ctx, item, (grid.loadedFlags[i][j] == -1) ? AppConfig.wantedFrontTable : AppConfig.pageFrontTable, (grid.loadedFlags[i][j] == -1));

                // *******************
                // rear side content
                if (AppState.pageCount == 2) {
                    // A loaded flag of -1 selects the wanted tables and passes true as the last
                    // argument, on both sides; any other flag uses the page tables.
                    grid.captions[i * cols + j][1] = AppState.fontStore.buildFieldSpans(ctx, item, (grid.loadedFlags[i][j] == -1) ? AppConfig.wantedRearTable : AppConfig.pageRearTable, (grid.loadedFlags[i][j] == -1));
                } else {
                    // With a single side, the rear slot holds the very same builder as the front,
                    // so a change to one shows in both.
                    grid.captions[i * cols + j][1] = grid.captions[i * cols + j][0];
                }
            }  // end Cell builder
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The pressed cell's parent must be a GridView, and position indexes that grid's items.
        GridView grid = (GridView) view.getParent();
        // get the current coin
        Verse coin = ((Verse) grid.getItemAtPosition(position));

        // Verses with rowId 0 or less open no menu, yet the press still counts as handled because
        // true is returned below.
        if (coin.rowId > 0) {
            CoinGridAdapter adapter = (CoinGridAdapter) grid.getTag();

            host.pendingIndex = adapter.grid.getLoadedFlag(position);
            host.currentCoin = coin;

            // A flag of -1, the one that picks the wanted tables in fillPageText, opens quick
            // actions and needs the verse to be a DefaultPage; other flags open the coin menu.
            if (adapter.grid.getLoadedFlag(position) != -1) {
                AppUtils.showCoinMenu(host, coin, view, false, -1, null);
            } else {
                CoinImportTools.buildQuickActions(host, (DefaultPage) coin, null, null).show(view);
            }
        }
        return true;
    }

    // on tap actions ..
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        GridView grid = (GridView) view;
        CoinGridAdapter adapter = (CoinGridAdapter) grid.getTag();

        // Masking with 0xff drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever
        // finger went down.
        switch (motionEvent.getAction() & 0xff) {
            case MotionEvent.ACTION_MOVE: // pinch zoom
                if (this.zoomState == 2) {
                    float pinchDelta = pinchDistance(motionEvent);

                    // Moves with the fingers 5 pixels apart or closer change nothing.
                    if (pinchDelta > 5.0f) {
                        float percent = pinchDelta / pinchScale;
                        // detect Zoom In Out ...
                        if (percent >= 1.0F) {
                            // The ratio is truncated and then shifted left by 2, which multiplies
                            // by 4: a ratio of 1.7 grows cells by 4, 2.3 by 8.
                            adapter.adjustCellSize((int) percent << 2);
                        } else if (percent > 0) {
                            // Below 1 the ratio is inverted and negated first: 0.5 becomes -2 and
                            // shrinks by 8; 0.8 becomes -1.25, truncated to -1, shrinking by 4.
                            percent = -(1f / percent);
                            adapter.adjustCellSize((int) percent << 2);
                        }
                        resizeGrid(grid);
                    }
                }
                // Every move returns true, pinch or not, so the GridView's own touch handling
                // never receives move events.
                view.performClick();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Start distance of the gesture; a second finger more than 5 pixels away arms the
                // pinch.
                pinchScale = pinchDistance(motionEvent);
                if (pinchScale > 5.0f)
                    this.zoomState = 2;
                view.performClick();
                return true;

            case MotionEvent.ACTION_UP:
                // Only the lift that ends a pinch is consumed; a plain lift falls through, resets
                // the state and passes the event on.
                if (this.zoomState == 2) {
                    this.zoomState = 0;
                    view.performClick();
                    return true;
                }

        }
        // Every other action, ACTION_DOWN included, ends up here and clears the pinch state.
        this.zoomState = 0;
        return false; // proceed with other OnTouch listeners
    }

}
