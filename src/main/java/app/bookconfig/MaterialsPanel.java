/*
 * Adds editable material rows to a table and turns them back into one delimited string. addRow
 * builds a row with a two-character code field, a free-text field and a delete button, then asks
 * the config screen to scroll. serialize walks the rows in order, validates each one and joins
 * them as code:text-price entries separated by "|". The table field must be assigned before either
 * method is called.
 */
package app.bookconfig;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.filter.AllowedCharsFilter;
import app.ui.tasks.AppState;
import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Models the layout for Materials panel in Book Config. activity.
 */
public class MaterialsPanel
{
	/**
	 * Shared by every code field in every row: the allowed-character filter plus a hard limit of
	 * two characters.
	 */
	public static final InputFilter[] codeFilters = new InputFilter[]
	{
		new AllowedCharsFilter(" _.;#[]?()!=@{}+", ":-|"),
		new InputFilter.LengthFilter(2)
	};

	public static final InputFilter[] textFilters = new InputFilter[]
	{
		new AllowedCharsFilter(" _.;#[]?()!=@{}+", ":-|")
	};

	// Elements /////////////////////////

	public final MascheraConfig config;


	public TableLayout table;


	// Init /////////////////////////

	public MaterialsPanel(final MascheraConfig config)
	{
		this.config = config;
	}


	// Events ///////////////////////////

	public void addRow(final String valPreparato, final String valRicetta, final String valPrezzo)
	{
		// Each row has a fixed child order: code, text and then the delete button. serialize reads
		// cells by these positions.
		final TableRow row = config.createRow();

		final TextView txtPrep = config.createTextView(valPreparato, AppUtils.getGravityStart(), true);
		row.addView(txtPrep);
		txtPrep.setFilters(codeFilters);

		final TextView txtRic = config.createTextView(valRicetta, AppUtils.getGravityStart(), true);
		row.addView(txtRic);
		txtRic.setFilters(textFilters);

		row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, config, "DELETE_BUTTON", R.string.remove));

		table.addView(row, AppUtils.tableLayoutParams);

		// The scroll target is set before the config is posted as a Runnable, so it is in place
		// when the config runs 100 ms later.
		config.scrollTargetId = R.id.layConfMaterialiVert;
		table.postDelayed(config, 100);
	}


	// Actions ///////////////////////////

	public String serialize() throws Exception
	{
		// Non-premium users always get an empty string, and no validation is done.
		if (!AppState.isPremium)
			return "";

		// Materials String: name:desc-price|
		final StringBuilder macStr = new StringBuilder();
		// Starts at child 1, so the table's first child is never serialized.
		for (int i = 1; i < table.getChildCount(); i++)
		{
			final TableRow row = (TableRow) table.getChildAt(i);
			final String val1 = AppUtils.getTextViewTrimmed(((EditText) row.getChildAt(0)));
			final String val2 = AppUtils.getTextViewTrimmed(((EditText) row.getChildAt(1)));
			macStr.append(val1).append(":").append(val2).append("-");
			// The price is always written as 0.0. For example, code "AB" and text "Oak" give
			// "AB:Oak-0.0|".
			macStr.append(0.0);
			macStr.append("|");
			// A code that is not exactly two characters after trimming, or an empty text, aborts
			// the whole call. The partly built string is then discarded.
			if (val1.length() != 2 || val2.length() == 0)
				throw new Exception(config.getString(R.string.verify_materials));
		}

		// Removes the trailing "|", so a single row yields "AB:Oak-0.0". With no rows the result
		// is an empty string.
		if (macStr.length() > 0)
			macStr.deleteCharAt(macStr.length() - 1);

		return macStr.toString();
	}
}
