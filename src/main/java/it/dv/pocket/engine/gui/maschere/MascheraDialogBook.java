/*
 * Edits the page layout of one book: pages are Tokens whose start holds the row count, end the
 * column count and text the page name. They are shown in an AbsSpinner where even positions are
 * add buttons and odd positions are page editors with name, row and column wheels and a preview
 * grid. Wheel changes and additions change the Token list in place and enable OK, whose enabled
 * state doubles as the unsaved-changes flag. OK packs the pages, page count, volume id and book
 * tag list into the result and finishes with RESULT_OK. Cancel goes through a DiscardGuard, and
 * adding a page inserts an 'I' into the book tag list at the matching index.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filter.AllowedCharsFilter;

import app.ui.tasks.BasicMenuActivity;

import app.util.AppUtils;
import app.util.DiscardGuard;

import app.actions.BookDialogCancelListener;
import app.actions.DialogActionListener;
import app.actions.DialogClickListener;

import app.grid.BookCategory;
import app.grid.Token;

import app.bookconfig.PageList;
import app.model.Book;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyGrid;
import it.dv.pocket.engine.gui.NumberButton;

import java.util.List;

public class MascheraDialogBook extends BasicMenuActivity implements View.OnClickListener {
	
	// permits name with space
	public static final InputFilter[] pageNameFilters = {new AllowedCharsFilter(" ", ":#|_.;-[]?()!=@{}+")};
	

	/**
	 * Its enabled state is the dirty flag: isSaveEnabled reads it, and cancel passes it to the
	 * DiscardGuard.
	 */
	public MyButton okButton;
	public AbsSpinner pagesSpinner;
	
	/**
	 * Shown at the top and used as the rename dialog title.
	 */
	public String bookName;
	/**
	 * True when the "tipoLibro" extra is "C"; selects the drawer preview background and a 3 dp
	 * margin instead of 15 dp.
	 */
	public boolean isCassette;
	/**
	 * Tag list kept in step with the pages; may be null, so it is checked before use when adding.
	 */
	public BookCategory bookStringTag;
	/**
	 * Read from the extras and returned unchanged in the OK result.
	 */
	public int id_volume;
	
	
	/**
	 * Enables or disables the OK button.
	 */
	@Override
	public void applySaveEnabled(boolean enable){
		// Also called when the activity needs to toggle saving from outside this class.
		AppUtils.setImageButtonEnabled(okButton, enable);
	}
	
	
	@Override
	public boolean isSaveEnabled() {
		return okButton.isEnabled();
	}
	
	
	/**
	 * This class works on positions passed to {@link #getView(int, View, ViewGroup)}.
	 * 
	 * If the position is even it will be a {@link MyButton} to add a page.
	 * 
	 * If the position is odd it will inflate {@link R.layout#comp_page_editor} as page editor.
	 */
	public class PageListAdapter extends BaseAdapter implements View.OnClickListener, NumberButton.OnChangeNumberListener {
		
		/**
		 * The same list read from the extras; wheels and additions change it in place, and OK
		 * serialises it.
		 */
		public final List<Token> pages;	 
		public final LayoutInflater inflater = getLayoutInflater();	
		/** the dialog the list belongs to (read by the listeners of its rows) */
		public final MascheraDialogBook owner = MascheraDialogBook.this;

		
	    /**
	     * Rows are built on demand from this list, so notifyDataSetChanged must follow any change
	     * to it.
	     */
	    public PageListAdapter(List<Token> pages) {
	        super();
	        this.pages = pages;
	    }
	    
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
    		MyButton  button;
    		// Even positions are insertion points. With 2 pages: 0 add, 1 page 0, 2 add, 3 page 1,
    		// 4 add at the end.
    		if (position % 2 == 0) {
    			// A recycled page editor cannot serve as an add button, so a new button is made
    			// unless the recycled view is a MyButton.
    			if (!(convertView instanceof MyButton)) {
	    			button = new MyButton(MascheraDialogBook.this);
	    			button.setContentDescription(getString(R.string.add));
	    			button.setImageResource(R.drawable.ics_tool_add);
	    			button.setOnClickListener(this);
    			} else {
    				button = (MyButton)convertView;
    			}
    			// Tag is the insertion index as a string, here position / 2, which onClick parses
    			// back.
    			button.setTag(""+position/2);
	    		return button;
    		}
	    	
    		Object holder;
	        // Editors are inflated when nothing is recycled or the recycled view is an ImageButton
	        // rather than an inflated editor.
	        if (convertView == null || (convertView instanceof ImageButton)) {
	        	// inflate editor
	        	convertView = inflater.inflate(R.layout.comp_page_editor, parent, false);
	        	holder = new PageViewHolder();
	        	(((PageViewHolder)holder).pageNumber = (TextView)convertView.findViewById(R.id.txtPagina)).setGravity(Gravity.CENTER);
	        	((PageViewHolder)holder).pageName = (TextView)convertView.findViewById(R.id.txtNomePagina);
	        	((PageViewHolder)holder).pageGrid = (MyGrid)convertView.findViewById(R.id.pageGrid);
	        	((PageViewHolder)holder).rowsWheel = (NumberButton)convertView.findViewById(R.id.wheelRows);
	        	((PageViewHolder)holder).rowsWheel.setMinValue(1);
	        	((PageViewHolder)holder).rowsWheel.setMaxValue(30);
	        	((PageViewHolder)holder).rowsWheel.setOnChangeNumberListener(this);
	        	((PageViewHolder)holder).colsWheel = (NumberButton)convertView.findViewById(R.id.wheelCols);
	        	((PageViewHolder)holder).colsWheel.setMinValue(1);
	        	((PageViewHolder)holder).colsWheel.setMaxValue(30);
	        	((PageViewHolder)holder).colsWheel.setOnChangeNumberListener(this);
	        	((PageViewHolder)holder).deleteButton = (MyButton)convertView.findViewById(R.id.btnDelete);
	        	((PageViewHolder)holder).deleteButton.setOnClickListener(this);
	        	((PageViewHolder)holder).editButton = (MyButton)convertView.findViewById(R.id.btnEdit);
	        	((PageViewHolder)holder).editButton.setOnClickListener(this);
	        	// The holder is stored on the row so reuse can skip the findViewById lookups.
	        	convertView.setTag(holder);
	        } else {
	            holder = convertView.getTag();
	        }
	        
	        // For example, position 3 becomes page index 1, shown as "Page 2".
	        position /= 2;
	        // position is now the page index
	        ((PageViewHolder)holder).pageNumber.setText(new StringBuilder(getString(R.string.page)).append(' ').append(position+1));
	        ((PageViewHolder)holder).pageName.setText(pages.get(position).text);
	        
	        ((PageViewHolder)holder).pageName.setTag(Integer.valueOf(position));
	        ((PageViewHolder)holder).pageGrid.setRighe(pages.get(position).start);
	        ((PageViewHolder)holder).pageGrid.setColonne(pages.get(position).end);
	        ((PageViewHolder)holder).pageGrid.setBackgroundResource(isCassette ? R.drawable.cassetti_small : R.drawable.page_small);
	        ((PageViewHolder)holder).pageGrid.marginX = (int) AppUtils.dpToFloat(MascheraDialogBook.this, isCassette ? 3.0F : 15.0F);
	        
	        // assign position tag to wheel to retrieve this position in onChangeNumber(NumberButton)
	        ((PageViewHolder)holder).rowsWheel.setTag(new NumberTag(((PageViewHolder)holder).pageGrid, position, true));
	        ((PageViewHolder)holder).colsWheel.setTag(new NumberTag(((PageViewHolder)holder).pageGrid, position, false));
	        
	        // setValue below may notify onChangeNumber, which enables OK. The saved state is put
	        // back afterwards so that merely showing a row does not count as an edit.
	        boolean saveEnabled = isSaveEnabled();
	        ((PageViewHolder)holder).rowsWheel.setValue(pages.get(position).start);
	        ((PageViewHolder)holder).colsWheel.setValue(pages.get(position).end);
	        AppUtils.setImageButtonEnabled(okButton, saveEnabled);
	        ((PageViewHolder)holder).deleteButton.setTag(position);
	        ((PageViewHolder)holder).editButton.setTag(position);
	        
	        // In landscape each editor is 75% of the screen height, for example 600 px on an 800
	        // px screen.
	        if (!AppUtils.isPortrait(MascheraDialogBook.this)) {
		        // track-page height is the 75% of the screen height
		        convertView.getLayoutParams().height = (int)(AppUtils.getDisplaySize(MascheraDialogBook.this).y * 0.75);
	        }
	        
	        return convertView;
	    }
	    
	    
	    @Override
	    public void onChangeNumber(NumberButton wheel) {
	    	// search parent grid to update the grid view
	    	MyGrid gridLocal = ((NumberTag)wheel.getTag()).grid;
	    	// The tag set in getView tells which preview grid, which page and which dimension this
	    	// wheel controls.
	    	boolean isRows = ((NumberTag)wheel.getTag()).isRows;
	    	int value = wheel.getValue();
	    	if (isRows) {
	    		gridLocal.setRighe(value);
	    	} else {
	    		gridLocal.setColonne(value);
	    	}
	    	// Redraws the preview with the new row or column count.
	    	gridLocal.postInvalidate();
	    	
	    	// Writes the value back into the Token, with start holding rows and end holding
	    	// columns, so OK serialises it.
	    	if (isRows) {
	    		pages.get(((NumberTag)wheel.getTag()).index).start = wheel.getValue();
	    	} else {
	    		pages.get(((NumberTag)wheel.getTag()).index).end = wheel.getValue();
	    	}
		    
		    // Any wheel change counts as an edit and enables OK.
		    AppUtils.setImageButtonEnabled(okButton, true);
	    }
	    
	    
	    public static final int ZERO = 0;
	    
	    @Override
		public void onClick(View v) {
	    	// listener of DELETE, EDIT and add buttons
	    	AlertDialog.Builder alert = null;
	    	// Delete asks for confirmation; DialogClickListener gets this adapter and the button
	    	// whose tag holds the page index.
	    	if (v.getId() == R.id.btnDelete) {
	    		alert = new AlertDialog.Builder(MascheraDialogBook.this)
	    				.setMessage(R.string.confirm_page_delete)
	    				.setCancelable(false)
	    				.setPositiveButton(getString(R.string.yes), new DialogClickListener(this, v))
	    				.setNegativeButton(getString(R.string.no), BookDialogCancelListener.INSTANCE);
	    	} else if (v.getId() == R.id.btnEdit) {
	    		
	    		// Edit page name
	    		MyEditText txtSearcher = new MyEditText(MascheraDialogBook.this);
	    		txtSearcher.setFilters(pageNameFilters);
	    		txtSearcher.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		  		// Prefills the box with the current name, using the Integer page index on the edit
		  		// button's tag.
		  		txtSearcher.setText(pages.get((Integer) v.getTag()).text);
	    		alert = new AlertDialog.Builder(MascheraDialogBook.this)
	    				.setTitle(bookName)
	    				.setMessage(R.string.enter_page_name)
	    				.setView(txtSearcher)
	    				.setPositiveButton(R.string.ok, new DialogActionListener(this, v, txtSearcher))
	    				.setNegativeButton(R.string.cancel, null);
	    	} else { // add pressed
	    		// Add path: the tag parsed here is an insertion index from 0 to pages.size().
	    		int pageIdx = Integer.parseInt(v.getTag().toString());
	    		if (bookStringTag != null) {
	    			// Keeps the book tag list aligned by inserting an 'I' at the list index of
	    			// that page.
	    			bookStringTag.tags.add(indexOfPage(MascheraDialogBook.this, pageIdx), Character.valueOf('I'));
	    		}
	    		// add at custom position
	    		((PageListAdapter)pagesSpinner.getAdapter()).pages.add(pageIdx, new Token("", 5, 5));
			  	((PageListAdapter)pagesSpinner.getAdapter()).notifyDataSetChanged();
			    // Page index pageIdx is drawn at position pageIdx*2 + 1, so inserting at 1 selects
			    // position 3.
			    pagesSpinner.setSelection(pageIdx*2 + 1); // *2 because +BUTTON
				AppUtils.setImageButtonEnabled(okButton, true);
			  	// Returns early because adding needs no dialog, and alert is still null at this
			  	// point.
			  	return;
	    	}
	    	// Reached only for delete or edit, which both built a dialog.
	    	alert.show();
	    }
	    

		@Override
	    public int getCount() {
	        // n pages give 2n + 1 rows: an add button before each page and one after the last.
	        return pages.size()*2 + 1;
	    }

	    @Override
	    public Object getItem(int position) {
	        // Add-button positions have no data item, so they return null.
	        return position % 2 == 0 ? null : pages.get(position / 2);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	}

	
	
	/**
	 * Caches the views of one inflated page editor so reuse skips the lookups.
	 */
	public static class PageViewHolder {
    	public TextView pageNumber;
    	public TextView pageName;
        public MyButton editButton;
        public NumberButton rowsWheel;
        public NumberButton colsWheel;
    	public MyGrid pageGrid;
        public MyButton deleteButton;
	}
	
	
	/**
	 * Wheel tag linking a wheel to its preview grid, page index and dimension (rows when isRows is
	 * true).
	 */
	public static class NumberTag {
    	public final MyGrid grid; 
    	public final int index;
    	public final boolean isRows;
    	
    	public NumberTag(MyGrid grid, int idx, boolean isRows) {
    		this.grid = grid;
    		this.index = idx;
    		this.isRows = isRows;
		}
	}
	
	
	/**
	 * Converts a page number into its index in the book tag list, skipping the entries marked with 'D'.
	 * 
	 * @param pos = the page number
	 * 
	 * @return the index in the book tag list
	 */
	public static int indexOfPage(MascheraDialogBook container, int pos) {
		// Each step moves at least one entry, then skips entries marked 'D'; entry 0 is never
		// checked. With tags X, D, Y and pos 2, idx goes to 1, skips D to 2, then goes to 3, which
		// equals the size and so appends at the end. pos 0 returns 0. bookStringTag must be
		// non-null.
		int idxVolume = 0; 
        for (int j = 0; j < pos; j++) { 
        	do {
        		idxVolume++;
        	} while ((idxVolume < container.bookStringTag.tags.size()) 
        			&& container.bookStringTag.tags.get(idxVolume) == 'D'); // skip the entries marked with 'D'
        }
        return idxVolume;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Needed only by the OK branch to read the edited pages.
		PageListAdapter pageAdapter = (PageListAdapter)pagesSpinner.getAdapter();
		
		// listener of the two bottom buttons (done [V] and cancel)
		
    	if (v.getId() == R.id.btnOK) {
        	Intent intent = new Intent();
        	Bundle bundle = new Bundle();
        	// write the result in an extra-bundle
        	bundle.putInt("idVolume", id_volume);
        	// Each page gives two labels, Book.toAlphaLabel of rows then of columns. Pages are
        	// joined by commas, the leading comma is dropped, and an empty list gives an empty
        	// string.
        	StringBuilder strPagines = new StringBuilder();
        	for (Token token : pageAdapter.pages) {
        		strPagines.append(",").append(Book.toAlphaLabel(token.start)).append(Book.toAlphaLabel(token.end));
        	}
        	if (strPagines.length() > 0) {
        		strPagines.deleteCharAt(0);
        	}
        	bundle.putString("pagineStr", strPagines.toString());
        	// Alongside the string, the full page list, the possibly changed tag list and the page
        	// count are returned.
        	bundle.putSerializable("pagine", new PageList(pageAdapter.pages));
        	bundle.putSerializable("tagRiga", bookStringTag);
        	bundle.putInt("numPagine", pageAdapter.pages.size());
        	intent.putExtras(bundle);
    		// set the OK result 
    	    setResult(RESULT_OK, intent);
        	// Finishing after setResult hands the bundle to the activity that started this dialog.
        	finish();
    	} else if (v.getId() == R.id.btnAnnulla) {
    		// The guard receives whether there are unsaved edits; doClose finishes without setting
    		// a result, so the caller gets the default RESULT_CANCELED.
    		new DiscardGuard(this) {
				@Override
				public void doClose() {
			    	// just close without return extras
		        	finish();
				}
    		}.requestClose(okButton.isEnabled());
    	}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // setupActivity receives the layout, so the view lookups below come after it.
        setupActivity(savedInstanceState, R.string.help_dialog_book, R.layout.maschera_dialog_book, false);
		Bundle bundle = getIntent().getExtras();
    	// The views and listeners are wired only when the intent carries extras.
    	if (bundle != null) {
        	
    		id_volume = bundle.getInt("idVolume");
    		
    		PageListAdapter pageAdapter;
        	
            okButton = (MyButton)findViewById(R.id.btnOK);
            okButton.setOnClickListener(this);
            findViewById(R.id.btnAnnulla).setOnClickListener(this);

            
            ((TextView)findViewById(R.id.txtNomeLibro)).setText(bookName = bundle.getString("nomeLibro"));
            // May be null; the add path checks for null before touching its tags.
            bookStringTag = (BookCategory) bundle.getSerializable("tagRiga");
            isCassette = "C".equals(bundle.getString("tipoLibro"));
            
            // init the gallery page
            
            pagesSpinner = (AbsSpinner)findViewById(R.id.galleryPages);
            
            // The gallery height is the screen width in portrait and 75% of the screen height in
            // landscape, for example 540 px on a 720 px high screen.
            Point screenSize = AppUtils.getDisplaySize(this);
            // keep the current width
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pagesSpinner.getLayoutParams().width, 
            		// screen width in portrait, 75% of the screen height otherwise
				AppUtils.isPortrait(this) ? screenSize.x : (int)(screenSize.y * 0.75));
            
            pagesSpinner.setLayoutParams(lp);
            
            
            // The page list is rebuilt from the extras; PageList.pagesFromBundle decides its
            // contents.
            List<Token> pages = PageList.pagesFromBundle(bundle); 
            
            pageAdapter = new PageListAdapter(pages);
            pagesSpinner.setAdapter(pageAdapter);
            // The gallery itself is transparent, so the cyan of its parent layout shows through.
            pagesSpinner.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));
            // background color of the layout which includes the gallery
            ((LinearLayout)pagesSpinner.getParent()).setBackgroundColor(AppUtils.colorCyan);

            // at the beginning isn't possible a save til the default configuration is modified            
            AppUtils.setImageButtonEnabled(okButton, false); 
            
    	}
	}
}
