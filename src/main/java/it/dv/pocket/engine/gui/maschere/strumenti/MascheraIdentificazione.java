/*
 * Shows a three-page swipeable identification screen where two pages are square image grids and
 * one is a table, with tabs kept in step with the pages. The activity computes the cell size, and
 * PagerAdapter builds each page and hands its filling to executor tasks. Each grid uses an
 * ImageAdapter whose cells load their images in the background. Tapping a cell opens a dialog with
 * a larger copy of that image, built by ImageAdapter.createItemView.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.concurrent.ThreadPoolExecutor;

import app.identification.IdentificationTabStrategy;
import app.identification.ImageLoadTask;
import app.tasks2.UiTaskRunnable;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BackgroundTask;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;

/**
 * Maschera di identificazione
 */
public class MascheraIdentificazione extends BasicMenuActivity implements View.OnClickListener {

  /**
   * Side of each square grid cell in pixels, shared by every ImageAdapter cell through
   * itemLayoutParams.
   */
  public int columnWidth;
  public AbsListView.LayoutParams itemLayoutParams;
  public ViewPager2 viewPager;

  public static final int DEFAULT_VALUE = 0;

  @Override
  public void onBeforeLoad() {
    // Splits the width left beside the side menu into 3 columns in portrait or 5 in landscape,
    // e.g. (1080 - 0) / 3 = 360 px per cell.
    columnWidth = (AppUtils.getDisplaySize(this).x - getSideMenuWidth()) / (AppUtils.isPortrait(this) ? 3 : 5);
    itemLayoutParams = new AbsListView.LayoutParams(columnWidth, columnWidth);

    // Forces a redraw so the pages pick up the recomputed cell size.
    viewPager.invalidate();
  }

  /**
   * Creazione della maschera
   * @param savedInstanceState Bundle
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setupActivity(savedInstanceState, R.string.help_identification, R.layout.maschera_identificazione, true);
    // Computed before the adapter is set so that grid cells built later already have
    // itemLayoutParams.
    columnWidth = (AppUtils.getDisplaySize(this).x - getSideMenuWidth()) / (AppUtils.isPortrait(this) ? 3 : 5);
    itemLayoutParams = new AbsListView.LayoutParams(columnWidth, columnWidth);
    findViewById(R.id.btnClose).setOnClickListener(this);
    findViewById(R.id.btnUpdateIdentif).setOnClickListener(this);
    viewPager = findViewById(R.id.viewflow);
    // The adapter must be set before the mediator is attached, because TabLayoutMediator.attach
    // throws when the pager has no adapter.
    viewPager.setAdapter(new PagerAdapter(this));
    ((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));

    TabLayout tabLayout = findViewById(R.id.tab_layout);
    new TabLayoutMediator(tabLayout, viewPager, IdentificationTabStrategy.INSTANCE).attach();
  }

  /**
   * Click sui pulsanti
   * @param v pulsante premuto
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnUpdateIdentif) {
      // Stores the result of createFilter with type 2 in the view model's screenLayout.
      viewModel.screenLayout = AppState.app.createFilter(this, 2, false, null);
    } else if (v.getId() == R.id.btnClose) {
      finish();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void clearConsultation() {
    super.clearConsultation();

    // azzera l'immagine visualizzata
    viewPager.setAdapter(new PagerAdapter(this));
  }

  // ============ IMMAGINI ================================================================================================================================

  public static class PageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Exactly one of these is set, depending on the view type; onBindViewHolder checks gridView to
     * choose how to fill the page.
     */
    public GridView gridView;
    public TableFixHeaders tableView;

    public PageViewHolder(View view) {
      super(view);
      if (view instanceof GridView) this.gridView = (GridView) view;
      else this.tableView = (TableFixHeaders) view;
    }
  }

  public class PagerAdapter extends RecyclerView.Adapter<PageViewHolder> implements AdapterView.OnItemClickListener {

    public final Context context;
    /** The screen that owns this adapter; AdapterTask builds the page grids through it. */
    public final MascheraIdentificazione outer = MascheraIdentificazione.this;

    public PagerAdapter(Context context) {
      this.context = context;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v;
      // Type 1 pages are image grids; any other type becomes a TableFixHeaders table.
      if (viewType == 1) {
        GridView gridView = new GridView(context);
        v = gridView;
        v.setPadding(0, 0, 0, 0);
        // With COMPLEX_UNIT_PX the value passes through unchanged, so cells are 1 px apart.
        gridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
        gridView.setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
        gridView.setOnItemClickListener(this);
        // Uses the same 3 or 5 columns as columnWidth, so the square cells span the available
        // width.
        gridView.setNumColumns(AppUtils.isPortrait(MascheraIdentificazione.this) ? 3 : 5);
      } else {
        TableFixHeaders tabella = new TableFixHeaders(MascheraIdentificazione.this, null);
        v = tabella;
      }
      v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      return new PageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
      // Grid pages are filled by a BackgroundTask that is given the page position, and the table
      // page by a UiTaskRunnable; both run on the shared executor.
      if (holder.gridView != null) {
        ((ThreadPoolExecutor) AppState.executor.value).execute(new BackgroundTask(this, position, holder));
      } else {
        ((ThreadPoolExecutor) AppState.executor.value).execute(new UiTaskRunnable(this, holder));
      }
    }

    @Override
    public int getItemCount() {
      // Three fixed pages: two grids and one table.
      return 3;
    }

    @Override
    public int getItemViewType(int position) {
      // Page 1 is always a grid. With isGridFirst true, pages 0 and 1 are grids and page 2 is the
      // table; with false, page 0 is the table and pages 1 and 2 are grids.
      return position != 1 && (position != 0 || !AppUtils.isGridFirst()) && (position != 2 || AppUtils.isGridFirst()) ? 0 : 1;
    }

    @Override
    public void onItemClick(AdapterView<?> gd, View view, int position, long id) {
      // The tapped cell's position tag selects the image for the dialog, and its txtNazione tag
      // gives the title.
      try {
        AlertDialog.Builder ad = new AlertDialog.Builder(MascheraIdentificazione.this).setView(((ImageAdapter) ((GridView) view.getParent()).getAdapter()).createItemView((Integer) view.getTag(R.id.txtPosizione)))
            .setCancelable(true).setPositiveButton(MascheraIdentificazione.this.getString(R.string.ok), null);
        AlertDialog alert = ad.setTitle((String) view.getTag(R.id.txtNazione)).setCancelable(true).setPositiveButton(MascheraIdentificazione.this.getString(R.string.ok), null).create();
        alert.show();
      } catch (Exception e) {
        // Any failure here, such as a missing or wrongly typed tag, is logged and no dialog
        // appears.
        AppUtils.logError("Error in MascheraIdentificazione.onItemClick", e);
      }
    }

  }

  public class ImageAdapter extends BaseAdapter {
    public static final int DEFAULT_VALUE = 0;
    /** The screen that owns this adapter; the flag cells load through it. */
    public final MascheraIdentificazione outer = MascheraIdentificazione.this;
    public final Context context;
    public final boolean isWideLayout;
    public final String[] paths;

    public ImageAdapter(Context context, int photosCols, String[] paths) {
      this.context = context;
      // Wide, half-height images are used only when halfHeightImages is on and there is a single
      // photo column.
      isWideLayout = AppState.halfHeightImages && photosCols == 1;
      this.paths = paths;
    }

    @Override
    public int getCount() {
      return paths.length;
    }

    @Override
    public Object getItem(int position) {
      return paths[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView;
      // Recycled cells are reused, and only new ones get the black background.
      if (convertView == null) {
        imageView = new ImageView(context);
        convertView = imageView;
        imageView.setAdjustViewBounds(false);
        convertView.setBackgroundColor(Color.BLACK);
      }
      // Applied on every call, so reused cells also take the current cell size.
      convertView.setLayoutParams(itemLayoutParams);

      // onItemClick reads this tag to know which image to enlarge.
      convertView.setTag(R.id.txtPosizione, position);
      ((ThreadPoolExecutor) AppState.executor.value).execute(new BackgroundTask(this, position, convertView));
      return convertView;
    }

    /**
     * Crea la vista per la finestra di dialogo con le immagini
     * @param position posizione dell'immagine da visualizzare
     * @return View
     */
    public View createItemView(int position) {
      ImageView imageView = new ImageView(context);
      imageView.setAdjustViewBounds(false);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      Point size = AppUtils.getDisplaySize(MascheraIdentificazione.this);

      // Portrait uses 90% of the screen width, and landscape uses 40% of the screen height.
      // Example: a portrait width of 1080 gives 972, and height 972, or 486 when wide.
      final int width = (int) ((AppUtils.isPortrait(MascheraIdentificazione.this) ? size.x * 0.9 : size.y * 0.4));
      final int height = (int) (width * (isWideLayout ? 0.5 : 1.0));
      imageView.setBackgroundColor(Color.BLACK);
      // The view is 20% taller than the image size passed to ImageLoadTask, e.g. 972 → 1166.
      imageView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (height * 1.2)));

      // avvio thread per leggere e mostrare l'immagine nel dialog
      ((ThreadPoolExecutor) AppState.executor.value).execute(new ImageLoadTask(this, position, width, height, imageView));
      return imageView;
    }
  }

}
