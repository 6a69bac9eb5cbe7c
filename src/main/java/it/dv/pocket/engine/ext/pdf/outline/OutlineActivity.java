/*
 * Shows an outline received through the intent as an indented table of contents, with a button
 * that closes the screen. onCreate sets up the layout and copies the items of the serialized
 * "outline" extra into outlineItems. onStart then turns each item into a table row, so it relies
 * on onCreate having run first.
 */
package it.dv.pocket.engine.ext.pdf.outline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.grid.SortItem;
import app.ui.tasks.BasicMenuActivity;

import adapter.OutlineAdapter;

import outline.OutlineDocument;
import outline.OutlineItem;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;

public class OutlineActivity extends BasicMenuActivity implements View.OnClickListener {

	/**
	 * Stays null when the intent has no extras or no "outline" entry, and onStart then builds an
	 * empty table.
	 */
	public OutlineItem[] outlineItems = null;

	@Override
	public void onStart() {
		super.onStart();

		final ArrayList<SortItem> items = new ArrayList<SortItem>();

		if (outlineItems != null) {
			for (OutlineItem di : outlineItems) {
				
				int level = di.level;
				String name = di.title;

				// Indentation is capped at 8 levels: a level of 12 gets 8 × 3 = 24 leading spaces,
				// while the row still stores the uncapped level 12.
				if (level>8)
					level = 8;
				
				StringBuilder nb = new StringBuilder();
				for (int i = 0; i < level; i++)
					nb.append("   "); //$NON-NLS-1$
				
				name = nb.append(name).toString();
				
				// The row carries the indented title, the item's page and its real level; the
				// other arguments are constants.
				items.add(new SortItem(name, di.page, di.level, 0, 0, 1, 0d, null));
	    	}
		}

		( (TableFixHeaders) findViewById(R.id.stTabella)).
				setAdapter(new OutlineAdapter(this, items, getString(R.string.table_of_contents), null));
	}

	@Override
	public void onClick(View v) {
		// Closing always reports RESULT_CANCELED with an empty intent.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

    @Override
    public void onCreate(final Bundle bundle) {
        
    	setupActivity(bundle, R.string.help_outline, R.layout.maschera_outline, false);
    	findViewById(R.id.btnClose).setOnClickListener(this);
    	
	    //recupero l'outline
		if (getIntent().getExtras() != null) {
			OutlineDocument od = (OutlineDocument) getIntent().getExtras().getSerializable("outline"); //$NON-NLS-1$
			if (od!=null)
				outlineItems = od.items;
		}
    }

}
