package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.MyButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.PropertyChooserDragListener;
import app.actions.PropertyChooserMoveListener;
import app.actions.PropertyChooserRemoveListener;
import app.actions.PropertyChooserRemoveListener2;
import app.core.WireReader;
import app.tasks2.DispatchRunnable2;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;
import app.util.TableConfig;
import app.util.TintedListAdapter;

/**
 * Edits a TableConfig with two drag-sort lists. Columns with values > 0 go in the "remove" list
 * and the rest in the "add" list, each ordered by config.order. Save writes the list positions
 * back.
 */
public class MascheraDialogPropertyChooser extends BasicMenuActivity implements View.OnClickListener{
	public static final int NONE = 0;
	
	public TintedListAdapter<String> removeAdapter;
	public TintedListAdapter<String> addAdapter;
	public TableConfig config;
	
	public MyButton saveButton;

	@Override
	public boolean isSaveEnabled() {
		return saveButton.isEnabled();
	}
	
	@Override
	public void applySaveEnabled(boolean save) {
		AppUtils.setImageButtonEnabled(saveButton, (save && !AppConfig.isReadOnly()));
	}
	
	/**
	 * Move the item at the specified position
	 * 
	 * @param source
	 * @param from
	 * @param to
	 */
	public final void moveItem(TintedListAdapter<String> source, int from, int to) {
		// The item is removed before insert, so "to" is an index in the list without it.
		String item = source.getItem(from);
		source.notifyDataSetChanged();
		source.remove(item);
		source.insert(item, to);
		AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
	}

	/**
	 * Remove the item at the specified position from the 'from' adapter,
	 * and add it to the 'to' adapter
	 * 
	 * @param from
	 * @param to
	 * @param which
	 */
	public final void transferItem(TintedListAdapter<String> from,
			TintedListAdapter<String> to, int which) {
		// The item is appended at the end of the target list.
		String item = from.getItem(which);
		to.add(item);
		from.remove(item);
		AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, -1, R.layout.maschera_dialog_property_chooser, false);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setTitle(getResources().getString(
					extras.getInt("titleId"))
					.toUpperCase(Locale.getDefault()));
			helpResId = extras.getInt("helpResId");
			
			saveButton = (MyButton) findViewById(R.id.btnSave);
			saveButton.setOnClickListener(this);
			
			findViewById(R.id.btnCancel).setOnClickListener(this);
			findViewById(R.id.btnDefault).setOnClickListener(this);
			
			DragSortListView remove = (DragSortListView) findViewById(R.id.listRemove);
			DragSortListView add = (DragSortListView) findViewById(R.id.listAdd);
			config = (TableConfig) extras.get("configAdapter");
			if(config!=null){
				// initialize
				
				String[] tempToAdd = new String[config.order.length];
				// config.order[i] is the display slot of column i. Example: order {2,0,1}, values
				// {1,0,1} gives remove [col2, col0] and add [col1]. Nulls mark slots used by the
				// other list and are dropped. A repeated slot keeps only the last column.
				String[] tempToRemove = new String[config.order.length];
				for (int i = 0; i < config.order.length; ++i)
					if (config.values[i] > 0)
						tempToRemove[config.order[i]] = config.columnNames[i];
					else
						tempToAdd[config.order[i]] = config.columnNames[i];
				LinkedList<String> operationToRemove = new LinkedList<String>(
						Arrays.asList(tempToRemove));
				operationToRemove.removeAll(Collections
						.singleton(null));
				LinkedList<String> operationToAdd = new LinkedList<String>(
						Arrays.asList(tempToAdd));
				operationToAdd.removeAll(Collections
						.singleton(null));
				remove.setAdapter(removeAdapter = new TintedListAdapter<String>(this,
						R.layout.list_item_click_remove, R.id.text,
						operationToRemove)); 
				add.setAdapter(addAdapter = new TintedListAdapter<String>(this,
						R.layout.list_item_click_add, R.id.text,
						operationToAdd)); 
			}
			// enable remove (x) signs
			remove.setRemoveListener(new PropertyChooserRemoveListener(this));
			remove.setDropListener(new PropertyChooserDragListener(this));
			add.setRemoveListener(new PropertyChooserRemoveListener2(this));
			add.setDropListener(new PropertyChooserMoveListener(this));
		}
		
		// Save starts disabled and is enabled by the first change to either list.
		AppUtils.setImageButtonEnabled(saveButton, false);
	}
	
	public static void launch(Activity activity, int helpId, int titleId, TableConfig config){
        Bundle b = new Bundle();
        b.putInt("helpResId", helpId);
        b.putInt("titleId", titleId);
        // TableConfig travels as a Serializable, so this activity edits its own deserialized
        // instance.
        b.putSerializable("configAdapter", config);
		WireReader.startActivityWithZoom(MascheraDialogPropertyChooser.class, b, activity);
	}

	@Override
	public void onClick(View v) {
		// Default calls config.reset() and ignores the lists. Both Save and Default then dispatch
		// DispatchRunnable2 on AppState.migrationWorker.
		if(v.getId() == R.id.btnSave || v.getId() == R.id.btnDefault){
			if(v.getId() == R.id.btnDefault)
				config.reset();
			else{ 
				// read headers from table (remove + add) and save in config
				int j = 0;
				String s;
				for(String columnName: config.columnNames){
					// search the string in the remove table
					s = columnName;
					// Encoding: i+1 for remove-list index i, -(i+1) for add-list index i, and 0 if
					// not found. For example, add-list index 0 gives -1, which becomes order 0
					// with values 0.
					int columnFromAdd = 0;
					for(int i = 0; i < removeAdapter.getCount(); ++i){
						if(s.equals(removeAdapter.getItem(i))){
							// found the column in the remove table;
							// the column order is i
							columnFromAdd = i + 1; // avoid return 0 when found in first table
							break;
						}
					}
					if(columnFromAdd == 0){
						// search the string in the add table
						for(int i = 0; i < addAdapter.getCount(); ++i){
							if(s.equals(addAdapter.getItem(i))){
								// found the column in the add table;
								// the column order is i
								columnFromAdd = -i -1; // negative when found in the add table
								break;
							}
						}		
					} // no need to process if not found
					// A column in neither list keeps its old order and value.
					if(columnFromAdd > 0){
						config.order[j]=columnFromAdd-1; // new column order
						config.values[j]=1; // in the remove table
					}else if(columnFromAdd < 0){
						config.order[j]=-columnFromAdd -1; // new column order
						config.values[j]=0; // in the add table
					}
					++j;
				}
				// set values in setting variables
				config.setAll(config.order, // keep the order
						config.values,
						1,
						1, 
						false,
						false, 0,0);
			}
        	((ThreadPoolExecutor) AppState.executor.value)
        			.execute(new DispatchRunnable2(MascheraDialogPropertyChooser.this));
		}else if(v.getId() == R.id.btnCancel){
			// build dialog
			new DiscardGuard(this){
					@Override
					public void doClose() {
						MascheraDialogPropertyChooser.this.finish();
					}
				}.requestClose(saveButton.isEnabled());
		}else{
			// reply to an event from one of the two lists
			AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
		}
	}
}
