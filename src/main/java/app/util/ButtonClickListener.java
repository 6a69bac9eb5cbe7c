/*
 * Acts as the confirm handler for dialogs on eight different screens. Each constructor records a
 * kind from 0 to 7, the screen object and one extra argument, and onClick switches on that kind
 * and casts both back to their types. Most branches update in-memory state on the UI thread and
 * queue the slow work, such as database deletes or photo loads, on the shared ThreadPoolExecutor.
 * They then cancel the dialog.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.actions.SearchFilterActivity;
import app.bookconfig.CollectionConfigTable;
import app.grid.Material;
import app.grid.SearchFilter;
import app.model.Bookmark;
import app.model.DefaultPage;
import entity.PocketCollectionEntity;
import lists.SynchListAdapter;
import app.tasks.ItemActionTask;
import app.tasks2.LoadPhotoTask;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;


public final class ButtonClickListener implements DialogInterface.OnClickListener {

	/**
	 * Set only by the constructor and chosen by its overload, which makes it the sole link between
	 * the argument types and the switch branch that casts them. Kind 7 falls into the default
	 * branch.
	 */
	public final int kind;
	public final Object target;
	public final Object argument;
	
	public ButtonClickListener(CollectionConfigTable source, TableRow row) {
		this.kind = 6;
		this.target = source;
		this.argument = row;
	}
	
	public ButtonClickListener(MascheraFotoByWebview source, HitTestResult result) {
		this.kind = 4;
		this.target = source;
		this.argument = result;
	}
	
	public ButtonClickListener(MascheraConfig source, View button) {
		this.kind = 3;
		this.target = source;
		this.argument = button;
	}
	
	public ButtonClickListener(MascheraNazione source, View flag) {
		this.kind = 5;
		this.target = source;
		this.argument = flag;
	}
	
	public ButtonClickListener(SearchFilterActivity source, MyEditText nameView) {
		this.kind = 2;
		this.target = source;
		this.argument = nameView;
	}
	
	public ButtonClickListener(CoinGalleryAdapter2 source, Bookmark bookmark) {
		this.kind = 7;
		this.target = source;
		this.argument = bookmark;
	}
	
	public ButtonClickListener(DefaultPage source, BasicMenuActivity controller) {
		this.kind = 0;
		this.target = source;
		this.argument = controller;
	}
	
	public ButtonClickListener(SynchListAdapter source, Material toDelete) {
		this.kind = 1;
		this.target = source;
		this.argument = toDelete;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		switch (this.kind) {
			case 0:
				// Removes a wanted-list entry from memory first. The database delete runs later in
				// WantedListUpdateTask, which also refreshes the screen and closes the dialog.
				DefaultPage toDelete = (DefaultPage) this.target;
				BasicMenuActivity controller = (BasicMenuActivity) this.argument;
				for(DefaultPage bd: AppState.app.wantedList) {
		    		if (bd.rowId == toDelete.rowId) {
		    			// Stops right after the first rowId match, because removing from the list
		    			// during a for-each and then continuing would throw
		    			// ConcurrentModificationException.
		    			AppState.app.wantedList.remove(bd);
		    			break;
		    		}
		    	}
		    	for(Bookmark bs: AppState.app.catalogSets) {
		    		bs.hidden.remove(toDelete.rowId);
		    	}
		    	// Removes by the entry's sequenceIndex position in the filtered list that the
		    	// screens display.
		    	MascheraWantedList.filteredWantedList.remove(toDelete.sequenceIndex);
		    	((ThreadPoolExecutor) AppState.executor.value).execute(new WantedListUpdateTask(toDelete, controller, dialog));
				break;
				
			case 1:
				SynchListAdapter synchPage =  (SynchListAdapter) this.target;
				Material sezione =  (Material) this.argument;
		
				MascheraSynch s = synchPage.synch;
				((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(s, sezione));
				dialog.cancel();
				break;
		
			case 2:
				SearchFilterActivity sfa =  (SearchFilterActivity) this.target;
				MyEditText editText =  (MyEditText) this.argument;
				
				// An empty name or one that already exists, compared ignoring case, shows a
				// 5-second tooltip and returns without closing the dialog. For example, " euro "
				// trims to "euro" and is rejected if "Euro" is saved.
				String name = AppUtils.getTextViewTrimmed(editText);
		    	
		    	if (name.length() == 0) {
		    		TooltipUtility.showTooltip(sfa, sfa.getText(R.string.search_name_empty), 5000L);
		    		return;
		    	} else {
		        	for (SearchFilter sf: AppConfig.searchCriteria) {
		        		if (sf.name.equalsIgnoreCase(name)) {
		        			TooltipUtility.showTooltip(sfa, sfa.getText(R.string.search_name_exists), 5000L);
	        				return;
		        		}
		        	}
		    	}
		    	
		    	// The criteria are built from the activity's current filter fields and then
		    	// persisted, so the saved list survives restarts.
		    	SearchFilter sf = sfa.buildCriteria();
		    	sf.name = name;
		    	AppConfig.searchCriteria.add(sf);
		    	AppConfig.saveSearchCriteria();
		    	
		    	sfa.refreshSavedSearches(sf);
		    	AppUtils.setImageButtonEnabled(sfa.countryButton, true);
				break;
				
			case 3:
				MascheraConfig config =  (MascheraConfig) this.target;
				View delete = (View) this.argument;
	
		    	// Resolves the row that the screen stored in pendingDeleteRow, which must be set.
		    	// The delete button removes the whole row, and any other button only blanks the
		    	// label in child 2. Either way the pending row is cleared and saving is enabled.
		    	if ("DELETE_BUTTON".equals(delete.getTag())) {
		    		TableLayout tableLayout = (TableLayout) config.pendingDeleteRow.getParent();
		    		tableLayout.removeView(config.pendingDeleteRow);
		    	} else {
		    		MyLabel label = (MyLabel) config.pendingDeleteRow.getChildAt(2);
		    		label.setText("");
		    	}
		    	config.pendingDeleteRow = null;
		    	config.applySaveEnabled(true);
				dialog.cancel();
				break;
				
			case 4:
				MascheraFotoByWebview img =  (MascheraFotoByWebview) this.target;
				HitTestResult result =  (HitTestResult) this.argument;
				
				// Return the URL of the pressed image to the caller
	    		Intent i = new Intent();
	    		// Returns the pressed image's URL to the calling activity under "urlImmagine".
	    		i.putExtra("urlImmagine", result.getExtra());
	    		img.setResult(Activity.RESULT_OK, i);
	    		img.finish();
				break;
			case 5:
				MascheraNazione n =  (MascheraNazione) this.target;
				View flag =  (View) this.argument;
		        ArrayList<String> listParams = new  ArrayList<String>();
		        listParams.add(AppUtils.getTextViewTrimmed(n.codeEdit).toUpperCase());
		        
		        String country;
		        
		        // The second filter parameter depends on which flag view was pressed: imgFlag2
		        // gives "0", imgFlag1 gives "1", and anything else gives "2". The first parameter
		        // is the upper-cased code.
		        if (flag.getId() == R.id.imgFlag2)
		        	country = "0";
		        else if (flag.getId() == R.id.imgFlag1)
		        	country = "1";
		        else
		        	country = "2";
		        
				listParams.add(country);
				n.viewModel.screenLayout = AppState.app.createFilter(n, 19, true, listParams);
				dialog.cancel();
				break;
	
			case 6:
				CollectionConfigTable caller = (CollectionConfigTable) this.target;
				TableRow row = (TableRow) this.argument;
	
				// The entity to act on was stored as a tag on the row's first cell when the table
				// was built.
				PocketCollectionEntity sezToDel = (PocketCollectionEntity) row.getChildAt(0).getTag(R.id.idSezioneCinese1);
				((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(caller, sezToDel));
				dialog.cancel();
				break;

			default:
				CoinGalleryAdapter2 bookmarkAdapter = (CoinGalleryAdapter2) this.target;
				Bookmark bookmark = (Bookmark) this.argument;

				// Drops the bookmark from the adapter list immediately, and the background task
				// carries out the rest.
				bookmarkAdapter.coins.remove(bookmark);
				((ThreadPoolExecutor) AppState.executor.value).execute(new ItemActionTask(bookmarkAdapter, bookmark));
		}
	}

}
