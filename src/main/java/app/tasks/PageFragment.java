package app.tasks;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyGridView;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;

import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.util.CoinGridAdapter;
import app.util.PageThumbnailAdapter;
import app.tasks2.CallbackDispatcher;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import app.grid.TileGrid;
import app.model.Book;

/**
 * Shows one page of a book as a grid. position comes from the bundle read in onCreate, pageAdapter
 * is set by PageAdapter.createFragment, and book and host come from pageAdapter.
 */
public class PageFragment extends Fragment {

    public int position = DEFAULT_POSITION;
    public static final int DEFAULT_POSITION = 0;

    public Book book;
    public MascheraPagina host;
    public app.tasks.PageAdapter pageAdapter;
    public ViewHolder holder;
    private TabLayoutMediator tabMediator;

    public static class ViewHolder {
        public MyGridView grid;
        public ProgressBar progress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            position = args.getInt("pos");
            if(pageAdapter != null) {
                host = pageAdapter.host;
                book = pageAdapter.book;
            } else {
                // A page restored with a recreated activity has no adapter: it is dropped, and the
                // activity's new adapter makes the page again.
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    /**
     * onDestroy, onDestroyView and onDetach each call super, then release the tile grid of whatever adapter the page
     * grid currently holds. onDestroyView also detaches the tab mediator.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshPages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }
        refreshPages();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshPages();
    }


    public void reloadPage() {
        if (holder == null || holder.grid == null) return;

        holder.grid.setVisibility(View.GONE);
        holder.progress.setVisibility(View.VISIBLE);

        // Assumes the grid sits exactly two levels below the view handed to the task. The executor
        // cast throws ClassCastException if the pool is any other type.
        View parentView = (View) holder.grid.getParent().getParent();
        // load the page in the background
        ((ThreadPoolExecutor) AppState.executor.value).execute(new PostedTask(this, position, parentView));
    }

    @Override
    public View onCreateView(
        LayoutInflater li,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View v = li.inflate(R.layout.comp_page, container, false);

        holder = new ViewHolder();
        holder.progress = (ProgressBar) v.findViewById(R.id.progress);
        // Initialize MyGridView
        holder.grid = (MyGridView) v.findViewById(R.id.grigliaPagina);

        v.setTag(holder);

        boolean isEdgePage = PageAdapter.isEdgePage(position, pageAdapter.book);

        boolean hasFrame = false;
        // Edge pages, and pages of books with a non-zero chapterCount, get the book background.
        // All other pages get the page background.
        if (isEdgePage){
            v.setBackgroundResource(R.drawable.book);
        } else {
            hasFrame = (book.chapterCount != 0);
            v.setBackgroundResource((hasFrame) ? R.drawable.book : R.drawable.page);
        }

        // Transparent on edge pages so the view background shows through the grid.
        holder.grid.setBackgroundColor( (isEdgePage) ? Color.TRANSPARENT : Color.WHITE );

        // Must run after holder is assigned, or reloadPage returns early.
        reloadPage();

        return v;
    }


    /**
     * Needs host to be non-null. A new mediator is attached to host.pager every time onViewCreated runs.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        TabLayout tabLayout = (TabLayout) host.findViewById(R.id.tab_layout);
        CallbackDispatcher tabStrategy = new CallbackDispatcher(this);
        tabMediator = new TabLayoutMediator(tabLayout, host.viewPager, tabStrategy);
        tabMediator.attach();
    }


    /**
     * Releases the grid of the current adapter. Does nothing without a holder, a grid or an
     * adapter.
     */
    public void refreshPages() {
        if (holder == null || holder.grid == null) return;

        ListAdapter adapter = (ListAdapter)holder.grid.getAdapter();
        if (adapter == null) return;

        TileGrid targetGrid = null;
        if (adapter instanceof CoinGridAdapter) {
            targetGrid = ((CoinGridAdapter) adapter).grid;

        } else {
            // Any adapter that is not a CoinGridAdapter is cast to PageThumbnailAdapter, so a
            // third adapter type throws here.
            targetGrid = ((PageThumbnailAdapter) adapter).pageGrid;
        }
        if (targetGrid != null) {
            targetGrid.release();
        }
    }

}
