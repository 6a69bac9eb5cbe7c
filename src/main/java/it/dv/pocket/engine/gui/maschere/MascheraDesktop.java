/*
 * Shows the main screen as a grid of twelve option buttons built by DesktopAdapter, and the same
 * adapter also draws the side menu of other screens, choosing the look from the application's
 * current screen. Clicking a button clears the shared selection state in AppUtils and starts the
 * activity class stored in the button's tag. The launch runs inside a DiscardGuard built on the
 * current screen. When no collections are loaded yet, onCreate also queues a background cache
 * refresh and shows a migration dialog that cannot be cancelled.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraStrumenti;

import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapLoader;
import app.util.DiscardGuard;

import app.actions.DesktopDialogCancelListener;
import app.actions.DialogButtonListener;
import app.actions.RefreshCacheTask;

import app.tasks2.ResultRouter;

/**
 * Implements the Main Screen (aka "Desktop").
 * The available options are fixed; the number of columns depends on the orientation.
 */
public class MascheraDesktop extends BasicMenuActivity {

	public GridView grid;
	/**
	 * Set in onCreate to 3 in portrait and 4 in landscape, and read by getView for right-to-left
	 * mirroring. Because it is static, the adapter sees the last value set, so it must be set
	 * before any right-to-left rendering.
	 */
	public static int columns;
	
	// registered only when a first migration is needed
	public ActivityResultLauncher<Intent> launcher;
	
	/**
	 * The adapter for Main Screen options
	 */
	public class DesktopAdapter extends BaseAdapter implements View.OnClickListener {
		
		/**
		 * LIST of ALL Main Activities option available.
		 */
		public final Class<?>[] classes = new Class<?>[] {
			AppState.listActivityClass,
			MascheraPagina.class,
			MascheraStatistiche.class, 
			MascheraTabelle.class, 
			MascheraSlideShow.class, 
			MascheraGriglia.class, 
			MascheraMappa.class, 
			MascheraGrafici.class, 
			MascheraWantedList.class, 
			MascheraStrumenti.class, 
			MascheraDialogHelp.class,
			MascheraConfig.class
		};
		// list of icons-drawables
		public final int[] icons = new int[] {
			R.drawable.ics_desk_insert,
			R.drawable.ics_desk_book, 
			R.drawable.ics_desk_stats, 
			R.drawable.ics_desk_tables, 
			R.drawable.ics_desk_slideshow, 
			R.drawable.ics_desk_grid, 
			R.drawable.ics_desk_map, 
			R.drawable.ics_desk_graphics, 
			R.drawable.ics_desk_wanted, 
			R.drawable.ics_desk_tools, 
			R.drawable.ics_desk_help, 
			R.drawable.ics_desk_config};
		
		// text shown (translatable)
		public final int[] titles = new int[] {
			R.string.add,
			R.string.page_subtitle,
			R.string.stats_view_title,
			R.string.table_subtitle,
			R.string.slideshow,
			R.string.grid_subtitle,
			R.string.map_subtitle,
			R.string.graph_view_title,
			R.string.wanted,
			R.string.tools_subtitle,
			R.string.help,
			R.string.config_subtitle
		};
		
		/**
		 * Context used to create new buttons; when drawing a side menu, scaled icons are decoded
		 * through the enclosing MascheraDesktop instead.
		 */
		public final Activity activity;
		
		
		/**
		 * The count comes only from classes, so icons and titles must hold an entry at the same
		 * index for each class. All three arrays have twelve entries in the same order.
		 */
		@Override
		public int getCount() {
			return classes.length;
		}
		
		
		@Override
		public Object getItem(int idx) {
			return classes[idx];
		}
		

		@Override
		public long getItemId(int position) {
			// Uses the hash code of the target class as the id rather than the position.
			return classes[position].hashCode();
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The screen currently shown decides the layout: icon above the title on the desktop,
			// and icon left of an optional title in another screen's side menu.
			BasicMenuActivity ma = ((PocketApplication)getApplicationContext()).currentScreen;
			boolean isDesktop = ma instanceof MascheraDesktop;
			
			// A recycled button keeps the listener and text styling it got when first created, so
			// only a new button gets that setup.
			MyTextButton button = (MyTextButton)convertView;
	        if (button == null) {
				button = new MyTextButton(activity);
				
	            button.setOnClickListener(this);
	            button.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
	            button.setShadowLayer(3.0f, 2.0f, 2.0f, Color.WHITE);
	            button.setEllipsize(TextUtils.TruncateAt.END);
	            button.setSingleLine();
	        } 
	        
	        // mirror the column order for right-to-left layouts
	        if (!AppUtils.isLeftToRight()) {
	        	// Mirrors the column inside the row. With 3 columns, position 3 maps to 3 + (2 -
	        	// 0) = 5, and position 4 maps to itself. Twelve items fill every row for both 3
	        	// and 4 columns, so the mirrored index stays inside the arrays.
	        	position = (position / columns)*columns + (columns -1 - position % columns);
	        }
	        
	        // always set the class because it's used in onClick to launch correct activity
	        button.setTag(classes[position]);
        	
	        // When the current screen is null, neither branch runs and the button gets only its
	        // tag, content description and background filter.
	        if (isDesktop) {
	        	// the main desktop
	        	
	        	button.setText(titles[position]);
	        	button.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		        // Index 1 of the compound drawables is the top drawable set just above.
		        AppUtils.applyDeskFilter(button.getCompoundDrawables()[1], true);
		        button.setTextAlignStart(false);
	        	
	        } else if (ma != null) {
	        	// side menu of another screen
	        	
	        	int swSize = (int) (ma.getSideMenuWidth() * 0.85);
                // The title is shown only if the side grid is wider than twice the icon slot. For
                // example, a 200 px menu gives swSize 170, so the grid must be wider than 340 px.
                if(ma.sideGrid != null && ma.sideGrid.getWidth() > swSize*2){
                    // display option title if there is space
                	button.setText(titles[position]);
                }
	        	// Icon edge is two thirds of the slot: 170 / 1.5 gives a 113 px square bitmap.
	        	int size = (int)(swSize / 1.5);
	        	int resId = icons[position];
		        Bitmap scaledBMP = BitmapLoader.decodeScaledBitmap(MascheraDesktop.this, resId, size, size);
		        BitmapDrawable image = new BitmapDrawable(getResources(), scaledBMP);
		        button.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
		        button.setCompoundDrawablePadding(4);
		        // Index 0 is the left drawable that holds the scaled icon.
		        AppUtils.applyDeskFilter(button.getCompoundDrawables()[0], true);
		        button.setTextAlignStart(true);
	        }
	        // The description is always set from the title, even when the side menu hides the
	        // text.
	        button.setContentDescription(MascheraDesktop.this.getResources().getString(titles[position]));
	        AppUtils.applyDeskFilter(button.getBackground(), false);
	        
	        return button;
	        
		}


		@Override
		public void onClick(View v) {
			// The launch starts from the screen currently shown, which may be a screen using this
			// adapter for its side menu, not the desktop itself.
			final BasicMenuActivity screen = ((PocketApplication)getApplicationContext()).currentScreen;
			// requestClose receives whether the current screen's save is enabled, and doClose
			// holds the actual navigation.
			new DiscardGuard(screen) {
				@Override
				public void doClose() {
					// Clears the shared selections so the chosen option opens with default query,
					// coin, country, page, grid and table.
					AppUtils.currentQuery = null;
					AppUtils.currentCoin = null;
					AppUtils.flagChecked = false;
					AppUtils.selectedIndex = 0;
					AppUtils.selectedPage = 0;
					AppUtils.currentCountry = null;
					AppUtils.selectedGrid = 0;
					AppUtils.selectedTable = 0;
					AppUtils.volumeFlag = true;
					
					// The target class comes from the tag set in getView.
					Intent intent = new Intent(screen, (Class<?>)v.getTag());
		        	// The new screen receives the help resource and title of the screen it was
		        	// opened from.
		        	intent.putExtra("resHelp", screen.helpResId);
		        	intent.putExtra("helpTitle", screen.getTitle().toString());
					// Other screens are finished so they do not pile up in the back stack, while
					// the desktop stays underneath.
					if (!(screen instanceof MascheraDesktop)) {
						screen.finish();
					}
			    	screen.startActivity(intent);
		            screen.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
			}.requestClose(screen.isSaveEnabled());			
		}


		public DesktopAdapter(Activity activity) {
            super();
            this.activity = activity;
        }
		
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // setupActivity receives the layout, so the view lookups below come after it.
        setupActivity(savedInstanceState, R.string.help_desktop, R.layout.maschera_desktop, false);
		
		this.grid = findViewById(R.id.grigliaPagina);
		// The adapter is also kept in a shared static field in AppUtils.
		AppUtils.listAdapter = new DesktopAdapter(this);
	 	grid.setAdapter(AppUtils.listAdapter);
	 	// The column count is fixed here for the grid and for the static field that getView uses
	 	// for mirroring.
	 	columns = AppUtils.isPortrait(this) ? 3 : 4;
        grid.setNumColumns(columns);
        
		// migration is needed only if nothing is loaded yet
		
		if (AppState.collections.isEmpty()) {
			
			// The launcher is registered only in the first-run case; AndroidX requires this
			// registration while the activity is being created, and ResultRouter receives the
			// results.
			this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultRouter(this));
			
			// Migrate in background
			((ThreadPoolExecutor) AppState.executor.value).execute(RefreshCacheTask.INSTANCE);
            
	        // Show a dialog before to open migration screen
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // The welcome text is wrapped in a center tag and rendered through Html.fromHtml.
            StringBuilder sb = new StringBuilder("<center>");
            sb.append(getString(R.string.migration_welcome)).append("</center>");
            
            // The dialog cannot be dismissed by back or outside touches, so the user must choose
            // migrate or cancel.
            alert.setTitle(R.string.first_migration)
                    .setMessage(Html.fromHtml(sb.toString()))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.migration), new DialogButtonListener(this))
                    .setNegativeButton(getString(R.string.cancel), DesktopDialogCancelListener.INSTANCE);
            
            	alert.create().show();
		}
        
        // Init the tables if necessary
        Bundle bundle = getIntent().getExtras();
    	// Tables are initialised only when the starting intent carries a true "loadTableAdapters"
    	// extra.
    	if (bundle != null && bundle.getBoolean("loadTableAdapters")) {
    		AppConfig.initTables(getBaseContext());
    	}
		
    }
    
    
	@Override
    public void onResume() {
 		// Rebuilds the visible buttons through getView so they reflect any change made while
 		// another screen was open.
 		super.onResume();
		// refresh desktop buttons
		grid.invalidateViews();
	}
	
}
